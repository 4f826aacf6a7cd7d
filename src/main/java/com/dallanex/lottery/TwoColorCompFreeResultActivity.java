/*
 * Holds one compound two-color-ball pick. Creating the screen opens the pick screen at once, and
 * each returned BallModel is stored in a TwoColorCompFreeResult. That stored pick is drawn as red
 * then blue balls across seven row layouts, with its bet count, amount and multiple shown below.
 * The request codes ADD, UPDATE and SETMULTIPLE route each returned result through
 * onActivityResult. Only entry 0 of the stored list is ever shown, edited, paid for or saved.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 双色球复式投注结果
 * 
 * 
 */
public class TwoColorCompFreeResultActivity extends Activity implements
		View.OnClickListener {
	/** 添加 */
	static final int ADD = 0;

	/** 更新 */
	static final int UPDATE = 1;

	/** 设置倍数 */
	static final int SETMULTIPLE = 2;

	/** 每个球大小 */
	private int ballSize = 41;

	/** 添加一个选号 */
	private Button addOneBtn;

	/** 修改 */
	private Button modifyBtn;

	/** 支付 */
	private Button paymentBtn;

	/** 选号行 */
	private RelativeLayout[] lines;

	/** 总注数 */
	private TextView totalCathectic;

	/** 支付金额 */
	private TextView totalAmount;

	/** 倍数 */
	private TextView multiple;

	/** 选择或机选的双色球复式结果 */
	private TwoColorCompFreeResult selectResult;

	/** 弹出框 */
	private AlertDialog.Builder builder;

	/** 对话框 */
	private AlertDialog alert;

	/**
	 * Rotates three text lines that show the current two-color-ball draw number, last result and
	 * end time, all read from the application object.
	 */
	private ViewFlipper mFlipper;

	/**
	 * The application object, cast once in onCreate. It supplies the font size and draw info, and
	 * holds the pay-success flag that is checked when a result returns under UPDATE.
	 */
	private ApplicationExt appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (ApplicationExt) (this.getApplicationContext());

		// Must run before showUI, because showUI reads selectResult to fill the totals. With no
		// pick yet, getCathectic returns 0, so the count and amount both show 0 and the multiple
		// shows 1.
		intitData();

		showUI(true);

		Intent intent = new Intent(this, TwoColorCompFreePickActivity.class);
		// The pick screen opens straight away, so the user starts by choosing numbers; what it
		// returns arrives under ADD.
		startActivityForResult(intent, ADD);
	}

	/** 如果Activity返回结果时 执行此回调方法【参数1：请求代码;参数2：返回的结果代码；参数3：返回的数据】 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD) {// 添加
			// The add button stays disabled once a pick is stored, which keeps the list at one
			// entry for the index-0 reads elsewhere. A cancelled pick re-enables it so the user
			// can try again.
			if (resultCode == Activity.RESULT_OK) {
				BallModel twoColor = (BallModel) data
						.getSerializableExtra("TCCFP_RESULT");
				this.selectResult.add(twoColor);

				refreshData(true);
				addOneBtn.setEnabled(false);
				paymentBtn.setEnabled(true);
			} else {
				addOneBtn.setEnabled(true);
			}
		} else if (requestCode == UPDATE) {// 更新
			if (resultCode == Activity.RESULT_OK) {
				BallModel twoColor = (BallModel) data
						.getSerializableExtra("TCCFP_RESULT");
				this.selectResult.update(twoColor);

				refreshData(true);
			} else if (appContext.isPaySuccess()) {// 支付 (its request code is the lottery type, 1)
				finishActivity(111);
				finish();
			}
		} else if (requestCode == SETMULTIPLE) {// 设置倍数
			if (resultCode == Activity.RESULT_OK) {
				// Falls back to 1 when the extra is absent. The amount is count × 2 × multiple: 7
				// red and 1 blue give 6·7·5·4·3·2/720 = 7 bets, so a multiple of 3 gives 42.
				int multiple = data.getIntExtra("multiple", 1);
				this.selectResult.setMultiple(multiple);

				totalCathectic.setText(String.valueOf(this.selectResult
						.getCathectic()));
				totalAmount.setText(String.valueOf(this.selectResult
						.getAmount()));
				this.multiple.setText(String.valueOf(this.selectResult
						.getMultiple()));
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void intitData() {
		ApplicationExt appContext = (ApplicationExt) this
				.getApplicationContext();
		// Uses a local cast that shadows the appContext field; only the ball size is read here,
		// and it sets each column's width in refreshData.
		ballSize = appContext.getBallSize();

		this.selectResult = new TwoColorCompFreeResult();

		this.builder = new AlertDialog.Builder(this);
	}

	/**
	 * 用户界面显示
	 * 
	 * @param isHaveAnima
	 *            是否拥有动画
	 */
	private void showUI(boolean isHaveAnima) {
		setContentView(R.layout.twocolor_comp_free_result);

		// 选号行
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
		addOneBtn = (Button) findViewById(R.id.addOneBtn);

		paymentBtn = (Button) findViewById(R.id.paymentBtn);
		multiple = (TextView) findViewById(R.id.multiple);

		addOneBtn.setEnabled(true);

		// 全部设置OnClickListener
		lines[0].setOnClickListener(this);
		lines[1].setOnClickListener(this);
		lines[2].setOnClickListener(this);
		lines[3].setOnClickListener(this);
		lines[4].setOnClickListener(this);
		lines[5].setOnClickListener(this);
		lines[6].setOnClickListener(this);

		addOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		multiple.setOnClickListener(this);

		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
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

		// These calls replace the texts set above with the application's current draw number, last
		// result and end time.
		msg1Txt.setText(appContext.getLotteryInfList().getDoubleItem()
				.getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getDoubleItem()
				.getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getDoubleItem()
				.getEndTime());

		mFlipper.addView(msg1Txt);
		mFlipper.addView(msg2Txt);
		mFlipper.addView(msg3Txt);

		mFlipper.startFlipping();
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(in);

		Animation out = AnimationUtils
				.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(out);

		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	/** 刷新数据 */
	private void refreshData(boolean isHaveAnima) {
		// loadData reads entry 0, so this must only run after a pick has been added.
		BallModel result = selectResult.loadData();
		int redCount = result.getRed().size();
		int blueCount = result.getBlue().size();

		// Clears all seven rows first so that redrawing after an update does not stack the new
		// balls on top of the old ones.
		for (int i = 0; i < 7; i++) {
			lines[i].removeAllViews();
		}

		// 保存红选号
		for (int i = 0; i < redCount; i++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Ball i goes to row i / 7, column i % 7, with columns ballSize apart. For example,
			// the 9th red ball (i = 8) lands in row 1, column 1, at a left margin of one ball
			// size.
			lp.leftMargin = i % 7 * ballSize;
			ball.setLayoutParams(lp);

			ball.setText(result.getRed().get(i));
			ball.setBackgroundResource(R.drawable.ball_red_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			ball.setTextSize(27f);
			ball.setGravity(Gravity.CENTER);
			lines[i / 7].addView(ball);
		}

		// 保存蓝选号
		for (int i = 0; i < blueCount; i++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Blue balls carry on from the last red position. With 8 red balls, the first blue
			// ball takes position 8, which is row 1, column 1, just after the reds. Seven rows
			// hold 49 positions in all.
			lp.leftMargin = (i + redCount) % 7 * ballSize;
			ball.setLayoutParams(lp);

			ball.setText(result.getBlue().get(i));
			ball.setBackgroundResource(R.drawable.ball_blue_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			ball.setTextSize(29f);
			ball.setGravity(Gravity.CENTER);

			lines[(i + redCount) / 7].addView(ball);
		}

		// 显示动画
		for (int i = 0; i < 7; i++) {
			// A true flag replays each row's layout animation; false removes the animation from
			// the row.
			if (isHaveAnima) {
				lines[i].startLayoutAnimation();
			} else {
				lines[i].setLayoutAnimation(null);
			}
		}

		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Utilities.onCreateOptionsMenu(menu);
		return true;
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
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	/** 事件响应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addOneBtn: // 添加一注
			Intent intent = new Intent(this,
					TwoColorCompFreePickActivity.class);
			startActivityForResult(intent, ADD);
			break;
		case R.id.paymentBtn: {// 支付
			ApplicationExt appContext = (ApplicationExt) this
					.getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// Clears the flag before paying, so a success reported by an earlier payment cannot
			// close this screen.
			appContext.setPaySuccess(false);
			// Pays for the stored pick with its current bet count and multiple.
			Utilities.paymentComp(this, userInfo, selectResult.loadData(), 1,
					"04", selectResult.getCathectic(), selectResult
							.getMultiple());
		}
			break;
		case R.id.multiple:// 设置倍数
			// The chosen multiple comes back under SETMULTIPLE in the "multiple" extra.
			startActivityForResult(new Intent(this, BetMultipleSetActivity.class), SETMULTIPLE);
			break;
		case R.id.line0:
		case R.id.line1:
		case R.id.line2:
		case R.id.line3:
		case R.id.line4:
		case R.id.line5:
		// Tapping any of the seven rows opens the same two-item menu, and both items act on entry
		// 0.
		case R.id.line6: {
			CharSequence[] items = {
					getString(R.string.c_modify_cathectic),
					getString(R.string.c_save_myfavorite) };

			// The one builder is reused on every tap; setItems replaces the listener each time,
			// and alert holds the latest dialog.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0: {// 编辑每项详细信息
						Intent intent = new Intent(
								TwoColorCompFreeResultActivity.this,
								TwoColorCompFreePickActivity.class);
						// Sends the current pick under the same "TCCFP_RESULT" key that
						// onActivityResult reads, so the pick screen can start from it. Its reply
						// arrives under UPDATE and replaces entry 0.
						intent
								.putExtra(
										"TCCFP_RESULT",
										selectResult.getResult(0));
						startActivityForResult(intent, UPDATE);
					}
						break;
					case 1: {// 保存到我的收藏
						// Copies the red and blue number lists of entry 0 into a favorites record,
						// then shows a toast once the save call returns.
						MyFavorite.BallNumberInfo ballInfo = new MyFavorite.BallNumberInfo();
						ballInfo.setRedBallList(selectResult.getResult(0)
								.getRed());
						ballInfo.setBlueBallList(selectResult.getResult(0)
								.getBlue());
						MyFavorite.saveFavoriteNumber(
								TwoColorCompFreeResultActivity.this, 1, 1,
								ballInfo);
						Utilities
								.showToastMessagae(
										TwoColorCompFreeResultActivity.this,
										R.string.prompt_save_success);
					}
						break;
					default:
						break;
					}
				}
			});

			alert = builder.create();
			alert.show();
		}
			break;
		default:
			break;
		}
	}
}
