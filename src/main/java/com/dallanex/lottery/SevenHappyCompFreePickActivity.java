/*
 * Lets the user pick 七乐彩 red balls by hand on a turntable screen from TurntableActivity. When the
 * pick is accepted, the result is passed to SevenHappyCompFreeResultActivity. onCreate first sets
 * the layout, then calls setPickConfigData, initPickUI and initPickData, and this order is
 * required because each step uses fields set by the one before. setPickConfigData fixes the counts
 * (30 red, no blue), initPickUI sizes the view and state arrays from those counts and binds the
 * views, and initPickData restores any ticket passed in. checkRule enforces the ball-count limits
 * for the OK button (type 1) and for picking a ball (type 2). onCreate also turns on shake-to-pick
 * in the application context.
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

/**
 * 七乐彩自由选号投注结果调用类
 */
public class SevenHappyCompFreePickActivity extends TurntableActivity {

  // 七乐彩的选号结果数据
  private SevenHappyCompResult selectResult;
  /** 帮助页面 */
  private ImageButton helpBtn;
  /**
   * Fetched in onCreate only after the three init steps have run, so it is not yet set while they
   * execute.
   */
  private ApplicationExt appContext;
  private BallModel mylist;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.sevenhappy_simp_free_pick);
    setPickConfigData();
    initPickUI();
    initPickData();

    selectResult = new SevenHappyCompResult();

    // 需要提示时，提示直接选取彩球
    appContext = (ApplicationExt) this.getApplicationContext();

    // When a prompt is due, the hint is shown once and the prompt counter in the application
    // context is incremented.
    if (appContext.isNeedPrompt()) {
      Toast.makeText(this, "直接选取彩球", Toast.LENGTH_LONG).show();

      appContext.setPromptTime(appContext.getPromptTime() + 1);
    }

    // 允许摇一摇机选
    appContext.setShakeable(true);
  }

  /**
   * 七乐彩自由选号的参数定义和初期设定函数
   */
  @Override
  public void setPickConfigData() {
    // redMax of 10 equals the upper limit used in checkRule. blueSum of 0 makes every blue array
    // empty, so the blue loops in initPickUI do nothing.
    redMax = 10;
    blueMax = 0;
    redSum = 30;
    blueSum = 0;
    // Ball positions come from Utilities.getPoint.
    redBallPoint = Utilities.getPoint("red");
    blueBallPoint = Utilities.getPoint("blue");
    redStartPostion = 0;
    blueStartPostion = 0;
  }

  /**
   * 七乐彩自由选号的画面UI的定义和初期化处理函数
   */
  @Override
  public void initPickUI() {
    // The arrays are sized from redSum and blueSum, so setPickConfigData must already have run.
    // The 30 red ids are bound in order, index 0 to red01 through index 29 to red30, which keeps
    // redView[i], redShadowView[i] and redStates[i] aligned with ball number i + 1.
    int i;
    redView = new TextView[redSum];
    blueView = new TextView[blueSum];
    redShadowView = new TextView[redSum];
    blueShadowView = new TextView[blueSum];
    redStates = new boolean[redSum];
    blueStates = new boolean[blueSum];

    // 所有红球的显示和初期化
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
    // 所有红球的投影显示和初期化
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
    
    // 四个Scroll图标的显示和初期化
    scroll = new TextView[4];
    scroll[0] = (TextView) findViewById(R.id.scroll1);
    scroll[1] = (TextView) findViewById(R.id.scroll2);
    scroll[2] = (TextView) findViewById(R.id.scroll3);
    scroll[3] = (TextView) findViewById(R.id.scroll4);
    // 当前的Scoll图标的显示和初期化
    scrollSelected = (TextView) findViewById(R.id.scrollSelected);
    // 红色和蓝色的背景图片的显示和初期化
    redTurntable = (ImageView) findViewById(R.id.redTurntable);
    blueTurntable = (ImageView) findViewById(R.id.blueTurntable);
    // 自由选号结果背景图片的显示和初期化
    pickResultBackground = (ImageView) findViewById(R.id.resultBg);
    // 确认框和清除选号按钮的显示和初期化
    okBtn = (Button) findViewById(R.id.okBtn);
    clearResultBtn = (Button) findViewById(R.id.clearResultBtn);
    // 帮助按钮的显示和初期化
    helpBtn = (ImageButton) findViewById(R.id.helpBtn);
    helpBtn.setOnClickListener(this);
    // 确定按钮和清除选择按钮的单机事件
    okBtn.setOnClickListener(this);
    clearResultBtn.setOnClickListener(this);
    // 红球背景图片的touch事件
    redTurntable.setOnTouchListener(this);
    // 30个红球以及投影的点击或touch事件设定和初期化
    for (i = 0; i < redSum; i++) {
      // Each ball and its shadow get both touch and click listeners from this activity, and every
      // ball starts unselected.
      redView[i].setOnTouchListener(this);
      redView[i].setOnClickListener(this);
      redShadowView[i].setOnTouchListener(this);
      redShadowView[i].setOnClickListener(this);
      redStates[i] = false;
    }
    for (i = 0; i < blueSum; i++) {
      blueStates[i] = false;
    }
  }

  /**
   * 七乐彩自由选号获取上个页面传过来的机选结果塞入画面中
   */
  @Override
  public void initPickData() {
    // The base class initialises first. Then, if a ticket is stored under "TCCFP_RESULT", it is
    // applied to the board with the inherited setResult.
    super.initPickData();
    Intent intent = this.getIntent();
    BallModel ticket = (BallModel) intent
        .getSerializableExtra("TCCFP_RESULT");
    if (ticket != null) {
      this.setResult(ticket);
    }

    if (mylist != null) {
      this.setResult(mylist);
    }
  }

  /**
   * The base class handles every click first, including ball taps. Because && short-circuits,
   * checkRule(1, 0) is evaluated only when OK was pressed, and the result screen opens only if it
   * passes.
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    // 点击确定按钮
    if (v == okBtn && checkRule(1, 0)) {
      // 自由选号结果传到结果页面
      Intent intent = new Intent(this, SevenHappyCompFreeResultActivity.class);
      // The picked balls go to the result screen under "TCSFP_RESULT", and this screen finishes so
      // that Back does not return to it.
      intent.putExtra("TCSFP_RESULT", getResult());
      this.startActivity(intent);
      // 关闭当前页面
      finish();
    } else if (v == helpBtn) {
      // 显示帮助提示
      Toast.makeText(this, "直接选取彩球", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Releases the references to the board data and views. finish() is called only when the activity
   * is not already finishing.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    selectResult = null;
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

    if (isFinishing() != true) {
      this.finish();
    }
  }

  /**
   * 七乐彩自由选号的注数规则检查
   * 
   * @param type
   *            1的时候是确认按钮，2的时候是选取红球
   * @param index
   *            选取的红球的序号
   * @return 结果 如果合格就是true，否则是false
   */
  @Override
  public boolean checkRule(final int type, final int index) {

    // redNum is recounted from redStates on every call, so it reflects the board as it stands,
    // before the pending pick is applied.
    int redNum = 0;
    int messageId = 0;
    boolean isOK = true;

    // 统计已选中的红球数目
    for (int i = 0; i < redSum; i++) {
      if (redStates[i]) {
        redNum++;
      }
    }

    // Type 1 passes only with 8 to 10 balls selected. With 7 it fails with the too-few message,
    // with 11 it fails with the limit message, and with 9 it passes. On failure the OK button
    // shakes.
    switch (type) {
    case 1:
      // 判断是否满足红球数目>=8
      if (redNum < 8) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        okBtn.startAnimation(shake);

        messageId = R.string.error_sevenhappy_ball_num_less;
        isOK = false;
        break;
      }

      // 检查是否满足红球数目<=10
      else {
        if (redNum > 10) {
          Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
          okBtn.startAnimation(shake);

          messageId = R.string.error_sevenhappy_ball_num;
          isOK = false;
        }

        break;
      }

    // Type 2 fails once 10 balls are already selected and shakes the ball at index; with 9
    // selected a tenth ball is allowed. When it passes, control falls through into default with
    // isOK still true.
    case 2:
      // 检查红球数目的规定限制，如果超出，则引发shake动画并提示
      if (redNum >= 10) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        redView[index].startAnimation(shake);

        messageId = R.string.error_sevenhappy_ball_num;
        isOK = false;
        break;
      }
    default:
      break;
    }

    // The toast appears only on failure and uses the message id chosen above. Any other type value
    // returns true with no message.
    if (!isOK) {
      Utilities.showToastMessagae(this, messageId);
    }

    return isOK;

  }
}
