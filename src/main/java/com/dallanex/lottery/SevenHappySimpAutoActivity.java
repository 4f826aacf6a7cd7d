/*
 * Lets the user build up to five seven-number picks, shown one per ListView slot, and pay for them
 * at a chosen multiple. Picks can come from the free-pick screen (request ADD), from a shake that
 * replaces all picks with five random ones once the add-five button has armed it, or they can be
 * removed with a row's delete button. Each change goes through refreshData, which reloads the rows
 * from selectResult, rebinds the affected slots, then updates the buttons and the totals. Payment
 * passes the current rows to Utilities.paymentSimp. When it returns, the paySuccess flag on the
 * application object decides whether to move on to SevenHappyActivity.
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
import android.util.Log;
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

public class SevenHappySimpAutoActivity extends Activity implements
		View.OnClickListener, SensorEventListener, SeekBar.OnSeekBarChangeListener {

	static final int ADD = 0;// 添加一注返回值

	static final int UPDATE = 1;// 重新选号返回值

	static final int SETMULTIPLE = 2;// 支付返回值

	private SevenHappySimpResult selectResult;// 存取所选的号码

	private String[] listTitle;// 列表标题

	private ArrayList<HashMap<String, String>> mylist;

	/**
	 * Each slot gets its own one-element row list, so that each ListView shows exactly one pick
	 * and can be rebound or hidden on its own.
	 */
	private ArrayList<HashMap<String, String>>[] mylisttmp;// 每个列表各自的一注号码

	/**
	 * A slot's adapter is created only when refreshResultList binds that slot, so an entry stays
	 * null until then.
	 */
	private ListAdapter[] mSchedule;// 每个列表的适配器

	private ListView[] resultListview;

	private Button addOneBtn, paymentBtn, addFiveBtn;

	private AlertDialog.Builder builder;

	AlertDialog alert;

	private TextView totalCathectic, totalAmount, multiple;

	private SensorManager mSensorManager;

	/**
	 * Records whether registerListener succeeded, so that onPause unregisters only a listener that
	 * was really added.
	 */
	private boolean mRegisteredSensor;

	// 手机摇动时间
	private long lastUpdate = 0;
	/**
	 * Time of the last shake that regenerated picks, used for a 2000 ms cooldown between
	 * regenerations.
	 */
	private long lastAdd = 0;
	// 上一次的传感器数值
	private float last_x = 0.0f;
	private float last_y = 0.0f;
	private float last_z = 0.0f;
	private float x, y, z;

	private ApplicationExt appContext;// Application 全局变量

	private SeekBar mSeekBar;// 倍数调节

	private ImageView addMultiple;
	// 添加倍数

	private ImageView lessMultiple;
	// 减少倍数

	/**
	 * 初始化
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sevenhappy_simp_auto_result);

		mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		appContext = (ApplicationExt) getApplicationContext();

		// Shaking does nothing until the add-five button sets this flag again.
		appContext.setShakeable(false);
		// Data must be set up before the UI, because intitUI ends with setResult, which reads
		// selectResult.
		intitData();
		intitUI();
	}

	/**
	 * 数据初始化
	 */
	private void intitData() {
		listTitle = new String[5];
		listTitle[0] = this.getString(R.string.s_cathectic_1);
		listTitle[1] = this.getString(R.string.s_cathectic_2);
		listTitle[2] = this.getString(R.string.s_cathectic_3);
		listTitle[3] = this.getString(R.string.s_cathectic_4);
		listTitle[4] = this.getString(R.string.s_cathectic_5);
		selectResult = new SevenHappySimpResult(this.listTitle);
		mylisttmp = new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();
		mSchedule = new ListAdapter[5];
		builder = new AlertDialog.Builder(this);
	}

	/**
	 * 界面初始化
	 */
	private void intitUI() {
		resultListview = new ListView[5];
		resultListview[0] = (ListView) this.findViewById(R.id.resultListView1);
		resultListview[1] = (ListView) this.findViewById(R.id.resultListView2);
		resultListview[2] = (ListView) this.findViewById(R.id.resultListView3);
		resultListview[3] = (ListView) this.findViewById(R.id.resultListView4);
		resultListview[4] = (ListView) this.findViewById(R.id.resultListView5);
		addOneBtn = (Button) this.findViewById(R.id.addOneBtn);

		paymentBtn = (Button) this.findViewById(R.id.paymentBtn);
		paymentBtn.setEnabled(false);
		addFiveBtn = (Button) this.findViewById(R.id.addFiveBtn);
		totalCathectic = (TextView) this.findViewById(R.id.totalCathectic);
		totalAmount = (TextView) this.findViewById(R.id.totalAmount);
		multiple = (TextView) this.findViewById(R.id.multiple);

		ViewFlipper mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		TextView msg1Txt = new TextView(this);
		msg1Txt.setText("七乐彩    第2010125 期");
		msg1Txt.setTextSize(appContext.getFontSize());
		msg1Txt.setTextColor(Color.WHITE);
		msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg2Txt = new TextView(this);
		msg2Txt
				.setText(Html
						.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>25  12  29  11  26  30  28 </font> <font color='blue'>16</font>"));
		msg2Txt.setTextSize(appContext.getFontSize());
		msg2Txt.setTextColor(Color.WHITE);
		msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg3Txt = new TextView(this);
		msg3Txt.setText("开奖日期：2010-10-26");
		msg3Txt.setTextSize(appContext.getFontSize());
		msg3Txt.setTextColor(Color.WHITE);
		msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		// The flipper cycles through the current issue, the last draw result and the end time, all
		// taken from the application's lottery info.
		msg1Txt
				.setText(appContext.getLotteryInfList().getSevenItem()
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
		Animation out = AnimationUtils
				.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(out);

		mSeekBar = (SeekBar) this.findViewById(R.id.multipleSeek);
		mSeekBar.setOnSeekBarChangeListener(this);

		addMultiple = (ImageView) this.findViewById(R.id.imgAdd);
		lessMultiple = (ImageView) this.findViewById(R.id.imgLess);

		// 增加、减少倍数监听器注册
		addMultiple.setOnClickListener(this);
		lessMultiple.setOnClickListener(this);

		addOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		addFiveBtn.setOnClickListener(this);

		setResult();
	}

	/**
	 * 设置投注界面的注数、投注金额和倍数
	 */
	private void setResult() {
		totalCathectic.setText(String.valueOf(this.selectResult.getCathectic()));
		totalAmount
				.setText(String.valueOf(this.selectResult.getAmount()));
		multiple.setText(String.valueOf(this.selectResult.getMultiple()));
	}

	/**
	 * 对象Activity加载、激活，注册传感器监听
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<Sensor> sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		// Only the first orientation sensor is used, and when the device has none the listener is
		// never registered.
		if (sensors.size() > 0) {
			Sensor s = sensors.get(0);
			mRegisteredSensor = mSensorManager.registerListener(this, s,
					SensorManager.SENSOR_DELAY_FASTEST);

		}
	}

	/**
	 * 对象Activity暂停，注销传感器监听
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}

	/**
	 * 传感器精度变化
	 * 
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor,
	 *      int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 传感器数值变化，摇动手机时随机生成五注号码
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			long curTime = System.currentTimeMillis();
			// Samples are processed at most once every 500 ms. On the first event lastUpdate is 0,
			// so diffTime is huge and the speed is near zero, which means that event only seeds
			// last_x, last_y and last_z.
			if ((curTime - lastUpdate) > 500) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];
				// The speed is the summed change in angles per millisecond, scaled by 10000. For
				// example, a combined change of 30 over 600 ms gives 30 / 600 * 10000 = 500.
				float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z)
						/ diffTime * 10000;
				// Three conditions must all hold: the speed is over the threshold, at least 2 s
				// have passed since the last regeneration, and the user has armed shaking.
				if (speed > Constants.SHAKE_THRESHOLD && (curTime - lastAdd) > 2000
						&& appContext.isShakeable()) {
					// The existing picks are cleared first. Then addFive fills all five slots, and
					// UPDATE rebinds every slot.
					selectResult.clear();
					lastAdd = curTime;
					Toast
							.makeText(this, "通过手机摇动，已经生成了五注随机号码",
									Toast.LENGTH_LONG).show();
					selectResult.addFive();
					refreshData(UPDATE, 0);
					setbuttonDispState();
					// Disarming here means each press of the add-five button allows only one shake
					// regeneration.
					appContext.setShakeable(false);
				}
				last_x = x;
				last_y = y;
				last_z = z;

			}
		}
	}

	/**
	 * 按钮点击
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加一注
		case R.id.addOneBtn:

			Intent intent = new Intent(this,
					SevenHappySimpFreePickActivity.class);
			startActivityForResult(intent, ADD);
			break;
		// 开启摇动，随机生成5注
		case R.id.addFiveBtn:

			appContext.setShakeable(true);
			Toast toast = new Toast(this);
			ImageView view = new ImageView(this);
			view.setImageResource(R.drawable.shake);
			toast.setView(view);
			toast.show();

			addFiveBtn.setText(this
					.getString(R.string.b_reselection_add_five));
			break;
		// 支付
		case R.id.paymentBtn:
			ApplicationExt appContext = (ApplicationExt) this
					.getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// The flag is reset before payment, so the SETMULTIPLE branch in onActivityResult only
			// sees a success set during this payment.
			appContext.setPaySuccess(false);
			Utilities.paymentSimp(this, userInfo, mylist, SETMULTIPLE, "02",
					selectResult.getCathectic(), selectResult.getMultiple());
			break;
		case R.id.imgLess:
			// The lower bound of 2 keeps the multiple at 1 or more. The upper bound of 9 on the
			// add button keeps it at 10 or less, matching the range accepted by onProgressChanged.
			if (mSeekBar.getProgress() >= 2)
				mSeekBar.setProgress(mSeekBar.getProgress() - 1);
			break;
		case R.id.imgAdd:
			if (mSeekBar.getProgress() <= 9)
				mSeekBar.setProgress(mSeekBar.getProgress() + 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理添加一注和支付的返回值
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADD:
			if (resultCode == RESULT_OK) {
				// The picked ticket comes back as a Serializable under the "TCSFP_RESULT" key and
				// is appended to the end of the picks.
				BallModel ticket = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");
				int position = data.getIntExtra("position", 0);
				selectResult.add(ticket);
				// Action 2 rebinds only the last slot, which is the one holding the newly appended
				// pick.
				refreshData(2, position);
			}
			break;
		// 支付返回值
		case SETMULTIPLE:
			if (appContext.isPaySuccess()) {
				Log.v("result32", "SevenHappySimpAutoActivity");
				Intent intent = new Intent(this, SevenHappyActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * 刷新列表的数据Adapter
	 * 
	 */
	private void refreshData(int action, int postion) {
		// The rows are rebuilt from selectResult on every call, so mylist always matches the
		// current picks before any slot is rebound.
		mylist = selectResult.loadData();
		// The actions work as follows. 2 rebinds the last slot, UPDATE rebinds all slots, 3 hides
		// every slot, 4 rebinds slot postion, and 5 re-packs the slots after a delete.
		switch (action) {
		case 2:
			refreshResultList(false, mylist.size() - 1);
			break;
		case UPDATE:
			refreshResultList(true, 0);
			break;
		case 3:
			for (int i = 0; i < resultListview.length; i++) {
				resultListview[i].setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			refreshResultList(false, postion);
			break;
		// 删除数据位置刷新
		case 5:
			// After a delete the remaining rows move down by one. For example, deleting slot 1 of
			// 4 leaves 3 rows, so slots 0 to 2 are refilled from rows 0 to 2 and slot 3 is hidden.
			// This relies on those slots already having adapters.
			for (int i = 0; i < mylist.size(); i++) {
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i].notifyDataSetChanged();
			}
			resultListview[mylist.size()].setVisibility(View.INVISIBLE);
			break;
		}
		setbuttonDispState();
		setResult();
	}

	/**
	 * 对象界面销毁
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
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
		// This makes sure the activity finishes even if it is destroyed by the system and not by
		// finish().
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	/**
	 * 根据已选注数设置添加和支付按钮是否可用
	 */
	private void setbuttonDispState() {
		// Adding is disabled once five picks exist, matching the five slots and five titles.
		// Payment is enabled only when there is at least one pick.
		if (mylist != null && mylist.size() >= 5) {
			addOneBtn.setEnabled(false);
		} else {
			addOneBtn.setEnabled(true);
		}
		if (mylist != null && mylist.size() > 0) {
			paymentBtn.setEnabled(true);
		} else {
			paymentBtn.setEnabled(false);
		}
	}

	/**
	 * 刷新结果列表
	 */
	private void refreshResultList(boolean isAll, int postion) {
		for (int i = 0; i < mylist.size(); i++) {
			// With isAll every slot up to mylist.size() is rebound. Otherwise only slot postion
			// is. Each rebind builds a fresh adapter whose delPosition is the slot index.
			if (isAll
					|| (!isAll && i == postion)) {
				resultListview[i].setVisibility(View.VISIBLE);
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i] = new ListAdapter(this,
						R.layout.sevenhappy_listitem, mylisttmp[i], i);
				resultListview[i].setAdapter(mSchedule[i]);
			}
		}

	}

	/**
	 * 列表的适配器
	 * 
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> mylist2;

		private Context context;

		/**
		 * The slot index this adapter serves. The delete button removes the pick at this index,
		 * not the list position passed to getView.
		 */
		private int delPosition = 0;

		private ImageButton delButton;

		private int resource;

		public ListAdapter(Context context) {
			this.context = context;

		}

		public ListAdapter(Context context, int textViewResourceId) {
			this.context = context;
			resource = textViewResourceId;
		}

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> rows, int delPosition) {
			this.context = context;
			resource = textViewResourceId;
			this.mylist2 = rows;
			this.delPosition = delPosition;

		}

		public HashMap<String, String> toggle(int position) {
			HashMap<String, String> user = mylist.get(position);
			return user;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return mylist2.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemView;

			if (convertView == null) {
				// With no recycled view, the row layout is inflated into a new LinearLayout
				// wrapper. A recycled view is cast back to LinearLayout and reused.
				itemView = new LinearLayout(context);
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(inflater);
				vi.inflate(resource, itemView, true);

			} else {
				itemView = (LinearLayout) convertView;
			}
			HashMap<String, String> item = mylist2.get(position);

			TextView red1TextView = (TextView) itemView.findViewById(R.id.red1);
			TextView red2TextView = (TextView) itemView.findViewById(R.id.red2);
			TextView red3TextView = (TextView) itemView.findViewById(R.id.red3);
			TextView red4TextView = (TextView) itemView.findViewById(R.id.red4);
			TextView red5TextView = (TextView) itemView.findViewById(R.id.red5);
			TextView red6TextView = (TextView) itemView.findViewById(R.id.red6);
			TextView red7TextView = (TextView) itemView.findViewById(R.id.red7);
			delButton = (ImageButton) itemView
					.findViewById(R.id.ImageButtonDel);
			// The tag carries the slot index, but the listener reads the adapter's own delPosition
			// field.
			delButton.setTag(Integer.valueOf(delPosition));
			delButton.setOnClickListener(bottonListener);
			red1TextView.setText(item.get("red1"));
			red2TextView.setText(item.get("red2"));
			red3TextView.setText(item.get("red3"));
			red4TextView.setText(item.get("red4"));
			red5TextView.setText(item.get("red5"));
			red6TextView.setText(item.get("red6"));
			red7TextView.setText(item.get("red7"));

			return itemView;
		}

		/**
		 * 删除按钮的监听器
		 */
		private View.OnClickListener bottonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pick is removed from the model first, so that refreshData action 5 reloads
				// the shortened list and re-packs the slots.
				selectResult.delete(delPosition);
				refreshData(5, delPosition);
			}
		};
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 is ignored, so the multiple stays at its last value from 1 to 10. Any
		// accepted change updates the amount shown through setResult.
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
