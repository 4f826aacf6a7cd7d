/*
 * Collects a recipient mobile number or email, a name and an amount, checks them, and sends a
 * transfer request through Communicator. The transfer click validates with checkInputContent and
 * compares the amount with the stored balance. It then builds the request with
 * placeOrderRequestData and hands it to Communicator, with handler as the callback. Handler closes
 * the progress dialog and routes each reply to communicateSuccess or communicateFail. On success
 * the entered values and two server fields go back to the caller through the starting intent, and
 * the activity finishes. A contacts button can fill the name and number from ContactsActivity.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SouFuTransferActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognize the ContactsActivity reply.
	 */
	private static final int CODE_REQUEST_CONTACTS = 1;

	private ProgressDialog progressDialog = null;
	private Communicator communicator = null;
	private Intent intent;

	private TextView curBalanceTextView;
	private EditText otherMobileEditText;
	private EditText otherNameEditText;
	private EditText transAmountEditText;
	private ImageButton contactsButton;
	private Button transferButton;
	private Button cancelButton;

	/**
	 * These hold the values last sent to the server and stay empty until a transfer passes
	 * validation.
	 */
	private String otherMobile = "";
	private String Amount = "";
	private String otherName = "";

	// process communication callback message
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed on every reply, whether it succeeded or not. DOWNLOAD_SUCCESS
			// carries a CommResult in obj, and any other what value is passed on as the failure
			// code.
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

	// application content
	ApplicationExt appExt;

	// process contacts button click event
	private View.OnClickListener contactsBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String[] columns = new String[] { Contacts.People._ID, Contacts.People.NAME };
			Uri mContacts = Contacts.People.CONTENT_URI;

			// The query only counts contacts, sorted by name, and the cursor is closed right away;
			// ContactsActivity does the picking. If the query returns null, the click does
			// nothing.
			Cursor cur = getContentResolver().query(mContacts, columns, null, null,
					Contacts.People.NAME);
			if (cur != null) {
				cur.moveToFirst();
				int count = cur.getCount();
				cur.close();

				// With zero contacts a message box is shown instead of opening an empty picker.
				if (count > 0) {
					Intent intent = new Intent(SouFuTransferActivity.this,
							ContactsActivity.class);
					startActivityForResult(intent, CODE_REQUEST_CONTACTS);
				}
				else {
					Utilities.showMessageBox(SouFuTransferActivity.this,R.string.t_friends_circle,R.string.prompt_no_contacts_peoples,1);
				}
			}
		}
	};

	// process transfer button click event
	private View.OnClickListener transferBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// An empty buffer means every field passed. Otherwise it holds one line per failed
			// field, and all of them are shown in one box.
			StringBuffer result = checkInputContent();
			if (result.length() > 0) {
				Utilities.showMessageBox(SouFuTransferActivity.this,
						getString(R.string.t_b_transfer), result.toString(), 2);
			} else {
				// The amount already parses because it passed validation. For example, balance
				// "500" with amount "600" opens BalanceNotEnoughActivity and sends no request.
				Float userBalance = (Float.parseFloat(appExt.getUserInfo().getBalance()));
				Float totalAmount = Float.parseFloat((transAmountEditText.getText().toString()));
				if(totalAmount > userBalance){

					//余额不足
					Intent intent = new Intent();
					intent.setClass(SouFuTransferActivity.this, BalanceNotEnoughActivity.class);
				    startActivity(intent);
				}else{
					// One Communicator is kept for the activity's life, so the dialog's cancel and
					// onDestroy can interrupt it.
					if (communicator == null) {
						communicator = new Communicator(
								SouFuTransferActivity.this);
					}

					// The inputs are copied before the request so that communicateSuccess reports
					// exactly what was sent, even if the fields change meanwhile.
					otherName = otherNameEditText.getText().toString();
					otherMobile = otherMobileEditText.getText().toString();
					Amount = transAmountEditText.getText().toString();

					// The dialog and request start only when Utilities.isNeedLogin returns true;
					// otherwise the click ends here.
					if (Utilities.isNeedLogin(SouFuTransferActivity.this, "")) {
						displayProgressing(R.string.t_b_transfer,
								R.string.msg_process, true);
						communicator.startDownload(handler,
								placeOrderRequestData());
					}
				}

			}

		}
	};

	// process cancel button click event
	private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		   SouFuTransferActivity.this.finish();		   

		}
	};

	// show progress dialog and allow user to cancel communication with server
	// or not.
	private void displayProgressing(int title, int message, boolean isCancelable) {
		// A new dialog replaces the field on each call; handler and onDestroy dismiss whichever
		// one is current.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(message));

		// The back key and the Cancel button both reach the cancel listener, because the button
		// calls cancel(). Either way the communicator is interrupted.
		if (isCancelable) {
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							communicator.interrupt();
						}
					});

			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}

					});
		}

		progressDialog.show();
	}

	// process activity result
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CODE_REQUEST_CONTACTS:
			// The picker returns the chosen name and number under these extra keys. A cancelled
			// pick leaves the fields unchanged.
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("people name");
				String number = data.getStringExtra("mobile number");
				otherNameEditText.setText(name);
				otherMobileEditText.setText(number);
			}

			break;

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

	// process communication success result
	private void communicateSuccess(Communicator.CommResult result) {
		CommonInterfaceModel commonInterfaceModel = null;
		commonInterfaceModel = (CommonInterfaceModel) result.content;
		// A non-zero return code shows the server's own message, and the activity stays open for
		// another try.
		if (commonInterfaceModel.getReturnCode() != 0) {
			// messagebox message

			Utilities.showMessageBox(SouFuTransferActivity.this,
					getString(R.string.t_b_transfer),
					commonInterfaceModel.getReturnMsg(), 5);
		} else {
			String smsreq = "";
			String opened = "";
			// SMSREQ and OPENED are read from the first map in the reserve list. Both stay empty
			// strings when the list is null or empty.
			if (commonInterfaceModel.getReserveStr() != null
					&& commonInterfaceModel.getReserveStr().size() > 0) {
				smsreq = (String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement()).get("SMSREQ");
				opened = (String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement()).get("OPENED");
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("SMSREQ", smsreq);
			bundle.putString("Amount", Amount);
			// The number and OPENED are joined with a semicolon, so an empty OPENED still leaves a
			// trailing one, e.g. "123;".
			bundle.putString("otherMobile", otherMobile+";"+ opened);
			bundle.putString("otherName", otherName);
			bundle.putString("requestFlag", "request");
			// intent is the intent that started this activity. A caller that started it for a
			// result gets these extras back with RESULT_OK.
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();

		}

	}

	/*
	 * process communication fail problem such as sever exception connection
	 * time out
	 */
	private void communicateFail(int code) {

		// messagebox message
		Utilities.showMessageBox(SouFuTransferActivity.this,
				R.string.t_b_transfer, R.string.prompt_server_exption,
				6);
	}

	// check whether user input content is valid or not
	private StringBuffer checkInputContent() {
		// the result of check error
		StringBuffer sb = new StringBuffer();
		String s;

		s = otherMobileEditText.getText().toString();
		// Input containing '@' is checked as an email. Anything else must be all digits and
		// exactly 11 characters long, so "1234567890" fails on length.
		if (s.length() < 1) {
			// user name(phone or email) should not be null.
			sb.append(getString(R.string.error_username_null) + "\n");
		} else if (s.indexOf("@") != -1) {
			// emailFormat(s) is the checkemail method
			if (!emailFormat(s)) {
				sb.append(getString(R.string.error_username_format) + "\n");
			}

		} else {
			// phoneNumberFormat(s) is the checkphoneNumber method
			if (!phoneNumberFormat(s)) {
				sb.append(getString(R.string.error_username_format) + "\n");
			} else {
				if (s.indexOf("@") == -1) {
					if (s.length() != 11) {
						sb.append(getString(R.string.error_username_format)
								+ "\n");
					}
				}
			}
		}

		s = otherNameEditText.getText().toString();
		// A name made only of whitespace counts as empty.
		if (s == null || s.trim().length() < 1) {
			// other name is empty.
			sb.append(getString(R.string.error_other_name_null) + "\n");
		}

		s = transAmountEditText.getText().toString();
        // Accepted amounts are above 0 and at most 600, with at most two decimals. "600" and
        // "600." pass, "0.01" passes, "600.5" fails, ".5" fails because the dot comes first,
        // "1.234" has too many decimals, and "0.00" is zero.
        if (s==null || s.length()<1){
        	// User input amount is not valid.
	   		sb.append(getString(R.string.error_amount_invalid) + "\n");
        }else{
        	int index = s.indexOf(".");
	        // s.length()-index counts the dot plus the digits after it, so a value over 3 means
	        // more than two decimals.
	        if(index != -1 && s.length()-index>3){
	        	// User input amount is not valid.
	        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        }else if(index == 0){
		   		// User input amount is not valid
	        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        }else if(index == -1){
	        	// With no dot, the whole string must be an int from 1 to 600. Text that is not a
	        	// number parses to -1 and fails the range check.
	        	int TheAmount = parseAmountPart(s);
	        	if(TheAmount <= 0 || TheAmount >600){
	        		// User input amount is not valid.
	        		sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}
	        }else if(index+1 == s.length()){
	        	// With a trailing dot, e.g. "25.", only the part before the dot is checked, using
	        	// the same 1 to 600 range.
	        	int wholePart = parseAmountPart(s.substring(0, index));
	        	if(wholePart <=0 || wholePart >600){
		      		// User input amount is not valid.
		      		sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}
	        }else{
	        	// With digits on both sides, the whole part may be 0, since 0.xx is allowed.
	        	// However, 600 needs a zero fraction, and 0 needs a non-zero one.
	        	int wholePart = parseAmountPart(s.substring(0,index));
	        	// The digits after the dot are read as an int, e.g. "12.50" gives 50.
	        	int fractionPart = Integer.valueOf(s.substring(index+1));
	        	if(wholePart<0 || wholePart >600 ){
		        	// User input amount is not valid.
		        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}else if(fractionPart<0 || fractionPart >99 ){
		        	// User input amount is not valid.
		        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}else if(wholePart == 600 && fractionPart != 0){
		        	// User input amount is not valid.
		        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}else if(wholePart == 0 && fractionPart == 0){
		        	// User input amount is not valid.
		        	sb.append(getString(R.string.error_amount_invalid) + "\n");
	        	}
	        	
	        }
        }

		

		return sb;
	}

	// parse a whole-number part of the amount, or -1 if it is not a valid int
	private int parseAmountPart(String part) {
		try {
			// -1 works as the failure result because each caller rejects a whole part below 0 (or
			// below 1 where there is no fraction).
			return Integer.parseInt(part);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// build place order request data
	private HashMap<String, String> placeOrderRequestData() {
		LinkedHashMap<String, String> busidataMap = null;
		HashMap<String, String> paramsMap = null;

		// build busicmd request data
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
		// Inner command fields for the transfer. LinkedHashMap keeps the order in which they are
		// put when it is iterated.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "ZHZZ");
		busicmdMap.put("CUSTNAME", otherName);
		busicmdMap.put("AMT", Amount);
		busicmdMap.put("ACCOUNTTYPE", "01");
		busicmdMap.put("MOBILENO", otherMobile);
		// The serialized command becomes the BUSICMD value of the outer busidata map.
		String busicmd = Utilities.getBusicmdData(busicmdMap);

		// build busidata request data
		busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap
				.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmd);

		// build busidata xml
		String busidata = Utilities.getXmlData(busidataMap);

		// build params map
		paramsMap = new HashMap<String, String>();
		// The outer params repeat FCD, KID and RAM next to the BUSIDATA text. They reuse the
		// values stored in busidataMap, so both levels carry the same ones.
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "TAGENERALBUSI");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));
		return paramsMap;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	// process on create event
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// request left icon in title bar
		getWindow().requestFeature(Window.FEATURE_LEFT_ICON);

		// create content view
		super.setContentView(R.layout.soufu_transfer);

		// get user information
		appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		// get intent
		intent = getIntent();

		
		otherMobileEditText = (EditText) findViewById(R.id.etOtherMobile);
		otherNameEditText = (EditText) findViewById(R.id.etOtherName);
		transAmountEditText = (EditText) findViewById(R.id.etTransAmount);
		curBalanceTextView = (TextView) findViewById(R.id.TextView01);
		// The label shows getCurBalance, while the transfer check compares against getBalance.
		curBalanceTextView.setText(MessageFormat.format(getString(R.string.msg_balance_query_item1),
						userInfo.getCurBalance()));
		
         // A caller can prefill the recipient with the "mobile" and "name" extras. Focus then
         // moves to the amount, the only field left to fill.
         Bundle bundle = getIntent().getExtras();
         if (bundle != null) {
        	 otherMobileEditText.setText(bundle.getString("mobile"));
        	 otherNameEditText.setText(bundle.getString("name"));
        	 transAmountEditText.requestFocus();
        	 
         }


		// get transfer Button and set click event
		transferButton = (Button) findViewById(R.id.btnTransfer);
		transferButton.setOnClickListener(transferBtnListener);

		// get cancel Button and set click event
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelBtnListener);

		// get contacts image button and set click event
		contactsButton = (ImageButton) findViewById(R.id.btnContacts);
		contactsButton.setImageResource(R.drawable.ic_menu_friendslist);
		contactsButton.setOnClickListener(contactsBtnListener);
		// The cancel button is wired but then hidden, so its listener acts only if the button is
		// shown again.
		cancelButton.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The current dialog is dismissed along with the window, and interrupt is the same call
		// the dialog's cancel uses to stop the communicator.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// cancel background thread.
		if (communicator != null) {
			communicator.interrupt();
		}
	}

	// 邮箱的验证
	public boolean emailFormat(String email) {
		boolean tag = true;
		final String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	// 验证手机号码
	public boolean phoneNumberFormat(String phoneNumber) {
		boolean tag = true;
		// The loop scans from the last character and stops at the first non-digit. An empty string
		// returns true, but checkInputContent rejects empty input before calling this.
		// Character.isDigit also accepts non-ASCII digits.
		for (int i = phoneNumber.length(); --i >= 0;) {
			int chr = phoneNumber.charAt(i);
			if (!Character.isDigit(chr)) {
				tag = false;
				break;
			}
		}
		return tag;
	}
}
