/*
 * Checks a typed user name and password, saves them encrypted in preferences and sends a login
 * request whose reply decides which screen opens next. A click on the login button validates the
 * input, writes the preferences, starts the Communicator download with the map from requestData
 * and shows a progress dialog. The Handler closes that dialog and passes the reply to
 * communicateSuccess or communicateFail. On success the shared user info on the application object
 * is filled from the reply, and the activity named by the "nextClass" extra read in onCreate is
 * started. onCreate must run first, since it creates the communicator and restores the saved name,
 * password and check box.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.lottery.flow.model.CmnetLoginInfModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {

	

	/**
	 * These three keys live in the preferences file "com.dallanex.lotter.login". The click handler
	 * writes them and onCreate reads them back.
	 */
	private static final String IS_SAVEPASSWORD_LOTTERY_KEY = "isSaveLoginPassword";

	private static final String PASSWORD_LOTTERY_KEY = "LoginPassword";

	private static final String USERNAME_LOTTERY_KEY = "LoginUserName";


    
    private Button loginButton;
    private Button regButton;
    private TextView userNameTextView;	
    private TextView userPasswordTextView;
    private EditText userNameEditText;
    private EditText userPasswordEditText;
    private CheckBox savePasswordCheckBox;

    private TextView forgetPasswordTextView;

    
    /**
     * These values are filled only when nextClass is "SouFuPayActivity". communicateSuccess
     * forwards them unchanged as extras under the same keys they were read from.
     */
    private String lotteryType;//These values pass to SouFuPayActivity.class
    private String playType;
    private int multiple;
    private String cathectic;
    private String detailStr;
    
    private ImageView loginImageView;

    //用于访问网络的类
    private Communicator communicator = null;
    private ProgressDialog progressDialog = null;
    /**
     * The progress dialog shown while a login request is running uses this as its title.
     */
    private int msgId = R.string.t_login;    //进度条提示信息Id
    
    private ApplicationExt appContext;
    private CryptoFactory cryptoFactory = null;
    
    //登录成功后跳转的Activity
    private String nextClass = "";
    
    /**
	 * 数据处理
	 */
	private Handler handler = new Handler() {
		// Every reply, success or failure, first closes the progress dialog, so the dialog never
		// outlives the request that opened it.
		public void handleMessage(android.os.Message msg) {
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
    
	/**
	 * 监听登陆,注册按钮onclick
	 */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == loginButton) {
            	String userName = userNameEditText.getText().toString();
            	String userPassword = userPasswordEditText.getText().toString();
            	
				StringBuffer sb = new StringBuffer();
				// Only the first failing user-name rule is reported. A name with "@" must pass
				// emailFormat, and any other name must be all digits and exactly 11 long. For
				// example "1380013800" (10 digits) fails at the length rule and "abc" fails the
				// digit rule. The password check is separate, so both messages can show together.
				if (userName.length() < 1) {
					sb.append(getString(R.string.error_username_null)
							+ "\n");
				} else if (userName.indexOf("@") != -1
						&& !emailFormat(userName)) {
					sb.append(getString(R.string.error_username_format)
							+ "\n");
				} else if (userName.indexOf("@") == -1
						&& !phoneNumberFormat(userName)) {
					sb.append(getString(R.string.error_username_format)
							+ "\n");
				} else if (userName.indexOf("@") == -1
						&& userName.length() != 11) {
					sb.append(getString(R.string.error_username_format) + "\n");
				}

            	if(userPassword.length() < 1){
            		sb.append(getString(R.string.error_password_null)+ "\n");
            	}
            	
            	// Any collected message stops the login here, so no request is sent for invalid
            	// input.
            	if(sb.length()>0) {
            		Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), sb.toString(), 2);
            	}  else {   				
            		SharedPreferences sp = appContext.getSharedPreferences("com.dallanex.lotter.login", 0);
					SharedPreferences.Editor editor = sp.edit();
					
					if(sp.contains(IS_SAVEPASSWORD_LOTTERY_KEY)) {
						editor.remove(IS_SAVEPASSWORD_LOTTERY_KEY);
					}
					

					editor.putBoolean(IS_SAVEPASSWORD_LOTTERY_KEY,
							savePasswordCheckBox.isChecked());

					if (sp.contains(USERNAME_LOTTERY_KEY)) {
						editor.remove(USERNAME_LOTTERY_KEY);
					}					
					// The user name is saved encrypted whether or not the box is checked, so
					// onCreate can always refill the name field.
					editor.putString(USERNAME_LOTTERY_KEY, cryptoFactory.encryptString(LoginActivity.this, userName));

					// With the box unchecked, both the stored password and the flag are dropped.
					// The next onCreate then finds no flag and leaves the check box as the layout
					// sets it.
					if (savePasswordCheckBox.isChecked()) {
						if (sp.contains(PASSWORD_LOTTERY_KEY)) {
							editor.remove(PASSWORD_LOTTERY_KEY);
						}
						editor.putString(PASSWORD_LOTTERY_KEY, cryptoFactory.encryptString(LoginActivity.this, userPassword));
					} else {
						if (sp.contains(PASSWORD_LOTTERY_KEY)) {
							editor.remove(PASSWORD_LOTTERY_KEY);
						}
						editor.remove(IS_SAVEPASSWORD_LOTTERY_KEY);
					}
					editor.commit();

        			// Only an all-digit name is recorded as the mobile number, so an e-mail login
        			// leaves the mobile number unchanged until the reply sets it.
        			if (phoneNumberFormat(userName)) {
						appContext.getUserInfo().setMobile(userName);
					}
					// The request is built from the edit fields' current text. The dialog is not
					// cancelable, so only the Handler closes it.
					communicator.startDownload(handler, requestData());
					displayProgressing(msgId, R.string.msg_process, false);
            	}
            }
            
            //转入注册页面
            else if(v==regButton) {
            	Intent registerIntent = new Intent(LoginActivity.this, SouFuRegisterActivity.class);
            	startActivity(registerIntent);
            }	
        }
    };
   
    
    /**
     * Save the context of the activity
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }
	/**
	 * ProgressDialog
	 */
	private void displayProgressing(int titleId, int messageId,boolean isCancelable) {
		// Each call builds a new dialog and replaces the field, which the Handler and onDestroy
		// then dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageId));
		// Only a cancelable dialog gets a Cancel button and a cancel listener. Pressing Cancel
		// cancels the dialog, which in turn calls interrupt on the communicator.
		if(isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
				
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}
	
	/**
	 * 请求数据
	 */
	private HashMap<String, String> requestData() {
		
		// A LinkedHashMap keeps insertion order for getXmlData, so the fields are kept in the
		// order ID, FCD, KID, RAM, USERID, PASSWD. RAM is derived from the ID already stored, so
		// ID must be put first.
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(LoginActivity.this));
		busidataMap.put("FCD", "TALOGINWITHFEE");		
		busidataMap.put("KID", Utilities.getKID(LoginActivity.this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		

		busidataMap.put("USERID", userNameEditText.getText().toString());
		busidataMap.put("PASSWD", userPasswordEditText.getText().toString());
		String busidata = Utilities.getXmlData(busidataMap);		
		// The outer parameter map carries the XML body plus the same FCD, KID and RAM values found
		// inside it.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "TALOGINWITHFEE");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));
		return paramsMap;
	}
	
	/**
	 * 查询失败
	 */
	private void communicateFail(int what) {
		// The failure code is not used, so every failed request shows the same server-error
		// message.
		Utilities.showMessageBox(LoginActivity.this, R.string.t_login, R.string.prompt_server_exption, 6);
	}

	/**
	 * 查询成功
	 */
	private void communicateSuccess(Communicator.CommResult result) {
		
		Intent intent = null;			
		try {
			// If the content is null or not this model, the exception is caught at the end, and
			// the generic login-failure message is shown.
			CmnetLoginInfModel cmnetLoginInfModel = (CmnetLoginInfModel) result.content;
			// Return code 0 is the only path that fills the user info and leaves this screen.
			if(cmnetLoginInfModel.getReturnCode()==0) {
				
				//构建UserInfo对象，UserLoginState设置为已登陆
				ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
				userInfo.setPid(cmnetLoginInfModel.getProcessID());
				userInfo.setUserId(cmnetLoginInfModel.getUserID());
				userInfo.setUserType(cmnetLoginInfModel.getUserType());
				userInfo.setState("2");
				userInfo.setMobile(cmnetLoginInfModel.getMobile());
				userInfo.setUserName(cmnetLoginInfModel.getUserName());
				userInfo.setCerttype(cmnetLoginInfModel.getIdentityType());
				userInfo.setCertcode(cmnetLoginInfModel.getIdentityCode());
				
				userInfo.setSoufuRegisterState(userInfo.getState());
				userInfo.setSoufuAnonymousUser(userInfo.getUserType());
				
				String lotteryRegisteredCode = "";
				String lotteryOrderedCode="";
				//注册信息
				for (int i = 0; i < cmnetLoginInfModel.getReserveStr().size(); i++) {
					if ("3GCHKFC".equals(cmnetLoginInfModel
							.getReserveStr().get(i).get("FCD"))) {

						lotteryRegisteredCode = cmnetLoginInfModel.getReserveStr()
								.get(i).get("RCD");

					} else {
						if ("3GCHKBY".equals(cmnetLoginInfModel
								.getReserveStr().get(i).get("FCD"))) {
							lotteryOrderedCode = cmnetLoginInfModel.getReserveStr()
									.get(i).get("RCD");

						}
						if ("CXZHYE".equals(cmnetLoginInfModel
								.getReserveStr().get(i).get("FCD"))) {
							userInfo.setBalance(cmnetLoginInfModel.getReserveStr()
									.get(i).get("BALANCE"));
							userInfo.setCurBalance(cmnetLoginInfModel.getReserveStr()
									.get(i).get("CURBALANCE"));
							userInfo.setBuyAmt(cmnetLoginInfModel.getReserveStr()
									.get(i).get("BUYAMT"));
							userInfo
									.setBalSign(cmnetLoginInfModel.getReserveStr().get(i)
											.get("BALSIGN"));
						}
					}
				}

				// These codes must be stored before the SouFuPayActivity branch, because it reads
				// isLotteryRegistered from this same object.
				userInfo.setLotteryRegistered(lotteryRegisteredCode);
				
				userInfo.setOrdered(lotteryOrderedCode);
				userInfo.setUserLoginState(1);
				userInfo.setUserState(2);
				appContext.setUserInfo(userInfo);
				
				// nextClass is matched ignoring case. If no name matches, intent stays null and
				// the activity simply finishes without opening another screen.
				if(nextClass.equalsIgnoreCase("SouFuMainActivity")) {
					intent = new Intent(this, SouFuMainActivity.class);
				} else if(nextClass.equalsIgnoreCase("LotteryQueryActivity")) {
					intent = new Intent(this, LotteryQueryActivity.class);
					intent.putExtra("queryType", "lotteryquery");
				} else if(nextClass.equalsIgnoreCase("LotteryQueryActivitymy")) {
					// The "LotteryQueryActivitymy" name opens the tab activity, not
					// LotteryQueryActivity, with queryType "mylottery".
					intent = new Intent(this, LotteryResultQueryTabActivity.class);
					intent.putExtra("queryType", "mylottery");					

				} else if (nextClass.equalsIgnoreCase("SouFuTransactionQueryActivity")) {
					intent = new Intent(this, SouFuTransactionQueryActivity.class);					
				} else if (nextClass.equalsIgnoreCase("MainActivity")) {
					intent = new Intent(this, MainActivity.class);					
				} else if (nextClass.equalsIgnoreCase("FriendsCircleActivity")) {
					intent = new Intent(this, FriendsCircleActivity.class);
				}				
				else if(nextClass.equalsIgnoreCase("SouFuPayActivity")) {

					// An unregistered user gets a dialog instead of the pay screen. Its positive
					// button opens LotteryRegisterActivity.
					if(userInfo.isLotteryRegistered()) {
						intent = new Intent(this, SouFuPayActivity.class);
						intent.putExtra("lottery.type.key", lotteryType);
						intent.putExtra("playtype.complex.key", playType);
						intent.putExtra("multiple.key", multiple);
						intent.putExtra("total.cathectic.key", cathectic);
						intent.putExtra("detail.amount.key", detailStr);

					} else {
						new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_info)		
				    	.setTitle(R.string.t_alert)
				    	.setMessage(R.string.msg_no_lottery_register)
				    	.setPositiveButton(R.string.prompt_lottery_charge, new DialogInterface.OnClickListener()
				    	{
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent registerIntent = new Intent(LoginActivity.this, LotteryRegisterActivity.class);
								startActivity(registerIntent);
								
							}
				    	}).setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();								
							}
						}).create().show();
						// Returning here skips finish and the reset of nextClass. The login screen
						// stays under the dialog, and a later successful login still goes to the
						// pay screen.
						return;
					}
				}
				if(intent!=null) {
					startActivity(intent);
				}				
				// nextClass is cleared before finishing, so it is empty if this instance is
				// reused.
				nextClass="";
				finish();
			}
			//注册号码不存在 转向注册页面
			else if (cmnetLoginInfModel.getReturnCode()==Constants.CommunicatorConst.RESULT_USER_NOT_EXIST)
			{
				// An unknown user is sent to registration with a toast. This activity is not
				// finished, so Back returns to the login form.
				intent = new Intent(this, SouFuRegisterActivity.class);
				if(intent!=null) {
					startActivity(intent);
				}
				String msg = getString(R.string.error_user_no_exist);
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
			}
			//密码不存在
			else if (cmnetLoginInfModel.getReturnCode()==Constants.CommunicatorConst.RESULT_PASSWORD_NOT_EXIST)
			{
				Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_password_not_exist), 5);
			}
			//密码错误		
			else if (cmnetLoginInfModel.getReturnCode()==Constants.CommunicatorConst.RESULT_PASSWORD_ERR)
			{
				Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_password_not_correct), 5);
			}
			//密码锁定
			else if (cmnetLoginInfModel.getReturnCode()==Constants.CommunicatorConst.RESULT_PASSWORD_LOCKED)
			{
				Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_password_locked), 5);
			}
			//其他错误状态
			else if (cmnetLoginInfModel.getReturnCode()==99)
			{
				// For return code 99 the register state string picks the message. State "2" with
				// user state "0" opens ActivationActivity with pomptmsg 1. A null state throws and
				// lands in the catch.
				String state = cmnetLoginInfModel.getSoufuRegisterState();
				String userState = cmnetLoginInfModel.getUserState();
				if(state.equals("2")){
					if(userState.equals("0")){
						intent = new Intent(this, ActivationActivity.class);
						intent.putExtra("pomptmsg", 1);
						if (intent != null) {
							startActivity(intent);
						}
					}else{
						String msg = cmnetLoginInfModel.getReturnMsg();
						Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), msg, 5);
					}
				}
				else if(state.equals("4")){
					String msg = getString(R.string.error_user_not_exist)+"！转向注册页面！";
					Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
					intent = new Intent(this, SouFuRegisterActivity.class);
					if(intent!=null) {
						startActivity(intent);
					}
				}
				else if (state.equals("5")) {
					Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_login_5), 5);	
				}
				else if (state.equals("6")) {
					Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_login_6), 5);	
				}
				else if (state.equals("7")) {
					Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.error_login_7), 5);					
				}
				else {
					String msg = cmnetLoginInfModel.getReturnMsg();
					Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), msg, 5);
				}			
			}
			else {
				// Any other return code shows the server's own message text.
				String msg = cmnetLoginInfModel.getReturnMsg();
				Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), msg, 5);
			}
		} catch (Exception e) {
			Utilities.showMessageBox(LoginActivity.this, getString(R.string.t_login), getString(R.string.fail_soufu_login), 5);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog and calling interrupt here keeps a running request from being tied to
		// a destroyed activity's dialog.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		if(communicator != null) {
			communicator.interrupt();
		}
	}
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        super.setContentView(R.layout.login);
        
        appContext = (ApplicationExt) this.getApplicationContext();
        cryptoFactory = CryptoFactory.getInstance(this);
        SharedPreferences sp = appContext.getSharedPreferences("com.dallanex.lotter.login", 0);    
        
        userNameTextView = (TextView)findViewById(R.id.TextViewUserName);
        userPasswordTextView = (TextView)findViewById(R.id.TextViewPassword);
        userNameEditText = (EditText)findViewById(R.id.usernameEditText);
        userPasswordEditText = (EditText)findViewById(R.id.passwordEditText);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.savePasswordCheckBox);


        // A missing extra becomes "", so the later equalsIgnoreCase calls on nextClass never see
        // null.
        nextClass = getIntent().getStringExtra("nextClass");
        if(nextClass == null){
         nextClass = "";
        }
        if(nextClass.equalsIgnoreCase("SouFuPayActivity")) {
         lotteryType = getIntent().getStringExtra("lottery.type.key");
         playType = getIntent().getStringExtra("playtype.complex.key");
         // multiple falls back to 1 when the caller omits it.
         multiple = getIntent().getIntExtra("multiple.key", 1);
         cathectic = getIntent().getStringExtra("total.cathectic.key");
         detailStr = getIntent().getStringExtra("detail.amount.key");
        }

        if(sp.contains(USERNAME_LOTTERY_KEY)) {
         // The decrypted name and password are trimmed of the spaces that pad them to the cipher's block.
         userNameEditText.setText(cryptoFactory.decryptString(this
           , sp.getString(USERNAME_LOTTERY_KEY, "")).trim());
        }
        
        // The password is prefilled only when it was stored, which happens only if the box was
        // checked at the last valid login.
        if(sp.contains(PASSWORD_LOTTERY_KEY)) {
         userPasswordEditText.setText(cryptoFactory.decryptString(this
           ,sp.getString(PASSWORD_LOTTERY_KEY, "")).trim());
        }
        
        loginButton=(Button)findViewById(R.id.loginButton); 
        loginButton.setOnClickListener(btnOnClickListener);
        regButton=(Button)findViewById(R.id.regButton);
        regButton.setOnClickListener(btnOnClickListener);
        
        forgetPasswordTextView = (TextView)findViewById(R.id.TextViewForgetPassword);
        forgetPasswordTextView.setTextSize(appContext.getFontSize());
        forgetPasswordTextView.setLinkTextColor(Color.WHITE);
        // The link target and its text both come from string resources. LinkMovementMethod on the
        // next line makes the link respond to taps.
        forgetPasswordTextView.setText(Html.fromHtml("<a href=\""+getString(R.string.wap_forget_password)+"\">"+
         getString(R.string.tbx_forgetpassword)+"</a>"));
        forgetPasswordTextView.setMovementMethod(LinkMovementMethod.getInstance());	
        
        // The check box is restored only when the flag was stored. Otherwise it keeps its layout
        // default.
        if(sp.contains(IS_SAVEPASSWORD_LOTTERY_KEY)) {
        	savePasswordCheckBox.setChecked(sp.getBoolean(IS_SAVEPASSWORD_LOTTERY_KEY, false));
        }
        
        // One communicator is created per activity instance and is reused for every login attempt.
        if(communicator == null) {
        	communicator = new Communicator(this);
        }
    }
	public boolean emailFormat(String email) 
	{
	    boolean tag = true;
	    final String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	    final Pattern pattern = Pattern.compile(pattern1);
	    final Matcher mat = pattern.matcher(email);
	    if (!mat.find()) {
	        tag = false;
	    }
	    return tag;
	}
	
	public boolean phoneNumberFormat(String phoneNumber) 
	{
		// The loop scans from the last character down, so an empty string returns true.
		// Character.isDigit also accepts non-ASCII digits such as full-width ones.
		for(int i = phoneNumber.length();--i>=0;)
		{
			if(!Character.isDigit(phoneNumber.charAt(i)))
				return false;
		}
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
	
}
