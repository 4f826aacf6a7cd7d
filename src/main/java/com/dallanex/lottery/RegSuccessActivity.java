/*
 * Shows the prompt screen after registration and, when activation is offered, requests an
 * activation code from the server. The int extra "pomptmsg" picks the layout in onCreate: 5 shows
 * the charge link and OK button, and any other value shows a message with the activation button
 * and creates the Communicator. Pressing activation passes the output of requestData to the
 * communicator and shows a progress dialog. The handler then dismisses the dialog and routes the
 * reply to communicateSuccess or communicateFail. Only a zero return code stores the returned
 * process ID in the user info and moves on to ActivationActivity.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 文件名称：RegSuccessActivity.java<br>
 * 功能说明：注册搜福成功提示界面<br>
 */
public class RegSuccessActivity extends Activity {

  private ApplicationExt appExt;
  // 提示信息控件
  private TextView returnMsgView; 

  private Button chargeButton;
  
  private Communicator communicator = null;

  private ProgressDialog progressDialog = null;

  /**
   * Title resource shared by the progress dialog and every result message box.
   */
  private int msgId = R.string.t_validatecode;

  
  private Button btnOK; // 返回按钮
  private Button activationButton;
  
  /**
   * Created without a looper argument, so it handles messages on the thread that constructed the
   * activity. The communicator reports back through it, so UI work in the callbacks happens there.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      // Any `what` other than DOWNLOAD_SUCCESS is treated as a failure, and only the success path
      // reads msg.obj.
      if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
        communicateSuccess((Communicator.CommResult) msg.obj);
      } else {
        communicateFail(msg.what);
      }
    }
  };
  // 按钮点击事件
  private View.OnClickListener clickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (v == btnOK) {
        Intent intent = new Intent(RegSuccessActivity.this, SouFuMainActivity.class);
        if(intent != null){
          startActivity(intent);
        }
        finish();
        
      } else if (v == activationButton) {
        
        // 判断是否需要登录
        if (Utilities.isNeedLogin(RegSuccessActivity.this,"")) {
          // The communicator exists only when "pomptmsg" was not 5, which is also the only case
          // where this button stays visible. The dialog is built with isCancelable false, so the
          // user cannot interrupt the request from it.
          communicator.startDownload(handler, requestData());
          displayProgressing(msgId, R.string.msg_process, false);
        }
      }
    }
  };
  /**
   * Replaces the progressDialog field on each call, which is the instance the handler and
   * onDestroy dismiss. When cancelable, both the back key and the negative button lead to
   * cancel(), and the cancel listener interrupts the communicator.
   */
  private void displayProgressing(int titleId, int messageId, boolean isCancelable) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(isCancelable);
    progressDialog.setTitle(titleId);
    progressDialog.setIcon(R.drawable.soufu);
    progressDialog.setMessage(getString(messageId));
    if (isCancelable) {
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          communicator.interrupt();
        }
      });
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          progressDialog.cancel();
        }
      });
    }
    progressDialog.show();
  }
  
  /**
   * Builds three nested levels of request data. The inner command map (FCD=GETCODE) is serialized
   * and embedded as BUSICMD in the business map. That map is serialized as BUSIDATA, and the outer
   * parameters repeat its FCD, KID and RAM. LinkedHashMap keeps the put order for the serializers.
   */
  private HashMap<String, String> requestData(){
    // 组织校验码数据
    LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
    busicmdMap.put("FCD", "GETCODE");
    //将MAP格式BUSICMD数据转换为String格式
    String busicmd = Utilities.getBusicmdData(busicmdMap);
    // 组织请求数据
    LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
    busidataMap.put("ID", Utilities.getSerialNumber(this));
    busidataMap.put("FCD", "TAGENERALBUSI");
    busidataMap.put("KID", Utilities.getKID(this));
    // RAM is derived from the ID, so ID must already be in the map when this line runs.
    busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
    // Sends the PID currently held in the shared user info. A successful reply overwrites it in
    // communicateSuccess.
    busidataMap.put("PID", appExt.getUserInfo().getPid());
    busidataMap.put("BUSICMD", busicmd);
    
    //将对应MAP转为String格式BUSIDATA数据
    String busidata = Utilities.getXmlData(busidataMap);
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    paramsMap.put("BUSIDATA", busidata);
    paramsMap.put("FCD", "TAGENERALBUSI");
    paramsMap.put("KID", busidataMap.get("KID"));
    paramsMap.put("RAM", busidataMap.get("RAM"));
    return paramsMap;
  }
  
  private void communicateSuccess(Communicator.CommResult result) {

    // 成功，处理返回值
    try {
      // A non-zero code shows the server's own message and stays on this screen. A wrong content
      // type or a null result throws, and the catch below reports a generic validation failure
      // instead.
      if (((CommonInterfaceModel) result.content).getReturnCode() != 0) {
        String returnMsg = ((CommonInterfaceModel) result.content).getReturnMsg();
        Utilities.showMessageBox(this, getString(R.string.t_validatecode), returnMsg,
            5);
      } else {
        // 如果返回值为成功，则需要把PID保存至ApplicationExt
        ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
        // The returned process ID becomes the user's PID, so later requests built from appExt
        // carry it.
        userInfo.setPid(((CommonInterfaceModel) result.content).getProcessID());
        appExt.setUserInfo(userInfo);
        Intent intent = new Intent(this, ActivationActivity.class);
        if(intent != null){
          startActivity(intent);
        }
        finish();
      }
    } catch (Exception e) {
      Utilities.showMessageBox(this, getString(R.string.t_validatecode),
          getString(R.string.fail_validatecode), 5);
    }
  }
  private void communicateFail(int what){
    // The failure code is not examined: every non-success report shows the same server-error
    // prompt.
    Utilities.showMessageBox(this, R.string.t_validatecode,
        R.string.prompt_server_exption, 6);
  }
  
  // 页面销毁
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses a dialog that may still be showing, and asks the communicator to interrupt any
    // running download so no reply is handled after destruction.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (communicator != null) {
      communicator.interrupt();
    }
  }
  
  /**
   * Called when the activity is first created. <br>
   * 设置各组件的引用
   * 
   * @param savedInstanceState
   *          activity首次创建时需要保存的状态
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Window window = getWindow();
    // Window features must be requested before setContentView, and the left icon drawable can only
    // be set after the content is in place.
    window.requestFeature(Window.FEATURE_LEFT_ICON);
    super.setContentView(R.layout.soufu_reg_success);
    window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.accept);
    // A missing extra yields 0, which falls through to the generic activation prompt below.
    int type = getIntent().getIntExtra("pomptmsg", 0);
    appExt = (ApplicationExt) this.getApplicationContext();
    //提示
    returnMsgView = (TextView) findViewById(R.id.returnMsgView);
  
    
     // 显示注册成功界面
    
    btnOK = (Button) findViewById(R.id.btnOK);
    btnOK.setOnClickListener(clickListener);
    // 充值链接按钮初始化
    chargeButton = (Button) findViewById(R.id.btnCharge);
    chargeButton.setTextSize(appExt.getFontSize());
      chargeButton.setLinkTextColor(Color.BLACK);
      // Renders an HTML anchor whose target and label come from string resources.
      // LinkMovementMethod on the next line makes the link respond to taps.
      chargeButton.setText(Html.fromHtml("<a href=\"" + getString(R.string.wap_soufu_charge) + "\">" //
          + getString(R.string.t_soufu_charge) + "</a>"));
      chargeButton.setMovementMethod(LinkMovementMethod.getInstance());
      activationButton = (Button) findViewById(R.id.activationButton);
      activationButton.setOnClickListener(clickListener);

      
    // Example: type 1 shows the login prompt, type 2 shows the registration-failure prompt, and 0
    // or 3 show the general activation prompt. All non-5 cases hide the charge link and OK button.
    if(type != 5){
      if(type == 1){
        returnMsgView.setText(R.string.prompt_activationlogin);
      }else if(type == 2){
        returnMsgView.setText(R.string.prompt_activationregfail);
      }else{
        returnMsgView.setText(R.string.prompt_activation);
      }
      chargeButton.setVisibility(View.GONE);
      btnOK.setVisibility(View.GONE);
      if (communicator == null) {
        communicator = new Communicator(this);
      }
    }else{
      activationButton.setVisibility(View.GONE);
    }
  }

  

  /**
   * 增加在activity销毁之前保存状态信息。
   * 
   * @param savedInstanceState
   *          保存的状态信息
   */
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * 如果输入的不是有效的url,那么就返回null
   * 
   * @param urlStr 图片地址
   * @return 下载得到的图片
   */
  public Bitmap returnBitMap(String urlStr) {
    // Downloads and decodes an image synchronously on the calling thread. It returns null for a
    // malformed URL or any I/O error, and also when BitmapFactory cannot decode the stream.
    URL myFileUrl = null;
    Bitmap bitmap = null;

    try {
      myFileUrl = new URL(urlStr);
    } catch (MalformedURLException e) {
      return null;
    }

    try {
      HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      bitmap = null;
    }
    return bitmap;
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
