/*
 * Shows two tabs, one for changing the login password and one for changing the payment password,
 * and sends the chosen change to the server. Switching tabs sets operType to 1 for tab "One" and 0
 * for tab "Two", and that value later picks the dialog titles and the inner FCD command. Each
 * tab's OK button checks its own three fields and then calls changePaymentPassword. That method
 * nests an inner command map inside an outer envelope and hands it to Communicator along with the
 * activity's handler. The handler closes the progress dialog and, on DOWNLOAD_SUCCESS, shows the
 * server's return message through communicateSuccess.
 */
package com.dallanex.lottery;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 修改搜付支付密码界面
 */
public class SouFuChangePwdActivity extends TabActivity implements TabHost.OnTabChangeListener{
	private TabHost myTabhost;
	protected Menu myMenu;
	protected int myMenuSettingTag = 0;
	/**
	 * Replaced each time displayProgressing runs; the handler dismisses whichever dialog is
	 * showing but does not clear the field.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Created lazily on the first request and reused for every later one.
	 */
	private Communicator   communicator   = null;
	/**
	 * Starts at 1 to match tab "One", which TabHost shows first because it was added first;
	 * onTabChanged keeps it in step after that.
	 */
	private int operType=1;
	
	private EditText oldPwdEditText;
	private EditText newPwdEditText;
	private EditText confirmPwdEditText;
	private Button   okButton;
	private Button   cancelButton;
	
	private EditText oldPwdEditTextlogin;
	private EditText newPwdEditTextlogin;
	private EditText confirmPwdEditTextlogin;
	private Button   okButtonlogin;
	private Button   cancelButtonlogin;
	
	public static final String KEY_NEW_PAYMENT_TYPE     ="new.payment.type.key";
	public static final String KEY_NEW_PAYMENT_PASSWORD ="new.payment.password.key";
	private TextView          errorPromptTextView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myTabhost = this.getTabHost();
		 //我们自己的xml 
		 LayoutInflater.from(this).inflate(R.layout.soufu_changepwd, myTabhost.getTabContentView(), true);
		 // Both tab contents come from the one inflated layout, and each tab shows a different
		 // child container by id. The tab ids "One" and "Two" must match the strings tested in
		 // onTabChanged.
		 myTabhost.addTab(myTabhost.newTabSpec("One").setIndicator(getString(R.string.t_change_pwd_login))
				 .setContent(R.id.layoutchanglogin));
		 myTabhost.addTab(myTabhost.newTabSpec("Two").setIndicator(getString(R.string.t_change_pwd))
				 .setContent(R.id.layoutchang));     

		//	  对tabhost的tab选择事件的监听  tabhost tab 标签切换的监听
			myTabhost.setOnTabChangedListener(this);
		//	设置tab字体大小
			
			View v1 = myTabhost.getTabWidget().getChildAt(0);
			// Children 0 and 1 exist because two tabs were added above; each indicator's title is
			// the framework's android.R.id.title TextView.
			TextView t1 = (TextView) v1.findViewById(android.R.id.title);
			t1.setTextSize(20);
			View v2 = myTabhost.getTabWidget().getChildAt(1);
			TextView t2 = (TextView) v2.findViewById(android.R.id.title);
			t2.setTextSize(20);
			
			TabWidget tabWidget = myTabhost.getTabWidget();
			int children = tabWidget.getChildCount(); 
		
			for(int i = 0; i < children; i++) //遍历所有tab标签 设置tab标签显示信息
		    { 
		     // LayoutParams height is in raw pixels, not dp, so the tab height does not scale with
		     // screen density.
		     tabWidget.getChildAt(i).getLayoutParams().height = 40; //设置tab标签高度
		    } 


		oldPwdEditText = (EditText)findViewById(R.id.etOldPwd);
		newPwdEditText = (EditText)findViewById(R.id.etNewPwd);
		confirmPwdEditText = (EditText)findViewById(R.id.etConfirmPwd);
		okButton=(Button)findViewById(R.id.btnChangePwd);
		cancelButton=(Button)findViewById(R.id.btnCancel);
		okButton.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// An empty buffer means the payment form passed every check; any text in it is the
				// error to show.
				StringBuffer result = checkInputPayContent();
				if (result.length() > 0)
				{
					// The title follows the current tab through operType, not the button that was
					// pressed.
					if(operType==0){
						Utilities.showMessageBox(SouFuChangePwdActivity.this, 
								getString(R.string.t_change_pwd), 
								result.toString(), 
								2);
					}else{
						Utilities.showMessageBox(SouFuChangePwdActivity.this,
								getString(R.string.t_change_pwd_login), 
								result.toString(), 
								2);
					}
					
				}
				else
				{
					String oldPaymentPwd = oldPwdEditText.getText().toString();
					String newPaymentPwd = newPwdEditText.getText().toString();
					// Only the old and new values are sent; the confirmation field serves only the
					// equality check.
					changePaymentPassword (oldPaymentPwd, newPaymentPwd);
				}
			}
		});
		
		cancelButton.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling returns RESULT_CANCELED with no data to the caller.
				setResult (RESULT_CANCELED, null);
				finish ();
			}
		});
		
		
		oldPwdEditTextlogin = (EditText)findViewById(R.id.etOldPwdlogin);
		newPwdEditTextlogin = (EditText)findViewById(R.id.etNewPwdlogin);
		confirmPwdEditTextlogin = (EditText)findViewById(R.id.etConfirmPwdlogin);
		okButtonlogin=(Button)findViewById(R.id.btnChangePwdlogin);
		cancelButtonlogin=(Button)findViewById(R.id.btnCancellogin);
		okButtonlogin.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// The login form adds a rule the payment form lacks: a new password made only of
				// digits is rejected.
				StringBuffer result = checkInputLoginContent();
				if (result.length() > 0)
				{
					if(operType==0){
						Utilities.showMessageBox(SouFuChangePwdActivity.this, 
								getString(R.string.t_change_pwd), 
								result.toString(), 
								2);
					}else{
						Utilities.showMessageBox(SouFuChangePwdActivity.this,
								getString(R.string.t_change_pwd_login), 
								result.toString(), 
								2);
					}
					
				}
				else
				{
					String oldLoginPwd = oldPwdEditTextlogin.getText().toString();
					String newLoginPwd = newPwdEditTextlogin.getText().toString();
					// Uses the same request builder as the payment tab; operType decides the
					// command, which is UPDATELOGINPWD while tab One is current.
					changePaymentPassword (oldLoginPwd, newLoginPwd);
				}
			}
		});
		
		cancelButtonlogin.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				setResult (RESULT_CANCELED, null);
				finish ();
			}
		});

		
		
	}
	
	
	/*
	 * 	验证密码是否是纯数字
	 */
	private boolean checkPwdIsNum(String pwd){
		// Example: "123456" gives true, while "12a456" and "" give false; if pwd is null, matches
		// throws and the catch turns that into false.
		boolean isFlag = false;
		try{
			// Only a string made entirely of the digits 0-9 counts as numeric.
			isFlag = pwd.matches("[0-9]+");
		}
		catch(Exception e){
			isFlag = false;
		}
		return isFlag;
	}
	
	
	/**
	 * 验证支付密码修改表单
	 * @return StringBuffer 错误提示内容
	 */
	private StringBuffer checkInputPayContent()
	{
		// Checks stop at the first failure, so at most one message comes back. Old, new and
		// confirm each need at least 6 characters, tested in that order, and then new must equal
		// confirm. For example, an old value of "12345" fails at once even if new and confirm
		// differ. There is no upper length limit and no digit rule here.
		StringBuffer sb = new StringBuffer ();
		String oldPaymentPwd = oldPwdEditText.getText().toString();
		String newPassword = newPwdEditText.getText().toString();
		String confirmPassword = confirmPwdEditText.getText().toString();
		
		if(oldPaymentPwd==null||oldPaymentPwd.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(newPassword==null||newPassword.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(confirmPassword==null||confirmPassword.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(!newPassword.equals(confirmPassword)){
			sb.append (getString (R.string.error_pwd_mismatch)+"\n");
		}
		
		return sb;
	}
	
	/**
	 * 验证登陆密码修改表单
	 * @return StringBuffer 错误提示内容
	 */
	private StringBuffer checkInputLoginContent()
	{
		// Follows the same chain as the payment form with one extra last step: a new password such
		// as "654321" gets the all-number error. That step runs only after new and confirm are
		// equal, so testing either one gives the same answer.
		StringBuffer sb = new StringBuffer ();
		String oldLoginPwd = oldPwdEditTextlogin.getText().toString();
		String newLoginPwd = newPwdEditTextlogin.getText().toString();
		String confirmLoginPwd = confirmPwdEditTextlogin.getText().toString();	
		if(oldLoginPwd==null||oldLoginPwd.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(newLoginPwd==null||newLoginPwd.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(confirmLoginPwd==null||confirmLoginPwd.length()<6){
			sb.append (getString (R.string.error_pwd_no_complete)+"\n");
		}else if(!newLoginPwd.equals(confirmLoginPwd)){
			sb.append (getString (R.string.error_pwd_mismatch)+"\n");
		}else if(checkPwdIsNum(newLoginPwd)||checkPwdIsNum(confirmLoginPwd)){
			sb.append (getString (R.string.error_pwd_all_number)+"\n");
		}
		
		return sb;
	}
	
	/**
	 * 修改原密码的请求
	 * @param oldPaymentPwd 原密码
	 * @param newPaymentPwd 新密码
	 */
	private void changePaymentPassword (String oldPaymentPwd, String newPaymentPwd)
	{
		// The application object supplies the user's PID for the outer envelope.
		ApplicationExt appExt = (ApplicationExt)getApplicationContext();
		
		// LinkedHashMap keeps insertion order, so the map is iterated as FCD, OLDPAYPWD,
		// NEWPAYPWD.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String> ();
		Log.v("debug", "operType"+this.operType);
		//differentiate change type at this time
	     if (operType==0)
	     {
	    	 // operType 0 (tab Two) sends UPDATEPAYPWD; any other value sends UPDATELOGINPWD.
	    	 busicmdMap.put ("FCD", "UPDATEPAYPWD");
	     }
	     else
	     {
	    	 busicmdMap.put ("FCD", "UPDATELOGINPWD");
	     }
	       
		// Both change types use the OLDPAYPWD and NEWPAYPWD keys, including the login change.
		busicmdMap.put ("OLDPAYPWD", oldPaymentPwd);
		busicmdMap.put ("NEWPAYPWD", newPaymentPwd);
		
		String busicmd = Utilities.getBusicmdData (busicmdMap);
		
		
		// In the outer envelope the inner command travels as BUSICMD, and the outer FCD is the
		// fixed TAGENERALBUSI.
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String> ();
		busidataMap.put ("ID", Utilities.getSerialNumber (this));
		busidataMap.put ("FCD", "TAGENERALBUSI");
		busidataMap.put ("KID", Utilities.getKID (this));
		// RAM is derived from the ID put just above, so ID must be inserted first.
		busidataMap.put ("RAM", Utilities.getRam (busidataMap.get ("ID")));
		busidataMap.put ("PID", appExt.getUserInfo ().getPid ());
		busidataMap.put ("BUSICMD", busicmd);
		
		String busidata = Utilities.getXmlData (busidataMap);
		
    	// The request parameters repeat KID, FCD and RAM beside the XML body; reading them back
    	// from busidataMap keeps both copies identical.
    	HashMap<String, String> paramsMap = new HashMap<String, String> ();
		paramsMap.put ("BUSIDATA", busidata);
		paramsMap.put ("KID", busidataMap.get ("KID"));
		paramsMap.put ("FCD", busidataMap.get("FCD"));
		paramsMap.put ("RAM", busidataMap.get("RAM"));
		
		// The request goes out only when isNeedLogin returns true; otherwise nothing is sent and
		// no progress dialog appears.
		if(Utilities.isNeedLogin(this, "")){
			if (communicator == null)
				communicator = new Communicator (SouFuChangePwdActivity.this);
			communicator.startDownload (handler, paramsMap);
			if(operType==0){
				// The dialog is not cancelable, so it closes only when the handler receives a
				// message.
				displayProgressing (R.string.t_change_pwd, R.string.msg_process, false);
			}else{
				displayProgressing (R.string.t_change_pwd_login, R.string.msg_process, false);
			}
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// An id that matches neither tab leaves operType unchanged.
		if(tabId.equals("Two")){
			operType=0;
		}
		if(tabId.equals("One")){
			operType=1;
		}
	}

	
	  /**
	   * The no-argument Handler binds to the creating thread's Looper, so this runs on the UI
	   * thread. It dismisses the dialog on any message, but only DOWNLOAD_SUCCESS goes further;
	   * other outcomes close the dialog and show nothing.
	   */
	  private Handler handler = new Handler ()
	    {
			@Override
			public void handleMessage(Message msg)
			{
				if (progressDialog != null && progressDialog.isShowing ())
					progressDialog.dismiss ();
				if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
					communicateSuccess ((Communicator.CommResult) msg.obj);
				}
			}
		};
		
		private void communicateSuccess (Communicator.CommResult result) {
			try
			{
				// A nonzero return code shows the server's message with code 5; zero shows the
				// server's message with code 4.
				if (((CommonInterfaceModel) result.content).getReturnCode () != 0)
				{
					String message = ((CommonInterfaceModel)result.content).getReturnMsg ();
					if(operType==0){
						Utilities.showMessageBox (SouFuChangePwdActivity.this, 
								getString (R.string.t_change_pwd), message, 5);
					}else{
						Utilities.showMessageBox (SouFuChangePwdActivity.this, 
								getString (R.string.t_change_pwd_login), message, 5);
					}
				}
				else
				{
					if(operType==0){
						Utilities.showMessageBox(this, 
								getString (R.string.t_change_pwd), 
								((CommonInterfaceModel)result.content).getReturnMsg (),
								4);
					}else{
						Utilities.showMessageBox(this, 
								getString (R.string.t_change_pwd_login), 
								((CommonInterfaceModel)result.content).getReturnMsg (),
								4);
					}

				}
			}
			catch (Exception e)
			{
				// A cast failure or null content lands here and shows a fixed failure text under
				// the payment-password title, whichever tab is current.
				Utilities.showMessageBox (this, getString (R.string.t_change_pwd), 
						getString (R.string.fail_soufu_change_pwd), 5);
			}
		}

	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause ();
	}
	
	/**
	 * Each call builds a new dialog and overwrites the field. When isCancelable is true,
	 * cancelling by back or by the negative button interrupts the communicator; this screen always
	 * passes false.
	 */
	private void displayProgressing (int titleId, int messageId,
			boolean isCancelable) {
		progressDialog = new ProgressDialog (this);
		progressDialog.setCancelable (isCancelable);
		progressDialog.setTitle (titleId);
		progressDialog.setIcon (R.drawable.soufu);
		progressDialog.setMessage (getString (messageId));
		if (isCancelable) {
			progressDialog.setOnCancelListener (new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel (DialogInterface dialog) {
					communicator.interrupt ();
				}
			});
			progressDialog.setButton (ProgressDialog.BUTTON_NEGATIVE,
					getString (R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick (DialogInterface dialog, int which) {
							progressDialog.cancel ();
						}
					});
		}
		progressDialog.show ();
	}
	
}
