/*
 * Shows a message with one link button and an OK button, with text and link target chosen by the
 * "type" extra. The "chargeButton" and "telephone_fare" types show fixed prompts and link to URLs
 * from string resources, while any other type links to the "url" extra as an update link. The link
 * opens through LinkMovementMethod. OK closes the screen, first starting MainActivity for one
 * specific type.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示版本是否更新 Activity
 */
public class IsUpdateVerActivity extends Activity
{
	private TextView returnMsgView;

	private Button btnOK;
	private Button chargeButton;
	
	/**
	 * Default only; onCreate replaces it with the "type" extra before the OK listener can fire.
	 */
	private String pageType = "isupdate";

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v == btnOK)
			{
				// Only this pageType opens MainActivity before closing; every other type just
				// finishes.
				if(pageType.equals("")){
					Intent intent = new Intent(IsUpdateVerActivity.this, MainActivity.class);
					if (intent != null)
					{
						startActivity(intent);
					}
				}
				finish();
				
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The left-icon feature must be requested before setContentView, and its drawable is set
		// only after the content is in place.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		super.setContentView(R.layout.is_update_ver);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.soufu);

		returnMsgView = (TextView)findViewById(R.id.returnMsgView);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(clickListener);
		
		chargeButton = (Button)findViewById(R.id.btnCharge);

		pageType = getIntent().getStringExtra("type");
		ApplicationExt appContext = (ApplicationExt) getApplicationContext();
		
		// Each branch sets the button's text size from the app-wide font size and a black link
		// colour before building the anchor.
		if(pageType.equals("chargeButton")){
			setTitle(getString(R.string.t_soufu_charge));
			returnMsgView.setText(getString(R.string.prompt_login_view5));
			btnOK.setText(getString(R.string.b_cancel));
			chargeButton.setTextSize(appContext.getFontSize());
			chargeButton.setLinkTextColor(Color.BLACK);
			chargeButton.setText(Html
					.fromHtml("<a href=\"" + getString(R.string.wap_soufu_charge) + "\">"
							+ getString(R.string.t_soufu_charge) + "</a>"));
			// Without LinkMovementMethod the anchor would be drawn but taps would not open the
			// link.
			chargeButton.setMovementMethod(LinkMovementMethod.getInstance());
		}else if(pageType.equals("telephone_fare")){
			setTitle(getString(R.string.t_telephone_fare));
			returnMsgView.setText(getString(R.string.prompt_login_view6));
			btnOK.setText(getString(R.string.t_telephone_fare_back));
			
			chargeButton.setTextSize(appContext.getFontSize());
			chargeButton.setLinkTextColor(Color.BLACK);
			chargeButton.setText(Html
					.fromHtml("<a href=\"" + getString(R.string.wap_telephone_fare) + "\">"
							+ getString(R.string.t_telephone_fare_goto) + "</a>"));
			chargeButton.setMovementMethod(LinkMovementMethod.getInstance());
			
		}else{
			// For this update prompt the link target comes from the caller rather than from a
			// string resource.
			String updateUrl = getIntent().getStringExtra("url");
			chargeButton.setTextSize(appContext.getFontSize());
			chargeButton.setLinkTextColor(Color.BLACK);
			chargeButton.setText(Html
					.fromHtml("<a href=\"" + updateUrl + "\">"
							+ getString(R.string.t_soufu_update) + "</a>"));
			chargeButton.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
