/*
 * Displays one 七乐彩 ticket, received through the intent extra "TCSFP_RESULT", as rows of red balls
 * along with its bet count, amount and multiplier, and lets the user replace it by shaking the
 * phone. onCreate stores the ticket in a SevenHappyCompResult and calls showResult. showResult
 * wires the listeners, fills the flipper with current draw info and calls refreshResultData, which
 * redraws the balls and then calls setResult for the totals. The accelerometer is registered in
 * onResume and released in onPause. A shake regenerates the ticket only while the application
 * context's shakeable flag is set: the reselection button sets it and a successful shake clears
 * it. The seek bar and the plus/minus images set the multiplier, and the payment button passes the
 * ticket to Utilities.paymentComp.
 */
package com.dallanex.lottery;

import android.app.Activity;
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

import java.util.List;

/**
 * 七乐彩机选投注结果
 */
public class SevenHappyCompAutoActivity extends Activity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SensorEventListener {

  /** 七乐彩摇一摇机选投注的结果数据 */
  private SevenHappyCompResult selectResult;
  /** 轮播效果实现 */
  private ViewFlipper mFlipper;
  /** 再选一注按钮 */
  private Button reselectionBtn;
  /** 返回自由选号按钮 */
  private Button freeBtn;
  /** 付款车按钮 */
  private Button paymentBtn;
  /** 总注数显示 */
  private TextView totalCathectic;
  /** 总金额显示 */
  private TextView totalAmount;
  /** 倍数显示 */
  private TextView multiple;
  /** 倍数增加按钮 */
  private ImageView addMultiple;
  /** 倍数减少按钮 */
  private ImageView lessMultiple;
  /** 七乐彩机选投注的结果显示 */
  private RelativeLayout[] lines;
  /** 程序全局通讯实体 */
  private ApplicationExt appContext;
  /**
   * Obtained in onCreate and used to register and unregister the accelerometer listener.
   */
  private SensorManager mSensorManager;
  /** 倍数设置的滑条 */
  private SeekBar mSeekBar;
  static final int ADD = 0;
  /** 七乐彩摇一摇中的数据采样的控制变量 */
  private long lastUpdate = 0;
  /** 七乐彩摇一摇中的数据采样的控制变量 */
  private long lastAdd = 0;
  /** 七乐彩摇一摇中的数据采样的控制变量 */
  private float x, y, z;
  /** 七乐彩摇一摇中的数据采样的控制变量 */
  private float last_x = 0.0F, last_y = 0.0F, last_z = 0.0F;
  /** 摇一摇判断标准 */
  private static final int SHAKE_THRESHOLD = 800;
  private String action = "";
  /** 七乐彩复试的个数*/
  private int redNum = 0;
  
  /** 球的大小和左右间距 */
  int ballSize = 41;

  /**
   * Sets up the ball size and an empty result holder first, because the intent handling below adds
   * to selectResult. When an intent is present, the ticket under "TCSFP_RESULT" is added. Its
   * red-ball count is kept in redNum so that later shakes generate tickets of the same size.
   * showResult(true) then builds the screen with the ball animation.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext = (ApplicationExt) getApplicationContext();
    // Stays false until onResume reports a successful registration.
    mRegisteredSensor = false;
    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    intitData();
    Intent data = getIntent();
    if (data != null) {
      selectResult.clear();
      BallModel ticket = (BallModel) data
          .getSerializableExtra("TCSFP_RESULT");

      redNum = ticket.getRed().size();
      selectResult.add(ticket);
      showResult(true);

    }
  }

  /**
   * Drops the references to the result holder and the total views. finish() is called only when
   * the activity is not already finishing.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    selectResult = null;
    paymentBtn = null;
    totalCathectic = null;
    totalAmount = null;
    multiple = null;

    if (isFinishing() != true) {
      this.finish();
    }
  }

  /**
   * Replaces the default spacing of 41 with the ball size held by the application context, then
   * creates a fresh result holder.
   */
  private void intitData() {
    ApplicationExt appContext = (ApplicationExt) getApplicationContext();
    ballSize = appContext.getBallSize();
    
    this.selectResult = new SevenHappyCompResult();
  }

  /**
   * 七乐彩机选投注的结果显示
   */
  private void showResult(boolean isHaveAnima) {
    // Inflates the layout and looks up the five ball rows, the totals, the buttons and the
    // multiplier controls. Each call replaces every view reference set here.
    setContentView(R.layout.sevenhappy_comp_auto_result);
    lines = new RelativeLayout[5];
    lines[0] = (RelativeLayout) findViewById(R.id.line0);
    lines[1] = (RelativeLayout) findViewById(R.id.line1);
    lines[2] = (RelativeLayout) findViewById(R.id.line2);
    lines[3] = (RelativeLayout) findViewById(R.id.line3);
    lines[4] = (RelativeLayout) findViewById(R.id.line4);

    totalCathectic = (TextView) findViewById(R.id.totalCathectic);
    totalAmount = (TextView) findViewById(R.id.totalAmount);
    reselectionBtn = (Button) findViewById(R.id.reselectionBtn);
    freeBtn = (Button) findViewById(R.id.freeBtn);
    paymentBtn = (Button) findViewById(R.id.paymentBtn);
    multiple = (TextView) findViewById(R.id.multiple);
    addMultiple = (ImageView) findViewById(R.id.imgAdd);
    lessMultiple = (ImageView) findViewById(R.id.imgLess);
    addMultiple.setOnClickListener(this);
    lessMultiple.setOnClickListener(this);
    // Row taps do reach onClick, but no case in its switch matches their ids, so they return
    // without action.
    lines[0].setOnClickListener(this);
    lines[1].setOnClickListener(this);
    lines[2].setOnClickListener(this);
    lines[3].setOnClickListener(this);
    lines[4].setOnClickListener(this);

    // 滚动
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

    // These calls overwrite the texts set above with the current issue, the last result and the
    // end time from the application's lottery info. Only the size, color and centering set above
    // remain.
    msg1Txt.setText(appContext.getLotteryInfList().getSevenItem()
        .getCurrentNo());
    msg2Txt.setText(appContext.getLotteryInfList().getSevenItem()
        .getLastResult());
    msg3Txt.setText(appContext.getLotteryInfList().getSevenItem()
        .getEndTime());

    mFlipper.addView(msg1Txt);
    mFlipper.addView(msg2Txt);
    mFlipper.addView(msg3Txt);

    mFlipper.startFlipping();
    Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
    mFlipper.setInAnimation(in);
    Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
    mFlipper.setOutAnimation(out);

    // 再选一注，自由选号，付款车功能
    reselectionBtn.setOnClickListener(this);
    paymentBtn.setOnClickListener(this);
    freeBtn.setOnClickListener(this);

    // 七乐彩的倍数
    mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
    // Moving the seek bar changes the multiplier through onProgressChanged.
    mSeekBar.setOnSeekBarChangeListener(this);

    // 球号的显示
    refreshResultData(isHaveAnima);

  }

  /**
   * 七乐彩机选投注的结果显示
   */
  private void refreshResultData(boolean isHaveAnima) {
    // Balls are laid out seven per row: ball i goes into lines[i / 7] at left margin (i % 7) *
    // ballSize. With ballSize 41, ball 9 lands in lines[1] with a margin of 2 * 41 = 82. Five rows
    // give room for 35 balls.
    BallModel result = selectResult.loadData();
    int redSize = result.getRed().size();

    int i;

    // Rows are emptied first so that balls from the previous ticket do not stay on screen after a
    // shake.
    for (i = 0; i < 5; i++) {
      lines[i].removeAllViews();
    }
    for (i = 0; i < redSize; i++) {
      TextView ball = new TextView(this);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.
          LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.leftMargin = i % 7 *  ballSize;
      ball.setLayoutParams(lp);
      ball.setText(result.getRed().get(i));
      ball.setBackgroundResource(R.drawable.ball_red_shadow);
      ball.setTextColor(Color.WHITE);
      ball.setShadowLayer(1, 1, 1, Color.BLACK);
      ball.setTextSize(29);
      ball.setGravity(Gravity.CENTER);
      lines[i / 7].addView(ball);
    }
    // With animation each row replays its layout animation. Without it, the layout animation is
    // removed so the new balls appear at once.
    for (i = 0; i < 5; i++) {
      if (isHaveAnima) {
        lines[i].startLayoutAnimation();
      } else {
        lines[i].setLayoutAnimation(null);
      }
    }

    // The totals are refreshed last so they match the ticket just drawn.
    setResult();
  }

  /**
   * 页面显示七乐彩机选投注的结果的信息，包括注数，金额，倍数
   */
  private void setResult() {
    totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
    totalAmount.setText(String.valueOf(selectResult.getAmount()));
    multiple.setText(String.valueOf(selectResult.getMultiple()));

  }

  /**
   * Dispatches by view id. Any id not listed here falls to default and does nothing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.reselectionBtn:// 再选一注(摇一摇的图标)
      // 显示摇一摇的图标
      this.appContext.setShakeable(true);
      Toast toast = new Toast(SevenHappyCompAutoActivity.this);
      ImageView view = new ImageView(this);
      view.setImageResource(R.drawable.shake);
      toast.setView(view);
      toast.show();
      break;
    case R.id.paymentBtn: // 付款车
      ApplicationExt appContext = (ApplicationExt) this
          .getApplicationContext();
      ApplicationExt.UserInfo userInfo = appContext
          .getUserInfo();

      // The pay-success flag is reset before payment starts, so a success left over from an
      // earlier payment cannot close this screen in onActivityResult.
      appContext.setPaySuccess(false);

      Utilities.paymentComp(this, userInfo, selectResult.loadData(),
          2, "04", selectResult.getCathectic(),
          selectResult.getMultiple());
      break;
    case R.id.freeBtn:// 返回自由选号页面
      // Goes back to manual picking and closes this screen.
      Intent intent = new Intent(this, SevenHappyCompFreePickActivity.class);
      this.startActivity(intent);
      finish();
      break;
    case R.id.imgLess:
      // Lowers the bar only from 2 or above, so the multiplier never drops below 1; at 1 a tap
      // does nothing.
      if (mSeekBar.getProgress() >= 2) {
        mSeekBar.setProgress(mSeekBar.getProgress() - 1);
      }
      break;
    case R.id.imgAdd:
      // Raises the bar only from 9 or below, so it stops at 10, the upper limit that
      // onProgressChanged accepts.
      if (mSeekBar.getProgress() <= 9) {
        mSeekBar.setProgress(mSeekBar.getProgress() + 1);
      }
      break;
    default:
      return;
    }
  }

  /**
   * Registers the first accelerometer found, at the fastest rate. mRegisteredSensor records
   * whether registration succeeded, so onPause unregisters only in that case. On a device with no
   * accelerometer nothing is registered and shaking has no effect.
   */
  @Override
  protected void onResume() {
    super.onResume();
    List<Sensor> sensors = mSensorManager
        .getSensorList(Sensor.TYPE_ACCELEROMETER);
    if (sensors.size() > 0) {
      Sensor sensor = sensors.get(0);
      mRegisteredSensor = mSensorManager.registerListener(this, sensor,
          SensorManager.SENSOR_DELAY_FASTEST);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 2 is handled. If the application context reports a successful payment, the
    // activity finishes any activity it started with request code 111 and then finishes itself.
    if (requestCode == 2) {
      if (appContext.isPaySuccess()) {

        this.finishActivity(111);
        this.finish();
      }
    }
  }

  @Override
  protected void onPause() {
    // Unregistering here stops sensor events while the screen is paused.
    if (mRegisteredSensor) {
      mSensorManager.unregisterListener(this);
      mRegisteredSensor = false;
    }
    super.onPause();
  }

  /**
   * 七乐彩的摇一摇机选投注
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    // Samples are taken at most once every 500 ms. speed is the change in x+y+z since the last
    // sample, divided by the elapsed milliseconds and scaled by 10000. For example, a change of 50
    // over 600 ms gives 50 / 600 * 10000 ≈ 833, which is above the threshold of 800. On the first
    // event lastUpdate is 0, so diffTime is the full clock value and speed comes out near zero.
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      long curTime = System.currentTimeMillis();
      // 每500毫秒检测一次
      if ((curTime - lastUpdate) > 500) {
        long diffTime = (curTime - lastUpdate);
        lastUpdate = curTime;

        x = event.values[SensorManager.DATA_X];
        y = event.values[SensorManager.DATA_Y];
        z = event.values[SensorManager.DATA_Z];

        float speed = Math.abs(x + y + z - last_x - last_y - last_z)
            / diffTime * 10000;

        // A new ticket needs three things: speed above the threshold, more than 2000 ms since the
        // last regeneration, and the shakeable flag set. The flag is cleared afterwards, so each
        // press of the reselection button yields one new ticket.
        if (speed > SHAKE_THRESHOLD && (curTime - lastAdd) > 2000
            && appContext.isShakeable()) {
          Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG)
              .show();

          lastAdd = curTime;
          selectResult.clear();
          // The new ticket uses redNum, the red-ball count of the ticket originally passed in.
          selectResult.add(this.redNum);

          appContext.setShakeable(false);

          refreshResultData(true);
        }
        // The previous reading is updated on every sample, whether or not it counted as a shake,
        // so speed always compares consecutive samples.
        last_x = x;
        last_y = y;
        last_z = z;
      }
    }
  }

  /**
   * 七乐彩的倍数选择
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
    // Progress outside 1..10, such as 0, is ignored, and the previous multiplier stays shown and
    // stored.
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

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /** 传感器监听是否已注册 */
  private boolean mRegisteredSensor;
}
