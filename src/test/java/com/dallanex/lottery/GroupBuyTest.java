package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** D1 and D2: the group-buy list with paging and images, its detail and web page, the payment password. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	private static final String LINK = "http://wap.paygate.example:8198/media/offer/";

	@Before
	public void setUp() {
		Gateway.device();
	}

	/** Taps the main grid's tile labelled name and returns the intent it starts. */
	static Intent tap(MainActivity main, int name) {
		shadowOf((GridView) main.findViewById(R.id.grid)).performItemClick(
				AppStartTest.tiles(main).indexOf(main.getString(name)));
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return text(v, R.id.description) + "|" + text(v, R.id.source) + "|" + text(v, R.id.new_price) + "|"
				+ text(v, R.id.old_price) + "|" + text(v, R.id.discount) + "|" + text(v, R.id.deadline) + "|"
				+ served((ImageView) v.findViewById(R.id.group_image));
	}

	/** The offer's picture as the stand-in draws it (120 x 90), not the placeholder. */
	private static boolean served(ImageView image) {
		android.graphics.Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return b.getWidth() == 120 && b.getHeight() == 90;
	}

	/** The list stops with its footer row in view, as a user's scroll to the end leaves it. */
	private static void scrollToEnd(GroupBuyActivity screen) {
		int rows = screen.getListView().getCount();
		screen.onScroll(screen.getListView(), 0, rows, rows);
		screen.onScrollStateChanged(screen.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Gateway.settle();
	}

	@Test
	public void offersPageByPageThenDetailAndWebPage() throws Exception {
		Intent open = tap(AppStartTest.start(), R.string.t_group_buy);
		assertEquals(GroupBuyActivity.class.getName(), open.getComponent().getClassName());
		GroupBuyActivity list = Robolectric.buildActivity(GroupBuyActivity.class, open).setup().get();
		Gateway.settle();
		ListView rows = list.getListView();
		assertEquals(6, list.getListAdapter().getCount());
		assertEquals("烤鸭店双人套餐，含烤鸭一只、荷叶饼和四道配菜|示例团购|199元|398元|5.0折|20240430|true", row(rows, 0));

		scrollToEnd(list);
		assertEquals(8, list.getListAdapter().getCount());
		assertEquals("川味火锅四人套餐|示例团购|168元|300元|5.6折|20240509|true", row(rows, 7));
		scrollToEnd(list);
		assertEquals(8, list.getListAdapter().getCount());
		assertEquals(list.getString(R.string.s_endPage), ShadowToast.getTextOfLatestToast());

		shadowOf(rows).performItemClick(1);
		GroupBuyDetailyInfoActivity detail = Robolectric.buildActivity(GroupBuyDetailyInfoActivity.class,
				shadowOf(list).getNextStartedActivity())
				.setup().get();
		assertEquals("来自：样板团", detail.getTitle().toString());
		assertEquals("35元", text(detail.getWindow().getDecorView(), R.id.new_price));
		assertEquals("示例影城2D电影票一张，周末通用", text(detail.getWindow().getDecorView(), R.id.description));
		assertTrue(served((ImageView) detail.findViewById(R.id.group_image)));
		assertEquals(LINK + "2", text(detail.getWindow().getDecorView(), R.id.detailurl));

		detail.findViewById(R.id.detailurl).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(LINK + "2", web.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(GroupBuyDetailyWebViewActivity.class, web).setup().get();
		assertEquals(LINK + "2", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aFailedFirstLoadShowsTheServerMessage() {
		// the client sends three times before it gives up
		Gateway.control("badsign=3");
		GroupBuyActivity list = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
		Gateway.settle();
		assertEquals(0, list.getListAdapter().getCount());
		assertEquals(list.getString(R.string.prompt_server_exption),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Types the payment password, taps OK and returns the latest message shown. */
	private static String confirm(GroupBuyPayPwdActivity screen, String password) {
		((EditText) screen.findViewById(R.id.etPaymentPwd)).setText(password);
		screen.findViewById(R.id.bconfrim).performClick();
		Gateway.settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void paymentPasswordChecks() {
		ApplicationExt app = (ApplicationExt) RuntimeEnvironment.getApplication();
		app.getUserInfo().setPid("PID13800000077");
		app.getUserInfo().setBalance("100.00");
		app.setReLoginTime(System.currentTimeMillis());
		GroupBuyPayPwdActivity screen = Robolectric.buildActivity(GroupBuyPayPwdActivity.class).setup().get();
		assertEquals("请输入支付密码", confirm(screen, ""));
		assertEquals("支付密码应为6位", confirm(screen, "12345"));
		assertEquals("转账订单不存在或已完成", confirm(screen, "707070"));

		// the order of a transfer the stand-in holds (ZHZZ's SMSREQ) confirms with the payment password
		SouFuTransferActivity form = Robolectric.buildActivity(SouFuTransferActivity.class).setup().get();
		((EditText) form.findViewById(R.id.etOtherMobile)).setText("13800000002");
		((EditText) form.findViewById(R.id.etOtherName)).setText("李娜");
		((EditText) form.findViewById(R.id.etTransAmount)).setText("1");
		form.findViewById(R.id.btnTransfer).performClick();
		Gateway.settle();
		screen = Robolectric.buildActivity(GroupBuyPayPwdActivity.class,
				new Intent().putExtras(shadowOf(form).getResultIntent())).setup().get();
		assertEquals("支付密码错误", confirm(screen, "000000"));
		confirm(screen, "707070");
		assertTrue(screen.isFinishing());
		assertEquals("end", shadowOf(screen).getResultIntent().getStringExtra("requestFlag"));
	}
}
