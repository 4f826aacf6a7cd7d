/*
 * Shows one compound two-color selection as rows of numbered balls, with its bet count, amount and
 * a multiple from 1 to 10, and leads on to payment or back to picking. onCreate and
 * onActivityResult both replace the BallModel held in selectResult and call showResult. showResult
 * inflates the layout, rebinds every view and listener, and then has refreshResultData draw the
 * balls and setResult write the totals. The multiple flows from the plus and minus images through
 * the SeekBar into selectResult, and each change refreshes the totals.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class TwoColorCompFreeActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/** 添加倍数 */
	final static int ADD = 0;
	/** 设置倍数 */
	final static int SETMULTIPLE = 1;
	/** 显示所选号码的各行组件*/
	private RelativeLayout[] lines;
	/** 选号结果对象*/
	private TwoColorCompResult selectResult;
	/** 总注数显示 */
	private TextView totalCathectic;
	/** 总金额显示 */
	private TextView totalAmount;
	/** 重新选号 */
	private Button reselectionBtn;
	/** 转到复式选号界面 */
	private Button compAutoBtn;
	/**
	 * Application object set in onCreate; showResult reads font size and lottery info from it, and
	 * onActivityResult reads the pay-success flag.
	 */
	private ApplicationExt appContext;
	/** 支付 */
	private Button paymentBtn;
	/** 界面选择倍数显示 */
	private TextView multiple;
	/** 倍数选择SeekBar*/
	private SeekBar mSeekBar;
	private ImageView lessMultiple;
	private ImageView addMultiple;
	private ViewFlipper mFlipper;
	
	/**
	 * Horizontal step between ball columns in a row; intitData replaces the 41 with the
	 * application's value before any ball is laid out.
	 */
	int ballSize = 41;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must be set before showResult runs, because it builds the flipper text from this object.
		appContext = (ApplicationExt)this.getApplicationContext();
		intitData();
		Intent data = getIntent();
		if (null != data) {
			// The content view is set only inside showResult. The earlier selection is cleared so
			// the incoming BallModel under "TCSFP_RESULT" is the only one held.
			selectResult.clear();
			BallModel twoColor = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
			selectResult.add(twoColor);
			showResult(true);
		}
	
	}

	private void intitData(){
		ApplicationExt appContext = (ApplicationExt) this
				.getApplicationContext();
		ballSize = appContext.getBallSize();
		selectResult = new TwoColorCompResult();
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	private void showResult(boolean isHaveAnima) {
		// Re-inflating discards the previous views, so every field below is re-bound and every
		// listener registered again on each call.
		setContentView(R.layout.twocolor_comp_free_result);
		lines = new RelativeLayout[7];
		lines[0] = (RelativeLayout) findViewById(R.id.line0);
		lines[1] = (RelativeLayout) findViewById(R.id.line1);
		lines[2] = (RelativeLayout) findViewById(R.id.line2);
		lines[3] = (RelativeLayout) findViewById(R.id.line3);
		lines[4] = (RelativeLayout) findViewById(R.id.line4);
		lines[5] = (RelativeLayout) findViewById(R.id.line5);
		lines[6] = (RelativeLayout) findViewById(R.id.line6);
		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		compAutoBtn = (Button) findViewById(R.id.compAutoBtn);
		reselectionBtn = (Button) findViewById(R.id.reselectionBtn);
		paymentBtn = (Button) findViewById(R.id.paymentBtn);
		 multiple = (TextView) findViewById(R.id.multiple);
		lines[0].setOnClickListener(this);
		lines[1].setOnClickListener(this);
		lines[2].setOnClickListener(this);
		lines[3].setOnClickListener(this);
		lines[4].setOnClickListener(this);
		lines[5].setOnClickListener(this);
		lines[6].setOnClickListener(this);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		
		TextView msg1Txt=new TextView(this);
		msg1Txt.setText("双色球    第2010125 期");
		msg1Txt.setTextSize(appContext.getFontSize());
		msg1Txt.setTextColor(0xffffffff);
		msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg2Txt=new TextView(this);
		msg2Txt.setText(Html.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
		msg2Txt.setTextColor(0xffffffff);
		msg2Txt.setTextSize(appContext.getFontSize());
		msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg3Txt=new TextView(this);
		msg3Txt.setText("开奖日期：2010-10-26");
		msg3Txt.setTextSize(appContext.getFontSize());
		msg3Txt.setTextColor(0xffffffff);
		msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		// These overwrite the text set above with the current number, last result and end time
		// from the application's lottery info, so the flipper cycles through those three views.
		msg1Txt.setText(appContext.getLotteryInfList().getDoubleItem().getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getDoubleItem().getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getDoubleItem().getEndTime());
		this.mFlipper.addView(msg1Txt);
		this.mFlipper.addView(msg2Txt);
		this.mFlipper.addView(msg3Txt);
		mFlipper.startFlipping();
		
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(anim2);
		
		compAutoBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		reselectionBtn.setOnClickListener(this);

		this.mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
		mSeekBar.setOnSeekBarChangeListener(this);

		addMultiple = (ImageView) findViewById(R.id.imgAdd);
		lessMultiple = (ImageView) findViewById(R.id.imgLess);
		addMultiple.setOnClickListener(this);
		lessMultiple.setOnClickListener(this);
		refreshResultData(isHaveAnima);
	}

	private void refreshResultData(boolean isHaveAnima) {		
		BallModel result = selectResult.loadData();
		int redSize = result.getRed().size();
		int blueSize = result.getBlue().size();
		// Each row is emptied first so a refresh does not stack new balls onto old ones.
		for (int index = 0; index < 7; index++) {
			lines[index].removeAllViews();
		}
		// Reds fill seven slots per row: position p goes to row p / 7, at column p % 7 times
		// ballSize. With 8 reds, red index 7 lands in row 1, column 0.
		for (int index = 0; index < redSize; index++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = index % 7  * ballSize;
			ball.setLayoutParams(lp);
			ball.setText(result.getRed().get(index));
			ball.setBackgroundResource(R.drawable.ball_red_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			ball.setTextSize(29);
			ball.setGravity(Gravity.CENTER);
			lines[index / 7 ].addView(ball);
		}
		// Blue positions continue after the reds, so with 8 reds and 2 blues the first blue is
		// position 8, in row 1, column 1. Seven rows of seven give 49 positions, so reds plus
		// blues must stay at or below 49 to keep the row index inside lines.
		for (int index = 0; index < blueSize; index++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ( index + redSize ) % 7 * ballSize;
			ball.setLayoutParams(lp);
			ball.setText(result.getBlue().get(index));
			ball.setBackgroundResource(R.drawable.ball_blue_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			ball.setTextSize(27);
			ball.setGravity(Gravity.CENTER);
			lines[( index + redSize ) / 7 ].addView(ball);		
		}
		// Without animation, the layout animation is removed so the redrawn rows appear at once.
		for (int index = 0; index < 7; index++) {
			if (isHaveAnima)
				lines[index].startLayoutAnimation();
			else
				lines[index].setLayoutAnimation(null);
		}
		setResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 brings a new pick back under "TCSFP_RESULT", and it replaces the shown one;
		// any other result code leaves the selection as it was.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				selectResult.clear();
				BallModel result = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
				selectResult.add(result);
				showResult(true);
			}
		}	else if (requestCode == 1) {
			// Request 1 closes this screen only when the pay-success flag is true on return;
			// otherwise the user stays here.
			if (appContext.isPaySuccess()){ 
				this.finishActivity(111);
				finish();
			}
		} 
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentBtn:
			// Amounts above 500 get a toast and no payment starts; this is the same cap checkRule
			// applies on the pick screen.
			if (selectResult.getAmount() > 500) {
				Toast.makeText(this, R.string.error_towcolor_payment_maxs,
						Toast.LENGTH_LONG).show();
			} else {
				ApplicationExt appContext = (ApplicationExt) this
						.getApplicationContext();
				ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
				// The flag is cleared first, so onActivityResult finishes the screen only if this
				// payment sets it again.
				appContext.setPaySuccess(false);
				Utilities.paymentComp(this, userInfo, selectResult.loadData(),
						1, "04", selectResult.getCathectic(), selectResult
								.getMultiple());
			}
			break;
		case R.id.imgLess:
			// Minus stops at 1 and plus at 10, the range onProgressChanged accepts. setProgress
			// fires onProgressChanged, which stores the multiple and refreshes the labels.
			if (mSeekBar.getProgress() >= 2) {
				mSeekBar.setProgress(mSeekBar.getProgress() - 1);
			}
			break;
		case R.id.imgAdd:
			if (mSeekBar.getProgress() <= 9) {
				mSeekBar.setProgress(mSeekBar.getProgress() + 1);
			}
			break;
		// Both navigation buttons finish this screen, so the shown selection is not kept.
		case R.id.reselectionBtn:
			Intent intent = new Intent(this, TwoColorCompFreePickActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.compAutoBtn:
			Intent intent1 = new Intent(this,TwoColorCompActivity.class);
			intent1.putExtra("action", "reselection");
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}

	}


	public void onResume() {

		super.onResume();

	}


	public void onPause() {

		super.onPause();

	}

	/**
	 * Called after each redraw and each multiple change, so the three labels follow selectResult.
	 */
	private void setResult() {
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 and values above 10 are ignored, so the stored multiple stays within 1..10.
		// Moving the bar to 3 stores 3, and setResult re-reads the totals.
		if (progress > 0 && progress <= 10) {
			multiple.setText(String.valueOf(progress));
			selectResult.setMultiple(progress);
			setResult();
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
