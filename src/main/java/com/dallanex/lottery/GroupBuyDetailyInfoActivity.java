/*
 * Shows one group-buy offer passed from GroupBuyActivity as a serialized GroupBuyDetail under the
 * key GroupBuyInfo, with its image taken from the application object. Each text view is filled
 * only when its field is non-null. The text field becomes a link whose click opens
 * GroupBuyDetailyWebViewActivity with the url and content.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class GroupBuyDetailyInfoActivity extends Activity implements View.OnClickListener {
	private String content;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_detail_info);
		Serializable info = super.getIntent().getSerializableExtra("GroupBuyInfo");
		TextView new_perice = (TextView) findViewById(R.id.new_price);
		TextView description = (TextView) findViewById(R.id.description);
		TextView old_perice = (TextView) findViewById(R.id.old_price);
		TextView discount = (TextView) findViewById(R.id.discount);
		TextView deadline = (TextView) findViewById(R.id.deadline);
		TextView source = (TextView) findViewById(R.id.source);
		ImageView groupImage = (ImageView) findViewById(R.id.group_image);
		TextView detailurl = (TextView) findViewById(R.id.detailurl);

		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		// GroupBuyActivity stores the row's bitmap here before starting this screen; the
		// placeholder is shown when none was stored.
		if (appExt.getGroupBit() != null) {
			groupImage.setImageBitmap(appExt.getGroupBit());
		} else {
			groupImage.setImageResource(R.drawable.get);
		}

		// url stays null unless the offer has text, and a null url makes the link click do
		// nothing.
		url = null;

		if (info != null) {
			final GroupBuyActivity.GroupBuyDetail item = (GroupBuyActivity.GroupBuyDetail) info;
			
			if (item.getNewPrice() != null) {
				new_perice.setText(item.getNewPrice() + "元");

			}
			if (item.getContent() != null) {
				description.setText(item.getContent());
				content = item.getContent();
			}
			if (item.getOld_price() != null) {
				old_perice.setText(item.getOld_price() + "元");
			}
			if (item.getDiscount() != null) {
				discount.setText(item.getDiscount() + "折");
			}
			if (item.getDeadline() != null) {
				// Uses the same 8-character truncation as the list row.
				if (item.getDeadline().length() >= 8) {
					deadline.setText(item.getDeadline().substring(0, 8));
				} else {
					deadline.setText(item.getDeadline());
				}
			}
			if (item.getSource() != null) {
				source.setText(item.getSource());
				// The source view is hidden, and the source appears in the window title instead.
				source.setVisibility(View.GONE);
				this.setTitle("来自：" + item.getSource());
			}
			if (item.getText() != null) {
				detailurl.setText(Html.fromHtml("<a href=\"" + item.getText() + "\">" + item.getText() + "</a>"));
				url = item.getText();

			}
			// The listener is attached only when the extra is present. This class's own onClick is
			// empty and is not registered.
			detailurl.setOnClickListener(btnOnClickListener);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GroupBuyDetailyInfoActivity.this, GroupBuyDetailyWebViewActivity.class);

			if (url != null) {
				intent.putExtra("url", url);
				intent.putExtra("content", content);
				GroupBuyDetailyInfoActivity.this.startActivity(intent);
			}

		}
	};
}
