/*
 * Lets the user pick a date range and opens PaymentOrderListActivity with that range as the
 * integer extra "FUN". The query-type group is found but hidden at creation, so only the date
 * group affects the result. Options-menu creation and item handling are passed to Utilities.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

public class OrderListQueryActivity extends Activity {
	private RadioGroup queryTypeRadioGroup;
	private RadioGroup queryDateRadioGroup;
	private Button queryButton;
	private TextView tvPrompt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.orderlistquery);
		
		queryTypeRadioGroup = (RadioGroup) findViewById(R.id.rgQueryType);
		queryDateRadioGroup = (RadioGroup) findViewById(R.id.rgQueryDate);
		queryButton = (Button) findViewById(R.id.btnQuery);
		// queryButtonClickListener is a field initializer, so it already exists when onCreate runs
		// and is never null here.
		queryButton.setOnClickListener(queryButtonClickListener);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		tvPrompt.setLinkTextColor(Color.WHITE);
		
		// hidden query type selection
		queryTypeRadioGroup.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Returning true afterwards is what makes the menu built by Utilities appear.
		Utilities.onCreateOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}
	
	private OnClickListener queryButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderListQueryActivity.this, PaymentOrderListActivity.class);
			// The checked date button becomes the list's FUN: 1 last week, 2 last month, 3 last
			// three months.
			int checkedId = queryDateRadioGroup.getCheckedRadioButtonId();
			// When no date button is checked, getCheckedRadioButtonId returns -1, so that case and
			// the week button both give 1.
			intent.putExtra("FUN", checkedId == R.id.rbLastMonth ? 2 : checkedId == R.id.rbLastThreeMonth ? 3 : 1);
			startActivity(intent);
		}
	};
	
}
