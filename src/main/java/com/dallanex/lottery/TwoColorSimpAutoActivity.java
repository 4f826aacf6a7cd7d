/*
 * Shows up to five double-color-ball bets in five fixed list slots and lets the user add one bet
 * picked on another screen, swap in five random bets by shaking the phone, set a multiple of 1 to
 * 10 and pay. All bet data lives in selectResult. Each change goes through refreshData, which
 * reloads mylist from it, redraws the affected slots and updates the totals and button states.
 * Shakes are sampled only between onResume and onPause, and only while the application's shakeable
 * flag is set by the add-five button; one accepted shake clears that flag again.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 双色球自由投注界面投注支付类 */
public class TwoColorSimpAutoActivity extends Activity implements View.OnClickListener, SensorEventListener,
        SeekBar.OnSeekBarChangeListener {

  /**
   * Request code for the free-pick screen; onActivityResult uses it to tell that result apart from
   * the BET_MULTIPLE one.
   */
  static final int ADD = 0; // 自由选号界面的请求码
  /**
   * Minimum scaled speed, as computed in onSensorChanged, that counts as a shake.
   */
  private static final int SHAKE_THRESHOLD = 800;
  static final int BET_MULTIPLE = 1;
  /**
   * Rows last loaded from selectResult; row i is shown in list slot i, and the same list is handed
   * to the payment call.
   */
  private ArrayList<HashMap<String, String>> mylist; // 将双色球自由选择的结果转化到临时存放数据的集合
  /**
   * One single-row list per slot, backing that slot's adapter; refreshes clear and refill each
   * list in place, so an existing adapter keeps seeing the same list object.
   */
  private ArrayList<HashMap<String, String>>[] mylisttmp; // 将双色球自由选择的结果转化到临时存放数据的集合
  private Button addOneBtn; // 自由加一组号码的按钮
  private Button addFiveBtn; // 随机生成五组按钮
  private Button paymentBtn; // 付款按钮
  private TextView totalCathectic; // 总注数
  private TextView totalAmount; // 付款总金额
  /**
   * Five fixed slots; every per-slot array here is sized 5, and addOneBtn is disabled at five bets
   * so slot indexes stay in range.
   */
  private ListView[] resultListview; // 用来显示机选结果
  private TextView multiple; // 投注倍数显示
  private ImageView addMultiple; // 倍数+
  private ImageView lessMultiple; // 倍数-
  private ApplicationExt appContext; // 应用全局变量
  private Intent intentT; // 进入普通选号界面
  private Intent intentB; // 进入投注倍数设置界面
  private ViewFlipper mFlipper; // 错动的滚动信息
  private SeekBar mSeekBar; // 倍数设置
  private ListAdapter[] mSchedule; // 机选时动态显示布局
  private String[] listTitle;
  private TwoColorSimpResult selectResult;
  /**
   * Time of the last sampled sensor reading; readings within 500 ms of it are skipped.
   */
  private long lastUpdate = 0;
  private float x, y, z;
  /**
   * Time of the last accepted shake; further shakes are ignored for 2000 ms after it.
   */
  private long lastAdd = 0;
  private float last_x = 0;
  private float last_y = 0;
  private float last_z = 0;
  private SensorManager mSensorManager;
  /**
   * True only while this activity is registered as a sensor listener, so onPause unregisters at
   * most once.
   */
  private boolean mRegisteredSensor;
  private android.app.AlertDialog.Builder builder;
  AlertDialog alert;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.twocolor_simp_auto_result);
    mRegisteredSensor = false;
    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    appContext = (ApplicationExt) getApplicationContext();
    // intitData must run before intitUI, because setResult at the end of intitUI reads
    // selectResult.
    intitData();
    intitUI();
  }

  /**
   * 数据初始化
   */
  private void intitData() {
    // Arrays are created only once, but their contents are refilled on every call.
    if (listTitle == null) {
      listTitle = new String[5];
    }
    listTitle[0] = getString(R.string.s_cathectic_1);
    listTitle[1] = getString(R.string.s_cathectic_2);
    listTitle[2] = getString(R.string.s_cathectic_3);
    listTitle[3] = getString(R.string.s_cathectic_4);
    listTitle[4] = getString(R.string.s_cathectic_5);
    if (selectResult == null) {
      // listTitle is handed to the result holder, so the titles must be filled in before it is
      // created.
      selectResult = new TwoColorSimpResult(listTitle);
    }
    if (mylisttmp == null) {
      mylisttmp = new ArrayList[5];
    }
    mylisttmp[0] = new ArrayList<HashMap<String, String>>();
    mylisttmp[1] = new ArrayList<HashMap<String, String>>();
    mylisttmp[2] = new ArrayList<HashMap<String, String>>();
    mylisttmp[3] = new ArrayList<HashMap<String, String>>();
    mylisttmp[4] = new ArrayList<HashMap<String, String>>();
    if (mSchedule == null) {
      mSchedule = new ListAdapter[5];
    }
    if (builder == null) {
      builder = new AlertDialog.Builder(this);
    }
  }

  /**
   * UI初始化
   */
  private void intitUI() {
    if (resultListview == null) {
      resultListview = new ListView[5];
    }
    resultListview[0] = (ListView) findViewById(R.id.resultListView1);
    resultListview[1] = (ListView) findViewById(R.id.resultListView2);
    resultListview[2] = (ListView) findViewById(R.id.resultListView3);
    resultListview[3] = (ListView) findViewById(R.id.resultListView4);
    resultListview[4] = (ListView) findViewById(R.id.resultListView5);
    if (mFlipper == null) {
      mFlipper = (ViewFlipper) findViewById(R.id.flipper);
    }
    mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
    mSeekBar.setOnSeekBarChangeListener(this);
    TextView msg1Txt = new TextView(this);
    msg1Txt.setText("双色球    第2010125 期");
    msg1Txt.setTextSize(appContext.getFontSize());
    msg1Txt.setTextColor(Color.WHITE);
    msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
    TextView msg2Txt = new TextView(this);
    msg2Txt.setText(Html.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
    msg2Txt.setTextColor(Color.WHITE);
    msg2Txt.setTextSize(appContext.getFontSize());
    msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
    TextView msg3Txt = new TextView(this);
    msg3Txt.setText("开奖日期：2010-10-26");
    msg3Txt.setTextSize(appContext.getFontSize());
    msg3Txt.setTextColor(Color.WHITE);
    msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);
    // These three calls replace the texts set above with the current issue, last result and end
    // time of the shared double-color item.
    msg1Txt.setText(appContext.getLotteryInfList().getDoubleItem().getCurrentNo());
    msg2Txt.setText(appContext.getLotteryInfList().getDoubleItem().getLastResult());
    msg3Txt.setText(appContext.getLotteryInfList().getDoubleItem().getEndTime());
    mFlipper.addView(msg1Txt);
    mFlipper.addView(msg2Txt);
    mFlipper.addView(msg3Txt);
    mFlipper.startFlipping();
    Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
    mFlipper.setInAnimation(in);
    Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
    mFlipper.setOutAnimation(out);
    multiple = (TextView) findViewById(R.id.multiple);
    addOneBtn = (Button) findViewById(R.id.addOneBtn);
    paymentBtn = (Button) findViewById(R.id.paymentBtn);
    // Payment stays disabled until refreshData sees at least one bet.
    paymentBtn.setEnabled(false);
    addFiveBtn = (Button) findViewById(R.id.addFiveBtn);
    totalCathectic = (TextView) findViewById(R.id.totalCathectic);
    totalAmount = (TextView) findViewById(R.id.totalAmount);
    addMultiple = (ImageView) findViewById(R.id.imgAdd);
    lessMultiple = (ImageView) findViewById(R.id.imgLess);
    addMultiple.setOnClickListener(this);
    lessMultiple.setOnClickListener(this);
    addOneBtn.setOnClickListener(this);
    paymentBtn.setOnClickListener(this);
    addFiveBtn.setOnClickListener(this);
    setResult();
  }

  /**
   * Copies the bet count, amount and multiple from selectResult into the footer views; runs at
   * start-up and after every multiple change.
   */
  private void setResult() {
    totalCathectic.setText(String.valueOf(this.selectResult.getCathectic()));
    totalAmount.setText(String.valueOf(this.selectResult.getAmount()));
    multiple.setText(String.valueOf(selectResult.getMultiple()));
  }

  @Override
  protected void onResume() {
    // 启动对方向传感器的监测
    super.onResume();
    // Uses the first orientation sensor found; on a device with none, nothing is registered and
    // shakes are never detected.
    List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    if (sensors.size() > 0) {
      Sensor sensor = sensors.get(0);
      mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    selectResult = null;
    listTitle = null;
    mylist = null;
    mylisttmp = null;
    mSchedule = null;
    builder = null;
    addOneBtn = null;
    addFiveBtn = null;
    paymentBtn = null;
    totalCathectic = null;
    totalAmount = null;
    resultListview = null;
    multiple = null;
    mSensorManager = null;
    appContext = null;
    intentT = null;
    intentB = null;
    mFlipper = null;
    // appContext was nulled just above, so it is fetched again to clear the application-wide shake
    // flag, which stops a later screen from reacting to shakes before the add-five button is
    // pressed again.
    appContext = (ApplicationExt) getApplicationContext();
    appContext.setShakeable(false); // 停止摇动开关
    if (!isFinishing()) {
      this.finish();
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

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && appContext.isShakeable()) {
      long curTime = System.currentTimeMillis();
      // Samples at most once every 500 ms, so diffTime is always above 500 and the division below
      // never divides by zero.
      if ((curTime - lastUpdate) > 500) {
        long diffTime = (curTime - lastUpdate);
        lastUpdate = curTime;
        x = event.values[SensorManager.DATA_X];
        y = event.values[SensorManager.DATA_Y];
        z = event.values[SensorManager.DATA_Z];
        // The summed change is taken before abs, so opposite movements cancel. Example: a sum of
        // 45 over 600 ms gives 45 / 600 * 10000 = 750, below 800; a sum of 60 gives 1000, which
        // counts as a shake.
        float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime * 10000;
        // The lastAdd check keeps one long shake from producing several sets in a row.
        if (speed > SHAKE_THRESHOLD && (curTime - lastAdd) > 2000 && appContext.isShakeable()) {
          // 摇晃手机后，再执行的动作
          selectResult.clear();
          lastAdd = curTime;
          Toast.makeText(this, "通过手机摇动，已经生成了五注随机号码", Toast.LENGTH_LONG).show();
          selectResult.addFive();
          refreshData(1, 0);
          // Only one shake is accepted per press of the add-five button.
          appContext.setShakeable(false);
        }
        // Previous values are saved even when no shake is found, so the next sample is compared
        // with this one.
        last_x = x;
        last_y = y;
        last_z = z;
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Both intents are built once and reused on later clicks.
    if (intentT == null) {
      intentT = new Intent(this, TwoColorSimpFreePickActivity.class);
    }
    if (intentB == null) {
      intentB = new Intent(this, BetMultipleSetActivity.class);
    }
    switch (v.getId()) {
      case R.id.addOneBtn:
        // 进入下级界面,然后返回结果
        this.startActivityForResult(intentT, ADD);
        break;

      case R.id.addFiveBtn:
        // 开启摇动，摇动后生成五注随机号码
        appContext.setShakeable(true);
        Toast toast = new Toast(this);
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.shake);
        toast.setView(view);
        toast.show();
        addFiveBtn.setText(getString(R.string.b_reselection_add_five));
        break;

      case R.id.paymentBtn:
        ApplicationExt appContext = (ApplicationExt) getApplicationContext();
        ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
        // Reset before paying, so a success flag left over from an earlier payment cannot trigger
        // the jump to TwoColorActivity in onActivityResult.
        appContext.setPaySuccess(false);
        Utilities.paymentSimp(this, userInfo, mylist, 1, "02",
            selectResult.getCathectic(), selectResult.getMultiple());
        break;

      case R.id.imgLess:
        // Lowering is allowed only from 2 up and raising only up to 9, which keeps progress within
        // 1 to 10; for example, at 10 the plus button does nothing. The new value reaches
        // selectResult through onProgressChanged.
        if (mSeekBar.getProgress() >= 2)
          mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        break;

      case R.id.imgAdd:
        if (mSeekBar.getProgress() <= 9)
          mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == ADD) {
      // 双色球自由选择结果
      if (resultCode == RESULT_OK) {
        // The keys "TCSFP_RESULT" and "position" must match the extras the pick screen puts into
        // its result intent.
        BallModel twoColor = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
        int postion = data.getIntExtra("position", 0);
        selectResult.add(twoColor);
        refreshData(2, postion);
      }
    } else if (requestCode == BET_MULTIPLE) {
      // Reads the flag that was cleared before paying, so only a payment that set it moves on.
      if (appContext.isPaySuccess()) {
        Intent intent = new Intent(this, TwoColorActivity.class);
        this.startActivity(intent);
        this.finish();
      }
    }
  }

  /**
   * Action 1 redraws all slots, 2 redraws only the last slot, 5 rebinds the slots after a delete;
   * any other value just updates the buttons and totals. Example for 5: with three bets, deleting
   * one leaves mylist at size 2, so slots 0 and 1 are refilled and slot 2 is hidden.
   */
  private void refreshData(int action, int postion) {
    mylist = selectResult.loadData();
    switch (action) {
      case 1:
        // 摇动生成后全部刷新
        refreshResultList(true, 0);
        break;

      case 2: // 增加
        refreshResultList(false, mylist.size() - 1);
        break;

      case 5: // 删除
        // Reuses the adapters that refreshResultList created when each of these slots was first
        // filled.
        for (int i = 0; i < mylist.size(); i++) {
          mylisttmp[i].clear();
          mylisttmp[i].add(mylist.get(i));
          mSchedule[i].notifyDataSetChanged();
        }
        // After a delete the list is one shorter, so mylist.size() is the index of the slot that
        // now has nothing to show.
        resultListview[mylist.size()].setVisibility(View.INVISIBLE);
        break;
    }
    // Five bets fill every slot; disabling the add button prevents a sixth entry, which would have
    // no slot.
    if (mylist.size() >= 5) {
      addOneBtn.setEnabled(false);
    } else {
      addOneBtn.setEnabled(true);
    }
    if (mylist != null && mylist.size() > 0) {
      paymentBtn.setEnabled(true);
    } else {
      paymentBtn.setEnabled(false);
    }
    totalCathectic.setText(String.valueOf(this.selectResult.getCathectic()));
    totalAmount.setText(String.valueOf(this.selectResult.getAmount()));
  }

  /**
   * With isAll, rebinds every slot below mylist.size(); otherwise rebinds only slot postion. Each
   * rebound slot gets a new ListAdapter carrying its index for the delete button.
   */
  private void refreshResultList(boolean isAll, int postion) {
    for (int i = 0; i < mylist.size(); i++) {
      // && binds tighter than ||, so this reduces to isAll || i == postion.
      if (isAll || !isAll && i == postion) {
        resultListview[i].setVisibility(View.VISIBLE);
        mylisttmp[i].clear();
        mylisttmp[i].add(mylist.get(i));
        mSchedule[i] = new ListAdapter(this, R.layout.twocolor_listitem, mylisttmp[i], i);
        resultListview[i].setAdapter(mSchedule[i]);
      }
    }
  }

  /**
   * Each instance shows the one bet row in its mylisttmp list and keeps its slot index in
   * delPosition.
   */
  class ListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> mylist2;
    private int resource;
    private ImageButton delButton;
    private int delPosition = 0;

    /**
     * Deletes the bet at this adapter's slot, then refreshData(5) moves the remaining rows up into
     * the lower slots.
     */
    private View.OnClickListener bottonListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TwoColorSimpAutoActivity.this.selectResult.delete(delPosition);
        refreshData(5, delPosition);
      }
    };

    public ListAdapter(Context context) {
      this.context = context;
    }

    public ListAdapter(Context context, int resource) {
      this.context = context;
      this.resource = resource;
    }

    public ListAdapter(Context context, int resource, ArrayList<HashMap<String, String>> mylist, int position) {
      this.context = context;
      this.resource = resource;
      this.mylist2 = mylist;
      this.delPosition = position;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    public HashMap<String, String> toggle(int position) {
      HashMap<String, String> item = mylist.get(position);
      return item;
    }

    @Override
    public int getCount() {
      return this.mylist2.size();
    }

    @Override
    public Object getItem(int position) {
      return this.mylist2.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout itemView;
      // Reuses convertView when given; otherwise inflates the row layout into a fresh
      // LinearLayout, so any convertView passed in must be a LinearLayout.
      if (convertView == null)
      {
        itemView = new LinearLayout(context);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
        vi.inflate(resource, itemView, true);
      } else {
        itemView = (LinearLayout) convertView;
      }
      HashMap<String, String> item = this.mylist2.get(position);
      TextView red1TextView = (TextView) itemView.findViewById(R.id.red1);
      TextView red2TextView = (TextView) itemView.findViewById(R.id.red2);
      TextView red3TextView = (TextView) itemView.findViewById(R.id.red3);
      TextView red4TextView = (TextView) itemView.findViewById(R.id.red4);
      TextView red5TextView = (TextView) itemView.findViewById(R.id.red5);
      TextView red6TextView = (TextView) itemView.findViewById(R.id.red6);
      TextView blue1TextView = (TextView) itemView.findViewById(R.id.blue1);
      delButton = (ImageButton) itemView.findViewById(R.id.ImageButtonDel);
      // Every row of this adapter gets the same slot index; the listener reads delPosition rather
      // than this tag.
      delButton.setTag(delPosition);
      delButton.setOnClickListener(bottonListener);
      // The keys red1 to red6 and blue1 must match those in the maps from selectResult.loadData; a
      // missing key yields null text.
      red1TextView.setText(item.get("red1"));
      red2TextView.setText(item.get("red2"));
      red3TextView.setText(item.get("red3"));
      red4TextView.setText(item.get("red4"));
      red5TextView.setText(item.get("red5"));
      red6TextView.setText(item.get("red6"));
      blue1TextView.setText(item.get("blue1"));
      return itemView;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // A progress of 0 or above 10 is ignored, so the stored multiple stays between 1 and 10;
    // setResult then redraws the totals.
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
