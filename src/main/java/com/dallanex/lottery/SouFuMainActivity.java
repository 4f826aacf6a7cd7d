/*
 * Shows the signed-in user's account figures, which it reads from the application's cached user
 * info. Its buttons lead to the password-change, transfer, transaction-query and charge screens.
 * Balance-query and password-change requests go through a Communicator: an inner command map is
 * serialized by getBusicmdData and stored as BUSICMD in an outer map, which getXmlData turns into
 * BUSIDATA for startDownload. Replies arrive on the handler, which dismisses the progress dialog
 * and passes successes to communicateSuccess, keyed by the request code stored in
 * CommResult.value. The communicator is created in onStart and interrupted on cancel or destroy,
 * and operType must be set from an activity result before changePaymentPassword reads it.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SouFuMainActivity extends Activity {
	/**
	 * REQUEST_CODE_CHANGE_PAYMENT_PWD serves both as an activity request code and as the
	 * Communicator tag that communicateSuccess switches on, while REQUEST_CODE_BALANCE_QUERY is
	 * used only as a Communicator tag.
	 */
	private final static int REQUEST_CODE_BALANCE_QUERY = 1;
	private final static int REQUEST_CODE_CHANGE_PAYMENT_PWD = 2;
	private final static int REQUEST_CODE_TRANSFER = 3;

	private final static int DIALOG_CODE_BALANCE_QUERY = 1;
	private final static int DIALOG_CODE_CHANGE_PASSWORD = 2;

	private Button changePwdButton;
	private Button transferButton;
	private Button transactionQueryButton;
	private Button chargeButton;

	private TextView mobileTextView;
	private TextView buyAmtTextView;
	private TextView curBalanceTextView;
	private TextView balSignTextView;// 赠送金额
	private TextView balanceTextView;
	
	/**
	 * Replaced on every displayProgressing call; the handler and onDestroy dismiss whichever
	 * instance is current.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Recreated on every onStart; balanceQuery creates one if it is still null, but
	 * changePaymentPassword uses it directly and so relies on onStart having run.
	 */
	private Communicator communicator = null;

	/**
	 * 0 selects the UPDATEPAYPWD command; any other value selects UPDATELOGINPWD.
	 */
	private int operType = 0; // 修改支付/登录密码标识[0-支付密码,1-登录密码]

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating the layout creates new views, so initUIComponent must rebind every field
		// and listener. Values come back from the cached user info, so figures from an earlier
		// balance query are replaced by the cached ones.
		super.setContentView(R.layout.soufu_main);
		initUIComponent();
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.soufu_main);
		initUIComponent();
	}

	/**
	 * Called when your activity is first started.
	 */
	protected void onStart() {
		super.onStart();
		// A new Communicator each time the activity becomes visible, so a restart does not reuse
		// the previous instance.
		communicator = new Communicator(this);
	}

	/***************************************************************************
	 * Create menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu items are built and handled entirely by Utilities, shared with other screens.
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	/***************************************************************************
	 * Click menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	/**
	 * 覆盖Activity类的onActivityResult(int, int, Intent)方法.
	 * 
	 * @param requestCode
	 *            请求码，即调用startActivityForResult()传递过去的值
	 * @param resultCode
	 *            结果码，结果码用于标识返回数据来自哪个新Activity
	 * @param data
	 *            传递回来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CHANGE_PAYMENT_PWD:
			// 更改密码
			if (resultCode == Activity.RESULT_OK) {
				// Both passwords must be present for a request to be sent; a missing type extra
				// leaves operType at 0, the payment-password command.
				String oldPaymentPwd = data.getStringExtra("payment.password.key");
				String newPaymentPwd = data.getStringExtra("new.payment.password.key");
				operType = data.getIntExtra("new.payment.type.key", 0);
				if (oldPaymentPwd != null && newPaymentPwd != null) {
					changePaymentPassword(oldPaymentPwd, newPaymentPwd);
				}
			}
			break;

		case REQUEST_CODE_TRANSFER:
			// The null check on data matters because a result without an intent would otherwise
			// fail on the first getStringExtra.
			if (resultCode == Activity.RESULT_OK && null != data) {
				String request = data.getStringExtra("requestFlag");
				String smsreq = data.getStringExtra("SMSREQ");
				String Amount = data.getStringExtra("Amount");
				String otherName=data.getStringExtra("otherName");
				String otherMobile=data.getStringExtra("otherMobile");
				// "request" starts the pay-password step with the same request code, so its result
				// comes back into this case; "end" shows the final success message, and any other
				// flag is ignored.
				if ("request".equals(request)) {
					
					Intent intent = new Intent(this, SouFuTransferPayPwdActivity.class);
					Bundle getbundle = new Bundle();
					getbundle.putString("SMSREQ", smsreq);
					getbundle.putString("otherName", otherName);
					getbundle.putString("otherMobile", otherMobile);
					getbundle.putString("Amount", Amount);
					intent.putExtras(getbundle);

					startActivityForResult(intent, REQUEST_CODE_TRANSFER);
				} else if ("end".equals(request)) {
				 Amount = data.getStringExtra("Amount");
				  otherName=data.getStringExtra("otherName");
				  otherMobile=data.getStringExtra("otherMobile");
					// The name, mobile and amount fill placeholders {0}, {1} and {2} of the format
					// string, in that order.
					String msg = MessageFormat.format(getString(R.string.msg_transfer_success),otherName,otherMobile,Amount);
					Utilities.showMessageBox(SouFuMainActivity.this,
							getString(R.string.t_b_transfer),msg,  
							4);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * UI 初始化
	 */
	private void initUIComponent() {
		// The cast requires the application class to be ApplicationExt; the user info read here is
		// the only source for the initial labels.
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		changePwdButton = (Button) this.findViewById(R.id.btnChangePwd);
		transferButton = (Button) this.findViewById(R.id.btnTransfer);
		transactionQueryButton = (Button) this.findViewById(R.id.btnTransactionQuery);
		chargeButton = (Button) this.findViewById(R.id.btnCharge);
		// The numbered view ids map to current balance (01), buy amount (03), bonus amount (04),
		// mobile (05) and balance (06).
		curBalanceTextView = (TextView)this.findViewById(R.id.TextView01);
		buyAmtTextView = (TextView)this.findViewById(R.id.TextView03);
		balSignTextView = (TextView)this.findViewById(R.id.TextView04);
		mobileTextView = (TextView)this.findViewById(R.id.TextView05);

		balanceTextView = (TextView)this.findViewById(R.id.TextView06);
		


		// Each label is a MessageFormat pattern whose {0} takes the user value; a null value is
		// printed as the text "null".
		curBalanceTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_item1),
				userInfo.getCurBalance()));
		buyAmtTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_item3),
				userInfo.getBuyAmt()));
		balSignTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_item4),
				userInfo.getBalSign()));

		balanceTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_label2),
				userInfo.getBalance()));
		chargeButton.setText(getString(R.string.t_soufu_charge));
		chargeButton.setOnClickListener(onClickListener);

		// Without a mobile number the label keeps its layout text instead of showing "null".
		if (userInfo.getMobile() != null) {
			mobileTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_label1), userInfo
					.getMobile()));
		}
		changePwdButton.setOnClickListener(onClickListener);
		transferButton.setOnClickListener(onClickListener);
		transactionQueryButton.setOnClickListener(onClickListener);
	}

	/**
	 * 执行时显示页面(进度条)
	 * 
	 * @param title
	 *            标题资源
	 * @param message
	 *            信息资源
	 * @param isCancelable
	 *            是否可以取消
	 */
	private void displayProgressing(int title, int message, boolean isCancelable) {
		// Each call builds a fresh dialog and overwrites the reference, so only the latest one can
		// be dismissed later.
		progressDialog = new ProgressDialog(SouFuMainActivity.this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(message));
		// Only cancellable dialogs can stop the request: the back key and the Cancel button both
		// go through cancel(), which triggers the listener that interrupts the communicator.
		if (isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});

			progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}

	/**
	 * 余额查询获得接口传过来的值，将其显示到页面上
	 * 
	 * @param paymentPwd
	 *            支付密码
	 */
	private void balanceQuery(String paymentPwd) {
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();

		// LinkedHashMap keeps the put order, so the command fields reach getBusicmdData in the
		// order written here.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "CXZHYE");
		busicmdMap.put("ACCOUNTTYPE", paymentPwd);
		String busicmd = Utilities.getBusicmdData(busicmdMap);

		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from ID, so ID must be put into the map before this line.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", appExt.getUserInfo().getPid());
		busidataMap.put("BUSICMD", busicmd);
		String busidata = Utilities.getXmlData(busidataMap);

		// KID, FCD and RAM are copied from the outer map so the plain parameters match the values
		// inside BUSIDATA; FCD here is the outer TAGENERALBUSI code, not the inner command code.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("FCD", busidataMap.get("FCD"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		// The request is sent, and the dialog shown, only when isNeedLogin returns true; otherwise
		// the method does nothing visible.
		if (Utilities.isNeedLogin(this, "")) {
			if (communicator == null) {
				communicator = new Communicator(this);
			}
			// The reply comes back through handler with REQUEST_CODE_BALANCE_QUERY as
			// CommResult.value.
			communicator.startDownload(handler, REQUEST_CODE_BALANCE_QUERY, paramsMap);
			displayProgressing(R.string.t_balance_query, R.string.msg_query, true);
		}

	}

	/**
	 * 修改密码请求
	 * 
	 * @param oldPaymentPwd
	 *            旧密码
	 * @param newPaymentPwd
	 *            新密码
	 */
	private void changePaymentPassword(String oldPaymentPwd, String newPaymentPwd) {
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();

		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();			
		Log.v("debug", "operType" +operType);
		// The command code is chosen from operType, which onActivityResult sets just before
		// calling this method.
		if(operType == 0) {
			busicmdMap.put("FCD", "UPDATEPAYPWD");
		} else {
			busicmdMap.put("FCD", "UPDATELOGINPWD");
		}
		busicmdMap.put("OLDPAYPWD", oldPaymentPwd);
		busicmdMap.put("NEWPAYPWD", newPaymentPwd);
		String busicmd = Utilities.getBusicmdData(busicmdMap);

		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", appExt.getUserInfo().getPid());
		busidataMap.put("BUSICMD", busicmd);
		String busidata = Utilities.getXmlData(busidataMap);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("FCD", busidataMap.get("FCD"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		// The dialog is not cancellable here, so the user cannot interrupt a password change once
		// it is sent.
		if (Utilities.isNeedLogin(this, "")) {
			communicator.startDownload(handler, REQUEST_CODE_CHANGE_PAYMENT_PWD, paramsMap);
			displayProgressing(R.string.t_change_pwd, R.string.msg_process, false);
		}
	}

	/**
	 * 获取信息失败
	 */
	private void communicateFail(int requestCode) {
		Utilities.showMessageBox(SouFuMainActivity.this,
				R.string.t_balance_query,
				R.string.prompt_server_exption, 6);
	}

	/**
	 * 获取信息成功
	 */
	private void communicateSuccess(Communicator.CommResult commResult) {
		// value holds the request code given to startDownload, which picks the branch below.
		switch (commResult.value) {
		case REQUEST_CODE_BALANCE_QUERY: {
			// 余额查询
			try {
				// A return code of 0 means success. Every field comes from the first entry of the
				// reserve data, and any exception here, such as a failed cast or a missing entry,
				// falls to the catch below.
				if (((CommonInterfaceModel) commResult.content).getReturnCode() == 0) {

				String balance = ((CommonInterfaceModel) commResult.content)
						.getReserveStr().firstElement().get("BALANCE");

					String curBalance = ((CommonInterfaceModel) commResult.content)
							.getReserveStr().firstElement().get("CURBALANCE");
					String buyamt = ((CommonInterfaceModel) commResult.content)
							.getReserveStr().firstElement().get("BUYAMT");
					String balsign = ((CommonInterfaceModel) commResult.content)
							.getReserveStr().firstElement().get("BALSIGN");
					curBalanceTextView.setText(MessageFormat.format(
							getString(R.string.msg_balance_query_item1), curBalance));
					buyAmtTextView.setText(MessageFormat.format(
							getString(R.string.msg_balance_query_item3), buyamt));

					balSignTextView.setText(MessageFormat.format(
							getString(R.string.msg_balance_query_item4), balsign));
					balanceTextView.setText(MessageFormat.format(
							getString(R.string.msg_balance_query_label2), balance));
				}
				else {
					// A nonzero code shows the server's own message rather than a local string.
					String msgStr = ((CommonInterfaceModel) commResult.content).getReturnMsg();
					Utilities.showMessageBox(SouFuMainActivity.this,
												getString(R.string.t_balance_query),
												msgStr,
												5);
				}
			} catch (Exception e) {
				// Any parsing failure is reduced to one generic local message, hiding the
				// exception details.
				String msgStr = getString(R.string.fail_soufu_balance_query);
				Utilities
						.showMessageBox(SouFuMainActivity.this,
								getString(R.string.t_balance_query),
								msgStr, 5);
			}
			break;
		}
		case REQUEST_CODE_CHANGE_PAYMENT_PWD: {
			// 修改密码结果
			try {
				// The server's message is shown in both outcomes; only the last argument of
				// showMessageBox differs (4 on success, 5 on failure).
				if (((CommonInterfaceModel) commResult.content).getReturnCode() == 0) {
					Utilities.showMessageBox(SouFuMainActivity.this,
							getString(R.string.t_change_pwd),
							((CommonInterfaceModel) commResult.content).getReturnMsg(),
							4);
				} else {
					String msg = ((CommonInterfaceModel) commResult.content).getReturnMsg();
					Utilities.showMessageBox(SouFuMainActivity.this,
							getString(R.string.t_change_pwd),
							msg, 5);
				}
			} catch (Exception e) {
				String msgStr = getString(R.string.fail_soufu_change_pwd);
				Utilities.showMessageBox(SouFuMainActivity.this, getString(R.string.t_change_pwd),
						msgStr, 5);
			}
			break;
		}
		}
	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs on the UI
	 * thread. The dialog is closed for every message, but only DOWNLOAD_SUCCESS triggers any
	 * further handling; any other code just closes the dialog without a message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case Communicator.ReportFlag.DOWNLOAD_SUCCESS: {
				communicateSuccess((Communicator.CommResult) msg.obj);
				break;
			}
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Views are matched by reference to the fields set in initUIComponent. The password
			// screen is opened with startActivity, so it sends no result to onActivityResult.
			if (changePwdButton == view) {
				// 密码重置
				Intent intent = new Intent(SouFuMainActivity.this, SouFuChangePwdActivity.class);
				SouFuMainActivity.this.startActivity(intent);
			} else if (transferButton == view) {
				Dialog dialog;
				// 判断当前用户是否未注册
				ApplicationExt appExt = (ApplicationExt) getApplicationContext();
				ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
				// Anonymous users get a prompt instead: the positive button opens registration and
				// the neutral button only closes the dialog.
				if (userInfo.isSoufuAnonymousUser()) {
					dialog = new AlertDialog.Builder(SouFuMainActivity.this)
							.setIcon(R.drawable.soufu)
							.setMessage(R.string.prompt_register_completion)
							.setPositiveButton(R.string.b_completion,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent registerIntent = new Intent(
													SouFuMainActivity.this,
													SouFuRegisterActivity.class);
											SouFuMainActivity.this.startActivity(registerIntent);
										}
									})
							.setNeutralButton(R.string.b_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.cancel();
										}
									}).create();
					dialog.show();
				} else {
					// 给好友赠送
					Intent intent = new Intent(SouFuMainActivity.this,
							SouFuTransferActivity.class);
					// Launching for a result starts the transfer sequence handled in
					// onActivityResult.
					SouFuMainActivity.this.startActivityForResult(intent,
							REQUEST_CODE_TRANSFER);

				}

			} else if (transactionQueryButton == view) {
				Dialog dialog;
				// 判断当前用户是否未注册
				ApplicationExt appExt = (ApplicationExt) getApplicationContext();
				ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
				if (userInfo.isSoufuAnonymousUser()) {
					dialog = new AlertDialog.Builder(SouFuMainActivity.this)
							.setMessage(R.string.prompt_register_completion)
							.setPositiveButton(R.string.b_completion,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent registerIntent = new Intent(
													SouFuMainActivity.this,
													SouFuRegisterActivity.class);
											SouFuMainActivity.this.startActivity(registerIntent);
										}
									})
							.setNeutralButton(R.string.b_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.cancel();
										}
									}).create();
					dialog.show();
				} else {
					// 交易查询
					Intent intent = new Intent(SouFuMainActivity.this,
							SouFuTransactionQueryActivity.class);
					SouFuMainActivity.this.startActivity(intent);

				}
			}else if (chargeButton == view) {
				// The "type" extra tells IsUpdateVerActivity which button opened it.
				Intent intent = new Intent(SouFuMainActivity.this, IsUpdateVerActivity.class);
				intent.putExtra("type", "chargeButton");
				if (intent != null) {
					SouFuMainActivity.this.startActivity(intent);
				}
			}

		}
	};

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns the parsed value, or 0.0 for null or unparsable text, since both exceptions are
	 * swallowed: "12.5" gives 12.5f, "abc" gives 0.0f.
	 */
	private float parseContent(String content) {
		float result = 0.0F;
		try {
			result = Float.parseFloat(content);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed so that the state can be restored in onCreate(Bundle) or
	 * onRestoreInstanceState(Bundle).
	 * 
	 * @param savedInstanceState
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Called before the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog before the window goes away, then interrupts the communicator,
		// the same call the cancel path uses.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (communicator != null) {
			communicator.interrupt();
		}
	}
}
