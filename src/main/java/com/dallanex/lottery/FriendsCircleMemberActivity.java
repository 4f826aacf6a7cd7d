/*
 * Shows the friends saved under one circle category, read through FriendOperate, and lets the user
 * add, edit, delete, text, recommend the app to, or transfer money to a member. Edits and
 * transfers go through child activities started for a result. onActivityResult either writes to
 * the friend store and reloads the list, or passes a transfer request on to the pay-password
 * screen and then shows the success message. A long click stores the chosen row in itemPosition
 * before the context menu opens, and menuChoice reads it. A recommendation is sent through
 * Communicator behind a progress dialog, and the Handler closes the dialog and reports the reply.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.lottery.flow.model.GeneralRspModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FriendsCircleMemberActivity extends ListActivity
{

	//transfer
	private static final int CODE_REQUEST_TRANSFER = 0;
	/**
	 * Request codes tell onActivityResult which child activity is returning. The edit code serves
	 * both adding and editing, which are told apart by the "_id" extra.
	 */
	private static final int CODE_REQUEST_FRIEND_EDIT = 1;
	/**
	 * Free slots left, recomputed on every refresh as the limit minus the list size. The add
	 * button refuses to act when it is 0.
	 */
	private int  enableAddFriendsNum;
	private Button addButton;
	/**
	 * Display name of the circle taken from the launch extras. It is shown as the title and mapped
	 * to its storage key by fcTypeKey.
	 */
	private String friendCategory;
	
	//progress
	private ProgressDialog progressDialog = null;
	
	//Process
	private  Communicator communicator = null;
	
    private FriendsCircleMemberAdapter adapter = null;
    private ArrayList<FriendsCircleMember> friendsCircleMemberList = new ArrayList<FriendsCircleMember>();
    /**
     * Row last long-pressed. All context-menu actions read the member at this index.
     */
    private int itemPosition;
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);        
         
        switch(requestCode){
        case CODE_REQUEST_TRANSFER:
        	if(resultCode== Activity.RESULT_OK) {
        		// The bundle comes from this activity's own launch intent, not from the returned
        		// data. It is filled with the transfer fields and forwarded.
        		Bundle getbundle = getIntent().getExtras();                     
                 //get bundle              
				if (null != getbundle) {
					String request = data
							.getStringExtra("requestFlag");
					// "request" means the transfer screen wants a payment password, so the flow
					// continues in SouFuTransferPayPwdActivity. It reuses the transfer request
					// code, so its result comes back to this same case. "end" means the transfer
					// finished and only the success message is left to show.
					if("request".equals(request)){
						String smsreq = data
						.getStringExtra("SMSREQ");
						String Amount = data
						.getStringExtra("Amount");
						String otherName = data
						.getStringExtra("otherName");
						String otherMobile = data
						.getStringExtra("otherMobile");
						
						Intent intent = new Intent(FriendsCircleMemberActivity.this, SouFuTransferPayPwdActivity.class);		
						getbundle.putString("SMSREQ",smsreq);	
						getbundle.putString("otherName",otherName);
						getbundle.putString("otherMobile",otherMobile);		
						getbundle.putString("Amount",Amount);
						intent.putExtras(getbundle);
						// Returning with requestFlag "end" then lands in the branch below.
						startActivityForResult(intent, CODE_REQUEST_TRANSFER);		 				
					}else if("end".equals(request)){
						String Amount = data
						.getStringExtra("Amount");
						String otherName = data
						.getStringExtra("otherName");
						String otherMobile = data
						.getStringExtra("otherMobile");
						String msg = MessageFormat.format(
								getString(R.string.msg_transfer_success),
								otherName, otherMobile,
								Amount);	//format message	
						Utilities.showMessageBox(this,
								getString(R.string.t_b_transfer), msg,4);
					}
				}
        	}
        	break;    	
        case CODE_REQUEST_FRIEND_EDIT:  
        	if(resultCode==Activity.RESULT_OK){
				String name=data.getStringExtra("name");
				String  mobile=data.getStringExtra("telCode");
				// The add button starts FriendsCircleAddActivity without an "_id", so an id of -1
				// takes the add path. Menu edits pass the real id and take the update path.
				int id=data.getIntExtra("_id", -1);
				if(id==-1){
					int result=addItem(name,mobile,friendCategory);
					// -1 means a friend with the same name, mobile and category already exists.
					// Nothing is written and the list is not reloaded.
					if(result==-1){
						 Toast.makeText(
								 this,
				    	         MessageFormat.format(getString(R.string.error_friends_existed), friendCategory,
				    	     		name,mobile), 
				    	         Toast.LENGTH_LONG).show();
					}else{
						refreshFriendCircleList();
					}
				}
				else{
					int result=updateItem(id,name,mobile,friendCategory);
					if(result==-1){
						 Toast.makeText(
								 this,
				    	         MessageFormat.format(getString(R.string.error_friends_existed), friendCategory,
				    	     		name,mobile), 
				    	         Toast.LENGTH_LONG).show();
					}else{
						refreshFriendCircleList();
					}			
				}
        	}     	
         break;        
        }      
    }

    @Override
	public void onResume(){
		super.onResume();		
	}    
	@Override
	public void onPause(){
		super.onPause();		
	}

	// handle message
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The dialog is closed before the result is handled, whether the call worked or not.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only DOWNLOAD_SUCCESS carries a CommResult in msg.obj. Any other code is treated as
			// a failure and gets the generic server-error box.
			if(msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				Communicator.CommResult commResult = (Communicator.CommResult)msg.obj;
				communicateSuccess(commResult);				
			} else {
				communicateFail(msg.what);			
			}			
		}
	};
	// communication succeed
	protected void communicateSuccess(Communicator.CommResult commResult)
	{
		GeneralRspModel generalrsp = (GeneralRspModel) commResult.content;
		// A nonzero return code is a business error, and the server's own message is shown. Zero
		// shows the fixed recommend-success message.
		if (generalrsp.getReturnCode() != 0)
			Utilities.showMessageBox(this, getString(R.string.t_soufu), generalrsp.getReturnMsg(),
					5);
		else {
			Utilities.showMessageBox(this, R.string.t_recommend_software, R.string.msg_recommend_success,
					4);
		}

	}

	//communication failed
	private void communicateFail(int msgWhat)
	{
		Utilities.showMessageBox(this, R.string.t_recommend_software, R.string.prompt_server_exption, 6);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);
       
        super.setContentView(R.layout.friends_circle_member);
        addButton = ((Button)findViewById(R.id.btnAdd));
        addButton.setOnClickListener(btnOnClickListener);           
		// Reads the category from the launch extras. The list reload below depends on it.
		friendCategory=getIntent().getExtras().getString("FRIENDS_CIRCLE_TYPE");
		TextView titleTextView = (TextView)findViewById(R.id.t_friends_circle_member);
		titleTextView.setText(friendCategory);
        // The adapter must exist before refreshFriendCircleList, which calls notifyDataSetChanged
        // on it.
        adapter = new FriendsCircleMemberAdapter(this,R.layout.friends_circle_member_item);        
        // The long-click listener records the position and returns false. The event then goes on
        // to build the context menu registered on the next line.
        this.getListView().setOnItemLongClickListener(itemLongClickListener);        
        this.getListView().setOnCreateContextMenuListener(this);     
        setListAdapter(adapter);        
        refreshFriendCircleList();        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);   

    }    
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes any open dialog and interrupts a recommendation still running, so neither
		// outlives the activity.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (communicator != null)
			communicator.interrupt();
	}    
    //add item
    private int addItem(String name,String mobile,String fcTypeName)
    {
        int result=0;  
        // The duplicate check matches name, mobile and category key together. The same person may
        // therefore appear in different circles.
        Cursor cursor = FriendOperate.queryFriend(this,name,mobile,fcTypeKey(fcTypeName));    
        if (cursor.getCount()==0){   
        		FriendOperate.addFriend( this,name,mobile,fcTypeKey(fcTypeName));
        	
        }else
        	result=-1;
        // The cursor is closed on both paths after its count has been read.
        cursor.close();
        return result;
    }

    private int updateItem(int id,String name,String mobile,String fcTypeName)
    {
        int result=0;  
        // The update goes through only when no row matches the new name, mobile and category.
        // updateFriend itself changes only name and mobile, so the friend stays in its category.
        Cursor cursor = FriendOperate.queryFriend(this,name,mobile,fcTypeKey(fcTypeName));
        if (cursor.getCount()==0){
        	
        		FriendOperate.updateFriend(this,id, name,mobile);
        }else
        	result=-1;       
        cursor.close();
        return result;
    }
    //delete item
    private void delItem(int index){
		// The index is the adapter position, so the list must not have changed since the menu was
		// opened.
		int id=friendsCircleMemberList.get(index).getId();
		FriendOperate.deleteFriend(this, id);
    }
   
    // map a friends circle display name to its key
    private String fcTypeKey(String fcTypeName){
    	// Returns "" when no entry's display name matches. If several entries match, the last one
    	// found wins, because the loop does not stop early.
    	String fcTypeKey="";
    	for(int i=0;i< Constants.FRIENDS_GROUP_ITEM.length;i++){
    		if(Constants.FRIENDS_GROUP_ITEM[i][1].equals(fcTypeName)){
    			fcTypeKey=Constants.FRIENDS_GROUP_ITEM[i][0];
    		}
    	}
    	return fcTypeKey;
    }
    private void refreshFriendCircleList()
    {
    	friendsCircleMemberList.clear();
    	// The store returns a new list and the field now points to it. The adapter reads the field
    	// on every call, so it sees the new rows after the notify.
    	friendsCircleMemberList =FriendOperate.getAllFriend(this,fcTypeKey(friendCategory));
    	adapter.notifyDataSetChanged();
		// For example, when the list size equals the limit the result is 0 and the add button
		// refuses further entries.
		enableAddFriendsNum = 	Constants.MAX_FRIENDS_NUM-friendsCircleMemberList.size();
		String msg = MessageFormat.format(getString(R.string.s_friends_circle_member_message), 
				enableAddFriendsNum, Constants.MAX_FRIENDS_NUM);	//format message		
		TextView msgTextView = (TextView)findViewById(R.id.t_friends_circle_member_message);
		msgTextView.setText(msg);	
    }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) 
   {
        // A plain tap on a row goes straight to a transfer to that member. The second argument is
        // not read by toggle.
        adapter.toggle(position, 1);
   }
   /* menu when long click*/    
    private void createMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Each item's id equals its index in FRIENDS_MENU_ITEM. menuChoice depends on that: 0
		// transfer, 1 edit, 2 delete, 3 SMS, 4 recommend.
		for (int i = 0; i < Constants.FRIENDS_MENU_ITEM.length; i++) {
			menu.add(Menu.NONE, i, i, Constants.FRIENDS_MENU_ITEM[i][1]);
		}		
	}
    private boolean menuChoice(MenuItem item) {//choose menu
		// With no members, every action is refused with a prompt. This keeps itemPosition from
		// indexing an empty list.
		if(this.friendsCircleMemberList.size()==0){
			Utilities.showMessageBox(this, R.string.t_friends_circle, R.string.prompt_no_friends_list, 1);
		}else{
			switch (item.getItemId()) {
			case 0:	
				// The transfer screen opens only for fully registered users. Otherwise
				// checkTransferState has already shown a registration dialog.
				if(checkTransferState()){
					Intent intent = new Intent(FriendsCircleMemberActivity.this, SouFuTransferActivity.class);
					Bundle bundle = new Bundle();
					String name=this.friendsCircleMemberList.get(itemPosition).getName();
					String  mobile=this.friendsCircleMemberList.get(itemPosition).getMobile();
					bundle.putString("name", name);
					bundle.putString("mobile",mobile);
					//data put into intent
					intent.putExtras(bundle);
					startActivityForResult(intent,CODE_REQUEST_TRANSFER);	//Intent begins tranfer activity	
				}
				break;
			case 1:
				Intent intent = new Intent(FriendsCircleMemberActivity.this, FriendsCircleAddActivity.class);
			    Bundle bundle = new Bundle();		    		    		   
			    // Passing "_id" makes the returning result take the update path, not the add path.
			    int id=this.friendsCircleMemberList.get(itemPosition).getId();
			    String  name=this.friendsCircleMemberList.get(itemPosition).getName();
			    String  mobile=this.friendsCircleMemberList.get(itemPosition).getMobile();   
			    bundle.putInt("_id", id);
			    bundle.putString("name", name);
			    bundle.putString("telCode",mobile);		    		
			    //data set
			    intent.putExtras(bundle);
			    startActivityForResult(intent,CODE_REQUEST_FRIEND_EDIT);	
				break;
			case 2:
				// Deletes by the stored id, then reloads from the store so the list and the
				// free-slot count match it again.
				delItem(itemPosition);
				refreshFriendCircleList();
				break;
			case 3:
				String telCode=this.friendsCircleMemberList.get(itemPosition).getMobile();				
		    	// Opens an SMS composer addressed to the member with an empty body. No result is
		    	// expected.
		    	Uri uri = Uri.parse("smsto:" + telCode);
		        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		        it.putExtra("sms_body", "");
		        startActivity(it);
				break;
			case 4:
				ApplicationExt appExt = (ApplicationExt) getApplicationContext();
				ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
		        String msg = MessageFormat.format(
		        		getString(R.string.prompt_send_message), userInfo.getMobile());		
					// The confirmation text includes the user's own mobile. Only the positive
					// button actually sends the recommendation.
					new AlertDialog.Builder(this)
	                .setTitle( R.string.t_friends_circle )
	                .setIcon(R.drawable.soufu)
					.setMessage(msg )
					 .setPositiveButton( R.string.b_ok, new DialogInterface.OnClickListener()
					 {
					        public void onClick(DialogInterface dialog, int whichButton)
					        {
					        	recommend();
					        }
					    })
                    .setNeutralButton( R.string.b_cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel(); 
                        }
                    })
                    .create()
                    .show();
				break;

            default:
                break;
            }
		}
		// Always reports the item as handled, even when the list was empty or the id did not
		// match.
		return true;
	} 
    
    //check registration of soufu
    private boolean checkTransferState()
    {
    	boolean result=false;
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
    	// A register state of 0 means not registered. Anonymous users are sent to complete
    	// registration instead. Each dialog leaves the method returning false, and the user must
    	// start the action again after registering.
    	if(userInfo.getSoufuRegisterState()==0)
    	{
    		Dialog dialog = new AlertDialog.Builder(this)
    		.setTitle(R.string.t_friends_circle)				
    		.setIcon(R.drawable.soufu)
    		.setMessage(R.string.prompt_register) 
             .setPositiveButton(R.string.b_register, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) 
                 {
                 	Intent registerIntent = new Intent( FriendsCircleMemberActivity.this, SouFuRegisterActivity.class );
            		startActivity( registerIntent );  
                 }
             })
             .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                     dialog.cancel();    
                 }
             }).create();
             dialog.show();
    	}else if(userInfo.isSoufuAnonymousUser()){//anonymous user must complete registration
    		Dialog dialog = new AlertDialog.Builder(this)
    				.setTitle(R.string.t_friends_circle)				
    	    		.setIcon(R.drawable.soufu)  		
                    .setMessage(R.string.prompt_register_completion) 
                     .setPositiveButton(R.string.b_completion, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) 
                         {
                         	Intent registerIntent = new Intent( FriendsCircleMemberActivity.this, SouFuRegisterActivity.class );
                    		startActivity( registerIntent );  
                         }
                     })
                     .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                             dialog.cancel();    
                         }
                     }).create();
                     dialog.show();
    	}else{
    		result=true;
    	}
    	return result;
    	
    }
    //send recommendation of soufu
    private void recommend(){
    	String mobile=this.friendsCircleMemberList.get(itemPosition).getMobile();
    	// The request is sent only when isNeedLogin returns true. The Communicator is created the
    	// first time and reused afterwards.
    	if (Utilities.isNeedLogin(this, ""))	
		{
			if(null == communicator)
	    		communicator = new Communicator(this);
			displayProgressing(R.string.t_recommend_software, R.string.msg_recommend_software_process, true);    			
			communicator.startDownload(handler, requestData(this, mobile));   
		}	    	
    }
    private void displayProgressing(int titleId, int messageId, boolean isCancelable)
	{
		// A new dialog is built on each call, and progressDialog points to the latest one, which
		// the Handler and onDestroy close.
		progressDialog = new ProgressDialog(this);		
		progressDialog.setCancelable(isCancelable);
		progressDialog.setTitle(titleId);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(messageId));
		if (isCancelable)
		{
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling by the back key or by the button below both end here. Either way
					// the running download is interrupted.
					communicator.interrupt();
				}

			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel),
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							// cancel(), unlike dismiss(), fires the cancel listener above, so the
							// download is stopped too.
							progressDialog.cancel();
						}

					});
		}
		progressDialog.show();
	}
    // organize request data (RecommendActivity sends the same request)
	static HashMap<String, String> requestData(Context context, String telCode)
	{
		ApplicationExt appExt = (ApplicationExt) context.getApplicationContext();
	    ApplicationExt.UserInfo userInfo = appExt.getUserInfo();
	    
	    // A LinkedHashMap iterates in insertion order, so the fields keep the order they are put
	    // in. ID must go in before RAM, because RAM is derived from it.
	    LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();    
	    busidataMap.put("ID", Utilities.getSerialNumber(context));
	    busidataMap.put("FCD", "TARECOMMEND");
	    busidataMap.put("KID", Utilities.getKID(context));
	    busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
	    busidataMap.put("PID", userInfo.getPid());	
	    busidataMap.put("CALLING", telCode);	
	    busidataMap.put("TITLE", "soopay");	
	    busidataMap.put("URL", "http://wap.example");	
	    // The business fields become a single XML string. It is sent under BUSIDATA next to copies
	    // of FCD, KID and RAM, so the outer and inner values match.
	    String busidata = Utilities.getXmlData(busidataMap);
	    
	    HashMap<String, String> paramsMap = new HashMap<String, String>();
	    paramsMap.put("BUSIDATA", busidata);   
	    paramsMap.put("FCD", "TARECOMMEND");
	    paramsMap.put("KID", busidataMap.get("KID")); 
	    paramsMap.put("RAM", busidataMap.get("RAM"));
 
        return paramsMap;	
	}

	/**
	 * Reads the activity's list field directly rather than holding its own copy, so a refresh
	 * followed by notifyDataSetChanged is enough to update the rows.
	 */
	class FriendsCircleMemberAdapter extends BaseAdapter
    {
       private int resource;
       private Context context;
       
       public FriendsCircleMemberAdapter(Context c)
       {
           context = c;
       }        
       public FriendsCircleMemberAdapter(Context c, int resource)
       {
           context = c;
           this.resource = resource;
       }  
       
       public void toggle(int position, int type)
       {
    	    // Does the same as the menu's transfer item, but for the tapped position instead of
    	    // itemPosition.
    	    if(checkTransferState()){
		    	Intent intent = new Intent(FriendsCircleMemberActivity.this, SouFuTransferActivity.class);
				FriendsCircleMember item = friendsCircleMemberList.get(position);
				Bundle bundle = new Bundle();
				String name=item.getName();
				String  mobile=item.getMobile(); 	
				bundle.putString("name", name);
				bundle.putString("mobile",mobile);
				intent.putExtras(bundle);
				startActivityForResult(intent,CODE_REQUEST_TRANSFER);
    	    }
       }        
       public boolean hasStableIds()
       {
           return false;
       }
  
       public int getCount()
       {
           return friendsCircleMemberList.size();
       }
  
       public Object getItem(int position)
       {
           return friendsCircleMemberList.get(position);
       }
  
       /**
        * The position doubles as the id, and ids are marked as not stable, since rows move when
        * the list is reloaded.
        */
       public long getItemId(int position)
       {
           return position;
       }  
       public View getView(int position, View convertView, ViewGroup parent)
       {		
           LinearLayout item;
           // A new row wraps the inflated layout in a fresh LinearLayout. A recycled convertView
           // is that same wrapper, so the cast holds.
           if(null == convertView)
           {
                item = new LinearLayout(context);
                LayoutInflater vi = 
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(resource, item, true);
           }
           else
           {
               item = (LinearLayout)convertView; 
           }
           TextView friendsNameTextView  = (TextView)item.findViewById(R.id.tvFriendsName);
           TextView friendsMobileTextView   = (TextView)item.findViewById(R.id.tvFriendsMobile); 
           FriendsCircleMember friendsCircleMember = friendsCircleMemberList.get(position);         
           friendsNameTextView.setText(friendsCircleMember.getName()); 
           friendsMobileTextView.setText(friendsCircleMember.getMobile()); 
           return item;
       }           
   }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuChoice(item);
    }
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The menu header shows the circle name. createMenu then adds the actions.
		menu.setHeaderTitle(friendCategory.toString());
        menu.setHeaderIcon(R.drawable.soufu);
		createMenu(menu);
	}
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	      return menuChoice(item);
	 }
	 
	 //long click 
	private android.widget.AdapterView.OnItemLongClickListener itemLongClickListener = new android.widget.AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position is stored before the context menu is built, which is why menuChoice can
			// rely on it.
			FriendsCircleMemberActivity.this.itemPosition = position;
			return false;
		}
	};
	
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The count from the last refresh blocks adding once the circle is full. Otherwise the
			// add screen opens with no extras, which leads to the add path in onActivityResult.
			if (enableAddFriendsNum == 0) {
				String result = MessageFormat.format(
						getString(R.string.prompt_not_add_friends), Constants.MAX_FRIENDS_NUM);
				Utilities.showMessageBox(FriendsCircleMemberActivity.this,
						getString(R.string.b_add), result.toString(),
						2);
			} else {			
				Intent intent = new Intent(FriendsCircleMemberActivity.this,
						FriendsCircleAddActivity.class);			
				startActivityForResult(intent, CODE_REQUEST_FRIEND_EDIT);
		
			}
		}
	};
}
