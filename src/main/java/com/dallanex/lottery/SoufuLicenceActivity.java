/*
 * Shows the service licence agreement as fixed text in a TextView, inside a vertical LinearLayout
 * built in code with no layout resource. The text size follows the application's font size
 * setting.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SoufuLicenceActivity extends Activity  {
  /** Called when activity starts. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    LinearLayout ll = new LinearLayout(this);
	    ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    ll.setOrientation(LinearLayout.VERTICAL);
	    
	    ApplicationExt appContext = (ApplicationExt)this.getApplicationContext();
	    
	    TextView content = new TextView(this);
	    // The text view asks to match its parent while the layout itself wraps its content.
	    content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    // setTextSize with a single float treats the font size as scaled pixels.
	    content.setTextSize(appContext.getFontSize());
	    String str = "嗖付使用协议：\n"
			+"嗖!付是示例支付公司为中国移动手机用户度身打造的电子支付工具。用户只需预先向“嗖!付”账户中预存一定的资金，便可通过手机、电脑等终端设备快捷、安全地完成购物、转账、缴费等移动支付操作。"
			+"..............";
	    content.setText(str);
	    ll.addView(content);
	    
	    setContentView(ll);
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
