/*
 * Builds the detail screen for one BulletinItem passed in the BulletinInfo extra. It sets the item
 * title, then adds a white TextView for each content entry. Next, each url entry adds an image, or
 * its ALT text when no bitmap loads. Last, each text entry that has an HREF adds a blue clickable
 * link. Every view goes into one left-aligned layout with the same width-filling params.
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

public class BulletinDetailActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow() ;
		// requestFeature has to run before setContentView, and the icon drawable can only be set
		// after it.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		super.setContentView(R.layout.bulletindetial);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.soufu);

		Serializable serializable = super.getIntent().getSerializableExtra("BulletinInfo");
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout); 
		layout.setGravity(Gravity.LEFT);
		// One params object, full width and content height, is reused for every added view.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ApplicationExt appContext = (ApplicationExt)getApplicationContext();
		Button btncancel = (Button)findViewById(R.id.close);
		// The close button is wired before the extra is read, so it works even when no item
		// arrives.
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BulletinDetailActivity.this.finish();

			}
		});

		try{
			// With no extra, the screen keeps only its layout and the close button.
			if(serializable == null)
				return;
			BulletinActivity.BulletinItem item = (BulletinActivity.BulletinItem)serializable;
			this.setTitle(item.getTitle());

			if(item.getContent()!= null){
				int count = item.getContent().size();
				if(count > 0){
					HashMap<String,String> hmap;
					for(int m =0;m<count;m++){
						// Each entry is copied into a new map, so the clear further down empties
						// only the copy, not the item's data.
						hmap = new HashMap<String,String>(item.getContent().elementAt(m));
						TextView text  =new TextView(this);
						text.setText(hmap.get("TEXT"));
						text.setTextSize(appContext.getFontSize());
						text.setTextColor(Color.WHITE);
						layout.addView(text,p);
						if(hmap.size() > 0)
							hmap.clear();
					}
				}
			}
			if(item.getUrl()!= null){
				int  count = item.getUrl().size();
				if(count> 0){
					HashMap<String,String> hmap;
					for(int n =0;n<count;n++){
						hmap = new HashMap<String,String>(item.getUrl().elementAt(n));
						Bitmap bitmap = Utilities.loadBitmap(hmap.get("SRC"));
						if(bitmap != null){
							ImageView image = new ImageView(this);
							image.setImageBitmap(bitmap);
							layout.addView(image,p);
						}else{
							String strAlt = hmap.get("ALT");
							TextView t =new TextView(this);
							t.setTextSize(appContext.getFontSize());
							t.setTextColor(Color.WHITE);
							t.setText(strAlt);
							layout.addView(t,p);
						}
						if(hmap.size() > 0)
							hmap.clear();
					}	
				}
			}
			if(item.getText()!= null){
				int count = item.getText().size();
				if(count> 0){
					HashMap<String,String> hmap;
					for(int i=0;i<count;i++){
						hmap = new HashMap<String,String>(item.getText().elementAt(i));
						TextView text  =new TextView(this);
						text.setTextSize(appContext.getFontSize());
						// Entries without HREF add no view. The HTML wraps CONTENT in an anchor,
						// and LinkMovementMethod makes it clickable.
						if(hmap.get("HREF") != null){
							text.setText(Html.fromHtml("<font color='blue'><a href=\""+hmap.get("HREF")+"\">"+
									hmap.get("CONTENT")+"</a></font>"));
							text.setMovementMethod(LinkMovementMethod.getInstance());
							layout.addView(text, p);

						}
						if(hmap.size() > 0)
							hmap.clear();
					}
				}
			}
		}catch(Exception e)
		{
			// Views added before the exception stay on screen, so a partial detail can be shown.
			Log.e("BulletinDetailActivity", "Failed to build bulletin detail views", e);
		}
	}
	/**
	 * Lifecycle hooks only defer to the superclass. The views are rebuilt from the extra in
	 * onCreate.
	 */
	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
