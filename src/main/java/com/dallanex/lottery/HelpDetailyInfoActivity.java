/*
 * Shows one help topic passed in as a Serializable HelpItem, with its title as the window title
 * and its body in a text view. For the service topic and the thirteenth topic it also shows a
 * telephone line that places a call when tapped.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 帮助详细信息
 */
public class HelpDetailyInfoActivity extends Activity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_detail_info);
        Serializable obj = super.getIntent().getSerializableExtra("HelpInfo");
        TextView titleTextView = (TextView)findViewById(R.id.titleName);
        TextView telephoneNumTextView = (TextView)findViewById(R.id.telephone_num);
        // If the extra is missing, the layout's default text stays in place.
        if(obj != null){
            HelpActivity.HelpItem item = (HelpActivity.HelpItem)obj;
            setTitle(item.getTitle());
            titleTextView.setText(item.getDetail());
            if(item.getTitle().equals(getString(R.string.help_service_title))||item.getTitle().equals(getString(R.string.help_item13_tile)))
            {
            	telephoneNumTextView.setText(getString(R.string.t_recommend_telephone));
            	telephoneNumTextView.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// The CALL action dials straight away instead of opening the dialer, and
    					// Android requires the CALL_PHONE permission for it.
    					Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:4000000000"));
    					startActivity(phoneIntent);
    				}
    			});
            }
        }
    }
    
    /*
     * 绘制刷新
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 暂停刷新
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
