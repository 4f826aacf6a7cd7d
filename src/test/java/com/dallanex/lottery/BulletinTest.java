package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanex.lottery.flow.handler.BulletinXmlParse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

	@Before
	public void setUp() {
		Gateway.device();
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** Scrolls the list to its last row and lets it settle there, as a user's fling ends. */
	private static void settleOnLastRow(BulletinActivity screen, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Gateway.settle();
	}

	private static List<String> shown(BulletinDetailActivity detail) {
		LinearLayout layout = (LinearLayout) detail.findViewById(R.id.layout);
		List<String> views = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			views.add(v instanceof ImageView ? "image" : ((TextView) v).getText().toString());
		}
		return views;
	}

	private static BulletinDetailActivity tap(BulletinActivity screen, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(BulletinDetailActivity.class, intent).setup().get();
	}

	/** From the main grid: page 1, then page 2 at the list's end, then the end notice; a detail. */
	@Test
	public void bulletinsPageFromTheGridAndShowTheirDetail() throws Exception {
		MainActivity main = AppStartTest.start();
		main.onItemClick((GridView) main.findViewById(R.id.grid), null, 5, 5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		BulletinActivity screen = Robolectric.buildActivity(BulletinActivity.class, intent).setup().get();
		Gateway.settle();
		ListView list = screen.getListView();
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("客户端新版上线", title(list, 0));

		Gateway.control("badsign=3"); // page 2 fails once; the next try asks for it again
		settleOnLastRow(screen, list);
		assertEquals(10, list.getAdapter().getCount());
		settleOnLastRow(screen, list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("春节服务安排", title(list, 11));

		settleOnLastRow(screen, list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(screen.getString(R.string.s_endPage), ShadowToast.getTextOfLatestToast());

		BulletinDetailActivity detail = tap(screen, list, 0);
		assertEquals("客户端新版上线", detail.getTitle().toString());
		assertEquals("[新版客户端已上线，投注更快捷。, 请到菜单“关于”查看版本说明。, image, 查看帮助]", shown(detail).toString());
		TextView link = (TextView) ((LinearLayout) detail.findViewById(R.id.layout)).getChildAt(3);
		assertTrue(link.getText().toString().equals("查看帮助") && link.getUrls()[0].getURL().endsWith("/wap/help/"));
		// recreated (as on rotation) from the same intent, it shows the same
		detail = Robolectric.buildActivity(BulletinDetailActivity.class, detail.getIntent()).setup().get();
		assertEquals("[新版客户端已上线，投注更快捷。, 请到菜单“关于”查看版本说明。, image, 查看帮助]", shown(detail).toString());
	}

	/** The page fields that follow RM in a reply, as the gateway sends them, leave its message as it is. */
	@Test
	public void pageFieldsKeepTheReturnMessage() throws Exception {
		String reply = "<T><ID>1</ID><RCD>0</RCD><RM>成功</RM><CURRENTPAGE>2</CURRENTPAGE><PAGELENGHT>10</PAGELENGHT><RESERVED/></T>";
		assertEquals("成功", new BulletinXmlParse().parseStart(reply).getReturnMsg());
	}

	/** A bulletin whose picture the gateway does not have shows the picture's ALT text. */
	@Test
	public void missingPictureShowsItsAltText() throws Exception {
		BulletinActivity screen = Robolectric.buildActivity(BulletinActivity.class, new Intent()).setup().get();
		Gateway.settle();
		BulletinDetailActivity detail = tap(screen, screen.getListView(), 2);
		assertEquals("[本周日凌晨2点至4点系统维护，期间暂停服务。, 维护时间表, 维护说明]", shown(detail).toString());
		detail.findViewById(R.id.close).performClick();
		assertTrue(detail.isFinishing());
	}
}
