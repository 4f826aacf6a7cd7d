/*
 * Lets the user mark red and blue balls, either on the ball grid or through the two turntables,
 * then validates the pick and hands it on. setPickConfigData configures the TurntableActivity
 * base, and initPickUI binds every ball, shadow and turntable view to the listeners this activity
 * inherits. initPickData then restores an earlier pick, and the inherited redStates and blueStates
 * arrays record which balls are marked. checkRule enforces the ball counts and the amount cap. The
 * OK button passes getResult() either back to the free list or on to TwoColorCompFreeActivity.
 */
package com.dallanex.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

/**
 * Free-pick screen for a compound two-color bet with 33 red and 16 blue balls. An accepted
 * selection is sent to TwoColorCompFreeActivity, or back to the free list that started it.
 */
public class TwoColorCompFreePickActivity extends TurntableActivity {

	/**
	 * Second selection applied in initPickData after the intent's; onDestroy clears it.
	 */
	private BallModel mylist;
	
	/**
	 * Most red balls an accepted pick may have; rule 1 of checkRule tests against it and puts it
	 * into its error message.
	 */
	private int redShouldNum = 10;
	/**
	 * Blue limit for rule 1; it equals blueSum, the number of blue balls on the board.
	 */
	private int blueShouldNum = 16;
	
	private ApplicationExt appContext;
	private ImageButton helpBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.twocolor_simp_free_pick);
		
		// Configuration must come first, because initPickUI sizes its view and state arrays from
		// the redSum and blueSum set here. initPickData runs only after those arrays exist.
		setPickConfigData();
		
		initPickUI();
		
		initPickData();
		appContext = (ApplicationExt)this.getApplicationContext();
		// The hint toast appears only while the application asks for a prompt, and each showing
		// adds one to the stored prompt count.
		if (appContext.isNeedPrompt()) {
			Toast.makeText(this, "直接选取彩球", Toast.LENGTH_LONG).show();
			appContext.setPromptTime(appContext.getPromptTime()+1);
		}
		appContext.setShakeable(true);
	}

	@Override
	public void setPickConfigData()
	{

		// These base-class values include redSum and blueSum, which size every array in initPickUI
		// and bound the counting loops in checkRule.
		redMax = 6;
		blueMax = 1;

		redSum = 33;
		blueSum = 16;

		redBallPoint = Utilities.getPoint("red");
		blueBallPoint = Utilities.getPoint("blue");

		redStartPostion = 0;
		blueStartPostion = 0;
	}
	public void initPickUI() {

		// Index i in each array is ball number i + 1, so redView[0] is red 01 and blueView[15] is
		// blue 16; the shadow and state arrays use the same indexing.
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
		redView[30] = (TextView) findViewById(R.id.red31);
		redView[31] = (TextView) findViewById(R.id.red32);
		redView[32] = (TextView) findViewById(R.id.red33);

		blueView[0] = (TextView) findViewById(R.id.blue01);
		blueView[1] = (TextView) findViewById(R.id.blue02);
		blueView[2] = (TextView) findViewById(R.id.blue03);
		blueView[3] = (TextView) findViewById(R.id.blue04);
		blueView[4] = (TextView) findViewById(R.id.blue05);
		blueView[5] = (TextView) findViewById(R.id.blue06);
		blueView[6] = (TextView) findViewById(R.id.blue07);
		blueView[7] = (TextView) findViewById(R.id.blue08);
		blueView[8] = (TextView) findViewById(R.id.blue09);
		blueView[9] = (TextView) findViewById(R.id.blue10);
		blueView[10] = (TextView) findViewById(R.id.blue11);
		blueView[11] = (TextView) findViewById(R.id.blue12);
		blueView[12] = (TextView) findViewById(R.id.blue13);
		blueView[13] = (TextView) findViewById(R.id.blue14);
		blueView[14] = (TextView) findViewById(R.id.blue15);
		blueView[15] = (TextView) findViewById(R.id.blue16);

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
		redShadowView[30] = (TextView) findViewById(R.id.red31shadow);
		redShadowView[31] = (TextView) findViewById(R.id.red32shadow);
		redShadowView[32] = (TextView) findViewById(R.id.red33shadow);

		blueShadowView[0] = (TextView) findViewById(R.id.blue01shadow);
		blueShadowView[1] = (TextView) findViewById(R.id.blue02shadow);
		blueShadowView[2] = (TextView) findViewById(R.id.blue03shadow);
		blueShadowView[3] = (TextView) findViewById(R.id.blue04shadow);
		blueShadowView[4] = (TextView) findViewById(R.id.blue05shadow);
		blueShadowView[5] = (TextView) findViewById(R.id.blue06shadow);
		blueShadowView[6] = (TextView) findViewById(R.id.blue07shadow);
		blueShadowView[7] = (TextView) findViewById(R.id.blue08shadow);
		blueShadowView[8] = (TextView) findViewById(R.id.blue09shadow);
		blueShadowView[9] = (TextView) findViewById(R.id.blue10shadow);
		blueShadowView[10] = (TextView) findViewById(R.id.blue11shadow);
		blueShadowView[11] = (TextView) findViewById(R.id.blue12shadow);
		blueShadowView[12] = (TextView) findViewById(R.id.blue13shadow);
		blueShadowView[13] = (TextView) findViewById(R.id.blue14shadow);
		blueShadowView[14] = (TextView) findViewById(R.id.blue15shadow);
		blueShadowView[15] = (TextView) findViewById(R.id.blue16shadow);

		scroll = new TextView[4];
		scroll[0] = (TextView) findViewById(R.id.scroll1);
		scroll[1] = (TextView) findViewById(R.id.scroll2);
		scroll[2] = (TextView) findViewById(R.id.scroll3);
		scroll[3] = (TextView) findViewById(R.id.scroll4);
		scrollSelected = (TextView) findViewById(R.id.scrollSelected);

		redTurntable = (ImageView) findViewById(R.id.redTurntable);
		blueTurntable = (ImageView) findViewById(R.id.blueTurntable);

		pickResultBackground = (ImageView) findViewById(R.id.resultBg);

		okBtn = (Button) findViewById(R.id.okBtn);
		clearResultBtn = (Button) findViewById(R.id.clearResultBtn);
		helpBtn = (ImageButton) findViewById(R.id.helpBtn);

		helpBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		clearResultBtn.setOnClickListener(this);

		redTurntable.setOnTouchListener(this);
		blueTurntable.setOnTouchListener(this);

		// Each ball and its shadow send both touches and clicks to this activity. Every state
		// starts unselected, so the board is empty until initPickData restores a pick.
		for (int count = 0; count < redSum; count++) {
			redView[count].setOnTouchListener(this);
			redView[count].setOnClickListener(this);
			redShadowView[count].setOnTouchListener(this);
			redShadowView[count].setOnClickListener(this);
			redStates[count] = false;
		}
		for (int count = 0; count < blueSum; count++) {
			blueView[count].setOnTouchListener(this);
			blueView[count].setOnClickListener(this);
			blueShadowView[count].setOnTouchListener(this);
			blueShadowView[count].setOnClickListener(this);
			blueStates[count] = false;
		}

	}

	public void onResume() {

		super.onResume();

	}

	public void onPause() {

		super.onPause();

	}

	public void initPickData() {
		// The base set-up runs first, then a pick carried in the intent is applied, then mylist if
		// it is set; with neither, the board keeps the empty states from initPickUI.
		super.initPickData();
		// The selection to restore arrives under "TCCFP_RESULT", the key the free list
		// (TwoColorCompFreeResultActivity) sends and reads back.
		BallModel twocolor = (BallModel)getIntent().getSerializableExtra("TCCFP_RESULT");
		
		if(null != twocolor)
		{
			setResult(twocolor);
		}
		if(null != mylist)
		{
			setResult(mylist);
		}

	}

	public void onClick(View v) {
		// The base class sees every click first; only the OK and help buttons are handled below.
		super.onClick(v);
		if (v == okBtn) {
			// Rule 1 shows its own toast and shake when it fails, so nothing more happens here on
			// false.
			if (checkRule(1, 0)) {
				// Started for a result by the free list, the pick goes back to it under
				// "TCCFP_RESULT"; from anywhere else it opens TwoColorCompFreeActivity.
				if (getCallingActivity() != null && TwoColorCompFreeResultActivity.class.getName()
						.equals(getCallingActivity().getClassName())) {
					setResult(RESULT_OK, new Intent().putExtra("TCCFP_RESULT", getResult()));
					finish();
					return;
				}
				Intent intent = new Intent(this,TwoColorCompFreeActivity.class);
				intent.putExtra("TCSFP_RESULT",getResult());
				startActivity(intent);
				finish();
			}
		} else if (v == helpBtn) 
			Toast.makeText(this, "直接选取彩球",Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Views, arrays and ball points are released after super.onDestroy, and finish is called
		// if the screen is not already finishing.
		mylist = null;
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
		if (!isFinishing()) {
			finish();
		}

	}
	/**
	 * Counts marked balls by scanning both state arrays, then applies the chosen rule; on failure
	 * it shows one toast with the message of the first failed check and returns false.
	 */
	@Override
	public boolean checkRule(int rule, int index) {

		// 是否允许完成此操作
		boolean isOK = true;
		// 红色球选择数
		int redSelectedSum = 0;
		// 蓝色球选择数
		int blueSelectedSum = 0;
		// 出错提示信息
		String error = "";

		for (int count = 0; count < redSum; count++) {
			if (redStates[count])
				redSelectedSum++;
		}

		for (int count = 0; count < blueSum; count++) {
			if (blueStates[count])
				blueSelectedSum++;
		}

		// Rule 1 checks in this order and stops at the first failure: fewer than six reds, no
		// blue, amount above 500, exactly six plus one, more reds than redShouldNum, more blues
		// than blueShouldNum. With 11 reds and 1 blue, if the amount stays within 500 the
		// red-limit message reports 10.
		switch (rule) {

		case 1:
			// 确定时检查红球至少6个、蓝球至少1个及金额上限
			if (redSelectedSum < 6) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				okBtn.startAnimation(shake);
				error = getString(R.string.error_towcolor_comp_red_less);
				isOK = false;
			} else if (blueSelectedSum <= 0) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				okBtn.startAnimation(shake);
				error = getString(R.string.error_towcolor_comp_blue_less);
				isOK = false;
			} else if (TwoColorCompResult.getAmount(redSelectedSum,
					blueSelectedSum) > 500) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				okBtn.startAnimation(shake);

				// The message carries the bet count and the amount, both computed by
				// TwoColorCompResult from the same two counts.
				error = MessageFormat
						.format(
								getString(R.string.error_towcolor_payment_limit),
								String
										.valueOf(TwoColorCompResult
												.getCathectic(redSelectedSum,
														blueSelectedSum)),
								String.valueOf(TwoColorCompResult.getAmount(
										redSelectedSum, blueSelectedSum)));
				isOK = false;
			} else {
				// Exactly six reds and one blue is refused even though every earlier check passed.
				if (redSelectedSum == 6 && blueSelectedSum == 1) {
					error = getString(R.string.error_towcolor_comp);
					isOK = false;
				} else if (redSelectedSum > redShouldNum) {
					error = MessageFormat.format(getString(R.string.error_towcolor_comp_red_Should), redShouldNum);
					isOK = false;
				} else if (blueSelectedSum > blueShouldNum) {
					error = MessageFormat.format(getString(R.string.error_towcolor_comp_blue_Should), blueShouldNum);
					isOK = false;
				}
			}

			break;

		// Rule 2 refuses a further red once ten are already marked, shaking redView[index]; index
		// must therefore be a valid red position, 0 to 32. With ten marked, marking an eleventh
		// fails.
		case 2:
			// 点击红色球时判断最多只能选10个球
			if (redSelectedSum >= 10) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				redView[index].startAnimation(shake);
				error = getString(R.string.error_towcolor_comp_red_most);
				isOK = false;
			}
			break;
		default:
			break;
		}

		// One toast per call, and only on failure; rule values other than 1 and 2 fall to default
		// and pass.
		if (!isOK) {

			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

		}

		return isOK;

	}
}
