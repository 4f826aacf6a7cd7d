/*
 * Shows up to five seven-number picks, each in its own single-row ListView with its own adapter
 * and one-element backing list, and keeps the bet count, amount and multiple labels in step with a
 * SevenHappySimpFreeResult holder. Picks come back from SevenHappySimpFreePickActivity through
 * onActivityResult, which changes the holder and then calls refreshData to rebuild or hide the
 * affected slot. Tapping a row opens a dialog to modify, delete or save that pick as a favourite.
 * The buttons add a pick, clear all picks, start payment or open the multiple screen.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SevenHappySimpFreeResultActivity extends Activity implements
		AdapterView.OnItemClickListener ,View.OnClickListener{

	/**
	 * Request codes for startActivityForResult; refreshData uses its own action numbers (1 add, 2
	 * clear, 3 modify, 4 delete), so UPDATE and SETMULTIPLE are passed there to mean add and
	 * clear.
	 */
	final static int ADD = 0, UPDATE = 1, SETMULTIPLE = 2;

	/**
	 * Five fixed slots, one per pick; index i of resultListview, mSchedule and mylisttmp always
	 * refers to the same slot.
	 */
	private ListView[] resultListview;

	private Button addOneBtn, paymentBtn, clearBtn;

	private SimpleAdapter[] mSchedule;

	private TextView totalCathectic, totalAmount, multiple;

	private String[] listTitle;

	/**
	 * mylist is rebuilt from selectResult on every refresh, while each mylisttmp[i] is the one-row
	 * list that slot i's adapter reads.
	 */
	private ArrayList<HashMap<String, String>> mylist, mylisttmp[];

	private SevenHappySimpFreeResult selectResult;

	// 定义dialog
	AlertDialog alert;
	private AlertDialog.Builder builder;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenhappy_simp_free_result);

		// Data has to exist before intitUI, which reads the starting totals from selectResult.
		intitData();

		intitUI();

		Intent intent = new Intent(this,
				SevenHappySimpFreePickActivity.class);
		// The screen starts with no picks, so the pick screen opens at once and its result returns
		// under ADD.
		startActivityForResult(intent, ADD);
	}

	private void intitData() {
		listTitle = new String[5];
		listTitle[0] = getString(R.string.s_cathectic_1);
		listTitle[1] = getString(R.string.s_cathectic_2);
		listTitle[2] = getString(R.string.s_cathectic_3);
		listTitle[3] = getString(R.string.s_cathectic_4);
		listTitle[4] = getString(R.string.s_cathectic_5);
		selectResult = new SevenHappySimpFreeResult(listTitle);
		mylisttmp = new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();
		// Adapters stay null here; refreshResultList creates each one when its slot first gets a
		// row.
		mSchedule = new SimpleAdapter[5];
		builder = new AlertDialog.Builder(this);
	}

	private void intitUI() {
		// getViewById
		resultListview = new ListView[5];
		resultListview[0] = (ListView) findViewById(R.id.resultListView1);
		resultListview[1] = (ListView) findViewById(R.id.resultListView2);
		resultListview[2] = (ListView) findViewById(R.id.resultListView3);
		resultListview[3] = (ListView) findViewById(R.id.resultListView4);
		resultListview[4] = (ListView) findViewById(R.id.resultListView5);
		addOneBtn = (Button) findViewById(R.id.addOneBtn);
		paymentBtn = (Button) findViewById(R.id.paymentBtn);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		multiple = (TextView) findViewById(R.id.multiple);
		// addLister
		resultListview[0].setOnItemClickListener(this);
		resultListview[1].setOnItemClickListener(this);
		resultListview[2].setOnItemClickListener(this);
		resultListview[3].setOnItemClickListener(this);
		resultListview[4].setOnItemClickListener(this);
		addOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		multiple.setOnClickListener(this);
		// 初始化数值
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addOneBtn:
			Intent intent1 = new Intent(this,
					SevenHappySimpFreePickActivity.class);
			startActivityForResult(intent1, ADD);
			break;
		case R.id.paymentBtn:
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			appContext.setPaySuccess(false);
			// The pay flag is reset first because onActivityResult closes this screen only when
			// the flag is set; the helper gets the current rows, lottery type 2, a play code, the
			// bet count and the multiple.
			Utilities.paymentSimp(this, userInfo, mylist, 2, "02", selectResult.getCathectic(), selectResult.getMultiple());
			break;
		case R.id.clearBtn:
			selectResult.clear();
			// SETMULTIPLE equals 2, the clear action: every slot is hidden and the totals are
			// reread from the emptied holder.
			refreshData(SETMULTIPLE, 0);
			break;
		case R.id.multiple:
			startActivityForResult(new Intent(this, BetMultipleSetActivity.class), SETMULTIPLE);
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	/**
	 * The tapped slot is found by comparing parent with the five ListViews; pos is not used
	 * because each list holds one row, and the index is copied to a final for the dialog callback.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		int i, p = 0;
		for (i = 0; i < resultListview.length; i++) {
			if (parent == resultListview[i]) {
				p = i;
			}
		}
		final int position = p;
		// 修改、删除、收藏
		final CharSequence[] items = { getString(R.string.c_modify_cathectic),
				getString(R.string.c_delete_cathectic),
				getString(R.string.c_save_myfavorite) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {

				// 修改注数
				case 0:
					Intent intent1 = new Intent(
							SevenHappySimpFreeResultActivity.this,
							SevenHappySimpFreePickActivity.class);
					// The index travels with the current pick so the pick screen can send it back
					// and onActivityResult knows which slot to replace.
					intent1.putExtra("TCSFP_RESULT",
							selectResult.getResult(position));
					intent1.putExtra("position", position);
					startActivityForResult(intent1, UPDATE);
					break;
				// 删除注数
				case 1:
					selectResult.delete(position);
					// 4 is the delete action: remaining picks shift down one slot and the slot
					// left empty is hidden; deleting slot 1 of 3 leaves rows in slots 0 and 1 and
					// hides slot 2.
					refreshData(4, position);
					break;
				// 收藏
				case 2:
					MyFavorite.BallNumberInfo ballInfo = new MyFavorite.BallNumberInfo();
					ballInfo.setRedBallList(selectResult.getResult(position).getRed());
					ballInfo.setBlueBallList(selectResult.getResult(position).getBlue());
					MyFavorite.saveFavoriteNumber(SevenHappySimpFreeResultActivity.this,
							2, 0, ballInfo);
					Utilities.showToastMessagae(SevenHappySimpFreeResultActivity.this, R.string.prompt_save_success);
					break;
				}

			}
		});
		alert = builder.create();
		alert.show();
	}

	// 选号、修改注数、设置倍数完成回调程序
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD) {
			if (resultCode == RESULT_OK) {
				BallModel sevenHappy = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");
				selectResult.add(sevenHappy);
				// UPDATE equals 1, the add action, which rebuilds only the last slot, index
				// size-1; after a third pick that is slot 2.
				refreshData(UPDATE, 0);
			}
		} else if (requestCode == UPDATE) {
			if (resultCode == RESULT_OK) {
				BallModel sevenHappy = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");

				// getIntExtra falls back to slot 0 if the index is missing.
				int position = data.getIntExtra("position", 0);
				selectResult.update(position, sevenHappy);

				// 3 is the modify action: only this slot gets a new adapter.
				refreshData(3, position);
			}
		} else if (requestCode == SETMULTIPLE) {
			if (resultCode == RESULT_OK) {
				// A missing extra gives a multiple of 1.
				int multipleValue = data.getIntExtra("multiple", 1);
				selectResult.setMultiple(multipleValue);
				totalCathectic.setText(String
						.valueOf(selectResult.getCathectic()));

				totalAmount.setText(String.valueOf(selectResult.getAmount()));

				multiple.setText(String.valueOf(selectResult.getMultiple()));
			} else if (((ApplicationExt) getApplicationContext()).isPaySuccess()) {
				// the pay returns under the same code (the lottery type, 2): close once paid
				Log.v("result32","SevenHappySimpFreeResultActivity");
				finish();
			}
		}
	}

	/*
	 * 刷新显示
	 */
	private void refreshData(int action, int postion) {
		mylist = selectResult.loadData();
		switch (action) {
		// 新增
		case 1:
			refreshResultList(mylist.size() - 1);
			break;
		// 清空
		case 2:
			for (int i = 0; i < resultListview.length; i++) {
				resultListview[i].setVisibility(View.INVISIBLE);
			}
			break;
		// 修改注数
		case 3:
			refreshResultList(postion);
			break;
		// 删除
		case 4:
			// After a delete each remaining slot gets its row copied again and its existing
			// adapter notified; slots 0 to size-1 were all filled before, so their adapters were
			// already created.
			for (int i = 0; i < mylist.size(); i++) {
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i].notifyDataSetChanged();
			}
			// mylist.size() is now the index of the slot the delete emptied.
			resultListview[mylist.size()].setVisibility(View.INVISIBLE);
			break;
		}
		// There are only five slots, so adding is switched off once five picks exist.
		if (mylist.size() >= 5)
			addOneBtn.setEnabled(false);
		else
			addOneBtn.setEnabled(true);
		// 刷新注数、金额
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	// 从暂停状态恢复时
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当前Activity失去焦点时运行。
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only slot postion changes: its one-row list is refilled from mylist and a new SimpleAdapter
	 * maps ItemTitle and red1 to red7 onto the row layout; if postion is not below mylist.size()
	 * nothing happens.
	 */
	private void refreshResultList(int postion) {
		for (int i = 0; i < mylist.size(); i++) {
			if (i == postion) {
				resultListview[i].setVisibility(View.VISIBLE);
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i] = new SimpleAdapter(
						SevenHappySimpFreeResultActivity.this, mylisttmp[i],
						R.layout.sevenhappy_listitem, new String[] {
								"ItemTitle", "red1", "red2", "red3", "red4",
								"red5", "red6", "red7" }, new int[] {
								R.id.ItemTitle, R.id.red1, R.id.red2, R.id.red3,
								R.id.red4, R.id.red5, R.id.red6, R.id.red7 });

				resultListview[i].setAdapter(mSchedule[i]);
				break;
			}
		}
	}
}
