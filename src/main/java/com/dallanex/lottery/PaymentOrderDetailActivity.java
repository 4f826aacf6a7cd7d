/*
 * Shows one payment order passed in the "BulletinInfo" extra and lets the user pay for it or
 * leave. Every way out changes the application's payment-mode flag before finishing. Cancel and
 * Back clear the flag, while the pay button sets it and passes the order fields and stored user
 * info to Utilities.paymentBooking. Without the extra, the text views keep their layout text and
 * the pay button gets no listener.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.PaymentOrderItemModel;

import java.io.Serializable;
import java.text.MessageFormat;

public class PaymentOrderDetailActivity extends Activity {
	private TextView orderIdTextView;
	private TextView goodsNameTextView;
	private TextView merNameTextView;
	private TextView amountTextView;
	private TextView platDateTextView;
	private TextView funcodeTextView;
	private PaymentOrderItemModel  item;
	private ApplicationExt appContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.paymentorderdetail);
		Intent intent = super.getIntent();
		// The key must match the one the sending activity uses; a missing or different key leaves
		// serializable null.
		Serializable serializable = intent.getSerializableExtra("BulletinInfo");
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		appContext = (ApplicationExt) getApplicationContext();
		Button btncancel = (Button)findViewById(R.id.btnCancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appContext.setPaymentMode(false);
				finish();
			}
		});
		// Starts as an empty model so item is never null, though the pay button is only wired when
		// a real order arrived.
		item= new PaymentOrderItemModel();
		orderIdTextView = (TextView) findViewById(R.id.TextVieworderid);
		goodsNameTextView = (TextView) findViewById(R.id.TextViewgoodsname);
		merNameTextView = (TextView) findViewById(R.id.TextViewmername);
		amountTextView = (TextView) findViewById(R.id.TextViewtamount);
		platDateTextView = (TextView) findViewById(R.id.TextViewplatdata);
		funcodeTextView = (TextView) findViewById(R.id.TextViewfuncode);
		if (serializable!=null) {
			item = (PaymentOrderItemModel) serializable;
			// Each field is filled only when non-null, by MessageFormat placing the value into
			// that string resource's pattern; null fields keep the layout's text.
			if(item.getOrderId()!=null){
			orderIdTextView.setText(MessageFormat.format(getString(R.string.tbx_orderid), item.getOrderId()));
			}
			if(item.getGoodsname()!=null){
				goodsNameTextView.setText(MessageFormat.format(getString(R.string.tbx_goodsname), item.getGoodsname()));
				}
			if(item.getMerName()!=null){
			merNameTextView.setText(MessageFormat.format(getString(R.string.tbx_mername), item.getMerName()));
			}
			if(item.getAmount()!=null){
			amountTextView.setText(MessageFormat.format(getString(R.string.tbx_amount), item.getAmount()));
			}
			if(item.getPlatDate()!=null){
			platDateTextView.setText(MessageFormat.format(getString(R.string.tbx_platdata), item.getPlatDate()));
			}
			if(item.getFuncode()!=null){
            funcodeTextView.setText(MessageFormat.format(getString(R.string.tbx_funcode), item.getFuncode()));
			}
			
			Button btnpayment = (Button) findViewById(R.id.payment);
			btnpayment.setOnClickListener(btnListener);
		} 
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
    		// Any key press finishes the screen and is consumed by returning true, but only Back
    		// clears the payment flag.
    		if(keyCode == KeyEvent.KEYCODE_BACK){
    		appContext.setPaymentMode(false);
    	}
    	finish();
    	return true;
    }
	
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
    /**
     * 为功能按钮添加监听器
     */
	private View.OnClickListener btnListener = new View.OnClickListener() {

		public void onClick(View view) {
			// The flag is set before the booking call, and the screen finishes right after
			// whatever paymentBooking does.
			appContext.setPaymentMode(true);
			ApplicationExt.UserInfo userInfo =appContext.getUserInfo();
			// Order id, goods name, amount and merchant name are passed in that order, so it must
			// match paymentBooking's parameters.
			Utilities.paymentBooking(PaymentOrderDetailActivity.this, userInfo, item.getOrderId(), item.getGoodsname(), item.getAmount(), item.getMerName());
			finish();

		}
	};
}
