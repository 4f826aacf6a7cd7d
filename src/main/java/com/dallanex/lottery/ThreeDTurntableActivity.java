/*
 * Drives a number-picking screen where thirty labelled balls sit on a turntable that turns by
 * dragging, flinging or long-pressing, and tapped balls fill up to three result slots on a strip
 * paged seven per page. Touch and gesture callbacks change shared state: the rotation offset,
 * fling speed and direction, the action bit flags and the strip offset. A Timer task every 50 ms
 * advances the rotation and posts a message whose handler lays the labels out at precomputed
 * points. initPickData must run before touches arrive and after the label, slot, button, state and
 * point arrays are filled, since the timer it starts reads them.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @详细说明: 幸运转盘工具类
 * @内部类清单:
 *           SpinTask 定时任务
 */
public class ThreeDTurntableActivity extends Activity implements
		View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Upper limit on filled result slots; checkRule compares the count of non-empty slots against
	 * it.
	 */
	public int redMax = 3;// 最大选中三个红球
	public int redSum = 30;// 总共30个红球
	public ImageView redTurntable;// 红球转轮
	public TextView[] redView;// 红球Label
	public TextView[] redShadowView;// 选中的红球Label
	public ImageView pickResultBackground;// 选中的红球背景
	public Button[] resultBtn;// 选择的红球按钮
	public Button okBtn;
	public Button clearResultBtn;
	public TextView baiBall, shiBall, geBall;// 百、十、个
	public boolean[] redStates;// 红球状态
	public Utilities.Point[] redBallPoint;// 红球位置

	/**
	 * Rotation offset in turntable units; refreshScreen reduces it modulo 3599 and indexes
	 * redBallPoint with the result, so redBallPoint needs at least 3599 entries.
	 */
	public int redStartPostion;// 红球起始位置

	/**
	 * Remaining fling energy: set from the fling velocity capped at 1400, reduced by 43 each timer
	 * tick, and used by SpinTask to pick the per-tick step.
	 */
	private int redFlingSpeed;// 红球滑翔速度
	/**
	 * Fling direction, 1 or -1 from the sign of the vertical fling distance, multiplied into each
	 * SpinTask step.
	 */
	private int redFlingY;// 滑动Y轴方向
	private boolean redAutoTurn;// 是否转动
	/**
	 * Bit flags read by SpinTask: bit 2 means the wheel is advanced, and while any of the low 8
	 * bits is set a redraw message is posted each tick. It is set to 14 (bits 2, 4 and 8) and only
	 * bit 2 is ever cleared, so redraws keep being posted every tick.
	 */
	private int action;// 处理的事件
	/**
	 * Angular spacing between labels; with 30 labels it is 3600 / 30 = 120 units.
	 */
	private int redGap;
	private Animation transLeftAnima;// 向左移动动画
	private Animation transRightAnima;// 向右移动动画
	private Animation transAnima;// 向左移动动画
	private TranslateAnimation customAnima;// 用户自定义动画
	/**
	 * One-based page of the result strip now shown; each page holds seven results and is 320
	 * pixels wide.
	 */
	private int currentLine;
	private View view;
	private GestureDetector mGestureDetector;// 手势监听器
	private Timer timer;// 定时器
	private RefreshHandler handler;
	private SpinTask task;
	private Utilities.Point startMovePoint;// 刚触发屏幕时的位置
	private Utilities.Point endMovePoint;// ACTION_MOVE结束时的位置
	/**
	 * Kept across moves so each ACTION_MOVE measures its delta from the previous move rather than
	 * from the touch-down point.
	 */
	private Utilities.Point lastendMovePoint = new Utilities.Point(0, 0);// ACTION_MOVE结束前一次的位置
	/**
	 * Horizontal offset of the result strip; page anchors are 13 minus 320 per page: 13, -307,
	 * -627, -947, -1267.
	 */
	private Utilities.Point resultPostion;// 选择结果的位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置选号配置数据
	 */
	public void setPickConfigData() {
		
	}
	
	/**
	 * 初始化UI界面
	 */
	public void initPickUI() {
		
	}

	/**
	 * 初始化数据
	 */
	public void initPickData() {
		action = 14;
		redFlingY = 0;
		redFlingSpeed = 0;
		redAutoTurn = false;
		startMovePoint = new Utilities.Point();
		endMovePoint = new Utilities.Point();
		redGap = 3600 / redSum;
		resultPostion = new Utilities.Point(13, 9);
		currentLine = 1;
		// 初始化
		if (handler == null)
			handler = new RefreshHandler();
		// The null checks keep repeated calls from building a second task or timer; a TimerTask
		// can be scheduled only once.
		if (task == null)
			task = new SpinTask();
		transLeftAnima = AnimationUtils.loadAnimation(this,
				R.anim.translate_ball_left);
		transRightAnima = AnimationUtils.loadAnimation(this,
				R.anim.translate_ball_right);
		customAnima = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
		transAnima = transLeftAnima;
        // 注册手势监听器
		mGestureDetector = new GestureDetector(this, this);
		if (timer == null) {
			timer = new Timer();
			// First tick after 200 ms, then every 50 ms; SpinTask runs on the Timer thread and
			// only posts messages, leaving view work to the handler.
			timer.schedule(task, 200, 50); 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		redBallPoint = null;
		redStates = null;
		redView = null;
		redShadowView = null;
		redTurntable = null;
		pickResultBackground = null;
		okBtn = null;
		clearResultBtn = null;
		mGestureDetector = null;
		resultPostion = null;
		startMovePoint = null;
		endMovePoint = null;
		view = null;
		Log.v("debug00","timer.cancel()");
		// Cancelling stops further SpinTask runs; refreshScreen checks timer for null, so a redraw
		// message already queued does nothing after this.
		timer.cancel();
		timer =null;
		handler = null;
		task = null;
		transLeftAnima = null;
		transRightAnima = null;
		transAnima = null;
		customAnima = null;
		lastendMovePoint = null;
		
		if(!this.isFinishing()){
			this.finish();
		}
	}

	public void onClick(View v) {
		if (v == clearResultBtn) {
			clear();
		} else if (isRed(v)) {
			for (int i = 0; i < redSum; i++) {
				if (v == redView[i]) {
					// checkRule rejects the tap once three slots are filled, shaking the label and
					// showing a toast; the state is set only when it passes.
					if (checkRule(2, i)) {
						redStates[i] = true;
						// Runs after the state is set, so index i counts among the selected balls
						// when its page is worked out.
						setResultPostion(i, 1);
						refreshResult(i, 1);
					}
					break;
				}
			}
		} else if (isRedShadow(v)) {
			for (int i = 0; i < 3; i++) {
				if (v == redShadowView[i]) {
					// The slot's text is matched against every label, so each label showing that
					// text is unmarked.
					String removed = String.valueOf(redShadowView[i].getText());
					redShadowView[i].setText("");
					for (int j = 0; j < redSum; j++) {
						if (removed.equals(String.valueOf(redView[j].getText()))) {
							redStates[j] = false;
						}
					}
					resultBtn[i].setPressed(false);
					break;
				}
			}
			// Shaking is enabled only when all three slots are empty after the removal.
			ApplicationExt appContext = (ApplicationExt) getApplicationContext();
			if (!ishaveSelectedBall()) {
				appContext.setShakeable(true);
			} else {
				appContext.setShakeable(false);
			}
		}
		isShadowMove = false;
	}
	/**
	 * Returns true at the first slot whose text is not equal to the empty string, false when all
	 * three are.
	 */
	private boolean ishaveSelectedBall(){
		boolean result = false;
		for(int i = 0;i < 3;i ++){
			if(!"".equals(redShadowView[i].getText())){
				result  = true;
				return result;
			}
		}
		return result;
	}
	boolean isShadowMove = false;//选中红球是否在移动

	/**
	 * Synchronized on the activity, like SpinTask and refreshScreen, so the offset and flags do
	 * not change in the middle of a tick.
	 */
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Stored for the GestureDetector callbacks, which get only the MotionEvent and test this
		// view.
		view = v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startMovePoint = new Utilities.Point((int) event.getRawX(), (int) event
					.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			endMovePoint = new Utilities.Point((int) event.getRawX(), (int) event
					.getRawY());
			// 当前位置-上一次位置的偏差
			int dy = endMovePoint.y - lastendMovePoint.y;
			int dx = endMovePoint.x - lastendMovePoint.x;
			lastendMovePoint.x = endMovePoint.x;
			lastendMovePoint.y = endMovePoint.y;
			// 触屏移动时转盘方向和偏差方向一致
			if (isRed(v) && Math.abs(endMovePoint.y - startMovePoint.y) > 40) {
				// 转动
				int postion = ((redStartPostion + dy * 2) % 3599);
				if (postion < 0)
					postion += 3599;
				redStartPostion = postion;
				action = action | 2;
			}
			// The strip follows horizontal drags beyond 100 pixels, only while its offset is below
			// 120 and above one page past the last minus 100, e.g. above -420 with two pages.
			if (isRedShadow(v) && Math.abs(endMovePoint.x - startMovePoint.x) > 100) {
				if(resultPostion.x <120&&resultPostion.x>(getResultLineSize()-1)*-320-100){
					resultPostion.x = resultPostion.x + dx;
					action = action | 8;
				}
			}
			isShadowMove = true;
			break;
		case MotionEvent.ACTION_UP:
			redAutoTurn = false;
			// Lifting the finger off a slot snaps the strip to the nearest page through flag 6.
			if (isRedShadow(v)) {
				setResultPostion(0, 6);
			}
			break;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		if (isRed(view)) {
			// A touch-down on the wheel stops any running fling.
			redFlingSpeed = 0;
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		if (isRed(view)) {
			// The wheel keeps turning 20 units per tick until ACTION_UP clears redAutoTurn.
			action = action | 2;
			redAutoTurn = true;
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float distanceY = e2.getY() - e1.getY();
		float distanceX = e2.getX() - e1.getX();
		// A fling counts only past 10 pixels vertically and 300 pixels per second; e.g. distance
		// -50 at velocity -2000 gives direction -1 and speed 1400.
		if (Math.abs(distanceY) > 10.0f) {
			if (Math.abs(velocityY) > 300.0f) {
				if (isRed(view)) {
					if (distanceY > 0)
						redFlingY = 1;
					else
						redFlingY = -1;
					if (Math.abs(velocityY) > 1400.0f) {
						redFlingSpeed = 1400;
					} else {
						redFlingSpeed = (int) Math.abs(velocityY);
					}
					action = action | 2;
				}
			}
		}
		return false;
	}

	/**
	 * 刷新页面
	 */
	private synchronized void refreshScreen() {
		// Skips layout once onDestroy has nulled the timer.
		if (timer != null) {
			int gap = redGap;
			int postion, x, y;
			// Makes the offset nonnegative before spacing is added: -10 becomes -10 + 3599 = 3589,
			// and 5000 becomes 1401 + 3599 = 5000.
			redStartPostion = redStartPostion % 3599 + 3599;
			for (int i = 0; i < redSum; i++) {
				// Label i sits i * gap units past the offset, e.g. offset 3589 and i 1 gives (3589
				// + 120) % 3599 = 110.
				postion = (redStartPostion + gap * i) % 3599;
				x = redBallPoint[postion].x;
				y = redBallPoint[postion].y;
				redView[i].layout(x, y, x + redView[i].getWidth(), y
						+ redView[i].getHeight());
				redView[i].postInvalidate();
			}
			// Mask 0xfd clears bit 2 once the fling is spent and no long press is active, so
			// SpinTask stops advancing the wheel.
			if (redFlingSpeed <= 0 && !redAutoTurn) {
				action = action & 0xfd;
			}
		}
	}

	/**
	 * 刷新结果列表
	 * 
	 * @param index
	 * @param kind
	 */
	private void refreshResult(int index, int kind) {
		// The loop only checks that some ball is selected; at the first one, the tapped label's
		// text goes into the first empty slot, whose button is pressed and which animates. With
		// all slots full nothing changes.
		for (int i = 0; i < redSum; i++) {
			if (redStates[i]) {
				if ("".equals(redShadowView[0].getText())) {
					resultBtn[0].setPressed(true);
					redShadowView[0].startAnimation(transAnima);
					redShadowView[0].setText(redView[index].getText());
					break;
				} else if ("".equals(redShadowView[1].getText())) {
					resultBtn[1].setPressed(true);
					redShadowView[1].startAnimation(transAnima);
					redShadowView[1].setText(redView[index].getText());
					break;
				} else if ("".equals(redShadowView[2].getText())) {
					resultBtn[2].setPressed(true);
					redShadowView[2].startAnimation(transAnima);
					redShadowView[2].setText(redView[index].getText());
					break;
				}
			}
		}

	}

	/**
	 * 清空选择的红球
	 */
	private void clear() {
		// Empties all slots and states, returns the strip to the first anchor and restores the
		// initial flags.
		for (int i = 0; i < 3; i++)
			redShadowView[i].setText("");
		for (int i = 0; i < redSum; i++)
			redStates[i] = false;
		currentLine = 1;
		resultPostion.x = 13;
		action = 14;
	}

	private void setResultPostion(int index, int flag) {
		// kind counts selected balls; for flag 1 this local currentLine, which shadows the field,
		// becomes the one-based rank of index among them.
		int kind = 0;
		int currentLine = 0;
		for (int i = 0; i < redSum; i++) {
			if (redStates[i]) {
				kind++;
				if (i == index && flag == 1)
					currentLine = kind;
			}
		}
		int line = 0;
		switch (flag) {
		case 1:
		case 3:
			// Page of the rank, seven per page: rank 7 gives page 1, rank 8 page 2. Going from
			// page 1 to 2 moves the offset from 13 to -307, and the animation starts at +320 so
			// the strip slides in.
			if (currentLine % 7 != 0) {
				line = (currentLine / 7) + 1;
			} else {
				line = currentLine / 7;
			}
			resultPostion.x = resultPostion.x
					+ (this.currentLine - line) * 320;
			// 切换自定义动画方向
			customAnima = new TranslateAnimation((this.currentLine - line) * -320, 0,
					0, 0);
			customAnima.setDuration(500);
			this.currentLine = line;
			break;
		case 2:
		case 4:
			// Steps back one page only when the count is a nonzero multiple of seven and the page
			// shown is the next one, e.g. 7 selected while on page 2; otherwise the animation is
			// zero-length.
			if (kind % 7 == 0 && this.currentLine == (kind / 7) + 1
					&& kind != 0) {
				line = kind / 7;
				resultPostion.x = resultPostion.x
						+ (this.currentLine - line) * 320;
				// 切换自定义动画方向
				customAnima = new TranslateAnimation((this.currentLine - line) * -320, 0,
						0, 0);
				customAnima.setDuration(500);
				this.currentLine = line;
			} else {
				customAnima = new TranslateAnimation(0, 0,
						0, 0);
				customAnima.setDuration(0);
			}
			break;
		case 6:// 居中显示到某排
			int currentPos = resultPostion.x;
			// Snaps the offset to the anchor of its band; offsets exactly on a band edge (13,
			// -147, -467, -787, -1107) match no branch and stay where they are.
			if (resultPostion.x > 13) {
				resultPostion.x = 13;
				this.currentLine = 1;
			} else if (-147 < resultPostion.x && resultPostion.x < 13) {
				resultPostion.x = 13;
				this.currentLine = 1;
			} else if (-467 < resultPostion.x && resultPostion.x < -147) {
				resultPostion.x = -307;
				this.currentLine = 2;
			} else if (-787 < resultPostion.x && resultPostion.x < -467) {
				resultPostion.x = -627;
				this.currentLine = 3;
			} else if (-1107 < resultPostion.x && resultPostion.x < -787) {
				resultPostion.x = -947;
				this.currentLine = 4;
			} else if (resultPostion.x < -1107) {
				resultPostion.x = -1267;
				this.currentLine = 4;
			}
			// 不超出最后一行
			if (resultPostion.x < (Math.max(getResultLineSize(), 1) - 1) * -320 + 13) {
				resultPostion.x = resultPostion.x + 320;
			}
			// The slide starts from the old offset relative to the new one, or is zero-length when
			// nothing moved.
			if (currentPos != resultPostion.x) {
				// 切换自定义动画方向
				customAnima = new TranslateAnimation(currentPos - resultPostion.x, 0,
						0, 0);
				customAnima.setDuration(500);
			} else {
				customAnima = new TranslateAnimation(0, 0,
						0, 0);
				customAnima.setDuration(0);
			}
			break;
		}
	}

	/**
	 * 获取结果显示行数
	 * 
	 * @return
	 */
	private int getResultLineSize() {
		// Rounds the selected count up to pages of seven: 0 gives 0, 7 gives 1, 8 gives 2.
		int length = 0;
		for (int i = 0; i < redSum; i++) {
			if (redStates[i])
				length++;
		}
		int result = length / 7;
		if (length % 7 != 0) {
			result++;
		}
		return result;
	}

	/**
	 * 是否属于红球
	 * 
	 * @param view
	 * @return
	 */
	private boolean isRed(View view) {
		// True for any turntable label or the wheel image; the loop does not stop early.
		boolean isRed = false;
		for (int i = 0; i < redSum; i++) {
			if (view == redView[i]) {
				isRed = true;
			}
		}
		if (view == redTurntable)
			isRed = true;
		return isRed;
	}

	/**
	 * 是否属于红球阴影
	 * 
	 * @param view
	 * @return
	 */
	private boolean isRedShadow(View view) {
		boolean isRed = false;
		for (int i = 0; i < 3; i++) {
			if (view == redShadowView[i]) {
				isRed = true;
			}
		}
		return isRed;
	}

	private class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; SpinTask posts it each tick while action has a low bit
			// set.
			switch (msg.what) {
			case 1:
				refreshScreen();
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * ClassName: SpinTask 定时任务
	 * 
	 */
	private class SpinTask extends TimerTask {
		public void run() {
			synchronized (ThreeDTurntableActivity.this) {
			// Each tick with bit 2 set takes 43 off the speed, then steps by an amount chosen from
			// what remains, times the direction: a capped 1400 fling becomes 1357 and moves 45
			// units, and at 100 it moves 5. With the speed spent, a long press turns a fixed 20
			// units forward.
			if ((action & 2) != 0) {
				redFlingSpeed -= 43;
				if (redFlingSpeed > 1800) {
					redStartPostion += 79 * redFlingY;
				} else if (redFlingSpeed > 1500) {
					redStartPostion += 50 * redFlingY;
				}else if (redFlingSpeed > 1400) {
					redStartPostion += 47 * redFlingY;
				} else if (redFlingSpeed > 1200) {
					redStartPostion += 45 * redFlingY;
				} else if (redFlingSpeed > 1000) {
					redStartPostion += 40 * redFlingY;
				} else if (redFlingSpeed > 800) {
					redStartPostion += 20 * redFlingY;
				} else if (redFlingSpeed > 500) {
					redStartPostion += 18 * redFlingY;
				} else if (redFlingSpeed > 400) {
					redStartPostion += 15 * redFlingY;
				} else if (redFlingSpeed > 200) {
					redStartPostion += 10 * redFlingY;
				} else if (redFlingSpeed > 80) {
					redStartPostion += 5 * redFlingY;
				} else if (redFlingSpeed > 50) {
					redStartPostion += 10 * redFlingY;
				} else if (redFlingSpeed > 0) {
					redStartPostion += 3 * redFlingY;
				} else if (redAutoTurn) {
					redStartPostion += 20;
				}
			}
			// Posts to the handler instead of touching views, since this runs on the Timer thread.
			if ((action & 255) != 0) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
			}
		}
	}
	/**
	 * 检查选号规则
	 */
	public boolean checkRule(int kind, int index) {
		// Counts filled slots; kind 2 is the only rule checked and any other kind passes.
		boolean isOK = true;
		int redNum = 0;
		int messageId = 0;
		for(int i=0;i<3;i++){
			if(!"".equals(redShadowView[i].getText()))
			redNum++;
		}
		switch (kind) {
		case 2:
			// 红球不能超过3个
			if (redNum >= redMax) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				redView[index].startAnimation(shake);
				messageId = R.string.error_three_only;
				isOK = false;
			}
			break;

		}
		if (!isOK)
			Utilities.showToastMessagae(this, messageId);
		return isOK;
	}

	/**
	 * 获取用户选号
	 * 
	 * @return
	 */

	public BallModel getResult() {
		BallModel threed = new BallModel();
		// Copies all three slot texts in slot order, empty ones included.
		for (int j = 0; j < 3; j++) {
			threed.getRed().add(String.valueOf(redShadowView[j].getText()));
		}
		return threed;
	}

	/**
	 * 显示用户历史选号
	 * 
	 * @param threed
	 */

	public void setResult(BallModel threed) {
		// Entry i of the list goes into slot i.
		for (int i = 0; i < threed.getRed().size(); i++) {
			redShadowView[i].setText(threed.getRed().get(i));
		}
	}
	
}
