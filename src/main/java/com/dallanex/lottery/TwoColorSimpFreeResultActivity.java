/*
 * Lets the user build up to five two-color ball picks, each shown in its own one-row ListView,
 * then edit, delete, save as favorite, set a bet multiple for, or pay for them. Picks come back
 * from TwoColorSimpFreePickActivity through onActivityResult and are stored in selectResult.
 * refreshData then turns selectResult.loadData() into mylist and copies each map into the matching
 * single-item list in mylisttmp, which backs one SimpleAdapter and ListView. The request codes
 * ADD, UPDATE and SETMULTIPLE route each returning result, and each change to the picks or the
 * multiple ends by recomputing the count, amount and multiple labels from selectResult.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class TwoColorSimpFreeResultActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Button addOneBtn;
	private Button clearBtn;
	private Button paymentBtn;
	private TextView totalCathectic;
	private TextView totalAmount;
	private TextView multiple;
	/**
	 * One ListView per pick slot, with index i showing pick i; the five views come from the
	 * layout, and refreshData disables adding once five picks exist.
	 */
	private ListView[] resultListview;
	static final int ADD = 0;
	static final int UPDATE = 1;
	static final int SETMULTIPLE = 2;
	private String[] listTitle;
	/**
	 * Row maps from the last refreshData call, in pick order; it is also the bet list handed to
	 * the payment call.
	 */
	private ArrayList<HashMap<String, String>> mylist;
	ApplicationExt appContext = null;
	/**
	 * Five lists that each hold at most one map, because refreshResultList and the delete branch
	 * clear a list before adding, so each adapter and ListView shows a single row.
	 */
	private ArrayList<HashMap<String, String>>[] mylisttmp;
	/**
	 * Adapters are created in refreshResultList the first time a slot is filled; refreshData's
	 * delete branch calls notifyDataSetChanged on every remaining slot, so it relies on those
	 * adapters already existing.
	 */
	private SimpleAdapter[] mSchedule;

	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private TwoColorSimpFreeResult selectResult;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twocolor_simp_free_result);
		intitData();
		intitUI();
		Intent intent = new Intent(this, TwoColorSimpFreePickActivity.class);
		// The screen opens straight into the picker, so the first pick arrives through
		// onActivityResult with ADD before any row is shown.
		startActivityForResult(intent, ADD);
	}

	protected void onDestroy() {
		super.onDestroy();
		listTitle = null;
		mylisttmp = null;
		mSchedule = null;
		selectResult = null;
		resultListview = null;
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void intitData() {
		listTitle = new String[5];
		listTitle[0] = getString(R.string.s_cathectic_1);
		listTitle[1] = getString(R.string.s_cathectic_2);
		listTitle[2] = getString(R.string.s_cathectic_3);
		listTitle[3] = getString(R.string.s_cathectic_4);
		listTitle[4] = getString(R.string.s_cathectic_5);
		selectResult = new TwoColorSimpFreeResult(listTitle);
		mylisttmp = new ArrayList[5];
		mylisttmp[0] = new ArrayList<HashMap<String, String>>();
		mylisttmp[1] = new ArrayList<HashMap<String, String>>();
		mylisttmp[2] = new ArrayList<HashMap<String, String>>();
		mylisttmp[3] = new ArrayList<HashMap<String, String>>();
		mylisttmp[4] = new ArrayList<HashMap<String, String>>();
		mSchedule = new SimpleAdapter[5];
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
		clearBtn = (Button) findViewById(R.id.clearBtn);
		totalCathectic = (TextView) findViewById(R.id.totalCathectic);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		multiple = (TextView) findViewById(R.id.multiple);
		resultListview[0].setOnItemClickListener(this);
		resultListview[1].setOnItemClickListener(this);
		resultListview[2].setOnItemClickListener(this);
		resultListview[3].setOnItemClickListener(this);
		resultListview[4].setOnItemClickListener(this);
		addOneBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		multiple.setOnClickListener(this);

		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addOneBtn:
			Intent intent = new Intent(this,
					TwoColorSimpFreePickActivity.class);
			startActivityForResult(intent, ADD);
			break;
		case R.id.paymentBtn:
			appContext = (ApplicationExt) getApplicationContext();
			ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
			// Cleared before paying so that a flag left from an earlier payment cannot make the
			// UPDATE branch of onActivityResult close this screen.
			appContext.setPaySuccess(false);
			Utilities.paymentSimp(this, userInfo, mylist,
					1, "02",
					selectResult.getCathectic(), selectResult.getMultiple());
			break;
		case R.id.clearBtn:
			selectResult.clear();
			// Here SETMULTIPLE selects refreshData's hide-all branch rather than the multiple
			// dialog; with the picks cleared, it hides every slot and re-enables the add button.
			refreshData(SETMULTIPLE, 0);
			break;
		case R.id.multiple:
			startActivityForResult(new Intent(this, BetMultipleSetActivity.class), SETMULTIPLE);
			break;
		}
	}

	/**
	 * Each ListView holds one row, so pos is always 0; the index of the clicked view in
	 * resultListview is what identifies the pick.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Stays 0 if parent matches none of the five views.
		int position = 0;
		for (int i = 0; i < resultListview.length; i++) {
			if (parent == resultListview[i]) {
				position = i;
				break;
			}
		}
		final int selectedPosition = position;
		CharSequence[] items = { getString(R.string.c_modify_cathectic),
				getString(R.string.c_delete_cathectic),
				getString(R.string.c_save_myfavorite) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					Intent intent = new Intent(
							TwoColorSimpFreeResultActivity.this,
							TwoColorSimpFreePickActivity.class);
					intent.putExtra("TCSFP_RESULT",
							selectResult.getResult(selectedPosition));
					intent.putExtra("position", selectedPosition);
					// The picker is expected to send back the same position extra, which
					// onActivityResult reads to replace the right pick.
					startActivityForResult(intent, UPDATE);
					break;
				case 1:
					selectResult.delete(selectedPosition);
					// Action 4 is the delete branch of refreshData, which shifts the remaining
					// rows up.
					refreshData(4, selectedPosition);
					break;
				case 2:
					MyFavorite.BallNumberInfo ballInfo = new MyFavorite.BallNumberInfo();
					ballInfo.setRedBallList(selectResult.getResult(
							selectedPosition).getRed());
					ballInfo.setBlueBallList(selectResult.getResult(
							selectedPosition).getBlue());
					MyFavorite.saveFavoriteNumber(
							TwoColorSimpFreeResultActivity.this,
							1, 0, ballInfo);
					Utilities.showToastMessagae(
							TwoColorSimpFreeResultActivity.this,
							R.string.prompt_save_success);
					break;
				}
			}
		});
		// The builder is shared, so each click replaces its item listener with one bound to the
		// newly clicked slot before a new dialog is created.
		alert = builder.create();
		alert.show();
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD) {
			if (resultCode == RESULT_OK) {
				BallModel twoColor = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");
				selectResult.add(twoColor);
				// Action 1 shows only the newest pick, which is the last entry of the reloaded
				// list.
				refreshData(1, 0);
			}
		} else if (requestCode == UPDATE) {
			if (resultCode == RESULT_OK) {
				BallModel twoColor = (BallModel) data
						.getSerializableExtra("TCSFP_RESULT");
				// If the extra is absent, position 0 is used, so the first pick would be replaced.
				int position = data.getIntExtra("position", 0);
				selectResult.update(position, twoColor);
				refreshData(3, position);
			} else if (((ApplicationExt) getApplicationContext()).isPaySuccess()) {
				// the pay returns under the same code (the lottery type, 1): close once paid
				finish();
			}
		} else if (requestCode == SETMULTIPLE) {
			if (resultCode == RESULT_OK) {
				// Defaults to 1 if no extra is sent; the labels are set here directly because no
				// row changes.
				int multipleValue = data.getIntExtra("multiple", 1);
				selectResult.setMultiple(multipleValue);
				totalCathectic.setText(String.valueOf(selectResult
						.getCathectic()));
				totalAmount.setText(String.valueOf(selectResult.getAmount()));
				multiple.setText(String.valueOf(selectResult.getMultiple()));
			}
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Reloads mylist from selectResult and redraws only the views the action touches: 1 after an
	 * add, 3 after an edit at postion, 4 after a delete and SETMULTIPLE after a clear. Any other
	 * value skips straight to the button and label updates.
	 */
	private void refreshData(int action, int postion) {
		mylist = selectResult.loadData();
		switch (action) {
		case 1:
			refreshResultList(mylist.size() - 1);
			break;
		case SETMULTIPLE:
			for (int i = 0; i < resultListview.length; i++) {
				resultListview[i].setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			// Rewrites every remaining slot from the reloaded list so that later picks move up one
			// view; for example, deleting slot 1 of 3 moves the old slot 2 into view 1, and view 2
			// is then hidden.
			for (int i = 0; i < mylist.size(); i++) {
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				mSchedule[i].notifyDataSetChanged();
			}
			// After a delete, mylist.size() is the index of the slot that was freed, and with at
			// most four picks left it stays within the five views.
			resultListview[mylist.size()].setVisibility(View.INVISIBLE);
			break;
		case 3:
			refreshResultList(postion);
			break;
		}
		// Five matches the number of ListViews, so a sixth pick would have nowhere to show.
		if (mylist.size() >= 5) {
			addOneBtn.setEnabled(false);
		} else {
			addOneBtn.setEnabled(true);
		}
		totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		totalAmount.setText(String.valueOf(selectResult.getAmount()));
		multiple.setText(String.valueOf(selectResult.getMultiple()));
	}

	/**
	 * Rebuilds only the slot at postion, giving it a fresh adapter over its one-item list, while
	 * the other slots keep their adapters. A postion at or past mylist.size() changes nothing.
	 */
	private void refreshResultList(int postion) {
		for (int i = 0; i < mylist.size(); i++) {
			if (i == postion) {
				resultListview[i].setVisibility(View.VISIBLE);
				mylisttmp[i].clear();
				mylisttmp[i].add(mylist.get(i));
				// These from-keys must match the keys written by selectResult.loadData(), and each
				// one maps to a TextView id in twocolor_listitem.
				mSchedule[i] = new SimpleAdapter(this, mylisttmp[i],
						R.layout.twocolor_listitem, new String[] { "ItemTitle",
								"red1", "red2", "red3", "red4", "red5", "red6",
								"blue1" }, new int[] { R.id.ItemTitle,
								R.id.red1, R.id.red2, R.id.red3, R.id.red4,
								R.id.red5, R.id.red6, R.id.blue1 });
				resultListview[i].setAdapter(mSchedule[i]);
				break;
			}
		}
	}
}
