package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens within three touches of the start on a phone of 360 x 740 dp, walked by touch: each
 * control and text on the way shows whole on the screen, and a touch at its centre reaches it. The
 * balls that the pick wheels place themselves (in an AbsoluteLayout) are the code's, not checked.
 * The options menu is the framework's: a menu step picks its item. Robolectric's native graphics
 * have no Linux Arm library, so the walk measures with its default graphics, on either machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Gateway.device();
		main = AppStartTest.start();
	}

	@Test
	public void theScreensWithinThreeTouchesShowTheirControlsWholeAndAnswerATouch() throws Exception {
		assertEquals("TwoColorActivity", walk("彩票", "双色球", "复式", "复式机选"));
		assertEquals("SevenHappyActivity", walk("彩票", "七乐彩", "复式", "复式机选"));
		assertEquals("ThreeDCompPickActivity", walk("彩票", "福彩3D", "组选", "组选自选"));
		assertEquals("TwoColorSimpFreePickActivity", walk("彩票", "双色球", "自选一注"));
		assertEquals("LotteryResultQueryTabActivity", walk("彩票", "开奖查询", "福彩3D"));
		assertEquals("GroupBuyDetailyInfoActivity", walk("团购", "郊区温泉门票一张，含浴衣"));
		assertEquals("LivingPayDetailActivity", walk("生活缴费", "电费缴纳"));
		assertEquals("BulletinDetailActivity", walk("公告", "客户端新版上线"));
		// the login form's empty-name dialog, then a login that opens the wallet
		assertEquals("LoginActivity", walk("我的嗖!付", "登录", "确定"));
		assertEquals("SouFuTransferActivity",
				walk("我的嗖!付", "usernameEditText=13800000001", "passwordEditText=111111", "登录", "转账"));
		assertEquals("SouFuTransactionQueryActivity", walk("我的嗖!付", "交易查询", "账户明细"));
		assertEquals("FriendsCircleAddActivity", walk("推荐好友", "饭友圈", "添加好友"));
		assertEquals("HelpDetailyInfoActivity", walk("menu:帮助", "转账"));
		assertEquals("HelpDetailyInfoActivity", walk("menu:关于"));
	}

	/** From the main screen, touches each label in turn (or types id=text into a field), checking every screen on the way. */
	private String walk(String... steps) throws ClassNotFoundException {
		Activity screen = main;
		for (String step : steps) {
			View root = top(screen);
			if (step.startsWith("menu:")) {
				RoboMenu menu = new RoboMenu(screen);
				screen.onPrepareOptionsMenu(menu);
				for (int i = 0; i < menu.size(); i++) {
					if (step.equals("menu:" + menu.getItem(i).getTitle())) {
						screen.onOptionsItemSelected(menu.getItem(i));
					}
				}
			} else if (step.contains("=")) {
				String[] field = step.split("=");
				((EditText) root.findViewById(screen.getResources().getIdentifier(field[0], "id", screen.getPackageName())))
						.setText(field[1]);
			} else {
				View target = find(root, step);
				assertNotNull("no " + step + " on " + screen.getClass().getSimpleName(), target);
				touch(root, target);
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				Gateway.settle();
			}
			View shows = top(screen);
			shown(shows, shows, screen.getClass().getSimpleName(), false);
		}
		return screen.getClass().getSimpleName();
	}

	/** The window on top: the dialog the screen shows, else the screen (with its embedded tabs). */
	private static View top(Activity screen) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return screen.getWindow().getDecorView();
	}

	/** The last view drawn that shows the label: a button or a row rather than the title above it. */
	private static View find(View view, String label) {
		View found = null;
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
				found = view;
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				View inside = find(((ViewGroup) view).getChildAt(i), label);
				found = inside != null ? inside : found;
			}
		}
		return found;
	}

	/** A finger down and up at the view's centre, through the window, as the screen gets it. */
	private static void touch(View root, View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		float x = at[0] + target.getWidth() / 2f;
		float y = at[1] + target.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Gateway.settle();
	}

	/**
	 * Each control and each text that shows (outside lists and the wheels' own balls) has a size,
	 * lies inside the window (below it too, in a scrolling form), and is what a touch at its centre
	 * reaches.
	 */
	private static void shown(View root, View view, String screen, boolean scrolls) {
		if (view.getVisibility() != View.VISIBLE || view instanceof AbsoluteLayout) {
			return;
		}
		boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0;
		if (control && view != root) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			String where = screen + " " + describe(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x"
					+ view.getHeight();
			assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
			// the framework's tab indicators overlap each other and the edges by 3 dp
			int edge = Math.round(4 * view.getResources().getDisplayMetrics().density);
			boolean below = at[1] + view.getHeight() > root.getHeight();
			assertTrue(where + " is off the screen", at[0] >= -edge && at[1] >= 0
					&& at[0] + view.getWidth() <= root.getWidth() + edge && (scrolls || !below));
			if (!below) {
				View reached = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
				assertTrue(where + " is covered by " + describe(reached), within(reached, view));
			}
		}
		for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
			shown(root, ((ViewGroup) view).getChildAt(i), screen, scrolls || view instanceof ScrollView);
		}
	}

	/** The top view under a point of the window, as touch dispatch picks it: the last child drawn first. */
	private static View hit(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View reached = hit(((ViewGroup) view).getChildAt(i), x, y);
				if (reached != null) {
					return reached;
				}
			}
		}
		return view;
	}

	private static boolean within(View reached, View view) {
		for (View v = reached; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == view) {
				return true;
			}
		}
		return false;
	}

	private static String describe(View view) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		return view == null ? "nothing" : view.getClass().getSimpleName() + (view.getId() > 0
				? " " + view.getResources().getResourceEntryName(view.getId()) : "") + text;
	}
}
