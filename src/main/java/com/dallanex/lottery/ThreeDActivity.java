/*
 * Shows the 3D lottery screen as two tabs, simplex and combined, each hosting its own activity
 * started by an intent. Tab titles are set to text size 20 and tab heights to 40. The options menu
 * adds four entries whose ids drive the switch in onOptionsItemSelected: home, contact, 3D help
 * and about.
 */
package com.dallanex.lottery;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 3D TabHost界面 <br/>包括单式{@link ThreeDSimpAutoActivity}和复式{@link ThreeDCompActivity}
 * 
 * @see TabActivity
 * @see TabHost.OnTabChangeListener
 */
public class ThreeDActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	/** TabHost骨架控件，用于显示Tab标签项或Tab标签内容 */
	private TabHost myTabhost;

	/**
	 * onCreate活动周期实现方法
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.t_three_d);
		myTabhost = getTabHost();
		myTabhost.addTab(myTabhost.newTabSpec("simpFree").setIndicator(
				getString(R.string.s_simplex)).setContent(
				new Intent(this, ThreeDSimpAutoActivity.class)));
		myTabhost.addTab(myTabhost.newTabSpec("compFree").setIndicator(
				getString(R.string.s_combined)).setContent(
				new Intent(this, ThreeDCompActivity.class)));

		// Tabs are looked up by index in the order they were added, so 0 is the simplex tab and 1
		// the combined tab; android.R.id.title is the indicator's text view.
		View tab1 = myTabhost.getTabWidget().getChildAt(0);
		TextView tv1 = (TextView) tab1.findViewById(android.R.id.title);
		tv1.setTextSize(20);
		View tab2 = myTabhost.getTabWidget().getChildAt(1);
		TextView tv2 = (TextView) tab2.findViewById(android.R.id.title);
		tv2.setTextSize(20);

		TabWidget tabWidget = myTabhost.getTabWidget();
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildAt(i);
			// The height is written into the existing layout params, in pixels, since no unit
			// conversion is applied.
			view.getLayoutParams().height = 40;
		}

		myTabhost.setOnTabChangedListener(this);
	}

	/**
	 * onCreateOptionsMenu活动周期实现方法
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// These ids must match the case labels in onOptionsItemSelected; all share order 0, so
		// they appear in the order added.
		menu.add(Menu.NONE, 7, 0, R.string.t_menu_mainpage);
		menu.add(Menu.NONE, 8, 0, R.string.t_menu_sofuservice);
		menu.add(Menu.NONE, 12, 0, R.string.t_menu_play);
		menu.add(Menu.NONE, 10, 0, R.string.t_menu_about);
		return true;
	}

	/**
	 * onOptionsItemSelected活动周期实现方法
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		HelpActivity.HelpItem helpitem;
		Intent intent;
		switch (menuItemId) {
		case 7:// 首页
			// This screen is finished before MainActivity starts, so going back does not return
			// here.
			this.finish();
			intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			break;
		case 8:// 联系我们
			// Contact, about and 3D help all open HelpDetailyInfoActivity with a HelpItem holding
			// a title and a text, passed under the HelpInfo extra.
			helpitem = new HelpActivity.HelpItem(
					getString(R.string.help_service_title),
					getString(R.string.help_service));
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			this.startActivity(intent);
			break;

		case 9:// 更多帮助
			intent = new Intent(this, HelpActivity.class);
			this.startActivity(intent);
			break;
		case 10:// 关于
			helpitem = new HelpActivity.HelpItem(
					getString(R.string.about_item_tile),
					getString(R.string.about_item));
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			this.startActivity(intent);
			break;
		case 11:// 用户登陆
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("nextClass", "MainActivity");
			this.startActivity(intent);
			break;
		case 12:
			helpitem = new HelpActivity.HelpItem(
					getString(R.string.help_3d_title), getString(R.string.help_3d));
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			this.startActivity(intent);
			break;
		default:
			break;
		}
		// True is returned for every id, including those with no case, so every selection counts
		// as handled.
		return true;
	}

	/**
	 * onTabChanged标签切换
	 * 
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	public void onTabChanged(String tabID) {
	}
}
