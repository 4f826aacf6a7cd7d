/*
 * Runs a compound two-colour-ball betting screen: a flipping banner shows the current draw info,
 * and the user either opens a free-pick screen or sets red and blue ball counts and then shakes
 * the phone to generate a pick. Orientation readings arrive in onSensorChanged. A fast enough
 * change, after the cooldown and while the shared shakeable flag is on, stores one pick with the
 * chosen counts in selectResult and passes entry 0 to TwoColorCompAutoActivity. In this activity
 * the flag is switched on only after the count input is confirmed or cancelled. Started with
 * action "reselection", the activity opens the input screen at once and finishes after handing
 * off.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.MessageFormat;
import java.util.List;

/**
 * 双色球投注
 */
public class TwoColorCompActivity extends Activity implements OnClickListener ,SensorEventListener{
	private static final int SHAKE_THRESHOLD = 800;
	private Button freeBtn, autoBtn, btnCancel, btnOk;
	/**
	 * Confirmed ball counts; both stay 0 until the input screen's OK accepts a choice, and
	 * showInput treats 0/0 as "nothing chosen yet".
	 */
	private int redNum = 0;
	private int blueNum = 0;
	private boolean	mRegisteredSensor;
	private SensorManager mSensorManager;
	private TwoColorCompResult selectResult;
	private ViewFlipper mFlipper;
	/**
	 * Time of the last processed sensor sample; starting at 0 makes the first diffTime huge, so
	 * the first sample yields a near-zero speed and cannot trigger.
	 */
	private long lastUpdate = 0;
	/**
	 * Time of the last generated pick, used for the 2000 ms cooldown between shakes.
	 */
	private long lastAdd = 0;
	private float last_x = 0;
	private float last_y = 0;
	private float last_z = 0;
	private float x;
	private float y;
	private float z;
	/**
	 * Shared application object holding the shakeable flag, font size and lottery info, so the
	 * flag set here is seen by other activities too.
	 */
	private ApplicationExt appContext = null;
	private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState); 
        mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		appContext = (ApplicationExt) getApplicationContext();
		// Shaking stays off until the user has confirmed ball counts.
		appContext.setShakeable(false);
		selectResult= new TwoColorCompResult();
		
		initUI();
		
		Intent intent = this.getIntent();
		// A reselection start skips the banner screen; the action is kept so the launch points can
		// finish this activity afterwards.
		if ((intent.getStringExtra("action") != null) && "reselection".equals(intent.getStringExtra("action"))) {
        	action = "reselection";
        	showInput();
        }
    }
	
    private void initUI() {
    	setContentView(R.layout.twocolor_comp);
    	freeBtn = (Button) findViewById(R.id.freeBtn);
    	autoBtn = (Button) findViewById(R.id.autoBtn);
    	autoBtn.setOnClickListener(this);
    	freeBtn.setOnClickListener(this);
    	mFlipper = (ViewFlipper)findViewById(R.id.flipper);
		TextView msg1Txt = new TextView(this);
		msg1Txt.setText("双色球    第2010125 期");
		msg1Txt.setTextSize(appContext.getFontSize());
		msg1Txt.setTextColor(Color.WHITE);
		msg1Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg2Txt = new TextView(this);
		msg2Txt.setText(Html.fromHtml("<font color='white'>开奖号码：</font/><font color='red'>23 28 07 13 06 29</font> <font color='blue'>09</font>"));
		msg2Txt.setTextColor(Color.WHITE);
		msg2Txt.setTextSize(appContext.getFontSize());
		msg2Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView msg3Txt = new TextView(this);
		msg3Txt.setText("开奖日期：2010-10-26");
		msg3Txt.setTextSize(appContext.getFontSize());
		msg3Txt.setTextColor(Color.WHITE);
		msg3Txt.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// These calls replace the text set above; the size, colour and centring set on each view
		// are kept.
		msg1Txt.setText(appContext.getLotteryInfList().getDoubleItem().getCurrentNo());
		msg2Txt.setText(appContext.getLotteryInfList().getDoubleItem().getLastResult());
		msg3Txt.setText(appContext.getLotteryInfList().getDoubleItem().getEndTime());
		
		mFlipper.addView(msg1Txt);
		mFlipper.addView(msg2Txt);
		mFlipper.addView(msg3Txt);
		mFlipper.startFlipping();
		
        Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        mFlipper.setInAnimation(in);
        
        Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        mFlipper.setOutAnimation(out);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 111) {
    		appContext.isPaySuccess();
    	}
    }
    
    private void showInput() {
    	setContentView(R.layout.twocolor_comp_auto_input);
    	btnOk = (Button) findViewById(R.id.btnOk);
    	btnCancel = (Button) findViewById(R.id.btnCancel);
    	
    	Spinner redNum_edit=(Spinner)findViewById(R.id.redNum_edit);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.twocolor_redballnum, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(R.layout.customize_spinner_dropdown_item);
		redNum_edit.setAdapter(adapter);
		
		Spinner blueNum_edit=(Spinner)findViewById(R.id.blueNum_edit);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
	            this, R.array.twocolor_blueballnum, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(R.layout.customize_spinner_dropdown_item);
		blueNum_edit.setAdapter(adapter1);
		
    	// Nothing confirmed yet, so Cancel is hidden: there is no earlier choice to return to, and
    	// shaking cannot be enabled without pressing OK.
    	if (redNum == 0 && blueNum == 0) {
    		btnCancel.setVisibility(View.GONE);
    		redNum_edit.setSelection(0);
    		blueNum_edit.setSelection(0);
    	} else {
    		// Spinner positions are offset from the counts: position 0 means 6 reds and 1 blue, so
    		// redNum 8 selects position 2.
    		redNum_edit.setSelection(redNum - 6);
    		blueNum_edit.setSelection(blueNum - 1);
    		btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showResult(false);
					showMessage("请摇动手机选号！");
					initUI();
					appContext.setShakeable(true);
				}
			});
    	}
    	
    	btnOk.setOnClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				// If nothing is selected, getSelectedItemPosition returns -1, giving 5 reds or 0
				// blues, which the first checks below catch.
				int rNum = redNum_edit.getSelectedItemPosition()+6;
				int bNum = blueNum_edit.getSelectedItemPosition()+1;
				
				// Accepted input is 6 to 10 reds and 1 to 16 blues, a total under getAmount of at
				// most 500, and not exactly 6 reds with 1 blue.
				if (rNum < 6) {
	    			showMessage(getString(R.string.error_towcolor_comp_red_less));
	    			
	    		} else if (rNum > 10) {
	    			showMessage(getString(R.string.error_towcolor_comp_red_most));
	    			
	    		} else if (bNum <= 0) {
	    			showMessage(getString(R.string.error_towcolor_comp_blue_less));
	    			
	    		} else if (bNum > 16) {
	    			showMessage(getString(R.string.error_towcolor_comp_blue_most));
	    			
	    		}else if (TwoColorCompResult.getAmount(rNum, bNum)>500) {
	    			showMessage(MessageFormat.format(getString(R.string.error_towcolor_payment_limit),
	    					String.valueOf(TwoColorCompResult.getCathectic(rNum, bNum)),
	    					String.valueOf(TwoColorCompResult.getAmount(rNum, bNum))));
	    			
	    		} else if (rNum == 6 && bNum == 1) {
	    			showMessage(getString(R.string.error_towcolor_comp));
	    			
	    		} else {
	    			// Counts are stored before the banner screen is rebuilt, so the next shake
	    			// uses them.
	    			redNum = rNum;
					blueNum = bNum;
					showResult(false);
					showMessage("请摇动手机选号！");
					appContext.setShakeable(true);
					initUI();
	    		}
			}
		});
	}
    
    private void showMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showResult(boolean isHaveAnima) {
    	setContentView(R.layout.twocolor_comp);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoBtn: {//autoBtn
			appContext.setShakeable(false);
			showInput();
		}
			break;
		case R.id.freeBtn: {//freeBtn
			appContext.setShakeable(false);
			Intent intent=new Intent(this,TwoColorCompFreePickActivity.class);
			// Both launch paths use request code 111, which onActivityResult checks.
			startActivityForResult(intent, 111);
			if ("reselection".equals(action)) {
				finish();
			}
		}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		final List<Sensor> sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);

		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			// The flag records whether registration succeeded, so onPause unregisters only a
			// listener that was actually registered.
			mRegisteredSensor = mSensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
		}

	}
	
	@Override
	protected void onPause() {
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		final int type = event.sensor.getType();
		if (Sensor.TYPE_ORIENTATION == type) {
			long curTime = System.currentTimeMillis();
			// 每隔500毫秒检测一次
			if ((curTime - lastUpdate) > 500) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];
				// Speed is the summed angle change divided by elapsed milliseconds, scaled by
				// 10000: a change of 60 over 600 ms gives 1000, above 800, while 45 over 600 ms
				// gives 750 and does nothing.
				float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z)
						/ diffTime * 10000;
				// 当摇动的速度大于某一值时，触发执行的动作
				if (speed > SHAKE_THRESHOLD
						&& (curTime - lastAdd) > 2000
						&& appContext.isShakeable()) {
					Toast.makeText(TwoColorCompActivity.this,
							"通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG)
							.show();
					Log.d("redNum=",String.valueOf(redNum));
					Log.d("blueNum=",String.valueOf(blueNum));
					// Only entry 0 is sent on, so the last draw is cleared before the new one.
					selectResult.clear();
					selectResult.add(redNum, blueNum);
					lastAdd = curTime;
					// Turning the flag off stops repeated picks until the user confirms counts
					// again.
					appContext.setShakeable(false);
					Intent intent=new Intent(TwoColorCompActivity.this,TwoColorCompAutoActivity.class);
					intent.putExtra("TCSFP_RESULT",selectResult.getResult(0));
					startActivityForResult(intent, 111);
					if ("reselection".equals(action)) {
						finish();
					}
				}
				// The last values are updated on every sampled reading, triggered or not, so each
				// speed compares against the previous sample.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}

	}

}
