/*
 * Drives the lottery screens end to end under Robolectric: each test builds real activities,
 * clicks their views, and checks the intents they start, the dialogs they show and the user state
 * kept in ApplicationExt. Shared helpers start a screen and drain the main looper, pop the next
 * started intent, and read view texts and the latest alert dialog. Because getNextStartedActivity
 * removes the intent it returns, each test reads started screens in launch order, and a leftover
 * intent shifts every later read. Tests that reach the gateway call Gateway.device() before the
 * first request and Gateway.settle() before checking what a reply changed.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The lottery home, its tab hosts, draw results, lottery registration, saved picks and the bet
 * multiple. Tab contents start for real (RealTabs, in robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	/**
	 * Set before each test from Robolectric's application; helpers such as loggedIn write the user
	 * state straight into it, and the screens under test read login and registration from it.
	 */
	private ApplicationExt app;

	@Before
	public void setUp() {
		// The cast holds only while the manifest names ApplicationExt as the application class;
		// otherwise every test fails here.
		app = (ApplicationExt) RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start, post-create, resume and visible in order.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling runs whatever those callbacks posted, so views, adapters and dialogs are in place
		// when the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent(app, screen);
		// Extras come as key, value pairs: intent(X, "queryType", "mylottery") puts one string
		// extra, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The user state that a successful log in leaves (LoginActivity.communicateSuccess). */
	private void loggedIn(boolean lotteryRegistered) {
		// The fields match a completed log in, so screens that gate on login treat the user as
		// logged in.
		ApplicationExt.UserInfo user = app.getUserInfo();
		user.setPid("PID13800000001");
		user.setMobile("13800000001");
		user.setUserType("1");
		user.setState("2");
		user.setSoufuRegisterState("2");
		user.setSoufuAnonymousUser("1");
		// Registration is the code "00" for registered and "01" otherwise; a test can flip only
		// this field later to pass the registration gate.
		user.setLotteryRegistered(lotteryRegistered ? "00" : "01");
		user.setUserLoginState(1);
		app.setReLoginTime(System.currentTimeMillis());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String latestMessage() {
		// Returns null when no alert dialog has been shown in this test, which
		// registrationChecksNameAndIdentityAndKnowsARegisteredUser relies on to prove validation
		// errors stay inline.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static Intent next(Activity activity) {
		// Pops the intent: a second call returns the next one or null, so assertNull(next(home))
		// proves nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertStarts(Class<?> screen, Intent started) {
		// Compares full class names; a null intent fails here with NullPointerException rather
		// than an assertion message.
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	// ---- lottery home ----

	/** Clicks the grid tile (lottery home or main screen) whose label is the given string. */
	private void clickTile(Activity home, int label) {
		GridView grid = (GridView) home.findViewById(R.id.grid);
		// Each tile is inflated afresh with getView(i, null, grid) to read its SubItemText label,
		// and that same view is handed to performItemClick, which reaches the grid's item listener
		// with position i.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (home.getString(label).equals(((TextView) tile.findViewById(R.id.SubItemText)).getText().toString())) {
				grid.performItemClick(tile, i, i);
				// The looper is idled so the click's startActivity or dialog is recorded before
				// the caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no tile label equals the string, so a renamed resource fails loudly
		// here.
		throw new AssertionError("no tile " + home.getString(label));
	}

	@Test
	public void lotteryHomeTilesOpenTheirScreens() {
		LotteryMainActivity home = start(LotteryMainActivity.class, intent(LotteryMainActivity.class));
		// Six tiles: the five opened below plus my lottery, which has its own test.
		assertEquals(6, ((GridView) home.findViewById(R.id.grid)).getAdapter().getCount());

		clickTile(home, R.string.t_two_color);
		assertStarts(TwoColorActivity.class, next(home));
		clickTile(home, R.string.t_three_d);
		assertStarts(ThreeDActivity.class, next(home));
		clickTile(home, R.string.t_seven_happy);
		assertStarts(SevenHappyActivity.class, next(home));
		clickTile(home, R.string.t_telephone_fare);
		Intent fare = next(home);
		// The telephone fare tile goes through IsUpdateVerActivity with type "telephone_fare"
		// instead of opening a fare screen directly.
		assertStarts(IsUpdateVerActivity.class, fare);
		assertEquals("telephone_fare", fare.getStringExtra("type"));
		clickTile(home, R.string.t_lottery_query);
		Intent draws = next(home);
		assertStarts(LotteryResultQueryTabActivity.class, draws);
		assertEquals("lotteryquery", draws.getStringExtra("queryType"));
	}

	@Test
	public void myLotteryTileAsksForLoginThenRegistration() {
		LotteryMainActivity home = start(LotteryMainActivity.class, intent(LotteryMainActivity.class));
		clickTile(home, R.string.t_my_lottery);
		Intent login = next(home);
		assertStarts(LoginActivity.class, login);
		// Not logged in, the tile opens log in with nextClass naming where to go after success.
		assertEquals("LotteryQueryActivitymy", login.getStringExtra("nextClass"));

		loggedIn(false);
		clickTile(home, R.string.t_my_lottery);
		// Logged in but unregistered: nothing starts, and a dialog offering registration appears
		// instead.
		assertNull(next(home));
		assertEquals(home.getString(R.string.msg_no_lottery_register), latestMessage());
		// Its positive button is what opens LotteryRegisterActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(LotteryRegisterActivity.class, next(home));

		// With only the registration code changed to "00", the tile goes straight to the query
		// tabs in mylottery mode.
		app.getUserInfo().setLotteryRegistered("00");
		clickTile(home, R.string.t_my_lottery);
		Intent bets = next(home);
		assertStarts(LotteryResultQueryTabActivity.class, bets);
		assertEquals("mylottery", bets.getStringExtra("queryType"));
	}

	@Test
	public void lotteryHomeMenu() {
		LotteryMainActivity home = start(LotteryMainActivity.class, intent(LotteryMainActivity.class));
		// Menu.FIRST is 1, so the ids here are 8, 9, 10 and 7, the same ids the tab hosts and the
		// shared menu use.
		shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 7);
		Intent terms = next(home);
		assertStarts(HelpDetailyInfoActivity.class, terms);
		assertEquals(home.getString(R.string.help_service_title),
				((HelpActivity.HelpItem) terms.getSerializableExtra("HelpInfo")).getTitle());
		shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 8);
		assertStarts(HelpActivity.class, next(home));
		shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 9);
		assertEquals(home.getString(R.string.about_item_tile),
				((HelpActivity.HelpItem) next(home).getSerializableExtra("HelpInfo")).getTitle());
		shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 6);
		assertStarts(MainActivity.class, next(home));
		// Going home also finishes the lottery home.
		assertTrue(home.isFinishing());
	}

	// ---- tab hosts ----

	private void assertTabHost(Class<? extends TabActivity> host, Class<?> first, int second, Class<?> secondScreen,
			int play) {
		// Tab 0 is expected to show `first` at start; tab 1 is labelled `second` and shows
		// `secondScreen` once selected.
		TabActivity tabs = start(host, intent(host));
		TabHost tabHost = tabs.getTabHost();
		assertEquals(2, tabHost.getTabWidget().getTabCount());
		// The tab label is read from android.R.id.title inside tab 1's indicator view.
		assertEquals(app.getString(second), text(tabHost.getTabWidget().getChildTabViewAt(1), android.R.id.title));
		assertEquals(first, tabs.getLocalActivityManager().getCurrentActivity().getClass());
		// Switching tabs starts the second child activity through the LocalActivityManager; idling
		// lets that start finish before getCurrentActivity is read.
		tabHost.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(secondScreen, tabs.getLocalActivityManager().getCurrentActivity().getClass());

		// Id 12 opens the help page of the host's own game, titled `play`; 8, 10 and 7 are the
		// service terms, about and home items also on the lottery home.
		shadowOf((Activity) tabs).clickMenuItem(12);
		assertEquals(app.getString(play), ((HelpActivity.HelpItem) next(tabs).getSerializableExtra("HelpInfo")).getTitle());
		shadowOf((Activity) tabs).clickMenuItem(8);
		assertEquals(app.getString(R.string.help_service_title),
				((HelpActivity.HelpItem) next(tabs).getSerializableExtra("HelpInfo")).getTitle());
		shadowOf((Activity) tabs).clickMenuItem(10);
		assertEquals(app.getString(R.string.about_item_tile),
				((HelpActivity.HelpItem) next(tabs).getSerializableExtra("HelpInfo")).getTitle());
		shadowOf((Activity) tabs).clickMenuItem(7);
		assertStarts(MainActivity.class, next(tabs));
		// Going home finishes the tab host as well.
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void tabHostsOpenTheirTwoPickTabsAndMenus() {
		assertTabHost(TwoColorActivity.class, TwoColorSimpAutoActivity.class, R.string.s_compound,
				TwoColorCompActivity.class, R.string.help_two_title);
		assertTabHost(SevenHappyActivity.class, SevenHappySimpAutoActivity.class, R.string.s_compound,
				SevenHappyCompActivity.class, R.string.help_seven_title);
		// The 3D host labels its second tab s_combined where the other two use s_compound.
		assertTabHost(ThreeDActivity.class, ThreeDSimpAutoActivity.class, R.string.s_combined,
				ThreeDCompActivity.class, R.string.help_3d_title);
	}

	// ---- bet multiple ----

	/** Types into the bet multiple screen that `caller` started (or a new one) and confirms; its result goes back. */
	private String setMultiple(Activity caller, String typed) {
		// With a caller, the screen's intent is the one the caller started, so the caller must
		// have just launched BetMultipleSetActivity and nothing after it.
		Intent started = caller == null ? intent(BetMultipleSetActivity.class) : next(caller);
		assertStarts(BetMultipleSetActivity.class, started);
		ActivityController<BetMultipleSetActivity> c = Robolectric.buildActivity(BetMultipleSetActivity.class,
				started).setup();
		BetMultipleSetActivity screen = c.get();
		((EditText) screen.findViewById(R.id.ets_multiple)).setText(typed);
		screen.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A valid number finishes the screen with RESULT_OK and the int extra multiple; an invalid
		// one leaves it open with an alert, whose trimmed message is returned.
		if (screen.isFinishing()) {
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// receiveResult calls the caller's onActivityResult, so its totals update, as in the
			// saved picks test where 14 becomes 42.
			if (caller != null) shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
			// -1 shows up only if the result lacks the multiple extra.
			return "multiple=" + shadowOf(screen).getResultIntent().getIntExtra("multiple", -1);
		}
		return latestMessage().trim();
	}

	@Test
	public void betMultipleReturnsAWholeNumberFromOneToTen() {
		assertEquals("multiple=3", setMultiple(null, "3"));
		assertEquals("multiple=10", setMultiple(null, "10"));
		Context c = app;
		assertEquals(c.getString(R.string.error_multiple_null), setMultiple(null, ""));
		assertEquals(c.getString(R.string.error_multiple_max), setMultiple(null, "11"));
		// Both 0 and 11 fall outside 1 to 10 and get the same error_multiple_max message; empty
		// input has its own error_multiple_null.
		assertEquals(c.getString(R.string.error_multiple_max), setMultiple(null, "0"));
	}

	// ---- saved picks ----

	private static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Idling lets the selection listener's work finish before the caller reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String balls(Activity screen) {
		// Five rows, line0 to line4; each ball text is followed by a space and each row by '|'. A
		// compound two-colour pick of seven reds and one blue reads "01 05 09 12 20 27 33 |08
		// ||||": reds on line0, the blue on line1, three empty rows.
		StringBuilder sb = new StringBuilder();
		for (int line : new int[] { R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4 }) {
			RelativeLayout row = (RelativeLayout) screen.findViewById(line);
			for (int i = 0; i < row.getChildCount(); i++) {
				sb.append(((TextView) row.getChildAt(i)).getText()).append(' ');
			}
			sb.append('|');
		}
		return sb.toString();
	}

	private void savePick(int lottery, int playType, String[] red, String... blue) {
		MyFavorite.BallNumberInfo pick = new MyFavorite.BallNumberInfo();
		pick.setRedBallList(new ArrayList<String>(Arrays.asList(red)));
		pick.setBlueBallList(new ArrayList<String>(Arrays.asList(blue)));
		// Writes straight to the favourite store before the screen starts, so the screen finds the
		// pick at start; lottery and playType are the numeric codes the store is called with (1,1
		// here for two-colour, 3,1 below for 3D).
		MyFavorite.saveFavoriteNumber(app, lottery, playType, pick);
	}

	@Test
	public void savedPicksShowTheSavedBetAndPayWithTheScreensMultiple() {
		// saved as TwoColorCompFreeResultActivity saves a compound pick
		savePick(1, 1, new String[] { "01", "05", "09", "12", "20", "27", "33" }, "08");
		LotteryMyFavoriteActivity screen = start(LotteryMyFavoriteActivity.class, intent(LotteryMyFavoriteActivity.class));
		// two-colour simplex comes first, and none is saved
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorView).getVisibility());
		assertEquals(screen.getString(R.string.prompt_not_save_myfavorite), text(screen, R.id.errorView));

		// Position 1 of cathecticType shows the compound pick saved above.
		select(screen, R.id.cathecticType, 1);
		assertEquals(View.GONE, screen.findViewById(R.id.errorView).getVisibility());
		assertEquals("01 05 09 12 20 27 33 |08 ||||", balls(screen));
		// Seven reds with one blue make C(7,6) × 1 = 7 bets.
		assertEquals("7", text(screen, R.id.totalCathectic));
		// At 2 per bet, 7 bets total 14.
		assertEquals("14", text(screen, R.id.totalAmount));

		screen.findViewById(R.id.multiple).performClick();
		assertEquals("multiple=3", setMultiple(screen, "3"));
		// The returned multiple of 3 gives 3 × 14 = 42.
		assertEquals("42", text(screen, R.id.totalAmount));

		loggedIn(true);
		// With login and registration both set, payment skips log in and opens the pay screen
		// directly.
		screen.findViewById(R.id.paymentBtn).performClick();
		Intent pay = next(screen);
		assertStarts(SouFuPayActivity.class, pay);
		assertEquals("1", pay.getStringExtra("lottery.type.key"));
		// "04" is the play type code this compound two-colour pick pays with.
		assertEquals("04", pay.getStringExtra("playtype.complex.key"));
		assertEquals("7", pay.getStringExtra("total.cathectic.key"));
		// Detail joins the reds with no separator, then a comma and the blue.
		assertEquals("01050912202733,08", pay.getStringExtra("detail.amount.key"));
		assertEquals(3, pay.getIntExtra("multiple.key", 0));
	}

	@Test
	public void savedPicksThreeDGroupTypeAndPaymentGates() {
		// A 3D pick is three digits with no blue list.
		savePick(3, 1, new String[] { "1", "4", "7" });
		LotteryMyFavoriteActivity screen = start(LotteryMyFavoriteActivity.class, intent(LotteryMyFavoriteActivity.class));
		// lotteryType position 1 switches to 3D.
		select(screen, R.id.lotteryType, 1);
		select(screen, R.id.cathecticType, 1);
		// Only for 3D's cathectic position 1 does the group type spinner comType show; its
		// position 1 holds the saved pick.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.comTypelayout).getVisibility());
		select(screen, R.id.comType, 1);
		assertEquals("1 4 7 |||||", balls(screen));
		assertEquals("1", text(screen, R.id.totalCathectic));
		// One bet at 2 per bet totals 2.
		assertEquals("2", text(screen, R.id.totalAmount));

		// not logged in: the log in screen opens and, once logged in, hands the pick to the pay screen
		Gateway.device();
		screen.findViewById(R.id.paymentBtn).performClick();
		// Not logged in, the pay button opens log in, which after success starts the pay screen
		// itself.
		LoginActivity login = logIn(next(screen), "13800000001", "111111");
		Intent paid = next(login);
		assertStarts(SouFuPayActivity.class, paid);
		// Detail is the three digits, then a comma with nothing after it, since the blue list is
		// empty.
		assertEquals("147,", paid.getStringExtra("detail.amount.key"));
		// Play type 25 goes with this group type, both after log in and on a direct payment below.
		assertEquals("25", paid.getStringExtra("playtype.complex.key"));
		loggedIn(false);
		screen.findViewById(R.id.paymentBtn).performClick();
		// Logged in but unregistered, the registration prompt shows instead of the pay screen.
		assertEquals(screen.getString(R.string.msg_no_lottery_register), latestMessage());
		loggedIn(true);
		screen.findViewById(R.id.paymentBtn).performClick();
		Intent pay = next(screen);
		assertEquals("3", pay.getStringExtra("lottery.type.key"));
		assertEquals("25", pay.getStringExtra("playtype.complex.key"));
		assertEquals("147,", pay.getStringExtra("detail.amount.key"));

		// Group type 0 has no saved pick: the error view returns, the rows empty and the bet count
		// drops to 0.
		select(screen, R.id.comType, 0);
		assertEquals(screen.getString(R.string.prompt_not_save_myfavorite), text(screen, R.id.errorView));
		assertEquals("|||||", balls(screen));
		assertEquals("0", text(screen, R.id.totalCathectic));
	}

	// ---- draw results ----

	/** Fills the draw cache as MainActivity.openSuccess does from OPENAPP's CXCPLA items. */
	private void cacheDraws() {
		// Each message is term|date|reds|blue|prizes, prizes split by ';' into
		// level,amount,winners. The screens show winners before amount and the amount divided by
		// 100, so 125000000 shows as 1250000元.
		app.getLotteryInfList().getDoubleItem().setRetMsg(
				"2024045|2024-04-23|030712192631|09|一等奖,635823200,5;二等奖,18352100,97");
		// 3D has an empty blue field, and "582" displays as 5 8 2, one digit per ball.
		app.getLotteryInfList().getThreeItem().setRetMsg("2024108|2024-04-24|582||单选,104000,8241;组三,34600,0");
		app.getLotteryInfList().getSevenItem().setRetMsg("2024046|2024-04-24|02091314212629|17|一等奖,125000000,1");
	}

	private static String drawShown(Activity result) {
		// Renders a result screen as term, date, the balls of line0, then one "| level winners
		// amount" group per list row.
		android.widget.ListView rows = (android.widget.ListView) result.findViewById(R.id.lvResult);
		StringBuilder sb = new StringBuilder(text(result, R.id.tvTerm) + " " + text(result, R.id.tvDrawDate) + " ");
		RelativeLayout balls = (RelativeLayout) result.findViewById(R.id.line0);
		for (int i = 0; i < balls.getChildCount(); i++) {
			sb.append(((TextView) balls.getChildAt(i)).getText()).append(' ');
		}
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView(i, null, rows) builds each row afresh, so rows off screen are counted too.
			View row = rows.getAdapter().getView(i, null, rows);
			sb.append("| ").append(text(row, R.id.tvWinLevel)).append(' ').append(text(row, R.id.tvWinNumber))
					.append(' ').append(text(row, R.id.tvWinAmount)).append(' ');
		}
		return sb.toString().trim();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void drawResultsShowTheDrawsThatTheStartCached() throws Exception {
		Gateway.device();
		// Not started through MainActivity, the draw cache is empty, and opening the draw tabs
		// shows fail_draw_detail_query.
		Intent draws = intent(LotteryResultQueryTabActivity.class, "queryType", "lotteryquery");
		start(LotteryResultQueryTabActivity.class, draws);
		assertEquals(app.getString(R.string.fail_draw_detail_query), latestMessage());

		// AppStartTest.start() runs the main screen's start, which fills the cache; the path then
		// goes through the main and lottery home tiles as a user would.
		MainActivity main = AppStartTest.start();
		clickTile(main, R.string.t_lottery);
		LotteryMainActivity home = start(LotteryMainActivity.class, next(main));
		clickTile(home, R.string.t_lottery_query);
		LotteryResultQueryTabActivity tabs = start(LotteryResultQueryTabActivity.class, next(home));
		// Tabs in order: 0 two-colour, 1 3D, 2 seven-happy.
		assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
		// All six two-colour tiers come from the start's cache; the first prize of 635823200 shows
		// as 635823200 / 100 = 6358232元 with 5 winners.
		assertEquals("双色球 第2024045期 开奖日期：2024-04-23 03 07 12 19 26 31 09 | 一等奖 5 6358232元 | 二等奖 97 183521元"
				+ " | 三等奖 1503 3000元 | 四等奖 71340 200元 | 五等奖 1366227 10元 | 六等奖 9873345 5元",
				drawShown(tabs.getLocalActivityManager().getCurrentActivity()));
		tabs.getTabHost().setCurrentTab(1);
		assertEquals("福彩3D 第2024108期 开奖日期：2024-04-24 5 8 2 | 单选 8241 1040元 | 组三 0 346元 | 组六 20115 173元",
				drawShown(tabs.getLocalActivityManager().getCurrentActivity()));
		tabs.getTabHost().setCurrentTab(2);
		// For seven-happy only the head of the text, up to the first prize, is checked.
		assertTrue(drawShown(tabs.getLocalActivityManager().getCurrentActivity())
				.startsWith("七乐彩 第2024046期 开奖日期：2024-04-24 02 09 13 14 21 26 29 17 | 一等奖 1 1250000元"));
	}

	@Test
	public void drawQueryShowsTheChosenLottery() {
		// The query screen reads the same cache that the start fills, so cacheDraws writes it
		// directly instead of running the start.
		cacheDraws();
		LotteryQueryActivity query = start(LotteryQueryActivity.class,
				intent(LotteryQueryActivity.class, "queryType", "lotteryquery"));
		((RadioGroup) query.findViewById(R.id.rgLotteryType)).check(R.id.rbSevenHappy);
		query.findViewById(R.id.btnQuery).performClick();
		Intent shown = next(query);
		assertStarts(LotteryQueryResultActivity.class, shown);
		LotteryQueryResultActivity result = start(LotteryQueryResultActivity.class, shown);
		assertEquals("七乐彩 第2024046期 开奖日期：2024-04-24 02 09 13 14 21 26 29 17 | 一等奖 1 1250000元",
				drawShown(result));
	}

	// ---- lottery registration ----

	private String register(LotteryRegisterActivity screen, String name, String identity) {
		((EditText) screen.findViewById(R.id.etName)).setText(name);
		((EditText) screen.findViewById(R.id.etIdentity)).setText(identity);
		// Returns tvErrorPrompt's text when it is visible, else null.
		screen.findViewById(R.id.btnOrder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView error = (TextView) screen.findViewById(R.id.tvErrorPrompt);
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	@Test
	public void registrationChecksNameAndIdentityAndKnowsARegisteredUser() {
		loggedIn(false);
		LotteryRegisterActivity screen = start(LotteryRegisterActivity.class, intent(LotteryRegisterActivity.class));
		assertEquals(app.getString(R.string.error_name_null), register(screen, "", "110101198001010019"));
		assertEquals(app.getString(R.string.error_identity_null), register(screen, "李娜", ""));
		// Checks run in order: name present, identity present, identity length; a 16-digit number
		// fails where 18 characters pass.
		assertEquals(app.getString(R.string.error_identity_length), register(screen, "李娜", "1101011980010100"));
		// Validation errors stay inline, never in a dialog.
		assertNull(latestMessage());

		app.getUserInfo().setLotteryRegistered("00");
		screen = start(LotteryRegisterActivity.class, intent(LotteryRegisterActivity.class));
		// For a user already registered the button skips validation: blank fields give no error
		// and the success prompt shows.
		assertNull(register(screen, "", ""));
		assertEquals(app.getString(R.string.prompt_order_success), latestMessage());
	}

	/** Logs in through the log in screen that the intent opens; the reply arrives. */
	private LoginActivity logIn(Intent loginScreen, String name, String password) {
		// Fills and submits the log in form; the caller reads where the log in went with
		// next(login).
		LoginActivity login = start(LoginActivity.class, loginScreen);
		((EditText) login.findViewById(R.id.usernameEditText)).setText(name);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		// Settling lets the log in reply arrive before the caller inspects the result.
		Gateway.settle();
		return login;
	}

	@Test
	public void registrationFromMyLotteryRegistersTheAccountAtTheGateway() {
		Gateway.device();
		// an anonymous wallet user, from the lottery home's "my lottery"
		LotteryMainActivity home = start(LotteryMainActivity.class, intent(LotteryMainActivity.class));
		clickTile(home, R.string.t_my_lottery);
		// First tap opens log in; after it the same tile shows the registration dialog, whose
		// positive button opens the registration form.
		logIn(next(home), "13900000007", "777777");
		clickTile(home, R.string.t_my_lottery);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent registration = next(home);
		assertStarts(LotteryRegisterActivity.class, registration);
		LotteryRegisterActivity screen = start(LotteryRegisterActivity.class, registration);
		// A wallet account without a registered name sees prompt_lottery_register_no_sofu.
		assertEquals(app.getString(R.string.prompt_lottery_register_no_sofu), text(screen, R.id.tvStatePrompt));
		// The form passes the local checks (null); the gateway reply then shows the success dialog
		// and updates the user info below.
		assertNull(register(screen, "赵敏", "11010119900307123X"));
		Gateway.settle();
		assertEquals(app.getString(R.string.prompt_order_success), latestMessage());
		ApplicationExt.UserInfo user = app.getUserInfo();
		assertTrue(user.isLotteryRegistered());
		assertEquals("PID13900000007", user.getPid());
		assertEquals("赵敏", user.getUserName());
		// Confirming the success dialog closes the registration screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		clickTile(home, R.string.t_my_lottery);
		// Now registered, my lottery goes to the bets query.
		assertEquals("mylottery", next(home).getStringExtra("queryType"));

		// a named wallet user whose identity does not match: the gateway refuses
		logIn(intent(LoginActivity.class, "nextClass", "MainActivity"), "13800000002", "222222");
		screen = start(LotteryRegisterActivity.class, intent(LotteryRegisterActivity.class));
		// For a named account the name field is prefilled from the account.
		assertEquals("李娜", text(screen, R.id.etName));
		register(screen, "李娜", "310101199002020029");
		Gateway.settle();
		// The gateway's refusal text becomes the dialog message and the user stays unregistered.
		assertEquals("姓名和身份证号码与钱包账户不符", latestMessage());
		assertTrue(!app.getUserInfo().isLotteryRegistered());
	}
}
