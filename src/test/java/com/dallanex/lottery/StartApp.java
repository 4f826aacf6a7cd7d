package com.dallanex.lottery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would (README: `mvn -B test -Dtest=StartApp`): a device with a SIM, the
 * stand-in gateway, the launcher activity of the manifest; prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Gateway.device();
		MainActivity main = AppStartTest.start();
		ApplicationExt app = (ApplicationExt) main.getApplication();
		System.out.println("Main screen: " + AppStartTest.tiles(main));
		System.out.println(main.getString(R.string.t_two_color) + " "
				+ app.getLotteryInfList().getDoubleItem().getLastResult() + " "
				+ app.getLotteryInfList().getDoubleItem().getCurrentNo());
	}
}
