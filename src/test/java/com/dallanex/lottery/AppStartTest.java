/*
 * Robolectric tests that launch the app as a launcher would and check the main screen against the
 * replies Gateway provides. start() resolves the launcher activity, runs it through setup, then
 * calls Gateway.settle, and the tests read the grid through tiles(). The tests cover a first and a
 * repeat start, where each of the six tiles leads, the back-key exit confirmation, and an OPENAPP
 * reply that keeps failing its signature check. Gateway.device is called before every test, and
 * Gateway.settle after each action that must finish its exchange before the assertions.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app started from its launcher, as a phone starts it, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		Gateway.device();
	}

	/** Resolves the launcher activity from the manifest and starts it; the replies arrive. */
	static MainActivity start() throws Exception {
		// Builds the same MAIN/LAUNCHER intent a home screen uses, limited to this package, so the
		// test starts whichever activity the manifest marks as launcher.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match; with no launcher entry in the manifest this throws
		// IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		// asSubclass throws ClassCastException if the launcher activity is not a MainActivity, and
		// every caller relies on that type.
		Class<? extends MainActivity> screen = Class.forName(info.activityInfo.name).asSubclass(MainActivity.class);
		// setup() takes the activity through create, start and resume. The intent carries the
		// resolved component, as a real launch would.
		ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(screen,
				launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
		// Runs before returning, so every caller sees the screen after its startup exchange with
		// the gateway.
		Gateway.settle();
		return controller.get();
	}

	/** The labels of the main grid's tiles. */
	static List<String> tiles(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		List<String> labels = new ArrayList<String>();
		// Each row is built through the adapter's getView instead of reading laid-out children, so
		// labels come back even for tiles not yet drawn.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.SubItemText)).getText().toString());
		}
		return labels;
	}

	@Test
	public void startShowsTheSixTilesWithTheDrawsTheGatewaySent() throws Exception {
		MainActivity main = start();

		// Grid order is fixed: index 0 is the lottery tile and index 5 the bulletin tile. The
		// click test's expected list depends on this order.
		assertEquals(6, tiles(main).size());
		assertEquals(main.getString(R.string.t_lottery), tiles(main).get(0));
		assertEquals(main.getString(R.string.t_bulletin), tiles(main).get(5));
		ApplicationExt app = (ApplicationExt) main.getApplication();
		// Both draw texts are checked on the shared ApplicationExt, and they include their display
		// prefixes.
		assertEquals("上期开奖:03 07 12 19 26 31, 09", app.getLotteryInfList().getDoubleItem().getLastResult());
		assertEquals("当期期号:2024046", app.getLotteryInfList().getDoubleItem().getCurrentNo());
		assertEquals("上期开奖:5 8 2", app.getLotteryInfList().getThreeItem().getLastResult());
		// the first start asks the launcher for its shortcut and keeps the key set
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(main.getSharedPreferences("com.dallanex.lotter.pubKey", 0).contains("secretXml"));

		// a second start reads the stored keys and gets its draws the same way
		app.getLotteryInfList().getDoubleItem().setLastResult("");
		app.setLocalsecretInf(null);
		MainActivity again = start();
		assertEquals(6, tiles(again).size());
		assertEquals("上期开奖:03 07 12 19 26 31, 09", app.getLotteryInfList().getDoubleItem().getLastResult());
		// Still one broadcast, so the shortcut request is sent on the first start only.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void tilesOpenTheirScreensAndTheWalletAsksForLoginFirst() throws Exception {
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		List<String> opened = new ArrayList<String>();
		// Clicks all six tiles in grid order and records each started activity's short class name.
		// When a nextClass extra is present it appends ">" and that extra, for example
		// ".LoginActivity>SouFuMainActivity" for tile 3.
		for (int i = 0; i < 6; i++) {
			main.onItemClick(grid, null, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start caused by its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.add(next.getComponent().getShortClassName() + (next.hasExtra("nextClass") ? ">" + next.getStringExtra("nextClass") : ""));
		}
		assertEquals("[.LotteryMainActivity, .GroupBuyActivity, .LivingPayActivity, .LoginActivity>SouFuMainActivity, "
				+ ".LoginActivity>FriendsCircleActivity, .BulletinActivity]", opened.toString());

		// a logged-in wallet user goes straight to the wallet and the friends circle
		ApplicationExt.UserInfo user = ((ApplicationExt) main.getApplication()).getUserInfo();
		// With login state 1 and registration state "2", tiles 3 and 4 skip LoginActivity and open
		// their screens directly.
		user.setUserLoginState(1);
		user.setSoufuRegisterState("2");
		main.onItemClick(grid, null, 3, 3);
		assertEquals(".SouFuMainActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		main.onItemClick(grid, null, 4, 4);
		assertEquals(".FriendsCircleActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void exitAsksThenClosesTheAppAtTheGateway() throws Exception {
		MainActivity main = start();

		// Back is delivered straight to onKeyDown. Instead of finishing at once, it raises the
		// confirm dialog checked below.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_exit_system), shadowOf(confirm).getMessage().toString());
		// Confirming starts the close exchange, and settle lets it complete before the finish
		// check.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Gateway.settle();

		assertTrue(main.isFinishing());
	}

	@Test
	public void aBadlySignedReplyEndsInTheFailureMessage() throws Exception {
		// OPENAPP is sent three times before the client gives up
		Gateway.control("badsign=3");
		MainActivity main = start();

		// After the repeated bad replies the app shows prompt_server_exption and stays open rather
		// than finishing.
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_server_exption), shadowOf(failure).getMessage().toString());
		assertTrue(!main.isFinishing());
	}
}
