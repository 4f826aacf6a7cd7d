/*
 * Shows a screen for a balance that is too low. It has an OK button that closes it and a charge
 * button whose text is an HTML link built from two string resources, with its text size taken from
 * the shared application state.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 余额不足处理类.
 */
public class BalanceNotEnoughActivity extends Activity {
    private Button btnOK;
    private Button chargeButton;

    private TextView returnMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // 显示左侧图标
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        super.setContentView(R.layout.balance_not_enough);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.accept);

        returnMsgView = (TextView) this.findViewById(R.id.returnMsgView);

        btnOK = (Button) this.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(clickListener);
        
        chargeButton = (Button) this.findViewById(R.id.btnCharge);
        // The cast works only because the app's context is an ApplicationExt; the size returned
        // depends on the screen type stored there.
        ApplicationExt application = (ApplicationExt) getApplicationContext();
        chargeButton.setTextSize(application.getFontSize());
        // 设置文字颜色(如果不设置则显示成蓝色)
        chargeButton.setLinkTextColor(0xff000000);
        // 设置文字内容.Html.fromHtml()
        chargeButton.setText(Html.fromHtml("<a href=\""+getString(R.string.wap_soufu_charge)+"\">"+getString(R.string.t_soufu_charge)+"</a>"));
        // 设置超链接可点击
        chargeButton.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause(){
        super.onPause();

    }

    /**
     * 监听器.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // 确定按钮处理代码
            if (v == btnOK) {
            	BalanceNotEnoughActivity.this.finish();
            } 
        }
    };
}
