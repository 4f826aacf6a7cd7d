/*
 * Shows up to five three-digit picks, each in its own single-row ListView, and keeps the bet
 * count, amount and multiple totals in step with them. Picks arrive by three paths: a manual pick
 * returned by ThreeDFreePickActivity through onActivityResult, a shake detected by onSensorChanged
 * after the add-five button sets the shared shake flag, and deletion through a row's delete
 * button. Each path changes selectResult first and then calls refreshData, which reloads mylist
 * from it, rebinds or hides list views, updates button states and rewrites the totals. The seek
 * bar and the plus/minus images set the multiple within 1 to 10, and the payment button passes
 * mylist and the totals to Utilities.paymentSimp.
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

/**
 * 3D单式号码显示界面.
 */
public class ThreeDSimpAutoActivity extends Activity implements View.OnClickListener, SensorEventListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * True only while registerListener succeeded in onResume, so onPause unregisters only a
	 * listener that was actually registered.
	 */
	private boolean mRegisteredSensor;
	private Button addOneBtn;
	private Button paymentBtn;
	private Button addFiveBtn;
	private TextView totalCathectic;// 注数
	private TextView totalAmount;// 金额
	private TextView multiple;// 倍数
	private ApplicationExt appContext;
	private ThreeDSimpResult selectResult;
	private ListView[] resultListview;
	private ImageView addMultiple;
	private ImageView lessMultiple;
	private SeekBar mSeekBar;
	/**
	 * Display maps rebuilt from selectResult by refreshData; their count decides which slots are
	 * visible and which buttons are enabled.
	 */
	private ArrayList<HashMap<String, String>> mylist;
	/**
	 * One backing list per slot, each holding at most the single entry for that slot; the lists
	 * are reused so an existing adapter sees new content after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>>[] mylisttmp;
	/**
	 * Adapters are created per slot in refreshResultList; the delete case of refreshData relies on
	 * the adapters of the remaining slots already existing.
	 */
	private ListAdapter[] mSchedule;
	private String[] listTitle;
	private SensorManager mSensorManager;
	/**
	 * Time of the last sampled orientation event; starting at 0 makes the first diffTime the whole
	 * clock value, so the first computed speed is close to zero.
	 */
	private long lastUpdate = 0;
	/**
	 * Time of the last shake-generated batch, keeping batches at least 2000 ms apart.
	 */
	private long lastAdd = 0;
	private float x, y, z, last_x = 0, last_y = 0, last_z = 0;
	AlertDialog alert;
	private AlertDialog.Builder builder;
	/**
	 * ADD is both the request code and the TYPE extra for the manual pick screen; UPDATE and
	 * SETMULTIPLE are actions for refreshData.
	 */
	static final int ADD = 0;
	static final int UPDATE = 1;
	static final int SETMULTIPLE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threed_simp_auto_result);
		mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		appContext = (ApplicationExt) getApplicationContext();
		// With the flag false, shakes are ignored until the add-five button sets it.
		appContext.setShakeable(false);// 清白为false，自动摇动变化
		// 初始化页面数据
		intitData();
		// 初始化页面控件
		intitUI();
	}

	private void intitData() {
		// Five titles, one per display slot; five is also the most entries the screen can show.
		listTitle = new String[] { getString(R.string.s_cathectic_1), getString(R.string.s_cathectic_2),
				getString(R.string.s_cathectic_3), getString(R.string.s_cathectic_4),
				getString(R.string.s_cathectic_5) };
		selectResult = new ThreeDSimpResult(listTitle);
		mylisttmp = new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();
		// Adapters stay null until a slot is first bound in refreshResultList.
		mSchedule = new ListAdapter[5];
		builder = new AlertDialog.Builder(this);
	}

	private void intitUI() {
		resultListview = new ListView[5];
		resultListview[0] = (ListView) findViewById(R.id.resultListView1);
		resultListview[1] = (ListView) findViewById(R.id.resultListView2);
		resultListview[2] = (ListView) findViewById(R.id.resultListView3);
		resultListview[3] = (ListView) findViewById(R.id.resultListView4);
		resultListview[4] = (ListView) findViewById(R.id.resultListView5);
		addOneBtn = (Button) findViewById(R.id.addOneBtn);
		paymentBtn = (Button) findViewById(R.id.paymentBtn);
		addFiveBtn = (Button) findViewById(R.id.addFiveBtn);
		// Payment starts disabled because there are no entries yet; setbuttonDispState enables it
		// once there is at least one.
		paymentBtn.setEnabled(false);
		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		multiple = (TextView) findViewById(R.id.multiple);
		mSeekBar = (SeekBar) findViewById(R.id.multipleSeek);
		mSeekBar.setOnSeekBarChangeListener(this);
		ViewFlipper mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		TextView msg1Txt = new TextView(this);
		msg1Txt.setText("期号：2010297 ");
		msg1Txt.setTextSize(appContext.getFontSize());
		msg1Txt.setTextColor(Color.WHITE);
		msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg2Txt = new TextView(this);
		msg2Txt.setText("开奖号码：3   7   4");
		msg2Txt.setTextSize(appContext.getFontSize());
		msg2Txt.setTextColor(Color.WHITE);
		msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg3Txt = new TextView(this);
		msg3Txt.setText("开奖日期：2010-10-26");
		msg3Txt.setTextSize(appContext.getFontSize());
		msg3Txt.setTextColor(Color.WHITE);
		msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);

		// These calls replace the placeholder texts set above with current issue data from the
		// application object, before the views are added to the flipper.
		msg1Txt.setText(appContext.getLotteryInfList().getThreeItem().getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getThreeItem().getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getThreeItem().getEndTime());

		mFlipper.addView(msg1Txt);
		mFlipper.addView(msg2Txt);
		mFlipper.addView(msg3Txt);
		mFlipper.startFlipping();
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		mFlipper.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		mFlipper.setOutAnimation(out);
		addMultiple = (ImageView) findViewById(R.id.imgAdd);
		lessMultiple = (ImageView) findViewById(R.id.imgLess);
		addMultiple.setOnClickListener(this);
		lessMultiple.setOnClickListener(this);
		addOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		addFiveBtn.setOnClickListener(this);
		// Shows the starting count, amount and multiple from the empty selection.
		setResult();
	}

	protected void onResume() {
		super.onResume();
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			// SENSOR_DELAY_FASTEST can deliver many events; onSensorChanged samples them at most
			// once every 500 ms.
			mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the shake flag held in the shared application object.
		appContext.setShakeable(false);
		selectResult = null;
		mylist = null;
		mSensorManager = null;
		if (!isFinishing()) {
			finish();
		}
	}

	protected void onPause() {
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}
	
	

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			long curTime = System.currentTimeMillis();
			// Events arriving within 500 ms of the last sample are dropped without touching the
			// stored last values.
			if (curTime - lastUpdate > 500) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				// Division binds before the multiplication, so this is summed change / elapsed ms
				// × 10000; a change of 30 over 600 ms gives 30 / 600 × 10000 = 500. The third axis
				// uses a plain difference.
				float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime * 10000;
				// A batch needs the speed above the threshold, at least 2000 ms since the previous
				// batch, and the flag set by the add-five button.
				if (speed > Constants.SHAKE_THRESHOLD && (curTime - lastAdd) > 2000 && appContext.isShakeable()) {
					selectResult.clear();
					lastAdd = curTime;
					Toast.makeText(this, "通过手机摇动，已经生成了五注随机号码", Toast.LENGTH_LONG).show();
					selectResult.addFive();
					refreshData(ThreeDSimpAutoActivity.UPDATE, 0);
					setbuttonDispState();
					// Turning the flag off here means each press of the add-five button allows at
					// most one shake-generated batch.
					appContext.setShakeable(false);
				}
				// Last values update on every sampled event, even when no batch is made, so the
				// next speed compares against the previous 500 ms sample.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}
	


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addOneBtn: {
			Intent intent = new Intent(this, ThreeDFreePickActivity.class);
			// The chosen pick comes back to onActivityResult under request code ADD.
			intent.putExtra("TYPE", ADD);
			startActivityForResult(intent, ADD);
			break;
		}
		case R.id.addFiveBtn: {
			// Only arms shaking; no picks are created until a qualifying shake arrives.
			appContext.setShakeable(true);
			Toast toast = new Toast(this);
			ImageView view = new ImageView(this);
			view.setImageResource(R.drawable.shake);
			toast.setView(view);
			toast.show();
			addFiveBtn.setText(getString(R.string.b_reselection_add_five));
			break;
		}
		case R.id.paymentBtn: {
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// Cleared before payment so the request code 3 branch of onActivityResult reads only
			// this payment's outcome.
			appContext.setPaySuccess(false);
			Utilities.paymentSimp(this, userInfo, mylist, 3, "02", selectResult.getCathectic(), selectResult
					.getMultiple());
			break;
		}
		case R.id.imgLess: {
			// Keeps the multiple at least 1: at progress 1 nothing changes.
			if (mSeekBar.getProgress() >= 2) {
				mSeekBar.setProgress(mSeekBar.getProgress() - 1);
			}
			break;
		}
		case R.id.imgAdd: {
			// Keeps the multiple at most 10: at progress 10 nothing changes.
			if (mSeekBar.getProgress() <= 9) {
				mSeekBar.setProgress(mSeekBar.getProgress() + 1);
			}
			break;
		}
		default:
			break;
		}
	}

	private void setbuttonDispState() {
		// Five entries fill all five slots, so manual adding is disabled from then on.
		if (mylist != null && mylist.size() >= 5) {
			addOneBtn.setEnabled(false);
		} else {
			addOneBtn.setEnabled(true);
		}

		// Payment needs at least one entry.
		if (mylist != null && mylist.size() > 0) {
			paymentBtn.setEnabled(true);
		} else {
			paymentBtn.setEnabled(false);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD) {
			if (resultCode == Activity.RESULT_OK) {
				// The picked number arrives as a serialized BallModel under TCSFP_RESULT;
				// SETMULTIPLE then binds only the last slot, where the new entry lands.
				BallModel threed = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
				selectResult.add(threed);
				refreshData(ThreeDSimpAutoActivity.SETMULTIPLE, 0);
			}
		} else if (requestCode == 3) {
			// Only a successful payment leaves this screen; otherwise the picks stay for another
			// try.
			if (appContext.isPaySuccess()) {
				Intent intent = new Intent(this, ThreeDActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void refreshData(int action, int postion) {
		// Every action starts by reloading the display maps, so the list views and totals follow
		// selectResult.
		mylist = selectResult.loadData();
		switch (action) {
		case UPDATE:
			refreshResultList(true, 0);
			break;
		case SETMULTIPLE:
			// With three entries, for example, only slot 2 is rebound.
			refreshResultList(false, mylist.size() - 1);
			break;
		case 3:
			for (int i = 0; i < resultListview.length; i++) {
				resultListview[i].setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			refreshResultList(false, postion);
			break;
		case 5:
			// After a delete the remaining entries shift down, and each slot i receives entry i
			// through its existing adapter. Deleting slot 1 of three leaves two entries, so slots
			// 0 and 1 are refilled and slot 2 is hidden.
			for (int i = 0; i < mylist.size(); i++) {
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i].notifyDataSetChanged();
			}
			// Index mylist.size() is the slot freed at the end; it stays below five because a
			// delete leaves at most four entries.
			resultListview[mylist.size()].setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		setbuttonDispState();
		setResult();
	}

	private void setResult() {
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	private void refreshResultList(boolean isAll, int postion) {
		Log.v("debug00", String.valueOf(mylist.size()) + "mylist.size()");
		for (int i = 0; i < mylist.size(); i++) {
			// Each matching slot gets a new adapter over its one-entry backing list; slots at or
			// beyond mylist.size() are left as they are.
			if (isAll || (!isAll && i == postion)) {
				resultListview[i].setVisibility(View.VISIBLE);
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i] = new ListAdapter(this, R.layout.threed_simp_listitem, mylisttmp[i], i);
				resultListview[i].setAdapter(mSchedule[i]);
			}
		}
	}

	/**
	 * Adapter for one slot's list; delPosition is the slot index rather than a row index, because
	 * each list holds a single row.
	 */
	class ListAdapter extends BaseAdapter {
		private Context context;
		private int resource;
		private ArrayList<HashMap<String, String>> mylist2;
		private ImageButton delButton;
		private int delPosition = 0;

		public ListAdapter(Context context) {
			this.context = context;
		}

		public ListAdapter(Context context, int resourceId) {
			this.context = context;
			resource = resourceId;
		}

		public ListAdapter(Context context, int resourceId, ArrayList<HashMap<String, String>> items, int delPosition) {
			this.context = context;
			resource = resourceId;
			mylist2 = items;
			this.delPosition = delPosition;
		}

		/**
		 * Reads the activity's mylist, not this adapter's mylist2.
		 */
		public HashMap<String, String> toggle(int position) {
			HashMap<String, String> item = mylist.get(position);
			return item;
		}

		public boolean hasStableIds() {
			return false;
		}

		public int getCount() {
			return mylist2.size();
		}

		public Object getItem(int position) {
			return mylist2.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout itemView;

			if (convertView == null) {
				itemView = new LinearLayout(context);

				// Inflate the view from a predefined XML layout
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
				// attachToRoot true places the inflated layout inside the new LinearLayout, which
				// is what gets returned as the row.
				vi.inflate(resource, itemView, true);
			} else { // View already exists, reuse it
				itemView = (LinearLayout) convertView;
			}

			// 绑定数据
			HashMap<String, String> item = mylist2.get(position);
			TextView red1TextView = (TextView) itemView.findViewById(R.id.red1);
			TextView red2TextView = (TextView) itemView.findViewById(R.id.red2);
			TextView red3TextView = (TextView) itemView.findViewById(R.id.red3);
			delButton = (ImageButton) itemView.findViewById(R.id.ImageButtonDel);
			// Every row of this adapter carries the slot index, which the listener uses for the
			// delete.
			delButton.setTag(delPosition);
			delButton.setOnClickListener(bottonListener);
			red1TextView.setText(item.get("red1"));
			red2TextView.setText(item.get("red2"));
			red3TextView.setText(item.get("red3"));
			return itemView;
		}

		private View.OnClickListener bottonListener = new View.OnClickListener() {

			public void onClick(View v) {
				// Removes the entry at this slot; refreshData action 5 then shifts the rest down
				// and hides the freed slot.
				selectResult.delete(delPosition);
				refreshData(5, delPosition);
			}
		};

	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 is ignored, so the multiple keeps its last value; values 1 to 10 update
		// selectResult and the totals.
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
