/*
 * Hosts three tabs, one per lottery type, each running LotteryQueryResultActivity, and fills each
 * tab's intent according to the "queryType" extra. With "lotteryquery" a tab gets only a
 * radio-button id; with any other value it gets a QueryParam for the bet-detail query. A network
 * path runs startQuery, then Communicator, then handler, then querySuccess or queryFail. A
 * successful reply is parsed by getDrawInfo into a DrawInfo that is handed to a new result
 * activity. getDrawInfo reads the lotteryType field, so the button listener must set that field
 * before it runs.
 */
package com.dallanex.lottery;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LotteryResultQueryTabActivity extends TabActivity implements TabHost.OnTabChangeListener {

	/**
	 * Codes for the kind of query; they match spinner positions and the queryTypeArray indexes,
	 * since the button listener compares the selected position to them directly.
	 */
	static final class QueryType {
		public static final int KAIJIANG = 0;
		public static final int TOUZHUMINGXI = 1;
	}

	static final class QueryMode {
		public static final int LAST_5 = 0;
		public static final int LAST_10 = 1;
		public static final int BY_LOTTERY_NO = 2;
	}

	/**
	 * Comes from the launching intent and picks the set of tabs built in onCreate.
	 */
	private String queryType;

	/**
	 * Request codes for startActivityForResult; onActivityResult does nothing beyond the
	 * superclass, so they are not read back.
	 */
	private static final int CODE_REQUEST_KAIJIANG = 0;

	private static final int CODE_REQUEST_TOUZHUMINGXI = 1;

	/**
	 * Holds the code from Utilities.convertLotteryType for the chosen lottery; getDrawInfo uses it
	 * to pick the title and digits per ball, and with the empty default none of its branches
	 * match.
	 */
	private String lotteryType = "";

	/**
	 * Created lazily in startQuery and then reused; it is interrupted when the progress dialog is
	 * cancelled and in onDestroy.
	 */
	private Communicator communicator = null;
	/**
	 * Replaced on each displayProgressing call; the handler and onDestroy dismiss whichever dialog
	 * is current.
	 */
	private ProgressDialog progressDialog = null;// 进度提示对话框

	private RadioGroup lotteryTypeRadioGroup;

	// 查询类别Tab
	private TabHost myTabhost;

	private Spinner queryTypeSpinner;

	private EditText lotteryNOEditText;

	private RadioGroup queryTypeModeGroup;

	private TextView promptView;

	private Button queryButton;
	private TextView promptInputNoTextView;

	/**
	 * Two labels whose indexes follow QueryType, so index 0 is the draw query and index 1 the bet
	 * detail.
	 */
	private String[] queryTypeArray = new String[2];


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		queryType = this.getIntent().getStringExtra("queryType");

		// The "queryType" extra must be present, because equals is called on it directly.
		if (queryType.equals("lotteryquery")) {
			super.setTitle(R.string.t_lottery_query);
			myTabhost = getTabHost();
			// 查询Tab
			Intent i2 = new Intent(this, LotteryQueryResultActivity.class);
			// Each tab runs its own LotteryQueryResultActivity, and the "lotteryByType" extra
			// carries the radio-button id of that lottery.
			i2.putExtra("lotteryByType", R.id.rbTwoColor);
			Intent i4 = new Intent(this, LotteryQueryResultActivity.class);
			i4.putExtra("lotteryByType", R.id.rbSevenHappy);
			Intent i3 = new Intent(this, LotteryQueryResultActivity.class);
			i3.putExtra("lotteryByType", R.id.rbThreeD);
			myTabhost.addTab(myTabhost.newTabSpec("t_two_color").setIndicator(getString(R.string.t_two_color)).setContent(i2));
			myTabhost.addTab(myTabhost.newTabSpec("t_three_d").setIndicator(getString(R.string.t_three_d)).setContent(i3));
			myTabhost.addTab(myTabhost.newTabSpec("t_seven_happy").setIndicator(getString(R.string.t_seven_happy)).setContent(i4));

			((TextView) myTabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextSize(20);
			((TextView) myTabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextSize(20);
			((TextView) myTabhost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextSize(20);

			// Sets each tab indicator's height to 40; LayoutParams heights are in pixels, so the
			// size is not scaled for screen density.
			TabWidget tw = myTabhost.getTabWidget();
			int c = tw.getChildCount();
			for (int j = 0; j < c; j++)
				tw.getChildAt(j).getLayoutParams().height = 40;
			myTabhost.setOnTabChangedListener(this);

		} else {
			super.setTitle(R.string.t_my_lottery);
			myTabhost = getTabHost();
			Intent i2 = new Intent(this, LotteryQueryResultActivity.class);
			// Each tab gets its own QueryParam set to the bet-detail query, and the query type is
			// also sent as a separate int extra.
			LotteryQueryActivity.QueryParam param2 = new LotteryQueryActivity.QueryParam();
			param2.setQueryType(QueryType.TOUZHUMINGXI);
			// Codes 1, 2 and 3 map to two-color, seven-happy and 3D, the same mapping used by the
			// button listener and getDrawInfo.
			param2.setLotteryType(Utilities.convertLotteryType(1));
			i2.putExtra("queryParam", param2);
			i2.putExtra("queryType", QueryType.TOUZHUMINGXI);

			Intent i4 = new Intent(this, LotteryQueryResultActivity.class);
			LotteryQueryActivity.QueryParam param4 = new LotteryQueryActivity.QueryParam();
			param4.setQueryType(QueryType.TOUZHUMINGXI);
			param4.setLotteryType(Utilities.convertLotteryType(2));
			i4.putExtra("queryParam", param4);
			i4.putExtra("queryType", QueryType.TOUZHUMINGXI);

			Intent i3 = new Intent(this, LotteryQueryResultActivity.class);
			LotteryQueryActivity.QueryParam param3 = new LotteryQueryActivity.QueryParam();
			param3.setQueryType(QueryType.TOUZHUMINGXI);
			param3.setLotteryType(Utilities.convertLotteryType(3));
			i3.putExtra("queryParam", param3);
			i3.putExtra("queryType", QueryType.TOUZHUMINGXI);

			// Tabs are added as two-color, 3D, seven-happy, so the title lines that follow size
			// children 0 to 2 in that order; all three tabs must exist first.
			myTabhost.addTab(myTabhost.newTabSpec("t_two_color").setIndicator(getString(R.string.t_two_color)).setContent(i2));
			myTabhost.addTab(myTabhost.newTabSpec("t_three_d").setIndicator(getString(R.string.t_three_d)).setContent(i3));
			myTabhost.addTab(myTabhost.newTabSpec("t_seven_happy").setIndicator(getString(R.string.t_seven_happy)).setContent(i4));

			((TextView) myTabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextSize(20);
			((TextView) myTabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextSize(20);
			((TextView) myTabhost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextSize(20);

			TabWidget tw = myTabhost.getTabWidget();
			int c = tw.getChildCount();
			for (int j = 0; j < c; j++)
				tw.getChildAt(j).getLayoutParams().height = 40;
			myTabhost.setOnTabChangedListener(this);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		queryType.equals("lotteryquery");

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending work and dismisses the dialog so that no dialog outlives the activity's
		// window.
		if (communicator != null) {
			communicator.interrupt();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Builds a new dialog each time; title and message are resource ids. When cancelable, the
	 * negative button calls cancel(), which fires the cancel listener, so both the back key and
	 * the button interrupt the communicator. That listener reads the field at cancel time, so the
	 * communicator must be set before the dialog is shown, as startQuery does.
	 */
	private void displayProgressing(int title, int message, boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(cancelable);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(this.getString(message));
		if (cancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.b_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					progressDialog.cancel();
				}
			});
		}
		progressDialog.show();
	}

	private void setupUIComponentState() {
		// GONE removes the group from the layout, while INVISIBLE below keeps the space of the
		// prompt and input.
		queryTypeModeGroup.setVisibility(View.GONE);
		promptInputNoTextView.setVisibility(View.INVISIBLE);
		lotteryNOEditText.setVisibility(View.INVISIBLE);
		queryButton.setEnabled(true);
		promptView.setText("");
	}

	/**
	 * 开始查询
	 * 
	 * @param param
	 *            查询参数
	 */
	private void startQuery(LotteryQueryActivity.QueryParam param) {
		HashMap<String, String> map = new HashMap<String, String>();
		LinkedHashMap<String, String> busicmdMap = null;
		String busidata = null, busicmd = null;
		// A LinkedHashMap keeps insertion order, so the serialized command always lists FCD before
		// LOTTERYTYPE.
		busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "3GFCCXKJ");
		busicmdMap.put("LOTTERYTYPE", param.getLotteryType());
		busicmd = Utilities.getBusicmdData(busicmdMap);

		ApplicationExt appExt = (ApplicationExt) this.getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from the ID stored just above, so ID must be put first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmd);
		busidata = Utilities.getXmlData(busidataMap);


		// The outer request repeats FCD, KID and RAM next to the nested BUSIDATA that already
		// holds them.
		map.put("BUSIDATA", busidata);
		map.put("FCD", "TAGENERALBUSI");
		map.put("KID", busidataMap.get("KID"));
		map.put("RAM", busidataMap.get("RAM"));
		// The request is sent only when isNeedLogin returns true; otherwise no dialog appears and
		// nothing is sent.
		if (Utilities.isNeedLogin(this, "")) {
			if (this.communicator == null) {
				this.communicator = new Communicator(this);
			}
			displayProgressing(R.string.p_kaijiang, R.string.msg_query, true);
			communicator.startDownload(this.handler, map);
		}
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity, and results are handled there. The dialog is dismissed first for every message;
	 * then DOWNLOAD_SUCCESS goes to querySuccess and any other code to queryFail.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				querySuccess((Communicator.CommResult) msg.obj);
			} else {
				queryFail(msg.what);
			}
		}
	};

	private View.OnClickListener btnOnclickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == queryButton) {
				promptView.setText("");
				LotteryQueryActivity.QueryParam param = new LotteryQueryActivity.QueryParam();
				ApplicationExt appExt = (ApplicationExt) getApplicationContext();
				// The checked radio button picks both the lottery code and the cached result
				// message from the application's lottery list. If no id matches, queryMsg keeps
				// its earlier value.
				int value = lotteryTypeRadioGroup.getCheckedRadioButtonId();
				if (value == R.id.rbTwoColor) {
					param.setLotteryType(Utilities.convertLotteryType(1));
					queryMsg = appExt.getLotteryInfList().getDoubleItem().getRetMsg();
				} else if (value == R.id.rbSevenHappy) {
					param.setLotteryType(Utilities.convertLotteryType(2));
					queryMsg = appExt.getLotteryInfList().getSevenItem().getRetMsg();
				} else if (value == R.id.rbThreeD) {
					param.setLotteryType(Utilities.convertLotteryType(3));
					queryMsg = appExt.getLotteryInfList().getThreeItem().getRetMsg();
				}
				// Copied to the field because getDrawInfo reads this.lotteryType, not the param.
				lotteryType = param.getLotteryType();
				value = queryTypeSpinner.getSelectedItemPosition();
				param.setQueryType(value);
				// For the draw query the cached text is parsed locally with no network call; any
				// other spinner position hands the param to the result activity.
				if (value == QueryType.KAIJIANG) {
					Intent intent = new Intent(LotteryResultQueryTabActivity.this, LotteryQueryResultActivity.class);
					try {
						DrawInfo drawInfo = getDrawInfo(queryMsg);
						intent.putExtra("queryType", QueryType.KAIJIANG);
						intent.putExtra("result", drawInfo);
						startActivityForResult(intent, CODE_REQUEST_KAIJIANG);
					} catch (Exception e) {
						Utilities.showMessageBox(LotteryResultQueryTabActivity.this, getString(R.string.p_kaijiang),
								getString(R.string.fail_draw_detail_query), 5);
					}
				} else {
					Intent intent = new Intent(LotteryResultQueryTabActivity.this, LotteryQueryResultActivity.class);
					intent.putExtra("queryType", QueryType.TOUZHUMINGXI);
					intent.putExtra("queryParam", param);
					startActivityForResult(intent, CODE_REQUEST_TOUZHUMINGXI);
				}
			}
		}
	};

	/**
	 * The failure code is ignored, so every failure shows the same message.
	 */
	private void queryFail(int what) {
		Utilities.showMessageBox(this, getString(R.string.p_kaijiang), getString(R.string.fail_draw_detail_query),
				5);
	}

	/**
	 * Checks two levels: a nonzero gateway return code shows the gateway message, and otherwise
	 * the first reserve map must have RCD "00". Because "00".equals is used, a missing RCD counts
	 * as failure and RM is shown.
	 */
	private void querySuccess(Communicator.CommResult result) {
		CommonInterfaceModel commonInterfaceModel = (CommonInterfaceModel) result.content;
		if (commonInterfaceModel.getReturnCode() != 0) {
			Utilities.showMessageBox(this, getString(R.string.t_lottery_query), commonInterfaceModel.getReturnMsg(),
					5);
		} else {
			// 网关成功返回
			if (!"00".equals(((HashMap) commonInterfaceModel.getReserveStr().firstElement()).get("RCD"))) {
				Utilities.showMessageBox(this, getString(R.string.t_lottery_query),
						(String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement()).get("RM"), 5);
			} else {
				DrawInfo drawInfo = null;
				Intent intent = new Intent(this, LotteryQueryResultActivity.class);
				try {
					drawInfo = getDrawInfo((String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement())
							.get("RETMSG"));
					intent.putExtra("queryType", QueryType.KAIJIANG);
					intent.putExtra("result", drawInfo);
					startActivityForResult(intent, CODE_REQUEST_KAIJIANG);
				} catch (Exception e) {
					Utilities.showMessageBox(this, getString(R.string.p_kaijiang), getString(R.string.fail_draw_detail_query),
							5);
				}

			}
		}
	}

	/**
	 * Cached result text for the selected lottery, set and used in the same button click.
	 */
	private String queryMsg;



	/**
	 * The '|' is bracketed because a bare '|' is regex alternation. With lotteryType set to
	 * two-color, "101|D|0102|07|1,1000000,2" gives red balls 01 and 02, blue ball 07, and one win
	 * entry: level 1, count 2, amount 1000000/100 = "10000元". With fewer than five fields, only an
	 * empty winInfo is set and term and date stay null.
	 */
	public DrawInfo getDrawInfo(String retMsg) throws Exception {
		DrawInfo drawInfo = new DrawInfo();
		// 返回格式，以竖线（|）分割：
		// 0: 期数
		// 1: 开奖日期
		// 2: 红球号码，按固定位数拆分
		// 3: 蓝球号码
		// 4: 中奖信息，使用分号（；）进行分割，每个中奖信息中使用逗号（，）进行子分割：
		// 等级,奖金（单位为分）,中奖数
		String[] strMsg = retMsg.split("[|]");
		String titleLotteryType = "";
		int size = 0;
		// Size is the number of digits per red ball: 2 for two-color and seven-happy, 1 for 3D.
		if (Utilities.convertLotteryType(1).equals(this.lotteryType)) {
			titleLotteryType = getString(R.string.t_two_color);
			size = 2;
		} else if (Utilities.convertLotteryType(2).equals(this.lotteryType)) {
			titleLotteryType = getString(R.string.t_seven_happy);
			size = 2;
		} else if (Utilities.convertLotteryType(3).equals(this.lotteryType)) {
			titleLotteryType = getString(R.string.t_three_d);
			size = 1;
		}
		ArrayList<HashMap<String, String>> winInfo = new ArrayList<HashMap<String, String>>();

		if (strMsg.length >= 5) {
			drawInfo.setTerm(MessageFormat.format(this.getString(R.string.s_draw_lottery_term), titleLotteryType, strMsg[0]));
			drawInfo.setDrawDate(MessageFormat.format(this.getString(R.string.s_draw_lottery_date), strMsg[1]));
			MyFavorite.BallNumberInfo numberInfo = splitNumber(strMsg[2], strMsg[3], size);
			drawInfo.setRedBallList(numberInfo.getRedBallList());
			drawInfo.setBlueBallList(numberInfo.getBlueBallList());

			// Splits on the ASCII ';' and ','; entries with fewer than three parts are skipped,
			// and Long.valueOf throws on a non-numeric amount, which reaches the caller.
			String[] member = strMsg[4].split(";");
			for (int j = 0; j < member.length; j++) {
				String[] temp = member[j].split(",");
				if (temp.length >= 3) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("winLevel", temp[0]);
					map.put("winNumber", temp[2]);
					// Integer division truncates, so 150 becomes 1.
					long money = Long.valueOf(temp[1]) / 100;
					map.put("winAmount", money + "元");
					winInfo.add(map);
				}
			}

		}

		drawInfo.setWinInfo(winInfo);
		return drawInfo;
	}

	/**
	 * Cuts redBall into consecutive chunks of size characters, so "010203" with size 2 gives 01,
	 * 02, 03. A length that is not a multiple of size makes the last substring(0, size) throw. The
	 * blue value is added whole, and only when it is non-empty.
	 */
	private MyFavorite.BallNumberInfo splitNumber(String redBall, String blueBall, int size) {
		MyFavorite.BallNumberInfo numberInfo = new MyFavorite.BallNumberInfo();
		while (redBall.length() > 0) {
			numberInfo.getRedBallList().add(redBall.substring(0, size));
			redBall = redBall.substring(size);
		}
		if (blueBall != null && blueBall.length() != 0) {
			numberInfo.getBlueBallList().add(blueBall);
		}
		return numberInfo;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu building and handling are delegated to Utilities; returning true lets the menu
		// show.
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	private void initQueryTypeArray() {
		// 查询类型的内容
		queryTypeArray[0] = getString(R.string.p_kaijiang);
		queryTypeArray[1] = getString(R.string.p_cathectic_detail);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Serializable holder for lottery type, query type, mode and ticket number, so it can travel
	 * as an intent extra.
	 */
	static final class QueryParamT implements Serializable {

		private static final long serialVersionUID = -8696489244956954533L;

		private String lotteryType; // 彩种

		private int queryType; // 查询类别

		private int queryMode; // 查询方式

		private String lotteryNo; // 福彩票号

		public String getLotteryType() {
			return lotteryType;
		}

		public void setLotteryType(String lotteryType) {
			this.lotteryType = lotteryType;
		}

		public int getQueryType() {
			return queryType;
		}

		public void setQueryType(int queryType) {
			this.queryType = queryType;
		}

		public int getQueryMode() {
			return queryMode;
		}

		public void setQueryMode(int queryMode) {
			this.queryMode = queryMode;
		}

		public String getLotteryNo() {
			return lotteryNo;
		}

		public void setLotteryNo(String lotteryNo) {
			this.lotteryNo = lotteryNo;
		}

	}

	/**
	 * 开奖详情
	 */
	public static final class DrawInfo implements Serializable {
		/**
		 * DrawInfo travels as the "result" extra, so its fields are Strings, ArrayLists and
		 * HashMaps, which are all serializable.
		 */
		private static final long serialVersionUID = 1918641736011864322L;

		private String term;
		private String drawDate;
		/**
		 * Filled with the fixed-width chunks that splitNumber produces.
		 */
		private ArrayList<String> redBallList;
		private ArrayList<String> blueBallList;
		/**
		 * Each map has the keys winLevel, winNumber and winAmount, where the amount is whole yuan
		 * with the unit appended.
		 */
		ArrayList<HashMap<String, String>> winInfo;

		/**
		 * @return the term
		 */
		public String getTerm() {
			return term;
		}

		/**
		 * @param term
		 *            the term to set
		 */
		public void setTerm(String term) {
			this.term = term;
		}

		/**
		 * @return the drawDate
		 */
		public String getDrawDate() {
			return drawDate;
		}

		/**
		 * @param drawDate
		 *            the drawDate to set
		 */
		public void setDrawDate(String drawDate) {
			this.drawDate = drawDate;
		}

		/**
		 * @return the redBallList
		 */
		public ArrayList<String> getRedBallList() {
			return redBallList;
		}

		/**
		 * @param redBallList
		 *            the redBallList to set
		 */
		public void setRedBallList(ArrayList<String> redBallList) {
			this.redBallList = redBallList;
		}

		/**
		 * @return the blueBallList
		 */
		public ArrayList<String> getBlueBallList() {
			return blueBallList;
		}

		/**
		 * @param blueBallList
		 *            the blueBallList to set
		 */
		public void setBlueBallList(ArrayList<String> blueBallList) {
			this.blueBallList = blueBallList;
		}

		/**
		 * @return the winInfo
		 */
		public ArrayList<HashMap<String, String>> getWinInfo() {
			return winInfo;
		}

		/**
		 * @param winInfo
		 *            the winInfo to set
		 */
		public void setWinInfo(ArrayList<HashMap<String, String>> winInfo) {
			this.winInfo = winInfo;
		}

	}
	/**
	 * Registered in both branches of onCreate but does nothing, so switching tabs only runs each
	 * tab's own activity.
	 */
	@Override
	public void onTabChanged(String tabId) {
		
	}

}
