/*
 * Asks for a payment password to confirm a transfer order and returns the outcome to the activity
 * that started it. onCreate reads the payee name, mobile, amount and order id from the intent
 * extras. The confirm button checks the password, then hands a request built by confirmRequestData
 * to a Communicator together with handler. The handler runs on the main thread, closes the
 * progress dialog and routes to communicateSuccess or communicateFail. Only a zero return code
 * sets RESULT_OK with the payee data and finishes the activity; any other outcome shows a message
 * box and leaves the screen open for another try.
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

import java.util.HashMap;
import java.util.LinkedHashMap;

public class GroupBuyPayPwdActivity extends Activity{
	//支付密码等待
    private  ProgressDialog progressDialog = null;
    //通讯对象
    private  Communicator communicator = null;
    private TextView openedTextView;
    //支付密码
    private EditText paymentPwdEditText;
    /**
     * Amount, otherName and otherMobile are filled from the launch extras and passed back
     * unchanged in the result bundle on success.
     */
    String Amount="";
    String otherName="";
    String otherMobile="";
    /**
     * paymentPwd is read from the field on each click and sent as PASSWD; smsreq holds the SMSREQ
     * extra and is sent as ORDERID.
     */
    private String paymentPwd="";
    private String smsreq="";
    private String opened="";
    private Button confrimButton;
 
    /**
     * Created on the UI thread, so messages posted by the Communicator are handled there. The
     * dialog is dismissed before dispatch so it closes on both success and failure.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS){
                GroupBuyPayPwdActivity.this.communicateSuccess((Communicator.CommResult)msg.obj);
            }else{
                GroupBuyPayPwdActivity.this.communicateFail(msg.what);
            }
        }
    };
    
    

    /**
     * 显示等待框
     * @param titler
     * @param messages
     * @param isDisplayCancel
     */
    private void displayProgressing(int titler,int messages,boolean isDisplayCancel){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(isDisplayCancel);
        progressDialog.setTitle(titler);
        progressDialog.setIcon(R.drawable.soufu);
        progressDialog.setMessage(getString(messages));
        // Back press and the negative button both end in onCancel, which interrupts the running
        // download; the button calls cancel() rather than dismiss() so that the cancel listener
        // fires.
        if(isDisplayCancel){
            progressDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        communicator.interrupt();   
                    }
                }
            );
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,getString(R.string.b_cancel),
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.cancel();
                    }
                }
            );
        }
        progressDialog.show();
    } 
    
    /**
     * 保存Activity状态
     */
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

    /**
     * http成功返回后的逻辑处理
     * @param result CommResult
     */
    @SuppressWarnings("unchecked")
    private void communicateSuccess(Communicator.CommResult result){
        CommonInterfaceModel commoninterface = (CommonInterfaceModel)result.content;
        // A nonzero return code is a business failure: the server's own message is shown and the
        // activity stays open.
        if(commoninterface.getReturnCode()!=0){
            //请求失败的处理逻辑
            Utilities.showMessageBox(this,getString(R.string.t_b_transfer), commoninterface.getReturnMsg(),
                5);
        }else{
        	Intent intent = new Intent(); 
        	Bundle getbundle=new Bundle();
			getbundle.putString("otherName", otherName);
			getbundle.putString("otherMobile", otherMobile);
			getbundle.putString("Amount", Amount);
			// requestFlag "end" marks the confirmation as finished; the other three values go back
			// under the same keys the caller sent them with.
			getbundle.putString("requestFlag","end");
			intent.putExtras(getbundle);
			setResult(RESULT_OK, intent);
			finish();
        }
    }

    
    /**
     * http通讯失败的处理逻辑
     * @param what 状态主码
     */
    private void communicateFail(int what){
        Utilities.showMessageBox(this, R.string.t_group_buy, R.string.prompt_server_exption,
            6);
    }
    
    /**
     * 拼接Http请求数据
     * @return RequestData 请求数据集
     */
    private HashMap<String, String> confirmRequestData(){
    	ApplicationExt appExt = ((ApplicationExt)getApplicationContext());
        //拼接busicmd请求数据
        LinkedHashMap<String,String> busicmdMap = new LinkedHashMap<String,String>();
        // Inner command: the QRZZ function code with the password and order id. LinkedHashMap
        // keeps the keys in insertion order for the string built by getBusicmdData.
        busicmdMap.put("FCD","QRZZ");
        busicmdMap.put("PASSWD",paymentPwd);
        busicmdMap.put("ORDERID", smsreq);
        String busicmd = Utilities.getBusicmdData(busicmdMap);
        //businData组装
        LinkedHashMap<String,String> busidataMap = new LinkedHashMap<String,String>();
        busidataMap.put("ID", Utilities.getSerialNumber(this));
        busidataMap.put("FCD", "TAGENERALBUSI");
        busidataMap.put("KID", Utilities.getKID(this));
        // RAM is derived from ID, so ID must be put in first.
        busidataMap.put("RAM",Utilities.getRam(busidataMap.get("ID")));
        busidataMap.put("PID",appExt.getUserInfo().getPid());
        busidataMap.put("BUSICMD", busicmd);
        String busidata = Utilities.getXmlData(busidataMap);
        // Outer parameters carry the XML payload plus copies of FCD, KID and the same RAM value.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("BUSIDATA", busidata);
        paramsMap.put("FCD", "TAGENERALBUSI");
        paramsMap.put("KID", busidataMap.get("KID"));
        paramsMap.put("RAM", busidataMap.get("RAM"));
        return paramsMap;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        //init page
        super.setContentView(R.layout.group_buy_order_paypwd);
        //titler icon
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.soufu);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // otherMobile holds "mobile;opened", as SouFuTransferActivity sends it.
            String[] temp = bundle.getString("otherMobile").split(";");
            otherMobile = temp[0];
            opened = temp[1];
            Amount = bundle.getString("Amount");
            otherName = bundle.getString("otherName");
            smsreq = bundle.getString("SMSREQ");
        }
        paymentPwdEditText = (EditText)findViewById(R.id.etPaymentPwd);
        confrimButton = (Button)findViewById(R.id.bconfrim);
        confrimButton.setOnClickListener(confrimButtonListener);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity; interrupting ends a
        // download still in progress.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        if(communicator != null){
            communicator.interrupt();
        }
    }
    
    private View.OnClickListener confrimButtonListener = new View.OnClickListener(){
    	public void onClick(View arg0){
    		paymentPwd = paymentPwdEditText.getText().toString();
    		// Checks run in order: empty first, then shorter than 6 characters. For example,
    		// "12345" fails the length check and "123456" passes.
    		if("".equals(paymentPwd)){
    			Utilities.showMessageBox(GroupBuyPayPwdActivity.this, R.string.t_b_transfer,R.string.error_pwd_null,1);
            }else{
    			if(paymentPwd.length()<6)
    			{
    				Utilities.showMessageBox(GroupBuyPayPwdActivity.this, R.string.t_b_transfer,R.string.error_pwd_length,1);
    			}else{
    				// The request is sent only when isNeedLogin returns true; otherwise the click
    				// does nothing further here.
    				if(Utilities.isNeedLogin(GroupBuyPayPwdActivity.this, "")){
    					// One Communicator is created lazily and reused on later clicks; onDestroy
    					// and the cancel listener interrupt this same instance.
    					if(communicator == null){
    						communicator = new Communicator(GroupBuyPayPwdActivity.this);
    					}
    					// The dialog is shown before the download starts so that its cancel
    					// listener is already in place if the user backs out.
    					displayProgressing(R.string.t_b_transfer, R.string.msg_process, true);
    					communicator.startDownload(handler, confirmRequestData());
    				}
    			}
    		}
    	}
    };
}
