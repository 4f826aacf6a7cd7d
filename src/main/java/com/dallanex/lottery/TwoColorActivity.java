/*
 * Shows the two-colour-ball screen as a tab host whose two tabs each host their own activity, plus
 * an options menu that goes to the main screen or opens help text. onCreate adds the tabs, then
 * enlarges the tab titles and fixes tab heights; the ids given in onCreateOptionsMenu are
 * dispatched by number in onOptionsItemSelected.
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
 * @详细说明:双色球主界面
 */
public class TwoColorActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost myTabhost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.t_two_color);
		myTabhost = this.getTabHost();

		// Each tab's content is a separate activity that the tab host starts from an Intent; the
		// tag and the indicator label identify the tab.
		myTabhost.addTab(myTabhost
				.newTabSpec("simpAuto")
				.setIndicator(getString(R.string.s_simplex))
				.setContent(
						new Intent(this,
								TwoColorSimpAutoActivity.class)));

		myTabhost.addTab(myTabhost
				.newTabSpec("compAuto")
				.setIndicator(getString(R.string.s_compound))
				.setContent(
						new Intent(this,
								TwoColorCompActivity.class)));

		// Children 0 and 1 exist because two tabs were just added; the title TextView is found
		// through the platform's default indicator id.
		View localView = this.myTabhost.getTabWidget().getChildAt(0);
		TextView localTextView = (TextView) localView
				.findViewById(android.R.id.title);
		localTextView.setTextSize(20);

		View localView2 = this.myTabhost.getTabWidget().getChildAt(1);
		TextView localTextView2 = (TextView) localView2
				.findViewById(android.R.id.title);
		localTextView2.setTextSize(20);

		// Sets each tab indicator's layout height to 40, a pixel value since LayoutParams heights
		// are in pixels.
		TabWidget tabWidget = this.myTabhost.getTabWidget();
		int cc = tabWidget.getChildCount();
		for (int i = 0; i < cc; i++) {
			View child = tabWidget.getChildAt(i);
			child.getLayoutParams().height = 40;
		}
		myTabhost.setOnTabChangedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These ids must match the cases in onOptionsItemSelected; order 0 for every item keeps
		// them in insertion order.
		menu.add(0, 7, 0, R.string.t_menu_mainpage);
		menu.add(0, 8, 0, R.string.t_menu_sofuservice);
		menu.add(0, 12, 0, R.string.t_menu_play);
		menu.add(0, 10, 0, R.string.t_menu_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 7:
			// Finishes this screen before opening the main screen, so Back from there does not
			// return here.
			this.finish();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case 8:
			// Help items all open HelpDetailyInfoActivity, passing a HelpItem of title and body
			// strings under the HelpInfo key.
			HelpActivity.HelpItem helpitem = new HelpActivity.HelpItem(
					getString(R.string.help_service_title),
					getString(R.string.help_service));
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			startActivity(intent);
			break;
		case 10:
			helpitem = new HelpActivity.HelpItem(getString(R.string.about_item_tile),
					getString(R.string.about_item)) ;
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			startActivity(intent);
			break;
		case 11:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("nextClass", "MainActivity");
			startActivity(intent);
			break;
		case 12:
			helpitem = new HelpActivity.HelpItem(getString(R.string.help_two_title),
					getString(R.string.help_two)) ;
			intent = new Intent(this, HelpDetailyInfoActivity.class);
			intent.putExtra("HelpInfo", helpitem);
			startActivity(intent);
			break;
		case 9:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		}
		// Returns true for every id, including ones with no case.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onTabChanged(String tabHost) {

	}

}
