/*
 * Runs the app's home screen: it sets itself up, talks to the server through Communicator, and
 * routes the user to feature activities. onCreate reads the launch extras and screen size, loads
 * the stored key XML into ApplicationExt (or seeds it on first run), then shows the flipper view
 * and sends an OPENAPP request. openAppHandler passes the reply to openSuccess, which fills the
 * shared lottery info list, shows the grid menu and usually sends a TAVERUPDATE request. That
 * reply stores the feature flags or opens the update screen. Grid clicks and buttons open
 * activities depending on the user's login and registration state. The back key sends a logout or
 * close request and finishes when the reply arrives.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dallanex.lottery.flow.handler.LocalSecretKeyXmlParse;
import com.dallanex.lottery.flow.model.ClientsVersionUpdateModel;
import com.dallanex.lottery.flow.model.CmnetLoginInfModel;
import com.dallanex.lottery.flow.model.LocalSecretKeyModel;
import com.dallanex.lottery.flow.model.LoginPhoneInfModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Set by isPaymentMode(): true only when the launch extra "name" equals "webabcd". When true,
	 * a successful open or login also starts PaymentOrderListActivity and skips the version
	 * refresh.
	 */
	private boolean isPaymentMode;    
	
    //登录框
    private EditText userNameEditText = null;
   	private EditText userPasswordEditText = null;
   	private CheckBox savePasswordCheckBox = null;
   	
	//主页面菜单
    private ImageButton livingPayButton = null;
    private ImageButton bulletinButton = null;
    private ImageButton onlineShoppingButton = null;
    private ImageButton preferentialButton = null;
    private ImageButton mySouFuButton = null;
    private ImageButton lotteryButton = null;
    private ImageButton recommendButton = null;
    private Button paymentButton = null;
    private Button loginButton = null;
	private TextView forgetTextView = null;
	
    private Button regButton = null;
    private CryptoFactory cryptoFactory = null;
    /**
     * Holds 0 or one of the ViewState constants. It is saved in onSaveInstanceState and reset to 0
     * in onDestroy. initLoginScreen logs in automatically only while it is below LOGIN_VIEW.
     */
    private int viewState = 0;
    private Communicator communicator = null;
	private ProgressDialog progressDialog = null;
    /**
     * 2 for 480x854 or 854x480 screens and 1 for every other size, as computed in setSreenInf and
     * passed to ApplicationExt.
     */
    private int screenType = 1;
    private GridView gv = null;
    /**
     * Shared application object holding the user info, lottery info, screen metrics and flags.
     * Several methods reassign it from getApplicationContext() before use, so it is set before the
     * first handler callback.
     */
    ApplicationExt appContext = null;
    private SubItemAdater localSubItemAdater = null;
	
    /**
     * The icon and name lists are parallel: index i of each describes the same grid cell.
     * SubItemAdater and onItemClick both depend on that alignment.
     */
    private ArrayList<Integer> mSubItemIcon;
	private ArrayList<Integer> mSubItemName;
  
	/**
	 * Compared by reference in toIntentActivity to choose the activity to open.
	 */
	private View intentView;
	 
	/**
	 * Passed unchanged to ApplicationExt.setSelectedAPN during start-up.
	 */
	private int apnState = 2;
	
	/**
	 * Content URI of the preferred APN row, queried by ensureAPNIsWap.
	 */
	public static final String APN_PREFERRED_URI_STRING = "content://telephony/carriers/preferapn";
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	
  	/**
  	 * RULE value that hides a feature. It applies only when the entry's LOC also matches that
  	 * feature's location constant below.
  	 */
  	private static final String UNDISPLAY_FLAG = "03";
	private final String UN_DISPLAYFLAG = "0";
	private final String DISPLAYFLAG = "1";
	/**
	 * IDs, preference keys and LOC values used by clientVersionRefreshSuccess. For example, an
	 * entry with ID "008", LOC "8" and RULE "03" stores "0" under FootballLotteryState. An entry
	 * with ID "008" and any other LOC or RULE stores "1".
	 */
	private final static String GROUP_RATE_ID = "009";
	private final static String GROUP_RATE_KEY = "GroupRateState";
	private final static String FOOTBALL_LOTTERY_ID = "008";
	private final static String FOOTBALL_LOTTERY_KEY = "FootballLotteryState";
	private static final String GROUP_RATE_LOC = "9";
	private static final String FOOTBALL_LOTTERY_LOC = "8";
	
	/**
	 * Writes "0" or "1" to the pubKey preference file. commit() writes before returning, so a
	 * later read on this thread sees the new value.
	 */
	private void setFootballLotteryState(String str){
		appContext = (ApplicationExt) getApplicationContext();
		SharedPreferences sp=appContext.getSharedPreferences("com.dallanex.lotter.pubKey",MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		if(sp.contains(FOOTBALL_LOTTERY_KEY))
			editor.remove(FOOTBALL_LOTTERY_KEY);	
		editor.putString(FOOTBALL_LOTTERY_KEY, str);
		editor.commit();
	}
	
	/**
	 * Same as setFootballLotteryState, but for the group-rate flag, stored in the same preference
	 * file.
	 */
	private void setGroupRateState(String str){
		appContext = (ApplicationExt) getApplicationContext();
		SharedPreferences sp=appContext.getSharedPreferences("com.dallanex.lotter.pubKey",MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		if(sp.contains(GROUP_RATE_KEY))
			editor.remove(GROUP_RATE_KEY);	
		editor.putString(GROUP_RATE_KEY, str);
		editor.commit();
	}
	
	
	/**
	 * Keys in the "login" preference file. The user name and password are stored encrypted through
	 * CryptoFactory, and the flag is stored as a boolean.
	 */
	private static final String IS_SAVEPASSWORD_LOTTERY_KEY = "isSaveLoginPassword";
	private static final String USERNAME_LOTTERY_KEY = "LoginUserName";
	private static final String PASSWORD_LOTTERY_KEY = "LoginPassword";
	
    
    /**
     * Values for viewState, ordered so that initLoginScreen can test viewState < LOGIN_VIEW to
     * detect a fresh start (0).
     */
    class ViewState {
    	public static final int LOGIN_VIEW = 1;
    	public static final int LOGO_VIEW = 2;
    	public static final int MAIN_VIEW = 3;
    	public static final int PAYMENTMODE_VIEW = 4;
    }

    //按钮显示设置（目前为空）
    private void setBtnDisplay(){
    }
    
    /**
     * One listener shared by the register, login and payment buttons; it forwards to buttonAction.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			buttonAction(v);
		}
    };
    
    /**
     * Picks a target by comparing v against the button fields by reference, so a field that was
     * never assigned matches nothing. The protected entries all follow one rule. If the login
     * state is 1 and the user is registered but not anonymous, the feature opens. If the login
     * state is 1 otherwise, the registration screen opens. If not logged in, LoginActivity opens
     * with "nextClass" naming where to continue.
     */
    private void buttonAction(View v) {
    	Intent intent = null;
    	if (v == livingPayButton) {
    		intent = new Intent(MainActivity.this, LivingPayActivity.class);
    	} else if (v == bulletinButton) {
    		intent = new Intent(MainActivity.this, BulletinActivity.class);
     	} else if (v == onlineShoppingButton) {
     		intent = new Intent(MainActivity.this, GroupBuyActivity.class);
     	} else if (v == preferentialButton) {
     		// Registration state 0, or an anonymous user, counts as unregistered even when logged
     		// in.
     		int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
    		int userLoginState = appContext.getUserInfo().getUserLoginState();
    		if (userLoginState == 1) {	    				
    			if(soufuRegState != 0
    				&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
    				intent = new Intent(MainActivity.this, SouFuTransactionQueryActivity.class);	    				
    			} else {
    				intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    			}
    		} else {
    			intent = new Intent(MainActivity.this, LoginActivity.class);
    			// LoginActivity reads "nextClass" as a plain class name string, not as a Class
    			// object.
    			intent.putExtra("nextClass", "SouFuTransactionQueryActivity");
    		}
    	} else if (v == mySouFuButton) {
    		int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
    		int userLoginState = appContext.getUserInfo().getUserLoginState();
    		if (userLoginState == 1) {	    				
    			if(soufuRegState != 0
    				&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
    				intent = new Intent(MainActivity.this, SouFuMainActivity.class);	    				
    			} else {
    				intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    			}
    		} else {
    			intent = new Intent(MainActivity.this, LoginActivity.class);
    			intent.putExtra("nextClass", "SouFuMainActivity");
    		}
    	} else if (v == loginButton) {
    		// Login leaves intent null, so no activity is started below; loginRequest changes the
    		// view itself.
    		loginRequest();
    	} else if (v == regButton) {
    		// Registration starts its own intent right away instead of going through the shared
    		// startActivity below.
    		Intent registerIntent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
			startActivity(registerIntent);
    	} else if (v == lotteryButton) {
     		intent = new Intent(MainActivity.this, LotteryMainActivity.class);
    	} else if (v == recommendButton) {
    		int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
    		int userLoginState = appContext.getUserInfo().getUserLoginState();
    		if (userLoginState == 1) {	    				
    			if(soufuRegState != 0
    				&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
    				intent = new Intent(MainActivity.this, FriendsCircleActivity.class);	    				
    			} else {
    				intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    			}
    		} else {
    			intent = new Intent(MainActivity.this, LoginActivity.class);
    			intent.putExtra("nextClass", "FriendsCircleActivity");
    		}
    	} else if (v == paymentButton) {	     		
    		int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
    		int userLoginState = appContext.getUserInfo().getUserLoginState();
    		if (userLoginState == 1) {   				
    			if(soufuRegState != 0
    				&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
    				intent = new Intent(MainActivity.this, SouFuTransactionQueryActivity.class);	    				
    			} else {
    				intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    			}
    		} else {	
    			intent = new Intent(MainActivity.this, LoginActivity.class);
    			// When not logged in, the payment button sends LoginActivity "SouFuMainActivity"
    			// as its next class.
    			intent.putExtra("nextClass", "SouFuMainActivity");
    		}
    	}
    	
    	// Any branch that did not choose a target leaves intent null, so nothing starts.
    	if (intent != null) {
    		startActivity(intent);
    	}
    }
    
	//增加主菜单到桌面
	public void addShortcut() {
		// Builds a launcher broadcast that adds a home-screen shortcut with the app name and icon.
		// It is called only on first run, when no key XML is stored yet.
		Intent intentAddShortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.t_soufu));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);

		//当前应用程序的图示
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		//不允许重复创建
		intentAddShortcut.putExtra("duplicate", false);
		// The shortcut's launch intent targets this activity by component name. It resolves only
		// if the package name plus ".MainActivity" names this class.
		Intent intentLauncher = new Intent(Intent.ACTION_MAIN);//新建一个action
		intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
		intentLauncher.setComponent(new ComponentName(getPackageName(),
				getPackageName() + ".MainActivity"));
		//添加入口
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				intentLauncher);

		// 发送广播以添加快捷方式
		sendBroadcast(intentAddShortcut);
	}
        
    private void checkConnect(){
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
     * Checks the form and saves the credentials as the checkbox directs, then re-enters the logo
     * view, which sends OPENAPP again. The user name check is an else-if chain, so it adds at most
     * one user name message. A name containing '@' must pass Utilities.emailFormat. A name without
     * '@' must pass phoneNumberFormat and be exactly 11 characters long. An empty password adds a
     * second message.
     */
    private void loginRequest(){
    	String userName = userNameEditText.getText().toString();
    	String userPassword = userPasswordEditText.getText().toString();
    	
    	//账户或密码未输入时,给出提示
    	StringBuffer sb = new StringBuffer();
    	if(userName.length() < 1){
    		sb.append(getString(R.string.error_username_null) + "\n");
    	}else if((userName.indexOf("@") != -1)&&!Utilities.emailFormat(userName)){
    		sb.append(getString(R.string.error_username_format) + "\n");			
		}else if((userName.indexOf("@") == -1)&&!Utilities.phoneNumberFormat(userName)){
			sb.append(getString(R.string.error_username_format) + "\n");			
		}else if((userName.indexOf("@") == -1)&&userName.length()!=11){
			sb.append(getString(R.string.error_username_format) + "\n");
		}
    	if(userPassword.length() < 1){
    		sb.append(getString(R.string.error_password_null) + "\n");
    	}	    		
    	// On any validation error, a message box is shown and the method returns before anything
    	// is stored or sent.
    	if(sb.length() > 0){
    		Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), sb.toString(), 2);
    		return;
    	}
    	
    	//当是否保存密码不存在或值为false时更新保存的数据
    	SharedPreferences sp=appContext.getSharedPreferences("com.dallanex.lotter.login",MODE_PRIVATE);
    	// Preferences are written only while the save flag is missing or false. Once a saved flag
    	// is true, later logins leave the stored name and password as they are.
    	if(!sp.contains(IS_SAVEPASSWORD_LOTTERY_KEY) || !sp.getBoolean(IS_SAVEPASSWORD_LOTTERY_KEY, false)){
    		SharedPreferences.Editor editor=sp.edit();
    		if(sp.contains(IS_SAVEPASSWORD_LOTTERY_KEY))
    			editor.remove(IS_SAVEPASSWORD_LOTTERY_KEY);	
        	editor.putBoolean(IS_SAVEPASSWORD_LOTTERY_KEY, savePasswordCheckBox.isChecked());

        	if(sp.contains(USERNAME_LOTTERY_KEY)){
    			editor.remove(USERNAME_LOTTERY_KEY);   			
    		}
    		// The user name is always saved encrypted in this branch, whether or not the password
    		// is saved.
    		editor.putString(USERNAME_LOTTERY_KEY, cryptoFactory.encryptString(MainActivity.this, userName));
	    	
			// With the box checked, the encrypted password replaces any stored one. Unchecked, the
			// password is removed.
			if(savePasswordCheckBox.isChecked()){  
	    		if(sp.contains(PASSWORD_LOTTERY_KEY)){
	    			editor.remove(PASSWORD_LOTTERY_KEY);    			
	    		}
	    		editor.putString(PASSWORD_LOTTERY_KEY, cryptoFactory.encryptString(MainActivity.this, userPassword));
	    	}else{
	    		if(sp.contains(PASSWORD_LOTTERY_KEY))
	    			editor.remove(PASSWORD_LOTTERY_KEY);
	    		// Because an Editor applies all removals before any puts when it commits, this
	    		// removal does not cancel the put above. The flag ends up stored as false.
	    		editor.remove(IS_SAVEPASSWORD_LOTTERY_KEY);
			}
			editor.commit();
    	}
				
    	checkConnect();    	
    	
    	// Switches to the flipper layout and sends OPENAPP; the reply arrives later through
    	// openAppHandler.
    	entryLogoView();   	
    	viewState = ViewState.LOGO_VIEW;
    }
    
    /**
     * Returns true only when the first row of the preferred APN query has an apn column equal to
     * "cmwap", ignoring case. A null cursor or an empty result returns false. The cursor is closed
     * whenever the query returns one.
     */
    private boolean ensureAPNIsWap(){
    	boolean ret = false;
    	ContentResolver oContentResolver = getContentResolver();
    	Uri oNetParserUri = Uri.parse(APN_PREFERRED_URI_STRING);
    	Cursor theCurcor = oContentResolver.query(oNetParserUri,
    			new String[] { "_id", "apn" }, null, null, null);
    	if (theCurcor != null) {
    		if (theCurcor.moveToFirst()) {
    			String theNet = theCurcor.getString(theCurcor.getColumnIndex("apn"));
    			if("cmwap".equalsIgnoreCase(theNet)){
    				ret = true;
    			}
    		}
    		theCurcor.close();
    	}
    	return ret;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consumes the back key, returning true so the activity is not finished by default. It
    	// asks for confirmation instead, and all other keys go to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Dialog dialog = new AlertDialog.Builder(this)
    	        .setIcon(R.drawable.soufu)
    	        .setTitle(R.string.t_exit)
    	        .setMessage(R.string.prompt_exit_system)
    	        .setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	    			// The progress dialog is not cancelable here, so it stays up until
    	    			// exitHandler dismisses it.
    	    			displayProgressing(R.string.t_exit, R.string.msg_process, false);

    					// The field is cleared first, so the null check below always creates a
    					// fresh Communicator for the exit request.
    					communicator = null;
    			    	((ApplicationExt) getApplicationContext()).setIsExitCommunicator(true);
    					
    		    		if(communicator==null)
    		    			communicator = new Communicator(MainActivity.this);
    		    		communicator.startDownload(exitHandler, exitRequestData());			
    	            }
    	        })
    	        .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	                dialog.cancel();
    	            }
    	        })
    	        .create();
    		// Only the OK button sends the request; cancel just closes the dialog.
    		dialog.show();
    		
    		return(true);
    	} else {
    		return(super.onKeyDown(keyCode, event));     
    	}
    }
    
    /**
     * Builds the exit request. It sends TALOGOUT with the user's pid when the login state is 1,
     * and CLOSEAPP with a fixed PID otherwise. RAM is derived from the serial ID by
     * Utilities.getRam. The LinkedHashMap keeps the element order ID, FCD, KID, RAM, PID for
     * getXmlData.
     */
    private HashMap<String,String> exitRequestData(){   	
    	ApplicationExt appExt = (ApplicationExt) getApplicationContext();
    	ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
    	
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
    	if(userInfo.getUserLoginState() != 1){
    		busidataMap.put("FCD", "CLOSEAPP");
    	}else{	
    		busidataMap.put("FCD", "TALOGOUT");
    	}
    	busidataMap.put("KID", Utilities.getKID(this));
    	busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
	   	if(userInfo.getUserLoginState() != 1){
    		busidataMap.put("PID", "TERMINAL_AGENT_PID_PLACEHOLDER");
    	}else{	
    		busidataMap.put("PID", userInfo.getPid());
    	}     
    	
    	String busidata = Utilities.getXmlData(busidataMap);
    	HashMap<String,String> paramsMap = new HashMap<String,String>();
    	paramsMap.put("BUSIDATA", busidata);
    	if(userInfo.getUserLoginState() != 1){
    		paramsMap.put("FCD", "CLOSEAPP");
    	}else{	
    		paramsMap.put("FCD", "TALOGOUT");
    	}    	
    	// The user info is reset only after every branch above has read the login state. Moving
    	// this earlier would turn every exit into CLOSEAPP.
    	userInfo.initUserInfo();
    	appExt.setUserInfo(userInfo);      	
    	paramsMap.put("KID", busidataMap.get("KID"));
    	paramsMap.put("RAM", busidataMap.get("RAM"));
    	
    	// Saves the current prompt count, so isPaymentMode reads it back on the next launch.
    	SharedPreferences promptTime=appContext.getSharedPreferences("com.dallanex.lotter.prompttime",MODE_PRIVATE);
		SharedPreferences.Editor editor=promptTime.edit();
		editor.putInt("promptNum", appExt.getPromptTime());
		editor.commit();
		
    	return paramsMap;
    }
    
    /** Called when the activity is first created. */
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
        	viewState = savedInstanceState.getInt("view_state");
        } 
        
        // Created before isPaymentMode(), which uses it to decrypt or encrypt the stored key XML.
        cryptoFactory = CryptoFactory.getInstance(MainActivity.this);
        
        // Despite its name, this call also sets the APN, the prompt count and the local key
        // information in ApplicationExt.
        isPaymentMode();
        setSreenInf();  
        
        // Set just before the switch, so the value restored from savedInstanceState is overwritten
        // and the LOGO_VIEW branch runs.
        viewState = ViewState.LOGO_VIEW;
        switch (viewState) {
        case ViewState.LOGIN_VIEW:
            initLoginScreen();
            break;
        case ViewState.LOGO_VIEW:
        	entryLogoView();
            Utilities.generatePoint();
        	break;
        default:            
            initMainScreen();
            viewState = ViewState.MAIN_VIEW;
            break;
        }        
	}
    
    //获取屏幕分辨率
    private void setSreenInf(){
    	// Maps exact pixel sizes to a screen type. For example, 480x854 gives 2, and 720x1280
    	// falls to the else branch and gives 1. The raw width and height are stored as well.
    	DisplayMetrics dm=new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(dm.widthPixels==320&&dm.heightPixels==480)
		{
			screenType=1;
		}
		else if(dm.widthPixels==480&&dm.heightPixels==320)
		{
			screenType=1;
		}
		else if(dm.widthPixels==480&&dm.heightPixels==854)
		{
			screenType=2;
		}
		else if(dm.widthPixels==854&&dm.heightPixels==480)
		{
			screenType=2;
		}	
		else
		{
			screenType=1;
		}
		appContext=(ApplicationExt) getApplicationContext();
		appContext.setScreenType(screenType);
		appContext.setScreenHeight(dm.heightPixels);
		appContext.setScreenWidth(dm.widthPixels);
        
    }
	@Override
	protected void onStart() {
		super.onStart();
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts any request still running, so its handler does not act after the activity is
        // gone.
        if (communicator != null) {
        	communicator.interrupt();
        }
        viewState = 0;
    }	
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it is shown, so its login or logout item follows the
        // current login state.
        menu.clear();
        if(appContext.getUserInfo().getUserLoginState() != 1){
        	// Item IDs 11, 13, 8, 9 and 10 must match the cases in onOptionsItemSelected.
        	menu.add(0,11,0,R.string.t_menu_login);
        }else{
        	menu.add(0,13,0,R.string.t_menu_logout);
        }
        menu.add(0, 8, 0, R.string.t_menu_sofuservice);
        menu.add(0, 9, 0, R.string.t_menu_help);
        menu.add(0, 10, 0, R.string.t_menu_about);
        return true;
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns true for every ID, including ones without a case.
    	final int itemId = item.getItemId();
    	switch (itemId) {
    	case 11: //登录
     		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
     		intent.putExtra("nextClass", "MainActivity");
    		startActivity(intent);	    
    		break;
    	case 13: //注销
    		// Logout only resets the local user info; no request is sent to the server.
    		appContext.getUserInfo().initUserInfo();
    		Toast.makeText(MainActivity.this, getString(R.string.t_menu_logout_ok), Toast.LENGTH_LONG).show();
    		break;
    	case 7: //返回
    		finish();
    		Intent mainIntent = new Intent(MainActivity.this, MainActivity.class);        		       		
    		startActivity(mainIntent);
    		break;
    	case 8: //服务查询
    		// The HelpItem travels as an Intent extra, so HelpDetailyInfoActivity reads it back
    		// under the "HelpInfo" key.
    		HelpActivity.HelpItem helpitem = new HelpActivity.HelpItem(getString(R.string.help_service_title), getString(R.string.help_service));
			Intent helpDetailyIntent = new Intent(MainActivity.this, HelpDetailyInfoActivity.class);
			helpDetailyIntent.putExtra("HelpInfo", helpitem);
			startActivity(helpDetailyIntent);
    		break;
    	case 9: //帮助
    		Intent helpIntent = new Intent(MainActivity.this, HelpActivity.class);
    		startActivity(helpIntent);
    		break;
    	case 10: //关于
    		HelpActivity.HelpItem aboutitem = new HelpActivity.HelpItem(getString(R.string.about_item_tile), getString(R.string.about_item));
			Intent aboutIntent = new Intent(MainActivity.this, HelpDetailyInfoActivity.class);
			aboutIntent.putExtra("HelpInfo", aboutitem);
			startActivity(aboutIntent);
    		break;
    	case 12: //玩法
    		HelpActivity.HelpItem playitem = new HelpActivity.HelpItem(getString(R.string.help_3d_title), getString(R.string.help_3d));
			Intent playDetailyIntent = new Intent(MainActivity.this, HelpDetailyInfoActivity.class);
			playDetailyIntent.putExtra("HelpInfo", playitem);
			startActivity(playDetailyIntent);
    		break;
    	}
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Stores viewState under "view_state", the key onCreate reads back.
    	outState.putInt("view_state", viewState);
    	super.onSaveInstanceState(outState);
    }

	//显示进度条
	private void displayProgressing(int title, int content, boolean cancelable) {
		// Each call makes a new dialog and replaces the field, so the handlers dismiss only the
		// most recent one. In the cancelable case, cancelling interrupts communicator, which must
		// be non-null by then.
		progressDialog = new ProgressDialog(MainActivity.this);
		progressDialog.setCancelable(cancelable);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(content));
		if (cancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}
    
    //登录界面
    private void entryLogoView() {
    	// Shows the auto-flipping layout and marks the user as not logged in (-1) before the
    	// OPENAPP request goes out. The exit flag is cleared so the new Communicator runs as a
    	// normal request.
    	setContentView(R.layout.login_view);
    	ViewFlipper mFlipper = (ViewFlipper) findViewById(R.id.flipper);
    	mFlipper.startFlipping();
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(out);
		
    	appContext.getUserInfo().setUserLoginState(-1);
		appContext.setIsExitCommunicator(false);
		
		// Any earlier Communicator is dropped, so the null check always creates a new one for
		// OPENAPP.
		communicator = null;
		
		if(communicator == null) {
			communicator = new Communicator(MainActivity.this);
		}
		//向服务器发送请求数据BUSIDATA，点击启动程序时发送
		communicator.startDownload(openAppHandler, openAppRequestData());
    }
    
    
 
    private void initLoginScreen(){
    	// Fills the form from the login preferences: the user name is decrypted and trimmed, the
    	// password only decrypted. A stored save flag sets the checkbox. When viewState is still
    	// 0, it also starts loginRequest at once. delUserData removes that flag before calling
    	// here, so a failed login does not loop.
    	super.setContentView(R.layout.login);
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		appContext=(ApplicationExt) getApplicationContext();
		
		userNameEditText = (EditText) findViewById(R.id.usernameEditText);			
		userPasswordEditText = (EditText) findViewById(R.id.passwordEditText);			
		savePasswordCheckBox = (CheckBox) findViewById(R.id.savePasswordCheckBox);
		userNameEditText.setHint(getString(R.string.tbx_login_username));
	    SharedPreferences sp = appContext.getSharedPreferences("com.dallanex.lotter.login", MODE_PRIVATE);	    
	       	
	    if(sp.contains(USERNAME_LOTTERY_KEY)) {   
			userNameEditText.setText(cryptoFactory.decryptString(MainActivity.this,
					sp.getString(USERNAME_LOTTERY_KEY, "")).trim());
		}      	
	    
	    if(sp.contains(PASSWORD_LOTTERY_KEY)) {   
			userPasswordEditText.setText(cryptoFactory.decryptString(MainActivity.this,
					sp.getString(PASSWORD_LOTTERY_KEY, "")));
		}
	    
    	regButton = (Button) findViewById(R.id.regButton);
    	regButton.setOnClickListener(onClickListener);
    	loginButton = (Button) findViewById(R.id.loginButton);
    	loginButton.setOnClickListener(onClickListener);

    	forgetTextView = (TextView)findViewById(R.id.TextViewForgetPassword);
    	forgetTextView.setTextSize(appContext.getFontSize());
    	forgetTextView.setLinkTextColor(Color.WHITE);
		forgetTextView.setText(Html.fromHtml("<a href=\"" + getString(R.string.wap_forget_password) + "\">"
				+ getString(R.string.tbx_forgetpassword) + "</a>"));
		forgetTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		if(sp.contains(IS_SAVEPASSWORD_LOTTERY_KEY)){
			savePasswordCheckBox.setChecked(sp.getBoolean(IS_SAVEPASSWORD_LOTTERY_KEY, false));
    		// Only a fresh start (viewState 0) logs in automatically; later calls just record
    		// LOGIN_VIEW.
    		if (viewState < ViewState.LOGIN_VIEW) {
    			loginRequest();
    		} else {
    			viewState = ViewState.LOGIN_VIEW;
    		}
		}							
    }
	
    //主菜单界面
    private void initMainScreen(){
      	// Rebuilds both lists and a new adapter on every call. This matters because openSuccess
      	// and clientVersionRefreshhandler may both call it for one start-up. The two arrays below
      	// must keep the same order and length.
      	setContentView(R.layout.main);
      	
      	mSubItemIcon=new ArrayList<Integer>();
		mSubItemName=new ArrayList<Integer>();
		int SubItemName[] = { 
				R.string.t_lottery,
				R.string.t_group_buy,
				R.string.t_living_pay,
				R.string.t_my_soufu,
				R.string.t_recommend,
				R.string.t_bulletin
		};
		for(int i=0;i<SubItemName.length;i++){
			mSubItemName.add(SubItemName[i]);
		}
		
		int SubItemIcon[]={
				R.drawable.lottery,
				R.drawable.buy,
				R.drawable.living_pay,
				R.drawable.my_soufu,
				R.drawable.recommend,
				R.drawable.bulletin
		};
		for(int i=0;i<SubItemIcon.length;i++){
			mSubItemIcon.add(SubItemIcon[i]);
		}
	   	gv=(GridView)findViewById(R.id.grid);
    	
    	// The adapter inflates main_subitem for each cell and reads the outer lists at each
    	// position.
    	localSubItemAdater=new SubItemAdater(this,R.layout.main_subitem);
    	gv.setOnItemClickListener(this);
    	gv.setAdapter(localSubItemAdater);
    }
    
    //本界面是支付时的登录界面
    private void paymentModeView() {
    	// Reuses the loginButton ID from the goods_detail layout as the payment button.
    	super.setContentView(R.layout.goods_detail);
    	
    	paymentButton = (Button) findViewById(R.id.loginButton);
    	paymentButton.setOnClickListener(onClickListener);	
    }

    //打开菜单界面连接服务器，根据返回信息，显示得选号信息
    private void openSuccess(Communicator.CommResult result){
    	// Handles the OPENAPP reply. Code 93 and any code other than 0 go to the main screen and a
    	// version refresh. Code 0 first copies each reserve entry into the lottery info list,
    	// choosing the item by CATE: "0", "1" or "2". FCD says what is set: CXCPLA sets the latest
    	// result, CXCPSE the current issue number, CXCPLI the sale end time. Any exception, such
    	// as a missing CATE or a short RETMSG split, shows a failure box and the main screen
    	// without a version refresh.
    	LoginPhoneInfModel loginPhoneInfModel = (LoginPhoneInfModel)result.content;
    	try{
    		if(loginPhoneInfModel.getReturnCode() == 93){
				initMainScreen();
				clientVersionRefreshRequest();
				viewState = ViewState.MAIN_VIEW;
			}
	    	else if(loginPhoneInfModel.getReturnCode() == 0){
	    		appContext.getUserInfo().setPid("TERMINAL_AGENT_PID_PLACEHOLDER");
	    		ApplicationExt.LotteryInfList lotteryInfList = appContext.getLotteryInfList();
		    	for(int i=0;i<loginPhoneInfModel.getReserveStr().size();i++)
		    	{	if("CXCPLA".equals(loginPhoneInfModel.getReserveStr().get(i).get("FCD")))//最新结果
		    		{
		    			String[] subItem;
		    			// RETMSG is split on the literal '|'. Field 3 holds the numbers and, for
		    			// CATE "0", field 4 is appended. For example, fields "010203040506" and
		    			// "07" give "01 02 03 04 05 06, 07".
		    			subItem =loginPhoneInfModel.getReserveStr().get(i).get("RETMSG").split("[|]");
		    			if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("0"))		//双色球
		    			{	
		    				// substring(5) stores RETMSG without its first five characters; a
		    				// shorter RETMSG throws into the catch below.
		    				lotteryInfList.getDoubleItem().setRetMsg(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG").substring(5));
		    				
		    				Log.v("debug00",loginPhoneInfModel.getReserveStr().get(i).get("RETMSG").substring(5));
		    				lotteryInfList.getDoubleItem().setLastResult(splitLotteryNumbers(subItem[3])+", "+subItem[4]);
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("1"))	//3D 
		    			{			
		    				lotteryInfList.getThreeItem().setLastResult(splitLotteryNumbers3D(subItem[3]));	
		    				lotteryInfList.getThreeItem().setRetMsg(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG").substring(5));
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("2"))	//七乐彩
		    			{	
		    				lotteryInfList.getSevenItem().setLastResult(splitLotteryNumbers(subItem[3]));
		    				lotteryInfList.getSevenItem().setRetMsg(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG").substring(5));
		    			}
		    		}
		    		
		    		if("CXCPSE".equals(loginPhoneInfModel.getReserveStr().get(i).get("FCD")))	//查询当前期号
		    		{
		    			if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("0"))		//双色球
		    			{	
		    				lotteryInfList.getDoubleItem().setCurrentNo(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("1"))	//3D 
		    			{			
		    				lotteryInfList.getThreeItem().setCurrentNo(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("2"))	//七乐彩
		    			{	
		    				lotteryInfList.getSevenItem().setCurrentNo(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));
		    			}
		    		}
		    		if("CXCPLI".equals(loginPhoneInfModel.getReserveStr().get(i).get("FCD")))	//查询销售截止时间
		    		{
		    			if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("0"))		//双色球
		    			{	
		    				lotteryInfList.getDoubleItem().setEndTime(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("1"))	//3D 
		    			{			
		    				lotteryInfList.getThreeItem().setEndTime(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));
		    			}else if(loginPhoneInfModel.getReserveStr().get(i).get("CATE").equals("2"))	//七乐彩
		    			{	
		    				lotteryInfList.getSevenItem().setEndTime(loginPhoneInfModel.getReserveStr().get(i).get("RETMSG"));  
		    			}
		    		}
		    	}
		    	// The updated list is written back to ApplicationExt, where other screens read it.
		    	appContext.setLotteryInfList(lotteryInfList);
	    		// In payment mode, the order list opens on top of the main screen and no version
	    		// refresh is sent.
	    		if(!isPaymentMode){
	    			initMainScreen();
	    			clientVersionRefreshRequest();
	    			viewState = ViewState.MAIN_VIEW;
	    		}else{
	    			initMainScreen();
	    			viewState = ViewState.MAIN_VIEW;
	    			Intent intent = new Intent(MainActivity.this,PaymentOrderListActivity.class);
	    	    	if (intent != null) {
	    	    		startActivity(intent);
	    	    	}	
		    	}
	    	}else{
	    		initMainScreen();
	    		clientVersionRefreshRequest();
	    		viewState = ViewState.MAIN_VIEW;
	    	}
    	}catch(Exception e){
    		Utilities.showMessageBox(MainActivity.this, getString(R.string.t_openapp), getString(R.string.fail_opendaap), 5);
    		initMainScreen();
			viewState = ViewState.MAIN_VIEW;
    	}
    }
    
    /**
     * Groups a digit string in pairs separated by spaces. For example, "0102030405" gives "01 02
     * 03 04 05", and in "01020" the lone last character is dropped, giving "01 02". Empty or null
     * input throws inside the try and returns "".
     */
    private static String splitLotteryNumbers(String str) {
    	String retString = "";
    	try {
    		String tmp = "";
    		
    		for (int i = 0; i <= str.length() - 2; i += 2) {
    			tmp = str.substring(i, i + 2);
    			retString += tmp + " ";
    		}
    		// Removes the space added after the last pair. For an empty result, substring(0, -1)
    		// throws and the catch returns "".
    		retString = retString.substring(0, retString.length() - 1);
    	} catch (Exception e) {
    		retString = "";
    	}
    	
    	return retString;
    }
    
    /**
     * Separates each character with a space. For example, "123" gives "1 2 3"; empty or null input
     * returns "".
     */
    private static String splitLotteryNumbers3D(String str) {
    	String retString = "";
    	try {
    		String tmp = "";
    		
    		for (int i = 0; i <= str.length() - 1; i ++) {
    			tmp = str.substring(i, i + 1);
    			retString += tmp + " ";
    		}
    		retString = retString.substring(0, retString.length() - 1);
    	} catch (Exception e) {
    		retString = "";
    	}
    	
    	return retString;
    }
    
    //用户登录是，各种情况下服务器返回信息后的操作
    private void loginSuccess(Communicator.CommResult result){
    	try{
			CmnetLoginInfModel cmnetLoginInfModel = (CmnetLoginInfModel)result.content;
	    	if(cmnetLoginInfModel.getReturnCode() != 0) {
	    		if(cmnetLoginInfModel.getReturnCode() == Constants.CommunicatorConst.RESULT_USER_NOT_EXIST){
	    			String msg = getString(R.string.error_user_not_exist) + "！转向注册页面！";
	    			Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
	    			Intent intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    				if (intent != null) {
    					startActivity(intent);
    				}
	    		}else if(cmnetLoginInfModel.getReturnCode() == Constants.CommunicatorConst.RESULT_PASSWORD_NOT_EXIST){
	    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login),
	    					getString(R.string.error_password_not_exist), 5);
	    			delUserData();
	    		}else if(cmnetLoginInfModel.getReturnCode() == Constants.CommunicatorConst.RESULT_PASSWORD_ERR){
	    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login),
	    					getString(R.string.error_password_not_correct), 5);
	    			delUserData();
	    		}else if(cmnetLoginInfModel.getReturnCode() == Constants.CommunicatorConst.RESULT_PASSWORD_LOCKED){
	    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login),
	    					getString(R.string.error_password_locked), 5);
	    			delUserData();
	    		}else if(cmnetLoginInfModel.getReturnCode() == 99){
	    			// Compared with equals, so a null state or user state throws into the catch
	    			// below and the login form is shown again.
	    			String state=cmnetLoginInfModel.getSoufuRegisterState();
	    			String userState = cmnetLoginInfModel.getUserState();
	    			// State "2" with user state "0" opens RegSuccessActivity with "pomptmsg" 1.
	    			// State "2" with any other user state shows the server message and clears the
	    			// saved data.
	    			if(state.equals("2")){
	    				if (userState.equals("0")) {
							Intent intent = new Intent(MainActivity.this, RegSuccessActivity.class);
							intent.putExtra("pomptmsg", 1);
							if (intent!=null) startActivity(intent);
	    				} else {
	    					String returnMsg = cmnetLoginInfModel.getReturnMsg();
	    					Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), returnMsg, 5);
	    					delUserData();
	    				}
	    			}else if(state.equals("4")){
		    			String msg = getString(R.string.error_user_not_exist) + "！转向注册页面！";
		    			Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
	    				Intent intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
	    				if (intent != null) {
	    					startActivity(intent);
	    				}
		    		}else if(state.equals("5")){
		    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), getString(R.string.error_login_5), 5);
		    			delUserData();
		    		}else if(state.equals("6")){
		    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), getString(R.string.error_login_6), 5);
		    			delUserData();
		    		}else if(state.equals("7")){
		    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), getString(R.string.error_login_7), 5);
		    			delUserData();
		    		}else{
	    				String returnMsg = cmnetLoginInfModel.getReturnMsg();
	    				Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), returnMsg, 5);
	    				delUserData();
	    			}
    			}else{
    				String returnMsg = cmnetLoginInfModel.getReturnMsg();
    				Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), returnMsg, 5);
    				delUserData();
    			}
	    	} else {	    		
	    		if(!isPaymentMode){
	    			initMainScreen();
	    			clientVersionRefreshRequest();
	    			viewState = ViewState.MAIN_VIEW;
	    		}else{
	    			initMainScreen();
	    			viewState = ViewState.MAIN_VIEW;
	    			Intent intent = new Intent(MainActivity.this,PaymentOrderListActivity.class);
	    	    	if (intent != null) {
	    	    		startActivity(intent);
	    	    	}	
		    	}
	    	}
    	}catch(Exception e){
    		Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), 
    				getString(R.string.fail_soufu_login), 5);
    		initLoginScreen();
    	}
    }
    
    //设置购彩标志位
    private void clientVersionRefreshSuccess(Communicator.CommResult result) {
    	// Handles the TAVERUPDATE reply. An error code shows its message and stores "0" for both
    	// features. Success with an empty download URL updates only the flags named in the reserve
    	// entries; entries with other IDs are skipped, and flags with no entry keep their stored
    	// value. A non-empty URL opens IsUpdateVerActivity and finishes this activity. Any
    	// exception, such as a null URL, stores "0" for both features.
    	try {
    		ClientsVersionUpdateModel clientsVersion = (ClientsVersionUpdateModel)result.content;
    		if(clientsVersion.getReturnCode() != 0) {
    			Utilities.showMessageBox(MainActivity.this, getString(R.string.t_client_version_refresh), 
    					clientsVersion.getReturnMsg(), 5);
    			setFootballLotteryState("0");
    			setGroupRateState("0");
    			setBtnDisplay();
    			
    		} else {
    			if (clientsVersion.getDownloadUrl().equals("")){
    				Vector<HashMap<String, String>> item = clientsVersion.getReserveStr();
    				if (item != null) {
    					Iterator<HashMap<String, String>> iter = item.iterator();
    					while(iter.hasNext()) {
    						HashMap<String, String> tmp = iter.next();
    						if (FOOTBALL_LOTTERY_ID.equals(tmp.get("ID")) || GROUP_RATE_ID.equals(tmp.get("ID"))){
    							if(FOOTBALL_LOTTERY_ID.equals(tmp.get("ID"))) {
    								if (FOOTBALL_LOTTERY_LOC.equals(tmp.get("LOC")) && UNDISPLAY_FLAG.equals(tmp.get("RULE"))){
    									setFootballLotteryState("0");
    								}
    								else{
    									setFootballLotteryState("1");
    								}
    							}else if(GROUP_RATE_ID.equals(tmp.get("ID"))){
    								if (GROUP_RATE_LOC.equals(tmp.get("LOC")) && UNDISPLAY_FLAG.equals(tmp.get("RULE"))){
    									setGroupRateState("0");
    								}
    								else{
    									setGroupRateState("1");
    								}
    							}
    						}
    					}
    				}
    			} else {
    				// The update screen gets the URL under "url" and an empty "type". finish()
    				// then removes this activity from the back stack.
    				Intent intent = new Intent(MainActivity.this, IsUpdateVerActivity.class);
    				String url=clientsVersion.getDownloadUrl();
    				intent.putExtra("url", url);
    				intent.putExtra("type", "");
    		    	if (intent != null) {
    		    		startActivity(intent);
    		    	}
    		    	
    		    	finish();
    			}
    		}  		
    	} catch (Exception e) {
    		setFootballLotteryState("0");
			setGroupRateState("0");
    	} finally {
    		setBtnDisplay();
    	}    
    }
    
    //如果通讯通知消息有错误，给出提示
    private void communicateFail(int what) {
    	// Shows the same server-exception prompt as connectFail.
    	Utilities.showMessageBox(MainActivity.this, R.string.t_soufu, R.string.prompt_server_exption, 3);
    }
    
    //如果本地网络有问题，给出提示
    private void connectFail(int what) {
    	Utilities.showMessageBox(MainActivity.this, R.string.t_soufu, R.string.prompt_server_exption, 3);
    }
	
	/**
	 * After the alert, the version refresh is still requested, so the feature flags are updated
	 * even when the open or login reply is not a success.
	 */
	private void loginFail(Communicator.CommResult result){
		loginFailAlert();
		clientVersionRefreshRequest();
	}
	
	/**
	 * Finishes on any exit reply passed here; exitHandler calls it whatever the outcome.
	 */
	private void exitSuccess(Communicator.CommResult result) {
		finish();
	}
	
	private void exitFail(Communicator.CommResult result, int msg) {
		Utilities.showMessageBox(MainActivity.this, R.string.t_exit, R.string.fail_exit, 3);		
	}
	
	/**
	 * Builds a TAVERUPDATE request in the same shape as OPENAPP. Unlike entryLogoView, it reuses
	 * the existing Communicator when there is one.
	 */
	private void clientVersionRefreshRequest() {
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAVERUPDATE");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		
		String busidata = Utilities.getXmlData(busidataMap);
    	HashMap<String,String> paramsMap = new HashMap<String,String>();
    	paramsMap.put("BUSIDATA", busidata);
    	paramsMap.put("FCD", "TAVERUPDATE");
    	paramsMap.put("KID", busidataMap.get("KID"));
    	paramsMap.put("RAM", busidataMap.get("RAM")); 
    	
    	if (communicator == null) 
    		communicator = new Communicator(MainActivity.this);   	
    	communicator.startDownload(clientVersionRefreshhandler, paramsMap);
	}
	
	private void loginFailAlert() {
		Utilities.showMessageBox(MainActivity.this, getString(R.string.t_login), 
				getString(R.string.error_login_fail), 5);
	}
	/**
	 * Opens the activity for the button stored in intentView. The payment button does not open an
	 * activity: it calls Utilities.paymentBooking with the current user info and returns early.
	 */
	private void toIntentActivity(){
		Intent intent = null;
		if(intentView == mySouFuButton){
    		int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
    		if(soufuRegState != 0
    				&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
    			intent = new Intent(MainActivity.this, SouFuMainActivity.class);	    				
    		} else {
    			intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
    		}				
		}else if(intentView == lotteryButton){
			intent = new Intent(MainActivity.this, LotteryMainActivity.class);
		}else if(intentView == recommendButton){
			intent = new Intent(MainActivity.this, FriendsCircleActivity.class);
		}else if(intentView == paymentButton){
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
    		ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			Utilities.paymentBooking(MainActivity.this, userInfo, "abcd", "abcd", "abcd", "abcd");
			return;
		}
		if (intent != null) {
    		startActivity(intent);
    	}
	}
	
	/**
	 * Dismisses any progress dialog, then dispatches on the numeric codes. 1 goes to loginSuccess,
	 * 2 and 7 show connection prompts, and every other code goes to loginFail, which expects a
	 * CommResult in msg.obj.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if (progressDialog != null) progressDialog.dismiss();
        	if (msg.what == 1) {
        		loginSuccess((Communicator.CommResult) msg.obj);
        	} else if (msg.what == 2) {
        		communicateFail(msg.what);
        	} else if (msg.what == 7) {
        		connectFail(msg.what);
        	} else {
        		loginFail((Communicator.CommResult) msg.obj);
        	} 
        }
	};
	
    /**
     * Receives the OPENAPP reply and dispatches on Communicator.ReportFlag. Success goes to
     * openSuccess, and the two failure flags show prompts. Any other flag goes to loginFail, which
     * still sends a version refresh.
     */
    private Handler openAppHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (progressDialog != null) progressDialog.dismiss();
        	       
        	if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
        		openSuccess((Communicator.CommResult) msg.obj);
        	} else if (msg.what == Communicator.ReportFlag.DOWNLOAD_FAILURE) {
        		communicateFail(msg.what);
        	} else if (msg.what == Communicator.ReportFlag.OTHER_FAILURE) {
        		connectFail(msg.what);
        	} else {
        		loginFail((Communicator.CommResult) msg.obj);
        	} 
        }
	};
	
	/**
	 * Rebuilds the main grid before reading the result. On any non-success, both features are
	 * stored as "0".
	 */
	private Handler clientVersionRefreshhandler= new Handler() {
        public void handleMessage(Message msg) {
        	initMainScreen();
        	if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
        		clientVersionRefreshSuccess((Communicator.CommResult)msg.obj);
        	}else{
        		setGroupRateState("0");
        		setFootballLotteryState("0");
        		setBtnDisplay();
        	}       
        }
	};
	
	/**
	 * Whatever the result, it clears the exit flag set in onKeyDown and finishes the activity.
	 */
	private Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (progressDialog != null) progressDialog.dismiss();
        	appContext.setIsExitCommunicator(false);
        	exitSuccess((Communicator.CommResult)msg.obj);
        }
	};
    /**
     * Besides payment mode, it sets the APN state and the prompt count, and it loads the key XML
     * into ApplicationExt. It must run after cryptoFactory is created. With no extras, payment
     * mode is false. With extras but a different "name", the field keeps its current value, which
     * is false on a new instance.
     */
    private void isPaymentMode() {
    	appContext=(ApplicationExt) getApplicationContext();
		Intent lastIntent=getIntent();
		Bundle bundle=lastIntent.getExtras();
		if (bundle!=null) {
			String name=bundle.getString("name");
			if (name != null)
				Log.v("debug", name);
			if ("webabcd".equals(name))
				isPaymentMode = true;
		}
		else
			isPaymentMode = false;
		appContext.setPaymentMode(isPaymentMode);	
		
		//获取APN标识
		appContext=(ApplicationExt) getApplicationContext();
		appContext.setSelectedAPN(apnState);
		
		//获取提示次数
		SharedPreferences promptTime=appContext.getSharedPreferences("com.dallanex.lotter.prompttime",MODE_PRIVATE);
		int promptNum=0;
		// On first run, the prompt count is stored as 0, so later reads find the key.
		if (promptTime.contains("promptNum"))
		{
			promptNum= promptTime.getInt("promptNum", 0);
		}
		else
		{
			SharedPreferences.Editor editor=promptTime.edit();
    		editor.putInt("promptNum", promptNum);
			editor.commit();
		}
		appContext.setPromptTime(promptNum);		
		
		//密钥信息
		SharedPreferences spre=appContext.getSharedPreferences("com.dallanex.lotter.pubKey",MODE_PRIVATE);
		String secretXml ="";
		// A stored key set is rebuilt from an encrypted header and secretKeyNum encrypted items,
		// then closed with "</KEYS>". For example, count "2" joins header + "0SecretKeyItem" +
		// "1SecretKeyItem" + "</KEYS>". A non-numeric count throws here, before the try below.
		if (spre.contains("secretXml")) {
			String tmpStr = spre.getString("secretXml","");	
			secretXml = cryptoFactory.decryptString(MainActivity.this,tmpStr);
			for (int i = 0; i < Integer.parseInt(spre.getString("secretKeyNum","0")); i++) {
				tmpStr = spre.getString(i + "SecretKeyItem", "");
				secretXml += cryptoFactory.decryptString(MainActivity.this,tmpStr);
			}
			secretXml += "</KEYS>";
		} else {
			// First run: installs the shortcut and uses the built-in key XML directly. The same
			// keys are then stored encrypted as a header plus two items with secretKeyNum "2", so
			// later launches take the branch above.
			addShortcut();
			secretXml = "<KEYS><SIGNKEY><MODULUS>"
					+ "AIuKkGfmcBF9ie%2BxNzN6fEiVPHNpzt%2FvrcTFnJQYhhx8U5KwNqjdaqNAJ0qPsrcFTFFdBguGEnfjj"
					+ "qu43Qq%2FpEJZIAgFApbNlE3de5cq%2FxUMuCpIUxJEzBHwBjdOh6uLcLp0hP3xMRh0HF8RtbntTXUa"
					+ "MOlx41Xy0YI%2B5xrCA1g%2F</MODULUS><EXPONENT>D9QV8VM4XyOIZAIMKvC37FvRUZ4s80XyxiFMU5g8jjqkGD2Y1arYD9CVJGYMdapKL%2BiHaQM6URMk%2BeGsYS2%2F6gMQH6QbsIOx2mBVJHvJe9ZFViNzmEVlXsbtgPgZLPkG76uVQjConnz2ZmNESB7qfZ8oxNny9QEoAd3gAdGC7FE%3D"
					+ "</EXPONENT></SIGNKEY><VERIFYKEY><MODULUS>"
					+ "AITa%2F%2FO1pu1OAzGeuyUS%2FsYmJqmh9R0LyGrPQEr6vIqH3moWDuhpNuC3E6YvKW1CusddksHVtB"
					+ "sAHjGT2STJmDlXjkN%2FUIGBbdOlNuJug%2BmADYOzJynwLpm7kL1A1CrVzb%2FvDwwFUyLHwlg38"
					+ "fT1jOeHAm77t1NV7R%2BIMUIACsLX</MODULUS><EXPONENT>AQAB</EXPONENT>"
					+ "</VERIFYKEY><ENCKEY><PUBKEY><MODULUS>"
					+ "AKW%2BC2gk%2B%2FVXJxCPMJhciTG9cv5XHYFLd%2FKP6ZMTKjwf015bRF6RJ2HsN058c6zGE3BDE8mt"
					+ "4hChHbUo5BVnrvzqBfV%2F8c9hiK8GMbYoKQzZoEgatyMHdqQGVBu4Bq5t2glqA4tLrObUZKDN40wbu"
					+ "ozAAMID5NHXz5m3Uy84FOFN</MODULUS><EXPONENT>AQAB</EXPONENT><KID>0</KID></PUBKEY></ENCKEY>"
					+ "<ENCKEY><PUBKEY><MODULUS>"
					+ "AJ5O89v6PPSKkLXoXA1cKEypiuJVvZpDM9koBIyepdLRU8sUNKdAnk%2F9vMYenPpwDLLIXXOqvwTvz"
					+ "s695Ro%2BxPU5MYFRJ0DNr6Xs5N45lEkGoFDuQHZBTFL8w2EALWToPePGOUHh4ZVIYe%2FfU34Qn5O"
					+ "AgKeBIxFP1jp6oYH1kwYX</MODULUS><EXPONENT>AQAB</EXPONENT><KID>1</KID></PUBKEY></ENCK"
					+ "EY></KEYS>";
			SharedPreferences.Editor editor=spre.edit();
			editor.putString("secretKeyNum", "2");
			editor.putString("secretXml", cryptoFactory.encryptString(this,
			"<KEYS><SIGNKEY><MODULUS>"
			+ "AIuKkGfmcBF9ie%2BxNzN6fEiVPHNpzt%2FvrcTFnJQYhhx8U5KwNqjdaqNAJ0qPsrcFTFFdBguGEnfjj"
			+ "qu43Qq%2FpEJZIAgFApbNlE3de5cq%2FxUMuCpIUxJEzBHwBjdOh6uLcLp0hP3xMRh0HF8RtbntTXUa"
			+ "MOlx41Xy0YI%2B5xrCA1g%2F</MODULUS><EXPONENT>D9QV8VM4XyOIZAIMKvC37FvRUZ4s80XyxiFMU5g8jjqkGD2Y1arYD9CVJGYMdapKL%2BiHaQM6URMk%2BeGsYS2%2F6gMQH6QbsIOx2mBVJHvJe9ZFViNzmEVlXsbtgPgZLPkG76uVQjConnz2ZmNESB7qfZ8oxNny9QEoAd3gAdGC7FE%3D"
			+ "</EXPONENT></SIGNKEY><VERIFYKEY><MODULUS>"
			+ "AITa%2F%2FO1pu1OAzGeuyUS%2FsYmJqmh9R0LyGrPQEr6vIqH3moWDuhpNuC3E6YvKW1CusddksHVtB"
			+ "sAHjGT2STJmDlXjkN%2FUIGBbdOlNuJug%2BmADYOzJynwLpm7kL1A1CrVzb%2FvDwwFUyLHwlg38"
			+ "fT1jOeHAm77t1NV7R%2BIMUIACsLX</MODULUS><EXPONENT>AQAB</EXPONENT></VERIFYKEY>"));
			editor.putString("0SecretKeyItem",  cryptoFactory.encryptString(this,"<PUBKEY><MODULUS>"
			+ "AKW%2BC2gk%2B%2FVXJxCPMJhciTG9cv5XHYFLd%2FKP6ZMTKjwf015bRF6RJ2HsN058c6zGE3BDE8mt"
			+ "4hChHbUo5BVnrvzqBfV%2F8c9hiK8GMbYoKQzZoEgatyMHdqQGVBu4Bq5t2glqA4tLrObUZKDN40wbu"
			+ "ozAAMID5NHXz5m3Uy84FOFN</MODULUS><EXPONENT>AQAB</EXPONENT><KID>0</KID></PUBKEY>"));
			editor.putString("1SecretKeyItem",  cryptoFactory.encryptString(this,"<PUBKEY><MODULUS>"
			+ "AJ5O89v6PPSKkLXoXA1cKEypiuJVvZpDM9koBIyepdLRU8sUNKdAnk%2F9vMYenPpwDLLIXXOqvwTvz"
			+ "s695Ro%2BxPU5MYFRJ0DNr6Xs5N45lEkGoFDuQHZBTFL8w2EALWToPePGOUHh4ZVIYe%2FfU34Qn5O"
			+ "AgKeBIxFP1jp6oYH1kwYX</MODULUS><EXPONENT>AQAB</EXPONENT><KID>1</KID></PUBKEY>"));			
			editor.commit();
		}
		
		 // The parsed key model is stored in ApplicationExt. If parsing fails, the trace is
		 // printed and no key information is set.
		 try {
			 LocalSecretKeyModel localeSecretInf = new LocalSecretKeyModel();
			 LocalSecretKeyXmlParse locaSecretKeyXmlparse = new LocalSecretKeyXmlParse();
			 localeSecretInf  = locaSecretKeyXmlparse.parseStart(secretXml);
			 appContext.setLocalsecretInf(localeSecretInf);	
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
    }
	
	 /**
	  * Builds a TALOGIN request in the same shape as the other requests, with USERID and PASSWD
	  * elements added after RAM in BUSIDATA.
	  */
	 private HashMap<String,String> loginRequestData(){    	
		 LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		 busidataMap.put("ID", Utilities.getSerialNumber(this));
		 busidataMap.put("FCD", "TALOGIN");
		 busidataMap.put("KID", Utilities.getKID(this));
		 busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		 busidataMap.put("USERID", "13800000000");
		 busidataMap.put("PASSWD", "PASSWORD_PLACEHOLDER");
		 
		 String busidata = Utilities.getXmlData(busidataMap);
		 HashMap<String,String> paramsMap = new HashMap<String,String>();
		 paramsMap.put("BUSIDATA", busidata);
		 paramsMap.put("FCD", "TALOGIN");
		 paramsMap.put("KID", busidataMap.get("KID"));
		 paramsMap.put("RAM", busidataMap.get("RAM"));   	
		 
		 return paramsMap;
	 }
	 
    //登录界面和服务器通讯，以获取信息
	private HashMap<String,String> openAppRequestData(){    	
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "OPENAPP");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		
		String busidata = Utilities.getXmlData(busidataMap);
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "OPENAPP");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));   	
		
		return paramsMap;
    }

	/**
	 * Removes the saved password and save flag but keeps the user name, so the form shows the name
	 * again. The flag is gone, so initLoginScreen does not log in automatically.
	 */
	private void delUserData(){
		SharedPreferences spUser=appContext.getSharedPreferences("com.dallanex.lotter.login", MODE_PRIVATE);
	   	SharedPreferences.Editor editorUser = spUser.edit();
	   	if (spUser.contains("isSaveLoginPassword"))
	   		editorUser.remove("isSaveLoginPassword");
	   	if (spUser.contains("LoginPassword"))
	   		editorUser.remove("LoginPassword");
	   	editorUser.commit();
	   	initLoginScreen();
	}
	
	/**
	 * Grid adapter that reads the outer icon and name lists. getItem returns null, so callers must
	 * work from the position, as onItemClick does.
	 */
	public class SubItemAdater extends BaseAdapter {
	    private Context context;
	    private int resource;
	    public SubItemAdater(Context context) {
	    	this.context = context;
	    }
	    
	    public SubItemAdater(Context context, int resource) {
	    	this.context = context;
	    	this.resource = resource;
	    }
		
	    @Override
	    public int getCount() {
			return MainActivity.this.mSubItemName.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout itemView;
			// Without a recycled view, the resource is inflated into a new RelativeLayout. A
			// recycled view is cast back to RelativeLayout, which holds because this adapter
			// creates all its cells.
			if (convertView == null) {
				itemView = new RelativeLayout(this.context);
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
				li.inflate(this.resource, itemView, true);
			}
			else {
				itemView = (RelativeLayout)convertView;
			}
			
			ImageView subItemIcon = (ImageView)itemView.findViewById(R.id.SubItemIcon);
			subItemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			TextView subItemText = (TextView)itemView.findViewById(R.id.SubItemText);
			subItemText.setText(mSubItemName.get(position));
			// Non-focusable, disabled text keeps focus on the grid cell, so clicks still reach
			// onItemClick.
			subItemText.setFocusable(false);
			subItemText.setEnabled(false);
			subItemIcon.setImageResource(mSubItemIcon.get(position));
			
			return itemView;		
		}	
	}

	/**
	 * Chooses the target by the icon resource at the clicked position, so it depends on the icon
	 * order built in initMainScreen. "My SouFu" and "recommend" use the same login and
	 * registration rules as buttonAction. An unmatched icon leaves intent null, and nothing
	 * starts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		Intent intent = null;
		switch (mSubItemIcon.get(position)){
		case R.drawable.lottery:
			intent = new Intent(MainActivity.this, LotteryMainActivity.class);	    				
			break;
		case R.drawable.buy:
			intent = new Intent(MainActivity.this, GroupBuyActivity.class);
			break;
		case R.drawable.living_pay:
			intent = new Intent(MainActivity.this, LivingPayActivity.class);
			break;
		case R.drawable.my_soufu:
			int soufuRegState = appContext.getUserInfo().getSoufuRegisterState();
			int userLoginState = appContext.getUserInfo().getUserLoginState();
			if (userLoginState == 1) {	    				
				if(soufuRegState != 0
					&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
					intent = new Intent(MainActivity.this, SouFuMainActivity.class);	    				
				} else {
					intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
				}
			} else {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("nextClass", "SouFuMainActivity");
			}
			break;
		case R.drawable.recommend:
			int soufuRegState1 = appContext.getUserInfo().getSoufuRegisterState();
			int userLoginState1 = appContext.getUserInfo().getUserLoginState();
			if (userLoginState1 == 1) {	    				
				if(soufuRegState1 != 0
					&& !appContext.getUserInfo().isSoufuAnonymousUser()) {
					intent = new Intent(MainActivity.this, FriendsCircleActivity.class);	    				
				} else {
					intent = new Intent(MainActivity.this, SouFuRegisterActivity.class);
				}
			} else {
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("nextClass", "FriendsCircleActivity");
			}
			break;
		case R.drawable.bulletin: 
			intent = new Intent(MainActivity.this, BulletinActivity.class);
			break;	
		}
		if (intent != null) {
			startActivity(intent);
		}	
	}
}
