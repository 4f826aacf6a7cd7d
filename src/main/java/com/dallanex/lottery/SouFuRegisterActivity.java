/*
 * Runs a registration form. initScreen inflates the layout and shows or hides fields by the app's
 * selected APN value and by whether the stored user is anonymous. The click listener validates the
 * input and calls processRegister, which packs the fields into nested request maps and hands them
 * to a Communicator with the handler as callback. The handler dismisses the progress dialog and
 * sends the reply to communicateSuccess or communicateFail; a successful reply updates the shared
 * UserInfo in ApplicationExt before moving on to the next activity. initScreen must run before any
 * click, because it binds every view field that the listener reads.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 搜付快捷注册
 */
public class SouFuRegisterActivity extends Activity {
	
	private Button moreButton;
	
	private Button btnOknn;
	
	private EditText usernameEditText;
	private EditText nameEditText;
	private EditText identifyEditText;
	private EditText loginPwdEditText;
	private EditText loginPwdreEditText;
	private EditText paymentPwdEditText;
	private EditText invitorEditText;
	private EditText payPwdrdEditText;
	
	private TextView nameTextView;
	private TextView identifyTextView;
	private TextView paymentTextView;
	private TextView loginPwdreTextView;
	private TextView invitorTextView;
	private TextView payPwdrdTextView;
	
	private ScrollView scroll;
	/**
	 * False until the more button is pressed. While false, the name, identity and payment-password
	 * checks are skipped and those fields stay hidden.
	 */
	private boolean isCompleteMode = false;
	private TextView viewLicenceTextView;
	private Button okButton;
	private Button cancelButton;
	private ProgressDialog progressDialog = null;
	private CheckBox agreeLicenceCheckBox;
	private TableRow usernameTableRow, paymentPwdTableRow;
	private Communicator communicator = null;// 通信面

	private ApplicationExt appExt;		
	
	private ApplicationExt.UserInfo userInfo;
	
	/**
	 * Set to false in initScreen when the stored user is anonymous, and never set back to true.
	 * After a successful reply it picks ActivationActivity (true) or RegSuccessActivity (false).
	 */
	private boolean isSoufuReg=true;
	
	/**
	 * Receives the Communicator's reply on the UI thread. DOWNLOAD_SUCCESS carries a CommResult in
	 * obj; every other what value is treated as a failure code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Closes the dialog opened by processRegister before any message box or new activity
			// appears.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (message.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) message.obj);
			} else {
				communicateFail(message.what);
			}
		}
	};
	
	/**
	 * Handles the OK, cancel, more and licence views, telling them apart by identity comparison
	 * with the bound fields.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == okButton) {
				String name = nameEditText.getText().toString();
				String identify = identifyEditText.getText().toString();
				// Collects one error line per failed rule, so the user sees every problem in a
				// single box. The request goes out only when nothing was appended.
				StringBuffer sb = new StringBuffer();
				if (isCompleteMode) {
					if (identify.length() < 1) {
						sb.append(getString(R.string.error_identity_null)
								+ "\n");
					} else {
						// Only 15 or 18 characters pass; for example a 17-character identity adds
						// error_identity_length.
						if (identify.length() != 15
								&& identify.length() != 18) {
							sb.append(getString(R.string.error_identity_length)
									+ "\n");
						}
					}
				}
				// When the APN value is 2, the username must be exactly 11 characters. Other
				// values skip this check, and for value 1 the username row is hidden.
				if(appExt.getSelectedAPN()==2){
					String username = usernameEditText.getText().toString();
					if (username.length() != 11) {
						sb.append(getString(R.string.error_username_phoneNumber)
								+ "\n");
					}
				}
				if (isCompleteMode) {
					if (name.length() < 1) {
						sb.append(getString(R.string.error_name_null) + "\n");
					} 
				}
				String loginPwd = loginPwdEditText.getText().toString();
				if (loginPwd.length() < 1) {
					sb.append(getString(R.string.error_loginPwd_null) + "\n");
				} else {
					// Accepts 6 to 16 characters inclusive; "abc12" (5) fails and a 17-character
					// password fails.
					if (6 > loginPwd.length() || loginPwd.length() > 16) {
						sb.append(getString(R.string.error_loginPwd_length)
								+ "\n");
					}
				}
				
				String loginPwdre = loginPwdreEditText.getText().toString();
				if (!(loginPwdre.equals(loginPwd))) {
					sb.append(getString(R.string.error_reloginPwd_misatch)+ "\n");
				}else{
					// Checked only when both entries match, since a mismatch is already reported.
					// "123456" parses and is rejected; "abc123" does not.
					if (checkPwdIsNum(loginPwdre) || checkPwdIsNum(loginPwd)) {
						sb.append(getString(R.string.error_pwd_all_number)+ "\n");
					}
				}
				
				String paymentPwd = "";
				if (isCompleteMode) {
					ApplicationExt appContext = (ApplicationExt) getApplicationContext();
					// Anonymous users have no payment-password fields, so paymentPwd stays empty
					// for them and also whenever the more button was never pressed.
					if(!appContext.getUserInfo().isSoufuAnonymousUser()){
						paymentPwd = paymentPwdEditText.getText().toString();
						String paymentPwdre = payPwdrdEditText.getText().toString();
						if (paymentPwd.length() < 1) {
							sb.append(getString(R.string.error_pwd_null) + "\n");
						} else {
							// The payment password must be exactly 6 characters and must differ
							// from the login password.
							if (paymentPwd.length() != 6) {
								sb.append(getString(R.string.error_pwd_length)
										+ "\n");
							} else {
								if (loginPwd.equals(paymentPwd)) {
									sb.append(getString(R.string.error_pwd_conflict)
											+ "\n");
								}
							}
						}
						if(!(paymentPwd.equals(paymentPwdre))){
							sb.append(getString(R.string.error_repaymentPwd_misatch) + "\n");
						}
					}
				} 
				String invitor = invitorEditText.getText().toString();
				// An empty invitor is allowed; otherwise it must be 11 characters, so a
				// 10-character value is rejected.
				if (invitor.length() > 0 && invitor.length() != 11) {
					sb.append(getString(R.string.error_invitor_phoneNumber)+"\n");
				}
				if (!agreeLicenceCheckBox.isChecked()) {
					sb.append(getString(R.string.error_agreement_null) + "\n");
				}
				// Any collected error blocks the request; processRegister runs only on a fully
				// valid form.
				if (sb.length() > 0) {
					Utilities.showMessageBox(SouFuRegisterActivity.this,
							getString(R.string.t_soufu_register), sb
									.toString(),
							2);
				} else {
					processRegister(name, identify, loginPwd, paymentPwd,
							invitor);
				}
			} else if (view == viewLicenceTextView) {
				// 协议链接由LinkMovementMethod处理
			} else if (view == cancelButton) {
				// Reachable only for anonymous users, because initScreen hides the cancel button
				// for everyone else.
				Intent intent = new Intent(SouFuRegisterActivity.this,
						SouFuMainActivity.class);
				startActivity(intent);
				SouFuRegisterActivity.this.finish();
			} else if (view == moreButton) {// 显示完整信息
				// Switches the form into complete mode, so the next OK press also validates name,
				// identity and payment passwords.
				isCompleteMode = true;
				nameEditText.setVisibility(View.VISIBLE);
				identifyEditText.setVisibility(View.VISIBLE);
				paymentPwdEditText.setVisibility(View.VISIBLE);
				nameTextView.setVisibility(View.VISIBLE);
				identifyTextView.setVisibility(View.VISIBLE);
				paymentTextView.setVisibility(View.VISIBLE);
				payPwdrdEditText.setVisibility(View.VISIBLE);
				payPwdrdTextView.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps this button's space in the layout while hiding
				// it.
				btnOknn.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	//判断是否全部是数字
	private boolean checkPwdIsNum(String pwd){
		// Returns true when the whole string parses as a double, so a purely numeric password is
		// flagged. Any parse exception, including the one for an empty string, leaves the result
		// false.
		boolean result = false;
		try {
			Double.parseDouble(pwd);
			result = true;
		} catch (Exception e) {
		}
		return result;
		
	}
	//初始化窗体
	@SuppressWarnings("deprecation")
    private void initScreen() {
		// Inflates a fresh layout and rebinds every view field and listener.
		// onConfigurationChanged calls it again, so it has to work on repeated calls;
		// isCompleteMode and isSoufuReg carry over between calls.
		super.setContentView(R.layout.soufu_register);

		appExt=(ApplicationExt)getApplicationContext();
		userInfo=appExt.getUserInfo();
		
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		paymentPwdTableRow = (TableRow) findViewById(R.id.trPaymentPwd);
		usernameTableRow = (TableRow) findViewById(R.id.trUsername);
		usernameEditText = (EditText) findViewById(R.id.etUsername);
		nameEditText = (EditText) findViewById(R.id.etName);
		identifyEditText = (EditText) findViewById(R.id.etIdentity);
		loginPwdEditText = (EditText) findViewById(R.id.etloginPwd);
		paymentPwdEditText = (EditText) findViewById(R.id.etPaymentPwd);

		nameTextView = (TextView) findViewById(R.id.truename);
		identifyTextView = (TextView) findViewById(R.id.identity);
		paymentTextView = (TextView) findViewById(R.id.etpaymentPwd);

		invitorEditText = (EditText) findViewById(R.id.etInvitor);
		invitorTextView = (TextView) findViewById(R.id.Invitor);
		
		loginPwdreEditText = (EditText) findViewById(R.id.etloginPwdre);
		loginPwdreTextView = (TextView) findViewById(R.id.loginPwdre);
		
		payPwdrdEditText = (EditText) findViewById(R.id.etPaymentPwdre);
		payPwdrdTextView = (TextView) findViewById(R.id.paymentPwdre);
		
		btnOknn = (Button) findViewById(R.id.btnOknn);
		usernameEditText.setFocusable(true);
		nameEditText.setFocusable(true);
		identifyEditText.setFocusable(true);
		loginPwdEditText.setFocusable(true);
		paymentPwdEditText.setFocusable(true);

		
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		moreButton = (Button) findViewById(R.id.btnMore);
		
		agreeLicenceCheckBox = (CheckBox) findViewById(R.id.cbxAgreeLicence);
		viewLicenceTextView = (TextView) findViewById(R.id.btnViewLicence);
		
		viewLicenceTextView.setTextSize(appExt.getFontSize());
		viewLicenceTextView.setLinkTextColor(Color.WHITE);
		// Builds an HTML anchor from string resources. LinkMovementMethod makes the link tappable,
		// which is why the listener's licence branch does nothing.
		viewLicenceTextView.setText(Html
				.fromHtml("<a href=\"" + getString(R.string.wap_licence_info)
						+ "\">" + getString(R.string.b_view_soufu_licence)
						+ "</a>"));
		viewLicenceTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		//按接入方式决定是否显示用户名
		if(appExt.getSelectedAPN()==1){
			// With APN value 1 the username is not collected, and processRegister then omits
			// USERID.
			usernameTableRow.setVisibility(View.GONE);
			usernameEditText.setVisibility(View.GONE);
		}
		//匿名用户隐藏支付密码并带出已有姓名和证件号，非匿名用户去掉"【返回】"按钮
		if(userInfo.isSoufuAnonymousUser()){
			// Anonymous users keep any name and identity already stored. Each field is locked once
			// filled, and the identity is prefilled only if it passes the same 15-or-18 length
			// rule as validation.
			isSoufuReg=false;
			
			paymentPwdTableRow.setVisibility(View.GONE);
			paymentPwdEditText.setVisibility(View.GONE);
			
			if(userInfo.getUserName()!=null){
				nameEditText.setText(userInfo.getUserName());
				nameEditText.setFocusable(false);
				nameEditText.setEnabled(false);
			}	
			if(userInfo.getCertcode()!=null){
				if(userInfo.getCertcode().length()==15 || userInfo.getCertcode().length()==18){
					identifyEditText.setText(userInfo.getCertcode());
					identifyEditText.setFocusable(false);
					identifyEditText.setEnabled(false);
				}
			}		
			
		}else{
			// Only non-anonymous users lose the cancel button.
			cancelButton.setVisibility(View.GONE);
		}

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		viewLicenceTextView.setOnClickListener(clickListener);

		// On a repeat call after the more button was pressed, this leaves the extra fields alone
		// and hides only the more and btnOknn buttons.
		if (!isCompleteMode) {
			nameEditText.setVisibility(View.GONE);
			identifyEditText.setVisibility(View.GONE);
			paymentPwdEditText.setVisibility(View.GONE);
			nameTextView.setVisibility(View.GONE);
			identifyTextView.setVisibility(View.GONE);
			paymentTextView.setVisibility(View.GONE);
			payPwdrdEditText.setVisibility(View.GONE);
			payPwdrdTextView.setVisibility(View.GONE);
			btnOknn.setVisibility(View.GONE);
		} else {
			btnOknn.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.GONE);
		}

	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the whole screen through initScreen instead of restoring any saved state.
        initScreen();

    }
    
    
	/**
	 * 处理快速注册请求
	 */
	protected void processRegister(String name, String identify,
			String loginPwd, String paymentPwd, String invitor) {
		// Created lazily on the first request and reused afterwards; onDestroy interrupts it if it
		// exists.
		if (communicator == null) {
			communicator = new Communicator(this);
		}
		ApplicationExt appExt=(ApplicationExt) getApplicationContext();

		// Writes name and identity into the shared UserInfo before the server answers, so they are
		// kept even if registration fails.
		userInfo.setUserName(name);
		userInfo.setCertcode(identify);
		
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		
		// The inner FCD depends on the APN value and anonymity: anonymous users get the same code
		// on either APN, and other users get one of two codes by APN.
		if(appExt.getSelectedAPN()==1){
			if(appExt.getUserInfo().isSoufuAnonymousUser()){
				busicmdMap.put("FCD", "TOWEAKINFOCMWAP");
			}else{
				busicmdMap.put("FCD", "REGSOOPAYCMWAP");
			}
			
		}else{
			if(appExt.getUserInfo().isSoufuAnonymousUser()){
				busicmdMap.put("FCD", "TOWEAKINFOCMWAP");
			}else{
				busicmdMap.put("FCD", "REGSOOPAYCMNET");
			}
		}
		
		busicmdMap.put("CARDTYPE", "1");
		busicmdMap.put("CARDID", identify);
		busicmdMap.put("CUSTNAME", name);
		// PAYPWD is sent only for non-anonymous users, matching the fields they were shown.
		if(!appExt.getUserInfo().isSoufuAnonymousUser()){
			busicmdMap.put("PAYPWD", paymentPwd);
		}
		busicmdMap.put("LOGONPWD", loginPwd);
		// USERID is sent only when the username row was visible.
		if(appExt.getSelectedAPN()!=1){
			busicmdMap.put("USERID", usernameEditText.getText().toString());
		}
		busicmdMap.put("INVITOR", invitor);
		
		// The business command is serialized first and nested as the BUSICMD value of the outer
		// map.
		String busicmd = Utilities.getBusicmdData(busicmdMap);
		
		LinkedHashMap<String,String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from ID, so ID must be inserted before this line. LinkedHashMap keeps the
		// insertion order for getXmlData.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", appExt.getUserInfo().getPid());
		busidataMap.put("BUSICMD", busicmd);
		
		String busidata = Utilities.getXmlData(busidataMap);

		// The outer parameters repeat KID, FCD and RAM beside the serialized BUSIDATA. Here FCD is
		// the outer value, not the inner registration code.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("FCD", busidataMap.get("FCD"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		// Opens a non-cancelable dialog before starting the download; the handler dismisses it
		// when any reply arrives.
		this.displayProgressing(R.string.t_b_register, R.string.msg_process,
				false);
		communicator.startDownload(handler, paramsMap);

	}

	/**
	 * 显示进度对话框
	 */
	private void displayProgressing(int titleResId, int messageResId,
			boolean isCancelable) {
		// Replaces any earlier dialog reference; the handler and onDestroy dismiss only the latest
		// one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleResId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageResId));
		// A cancelable dialog interrupts the Communicator both on back-press cancel and through
		// its own Cancel button. processRegister passes false, so this branch is not used there.
		if (isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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

	/**
	 * 通信异常
	 */
	private void communicateFail(int errorType) {		
		// Shows one fixed server-error message whatever errorType was received.
		Utilities.showMessageBox(this, R.string.t_b_register,
					R.string.prompt_server_exption,
					6);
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
	 * 通信成功
	 */
	private void communicateSuccess(Communicator.CommResult commResult) {
		try {

			// Return code 0 means success and goes to the else branch. Code 99 is examined
			// further, and any other code shows the server's return message.
			if (((CommonInterfaceModel) commResult.content).getReturnCode() != 0) {
				if (((CommonInterfaceModel) commResult.content).getReturnCode() == 99) {
                   // Code 99 is acted on only when the first reserve entry has both USERSTATE and
                   // STATE. Otherwise the server's return message is shown.
                   if(((CommonInterfaceModel) commResult.content).getReserveStr()!=null &&
                	   ((CommonInterfaceModel) commResult.content).getReserveStr().firstElement().containsKey("USERSTATE") 
                	   && ((CommonInterfaceModel) commResult.content).getReserveStr().firstElement().containsKey("STATE") ) {
                	      String userState=((CommonInterfaceModel) commResult.content).getReserveStr().firstElement().get("USERSTATE");
                	      String state =((CommonInterfaceModel) commResult.content).getReserveStr().firstElement().get("STATE");
                	      // Only STATE "2" together with USERSTATE "0" is treated as registered.
                	      // STATE "2" with any other USERSTATE shows the return message.
                	      if(state.equals("2")){
                	    	  if(userState.equals("0")){
	  						ApplicationExt appContext=(ApplicationExt)getApplicationContext();
	  						ApplicationExt.UserInfo userInfo= appContext.getUserInfo();
	  						userInfo.setUserType("1");
	  						userInfo.setState("2");
	  						//设置用户的搜付账号类型和注册状态
	  						userInfo.setSoufuAnonymousUser(userInfo.getUserType());
	  						userInfo.setSoufuRegisterState(userInfo.getState());
	  						// Stores the processID from the reply as the user's PID. The mobile is
	  						// read from the username field even when that row was hidden.
	  						userInfo.setPid(((CommonInterfaceModel) commResult.content).getProcessID());
	  						userInfo.setMobile(usernameEditText.getText().toString());
	  						
	  						appContext.setUserInfo(userInfo);
	  								
	  						Intent intent = new Intent(SouFuRegisterActivity.this,
	  	                    		ActivationActivity.class);	
	  						// Goes to activation with pomptmsg 2. The this.finish() below removes
	  						// this form from the back stack.
	  						intent.putExtra("pomptmsg", 2);
	  			    		if(intent!=null)
	  			    			startActivity(intent);
	  			            this.finish();
                	    	  }else{
                	    		  String errorMsg=((CommonInterfaceModel) commResult.content).getReturnMsg();
               				       Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
               						    errorMsg, 5);
                	    	      
                	    	  }
                	      }else if(state.equals("4")){
                	    	  // STATE values "4" to "7" each map to their own error_login string;
                	    	  // any other STATE shows the server's return message.
                	    	  Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
              						    getString(R.string.error_login_4), 5);
                	      }else if(state.equals("5")){
                	    	  Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
            						    getString(R.string.error_login_5), 5);
                	      }else if(state.equals("6")){
                	    	  Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
            						    getString(R.string.error_login_6), 5);
                	      }else if(state.equals("7")){
                	    	  Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
            						    getString(R.string.error_login_7), 5);
                	      }else{
                	    	  String errorMsg=((CommonInterfaceModel) commResult.content).getReturnMsg();
            				   Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
            						    errorMsg, 5);
                	      }
	                }else{
	                	 String errorMsg=((CommonInterfaceModel) commResult.content).getReturnMsg();
        				   Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
        						    errorMsg, 5);
	                }

				} else {
					 String errorMsg=((CommonInterfaceModel) commResult.content).getReturnMsg();
    				   Utilities.showMessageBox(SouFuRegisterActivity.this, getString(R.string.t_b_register),
    						    errorMsg, 5);				}

			} else {
				//保存用户值到本地
				ApplicationExt appContext=(ApplicationExt)getApplicationContext();
				ApplicationExt.UserInfo userInfo= appContext.getUserInfo();
				// Success path: the same fields as the code-99 branch are saved, plus
				// setUserState(2), and the result goes back into ApplicationExt before the next
				// screen opens.
				userInfo.setUserType("1");
				userInfo.setState("2");
				//设置用户的搜付账号类型和注册状态
				userInfo.setSoufuAnonymousUser(userInfo.getUserType());
				userInfo.setSoufuRegisterState(userInfo.getState());
				userInfo.setPid(((CommonInterfaceModel) commResult.content).getProcessID());
				userInfo.setMobile(usernameEditText.getText().toString());
				userInfo.setUserState(2);
				appContext.setUserInfo(userInfo);
				Intent intent;
				//识别匿名用户
				if(isSoufuReg){
					// A user who was not anonymous at setup goes to activation with pomptmsg 0; an
					// anonymous user goes to RegSuccessActivity with pomptmsg 5.
					intent = new Intent(SouFuRegisterActivity.this,ActivationActivity.class);	
			    	intent.putExtra("pomptmsg", 0);
				}else{
					intent = new Intent(SouFuRegisterActivity.this,RegSuccessActivity.class);	
			    	intent.putExtra("pomptmsg", 5);
				} 
	    		if(intent!=null){
	    			startActivity(intent);
	    		}
	            finish();
			}
		} catch (Exception e) {
			// Any exception while reading the result, such as a failed cast of content, ends here
			// with a generic registration-failure box.
			Utilities
					.showMessageBox(SouFuRegisterActivity.this,
							getString(R.string.t_b_register),
							getString(R.string.fail_soufu_register),
							5);
		}
	}
    
	/**
	 * 当前屏幕方向改变了，可以在此方法里设置相应逻辑
	 */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout for the new configuration. The views are new, so text typed into the
		// old ones is not copied over.
		this.initScreen();
	}
    /**
	 * 在Activity返回前保存Activity的状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses a dialog that may still be showing, so it does not outlive the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// Interrupts any running request so that no reply is sent to a finished activity's
		// handler.
		if (communicator != null) {
			communicator.interrupt();
		}
		

	}

   
}
