/*
 * Shows a paged list of group-buy offers from the server and adds one page each time the user
 * scrolls onto the footer row at the end of the list. requestGroupBuyList sends the current issue
 * and last sequence number through the Communicator. handler receives the reply on the main thread
 * and hands it to createData, which appends rows, recomputes the page limit and starts one
 * DownImageTask per row. Those tasks report back through imghandler, which stores each bitmap in
 * its row and redraws the list. Tapping a row opens GroupBuyDetailyInfoActivity with a
 * serializable copy of that row's text fields.
 */
package com.dallanex.lottery;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;
import com.dallanex.lottery.flow.model.GroupBuyItemModel;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class GroupBuyActivity extends ListActivity implements AbsListView.OnScrollListener {
	private GroupBuyItemAdapter adapter = null;
	private ArrayList<GroupBuyItem> groupBuyItemList = new ArrayList<GroupBuyItem>();

	private Communicator communicator = null;
	private ProgressDialog progressDialog = null;

	private int REQUESTCURRENTPAGE = 1;
	private int CURRENTPAGE = 1;
	/**
	 * Incremented on every reply that createData parses, even one without an item vector, and
	 * reset to 0 when the issue changes.
	 */
	private int pageNum = 0;
	/**
	 * issue and lseq are sent with every request. lseq ends up holding the sequence number of the
	 * last item received, so the next request continues after it; a reply with a different issue
	 * empties the list.
	 */
	private String issue = "0";
	private String lseq = "0";
	/**
	 * Total item count reported by the server; PAGES is derived from it.
	 */
	private int sum = 0;
	private int communicateTime = 0;
	/**
	 * Makes sure the end-of-list toast appears only once.
	 */
	private boolean isEnd = false;
	/**
	 * Lets the first request through while PAGES is still 0.
	 */
	private boolean firstCommunicate = false;
	private int PAGES = 0;
	private boolean refreshState = false;
	private int lastItem = 0;
	/**
	 * Bumped each time the list is emptied. Each DownImageTask captures it so it can drop a result
	 * whose row no longer exists.
	 */
	private int listGeneration = 0;

	private ProgressBar progressBar;
	private TextView tVmore;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; for example, rows 5 to 9 visible gives 5 + 5 - 1 = 9.
		// With 6 items loaded, the footer is index 6.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// the footer row sits at index getCount(), so reaching it loads the next page
		if (lastItem == adapter.getCount() && state == SCROLL_STATE_IDLE) {
			requestGroupBuyList(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.group_buy);

		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.GONE);
		progressBar.setPadding(0, 0, 15, 0);
		searchLayout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		tVmore = new TextView(this);
		tVmore.setText("");
		tVmore.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.addView(tVmore, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		searchLayout.setGravity(Gravity.CENTER);

		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);

		// The footer is added before the adapter is set, which older ListView implementations
		// require.
		this.getListView().addFooterView(loadingLayout);
		adapter = new GroupBuyItemAdapter(this, R.layout.groupbuy_item);
		setListAdapter(adapter);
		this.getListView().setOnScrollListener(this);
		adapter = new GroupBuyItemAdapter(this, R.layout.groupbuy_item);
		setListAdapter(adapter);
		this.getListView().setOnScrollListener(this);
		// The communicator must exist before the first request on the next line.
		communicator = new Communicator(this);
		requestGroupBuyList(true);
	}

	/** 请求数据 **/
	private void requestGroupBuyList(boolean isDisplaProssingfalg) {

		// Read as (communicateTime < PAGES && PAGES != 1) || !firstCommunicate. For example, with
		// PAGES at 3, the first request and two scroll requests go out; the next scroll shows the
		// end toast. A PAGES of 1 stops paging after the first reply.
		if (communicateTime < PAGES && PAGES != 1 || !firstCommunicate) {
			firstCommunicate = true;
			// The first load shows a modal dialog, while scroll loads use only the footer spinner.
			if (isDisplaProssingfalg) {
				displayProgressing(R.string.t_group_buy, R.string.msg_query_group_buy, true);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				tVmore.setText("更多...");
			}
			communicator.startDownload(handler, requestData());
		} else {
			if (isEnd == false) {
				Toast.makeText(this, getString(R.string.s_endPage), Toast.LENGTH_LONG).show();
				isEnd = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
		if (communicator != null)
			communicator.interrupt();
		issue = "0";
		lseq = "0";
		if (!isFinishing()) {
			finish();
		}
	}

	private void displayProgressing(int title, int message, boolean isClosed) {
		Log.v("groupbug", "displayProgressing" + title);
		// Each call builds a new dialog and replaces the stored reference.
		progressDialog = new ProgressDialog(GroupBuyActivity.this);
		progressDialog.setCancelable(isClosed);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(message));
		if (isClosed) {
			// Cancelling by the back key or by the negative button stops the running download.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// cancel() is used rather than dismiss() so the OnCancelListener runs and
					// interrupts the communicator.
					progressDialog.cancel();
				}
			});
		}
		progressDialog.show();
	}

	/**
	 * Appends one server page to groupBuyItemList and starts one image download per item. Any
	 * exception, including a failed cast of the reply, shows the failure box instead.
	 */
	private void createData(Communicator.CommResult commres) {
		try {
			CommonInterfaceModel commonInterfaceModel = (CommonInterfaceModel) commres.content;
			Vector<GroupBuyItemModel> iter = commonInterfaceModel.getPaymentOrderItemvec();
			if (iter != null) {
				if (!issue.equals(commonInterfaceModel.getGroupIssue())) {// 如果issue相同，就继续显示，否则问新的buylist
					groupBuyItemList.clear();
					// Bumping the generation makes image tasks started for the old rows discard
					// their bitmaps instead of writing into reused indexes.
					listGeneration++;
					pageNum = 0;
					communicateTime = 0;
				}
				issue = commonInterfaceModel.getGroupIssue();
				sum = Utilities.convertStringToInt(commonInterfaceModel.getGroupSum());
				Log.v("umeng", "sum:" + sum);
				Log.v("umeng", "issue:" + issue);
				int count = iter.size();
				// PAGES comes from the total and a page size of 6. requestGroupBuyList stops
				// paging once communicateTime reaches it.
				PAGES = Utilities.getPageNum(sum, 6);
				for (int i = 0; i < count; i++) {
					GroupBuyItemModel item = iter.get(i);
					GroupBuyItem groupBuyItem = new GroupBuyItem(item.getContent(), item.getTitle(), item.getImage(), item.getLoc(), item.getEnd(), item.getRebate(), item.getPrice(), item.getValue(), item.getSite());
					groupBuyItemList.add(groupBuyItem);
					// Overwritten on each pass, so after the loop lseq is the last item's
					// sequence, which requestData sends next.
					lseq = item.getSeq();
					// The row index is the position just added to groupBuyItemList.
					DownImageTask asyncTask = new DownImageTask(imghandler, groupBuyItemList.size() - 1);
					asyncTask.execute(item.getImage());
				}
				// Counts only pages that carried an item vector. requestGroupBuyList compares it with
				// PAGES.
				communicateTime++;
			}
			pageNum++;
		} catch (Exception e) {
			Utilities.showMessageBox(this, getString(R.string.t_soufu), getString(R.string.fail_group_buy), 5);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row has position equal to the list size, so clicks on it are ignored.
		if (position < groupBuyItemList.size()) {
			GroupBuyItem groupItem = adapter.toggle(position);
			GroupBuyDetail groupDetail = new GroupBuyDetail(groupItem.getContent(), groupItem.getTitle(), groupItem.getUrl(), groupItem.getText(), groupItem.getDeadline(), groupItem.getDiscount(), groupItem.getNewPrice(), groupItem.getOld_price(), groupItem.getSource());
			// GroupBuyDetail carries only strings, so the row's bitmap goes through the
			// application object instead of the intent.
			ApplicationExt appExt = (ApplicationExt) getApplicationContext();
			appExt.setGroupBit(groupItem.getBitmap());

			Intent intent = new Intent(this, GroupBuyDetailyInfoActivity.class);
			intent.putExtra("GroupBuyInfo", groupDetail);
			startActivity(intent);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or failure, closes the dialog and restores the footer.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressBar.setVisibility(View.GONE);
			tVmore.setText("更多...");
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				communicateFail(msg.what);
			}
		}
	};
	Handler imghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first image that arrives also closes the dialog if it is still open.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			BitmapResult result = (BitmapResult) msg.obj;
			// Only what == 1 carries a BitmapResult. Failures arrive as what == 6 with no object;
			// the cast then yields null, and the message is ignored.
			if (msg.what == 1) {
				// The row index is still valid here because onPostExecute drops results from an
				// older generation.
				groupBuyItemList.get(result.id).setBitmap(result.bitmap);
				adapter.notifyDataSetChanged();
			} 
		}

	};

	private void communicateSuccess(Communicator.CommResult result) {
		// refreshState is never set in the code shown, so CURRENTPAGE always takes
		// REQUESTCURRENTPAGE.
		if (!refreshState) {
			CURRENTPAGE = REQUESTCURRENTPAGE;
		}
		createData(result);
		adapter.notifyDataSetChanged();
	}

	private void communicateFail(int connId) {
		Utilities.showMessageBox(GroupBuyActivity.this, R.string.t_group_buy, R.string.prompt_server_exption, 6);
	}

	/**
	 * Builds the request in layers: the command map is serialized into BUSICMD, that goes into the
	 * XML business data, and the result is sent as BUSIDATA.
	 */
	private HashMap<String, String> requestData() {
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		appExt.getUserInfo();

		// LinkedHashMap keeps insertion order, so the keys are serialized in the order they are
		// put.
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "GETTUANLIST");
		busicmdMap.put("CITY", "beijing");
		busicmdMap.put("ISSUE", issue);
		busicmdMap.put("LSEQ", lseq);
		String busicmd = Utilities.getBusicmdData(busicmdMap);
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is computed from ID, so ID must be put first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", "UMPAYSOOPAYTERMINALAGENT2010");

		busidataMap.put("BUSICMD", busicmd);
		String busidata = Utilities.getXmlData(busidataMap);

		// FCD, KID and RAM are sent again as plain parameters beside BUSIDATA.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "TAGENERALBUSI");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));
		return paramsMap;
	}

	/**
	 * Carries a downloaded image with the groupBuyItemList row it belongs to.
	 */
	public final class BitmapResult {
		public Bitmap  bitmap;
		public int id;
	}

	/**
	 * String-only copy of a row, passed to the detail screen as a Serializable intent extra.
	 */
	public static final class GroupBuyDetail implements Serializable {
		private static final long serialVersionUID = -4243885814174187292L;
		private String content; // 整体内容
		private String title; // 标题
		private String url; // 图片地址
		private String text;
		private String newPrice;
		private String old_price;
		private String discount;
		private String deadline;
		private String source;

		/**
		 * title is left null, while every other field starts empty.
		 */
		public GroupBuyDetail() {
			this.content = "";
			this.url = "";
			this.text = "";
			this.newPrice = "";
			this.old_price = "";
			this.discount = "";
			this.deadline = "";
			this.source = "";
		}

		/**
		 * Maps server names to fields: image to url, end to deadline, rebate to discount, price to
		 * newPrice, value to old_price and site to source.
		 */
		public GroupBuyDetail(String content, String title, String image, String text, String end, String rebate, String price, String value, String site) {
			this.content = content;
			this.title = title;
			this.url = image;
			this.text = text;
			this.newPrice = price;
			this.old_price = value;
			this.discount = rebate;
			this.deadline = end;
			this.source = site;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setNewPrice(String newPrice) {
			this.newPrice = newPrice;
		}

		public String getNewPrice() {
			return newPrice;
		}

		public void setOld_price(String old_price) {
			this.old_price = old_price;
		}

		public String getOld_price() {
			return old_price;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}

		public String getDeadline() {
			return deadline;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getSource() {
			return source;
		}

	}

	/**
	 * Reads the outer groupBuyItemList directly. getCount excludes the footer row.
	 */
	class GroupBuyItemAdapter extends BaseAdapter {
		private Context context;
		private int resource;
		protected ImageView ImageView;
		protected Bitmap img;

		public GroupBuyItemAdapter(Context context) {
			this.context = context;
		}

		public GroupBuyItemAdapter(Context context, int resource) {
			this.context = context;
			this.resource = resource;
		}

		/**
		 * Returns the item at index without changing any state.
		 */
		public GroupBuyItem toggle(int index) {
			GroupBuyItem item = groupBuyItemList.get(index);
			return item;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return groupBuyItemList.size();
		}

		@Override
		public Object getItem(int index) {
			return groupBuyItemList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The id is just the position; hasStableIds returns false accordingly.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			LinearLayout itemView = null;
			// Reuses a recycled row when one is given; otherwise it inflates the layout into a
			// fresh LinearLayout.
			if (convertView == null) {
				itemView = new LinearLayout(context);
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
				vi.inflate(resource, itemView, true);
			} else {
				itemView = (LinearLayout) convertView;
			}

			itemView.setBackgroundResource(android.R.color.white);
			TextView new_perice = (TextView) itemView.findViewById(R.id.new_price);
			TextView description = (TextView) itemView.findViewById(R.id.description);
			TextView old_perice = (TextView) itemView.findViewById(R.id.old_price);
			TextView discount = (TextView) itemView.findViewById(R.id.discount);
			TextView deadline = (TextView) itemView.findViewById(R.id.deadline);
			TextView source = (TextView) itemView.findViewById(R.id.source);
			
			GroupBuyItem item = groupBuyItemList.get(index);
			new_perice.setText(item.getNewPrice() + "元");
			description.setText(item.getContent());
			old_perice.setText(item.getOld_price() + "元");
			discount.setText(item.getDiscount() + "折");
			// Shows at most the first 8 characters; for example, a 12-character deadline displays
			// its first 8.
			if (item.getDeadline().length() >= 8) {
				deadline.setText(item.getDeadline().substring(0, 8));
			} else {
				deadline.setText(item.getDeadline());
			}
			
			source.setText(item.getSource());
			ImageView groupImage = (ImageView) itemView.findViewById(R.id.group_image);
			// Shows the placeholder until imghandler stores the downloaded bitmap.
			if (item.getBitmap() == null) {
				groupImage.setImageResource(R.drawable.get);
			} else {
				groupImage.setImageBitmap(item.getBitmap());
			}
			return itemView;
		}

	}

	/**
	 * Row model; bitmap starts null and is filled by imghandler.
	 */
	public static final class GroupBuyItem implements Serializable {
		private Bitmap bitmap;
		private static final long serialVersionUID = 6761720095864013301L;
		private String content; // 整体内容
		private String title; // 标题
		private String url; // 图片地址
		private String text; // 地址
		private String newPrice;
		private String old_price;
		private String discount;
		private String deadline;
		private String source;

		public GroupBuyItem(String content, String title, String image, String text, String end, String rebate, String price, String value, String site) {
			this.content = content;
			this.title = title;
			this.url = image;
			this.text = text;
			this.deadline = end;
			this.discount = rebate;
			this.newPrice = price;
			this.old_price = value;
			this.source = site;
			this.bitmap = null;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {

			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setNewPrice(String newPrice) {
			this.newPrice = newPrice;
		}

		public String getNewPrice() {
			return newPrice;
		}

		public void setOld_price(String old_price) {
			this.old_price = old_price;
		}

		public String getOld_price() {
			return old_price;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}

		public String getDeadline() {
			return deadline;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getSource() {
			return source;
		}

	}

	/**
	 * Downloads one row's image off the main thread and posts it to imghandler with the row index.
	 */
	public final class DownImageTask extends AsyncTask<String, Integer, Bitmap> {
		private Handler handler = null;
		private int id = 0;
		/**
		 * Captured when the task is constructed, so it records the list generation at the time the
		 * row was added.
		 */
		private int generation = listGeneration;

		public DownImageTask(Handler imghandler, int id) {
			handler = imghandler;
			this.id = id;
		}

		@Override
		protected Bitmap doInBackground(String... urllist) {
			Bitmap bmp = null;
			String url = urllist[0];
			URL myFileUrl = null;
			try {
				// A malformed URL leaves myFileUrl null; openConnection then throws, the catch
				// below handles it, and null is returned.
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				// Connecting and reading are each limited to 5000 ms.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.connect();
				InputStream is = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				Log.v("groupbug", "bmException");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				bmp = null;
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			// The list was emptied after this task started, so id may now point at a different
			// row.
			if (generation != listGeneration) {
				return;
			}
			BitmapResult bitmapResult = new BitmapResult();
			if (bm != null) {
				bitmapResult.id = id;
				bitmapResult.bitmap = bm;
				// Sends 1 with the bitmap and row index on success, or 6 with no object when
				// decoding or download failed.
				handler.sendMessage(handler.obtainMessage(1, bitmapResult));
			} else {
				handler.sendMessage(handler.obtainMessage(6));
			}
		}

	}

}
