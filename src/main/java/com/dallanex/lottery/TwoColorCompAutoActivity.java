/*
 * Shows one randomly generated multi-number two-color ticket and lets the user change its
 * multiple, shake for a new ticket, or go on to payment. onCreate reads a BallModel from the
 * launching intent into a TwoColorCompResult. showResult binds the views and calls
 * refreshResultData, which lays out red then blue balls across seven rows and refreshes the bet
 * count, amount and multiple labels. After the reselect button arms the shake flag, a shake
 * replaces the ticket with one of the same red and blue counts. Payment checks the amount, login
 * and registration first, and a payment success flag in the app context closes this screen.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own click, seek bar and sensor listener, so onClick dispatches on view id and
 * onSensorChanged filters by sensor type.
 */
public class TwoColorCompAutoActivity extends Activity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SensorEventListener {
    /**
     * Holds the single ticket on display; it is cleared and refilled on each incoming result or
     * shake, and read for bet count, amount and multiple.
     */
    private TwoColorCompResult selectResult;
    private SensorManager mSensorManager;
    private RelativeLayout[] lines;
    private TextView totalCathectic, totalAmount, multiple;
    private ImageView addMultiple, lessMultiple;
    private Button reselectionBtn, paymentBtn, freeBtn;
    private ViewFlipper mFlipper;
    private SeekBar mSeekBar;
    private ApplicationExt appContext;
    /**
     * ADD expects a ticket back under TCSFP_RESULT; SETMULTIPLE is used for the payment, login and
     * free-pick screens, and a result on it ends this screen once the app context reports payment
     * success.
     */
    static final int ADD = 0;
    static final int SETMULTIPLE = 1;
    /**
     * True only between a successful registerListener in onResume and the unregister in onPause,
     * so onPause never unregisters twice.
     */
    private boolean mRegisteredSensor;
    /**
     * Compared against the scaled angle change per millisecond computed in onSensorChanged; see
     * the worked example there.
     */
    private static final int SHAKE_THRESHOLD = 800;

    // 定义手机晃动的变量
    private long lastUpdate = 0, lastAdd = 0;
    private float x, y, z;
    /**
     * Previous orientation reading; all start at zero, so the first sample is compared against
     * zero angles.
     */
    private float last_x = 0, last_y = 0, last_z = 0;
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before showResult, which reads the font size and lottery info from it.
        appContext = (ApplicationExt) getApplicationContext();
        mRegisteredSensor = false;
        mSensorManager =  (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Must run before the intent is read, because the result object it creates is cleared and
        // filled right after.
        intitData();
        Intent data = getIntent();
        if (data != null) {
            selectResult.clear();
            BallModel twoColor = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
            // Remembered so that a later shake generates a ticket with the same number of red and
            // blue balls.
            redNum = twoColor.getRed().size();
            blueNum = twoColor.getBlue().size();
            selectResult.add(twoColor);
            showResult(true);
        }
    }

    /**
     * 号码球大小根据不同设备进行适配
     */
    int ballSize = 41;

    private void intitData() {
        ApplicationExt appContext = (ApplicationExt) getApplicationContext();
        // Replaces the default of 41 with the app's device-specific size, which sets the
        // horizontal spacing of balls in each row.
        ballSize = appContext.getBallSize();
        this.selectResult = new TwoColorCompResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectResult = null;
		paymentBtn = null;
		totalCathectic = null;
		totalAmount = null;
		multiple = null;
        // Ensures the activity is marked finishing even when destruction did not start from
        // finish().
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    /*
     * 显示选择的结果
     */
    private void showResult(boolean isHaveAnima) {
        // 设置显示界面
        setContentView(R.layout.twocolor_comp_auto_result);

        // Seven rows of up to seven balls give room for 49 balls; refreshResultData picks a row by
        // ball index divided by seven.
        lines = new RelativeLayout[7];
        lines[0] = ((RelativeLayout) findViewById(R.id.line0));
        lines[1] = ((RelativeLayout) findViewById(R.id.line1));
        lines[2] = ((RelativeLayout) findViewById(R.id.line2));
        lines[3] = ((RelativeLayout) findViewById(R.id.line3));
        lines[4] = ((RelativeLayout) findViewById(R.id.line4));
        lines[5] = ((RelativeLayout) findViewById(R.id.line5));
        lines[6] = ((RelativeLayout) findViewById(R.id.line6));

        totalCathectic = ((TextView) findViewById(R.id.totalCathectic));
        totalAmount = ((TextView) findViewById(R.id.totalAmount));
        reselectionBtn = ((Button) findViewById(R.id.reselectionBtn));
        freeBtn = ((Button) findViewById(R.id.freeBtn));
        paymentBtn = ((Button) findViewById(R.id.paymentBtn));
        multiple = ((TextView) findViewById(R.id.multiple));
        mFlipper = ((ViewFlipper) findViewById(R.id.flipper));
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
        // The texts set above are replaced here with the current issue, last result and end time
        // from the app context; the flipper then cycles through these three views.
        msg1Txt.setText(appContext.getLotteryInfList()
                .getDoubleItem().getCurrentNo());
        msg2Txt.setText(appContext.getLotteryInfList()
                .getDoubleItem().getLastResult());
        msg3Txt.setText(appContext.getLotteryInfList().getDoubleItem()
                .getEndTime());
        mFlipper.addView(msg1Txt);
        mFlipper.addView(msg2Txt);
        mFlipper.addView(msg3Txt);
        mFlipper.startFlipping();
        Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        mFlipper.setInAnimation(in);
        // 动态滚动条滚动时的退场动画
        Animation out = AnimationUtils
                .loadAnimation(this, R.anim.push_left_out);
        mFlipper.setOutAnimation(out);

        lines[0].setOnClickListener(this);
        lines[1].setOnClickListener(this);
        lines[2].setOnClickListener(this);
        lines[3].setOnClickListener(this);
        lines[4].setOnClickListener(this);
        lines[5].setOnClickListener(this);
        lines[6].setOnClickListener(this);
        reselectionBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        freeBtn.setOnClickListener(this);
        // 滑动条部分
        mSeekBar = ((SeekBar) findViewById(R.id.multipleSeek));
        mSeekBar.setOnSeekBarChangeListener(this);
        addMultiple = ((ImageView) findViewById(R.id.imgAdd));
        lessMultiple = ((ImageView) findViewById(R.id.imgLess));
        addMultiple.setOnClickListener(this);
        lessMultiple.setOnClickListener(this);
        refreshResultData(isHaveAnima);
    }

    /**
     * 主要是用来更新刷新选择结果的界面 更新结果包括注数、总价、每注详细信息
     *
     * @param isHaveAnima
     */
    private void refreshResultData(boolean isHaveAnima) {

        // Reads the ticket to draw; the ball loops below place its reds first, then its blues.
        BallModel result = selectResult.loadData();

        int redSize = result.getRed().size();
        int blueSize = result.getBlue().size();
        // Every row is emptied first so that a redraw after a shake or a new result does not stack
        // balls on top of the old ones.
        for (int i = 0; i < 7; i++) {
            lines[i].removeAllViews();
        }
        // Ball i goes to row i / 7 and column i % 7, with a left margin of column times ballSize;
        // red index 9, for example, lands in row 1, column 2.
        for (int i = 0; i < redSize; i++) {
            TextView ball = new TextView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
        for (int i = 0; i < blueSize; i++) {
            TextView ball = new TextView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Blue balls continue the same grid after the reds: with 8 reds and 2 blues, the blues
            // take indices 8 and 9, which are row 1, columns 1 and 2.
            lp.leftMargin = ((i + redSize) % 7) * ballSize;
            ball.setLayoutParams(lp);
            ball.setText(result.getBlue().get(i));
            ball.setBackgroundResource(R.drawable.ball_blue_shadow);
            ball.setTextColor(Color.WHITE);
            ball.setShadowLayer(1, 1, 1, Color.BLACK);
            ball.setTextSize(27);
            ball.setGravity(Gravity.CENTER);
            lines[(i + redSize) / 7].addView(ball);
        }
        // With animation, each row replays its layout animation; without it, the row's animation
        // is removed.
        for (int i = 0; i < 7; i++) {
            if (isHaveAnima) {
                lines[i].startLayoutAnimation();
            } else {
                lines[i].setLayoutAnimation(null);
            }
        }
        setResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD) {
            if (resultCode == RESULT_OK) {
                // Replaces the displayed ticket with the one returned, then rebuilds the whole
                // screen; redNum and blueNum stay as they were set in onCreate.
                selectResult.clear();
                BallModel twoColor = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
                selectResult.add(twoColor);
                showResult(true);
            }
        } else if (requestCode == SETMULTIPLE) {
            if (appContext.isPaySuccess()) {// 付款成功后结束当前页面
                // Also closes any child activity started with request code 111 before this screen
                // finishes.
                finishActivity(111);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paymentBtn: {
                BallModel ballModel = selectResult.loadData();
                int lotteryType = 1;
                String playType = "04";
                int cathectic = selectResult.getCathectic();
                int multiple = selectResult.getMultiple();
                // A bet whose amount exceeds 500 is refused with a toast before any login or
                // registration check.
                if (selectResult.getAmount() > 500) {
                    Toast.makeText(this, R.string.error_towcolor_payment_maxs,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                ApplicationExt appContext = (ApplicationExt) getApplicationContext();
				ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
				// Cleared before the flow starts, so onActivityResult only finishes this screen if
				// the payment step sets it again.
				appContext.setPaySuccess(false);
				// Login state 1 takes the logged-in branch; any other value sends the user to the
				// login screen with the same bet extras.
				if (userInfo.getUserLoginState() == 1) {
					if (userInfo.isLotteryRegistered()) {

						if (ballModel != null) {

							Intent intentSou = new Intent(this,
									SouFuPayActivity.class);
							intentSou.putExtra(
									"lottery.type.key",
									String.valueOf(lotteryType));
							intentSou
									.putExtra(
											"playtype.complex.key",
											playType);
							intentSou.putExtra("multiple.key",
									multiple);
							intentSou.putExtra(
									"total.cathectic.key",
									String.valueOf(cathectic));
							// Reds are joined with no separator, then a comma, then the blues; red
							// strings 01 and 02 with blue 03 give 0102,03.
							String detailStr = "";
							Iterator<String> iterRed = ballModel
									.getRed().iterator();
							while (iterRed.hasNext()) {
								detailStr += iterRed.next();
							}
							detailStr += ",";
							Iterator<String> iterBlue = ballModel
									.getBlue().iterator();
							while (iterBlue.hasNext()) {
								detailStr += iterBlue.next();
							}

							intentSou.putExtra(
									"detail.amount.key",
									detailStr);
							startActivityForResult(intentSou, SETMULTIPLE);
						} else {
							Utilities
									.showMessageBox(this, R.string.t_b_payment,
											R.string.msg_no_choose,
											1);
						}
					} else {
						// A logged-in user without lottery registration gets a dialog whose
						// positive button opens the registration screen.
						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setTitle(R.string.t_alert)
								.setMessage(R.string.msg_no_lottery_register)
								.setPositiveButton(R.string.prompt_lottery_charge,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												Intent registerIntent = new Intent(
														TwoColorCompAutoActivity.this,
														LotteryRegisterActivity.class);
												startActivity(registerIntent);
											}
										})
								.setNeutralButton(R.string.b_cancel,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).create().show();
					}
				} else {
					// Carries the same extras as the payment intent plus nextClass, which names
					// the payment screen for the login screen to continue to.
					Intent intentSou = new Intent(this, LoginActivity.class);
					intentSou.putExtra(
							"lottery.type.key",
							String.valueOf(lotteryType));
					intentSou
							.putExtra(
									"playtype.complex.key",
									playType);
					intentSou.putExtra("multiple.key",
							multiple);
					intentSou.putExtra(
							"total.cathectic.key",
							String.valueOf(cathectic));
					String detailStr = "";
					Iterator<String> iterRed = ballModel
							.getRed().iterator();
					while (iterRed.hasNext()) {
						detailStr += iterRed.next();
					}
					detailStr += ",";
					Iterator<String> iterBlue = ballModel
							.getBlue().iterator();
					while (iterBlue.hasNext()) {
						detailStr += iterBlue.next();
					}

					intentSou.putExtra(
							"detail.amount.key",
							detailStr);
                    intentSou.putExtra("nextClass", "SouFuPayActivity");
                    if (intentSou != null) {
                        startActivityForResult(intentSou, SETMULTIPLE);
                    }

				}
                break;
            }
            case R.id.freeBtn: {
                Intent intent = new Intent(this, TwoColorCompFreePickActivity.class);
                startActivityForResult(intent, SETMULTIPLE);
                // Finishing here lets the free-pick screen take this one's place.
                this.finish();
            }
            break;
            case R.id.imgLess:
                // Minus only steps down from 2 or more, so the multiple never drops below 1.
                if (mSeekBar.getProgress() >= 2) {
                    mSeekBar.setProgress(mSeekBar.getProgress() - 1);
                }
                break;
            case R.id.imgAdd:
                // Plus only steps up from 9 or less, so it tops out at 10; each change reaches the
                // result through onProgressChanged.
                if (mSeekBar.getProgress() <= 9) {
                    mSeekBar.setProgress(mSeekBar.getProgress() + 1);
                }
                break;
            case R.id.reselectionBtn: {// 点击重选一注
                // Arms a single shake: onSensorChanged clears the flag after it generates a
                // ticket, so another press is needed before the next one.
                this.appContext.setShakeable(true);
                Toast toast = new Toast(this);
                ImageView view = new ImageView(this);
                view.setImageResource(R.drawable.shake);
                toast.setView(view);
                toast.show();
            }
            break;
        }
    }

    /**
     * Red and blue counts of the ticket received in onCreate, reused for every ticket a shake
     * generates.
     */
    int redNum = 0, blueNum = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first orientation sensor is used, registered at the fastest rate while the
        // screen is resumed.
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        if (mRegisteredSensor) {
            mSensorManager.unregisterListener(this);
            mRegisteredSensor = false;
        }
        super.onPause();
    }

    public void onSensorChanged(SensorEvent event) {
        // 方向传感器
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            long curTime = System.currentTimeMillis();
            // 每隔500ms检测一次，间隔时间过短检测不到摇一摇
            if ((curTime - lastUpdate) > 500) {
                // Readings are sampled only after more than 500 ms, and the elapsed time is the
                // divisor in the speed below.
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;
                x = event.values[SensorManager.DATA_X];
                y = event.values[SensorManager.DATA_Y];
                z = event.values[SensorManager.DATA_Z];
                // The x and y changes through Utilities.angleDiff are added to the plain z change,
                // and the absolute sum is divided by elapsed milliseconds and scaled by 10000; a
                // total of 50 over 600 ms gives about 833, which is above the threshold of 800.
                float speed = (Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime) * 10000;
                // A ticket is generated only when the speed is above the threshold, more than 2000
                // ms have passed since the last one, and the reselect button has armed the shake
                // flag.
                if (speed > SHAKE_THRESHOLD && (curTime - lastAdd) > 2000
                        && appContext.isShakeable()) {
                    Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码",
                            Toast.LENGTH_LONG).show();
                    lastAdd = curTime;
                    selectResult.clear();
                    selectResult.add(redNum, blueNum);
                    refreshResultData(true);
                    appContext.setShakeable(false);
                }
                // Saved on every sampled reading, shaken or not, so the next comparison uses the
                // latest angles.
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Called after each redraw and multiple change so the three labels match the result object.
     */
    private void setResult() {
        totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
        totalAmount.setText(String.valueOf(selectResult.getAmount()));
        multiple.setText(String.valueOf(selectResult.getMultiple()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress outside 1 to 10, such as 0, is ignored and leaves the multiple unchanged.
        if ((progress > 0) && (progress <= 10)) {
            this.multiple.setText(String.valueOf(progress));
            this.selectResult.setMultiple(progress);
            this.setResult();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
