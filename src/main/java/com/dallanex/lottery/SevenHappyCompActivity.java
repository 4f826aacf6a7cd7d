/*
 * Compound-pick screen for seven-happy that offers an auto pick by shaking the phone or a free
 * pick in another activity. The auto button opens a spinner for the number of red balls (8 to 10).
 * Confirming a valid count turns on the shared shakeable flag in ApplicationExt and rebuilds the
 * main layout. While resumed, orientation readings are sampled every 500 ms, and a fast enough
 * change adds a random pick. The screen then turns shaking off again and opens
 * SevenHappyCompAutoActivity with the picks. In "reselection" mode, the input form is shown at
 * once, and this activity finishes after launching either pick screen.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.List;

public class SevenHappyCompActivity extends Activity implements View.OnClickListener, SensorEventListener{
	/**
	 * Passed to selectResult.getResult when handing the picks to the auto activity.
	 */
	static final int ADD = 0;
	
	/**
	 * 0 means no count has been chosen yet; after a valid confirmation it holds 8, 9 or 10.
	 */
	private int redNum = 0;
	private SevenHappyCompResult selectResult;
    
    private Button freeBtn;
    private Button autoBtn;
    private Button btnOk, btnCancel;
	
    private ViewFlipper mFlipper;
	
    private boolean mRegisteredSensor;
	
	/*摇晃*/
  	private SensorManager mSensorManager;
    private float x, y, z;
    /**
     * Compared against the scaled speed computed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 800;
    private long lastUpdate = 0;
    private long lastAdd = 0;
    private float last_x = 0.0f;
    private float last_y = 0.0f;
    private float last_z = 0.0f;
    /* end */
    
	private ApplicationExt appContext;
	
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private String action = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
        mRegisteredSensor = false;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
		appContext = (ApplicationExt) this.getApplicationContext();
		// Shaking stays off until a ball count has been confirmed in the input form.
		appContext.setShakeable(false);
        
        selectResult = new SevenHappyCompResult();
        
		initUI();
		
		Intent intent = getIntent();
		if(intent.getStringExtra("action")!=null&&"reselection".equals(intent.getStringExtra("action"))){
			action = "reselection";
			showInput();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		builder = null;
		if(!isFinishing()){
			finish();
		}
	}
	
	private void showInput(){
		// Replaces the whole content view, so the main screen's buttons must be bound again by
		// initUI afterwards.
		setContentView(R.layout.sevenhappy_comp_auto_input);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		Spinner redNum_edit = (Spinner) findViewById(R.id.redNum_edit);
    	ArrayAdapter<CharSequence> adapter = 
    		ArrayAdapter.createFromResource(this,
                    R.array.sevenhappy_ballnum,
                    android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(R.layout.customize_spinner_dropdown_item);
	    redNum_edit.setAdapter(adapter);
	    
	    // Example: with no count yet, Cancel is hidden and position 0 (8 balls) is preselected.
	    // With redNum 10, position 10 - 8 = 2 is preselected, and Cancel opens the free-pick
	    // screen with that count under request code 0, which onActivityResult ignores.
	    if(redNum==0){
	    	btnCancel.setVisibility(View.GONE);
	    	redNum_edit.setSelection(0);
	    }else{
	    	redNum_edit.setSelection(redNum-8);
	    	btnCancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
		            Intent intent = new Intent(SevenHappyCompActivity.this, SevenHappyCompFreePickActivity.class);
	                intent.putExtra("RED_NUM", redNum);
	                
	                startActivityForResult(intent, 0);
				}
	    	});
	    }
	    
	    btnOk.setOnClickListener(new View.OnClickListener(){
	    	@Override
			public void onClick(View v) {
	    		// Spinner position maps to count as position + 8, so positions 0 to 2 pass. With
	    		// no selection the position is -1, giving 7, which triggers the "too few" message.
	    		int rNum = redNum_edit.getSelectedItemPosition()+8;
		    	
	    		if(rNum < 8){
	    			Utilities.showToastMessagae(SevenHappyCompActivity.this, R.string.error_sevenhappy_ball_num_less);
	    		}else if(rNum > 10){
	    			Utilities.showToastMessagae(SevenHappyCompActivity.this, R.string.error_sevenhappy_ball_num);
	    		}else{
	    			redNum = rNum;
	    			
	    			showResult(false);
					
					showMessage("请摇动手机选号！");
					// The flag lives in the shared application object, so the sensor callback sees
					// it, and every later transition turns it off again.
					appContext.setShakeable(true);
					
					initUI();
	        	}
			}
	    });
	}
	
	private void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void initUI() {
		// Re-inflates the main layout, so both buttons and the flipper are fresh views on each
		// call and their listeners and contents are set up again here.
		setContentView(R.layout.sevenhappy_comp);
		
		freeBtn = (Button) findViewById(R.id.freeBtn);
		autoBtn = (Button) findViewById(R.id.autoBtn);
		autoBtn.setOnClickListener(this);
        freeBtn.setOnClickListener(this);
		
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
	   	TextView msg1Txt = new TextView(this);
	   	msg1Txt.setText("双色球    第2010125 期");
	   	msg1Txt.setTextSize(appContext.getFontSize());
	   	msg1Txt.setTextColor(Color.WHITE);
	   	msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
	   	TextView msg2Txt = new TextView(this);
	   	msg2Txt.setText(Html.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font " +
			   		  "color='blue'>09</font>"));
	   	msg2Txt.setTextColor(Color.WHITE);
	   	msg2Txt.setTextSize(appContext.getFontSize());
	   	msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
	   	
	   	TextView msg3Txt = new TextView(this);
	   	msg3Txt.setText("开奖日期：2010-10-26");
	   	msg3Txt.setTextSize(appContext.getFontSize());
	   	msg3Txt.setTextColor(Color.WHITE);
	   	msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);
	   	
	   
	   	//更新前一期的彩票开奖信息
		msg1Txt.setText(appContext.getLotteryInfList().getSevenItem().getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getSevenItem().getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getSevenItem().getEndTime());
	   	
	   	mFlipper.addView(msg1Txt);
	   	mFlipper.addView(msg2Txt);
	   	mFlipper.addView(msg3Txt);
	   	// The flipper cycles through the three texts in the order they were added: current issue
	   	// number, last result, then end time.
	   	mFlipper.startFlipping();
	   
	   	Animation in=AnimationUtils.loadAnimation(this,R.anim.push_left_in);
	   	mFlipper.setInAnimation(in);
	   	Animation out=AnimationUtils.loadAnimation(this,R.anim.push_left_out);
	   	mFlipper.setOutAnimation(out);		
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
        case R.id.autoBtn:
            /* 摇晃功能关闭 */
            appContext.setShakeable(false);
            showInput();
            break;
        case R.id.freeBtn:
            /* 摇晃功能关闭 */
            appContext.setShakeable(false);
            
            Intent intent = new Intent(this, SevenHappyCompFreePickActivity.class);
            // Request code 111 makes onActivityResult check the payment result when this screen
            // gets the result back.
            startActivityForResult(intent, 111);
            if("reselection".equals(action)){
    			finish();
    		}
            
            break;
        default:
            break;
        }
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 111 is handled, and the result code and data are ignored.
        if (requestCode == 111) {
            // 从支付方式中返回时查询支付结果
        	appContext.isPaySuccess();
        }
    }
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    @Override
    protected void onResume() {
        super.onResume();
        // add the sensor listener
        List<Sensor> sensors = mSensorManager
                .getSensorList(Sensor.TYPE_ORIENTATION);
        // Registers for the first orientation sensor, if any, at the fastest rate.
        // mRegisteredSensor records whether registration succeeded, so onPause only unregisters a
        // listener that exists.
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            mRegisteredSensor = mSensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        // remove the sensor listen
        if (mRegisteredSensor) {
            mSensorManager.unregisterListener(this);
            mRegisteredSensor = false;
        }
        super.onPause();
    }
	
	private void showResult(boolean isHaveAnima) {
		setContentView(R.layout.sevenhappy_comp);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		 if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

             long curTime = System.currentTimeMillis();
             // 每次检测间隔：500ms
             if ((curTime - lastUpdate) > 500) {
                 long diffTime = (curTime - lastUpdate);
                 lastUpdate = curTime;

                 x = event.values[SensorManager.DATA_X];
                 y = event.values[SensorManager.DATA_Y];
                 z = event.values[SensorManager.DATA_Z];

                 // Sums the wrapped angle changes of x and y with the raw change in z, takes the
                 // absolute value, and scales it per 10000 ms. Example: a combined change of 50
                 // over 500 ms gives 50 / 500 * 10000 = 1000, above the 800 threshold.
                 float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z)
                         / diffTime * 10000;

                 if (speed > SHAKE_THRESHOLD) {
                     // 每次添加时间间隔：2000ms
                     if ((curTime - lastAdd) > 2000 && appContext.isShakeable()) {
                    	 Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG).show();
                         selectResult.add(redNum);
                         lastAdd = curTime;
                         
                         /* 摇晃功能关闭 */
                         appContext.setShakeable(false);
                         
                 		 Intent intent = new Intent(this, SevenHappyCompAutoActivity.class);
                 		 intent.putExtra("TCSFP_RESULT", selectResult.getResult(ADD));
                 		 startActivityForResult(intent, 111);
                 		 
                 		 if("reselection".equals(action)){
                 			finish();
                 		 }
                     }
                 }
                 // The previous readings are updated on every sampled event, whether or not a
                 // shake was detected.
                 last_x = x;
                 last_y = y;
                 last_z = z;
             }
         }
	}

}
