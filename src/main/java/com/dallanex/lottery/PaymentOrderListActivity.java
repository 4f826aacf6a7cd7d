/*
 * Shows a list of payment orders fetched from the server for a date range chosen by the launching
 * intent's "FUN" extra. onCreate and the refresh button both build a request in requestData and
 * pass it to the Communicator, which reports back through the Handler. The handler dismisses the
 * progress dialog, then sends the reply to createData on success or shows an error box. createData
 * refills the shared paymentOrderItemList that the inner adapter reads for every row, so
 * notifyDataSetChanged must follow it. Tapping a row hands that row's model to the detail screen.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;
import com.dallanex.lottery.flow.model.PaymentOrderItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentOrderListActivity extends ListActivity {

	/**
	 * Holds no rows of its own; it reads paymentOrderItemList directly.
	 */
	private PaymentOrderItemAdapter adapter = null;
	private ArrayList<PaymentOrderItemModel> paymentOrderItemList = new ArrayList<PaymentOrderItemModel>();
	private Communicator communicator = null;
	private ProgressDialog progressDialog = null;
	private boolean refreshState = false;
	/**
	 * Value of the "FUN" extra, 1 when the extra is absent; it only selects the arguments used for
	 * the begin date.
	 */
	private int func;
	private ApplicationExt appContext = null;

	/**
	 * Both dates are set once in onCreate and sent as BDATE and EDATE in every request, so the
	 * refresh button repeats the same range.
	 */
	private String beginDate = "";
	private String endDate = "";
	private int REQUESTCURRENTPAGE = 1;
	/**
	 * Sent as the page length of each request.
	 */
	private final int ACCOUNT_PAGE_SIZE = 10;
	/**
	 * Sent as CURRENTPAGE; nothing in this class changes it, so every request asks for page 1.
	 */
	private int requestPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.paymentorderlist);
		findViewById(R.id.btnRefresh).setOnClickListener(btnOnClickListener);

		appContext = (ApplicationExt)getApplicationContext();

		// The adapter is attached while the list is still empty, so the screen shows no rows until
		// the first reply arrives.
		adapter = new PaymentOrderItemAdapter(this, R.layout.paymentorder_item);
		setListAdapter(adapter);
		communicator = new Communicator(this);
		adapter.notifyDataSetChanged();

		endDate = Utilities.getNowDate();
		func = getIntent().getIntExtra("FUN", 1);
		// Only func 1 and 2 have their own arguments; any other value, such as 0 or 3, falls to
		// the last branch.
		if (func == 1) {
			beginDate = Utilities.getCaculatedDate(3, -1);
		} else if (func == 2) {
			beginDate = Utilities.getCaculatedDate(2, -1);
		} else {
			beginDate = Utilities.getCaculatedDate(2, -3);
		}
		// The first query is sent at once, with no user action.
		requestOrderList();
	}

	private void requestOrderList() {
		// When isNeedLogin returns false, no dialog is shown and no request is sent.
		if (Utilities.isNeedLogin(this, "")) {
			// 显示进度
			displayProgressing(R.string.t_order_payment, R.string.msg_refresh_orderlist, true);

			// requestData is rebuilt on each call, so the current dates and page are read at send
			// time.
			communicator.startDownload(handler, requestData());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are released here so the dialog does not outlive the window and the Communicator is
		// told to interrupt.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (communicator != null) {
			communicator.interrupt();
		}
	}

	/**
	 * 显示进度
	 */
	private void displayProgressing(int titleId, int messageId, boolean isCancelable) {

		// Each call makes a new dialog and overwrites the field, so the handler and onDestroy only
		// see the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageId));

		// When cancelable, the back key and the negative button both end in onCancel, because
		// cancel() fires the cancel listener; that interrupts the Communicator.
		if (isCancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.cancel();
						}
					});
		}
		progressDialog.show();
	}

	private void createData(Communicator.CommResult result) {

		// The list is cleared first, so a failed reply leaves the screen empty once
		// communicateSuccess calls notifyDataSetChanged.
		paymentOrderItemList.clear();
		CommonInterfaceModel comModel = (CommonInterfaceModel) result.content;

		// 服务器响应失败
		if (comModel.getReturnCode() != 0) {
			Utilities.showMessageBox(this, getString(R.string.t_transaction_query), comModel.getReturnMsg(), 5);
			return;
		}
		// 业务基类返回
		if (!"00".equals(((HashMap) comModel.getReserveStr().firstElement()).get("RCD"))) {
			Utilities.showMessageBox(this, getString(R.string.t_transaction_query),
					(String) ((HashMap) comModel.getReserveStr().firstElement()).get("RM"), 5);
			return;
		}

		String fcdCode = (String) ((HashMap) comModel.getReserveStr().firstElement()).get("FCD");
		// FCD names the reply type; only "DDCX", the code sent in requestData, produces rows.
		if ("DDCX".equals(fcdCode)) {
			// 返回记录数
			Integer.parseInt((String) ((HashMap) comModel.getReserveStr().firstElement()).get("TOTALRECORDS"));
			// Each entry of the first reserve map whose key starts with PLATDATE holds one order
			// as a delimited string; splitStr turns it into field names mapped to values. Rows are
			// added in the map's iteration order.
			Iterator iter = ((HashMap) comModel.getReserveStr().firstElement()).entrySet().iterator();
			HashMap<String, String> tempMap = null;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				if ("DDCX".equals(fcdCode) && ((String) key).startsWith("PLATDATE")) {
					tempMap = Utilities.splitStr(entry.getValue().toString(), "PLATDATE", "[|]");
					PaymentOrderItemModel po = new PaymentOrderItemModel();
					po.setPlatDate(tempMap.get("PLATDATE"));
					po.setFuncode(tempMap.get("FUNCODE"));
					po.setMerName(tempMap.get("MERNAME"));
					po.setGoodsname(tempMap.get("GOODSNAME"));
					po.setAmount(tempMap.get("AMOUNT"));
					po.setOrderId(tempMap.get("ORDERID"));
					paymentOrderItemList.add(po);
				}
			}
		}
	}

	/**
	 * 用户单击列表项的事件方法
	 */

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes paymentOrderItemList directly, the same index getItemId returns.
		PaymentOrderItemModel item = adapter.getOrderItem(position);
		Intent intent = new Intent(this, PaymentOrderDetailActivity.class);

		// The model is stored under the key "BulletinInfo", so the detail screen must read it by
		// that name.
		intent.putExtra("BulletinInfo", item);

		startActivity(intent);

	}

	/**
	 * An inner, non-static class, so it reads the activity's paymentOrderItemList; resource is the
	 * row layout to inflate.
	 */
	class PaymentOrderItemAdapter extends BaseAdapter {
		private int resource;
		private Context context;

		public PaymentOrderItemAdapter(Context context) {
			this.context = context;
		}

		public PaymentOrderItemAdapter(Context context, int resource) {
			this.context = context;
			this.resource = resource;
		}

		/**
		 * Only returns the row's model.
		 */
		public PaymentOrderItemModel getOrderItem(int position) {
			PaymentOrderItemModel item = paymentOrderItemList.get(position);
			return item;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so after a refresh the same id can refer to another order.
			return false;
		}

		@Override
		public int getCount() {
			return paymentOrderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return paymentOrderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout itemView;
			// A new row wraps the inflated layout in a LinearLayout; a recycled row is cast back,
			// which holds because every row built here is a LinearLayout.
			if (convertView == null) {
				itemView = new LinearLayout(context);
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(resource, itemView, true);
			} else {
				itemView = (LinearLayout) convertView;
			}

			TextView titleTextView = (TextView) itemView.findViewById(R.id.tvTitle);
			TextView titleTextView1 = (TextView) itemView.findViewById(R.id.tvTitle1);
			TextView titleTextView2 = (TextView) itemView.findViewById(R.id.tvTitle2);

			PaymentOrderItemModel item = paymentOrderItemList.get(position);
			titleTextView.setText(item.getOrderId());
			titleTextView1.setText(item.getGoodsname());
			// The amount string gets the currency suffix, e.g. "12.50" is shown as "12.50元".
			titleTextView2.setText(item.getAmount() + "元");

			return itemView;
		}

	}

	private void communicateSuccess(Communicator.CommResult result) {
		
		// Rebuild the list first, then notify, so the ListView redraws from the new rows.
		createData(result);	
		adapter.notifyDataSetChanged();
	}

	private void communicateFail(int what) {
		// The failure code is not used; every failure shows the same prompt.
		Utilities.showMessageBox(this, R.string.t_bulletin, R.string.prompt_server_exption, 6);
	}

	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, whatever the outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				communicateSuccess((Communicator.CommResult) msg.obj);
			} else {
				communicateFail(msg.what);
			}
		}
	};

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same steps as requestOrderList: the query is rerun with the range set in onCreate.
			if (Utilities.isNeedLogin(PaymentOrderListActivity.this, "")) {
				displayProgressing(R.string.t_order_payment, R.string.msg_refresh_orderlist, true);
				communicator.startDownload(handler, requestData());
			}
		}
	};

	/**
	 * Builds the request in three layers: the query fields become the BUSICMD string, that string
	 * is nested in the BUSIDATA envelope with device and user fields, and the outer map repeats
	 * FCD, KID and RAM beside it.
	 */
	private HashMap<String, String> requestData() {
		// BUSICMD - start
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		busicmdMap.put("FCD", "DDCX");
		busicmdMap.put("BDATE", beginDate);
		busicmdMap.put("EDATE", endDate);
		busicmdMap.put("PAGELENGHT", String.valueOf(ACCOUNT_PAGE_SIZE));
		busicmdMap.put("CURRENTPAGE", String.valueOf(requestPage));
		String busicmdXml = Utilities.getBusicmdData(busicmdMap);
		// BUSICMD - end

		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		// Both callers reach this only after isNeedLogin returns true.
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();

		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		// RAM is derived from the ID put just above, so ID must be added first.
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmdXml);

		String busidataXml = Utilities.getXmlData(busidataMap);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", busidataXml);
		paramsMap.put("FCD", "TAGENERALBUSI");
		// KID and RAM are read back from busidataMap so the outer values match the inner ones.
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));

		return paramsMap;
	}
}
