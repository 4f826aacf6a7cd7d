/*
 * Robolectric tests of the home-screen widget. placeWidget finds the provider receiver through the
 * manifest, creates the widget on the shadow AppWidgetManager and keeps its id for text and click.
 * The update service is built by hand from the intent the provider started, and its replies are
 * polled with waitFor after each startCommand. A settings change is detected by whether leaving
 * the settings screen starts the service again.
 */
package com.dallanex.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.lottery.Gateway;
import com.dallanex.lottery.GroupBuyDetailyWebViewActivity;
import com.dallanex.lottery.MainActivity;
import com.dallanex.lottery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** D5: the home-screen widget, its settings and its offer detail. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager host;
	/**
	 * Set only by placeWidget; text and click read the view for this id.
	 */
	private int widget;

	@Before
	public void setUp() {
		Gateway.device();
		host = shadowOf(AppWidgetManager.getInstance(app));
	}

	private String text(int id) {
		View v = host.getViewFor(widget).findViewById(id);
		// Any non-visible view reads as "(gone)", so shown and hidden fields can be compared in
		// one joined string.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "(gone)";
	}

	/**
	 * Places the widget as a host does: the manifest's APPWIDGET_UPDATE receiver, its
	 * android.appwidget.provider meta-data and that xml's initial layout; the host then sends the update.
	 */
	private void placeWidget() throws Exception {
		// The first receiver in this package that answers APPWIDGET_UPDATE, with its meta-data
		// loaded so the provider xml can be found.
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		XmlResourceParser info = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		// Skips to the first start tag, the provider element that carries initialLayout.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		// Gives 0 when the attribute is absent.
		int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		widget = host.createWidget(Class.forName(receiver.name).asSubclass(AppWidgetProvider.class), layout);
	}

	/** Waits for the service's timer tick or request and its reply to reach the widget's text. */
	private void waitFor(int id, String before) {
		// Polls every 100 ms for up to 30 s, settling the gateway each round. On timeout it
		// returns quietly and leaves the failure to the next assertion.
		long end = System.currentTimeMillis() + 30000;
		while (text(id).equals(before) && System.currentTimeMillis() < end) {
			sleep();
			Gateway.settle();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test rather than being swallowed.
			throw new AssertionError(e);
		}
	}

	/** Clicks a widget button and returns the activity intent its PendingIntent starts. */
	private Intent click(int id) {
		host.getViewFor(widget).findViewById(id).performClick();
		// The started activity is read from the application, where the widget's intent is
		// recorded.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void offersThenLotteryInfoBySetting() throws Exception {
		placeWidget();
		// The provider's first update starts the service, which is resolved by name through the
		// manifest.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create();
		assertEquals("数据加载中...", text(R.id.loading));
		service.startCommand(0, 1);
		waitFor(R.id.title, "(gone)");
		assertEquals("烤鸭店双人套餐，含烤鸭一只、荷叶饼和四道配菜", text(R.id.title));
		assertEquals("￥199|原价：398元|折扣：5.0折|截止日期：20240430|(gone)", text(R.id.new_perice) + "|"
				+ text(R.id.old_perice) + "|" + text(R.id.discount) + "|" + text(R.id.remaining) + "|"
				+ text(R.id.lottery_number));

		Intent offer = click(R.id.widget_action);
		WidgetGroupBuyDetailyActivity detail = Robolectric.buildActivity(WidgetGroupBuyDetailyActivity.class, offer)
				.setup().get();
		Gateway.settle();
		assertEquals("来自：示例团购", detail.getTitle().toString());
		assertEquals("199元", ((TextView) detail.findViewById(R.id.new_price)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.loadingText).getVisibility());
		ImageView image = (ImageView) detail.findViewById(R.id.group_image);
		// The offer image is decoded to a bitmap 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		detail.findViewById(R.id.detailurl).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(GroupBuyDetailyWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.paygate.example:8198/media/offer/1", web.getStringExtra("url"));

		// settings: the list starts at its default; choosing lottery info refreshes the widget on leaving
		ActivityController<WidgetSetting> settings = Robolectric.buildActivity(WidgetSetting.class,
				click(R.id.widget_setting)).setup();
		ListPreference display = (ListPreference) settings.get().findPreference("display_key");
		assertEquals("groupBuy", display.getValue());
		assertEquals("当前显示为：团购信息", display.getSummary().toString());
		display.setValue("lotteryInfo");
		assertEquals("当前显示为：彩票信息", display.getSummary().toString());
		// Leaving the screen after a change starts the service again. startCommand with id 2 then
		// loads the lottery info.
		settings.pause().stop().destroy();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.startCommand(0, 2);
		waitFor(R.id.lottery_type, "(gone)");
		assertEquals("双色球|第2024046期|03,07,12,19,26,31,09|(gone)", text(R.id.lottery_type) + "|"
				+ text(R.id.lottery_Issue) + "|" + text(R.id.lottery_number) + "|" + text(R.id.title));
		// In lottery mode the widget's action opens MainActivity instead of the offer detail.
		assertEquals(MainActivity.class.getName(), click(R.id.widget_action).getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void settingsLeftUnchangedAndLuckNumber() {
		ActivityController<WidgetSetting> settings = Robolectric.buildActivity(WidgetSetting.class).setup();
		WidgetSetting screen = settings.get();
		// Picking luck_number opens MainActivity.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("luck_number"));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		settings.pause().stop().destroy();
		// Leaving without a change starts no service.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
