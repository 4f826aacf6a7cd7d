/*
 * Lets the user fill three result slots from a turntable of 30 balls, or get a random ticket by
 * shaking the phone, and then returns the ticket to the caller. onCreate sizes and binds the
 * views, loads any ticket passed in under TCSFP_RESULT and reads the ISCOMPSIX flag. onResume and
 * onPause register and release an orientation listener. onSensorChanged turns large angle changes
 * into a shake, builds one ticket through ThreeDSimpResult and reloads the pick data to show it.
 * The application-wide shakeable flag gates shaking: it is set on create and by the clear button,
 * and cleared after each shake and on destroy.
 */
package com.dallanex.lottery;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * 3D转盘自由选号，支持摇动手机机选
 *
 */
public class ThreeDFreePickActivity extends ThreeDTurntableActivity implements SensorEventListener{

	private ImageButton helpBtn;//帮助按钮
	private ApplicationExt appContext;
	private ThreeDSimpResult selectResult;
	/**
	 * Last ticket produced by a shake; initPickData applies it after any ticket from the intent,
	 * so it wins when both exist.
	 */
	private BallModel shakeResult;
	private boolean isCompSix;

	private SensorManager mSensorManager;
	/**
	 * Previous orientation reading, compared with the current one on each sampled event.
	 */
	private float x,y,z,last_x=0,last_y=0,last_z=0;
	/**
	 * lastUpdate throttles sampling to one event per 500 ms, and lastAdd keeps shake-generated
	 * tickets at least 2000 ms apart.
	 */
	private long lastUpdate =0,lastAdd=0;
	private boolean mRegisteredSensor;//是否已注册过传感器监听对象

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initPickUI because findViewById looks views up in it, and
		// setPickConfigData must run before initPickUI since redSum sizes the view arrays.
		setContentView(R.layout.threed_free_pick);
		this.setPickConfigData();//设置机选投注选号配置数据
		this.initPickUI();//初始化机选投注选号面界面元素
		initPickData();
		selectResult = new ThreeDSimpResult();

		mRegisteredSensor = false;
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		appContext = (ApplicationExt) getApplicationContext();
		if(appContext.isNeedPrompt()) {
			Toast.makeText(this, "摇动手机或直接选取彩球", Toast.LENGTH_LONG).show();
			appContext.setPromptTime(appContext.getPromptTime()+1);
		}

		// Shaking is enabled for every new screen; onSensorChanged turns it off after generating a
		// ticket.
		appContext.setShakeable(true);

		isCompSix=this.getIntent().getBooleanExtra("ISCOMPSIX", false);
	}


	public void setPickConfigData() {
		redMax = 3;//3D投注红球彩球号码最大为3
		redSum = 30;//彩球总数有30个

		redBallPoint = Utilities.getPoint("red");//获取彩球坐标数据
		redStartPostion = 0;//彩球初始位置从0开始
	}
	
	protected void onDestroy() {
		super.onDestroy();
		Log.v("debug00","onDestroy()");
		// Resets the shared flag so it does not stay set after this screen is gone.
		appContext.setShakeable(false);
		selectResult = null;
		shakeResult = null;

		mSensorManager = null;
		if(!this.isFinishing())
			this.finish();
	}

	/**
	 * 初始化机选投注界面UI元素
	 */
	public void initPickUI() {

		// Array sizes follow setPickConfigData: 30 balls and states, and three result slots with
		// matching label buttons.
		redView = new TextView[redSum];
		redShadowView = new TextView[3];
		redStates = new boolean[redSum];//初始化30个彩球的状态(true-选中;false-未选)

		resultBtn = new Button[3];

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

		redShadowView[0] = (TextView) findViewById(R.id.baiBall);
		redShadowView[1] = (TextView) findViewById(R.id.shiBall);
		redShadowView[2] = (TextView) findViewById(R.id.geBall);

		resultBtn[0] = (Button) findViewById(R.id.baiBallLable);
		resultBtn[1] = (Button) findViewById(R.id.shiBallLable);
		resultBtn[2] = (Button) findViewById(R.id.geBallLable);

		resultBtn[0].setPressed(false);
		resultBtn[1].setPressed(false);
		resultBtn[2].setPressed(false);

		redTurntable = (ImageView)findViewById(R.id.redTurntable);
		pickResultBackground = (ImageView)findViewById(R.id.resultBg);

		okBtn = (Button)findViewById(R.id.okBtn);//完成选号按钮
		clearResultBtn = (Button)findViewById(R.id.clearResultBtn);//清除选号按钮
		helpBtn = (ImageButton)findViewById(R.id.helpBtn);//帮助按钮


		helpBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		clearResultBtn.setOnClickListener(this);
		redTurntable.setOnTouchListener(this);

		// The activity itself receives touches and clicks for every ball, the three slots and the
		// turntable.
		for(int i=0;i<redSum;i++){
			redView[i].setOnTouchListener(this);
			redView[i].setOnClickListener(this);
			redStates[i] = false;//初始化30个彩球的状态(true-选中;false-未选)
		}
		redShadowView[0].setOnTouchListener(this);
		redShadowView[0].setOnClickListener(this);
		redShadowView[1].setOnTouchListener(this);
		redShadowView[1].setOnClickListener(this);
		redShadowView[2].setOnTouchListener(this);
		redShadowView[2].setOnClickListener(this);

	}

	public void initPickData() {
		super.initPickData();
		// A ticket handed in by the caller is applied first; a shake result, when present, is
		// applied after it and so replaces it.
		BallModel threed = (BallModel)getIntent().getSerializableExtra("TCSFP_RESULT");
		if(threed!=null)
			setResult(threed);
		if(shakeResult!=null)
			setResult(shakeResult);
	}
	

	public void onClick(View v) {
		// The parent handler runs for every view before the buttons below are checked.
		super.onClick(v);
		if(v==okBtn){//完成投注号的选择
			// Exactly three filled slots are required; on success the ticket and the caller's
			// position (0 when absent) go back with RESULT_OK.
			if(this.checkRule(1,0)){
			
				Intent intent = new Intent();
				intent.putExtra("TCSFP_RESULT", this.getResult());
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(v==helpBtn){

			Toast.makeText(this, "摇动手机或直接选取彩球", Toast.LENGTH_LONG).show();
			
		}else if(v==clearResultBtn){//清除选择
			// Re-enables shaking, which each generated ticket turns off.
			appContext.setShakeable(true);
		}	
	}

	/**
	 * 选号规则的检查
	 * 福彩3D::红球只能选三个
	 * @param type 检查选号规则的类型：1-完成选号的规则检查;2-具体选号规则的检查
	 * @param index (选择彩球颜色后调用该检查方法，该参数可选作为检查哪一个彩球集上的选号)
	 * @return boolean 符合选号规则返回true；否则返回false
	 */
	public boolean checkRule(int type,int index) {
		boolean isOK = true;
		int redNum = 0;//记录红色彩球中被选中的个数
		int messageId = 0;

		// A slot counts as filled when its text is not the empty string.
		for(int i=0;i<3;i++){
			if(!"".equals(redShadowView[i].getText())){
				redNum++;
			}
		}

		switch(type){
		case 1://完成选择检查
			if(redNum!=redMax){
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				okBtn.startAnimation(shake);
				messageId=R.string.error_three_ball_num;
				isOK = false;
			}
			break;
		case 2://具体选号规则
			// Rule 2 refuses another ball once all three slots are filled and shakes the tapped
			// ball; any other type value passes.
			if(redNum>=redMax){
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				redView[index].startAnimation(shake);
				messageId=R.string.error_three_only;
				isOK = false;
			}
			break;
		}
		if(!isOK)
		Utilities.showToastMessagae(this,messageId);
		
		return isOK;
	}
	
	
	/**
	 * Accuracy changes play no part in shake detection.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		List<Sensor> sensors;
	
		sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
	
		// On devices without an orientation sensor nothing is registered and the flag stays false,
		// so onPause skips unregistering.
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			mRegisteredSensor = mSensorManager.registerListener(this,
					sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	protected void onPause() {
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			long curTime = System.currentTimeMillis();

			// The first event compares against lastUpdate 0, so diffTime is the whole clock value
			// and speed comes out tiny; that event just stores the first reading.
			if ((curTime - lastUpdate) > 500) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];

				// The combined angle change is divided by the elapsed milliseconds and scaled by
				// 10000, e.g. a change of 30 over 600 ms gives 30 / 600 * 10000 = 500.
				float speed = Math.abs(Utilities.angleDiff(x, last_x) + Utilities.angleDiff(y, last_y)
						+ z - last_z) / diffTime * 10000;
				Log.v("debug00","appContext:"+appContext.isShakeable());
				// A ticket is generated only when speed beats SHAKE_THRESHOLD, at least 2000 ms
				// have passed since the last one, and shaking is still enabled.
				if (speed > Constants.SHAKE_THRESHOLD && (curTime - lastAdd) > 2000 && appContext.isShakeable()) {
					// After clear, index 0 is read as the ticket just added, and initPickData then
					// pushes it onto the slots.
					selectResult.clear();
					selectResult.add();
					shakeResult=selectResult.getResult(0);
					initPickData();
					lastAdd = curTime;
					appContext.setShakeable(false);
					Toast.makeText(this, "通过手机摇动，已经生成了一注随机号码",
							Toast.LENGTH_LONG).show();
				}
				// The reading is stored only for sampled events, so the next comparison spans at
				// least 500 ms.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}
}
