/*
 * Checks the options menus: the main screen's menu, built through onPrepareOptionsMenu so its
 * first item follows the login state, and the menu Utilities builds for the other screens. Each
 * item is fired by id and judged by opens, which pops the started intent and renders it as short
 * class name plus extras, building the help detail screen to read the title it shows.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static List<String> titles(Menu menu) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	/**
	 * A fresh RoboMenu each call, filled by onPrepareOptionsMenu alone, so the titles reflect the
	 * login state at the moment of the call.
	 */
	private static RoboMenu mainMenu(MainActivity main) {
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** What the item opens: the screen, with the extra it hands on (nextClass or the help topic). */
	private static String opens(Activity screen) {
		// Renders .Name, .Name>nextClass, or .Name:topic title:shown title, the last read from the
		// detail screen's titleName view; a null intent throws here.
		Intent next = shadowOf(screen).getNextStartedActivity();
		String name = next.getComponent().getShortClassName();
		if (next.hasExtra("HelpInfo")) {
			HelpActivity.HelpItem topic = (HelpActivity.HelpItem) next.getSerializableExtra("HelpInfo");
			HelpDetailyInfoActivity detail = Robolectric.buildActivity(HelpDetailyInfoActivity.class, next).setup().get();
			return name + ":" + topic.getTitle() + ":" + ((TextView) detail.findViewById(R.id.titleName)).getText();
		}
		return name + (next.hasExtra("nextClass") ? ">" + next.getStringExtra("nextClass") : "");
	}

	/** The main screen's menu: login there and back, logout, service terms, help, about. */
	@Test
	public void mainMenuLogsInAndOutAndOpensTheHelpPages() throws Exception {
		Gateway.device();
		MainActivity main = AppStartTest.start();
		RoboMenu menu = mainMenu(main);
		// Logged out, the first item is log in.
		assertEquals("[登录, 服务条款, 帮助, 关于]", titles(menu).toString());

		// Id 11 is log in; it passes nextClass MainActivity, and after success log in starts the
		// main screen with neither extra.
		main.onOptionsItemSelected(menu.findItem(11));
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("MainActivity", loginIntent.getStringExtra("nextClass"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.usernameEditText)).setText("13800000001");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("111111");
		login.findViewById(R.id.loginButton).performClick();
		Gateway.settle();
		assertEquals(".MainActivity", opens(login));

		menu = mainMenu(main);
		assertEquals("[注销, 服务条款, 帮助, 关于]", titles(menu).toString());
		// Id 13 logs out: it toasts t_menu_logout_ok and sets the login state to -1, so the next
		// prepared menu shows log in again.
		main.onOptionsItemSelected(menu.findItem(13));
		assertEquals(main.getString(R.string.t_menu_logout_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ((ApplicationExt) main.getApplication()).getUserInfo().getUserLoginState());
		menu = mainMenu(main);
		assertEquals(main.getString(R.string.t_menu_login), titles(menu).get(0));

		// Ids 8, 9 and 10 open service terms, help and about; the two detail pages are checked for
		// topic and shown title.
		main.onOptionsItemSelected(menu.findItem(8));
		assertEquals(".HelpDetailyInfoActivity:服务条款:" + main.getString(R.string.help_service), opens(main));
		main.onOptionsItemSelected(menu.findItem(9));
		assertEquals(".HelpActivity", opens(main));
		main.onOptionsItemSelected(menu.findItem(10));
		assertEquals(".HelpDetailyInfoActivity:关于嗖!付:" + main.getString(R.string.about_item), opens(main));
	}

	/** The menu the other screens share (Utilities). */
	@Test
	public void sharedMenuOpensMainPageAndHelpPages() {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
		RoboMenu menu = new RoboMenu(screen);
		Utilities.onCreateOptionsMenu(menu);
		assertEquals("[主页, 服务条款, 帮助, 关于]", titles(menu).toString());

		List<String> opened = new ArrayList<String>();
		// Ids 7 to 10 are fired on a help screen.
		for (int id : new int[] {7, 8, 9, 10}) {
			Utilities.onOptionsItemSelected(screen, menu.findItem(id));
			// replaceFirst drops the last ":" segment, the shown title, and leaves entries without
			// a colon unchanged.
			opened.add(opens(screen).replaceFirst(":[^:]*$", ""));
		}
		assertEquals("[.MainActivity, .HelpDetailyInfoActivity:服务条款, .HelpActivity, .HelpDetailyInfoActivity:关于嗖!付]",
				opened.toString());
	}
}
