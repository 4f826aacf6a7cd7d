/*
 * Robolectric tests that drive the wallet screens end to end. Each test either starts fresh or
 * first fills the shared UserInfo through loggedIn. It then starts activities, types into fields
 * and clicks buttons, calling Gateway.settle() after each action that sends a request. Afterwards
 * it reads the started intents, the latest message box and the view texts. For transfers the
 * helpers chain in order: transferForm submits the form, back hands a finishing screen's result to
 * the overview, and passwordStep starts the screen the overview launched next. confirm then
 * submits the payment password and hands that result back too.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The wallet jobs against the stand-in gateway: registration, activation, the overview, the
 * password changes, transfer and the detail queries. The stand-in's accounts 139000000xx
 * (stubs/accounts.txt) are this class's own.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/** The phone's contacts, as the legacy contacts provider gives them: _id, name, number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so a test can fill it after the provider is registered. Each entry is {name,
		 * number}, and query reads the list at call time.
		 */
		static final List<String[]> people = new ArrayList<String[]>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores uri, projection, selection and order and returns every entry. _id counts from 1,
		 * so two entries give rows with _id 1 and 2.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "number" });
			for (int i = 0; i < people.size(); i++) {
				cursor.addRow(new Object[] { i + 1, people.get(i)[0], people.get(i)[1] });
			}
			return cursor;
		}

		/**
		 * Only reads are served: the type and write methods report nothing found, inserted or
		 * changed.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The running application, cast so its UserInfo and re-login time can be set directly; screens
	 * started later read this same instance.
	 */
	private final ApplicationExt app = (ApplicationExt) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Gateway.device();
	}

	/** UserInfo as LoginActivity leaves it after a successful TALOGINWITHFEE for this account. */
	private void loggedIn(String mobile, String userType, String balance) {
		ApplicationExt.UserInfo user = app.getUserInfo();
		user.setPid("PID" + mobile);
		user.setUserId(mobile);
		user.setUserType(userType);
		user.setState("2");
		user.setMobile(mobile);
		user.setSoufuRegisterState("2");
		// The user type doubles as the anonymous flag. The anonymous-user test passes "0" and the
		// others pass "1".
		user.setSoufuAnonymousUser(userType);
		user.setBalance(balance);
		user.setCurBalance(balance);
		user.setBuyAmt("0.00");
		user.setBalSign("0.00");
		user.setUserLoginState(1);
		user.setUserState(2);
		app.setReLoginTime(System.currentTimeMillis());
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views and listeners
		// are ready when it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		// performClick returns true only when a click listener ran, so a button with no handler
		// fails here instead of silently doing nothing.
		assertTrue(screen.findViewById(id).performClick());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The message of the latest message box. */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when no dialog has shown yet. The latest dialog stays latest, so an action that
		// shows none leaves the previous message in place.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private String s(int id, Object... args) {
		// The resource text is a MessageFormat pattern, so {0}, {1}… are filled in order; e.g.
		// s(R.string.t_activation_success0, mobile).
		return MessageFormat.format(app.getString(id), args);
	}

	private static String unusedMobile() {
		// "137" plus the current millis modulo 10^8, zero-padded to eight digits, gives 11 digits
		// that change from run to run; e.g. 1700000012345 → "13700012345".
		return "137" + String.format("%08d", System.currentTimeMillis() % 100000000L);
	}

	/** Fills the quick registration form: user name (mobile), login password twice, licence ticked. */
	private static void fillQuickForm(Activity form, String mobile, String loginPwd) {
		type(form, R.id.etUsername, mobile);
		type(form, R.id.etloginPwd, loginPwd);
		type(form, R.id.etloginPwdre, loginPwd);
		((CheckBox) form.findViewById(R.id.cbxAgreeLicence)).setChecked(true);
	}

	@Test
	public void registrationCreatesTheWalletAndActivationActivatesIt() {
		String mobile = unusedMobile();
		SouFuRegisterActivity form = start(SouFuRegisterActivity.class, null);
		fillQuickForm(form, mobile, "abc12345");
		click(form, R.id.btnOk);
		Gateway.settle();

		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
		// The -1 default makes a missing extra fail distinctly from the expected 0.
		assertEquals(0, next.getIntExtra("pomptmsg", -1));
		assertEquals("PID" + mobile, app.getUserInfo().getPid());
		ActivationActivity activation = start(ActivationActivity.class, next);
		assertEquals(mobile, text(activation, R.id.telephoneNumEditText));
		assertEquals(s(R.string.prompt_activation), text(activation, R.id.returnMsgView));
		click(activation, R.id.submitactivationButton);
		Gateway.settle();
		assertEquals(s(R.string.t_activation_success0, mobile), text(activation, R.id.TextView01));

		// the wallet now exists and is active: registering the number again is refused
		form = start(SouFuRegisterActivity.class, null);
		fillQuickForm(form, mobile, "abc12345");
		click(form, R.id.btnOk);
		Gateway.settle();
		// The refusal comes back as the gateway's message text, and no next screen is started.
		assertEquals("该手机号码已注册嗖!付账户", message());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void registrationFieldsAreCheckedBeforeAnythingIsSent() {
		SouFuRegisterActivity form = start(SouFuRegisterActivity.class, null);
		// The quick form keeps the identity field hidden until More is pressed.
		assertFalse(shown(form, R.id.etIdentity));
		click(form, R.id.btnOk);
		// All field errors are gathered into one message box, so each one is checked with
		// contains.
		String shownText = message();
		assertTrue(shownText.contains(s(R.string.error_username_phoneNumber)));
		assertTrue(shownText.contains(s(R.string.error_loginPwd_null)));
		assertTrue(shownText.contains(s(R.string.error_agreement_null)));

		// the "more" form also asks for name, identity and the payment password
		click(form, R.id.btnMore);
		assertTrue(shown(form, R.id.etIdentity) && shown(form, R.id.etPaymentPwd) && !shown(form, R.id.btnMore));
		// Each value breaks one rule: "1390000" has seven digits, and the name is left empty.
		// "1101011980" is too short for an identity, and payment password "12345" is all digits
		// and too short. Its repeat "12346" differs, and invitor "139" is no phone number.
		// fillQuickForm ticked the licence box, so that error must be gone.
		fillQuickForm(form, "1390000", "123456");
		type(form, R.id.etIdentity, "1101011980");
		type(form, R.id.etPaymentPwd, "12345");
		type(form, R.id.etPaymentPwdre, "12346");
		type(form, R.id.etInvitor, "139");
		click(form, R.id.btnOk);
		shownText = message();
		for (int error : new int[] { R.string.error_username_phoneNumber, R.string.error_name_null,
				R.string.error_identity_length, R.string.error_pwd_all_number, R.string.error_pwd_length,
				R.string.error_repaymentPwd_misatch, R.string.error_invitor_phoneNumber }) {
			assertTrue(s(error), shownText.contains(s(error)));
		}
		assertFalse(shownText.contains(s(R.string.error_agreement_null)));

		// Only the login password repeat differs here.
		fillQuickForm(form, "13900000099", "abc1234");
		type(form, R.id.etloginPwdre, "abc12345");
		click(form, R.id.btnOk);
		assertTrue(message().contains(s(R.string.error_reloginPwd_misatch)));
		// The same text as both login and payment password is rejected as a conflict.
		fillQuickForm(form, "13900000099", "abc123");
		type(form, R.id.etPaymentPwd, "abc123");
		type(form, R.id.etPaymentPwdre, "abc123");
		click(form, R.id.btnOk);
		assertTrue(message().contains(s(R.string.error_pwd_conflict)));
		// None of the failed submits started a screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anAnonymousUserIsPromptedToRegisterAndCompletesTheWallet() {
		loggedIn("13900000013", "0", "0.00");
		SouFuMainActivity main = start(SouFuMainActivity.class, null);
		click(main, R.id.btnTransactionQuery);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.prompt_register_completion), message());
		assertTrue(prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// The dialog button's handler runs through the main looper, so idling it lets the queued
		// start happen before the next intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SouFuRegisterActivity.class.getName(), next.getComponent().getClassName());

		SouFuRegisterActivity form = start(SouFuRegisterActivity.class, next);
		// When the form is opened from the overview, it offers Cancel.
		assertTrue(shown(form, R.id.btnCancel));
		fillQuickForm(form, "13900000013", "abc33333");
		click(form, R.id.btnOk);
		Gateway.settle();
		next = shadowOf(form).getNextStartedActivity();
		// Completing an existing anonymous wallet leads to RegSuccessActivity, not activation, and
		// clears the anonymous flag.
		assertEquals(RegSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.getUserInfo().isSoufuAnonymousUser());

		RegSuccessActivity done = start(RegSuccessActivity.class, next);
		assertFalse(shown(done, R.id.activationButton));
		assertTrue(shown(done, R.id.btnCharge));
		click(done, R.id.btnOK);
		assertEquals(SouFuMainActivity.class.getName(),
				shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theResultPageGetsAProcessIdAndActivationChecksTheNumber() {
		// MainActivity's log in found a wallet that is not activated yet (RCD 99, STATE 2, USERSTATE 0)
		app.setReLoginTime(System.currentTimeMillis());
		// pomptmsg 1 selects the login prompt and hides OK. There is no loggedIn here, so the
		// activation button has to fetch a PID itself.
		RegSuccessActivity page = start(RegSuccessActivity.class, new Intent().putExtra("pomptmsg", 1));
		assertEquals(s(R.string.prompt_activationlogin), text(page, R.id.returnMsgView));
		assertFalse(shown(page, R.id.btnOK));
		click(page, R.id.activationButton);
		Gateway.settle();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(app.getUserInfo().getPid().startsWith("PID"));

		ActivationActivity activation = start(ActivationActivity.class, next);
		type(activation, R.id.telephoneNumEditText, "1390000001");
		click(activation, R.id.submitactivationButton);
		// A ten-digit number is refused locally, before any request, so no settle is needed.
		assertTrue(message().contains(s(R.string.error_mobile_length)));
		type(activation, R.id.telephoneNumEditText, "13655555555");
		click(activation, R.id.submitactivationButton);
		Gateway.settle();
		assertEquals("该手机号码尚未注册嗖!付账户", message());
		type(activation, R.id.telephoneNumEditText, "13900000015");
		click(activation, R.id.submitactivationButton);
		Gateway.settle();
		assertEquals(s(R.string.t_activation_success0, "13900000015"), text(activation, R.id.TextView01));
	}

	@Test
	public void theOverviewShowsTheLoginFiguresAndOpensTheWalletScreens() {
		loggedIn("13900000011", "1", "500.00");
		SouFuMainActivity main = start(SouFuMainActivity.class, null);
		// Each figure is the value loggedIn stored, formatted into its label string.
		assertEquals(s(R.string.msg_balance_query_label1, "13900000011"), text(main, R.id.TextView05));
		assertEquals(s(R.string.msg_balance_query_label2, "500.00"), text(main, R.id.TextView06));
		assertEquals(s(R.string.msg_balance_query_item1, "500.00"), text(main, R.id.TextView01));

		click(main, R.id.btnChangePwd);
		assertEquals(SouFuChangePwdActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.btnTransactionQuery);
		assertEquals(SouFuTransactionQueryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.btnCharge);
		Intent charge = shadowOf(main).getNextStartedActivity();
		assertEquals(IsUpdateVerActivity.class.getName(), charge.getComponent().getClassName());
		// Charging goes through IsUpdateVerActivity, which is told which button sent it by the
		// type extra.
		assertEquals("chargeButton", charge.getStringExtra("type"));
		click(main, R.id.btnTransfer);
		// The transfer form is started for a result, which the overview later receives through
		// back.
		assertEquals(SouFuTransferActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Changes a password on the open tab and returns the message shown. */
	private static String change(Activity screen, int[] ids, String old, String now, String confirm) {
		type(screen, ids[0], old);
		type(screen, ids[1], now);
		type(screen, ids[2], confirm);
		click(screen, ids[3]);
		Gateway.settle();
		return message();
	}

	@Test
	public void theLoginAndPaymentPasswordsChangeWhenTheOldOneIsRight() {
		loggedIn("13900000014", "1", "50.00");
		SouFuChangePwdActivity screen = start(SouFuChangePwdActivity.class, null);
		int[] login = { R.id.etOldPwdlogin, R.id.etNewPwdlogin, R.id.etConfirmPwdlogin, R.id.btnChangePwdlogin };
		// Each local error ends with "\n" as the screen shows it. "abc45" is too short, the repeat
		// mismatch comes next, and then an all-digit password.
		assertEquals(s(R.string.error_pwd_no_complete) + "\n", change(screen, login, "abc444", "abc45", "abc45"));
		assertEquals(s(R.string.error_pwd_mismatch) + "\n", change(screen, login, "abc444", "abc4567", "abc4568"));
		assertEquals(s(R.string.error_pwd_all_number) + "\n", change(screen, login, "abc444", "4567890", "4567890"));
		// A wrong old password reaches the gateway and is refused with its message.
		assertEquals("原登录密码错误", change(screen, login, "abc999", "xyz4567", "xyz4567"));
		// "12.5e3" passes the all-digits rule because of its '.' and 'e'. The next change then
		// proves it was stored as the current password.
		assertEquals("登录密码修改成功", change(screen, login, "abc444", "12.5e3", "12.5e3")); // not all digits
		assertEquals("登录密码修改成功", change(screen, login, "12.5e3", "xyz4567", "xyz4567"));
		// the stand-in keeps the new one
		assertEquals("登录密码修改成功", change(screen, login, "xyz4567", "abc444", "abc444"));

		((TabActivity) screen).getTabHost().setCurrentTab(1);
		int[] pay = { R.id.etOldPwd, R.id.etNewPwd, R.id.etConfirmPwd, R.id.btnChangePwd };
		assertEquals("原支付密码错误", change(screen, pay, "999999", "654321", "654321"));
		assertEquals("支付密码修改成功", change(screen, pay, "112358", "654321", "654321"));
		// The last change sets the payment password back to its starting value.
		assertEquals("支付密码修改成功", change(screen, pay, "654321", "112358", "112358"));
	}

	/** Opens the transfer form from the overview, fills it and sends ZHZZ; returns the form. */
	private static SouFuTransferActivity transferForm(SouFuMainActivity main, String to, String name, String amount) {
		click(main, R.id.btnTransfer);
		SouFuTransferActivity form = start(SouFuTransferActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent);
		type(form, R.id.etOtherMobile, to);
		type(form, R.id.etOtherName, name);
		type(form, R.id.etTransAmount, amount);
		click(form, R.id.btnTransfer);
		Gateway.settle();
		return form;
	}

	/** Hands a finished screen's result to the overview, as the system does. */
	private static void back(SouFuMainActivity main, Activity done) {
		// The assertion message is the latest dialog text, so a screen that failed to finish shows
		// why.
		assertTrue(message(), done.isFinishing());
		ShadowActivity shadow = shadowOf(done);
		// The result is delivered against the intent that started the screen, which lets the
		// overview match it to its request.
		shadowOf(main).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The payment password step the overview opens after ZHZZ. */
	private static SouFuTransferPayPwdActivity passwordStep(SouFuMainActivity main, SouFuTransferActivity form) {
		back(main, form);
		// After the ZHZZ reply reaches the overview, it starts the payment-password step for a
		// result.
		return start(SouFuTransferPayPwdActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
	}

	private static void confirm(SouFuMainActivity main, SouFuTransferPayPwdActivity step, String payPwd) {
		type(step, R.id.etPaymentPwd, payPwd);
		click(step, R.id.bconfrim);
		Gateway.settle();
		back(main, step);
	}

	@Test
	public void aTransferIsConfirmedWithThePaymentPassword() {
		loggedIn("13900000011", "1", "267.88");
		SouFuMainActivity main = start(SouFuMainActivity.class, null);
		SouFuTransferPayPwdActivity step = passwordStep(main, transferForm(main, "13900000012", "钱进", "12.34"));
		assertEquals(s(R.string.prompt_openedtrue, "钱进", "13900000012", "12.34"), text(step, R.id.opened));
		type(step, R.id.etPaymentPwd, "000000");
		click(step, R.id.bconfrim);
		Gateway.settle();
		assertEquals("支付密码错误", message());
		// A wrong payment password keeps the step open for another try.
		assertFalse(step.isFinishing());

		confirm(main, step, "135790");
		assertEquals(s(R.string.msg_transfer_success, "钱进", "13900000012", "12.34"), message());
		// 267.88 − 12.34 = 255.54, and both balance fields take the new value.
		assertEquals("255.54", app.getUserInfo().getBalance());
		assertEquals("255.54", app.getUserInfo().getCurBalance());

		// a recipient without a wallet is told apart (OPENED)
		String newcomer = unusedMobile();
		// A fresh unusedMobile number has no wallet, so the step shows the "not opened" prompt.
		step = passwordStep(main, transferForm(main, newcomer, "吴用", "5"));
		assertEquals(s(R.string.prompt_openedfalse, "吴用", newcomer, "5"), text(step, R.id.opened));
	}

	@Test
	public void theTransferFormChecksItsFieldsTheBalanceAndPicksContacts() {
		loggedIn("13900000011", "1", "20.00");
		SouFuTransferActivity form = start(SouFuTransferActivity.class, null);
		// Each row is {recipient, name, amount, expected error}. A ten-digit number and "a@b" fail
		// the recipient format, while an e-mail-form recipient passes it and fails only on the
		// three-decimal amount. "0", "600.01" and eleven integer digits, with or without a
		// fraction, fail the amount check. "600.01" fails that check itself, unlike "20.01" below.
		String[][] bad = { { "1390000001", "钱进", "1", "error_username_format" },
				{ "a@b", "钱进", "1", "error_username_format" }, { "13900000012", " ", "1", "error_other_name_null" },
				{ "13900000012", "钱进", "0", "error_amount_invalid" },
				{ "13900000012", "钱进", "600.01", "error_amount_invalid" },
				{ "qj@example.com", "钱进", "1.234", "error_amount_invalid" },
				{ "13900000012", "钱进", "12345678901", "error_amount_invalid" },
				{ "13900000012", "钱进", "12345678901.", "error_amount_invalid" },
				{ "13900000012", "钱进", "12345678901.5", "error_amount_invalid" } };
		for (String[] fields : bad) {
			type(form, R.id.etOtherMobile, fields[0]);
			type(form, R.id.etOtherName, fields[1]);
			type(form, R.id.etTransAmount, fields[2]);
			click(form, R.id.btnTransfer);
			// The error's string id is looked up by its resource name.
			int error = app.getResources().getIdentifier(fields[3], "string", app.getPackageName());
			// Recipient and amount label the assertion, so the failing row can be told apart.
			assertEquals(fields[0] + " " + fields[2], s(error) + "\n", message());
		}
		type(form, R.id.etOtherMobile, "qj@example.com");
		type(form, R.id.etTransAmount, "20.01");
		click(form, R.id.btnTransfer);
		// "20.01" passes the amount check but exceeds the 20.00 balance, so
		// BalanceNotEnoughActivity opens instead of a request going out.
		assertEquals(BalanceNotEnoughActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// The provider is registered under the "contacts" authority. Its static list is cleared
		// first so the empty case really is empty.
		Robolectric.setupContentProvider(Contacts.class, "contacts");
		Contacts.people.clear();
		click(form, R.id.btnContacts);
		// With no contacts, a prompt is shown instead of the picker.
		assertEquals(s(R.string.prompt_no_contacts_peoples), message());
		Contacts.people.add(new String[] { "钱进", "13900000012" });
		Contacts.people.add(new String[] { "孙丽", "13900000014" });
		click(form, R.id.btnContacts);
		ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		ContactsActivity contacts = start(ContactsActivity.class, picker.intent);
		ListView list = (ListView) contacts.findViewById(R.id.lvContacts);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("孙丽", ((TextView) row.findViewById(R.id.tvContactName)).getText().toString());
		// Clicking the second row sets the picker's result, which is then handed back to the form
		// like a system result.
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		shadowOf(form).receiveResult(picker.intent, shadowOf(contacts).getResultCode(),
				shadowOf(contacts).getResultIntent());
		assertEquals("孙丽", text(form, R.id.etOtherName));
		assertEquals("13900000014", text(form, R.id.etOtherMobile));
	}

	/** Opens the detail query from the overview, picks the window on the given tab and queries. */
	private static SoufuTransQueryResultActivity query(SouFuMainActivity main, int tab, int window) {
		click(main, R.id.btnTransactionQuery);
		SouFuTransactionQueryActivity choice = start(SouFuTransactionQueryActivity.class,
				shadowOf(main).getNextStartedActivity());
		// Tab 0 and tab 1 each have their own radio group and query button.
		choice.getTabHost().setCurrentTab(tab);
		((android.widget.RadioGroup) choice.findViewById(tab == 0 ? R.id.rgQueryDate : R.id.rgQueryDate1))
				.check(window);
		click(choice, tab == 0 ? R.id.btnQuery : R.id.btnQuery1);
		SoufuTransQueryResultActivity result = start(SoufuTransQueryResultActivity.class,
				shadowOf((Activity) choice).getNextStartedActivity());
		// Settled after the result screen starts, so its query reply reaches the list.
		Gateway.settle();
		return result;
	}

	private static String row(SoufuTransQueryResultActivity result, int position, int id) {
		ListView list = (ListView) result.findViewById(R.id.lvResult);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailQueriesListWhatTheAccountDidPageByPage() {
		loggedIn("13900000011", "1", "500.00");
		SouFuMainActivity main = start(SouFuMainActivity.class, null);
		for (String amount : new String[] { "1.01", "1.02", "1.03", "1.04", "3.21" }) {
			// Five transfers from the same account; the newest, 3.21, should come first in each
			// list.
			confirm(main, passwordStep(main, transferForm(main, "13900000012", "钱进", amount)), "135790");
		}
		SoufuTransQueryResultActivity trades = query(main, 0, R.id.rbLastWeek);
		assertEquals(s(R.string.s_last_week) + "  " + s(R.string.s_history_consume), text(trades, R.id.tvPrompt));
		assertFalse(shown(trades, R.id.promptNo));
		assertEquals("3.21元", row(trades, 0, R.id.tvAmount));
		assertEquals("转账", row(trades, 0, R.id.tvFunCode));
		assertEquals("钱进 13900000012", row(trades, 0, R.id.tvMerName));
		// The date column shows today in yyMMdd form.
		assertEquals(android.text.format.DateFormat.format("yyMMdd", new java.util.Date()).toString(),
				row(trades, 0, R.id.tvPlatDate));

		// the account detail comes four rows a page; the next page follows a scroll to the end
		SoufuTransQueryResultActivity account = query(main, 1, R.id.rbLastMonth);
		ListView list = (ListView) account.findViewById(R.id.lvResult);
		assertEquals(4, list.getCount());
		assertEquals("交易方向:支出", row(account, 0, R.id.tvFeeType));
		assertEquals("3.21元", row(account, 0, R.id.tvAmount));
		// First visible 0, four visible of four total marks the end of the list; the idle state
		// then asks for the next page. Row 4 is the oldest transfer, 1.01.
		account.onScroll(list, 0, 4, 4);
		account.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Gateway.settle();
		assertTrue(list.getCount() > 4);
		assertEquals("1.01元", row(account, 4, R.id.tvAmount));

		// the recipient received it; an account that paid nothing sees the no-record prompt
		loggedIn("13900000012", "1", "10.00");
		assertEquals("交易方向:收入", row(query(main, 1, R.id.rbLastWeek), 0, R.id.tvFeeType));
		SoufuTransQueryResultActivity none = query(main, 0, R.id.rbLastThreeMonth);
		assertTrue(shown(none, R.id.promptNo));
		assertEquals(s(R.string.prompt_no_consumer), text(none, R.id.promptNo));
	}
}
