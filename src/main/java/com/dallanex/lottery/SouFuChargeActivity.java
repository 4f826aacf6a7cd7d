/*
 * Recharge screen: on creation it requests the bank list from the server, and when that request
 * succeeds it fills the spinner with five fixed names. The charge button checks the card,
 * identity, name and amount fields and then sends a request with an empty parameter map. Both
 * requests go through one lazily created Communicator and share one handler. The request code
 * passed to startDownload is compared with CommResult.value to tell which request finished.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 搜付充值主界面
 */
public class SouFuChargeActivity extends Activity {

	/**
	 * Request codes given to startDownload and matched against CommResult.value in
	 * communicateSuccess and communicateFail.
	 */
	private static final int REQUEST_CODE_GET_BANKLIST = 1;
	private static final int REQUEST_CODE_CHARGE = 2;

	private ProgressDialog progressDialog;
	private Communicator communicator;
	/**
	 * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged
	 * updates the spinner.
	 */
	private ArrayList<String> bankList = new ArrayList<String>();
	private ArrayAdapter<String> bankListAdapter;
	private Spinner bankSpinner;
	private EditText cardNumberEditText;
	private EditText identityEditText;
	private EditText nameEditText;
	private EditText chargeAmountEditText;
	private Button chargeButton;
	private Button moreWayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.soufu_charge);

		bankSpinner = (Spinner) findViewById(R.id.spBank);
		cardNumberEditText = (EditText) findViewById(R.id.etBankCardNumber);
		identityEditText = (EditText) findViewById(R.id.etIdentity);
		nameEditText = (EditText) findViewById(R.id.etName);
		chargeAmountEditText = (EditText) findViewById(R.id.etChargeAmount);
		chargeButton = (Button) findViewById(R.id.btnCharge);
		moreWayButton = (Button) findViewById(R.id.btnMoreWay);

		chargeButton.setOnClickListener(onClickListener);
		moreWayButton.setOnClickListener(onClickListener);

		bankListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bankList);
		bankListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(bankListAdapter);

		// Started during creation, so the progress dialog covers the form before the user can use
		// it.
		downloadBankList();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// One listener serves both buttons and tells them apart by reference.
			if (arg0 == chargeButton) {
				StringBuffer result = checkInputContent();
				if (result.length() > 0) {
					Utilities
							.showMessageBox(
									SouFuChargeActivity.this,
									getString(R.string.t_soufu_charge),
									result.toString(), 2);
				} else {
					processCharge();
				}
			} else if (arg0 == moreWayButton) {
				// Opens an external page in a browser through ACTION_VIEW.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.baidu.com"));
				startActivity(intent);
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Reset to null so a later check sees no dialog.
				progressDialog = null;
			}
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				// Any outcome other than DOWNLOAD_SUCCESS is treated as a failure.
				communicateFail((Communicator.CommResult) msg.obj);
			}
		}
	};

	protected void communicateFail(Communicator.CommResult commResult) {
		// A failed bank-list request gets the empty-bank-list message; a failed charge or any
		// other request gets the server-exception message.
		if (commResult.value == REQUEST_CODE_GET_BANKLIST) {
			Utilities.showMessageBox(this, R.string.t_soufu_charge,
					R.string.exception_bank_list_is_null,
					2);
		} else {
			Utilities.showMessageBox(this, R.string.t_soufu_charge,
					R.string.prompt_server_exption, 6);
		}
	}

	protected void communicateSuccess(Communicator.CommResult commResult) {
		if (commResult.value == REQUEST_CODE_GET_BANKLIST) {
			// The names added are fixed; the response content is not read.
			bankList.add("工商银行");
			bankList.add("建设银行");
			bankList.add("中国人民银行");
			bankList.add("浦东发展银行");
			bankList.add("交通银行");
			bankListAdapter.notifyDataSetChanged();
		} else if (commResult.value == REQUEST_CODE_CHARGE) {
			// Fixed validation code and service number for the prompt
			String validationCode = "2052";
			String telephone = "12588";
			String str = getString(R.string.prompt_charge_validation);
			// MessageFormat fills argument 0 with the code and argument 1 with the number.
			String result = MessageFormat
					.format(str, validationCode, telephone);
			
			Utilities.showMessageBox(this, getString(R.string.t_soufu_charge),
					result, 1);
		}
	}

	private StringBuffer checkInputContent() {
		StringBuffer sb = new StringBuffer();
		// With no banks loaded, only that one error is returned and the other fields are not
		// checked. Otherwise every field is checked and all errors are collected, one per line.
		if (bankList.size() < 1) {
			sb.append(getString(R.string.exception_bank_list_is_null) + "\n");
		} else {
			String value = cardNumberEditText.getText().toString();
			if (value == null || value.length() < 1) {
				sb.append(getString(R.string.error_bank_card_number_null)
						+ "\n");
			}
			// Identity must be exactly 15 or 18 characters long; 16, for example, gives the length
			// error, while 15 or 18 pass without any check of the content.
			value = identityEditText.getText().toString();
			if (value == null || value.length() < 1) {
				sb.append(getString(R.string.error_identity_null) + "\n");
			} else if (value.length() == 15 || value.length() == 18) {

			} else {
				sb.append(getString(R.string.error_identity_length) + "\n");
			}
			value = nameEditText.getText().toString();
			if (value == null || value.length() < 1)
				sb.append(getString(R.string.error_name_null) + "\n");

			// The amount only has to be non-empty; it is not parsed or range-checked.
			value = chargeAmountEditText.getText().toString();
			if (value == null || value.length() < 1)
				sb.append(getString(R.string.error_charge_amount) + "\n");
		}
		return sb;
	}

	private void processCharge() {
		if (Utilities.isNeedLogin(this, "")) {
			displayProgressing(R.string.t_soufu_charge, R.string.msg_process,
					false);
			if (communicator == null) {
				communicator = new Communicator(SouFuChargeActivity.this);
			}
			// The entered card, identity, name and amount are not put into the parameters; an
			// empty map is sent.
			communicator.startDownload(handler, REQUEST_CODE_CHARGE,
					new HashMap<String, String>());
		}
	}

	private void downloadBankList() {
		if (Utilities.isNeedLogin(this, "")) {
			displayProgressing(R.string.t_soufu_charge,
					R.string.msg_get_banklist, false);
			if (communicator == null) {
				communicator = new Communicator(SouFuChargeActivity.this);
			}
			LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
			// The inner command carries only the bank-list FCD. The outer envelope follows the
			// same ID, FCD, KID, RAM, PID, BUSICMD order, with RAM computed from the ID put before
			// it.
			busicmdMap.put("FCD", Constants.CommunicatorConst.FCD_GBANKLIST);
			LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
			busidataMap.put("ID", Utilities.getSerialNumber(this));
			busidataMap.put("FCD", "TAGENERALBUSI");
			busidataMap.put("KID", Utilities.getKID(this));
			busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
			busidataMap.put("PID", ((ApplicationExt) getApplicationContext()).getUserInfo().getPid());
			busidataMap.put("BUSICMD", Utilities.getBusicmdData(busicmdMap));
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("BUSIDATA", Utilities.getXmlData(busidataMap));
			// The outer FCD is written here as a literal instead of being read back from
			// busidataMap; both hold TAGENERALBUSI.
			paramsMap.put("FCD", "TAGENERALBUSI");
			paramsMap.put("KID", busidataMap.get("KID"));
			paramsMap.put("RAM", busidataMap.get("RAM"));
			communicator.startDownload(handler, REQUEST_CODE_GET_BANKLIST,
					paramsMap);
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

	/**
	 * Every caller here passes false, so the cancel listener and the negative button are never set
	 * up.
	 */
	private void displayProgressing(int titleId, int messageId,
			boolean isCancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageId));
		if (isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}
}
