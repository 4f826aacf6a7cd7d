/*
 * Tab host that shows three PaymentOrderListActivity instances, one for each date range. The
 * instances differ only in the "FUN" extra, 1, 2 or 3 in tab order, which are the same values
 * OrderListQueryActivity sends. Tab title sizes and heights are set after the tabs are added.
 */
package com.dallanex.lottery;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

public class PaymentOrderActivity extends TabActivity implements OnTabChangeListener{
	
	private TabHost myTabhost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.t_order_list);
		myTabhost = getTabHost();
		Intent intent1 = new Intent(this,PaymentOrderListActivity.class);
		intent1.putExtra("FUN",1);
		Intent intent2 = new Intent(this,PaymentOrderListActivity.class);
		intent2.putExtra("FUN",2);
		Intent intent3 = new Intent(this,PaymentOrderListActivity.class);
		intent3.putExtra("FUN",3);
		// The order of these addTab calls sets child indices 0 to 2, which the title-size lines
		// below depend on.
		myTabhost.addTab(myTabhost.newTabSpec("One").setIndicator(getString(R.string.s_last_week)).setContent(intent1));
		myTabhost.addTab(myTabhost.newTabSpec("Two").setIndicator(getString(R.string.s_last_month)).setContent(intent2));
		myTabhost.addTab(myTabhost.newTabSpec("Three").setIndicator(getString(R.string.s_last_three_month)).setContent(intent3));
		((TextView)myTabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextSize(20);
		((TextView)myTabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextSize(20);
		((TextView)myTabhost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextSize(20);
		// set tab height
		TabWidget tabWidget = myTabhost.getTabWidget();
		// The height of 40 is in raw pixels, so the tabs' physical size changes with screen
		// density.
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			tabWidget.getChildAt(i).getLayoutParams().height=40;
		}
			myTabhost.setOnTabChangedListener(this);//监听选项卡
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

	public void onTabChanged(String tabId) {
		
	}	
}
