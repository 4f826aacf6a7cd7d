/*
 * Plays a looping logo animation by cutting one image resource into 13 equal frames laid side by
 * side and drawing them in turn. The constructors slice the frames at a size chosen by the
 * application's screen type and set that size as the view's minimum. onMeasure reports this
 * minimum unless the parent gives an exact size. Each onDraw draws the current frame, steps to the
 * next one and asks RefreshHandler to invalidate the view later, so once the view is first drawn
 * the drawing keeps itself going.
 */
package com.dallanex.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LogoAnimView extends View{

	private static final int ANIMATION_FRAME_COUNT =13;
	private static final int ANIMATION_FRAME_WIDTH = 150;
	private static final int ANIMATION_FRAME_WIDTH_854 = 250;
	private static final int ANIMATION_FRAME_HEIGHT = 72;
	private static final int ANIMATION_FRAME_HEIGHT_854= 120;
	private Bitmap[] bitmaps = new Bitmap[ANIMATION_FRAME_COUNT];
	private int mCount = 0;
	
	private RefreshHandler handler = new RefreshHandler();
	
	public LogoAnimView(Context context) {
		super(context);
		initImageArray(context);
	}

	class RefreshHandler extends Handler {
		 
        @Override
        public void handleMessage(Message msg) {

            LogoAnimView.this.invalidate();
        }
 
        /**
         * Removing any pending message first keeps only one redraw queued, even when onDraw also
         * runs because of other invalidations.
         */
        public void sleep(long delayMillis) {
        	this.removeMessages(0);
        	sendMessageDelayed(obtainMessage(0), delayMillis);
        	
        }
	}
	
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        // draw the anim
        canvas.drawBitmap(bitmaps[mCount], 0,0, null);
 
        // change to the next bitmap to draw
        mCount += 1;
        mCount %= ANIMATION_FRAME_COUNT;
        
        // Frames change every 100 ms, with a 1000 ms pause after frame 12 wraps back to 0. One
        // cycle is 12 × 100 + 1000 = 2200 ms.
        if(mCount == 0)
        	handler.sleep(1000);
        else
        	handler.sleep(100);
    }
 
	
	public LogoAnimView(Context context, AttributeSet attrs){
		super(context, attrs);
		initImageArray(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));

	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// An exact size from the parent wins. AT_MOST and UNSPECIFIED fall back to the suggested
		// minimum, which is at least the frame size set in initImageArray.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = super.getSuggestedMinimumWidth();
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = super.getSuggestedMinimumHeight();
		}

		return result;
	}
	
	private void initImageArray(Context context){
 
        ApplicationExt appContext = (ApplicationExt) context.getApplicationContext();
        int animation_height = 0;
        int animation_width = 0;
       // Screen types 1 and 3 use 150×72 frames, and types 2 and 4 use 250×120 frames.
       if(1 == appContext.getScreenType()){
        	animation_height = ANIMATION_FRAME_HEIGHT;
        	animation_width = ANIMATION_FRAME_WIDTH;
        }else if(3 == appContext.getScreenType()){
        	animation_height = ANIMATION_FRAME_HEIGHT;
        	animation_width = ANIMATION_FRAME_WIDTH;
        }else if(2 == appContext.getScreenType()){
        	animation_height = ANIMATION_FRAME_HEIGHT_854;
        	animation_width = ANIMATION_FRAME_WIDTH_854;
        	
        }else if(4 == appContext.getScreenType()){
        	animation_height = ANIMATION_FRAME_HEIGHT_854;
        	animation_width = ANIMATION_FRAME_WIDTH_854;
        }
        
        
        super.setMinimumHeight(animation_height);
        super.setMinimumWidth(animation_width);
        Bitmap loginBitmap = BitmapFactory.decodeResource(
     	       context.getResources(), R.drawable.logodh);
		   
  	   // Frame i starts at x = i × width, so frame 12 of 150-wide frames starts at 1800. The strip
  	   // must therefore be at least 13 widths wide (1950 or 3250 px) and at least one frame tall.
  	   for (int i = 0; i < ANIMATION_FRAME_COUNT; i++) {

             Bitmap bitmap = Bitmap.createBitmap(loginBitmap, i * animation_width, 0,
            		 														animation_width, animation_height);
             bitmaps[i] = bitmap;

  	   }
 

	}
	
}
