/*
 * Shows drawn tickets from a ThreeDCompResult, one ticket per ListView in a fixed set of five,
 * with totals for bets, amount and multiple below. onCreate loads the BallModel passed by
 * ThreeDCompActivity. refreshData then reloads selectResult's row maps into mylist, rebinds the
 * affected list views and refreshes the totals through setResult. The reselect button hides the
 * rows and arms the shared shake flag, after which onSensorChanged replaces entry 0 with a new
 * random ticket. The seek bar and its plus and minus images set the multiple from 1 to 10, and the
 * pay button hands the current rows to Utilities.paymentSimp.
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

public class ThreeDCompAutoActivity extends Activity implements View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, SensorEventListener {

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
   * Tracks a successful registration, so onPause unregisters only then.
   */
  private boolean mRegisteredSensor;
  // 全局变量
  private ApplicationExt appContext;
  // 设置是否增加还是减少
  private ImageView addMultiple, lessMultiple;

  private Button paymentBtn, reselectionBtn, freeBtn;
  private TextView totalCathectic, totalAmount, multiple;
  private ViewFlipper mFlipper;
  /**
   * Row maps from selectResult.loadData(), reloaded at the start of every refreshData call; entry
   * i is shown by resultListview[i].
   */
  private ArrayList<HashMap<String, String>> mylist;
  /**
   * One single-entry list per list view, holding mylist's entry at that index as the data for the
   * adapter at the same index.
   */
  private ArrayList<HashMap<String, String>>[] mylisttmp;
  private String[] listTitle;
  private SeekBar mSeekBar;
  private ThreeDCompResult selectResult;
  /**
   * One adapter per list view; slot i is filled only after refreshResultList has bound index i,
   * which case 5 of refreshData relies on.
   */
  private ListAdapter[] mSchedule;
  private ListView[] resultListview;
  /**
   * Read from the launching intent; it chooses the kind of ticket drawn on shake and the string
   * argument sent with payment.
   */
  private boolean isCompSix;

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    this.setContentView(R.layout.threed_comp_auto_result);

    appContext = (ApplicationExt) getApplicationContext();
    appContext.setShakeable(false);
    mRegisteredSensor = false;
    // 获取SENSOR的实例
    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    // 初始化数据和UI
    initData();
    // initUI reads appContext's font size, and initData builds selectResult and the arrays, so
    // both must run before the refresh below.
    initUI();

    Intent data = getIntent();
    if (data != null) {
      // Cleared before adding so the passed ticket is the only entry, which refreshData(2, 0)
      // binds as the last entry at index 0.
      selectResult.clear();
      BallModel ball3d = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
      isCompSix = data.getBooleanExtra("isCompSix", false);
      selectResult.add(ball3d);
      refreshData(2, 0);
    }
  }

  private void initData() {

    listTitle = new String[5];
    listTitle[0] = getString(R.string.s_cathectic_1);
    listTitle[1] = getString(R.string.s_cathectic_2);
    listTitle[2] = getString(R.string.s_cathectic_3);
    listTitle[3] = getString(R.string.s_cathectic_4);
    listTitle[4] = getString(R.string.s_cathectic_5);

    selectResult = new ThreeDCompResult(listTitle);

    // refreshResultList indexes these arrays by entry number, so selectResult may hold at most
    // five entries while they are shown.
    mylisttmp = new ArrayList[5];
    mylisttmp[0] = new ArrayList<HashMap<String, String>>();
    mylisttmp[1] = new ArrayList<HashMap<String, String>>();
    mylisttmp[2] = new ArrayList<HashMap<String, String>>();
    mylisttmp[3] = new ArrayList<HashMap<String, String>>();
    mylisttmp[4] = new ArrayList<HashMap<String, String>>();

    mSchedule = new ListAdapter[5];

  }

  /**
   * 初始化UI
   */
  private void initUI() {

    resultListview = new ListView[5];
    resultListview[0] = (ListView) findViewById(R.id.resultListView1);
    resultListview[1] = (ListView) findViewById(R.id.resultListView2);
    resultListview[2] = (ListView) findViewById(R.id.resultListView3);
    resultListview[3] = (ListView) findViewById(R.id.resultListView4);
    resultListview[4] = (ListView) findViewById(R.id.resultListView5);

    freeBtn = (Button) findViewById(R.id.freeBtn);
    paymentBtn = (Button) findViewById(R.id.paymentBtn);
    reselectionBtn = (Button) findViewById(R.id.reselectionBtn);
    totalCathectic = (TextView) findViewById(R.id.totalCathectic);
    totalAmount = (TextView) findViewById(R.id.totalAmount);
    multiple = (TextView) findViewById(R.id.multiple);
    addMultiple = (ImageView) findViewById(R.id.imgAdd);
    lessMultiple = (ImageView) findViewById(R.id.imgLess);
    addMultiple.setOnClickListener(this);
    lessMultiple.setOnClickListener(this);
    freeBtn.setOnClickListener(this);
    paymentBtn.setOnClickListener(this);
    reselectionBtn.setOnClickListener(this);

    mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
    mSeekBar.setOnSeekBarChangeListener(this);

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

  /**
   * 设置底部总金额等信息
   */
  private void setResult() {

    // Totals come straight from selectResult, so this must be called after any change to its
    // entries or multiple.
    totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
    totalAmount.setText(String.valueOf(selectResult.getAmount()));
    multiple.setText(String.valueOf(selectResult.getMultiple()));
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.paymentBtn:
        ApplicationExt appContext = (ApplicationExt) getApplicationContext();
        ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
        // Cleared before paying, so onActivityResult sees true only if the flag is set again after
        // this press.
        appContext.setPaySuccess(false);
        // Both branches send the same rows, bet count and multiple; only the string argument
        // differs, chosen by isCompSix.
        if (!isCompSix) {
          // 支付。无短信随机码
          Utilities.paymentSimp(this, userInfo, selectResult.loadData(), 3,
              "23", selectResult.getCathectic(), selectResult.getMultiple());
        } else {
          // 支付。无短信随机码
          Utilities.paymentSimp(this, userInfo, selectResult.loadData(), 3,
              "25", selectResult.getCathectic(), selectResult.getMultiple());
        }

        break;
      case R.id.freeBtn:
        Intent intent = new Intent(this, ThreeDCompPickActivity.class);
        intent.putExtra("ISCOMPSIX", isCompSix);
        startActivity(intent);
        // Finishes this screen so the pick screen replaces it rather than stacking above it.
        finish();
        break;
      // 减少
      case R.id.imgLess:

        // Keeps the progress at 1 or more through this button: from 5 it becomes 4, from 1 nothing
        // happens. The change reaches onProgressChanged.
        if (mSeekBar.getProgress() >= 2) {
          mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        }

        break;
      // 增加
      case R.id.imgAdd:
        // Stops at 10: from 9 it becomes 10, from 10 nothing happens.
        if (mSeekBar.getProgress() <= 9) {
          mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        }
        break;
      case R.id.reselectionBtn:

        // 清空数据
        refreshData(3, 0);

        // 使摇动生效
        this.appContext.setShakeable(true);

        // A custom toast whose only content is the shake image.
        Toast toast = new Toast(this);
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.shake);
        toast.setView(view);
        toast.show();

        break;
      default:

    }
  }

  /**
   * 支付成功后关闭选号页面
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 3 is handled. On success this screen asks to close any activity it started
    // with request code 111, then finishes.
    if (requestCode == 3) {

      if (appContext.isPaySuccess()) {
        finishActivity(111);
        finish();
      }
    }
  }

  protected void onResume() {
    super.onResume();
    // Uses the first orientation sensor listed; without one, no shake is detected.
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
   * 
   * 刷新数据
   * 
   * @param type：1表示全部刷新，2表示刷新最后一个(摇一摇生成的)，3表示清空数据，4表示刷新指定位置，5表示删除后刷新
   */
  private void refreshData(int type, int delYesPosition) {

    // Every type starts from a fresh load of the rows, so the indexes below match selectResult
    // after any add or delete.
    mylist = selectResult.loadData();
    switch (type) {
      case 1:
        refreshResultList(true, 0, true);
        break;
      case 2:
        // The last entry is the newest one; after a shake or onCreate there is a single entry, so
        // this binds index 0.
        refreshResultList(false, mylist.size() - 1, true);
        break;
      case 3:
        ListView tempListView = null;
        for (int i = 0; i < resultListview.length; i++) {
          tempListView = resultListview[i];
          tempListView.setVisibility(View.INVISIBLE);
        }
        break;
      case 4:
        refreshResultList(false, delYesPosition, true);
        break;
      // 删除数据
      case 5:
        // After a delete the remaining entries shift down, so each is rebound to the view at its
        // new index and the view just past them is hidden. For example, with two entries, deleting
        // index 0 leaves one: view 0 is rebound to the former entry 1 and view 1 is hidden.
        for (int i = 0; i < mylist.size(); i++) {
          mylisttmp[i].clear();
          mylisttmp[i].add(mylist.get(i));
          mSchedule[i].notifyDataSetChanged();
        }
        resultListview[mylist.size()].setVisibility(View.INVISIBLE);
        break;
    }
    setResult();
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

        // For example, a summed change of 40 over 501 ms gives 40 / 501 * 10000 ≈ 798, just under
        // the 800 threshold, so no ticket is drawn.
        float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime * 10000;

        // Disarming after one ticket means each press of the reselect button yields at most one
        // new ticket, and tickets are at least 2000 ms apart.
        if (speed > SHAKE_THRESHOLD && (curTime - lastAdd) > 2000 && appContext.isShakeable()) {
          Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG).show();
          lastAdd = curTime;
          // Deleting entry 0 before adding keeps exactly one generated ticket on this screen; after
          // the row's own delete there is none to delete.
          if (selectResult.getCathectic() > 0) selectResult.delete(0);
          selectResult.add(isCompSix);
          appContext.setShakeable(false);
          refreshData(2, 0);
        }
        last_x = x;
        last_y = y;
        last_z = z;
      }
    }
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * 在onDestroy中释放资源
   */
  protected void onDestroy() {
    super.onDestroy();
    // Clears the shared flag so a later screen does not start armed.
    appContext.setShakeable(false);

    selectResult = null;
    mylist = null;
    if (!this.isFinishing()) {
      this.finish();
    }
  }

  /**
   * 
   * 刷新结果列表
   * 
   * @param isAll 是否刷新全部
   * @param postion 只刷新一个时的位置
   */
  private void refreshResultList(boolean isAll, int postion, boolean isHaveAnima) {
    // With isAll false only index postion is bound, and nothing is bound when postion is not below
    // mylist.size().
    for (int i = 0; i < mylist.size(); i++) {
      if (isAll || (!isAll && i == postion)) {
        ListView tempListView = resultListview[i];
        tempListView.setVisibility(View.VISIBLE);
        mylisttmp[i].clear();
        mylisttmp[i].add(mylist.get(i));
        // A new adapter is made on each bind, created with the entry's index so its delete button
        // removes the matching entry from selectResult.
        mSchedule[i] =
            new ListAdapter(this, R.layout.threed_comp_listitem, mylisttmp[i], i);
        tempListView.setAdapter(mSchedule[i]);
      }
    }
  }

  /**
   * 投注结果列表的适配器
   */
  class ListAdapter extends BaseAdapter {
    int resource;
    private Context context;
    /**
     * The single-entry list given by the four-argument constructor; it shadows the activity's
     * mylist. The other two constructors leave it null, so getCount and getView need the
     * four-argument form.
     */
    private ArrayList<HashMap<String, String>> mylist;
    // 删除图片
    private ImageButton delButton;
    // 删除的位置
    private int delPosition = 0;

    public ListAdapter(Context context) {
      this.context = context;
    }

    public ListAdapter(Context context, int resource) {
      this.context = context;
      this.resource = resource;
    }

    public ListAdapter(Context context, int resource, ArrayList<HashMap<String, String>> alist,
        int delPosition) {
      this.context = context;
      this.resource = resource;
      mylist = alist;
      this.delPosition = delPosition;
    }

    /**
     * 返回页面数据中指定位置的一项
     */
    public HashMap<String, String> toggle(int position) {
      // Reads the activity's full list, not this adapter's single entry, so position is an index
      // into selectResult's rows.
      HashMap<String, String> localObject = ThreeDCompAutoActivity.this.mylist.get(position);
      return localObject;
    }

    public boolean hasStableIds() {
      return false;
    }

    public int getCount() {
      return mylist.size();
    }

    public Object getItem(int position) {
      return mylist.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout itemView;
      // A new row wraps the inflated layout in a LinearLayout, which matches the cast used when a
      // view is reused.
      if (convertView == null) {
        itemView = new LinearLayout(context);
        LayoutInflater vi =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(resource, itemView, true);
      } else {
        itemView = (LinearLayout) convertView;
      }

      HashMap<String, String> item = mylist.get(position);

      TextView red1TextView = (TextView) itemView.findViewById(R.id.red1);
      TextView red2TextView = (TextView) itemView.findViewById(R.id.red2);
      TextView red3TextView = (TextView) itemView.findViewById(R.id.red3);

      this.delButton = (ImageButton) itemView.findViewById(R.id.ImageButtonDel);

      // Every row of this adapter gets the same entry index, taken from delPosition rather than
      // the position argument.
      delButton.setTag(delPosition);
      delButton.setOnClickListener(bottonListener);

      // The row maps are read by the keys red1, red2 and red3; a missing key yields null from the
      // map.
      red1TextView.setText(item.get("red1"));
      red2TextView.setText(item.get("red2"));
      red3TextView.setText(item.get("red3"));

      return itemView;
    }

    // 删除
    View.OnClickListener bottonListener = new View.OnClickListener() {
      public void onClick(View v) {
        // Deletes from selectResult before the refresh, so refreshData reloads the shortened list
        // and rebinds the remaining rows.
        selectResult.delete(delPosition);

        refreshData(5, delPosition);

      }
    };

  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress 0, reachable by dragging, is ignored, as is anything above 10, so the multiple
    // keeps its last value within 1 to 10.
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
