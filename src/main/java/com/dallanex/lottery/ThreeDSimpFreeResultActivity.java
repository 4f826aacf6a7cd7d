/*
 * Shows up to five picked 3D bets, one per single-row ListView slot, and lets the user add, edit,
 * delete, clear, save as favorite or pay for them. Each change is made on selectResult first.
 * refreshData then reloads mylist from selectResult.loadData(), redraws the slots the action
 * touches, sets whether adding is allowed and rewrites the three totals. Picking and editing go
 * through ThreeDFreePickActivity, and the bet multiple through BetMultipleSetActivity; their
 * answers return in onActivityResult, keyed by ADD, UPDATE or SETMULTIPLE. Opening the screen
 * launches the picker for the first bet straight away, and payment is handed to
 * Utilities.paymentSimp.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance listens for taps on all five slot lists, the three buttons and the multiple text.
 * Buttons are told apart by view id, and lists by which ListView instance fired.
 */
public class ThreeDSimpFreeResultActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private Button addOneBtn, paymentBtn, clearBtn;
    private TextView totalCathectic, totalAmount, multiple;
    /**
     * Holds five titles, one per slot, handed to selectResult when it is built.
     */
    private String[] listTitle;
    private ThreeDFreeResult selectResult;
    /**
     * Snapshot from the latest selectResult.loadData(); entry i is the bet shown in slot i.
     */
    private ArrayList<HashMap<String, String>> mylist;
    /**
     * Each slot has a one-entry backing list, and the slot's adapter keeps a reference to it.
     * Clearing and refilling the list, then notifying the adapter, redraws the row without
     * building a new adapter.
     */
    private ArrayList<HashMap<String, String>> mylisttmp[];
    private ListView[] resultListview;
    /**
     * Filled lazily by refreshResultList, so a slot has no adapter until a bet has first been
     * shown in it.
     */
    private ListAdapter[] mSchedule;
    private AlertDialog.Builder builder;
    AlertDialog alert;
    
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    static final int ADD      = 0;
    static final int UPDATE   = 1;
    static final int SETMULTIPLE   = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threed_simp_free_result);
        intitData();
        intitUI();
        Intent intent = new Intent(ThreeDSimpFreeResultActivity.this, ThreeDFreePickActivity.class);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, ADD);
    }
    
    private void intitData()
    {
        // Five titles, backing lists and adapters match the five ListViews looked up in intitUI,
        // which is the screen's bet limit.
        listTitle = new String[5];
        listTitle[0] = this.getString(R.string.s_cathectic_1);
        listTitle[1] = this.getString(R.string.s_cathectic_2);
        listTitle[2] = this.getString(R.string.s_cathectic_3);
        listTitle[3] = this.getString(R.string.s_cathectic_4);
        listTitle[4] = this.getString(R.string.s_cathectic_5);
        selectResult = new ThreeDFreeResult(listTitle);
        // Java forbids creating a generic array, so a raw ArrayList array is allocated and filled
        // with typed lists.
        mylisttmp = new ArrayList[5];
        mylisttmp[0] = new ArrayList<HashMap<String, String>>();
        mylisttmp[1] = new ArrayList<HashMap<String, String>>();
        mylisttmp[2] = new ArrayList<HashMap<String, String>>();
        mylisttmp[3] = new ArrayList<HashMap<String, String>>();
        mylisttmp[4] = new ArrayList<HashMap<String, String>>();
        mSchedule = new ListAdapter[5];
        builder = new AlertDialog.Builder(this);
    }
    
    private void intitUI()
    {
        resultListview = new ListView[5];
        resultListview[0] = (ListView)findViewById(R.id.resultListView1);
        resultListview[1] = (ListView)findViewById(R.id.resultListView2);
        resultListview[2] = (ListView)findViewById(R.id.resultListView3);
        resultListview[3] = (ListView)findViewById(R.id.resultListView4);
        resultListview[4] = (ListView)findViewById(R.id.resultListView5);
        addOneBtn = (Button)findViewById(R.id.addOneBtn);
        paymentBtn = (Button)findViewById(R.id.paymentBtn);
        clearBtn = (Button)findViewById(R.id.clearBtn);
        totalCathectic = (TextView)findViewById(R.id.totalCathectic);
        totalAmount = (TextView)findViewById(R.id.totalAmount);
        multiple = (TextView)findViewById(R.id.multiple);
        resultListview[0].setOnItemClickListener(this);
        resultListview[1].setOnItemClickListener(this);
        resultListview[2].setOnItemClickListener(this);
        resultListview[3].setOnItemClickListener(this);
        resultListview[4].setOnItemClickListener(this);
        addOneBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        multiple.setOnClickListener(this);
        // Shows the starting totals before any bet exists.
        totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
        totalAmount.setText(String.valueOf(selectResult.getAmount()));
        multiple.setText(String.valueOf(selectResult.getMultiple()));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.addOneBtn:
                Intent intent = new Intent(ThreeDSimpFreeResultActivity.this, ThreeDFreePickActivity.class);
                intent.putExtra("TYPE", 0);
                startActivityForResult(intent, ADD);
                break;
            case R.id.paymentBtn:
            	ApplicationExt appContext = (ApplicationExt)getApplicationContext();
            	ApplicationExt.UserInfo user = appContext.getUserInfo();
            	// Resets the pay-success flag before paying, so a success left over from an
            	// earlier payment cannot trigger the exit branch in onActivityResult.
            	appContext.setPaySuccess(false);
            	Utilities.paymentSimp(this,user,mylist,3,"02",selectResult.getCathectic(),selectResult.getMultiple());
                break;
            case R.id.clearBtn:
                // For the clear action refreshData hides every slot and ignores the position
                // argument.
                selectResult.clear();
                refreshData(2, 0);
                break;
            case R.id.multiple:
                startActivityForResult(new Intent(this, BetMultipleSetActivity.class), SETMULTIPLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
    {
        // Each list holds one row, so the tapped slot is found from the ListView instance, not
        // from pos. It stays 0 if no list matches.
        int position = 0;
        for(int i=0; i<resultListview.length;i++)
        {
            if(parent == resultListview[i])
            {
                position = i;
                break;
            }
        }
        // An anonymous listener can only capture a final local, so the slot index is copied here.
        final int p = position;
        CharSequence[] items = {this.getString(R.string.c_modify_cathectic), this.getString(R.string.c_delete_cathectic),this.getString(R.string.c_save_myfavorite)};
        // The shared builder is reused on every tap; setItems replaces the previous items and
        // listener before the dialog is created.
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                switch (item)
                {
                    case 0:
                        Intent intent = new Intent(ThreeDSimpFreeResultActivity.this, ThreeDFreePickActivity.class);
                        // The current bet and its slot index go to the picker, which must send
                        // "position" back so the UPDATE branch replaces the same slot.
                        intent.putExtra("TCSFP_RESULT", selectResult.getResult(p));
                        intent.putExtra("position", p);
                        intent.putExtra("TYPE", 0);
                        startActivityForResult(intent, UPDATE);
                        break;
                    case 1:
                        // Deleting shifts later bets down one place, so refreshData(4) rewrites
                        // every remaining slot, not just p.
                        selectResult.delete(p);
                        refreshData(4, p);
                        break;
                    case 2:
                    	MyFavorite.BallNumberInfo ballInfo=new MyFavorite.BallNumberInfo();
                    	ballInfo.setRedBallList(selectResult.getResult(p).getRed());
                    	ballInfo.setBlueBallList(selectResult.getResult(p).getBlue());
                    	MyFavorite.saveFavoriteNumber(ThreeDSimpFreeResultActivity.this,3,2,ballInfo);
                    	Utilities.showToastMessagae(ThreeDSimpFreeResultActivity.this, R.string.prompt_save_success);
                    	break;
                    default:
                        break;
                }
            }
        });
        alert = builder.create();
        alert.show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        
        Utilities.onCreateOptionsMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return Utilities.onOptionsItemSelected(this, item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each branch acts only on RESULT_OK, so a cancelled picker or multiple screen leaves the
        // bets unchanged.
        if (requestCode == ADD)
        {
            //choose model
            if (resultCode == Activity.RESULT_OK)
            {
                BallModel threed = (BallModel)data.getSerializableExtra("TCSFP_RESULT");
                selectResult.add(threed);
                // A new bet is appended to the end, so action 1 draws only the last slot, index
                // size - 1.
                refreshData(1, 0);
            }
        }
        else if (requestCode == UPDATE)
        {
            //choose model
            if (resultCode == Activity.RESULT_OK)
            {
                BallModel threed = (BallModel)data.getSerializableExtra("TCSFP_RESULT");
                int position = data.getIntExtra("position", 0);
                selectResult.update(position,threed);
                refreshData(3, position);
            }
        }
        else if(requestCode == SETMULTIPLE)
        {
        	if (resultCode == Activity.RESULT_OK)
            {
		        // Falls back to 1 when no multiple is returned. The bet list itself is unchanged,
		        // so the totals are rewritten directly without calling refreshData.
		        int multipleValue = data.getIntExtra("multiple",1);
		        selectResult.setMultiple(multipleValue);
		        totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
		        totalAmount.setText(String.valueOf(selectResult.getAmount()));
		        multiple.setText(String.valueOf(selectResult.getMultiple()));
            }
        }
        else if (((ApplicationExt)getApplicationContext()).isPaySuccess())
        {
            // The pay returns under the lottery type (3): once paid, leave for ThreeDActivity.
            Intent intent = new Intent(ThreeDSimpFreeResultActivity.this, ThreeDActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
    
    /**
     * Action 1 adds, 2 clears, 3 updates and 4 deletes; postion is read only by update. Example
     * delete with three bets, removing slot 1: loadData returns two maps, slots 0 and 1 get maps 0
     * and 1 (the old third bet moves up), and slot 2 is hidden.
     */
    private void refreshData(int action, int postion)
    {
        mylist = selectResult.loadData();
        switch (action)
        {
            case 1: //add
                refreshResultList(mylist.size()-1);
                break;
            case 2://clear
                for (int i = 0; i < resultListview.length; i++)
                {
                    resultListview[i].setVisibility(View.INVISIBLE);
                }
                break;
            case 3://update
                refreshResultList(postion);
                break;
            case 4://delete
                // Assumes slots 0 to size - 1 already have adapters, which holds because they
                // showed bets before the delete.
                for (int i = 0; i < mylist.size(); i++)
                {
                    mylisttmp[i].clear();
                    mylisttmp[i].add(mylist.get(i));
                    mSchedule[i].notifyDataSetChanged();
                }
                // After a delete the list is one shorter, so index size is the slot that just
                // emptied.
                resultListview[mylist.size()].setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Blocking adds at five bets keeps the new slot index within the five ListViews.
        if (mylist.size() >= 5)
            addOneBtn.setEnabled(false);
        else
            addOneBtn.setEnabled(true);
        totalCathectic.setText(String.valueOf(selectResult.getCathectic()));
        totalAmount.setText(String.valueOf(selectResult.getAmount()));
        multiple.setText(String.valueOf(selectResult.getMultiple()));
    }
    
    /**
     * Rebuilds one slot with a fresh adapter. The loop only checks that postion lies in 0 to size
     * - 1; outside that range nothing is drawn.
     */
    private void refreshResultList(int postion)
    {
        for (int i = 0; i < mylist.size(); i++)
        {
            if (i == postion)
            {
                resultListview[i].setVisibility(View.VISIBLE);
                mylisttmp[i].clear();
                mylisttmp[i].add(mylist.get(i));
                // The slot index passed as the last argument becomes the adapter's delPosition, so
                // its delete button removes this slot's bet.
                mSchedule[i] = new ListAdapter(ThreeDSimpFreeResultActivity.this, R.layout.threed_simp_listitem, mylisttmp[i],
                    i);
                resultListview[i].setAdapter(mSchedule[i]);
                break;
            }
        }
    }
    
    /**
     * Backs one slot's ListView with a one-entry list. It shows the three digits stored under
     * "red1" to "red3" and wires a delete button to the slot it was built for.
     */
    class ListAdapter extends BaseAdapter
    {
        private Context                          context;
        private ImageButton                      delButton;
        private int                              resource;
        private int                              delPosition = 0;
        private ArrayList<HashMap<String, String>> mylist;
        
        public ListAdapter(Context c)
        {
            context = c;
        }
        
        public HashMap<String, String> toggle(int position)
        {
            // Reads from the activity's full mylist, not from this adapter's one-entry list.
            HashMap<String, String> active = ThreeDSimpFreeResultActivity.this.mylist.get(position);
            return active;
        }
        
        public ListAdapter(Context c, int resource)
        {
            context = c;
            this.resource = resource;
        }
        
        public ListAdapter(Context c, int resource, ArrayList<HashMap<String, String>> array, int i)
        {
            context = c;
            this.resource = resource;
            mylist = array;
            this.delPosition = i;
        }
        
        public boolean hasStableIds()
        {
            return false;
        }
        
        public int getCount()
        {
            return mylist.size();
        }
        
        public Object getItem(int position)
        {
            return mylist.get(position);
        }
        
        public long getItemId(int position)
        {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LinearLayout itemView;
            // Reuses a recycled row if one is given. Otherwise it inflates the layout resource
            // into a new LinearLayout with attachToRoot set to true, so the inflated views become
            // its children.
            if (convertView == null)
            {
                itemView = new LinearLayout(context);
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi = (LayoutInflater)context.getSystemService(inflater);
                vi.inflate(resource, itemView, true);
            }
            else
            {
                itemView = (LinearLayout)convertView;
            }
            HashMap<String, String> item = mylist.get(position);
            TextView red1TextView = (TextView)itemView.findViewById(R.id.red1);
            TextView red2TextView = (TextView)itemView.findViewById(R.id.red2);
            TextView red3TextView = (TextView)itemView.findViewById(R.id.red3);
            delButton = (ImageButton)itemView.findViewById(R.id.ImageButtonDel);
            // The tag records the slot index, but the click listener itself reads delPosition.
            delButton.setTag(Integer.valueOf(delPosition));
            delButton.setOnClickListener(bottonListener);
            red1TextView.setText(item.get("red1"));
            red2TextView.setText(item.get("red2"));
            red3TextView.setText(item.get("red3"));
            return itemView;
        }
        
        private View.OnClickListener bottonListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                
                // Does the same as "delete" in the item dialog: remove this slot's bet, then shift
                // and redraw the remaining slots.
                selectResult.delete(delPosition);
                refreshData(4, delPosition);
            }
        };
    }
}
