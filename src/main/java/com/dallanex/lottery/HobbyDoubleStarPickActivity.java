/*
 * Lets the user build one three-part pick and hands it back to the caller. The first value comes
 * from the little and big buttons as a string resource, while the second and third come from two
 * Galleries whose cells show the digits 0 to 9. initUI must run before initData, because initData
 * moves those Galleries to the values of an incoming BallModel when the screen is opened for
 * editing. On OK, checkRule insists that all three texts are non-empty. The three texts are then
 * stored in the red list in order first, second, third and returned with RESULT_OK under
 * "TCSFP_RESULT", together with the unchanged "position" extra.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

public class HobbyDoubleStarPickActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private TextView baiBall, shiBall, geBall;

	private Gallery shiGallery, geGallery;

	private Button okBtn;

	private TextView little, big;

	private BallModel result;

	private Animation ballAnimation;

	/**
	 * Index of the bet being edited, read from the launching intent (0 when absent) and echoed
	 * back so the caller knows which entry to replace.
	 */
	private int position;
	/**
	 * Fallback ball size; initUI replaces it with the application-wide value before any Gallery
	 * cell is built, and each cell is ballSize + 18 square (59 with the default 41).
	 */
	int ballSize = 41;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hobby_double_star_free_pick);
		initUI();
		initData();
	}

	@Override
	public void onClick(View v)
	{
		// Only the OK button is routed here; the little and big buttons have their own listeners.
		if (v == okBtn)
		{
			if(checkRule())
			{
				// A new model is built rather than editing the incoming one, so its red list holds
				// exactly the three current texts in order.
				result = new BallModel();
				result.getRed().add(baiBall.getText().toString());
				result.getRed().add(shiBall.getText().toString());
				result.getRed().add(geBall.getText().toString());
				Intent i = new Intent();
				i.putExtra("TCSFP_RESULT", result);
				i.putExtra("position", position);
				setResult(RESULT_OK, i);
				finish();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The item position doubles as the digit, since ImageAdapter labels cell n with n; tapping
		// the fourth cell sets the ball text to 3.
		switch (parent.getId())
		{
			case R.id.geGallery:
			{
				geBall.setText("" + position);
				// A fresh animation is loaded on every tap and its duration is forced to 200 ms,
				// overriding whatever the resource declares.
				ballAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_scale_1_2);
				ballAnimation.setDuration(200);
				geBall.setAnimation(ballAnimation);
				break;
			}
			case R.id.shiGallery:
			{
				shiBall.setText("" + position);
				ballAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_scale_1_2);
				ballAnimation.setDuration(200);
				shiBall.setAnimation(ballAnimation);
				break;
			}
		}
	}

	public void initData()
	{
		// Null when the caller starts a new pick without this extra, in which case nothing is
		// prefilled.
		result = (BallModel) getIntent().getSerializableExtra("TCSFP_RESULT");

		position = getIntent().getIntExtra("position", 0);

		if (result != null)
		{
			// Entries 1 and 2 must be digit strings, as written by onItemClick, so they can serve
			// as Gallery indexes; entry 0 is only displayed.
			shiGallery.setSelection(Integer.valueOf(result.getRed().get(1)), true);
			geGallery.setSelection(Integer.valueOf(result.getRed().get(2)), true);

			baiBall.setText(result.getRed().get(0));
			shiBall.setText(result.getRed().get(1));
			geBall.setText(result.getRed().get(2));
		}
	}

	private void initUI()
	{
		ApplicationExt appContext = (ApplicationExt) getApplicationContext();
		// Must be read before the adapters are set, because getView sizes every cell from
		// ballSize.
		ballSize = appContext.getBallSize();

		baiBall = (TextView) findViewById(R.id.baiBall);
		shiBall = (TextView) findViewById(R.id.shiBall);
		geBall = (TextView) findViewById(R.id.geBall);

		little = (TextView) findViewById(R.id.little);
		big = (TextView) findViewById(R.id.big);

		shiGallery = (Gallery) findViewById(R.id.shiGallery);
		geGallery = (Gallery) findViewById(R.id.geGallery);

		okBtn = (Button) findViewById(R.id.okBtn);

		little.setOnClickListener(littleOnClickListener);
		big.setOnClickListener(bigOnClickListener);

		shiGallery.setAdapter(new ImageAdapter(this));
		// Starts both wheels on digit 2; this only moves the Gallery and does not fill shiBall or
		// geBall, which change only on a tap or through initData.
		shiGallery.setSelection(2, true);

		geGallery.setAdapter(new ImageAdapter(this));
		geGallery.setSelection(2, true);

		okBtn.setOnClickListener(this);

		shiGallery.setOnItemClickListener(this);
		geGallery.setOnItemClickListener(this);
	}

	/**
	 * Supplies ten cells, one per digit; getItem and getItemId just return the position.
	 */
	class ImageAdapter extends BaseAdapter
	{
		private Context mContext;

		public ImageAdapter(Context c)
		{
			mContext = c;
		}

		private Integer[] mImageIds = { R.drawable.ball_red_shadow, R.drawable.ball_red_shadow,
				R.drawable.ball_red_shadow, R.drawable.ball_red_shadow, R.drawable.ball_red_shadow,
				R.drawable.ball_red_shadow, R.drawable.ball_red_shadow, R.drawable.ball_red_shadow,
				R.drawable.ball_red_shadow, R.drawable.ball_red_shadow };

		public int getCount()
		{
			return mImageIds.length;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new TextView is created on each call, showing the digit in white with a black
			// shadow over the shared ball background.
			TextView imageView = new TextView(mContext);
			imageView.setText("" + position);
			imageView.setTextColor(0xffffffff);
			imageView.setShadowLayer(1f,1f,1f,android.graphics.Color.BLACK);
			imageView.setTextSize(29);
			imageView.setGravity(android.view.Gravity.CENTER);
			imageView.setBackgroundResource(mImageIds[position]);
			imageView.setLayoutParams(new Gallery.LayoutParams(ballSize +18  ,
					ballSize +18 ));
			return imageView;
		}

	};

	private View.OnClickListener littleOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Sets the first ball to the "little" string resource; bigOnClickListener does the
			// same with the "big" one.
			baiBall.setText(getString(R.string.littleball));
			ballAnimation = AnimationUtils.loadAnimation(HobbyDoubleStarPickActivity.this,
					R.anim.alpha_scale_1_2);
			ballAnimation.setDuration(200);
			baiBall.setAnimation(ballAnimation);
		}
	};

	private View.OnClickListener bigOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			baiBall.setText(getString(R.string.bigball));
			ballAnimation = AnimationUtils.loadAnimation(HobbyDoubleStarPickActivity.this,
					R.anim.alpha_scale_1_2);
			ballAnimation.setDuration(200);
			baiBall.setAnimation(ballAnimation);
		}
	};
	
	/**
	 * 检查用户所选三位须满足三个球直选
	 * **/


	public boolean checkRule()
	{
		// Only emptiness is checked: any non-empty text passes, and the toast names the single
		// error case.
		boolean isOK = true;
		int messageId = 0;
		String ba = baiBall.getText().toString();
		String sh = shiBall.getText().toString();
		String ge = geBall.getText().toString();
		if ("".equals(ba) || "".equals(sh) || "".equals(ge))
		{
			isOK = false;
			messageId = R.string.error_three_ball_num;
		}

		if (!isOK)
		{
			Utilities.showToastMessagae(this, messageId);
		}
		return isOK;
	}
	};
