/*
 * Hosts the seven-happy play screens as two tabs, simplex and compound, each running its own child
 * activity. onCreate adds the tabs in that order and then adjusts the views at tab indexes 0 and
 * 1, enlarging their titles and setting every tab's height. The options menu adds items whose
 * numeric IDs are matched by the switch in onOptionsItemSelected, which either returns to the main
 * page or opens help text screens.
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

public class SevenHappyActivity extends TabActivity implements TabHost.OnTabChangeListener{
	private TabHost myTabhost;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setTitle(R.string.t_seven_happy);
	    
		myTabhost=this.getTabHost();

		myTabhost.addTab(myTabhost.newTabSpec("simpFree")
				.setIndicator(getString(R.string.s_simplex))
				.setContent(new Intent(SevenHappyActivity.this, SevenHappySimpAutoActivity.class)));
		
		myTabhost.addTab(myTabhost.newTabSpec("compAuto")
		        .setIndicator(getString(R.string.s_compound))
		        .setContent(new Intent(SevenHappyActivity.this, SevenHappyCompActivity.class)));
		
		// Child indexes follow the order of the addTab calls above: 0 is the simplex tab and 1 is
		// the compound tab.
		View simpTabView = myTabhost.getTabWidget().getChildAt(0);
		TextView simpTabTitle = (TextView) simpTabView.findViewById(android.R.id.title);
		simpTabTitle.setTextSize(20);
		
		View compTabView = myTabhost.getTabWidget().getChildAt(1);
		TextView compTabTitle = (TextView) compTabView.findViewById(android.R.id.title);
		compTabTitle.setTextSize(20);
		
		TabWidget tabWidget = myTabhost.getTabWidget();
        int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
		    // Layout parameter heights are in pixels, so every tab is 40 px tall whatever the
		    // screen density.
		    tabWidget.getChildAt(i).getLayoutParams().height = 40;
		}
		
		myTabhost.setOnTabChangedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 设置菜单
		super.onCreateOptionsMenu(menu);
		 
		// Item IDs 7, 8, 12 and 10 are the keys the selection switch below relies on, so changing
		// one means changing its case too.
		menu.add(Menu.NONE,
				7,
				0, R.string.t_menu_mainpage); 
		menu.add(Menu.NONE,
				8, 0, R.string.t_menu_sofuservice);

		menu.add(Menu.NONE,
				12, 0, R.string.t_menu_play);
		menu.add(Menu.NONE,
				10, 0, R.string.t_menu_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId();
		Intent intent;
		switch (index) {
		case 7:
			// Finishes this tab host before opening the main page, so Back from the main page does
			// not return here.
			finish();
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case 11:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("nextClass", "MainActivity");
			startActivity(intent);
			break;
		case 9:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case 8:
			// The help item travels as an Intent extra, which requires HelpItem to be Serializable
			// or Parcelable. HelpDetailyInfoActivity reads it under the key "HelpInfo".
			HelpActivity.HelpItem helpitem=new HelpActivity.HelpItem(getString(R.string.help_service_title),
					getString(R.string.help_service));
			intent=new Intent(this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			startActivity(intent);
			break;
		case 12:
			HelpActivity.HelpItem playitem=new HelpActivity.HelpItem(getString(R.string.help_seven_title),
					getString(R.string.help_seven));
			intent=new Intent(this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", playitem);
			startActivity(intent);
			break;
		case 10:
			HelpActivity.HelpItem aboutitem=new HelpActivity.HelpItem(getString(R.string.about_item_tile),
					getString(R.string.about_item));
			intent=new Intent(this,HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", aboutitem);
			startActivity(intent);
			break;
		
		default:
			break;
		}
		return true;
	}

	@Override
	public void onTabChanged(String tagString) {
	}
	
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

}
