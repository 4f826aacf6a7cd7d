/*
 * Screen that collects a name and ID number, validates them, and sends a lottery register or order
 * request through a Communicator. It then applies the result to the user info shared with the
 * application object. A button click or confirm dialog builds the request with requestData, starts
 * the download and shows a progress dialog. The handler closes that dialog and passes the reply to
 * communicateSuccess or communicateFail. setUIComponentState sets msgId from the user's state, and
 * msgId then supplies the button text and most dialog titles, so it must run before any request is
 * sent.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 彩票账户注册和定购Activity
 */
public class LotteryRegisterActivity extends Activity
{
    /**
     * Application-wide object: userInfo is read from it in onCreate, and changed user info is
     * written back to it after each successful reply.
     */
    private ApplicationExt appExt;
    
    /**
     * Its registered and ordered flags decide which request is sent and how setUIComponentState
     * lays out the screen.
     */
    private ApplicationExt.UserInfo userInfo;
    
    // 注册提示界面组件
    private TextView statePromptTextView; // 状态提示
    
    private TextView chargePromptTextView; // 充值金额
    
    private TextView inputIdentityTextView; // 输入信息提示
    
    private TableLayout identityTableLayout; // 身份信息
    
    private EditText nameEditText; // 姓名文本编辑框
    
    private EditText identityEditText; // 身份证编号编辑框
    
    private Button orderButton; // 定购按钮
    
    private TextView errorPromptTextView; // 错误提示
    
    // 消息标题
    private int msgId = R.string.t_b_order;
    

    // 通讯处理类
    private Communicator communicator = null;

    // 进度对话框
    private ProgressDialog progressDialog = null;
    

    // 处理通讯结果
    private Handler handler = new Handler()
    {
        // Runs on the main thread because the Handler was created there. The progress dialog is
        // shown in the same main-thread callback that started the download, so it already exists
        // when a reply arrives. Only DOWNLOAD_SUCCESS carries a CommResult in obj, and every other
        // what code is treated as a failure.
        @Override
        public void handleMessage (Message msg)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS)
            {
                communicateSuccess((Communicator.CommResult) msg.obj);
            }
            else
            {
                communicateFail(msg.what);
            }
        }
    };

    // 通讯处理类型代码
    private static final int PROCESS_CODE_REGISTER = 1;
    /**
     * These codes are passed to startDownload and compared with result.value in communicateSuccess
     * to tell which request finished.
     */
    private static final int PROCESS_CODE_ORDER = 2;
    // 标准参数-充值金额
    private static final String PARAM_AMT = "1000";
    // 标准参数-综合网关平台商户号
    private static final String PARAM_MERID = "9996";
    // 标准参数-商品号
    private static final String PARAM_GOODSID = "999601";
    // 标准参数-银行类型
    private static final String PARAM_BANKTYPE = "3";

    // 事件监听器
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        // Only orderButton is handled. An unregistered user always gets a register request from
        // here, even when msgId has set the button text to the order title. A registered user only
        // gets an information dialog.
        @Override
        public void onClick (View v)
        {
            if (v == orderButton)
            {
                if (userInfo.isLotteryRegistered() == false)
                {
                    // The && short-circuits, so input errors are shown first and isNeedLogin is
                    // asked only for valid input. The request goes out only when it returns true.
                    if (isInputValid() && Utilities.isNeedLogin(LotteryRegisterActivity.this, ""))
                    {
                        communicator.startDownload(handler, PROCESS_CODE_REGISTER, requestData(PROCESS_CODE_REGISTER));
                        // Passing false makes the progress dialog non-cancelable, so it stays up
                        // until the handler dismisses it.
                        displayProgressing(msgId, R.string.msg_process, false);
                    }
                }
                else
                {
                    createNeedNotOrderDialog().show();
                }
            }
        }

        // Checks run in order and only the first failure is reported. For example, an empty name
        // with a 16-character ID shows only the name error. The ID is checked for length only (15
        // or 18), not for its characters.
        private boolean isInputValid ()
        {
            boolean isValid = true;
            // 清空非空判断错误提示
            errorPromptTextView.setText("");
            errorPromptTextView.setVisibility(View.GONE);
            // 用户姓名输入验证
            String name = nameEditText.getText().toString();
            String identityCode = identityEditText.getText().toString();
            if (name == null || name.length() < 1)
            {
                // 显示姓名为空提示
                errorPromptTextView.setText(R.string.error_name_null);
                errorPromptTextView.setVisibility(View.VISIBLE);
                isValid = false;
            }
            else if (identityCode == null || identityCode.length() < 1)
            {
                // 身份证号输入验证
                errorPromptTextView.setText(R.string.error_identity_null);
                errorPromptTextView.setVisibility(View.VISIBLE);
                isValid = false;
            }
            else if (identityCode != null && identityCode.length() != 15 && identityCode.length() != 18)
            {
                // 身份证长度验证
                errorPromptTextView.setText(R.string.error_identity_length);
                errorPromptTextView.setVisibility(View.VISIBLE);
                isValid = false;
            }
            return isValid;
        }
    };

    /**
     * 彩票账户已注册时的提示对话框
     */
    private AlertDialog createNeedNotOrderDialog ()
    {
        // The title comes from msgId as last set by setUIComponentState. The OK listener is empty
        // because the button's default dismiss is all that is needed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(msgId);
        builder.setMessage(R.string.prompt_order_success);
        builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
            }
        });
        return builder.create();
    }

    /**
     * 确认定购对话框
     */
    private AlertDialog createDialog ()
    {
        // Picks the request from two flags: not registered and not ordered sends register, not
        // registered but ordered sends order only, and registered sends order.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.t_b_order);
        builder.setMessage(R.string.prompt_confirm_order);
        builder.setPositiveButton(R.string.t_b_order, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                if (userInfo.isLotteryRegistered() == false)
                { // 彩票账户未注册，先注册
                    if (userInfo.isOrdered() == false)
                    {
                        if (Utilities.isNeedLogin(LotteryRegisterActivity.this, ""))
                        {
                            communicator.startDownload(handler, PROCESS_CODE_REGISTER,
                                                       requestData(PROCESS_CODE_REGISTER));
                            displayProgressing(R.string.t_b_lottery_register, R.string.msg_process, false);
                        }
                    }
                    else
                    { // 仅定购
                        if (Utilities.isNeedLogin(LotteryRegisterActivity.this, ""))
                        {
                            communicator.startDownload(handler, PROCESS_CODE_ORDER, requestData(PROCESS_CODE_ORDER));
                            displayProgressing(R.string.t_b_order, R.string.msg_process, false);
                        }
                    }
                }
                else
                { // 已注册的，走定购
                    if (Utilities.isNeedLogin(LotteryRegisterActivity.this, ""))
                    {
                        communicator.startDownload(handler, PROCESS_CODE_ORDER, requestData(PROCESS_CODE_ORDER));
                        displayProgressing(R.string.t_b_order, R.string.msg_process, false);
                    }
                }
            }
        });
        return builder.create();
    }

    /**
     * Views must be looked up before setUIComponentState runs, because it writes to all of them.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.lottery_register);
        // 读取用户信息
        appExt = (ApplicationExt) getApplicationContext();
        userInfo = appExt.getUserInfo();

        // 界面组件
        statePromptTextView = (TextView) findViewById(R.id.tvStatePrompt);
        chargePromptTextView = (TextView) findViewById(R.id.tvChargePrompt);
        inputIdentityTextView = (TextView) findViewById(R.id.tvInputIdentity);
        identityTableLayout = (TableLayout) findViewById(R.id.tlIdentity);
        nameEditText = (EditText) findViewById(R.id.etName);
        identityEditText = (EditText) findViewById(R.id.etIdentity);
        orderButton = (Button) findViewById(R.id.btnOrder);
        orderButton.setOnClickListener(onClickListener);
        errorPromptTextView = (TextView) findViewById(R.id.tvErrorPrompt);
        // 初始化Communicator
        if (communicator == null)
        {
            // The Communicator is created once per activity instance and interrupted in onDestroy.
            communicator = new Communicator(this);
        }
        setUIComponentState();
    }

    @Override
    protected void onStart ()
    {
        super.onStart();
        // onStart runs after onCreate and after onRestart, so the state is reapplied on every
        // return to the screen. In the prefill case this also writes the stored name and ID back
        // over any edits.
        setUIComponentState();
    }

    @Override
    protected void onRestart ()
    {
        super.onRestart();
        setUIComponentState();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy ()
    {
        // 杀死处理网络事务的线程
        super.onDestroy();
        // Stops the network work and closes a showing progress dialog, so that neither outlives
        // the activity.
        if (communicator != null)
        {
            communicator.interrupt();
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        Utilities.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Menu handling is delegated to Utilities and its result returned as-is.
        return Utilities.onOptionsItemSelected(this, item);
    }

    /**
     * 设置界面组件状态
     */
    private void setUIComponentState ()
    {
        // Both fields are re-enabled on every call.
        nameEditText.setFocusable(true);
        nameEditText.setEnabled(true);
        identityEditText.setFocusable(true);
        identityEditText.setEnabled(true);
        // When the user is already registered, only the error prompt below is changed, and the
        // other views keep their layout defaults.
        if (!userInfo.isLotteryRegistered())
        {
            // A register state of 1 for a user who is not anonymous gets the prefilled fields and
            // the order title. Any other case gets the register title and the identity prompt.
            if (userInfo.getSoufuRegisterState() == 1 &&
                    !userInfo.isSoufuAnonymousUser())
            {
                statePromptTextView.setText(R.string.prompt_lottery_register_sofu);
                inputIdentityTextView.setVisibility(View.INVISIBLE);
                msgId = R.string.t_b_order;
                editTextAutoComplete();
            }
            else
            {
                statePromptTextView.setText(R.string.prompt_lottery_register_no_sofu);
                inputIdentityTextView.setVisibility(View.VISIBLE);
                msgId = R.string.t_b_lottery_register;
            }
            // The same msgId becomes the button text and later the title of the result dialogs.
            orderButton.setText(msgId);
            orderButton.setVisibility(View.VISIBLE);
            chargePromptTextView.setVisibility(View.GONE);
            identityTableLayout.setVisibility(View.VISIBLE);
        }
        errorPromptTextView.setVisibility(View.GONE);
    }

    /**
     * 姓名和身份证自动填充
     */
    private void editTextAutoComplete ()
    {
        // Fills both fields from the stored user info, which the user can still edit before
        // sending.
        nameEditText.setText(userInfo.getUserName());
        nameEditText.setFocusable(true);
        nameEditText.setEnabled(true);
        identityEditText.setText(userInfo.getCertcode());
        identityEditText.setFocusable(true);
        identityEditText.setEnabled(true);
    }

    /**
     * 显示进度对话框
     * 
     * @param titleId
     *        - 标题资源
     * @param messageId
     *        - 信息资源
     * @param isCancelable
     *        - 是否可取消
     */
    private void displayProgressing (int titleId, int messageId, boolean isCancelable)
    {
        // Each call replaces the field with a new dialog, and the handler dismisses whichever one
        // is current.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setTitle(titleId);
        progressDialog.setIcon(R.drawable.soufu);
        progressDialog.setMessage(getString(messageId));
        // The cancel path interrupts the communicator, and the negative button routes through
        // cancel() to reach that listener. Every call in this class passes false, so these
        // listeners are never installed.
        if (isCancelable)
        {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel (DialogInterface dialog)
                {
                    communicator.interrupt();
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel),
                                     new DialogInterface.OnClickListener()
                                     {
                                         @Override
                                         public void onClick (DialogInterface dialog, int which)
                                         {
                                             progressDialog.cancel();
                                         }
                                     });
        }
        progressDialog.show();
    }

    /**
     * 通讯处理成功提示
     */
    private void communicateSuccess (Communicator.CommResult result)
    {

		// There are two error levels. A non-zero return code shows getReturnMsg, and an RCD other
		// than "00" in the first reserve map shows that map's RM. Any exception while reading the
		// reply, such as a failed cast or a null, falls to the catch and shows the generic failure
		// text.
		try
		{
			CommonInterfaceModel commonInterfaceModel = (CommonInterfaceModel) result.content;
			if (commonInterfaceModel.getReturnCode() != 0)
			{
				// 通讯返回错误对话框提示
				Utilities.showMessageBox(LotteryRegisterActivity.this, getString(msgId),
						commonInterfaceModel.getReturnMsg(), 5);
				return;
			}
			else
			{
				Object RCD = ((HashMap) commonInterfaceModel.getReserveStr().firstElement())
						.get("RCD");

				// 通讯如果有错误需要提示
				if (!"00".equals(RCD))
				{
					// 通讯返回错误对话框提示
					Utilities.showMessageBox(LotteryRegisterActivity.this, getString(msgId),
							(String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement())
									.get("RM"), 5);
					return;
				}

				// After a reply with no error, the button is disabled so the same request cannot
				// be sent again from this screen.
				orderButton.setFocusable(false);
				orderButton.setEnabled(false);
			}
		}
		catch (Exception e)
		{
			Utilities.showMessageBox(LotteryRegisterActivity.this, getString(msgId),
					getString(R.string.fail_register), 5);
			return;
		}

        // After registration, the user type becomes "1" when the register state is not 1, the type
        // is "4", or the user is anonymous. The anonymous flag is then set from that type, the
        // state is set to "2", and the typed name, ID, cert type "1" and the reply's process ID
        // are saved. Pressing OK closes the activity.
        if (result.value == PROCESS_CODE_REGISTER)
        {
            userInfo.setLotteryRegistered("00");
            if (userInfo.getSoufuRegisterState() != 1
                    || "4".equals(userInfo.getUserType())
                    || userInfo.isSoufuAnonymousUser())
            {
                userInfo.setUserType("1");
            }
            userInfo.setSoufuAnonymousUser(userInfo.getUserType());

            userInfo.setState("2");
            userInfo.setSoufuRegisterState(userInfo.getState());
            // Name and ID are read from the fields when the reply arrives. The non-cancelable
            // progress dialog was covering the screen in between.
            userInfo.setUserName(nameEditText.getText().toString());
            userInfo.setCerttype("1");
            userInfo.setCertcode(identityEditText.getText().toString());
            userInfo.setPid(((CommonInterfaceModel) result.content).getProcessID());
            appExt.setUserInfo(userInfo);
            Dialog dialog = new AlertDialog.Builder(LotteryRegisterActivity.this).setIcon(R.drawable.accept).setTitle(msgId)
                    .setMessage(R.string.prompt_order_success).setPositiveButton(R.string.b_ok,
                                                                                 new DialogInterface.OnClickListener()
                                                                                 {
                                                                                     @Override
                                                                                     public void onClick (DialogInterface dialog,
                                                                                             int whichButton)
                                                                                     {
                                                                                         finish();
                                                                                     }
                                                                                 }).create();
            dialog.show();
        }
        else if (result.value == PROCESS_CODE_ORDER)
        {
            // After an order, only the ordered flag changes. The screen stays open and its state
            // is refreshed.
            userInfo.setOrdered("00");
            appExt.setUserInfo(userInfo);
            Utilities.showMessageBox(this, R.string.t_b_order, R.string.prompt_order_success, 4);
            setUIComponentState();
        }
    }

    /**
     * 通讯处理失败提示
     */
    private void communicateFail (int what)
    {
        // The failure code is not used, and every failure shows the same message under the current
        // msgId title.
        Utilities.showMessageBox(LotteryRegisterActivity.this, getString(msgId), getString(R.string.fail_register),
                                 5);
    }

    /**
     * 请求参数拼接
     */
    private HashMap<String, String> requestData (int processCode)
    {
        // Builds two nested levels. Inner command fields are serialized by getBusicmdData and
        // placed as BUSICMD into an outer map of ID, FCD, KID, RAM and PID, which getXmlData
        // serializes into BUSIDATA. LinkedHashMap keeps the put order for both serializations.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (processCode == PROCESS_CODE_REGISTER)
        { // 注册
            LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
            busicmdMap.put("FCD", "3GFCZC");
            busicmdMap.put("CUSTNAME", nameEditText.getText().toString());
            busicmdMap.put("LOGINNAME", "");
            busicmdMap.put("CARDTYPE", "1");
            busicmdMap.put("CARDID", identityEditText.getText().toString());
            busicmdMap.put("CHANNELID", "");
            busicmdMap.put("MAILADDR", "");
            busicmdMap.put("ANSWER", "");
            busicmdMap.put("QUESTION", "");
            String busicmd = Utilities.getBusicmdData(busicmdMap);

            LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
            busidataMap.put("ID", Utilities.getSerialNumber(this));
            busidataMap.put("FCD", "TAGENERALBUSI");
            busidataMap.put("KID", Utilities.getKID(this));
            // RAM is computed from the ID stored just above, so ID must be put first.
            busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
            busidataMap.put("PID", userInfo.getPid());
            busidataMap.put("BUSICMD", busicmd);
            String busidata = Utilities.getXmlData(busidataMap);
            paramsMap = new HashMap<String, String>();
            paramsMap.put("BUSIDATA", busidata);
            paramsMap.put("FCD", "TAGENERALBUSI");
            // KID and RAM are copied from the inner map instead of recomputed, so the top-level
            // values match those inside BUSIDATA.
            paramsMap.put("KID", busidataMap.get("KID"));
            paramsMap.put("RAM", busidataMap.get("RAM"));
        }
        else if (processCode == PROCESS_CODE_ORDER)
        { // 定购
            // The order command uses only the fixed class constants and no user input.
            LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
            busicmdMap.put("FCD", "8854");
            busicmdMap.put("MERID", PARAM_MERID);
            busicmdMap.put("GOODSID", PARAM_GOODSID);
            busicmdMap.put("AMT", PARAM_AMT);
            busicmdMap.put("BANKTYPE", PARAM_BANKTYPE);
            String busicmd = Utilities.getBusicmdData(busicmdMap);

            LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
            busidataMap.put("ID", Utilities.getSerialNumber(this));
            busidataMap.put("FCD", "TAGENERALBUSI");
            busidataMap.put("KID", Utilities.getKID(this));
            busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
            busidataMap.put("PID", userInfo.getPid());
            busidataMap.put("BUSICMD", busicmd);
            String busidata = Utilities.getXmlData(busidataMap);
            paramsMap = new HashMap<String, String>();
            paramsMap.put("BUSIDATA", busidata);
            paramsMap.put("FCD", "TAGENERALBUSI");
            paramsMap.put("KID", busidataMap.get("KID"));
            paramsMap.put("RAM", busidataMap.get("RAM"));
        }
        // An unknown process code gets an empty map.
        return paramsMap;
    }
    

    @Override
    public void onResume ()
    {
        super.onResume();
    }

    @Override
    public void onPause ()
    {
        super.onPause();
    }
}
