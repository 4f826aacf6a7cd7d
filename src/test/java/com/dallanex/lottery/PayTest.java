package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static ApplicationExt app() {
		return (ApplicationExt) RuntimeEnvironment.getApplication();
	}

	/** The user info as a successful log in leaves it. */
	private static void loggedIn(String balance) {
		ApplicationExt.UserInfo user = app().getUserInfo();
		user.setUserLoginState(1);
		user.setMobile("13800000001");
		user.setBalance(balance);
		user.setCurBalance(balance);
		app().setReLoginTime(System.currentTimeMillis());
	}

	/** The extras Utilities.paymentSimp hands to SouFuPayActivity. */
	private static Intent betIntent(String type, int bets, int multiple, String detail) {
		Intent intent = new Intent(app(), SouFuPayActivity.class);
		intent.putExtra("lottery.type.key", type);
		intent.putExtra("playtype.complex.key", "01");
		intent.putExtra("multiple.key", multiple);
		intent.putExtra("total.cathectic.key", String.valueOf(bets));
		intent.putExtra("detail.amount.key", detail);
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void betAmountBalanceAndPasswordChecks() {
		loggedIn("20.00");
		SouFuPayActivity pay = Robolectric.buildActivity(SouFuPayActivity.class,
				betIntent("1", 5, 3, "01020304050607")).setup().get();
		assertEquals("应付金额：30元", text(pay, R.id.TextViewTotal));
		pay.findViewById(R.id.btnPay).performClick();
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(BalanceNotEnoughActivity.class.getName(), next.getComponent().getClassName());

		loggedIn("100.00");
		pay = Robolectric.buildActivity(SouFuPayActivity.class, betIntent("1", 5, 3, "01020304050607")).setup().get();
		pay.findViewById(R.id.btnPay).performClick();
		assertEquals(pay.getString(R.string.error_pay_pwd_null), dialogMessage());
		((EditText) pay.findViewById(R.id.etPaymentPwd)).setText("123");
		pay.findViewById(R.id.btnPay).performClick();
		assertEquals(pay.getString(R.string.error_pwd_length), dialogMessage());
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void balancePageLinksToChargeAndCloses() {
		BalanceNotEnoughActivity page = Robolectric.buildActivity(BalanceNotEnoughActivity.class).setup().get();
		assertEquals(page.getString(R.string.msg_not_enough_money), text(page, R.id.returnMsgView));
		Spanned link = (Spanned) ((Button) page.findViewById(R.id.btnCharge)).getText();
		URLSpan[] spans = link.getSpans(0, link.length(), URLSpan.class);
		assertEquals(page.getString(R.string.wap_soufu_charge), spans[0].getURL());
		page.findViewById(R.id.btnOK).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void paymentPasswordIsCheckedAndReturned() {
		PaymentPwdActivity pwd = Robolectric.buildActivity(PaymentPwdActivity.class).setup().get();
		TextView prompt = (TextView) pwd.findViewById(R.id.tvValidationPrompt);
		pwd.findViewById(R.id.btnQuery).performClick();
		assertEquals(pwd.getString(R.string.error_pwd_null), prompt.getText().toString());
		assertEquals(View.VISIBLE, prompt.getVisibility());
		((EditText) pwd.findViewById(R.id.etPaymentPwd)).setText("12345");
		pwd.findViewById(R.id.btnQuery).performClick();
		assertEquals(pwd.getString(R.string.error_pwd_length), prompt.getText().toString());
		((EditText) pwd.findViewById(R.id.etPaymentPwd)).setText("123456");
		pwd.findViewById(R.id.btnQuery).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
		assertEquals("123456", shadowOf(pwd).getResultIntent().getStringExtra("payment.password.key"));
	}

	@Test
	public void licenceShowsItsText() {
		SoufuLicenceActivity licence = Robolectric.buildActivity(SoufuLicenceActivity.class).setup().get();
		View root = licence.findViewById(android.R.id.content);
		TextView content = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) root).getChildAt(0)).getChildAt(0);
		assertTrue(content.getText().toString().startsWith("嗖付使用协议"));
	}

	@Test
	public void orderQueryPassesTheChosenWindow() {
		OrderListQueryActivity query = Robolectric.buildActivity(OrderListQueryActivity.class).setup().get();
		((RadioGroup) query.findViewById(R.id.rgQueryDate)).check(R.id.rbLastThreeMonth);
		query.findViewById(R.id.btnQuery).performClick();
		Intent next = shadowOf(query).getNextStartedActivity();
		assertEquals(PaymentOrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("FUN", 0));
	}
}
