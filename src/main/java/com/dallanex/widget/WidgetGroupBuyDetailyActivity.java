/*
 * Shows one group-buy deal sent by the widget as the Serializable extra GroupBuyInfo, filling
 * price, discount, deadline and description views and titling the screen with the source. If the
 * item has an image URL, a getBitMapFromUrlTask loads it in the background and reports back
 * through imghandler, which hides the loading state and shows the bitmap or a placeholder. Tapping
 * the link text opens GroupBuyDetailyWebViewActivity with the item's text as the URL.
 */
package com.dallanex.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallanex.lottery.GroupBuyActivity;
import com.dallanex.lottery.GroupBuyDetailyWebViewActivity;
import com.dallanex.lottery.R;

import java.io.Serializable;

public class WidgetGroupBuyDetailyActivity extends Activity implements
		View.OnClickListener {
	private String url;
	private String content;
	private TextView loadingText;
	private ProgressBar progressBar;
	private ImageView groupImage;

	/**
	 * Shows or hides the loading label and the spinner together; both fields must already be bound
	 * in onCreate.
	 */
	private void setLoadingState(boolean displayFlag) {
		if (displayFlag) {
			loadingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			loadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_group_buy_detail_info);

		Intent intent = super.getIntent();
		Serializable serializable = intent.getSerializableExtra("GroupBuyInfo");

		TextView new_perice = (TextView) this.findViewById(R.id.new_price);
		TextView description = (TextView) this.findViewById(R.id.description);
		TextView old_perice = (TextView) this.findViewById(R.id.old_price);
		TextView discount = (TextView) this.findViewById(R.id.discount);
		TextView deadline = (TextView) this.findViewById(R.id.deadline);
		TextView source = (TextView) this.findViewById(R.id.source);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		loadingText = (TextView) this.findViewById(R.id.loadingText);
		groupImage = (ImageView) this.findViewById(R.id.group_image);
		TextView detailurl = (TextView) this.findViewById(R.id.detailurl);

		// Starts hidden and is shown only when an image load begins.
		setLoadingState(false);

		// url stays null when the item has no text, and then the link click does nothing.
		url = null;
		if (serializable != null) {
			GroupBuyActivity.GroupBuyDetail item = (GroupBuyActivity.GroupBuyDetail) serializable;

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
				// Deadlines of 8 or more characters are cut to their first 8, and shorter ones are
				// shown whole.
				if (item.getDeadline().length() >= 8) {
					deadline.setText(item.getDeadline().substring(0, 8));
				} else {
					deadline.setText(item.getDeadline());
				}
			}
			if (item.getSource() != null) {
				source.setText(item.getSource());
				// The source is shown in the window title and its text view is hidden.
				source.setVisibility(View.GONE);
				this.setTitle("来自：" + item.getSource());
			}

			if (item.getUrl() != null && !"".equals(item.getUrl())) {
				setLoadingState(true);
				getBitMapFromUrlTask asyncTask = new getBitMapFromUrlTask(
						imghandler);
				asyncTask.execute(item.getUrl());
			}
			if (item.getText() != null) {
				detailurl.setText(Html.fromHtml("<a href=\"" + item.getText()
						+ "\">" + item.getText() + "</a>"));
				url = item.getText();
			}

			// The listener is set only when an item came with the intent.
			detailurl.setOnClickListener(btnOnClickListener);

		}
	}

	Handler imghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getBitMapFromUrlTask.ImageResult result = (getBitMapFromUrlTask.ImageResult) msg.obj;
			setLoadingState(false);
			// what 1 shows the loaded bitmap; any other value shows the noimage drawable.
			if (msg.what == 1) {
				groupImage.setImageBitmap(result.bitmap);
			} else {
				groupImage.setImageResource(R.drawable.noimage);
			}
		}
	};

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WidgetGroupBuyDetailyActivity.this,
					GroupBuyDetailyWebViewActivity.class);
			if (url != null) {
				intent.putExtra(
						"url",
						url);
				intent.putExtra("content", content);
				WidgetGroupBuyDetailyActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * Left empty; clicks on the link go through btnOnClickListener instead.
	 */
	@Override
	public void onClick(View v) {
	}

}
