/*
 * Robolectric tests for the friends circle screens. Before each test the app is started, a user is
 * marked logged in on ApplicationExt, and the first circle is opened from the main grid; its
 * member list is kept in members. Helpers drive FriendsCircleAddActivity and hand its result back
 * to the list, read rows, and work the long-press menu. The tests cover adding with validation and
 * duplicate refusal, contacts import, editing and deleting, the ten-member cap, transfer and SMS
 * intents, and recommending the app from a member row and from RecommendActivity.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** D4: friends circle home, members over friends.db, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest {

	/**
	 * Member list of the first circle, rebuilt before every test by openFirstCircle; every helper
	 * acts on it.
	 */
	private FriendsCircleMemberActivity members;

	/** Logs in account 13800000001 of stubs/accounts.txt as a successful TALOGINWITHFEE reply leaves ApplicationExt. */
	static void loggedIn(String userType) {
		ApplicationExt app = (ApplicationExt) org.robolectric.RuntimeEnvironment.getApplication();
		ApplicationExt.UserInfo user = app.getUserInfo();
		user.setPid("PID13800000001");
		user.setMobile("13800000001");
		user.setUserType(userType);
		user.setState("2");
		user.setSoufuRegisterState(user.getState());
		user.setSoufuAnonymousUser(user.getUserType());
		user.setUserLoginState(1);
		// Stamps reLoginTime with the current time, as a fresh successful login would.
		app.setReLoginTime(System.currentTimeMillis());
	}

	@Before
	public void openFirstCircle() throws Exception {
		Gateway.device();
		MainActivity main = AppStartTest.start();
		// Login is set after start and before the tile tap. The tap therefore sees a logged-in
		// user and leads to FriendsCircleActivity rather than LoginActivity, which the next
		// assertion checks.
		loggedIn("1");
		Intent tile = GroupBuyTest.tap(main, R.string.t_recommend);
		assertEquals(FriendsCircleActivity.class.getName(), tile.getComponent().getClassName());
		FriendsCircleActivity home = Robolectric.buildActivity(FriendsCircleActivity.class, tile).setup().get();
		ListView circles = home.getListView();
		assertEquals(5, circles.getAdapter().getCount());
		// Row 0 is the first circle. The member screen shows its label as the title checked below.
		shadowOf(circles).performItemClick(0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(FriendsCircleMemberActivity.class.getName(), open.getComponent().getClassName());
		members = Robolectric.buildActivity(FriendsCircleMemberActivity.class, open).setup().get();
		assertEquals("饭友圈", text(members, R.id.t_friends_circle_member));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs FriendsCircleAddActivity from the intent the member list sends and hands back its result. */
	private FriendsCircleAddActivity fill(Intent open, String name, String mobile) {
		// setup() runs onCreate, so an edit intent's extras prefill the fields before the test
		// overwrites them.
		FriendsCircleAddActivity add = Robolectric.buildActivity(FriendsCircleAddActivity.class, open).setup().get();
		((EditText) add.findViewById(R.id.etRealName)).setText(name);
		((EditText) add.findViewById(R.id.etRealMobile)).setText(mobile);
		add.findViewById(R.id.btnOk).performClick();
		// Only a form that passed validation has finished. A form that stayed open showed an
		// error, and its result is not delivered, so the list is unchanged.
		if (add.isFinishing()) {
			// receiveResult gives the member list the form's result as if the form had returned.
			// The original intent is passed so the list can match its request.
			shadowOf(members).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		}
		// The form is returned so callers can read its error prompt after a refused entry.
		return add;
	}

	private FriendsCircleAddActivity add(String name, String mobile) {
		members.findViewById(R.id.btnAdd).performClick();
		// Clicking the add button is what produces the intent; fill then runs the form from it.
		return fill(shadowOf(members).getNextStartedActivity(), name, mobile);
	}

	private String row(int position) {
		ListView list = members.getListView();
		// Each row is built through the adapter and read as name, space, mobile, for example "F0
		// 13900000010".
		android.view.View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.tvFriendsName)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tvFriendsMobile)).getText();
	}

	/** Long-presses a row, then picks a context-menu item (0 transfer, 1 edit, 2 delete, 3 SMS, 4 recommend). */
	private void menu(int position, int item) {
		ListView list = members.getListView();
		// a long press tells the listener first; its false lets the list open the context menu
		if (!list.getOnItemLongClickListener().onItemLongClick(list, null, position, position)) {
			members.openContextMenu(list);
		}
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Every long press must offer exactly five items; clickOnItem then picks one by index.
		assertEquals(5, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(item);
	}

	@Test
	public void addEditDeleteMembers() {
		// the contacts button fills the form from the picked contact
		members.findViewById(R.id.btnAdd).performClick();
		FriendsCircleAddActivity form = Robolectric.buildActivity(FriendsCircleAddActivity.class,
				shadowOf(members).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.btnContacts).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
		// Supplies the two extras that onActivityResult reads, as ContactsActivity's result would.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("people name", "Zhao").putExtra("mobile number", "13900000003"));
		assertEquals("Zhao 13900000003", text(form, R.id.etRealName) + " " + text(form, R.id.etRealMobile));

		// An empty name is reported even with a valid mobile. A 7-digit mobile then fails the
		// 11-digit check. Neither form finishes, so the list stays empty.
		assertEquals("请输入好友姓名", text(add("", "13900000001"), R.id.tvErrorPrompt));
		assertEquals("请输入11位手机号码", text(add("Li", "1390000"), R.id.tvErrorPrompt));
		add("Li", "13900000001");
		assertEquals(1, members.getListView().getAdapter().getCount());
		assertEquals("Li 13900000001", row(0));
		// One member stored leaves 10 - 1 = 9 free places.
		assertEquals("还可添加9位好友（上限10位）", text(members, R.id.t_friends_circle_member_message));

		// The same name and mobile again is refused with a toast, and the list keeps its single
		// row.
		add("Li", "13900000001");
		assertEquals("饭友圈中已有好友Li（13900000001），请勿重复添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, members.getListView().getAdapter().getCount());

		// Item 1 is edit. Its intent carries the row's current name, and the returned values
		// replace row 0 in place rather than adding a row.
		menu(0, 1);
		Intent edit = shadowOf(members).getNextStartedActivity();
		assertEquals("Li", edit.getStringExtra("name"));
		fill(edit, "Wang", "13900000002");
		assertEquals("Wang 13900000002", row(0));

		// Item 2 deletes at once, with no confirm dialog between the click and the empty list.
		menu(0, 2);
		assertEquals(0, members.getListView().getAdapter().getCount());
	}

	@Test
	public void atMostTenMembers() {
		// Mobiles 13900000010 to 13900000019 are all distinct, so none is refused as a duplicate
		// and all ten are stored.
		for (int i = 0; i < 10; i++) {
			add("F" + i, "1390000001" + i);
		}
		assertEquals("还可添加0位好友（上限10位）", text(members, R.id.t_friends_circle_member_message));
		// At the cap the add button starts no activity and shows the limit dialog instead.
		members.findViewById(R.id.btnAdd).performClick();
		assertEquals(null, shadowOf(members).getNextStartedActivity());
		assertEquals("每个朋友圈最多添加10位好友，已达上限",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void transferAndSms() {
		add("Li", "13900000001");
		// Item 0 starts SouFuTransferActivity with the row's "name" and "mobile"; item 3 opens
		// ACTION_SENDTO addressed "smsto:" plus the mobile.
		menu(0, 0);
		Intent transfer = shadowOf(members).getNextStartedActivity();
		assertEquals(SouFuTransferActivity.class.getName(), transfer.getComponent().getClassName());
		assertEquals("Li", transfer.getStringExtra("name"));
		assertEquals("13900000001", transfer.getStringExtra("mobile"));

		menu(0, 3);
		Intent sms = shadowOf(members).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000001", sms.getDataString());

		// an anonymous wallet user is sent to complete registration instead
		loggedIn("0");
		// With userType "0" the same transfer item starts nothing and shows
		// prompt_register_completion.
		menu(0, 0);
		assertEquals(null, shadowOf(members).getNextStartedActivity());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(members.getString(R.string.prompt_register_completion), shadowOf(prompt).getMessage().toString());
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void recommendTheAppToAMember() {
		add("Li", "13900000001");
		// Item 4 asks first, and its message embeds the mobile set by loggedIn. Confirming sends
		// the request, and settle lets the reply raise the success dialog.
		menu(0, 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将以您的手机号码13800000001向该好友发送短信推荐本软件，确定发送吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Gateway.settle();
		assertEquals(members.getString(R.string.msg_recommend_success), latestMessage());
	}

	@Test
	public void recommendScreenChecksTheNumberThenSends() {
		RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		EditText mobile = (EditText) screen.findViewById(R.id.etOtherMobile);
		// The empty and too-short cases are reported inline in tvErrorPrompt without any exchange.
		String[][] cases = { { "", "请输入好友手机号码" }, { "1390000", "手机号码应为11位" } };
		for (String[] c : cases) {
			mobile.setText(c[0]);
			screen.findViewById(R.id.btnSend).performClick();
			assertEquals(c[1], text(screen, R.id.tvErrorPrompt));
		}
		// Eleven characters with a letter pass the inline length check. Its error arrives as a
		// dialog, read only after settle.
		mobile.setText("1390000000a");
		screen.findViewById(R.id.btnSend).performClick();
		Gateway.settle();
		assertEquals("手机号码应为11位数字", latestMessage());
		mobile.setText("13900000009");
		screen.findViewById(R.id.btnSend).performClick();
		// A valid number clears the inline prompt at once. The success dialog comes only after
		// settle.
		assertEquals("", text(screen, R.id.tvErrorPrompt));
		Gateway.settle();
		assertEquals(screen.getString(R.string.msg_recommend_success), latestMessage());
	}
}
