/*
 * Builds a paged list screen for one of two detail queries, picked by intent extras: a transaction
 * history (code JYMX, 20 rows per page) or an account history (code ZHMX, 4 rows per page), over a
 * date range ending today. onCreate fixes the date range, layout and query code, then startQuery
 * shows a progress dialog and hands the parameter map from requestData to a Communicator, which
 * reports back through the handler. On success, responseData parses rows into the shared list,
 * sets pageNum from the reported total and advances communicateTime and requestPage. The adapter
 * is built once and after that only notified. Scrolling to the last row when idle asks startQuery
 * for the next page.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜付的详情查询结果页面显示信息
 * 
 * @see Activity
 * @see AbsListView.OnScrollListener
 * 
 */
public class SoufuTransQueryResultActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Query code, JYMX or ZHMX, set in onCreate; every later choice between the two layouts,
	 * request fields, messages and row formats tests this value.
	 */
	private String fcd = "";
	/**
	 * Both dates are set once in onCreate and sent unchanged with every page request.
	 */
	private String beginDate = "";
	private String endDate = "";
	private String title = "";
	/**
	 * Count of rows up to and including the last visible one, kept by onScroll and compared with
	 * the list count to detect the bottom.
	 */
	private int lastItem = 0;
	private int currentPage = 1;
	/**
	 * Page number put in the next request; starts at 1 and is advanced only by responseData after
	 * an accepted page.
	 */
	private int requestPage = 1;
	/**
	 * Total page count from the last accepted response, 0 until one arrives.
	 */
	private int pageNum = 0;
	/**
	 * Number of pages accepted so far; startQuery compares it with pageNum.
	 */
	private int communicateTime = 0;
	/** 历史交易列表每页显示的数量 */
	private static final int PAGE_SIZE = 20;
	/** 搜付账户列表每页显示的数量 */
	private static final int ACCOUNT_PAGE_SIZE = 4;
	private TextView promptTextView;
	private TextView promptNo;
	private ListView resultListView;
	/**
	 * Set once the end-of-list toast has shown, so further scrolls do not repeat it.
	 */
	private boolean isEnd = false;
	/** 显示正在加载历史交易的进度 */
	private ProgressDialog progressDialog = null;
	/** 与中心系统连接，发送，接受数据 */
	private Communicator communicator = null;
	private SimpleAdapter adapter;
	/** 列表数据 */
	private ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	/** 历史交易列表布局标签 */
	public static final String COLUMN_PLATDATE = "platDate";
	public static final String COLUMN_FUNCODE = "funCode";
	public static final String COLUMN_MERNAME = "merName";
	public static final String COLUMN_GOODSNAME = "goodsName";
	public static final String COLUMN_AMOUNT = "amount";
	public static final String COLUMN_ORDERID = "orderId";

	/** 搜付账户列表布局标签 */
	public static final String COLUMN_PLATE_DATE = "plateDate";
	public static final String COLUMN_ACCOUNT_TYPE = "accountType";
	public static final String COLUMN_TERM = "term";
	public static final String COLUMN_TRAN_STATUS = "tranStatus";
	public static final String COLUMN_FEE_TYPE = "feeType";
	public static final String COLUMN_MEMO = "memo";	
	/**
	 * 用于更新界面
	 */
	private Handler handler = new Handler()
	{
		// The dialog is dismissed first whatever the outcome; DOWNLOAD_SUCCESS messages carry a
		// CommResult, and every other what code is handled as a failure.
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS)
			{
				communicateSuccess((Communicator.CommResult) msg.obj);
			}
			else
			{
				communicateFail(msg.what);
			}
		}
	};

	/**
	 * 页面创建方法
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both extras hold radio button ids from the calling screen; a missing extra gives 0,
		// which matches no id and so falls to the three-month range and the account query.
		int queryType = super.getIntent().getIntExtra("queryType", 0);
		int queryDate = super.getIntent().getIntExtra("queryDate", 0);

		String type = "";
		String date = "";
		// The range ends today; beginDate goes back one week, one month or, for any other choice,
		// three months.
		endDate = Utilities.getNowDate();
		if (queryDate == R.id.rbLastWeek)
		{
			beginDate = Utilities.getCaculatedDate(Calendar.WEEK_OF_YEAR, -1);
			date = getString(R.string.s_last_week);
		}
		else if (queryDate == R.id.rbLastMonth)
		{
			beginDate = Utilities.getCaculatedDate(Calendar.MONTH, -1);
			date = getString(R.string.s_last_month);
		}
		else
		{
			beginDate = Utilities.getCaculatedDate(Calendar.MONTH, -3);
			date = getString(R.string.s_last_three_month);
		}

		if (queryType == R.id.rbHistoryConsume)
		{
			super.setContentView(R.layout.soufu_detail_query_trans_result);
			super.setTitle(R.string.s_history_consume);
			type = getString(R.string.s_history_consume);
			fcd = "JYMX";
		}
		else
		{
			super.setContentView(R.layout.soufu_datail_query_result);
			super.setTitle(R.string.s_account);
			type = getString(R.string.s_account);
			fcd = "ZHMX";
		}

		// The prompt joins the range label and the query label with two spaces between them, e.g.
		// the last-month label followed by the account label.
		StringBuffer titleBuff = new StringBuffer();
		if (date.length() != 0)
		{
			titleBuff.append(date + "  ");
		}
		if (type.length() != 0)
		{
			titleBuff.append(type);
		}
		this.title = titleBuff.toString();
		this.ViewState();
		// Paging starts fresh before the first request goes out.
		pageNum = 0;
		this.requestPage = 1;
		refreshPageState();
		startQuery();
	}

	/**
	 * 初始化视图组件的状态
	 */
	private void ViewState()
	{
		this.promptTextView = (TextView) findViewById(R.id.tvPrompt);
		this.resultListView = (ListView) findViewById(R.id.lvResult);
		resultListView.setOnScrollListener(this);
		promptTextView.setText(this.title);
		this.promptNo = (TextView) findViewById(R.id.promptNo);
	}

	/**
	 * 页面启动方法
	 * 
	 * @see android.app.Activity#onStart()
	 */
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * 页面销毁方法
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		// Interrupts a running download and dismisses the dialog so neither outlives the screen.
		if (this.communicator != null)
		{
			communicator.interrupt();
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * 页面切换方法，用于横屏于竖屏的切换
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again for the new orientation, so the views are looked up again
		// and a new adapter is bound to the same list, keeping the rows already loaded.
		if ("JYMX".equals(this.fcd))
		{
			super.setContentView(R.layout.soufu_detail_query_trans_result);
		}
		else
		{
			super.setContentView(R.layout.soufu_datail_query_result);
		}
		this.ViewState();
		this.loadData();
		this.refreshPageState();
	}

	/**
	 * 开始查询
	 */
	private void startQuery()
	{
		// A request goes out on any call before a page has been accepted, the first included, so
		// after a false result from isNeedLogin the next call tries again. After that, one goes
		// out only while fewer pages have been accepted than pageNum reports and pageNum is not 1.
		// Otherwise the end-of-list toast is shown.
		if ((communicateTime < pageNum && pageNum != 1) || communicateTime == 0)
		{
			// When isNeedLogin returns false no request is sent and the counters stay as they
			// were.
			if (Utilities.isNeedLogin(this, ""))
			{
				// One Communicator is created on first use and reused for later pages and for
				// cancelling.
				if (communicator == null)
				{
					communicator = new Communicator(this);
				}
				if ("JYMX".equals(this.fcd))
				{
					this.displayProgressing(R.string.s_history_consume,
							R.string.msg_query, true);
				}
				else
				{
					this.displayProgressing(R.string.s_account,
							R.string.msg_query, true);
				}
				// The dialog is shown before the download starts so the handler can dismiss it
				// when the result arrives.
				communicator.startDownload(handler, requestData());
			}
		}
		else if (!isEnd)
		{
			Toast.makeText(this, this.getString(R.string.s_endPage),
					Toast.LENGTH_LONG).show();
			this.isEnd = true;
		}
	}

	/**
	 * 页面导航
	 * 
	 * @param view
	 */
	private void turnPage(View view)
	{

	}

	/**
	 * 刷新页面状态，用于显示当前页数
	 */
	private void refreshPageState()
	{

	}

	/**
	 * 页面显示方法
	 * 
	 * @see android.app.Activity#onResume()
	 */
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * 页面暂停方法
	 * 
	 * @see android.app.Activity#onPause()
	 */
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * 显示进度信息对话框
	 * @param title 标题
	 * @param message 信息
	 * @param cancelable 是否可取消
	 */
	private void displayProgressing(int title, int message, boolean cancelable)
	{
		// Each call replaces the field with a new dialog; the handler and onDestroy act only on
		// the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(cancelable);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(message));
		if (cancelable)
		{
			// Cancelling by the back key or by the negative button interrupts the download; the
			// button calls cancel, so both paths reach this listener.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.b_cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}

	/**
	 * 当于中心系统通讯错误时调用的方法
	 * @param what 标识
	 */
	private void communicateFail(int what)
	{
		// The what code does not affect the text; only the query code picks between the two
		// failure messages.
		int idMsg;
		if ("JYMX".equals(this.fcd))
		{
			idMsg = R.string.fail_trans_detail_query;
		}
		else
		{
			idMsg = R.string.fail_account_detail_query;
		}
		Utilities.showMessageBox(this, getString(R.string.t_transaction_query),
				getString(idMsg), 5);
	}

	/**
	 * 当于中心系统连接成功时的方法，进行列表数据的加载
	 * @param result 与中心系统连接结果集
	 */
	private void communicateSuccess(Communicator.CommResult result)
	{
		// Any exception while parsing, such as a missing field or a malformed number, shows the
		// failure message and returns before the list view is refreshed; rows already added stay
		// in the shared list.
		try
		{
			responseData(result);
			// requestPage is advanced in responseData once a page is accepted, so currentPage holds
			// the next page number: 2 after page 1 arrives.
			currentPage = requestPage;
		}
		catch (Exception e)
		{
			int idMsg;
			if ("JYMX".equals(this.fcd))
			{
				idMsg = R.string.fail_trans_detail_query;
			}
			else
			{
				idMsg = R.string.fail_account_detail_query;
			}
			Utilities.showMessageBox(this, getString(R.string.t_transaction_query),
					getString(idMsg), 5);
			return;
		}
		// The first accepted page builds and binds the adapter; later pages are appended to the
		// same list, so a notify is enough.
		if (adapter == null)
		{
			this.loadData();
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		refreshPageState();
	}

	/**
	 * 需要请求的数据，并将其封装
	 * @return 需要请求的数据封装后的集合
	 */
	private HashMap<String, String> requestData()
	{
		// Three layers are built: the query fields become a BUSICMD string, that string is wrapped
		// with device and user fields into BUSIDATA XML, and the outer map repeats FCD, KID and
		// RAM next to it. Linked maps keep the fields in the order they are put.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		if ("JYMX".equals(this.fcd))
		{
			busicmdMap.put("FCD", this.fcd);
			busicmdMap.put("BDATE", this.beginDate);
			busicmdMap.put("EDATE", this.endDate);
			busicmdMap.put("PAGELENGHT", String.valueOf(PAGE_SIZE));
			// The current page is sent; it advances only when that page is accepted. After onCreate
			// sets 1, the first request asks for page 1 and the next for page 2.
			busicmdMap.put("CURRENTPAGE", String.valueOf(requestPage));
		}
		else
		{
			// The account query uses its own field names and sends ACCOUNT_PAGE_SIZE, 4 rows per
			// page.
			busicmdMap.put("FCD", this.fcd);
			busicmdMap.put("MFEE_START_DATE", this.beginDate);
			busicmdMap.put("MFEE_STOP_DATE", this.endDate);
			busicmdMap.put("PAGENUM", String.valueOf(requestPage));
			busicmdMap.put("PAGESIZE", String.valueOf(ACCOUNT_PAGE_SIZE));
		}

		String busicmd = Utilities.getBusicmdData(busicmdMap);

		// The application object must be an ApplicationExt with user info present, since PID is
		// read from it.
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from the ID stored just above, so ID must be put first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmd);

		String busidata = Utilities.getXmlData(busidataMap);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "TAGENERALBUSI");
		// KID and RAM are read back from busidataMap so the outer values match those inside
		// BUSIDATA.
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		return paramsMap;
	}

	/**
	 * 对返回的数据进行处理
	 * 
	 * @param result
	 *            返回的数据集合
	 * @throws Exception
	 */
	private void responseData(Communicator.CommResult result) throws Exception
	{
		// Three outcomes: a non-zero return code shows its message; RCD 00 in the first reserve
		// map accepts the page; any other RCD shows the RM text. Only the first element of the
		// reserve list is read.
		CommonInterfaceModel commonInterfaceModel = (CommonInterfaceModel) result.content;
		if (commonInterfaceModel.getReturnCode() != 0)
		{
			Utilities.showMessageBox(this, getString(R.string.t_transaction_query), commonInterfaceModel.getReturnMsg(), 5);
		}
		else if ("00".equals(commonInterfaceModel.getReserveStr()
						.firstElement().get("RCD")))
		{
			String fcdCode = commonInterfaceModel.getReserveStr().firstElement().get("FCD");
			// A response whose FCD differs from this screen's query code is dropped without
			// advancing the counters.
			if (this.fcd.equals(fcdCode))
			{
				if ("JYMX".equals(fcdCode))
				{
					// pageNum is recomputed on every accepted page from the total record count and
					// the page size for this query.
					pageNum = Utilities.getPageNum(Integer.parseInt(commonInterfaceModel.getReserveStr()
										.firstElement().get("TOTALRECORDS")),
							PAGE_SIZE);
				}
				else
				{
					pageNum = Utilities.getPageNum(Integer.parseInt(commonInterfaceModel.getReserveStr()
										.firstElement().get("ITEMSUM")),
							ACCOUNT_PAGE_SIZE);
				}

				// Each entry whose key starts with PLATDATE holds one whole row as a delimited
				// string, which splitStr turns into named fields; rows are appended in the map's
				// iteration order.
				Iterator<Map.Entry<String, String>> iter = commonInterfaceModel.getReserveStr()
						.firstElement().entrySet().iterator();
				HashMap<String, String> temp;
				while (iter.hasNext())
				{
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					HashMap<String, String> show;
					if ("JYMX".equals(fcdCode))
					{
						if (((String) key).startsWith("PLATDATE"))
						{
							temp = new HashMap<String, String>();
							show = Utilities.splitStr(entry.getValue().toString(), "PLATDATE", "[|]");

							temp.put(COLUMN_PLATDATE, TransDateToFormat(show.get("PLATDATE")));
							temp.put(COLUMN_FUNCODE, show.get("FUNCODE"));
							temp.put(COLUMN_MERNAME, show.get("MERNAME"));
							temp.put(COLUMN_GOODSNAME, show.get("GOODSNAME"));
							// The amount gets the yuan sign appended, e.g. 12.50 becomes 12.50元.
							temp.put(COLUMN_AMOUNT, show.get("AMOUNT") + "元");
							temp.put(COLUMN_ORDERID, show.get("ORDERID"));
							
							list.add(temp);
						}
					}
					else if ("ZHMX".equals(fcdCode))
					{
						if (((String) key).startsWith("PLATDATE"))
						{
							temp = new HashMap<String, String>();
							show = Utilities.splitStr(entry.getValue().toString(),"PLATDATE", "[|]");

							temp.put(COLUMN_PLATE_DATE, AccountDateToFormat(show.get("PLATDATE")));
							temp.put(COLUMN_ACCOUNT_TYPE, show.get("ACCOUNTTYPE").replace("账户", ""));
							temp.put(COLUMN_TERM, show.get("TERM"));
							temp.put(COLUMN_AMOUNT, show.get("AMOUNT") + "元");
							temp.put(COLUMN_TRAN_STATUS, show.get("TRANSTATUS"));
							temp.put(COLUMN_FEE_TYPE, "交易方向:" + show.get("FEETYPE"));
							temp.put(COLUMN_MEMO, "备注：" + show.get("MEMO"));
							list.add(temp);
						}
					}
				}
				// Both counters advance only here, after a page with matching FCD and RCD 00, even
				// when it yielded no rows.
				communicateTime++;
				requestPage++;
				// promptNo shows only while the list holds no rows at all, counting earlier pages.
				if (this.list != null && list.size() > 0)
				{
					promptNo.setVisibility(View.GONE);
				}
				else
				{
					promptNo.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			Utilities.showMessageBox(this, getString(R.string.t_transaction_query), commonInterfaceModel.getReserveStr().firstElement().get("RM"), 5);
		}
	}

	/**
	 * 设置列表数据，以及其适配器，将其加载到资源listview中
	 */
	private void loadData()
	{
		// Row keys map to view ids by position in the two arrays, so a new column must be added to
		// both at the same index.
		if ("ZHMX".equals(fcd))
		{
			adapter = new SimpleAdapter(this, this.list,
					R.layout.soufu_detailquery_item, new String[] {
							COLUMN_PLATE_DATE, COLUMN_ACCOUNT_TYPE, COLUMN_TERM,
							COLUMN_AMOUNT, COLUMN_MEMO, COLUMN_TRAN_STATUS,
							COLUMN_FEE_TYPE }, new int[] { R.id.tvPlateDate,
							R.id.tvAccountType, R.id.tvTerm, R.id.tvAmount,
							R.id.tvMemo, R.id.tvTransStatus, R.id.tvFeeType });
			resultListView.setAdapter(adapter);
		}
		else if ("JYMX".equals(fcd))
		{
			adapter = new SimpleAdapter(this, this.list,
					R.layout.soufu_detailquery_trans_item, new String[] {
							COLUMN_PLATDATE, COLUMN_FUNCODE, COLUMN_MERNAME,
							COLUMN_GOODSNAME, COLUMN_AMOUNT, COLUMN_ORDERID }, new int[] {
							R.id.tvPlatDate, R.id.tvFunCode, R.id.tvMerName,
							R.id.tvGoodsName, R.id.tvAmount, R.id.tvOrderId });
			this.resultListView.setAdapter(adapter);
		}
	}

	/**
	 * 对交易明细时间进行格式化
	 * 
	 * @param value
	 *            要格式化的字符串
	 * @return 格式化后的字符串
	 */
	private String TransDateToFormat(String value)
	{
		// Takes characters 2–3, 5–6 and 8–9 of the first ten, so a value laid out as yyyy-MM-dd
		// becomes yyMMdd; fewer than ten characters throws.
		String result = value.substring(0, 10);
		return result.substring(2, 4) + result.substring(5, 7)
				+ result.substring(8, 10);
	}

	/**
	 * 对搜付账户的时间格式进行格式化
	 * 
	 * @param value
	 * @return
	 */
	private String AccountDateToFormat(String value)
	{
		// Keeps characters 2 to 7, so an eight-digit yyyyMMdd value becomes yyMMdd; shorter input
		// throws.
		return value.substring(2, 8);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The sum equals the list count exactly when the last row is on screen, e.g. 15 + 5 with
		// 20 rows.
		this.lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A next page is tried only when scrolling stops with the last row visible, and startQuery
		// decides whether a request is sent; with an empty list both values are 0, so an idle
		// scroll also calls it.
		if (this.lastItem == resultListView.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			this.startQuery();
		}
	}
}
