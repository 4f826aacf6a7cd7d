/*
 * Collects a payment password for a transfer and sends a confirmation request. The payee, mobile,
 * amount and order reference arrive in the launching intent. The confirm button checks the
 * password, shows a cancellable progress dialog, and hands the map built by confirmRequestData to
 * a Communicator, which reports back through the handler. On a zero return code both cached
 * balances are reduced by the amount, and the activity finishes with RESULT_OK carrying the
 * transfer details. Otherwise the server message or a generic error is shown. Cancelling the
 * dialog or destroying the activity interrupts the communicator.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SouFuTransferPayPwdActivity extends Activity {
  private ProgressDialog progressDialog = null;
  private Communicator communicator = null;
  private TextView openedTextView;
  String Amount = "";
  String otherName ="";
  String otherMobile ="";

  private EditText paymentPwdEditText;
  private Button confrimButton;

  private String paymentPwd = "";
  private String smsreq = "";
  private String opened ="";

  /**
   * Dismisses the progress dialog first, then sends DOWNLOAD_SUCCESS results to communicateSuccess
   * and every other what code to communicateFail.
   */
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
  
  private View.OnClickListener confrimButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View arg0) {
      paymentPwd = paymentPwdEditText.getText().toString();
      // Empty passwords and those shorter than six characters are rejected locally with a message
      // box, so no request is sent; for example "12345" fails the length check.
      if ("".equals(paymentPwd)) {
        Utilities.showMessageBox(SouFuTransferPayPwdActivity.this, R.string.t_b_transfer,
            R.string.error_pwd_null, 1);
      } else if (paymentPwd.length() < 6) {
        Utilities.showMessageBox(SouFuTransferPayPwdActivity.this, R.string.t_b_transfer,
            R.string.error_pwd_length, 1);
      } else {
        // The request is sent only when Utilities.isNeedLogin returns true; the communicator is
        // created once and reused on later clicks.
        if (Utilities.isNeedLogin(SouFuTransferPayPwdActivity.this,"")) {
          if (communicator == null) {
            communicator = new Communicator(SouFuTransferPayPwdActivity.this);
          }
          displayProgressing(R.string.t_b_transfer, R.string.msg_process, true);
          communicator.startDownload(handler, confirmRequestData());
        }
      }
    }
  };
  
  /**
   * Each call replaces progressDialog with a new dialog. When cancelable, both the back key and
   * the negative button end in onCancel, which interrupts the communicator. The click handler
   * creates the communicator before calling this.
   */
  private void displayProgressing(int titleId, int messageId, boolean isCancelable) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(isCancelable);
    progressDialog.setTitle(titleId);
    progressDialog.setIcon(R.drawable.soufu);
    progressDialog.setMessage(getString(messageId));
    if (isCancelable) {
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
          communicator.interrupt();
        }
      });
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              progressDialog.cancel();
            }
          });
    }
    progressDialog.show();
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  private void communicateSuccess(Communicator.CommResult result) {
	    // The result content is cast to CommonInterfaceModel, and any non-zero return code shows
	    // the server's own message instead of finishing.
	    CommonInterfaceModel commoninterface = (CommonInterfaceModel) result.content;
	    // 从返回结果中得到message内容来作为提示信息
	    if (commoninterface.getReturnCode() != 0) {
	      Utilities.showMessageBox(this, getString(R.string.t_b_transfer), commoninterface.getReturnMsg(),
	                              5);
	    } else {
	        // Amount is subtracted from both cached balances, and each result is stored with two
	        // decimals using Locale.US so the separator stays a dot for later parseFloat calls;
	        // for example "100.00" minus "12.5" stores "87.50".
	        ApplicationExt appExt = (ApplicationExt) getApplicationContext();
			//将金额数显示更新
			float newbalance = Float.parseFloat(appExt.getUserInfo().getBalance())-Float.parseFloat(Amount);
			appExt.getUserInfo().setBalance(String.format(Locale.US, "%.2f", newbalance));
			//将金额数显示更新
			float curbalance = Float.parseFloat(appExt.getUserInfo().getCurBalance())- Float.parseFloat(Amount);
			appExt.getUserInfo().setCurBalance(String.format(Locale.US, "%.2f", curbalance));
			
			Intent intent = new Intent();
			Bundle getbundle = new Bundle();
			getbundle.putString("otherName", otherName);
			getbundle.putString("otherMobile", otherMobile);
			getbundle.putString("Amount", Amount);
			// The result bundle echoes the payee name, mobile and amount read in onCreate, plus
			// requestFlag set to "end".
			getbundle.putString("requestFlag", "end");
			intent.putExtras(getbundle);
			setResult(RESULT_OK,intent);
			finish();
	    }
  }

  /**
   * The what code is ignored; every failed outcome shows the same server-exception prompt.
   */
  private void communicateFail(int what) {
    Utilities.showMessageBox(this, R.string.t_b_transfer, R.string.prompt_server_exption,
        6);
  }


  /**
   * 请求确认数据
   */
  private HashMap<String, String> confirmRequestData() {
    ApplicationExt appExt = (ApplicationExt) getApplicationContext();
    ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
    // 把我们的业务数据组成文档
    LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
    busicmdMap.put("FCD", "QRZZ");
    busicmdMap.put("PASSWD", paymentPwd);
    busicmdMap.put("ORDERID", smsreq);
    // 把我们的业务请求转换为xml格式的字符串
    String busicmd = Utilities.getBusicmdData(busicmdMap);
    
    // 用来存放请求参数
    LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
    busidataMap.put("ID", Utilities.getSerialNumber(this));
    busidataMap.put("FCD", "TAGENERALBUSI");
    busidataMap.put("KID", Utilities.getKID(this));
    // RAM is derived from the ID stored just above, so ID must be inserted first.
    busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
    busidataMap.put("PID", userInfo.getPid());
    busidataMap.put("BUSICMD", busicmd);
    // 组成请求参数
    String busidata = Utilities.getXmlData(busidataMap);
    // The returned map repeats FCD, KID and RAM beside the serialised BUSIDATA, reading them back
    // from busidataMap so both copies match.
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("BUSIDATA", busidata);
    paramsMap.put("FCD", busidataMap.get("FCD"));
    paramsMap.put("KID", busidataMap.get("KID"));
    paramsMap.put("RAM", busidataMap.get("RAM"));
    return paramsMap;
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    // requestFeature must come before setContentView, or Android throws; the left icon drawable
    // can only be set afterwards.
    window.requestFeature(Window.FEATURE_LEFT_ICON);
    super.setContentView(R.layout.soufu_transfer_paypwd);
    // 设置左标题
    window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.soufu);
    Bundle bundle = this.getIntent().getExtras();

    if (bundle != null) {
    	// The otherMobile extra is split on ';': the first part becomes otherMobile and the second
    	// becomes the opened flag.
    	String[] temp = bundle.getString("otherMobile").split(";");
		otherMobile = temp[0];
		opened = temp[1];
	    Amount = bundle.getString("Amount");
	    otherName = bundle.getString("otherName");
	    smsreq = bundle.getString("SMSREQ");
    }
    openedTextView = (TextView) findViewById(R.id.opened);
    
    // An opened value of "0" selects prompt_openedtrue and any other value selects
    // prompt_openedfalse; both receive name, mobile and amount as MessageFormat arguments 0 to 2.
    if(opened!= null && opened.equals("0")){
    	openedTextView.setText(MessageFormat.format(
			  getString(R.string.prompt_openedtrue), 
		      otherName, otherMobile, Amount));
    }else{
    	openedTextView.setText(MessageFormat.format(
			  getString(R.string.prompt_openedfalse), 
		      otherName, otherMobile, Amount));
    }
    
    paymentPwdEditText = (EditText) findViewById(R.id.etPaymentPwd);
    confrimButton = (Button) findViewById(R.id.bconfrim);
    confrimButton.setOnClickListener(confrimButtonListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing the dialog here keeps it from outliving the activity, and the communicator is
    // interrupted as on the cancel path.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (communicator != null) {
      communicator.interrupt();
    }
  }

}
