/*
 * Lets the user pick three numbered balls for a 3D group ticket and sends a valid pick to
 * ThreeDCompFreeResultActivity. It fills the view and state arrays inherited from
 * ThreeDTurntableActivity, whose onClick runs before this class's handling; the three shadow
 * TextViews hold the chosen numbers. On OK, checkRule checks the count and the all-same case, then
 * uses Checkcomp for the group-three or group-six rule taken from the ISCOMPSIX extra. Only a pick
 * that passes is put in an Intent as TCSFP_RESULT.
 */
package com.dallanex.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 视图选取号码
 */
public class ThreeDCompPickActivity extends ThreeDTurntableActivity {
	
	private ThreeDCompResult selectResult;
	private BallModel mylist;
	private ImageButton helpBtn;
	private ApplicationExt appContext;
	private boolean isCompSix;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threed_free_pick);
		// The config must be set before initPickUI, since redSum sizes the view and state arrays
		// and redMax caps the pick.
		setPickConfigData();
		Log.i("onCreate","setPickConfigData()");
		initPickUI();
		// Runs after initPickUI so that a ticket passed in the Intent can be shown in the views
		// just found.
		initPickData();
		selectResult = new ThreeDCompResult();
		appContext = (ApplicationExt) getApplicationContext();
		appContext.setShakeable(true);
		isCompSix = getIntent().getBooleanExtra("ISCOMPSIX", false);
	}

	/**
	 * 设置选号配置
	 */
	public void setPickConfigData() {
		// Three balls per ticket, chosen from thirty ball views; redSum must match the number of
		// views looked up in initPickUI.
		redMax = 3;
		redSum = 30;
		// 红色球
		redBallPoint = Utilities.getPoint("red");
		redStartPostion=0;
	}

	public void initPickUI() {
			// redView and redStates take their length from redSum, while the shadow and result
			// arrays are fixed at three slots.
			redView = new TextView[redSum];		
			redShadowView = new TextView[3];
			redStates = new boolean[redSum];
			resultBtn= new Button[3];
			redView[0] = (TextView) findViewById(R.id.red01);
			redView[1] = (TextView) findViewById(R.id.red02);
			redView[2] = (TextView) findViewById(R.id.red03);
			redView[3] = (TextView) findViewById(R.id.red04);
			redView[4] = (TextView) findViewById(R.id.red05);
			redView[5] = (TextView) findViewById(R.id.red06);
			redView[6] = (TextView) findViewById(R.id.red07);
			redView[7] = (TextView) findViewById(R.id.red08);
			redView[8] = (TextView) findViewById(R.id.red09);
			redView[9] = (TextView) findViewById(R.id.red10);
			redView[10] = (TextView) findViewById(R.id.red11);
			redView[11] = (TextView) findViewById(R.id.red12);
			redView[12] = (TextView) findViewById(R.id.red13);
			redView[13] = (TextView) findViewById(R.id.red14);
			redView[14] = (TextView) findViewById(R.id.red15);
			redView[15] = (TextView) findViewById(R.id.red16);
			redView[16] = (TextView) findViewById(R.id.red17);
			redView[17] = (TextView) findViewById(R.id.red18);
			redView[18] = (TextView) findViewById(R.id.red19);
			redView[19] = (TextView) findViewById(R.id.red20);
			redView[20] = (TextView) findViewById(R.id.red21);
			redView[21] = (TextView) findViewById(R.id.red22);
			redView[22] = (TextView) findViewById(R.id.red23);
			redView[23] = (TextView) findViewById(R.id.red24);
			redView[24] = (TextView) findViewById(R.id.red25);
			redView[25] = (TextView) findViewById(R.id.red26);
			redView[26] = (TextView) findViewById(R.id.red27);
			redView[27] = (TextView) findViewById(R.id.red28);
			redView[28] = (TextView) findViewById(R.id.red29);
			redView[29] = (TextView) findViewById(R.id.red30);
			redShadowView[0] = (TextView) findViewById(R.id.baiBall);
			redShadowView[1] = (TextView) findViewById(R.id.shiBall);
			redShadowView[2] = (TextView) findViewById(R.id.geBall);
			resultBtn[0] = (Button) findViewById(R.id.baiBallLable);
			resultBtn[1] = (Button) findViewById(R.id.shiBallLable);
			resultBtn[2] = (Button) findViewById(R.id.geBallLable);
			resultBtn[0].setVisibility(View.INVISIBLE);
			resultBtn[1].setVisibility(View.INVISIBLE);
			resultBtn[2].setVisibility(View.INVISIBLE);
			redTurntable = (ImageView) findViewById(R.id.redTurntable);
			pickResultBackground = (ImageView) findViewById(R.id.resultBg);
			okBtn = (Button) findViewById(R.id.okBtn);
			clearResultBtn = (Button) findViewById(R.id.clearResultBtn);
			helpBtn= (ImageButton) findViewById(R.id.helpBtn);
			helpBtn.setOnClickListener(this);
			okBtn.setOnClickListener(this);
			clearResultBtn.setOnClickListener(this);
			redTurntable.setOnTouchListener(this);
			// Every ball starts unselected, and its touches and clicks go to the handlers of this
			// activity and its base class.
			for (int i = 0; i < redSum; i++) {
				redView[i].setOnTouchListener(this);
				redView[i].setOnClickListener(this);
				redStates[i] = false;
			}
			redShadowView[0].setOnTouchListener(this);
			redShadowView[0].setOnClickListener(this);
			redShadowView[1].setOnTouchListener(this);
			redShadowView[1].setOnClickListener(this);
			redShadowView[2].setOnTouchListener(this);
			redShadowView[2].setOnClickListener(this);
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
	 * 对通过Intent传过来的数据初始化
	 */
	
	@Override
	public void initPickData(){
		super.initPickData();
		// When the Intent carries a ticket under TCSFP_RESULT, it is shown in the slots again;
		// otherwise the slots stay empty.
		BallModel result2 = (BallModel) getIntent().getSerializableExtra("TCSFP_RESULT");
		if(result2 != null){
			setResult(result2);
		}
		if(mylist != null){
			setResult(mylist);
		}
	}
	@Override
	public void onClick(View v) {
		// The base class handles each click first; only OK and help get extra handling here.
		super.onClick(v);
		if (v == okBtn) {
			if(checkRule(1,0)){	
				Intent intent = new Intent(this,ThreeDCompFreeResultActivity.class);
				intent.putExtra("ISCOMPSIX", isCompSix);
				// ThreeDCompFreeResultActivity.onCreate reads these same keys; finishing removes
				// this screen from the back stack.
				intent.putExtra("TCSFP_RESULT",getResult());
				startActivity(intent);
				finish();
			}
		} else if( v == helpBtn){
			Toast.makeText(this, "直接选取彩球", Toast.LENGTH_LONG).show();
		}
	} 

	/**
	 * 检验输入是否合法
	 * @param actionRule 1 确认选号，2 选取单个彩球
	 */
	public boolean checkRule(int actionRule,int index){
		// A slot counts as filled when its text is not empty. Rule 1 checks, in order, that the
		// count equals redMax, that the three numbers are not all equal, and then Checkcomp; each
		// break leaves the switch, so only the first error shows, and 4, 4, 4 fails the second
		// check. Rule 2 refuses another ball once three slots are filled and shakes the ball at
		// index.
		boolean isOK = true;
		int messageId = 0;
		int ballSum = 0;
		
		for(int i = 0; i < 3; i++){
			if(!"".equals(redShadowView[i].getText())){
				ballSum = ballSum+1;
			}
		}
		switch(actionRule){
			case 1:
				if (ballSum != redMax) {
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					okBtn.startAnimation(shake);
					messageId = R.string.error_three_ball_num;
					isOK = false;
					break;
				}
				
				if((TextUtils.equals(redShadowView[0].getText(),redShadowView[1].getText()))
					&&(TextUtils.equals(redShadowView[0].getText(),redShadowView[2].getText()))){
					
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					okBtn.startAnimation(shake);
					messageId = R.string.error_three_same_ball;
					isOK = false;
					break;
				}
				int result = Checkcomp();
				if(result!=0){
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					okBtn.startAnimation(shake);
					messageId = result;
					isOK = false;
				}
			break;
			case 2:
				if (ballSum >= redMax) {
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					redView[index].startAnimation(shake);
					messageId = R.string.error_three_only;
					isOK = false;
				}
			break;
		}
		// Each failure shows a single toast with the message of the check that failed.
		if(!isOK){
			Utilities.showToastMessagae(this, messageId);
		}
		return isOK;
	}
	
	/**
	 * 组三要求有两位相同，组六要求三位各不相同
	 * @return 错误提示的字符串资源id，合法时为0
	 */
	private int Checkcomp(){
		// Group three (isCompSix false) needs at least one equal pair, and since checkRule has
		// already rejected three equal numbers, exactly two match: 3, 5, 7 gives
		// error_three_compthree. Group six rejects any equal pair: 1, 1, 2 gives
		// error_three_compsix.
		int resutl =0;
		if(!isCompSix){
    		if((!TextUtils.equals(redShadowView[0].getText(),redShadowView[1].getText()))
    				&&(!TextUtils.equals(redShadowView[0].getText(),redShadowView[2].getText()))
    				&&(!TextUtils.equals(redShadowView[1].getText(),redShadowView[2].getText()))){
    			resutl = R.string.error_three_compthree;
    		}
    	}else{
    		if((TextUtils.equals(redShadowView[0].getText(),redShadowView[1].getText()))
    				||(TextUtils.equals(redShadowView[0].getText(),redShadowView[2].getText()))
    				||(TextUtils.equals(redShadowView[1].getText(),redShadowView[2].getText()))){
    			resutl = R.string.error_three_compsix;
    		}
    	}
    	return resutl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops references to the views and state once the activity is destroyed; if it is
		// destroyed without finishing, finish is still called.
		selectResult = null;
		mylist=null;
		redBallPoint =null;
		redStates =null;
		redView =null;
		redShadowView =null;
		redTurntable =null;
		pickResultBackground =null;
		okBtn =null;
		clearResultBtn =null;
		if (!this.isFinishing()){
			finish(); 
		}
		
	}


 
 
}
