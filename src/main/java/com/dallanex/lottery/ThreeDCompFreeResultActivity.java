/*
 * Shows a single 3D group ticket picked by hand and lets the user set its multiple and pay for it.
 * onCreate reads the ticket and the ISCOMPSIX flag from the launching Intent into a
 * ThreeDCompResult. refreshData turns that result into row maps, which are copied one per slot
 * into five ListViews, each drawn by its own one-row ListAdapter. The multiple lives in the
 * SeekBar: the plus and minus images only move its progress, and onProgressChanged copies the
 * value into the result and redraws the totals. Deleting the ticket hides every list and the
 * payment button. Paying hands loadData() to Utilities.paymentSimp, and onActivityResult closes
 * the screen once the payment has succeeded.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 3D组选自选投注结果
 */

public class ThreeDCompFreeResultActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{ 

	private TextView multiple;
	private ListView[] resultListview;
	private Button paymentBtn;
	private Button compAutoBtn;
	private TextView totalCathectic;
	private TextView totalAmount;
    /**
     * Holds the tickets whose count, amount and multiple are shown in the totals; onCreate clears
     * it before adding the ticket from the Intent.
     */
    private ThreeDCompResult selectResult;
	private ImageView addMultiple, lessMultiple;
	private Button reselectionBtn;
	private boolean isCompSix;
    private SeekBar mSeekBar;
    private ViewFlipper mFlipper;
    private ArrayList<HashMap<String, String>> mylist;
    /**
     * Five one-row lists, one per ListView slot: slot i holds only row i of mylist, and
     * mSchedule[i] is the adapter that draws it.
     */
    private ArrayList<HashMap<String, String>>[] mylisttmp;
    private ListAdapter[] mSchedule;
    private ApplicationExt appContext;
    /**
     * Passed to refreshData: UPDATE (1) selects its case 1, which draws the last row, while ADD is
     * only ever passed as the position argument, which case 1 does not read.
     */
    static final int ADD = 0;
    static final int UPDATE = 1;
    static final int SETMULTIPLE = 2;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.threed_comp_free_result);
	    appContext = (ApplicationExt) getApplicationContext();
	    // intitData must run before intitUI, because intitUI ends with setResult, which reads
	    // selectResult.
	    intitData();
	    intitUI();
	    Intent intent = getIntent();
	    if(intent!=null){
	    	selectResult.clear();
	    	BallModel result = (BallModel) intent.getSerializableExtra("TCSFP_RESULT");
	    	isCompSix = intent.getBooleanExtra("ISCOMPSIX", false);
	    	selectResult.add(result);
	    	// UPDATE makes refreshData draw the last row, here index 0, so the first ListView
	    	// becomes visible with the picked numbers.
	    	refreshData(UPDATE,ADD);
	    }
	}
	
	/**
	 * Creates the result and the five row buffers; the adapters in mSchedule stay null until
	 * refreshResultList builds one for its slot.
	 */
	private void intitData(){
		selectResult = new ThreeDCompResult();
		mylisttmp=new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();
		mSchedule = new ListAdapter[5];
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	/**
	 * 初始化UI
	 */
	private void intitUI(){

		// Slot i shows ticket i; these lists are made visible only by refreshResultList.
		resultListview = new ListView[5];
		resultListview[0] = (ListView)findViewById(R.id.resultListView1);
		resultListview[1] = (ListView)findViewById(R.id.resultListView2);
		resultListview[2] = (ListView)findViewById(R.id.resultListView3);
		resultListview[3] = (ListView)findViewById(R.id.resultListView4);
		resultListview[4] = (ListView)findViewById(R.id.resultListView5);
		compAutoBtn = (Button)findViewById(R.id.compAutoBtn);
		paymentBtn = (Button)findViewById(R.id.paymentBtn);
		paymentBtn.setVisibility(View.VISIBLE);
		totalCathectic = (TextView)findViewById(R.id.totalCathectic);
		totalAmount = (TextView)findViewById(R.id.totalAmount);
		multiple = (TextView)findViewById(R.id.multiple);
		addMultiple = (ImageView)findViewById(R.id.imgAdd);
		lessMultiple = (ImageView)findViewById(R.id.imgLess);
		reselectionBtn = (Button)findViewById(R.id.reselectionBtn);
		reselectionBtn.setOnClickListener(this);
		addMultiple.setOnClickListener(this);
		lessMultiple.setOnClickListener(this);
		compAutoBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
			
        TextView msg1_txt = new TextView(this);        
        msg1_txt.setText("双色球    第2010125 期");
        msg1_txt.setTextSize(appContext.getFontSize());
        msg1_txt.setTextColor(Color.WHITE);
        msg1_txt.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView msg2_txt = new TextView(this);
        msg2_txt.setText(Html.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
        msg2_txt.setTextColor(Color.WHITE);
        msg2_txt.setTextSize(appContext.getFontSize());
        msg2_txt.setGravity(Gravity.CENTER_HORIZONTAL);
        
        TextView msg3_txt = new TextView(this);
        msg3_txt.setText("开奖日期：2010-10-26");
        msg3_txt.setTextSize(appContext.getFontSize());
        msg3_txt.setTextColor(Color.WHITE);
        msg3_txt.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // These calls replace the literal texts set above with the current issue number, last
        // result and end time from the application's lottery info, so the flipper shows these
        // values.
        msg1_txt.setText(appContext.getLotteryInfList().getThreeItem().getCurrentNo());
    	msg2_txt.setText(appContext.getLotteryInfList().getThreeItem().getLastResult());
    	msg3_txt.setText(appContext.getLotteryInfList().getThreeItem().getEndTime());
        
        // The flipper cycles through the three lines using the push animations loaded below.
        mFlipper.addView(msg1_txt);  
        mFlipper.addView(msg2_txt);
        mFlipper.addView(msg3_txt);
        mFlipper.startFlipping();
					
		Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(anim_in);
		Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(anim_out);
		setResult();
		mSeekBar = (SeekBar)findViewById( R.id.multipleSeek );
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paymentBtn:
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// The pay flag is reset before paying, so onActivityResult closes the screen only on a
			// success reported for this payment.
			appContext.setPaySuccess(false);
			// The two calls differ only in the code string, which is chosen by isCompSix.
			if(!isCompSix){
				Utilities.paymentSimp(this, userInfo,selectResult.loadData()
						, 3, "23", selectResult.getCathectic(), selectResult.getMultiple());
			}else{
				Utilities.paymentSimp(this, userInfo,selectResult.loadData()
						, 3, "25", selectResult.getCathectic(), selectResult.getMultiple());
			}
		break;
		case R.id.imgLess:
			// Minus lowers the progress only from 2 upward, so the multiple never drops below 1;
			// onProgressChanged then applies the new value.
			if(mSeekBar.getProgress()>=2){
				mSeekBar.setProgress(mSeekBar.getProgress()-1);
			}
		break;
		case R.id.imgAdd:
			// Plus raises the progress only while it is at most 9, so the largest multiple reached
			// here is 10.
			if(mSeekBar.getProgress()<=9){
				mSeekBar.setProgress(mSeekBar.getProgress()+1);
			}
		break;
		case R.id.reselectionBtn:
			Intent intent4 = new Intent(this,ThreeDCompPickActivity.class);
			intent4.putExtra("ISCOMPSIX", isCompSix);
			startActivity(intent4);
			// Finishing drops this screen, so coming back from the pick screen starts it again
			// from a fresh Intent.
			finish();
			break;
		case R.id.compAutoBtn:
			Intent intent1 = new Intent(this,ThreeDCompActivity.class);
			intent1.putExtra("action", "reselection");
			startActivity(intent1);
			finish();
			break;
		}
		
	}
 

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch (requestCode) {
		// On request code 3, when the application-wide flag says the payment succeeded, this
		// finishes any activity started with request code 111 and then this one; any other outcome
		// leaves the screen open.
		case 3:
			if(appContext.isPaySuccess()){
					finishActivity(111);
					finish();
				}
			break;
		}
	}

	/**
	 * Reloads mylist from selectResult first, so each case works on current rows, and always ends
	 * by redrawing the totals. Action 1 draws the last row, 2 hides all five lists, 3 redraws the
	 * row at postion, and 4 copies every row into its slot and hides the slot after the last one;
	 * case 4 needs an adapter already built for each filled slot.
	 */
	private void refreshData(int action,int postion) {
		mylist= selectResult.loadData();
		switch(action){
		case 1:
			refreshResultList(mylist.size()-1);
		break;
		case 2:
			for(int i=0;i<resultListview.length;i++){
				resultListview[i].setVisibility(View.INVISIBLE);
			}
		break;
		case 3:
			refreshResultList(postion);
		break;
		case 4:
			for(int i=0;i<mylist.size();i++){
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i].notifyDataSetChanged();
			}
			resultListview[mylist.size()].setVisibility(View.INVISIBLE);
		break;
		case R.id.imgLess:
			if(mSeekBar.getProgress()>=2){
				mSeekBar.setProgress(mSeekBar.getProgress()-1);
			}
		break;
		case R.id.imgAdd:
			if(mSeekBar.getProgress()<=9){
				mSeekBar.setProgress(mSeekBar.getProgress()+1);
			}
		break;
		}
		setResult();

		
	}
	
	/**
	 * 显示注数、金额和倍数
	 */
	private void setResult(){
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}
	
	/**
	 * 判断重画
	 * @param postion 位置
	 */
	private void refreshResultList(int postion){
		// Only the slot equal to postion gets a fresh one-row adapter; a postion outside 0..size-1
		// changes nothing.
		for(int i=0;i<mylist.size();i++){
			if(i==postion){
				resultListview[i].setVisibility(View.VISIBLE);
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i] =new ListAdapter(this,R.layout.threed_comp_listitem, mylisttmp[i], i);
				resultListview[i].setAdapter(mSchedule[i]);
				break;
				}
			}
	}
	/**
	 * 注码适配
	 * @category ListAdapter
	 * @extends BaseAdapter
	 */
	class ListAdapter extends BaseAdapter {
	    private Context context; 
	    private int resource;
		private ImageButton delButton;
	    private ArrayList<HashMap<String, String>> mylist2;
	    /**
	     * Index of the ticket this adapter draws; the delete listener removes exactly that ticket
	     * from selectResult.
	     */
	    private int delPosition =0;
	    private View.OnClickListener bottonListener = new View.OnClickListener() { 
	            public void onClick(View v) { 
	            	// Pressing delete removes the ticket, hides every result list and the payment
	            	// button and shows the emptied totals.
	            	selectResult.delete(delPosition);
	            	refreshData(2, delPosition);
	    			paymentBtn.setVisibility(View.GONE);
	            } 
	        }; 

	    /**
	     * Reads from the activity's full mylist, not from this adapter's one-row mylist2.
	     */
	    public HashMap<String, String> toggle(int position){
	    	HashMap<String, String> result = mylist.get(position);
	    	return result;
	    	
	    }
	    public ListAdapter(Context context) { 
	        this.context = context; 
	    } 

	    public ListAdapter(Context context,int resource) { 
	        this.context = context; 
	        this.resource = resource; 
	    } 
	    
	    public ListAdapter(Context context,int resource,ArrayList<HashMap<String, String>> list,int i) { 
	        this.context = context; 
	        this.resource = resource; 
	        this.mylist2 = list;
	        this.delPosition=i;
	    }

	    public boolean hasStableIds() { 
	        return false; 
	    } 

	    public int getCount() { 
	        return mylist2.size(); 
	    } 

	    public Object getItem(int position) { 
	        return mylist2.get(position); 
	    } 

	    public long getItemId(int position) { 
	        return position; 
	    } 

	    public View getView(int position, View convertView, ViewGroup parent) { 
	    	View view; 
	        LinearLayout ll; 
	        // A recycled row is reused as it is, so convertView must be a LinearLayout; only a new
	        // row is inflated into a fresh LinearLayout.
	        if(convertView == null) { 
	            ll = new LinearLayout(context); 
	            LayoutInflater li = 
	                    (LayoutInflater) context.getSystemService( 
	                    Context.LAYOUT_INFLATER_SERVICE); 
	            li.inflate(resource, ll, true); 
	        } 
	        else { 
	            ll = (LinearLayout)convertView; 
	        } 
	        view = ll; 
	        HashMap<String, String> objs = mylist2.get(position); 
	        
	        TextView red1TextView = (TextView) view.findViewById(R.id.red1); 
	        TextView red2TextView = (TextView) view.findViewById(R.id.red2); 
	        TextView red3TextView = (TextView) view.findViewById(R.id.red3);
	        // Every drawn row's delete button gets the same listener, which deletes delPosition
	        // whatever the tag holds.
	        delButton =(ImageButton) view.findViewById(R.id.ImageButtonDel);
	        delButton.setTag(delPosition);
	        delButton.setOnClickListener(bottonListener);
	        red1TextView.setText(objs.get("red1"));
	        red2TextView.setText(objs.get("red2"));
	        red3TextView.setText(objs.get("red3")); 
	        return view; 
	    } 
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 is ignored, so the multiple keeps its last value between 1 and 10.
		if(progress>0&&progress<=10){
			multiple.setText(String.valueOf(progress));
			selectResult.setMultiple(progress);
			setResult();
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
