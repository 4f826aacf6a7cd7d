/*
 * Builds a detail screen at runtime from the LivingPayItem passed in the intent under
 * LivingPayInfo. Content entries become text views, url entries become images or their ALT text,
 * and link entries become clickable buttons, all appended to the layout in that order. The close
 * button finishes the activity. Any exception while building is logged, and the screen keeps
 * whatever views were already added.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

public class LivingPayDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set title bar
		Window win = getWindow();
		// requestFeature must be called before setContentView, and the feature drawable can be set
		// only after it.
		win.requestFeature(Window.FEATURE_LEFT_ICON);
		super.setContentView(R.layout.livingpaydetial);
		win.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.soufu);
		// show living pay detail
		Serializable serializable = super.getIntent().getSerializableExtra(
				"LivingPayInfo");
		// create view on the fly
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.setGravity(Gravity.LEFT);
		// Shared by the text and image rows: full width, with the height of their content.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ApplicationExt appContext = (ApplicationExt)getApplicationContext();
		Button btncancel = (Button) findViewById(R.id.close);
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			if (serializable != null) {
				// If the extra holds another type, the cast throws and the catch below logs it.
				LivingPayActivity.LivingPayItem item = (LivingPayActivity.LivingPayItem) serializable;
				super.setTitle(item.getTitle());
				if (item.getContent() != null) {
					final int textCount = item.getContent().size();
					if (textCount > 0) {
						HashMap<String, String> contextMap;
						for (int i=0; i<textCount; i++) {
							contextMap =
								item.getContent().elementAt(i);
							TextView tv = new TextView(this);
							tv.setText(contextMap.get("TEXT"));
							// The font size comes from the application object, so every text row
							// follows the app-wide setting.
							tv.setTextSize(appContext.getFontSize());
							tv.setTextColor(Color.WHITE);
							layout.addView(tv, layoutParams);
							// Each map is cleared once its view is built, so any later read of the
							// same entry gets nothing.
							if (contextMap.size() > 0)
								contextMap.clear();
						}
					}
				}
				if (item.getUrl() != null) {
					final int urlCount = item.getUrl().size();
					if (urlCount > 0) {
						HashMap<String, String> contextMap;
						for (int i=0; i<urlCount; i++) {
							contextMap =
							item.getUrl().elementAt(i);
							// When no bitmap comes back, the ALT text is shown in its place.
							Bitmap bitmap = Utilities.loadBitmap(contextMap.get("SRC"));
							if (bitmap != null) {
								ImageView imageView = new ImageView(this);
								imageView.setImageBitmap(bitmap);
								layout.addView(imageView, layoutParams);
							} else {
								final String alt = contextMap.get("ALT");
								TextView tv = new TextView(this);
								tv.setText(alt);
								tv.setTextSize(appContext.getFontSize());
								tv.setTextColor(Color.WHITE);
								layout.addView(tv, layoutParams);								
							}
							if (contextMap.size() > 0)
								contextMap.clear();
						}
					}
				}
				if (item.getLink() != null) {
					final int linkCount = item.getLink().size();
					if (linkCount > 0) {
						HashMap<String, String> contextMap;
						for (int i=0; i<linkCount; i++) {
							contextMap =
							item.getLink().elementAt(i);
							// Each link sits in its own horizontal row, so the button keeps its
							// wrapped width rather than filling the screen.
							LinearLayout linear = new LinearLayout(this);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							Button bt = new Button(this);
							LinearLayout.LayoutParams params = new 
								LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
										LinearLayout.LayoutParams.WRAP_CONTENT);
							bt.setLayoutParams(params);
							// An entry without HREF adds no view at all.
							if (contextMap.get("HREF") != null) {
								final String linkText = "<font color='blue'><a " +
								"href=\""+contextMap.get("HREF")+"\">"+
								contextMap.get("CONTENT")+"</a></font>";
								bt.setText(Html.fromHtml(linkText));
								// LinkMovementMethod makes the anchor inside the button text
								// respond to taps.
								bt.setMovementMethod(LinkMovementMethod.getInstance());
								linear.addView(bt, params);
								layout.addView(linear, layoutParams);
							}
							if (contextMap.size() > 0)
								contextMap.clear();
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("LivingPayDetailActivity", "Failed to build living pay detail views", e);
		}
	}
	
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
