/*
 * Shows a two-tab query screen built from one inflated layout, and opens
 * SoufuTransQueryResultActivity with the chosen query. onCreate builds the tabs and sets queryType
 * for the first tab. onTabChanged then updates queryType and binds the shared click listener to
 * that tab's own button. On click, the listener sends queryType and the checked button id of the
 * date radio group that belongs to that tab.
 */
package com.dallanex.lottery;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class SouFuTransactionQueryActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost myTabhost;
	private Button queryButton;
	private RadioGroup queryDateRadioGroup, queryDateRadioGroup1;
	private int queryType;
	private RadioGroup queryTypeRadioGroup;
	private TextView tvPrompt;

	// process queryButton click event
	private View.OnClickListener queryButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result screen receives two ints. queryType is a view id, either rbHistoryConsume
			// or rbAccount. queryDate is the checked radio button id, which RadioGroup reports as
			// -1 when no button in the group is checked.
			Intent i = new Intent(SouFuTransactionQueryActivity.this, SoufuTransQueryResultActivity.class);

			i.putExtra("queryType", queryType);

			if (queryType == R.id.rbHistoryConsume) {
				i.putExtra("queryDate", queryDateRadioGroup.getCheckedRadioButtonId());
			}else{
				i.putExtra("queryDate", queryDateRadioGroup1.getCheckedRadioButtonId());
			}

			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myTabhost = this.getTabHost();
		// The layout is attached to the tab content view, which makes layout1, layout2, both
		// buttons and both radio groups findable by id below.
		LayoutInflater.from(this).inflate(R.layout.soufu_detailquery, myTabhost.getTabContentView(), true);

		// Tab for consume history
		TabHost.TabSpec spec2 = myTabhost.newTabSpec("Two")
				.setIndicator(getString(R.string.s_history_consume))
				.setContent(R.id.layout1);
		myTabhost.addTab(spec2);

		// Tab for account
		TabHost.TabSpec spec3 = myTabhost.newTabSpec("Three")
				.setIndicator(getString(R.string.s_account)).setContent(R.id.layout2);
		myTabhost.addTab(spec3);

		myTabhost.setOnTabChangedListener(this);
		// Children 0 and 1 of the tab widget are the two indicators, in the order the tabs were
		// added.
		View tabView_2 = myTabhost.getTabWidget().getChildAt(0);
		TextView tv_2 = (TextView) tabView_2.findViewById(android.R.id.title);
		tv_2.setTextSize(20);
		View tabView_3 = myTabhost.getTabWidget().getChildAt(1);
		TextView tv_3 = (TextView) tabView_3.findViewById(android.R.id.title);
		tv_3.setTextSize(20);
		TabWidget tabWidget = myTabhost.getTabWidget();

		final int count = tabWidget.getChildCount();
		for (int i = 0; i < count; ++i) {
			View view = tabWidget.getChildAt(i);
			// The height is set in raw pixels, not dp, on each indicator's existing layout params.
			view.getLayoutParams().height = 40;
		}

		queryDateRadioGroup = (RadioGroup) this.findViewById(R.id.rgQueryDate);
		queryDateRadioGroup1 = (RadioGroup) this.findViewById(R.id.rgQueryDate1);
		// This is set by hand because the change listener was attached after the first tab had
		// already become current.
		queryType = R.id.rbHistoryConsume;

		queryButton = (Button) this.findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(queryButtonClickListener);

	}

	@Override
	public void onTabChanged(String tabId) {
		// Each tab has its own query button, so the shared listener is rebound to the current
		// tab's button. These tab ids must match the specs added in onCreate.
		if (tabId.equals("Two")) {
			queryType = R.id.rbHistoryConsume;
			queryButton = (Button) this.findViewById(R.id.btnQuery);
			queryButton.setOnClickListener(queryButtonClickListener);
		}

		if (tabId.equals("Three")) {
			queryType = R.id.rbAccount;
			queryButton = (Button) this.findViewById(R.id.btnQuery1);
			queryButton.setOnClickListener(queryButtonClickListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// create option menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu items and their handling are shared through Utilities.
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	// process menu item click event
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}
}
