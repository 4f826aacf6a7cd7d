/*
 * Lets the user pick 7 of 30 red balls, with no blue balls, either by tapping balls (touch and
 * click handling comes from TurntableActivity) or by shaking the phone. Orientation readings are
 * sampled at most once every 500 ms and turned into a rotation speed. When that speed passes
 * Constants.SHAKE_THRESHOLD, a random pick is built with SevenHappySimpResult, kept in shakePick
 * and applied through initPickData, where it overrides any ticket passed in the intent. The
 * application's shakeable flag gates shaking: it is set on create and on clear, and unset after a
 * shake and on destroy. OK returns the pick with its list position only when checkRule finds
 * exactly 7 reds.
 */
package com.dallanex.lottery;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SevenHappySimpFreePickActivity extends TurntableActivity implements SensorEventListener{

	/**
	 * Random pick from the most recent shake. It stays null until a shake is detected, and from
	 * then on it wins over the intent's ticket whenever initPickData runs.
	 */
	private BallModel shakePick;
	private SevenHappySimpResult selectResult;
	private SensorManager mSensorManager;
	/**
	 * Time of the last sensor sample that was processed, in ms. At 0 the first sample's diffTime
	 * is the whole epoch time, so its speed is near zero.
	 */
	private long lastUpdate =0;
	/**
	 * Time of the last shake-generated pick, used to keep shakes at least 2000 ms apart.
	 */
	private long lastAdd = 0;
	private float last_x = (float) 0;
	private float last_y = (float) 0;
	private float last_z = (float) 0;
	private float x,y,z;
	/**
	 * True only while registerListener reported success, so onPause unregisters only what was
	 * registered.
	 */
	private boolean mRegisteredSensor;
	private ImageButton helpBtn;
	/**
	 * List position of the bet being edited, read from the intent and echoed back unchanged in the
	 * OK result.
	 */
	private int position;
	private ApplicationExt appContext;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenhappy_simp_free_pick);

		// The order below matters: the config sets redSum before initPickUI sizes its arrays from
		// it. shakePick is still null here, so initPickData can only apply an intent ticket.
		selectResult = new SevenHappySimpResult();	
		setPickConfigData();	
		initPickUI();
		initPickData();
		
		mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		appContext = (ApplicationExt) getApplicationContext();
		// Shows the hint only while the application says it is needed, and counts each showing.
		if (appContext.isNeedPrompt()) {
			Toast.makeText(this, "摇动手机或直接选取彩球", Toast.LENGTH_LONG).show();
			appContext.setPromptTime(appContext.getPromptTime() + 1);
		}
		appContext.setShakeable(true);
	}

	/**
	 * 设置数据
	 */
	public void setPickConfigData(){
		// Exactly 7 reds out of 30 balls; blueSum 0 makes every blue array empty, so the blue
		// loops do nothing.
		redMax = 7;
		blueMax = 0;
		redSum = 30;
		blueSum = 0;

		redBallPoint = Utilities.getPoint("red");
		blueBallPoint = Utilities.getPoint("blue");

		redStartPostion = 0;
		blueStartPostion = 0;
	}

	/**
	 * 初始化组件
	 */
	public void initPickUI(){
		// Index i holds ball i+1, for example redView[0] is red01 and redView[29] is red30.
		// checkRule and the base class index redStates the same way.
		redView = new TextView[redSum];
		blueView = new TextView[blueSum];
		redShadowView = new TextView[redSum];
		blueShadowView = new TextView[blueSum];

		redStates = new boolean[redSum];
		blueStates = new boolean[blueSum];
		
		redView[0] = (TextView) findViewById(R.id.red01);
		redView[1] = (TextView) findViewById(R.id.red02);
		redView[2] = (TextView) findViewById(R.id.red03);
		redView[3] = (TextView) findViewById(R.id.red04);
		redView[4] = (TextView) findViewById(R.id.red05);
		redView[5] = (TextView) findViewById(R.id.red06);
		redView[6] = (TextView) findViewById(R.id.red07);
		redView[7] = (TextView) findViewById(R.id.red08);
		redView[8] = (TextView) findViewById(R.id.red09);
		redView[9] = (TextView) findViewById(R.id.red10);
		redView[10] = (TextView) findViewById(R.id.red11);
		redView[11] = (TextView) findViewById(R.id.red12);
		redView[12] = (TextView) findViewById(R.id.red13);
		redView[13] = (TextView) findViewById(R.id.red14);
		redView[14] = (TextView) findViewById(R.id.red15);
		redView[15] = (TextView) findViewById(R.id.red16);
		redView[16] = (TextView) findViewById(R.id.red17);
		redView[17] = (TextView) findViewById(R.id.red18);
		redView[18] = (TextView) findViewById(R.id.red19);
		redView[19] = (TextView) findViewById(R.id.red20);
		redView[20] = (TextView) findViewById(R.id.red21);
		redView[21] = (TextView) findViewById(R.id.red22);
		redView[22] = (TextView) findViewById(R.id.red23);
		redView[23] = (TextView) findViewById(R.id.red24);
		redView[24] = (TextView) findViewById(R.id.red25);
		redView[25] = (TextView) findViewById(R.id.red26);
		redView[26] = (TextView) findViewById(R.id.red27);
		redView[27] = (TextView) findViewById(R.id.red28);
		redView[28] = (TextView) findViewById(R.id.red29);
		redView[29] = (TextView) findViewById(R.id.red30);
		
		redShadowView[0] = (TextView) findViewById(R.id.red01shadow);
		redShadowView[1] = (TextView) findViewById(R.id.red02shadow);
		redShadowView[2] = (TextView) findViewById(R.id.red03shadow);
		redShadowView[3] = (TextView) findViewById(R.id.red04shadow);
		redShadowView[4] = (TextView) findViewById(R.id.red05shadow);
		redShadowView[5] = (TextView) findViewById(R.id.red06shadow);
		redShadowView[6] = (TextView) findViewById(R.id.red07shadow);
		redShadowView[7] = (TextView) findViewById(R.id.red08shadow);
		redShadowView[8] = (TextView) findViewById(R.id.red09shadow);
		redShadowView[9] = (TextView) findViewById(R.id.red10shadow);
		redShadowView[10] = (TextView) findViewById(R.id.red11shadow);
		redShadowView[11] = (TextView) findViewById(R.id.red12shadow);
		redShadowView[12] = (TextView) findViewById(R.id.red13shadow);
		redShadowView[13] = (TextView) findViewById(R.id.red14shadow);
		redShadowView[14] = (TextView) findViewById(R.id.red15shadow);
		redShadowView[15] = (TextView) findViewById(R.id.red16shadow);
		redShadowView[16] = (TextView) findViewById(R.id.red17shadow);
		redShadowView[17] = (TextView) findViewById(R.id.red18shadow);
		redShadowView[18] = (TextView) findViewById(R.id.red19shadow);
		redShadowView[19] = (TextView) findViewById(R.id.red20shadow);
		redShadowView[20] = (TextView) findViewById(R.id.red21shadow);
		redShadowView[21] = (TextView) findViewById(R.id.red22shadow);
		redShadowView[22] = (TextView) findViewById(R.id.red23shadow);
		redShadowView[23] = (TextView) findViewById(R.id.red24shadow);
		redShadowView[24] = (TextView) findViewById(R.id.red25shadow);
		redShadowView[25] = (TextView) findViewById(R.id.red26shadow);
		redShadowView[26] = (TextView) findViewById(R.id.red27shadow);
		redShadowView[27] = (TextView) findViewById(R.id.red28shadow);
		redShadowView[28] = (TextView) findViewById(R.id.red29shadow);
		redShadowView[29] = (TextView) findViewById(R.id.red30shadow);
		
		scroll = new TextView[5];
		scroll[0] = (TextView) findViewById(R.id.scroll1);
		scroll[1] = (TextView) findViewById(R.id.scroll2);
		scroll[2] = (TextView) findViewById(R.id.scroll3);
		scroll[3] = (TextView) findViewById(R.id.scroll4);
		scroll[4] = (TextView) findViewById(R.id.scroll5);

		scrollSelected = (TextView) findViewById(R.id.scrollSelected);
		redTurntable = (ImageView) findViewById(R.id.redTurntable);
		blueTurntable = (ImageView) findViewById(R.id.blueTurntable);
		pickResultBackground = (ImageView) findViewById(R.id.resultBg);
		
		okBtn = (Button) findViewById(R.id.okBtn);
		clearResultBtn = (Button) findViewById(R.id.clearResultBtn);
		helpBtn=(ImageButton) findViewById(R.id.helpBtn);

		helpBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		clearResultBtn.setOnClickListener(this);
		redTurntable.setOnTouchListener(this);
          
		// Routes touch and click events from each ball and its shadow to this activity and starts
		// every ball unselected.
		for (int i = 0; i < redSum; i++) {
			redView[i].setOnTouchListener(this); 
			redView[i].setOnClickListener(this);
			redShadowView[i].setOnTouchListener(this); 
			redShadowView[i].setOnClickListener(this);
			redStates[i] = false;
		}
		for (int i = 0; i < blueSum; i++) {
			blueStates[i] = false;
		}
	}

	public void initPickData() {
		super.initPickData();
		// Applies a ticket passed in with the intent, then lets a shake pick replace it, so after
		// a shake the random numbers are what the user sees.
		BallModel ticket = (BallModel) this.getIntent().getSerializableExtra("TCSFP_RESULT");
		position = this.getIntent().getIntExtra("position", 0);
		if (ticket != null) {
			setResult(ticket);
		}
		// 摇动生成的号码覆盖传入的号码
		if (shakePick!=null) {
			setResult(shakePick);
		}
	}
	/**
	 * monitor event
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v == okBtn) {
			// 处理投注完毕的事件
			// 1.校验是否满7红0蓝，符合规则则生成选号结果
			if (this.checkRule(1,0)) {    
				Intent intent = new Intent();
				intent.putExtra("TCSFP_RESULT", getResult());
				intent.putExtra("position", this.position);
				setResult(RESULT_OK, intent);
				finish();
			}
		} 
		else if(v == helpBtn){
			Toast.makeText(this, "摇动手机或直接选取彩球", Toast.LENGTH_LONG).show();
		}
		else if(v == clearResultBtn){
			// Turns shaking back on after a clear so the next shake can generate a new pick.
			appContext.setShakeable(true);
		}

	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectResult = null;
		shakePick = null;
		mSensorManager = null;
		redBallPoint = null;
		blueBallPoint = null;
		redStates = null;
		blueStates = null;
		redView = null;
		blueView = null;
		redShadowView = null;
		blueShadowView = null;
		redTurntable = null;
		blueTurntable = null;
		pickResultBackground = null;
		scroll = null;
		scrollSelected = null;
		okBtn = null;
		clearResultBtn = null;
		// Fetched again because the field was cleared above, so the shake flag is left off once
		// this screen is gone.
		appContext = (ApplicationExt) getApplicationContext();
		appContext.setShakeable(false);
		if(this.isFinishing()!=true){
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers with the first orientation sensor, if the device has any. Without one no shake
		// is ever detected, but tapping still works.
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) 
			return;  
		long curTime = System.currentTimeMillis();
		// Handles a sample only when more than 500 ms have passed since the last handled one, so
		// the angle deltas span at least that long.
		if ((curTime - lastUpdate) > 500) {
			long diffTime = (curTime - lastUpdate);
		    lastUpdate = curTime;
		    x = event.values[SensorManager.DATA_X];
		    y = event.values[SensorManager.DATA_Y];
		    z = event.values[SensorManager.DATA_Z];
		    // The x and y deltas go through Utilities.angleDiff, the z delta is taken raw, and the
		    // absolute sum is scaled by 10000/diffTime. For example, deltas summing to 30 over 600
		    // ms give 30 / 600 * 10000 = 500.
		    float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y) + z - last_z) / diffTime * 10000;
		    // A pick is generated only if the speed beats the threshold, at least 2000 ms have
		    // passed since the last pick, and shaking is enabled.
		    if (speed > Constants.SHAKE_THRESHOLD && (curTime - lastAdd)>2000&&appContext.isShakeable()) {
		    	lastAdd = curTime;
		    	Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码", Toast.LENGTH_LONG).show();
		    	// Rebuilds the generator with a single random bet and takes that bet as shakePick.
		    	selectResult.clear();
		    	selectResult.add();
		    	shakePick = selectResult.getResult(0);
		    	initPickData();
		    	lastAdd = curTime;
				appContext.setShakeable(false);
				appContext.setShakeable(false);
		    }
		    // The previous angles move forward only on handled samples, matching the 500 ms window
		    // used for diffTime.
		    last_x = x;
		    last_y = y;
		    last_z = z;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@Override
	protected void onPause() {
		// Resets the flag so onResume can register again cleanly.
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}
	/**
	 * 判断选择是否合法
	 */
	public boolean checkRule(int type, int currentRedSum) {
		boolean isOK = true;
		int messageId = 0;
		int redNum = 0;
		int blueNum = 0;
		// Counts selected balls from the state arrays, not from the views.
		for (int i = 0; i<redSum; i++) {
			if (redStates[i]) {
				redNum++;
			}
		}
		for (int i = 0; i<blueSum; i++) {
			if (blueStates[i]) {
				blueNum++;
			}
		}
		switch (type) {
		// Fails unless exactly redMax reds are chosen. For example, 6 reds shakes the OK button
		// and shows the "less than seven" message.
		case 1:
			// 校验选择的号码是否满足选取规则(按钮)
			if (redNum != redMax) {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				okBtn.startAnimation(shake);
				isOK = false;
				messageId = R.string.error_sevenh_less_seven;
			}
			break;
		// Fails once redMax reds are already chosen, for example a 7th selected ball blocks an
		// 8th. currentRedSum must be a valid redView index (0 to 29) for the animation.
		case 2:
			// 仅适用于七乐彩单独校验红球个数是否达到上限
			if (redNum >= redMax) {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				redView[currentRedSum].startAnimation(shake);
				isOK = false;
				messageId = R.string.error_sevenh_only_seven;
			}
			break;
		// Any other type passes without a check.
		default:
			break;
		}
		if (!isOK) {
			Utilities.showToastMessagae(this, messageId);
		}
		return isOK;
	}
}
