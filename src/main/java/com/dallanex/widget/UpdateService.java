/*
 * Keeps the home-screen widgets showing either a group-buy deal or the latest lottery draw, chosen
 * by the display_key preference read at each refresh. onCreate shows the fail layout and builds
 * the poll handler, task and Communicator. The first onStart schedules a Timer whose task posts
 * message 10000 to PollHandler, which calls communicatorInit on the main thread; any later onStart
 * calls communicatorInit directly. communicatorInit either shows the next cached group-buy item or
 * starts a download whose reply reaches communicateSuccess through downloadHandler. Both paths
 * build RemoteViews through AppWidgetProvider, attach click intents and push them to every widget
 * through setResult, while the item cache and paging fields carry over between refreshes.
 */
package com.dallanex.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dallanex.lottery.Communicator;
import com.dallanex.lottery.CryptoFactory;
import com.dallanex.lottery.GroupBuyActivity;
import com.dallanex.lottery.MainActivity;
import com.dallanex.lottery.R;
import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.CommonInterfaceModel;
import com.dallanex.lottery.flow.model.GroupBuyItemModel;
import com.dallanex.lottery.flow.model.LoginPhoneInfModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class UpdateService extends Service {

	private static String TAG = "UpdateService";

	/**
	 * Cache of parsed group-buy items; index 0 is the next item to show, and each shown item is
	 * removed, so later refreshes step through one downloaded page before a new download is
	 * requested.
	 */
	private ArrayList<GroupBuyActivity.GroupBuyItem> groupBuyItemList = new ArrayList<GroupBuyActivity.GroupBuyItem>();
	/**
	 * Counts non-null group-buy pages received since the paging cursor was last reset; requestData
	 * resets it to 0 once it passes PAGES - 1.
	 */
	private int communicateTime = 0;
	/**
	 * Page count derived from the reported group total at 6 items per page; it stays 0 until the
	 * first group-buy reply.
	 */
	private int PAGES = 0;
	private Communicator communicator = null;
	/**
	 * Paging cursor sent as ISSUE; it is taken from each group-buy reply.
	 */
	private String groupBuyIssue = "0";
	/**
	 * Paging cursor sent as LSEQ; it holds the seq of the last item parsed, so the next request
	 * continues after that item.
	 */
	private String groupBuyLseq = "0";
	private CryptoFactory cryptoFactory = null;
	/**
	 * Group total reported by the server; only used to derive PAGES.
	 */
	private int sum = 0;
	// 定时器
	private Timer timer;

	// 定时任务
	private PollTask task;

	// 定时任务消息处理句柄
	private PollHandler handler;

	/**
	 * Mode read from preferences in communicatorInit; communicateSuccess and requestData branch on
	 * the value most recently read, not on one stored with each request.
	 */
	private String display;

	/**
	 * Runs on the Timer's background thread, so it only posts message 10000; the refresh itself
	 * then runs on PollHandler's thread, where views and toasts are used.
	 */
	private class PollTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 10000;
			handler.sendMessage(message);

		}

	}

	/*
	 * 处理消息队列的handler
	 */
	private class PollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// 10000 is the poll tick posted by PollTask; other codes go straight to the base
			// Handler.
			switch (msg.what) {
			case 10000:
				communicatorInit();
				break;
			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Shows the COMMUNICATEFAIL layout with only the settings button wired, so placed widgets have
	 * a view before the first reply. With flags 0, an existing matching PendingIntent is returned
	 * unchanged.
	 */
	private void communicateInit() {
		Bundle bundle = new Bundle();
		Log.d(TAG, "communicateFail runned!");
		bundle.putString("DisplayFlag",
				WidgetConstants.COMMUNICATEFAIL);
		RemoteViews updateViews = AppWidgetProvider.updateAppWidgetInit(this,
				bundle);
		if (updateViews != null) {
			Intent settingIntent = new Intent(this, WidgetSetting.class);
			PendingIntent settingPendingIntent = PendingIntent.getActivity(
					this, 0, settingIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.widget_setting,
					settingPendingIntent);
			this.setResult(updateViews);
		}
	}

	/**
	 * Runs on the main thread via downloadHandler. The branch follows the display value last read by
	 * communicatorInit. Any exception ends in the error toast, and the widgets keep their previous
	 * views.
	 */
	private void communicateSuccess(Communicator.CommResult result) {

		String errText = "";
		Bundle bundle = new Bundle();
		try {
			Log.d("UpdateService", "communicateSuccess run!");
			Log.d("UpdateService", "display=" + display);
			if (WidgetConstants.GROUPBUY.equals(display)) {
				CommonInterfaceModel groupBuyReply = (CommonInterfaceModel) result.content;
				Vector<GroupBuyItemModel> items = groupBuyReply
						.getPaymentOrderItemvec();
				// When the vector is null, the cache and cursor stay as they were, and the code
				// below shows the next still-cached item, if there is one.
				if (items != null) {
					groupBuyItemList.clear();
					int count = items.size();
					sum = Utilities
							.convertStringToInt(groupBuyReply.getGroupSum());
					for (int i = 0; i < count; i++) {

						GroupBuyItemModel item = items.get(i);
						GroupBuyActivity.GroupBuyItem group = new GroupBuyActivity.GroupBuyItem(
								item.getContent(), item.getTitle(),
								item.getImage(), item.getLoc(), item.getEnd(),
								item.getRebate(), item.getPrice(),
								item.getValue(), item.getSite());

						groupBuyItemList.add(group);
						// Overwritten on each pass, so after the loop it holds the seq of the last
						// item on the page.
						groupBuyLseq = item.getSeq();

					}
					PAGES = Utilities.getPageNum(sum, 6);
					groupBuyIssue = groupBuyReply.getGroupIssue();
					// Counted only for a non-null page; requestData compares this count with PAGES
					// - 1 to decide when to wrap back to the first page.
					communicateTime++;
				}
				Log.d("UpdateService", "groupBuyItemList size is "
						+ String.valueOf(groupBuyItemList.size()));
				// An empty page leaves the widgets unchanged.
				if (groupBuyItemList != null && groupBuyItemList.size() != 0) {
					bundle.putString(WidgetConstants.GROUP_BUY_OLD_PERICE_KEY,
							getString(R.string.s_old_price)
									+ "："
									+ groupBuyItemList.get(0).getOld_price()
									+ "元");
					bundle.putString(WidgetConstants.GROUP_BUY_DISCOUNT_KEY,
							getString(R.string.s_discount)
									+ "："
									+ groupBuyItemList.get(0).getDiscount()
									+ "折");
					// Only the first 8 characters of the deadline are shown; a shorter deadline
					// throws here, which the catch turns into the error toast.
					bundle.putString(WidgetConstants.GROUP_BUY_REMAINING_KEY,
							getString(R.string.s_deadline)
									+ "："
									+ groupBuyItemList.get(0).getDeadline()
											.substring(0, 8));
					bundle.putString(WidgetConstants.GROUP_BUY_NEW_PERICE_KEY,
							"￥"
									+ groupBuyItemList.get(0).getNewPrice());
					bundle.putString(
							WidgetConstants.WIDGET_GROUP_BUY_ACTION,
							WidgetConstants.WIDGET_GROUPBUY_TEXT);
					bundle.putString(WidgetConstants.GROUP_BUY_TITLE_KEY,
							groupBuyItemList.get(0).getContent());
					RemoteViews updateViews = AppWidgetProvider
							.updateAppWidgetGroupBuy(this, bundle);
					Log.d("UpdateService",
							"updateViews="
									+ String.valueOf(updateViews == null));
					if (updateViews != null) {
						Log.d("UpdateService", "updateViews not null");
						// WidgetGroupBuyDetailyActivity reads this detail back from the
						// Serializable extra GroupBuyInfo.
						Intent intent = new Intent(this,
								WidgetGroupBuyDetailyActivity.class);
						if (groupBuyItemList != null
								&& groupBuyItemList.size() > 0) {
							GroupBuyActivity.GroupBuyDetail groupDetail = new GroupBuyActivity.GroupBuyDetail(
									groupBuyItemList.get(0).getContent(),
									groupBuyItemList.get(0).getTitle(),
									groupBuyItemList.get(0).getUrl(),
									groupBuyItemList.get(0).getText(),
									groupBuyItemList.get(0).getDeadline(),
									groupBuyItemList.get(0).getDiscount(),
									groupBuyItemList.get(0).getNewPrice(),
									groupBuyItemList.get(0).getOld_price(),
									groupBuyItemList.get(0).getSource());
							intent.putExtra("GroupBuyInfo", groupDetail);
						}
						// Request code 0 with FLAG_UPDATE_CURRENT makes each update replace the
						// extras of the earlier detail PendingIntent instead of adding a new one.
						PendingIntent pendingIntent = PendingIntent
								.getActivity(this, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						Intent settingIntent = new Intent(this,
								WidgetSetting.class);
						PendingIntent settingPendingIntent = PendingIntent
								.getActivity(this, 0, settingIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						updateViews.setOnClickPendingIntent(
								R.id.widget_setting, settingPendingIntent);
						updateViews.setOnClickPendingIntent(
								R.id.widget_action, pendingIntent);
						this.setResult(updateViews);
					}
					// Removing the shown item lets the next poll show the following cached item
					// without a download.
					groupBuyItemList.remove(0);
				}
			} else if (WidgetConstants.LOTTERYINFO.equals(display)) {
				LoginPhoneInfModel loginPhoneInfModel = (LoginPhoneInfModel) result.content;
				// A non-zero return code shows the error toast and keeps the previous views.
				if (loginPhoneInfModel.getReturnCode() == 0) {
					String lottery_issue = "";
					String lottery_red_number = "";
					String lottery_blue_number = "";
					String lottery_red_number_temp = "";
					for (int i = 0; i < loginPhoneInfModel.getReserveStr()
							.size(); i++) {
						// For CXCPLA entries with CATE 0, RETMSG is split on the literal pipe
						// character, and fields 3 and 4 become the red and blue strings; fewer
						// fields throw and end in the error toast.
						if ("CXCPLA"
								.equals(loginPhoneInfModel.getReserveStr()
										.get(i).get("FCD"))) {
							String[] subItem = loginPhoneInfModel
									.getReserveStr().get(i).get("RETMSG")
									.split("[|]");
							if (loginPhoneInfModel.getReserveStr().get(i)
									.get("CATE").equals("0")) {
								lottery_red_number = subItem[3];
								lottery_blue_number = subItem[4];
							}
						}
						// For CXCPSE entries with CATE 0, RETMSG gives the issue, and its first
						// five characters are dropped when it contains LAST.
						if ("CXCPSE"
								.equals(loginPhoneInfModel.getReserveStr()
										.get(i).get("FCD"))) {
							if (loginPhoneInfModel.getReserveStr().get(i)
									.get("CATE").equals("0")) {
								String tmp = loginPhoneInfModel
										.getReserveStr().get(i).get("RETMSG");
								if (tmp.contains("LAST")) {
									lottery_issue = tmp.substring(5);
								} else {
									lottery_issue = tmp;
								}
							}
						}
					}
					// Splits the red string into two-character groups, each followed by a comma,
					// so "010203" becomes "01,02,03,"; an odd length throws on the last substring
					// and ends in the error toast.
					for (int i = 0; i < lottery_red_number.length(); i = i + 2) {
						lottery_red_number_temp += lottery_red_number.substring(
								i, i + 2)
								+ ",";
					}
					// The issue and the numbers are wrapped in HTML bold and colour tags.
					bundle.putString(WidgetConstants.WIDGET_LOTTERY_ISSUE, "第"
							+ "<b><font color='white'>" + lottery_issue
							+ "</font></b>" + "期");
					bundle.putString(WidgetConstants.LOTTERY_LOTTERY_NUMBER,
							"<b><font color='red'>" + lottery_red_number_temp
									+ "</font></b>"
									+ "<b><font color='blue'>"
									+ lottery_blue_number + "</font></b>");
					bundle.putString(WidgetConstants.WIDGET_LOTTERY_ACTION,
							WidgetConstants.WIDGET_LOTTERY_TEXT);
					bundle.putString(WidgetConstants.LOTTERY_TYPE, "双色球");
					RemoteViews updateViews = AppWidgetProvider
							.updateAppWidgetLottery(this, bundle);
					if (updateViews != null) {
						Intent intent = new Intent(this, MainActivity.class);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(this, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						Intent settingIntent = new Intent(this,
								WidgetSetting.class);
						PendingIntent settingPendingIntent = PendingIntent
								.getActivity(this, 0, settingIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						updateViews.setOnClickPendingIntent(
								R.id.widget_setting, settingPendingIntent);
						updateViews.setOnClickPendingIntent(
								R.id.widget_action, pendingIntent);
						this.setResult(updateViews);
					}
				} else {
					errText = getString(R.string.error_widget_get_info_error);
					Toast.makeText(UpdateService.this, errText,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			Toast.makeText(
					UpdateService.this,
					getString(R.string.error_widget_get_info_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null, so clients cannot bind; the service is driven only by start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The first start creates the Timer and schedules the poll after 1000 ms, then every 3,600,000
	 * ms (one hour); later starts refresh at once. A TimerTask can be scheduled only once, and it
	 * is scheduled only when the Timer is created.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 1000, 60 * 60 * 1000);
		} else {
			communicatorInit();
		}
		Log.d(TAG, "update start!");
	}

	/**
	 * Cancelling the timer stops further ticks; any exception here, including a null timer when
	 * onStart never ran, is only logged and skips the rest of the block.
	 */
	@Override
	public void onDestroy() {
		try {
			timer.cancel();
			Log.d(TAG, "onDestroy");
			stopSelf();
			super.onDestroy();
		} catch (Exception exc) {
			Log.d("UpdateService", "des error");
		}
	}

	/**
	 * Builds the request parameters for the current mode: inner LinkedHashMaps keep their put
	 * order when serialized through Utilities, and the outer map repeats FCD, KID and RAM beside
	 * BUSIDATA. Any other display value returns an empty map.
	 */
	private HashMap<String, String> requestData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String busidata;
		if (WidgetConstants.GROUPBUY.equals(display)) {
			// bussicmd
			LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
			busicmdMap.put("FCD", "GETTUANLIST");
			busicmdMap.put("CITY", WidgetConstants.GROUP_BUY_CITY);
			// Wrap check, e.g. with PAGES 3: counts 0, 1 and 2 send the stored cursor, and at 3
			// the cursor goes back to 0 and the count restarts. Before any reply PAGES is 0, so 0
			// > -1 and the first request starts from 0.
			if (communicateTime > PAGES - 1) {
				busicmdMap.put("ISSUE", "0");
				busicmdMap.put("LSEQ", "0");
				communicateTime = 0;
			} else {
				busicmdMap.put("ISSUE", groupBuyIssue);
				busicmdMap.put("LSEQ", groupBuyLseq);
			}
			String busicmd = Utilities.getBusicmdData(busicmdMap);
			// busidata
			LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
			busidataMap.put("ID", Utilities.getSerialNumber(this));
			busidataMap.put("FCD", "TAGENERALBUSI");
			busidataMap.put("KID", Utilities.getKID(this));
			// RAM is derived from the ID, so ID must be put first.
			busidataMap.put("RAM", Utilities.getRam(busidataMap
					.get("ID")));
			busidataMap
					.put("PID", WidgetConstants.DEFAULT_PID);
			busidataMap.put("BUSICMD", busicmd);
			busidata = Utilities.getXmlData(busidataMap);
			paramsMap.put("BUSIDATA", busidata);
			paramsMap.put("FCD", "TAGENERALBUSI");
			paramsMap.put("KID", busidataMap.get("KID"));
			paramsMap.put("RAM", busidataMap.get("RAM"));
		}else if(WidgetConstants.LOTTERYINFO.equals(display)){
			LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
			busidataMap.put("ID", Utilities.getSerialNumber(this));
			// Lottery mode sends a single OPENAPP request with no paging fields.
			busidataMap.put("FCD", "OPENAPP");
			busidataMap.put("KID", Utilities.getKID(this));
			busidataMap.put("RAM", Utilities.getRam(busidataMap
					.get("ID")));
			busidata = Utilities.getXmlData(busidataMap);
			paramsMap.put("BUSIDATA", busidata);
			paramsMap.put("FCD", "OPENAPP");
			paramsMap.put("KID", busidataMap.get("KID"));
			paramsMap.put("RAM", busidataMap.get("RAM"));
		}
		return paramsMap;
	}

	/**
	 * Runs each refresh, from PollHandler or a repeated onStart. Lottery mode always downloads,
	 * while group-buy mode downloads only when the cache is empty. Any exception ends in the error
	 * toast.
	 */
	private void communicatorInit() {
		// 有缓存的团购信息时直接显示下一条，否则重新请求数据

		try {

			Log.d(TAG, "communicatorInit run!");
			SharedPreferences sp = getSharedPreferences(
					"com.dallanex.lottery_preferences", MODE_PRIVATE);
			// The preference is read fresh on each refresh, so a change takes effect on the next
			// tick, and group-buy is used when it is unset.
			display = sp.getString("display_key", WidgetConstants.GROUPBUY);
			if (WidgetConstants.GROUPBUY.equals(display)) {
				if (groupBuyItemList != null && groupBuyItemList.size() > 0) {
					// Builds the same views as communicateSuccess, but for a cached item, so no
					// network call is made.
					Bundle bundle = new Bundle();
					bundle.putString(WidgetConstants.GROUP_BUY_OLD_PERICE_KEY,
							getString(R.string.s_old_price)
									+ "："
									+ groupBuyItemList.get(0).getOld_price()
									+ "元");
					bundle.putString(WidgetConstants.GROUP_BUY_DISCOUNT_KEY,
							getString(R.string.s_discount)
									+ "："
									+ groupBuyItemList.get(0).getDiscount()
									+ "折");
					bundle.putString(WidgetConstants.GROUP_BUY_REMAINING_KEY,
							getString(R.string.s_deadline)
									+ "："
									+ groupBuyItemList.get(0).getDeadline()
											.substring(0, 8));
					bundle.putString(WidgetConstants.GROUP_BUY_NEW_PERICE_KEY,
							"￥"
									+ groupBuyItemList.get(0).getNewPrice());
					bundle.putString(
							WidgetConstants.WIDGET_GROUP_BUY_ACTION,
							WidgetConstants.WIDGET_GROUPBUY_TEXT);
					bundle.putString(WidgetConstants.GROUP_BUY_TITLE_KEY,
							groupBuyItemList.get(0).getContent());
					RemoteViews updateViews = AppWidgetProvider
							.updateAppWidgetGroupBuy(this, bundle);
					if (updateViews != null) {
						Intent intent = new Intent(this,
								WidgetGroupBuyDetailyActivity.class);
						if (groupBuyItemList != null
								&& groupBuyItemList.size() > 0) {
							GroupBuyActivity.GroupBuyDetail groupDetail = new GroupBuyActivity.GroupBuyDetail(
									groupBuyItemList.get(0).getContent(),
									groupBuyItemList.get(0).getTitle(),
									groupBuyItemList.get(0).getUrl(),
									groupBuyItemList.get(0).getText(),
									groupBuyItemList.get(0).getDeadline(),
									groupBuyItemList.get(0).getDiscount(),
									groupBuyItemList.get(0).getNewPrice(),
									groupBuyItemList.get(0).getOld_price(),
									groupBuyItemList.get(0).getSource());
							intent.putExtra("GroupBuyInfo", groupDetail);
						}
						PendingIntent pendingIntent = PendingIntent
								.getActivity(this, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						Intent settingIntent = new Intent(this,
								WidgetSetting.class);
						PendingIntent settingPendingIntent = PendingIntent
								.getActivity(this, 0, settingIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						updateViews.setOnClickPendingIntent(
								R.id.widget_setting, settingPendingIntent);
						updateViews.setOnClickPendingIntent(
								R.id.widget_action, pendingIntent);
						this.setResult(updateViews);
					}
					groupBuyItemList.remove(0);
				} else {
					// The reply arrives later on downloadHandler; until then the widgets keep
					// their current view.
					communicator.startDownload(downloadHandler, requestData());
				}
			} else {
				communicator.startDownload(downloadHandler, requestData());
			}
		} catch (Exception ex) {
			Toast.makeText(
					UpdateService.this,
					getString(R.string.error_widget_get_info_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only DOWNLOAD_SUCCESS is handled. Other results leave the widgets as they are.
	 */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			}
		}
	};

	/**
	 * Pushes the same RemoteViews to every placed AppWidgetProvider instance; with none placed the
	 * loop does nothing.
	 */
	private void setResult(RemoteViews updateViews) {
		Log.d("UpdateService", "setResult runned");
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		int id[] = manager.getAppWidgetIds(new ComponentName(this,
				AppWidgetProvider.class));
		for (int i = 0; i < id.length; i++) {
			manager.updateAppWidget(id[i], updateViews);
		}
	}

	
	/**
	 * Creates the handler and the task once; both must exist before onStart schedules the task,
	 * and creating PollHandler here ties its ticks to the thread that runs onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		communicateInit();
		cryptoFactory = CryptoFactory.getInstance(this);
		if (handler == null) {
			handler = new PollHandler();
		}
		if (task == null) {
			task = new PollTask();
		}
		communicator = new Communicator(this);
	}

}
