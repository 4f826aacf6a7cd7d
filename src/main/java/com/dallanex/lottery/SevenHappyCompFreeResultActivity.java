/*
 * Shows one hand-picked ticket of red balls, lets the user set a multiple from 1 to 10, and hands
 * the ticket to payment. onCreate builds a SevenHappyCompResult from the ticket serialized under
 * "TCSFP_RESULT" and calls showResult. showResult inflates the layout, wires the listeners and
 * calls refreshResultData. That method lays out the balls and then calls setResult, which writes
 * the bet count, amount and multiple. Seek bar changes and payment results come back through the
 * listener and onActivityResult callbacks, and they update the same selectResult.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class SevenHappyCompFreeResultActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private SevenHappyCompResult selectResult; // 投注的结果
	private RelativeLayout[] lines; // 号码容器
	private Button paymentBtn;// 支付
	private TextView totalCathectic; // 总的注数
	private TextView totalAmount; // 总金额
	private TextView multiple; // 投注倍数
	private ViewFlipper mFlipper = null;
	private Button reselectionBtn; // 重选一注按钮
	private Button autoBtn; // 自动换一注按钮
	private SeekBar mSeekBar;
	private ImageView addMultiple;
	private ImageView lessMultiple;
	static final int ADD = 0;
	static final int SETMULTIPLE = 2; // 设置倍数
	private ApplicationExt appContext = null;
	/**
	 * The starting value is replaced by the application's ball size in intitData. It is the
	 * horizontal step between balls in a row.
	 */
	int ballSize = 41;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intitData();
		// This field must be set before showResult, which reads the font size and draw info
		// through it. intitData uses only a local copy.
		appContext = (ApplicationExt) getApplicationContext();
		Intent data = this.getIntent();
		if (data != null) {
			// Emptying the list first means loadData reads the ticket just passed in.
			selectResult.clear();
			BallModel ticket = (BallModel) data
					.getSerializableExtra("TCSFP_RESULT");
			selectResult.add(ticket);
			showResult(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectResult = null;
		paymentBtn = null;
		totalCathectic = null;
		totalAmount = null;
		multiple = null;
		// If the activity is being destroyed without finishing, finish is called so that it is
		// closed.
		if (!isFinishing()) {
			finish();
		}
	}

	private void intitData() {
		ApplicationExt appContext = (ApplicationExt) getApplicationContext();
		ballSize = appContext.getBallSize();
		selectResult = new SevenHappyCompResult();
	}

	private void showResult(boolean isHaveAnima) {
		setContentView(R.layout.sevenhappy_comp_free_result);
		// There are five fixed rows of seven balls, so the shown ticket can hold at most 35 reds
		// (indices 0 to 34).
		lines = new RelativeLayout[5];
		lines[0] = (RelativeLayout) findViewById(R.id.line0);
		lines[1] = (RelativeLayout) findViewById(R.id.line1);
		lines[2] = (RelativeLayout) findViewById(R.id.line2);
		lines[3] = (RelativeLayout) findViewById(R.id.line3);
		lines[4] = (RelativeLayout) findViewById(R.id.line4);
		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		reselectionBtn = (Button) findViewById(R.id.reselectionBtn);
		autoBtn = (Button) findViewById(R.id.autoBtn);
		paymentBtn = (Button) findViewById(R.id.paymentBtn);
		multiple = (TextView) findViewById(R.id.multiple);
		addMultiple = (ImageView) findViewById(R.id.imgAdd);
		lessMultiple = (ImageView) findViewById(R.id.imgLess);
		mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
		mSeekBar.setOnSeekBarChangeListener(this);
		addMultiple.setOnClickListener(this);
		lessMultiple.setOnClickListener(this);

		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// 将textView添加到flipper中
		TextView msg1Txt = new TextView(this);
		msg1Txt.setText("双色球    第2010125 期");
		msg1Txt.setTextSize(appContext.getFontSize());
		msg1Txt.setTextColor(Color.WHITE);
		msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg2Txt = new TextView(this);
		msg2Txt
				.setText(Html
						.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
		msg2Txt.setTextColor(Color.WHITE);
		msg2Txt.setTextSize(appContext.getFontSize());
		msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg3Txt = new TextView(this);
		msg3Txt.setText("开奖日期：2010-10-26");
		msg3Txt.setTextSize(appContext.getFontSize());
		msg3Txt.setTextColor(Color.WHITE);
		msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);

		// These calls replace the literal texts set above with the current issue number, last
		// result and end time of the lottery info.
		msg1Txt.setText(appContext.getLotteryInfList().getSevenItem()
				.getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getSevenItem()
				.getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getSevenItem()
				.getEndTime());
		mFlipper.addView(msg1Txt);
		mFlipper.addView(msg2Txt);
		mFlipper.addView(msg3Txt);
		// 开始轮播
		mFlipper.startFlipping();
		// 设置进场和出场的动画
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(in);
		Animation out = AnimationUtils
				.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(out);

		lines[0].setOnClickListener(this);
		lines[1].setOnClickListener(this);
		lines[2].setOnClickListener(this);
		lines[3].setOnClickListener(this);
		lines[4].setOnClickListener(this);
		reselectionBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		autoBtn.setOnClickListener(this);
		refreshResultData(isHaveAnima);
	}

	private void refreshResultData(boolean isHaveAnima) {
		BallModel result = selectResult.loadData();
		int redSize = result.getRed().size();
		// The rows are emptied first so that a refresh does not stack a second set of balls on the
		// old ones.
		for (int i = 0; i < 5; i++) {
			lines[i].removeAllViews();
		}
		for (int i = 0; i < redSize; i++) {
			TextView ball = new TextView(this);

			// Ball i goes to row i/7 at a left offset of (i%7)*ballSize. For example, ball 9 lands
			// in row 1, two ball widths in.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 每行7个球
			lp.leftMargin = (i % 7) * ballSize;

			ball.setLayoutParams(lp);
			ball.setText(result.getRed().get(i));

			ball.setBackgroundResource(R.drawable.ball_red_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1, 1, 1, Color.BLACK);
			ball.setTextSize(29);
			ball.setGravity(Gravity.CENTER);
			lines[i / 7].addView(ball);
		}
		for (int i = 0; i < 5; i++) {
			// With animation on, each row replays its layout animation. Otherwise the animation is
			// cleared, so the rows simply appear.
			if (isHaveAnima) {
				lines[i].startLayoutAnimation();
			} else {
				lines[i].setLayoutAnimation(null);
			}
		}
		setResult();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The amount already includes the multiple, so this must run again after every multiple change
	 * to keep the three texts in step.
	 */
	private void setResult() {
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ADD returns a new ticket, which replaces the old one and rebuilds the whole screen with
		// animation.
		if (requestCode == ADD) {
			if (resultCode == RESULT_OK) {
				selectResult.clear();
				BallModel ticket = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");
				selectResult.add(ticket);
				showResult(true);
			}
		} else if (requestCode == SETMULTIPLE) {
			// SETMULTIPLE is the request code given to Utilities.paymentComp. A payment reported
			// as successful closes activity request 111 and then this screen.
			if (appContext.isPaySuccess()) {
				this.finishActivity(111);
				this.finish();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentBtn:
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// The flag is reset before payment starts, so a success left over from an earlier
			// payment cannot close this screen in onActivityResult.
			appContext.setPaySuccess(false);
			Utilities.paymentComp(this, userInfo, selectResult.loadData(),
					SETMULTIPLE, "04",
					selectResult.getCathectic(), selectResult.getMultiple());
			break;
		case R.id.autoBtn:// 返回上一级去换一注
			Intent intent = new Intent(this, SevenHappyCompActivity.class);
			intent.putExtra("action", "reselection");
			startActivity(intent);
			this.finish();
			break;
		case R.id.imgLess:
			// Stepping down only from 2 or more keeps the minus button from taking the multiple
			// below 1.
			if (mSeekBar.getProgress() >= 2) {
				mSeekBar.setProgress(mSeekBar.getProgress() - 1);
			}
			break;

		case R.id.imgAdd:
			// Stepping up only from 9 or less caps the plus button at 10.
			if (mSeekBar.getProgress() <= 9) {
				mSeekBar.setProgress(mSeekBar.getProgress() + 1);
			}
			break;

		// 去重新选择一注
		case R.id.reselectionBtn:
			intent = new Intent(this, SevenHappyCompFreePickActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only progress 1 to 10 is accepted. Dragging to 0 changes nothing, so the multiple keeps
		// its last value. For example, progress 3 with 8 reds shows 8 bets and an amount of 48.
		if (progress > 0 && progress <= 10) {
			multiple.setText(String.valueOf(progress));
			selectResult.setMultiple(progress);
			setResult();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
