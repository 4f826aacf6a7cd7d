/*
 * Shows a grid of six lottery and service tiles, opens a different activity for each tapped tile,
 * and offers an options menu of navigation and help pages. onCreate fills two parallel arrays of
 * string and drawable resource ids. The inner adapter reads those arrays by position to build each
 * cell, and onItemClick switches on the drawable id at the tapped position to pick the target. The
 * "my lottery" tile also depends on the user info fetched in onCreate: a logged-in, registered
 * user goes to the result query screen, a logged-in unregistered user gets a dialog, and anyone
 * else is sent to login.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 购彩首页对应的Activity实现
 * <p>以宫格形式列出各彩种及相关服务入口
 */
public class LotteryMainActivity extends Activity implements AdapterView.OnItemClickListener {

    /** 子项目描述 */
    private int[] mSubItemName;

    /** 子项目图标 */
    private int[] mSubItemIcon;
    
    /** 数据主上下文环境*/
    ApplicationExt appContext = null;
    
    /** 用户信息对象 */
    ApplicationExt.UserInfo userInfo = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.lottery_main);
        // The arrays are parallel: index i of mSubItemName labels the tile whose icon is index i
        // of mSubItemIcon, so both must keep the same length and order, and getCount takes the
        // length from the name array alone.
        mSubItemName = new int[] { R.string.t_two_color,
                R.string.t_three_d, R.string.t_seven_happy,R.string.t_telephone_fare , R.string.t_my_lottery,R.string.t_lottery_query };
        mSubItemIcon = new int[] { R.drawable.twocolor,
                R.drawable.threed, R.drawable.sevenhappy,R.drawable.telephone_fare,R.drawable.my_favorite,R.drawable.lotteryquery };
        GridView gv = (GridView) findViewById(R.id.grid);
        SubItemAdater adapter = new SubItemAdater(this,R.layout.main_subitem);
        ApplicationExt appContext = (ApplicationExt) getApplicationContext();
        // userInfo is read once here and reused by every later onItemClick, so the login and
        // registration checks use this object rather than a fresh lookup per tap.
        userInfo = appContext.getUserInfo();
        // The adapter is attached only after both arrays are filled, because getView indexes them
        // by position.
        gv.setOnItemClickListener(this);
        gv.setAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	Intent intent = null;
    	// Dispatch uses the icon id at the position, not the position itself, so reordering both
    	// arrays together keeps each tile opening the same screen; for example position 3 holds
    	// telephone_fare and opens IsUpdateVerActivity with type "telephone_fare".
    	switch(mSubItemIcon[position]) {
    		case R.drawable.twocolor:				//双色球
	    		intent = new Intent(LotteryMainActivity.this,TwoColorActivity.class);
	    		break;
    		case R.drawable.threed:			//福彩3D
    			intent = new Intent(LotteryMainActivity.this,ThreeDActivity.class);
    			break;
    		case R.drawable.sevenhappy:           //七乐彩
    			intent = new Intent(LotteryMainActivity.this,SevenHappyActivity.class);
    			break;
    		case R.drawable.my_favorite:	//我的彩票	
    			
    			// Only a login state of 1 counts as logged in; any other value falls through to
    			// the login screen with nextClass set.
    			if(1 == userInfo.getUserLoginState()) {
    				if(userInfo.isLotteryRegistered()) {
    					 intent = new Intent(LotteryMainActivity.this,LotteryResultQueryTabActivity.class);
    					intent.putExtra("queryType","mylottery");
    				} else {
    					// In this branch intent stays null, so only the dialog appears and the
    					// null check after the switch starts nothing.
    					Dialog dialog = new AlertDialog.Builder(LotteryMainActivity.this)
    					.setIcon(android.R.drawable.ic_dialog_info)
    		            .setTitle(R.string.t_alert)
    		            .setMessage(R.string.msg_no_lottery_register)
    		            
    		            //跳转到彩票注册
    		            .setPositiveButton(R.string.prompt_lottery_charge, new DialogInterface.OnClickListener()
    		            {
    		                public void onClick(DialogInterface dialog, int whichButton)
    		                {
    		                	// The positive button opens registration; the dialog's own intent
    		                	// shadows the outer variable, which is still null.
    		                	Intent intent = new Intent(LotteryMainActivity.this, LotteryRegisterActivity.class);
    		                    startActivity(intent);
    		                }
    		            })
    		            //添加取消操作的监听事件   
    		            .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener()
    		            {
    		                public void onClick(DialogInterface dialog, int whichButton)
    		                {
    		                	dialog.cancel();
    		                }
    		            }).create();
    					dialog.show();
    				}
    			} else {
    				intent = new Intent(LotteryMainActivity.this,LoginActivity.class);
    				intent.putExtra("nextClass","LotteryQueryActivitymy");
    			}
    		 
	    	break;		
	    	case R.drawable.telephone_fare : //话费充值
	    		intent = new Intent(LotteryMainActivity.this,IsUpdateVerActivity.class);
				intent.putExtra("type","telephone_fare");
    		break;
			case R.drawable.lotteryquery:			//彩票查询
	    		intent = new Intent(LotteryMainActivity.this,LotteryResultQueryTabActivity.class);
				intent.putExtra("queryType","lotteryquery");
    	    break;		
    	}
    	// intent is null after the unregistered-user dialog or when the icon id matches no case,
    	// and then no activity is started.
    	if (null != intent) {
    		startActivity(intent);
        }
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    @Override
    public void onPause(){
    	super.onPause();
    }
    /* 创建系统菜单 */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
		// Item ids are Menu.FIRST plus 6 to 9, and onOptionsItemSelected matches on the same
		// offsets, so the two methods must change together.
		menu.add(Menu.NONE, Menu.FIRST + 6, 0, R.string.t_menu_mainpage);
		menu.add(Menu.NONE, Menu.FIRST + 7, 0, R.string.t_menu_sofuservice);
		menu.add(Menu.NONE, Menu.FIRST + 8, 0, R.string.t_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 9, 0, R.string.t_menu_about);
		return true;
	}

	/* 系统菜单处理 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		Intent intent = null;
		switch (itemId) {
		case Menu.FIRST + 6 :					//回主页
			// finish() runs before MainActivity starts, so this screen is dropped from the back
			// stack rather than left under the main page.
			finish();
			intent = new Intent(LotteryMainActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 10 :		//登录
			intent = new Intent(LotteryMainActivity.this,LoginActivity.class);
			intent.putExtra("nextClass","MainActivity");
			startActivity(intent);
			break;
		case Menu.FIRST + 11:		//玩法介绍
			
			// Each help-style item wraps a title and body string in a HelpItem and passes it as
			// the "HelpInfo" extra, so HelpItem must be a type that putExtra accepts.
			HelpActivity.HelpItem playitem = new HelpActivity.HelpItem(this.getString(R.string.help_3d_title),
			this.getString(R.string.help_3d));
			intent = new Intent(LotteryMainActivity.this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo",playitem);
			startActivity(intent);
        	
			break;
			
		case Menu.FIRST + 7 :		//服务条款		
			HelpActivity.HelpItem helpitem = new HelpActivity.HelpItem(this.getString(R.string.help_service_title),
			this.getString(R.string.help_service));
			intent = new Intent(LotteryMainActivity.this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo",helpitem);
			startActivity(intent);
        	break;
				
		case Menu.FIRST + 8:		//使用帮助
			intent = new Intent(LotteryMainActivity.this,HelpActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 9:		//关于
			HelpActivity.HelpItem aboutitem = new HelpActivity.HelpItem(this.getString(R.string.about_item_tile),
			this.getString(R.string.about_item));
			intent = new Intent(LotteryMainActivity.this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo",aboutitem);
			startActivity(intent);
			break;
		}
		// Returns true for every id, including ids no case matched.
		return true;
	}

 	/**
	 * 主界面首页的GridView的BaseAdapter实现类
	 */
    public class SubItemAdater extends BaseAdapter {
    	
    	private Context context;

    	/**
    	 * Layout id inflated into each new cell; it stays 0 when the one-argument constructor is
    	 * used.
    	 */
    	private int resource;
    	
		public SubItemAdater(Context context) {
			super();
			
			this.context = context;
			
		}

    	public SubItemAdater(Context context,int resource){
    		super();
    		this.context = context;
			this.resource = resource;
    	}
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// The grid shows one cell per name entry, six here.
			return mSubItemName.length;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// No item object is exposed; click handling works from the position alone.
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view;
			// A recycled convertView is reused as is; only when none is given is the resource
			// inflated into a new RelativeLayout, with attachToRoot true so the layout becomes its
			// child.
			if (convertView == null) {
				view = new RelativeLayout(context);
				LayoutInflater vi = (LayoutInflater) context.getSystemService
				    (Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(resource, view, true);
			} else {
				view = (RelativeLayout) convertView;
			}
			
			ImageView imgV = (ImageView) view.findViewById(R.id.SubItemIcon);
    		imgV.setScaleType(ImageView.ScaleType.FIT_XY);
          
			TextView txtV = (TextView) view.findViewById(R.id.SubItemText);
	        // Text and icon are rebound on every call, so a recycled cell never keeps the previous
	        // position's content.
	        txtV.setText(mSubItemName[position]);
    		txtV.setFocusable(false);
    		txtV.setEnabled(false);
    		
    		imgV.setImageResource(mSubItemIcon[position]);
    		
	        return view;
		}
    }
}
