/*
 * Drives each seven-happy and 3D screen under Robolectric the way a user would, from its first
 * screen through picking, editing and setting the multiple, up to the intent that hands the ticket
 * to payment. Each screen is built through an ActivityController kept in `opened`; `follow`
 * consumes the intent the current screen just started and pauses that screen, and `back` returns a
 * finished screen's result to its caller. Shakes are sensor events sent on the Robolectric clock,
 * and `pay` checks the hand-off extras and returns the ticket detail. Each test calls `logIn`
 * before starting its first screen.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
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

/** The seven-happy (C7) and 3D (C8) jobs, each from its screen's start to the pay hand-off. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dallanex.lottery") // so the screens read the Robolectric clock
public class SevenHappyThreeDTest {

	/**
	 * Ids of the seven ball views a list row may hold; `row` skips any id a row lacks, so a 3D row
	 * of three digits reads as three characters.
	 */
	private static final int[] BALLS = { R.id.red1, R.id.red2, R.id.red3, R.id.red4, R.id.red5, R.id.red6, R.id.red7 };
	/**
	 * One list view per ticket line, up to five; index i in `row`, `menu` and `delete` selects one
	 * of these.
	 */
	private static final int[] ROWS = { R.id.resultListView1, R.id.resultListView2, R.id.resultListView3,
			R.id.resultListView4, R.id.resultListView5 };

	/**
	 * Controllers of the screens still open, in start order; `back` removes the finished one, and
	 * `tearDown` winds down whatever is left.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private ApplicationExt app;
	/**
	 * First value of the last sensor sample, kept across shakes. The first shake sends 0 and then
	 * 100, the next 100 and then 200, so each still sample repeats the last value sent.
	 */
	private float shakeSum;

	@Before
	public void setUp() {
		Utilities.generatePoint(); // as MainActivity does at start
		app = (ApplicationExt) RuntimeEnvironment.getApplication();
		// Both sensor types are registered before any screen starts, so a screen finds a sensor
		// when it registers its listener, and `shake` can take the first of each type.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			// If pausing, stopping or destroying one screen throws, the loop goes on and the
			// remaining screens are still wound down.
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
		// `setup` runs the screen to resumed and visible; idling the looper then runs the work
		// posted during start-up.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		// The wheel screens need one redraw from their timer before their balls can be read or
		// touched.
		if (c.get() instanceof TurntableActivity || c.get() instanceof ThreeDTurntableActivity) awaitRedraw();
		return c.get();
	}

	/** Waits (real time) for the wheel's timer to post its next redraw and runs it, as a phone does. */
	private static void awaitRedraw() throws InterruptedException {
		// Sleeps in 10 ms steps while the looper has nothing queued, for at most 200 × 10 ms = 2
		// s; if no redraw has been posted by then, idling runs nothing and the test goes on.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the intent the caller just started, pausing the caller as Android does. */
	private <T extends Activity> T follow(Activity caller, Class<T> screen) throws InterruptedException {
		// `getNextStartedActivity` consumes the intent, so a later call sees only screens started
		// after this one.
		Intent next = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		for (ActivityController<?> c : opened) {
			if (c.get() == caller) c.pause();
		}
		return start(screen, next);
	}

	/** Hands a finished screen's result back to its caller, which resumes; the finished one goes. */
	private void back(Activity caller, Activity callee, Intent request) {
		// Only a screen that called finish can hand back a result.
		assertTrue(callee.isFinishing());
		ActivityController<?> gone = null;
		for (ActivityController<?> c : opened) {
			if (c.get() == callee) (gone = c).pause();
		}
		// Passing the very intent that was started lets Robolectric match it to its request code.
		// Callers therefore peek at the intent before `follow` consumes it.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		for (ActivityController<?> c : opened) {
			if (c.get() == caller) c.resume();
		}
		// The finished screen is stopped and destroyed only after its caller has resumed, the
		// order Android uses when one screen replaces another.
		gone.stop().destroy();
		opened.remove(gone);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A still sample 2.1 s after the last, then one 600 ms later whose sum moved by 100: one shake. */
	private void shake(int type) {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getSensorList(type).get(0);
		for (int i = 0; i < 2; i++) {
			// `SystemClock.sleep` moves the Robolectric clock, which the screens read because the
			// package is instrumented. The wait is 2.1 s before the still sample and 0.6 s before
			// the one that moved.
			SystemClock.sleep(i == 0 ? 2100 : 600);
			shakeSum += 100 * i;
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { shakeSum, 0, 0 }).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		// `performClick` returns true only when the view has a click listener, so a dead button
		// fails the test here.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The balls that list row i shows, or null when the row is hidden or empty. */
	private static String row(Activity a, int i) {
		ListView list = a.findViewById(ROWS[i]);
		// A hidden list or one without an adapter counts as an empty row.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return null;
		// Each list holds one ticket at position 0. Its view is built fresh from the adapter
		// rather than read from the list's children.
		View item = list.getAdapter().getView(0, null, list);
		StringBuilder balls = new StringBuilder();
		for (int id : BALLS) {
			TextView ball = item.findViewById(id);
			if (ball != null) balls.append(ball.getText());
		}
		return balls.toString();
	}

	/** The balls that the five lines of a compound screen show. */
	private static String lines(Activity a) {
		StringBuilder balls = new StringBuilder();
		for (int id : new int[] { R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4 }) {
			RelativeLayout line = a.findViewById(id);
			// Every child of a line is a ball TextView, so ten two-digit balls read as 20
			// characters.
			for (int i = 0; i < line.getChildCount(); i++) balls.append(((TextView) line.getChildAt(i)).getText());
		}
		return balls.toString();
	}

	/** Taps list row i and picks an entry of its menu: 0 edit, 1 delete, 2 save as favourite. */
	private static void menu(Activity a, int i, int item) {
		ListView list = a.findViewById(ROWS[i]);
		// A tap on item 0 opens the row's menu as an alert dialog, which the next line picks from.
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickAll(Activity a, int... ids) {
		for (int id : ids) click(a, id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** Presses the delete button of list row i. */
	private static void delete(Activity a, int i) {
		ListView list = a.findViewById(ROWS[i]);
		// The delete button comes from a view built by the adapter, so its click listener is the
		// one the adapter sets.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.ImageButtonDel).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn() {
		// Sets the user fields that a login would, without going through the login screen.
		app.getUserInfo().setUserLoginState(1);
		app.getUserInfo().setLotteryRegistered("00");
		app.setReLoginTime(new Date().getTime()); // the login timeout reads the wall clock
	}

	/** Taps the list's multiple and confirms `typed` in the bet multiple screen that it opens. */
	private void multiple(Activity list, String typed) throws InterruptedException {
		click(list, R.id.multiple);
		// Peeked rather than taken, so `follow` can still consume the intent while `back` gets it
		// for the result.
		Intent request = shadowOf(list).peekNextStartedActivity();
		BetMultipleSetActivity m = follow(list, BetMultipleSetActivity.class);
		((EditText) m.findViewById(R.id.ets_multiple)).setText(typed);
		click(m, R.id.btnOK);
		back(list, m, request);
	}

	/** Asserts the pay hand-off and returns its detail string. */
	private static String pay(Activity a, String type, String play, String bets, int multiple) {
		click(a, R.id.paymentBtn);
		// Payment is only checked as an intent: the pay screen itself is never started here.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(SouFuPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(type, pay.getStringExtra("lottery.type.key"));
		assertEquals(play, pay.getStringExtra("playtype.complex.key"));
		assertEquals(bets, pay.getStringExtra("total.cathectic.key"));
		assertEquals(multiple, pay.getIntExtra("multiple.key", 0));
		return pay.getStringExtra("detail.amount.key");
	}

	@Test
	public void sevenHappySimpleList() throws Exception {
		logIn();
		SevenHappySimpAutoActivity list = start(SevenHappySimpAutoActivity.class, new Intent());
		click(list, R.id.addOneBtn);
		Intent request = shadowOf(list).peekNextStartedActivity();
		SevenHappySimpFreePickActivity pick = follow(list, SevenHappySimpFreePickActivity.class);
		// With six balls picked, OK shows a toast and stays on the screen.
		clickAll(pick, R.id.red03, R.id.red07, R.id.red11, R.id.red12, R.id.red20, R.id.red29, R.id.okBtn);
		assertEquals(app.getString(R.string.error_sevenh_less_seven), toast()); // six are too few
		// red30 is the seventh ball; red01 would be an eighth.
		clickAll(pick, R.id.red30, R.id.red01); // an 8th ball is refused
		assertEquals(app.getString(R.string.error_sevenh_only_seven), toast());
		click(pick, R.id.okBtn);
		back(list, pick, request);
		// The row lists the seven accepted balls as two-digit numbers, with 01 left out.
		assertEquals("03071112202930", row(list, 0));
		assertEquals("1", text(list, R.id.totalCathectic));

		click(list, R.id.addFiveBtn);
		// The shake fills five random rows, each of seven two-digit balls, so 14 characters.
		shake(Sensor.TYPE_ORIENTATION);
		for (int i = 0; i < 5; i++) assertEquals(14, row(list, i).length());
		assertFalse(list.findViewById(R.id.addOneBtn).isEnabled()); // five at most
		String second = row(list, 1);
		delete(list, 0);
		// Deleting row 0 moves the others up by one and leaves the fifth empty.
		assertEquals(second, row(list, 0));
		assertEquals(null, row(list, 4));
		for (int i = 0; i < 12; i++) click(list, R.id.imgAdd); // the multiple stops at 10
		assertEquals("10", text(list, R.id.multiple));
		// Four rows at multiple 10: 4 × 10 × 2 = 80.
		assertEquals("80", text(list, R.id.totalAmount));
		String detail = pay(list, "2", "02", "4", 10);
		assertTrue(detail.startsWith(second + ";"));
		// Four 14-character tickets joined by three semicolons: 59 characters, starting with the
		// old second row.
		assertEquals(4 * 14 + 3, detail.length());
	}

	@Test
	public void sevenHappyCompoundByCount() throws Exception {
		logIn();
		SevenHappyCompActivity comp = start(SevenHappyCompActivity.class, new Intent());
		click(comp, R.id.autoBtn);
		((Spinner) comp.findViewById(R.id.redNum_edit)).setSelection(2);
		click(comp, R.id.btnOk);
		// The shake on the compound screen is what starts the auto screen that `follow` then
		// takes.
		shake(Sensor.TYPE_ORIENTATION);
		SevenHappyCompAutoActivity auto = follow(comp, SevenHappyCompAutoActivity.class);
		String drawn = lines(auto);
		assertEquals(20, drawn.length());
		assertEquals("120", text(auto, R.id.totalCathectic));
		// 120 bets × 1 × 2 = 240, doubled to 480 by one tap on plus.
		assertEquals("240", text(auto, R.id.totalAmount));
		click(auto, R.id.imgAdd);
		assertEquals("480", text(auto, R.id.totalAmount));

		click(auto, R.id.reselectionBtn);
		shake(Sensor.TYPE_ACCELEROMETER);
		String redrawn = lines(auto);
		assertEquals(20, redrawn.length());
		// A redraw after the accelerometer shake keeps ten balls but changes them, and the
		// multiple of 2 stays.
		assertNotEquals(drawn, redrawn);
		assertEquals("480", text(auto, R.id.totalAmount));
		// The compound detail is the ten balls followed by a comma, under play "04".
		assertEquals(redrawn + ",", pay(auto, "2", "04", "120", 2));
	}

	@Test
	public void sevenHappyCompoundFreePick() throws Exception {
		logIn();
		SevenHappyCompActivity comp = start(SevenHappyCompActivity.class, new Intent());
		click(comp, R.id.freeBtn);
		SevenHappyCompFreePickActivity pick = follow(comp, SevenHappyCompFreePickActivity.class);
		// Seven balls are refused by this compound pick, which needs more.
		clickAll(pick, R.id.red02, R.id.red04, R.id.red06, R.id.red08, R.id.red10, R.id.red12, R.id.red14, R.id.okBtn);
		assertEquals(app.getString(R.string.error_sevenhappy_ball_num_less), toast()); // 7 are too few
		// red20 is the tenth ball and red22 an eleventh.
		clickAll(pick, R.id.red16, R.id.red18, R.id.red20, R.id.red22);
		assertEquals(app.getString(R.string.error_sevenhappy_ball_num), toast()); // an 11th is refused
		click(pick, R.id.okBtn);
		SevenHappyCompFreeResultActivity result = follow(pick, SevenHappyCompFreeResultActivity.class);
		assertEquals("02040608101214161820", lines(result));
		assertEquals("120", text(result, R.id.totalCathectic));
		assertEquals("240", text(result, R.id.totalAmount));
		assertEquals("02040608101214161820,", pay(result, "2", "04", "120", 1));
	}

	@Test
	public void sevenHappyHandPickedList() throws Exception {
		logIn();
		SevenHappySimpFreeResultActivity list = start(SevenHappySimpFreeResultActivity.class, new Intent());
		Intent request = shadowOf(list).peekNextStartedActivity(); // the pick opens at once
		SevenHappySimpFreePickActivity pick = follow(list, SevenHappySimpFreePickActivity.class);
		clickAll(pick, R.id.red01, R.id.red02, R.id.red03, R.id.red04, R.id.red05, R.id.red06, R.id.red07, R.id.okBtn);
		back(list, pick, request);
		click(list, R.id.addOneBtn);
		request = shadowOf(list).peekNextStartedActivity();
		pick = follow(list, SevenHappySimpFreePickActivity.class);
		clickAll(pick, R.id.red11, R.id.red12, R.id.red13, R.id.red14, R.id.red15, R.id.red16, R.id.red17, R.id.okBtn);
		back(list, pick, request);
		assertEquals("01020304050607", row(list, 0));
		assertEquals("11121314151617", row(list, 1));

		// Menu entry 0 reopens the pick with the row's position, 1, in the intent.
		menu(list, 1, 0); // edit the second: 17 out, 30 in
		request = shadowOf(list).peekNextStartedActivity();
		assertEquals(1, request.getIntExtra("position", -1));
		pick = follow(list, SevenHappySimpFreePickActivity.class);
		// Tapping a picked ball's shadow removes it from the pick.
		click(pick, R.id.red17shadow);
		awaitRedraw(); // 17 goes back on the wheel
		clickAll(pick, R.id.red30, R.id.okBtn);
		back(list, pick, request);
		assertEquals("01020304050607", row(list, 0));
		// The edited row keeps its place, with 30 in the last slot.
		assertEquals("11121314151630", row(list, 1));

		// Entry 2 stores the row as a favourite, which the next line reads back from MyFavorite.
		menu(list, 1, 2);
		assertEquals("11121314151630", String.join("", MyFavorite.getFavoriteNumber(app, 2, 0).getRedBallList()));
		// Entry 1 deletes row 0, so the edited row moves up.
		menu(list, 0, 1);
		assertEquals("11121314151630", row(list, 0));
		assertEquals(null, row(list, 1));
		// One bet at multiple 1: 2; then 1 × 2 × 2 = 4 after the multiple is set.
		assertEquals("2", text(list, R.id.totalAmount));
		multiple(list, "2"); // its result comes back under the pay's request code, 2
		assertFalse(list.isFinishing());
		assertEquals("4", text(list, R.id.totalAmount));
		assertEquals("11121314151630", pay(list, "2", "02", "1", 2));
		TwoColorTest.payReturns(list, true);
		// A completed payment finishes the list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void threeDSimpleList() throws Exception {
		logIn();
		ThreeDSimpAutoActivity list = start(ThreeDSimpAutoActivity.class, new Intent());
		click(list, R.id.addOneBtn);
		Intent request = shadowOf(list).peekNextStartedActivity();
		ThreeDFreePickActivity pick = follow(list, ThreeDFreePickActivity.class);
		// Each of the first three taps fills one place, hundreds, tens and ones in turn.
		clickAll(pick, R.id.red02, R.id.red13, R.id.red24, R.id.red05); // 1, 2, 3; a 4th is refused
		assertEquals(app.getString(R.string.error_three_only), toast());
		assertEquals("123", text(pick, R.id.baiBall) + text(pick, R.id.shiBall) + text(pick, R.id.geBall));
		click(pick, R.id.okBtn);
		back(list, pick, request);
		assertEquals("123", row(list, 0));

		click(list, R.id.addOneBtn); // a shake on the wheel fills the three places
		request = shadowOf(list).peekNextStartedActivity();
		pick = follow(list, ThreeDFreePickActivity.class);
		shake(Sensor.TYPE_ORIENTATION);
		String shaken = text(pick, R.id.baiBall) + text(pick, R.id.shiBall) + text(pick, R.id.geBall);
		assertTrue(shaken, shaken.matches("[0-9]{3}"));
		click(pick, R.id.okBtn);
		back(list, pick, request);
		// The shaken digits become the list's second row unchanged.
		assertEquals(shaken, row(list, 1));

		click(list, R.id.addFiveBtn);
		shake(Sensor.TYPE_ORIENTATION);
		for (int i = 0; i < 5; i++) assertTrue(row(list, i).matches("[0-9]{3}"));
		assertFalse(list.findViewById(R.id.addOneBtn).isEnabled());
		String second = row(list, 1);
		delete(list, 0);
		assertEquals(second, row(list, 0));
		assertEquals(null, row(list, 4));
		clickAll(list, R.id.imgAdd, R.id.imgAdd);
		// Four rows at multiple 3 (two taps on plus from 1): 4 × 3 × 2 = 24.
		assertEquals("24", text(list, R.id.totalAmount));
		String detail = pay(list, "3", "02", "4", 3);
		// The detail starts with the row that moved to the top, then three more three-digit
		// tickets, each after a semicolon.
		assertTrue(detail, detail.matches(second + "(;[0-9]{3}){3}"));
	}

	@Test
	public void threeDHandPickedListEditsItsOwnRow() throws Exception {
		logIn();
		ThreeDSimpFreeResultActivity list = start(ThreeDSimpFreeResultActivity.class, new Intent());
		Intent request = shadowOf(list).peekNextStartedActivity(); // the pick opens at once
		ThreeDFreePickActivity pick = follow(list, ThreeDFreePickActivity.class);
		clickAll(pick, R.id.red02, R.id.red03, R.id.red04, R.id.okBtn);
		back(list, pick, request);
		click(list, R.id.addOneBtn);
		request = shadowOf(list).peekNextStartedActivity();
		pick = follow(list, ThreeDFreePickActivity.class);
		clickAll(pick, R.id.red05, R.id.red06, R.id.red07, R.id.okBtn);
		back(list, pick, request);
		assertEquals("123", row(list, 0));
		assertEquals("456", row(list, 1));

		menu(list, 1, 0); // edit the second: its ones 6 becomes 9
		request = shadowOf(list).peekNextStartedActivity();
		pick = follow(list, ThreeDFreePickActivity.class);
		// The pick reopens showing the edited row's digits.
		assertEquals("6", text(pick, R.id.geBall));
		// Tapping the ones place clears it, and the next ball fills it again.
		clickAll(pick, R.id.geBall, R.id.red10, R.id.okBtn);
		back(list, pick, request);
		assertEquals("123", row(list, 0));
		assertEquals("459", row(list, 1));

		menu(list, 0, 2);
		assertEquals("123", String.join("", MyFavorite.getFavoriteNumber(app, 3, 2).getRedBallList()));
		menu(list, 0, 1);
		assertEquals("459", row(list, 0));
		assertEquals(null, row(list, 1));
		multiple(list, "5");
		// One bet at multiple 5: 1 × 5 × 2 = 10.
		assertEquals("10", text(list, R.id.totalAmount));
		assertEquals("459", pay(list, "3", "02", "1", 5));
		TwoColorTest.payReturns(list, false); // backed out of paying: the list stays
		assertFalse(list.isFinishing());
		TwoColorTest.payReturns(list, true);
		// After a completed payment the list starts the 3D main screen and finishes.
		assertEquals(ThreeDActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void threeDGroupByShake() throws Exception {
		logIn();
		ThreeDCompActivity comp = start(ThreeDCompActivity.class, new Intent());
		((Spinner) comp.findViewById(R.id.comType)).setSelection(1); // group six
		shadowOf(Looper.getMainLooper()).idle();
		click(comp, R.id.autoBtn);
		shake(Sensor.TYPE_ORIENTATION);
		// For group six the intent is only read, not followed. Its ball model must hold three
		// distinct digits.
		Intent six = shadowOf(comp).getNextStartedActivity();
		assertTrue(six.getBooleanExtra("isCompSix", false));
		List<String> digits = ((BallModel) six.getSerializableExtra("TCSFP_RESULT")).getRed();
		assertEquals(3, digits.stream().distinct().count());

		((Spinner) comp.findViewById(R.id.comType)).setSelection(0); // then group three
		shadowOf(Looper.getMainLooper()).idle();
		click(comp, R.id.autoBtn);
		shake(Sensor.TYPE_ORIENTATION);
		ThreeDCompAutoActivity auto = follow(comp, ThreeDCompAutoActivity.class);
		assertTrue(row(auto, 0), isGroupThree(row(auto, 0)));

		// With its only row deleted, the auto screen is left empty before the redraw.
		delete(auto, 0); // then a new draw without a row
		assertEquals(null, row(auto, 0));
		click(auto, R.id.reselectionBtn);
		shake(Sensor.TYPE_ORIENTATION);
		String drawn = row(auto, 0);
		assertTrue(drawn, isGroupThree(drawn));
		clickAll(auto, R.id.imgAdd, R.id.imgAdd);
		// One row at multiple 3: 1 × 3 × 2 = 6, paid under play "23" for group three.
		assertEquals("6", text(auto, R.id.totalAmount));
		assertEquals(drawn, pay(auto, "3", "23", "1", 3));
	}

	private static boolean isGroupThree(String digits) {
		// True when the three digits hold exactly one pair: "535" has two distinct characters,
		// "537" has three.
		return digits.chars().distinct().count() == 2;
	}

	@Test
	public void threeDGroupByHandWithThePicksChecks() throws Exception {
		logIn();
		ThreeDCompActivity comp = start(ThreeDCompActivity.class, new Intent());
		((Spinner) comp.findViewById(R.id.comType)).setSelection(1); // group six
		shadowOf(Looper.getMainLooper()).idle();
		click(comp, R.id.freeBtn);
		ThreeDCompPickActivity pick = follow(comp, ThreeDCompPickActivity.class);
		// Only two places are filled, so OK is refused.
		clickAll(pick, R.id.red06, R.id.red16, R.id.okBtn); // 5, 5: not all filled
		assertEquals(app.getString(R.string.error_three_ball_num), toast());
		clickAll(pick, R.id.red26, R.id.okBtn); // 5, 5, 5
		assertEquals(app.getString(R.string.error_three_same_ball), toast());
		// Tapping the ones place clears it for a new digit.
		clickAll(pick, R.id.geBall, R.id.red08, R.id.okBtn); // 5, 5, 7 is no group six
		assertEquals(app.getString(R.string.error_three_compsix), toast());
		// None of the refused OKs started a screen.
		assertEquals(null, shadowOf(pick).getNextStartedActivity());
		clickAll(pick, R.id.shiBall, R.id.red04, R.id.okBtn); // 5, 3, 7
		ThreeDCompFreeResultActivity result = follow(pick, ThreeDCompFreeResultActivity.class);
		assertEquals("537", row(result, 0));
		click(result, R.id.imgAdd);
		// One group-six row at multiple 2: 4, paid under play "25".
		assertEquals("4", text(result, R.id.totalAmount));
		assertEquals("537", pay(result, "3", "25", "1", 2));

		// Started with an empty intent, the pick checks group-three rules.
		ThreeDCompPickActivity three = start(ThreeDCompPickActivity.class, new Intent()); // group three
		clickAll(three, R.id.red06, R.id.red04, R.id.red08, R.id.okBtn); // 5, 3, 7 has no pair
		assertEquals(app.getString(R.string.error_three_compthree), toast());
		clickAll(three, R.id.geBall, R.id.red16, R.id.okBtn); // 5, 3, 5
		result = follow(three, ThreeDCompFreeResultActivity.class);
		assertEquals("535", pay(result, "3", "23", "1", 1));
		// After its only row is deleted, the result screen shows zero bets and a zero amount.
		delete(result, 0);
		assertEquals(null, row(result, 0));
		assertEquals("0", text(result, R.id.totalCathectic));
		assertEquals("0", text(result, R.id.totalAmount));
	}
}
