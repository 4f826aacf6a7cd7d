/*
 * Shows a paged list of bulletin titles. onCreate asks for the first page, and each later page is
 * asked for when the list comes to rest with its last row in view. Each request goes out through
 * Communicator while a cancelable progress dialog is shown. The reply reaches the handler, which
 * closes the dialog and then either parses the page into bulletinItemList and refreshes the
 * adapter, or shows a server error. The adapter reads that same list, and tapping a row sends its
 * BulletinItem to BulletinDetailActivity as a serialized extra.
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

public class BulletinActivity extends ListActivity implements AbsListView.OnScrollListener {
	private BulletinItemAdapter adapter = null;
	private ArrayList<BulletinItem> bulletinItemList = new ArrayList<BulletinItem>();
	private Communicator communicator = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Number of the next page to request. It starts at 1 and createData moves it on only after a
	 * response has been parsed.
	 */
	private int CURRENTPAGE = 1;
	/**
	 * One past the index of the last visible row, as reported by the most recent onScroll.
	 */
	private int lastItem = 0;
	/**
	 * Count of responses that got through parsing in createData. It gates further requests against
	 * PAGES.
	 */
	private int communicateTime = 0;
	/**
	 * Makes sure the end-of-list toast is shown once at most.
	 */
	private boolean isEnd = false;
	/**
	 * Recomputed from the first item of every parsed response. It stays 0 until a response
	 * arrives.
	 */
	private int PAGES = 0;//总的页数
	private final int PAGELENGHT = 10;//每页显示的记录数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.bulletin);

		adapter = new BulletinItemAdapter(this, R.layout.bulletin_item);
		setListAdapter(adapter);
		getListView().setOnScrollListener(this);
		communicator = new Communicator(this);
		getAnnounceInfo();
	}
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first visible row 4 and 6 rows visible, lastItem is 10, which equals the adapter
		// count when 10 items are loaded.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Fetches only when the last loaded row is in view and scrolling has stopped, so one fling
		// to the bottom triggers a single request.
		if ( lastItem == adapter.getCount() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			getAnnounceInfo();
		}
	}
	private void getAnnounceInfo(){
		// Any call before a response has been processed, the first included, passes. Later calls
		// pass while fewer responses than PAGES have been processed and PAGES is not 1. With
		// PAGES 3, requests continue until communicateTime reaches 3.
		if ((communicateTime < this.PAGES && this.PAGES != 1) || communicateTime == 0) {
			displayProgressing(R.string.t_bulletin, R.string.msg_query_bulletin, true);
			communicator.startDownload(handler,requestData());
		}else if(!this.isEnd){
			Toast.makeText(this, this.getString(R.string.s_endPage), Toast.LENGTH_LONG)
			.show();	
			this.isEnd = true;
		}
	}

	/**
	 * No paging state is saved, so a recreated activity starts again from page 1 with an empty
	 * list.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null)
			progressDialog.dismiss();
		if (communicator != null)
			communicator.interrupt();
	}
	private void displayProgressing(int titleID, int messageID,
			boolean isCloseable) {
		// Each call builds a new dialog and replaces the field, so the handler and onDestroy can
		// only dismiss the latest one.
		progressDialog = new ProgressDialog(BulletinActivity.this);
		progressDialog.setCancelable(isCloseable);
		progressDialog.setTitle(titleID);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageID));

		if (isCloseable) {
			// Back or the cancel button interrupts the download. No counter changes, so the next
			// request asks for the same page.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}
	private void createData(Communicator.CommResult result){
		try{
			// A failed cast or any other exception while parsing shows an error box and skips the
			// counter updates below.
			BulletinModel bulletin = ((BulletinModel)result.content);
			Vector<BulletinItemModel> iter = bulletin.getReserveStr();
			if(iter != null){
				int count = iter.size();

				for(int n=0;n<count;n++){
					BulletinItemModel model = iter.get(n);
					// The first item of each page carries the total record count in its mode.
					// PAGES is derived from that count with PAGELENGHT records per page.
					if(n ==0){
						//取出总纪录数算出总页数
						if(model.getMode() == null || model.getMode().length()<1){
							this.PAGES = 0;
						}
						this.PAGES = Utilities.getPageNum(Utilities.convertStringToInt(model.getMode()),this.PAGELENGHT);
					}
					BulletinItem bulletinitem = new BulletinItem(model.getTitle(),model.getReserveText(),
							model.getReserveA(),model.getReserveIMG());
					bulletinItemList.add(bulletinitem);
				}
			}
			// Both counters move on even when the response holds no item vector.
			communicateTime++;
			this.CURRENTPAGE++;

		}catch (Exception e) {
			Utilities.showMessageBox(this, getString(R.string.t_soufu), getString(R.string.fail_bulletin), 5);
		}
	}

	/**
	 * 点击布告标题
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position indexes bulletinItemList directly, because the adapter has no headers.
		BulletinItem item = adapter.toggle(position);
		Intent intent = new Intent(this,BulletinDetailActivity.class);
		intent.putExtra("BulletinInfo", item);
		this.startActivity(intent);
	}
	/**
	 * Built without a Looper argument while the activity is being constructed, so it is bound to
	 * the main thread and may change the list and the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				Communicator.CommResult result = (Communicator.CommResult) msg.obj;
				communicateSuccess(result);
			} else
				communicateFail(msg.what);
		}
	};
	private void communicateSuccess(Communicator.CommResult result){

		createData(result);
		// Must follow createData so the list view picks up the rows just appended.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Any non-success code shows the same box. The counters are left unchanged, so the next idle
	 * scroll at the bottom retries the same page.
	 */
	private void communicateFail(int serviceType){
		Utilities.showMessageBox(this, R.string.t_bulletin,R.string.prompt_server_exption, 6);
	}
	/**
	 * Serves rows straight from the outer bulletinItemList, showing only each item's title.
	 */
	class BulletinItemAdapter extends BaseAdapter {

		private Context context;
		private int resource;
		public BulletinItemAdapter(Context context) {
			this.context = context;
		}

		public BulletinItemAdapter(Context context, int resource) {
			this.context = context;
			this.resource = resource;
		}

		/**
		 * 点击事件处理
		 */
		public BulletinItem toggle(int position) {
			BulletinItem item = bulletinItemList.get(position);
			return item;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return bulletinItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return bulletinItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemView;
			// A recycled row already holds the inflated layout, so only the title text is
			// replaced.
			if (convertView == null) {
				itemView = new LinearLayout(context);
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
				// Attaching the inflated layout to a new LinearLayout wrapper lets findViewById
				// below locate tvTitle inside it.
				vi.inflate(resource, itemView, true);
			} else {
				itemView = (LinearLayout) convertView;
			}

			final TextView titleTextView = (TextView)itemView.findViewById(R.id.tvTitle);
			BulletinItem item = bulletinItemList.get(position);
			titleTextView.setText(item.getTitle());
			return itemView;
		}
	}

	/**
	 * Serializable so that it can travel as an Intent extra. BulletinDetailActivity reads TEXT
	 * from content, SRC and ALT from url, and HREF and CONTENT from text.
	 */
	static final class BulletinItem implements Serializable {
		private static final long serialVersionUID = 6761720095864013301L;
		private String title;
		private Vector < HashMap< String, String> > content; 
		private Vector < HashMap< String, String> > text;
		private Vector < HashMap< String, String> > url;
		public BulletinItem(String title,Vector< HashMap< String, String> > content,
				Vector < HashMap< String, String> > link,Vector < HashMap< String, String> > url){
			this.title=title;
			this.content = content;
			// The constructor's link argument is stored as text and is returned by getText.
			this.text = link;
			this.url = url;
		}
		public Vector< HashMap< String, String> > getText() {
			return text;
		}
		public void setText(Vector< HashMap< String, String> > text) {
			this.text = text;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public Vector< HashMap< String, String> > getContent() {
			return content;
		}
		public void setContent( Vector< HashMap< String, String> > content) {
			this.content = content; 
		}
		public Vector< HashMap< String, String> > getUrl() {
			return url;
		}
		public void setUrl(Vector< HashMap< String, String> > url) {
			this.url = url;
		}
	}

	/**
	 * Builds the request parameters for the current page. The business fields go into XML as
	 * BUSIDATA, and FCD, KID and RAM are repeated beside it.
	 */
	private HashMap<String,String> requestData(){
		ApplicationExt appExt = (ApplicationExt)getApplicationContext();
		appExt.getUserInfo();

		// LinkedHashMap keeps the fields in the order they are put.
		LinkedHashMap<String,String> busidataMap = new LinkedHashMap<String,String>();	

		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAANNOUNCE");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from ID, so ID has to be put first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));

		busidataMap.put("PID", "UMPAYSOOPAYTERMINALAGENT2010");
		busidataMap.put("PAGELENGHT", String.valueOf(this.PAGELENGHT));
		// Sends the current page. The first request asks for page 1, and the counter moves on only
		// once a response has been processed, so a failed or cancelled page is asked for again.
		busidataMap.put("CURRENTPAGE", String.valueOf(this.CURRENTPAGE));



		String busidata = Utilities.getXmlData(busidataMap);

		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("BUSIDATA", busidata);
		paramsMap.put("FCD", "TAANNOUNCE");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		return paramsMap;
	}
	/**
	 * Only defers to the superclass. Paging continues from where it stopped.
	 */
	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();
	}
}
