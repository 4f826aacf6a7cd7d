/*
 * Runs the mobile-number activation screen. A tap on submit checks the typed number, packs it into
 * a nested request through requestData and hands that to the Communicator. The result comes back
 * through handler, which shows a server error or swaps in a success layout with OK and resend
 * buttons. The number captured at submit is kept in telephoneNoBackup and reused for a resend. Two
 * helpers also fetch a bitmap from a URL, one blocking and one as an AsyncTask.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**手机号码认证Activity
 *
 */
public class ActivationActivity extends Activity {

	private TextView textView01;
	private TextView returnMsgView;
	private TextView telephoneNumTextView;
	private EditText telephoneNumEditText;
	private Button btnOK;
	private Button btnResend;
	private Communicator communicator = null;
	private ApplicationExt appExt;
	private ProgressDialog progressDialog = null;
	/**
	 * Used as the progress dialog title for both submit and resend.
	 */
	private int msgId = R.string.tbx_submitactivation;
	private Button submitactivationButton;
	/**
	 * Set only when submit is tapped. requestData and the success screen read it, so a resend from
	 * the success layout sends the number that was submitted, because the edit text is no longer
	 * on screen.
	 */
	private String telephoneNoBackup = "";

	/**
	 * Receives the outcome of communicator.startDownload. It dismisses the dialog first so that
	 * every outcome, success or failure, clears the waiting state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Any code other than DOWNLOAD_SUCCESS goes to communicateFail, which shows one
			// generic message whatever the code.
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				communicateFail(msg.what);
			}
		}
	};

	/**
	 * One listener serves the submit button of the first layout and the OK and resend buttons of
	 * the success layout, telling them apart by object identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == submitactivationButton) {
				telephoneNoBackup = telephoneNumEditText.getText().toString();
				
				StringBuffer errorInfo = new StringBuffer();
				// Only the length is checked, not the characters. A 10-character entry fails, and
				// any 11-character text passes.
				if (telephoneNoBackup.length() != 11) {
					errorInfo.append(getString(R.string.error_mobile_length)
							+ "\n");
				}
				// A non-empty errorInfo means a message box is shown and no request is sent.
				if (errorInfo.length() > 0) {
					Utilities.showMessageBox(ActivationActivity.this,
							getString(R.string.tbx_submitactivation), errorInfo
									.toString(), 2);
				} else {
					if (Utilities.isNeedLogin(ActivationActivity.this, ""))
					{
						// The dialog is shown right after the request starts and is not
						// cancelable, so the user waits until handler dismisses it.
						communicator.startDownload(handler, requestData());
						displayProgressing(msgId, R.string.msg_process, false);
					}
				}
			} else if (v == btnOK) {
				finish();
			} else if (v == btnResend) {
				// Resends with telephoneNoBackup from the last submit, not with anything read from
				// the screen.
				if (Utilities.isNeedLogin(ActivationActivity.this, ""))
				{
					communicator.startDownload(handler, requestData());
					displayProgressing(msgId, R.string.msg_process, false);
				}
			} else {
				Utilities.showMessageBox(ActivationActivity.this,
						R.string.tbx_submitactivation,
						R.string.prompt_server_exption,
						6);
			}

		} // end of onClick
	}; // end of listener

	/**
	 * 显示进度对话框
	 */
	private void displayProgressing(int titleId, int messageId,
			boolean isCancelable) {
		// Each call builds a new dialog and overwrites the field, so handler and onDestroy only
		// see the most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageId));
		// Cancel hooks are added only when isCancelable is true, and cancelling interrupts the
		// communicator. Both callers in this class pass false.
		if (isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	 * 组装激活请求参数
	 * 
	 * @return 请求参数
	 */
	private HashMap<String, String> requestData() {

		// The LinkedHashMap keeps FCD, USERID and VCODE in insertion order when
		// Utilities.getBusicmdData walks them.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "SOOPAYACTIVE");
		busicmdMap.put("USERID", telephoneNoBackup);
		busicmdMap.put("VCODE", "UMPSOOPAY");
		// The inner command becomes a single string and is embedded as the BUSICMD value of the
		// outer envelope.
		String busicmd = Utilities.getBusicmdData(busicmdMap);
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
        LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
        busidataMap.put("ID", Utilities.getSerialNumber(this));
        busidataMap.put("FCD", "TAGENERALBUSI");
        busidataMap.put("KID", Utilities.getKID(this));
        // RAM is derived from the ID stored just above, so ID must be put first.
        busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
        busidataMap.put("PID", appExt.getUserInfo().getPid());
        busidataMap.put("BUSICMD", busicmd);
        String busidata = Utilities.getXmlData(busidataMap);
        // The top-level params repeat FCD, KID and RAM beside BUSIDATA. KID and RAM are copied
        // from busidataMap, so both levels carry the same values.
        paramsMap.put("BUSIDATA", busidata);
        paramsMap.put("FCD", "TAGENERALBUSI");
        paramsMap.put("KID", busidataMap.get("KID"));
        paramsMap.put("RAM", busidataMap.get("RAM"));
		 return paramsMap;
	}

	/**
	 * 通信成功后，数据显示到界面
	 * 
	 * @param result
	 */
	private void communicateSuccess(Communicator.CommResult result) {

		CommonInterfaceModel commonInterfaceModel = null;

		try {
			// A null result, a null content or a content of another type throws here, and the
			// catch below shows fail_activation.
			commonInterfaceModel = (CommonInterfaceModel) result.content;
			// A non-zero return code shows the server's own message and keeps the entry screen.
			// Zero switches to the success layout.
			if (commonInterfaceModel.getReturnCode() != 0) {
				String msg = commonInterfaceModel.getReturnMsg();
				Utilities.showMessageBox(this,
						getString(R.string.tbx_submitactivation), msg, 5);
				
			} else {
				initActivationSuccessScreen();
			}
			
		} catch (Exception e) {
			Utilities.showMessageBox(this,
					getString(R.string.tbx_submitactivation),
					getString(R.string.fail_activation), 5);
		}

	}

	/**
	 * 激活成功后的提示页面
	 */
	private void initActivationSuccessScreen() {
		// Replaces the whole view tree. Views found in onCreate are no longer displayed, and new
		// buttons must be looked up and wired again.
		super.setContentView(R.layout.activation_success);
		this.btnOK = (Button) findViewById(R.id.btnOK);
		this.btnResend = (Button) findViewById(R.id.Buttonretry);
		this.btnOK.setOnClickListener(clickListener);
		this.btnResend.setOnClickListener(clickListener);
		
		this.textView01 = (TextView) findViewById(R.id.TextView01);
		if (telephoneNoBackup != null) {
		       // MessageFormat puts the submitted number into the first argument of the resource
		       // pattern.
		       MessageFormat mf = new MessageFormat(this.getString(R.string.t_activation_success0));
		       this.textView01.setText(mf.format(new Object[]{telephoneNoBackup}));
		}

	}

	/**
	 * 通信失败时的处理
	 */
	private void communicateFail(int event) {

		// The event code is ignored, so every failure produces the same server-exception prompt.
		Utilities.showMessageBox(this, R.string.tbx_submitactivation,
				R.string.prompt_server_exption, 6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog and asks the communicator to stop, so no progress window or
		// request outlives the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (communicator != null) {
			communicator.interrupt();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		super.setContentView(R.layout.activation);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.accept);
		
		// The field set here is what requestData uses. The local appExt below shadows it with the
		// same application object.
		appExt = (ApplicationExt) getApplicationContext();

		returnMsgView = (TextView) findViewById(R.id.returnMsgView);
		telephoneNumTextView = (TextView) findViewById(R.id.TelephoneNumTextView);
		telephoneNumEditText = (EditText) findViewById(R.id.telephoneNumEditText);
		
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
		// When the stored user already has a mobile number, it is filled in and locked, so only
		// that number can be submitted.
		if(userInfo.getMobile()!=null){
			telephoneNumEditText.setText(userInfo.getMobile());
			telephoneNumEditText.setEnabled(false);
		}
		
		// The "pomptmsg" extra picks the prompt: 1 and 2 have their own texts, and anything else,
		// including a missing extra read as 0, gets the default.
		int type = getIntent().getIntExtra("pomptmsg", 0);
		if(type == 1){
			returnMsgView.setText(R.string.prompt_activationlogin);
		}else if(type ==2){
			returnMsgView.setText(R.string.prompt_activationregfail);
		}else {
			returnMsgView.setText(R.string.prompt_activation);
		}
		
		submitactivationButton = (Button) findViewById(R.id.submitactivationButton);
		submitactivationButton.setOnClickListener(clickListener);

		// The communicator is created once per activity instance and reused for every submit and
		// resend.
		if (communicator == null) {
			communicator = new Communicator(this);
		}
		
		
	}
	
	//从网络地址下载图片的工具方法.
    public Bitmap returnBitMap(String url)
     {  
      URL myFileUrl = null;  
      Bitmap bitmap=null;  
      try {  
       myFileUrl = new URL(url);  
      } catch (MalformedURLException e) {  
       return null;  
      }  
      try {  
       HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
       conn.setDoInput(true);  
       conn.setConnectTimeout(5000);    //设置超时  
       conn.setReadTimeout(5000);  
       conn.connect();  
       InputStream is = conn.getInputStream();  
       bitmap = BitmapFactory.decodeStream(is);  
       is.close();  
      } catch (IOException e) {  
       bitmap = null;  
      }  
      return bitmap;  
     }

    /**
     * Downloads on a background thread through doInBackground and reacts on the UI thread in
     * onPostExecute.
     */
    final class DownImageTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urllist) {
            String url = urllist[0];
            Bitmap bmp = null;
            URL myFileUrl = null;
            try {
                // A malformed URL leaves myFileUrl null. The openConnection call below then
                // throws, and the broad catch turns that into a null result.
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);    //设置超时  
                conn.setReadTimeout(5000);
                conn.connect();
                InputStream is = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            }catch (Exception e) {
                bmp = null;
            }
            return bmp;
        }

        /**
         * @param bm 执行的结果, doInBackground(Params...)返回的结果
         * @see AsyncTask#onPostExecute(Object)
         */
        @Override
        protected void onPostExecute(Bitmap bm){
            // Dismisses any open progress dialog. The bitmap is not kept; a successful decode only
            // makes the submit button visible.
            if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
            if (bm != null) {
                submitactivationButton.setVisibility(View.VISIBLE);
            }
        }
    }
 
}
