/*
 * Sends a recommendation to another mobile number, typed in or picked on the contacts screen. Send
 * checks the number, then, if isNeedLogin allows, builds the request with
 * FriendsCircleMemberActivity.requestData and passes it to the Communicator. The Handler dismisses
 * the progress dialog and shows the server's message, a success message or a generic error. The
 * contacts button opens ContactsActivity for a result that fills the number field, and onDestroy
 * drops the dialog and any queued messages.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.GeneralRspModel;

import java.util.HashMap;

public class RecommendActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the contacts reply.
	 */
	private static final int CODE_REQUEST_CONTACTS = 1;

	private ProgressDialog progressDialog = null;
	private EditText otherMobileEditText = null;
	private Button sendButton = null;
	private Button contactsButton = null;
	private Communicator communicator = null;
	private TextView errorPromptTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.recommend);

		otherMobileEditText = (EditText) findViewById(R.id.etOtherMobile);

		sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(btnListener);

		contactsButton = (Button) findViewById(R.id.btnContacts);
		contactsButton.setOnClickListener(btnListener);

		errorPromptTextView = (TextView) findViewById(R.id.tvErrorPrompt);
		// Empty text means no error; each validation step writes its message here.
		errorPromptTextView.setText("");

		communicator = new Communicator(this);
	}

	/**
	 * 菜单初始化
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu items and their handling are shared through Utilities.
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * 菜单被选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				communicateFail(msg.what);
			}
		}
	};

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both buttons, told apart by identity.
			if (v == sendButton) {
				// 一键推荐
				String otherMobile = otherMobileEditText.getText().toString();
				// 号码验证
				if ((otherMobile == null) || (otherMobile.length() < 1)) {
					errorPromptTextView.setText(R.string.error_other_mobile_null);
					return;
				} else if (otherMobile.length() != 11) {
					errorPromptTextView.setText(R.string.error_mobile_invalid);
					return;
				} else {
					// Clearing the prompt here removes a message left by an earlier failed
					// attempt.
					errorPromptTextView.setText("");
				}

				// When isNeedLogin returns false nothing is sent and no dialog appears.
				if (Utilities.isNeedLogin(RecommendActivity.this, "")) {
					// 启动下载
					communicator.startDownload(handler,
							FriendsCircleMemberActivity.requestData(RecommendActivity.this, otherMobile));
					// 显示进度
					displayProgressing(R.string.t_recommend, R.string.msg_process, true);
				}
			} else if (v == contactsButton) {
				// 从通讯录导入
				Intent intent = new Intent(RecommendActivity.this, ContactsActivity.class);
				startActivityForResult(intent, CODE_REQUEST_CONTACTS);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CODE_REQUEST_CONTACTS:
			if (resultCode == RESULT_OK) {
				// The result data is read only for RESULT_OK; the number arrives under "mobile
				// number" and replaces the field's text.
				String number = data.getStringExtra("mobile number");
				otherMobileEditText.setText(number);
			}
			break;
		default:
			;
		}
	}

	/**
	 * 显示进度
	 */
	private void displayProgressing(int titleId, int messageId, boolean isCancelable) {
		
		// Each call makes a new dialog and overwrites the field, so the handler and onDestroy only
		// see the latest one.
		progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setTitle(titleId);
        progressDialog.setIcon(R.drawable.soufu);
        progressDialog.setMessage(getString(messageId));
        
        // The back key and the negative button both reach onCancel, since cancel() fires the
        // cancel listener, and that interrupts the Communicator.
        if (isCancelable) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            	public void onCancel(DialogInterface dialog) {
            		communicator.interrupt();
            	}
           });
           progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel), 
        		   new DialogInterface.OnClickListener()  {
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.cancel();
					}
				});
		}
        progressDialog.show();
	}

	private void communicateFail(int what) {
		// The failure code is not used; every failure shows the same prompt.
		Utilities.showMessageBox(this, R.string.t_recommend, R.string.prompt_server_exption, 6);
	}

	private void communicateSuccess(Communicator.CommResult result) {
		GeneralRspModel generalrsp = (GeneralRspModel) result.content;
		// A nonzero return code shows the server's own message; zero shows the fixed success text.
		if (generalrsp.getReturnCode() != 0) {
			Utilities.showMessageBox(this, getString(R.string.t_recommend), generalrsp.getReturnMsg(), 5);
		} else {
			Utilities.showMessageBox(this, R.string.t_recommend, R.string.msg_recommend_success, 1);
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
	protected void onDestroy() {
		// interrupt is called only when the dialog is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			communicator.interrupt();
		}
		// Passing null removes every pending callback and message, so a reply queued after this
		// point is not handled by a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
