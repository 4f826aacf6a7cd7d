/*
 * Shows a payment screen for a lottery purchase, collects a six-digit payment password and sends a
 * payment request through a Communicator whose reply comes back on the UI handler. onCreate picks
 * one of two modes from the application's payment-mode flag. In bet mode the amount is built from
 * the bet count and multiple. In order mode an existing order id is paid for a total passed in by
 * the caller. The OK click checks the balance and password, builds an XML business payload, starts
 * the request and shows a progress dialog. The handler closes the dialog and routes the reply; a
 * failure or an accepted reply ends in setUIAfterPay, which swaps the form for a result view.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SouFuPayActivity extends Activity {

    /**
     * Created by displayProgressing for each request; dismissed by the handler when a reply
     * arrives, or in onDestroy.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Created once in onCreate and reused for every payment attempt; the handler receives its
     * replies.
     */
    private Communicator communicator = null;

    ApplicationExt appExt;

    private TextView itemNameTextView;
    private TextView userNameTextView;
    private TextView totalTextView;
    private TextView balanceTextView;
    private TextView detailTextView;

    // views
    private EditText paymentPwdEditText;

    private Button okButton;

    private Button cancelButton;

    private TextView resultPromptTextView;

    private TextView errorPromptTextView;

    private LinearLayout paymentPwdLinearLayout;

    // view data
    private float userBalance;

    private String lotteryType;

    private String transType;

    private String betNum;

    private String betContent;

    /**
     * Bet multiple from the intent; used both in the amount and as the MULTIPLE field of the
     * request.
     */
    private int multple;

    /**
     * Amount charged. In bet mode it is derived from the bet count; in order mode it is parsed
     * from the caller's string. On success it is subtracted from both stored balances.
     */
    private float totalAmount;

    private String sendLotteryType;

    private int lotteryTypeInt;

    /**
     * Set only when the server answers with RCD "00"; it makes the result view's button report
     * success before closing.
     */
    private boolean isPaySuccess = false;

    /**
     * Only read in order mode, where it is sent as TRADENO.
     */
    private String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.soufu_pay);

        appExt = (ApplicationExt) getApplicationContext();

        itemNameTextView = (TextView) findViewById(R.id.TextViewItemName);
        userNameTextView = (TextView) findViewById(R.id.TextViewUserName);
        totalTextView = (TextView) findViewById(R.id.TextViewTotal);
        balanceTextView = (TextView) findViewById(R.id.TextViewBalance);
        detailTextView = (TextView) findViewById(R.id.TextViewDetail);

        // The balance is kept as a string in the user info, so it is parsed here; a non-numeric
        // value throws and stops onCreate.
        userBalance = Float.parseFloat(appExt.getUserInfo().getBalance());

        if (!appExt.isPaymentMode()) {
            Bundle bundle = getIntent().getExtras();
            lotteryType = bundle.getString("lottery.type.key");
            transType = bundle.getString("playtype.complex.key");
            betNum = bundle.getString("total.cathectic.key");
            betContent = bundle.getString("detail.amount.key");
            multple = bundle.getInt("multiple.key");

            // Each bet costs 2, so 3 bets at multiple 2 give 3 * 2 * 2 = 12. The product is
            // integer arithmetic and is then widened to float.
            totalAmount = Integer.parseInt(betNum) * multple * 2;

            lotteryTypeInt = Integer.parseInt(lotteryType);

            // Codes 1, 2 and 3 map to named lottery titles; any other code keeps this generic
            // title.
            int lotteryTypeId = R.string.t_lottery;

            if (lotteryType.equals(String.valueOf(1))) {
                lotteryTypeId = R.string.t_two_color;
            } else if (lotteryType.equals(String.valueOf(3))) {
                lotteryTypeId = R.string.t_three_d;
            } else if (lotteryType.equals(String.valueOf(2))) {
                lotteryTypeId = R.string.t_seven_happy;
            }

            String payPromptSimpPlex = null;

            // Transaction type "04" uses the compound prompt, which has no bet-count argument;
            // every other type uses the simplex prompt with the bet count first.
            if (transType.equals("04") || transType.equals("04")) {
                String simpPrompt = getString(R.string.prompt_compound_result);
                payPromptSimpPlex = MessageFormat.format(simpPrompt,
                        getString(lotteryTypeId), totalAmount);
            } else {
                String simpPrompt = getString(R.string.prompt_simplex_result);
                payPromptSimpPlex = MessageFormat.format(simpPrompt, betNum,
                        getString(lotteryTypeId), totalAmount);
            }

            // view
            resultPromptTextView = (TextView) findViewById(R.id.tvResultPrompt);
            errorPromptTextView = (TextView) findViewById(R.id.tvErrorPrompt);
            paymentPwdLinearLayout = (LinearLayout) findViewById(R.id.llPaymentPwd);

            paymentPwdEditText = (EditText) findViewById(R.id.etPaymentPwd);
            okButton = (Button) findViewById(R.id.btnPay);
            cancelButton = (Button) findViewById(R.id.btnCancel);

            // The error prompt starts hidden in bet mode; setUIAfterPay later clears and hides it
            // in both modes.
            errorPromptTextView.setVisibility(View.GONE);
            okButton.setOnClickListener(btnListener);
            cancelButton.setOnClickListener(btnListener);

            resultPromptTextView.setText(payPromptSimpPlex);

            itemNameTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_itemname), 
                    getString(lotteryTypeId)));
            userNameTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_username), 
                    appExt.getUserInfo().getMobile()));
            totalTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_total),
                    totalAmount));
            balanceTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_balance), 
                    appExt.getUserInfo().getBalance()));
            detailTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_detail), 
                    betContent));
        } else {

            Bundle bundle = getIntent().getExtras();
            // This local shadows the field, so in order mode the field lotteryType stays unset and
            // the bet-mode request code never reads it.
            String lotteryType = bundle.getString("lottery.goodsname.key");
            String totalAmountStr = bundle.getString("total.amount.key");

            // The same string is shown unformatted below, so the display matches what the caller
            // passed, while the parsed float drives the balance check and the deduction.
            totalAmount = Float.parseFloat(totalAmountStr);

            betContent = bundle.getString("detail.amount.key");
            orderID = bundle.getString("lottery.orderid.key");

            resultPromptTextView = (TextView) findViewById(R.id.tvResultPrompt);

            resultPromptTextView.setText(totalAmountStr);
            itemNameTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_itemname), lotteryType));
            userNameTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_username), appExt
                            .getUserInfo().getMobile()));
            totalTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_total), totalAmountStr));
            balanceTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_balance), appExt.getUserInfo()
                            .getBalance()));
            detailTextView.setText(MessageFormat.format(
                    getString(R.string.soufu_paybar_detail), betContent));
            // view
            errorPromptTextView = (TextView) findViewById(R.id.tvErrorPrompt);
            paymentPwdLinearLayout = (LinearLayout) findViewById(R.id.llPaymentPwd);
            okButton = (Button) findViewById(R.id.btnPay);
            paymentPwdEditText = (EditText) findViewById(R.id.etPaymentPwd);
            cancelButton = (Button) findViewById(R.id.btnCancel);
            okButton.setOnClickListener(btnListener);
            cancelButton.setOnClickListener(btnListener);
        }

        // Both modes start with the result text and the cancel button hidden; setUIAfterPay shows
        // them. That is why the cancel branch of the click listener can only run after a reply.
        resultPromptTextView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        communicator = new Communicator(this);
    }

    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void onDestroy() {
        // Clears the application-wide flag so that the next opening of this screen defaults to bet
        // mode unless a caller sets it again.
        appExt.setPaymentMode(false);
        super.onDestroy();
        // The dialog belongs to this activity, so it is dismissed here and not left showing after
        // destruction.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (communicator != null) {
            communicator.interrupt();
        }
    }

    /**
     * Replies arrive as messages: what == 1 carries a Communicator.CommResult in obj, and any
     * other value is treated as a failure code. The dialog is dismissed first in both cases.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 1) {
                communicateSuccess((Communicator.CommResult) msg.obj);
            } else {
                communicateFail(msg.what);
            }
        }
    };

    /**
     * Every call in this class passes false, so the dialog cannot be cancelled and the cancel
     * listener and button below are not installed.
     */
    private void displayProgressing(int titleId, int messageId,
            boolean isCancelable) {
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(isCancelable);

        progressDialog.setTitle(titleId);
        progressDialog.setIcon(R.drawable.soufu);
        progressDialog.setMessage(getString(messageId));
        if (isCancelable) {
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Cancelling the dialog, by back key or by the button below, interrupts
                        // the communicator.
                        public void onCancel(DialogInterface dialog) {
                            communicator.interrupt();
                        }
                    });
            progressDialog.setButton(DialogInterface.BUTTON2,
                    getString(R.string.b_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() rather than dismiss() is used so that the OnCancelListener
                            // above fires and interrupts the request.
                            progressDialog.cancel();
                        }
                    });
        }

        progressDialog.show();
    }

    private void communicateFail(int what) {
        // The failure code is not inspected; every failure shows the same server-error text in the
        // result view.
        resultPromptTextView.setText(R.string.prompt_server_exption);
        setUIAfterPay();
    }

    @SuppressWarnings("unchecked")
    private void communicateSuccess(Communicator.CommResult result) {
        try {
            // A non-zero return code only shows a message box and leaves the form in place, so the
            // user can retry with the same screen.
            if (((CommonInterfaceModel) result.content).getReturnCode() != 0) {
                String returnMsg = ((CommonInterfaceModel) result.content)
                        .getReturnMsg();
                Utilities.showMessageBox(this, getString(R.string.t_b_payment),
                        returnMsg, 5);
            } else {
                // The reply detail is read as a string map taken from the first element of the
                // reserve data; RETMSG, when present, replaces the result text.
                if ((((HashMap<String, String>) ((CommonInterfaceModel) result.content)
                        .getReserveStr().firstElement()).get("RETMSG")) != null) {
                    resultPromptTextView
                            .setText(((HashMap<String, String>) ((CommonInterfaceModel) result.content)
                                    .getReserveStr().firstElement())
                                    .get("RETMSG"));
                }

                // Only RCD "00" marks success, and only then do both local balances drop by
                // totalAmount. Any other code still switches to the result view, but the OK
                // button then just closes the screen.
                if (((String) ((HashMap<String, String>) ((CommonInterfaceModel) result.content)
                        .getReserveStr().firstElement()).get("RCD"))
                        .equals("00")) {
                    // Example: balance "50.00" and totalAmount 12 give 38.0, stored as "38.00".
                    // Locale.US keeps a dot as the decimal separator, so Float.parseFloat can read
                    // the value back later.
                    float newbalance = Float.parseFloat(appExt.getUserInfo()
                            .getBalance())
                            - totalAmount;
                    appExt.getUserInfo().setBalance(String.format(Locale.US, "%.2f", newbalance));
                    // The current balance is kept separately in the user info and is reduced by
                    // the same amount.
                    float curbalance = Float.parseFloat(appExt.getUserInfo()
                            .getCurBalance())
                            - totalAmount;
                    appExt.getUserInfo().setCurBalance(String.format(Locale.US, "%.2f", curbalance));
                    isPaySuccess = true;
                }
                setUIAfterPay();
            }
        } catch (Exception e) {
            Utilities.showMessageBox(this, getString(R.string.t_b_payment),
                    getString(R.string.fail_soufu_payment), 5);
        }
    }

    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == okButton) {
                // The check order is balance first, then an empty password, then its length; only
                // input that passes all three is sent.
                if (totalAmount > userBalance) {
                    Intent intent = new Intent(SouFuPayActivity.this,
                            BalanceNotEnoughActivity.class);
                    startActivity(intent);
                } else {
                    String paymentPwd = paymentPwdEditText.getText().toString();
                    if (paymentPwd == null || paymentPwd.length() < 1) {
                        Utilities.showMessageBox(SouFuPayActivity.this,
                                getString(R.string.soufu_paybar),
                                getString(R.string.error_pay_pwd_null),
                                2);
                    } else {
                        // The password must be exactly six characters; its content is not checked
                        // here.
                        if (paymentPwd.length() != 6) {
                            Utilities.showMessageBox(SouFuPayActivity.this,
                                    getString(R.string.soufu_paybar),
                                    getString(R.string.error_pwd_length),
                                    2);
                        } else {
                            if (appExt.isPaymentMode()) {
                                // LinkedHashMap keeps insertion order, so the XML fields follow
                                // the order of these puts. ID must be added before RAM because RAM
                                // is derived from it.
                                LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
                                busidataMap.put("ID",
                                        Utilities.getSerialNumber(SouFuPayActivity.this));
                                busidataMap.put("FCD",
                                        "TAPAY");
                                busidataMap.put("KID",
                                        Utilities.getKID(SouFuPayActivity.this));
                                busidataMap.put("RAM",
                                        Utilities.getRam(busidataMap
                                                .get("ID")));
                                busidataMap.put("PID", appExt
                                        .getUserInfo().getPid());
                                busidataMap.put(
                                        "TRADENO",
                                        orderID);
                                // Order mode pays an existing order with PAYTYPE "04" under
                                // function code TAPAY, with the order id as TRADENO.
                                busidataMap.put(
                                        "PAYTYPE",
                                        "04");
                                busidataMap
                                        .put("PASSWD",
                                                paymentPwd);
                                String busidata = Utilities
                                        .getXmlData(busidataMap);
                                // KID, FCD and RAM are sent both inside BUSIDATA and as top-level
                                // parameters.
                                HashMap<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("BUSIDATA", busidata);
                                paramsMap.put("KID",
                                        busidataMap.get("KID"));
                                paramsMap.put("FCD",
                                        busidataMap.get("FCD"));
                                paramsMap.put("RAM",
                                        busidataMap.get("RAM"));
                                // The request is sent and the progress dialog shown only when
                                // Utilities.isNeedLogin returns true; otherwise the click does
                                // nothing further here.
                                if (Utilities.isNeedLogin(
                                        SouFuPayActivity.this, "")) {
                                    communicator.startDownload(handler,
                                            paramsMap);
                                    displayProgressing(
                                            R.string.t_b_payment,
                                            R.string.msg_payment,
                                            false);
                                }

                            } else {
                                // Bet mode first builds an inner command with function code 3GFCDD
                                // describing the bet, then wraps it as BUSICMD inside a
                                // TAGENERALBUSI envelope.
                                LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
                                busicmdMap
                                        .put("FCD",
                                                "3GFCDD");

                                busicmdMap
                                        .put("PAYTYPE",
                                                "04");

                                // Lottery codes map to server names: 1 to SSD, 3 to 3D and 2 to
                                // 7LC. Any other code leaves sendLotteryType at its previous
                                // value, which is null on the first attempt.
                                if (lotteryType.equals(String.valueOf(1))) {
                                    sendLotteryType = "SSD";
                                } else if (lotteryType.equals(String
                                        .valueOf(3))) {
                                    sendLotteryType = "3D";
                                } else if (lotteryType.equals(String
                                        .valueOf(2))) {
                                    sendLotteryType = "7LC";
                                }

                                busicmdMap
                                        .put("LOTTERYTYPE",
                                                sendLotteryType);
                                busicmdMap
                                        .put("TRANSTYPE",
                                                transType);
                                busicmdMap.put("BETNUM",
                                        betNum);
                                busicmdMap.put(
                                        "BETCONTENT",
                                        betContent);
                                busicmdMap.put(
                                        "MULTIPLE",
                                        String.valueOf(multple));
                                busicmdMap.put(
                                        "PASSWD",
                                        paymentPwd);

                                String busicmd = Utilities
                                        .getBusicmdData(busicmdMap);

                                // The envelope is built like the order-mode one, with the serial
                                // ID first so that RAM can be derived from it, and the inner
                                // command added last.
                                LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
                                busidataMap.put("ID",
                                        Utilities.getSerialNumber(SouFuPayActivity.this));
                                busidataMap.put("FCD",
                                        "TAGENERALBUSI");
                                busidataMap.put("KID",
                                        Utilities.getKID(SouFuPayActivity.this));
                                busidataMap.put("RAM",
                                        Utilities.getRam(busidataMap
                                                .get("ID")));
                                busidataMap.put("PID", appExt
                                        .getUserInfo().getPid());
                                busidataMap.put("BUSICMD", busicmd);
                                String busidata = Utilities
                                        .getXmlData(busidataMap);
                                HashMap<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("BUSIDATA", busidata);
                                paramsMap.put("KID",
                                        busidataMap.get("KID"));
                                paramsMap.put("FCD",
                                        busidataMap.get("FCD"));
                                paramsMap.put("RAM",
                                        busidataMap.get("RAM"));
                                if (Utilities.isNeedLogin(
                                        SouFuPayActivity.this, "")) {
                                    communicator.startDownload(handler,
                                            paramsMap);
                                    displayProgressing(
                                            R.string.t_b_payment,R.string.msg_payment,false);
                                }
                            }
                        }
                    }
                }
            } else if (v == cancelButton && isPaySuccess) {
                appExt.setPaySuccess(true);
                SouFuPayActivity.this.finishActivity(lotteryTypeInt);
                SouFuPayActivity.this.finish();
            } else {
                // Any other press, including the result button after a failed payment, just closes
                // the screen.
                SouFuPayActivity.this.finish();
            }
        }
    };

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * The raw values 4 and 0 are View.INVISIBLE and View.VISIBLE. INVISIBLE keeps the layout
     * space, while the OK button is GONE and drops out.
     */
    private void setUIAfterPay() {
        errorPromptTextView.setText("");
        errorPromptTextView.setVisibility(4);
        paymentPwdLinearLayout.setVisibility(4);

        okButton.setVisibility(View.GONE);

        // The former cancel button is relabelled OK and becomes the only control, so its click
        // decides between success handling and a plain close.
        cancelButton.setText(R.string.b_ok);
        cancelButton.setVisibility(0);

        resultPromptTextView.setVisibility(0);

        // The item, user, amount, balance and detail lines are hidden so that only the result text
        // stays visible.
        itemNameTextView.setVisibility(4);
        userNameTextView.setVisibility(4);
        totalTextView.setVisibility(4);
        balanceTextView.setVisibility(4);
        detailTextView.setVisibility(4);
    }
}
