package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndLinkPageTest {

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Help list: 13 topics; the service topic's detail shows the number and a tap dials it. */
	@Test
	public void helpTopicOpensDetailAndServiceTopicDials() {
		HelpActivity help = start(HelpActivity.class, new Intent());
		ListView list = help.getListView();
		assertEquals(13, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle);
		assertEquals(help.getString(R.string.help_item1_tile), row.getText().toString());

		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
		Intent detailIntent = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpDetailyInfoActivity.class.getName(), detailIntent.getComponent().getClassName());

		HelpDetailyInfoActivity detail = start(HelpDetailyInfoActivity.class, detailIntent);
		assertEquals(help.getString(R.string.help_item13_tile), detail.getTitle().toString());
		assertEquals(help.getString(R.string.help_item13), text(detail, R.id.titleName));
		assertEquals(help.getString(R.string.t_recommend_telephone), text(detail, R.id.telephone_num));
		detail.findViewById(R.id.telephone_num).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// another topic shows its text and no number
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		detail = start(HelpDetailyInfoActivity.class, shadowOf(help).getNextStartedActivity());
		assertEquals(help.getString(R.string.help_item2), text(detail, R.id.titleName));
		assertEquals("", text(detail, R.id.telephone_num));
	}

	/** Another topic shows its text and no number. */
	@Test
	public void updateOfferedAtTheStartShowsTheLinkPage() throws Exception {
		Gateway.device();
		Gateway.control("version=1.0.1");
		try {
			MainActivity main = AppStartTest.start();
			assertTrue(main.isFinishing());
			Intent intent = shadowOf(main).getNextStartedActivity();
			IsUpdateVerActivity update = start(IsUpdateVerActivity.class, intent);
			assertEquals(update.getString(R.string.prompt_update), text(update, R.id.returnMsgView));
			Button link = (Button) update.findViewById(R.id.btnCharge);
			assertEquals(update.getString(R.string.t_soufu_update), link.getText().toString());
			assertEquals("http://wap.paygate.example:8198/update/lottery.apk", link.getUrls()[0].getURL());
			update.findViewById(R.id.btnOK).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
			assertTrue(update.isFinishing());
		} finally {
			Gateway.control("version=1.0.0");
		}
	}

	/** The link page for the wallet's charge button and the lottery grid's phone-fare tile. */
	@Test
	public void chargeAndPhoneFareLinks() {
		IsUpdateVerActivity charge = start(IsUpdateVerActivity.class,
				new Intent().putExtra("type", "chargeButton"));
		assertEquals(charge.getString(R.string.t_soufu_charge), charge.getTitle().toString());
		assertEquals(charge.getString(R.string.prompt_login_view5), text(charge, R.id.returnMsgView));
		assertEquals(charge.getString(R.string.t_soufu_charge), text(charge, R.id.btnCharge));
		assertEquals(charge.getString(R.string.b_cancel), text(charge, R.id.btnOK));

		IsUpdateVerActivity fare = start(IsUpdateVerActivity.class,
				new Intent().putExtra("type", "telephone_fare"));
		assertEquals(fare.getString(R.string.prompt_login_view6), text(fare, R.id.returnMsgView));
		assertEquals(fare.getString(R.string.t_telephone_fare_goto), text(fare, R.id.btnCharge));
		((Button) fare.findViewById(R.id.btnOK)).performClick();
		assertTrue(fare.isFinishing());
		assertEquals(null, shadowOf(fare).getNextStartedActivity());
	}
}
