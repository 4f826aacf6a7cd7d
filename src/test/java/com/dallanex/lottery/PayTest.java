/*
 * Exercises paying: lottery bets through the pay screen, the my bets query, merchant orders from
 * list to payment, and the balance, password, licence and charge screens. Before each test
 * Gateway.device() runs; tests then either log in through LoginActivity or write the logged in
 * state straight into ApplicationExt. Screens are built with Robolectric, driven by clicks, and
 * judged by the intents they start, the latest alert dialog, their result views and the balances
 * left in the user info. Gateway.settle() follows each action whose outcome depends on a gateway
 * reply.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallanex.lottery.flow.handler.CommonInterfaceXmlParse;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Paying: lottery bets and "my bets", merchant orders, the balance, password, licence and charge
 * screens. The tab hosts run for real (RealTabs).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static ApplicationExt app() {
		return (ApplicationExt) RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		Gateway.device();
	}

	/** The user info as a successful log in of the stand-in's account 13800000066 leaves it. */
	private static void loggedIn(String balance) {
		// Balance and current balance start equal; a successful bet below lowers both by the
		// amount paid.
		ApplicationExt.UserInfo user = app().getUserInfo();
		user.setUserLoginState(1);
		user.setLotteryRegistered("00");
		user.setMobile("13800000066");
		user.setPid("PID13800000066");
		user.setBalance(balance);
		user.setCurBalance(balance);
		app().setReLoginTime(System.currentTimeMillis());
	}

	/** The extras Utilities.paymentSimp hands to SouFuPayActivity. */
	private static Intent betIntent(String type, int bets, int multiple, String detail) {
		// Play type is always "01" here; the amount shown is bets × multiple × 2, so 5 bets × 3 =
		// 30元.
		Intent intent = new Intent(app(), SouFuPayActivity.class);
		intent.putExtra("lottery.type.key", type);
		intent.putExtra("playtype.complex.key", "01");
		intent.putExtra("multiple.key", multiple);
		intent.putExtra("total.cathectic.key", String.valueOf(bets));
		intent.putExtra("detail.amount.key", detail);
		return intent;
	}

	private static String text(Activity a, int id) {
		// Searches from the decor view, so views outside the content layout are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog has been shown in this test.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void betAmountBalanceAndPasswordChecks() {
		loggedIn("20.00");
		SouFuPayActivity pay = Robolectric.buildActivity(SouFuPayActivity.class,
				betIntent("1", 5, 3, "01020304050607")).setup().get();
		// 5 × 3 × 2 = 30元 exceeds the balance of 20, so paying opens BalanceNotEnoughActivity even
		// with no password typed.
		assertEquals("应付金额：30元", text(pay, R.id.TextViewTotal));
		pay.findViewById(R.id.btnPay).performClick();
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(BalanceNotEnoughActivity.class.getName(), next.getComponent().getClassName());

		loggedIn("100.00");
		pay = Robolectric.buildActivity(SouFuPayActivity.class, betIntent("1", 5, 3, "01020304050607")).setup().get();
		pay.findViewById(R.id.btnPay).performClick();
		// With enough balance, an empty password is refused by dialog.
		assertEquals(pay.getString(R.string.error_pay_pwd_null), dialogMessage());
		((EditText) pay.findViewById(R.id.etPaymentPwd)).setText("123");
		pay.findViewById(R.id.btnPay).performClick();
		// Three characters fail the length check, and nothing is started.
		assertEquals(pay.getString(R.string.error_pwd_length), dialogMessage());
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void balancePageLinksToChargeAndCloses() {
		BalanceNotEnoughActivity page = Robolectric.buildActivity(BalanceNotEnoughActivity.class).setup().get();
		assertEquals(page.getString(R.string.msg_not_enough_money), text(page, R.id.returnMsgView));
		// The charge button's text carries a URLSpan to the charge page resource; spans[0] throws
		// if there is none.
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
		// Empty gives error_pwd_null, 5 characters error_pwd_length, and 6 return RESULT_OK with
		// the password in payment.password.key.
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
		// The licence text is the first child of the first child of the content frame; any change
		// in that nesting breaks the casts.
		TextView content = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) root).getChildAt(0)).getChildAt(0);
		assertTrue(content.getText().toString().startsWith("嗖付使用协议"));
	}

	/** "My bets" (LotteryMainActivity's "my lottery"): the tab host, on tab 0 two-colour, 1 3D, 2 seven-happy. */
	private static LotteryQueryResultActivity myBets(int tab) {
		// queryType mylottery makes the tab host list the user's bets.
		Intent intent = new Intent(app(), LotteryResultQueryTabActivity.class).putExtra("queryType", "mylottery");
		LotteryResultQueryTabActivity tabs = Robolectric.buildActivity(LotteryResultQueryTabActivity.class, intent)
				.setup().get();
		tabs.getTabHost().setCurrentTab(tab);
		// Settling after the tab switch lets that tab's query reply fill the list before it is
		// read.
		Gateway.settle();
		return (LotteryQueryResultActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void betPaidAfterLogInShowsItsResultAndAppearsUnderMyBets() {
		// A bare Activity is the caller that paymentSimp starts from.
		Activity picks = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, String>> picked = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> bet = new HashMap<String, String>();
		for (int i = 1; i <= 6; i++) {
			// red1..red6 become "02".."07"; with blue1 "11" this is one two-colour bet.
			bet.put("red" + i, "0" + (i + 1));
		}
		bet.put("blue1", "11");
		picked.add(bet);
		// Not logged in, paymentSimp starts log in, which after success starts the pay screen with
		// the bet.
		Utilities.paymentSimp(picks, app().getUserInfo(), picked, 1, "01", 1, 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(picks).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.usernameEditText)).setText("13800000066");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("666666");
		login.findViewById(R.id.loginButton).performClick();
		Gateway.settle();
		// The balance after log in is the base for the charge: 1 bet × 2 multiple × 2 = 4.00.
		float balance = Float.parseFloat(app().getUserInfo().getBalance());
		SouFuPayActivity pay = Robolectric.buildActivity(SouFuPayActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) pay.findViewById(R.id.etPaymentPwd)).setText("606060");
		pay.findViewById(R.id.btnPay).performClick();
		Gateway.settle();

		String result = text(pay, R.id.tvResultPrompt);
		assertTrue(result, result.startsWith("投注成功：双色球第2024046期，1注2倍，支付4.00元，订单号FC"));
		// A paid bet hides the pay button.
		assertEquals(View.GONE, pay.findViewById(R.id.btnPay).getVisibility());
		assertEquals(String.format("%.2f", balance - 4), app().getUserInfo().getBalance());
		assertEquals(String.format("%.2f", balance - 4), app().getUserInfo().getCurBalance());
		// Pulls the order id, FC plus digits, out of the result text.
		String orderId = result.replaceAll(".*订单号(FC\\d+).*", "$1");

		LotteryQueryResultActivity bets = myBets(0);
		ListView list = (ListView) bets.findViewById(R.id.lvResult);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(orderId, ((TextView) row.findViewById(R.id.tvOrderId)).getText().toString());
		assertEquals("双色球", ((TextView) row.findViewById(R.id.tvLotteryType)).getText().toString());
		assertEquals("成功", ((TextView) row.findViewById(R.id.tvTransStatus)).getText().toString());
		// Clicking a row shows its detail dialog; reds are joined without separators, then a comma
		// and the blue.
		list.performItemClick(row, 0, 0);
		String detail = dialogMessage();
		assertTrue(detail, detail.contains("期号：2024046\n投注号码：\n020304050607,11\n中奖金额：0.00\n交易金额：4.00\n"
				+ "交易状态：成功\n中奖状态：未开奖\n投注倍数：2"));
	}

	@Test
	public void refusedBetKeepsTheFormAndNoBetsShowTheEmptyResult() throws Exception {
		loggedIn("500.00");
		SouFuPayActivity pay = Robolectric.buildActivity(SouFuPayActivity.class, betIntent("3", 2, 1, "123;456")).setup().get();
		((EditText) pay.findViewById(R.id.etPaymentPwd)).setText("000000");
		pay.findViewById(R.id.btnPay).performClick();
		Gateway.settle();
		// A wrong password is refused by dialog, the pay button stays and the balance is
		// unchanged.
		assertEquals("支付密码错误", dialogMessage());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btnPay).getVisibility());
		assertEquals("500.00", app().getUserInfo().getBalance());

		// a reply of code 0 whose bet item is refused (RCD not 00) takes nothing off the balances
		Communicator.CommResult refused = new Communicator(pay).new CommResult();
		// The reply is built by hand: top-level RCD 0 but item RCD=01. It is posted as message 1
		// to the pay screen's private handler field, and idling the looper lets the handler
		// process it.
		refused.content = new CommonInterfaceXmlParse().parseStart("<T><ID>1</ID><RCD>0</RCD><RM>成功</RM><PID>PID13800000066</PID>"
				+ "<RESERVED><ITEM>RCD=01!RM=投注失败!FCD=3GFCDD!RETMSG=本期已停售</ITEM></RESERVED></T>");
		((Handler) ReflectionHelpers.getField(pay, "handler")).obtainMessage(1, refused).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// The item's RETMSG is shown, and neither balance changes.
		assertEquals("本期已停售", text(pay, R.id.tvResultPrompt));
		assertEquals("500.00", app().getUserInfo().getBalance());
		assertEquals("500.00", app().getUserInfo().getCurBalance());

		LotteryQueryResultActivity bets = myBets(1);
		// The 3D tab has no bets: a no-records dialog and an empty list.
		assertEquals("没有查询到相关记录", dialogMessage());
		assertEquals(0, ((ListView) bets.findViewById(R.id.lvResult)).getAdapter().getCount());
	}

	/** The merchant orders a PaymentOrderListActivity shows: order id and amount of each row. */
	private static String orders(Activity screen) {
		// The screen must be a PaymentOrderListActivity, or the cast throws.
		PaymentOrderListActivity list = (PaymentOrderListActivity) screen;
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			View row = list.getListAdapter().getView(i, null, list.getListView());
			rows.append(text(row, R.id.tvTitle)).append(' ').append(text(row, R.id.tvTitle2)).append(';');
		}
		return rows.toString();
	}

	@Test
	public void merchantOrderIsListedShownAndPaid() {
		loggedIn("500.00");
		PaymentOrderActivity tabs = Robolectric.buildActivity(PaymentOrderActivity.class).setup().get();
		Gateway.settle();
		// The three tabs list 2, 3 and then 4 orders.
		assertEquals("M2024040101 25.00元;M2024040102 45.50元;", orders(tabs.getLocalActivityManager().getCurrentActivity()));
		tabs.getTabHost().setCurrentTab(1);
		Gateway.settle();
		assertEquals("M2024040101 25.00元;M2024040102 45.50元;M2024040103 70.00元;", orders(tabs.getLocalActivityManager().getCurrentActivity()));
		tabs.getTabHost().setCurrentTab(2);
		Gateway.settle();
		PaymentOrderListActivity list = (PaymentOrderListActivity) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("M2024040101 25.00元;M2024040102 45.50元;M2024040103 70.00元;M2024040104 120.00元;", orders(list));

		// Position 1 is the second order, M2024040102; performItemClick accepts a null view.
		list.getListView().performItemClick(null, 1, 1);
		PaymentOrderDetailActivity detail = Robolectric.buildActivity(PaymentOrderDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("订单号：M2024040102", text(detail, R.id.TextVieworderid));
		assertEquals("商品名称：编程入门", text(detail, R.id.TextViewgoodsname));
		assertEquals("商户名称：示例书店", text(detail, R.id.TextViewmername));
		assertEquals("交易金额：45.50元", text(detail, R.id.TextViewtamount));
		detail.findViewById(R.id.payment).performClick();
		// Paying from the detail screen switches the app into payment mode.
		assertTrue(app().isPaymentMode());
		SouFuPayActivity pay = Robolectric.buildActivity(SouFuPayActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("应付金额：45.50元", text(pay, R.id.TextViewTotal));
		((EditText) pay.findViewById(R.id.etPaymentPwd)).setText("606060");
		pay.findViewById(R.id.btnPay).performClick();
		Gateway.settle();

		String result = text(pay, R.id.tvResultPrompt);
		assertTrue(result, result.startsWith("订单M2024040102支付成功，支付45.50元，余额"));
		// 500.00 − 45.50 = 454.50.
		assertEquals("454.50", app().getUserInfo().getBalance());

		// the order query screen's three-month window no longer lists the paid order
		OrderListQueryActivity query = Robolectric.buildActivity(OrderListQueryActivity.class).setup().get();
		((RadioGroup) query.findViewById(R.id.rgQueryDate)).check(R.id.rbLastThreeMonth);
		query.findViewById(R.id.btnQuery).performClick();
		Activity after = Robolectric.buildActivity(PaymentOrderListActivity.class,
				shadowOf(query).getNextStartedActivity()).setup().get();
		Gateway.settle();
		assertEquals("M2024040101 25.00元;M2024040103 70.00元;M2024040104 120.00元;", orders(after));
	}

	@Test
	public void paymentModeStartOpensTheOrderList() {
		// A name extra on the start intent puts the app into payment mode.
		Intent start = new Intent(app(), MainActivity.class).putExtra("name", "webabcd");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Gateway.settle();
		assertTrue(app().isPaymentMode());
		Intent next = shadowOf(main).getNextStartedActivity();
		// Skips other started intents until the order list's; the loop stops at null if none was
		// started.
		while (next != null && !PaymentOrderListActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(main).getNextStartedActivity();
		}
		assertTrue(next != null);
		PaymentOrderListActivity list = Robolectric.buildActivity(PaymentOrderListActivity.class, next).setup().get();
		// Nobody is logged in, so the order list opens log in first; success finishes log in, and
		// refresh then loads the orders.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		((EditText) login.findViewById(R.id.usernameEditText)).setText("13800000066");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("666666");
		login.findViewById(R.id.loginButton).performClick();
		Gateway.settle();
		assertTrue(login.isFinishing());
		list.findViewById(R.id.btnRefresh).performClick();
		Gateway.settle();
		assertTrue(orders(list).startsWith("M2024040101 25.00元;"));
	}

	@Test
	public void chargeGetsTheBankListAndChecksTheForm() {
		loggedIn("500.00");
		SouFuChargeActivity charge = Robolectric.buildActivity(SouFuChargeActivity.class).setup().get();
		Gateway.settle();
		// Five bank entries arrive from the gateway reply.
		assertEquals(5, ((Spinner) charge.findViewById(R.id.spBank)).getAdapter().getCount());
		charge.findViewById(R.id.btnCharge).performClick();
		// An empty form lists all four errors in this order, each ending in a newline.
		assertEquals(charge.getString(R.string.error_bank_card_number_null) + "\n" + charge.getString(R.string.error_identity_null)
				+ "\n" + charge.getString(R.string.error_name_null) + "\n" + charge.getString(R.string.error_charge_amount) + "\n",
				dialogMessage());
		((EditText) charge.findViewById(R.id.etBankCardNumber)).setText("6222000011112222");
		((EditText) charge.findViewById(R.id.etIdentity)).setText("1101011980");
		((EditText) charge.findViewById(R.id.etName)).setText("赵敏");
		((EditText) charge.findViewById(R.id.etChargeAmount)).setText("100");
		charge.findViewById(R.id.btnCharge).performClick();
		// With the other fields filled, a 10-digit identity leaves only the length error.
		assertEquals(charge.getString(R.string.error_identity_length) + "\n", dialogMessage());
	}
}
