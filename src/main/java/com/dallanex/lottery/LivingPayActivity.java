/*
 * Shows a paged list of entries fetched from a server and opens a detail screen for the one
 * tapped. onCreate fires the first request, and each later request starts when the list has been
 * scrolled to its last row and comes to rest. Communicator posts its reply to handler, which
 * dismisses the progress dialog and passes a success to createData. createData appends rows to
 * livingPayItemList and advances the page counters. The adapter reads that same list directly, so
 * notifyDataSetChanged must follow each append.
 */
package com.dallanex.lottery;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.lottery.flow.model.BulletinItemModel;
import com.dallanex.lottery.flow.model.BulletinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class LivingPayActivity extends ListActivity implements
		AbsListView.OnScrollListener {
	/**
	 * CURRENTPAGE is the page number the next request asks for. PAGES is the page total taken from
	 * the newest reply and stays 0 until one is parsed. communicateTime counts the replies parsed
	 * so far.
	 */
	private int CURRENTPAGE = 1;
	private final int PAGELENGHT = 10;
	private int PAGES = 0;
	private int communicateTime = 0;
	private LivingPayItemAdapter adapter = null;
	private ArrayList<LivingPayItem> livingPayItemList = new ArrayList<LivingPayItem>();
	private int lastItem = 0;
	private ApplicationExt appExt;
	private Communicator communicator = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set after the end-of-list toast, so that toast shows only once for the life of the activity.
	 */
	private boolean isEnd = false;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.living_pay);
		adapter = new LivingPayItemAdapter(this,
				R.layout.living_pay_item);
		this.setListAdapter(adapter);
		communicator = new Communicator(this);
		// Scroll events drive paging through onScroll and onScrollStateChanged.
		this.getListView().setOnScrollListener(this);
		appExt = (ApplicationExt) getApplicationContext();
		requestLivingPayList();
	}
	
	private void requestLivingPayList() {
		// Any call before a reply has been parsed, the first included, fetches, because && binds
		// tighter than ||. Later calls fetch only while fewer pages have loaded than PAGES, and
		// never when PAGES is 1. With PAGES 3, fetches follow the first and second replies, then
		// the end toast shows.
		if (this.communicateTime < PAGES && PAGES != 1 || this.communicateTime == 0) {
			displayProgressing(R.string.t_living_pay,
					R.string.msg_query_living_pay, true);
			// The reply arrives on handler, and the dialog just shown is dismissed there.
			communicator.startDownload(handler, requestData());
		} else if (!isEnd) {
			Toast.makeText(this, getString(R.string.s_endPage),
					Toast.LENGTH_LONG).show();
			isEnd = true; 
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible row, so it equals the row count only when the
		// final row is on screen. With 10 rows, first visible 4 and 6 visible, it is 10.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checking only when scrolling stops means one request per stop at the bottom, not one for
		// every scroll event.
		if (lastItem == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			requestLivingPayList();
		}
	}
	
	private void displayProgressing(int title_Index, int text_Index,
			boolean cancelable) {
		// Each call replaces the field with a new dialog, so handler and onDestroy reach only the
		// latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(cancelable);
		progressDialog.setTitle(title_Index);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(text_Index));
		if (cancelable) {
			// Cancelling by the back key and cancelling by the button both end here and interrupt
			// the download.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancel is used rather than dismiss so that the cancel listener above
							// runs.
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}
	
	private HashMap<String, String> requestData() {
		appExt.getUserInfo();
		// LinkedHashMap keeps insertion order when iterated. RAM is computed from ID, so ID must
		// be put first.
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TABUSIUPDATE");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", "UMPAYSOOPAYTERMINALAGENT2010");
		busidataMap.put("COLUMN", "003");
		busidataMap.put("PAGELENGHT", String.valueOf(PAGELENGHT));
		// Sends the current page; it advances only after a reply is parsed. The first request asks
		// for page 1, the next for page 2.
		busidataMap.put("CURRENTPAGE", String.valueOf(this.CURRENTPAGE));
		String busidata = Utilities.getXmlData(busidataMap);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The request carries the serialized business data, plus FCD, KID and RAM repeated as
		// separate parameters.
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD","TABUSIUPDATE");
		paramsMap.put("KID",busidataMap.get("KID"));
		paramsMap.put("RAM",busidataMap.get("RAM"));
		return paramsMap;
	}
	
	private void createData(Communicator.CommResult commResult) {
		try {
			BulletinModel bulletin = (BulletinModel) commResult.content;
			Vector<BulletinItemModel> iter = bulletin.getReserveStr();
			BulletinItemModel item = null;
			LivingPayItem livingPayItem = null;
			if (iter != null) {
				int count = iter.size();
				for (int i =0; i<count; i++) {
					item = iter.get(i);
					// Only the first item of each reply sets PAGES, from its mode value and
					// PAGELENGHT. The total is therefore refreshed by every reply that has items.
					if (i == 0) {
						if (item.getMode() == null || item.getMode().length() < 1)
							PAGES = 0;
						PAGES = Utilities.getPageNum(Utilities.convertStringToInt(item
								.getMode()), PAGELENGHT);
					}
					livingPayItem = new LivingPayItem(item.getTitle(),
							item.getReserveText(), item.getReserveIMG(), item.getReserveA());
					livingPayItemList.add(livingPayItem);
				}
			}
			// The counters move only when parsing reaches this point, including for a reply with
			// no item vector. If parsing throws, rows already appended stay, but the same page is
			// asked for again next time.
			this.communicateTime ++;
			this.CURRENTPAGE ++;
		} catch (Exception e) {
			// A failed cast or parse shows a message box, and the list keeps the rows it already
			// had.
			Utilities.showMessageBox(this, getString(R.string.t_soufu),
					getString(R.string.fail_living_pay), 5);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// toggle returns the row at this position without changing any state.
		LivingPayItem livingPayItem = this.adapter.toggle(position);

		// show detail screen
		Intent intent = new Intent(this, LivingPayDetailActivity.class);
		// The item is passed as a Serializable extra under the key the detail screen reads.
		intent.putExtra("LivingPayInfo", livingPayItem);
		this.startActivity(intent);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog and interrupting the communicator here keep both from outliving
		// the activity that started them.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (communicator != null) {
			communicator.interrupt();
		}
	}
	
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views and the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				// Any result code other than DOWNLOAD_SUCCESS is treated as a failure.
				communicateFail(msg.what);
			}
		}
	};
	
	private void communicateSuccess(Communicator.CommResult result) {
		createData(result);
		// Tells the list that the shared list has grown, so the new rows are drawn.
		this.adapter.notifyDataSetChanged();
		return;
	}

	private void communicateFail(int what) {
		Utilities.showMessageBox(this, R.string.t_living_pay,
				R.string.prompt_server_exption, 6);
		return;
	}
	
	
	/**
	 * Implements Serializable so it can travel in an Intent, and its Vector and HashMap fields are
	 * serializable as well. Each list holds string maps whose keys the detail screen reads: TEXT
	 * for content, SRC and ALT for url, and HREF and CONTENT for link.
	 */
	public static final class LivingPayItem implements Serializable {
		private static final long serialVersionUID = -7426118565540343399L;
		private String title = null;
		private Vector<HashMap<String,String>> content = null;
		private Vector<HashMap<String,String>> url = null;
		private Vector<HashMap<String,String>> link = null;
		
		public LivingPayItem(String title, Vector<HashMap<String,String>> content, 
				Vector<HashMap<String,String>> url, 
				Vector<HashMap<String,String>> link) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.link = link;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public Vector<HashMap<String,String>> getContent() {
			return content;
		}
		public void setContent(Vector<HashMap<String,String>> content) {
			this.content = content;
		}
		public Vector<HashMap<String,String>> getUrl() {
			return url;
		}
		public void setUrl(Vector<HashMap<String,String>> url) {
			this.url = url;
		}
		public Vector<HashMap<String,String>> getLink() {
			return link;
		}
		public void setLink(Vector<HashMap<String,String>> link) {
			this.link = link;
		}
	}

	class LivingPayItemAdapter extends BaseAdapter {
		private Context context = null;
		private int resource = 0;

		/**
		 * Leaves resource at 0. Only the two-argument constructor is used here.
		 */
		public LivingPayItemAdapter(Context context) {
			this.context = context;
		}

		public LivingPayItemAdapter(Context context, int resource) {
			this.context = context;
			this.resource = resource;
		}

		public LivingPayItem toggle(int position) {
			LivingPayItem livingPayItem = livingPayItemList
					.get(position);
			return livingPayItem;
		}
		

		public boolean hasStableIds() {
			return false;
		}

		public int getCount() {
			return livingPayItemList.size();
		}

		public Object getItem(int postion) {
			return livingPayItemList.get(postion);
		}

		public long getItemId(int postion) {
			return postion;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemView;
			// A recycled row is reused and only its title is reset. A new row is inflated into a
			// fresh LinearLayout container.
			if (convertView == null) {
				itemView = new LinearLayout(context);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(resource, itemView, true);
			} else {
				itemView = (LinearLayout) convertView;
			}
			TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			LivingPayItem livingPayItem = livingPayItemList
					.get(position);
			tvTitle.setText(livingPayItem.getTitle());
			return itemView;
		}
	}
}
