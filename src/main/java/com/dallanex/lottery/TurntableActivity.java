/*
 * Runs a two-wheel number picker. Red and blue balls sit on rings of screen positions, and tapping
 * a wheel ball moves its copy into a result strip paged in lines of seven, 320 px per line;
 * tapping a strip ball sends it back to its wheel. Touch, fling and long-press handlers only
 * change start positions, speeds and the action bitmask (0x02 red wheel, 0x04 blue wheel, 0x08
 * strip drag). A Timer-driven SpinTask decays the speeds every 50 ms and posts a message whose
 * handler calls refreshScreen to lay the views out. The state-changing handlers, refreshScreen and
 * the task all synchronize on the activity, and initPickData must run, with the view, point and
 * state arrays filled, before any touch arrives.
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

public class TurntableActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {

	/**
	 * Wheel images; isRed and isBlue treat a touch on them like a touch on that colour's balls.
	 */
	public ImageView redTurntable;
	public ImageView blueTurntable;
	public ImageView pickResultBackground;

	public Button okBtn;
	public Button clearResultBtn;

	/**
	 * Screen coordinates for each ring position; refreshScreen indexes them modulo 3599, so each
	 * array needs at least 3599 entries.
	 */
	public Utilities.Point[] redBallPoint;
	public Utilities.Point[] blueBallPoint;

	/**
	 * Page dots, one per result line; scrollSelected is moved onto the dot for currentLine.
	 */
	public TextView[] scroll;
	public TextView scrollSelected;
	/**
	 * Wheel balls; the shadow arrays hold the same numbers in the result strip, parked at (800,
	 * 800) while not picked.
	 */
	public TextView[] blueView;
	public TextView[] redView;

	public TextView[] blueShadowView;
	public TextView[] redShadowView;

	/**
	 * Entry i is true when number i+1 is picked; getResult and setResult convert between index and
	 * 1-based number.
	 */
	public boolean [] redStates;
	public boolean [] blueStates;

	/**
	 * Limits that checkRule enforces for adding a ball and for a complete ticket.
	 */
	public int redMax = 6;
	public int blueMax = 1;

	/**
	 * Numbers per wheel; initPickData spaces balls 3600 / count ring positions apart.
	 */
	public int redSum = 33;
	public int blueSum = 16;
	/**
	 * Ring position of ball 0; ball i sits gap * i positions further on.
	 */
	public int blueStartPostion;
	public int redStartPostion;

	private int redGap;
	private int blueGap;

	/**
	 * Fling direction, +1 or -1, applied to each SpinTask step.
	 */
	private int blueFlingY;
	private int redFlingY;

	/**
	 * Remaining fling speed; SpinTask lowers it every tick and picks the step size from it.
	 */
	private int blueFlingSpeed;
	private int redFlingSpeed;

	/**
	 * Bit 0x02 keeps the red wheel redrawing, 0x04 the blue wheel, 0x08 asks for one strip
	 * relayout.
	 */
	private int action;
	private boolean redAutoTurn;
	private boolean blueAutoTurn;
	private Utilities.Point resultPostion;
	private Utilities.Point startMovePoint;
	private Utilities.Point endMovePoint;

	private GestureDetector mGestureDetector;

	/**
	 * Last view passed to onTouch; gesture callbacks get no view, so they test this one.
	 */
	private View view;

	/**
	 * 1-based result line currently shown.
	 */
	private int currentLine;

	private RefreshHandler handler;

	private Timer timer;

	private SpinTask task;

	private Animation transLeftAnima;
	private Animation transRightAnima;
	/**
	 * transAnima is set to the left or right slide per page turn; customAnima is rebuilt by
	 * setResultPostion.
	 */
	private Animation transAnima;
	private TranslateAnimation customAnima;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public synchronized void onClick(View v) {
		ApplicationExt app = (ApplicationExt)getApplicationContext();
		if(v == clearResultBtn){
			clear();
		}else if(isRed(v)){
			//选择中出球时,启动红色球盘
			for(int i = 0; i < redSum; i++){
				if(v == redView[i]){
					// checkRule(2, i) refuses a seventh red ball with a shake and a toast, leaving
					// the state unchanged.
					if(this.checkRule(2, i)){
						// The state is set before setResultPostion so the new ball is counted when
						// its line is found.
						redStates[i] = true;
						setResultPostion(i, 1);
						refreshResult(i, 1);
						break;
					}
				}
			}

			// Shaking is disabled after any wheel-ball tap, even a refused one.
			app.setShakeable(false);
		}else if(isBlue(v)){//蓝色球
			//选择中出球时,启动蓝色球盘
			for(int i = 0; i < blueSum; i++){
				if(v == blueView[i]){
					if(this.checkRule(3, i)){
						blueStates[i] = true;
						setResultPostion(i, 3);
						refreshResult(i, 3);
						break;
					}
				}
			}
			app.setShakeable(false);
		}else if(isRedShadow(v)){

			for(int i = 0; i < redSum; i++){
				if(v == redShadowView[i]){
					// Clearing the state first lets setResultPostion count only the remaining
					// balls; bit 0x02 makes the next tick put the ball back on the wheel, since
					// refreshScreen places only unpicked balls.
					redStates[i] = false;
					action |= 0x02;
					setResultPostion(i, 2);
					refreshResult(i, 2);
					break;
				}
			}



			// Shaking comes back only once the strip is empty.
			if(!ishaveSelectedBall()){
				app.setShakeable(true);
			}else {
				app.setShakeable(false);

			}

		}else if(isBlueShadow(v)){
			for(int i = 0; i < blueSum; i++){
				if(v == blueShadowView[i]){
					blueStates[i] = false;
					action |= 0x04;
					setResultPostion(i, 4);
					refreshResult(i, 4);
					break;
				}
			}
			if(!ishaveSelectedBall()){
				app.setShakeable(true);
			}else{
				app.setShakeable(false);

			}
		}
		isShadowMove = false;
	}

	/**
	 * Stops at the first picked ball, blue before red, logging its index.
	 */
	private boolean ishaveSelectedBall() {
		boolean retBoo = false;
		for(int i = 0; i < blueSum; i++){
			if(blueStates[i]){
				retBoo = true;
				Log.d("ishaveSelectedBall", "blueStates "+String.valueOf(i));
				return retBoo;
			}
		}
		for(int i = 0; i < redSum; i++){
			if(redStates[i]){
				retBoo = true;
				Log.d("ishaveSelectedBall", "redStates "+String.valueOf(i));
				return retBoo;
			}
		}
		return retBoo;
	}

	/**
	 * Previous move point; per-event deltas are taken from it, while thresholds use the down
	 * point.
	 */
	private Utilities.Point lastendMovePoint = new Utilities.Point(0,0);
	boolean isShadowMove = false;
	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		view = v;

		int eventAction = event.getAction();
		switch(eventAction){
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep deltas valid while the touched views are relaid out.
			startMovePoint = new Utilities.Point((int)(event.getRawX()),(int)(event.getRawY()));
			break;
		case MotionEvent.ACTION_MOVE:
			endMovePoint = new Utilities.Point((int)event.getRawX(),(int)event.getRawY());
			int my=endMovePoint.y - lastendMovePoint.y;
			int mx=endMovePoint.x - lastendMovePoint.x;
			lastendMovePoint.x = endMovePoint.x;
			lastendMovePoint.y = endMovePoint.y;

			// Red follows the finger only after 40 px of vertical travel, then turns 2 positions
			// per pixel, wrapped into 0..3598: start 10 with my = -10 gives -10, plus 3599 is
			// 3589.
			if(isRed(v) && Math.abs(endMovePoint.y - startMovePoint.y) > 40 ){
				int temp = ( redStartPostion + ( my * 2 ) ) % (3 * 1200 - 1);
				if(temp < 0) temp += (3 * 1200 - 1);

				redStartPostion = temp;

				action |= 0x02;
			}

			// Blue needs only 20 px and turns 3 positions per pixel against the finger direction.
			if(isBlue(v) && Math.abs(endMovePoint.y - startMovePoint.y) > 20){
				int temp = ( blueStartPostion + (my * -1 * 3) ) % (3 * 1200 - 1);
				if(temp < 0) temp += (3 * 1200 - 1);

				blueStartPostion = temp;


				action |= 0x04;
			}

			// A strip drag starts after 100 px sideways and moves only while x stays between 120
			// and (lines - 1) * -320 - 100; bit 0x08 makes refreshScreen relay it out.
			if((isRedShadow(v) || isBlueShadow(v)) && Math.abs(endMovePoint.x - startMovePoint.x) > 100)
			{
				if(resultPostion.x < 120 && resultPostion.x > (getResultLineSize() - 1) * 320 *-1 - 100){
					resultPostion.x = resultPostion.x + mx;
					action |= 0x08;
				}
			}
			isShadowMove = true;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends a long-press auto turn and snaps the strip to the nearest
			// line.
			redAutoTurn = false;
			blueAutoTurn = false;
			if(isRedShadow(v) || isBlueShadow(v))
				setResultPostion(0, 6);
			break;
		}

		// The detector runs after the view is stored, so onDown, onFling and onLongPress test the
		// right view.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public synchronized boolean onDown(MotionEvent e) {
		// A new touch stops that wheel's fling by zeroing its speed and clearing its redraw bit.
		if(isRed(view)){
			action &= 0xFD;
			redFlingSpeed = 0;
		}
		if(isBlue(view)){
			action &= 0xFB;
			blueFlingSpeed = 0;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public synchronized void onLongPress(MotionEvent e) {
		if(isRed(view)){
			action |= 0x02;
			redAutoTurn = true;
		}
		if(isBlue(view)){
			action |= 0x04;
			blueAutoTurn = true;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public synchronized boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float yDistance = e2.getY() - e1.getY();
		float xDistance = e2.getX() - e1.getX();
		// Only a vertical move over 10 px at more than 300 px/s counts as a wheel fling.
		if(Math.abs(yDistance) > 10 && Math.abs(velocityY) > 300){
			if(isRed(view)){
				if(yDistance > 0)//向下快速拨动
					redFlingY = 1;
				else //向上快速拨动
					redFlingY = -1;

				// Red speed is capped at 1400; blue gets 300 on top, so it ranges from 601 to 1700
				// and starts in a higher step tier.
				if(Math.abs(velocityY) > 1400)
					redFlingSpeed = 1400;
				else
					redFlingSpeed = (int)(Math.abs(velocityY));

				action |= 0x02;
			}
			if(isBlue(view)){
				// Blue direction is opposite to red, matching the reversed drag in onTouch.
				if(yDistance > 0)//向下快速拨动
					blueFlingY = -1;
				else//向上快速拨动
					blueFlingY = 1;

				if(Math.abs(velocityY) > 1400)
					blueFlingSpeed = 1400 + 300;
				else
					blueFlingSpeed = (int)(Math.abs(velocityY)) + 300;

				action |= 0x04;
			}
		}

		// A sideways fling on the strip pages by 320 px: right shows the previous line unless x is
		// already 13, left the next unless on the last line. With two lines, x = 13 goes to -307
		// and currentLine 2.
		if(Math.abs(xDistance) > 50 && Math.abs(velocityX) > 100){
			if(isRedShadow(view) || isBlueShadow(view)){
				if(xDistance > 0 && resultPostion.x < 13){//向右快速翻页
					resultPostion.x = resultPostion.x + 320;
					currentLine--;
					transAnima = transRightAnima;
					refreshResult(0, 0);
				}
				if(xDistance < 0 && resultPostion.x > (getResultLineSize() - 1) * -320 + 13){//向左快速翻页
					resultPostion.x = resultPostion.x - 320;
					currentLine++;
					transAnima = transLeftAnima;
					refreshResult(0, 0);
				}
			}
		}
		return false;
	}

	private synchronized void refreshScreen(){
		int gap = 0;

		if((action & 0x02) != 0){
			gap = redGap;

			int mod = 1200 * 3 - 1;
			// Brings the position into mod..2*mod-1 so the sum below is never negative: 100
			// becomes 3699, and red ball 2 (gap 109) lands at (3699 + 218) % 3599 = 318.
			redStartPostion = ( redStartPostion % mod ) + mod;

			for(int i = 0; i < redSum ; i++){//红球
				if(!redStates[i]){
					int postion =( redStartPostion + gap * i) % mod;
					int left = redBallPoint[postion].x;
					int top = redBallPoint[postion].y;
					redView[i].layout(left, top, left+redView[i].getWidth(), top+redView[i].getHeight());

					redView[i].postInvalidate();
				}
			}

			// The bit is cleared only once the fling is spent and no auto turn runs, so an idle
			// wheel stops being redrawn.
			if(redFlingSpeed <= 0 && (!redAutoTurn))
				action &= 0xFD;
		}

		if((action & 0x04) != 0){
			gap = blueGap;

			int mod = 1200 * 3 - 1;
			blueStartPostion = ( blueStartPostion % mod ) + mod;

			for(int i = 0; i < blueSum ; i++){//蓝球
				if(!blueStates[i]){
					int postion =( blueStartPostion + gap * i) % mod;
					int left = blueBallPoint[postion].x;
					int top = blueBallPoint[postion].y;
					blueView[i].layout(left, top, left+blueView[i].getWidth(), top+blueView[i].getHeight());
					blueView[i].postInvalidate();
				}
			}
			if(blueFlingSpeed <= 0 && (!blueAutoTurn))
				action &= 0xFB;
		}

		if((action & 0x08) != 0){
			// Kind 5 lays the strip out at the dragged x with no animation.
			refreshResult(1, 5);
			action &= 0xF7;
		}
	}

	// ballKind: 0 page turn, 1/3 red/blue ball picked, 2/4 red/blue ball removed, 5 result dragged, 6 result snapped
	private void refreshResult(int changeIndex,int ballKind){
		// Ball n of the strip sits at x + 40n + (n / 7) * 40, so each line of seven spans 320 px
		// and ball 7 starts the next line at x + 320.
		int colWidth = 40;
		int offsetX = 0;

		// Loaded on every call; only kinds 1 to 4 start it, on the single ball that changed.
		Animation enterInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_scale_1_2);
		enterInAnimation.setDuration(200);
		int yOffsetShadow = resultPostion.y;
		int xOffsetShadow;

		switch(ballKind){
		case 1:
			enterInAnimation.setStartOffset(100);
			redShadowView[changeIndex].startAnimation(enterInAnimation);
			break;
		case 2:
			enterInAnimation.setStartOffset(0);
			redView[changeIndex].startAnimation(enterInAnimation);
			break;
		case 3:
			enterInAnimation.setStartOffset(100);
			blueShadowView[changeIndex].startAnimation(enterInAnimation);
			break;
		case 4:
			enterInAnimation.setStartOffset(0);
			blueView[changeIndex].startAnimation(enterInAnimation);
			break;
		}

		// Reds come first in number order, then blues, and n keeps counting across both loops.
		for(int i = 0; i< redSum ; i++){
			if(redStates[i]){
				xOffsetShadow = resultPostion.x + colWidth * offsetX + offsetX / 7 * 40;
				// A picked wheel ball is parked at (800, 800) while its shadow is shown.
				redView[i].layout(800, 800, 800 + redView[i].getWidth(), 800 + redView[i].getHeight());
				redShadowView[i].layout(xOffsetShadow, yOffsetShadow, xOffsetShadow + redShadowView[i].getWidth(), yOffsetShadow + redShadowView[i].getHeight());
				redView[i].postInvalidate();
				redShadowView[i].postInvalidate();
				// For kind 1 the new ball already has the enter animation, so only the others
				// slide with customAnima.
				switch(ballKind){
				case 0:
					redShadowView[i].startAnimation(transAnima);
					break;
				case 1:
					if(i != changeIndex)
						redShadowView[i].startAnimation(customAnima);
					break;
				case 2:
				case 3:
				case 4:
				case 6:
					redShadowView[i].startAnimation(customAnima);
					break;
				}
				offsetX = offsetX + 1;
			}else{
				redShadowView[i].layout(800, 800, 800 + redShadowView[i].getWidth(), 800 + redShadowView[i].getHeight());
				redShadowView[i].postInvalidate();
			}
		}
		for(int i = 0; i< blueSum ; i++){
			if(blueStates[i]){
				xOffsetShadow = resultPostion.x + colWidth * offsetX + offsetX / 7 * 40;
				blueView[i].layout(800, 800, 800 + blueView[i].getWidth(), 800 + blueView[i].getHeight());
				blueShadowView[i].layout(xOffsetShadow, yOffsetShadow, xOffsetShadow + blueShadowView[i].getWidth(), yOffsetShadow + blueShadowView[i].getHeight());
				blueView[i].postInvalidate();
				blueShadowView[i].postInvalidate();
				switch(ballKind){
				case 0:
					blueShadowView[i].startAnimation(transAnima);
					break;
				case 1:
				case 2:
				case 4:
				case 6:
					blueShadowView[i].startAnimation(customAnima);
					break;
				case 3:
					if(i != changeIndex)
						blueShadowView[i].startAnimation(customAnima);
					break;
				}
				offsetX = offsetX + 1;
			}else{
				blueShadowView[i].layout(800, 800, 800 + blueShadowView[i].getWidth(), 800 + blueShadowView[i].getHeight());
				blueShadowView[i].postInvalidate();
			}
		}
		// The page dots must follow any change of line count or currentLine.
		refreshScroll();
	}

	/**
	 * Needs currentLine of at least 1 and no more lines than dots; with no balls every dot is
	 * hidden but the highlight still goes to dot 1.
	 */
	private void refreshScroll() {
		for(int i = 0; i < scroll.length ; i++)
			scroll[i].setVisibility(View.INVISIBLE);
		int lineSize = getResultLineSize();
		for(int i = 0; i < lineSize; i++){
			scroll[i].setVisibility(View.VISIBLE);
		}
		// The highlight sits 2 px up and left of its dot.
		int x = scroll[currentLine-1].getLeft() - 2;
		int y = scroll[currentLine-1].getTop() - 2;
		scrollSelected.layout(x, y, x+scrollSelected.getWidth(), y+scrollSelected.getHeight());
		scrollSelected.postInvalidate();
	}

	private void clear(){
		for(int i = 0; i < redSum; i++){
			redStates[i] = false;
			redShadowView[i].layout(800, 800, 800 + redShadowView[i].getWidth(), 800 + redShadowView[i].getHeight());
			redShadowView[i].postInvalidate();
		}

		for(int i = 0; i < blueSum; i++){
			blueStates[i] = false;
			blueShadowView[i].layout(800, 800, 800 + blueShadowView[i].getWidth(), 800 + blueShadowView[i].getHeight());
			blueShadowView[i].postInvalidate();
		}

		currentLine = 1;
		resultPostion.x = 13;

		// All three bits make the next tick redraw both full wheels and relay the strip.
		action = 0x0E;
	}

	/**
	 * Runs on the looper it was created on, so timer posts are handled there; the null check skips
	 * work after onDestroy.
	 */
	private class RefreshHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0x01:
				if(redBallPoint != null)
					refreshScreen();
			}
			super.handleMessage(msg);
		}
	}

	private class SpinTask extends TimerTask{
		@Override
		public void run() {
			// Holds the same lock as the touch handlers so positions are not changed mid-update.
			synchronized(TurntableActivity.this){
			int gap = 1;
			if((action & 0x02) != 0){
				// A red fling of 1400 drops to 1357 on the first tick (45 positions) and moves for
				// 32 ticks, about 1.6 s; blue at 1700 moves for 48 ticks.
				redFlingSpeed -= 43;
				if(redFlingSpeed > 1800){
					gap = 79;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 1500){
					gap = 50;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 1400){
					gap = 47;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 1200){
					gap = 45;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 1000){
					gap = 40;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 800){
					gap = 20;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 500){
					gap = 18;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 400){
					gap = 15;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 200){
					gap = 10;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 80){
					gap = 5;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 50){
					gap = 5;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redFlingSpeed > 0){
					gap = 3;
					redStartPostion = redStartPostion + redFlingY * gap;
				}
				else if(redAutoTurn){
					redStartPostion += 20;
				}
			}
			if((action & 0x04) != 0){
				blueFlingSpeed -= 35;
				if(blueFlingSpeed > 1800){
					gap = 79;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 1500){
					gap = 50;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 1400){
					gap = 47;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 1200){
					gap = 40;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 1000){
					gap = 40;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 800){
					gap = 40;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 500){
					gap = 30;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 400){
					gap = 20;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 200){
					gap = 18;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 80){
					gap = 15;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 50){
					gap = 10;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueFlingSpeed > 0){
					gap = 3;
					blueStartPostion = blueStartPostion + blueFlingY * gap;
				}
				else if(blueAutoTurn){
					blueStartPostion -= 25;
				}
			}
			// Messages are sent only while some bit is set, and refreshScreen clears the bits, so
			// idle wheels stop the posting.
			if((action & 0xFF) != 0){
				Message message = new Message();
				message.what = 0x01;
				handler.sendMessage(message);
			}
			}
		}

	}

	private void setResultPostion(int changeIndex,int Type){
		int size = 0;
		int offsetX = 0;
		// offsetX becomes the 1-based strip rank of the changed ball, size the total picked.
		for(int i = 0; i < redSum; i++){
			if(redStates[i]){
				size++;
				if(i == changeIndex && 1 == Type)
					offsetX = size;
			}
		}
		for(int i = 0; i < blueSum; i++){
			if(blueStates[i]){
				size++;
				if(i == changeIndex && 3 == Type)
					offsetX = size;
			}
		}

		int temp = 0;
		switch(Type){
		case 1:
		case 3:
			if(offsetX % 7 != 0)
				temp = offsetX / 7 + 1;
			else
				temp = offsetX / 7;
			resultPostion.x = resultPostion.x + (currentLine - temp) * 320;
			customAnima = new TranslateAnimation((currentLine - temp) * -320, 0, 0, 0);
			customAnima.setDuration(500);
			currentLine = temp;
			break;
		case 2:
		case 4:
			if((size % 7) == 0 && currentLine == size / 7 + 1 && size!= 0){
				temp = size / 7;
				resultPostion.x = resultPostion.x + (currentLine - temp) * 320;
				customAnima = new TranslateAnimation((currentLine - temp) * -320, 0, 0, 0);
				customAnima.setDuration(500);
				currentLine = temp;
			}else {
				customAnima = new TranslateAnimation(0, 0, 0, 0);
				customAnima.setDuration(0);
			}
			break;
		case 6:
			int tempX = resultPostion.x;
			if(resultPostion.x > 13){
				resultPostion.x = 13;
				currentLine = 1;
			}
			else if(-147 < resultPostion.x && resultPostion.x < 13){
				resultPostion.x = 13;
				currentLine = 1;
			}
			else if(-467 < resultPostion.x && resultPostion.x < -147){
				resultPostion.x = -307;
				currentLine = 2;
			}
			else if(-787 < resultPostion.x && resultPostion.x < -467){
				resultPostion.x = -627;
				currentLine = 3;
			}
			else if(-1107 < resultPostion.x && resultPostion.x < -787){
				resultPostion.x = -947;
				currentLine = 4;
			}
			else if(resultPostion.x < -1107){
				resultPostion.x = -1267;
				currentLine = 4;
			}

			// Never snap past the last line that holds balls; with no ball the first line stays.
			if(resultPostion.x < (Math.max(getResultLineSize(), 1) - 1) * -320 + 13){
				// Steps back one line: with one line of balls, -307 becomes 13 and currentLine (13
				// - 13) / 320 + 1 = 1.
				resultPostion.x = resultPostion.x + 320;
				currentLine = (13 - resultPostion.x) / 320 + 1;
			}

			// The strip is relaid out with a slide only when the snap moved it, starting from the
			// old offset.
			if(tempX != resultPostion.x){
				customAnima = new TranslateAnimation((tempX - resultPostion.x), 0, 0, 0);
				customAnima.setDuration(500);
				refreshResult(0, 6);
			}
			else{
				customAnima = new TranslateAnimation(0, 0, 0, 0);
				customAnima.setDuration(0);
			}
		}
	}

	/**
	 * Lines needed at seven balls each, 0 when empty: 7 gives 1, 8 gives 2.
	 */
	private int getResultLineSize(){
		int size = 0;
		for(int i = 0; i < redSum; i++){
			if(redStates[i])
				size++;
		}
		for(int i = 0; i < blueSum; i++){
			if(blueStates[i])
				size++;
		}

		int lineSize = size / 7;
		if(size % 7 != 0)
			lineSize++;
		return lineSize;
	}

	/**
	 * Compares by reference with every red ball and the red wheel image.
	 */
	private boolean isRed(View view){
		boolean ret = false;
		for(int i = 0; i < redSum; i++){
			if(view == redView[i])
				ret = true;
		}

		if(view == redTurntable)
			ret = true;
		return ret;
	}

	private boolean isRedShadow(View view){
		boolean ret = false;
		for(int i = 0; i < redSum; i++){
			if(view == redShadowView[i])
				ret = true;
		}
		return ret;
	}

	private boolean isBlue(View view){
		boolean ret = false;
		for(int i = 0; i < blueSum; i++){
			if(view == blueView[i])
				ret = true;
		}

		if(view == blueTurntable)
			ret = true;
		return ret;
	}

	private boolean isBlueShadow(View view){
		boolean ret = false;
		for(int i = 0; i < blueSum; i++){
			if(view == blueShadowView[i])
				ret = true;
		}
		return ret;
	}

	/**
	 * 检查号码合法性
	 */
	public boolean checkRule(int changeType,int index){
		// Counts are taken before the change. Type 2 adds red, 3 adds blue, 1 checks a full ticket
		// of exactly redMax and blueMax; other types pass.
		boolean ret = true;

		int redNum = 0;
		int blueNum = 0;
		int messageId = 0;

		for(int i = 0; i < redSum; i++){
			if(redStates[i])
				redNum++;
		}

		for(int i = 0; i < blueSum; i++){
			if(blueStates[i])
				blueNum++;
		}

		Animation shake = null;

		switch(changeType){
		case 2:
			if(redNum >= redMax){
				ret = false;
				shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				redView[index].startAnimation(shake);
				messageId = R.string.error_towcolor_simp_redball;
			}
			break;
		case 3:
			if(blueNum >= blueMax){
				ret = false;
				shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				blueView[index].startAnimation(shake);
				messageId = R.string.error_towcolor_simp_blueball;
			}
			break;
		case 1:
			if(!(redNum == redMax && blueNum == blueMax)){
				ret = false;
				shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				okBtn.startAnimation(shake);
				messageId = R.string.error_towcolor_comp_ball;
			}
			break;
		}
		if(!ret)
			Utilities.showToastMessagae(this, messageId);
		return ret;
	}

	public BallModel getResult(){
		// Numbers are 1-based strings, red then blue, ascending.
		BallModel ballModel = new BallModel();
		for(int j = 0; j < redSum; j++){
			if(redStates[j]){
				ballModel.getRed().add(String.valueOf(j + 1));
			}
		}
		for(int j = 0; j < blueSum; j++){
			if(blueStates[j]){
				ballModel.getBlue().add(String.valueOf(j + 1));
			}
		}
		ballModel.format(true);
		return ballModel;
	}

	/**
	 * Only sets flags: earlier picks stay and nothing is relaid out. A non-numeric string throws
	 * NumberFormatException and an out-of-range number throws ArrayIndexOutOfBoundsException.
	 */
	public void setResult(BallModel ballModel){
		for(int i = 0;i < ballModel.getRed().size(); i++){
			redStates[Integer.valueOf(ballModel.getRed().get(i)) - 1] = true;
		}
		for(int i = 0;i < ballModel.getBlue().size(); i++){
			blueStates[Integer.valueOf(ballModel.getBlue().get(i)) - 1] = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		redBallPoint = null;
		blueBallPoint = null;
		redStates = null;
		blueStates = null;
		redView  = null;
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
		mGestureDetector = null;
		resultPostion = null;
		startMovePoint = null;
		endMovePoint = null;
		view = null;
		// Cancelling the timer stops SpinTask; messages already queued reach RefreshHandler, which
		// skips them now that redBallPoint is null.
		timer.cancel();
		timer = null;
		handler =null;
		task = null;
		transLeftAnima = null;
		transRightAnima = null;
		transAnima = null;
		customAnima = null;
		lastendMovePoint = null;
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	public void initPickData() {
		action = 0x0E;
		redFlingY = 0;
		blueFlingY = 0;
		redFlingSpeed = 0;
		blueFlingSpeed = 0;
		redAutoTurn = false;
		blueAutoTurn = false;

		startMovePoint = new Utilities.Point();
		endMovePoint = new Utilities.Point();

		// With 33 red numbers the gap is 109, spreading balls over 3597 of the 3599 positions; 16
		// blue numbers give 225.
		redGap = 3600 / redSum;
		if(blueSum != 0)
			blueGap = 3600 / blueSum;
		else
			blueGap = 1;

		resultPostion = new Utilities.Point(13, 9);
		currentLine = 1;
		// Handler and task are reused if present; a new Handler binds to the looper of the calling
		// thread.
		if(handler == null)
			handler = new RefreshHandler();
		if(task == null)
			task = new SpinTask();
		transLeftAnima = AnimationUtils.loadAnimation(this,R.anim.translate_ball_left);
		transRightAnima = AnimationUtils.loadAnimation(this,R.anim.translate_ball_right);
		customAnima = new TranslateAnimation(0, 0, 0, 0);
		transAnima = transLeftAnima;

		mGestureDetector = new GestureDetector(this,this);
		if(timer == null){
			timer = new Timer();
			// The first tick comes after 200 ms, then one every 50 ms; the timer is created only
			// once, so repeated calls add no second schedule.
			timer.schedule(task,200,50);
		}
	}

	public void initPickUI(){

	}

	public void setPickConfigData(){

	}
}
