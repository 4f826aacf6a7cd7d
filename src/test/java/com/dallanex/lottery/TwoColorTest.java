package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-colour and hobby double-star jobs, each from its screen's start to the result on screen.
 * The shake code times samples with System.currentTimeMillis(); with the app's package instrumented
 * that is Robolectric's clock, so idling the main looper drives the 500 ms and 2 s windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dallanex.lottery")
public class TwoColorTest {

	static Sensor orientation;
	/** Started screens, oldest first; only the last one is resumed, as on a phone. */
	static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	static ActivityController<?> resumed;

	@Before
	public void setUp() {
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	static void begin() {
		// What the start (MainActivity) does before any wheel screen opens.
		Utilities.generatePoint();
		Context app = RuntimeEnvironment.getApplication();
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		idle(3000);
	}

	static void end() {
		// The wheel screens run a timer until they are destroyed.
		while (!screens.isEmpty()) close(screens.get(screens.size() - 1).get());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (resumed != null) resumed.pause().stop();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		resumed = c;
		idle(300);
		return c.get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Destroys a finished screen (the top one); the one below is not resumed by this. */
	static void close(Activity a) {
		ActivityController<?> c = screens.remove(screens.size() - 1);
		assertTrue(c.get() == a);
		if (c == resumed) c.pause().stop();
		resumed = null;
		c.destroy();
	}

	/** A screen has finished with its result: its caller gets the result and comes back. */
	static void back(Activity child, Intent started) {
		if (screens.get(screens.size() - 1).get() == child) close(child);
		resumed = screens.get(screens.size() - 1);
		shadowOf(resumed.get()).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		resumed.start().resume();
		idle(100);
	}

	/** A shake as the orientation sensor reports it: two samples 600 ms apart, 2 s after the last one. */
	static void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		idle(2100);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 0, 0}).build());
		idle(600);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {90, 0, 0}).build());
		idle(100);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle(100);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	static void logIn() {
		ApplicationExt app = (ApplicationExt) RuntimeEnvironment.getApplication();
		app.getUserInfo().setUserLoginState(1);
		app.getUserInfo().setLotteryRegistered("00");
		app.setReLoginTime(System.currentTimeMillis() + 3600000);
	}

	/** On the wheel screen opened by `started`: taps the balls given (a shake instead when reds is null), then OK. */
	static Activity wheel(Intent started, ComponentName caller, int[] reds, int[] blues) {
		Class<? extends TurntableActivity> cls = started.getComponent().getClassName().endsWith("CompFreePickActivity")
				? TwoColorCompFreePickActivity.class : TwoColorSimpFreePickActivity.class;
		TurntableActivity p = start(cls, started);
		if (caller != null) shadowOf(p).setCallingActivity(caller);
		if (reds == null) shake();
		else {
			for (int r : reds) p.redView[r - 1].performClick();
			for (int b : blues) p.blueView[b - 1].performClick();
		}
		click(p, R.id.okBtn);
		assertTrue(p.isFinishing());
		close(p);
		return p;
	}

	/** The balls a compound screen shows, reds then blues, as the pay detail joins them. */
	static String shownTicket(Activity a) {
		StringBuilder reds = new StringBuilder(), blues = new StringBuilder();
		int[] lines = {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6};
		for (int id : lines) {
			ViewGroup line = (ViewGroup) a.findViewById(id);
			for (int i = 0; i < line.getChildCount(); i++) {
				TextView ball = (TextView) line.getChildAt(i);
				boolean blue = shadowOf(ball.getBackground()).getCreatedFromResId() == R.drawable.ball_blue_shadow;
				(blue ? blues : reds).append(ball.getText());
			}
		}
		return reds + "," + blues;
	}

	/** A simple row as shown: its six reds and blue, as the pay detail joins them. */
	static String shownRow(ListView lv) {
		View row = lv.getAdapter().getView(0, null, lv);
		return text(row, R.id.red1) + text(row, R.id.red2) + text(row, R.id.red3) + text(row, R.id.red4)
				+ text(row, R.id.red5) + text(row, R.id.red6) + "," + text(row, R.id.blue1);
	}

	static Intent payIntent(Activity a, String playType, String bets, int multiple, String detail) {
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(SouFuPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("lottery.type.key"));
		assertEquals(playType, pay.getStringExtra("playtype.complex.key"));
		assertEquals(bets, pay.getStringExtra("total.cathectic.key"));
		assertEquals(multiple, pay.getIntExtra("multiple.key", 0));
		assertEquals(detail, pay.getStringExtra("detail.amount.key"));
		return pay;
	}

	/** Taps the screen's multiple and confirms `typed` in the bet multiple screen that it opens. */
	static void multiple(Activity a, String typed) {
		click(a, R.id.multiple);
		Intent started = shadowOf(a).getNextStartedActivity();
		BetMultipleSetActivity m = start(BetMultipleSetActivity.class, started);
		((EditText) m.findViewById(R.id.ets_multiple)).setText(typed);
		click(m, R.id.btnOK);
		back(m, started);
	}

	/** The pay screen closes, after a paid bet (SouFuPayActivity then sets the flag) or not. */
	static void payReturns(Activity a, boolean paid) {
		((ApplicationExt) RuntimeEnvironment.getApplication()).setPaySuccess(paid);
		shadowOf(a).receiveResult(new Intent(a, SouFuPayActivity.class), Activity.RESULT_CANCELED, null);
		idle(100);
	}

	static final int[] LIST = {R.id.resultListView1, R.id.resultListView2, R.id.resultListView3, R.id.resultListView4, R.id.resultListView5};

	@Test
	public void simpleBets_pickShakeDeleteMultipleAndPay() {
		logIn();
		TwoColorSimpAutoActivity s = start(TwoColorSimpAutoActivity.class);
		assertFalse(s.findViewById(R.id.paymentBtn).isEnabled());
		click(s, R.id.addOneBtn);
		Intent toWheel = shadowOf(s).getNextStartedActivity();
		Activity p = wheel(toWheel, null, new int[] {3, 9, 14, 21, 27, 33}, new int[] {16});
		back(p, toWheel);
		assertEquals("030914212733,16", shownRow((ListView) s.findViewById(R.id.resultListView1)));
		assertEquals("1", text(s, R.id.totalCathectic));
		assertEquals("2", text(s, R.id.totalAmount));

		// "add five", then a shake: five random rows replace the list and adding stops.
		click(s, R.id.addFiveBtn);
		shake();
		assertEquals("5", text(s, R.id.totalCathectic));
		assertFalse(s.findViewById(R.id.addOneBtn).isEnabled());
		for (int id : LIST) assertTrue(shownRow((ListView) s.findViewById(id)).matches("(\\d\\d){6},\\d\\d"));

		// Delete row 2; rows move up and the last one hides.
		String third = shownRow((ListView) s.findViewById(R.id.resultListView3));
		ListView second = (ListView) s.findViewById(R.id.resultListView2);
		second.getAdapter().getView(0, null, second).findViewById(R.id.ImageButtonDel).performClick();
		assertEquals(third, shownRow(second));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.resultListView5).getVisibility());
		assertEquals("4", text(s, R.id.totalCathectic));
		assertTrue(s.findViewById(R.id.addOneBtn).isEnabled());

		// Multiple 3 by +, +; amount = 4 bets x 2 x 3.
		click(s, R.id.imgAdd);
		click(s, R.id.imgAdd);
		assertEquals("3", text(s, R.id.multiple));
		assertEquals("24", text(s, R.id.totalAmount));

		click(s, R.id.paymentBtn);
		StringBuilder detail = new StringBuilder();
		for (int i = 0; i < 4; i++) detail.append(i > 0 ? ";" : "").append(shownRow((ListView) s.findViewById(LIST[i])));
		payIntent(s, "02", "4", 3, detail.toString());
	}

	@Test
	public void compoundByCount_spinnersShakeRedrawAndPay() {
		logIn();
		TwoColorCompActivity c = start(TwoColorCompActivity.class);
		click(c, R.id.autoBtn);
		((android.widget.Spinner) c.findViewById(R.id.redNum_edit)).setSelection(1); // 7 reds
		((android.widget.Spinner) c.findViewById(R.id.blueNum_edit)).setSelection(1); // 2 blues
		click(c, R.id.btnOk);
		shake();
		Intent first = shadowOf(c).getNextStartedActivity();
		BallModel ticket = (BallModel) first.getSerializableExtra("TCSFP_RESULT");
		assertEquals(7, ticket.getRed().size());
		assertEquals(2, ticket.getBlue().size());

		// A second draw (back to the counts, cancel, shake) sends a new ticket, not the first again.
		click(c, R.id.autoBtn);
		click(c, R.id.btnCancel);
		shake();
		BallModel again = (BallModel) shadowOf(c).getNextStartedActivity().getSerializableExtra("TCSFP_RESULT");
		assertNotEquals(ticket.getRed(), again.getRed());

		TwoColorCompAutoActivity r = start(TwoColorCompAutoActivity.class, first);
		String shown = shownTicket(r);
		assertEquals(String.join("", ticket.getRed()) + "," + String.join("", ticket.getBlue()), shown);
		assertEquals("14", text(r, R.id.totalCathectic)); // C(7,6) x 2
		assertEquals("28", text(r, R.id.totalAmount));
		assertEquals("1", text(r, R.id.multiple));

		// Redraw by shake: the same counts, other balls.
		click(r, R.id.reselectionBtn);
		shake();
		String redrawn = shownTicket(r);
		assertNotEquals(shown, redrawn);
		assertTrue(redrawn.matches("(\\d\\d){7},(\\d\\d){2}"));

		click(r, R.id.imgAdd);
		assertEquals("56", text(r, R.id.totalAmount));
		click(r, R.id.paymentBtn);
		payIntent(r, "04", "14", 2, redrawn);
	}

	@Test
	public void compoundFreePick_wheelResultAndPay() {
		logIn();
		TwoColorCompActivity c = start(TwoColorCompActivity.class);
		click(c, R.id.freeBtn);
		Activity p = wheel(shadowOf(c).getNextStartedActivity(), null, new int[] {1, 5, 9, 13, 17, 25, 29, 33}, new int[] {2, 4});
		Intent toResult = shadowOf(p).getNextStartedActivity();
		assertEquals(TwoColorCompFreeActivity.class.getName(), toResult.getComponent().getClassName());

		TwoColorCompFreeActivity r = start(TwoColorCompFreeActivity.class, toResult);
		assertEquals("0105091317252933,0204", shownTicket(r));
		assertEquals("56", text(r, R.id.totalCathectic)); // C(8,6) x 2
		assertEquals("112", text(r, R.id.totalAmount));
		click(r, R.id.paymentBtn);
		payIntent(r, "04", "56", 1, "0105091317252933,0204");
	}

	@Test
	public void simpleFreeList_addEditDeleteSaveClearPay() {
		logIn();
		TwoColorSimpFreeResultActivity l = start(TwoColorSimpFreeResultActivity.class);
		ListView[] rows = new ListView[5];
		for (int i = 0; i < 5; i++) rows[i] = (ListView) l.findViewById(LIST[i]);
		// It opens the wheel at once; then one more by "add one".
		Intent toWheel = shadowOf(l).getNextStartedActivity();
		Activity p = wheel(toWheel, null, new int[] {1, 2, 3, 4, 5, 6}, new int[] {7});
		back(p, toWheel);
		click(l, R.id.addOneBtn);
		toWheel = shadowOf(l).getNextStartedActivity();
		p = wheel(toWheel, null, new int[] {10, 11, 12, 13, 14, 15}, new int[] {16});
		back(p, toWheel);
		assertEquals("010203040506,07", shownRow(rows[0]));
		assertEquals("101112131415,16", shownRow(rows[1]));
		assertEquals("4", text(l, R.id.totalAmount));

		// Edit row 1: the wheel opens on its ticket; one red is swapped.
		rows[0].performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toWheel = shadowOf(l).getNextStartedActivity();
		assertEquals(0, toWheel.getIntExtra("position", -1));
		TurntableActivity edit = (TurntableActivity) start(TwoColorSimpFreePickActivity.class, toWheel);
		edit.redShadowView[0].performClick();
		edit.redView[32].performClick();
		click(edit, R.id.okBtn);
		back(edit, toWheel);
		assertEquals("020304050633,07", shownRow(rows[0]));

		// Save row 2 as favourite, then delete it.
		rows[1].performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("[10, 11, 12, 13, 14, 15]", MyFavorite.getFavoriteNumber(l, 1, 0).getRedBallList().toString());
		rows[1].performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.INVISIBLE, rows[1].getVisibility());
		assertEquals("1", text(l, R.id.totalCathectic));

		multiple(l, "3");
		assertEquals("6", text(l, R.id.totalAmount));
		click(l, R.id.paymentBtn);
		payIntent(l, "02", "1", 3, "020304050633,07");
		payReturns(l, false);
		assertFalse(l.isFinishing());

		click(l, R.id.clearBtn);
		assertEquals("0", text(l, R.id.totalCathectic));
		assertEquals(View.INVISIBLE, rows[0].getVisibility());
		payReturns(l, true);
		assertTrue(l.isFinishing());
	}

	@Test
	public void compoundFreeList_fillsEditsSavesAndPays() {
		logIn();
		TwoColorCompFreeResultActivity l = start(TwoColorCompFreeResultActivity.class);
		ComponentName list = new ComponentName(l, TwoColorCompFreeResultActivity.class);
		Intent toWheel = shadowOf(l).getNextStartedActivity();
		Activity p = wheel(toWheel, list, new int[] {2, 4, 6, 8, 10, 12, 14}, new int[] {1});
		assertNull(shadowOf(p).getNextStartedActivity());
		back(p, toWheel);
		assertEquals("02040608101214,01", shownTicket(l));
		assertEquals("7", text(l, R.id.totalCathectic));
		assertFalse(l.findViewById(R.id.addOneBtn).isEnabled());

		// Edit by tapping the balls: the wheel opens on the ticket, a blue is added.
		click(l, R.id.line0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toWheel = shadowOf(l).getNextStartedActivity();
		p = wheel(toWheel, list, new int[0], new int[] {16});
		back(p, toWheel);
		assertEquals("02040608101214,0116", shownTicket(l));
		assertEquals("14", text(l, R.id.totalCathectic));
		assertEquals("28", text(l, R.id.totalAmount));

		click(l, R.id.line0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("[01, 16]", MyFavorite.getFavoriteNumber(l, 1, 1).getBlueBallList().toString());

		multiple(l, "2");
		assertEquals("56", text(l, R.id.totalAmount));
		click(l, R.id.paymentBtn);
		payIntent(l, "04", "14", 2, "02040608101214,0116");
		payReturns(l, true);
		assertTrue(l.isFinishing());
	}

	@Test
	public void hobbyDoubleStar_pickEditShakeDeleteSave() {
		HobbyDoubleStarResultActivity h = start(HobbyDoubleStarResultActivity.class);
		ListView row = (ListView) h.findViewById(R.id.resultListView1);
		click(h, R.id.addfreeOneBtn);
		Intent toPick = shadowOf(h).getNextStartedActivity();
		HobbyDoubleStarPickActivity p = start(HobbyDoubleStarPickActivity.class, toPick);
		click(p, R.id.big);
		Gallery shi = (Gallery) p.findViewById(R.id.shiGallery), ge = (Gallery) p.findViewById(R.id.geGallery);
		shi.performItemClick(null, 3, 3);
		ge.performItemClick(null, 7, 7);
		click(p, R.id.okBtn);
		back(p, toPick);
		View shown = row.getAdapter().getView(0, null, row);
		assertEquals("大37", text(shown, R.id.red1) + text(shown, R.id.red2) + text(shown, R.id.red3));
		assertEquals("2", text(h, R.id.totalAmount));

		// Only one entry.
		click(h, R.id.addautoOneBtn);
		assertEquals(h.getString(R.string.error_comp_only_one), toast());

		// Edit: the pick opens on 大 3 7; small instead.
		row.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toPick = shadowOf(h).getNextStartedActivity();
		p = start(HobbyDoubleStarPickActivity.class, toPick);
		assertEquals("7", text(p, R.id.geBall));
		click(p, R.id.little);
		click(p, R.id.okBtn);
		back(p, toPick);
		shown = row.getAdapter().getView(0, null, row);
		assertEquals("小37", text(shown, R.id.red1) + text(shown, R.id.red2) + text(shown, R.id.red3));

		row.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("[小, 3, 7]", MyFavorite.getFavoriteNumber(h, 4, 2).getRedBallList().toString());
		row.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("0", text(h, R.id.totalCathectic));
		assertEquals(View.INVISIBLE, row.getVisibility());

		// A random entry by a shake in shake mode.
		click(h, R.id.shakeBtn);
		shake();
		assertEquals("1", text(h, R.id.totalCathectic));
		assertEquals(View.VISIBLE, row.getVisibility());
		shown = row.getAdapter().getView(0, null, row);
		assertTrue((text(shown, R.id.red1) + text(shown, R.id.red2) + text(shown, R.id.red3)).matches("[小大]\\d\\d"));

		// Shake mode on, then an entry by the button: a shake adds no second entry.
		row.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(h, R.id.shakeBtn);
		click(h, R.id.addautoOneBtn);
		shake();
		assertEquals("1", text(h, R.id.totalCathectic));
		assertEquals(h.getString(R.string.error_comp_only_one), toast());
	}
}
