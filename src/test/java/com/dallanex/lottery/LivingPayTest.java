package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** D3: living-pay notices (TABUSIUPDATE, COLUMN 003), ten a page, and one in detail. */
@RunWith(RobolectricTestRunner.class)
public class LivingPayTest {

	@Before
	public void setUp() {
		Gateway.device();
	}

	private static String title(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
	}

	private static void scrollToEnd(LivingPayActivity screen) {
		int rows = screen.getListView().getCount();
		screen.onScroll(screen.getListView(), 0, rows, rows);
		screen.onScrollStateChanged(screen.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Gateway.settle();
	}

	@Test
	public void noticesPageByPageThenDetail() throws Exception {
		Intent open = GroupBuyTest.tap(AppStartTest.start(), R.string.t_living_pay);
		assertEquals(LivingPayActivity.class.getName(), open.getComponent().getClassName());
		LivingPayActivity screen = Robolectric.buildActivity(LivingPayActivity.class, open).setup().get();
		Gateway.settle();
		ListView list = screen.getListView();
		assertEquals(10, list.getCount());
		assertEquals("水费缴纳", title(list, 0));
		scrollToEnd(screen);
		assertEquals(12, list.getCount());
		assertEquals("彩票代购说明", title(list, 11));
		scrollToEnd(screen);
		assertEquals(12, list.getCount());
		assertEquals(screen.getString(R.string.s_endPage), ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(1);
		LivingPayDetailActivity detail = Robolectric.buildActivity(LivingPayDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("电费缴纳", detail.getTitle().toString());
		LinearLayout body = (LinearLayout) detail.findViewById(R.id.layout);
		assertEquals(3, body.getChildCount());
		assertEquals("电费按月结算，逾期加收滞纳金。", ((TextView) body.getChildAt(0)).getText().toString());
		assertEquals(120, ((BitmapDrawable) ((ImageView) body.getChildAt(1)).getDrawable()).getBitmap().getWidth());
		Button link = (Button) ((LinearLayout) body.getChildAt(2)).getChildAt(0);
		assertEquals("缴电费", link.getText().toString());
		detail.findViewById(R.id.close).performClick();
		assertTrue(detail.isFinishing());
	}
}
