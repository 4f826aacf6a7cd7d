/*
 * Shows a scrollable list of help topics and opens one topic's full text on tap. onCreate fills
 * helpItemList from paired title and body string resources. HelpItemAdapter renders each title
 * from that shared list, which toggle and getItem also index into. Tapping a row passes the
 * Serializable HelpItem in an intent to HelpDetailyInfoActivity. The class also holds the
 * machinery for a paged server query: requestData builds a GETTUANLIST request, displayProgressing
 * shows a cancellable wait dialog, and handler routes the reply to communicateSuccess or
 * communicateFail on the main thread.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 帮助界面
 */
public class HelpActivity extends ListActivity implements AbsListView.OnScrollListener{

    //帮助内容适配
    private HelpItemAdapter adapter = null;
    //帮助内容列表集合对象
    private ArrayList<HelpItem> helpItemList = new ArrayList<HelpItem>();
    //通讯对象
    private Communicator communicator = null;
    //等待对话框
    private ProgressDialog progressDialog = null;
    /**
     * REQUESTCURRENTPAGE is the page being requested and CURRENTPAGE the last one accepted;
     * communicateSuccess copies the first into the second unless refreshState is set.
     */
    private int REQUESTCURRENTPAGE = 1;
    private int CURRENTPAGE = REQUESTCURRENTPAGE;
    private boolean refreshState = false;
    private final int PAGELENGHT = 10;
    /**
     * Index just past the last visible row, kept up to date by onScroll.
     */
    private int lastItem = 0;
    /**
     * 数据通讯结果监听器(带主逻辑线程更新页面)
     */
    private Handler handler = new Handler(){
        // Runs on the UI thread that created the handler, and closes the wait dialog first so it
        // goes away on both outcomes.
        public void handleMessage(Message msg) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS){
                HelpActivity.this.communicateSuccess((Communicator.CommResult)msg.obj);
            }
            else{
                HelpActivity.this.communicateFail(msg.what);
            }
        }
    };

    /**
     * 帮助内容适配
     */
    class HelpItemAdapter extends BaseAdapter{
        /**
         * resource is the row layout that getView inflates; only the two-argument constructor sets
         * it, and onCreate uses that one.
         */
        private Context context;
        private int resource;

        public HelpItemAdapter(Context context){
            this.context = context;
        }

        public HelpItemAdapter(Context context,int resource){
            this.context = context;
            this.resource = resource;
        }

        /**
         * 取得Item序列
         * @param Position int
         * @return HelpItem
         */
        public HelpItem toggle(int Position){
            // Returns the item at Position without changing anything; onListItemClick uses it to
            // fetch the tapped topic.
            HelpItem item = helpItemList.get(Position);
            return item;
        }

        /**
         * 是否与ID相关
         * @return boolean
         */
        @Override
        public boolean hasStableIds(){
            // Ids are plain positions (see getItemId), so they do not stay attached to an item
            // when the list changes.
            return false;
        }

        /**
         * Item内容数量
         * @return int
         */
        @Override
        public int getCount(){
            return helpItemList.size();
        }

        /**
         * 获取Item内容
         * @param Position int
         * @return Object
         */
        @Override
        public Object getItem(int Position){
            return helpItemList.get(Position);
        }

        /**
         * 取得Item ID
         * @param Position int
         * @return long
         */
        @Override
        public long getItemId(int Position){
            return Position;
        }

        /**
         * 取得Item视图
         * @param Position int
         * @param ConvertView View
         * @param Parent ViewGroup
         * @return View
         */
        @Override
        public View getView(int Position,View ConvertView,ViewGroup Parent){
            LinearLayout item = null;
            // A recycled row already holds the inflated layout, so only new rows inflate resource
            // into a fresh LinearLayout. The cast assumes every recycled row came from this
            // method.
            if(ConvertView == null){
                item = new LinearLayout(context);
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
                vi.inflate(resource,item,true);
            }else{
                item = (LinearLayout) ConvertView;
            }
            // The title view is looked up on every call, for new and reused rows alike, so a
            // reused row always shows the current position's title.
            TextView tilte = (TextView) item.findViewById(R.id.tvTitle);
            HelpItem helpItem = helpItemList.get(Position);
            tilte.setText(helpItem.getTitle());
            return item;
        }
    }
    
    /**
     * 帮助公共对象
     */
    final static class HelpItem implements Serializable{
        /**
         * A fixed serial id lets the item sent through the intent deserialize as the same class in
         * HelpDetailyInfoActivity.
         */
        private static final long serialVersionUID = 6761720095864013301L;
        private String title;
        private String detail;

        /**
         * 构造函数
         * @param title String
         * @param detail String
         */
        public HelpItem(String title,String detail){
            this.title = title;
            this.detail = detail;
        }

        /**
         * 取得标题
         * @return String
         */
        public String getTitle(){
            return title;
        }

        /**
         * 设置标题
         * @param title String
         */
        public void setTitle(String title){
            this.title = title;
        }

        /**
         * 取得详细信息
         * @return String
         */
        public String getDetail(){
            return detail;
        }

        /**
         * 设置详细信息
         * @param detail String
         */
        public void setDetail(String detail){
            this.detail = detail;
        }
    }

    /**
     * 滑动时
     */
    @Override
    public void onScroll(AbsListView v,int firstVisibleItem,int visibleItemCount,int totalItemCount){
        // lastItem is one past the last visible row. For example, first visible 3 with 7 rows
        // visible gives 10, which equals getCount() for a 10-item list scrolled to the bottom.
        lastItem =  firstVisibleItem + visibleItemCount;
    }

    /**
     * 滑动状态改变时
     */
    @Override
    public void onScrollStateChanged(AbsListView v,int state){
      if(lastItem == adapter.getCount()){
      }
    }
    /**
     * 创建视图
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.group_buy);
        createData();
        // createData must run before the adapter is attached, because getCount reads helpItemList
        // directly.
        adapter = new HelpItemAdapter(this,R.layout.bulletin_item);
        setListAdapter(adapter);
        // Registers this activity as the scroll listener so onScroll keeps lastItem current.
        getListView().setOnScrollListener(this);
        adapter.notifyDataSetChanged();
    } 
     
    /**
     * 取得公告信息
     */
    private void getAnnounceInfo(){
        // Requires communicator to be set before this is called, since startDownload is invoked on
        // it directly.
        displayProgressing(R.string.t_group_buy, R.string.msg_query_group_buy, true);
        communicator.startDownload(handler, requestData());
    }
    
    /**
     * 保存Activity状态
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so its window does not outlive the activity, then stops any download
        // still in progress.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (communicator != null) {
            communicator.interrupt();
        }
    }

    /**
     * 显示等待框
     * @param ProgressTitle int
     * @param ProgressMessage int
     * @param IsCancel boolean
     */
    private void displayProgressing(int ProgressTitle,int ProgressMessage,boolean IsCancel){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(IsCancel);
        progressDialog.setTitle(ProgressTitle);
        progressDialog.setIcon(R.drawable.soufu);
        progressDialog.setMessage(getString(ProgressMessage));
        // Back press and the negative button both reach onCancel, which interrupts the download;
        // the button calls cancel() rather than dismiss() so that the cancel listener runs.
        if(IsCancel){
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    communicator.interrupt();
                }
            });
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                getString(R.string.b_cancel),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    progressDialog.cancel();
                }
            });
        }
        progressDialog.show();
    }
    
    /**
     * 创建帮助实体对象
     */
    private void createData(){
     // Titles and bodies are parallel arrays: index i pairs the i-th title with the i-th body.
     // Both must keep the same length and order (13 each), because the loop is bounded by
     // help.length alone.
     int[] helptitle ={R.string.help_item1_tile,R.string.help_item2_tile,R.string.help_item3_tile,
    		 R.string.help_item4_tile,R.string.help_item5_tile,R.string.help_item6_tile,
    		 R.string.help_item7_tile,R.string.help_item8_tile,R.string.help_item9_tile,R.string.help_item10_tile,
    		 R.string.help_item11_tile,R.string.help_item12_tile,R.string.help_item13_tile};
     
     int[] help ={R.string.help_item1,R.string.help_item2,R.string.help_item3,
    		 R.string.help_item4,R.string.help_item5,R.string.help_item6,
    		 R.string.help_item7,R.string.help_item8,R.string.help_item9,R.string.help_item10,
    		 R.string.help_item11,R.string.help_item12,R.string.help_item13};
        for(int i=0;i<help.length;i++){
                // Strings are resolved once here, so the list holds the text itself rather than
                // resource ids.
                HelpItem item = new HelpItem(getString(helptitle[i]), getString(help[i]));
                helpItemList.add(item);
        }
    }
    
    
    /**
     * 单击列表Item
     * @param l ListView
     * @param v View
     * @param position int
     * @param id long
     */
    protected void onListItemClick(ListView l,View v,int position,long id){
        // position maps straight to helpItemList because the rows are built in list order.
        HelpItem item = adapter.toggle(position);
        Intent intent = new Intent(HelpActivity.this,HelpDetailyInfoActivity.class);
        // HelpItem is Serializable, so the whole item travels in the intent and the detail screen
        // casts it back.
        intent.putExtra("HelpInfo", item);
        startActivity(intent);
       
    }
    
    /**
     * 绘制刷新
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * 暂停刷新
     */
    @Override
    public void onPause(){
        super.onPause();
    }

    
    /**
     * http成功返回后的逻辑处理
     * @param Result CommResult
     */
    @SuppressWarnings("unchecked")
    private void communicateSuccess(Communicator.CommResult Result){
        // When not refreshing, the requested page becomes the current page; the adapter is then
        // told to redraw from helpItemList.
        if(!refreshState){
          CURRENTPAGE = REQUESTCURRENTPAGE;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * http通讯失败的处理逻辑
     * @param ResultID int
     */
    private void communicateFail(int ResultID){
        // The failure code is not used: every failure shows the same server-error message.
        Utilities.showMessageBox(this,R.string.t_group_buy,
            R.string.prompt_server_exption,6);
    }
    
    /**
     * 拼接Http请求数据
     * @return HashMap<String,String>
     */
    private HashMap<String,String> requestData(){
        
        ApplicationExt appExt = ((ApplicationExt)getApplicationContext());
        ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
        // Inner command: GETTUANLIST with a fixed city. LinkedHashMap keeps the keys in insertion
        // order for getBusicmdData.
        LinkedHashMap<String,String> busicmdMap = new LinkedHashMap<String,String>();
        busicmdMap.put("FCD","GETTUANLIST");
        busicmdMap.put("CITY","beijing");
        String busicmd = Utilities.getBusicmdData(busicmdMap);
        LinkedHashMap<String,String> busidataMap = new LinkedHashMap<String,String>();
        busidataMap.put("ID", Utilities.getSerialNumber(this));
        busidataMap.put("FCD", "TAGENERALBUSI");
        busidataMap.put("KID", Utilities.getKID(this));
        // RAM is derived from ID, so ID has to be added first.
        busidataMap.put("RAM",Utilities.getRam(busidataMap.get("ID")));
        // Requires the application to hold user info, since getPid is called on it directly.
        busidataMap.put("PID",userInfo.getPid());
        busidataMap.put("BUSICMD", busicmd);
        String busidata = Utilities.getXmlData(busidataMap);
        // Outer parameters carry the XML payload plus copies of FCD, KID and the same RAM.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("BUSIDATA", busidata);
        paramsMap.put("FCD", "TAGENERALBUSI");
        paramsMap.put("KID", busidataMap.get("KID"));
        paramsMap.put("RAM", busidataMap.get("RAM"));
        return paramsMap;
    }
}
