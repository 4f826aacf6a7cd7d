/*
 * Collects a payment password and returns it to the calling activity. Query checks the text: an
 * empty entry or any length other than six shows the hidden prompt and keeps the screen open;
 * otherwise the password goes back as RESULT_OK under "payment.password.key". Cancel finishes with
 * RESULT_CANCELED and no data.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PaymentPwdActivity extends Activity {

	private EditText paymentPwdEditText = null;
	private TextView validationPromptTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature must come before setContentView, and the feature icon is set only after
		// it.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		super.setContentView(R.layout.payment_password);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.soufu);

		paymentPwdEditText = (EditText) findViewById(R.id.etPaymentPwd);
		validationPromptTextView = (TextView) findViewById(R.id.tvValidationPrompt);
		// The prompt stays hidden until a check fails; a passing entry finishes the activity, so
		// it never needs hiding again.
		validationPromptTextView.setVisibility(View.GONE);

		Button queryBtn = (Button) findViewById(R.id.btnQuery);
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 支付密码
				String paymentPassword = paymentPwdEditText.getText().toString();
				// 校验支付密码
				if ((paymentPassword == null) || (paymentPassword.length() < 1)) {
					validationPromptTextView.setText(R.string.error_pwd_null);
					validationPromptTextView.setVisibility(View.VISIBLE);
					return;
				} else if (paymentPassword.length() != 6) {
					validationPromptTextView.setText(R.string.error_pwd_length);
					validationPromptTextView.setVisibility(View.VISIBLE);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("payment.password.key", paymentPassword);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 放弃输入
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
