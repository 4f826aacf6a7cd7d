/*
 * Shows lottery results in one of two modes chosen by the "queryType" intent extra. With value 1
 * it sends an order-detail request through a Communicator and receives the reply on the handler.
 * It then parses the reply's record string into LotteryInfo rows shown by LotteryListAdapter, and
 * a tap opens a dialog with that order's details. Otherwise it reads the cached draw message for
 * the chosen game from ApplicationExt, parses it with getDrawInfo and splitNumber, and lays out
 * coloured ball views plus a prize table. The progress dialog and communicator are shared by the
 * request code, the handler and onDestroy, which interrupts and dismisses them.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LotteryQueryResultActivity extends Activity {

	/**
	 * Sent as NUM in the request, so it sets how many records one query asks for.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 彩票玩法
	 */
	private String lotteryType;
	/**
	 * 投注查询结果列表
	 */
	private LotteryListAdapter adapter;

	/**
	 * Created lazily in startQueryLottery and reused afterwards; onDestroy and the dialog's cancel
	 * listener both interrupt it.
	 */
	private Communicator communicator = null;

	/**
	 * Holds the dialog from the latest displayProgressing call; the handler and onDestroy dismiss
	 * it.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Only a default: showDrawInfo replaces it with the application ball size minus 2 before any
	 * ball is placed.
	 */
	int ballSize = 41;// 开奖查询球的显示间隔

	private int lastItem = 0;

	/** called when the activity is first created. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than 1, including the -1 default, selects draw-result mode.
		int flag = super.getIntent().getIntExtra("queryType", -1);
		// Radio button id of the chosen game, used only in draw-result mode; defaults to the
		// two-color game.
		int lotteryByType = super.getIntent().getIntExtra("lotteryByType",
				R.id.rbTwoColor);

		if (flag == 1) {
			super.setContentView(R.layout.lottery_query_result);
			adapter = new LotteryListAdapter(this,
					R.layout.lottery_query_result_item);
			this.setTitle(R.string.t_my_lottery);
			TextView tvPrompt = (TextView) findViewById(R.id.tvPrompt);
			tvPrompt.setText(this.getString(R.string.p_cathectic_detail));
			ListView resultListView = (ListView) findViewById(R.id.lvResult);
			resultListView.setAdapter(adapter);
			resultListView.setOnItemClickListener(itemClickListener);

			Serializable obj = super.getIntent().getSerializableExtra(
					"queryParam");
			// Without query parameters there is nothing to request, so the activity closes at
			// once.
			if (obj == null) {
				finish();
			} else {
				queryParam = (LotteryQueryActivity.QueryParam) obj;
				// Only starts the request; rows are added later when the handler receives the
				// reply.
				startQueryLottery(queryParam);
			}
		} else {
			setContentView(R.layout.lottery_draw_result);
			setTitle(R.string.t_lottery_query);
			ApplicationExt appExt = (ApplicationExt) this
					.getApplicationContext();
			String strDrawInfo = "";
			// Each game sets the code that getDrawInfo compares against and takes that game's
			// cached pipe-separated draw message. An id matching none leaves strDrawInfo empty,
			// which parses to a DrawInfo with no term, balls or prize rows.
			if (lotteryByType == R.id.rbTwoColor) {
				this.lotteryType = Utilities
						.convertLotteryType(1);
				strDrawInfo = appExt.getLotteryInfList().getDoubleItem()
						.getRetMsg();
			} else if (lotteryByType == R.id.rbSevenHappy) {
				this.lotteryType = Utilities
						.convertLotteryType(2);
				strDrawInfo = appExt.getLotteryInfList().getSevenItem()
						.getRetMsg();
			} else if (lotteryByType == R.id.rbThreeD) {
				this.lotteryType = Utilities
						.convertLotteryType(3);
				strDrawInfo = appExt.getLotteryInfList().getThreeItem()
						.getRetMsg();
			}
			// Any parse error, such as a non-numeric prize amount, ends in a message box instead
			// of a crash.
			try {
				showDrawInfo(getDrawInfo(strDrawInfo));
			} catch (Exception e2) {
				Utilities.showMessageBox(this,
						this.getString(R.string.p_kaijiang),
						this.getString(R.string.fail_draw_detail_query),
						5);
			}
		}
	}

	/**
	 * Parses a message of the form term|date|redDigits|blueDigits|prizes. The prizes are separated
	 * by ';', and each is level,amountInCents,count, with an optional fourth field giving an
	 * alternative level. Fewer than five parts yields a DrawInfo holding only an empty prize list.
	 */
	public LotteryQueryActivity.DrawInfo getDrawInfo(String retMsg) throws Exception {
		LotteryQueryActivity.DrawInfo info = new LotteryQueryActivity.DrawInfo();
		// The character class [|] makes the pipe match literally rather than act as regex
		// alternation.
		String[] strMsg = retMsg.split("[|]");
		String titleLotteryType = "";
		// Digits per ball: 2 for the two-color and seven-happy games, 1 for 3D.
		int size = 0;
		if (Utilities.convertLotteryType(1).equals(
				lotteryType)) {
			titleLotteryType = this.getString(R.string.t_two_color);
			size = 2;
		} else if (Utilities.convertLotteryType(2)
				.equals(lotteryType)) {
			titleLotteryType = this.getString(R.string.t_seven_happy);
			size = 2;
		} else if (Utilities.convertLotteryType(3).equals(
				lotteryType)) {
			titleLotteryType = this.getString(R.string.t_three_d);
			size = 1;
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (strMsg.length >= 5) {
			info.setTerm(MessageFormat.format(
					this.getString(R.string.s_draw_lottery_term),
					titleLotteryType, strMsg[0]));
			info.setDrawDate(MessageFormat.format(
					this.getString(R.string.s_draw_lottery_date), strMsg[1]));

			MyFavorite.BallNumberInfo ballNumberInfo = splitNumber(strMsg[2], strMsg[3],
					size);
			info.setRedBallList(ballNumberInfo.getRedBallList());
			info.setBlueBallList(ballNumberInfo.getBlueBallList());

			String[] item = strMsg[4].split(";");
			for (int i = 0; i < item.length; i++) {
				String[] subItem = item[i].split(",");
				// Prize entries with fewer than three comma fields are skipped without error.
				if (subItem.length >= 3) {
					HashMap<String, String> map = new HashMap<String, String>();

					// When the first field is empty and a non-empty fourth field exists, the
					// fourth is used as the level label.
					if (subItem[0].equals("") && subItem.length >= 4
							&& !subItem[3].equals("")) {
						map.put(COLUMN_WIN_LEVEL, subItem[3]);
					} else {
						map.put(COLUMN_WIN_LEVEL, subItem[0]);
					}

					map.put(COLUMN_WIN_NUMBER, subItem[2]);
					// Integer division truncates to whole yuan: "500000" gives 5000元 and "150"
					// gives 1元. A non-numeric amount throws NumberFormatException to the caller.
					map.put(COLUMN_WIN_AMOUNT,
							Long.valueOf(subItem[1]).longValue() / 100 + "元");
					list.add(map);
				}
			}
		}
		info.setWinInfo(list);
		return info;
	}

	/**
	 * Cuts redNumber into consecutive chunks of size characters, e.g. "0105122230" with size 2
	 * gives 01, 05, 12, 22, 30. The blue string is kept whole as one ball, and a null or empty
	 * blue adds none.
	 */
	private MyFavorite.BallNumberInfo splitNumber(String redNumber, String blueNumber,
			int size) {
		MyFavorite.BallNumberInfo result = new MyFavorite.BallNumberInfo();
		while (redNumber.length() > 0) {
			result.getRedBallList().add(redNumber.substring(0, size));
			redNumber = redNumber.substring(size);
		}
		if (blueNumber != null && blueNumber.length() != 0) {
			result.getBlueBallList().add(blueNumber);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts any outstanding request and dismisses the dialog, since both belong to this
		// activity.
		if (communicator != null) {
			communicator.interrupt();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private LotteryQueryActivity.QueryParam queryParam;

	/**
	 * The failure code is ignored; every non-success report shows the same generic message.
	 */
	private void queryFail(int what) {
		Utilities.showMessageBox(this,
				this.getString(R.string.p_cathectic_detail),
				this.getString(R.string.fail_lottery_detail_query),
				5);
	}

	/**
	 * Checks two levels of status before parsing. The envelope return code must be 0, and the
	 * first reserve map's RCD must be "00"; otherwise the server's own text (returnMsg or RM) is
	 * shown. Only after both checks pass is RETMSG parsed into rows.
	 */
	private void querySuccess(Communicator.CommResult result) {
		CommonInterfaceModel commonInterfaceModel = (CommonInterfaceModel) result.content;
		if (commonInterfaceModel.getReturnCode() != 0) {
			Utilities.showMessageBox(this,
					this.getString(R.string.t_lottery_query),
					commonInterfaceModel.getReturnMsg(),
					5);
			return;
		}
		if (!"00".equals(((HashMap) commonInterfaceModel.getReserveStr().firstElement())
				.get("RCD"))) {
			Utilities.showMessageBox(this,
					this.getString(R.string.t_lottery_query),
					(String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement())
							.get("RM"), 5);
			return;
		}
		// Malformed record strings, e.g. a record with fewer than nine fields, throw inside
		// getLotteryInfo and end here with the generic failure box.
		try {
			getLotteryInfo((String) ((HashMap) commonInterfaceModel.getReserveStr().firstElement())
					.get("RETMSG"));
		} catch (Exception e2) {
			Utilities.showMessageBox(this,
					this.getString(R.string.p_cathectic_detail),
					this.getString(R.string.fail_lottery_detail_query),
					5);
			return;
		}
	}

	/**
	 * Built during activity construction on the main thread, so messages sent to it are handled on
	 * that thread, where dialogs and the adapter may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed first on every outcome, success or failure.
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

	/**
	 * Replaces progressDialog with a new dialog on each call. When the dialog is cancelable, both
	 * the back key and the Cancel button go through cancel(), which fires the listener that
	 * interrupts the request.
	 */
	private void displayProgressing(int titleRId, int msgRId,
			boolean isCancelable) {
		progressDialog = new ProgressDialog(LotteryQueryResultActivity.this);

		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleRId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(this.getString(msgRId));

		if (isCancelable) {
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// startQueryLottery creates communicator before calling
							// displayProgressing, so it is set when this runs.
							communicator.interrupt();
						}

					});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this
					.getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}

	/**
	 * Builds a two-layer request. The inner command map is encoded by getBusicmdData and nested as
	 * BUSICMD inside the outer map, which getXmlData turns into BUSIDATA. FCD, KID and RAM are
	 * repeated at the top level of the post data.
	 */
	private void startQueryLottery(LotteryQueryActivity.QueryParam queryParam) {
		// LinkedHashMap keeps insertion order, so fields are encoded in the order they are put.
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "3GFCCXMX");
		// 彩票玩法
		busicmdMap.put("LOTTERYTYPE", queryParam.getLotteryType());
		busicmdMap.put("ISSUE", queryParam.getLotteryNo());
		busicmdMap.put("NUM", String.valueOf(PAGE_SIZE));

		String busicmdData = Utilities.getBusicmdData(busicmdMap);

		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from the ID entry, so ID has to be put first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmdData);

		String busiData = Utilities.getXmlData(busidataMap);

		HashMap<String, String> postData = new HashMap<String, String>();

		postData.put("BUSIDATA", busiData);
		postData.put("FCD", "TAGENERALBUSI");
		postData.put("KID", busidataMap.get("KID"));
		postData.put("RAM", busidataMap.get("RAM"));

		// The dialog is shown and the request sent only when Utilities.isNeedLogin returns true;
		// otherwise nothing is sent and no dialog appears.
		if (Utilities.isNeedLogin(this, "")) {
			if (communicator == null) {
				communicator = new Communicator(this);
			}
			displayProgressing(R.string.p_cathectic_detail, R.string.msg_query,
					true);
			communicator.startDownload(handler, postData);
		}
	}

	// 显示开奖信息
	private void showDrawInfo(LotteryQueryActivity.DrawInfo info) {
		ApplicationExt appContext = (ApplicationExt) this
				.getApplicationContext();
		// The spacing between ball left edges is the application ball size minus 2.
		ballSize = appContext.getBallSize() - 2;

		TextView tvTerm = (TextView) findViewById(R.id.tvTerm);
		tvTerm.setText(info.getTerm());
		TextView tvDrawDate = (TextView) findViewById(R.id.tvDrawDate);
		tvDrawDate.setText(info.getDrawDate());

		MyFavorite.BallNumberInfo ballNumberInfo = new MyFavorite.BallNumberInfo();
		ballNumberInfo.setRedBallList(info.getRedBallList());
		ballNumberInfo.setBlueBallList(info.getBlueBallList());

		RelativeLayout lines0 = (RelativeLayout) findViewById(R.id.line0);
		int i;
		// 红球
		for (i = 0; i < ballNumberInfo.getRedBallList().size(); i++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Balls wrap every ten positions and carry a -7 offset: with ballSize 41, balls 0, 1
			// and 2 sit at -7, 34 and 75, and ball 10 returns to -7 in the same layout.
			lp.leftMargin = i % 10 * ballSize - 7;
			ball.setLayoutParams(lp);
			ball.setText(ballNumberInfo.getRedBallList().get(i));
			ball.setBackgroundResource(R.drawable.ball_red_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
			ball.setTextSize(29.0F);
			ball.setGravity(Gravity.CENTER);
			lines0.addView(ball);
		}
		// 蓝球，排在红球之后
		for (i = 0; i < ballNumberInfo.getBlueBallList().size(); i++) {
			TextView ball = new TextView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Blue balls continue the red index. With six reds and ballSize 41, the first blue
			// takes slot 6, at 6*41-7 = 239.
			lp.leftMargin = (ballNumberInfo.getRedBallList().size() + i) % 10
					* ballSize - 7;
			ball.setLayoutParams(lp);
			ball.setText(ballNumberInfo.getBlueBallList().get(i));
			ball.setBackgroundResource(R.drawable.ball_blue_shadow);
			ball.setTextColor(Color.WHITE);
			ball.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
			ball.setTextSize(29.0F);
			ball.setGravity(Gravity.CENTER);
			lines0.addView(ball);
		}

		ArrayList<HashMap<String, String>> list = info.getWinInfo();
		ListView resultListView = (ListView) findViewById(R.id.lvResult);
		// Each key must match a key getDrawInfo puts and is bound to the view id at the same array
		// index.
		SimpleAdapter sa = new SimpleAdapter(this, list,
				R.layout.lottery_draw_result_item, new String[] {
						COLUMN_WIN_LEVEL, COLUMN_WIN_NUMBER, COLUMN_WIN_AMOUNT },
				new int[] { R.id.tvWinLevel, R.id.tvWinNumber,
						R.id.tvWinAmount });
		resultListView.setAdapter(sa);
	}

	/**
	 * One order record as built by getLotteryInfo; amounts are already formatted yuan strings and
	 * the status fields are already converted to text.
	 */
	static class LotteryInfo implements Serializable {

		private static final long serialVersionUID = 3320388511309113317L;

		private String orderId; // 订单号
		private String transDate; // 交易时间
		private String lotteryType; // 彩种：双色球；七乐彩；3D；
		private String term; // 期号
		private String winAmount; // 中奖金额
		private String transAmount; // 交易金额
		private String transStatus; // 交易状态
		private String winStatus; // 中奖状态
		private String lotteryMultiple;// 投注倍数
		private String switchWay;// 是否转票

		private String result;// 开奖号码

		private ArrayList<String> lotteryDetail;// 投注号码

		public ArrayList<String> getLotteryDetail() {
			return lotteryDetail;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		/**
		 * Splits the decoded bet text on ';' so each bet becomes one element; an empty string
		 * gives a list holding one empty element.
		 */
		public void setLotteryDetail(String lotteryDetailALL) {
			ArrayList<String> lotteryDetailTemp = new ArrayList<String>();

			String[] subDetail = lotteryDetailALL.split(";");
			for (int i = 0; i < subDetail.length; i++) {
				lotteryDetailTemp.add(subDetail[i]);
			}
			this.lotteryDetail = lotteryDetailTemp;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getTransDate() {
			return transDate;
		}

		public void setTransDate(String transDate) {
			this.transDate = transDate;
		}

		public String getLotteryType() {
			return lotteryType;
		}

		public void setLotteryType(String lotteryType) {
			this.lotteryType = lotteryType;
		}

		public String getTerm() {
			return term;
		}

		public void setTerm(String term) {
			this.term = term;
		}

		public String getWinAmount() {
			return winAmount;
		}

		public void setWinAmount(String winAmount) {
			this.winAmount = winAmount;
		}

		public String getTransAmount() {
			return transAmount;
		}

		public void setTransAmount(String transAmount) {
			this.transAmount = transAmount;
		}

		public String getTransStatus() {
			return transStatus;
		}

		public void setTransStatus(String transStatus) {
			this.transStatus = transStatus;
		}

		public String getWinStatus() {
			return winStatus;
		}

		public void setWinStatus(String winStatus) {
			this.winStatus = winStatus;
		}

		public String getLotteryMultiple() {
			return lotteryMultiple;
		}

		public void setLotteryMultiple(String lotteryMultiple) {
			this.lotteryMultiple = lotteryMultiple;
		}

		public String getSwitchWay() {
			return switchWay;
		}

		public void setSwitchWay(String switchWay) {
			this.switchWay = switchWay;
		}

	}

	/**
	 * Backed by a list that getLotteryInfo appends to directly through getResultList, so
	 * notifyDataSetChanged must follow any change.
	 */
	class LotteryListAdapter extends BaseAdapter {

		private ArrayList<LotteryInfo> resultList = new ArrayList<LotteryInfo>();

		private Context context;

		/**
		 * Default row layout for the one-argument constructor; onCreate passes the same id
		 * explicitly.
		 */
		private int resource = R.layout.lottery_query_result_item;

		public LotteryListAdapter(Context context) {
			super();
			this.context = context;
		}

		public LotteryListAdapter(Context context, int resouce) {
			super();
			this.context = context;
			this.resource = resouce;
		}

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout itemView = null;
			// New rows wrap the inflated layout in a LinearLayout, and recycled rows are cast back
			// to LinearLayout, so every convertView is expected to be such a wrapper.
			if (convertView == null) {
				itemView = new LinearLayout(this.context);
				LayoutInflater vi = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With attachToRoot true, the inflated layout is added as a child of itemView.
				vi.inflate(this.resource, itemView, true);
			} else {
				itemView = (LinearLayout) convertView;
			}

			TextView tvOrderId = (TextView) itemView.findViewById(R.id.tvOrderId);
			TextView tvTransDate = (TextView) itemView.findViewById(R.id.tvTransDate);
			TextView tvLotteryType = (TextView) itemView.findViewById(R.id.tvLotteryType);
			TextView tvTransStatus = (TextView) itemView.findViewById(R.id.tvTransStatus);

			LotteryInfo info = resultList.get(position);

			tvOrderId.setText(info.getOrderId());
			tvTransDate.setText(info.getTransDate());
			tvLotteryType.setText(info.getLotteryType());
			tvTransStatus.setText(info.getTransStatus());

			return itemView;
		}

		public ArrayList<LotteryInfo> getResultList() {
			return resultList;
		}

	}

	/**
	 * Map keys shared by getDrawInfo, which fills the prize rows, and showDrawInfo, which binds
	 * them to views.
	 */
	public static final String COLUMN_WIN_LEVEL = "winLevel";
	public static final String COLUMN_WIN_NUMBER = "winNumber";
	public static final String COLUMN_WIN_AMOUNT = "winAmount";

	/**
	 * Codes "0" and "1" both mean the trade is in progress, "2" success and "3" failure; other
	 * codes, empty strings and null are returned unchanged.
	 */
	private String convertTransStatus(String value) {
		if (value != null && value.length() != 0) {
			if (value.equals("0") || value.equals("1")) {
				return "交易中";
			} else if (value.equals("2")) {
				return "成功";
			} else if (value.equals("3")) {
				return "失败";
			} else {
				return value;
			}
		}
		return value;
	}

	/**
	 * Codes 1 to 4 map to status text: not drawn, drawn without a win, won but not yet claimed,
	 * and claimed. Other codes, empty strings and null pass through, and the labels for 3 and 4
	 * end with a space.
	 */
	private String convertWinStatus(String value) {
		if (value != null && value.length() != 0) {
			if (value.equals("1")) {
				return "未开奖";
			} else if (value.equals("2")) {
				return "已开奖未中奖";
			} else if (value.equals("3")) {
				return "中奖未对奖 ";
			} else if (value.equals("4")) {
				return "已兑奖 ";
			} else {
				return value;
			}
		}
		return value;
	}

	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Inserts a decimal point two digits from the end: "12345" gives "123.45", "42" gives "0.42",
	 * "5" gives "0.05", and null or blank gives "0.00".
	 */
	public static String Cent2Dollar(String s) {
		s = trim(s);
		if (s.length() == 0)
			return "0.00";
		else if (s.length() == 1)
			return "0.0" + s;
		else if (s.length() == 2) {
			return "0." + s;
		} else {
			return s.substring(0, s.length() - 2) + "."
					+ s.substring(s.length() - 2);
		}
	}

	// 获得投注查询交易订单的结果
	private void getLotteryInfo(String retMsg) throws Exception {
		// Appends to the adapter's existing list rather than replacing it, so rows from each
		// parsed reply accumulate.
		ArrayList<LotteryInfo> resultList = adapter.getResultList();
		// ------------------flush条目数据-----------start-----------
		String[] strMsg = retMsg.split(";");
		// Each ';'-separated record holds comma fields in this order: order id, date, game code,
		// term, win cents, trade cents, trade status, win status and multiple. Index 9 is not
		// read; index 10 holds the Base64 bet detail and index 11 the draw result. A record with
		// fewer than nine fields throws, and querySuccess catches it.
		for (int i = 0; i < strMsg.length; i++) {
			String[] subItem = strMsg[i].split(",");
			LotteryInfo info = new LotteryInfo();
			info.setOrderId(subItem[0]);
			info.setTransDate(subItem[1]);
			// An unknown game code leaves the type null, and the row then shows it as empty.
			if (Utilities.convertLotteryType(1).equals(
					subItem[2])) {
				info.setLotteryType(this.getString(R.string.t_two_color));
			} else if (Utilities
					.convertLotteryType(2).equals(
							subItem[2])) {
				info.setLotteryType(this.getString(R.string.t_seven_happy));
			} else if (Utilities.convertLotteryType(3)
					.equals(subItem[2])) {
				info.setLotteryType(this.getString(R.string.t_three_d));
			}
			info.setTerm(subItem[3]);
			info.setWinAmount(Cent2Dollar(subItem[4]));
			info.setTransAmount(Cent2Dollar(subItem[5]));
			info.setTransStatus(convertTransStatus(subItem[6]));
			info.setWinStatus(convertWinStatus(subItem[7]));
			info.setLotteryMultiple(subItem[8]);

			// String.split drops trailing empty fields, so an empty detail or result can shorten
			// the array; both the short and the empty case store an empty value.
			if (subItem.length >= 11) {
				if (subItem[10].equalsIgnoreCase("")) {
					info.setLotteryDetail("");
				} else {
					// The decoded bytes become a String in the platform default charset and are
					// then split into bets by setLotteryDetail.
					info.setLotteryDetail(new String(Base64.decode(subItem[10])));
				}
			} else {
				info.setLotteryDetail("");
			}

			if (subItem.length >= 12) {
				if (subItem[11].equalsIgnoreCase("")) {
					info.setResult("");
				} else {
					info.setResult(subItem[11]);
				}
			} else {
				info.setResult("");
			}
			resultList.add(info);
		}

		// The list is redrawn once, after the whole reply has been added.
		adapter.notifyDataSetChanged();
		// ------------------flush条目数据-----------end-----------

	}

	// 点击
	private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long id) {
			// Builds a plain-text summary of the tapped order and shows it in a dialog that has
			// only an OK button.
			LotteryInfo info = adapter.getResultList().get(
					position);
			StringBuffer sb = new StringBuffer();
			sb.append("交易订单号：" + info.getOrderId() + "\n");
			sb.append("彩种：" + info.getLotteryType() + "\n");
			sb.append("期号：" + info.getTerm() + "\n");
			// getResult is never null here, because getLotteryInfo sets it on every path; the
			// draw-result line appears only when the record carried one.
			if (!"".equals(info.getResult())) {
				sb.append("开奖号码：" + info.getResult() + "\n");
			}
			sb.append("投注号码：" + "\n");
			for (int i = 0; i < info.getLotteryDetail().size(); i++) {
				sb.append(info.getLotteryDetail().get(i) + "\n");
			}
			sb.append("中奖金额：" + info.getWinAmount() + "\n");
			sb.append("交易金额：" + info.getTransAmount() + "\n");
			sb.append("交易状态：" + info.getTransStatus() + "\n");
			sb.append("中奖状态：" + info.getWinStatus() + "\n");
			sb.append("投注倍数：" + info.getLotteryMultiple() + "\n");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					LotteryQueryResultActivity.this);
			builder.setIcon(R.drawable.soufu);
			builder.setCancelable(true);
			builder.setMessage(sb.toString());
			builder.setTitle(LotteryQueryResultActivity.this
					.getString(R.string.p_cathectic_detail));
			builder.setPositiveButton(R.string.b_ok, null);

			builder.show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
