/*
 * Holds at most one bet for this play type and lets the user add, change, delete or save it. Bets
 * live in selectResult, and every change goes through refreshData, which reloads mylist, rebuilds
 * or hides the list row, sets the add buttons and rewrites the bet count and amount. A bet can be
 * added by picking manually in HobbyDoubleStarPickActivity (request ADD), by autoAdd, or by
 * shaking the device while shake mode is on. Edits come back through request UPDATE along with the
 * bet's position. The orientation sensor is registered in onResume and released in onPause, and
 * intitData must run before showUI because showUI reads selectResult's totals.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HobbyDoubleStarResultActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, SensorEventListener
{

	/**
	 * Request codes: ADD appends the returned bet, UPDATE replaces the bet at the returned
	 * position.
	 */
	static final int ADD = 0;

	static final int UPDATE = 1;

	// 注数列表
	private ListView[] resultListview;

	// 排序后的选号列表
	private ArrayList<HashMap<String, String>>[] mylisttmp;

	/**
	 * One adapter slot per row; a slot stays null until refreshResultList builds it for that row.
	 */
	private SimpleAdapter[] mSchedule;

	/**
	 * Latest snapshot from selectResult.loadData(); null until the first refresh, which the null
	 * checks in onClick allow for.
	 */
	private ArrayList<HashMap<String, String>> mylist;

	private String[] listTitle;

	private Button addfreeOneBtn, addautoOneBtn, shakeBtn;

	private Button paymentBtn;

	private TextView totalCathectic, totalAmount;

	private AlertDialog alert;

	private AlertDialog.Builder builder;

	private boolean mRegisteredSensor;

	private SensorManager mSensorManager;

	private HobbyDoubleStarFreeResult selectResult;

	private ApplicationExt appContext;

	private float x;

	private float y;

	private float z;

	/**
	 * Time of the last processed sensor sample; starting at 0 makes the first diffTime huge, so
	 * the first computed speed is near zero.
	 */
	private long lastUpdate = 0;

	/**
	 * Time of the last shake-triggered add, used to keep shake adds at least 2 s apart.
	 */
	private long lastAdd = 0;

	/**
	 * Previous sampled orientation values, compared with the next sample to estimate movement.
	 */
	private float last_x = 0;

	private float last_y = 0;

	private float last_z = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hobby_double_star_result);
		intitData();
		showUI();
		mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Assigned after showUI; the listeners that use it only fire later, once the user
		// interacts.
		appContext = (ApplicationExt) getApplicationContext();
	}

	/**
	 * 显示相关内容，显示号码信息，显示提供各种操作的按钮
	 */
	private void showUI()
	{
		resultListview = new ListView[1];

		resultListview[0] = (ListView) findViewById(R.id.resultListView1);

		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);

		addfreeOneBtn = (Button) findViewById(R.id.addfreeOneBtn);
		addautoOneBtn = (Button) findViewById(R.id.addautoOneBtn);

		shakeBtn = (Button) findViewById(R.id.shakeBtn);

		paymentBtn = (Button) findViewById(R.id.paymentBtn);

		// 初始化的时候添加按钮可用
		addfreeOneBtn.setEnabled(true);
		addautoOneBtn.setEnabled(true);

		addautoOneBtn.setOnClickListener(this);

		addfreeOneBtn.setOnClickListener(this);
		shakeBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);

		resultListview[0].setOnItemClickListener(this);

		addfreeOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		shakeBtn.setOnClickListener(this);

		// 显示总注数和总金额
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.shakeBtn:
				// With a bet already present, shake mode is refused and forced off; otherwise it
				// is switched on and an image toast hints at shaking.
				if (mylist != null && mylist.size() >= 1)
				{

					Utilities.showToastMessagae(
							HobbyDoubleStarResultActivity.this,
							R.string.error_comp_only_one);
					shakeBtn.setText(getString(R.string.b_normalmode));
					appContext.setShakeable(false);
				}
				else
				{

					shakeBtn.setText(getString(R.string.b_shakemode));
					appContext.setShakeable(true);
					Toast toast = new Toast(this);
					ImageView tipsView = new ImageView(this);
					tipsView.setImageResource(R.drawable.shake);
					toast.setView(tipsView);
					toast.show();
				}
				break;
			case R.id.addfreeOneBtn:
				if (mylist != null && mylist.size() >= 1)
				{
					Utilities.showToastMessagae(
							HobbyDoubleStarResultActivity.this,
							R.string.error_comp_only_one);
				}
				else
				{
					Intent intent = new Intent(this,
							HobbyDoubleStarPickActivity.class);
					// No bet is passed, so the pick screen opens empty and its result arrives in
					// onActivityResult under ADD.
					startActivityForResult(intent, ADD);
				}
				break;

			case R.id.addautoOneBtn:
				if (mylist != null && mylist.size() >= 1)
				{
					Utilities.showToastMessagae(
							HobbyDoubleStarResultActivity.this,
							R.string.error_comp_only_one);
				}
				else
				{

					// Payment is re-enabled whenever a bet is added, by any of the three paths.
					if (!paymentBtn.isEnabled())
					{
						paymentBtn.setEnabled(true);
					}
					// 2.添加一注新选号
					selectResult.autoAdd();
					// 3.更新界面显示
					refreshData(1, 0);

				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == ADD)
		{
			if (resultCode == RESULT_OK)
			{
				// Data is read only for RESULT_OK; a cancelled pick changes nothing.
				BallModel hobbyDoubleStar = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
				// 2.添加一注新选号
				// 如果支付按钮是不可用的，则将其修改为可用
				if (!paymentBtn.isEnabled())
				{
					paymentBtn.setEnabled(true);
				}

				selectResult.add(hobbyDoubleStar);
				refreshData(1, 0);
			}
		}
		else if (requestCode == UPDATE)
		{
			if (resultCode == RESULT_OK)
			{
				BallModel hobbyDoubleStar = (BallModel) data.getSerializableExtra("TCSFP_RESULT");
				int position = data.getIntExtra("position", 0);

				selectResult.update(position, hobbyDoubleStar);
				// Action 3 rebuilds only the edited row.
				refreshData(3, position);
			}
		}

	}

	private void intitData()
	{

		// Only the first title is filled in before the array is handed to the result holder.
		listTitle = new String[5];
		listTitle[0] = getString(R.string.s_cathectic_1);

		selectResult = new HobbyDoubleStarFreeResult(listTitle);
		// Five row lists and five adapter slots are prepared, matching the five-bet cap checked in
		// refreshData.
		mylisttmp = new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();

		mSchedule = new SimpleAdapter[5];
		builder = new AlertDialog.Builder(this);

	}

	private void refreshData(int action, int postion)
	{

		// Every action starts from a fresh snapshot so row indexes and totals reflect the change
		// just made to selectResult.
		mylist = selectResult.loadData();

		switch (action)
		{
			// Action 1 shows the newest bet: with one bet, mylist.size() - 1 is 0, so row 0 is
			// rebuilt.
			case 1:
				refreshResultList(mylist.size() - 1);
				break;
			case 2:
				for (int i = 0; i < resultListview.length; i++)
				{
					resultListview[i].setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				refreshResultList(postion);
				break;
			// Action 4 follows a deletion: rows 0 to size-1 are refilled from the shorter list and
			// the row at index size is hidden; deleting the only bet leaves size 0, so the loop is
			// skipped and row 0 is hidden.
			case 4:
				for (int i = 0; i < mylist.size(); i++)
				{
					mylisttmp[i].clear();
					mylisttmp[i].add(mylist.get(i));
					mSchedule[i].notifyDataSetChanged();
				}
				resultListview[mylist.size()].setVisibility(View.INVISIBLE);
				break;

		}

		// Adding is blocked once five bets exist and allowed again below that.
		if (mylist != null && mylist.size() >= 5)
		{
			addfreeOneBtn.setEnabled(false);
			addautoOneBtn.setEnabled(false);
		}
		else
		{
			addfreeOneBtn.setEnabled(true);
			addautoOneBtn.setEnabled(true);
		}

		// 显示总注数和总金额
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Uses the first orientation sensor, if any, at the fastest rate; the returned flag lets
		// onPause unregister only when registration succeeded.
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0)
		{
			Sensor sensor = sensors.get(0);
			mRegisteredSensor = mSensorManager.registerListener(this,
					sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	protected void onPause()
	{
		if (mRegisteredSensor)
		{
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{

		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
		{
			long curTime = System.currentTimeMillis();

			// 只允许一定的时间间隔
			if ((curTime - lastUpdate) > 500)
			{
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];

				// Speed is the summed angle change per millisecond, scaled by 10000: a total
				// change of 30 over 500 ms gives 30 / 500 * 10000 = 600, then compared with the
				// shake threshold; x and y go through angleDiff, z is subtracted directly, and the
				// absolute value covers the whole sum.
				float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime
						* 10000;

				if (speed > Constants.SHAKE_THRESHOLD)
				{
					// A shake counts only in shake mode and at least 2 s after the previous shake
					// add; both branches switch shake mode off, so one shake adds at most one bet.
					if ((curTime - lastAdd) > 2000 && appContext.isShakeable())
					{
						mylist = selectResult.loadData();
						if (mylist.size() >= 1)
						{
							Utilities.showToastMessagae(
									HobbyDoubleStarResultActivity.this,
									R.string.error_comp_only_one);
							shakeBtn.setText(getString(R.string.b_normalmode));

							appContext.setShakeable(false);
						}
						else
						{
							lastAdd = curTime;

							Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_SHORT).show();

							// 2.添加一注新选号
							selectResult.autoAdd();
							// 3.更新界面显示
							refreshData(1, 0);

							shakeBtn.setText(getString(R.string.b_normalmode));
							appContext.setShakeable(false);
						}

					}

				}
				// Stored on every processed sample, shaken or not, so the next speed is measured
				// against this reading.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	/**
	 * 当添加选号成功时，增加相应的号码选择列表
	 * 
	 * @param postion
	 */
	private void refreshResultList(int postion)
	{
		// Rebuilds only row postion: its one-item list is refilled from mylist and bound to a new
		// adapter mapping ItemTitle and red1 to red3 onto the row's views; a postion at or past
		// mylist.size() changes nothing.
		for (int j = 0; j < mylist.size(); j++)
		{
			if (j == postion)
			{
				resultListview[j].setVisibility(View.VISIBLE);
				mylisttmp[j].clear();
				mylisttmp[j].add(mylist.get(j));
				// 转换为删除数据列表的显示形式
				mSchedule[j] = new SimpleAdapter(this,
						mylisttmp[j],
						R.layout.hobby_double_star_listitem, new String[] { "ItemTitle", "red1", "red2",
								"red3" }, new int[] { R.id.ItemTitle, R.id.red1, R.id.red2, R.id.red3 });
				resultListview[j].setAdapter(mSchedule[j]);
				break;
			}
		}
	}

	// 选择号码列表项触发事件
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3)
	{
		int position = 0;
		// Finds which ListView was tapped; that index becomes the bet position used by the dialog.
		for (int i = 0; i < resultListview.length; i++)
		{
			if (parent == resultListview[i])
			{
				position = i;
				break;
			}
		}

		CharSequence[] items = { getString(R.string.c_modify_cathectic),
				getString(R.string.c_delete_cathectic),
				getString(R.string.c_save_myfavorite) };
		final int p = position;
		// The shared builder gets new items on every tap, and a new dialog is created from it each
		// time.
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				switch (item)
				{
					case 0:
						Intent intent = new Intent(HobbyDoubleStarResultActivity.this,
								HobbyDoubleStarPickActivity.class);
						// The existing bet and its position are passed so the pick screen prefills
						// and returns them under UPDATE.
						intent.putExtra("TCSFP_RESULT",
								selectResult.getResult(p));
						intent.putExtra("position", p);
						intent.putExtra("TYPE", 1);
						intent.putExtra("ISCOMPSIX", "");
						startActivityForResult(intent, UPDATE);
						break;
					case 1:
						selectResult.delete(p);
						refreshData(4, p);
						break;
					case 2:

						// Saves the bet's red list through MyFavorite and confirms with a toast.
						MyFavorite.BallNumberInfo ballInfo = new MyFavorite.BallNumberInfo();

						ballInfo.setRedBallList(selectResult.getResult(p).getRed());

						MyFavorite.saveFavoriteNumber(HobbyDoubleStarResultActivity.this,
								4,
								2, ballInfo);

						Utilities.showToastMessagae(
								HobbyDoubleStarResultActivity.this,
								R.string.prompt_save_success);
						break;
					case 4:
						selectResult.clear();
						refreshData(2, 0);
						break;
				}
			}
		});
		alert = builder.create();
		alert.show();

	}

}
