package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Gateway.device();
	}

	private static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static LoginActivity open(String nextClass) {
		return open(new Intent().putExtra("nextClass", nextClass));
	}

	private static String text(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	/** Types the name and password, presses the login button and lets the reply arrive. */
	private static LoginActivity logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.usernameEditText)).setText(name);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		Gateway.settle();
		return login;
	}

	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	private static String nextScreen(LoginActivity login) {
		return shadowOf(login).getNextStartedActivity().getComponent().getShortClassName();
	}

	/** The wallet tile asks for login; a good login fills the user, opens the wallet, is remembered. */
	@Test
	public void walletTileLogsInOpensTheWalletAndRemembersTheUser() throws Exception {
		MainActivity main = AppStartTest.start();
		main.onItemClick((GridView) main.findViewById(R.id.grid), null, 3, 3);
		LoginActivity login = open(shadowOf(main).getNextStartedActivity());
		((CheckBox) login.findViewById(R.id.savePasswordCheckBox)).setChecked(true);
		logIn(login, "13800000001", "111111");

		assertEquals(".SouFuMainActivity", nextScreen(login));
		assertTrue(login.isFinishing());
		ApplicationExt.UserInfo user = ((ApplicationExt) login.getApplication()).getUserInfo();
		assertEquals(1, user.getUserLoginState());
		assertEquals("PID13800000001", user.getPid());
		assertEquals("13800000001", user.getMobile());
		assertEquals("张伟", user.getUserName());
		assertEquals("350.00", user.getBalance());
		assertTrue(user.isLotteryRegistered());
		assertFalse(user.isSoufuAnonymousUser());

		SharedPreferences saved = login.getSharedPreferences("com.dallanex.lotter.login", 0);
		assertFalse(saved.getString("LoginPassword", "111111").contains("111111"));
		assertFalse(saved.getString("LoginUserName", "13800000001").contains("13800000001"));
		LoginActivity again = open("SouFuMainActivity");
		assertEquals("13800000001", text(again, R.id.usernameEditText));
		assertEquals("111111", text(again, R.id.passwordEditText));
		assertTrue(((CheckBox) again.findViewById(R.id.savePasswordCheckBox)).isChecked());
		// as stored, for the start's own login form too, which does not trim it
		assertEquals("111111", CryptoFactory.getInstance(login).decryptString(login, saved.getString("LoginPassword", "")));

		// the filled-in fields log in as they are; unchecked, the next start keeps only the name
		((CheckBox) again.findViewById(R.id.savePasswordCheckBox)).setChecked(false);
		again.findViewById(R.id.loginButton).performClick();
		Gateway.settle();
		assertEquals(".SouFuMainActivity", nextScreen(again));
		LoginActivity third = open("SouFuMainActivity");
		assertEquals("13800000001", text(third, R.id.usernameEditText));
		assertEquals("", text(third, R.id.passwordEditText));
		assertFalse(((CheckBox) third.findViewById(R.id.savePasswordCheckBox)).isChecked());
	}

	/** The form's checks (empty name, bad name, empty password) send nothing; register opens registration. */
	@Test
	public void formChecksComeBeforeAnyRequest() {
		LoginActivity login = open("SouFuMainActivity");
		logIn(login, "", "secret1");
		assertEquals(login.getString(R.string.error_username_null) + "\n", shownMessage());

		logIn(login, "1380000", "");
		assertEquals(login.getString(R.string.error_username_format) + "\n"
				+ login.getString(R.string.error_password_null) + "\n", shownMessage());
		assertEquals(-1, ((ApplicationExt) login.getApplication()).getUserInfo().getUserLoginState());

		login.findViewById(R.id.regButton).performClick();
		assertEquals(".SouFuRegisterActivity", nextScreen(login));
	}

	/** What the gateway answers for the accounts it holds, and what the login screen does with it. */
	@Test
	public void gatewayRefusalsTakeTheirBranches() {
		LoginActivity login = logIn(open("SouFuMainActivity"), "13800000001", "000000");
		assertEquals(login.getString(R.string.error_password_not_correct), shownMessage());
		assertFalse(login.isFinishing());

		logIn(login, "13800000004", "444444");
		assertEquals(login.getString(R.string.error_password_locked), shownMessage());
		logIn(login, "13800000005", "555555");
		assertEquals(login.getString(R.string.error_password_not_exist), shownMessage());
		logIn(login, "13800000006", "666666");
		assertEquals(login.getString(R.string.error_login_5), shownMessage());

		logIn(login, "13900000000", "123456");
		assertEquals(".SouFuRegisterActivity", nextScreen(login));
		assertEquals(login.getString(R.string.error_user_no_exist), ShadowToast.getTextOfLatestToast());

		logIn(login, "wangfang@example.com", "333333");
		Intent activation = shadowOf(login).getNextStartedActivity();
		assertEquals(".ActivationActivity", activation.getComponent().getShortClassName());
		assertEquals(1, activation.getIntExtra("pomptmsg", 0));
		assertEquals(-1, ((ApplicationExt) login.getApplication()).getUserInfo().getUserLoginState());
	}

	/** A timed-out session sends the user to login, which then returns to the screen that asked. */
	@Test
	public void expiredSessionLogsInAgainAndReturns() {
		LoginActivity caller = open("");
		assertFalse(Utilities.isNeedLogin(caller, ""));
		assertEquals(caller.getString(R.string.msg_login_to), ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals("", intent.getStringExtra("nextClass"));

		LoginActivity login = logIn(open(intent), "13800000001", "111111");
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertTrue(Utilities.isNeedLogin(caller, ""));
	}

	/** Paying for a bet needs a lottery account: without one, login offers its registration. */
	@Test
	public void payingWithoutALotteryAccountOffersItsRegistration() {
		LoginActivity login = logIn(open("SouFuPayActivity"), "13800000002", "222222");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.msg_no_lottery_register), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".LotteryRegisterActivity", nextScreen(login));
	}
}
