/*
 * Entry screen for choosing how to pick numbers: a spinner sets the isCompSix flag, the free
 * button opens ThreeDCompPickActivity, and the auto button arms shake detection through the
 * application-wide shakeable flag. Orientation readings arrive in onSensorChanged while the
 * activity is resumed. A strong enough change, within the timing limits, draws one ticket into
 * selectResult and opens ThreeDCompAutoActivity with it. onCreate must assign appContext before
 * initUI, which reads the font size, and initUI must run before initData, which looks up the
 * spinner in the layout initUI installs. When launched with action "reselection", the screen
 * finishes itself after starting either next screen.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.List;

public class ThreeDCompActivity extends Activity implements View.OnClickListener,
    AdapterView.OnItemSelectedListener, SensorEventListener, SeekBar.OnSeekBarChangeListener {

  // 摇晃幅度
  private static final int SHAKE_THRESHOLD = 800;
  // 添加(0)和设置倍数(1)
  final static int ADD = 0, SETMULTIPLE = 1;
  // 最后更新时间,最后一次提交号码的时间
  private long lastUpdate = 0, lastAdd = 0;
  // x,y,z的值和它们上一个状态的值
  private float x, y, z, last_x = 0, last_y = 0, last_z = 0;
  // SensorManager控制类
  private SensorManager mSensorManager;
  /**
   * True only when registerListener succeeded in onResume, so onPause unregisters just when a
   * registration exists.
   */
  private boolean mRegisteredSensor;
  // 全局变量
  private ApplicationExt appContext;
  // 自选和机选按钮
  private Button freeBtn, autoBtn;
  /**
   * False when the spinner is at position 0, true for any other position; passed on to both next
   * screens.
   */
  private boolean isCompSix;
  private ThreeDCompResult selectResult;
  private Spinner comTypeSpinner;
  private ViewFlipper mFlipper;

  /**
   * Set to "reselection" only from the launching intent; in that case this screen closes once it
   * has started the next one.
   */
  private String action = "";

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    this.setContentView(R.layout.threed_comp_auto_result);
    mRegisteredSensor = false;
    // 获取SENSOR的实例
    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

    // 全局变量
    appContext = (ApplicationExt) getApplicationContext();
    // The flag lives in the application object and ThreeDCompAutoActivity reads and sets it too,
    // so it is reset here to stop an armed state left by another screen from drawing a ticket at
    // once.
    appContext.setShakeable(false);

    selectResult = new ThreeDCompResult();

    // 初始化UI
    initUI();

    initData();

    Intent intent = getIntent();

    if (intent.getStringExtra("action") != null
        && "reselection".equals(intent.getStringExtra("action"))) {
      action = "reselection";
    }
  }

  private void initData() {

    isCompSix = false;

    // 底部类型
    comTypeSpinner = (Spinner) findViewById(R.id.comType);
    ArrayAdapter<CharSequence> comTypeAdapter =
        ArrayAdapter.createFromResource(this, R.array.threed_comptype,
            android.R.layout.simple_spinner_item);
    comTypeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    comTypeSpinner.setAdapter(comTypeAdapter);
    comTypeSpinner.setOnItemSelectedListener(this);
  }

  /**
   * 初始化UI
   */
  private void initUI() {
    // This layout replaces the one set in onCreate; every view looked up below and in initData
    // comes from it.
    setContentView(R.layout.threed_comp);

    freeBtn = (Button) findViewById(R.id.freeBtn);
    autoBtn = (Button) findViewById(R.id.autoBtn);

    comTypeSpinner = (Spinner) findViewById(R.id.comType);

    autoBtn.setOnClickListener(this);
    freeBtn.setOnClickListener(this);

    // 上期开奖flipper
    mFlipper = (ViewFlipper) findViewById(R.id.flipper);

    TextView msg1Txt = new TextView(this);
    msg1Txt.setText("双色球    第2010125 期");
    msg1Txt.setTextSize(appContext.getFontSize());
    msg1Txt.setTextColor(Color.WHITE);
    msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);

    TextView msg2Txt = new TextView(this);
    msg2Txt.setText(Html
        .fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
    msg2Txt.setTextColor(Color.WHITE);
    msg2Txt.setTextSize(appContext.getFontSize());
    msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);

    TextView msg3Txt = new TextView(this);
    msg3Txt.setText("开奖日期：2010-10-26");
    msg3Txt.setTextSize(appContext.getFontSize());
    msg3Txt.setTextColor(Color.WHITE);
    msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);

    // These calls replace the fixed texts set above, so the flipper cycles through the current
    // issue, last result and end time of the shared list's getThreeItem entry.
    msg1Txt.setText(appContext.getLotteryInfList().getThreeItem().getCurrentNo());
    msg2Txt.setText(appContext.getLotteryInfList().getThreeItem().getLastResult());
    msg3Txt.setText(appContext.getLotteryInfList().getThreeItem().getEndTime());

    mFlipper.addView(msg1Txt);
    mFlipper.addView(msg2Txt);
    mFlipper.addView(msg3Txt);
    mFlipper.startFlipping();

    // 定义动画效果
    Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
    mFlipper.setInAnimation(in);
    Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
    mFlipper.setOutAnimation(out);
  }

  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.autoBtn:
        // 设置是否可以摇动手机
        appContext.setShakeable(true);
        Toast.makeText(this, "请摇动手机选号！", Toast.LENGTH_LONG).show();
        break;
      case R.id.freeBtn:
        // 设置是否可以摇动手机
        appContext.setShakeable(false);
        Intent intent = new Intent(this, ThreeDCompPickActivity.class);
        intent.putExtra("ISCOMPSIX", isCompSix);
        startActivityForResult(intent, 111);

        if ("reselection".equals(action)) {
          this.finish();
        }

        break;
      default:

    }
  }

  /**
   * 当选择底注类型时
   */
  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    if (comTypeSpinner.getSelectedItemPosition() == 0) {
      isCompSix = false;
    } else {
      isCompSix = true;
    }
  }

  public void onNothingSelected(AdapterView<?> arg0) {

  }

  protected void onResume() {
    super.onResume();
    // Uses the first orientation sensor listed; on a device without one nothing is registered and
    // shaking never draws a ticket.
    List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

    if (sensors.size() > 0) {
      Sensor sensor = sensors.get(0);
      mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

  }

  /**
   * 退出时释放资源
   */
  protected void onPause() {
    if (mRegisteredSensor) {
      mSensorManager.unregisterListener(this);
      mRegisteredSensor = false;
    }
    super.onPause();
  }

  /**
   * 在onDestroy中释放资源
   */
  protected void onDestroy() {
    super.onDestroy();
    // Disarms the shared flag so the next screen does not start in an armed state.
    appContext.setShakeable(false);

    selectResult = null;

    mSensorManager = null;

    if (!this.isFinishing()) {
      this.finish();
    }
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public void onSensorChanged(SensorEvent event) {
    // 一个SENSOR对应一个SensorEvent
    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
      long curTime = System.currentTimeMillis();

      // 每500毫秒检测一次,每两秒钟最多提交一次号码
      if ((curTime - lastUpdate) > 500) {
        long diffTime = (curTime - lastUpdate);
        lastUpdate = curTime;

        x = event.values[SensorManager.DATA_X];
        y = event.values[SensorManager.DATA_Y];
        z = event.values[SensorManager.DATA_Z];

        // The absolute value of the summed x and y changes from Utilities.angleDiff plus the raw z
        // change, per millisecond, times 10000; changes of opposite sign cancel. For example, a
        // summed change of 50 over 600 ms gives 50 / 600 * 10000 ≈ 833, which is above the 800
        // threshold.
        float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime * 10000;

        // All three conditions must hold: fast enough, more than 2000 ms since the last drawn
        // ticket, and armed by the auto button. Disarming below limits each arming to one ticket.
        if (speed > SHAKE_THRESHOLD && (curTime - lastAdd) > 2000 && appContext.isShakeable()) {
          Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG).show();
          lastAdd = curTime;

          // Cleared first, so entry 0 below is the ticket just drawn.
          selectResult.clear();
          selectResult.add(isCompSix);
          appContext.setShakeable(false);

          Intent intent = new Intent(this, ThreeDCompAutoActivity.class);
          intent.putExtra("isCompSix", isCompSix);
          // The drawn entry goes out as a serializable extra, which ThreeDCompAutoActivity reads
          // back as a BallModel.
          intent.putExtra("TCSFP_RESULT", selectResult.getResult(0));
          startActivityForResult(intent, 111);

          if ("reselection".equals(action)) {
            this.finish();
          }

        }
        // The previous readings are updated on every sampled event, whether or not a ticket was
        // drawn, so each comparison spans one sampling interval.
        last_x = x;
        last_y = y;
        last_z = z;
      }
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }
}
