/*
 * Lets the user type a bet multiple and returns it to the calling screen. OK validates the text
 * and shows any errors in a message box. Otherwise it finishes with RESULT_OK and the number under
 * the "multiple" extra. Cancel finishes without setting a result.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class BetMultipleSetActivity extends Activity {

	private Button okButton;

	private Button cancelButton;

	private EditText multiple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// 不显示标题
		window.requestFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.multiple_set);
		multiple = (EditText) findViewById(R.id.ets_multiple);
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(okBtnListener);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelBtnListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 确定按钮的点击监听者.
	 * 
	 * @see View.OnClickListener
	 */
	private View.OnClickListener okBtnListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			StringBuffer sb = checkInputContent();
			if (sb.length() > 0) {
				Utilities.showMessageBox(BetMultipleSetActivity.this,
						getString(R.string.t_two_color), sb.toString(),
						2);
			} else {
				String selectedMulti = multiple.getText().toString();
				// Parsing again cannot fail here, because checkInputContent has already accepted
				// this text as an integer from 1 to 10.
				int multi = Integer.valueOf(selectedMulti);
				Intent intent = new Intent();
				intent.putExtra("multiple", multi);
				// 设置返回码和返回信息
				BetMultipleSetActivity.this.setResult(RESULT_OK, intent);
				BetMultipleSetActivity.this.finish();

			}
		}

	};

	/**
	 * 取消按钮的点击监听者.
	 * 
	 * @see View.OnClickListener
	 */
	private View.OnClickListener cancelBtnListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			// No result is set, so the caller receives RESULT_CANCELED with no data.
			BetMultipleSetActivity.this.finish();
		}
	};

	private StringBuffer checkInputContent(){
		StringBuffer sb = new StringBuffer();
		String betMultiple = multiple.getText().toString();
		// Returns an empty buffer when the text is valid, and otherwise one error line ending in a
		// newline.
		if (betMultiple == null || betMultiple.trim().length() < 1) {
			sb.append(this.getString(R.string.error_multiple_null)+"\n");
		} else {
			try {
				// Values above 10, values at or below 0, and text that is not an integer all give
				// the same error. For example, "0", "11" and "abc" fail and "10" passes, while "
				// 5" fails because only the empty check trims.
				if (Integer.valueOf(betMultiple).intValue() > 10) {
					sb.append(this.getString(R.string.error_multiple_max)+"\n");
				} else if (Integer.valueOf(betMultiple).intValue() <= 0) {
					sb.append(this.getString(R.string.error_multiple_max)+"\n");
				}
			} catch (NumberFormatException e) {
				// 输入无法解析为整数（如超出范围）
				sb.append(this.getString(R.string.error_multiple_max)+"\n");
			}
		}
		return sb;
	}
}
