package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoColorRulesTest {

	private static int compoundBets(int reds, int blues) {
		BallModel ball = new BallModel();
		ball.setRed(Utilities.generateRandom(reds, 33, 1L));
		ball.setBlue(Utilities.generateRandom(blues, 16, 2L));
		TwoColorCompResult result = new TwoColorCompResult();
		result.add(ball);
		return result.getCathectic();
	}

	@Test
	public void compoundBetCountIsC_reds_6_timesBlues() {
		assertEquals(7, compoundBets(7, 1));
		assertEquals(420, compoundBets(10, 2));
		assertEquals(0, compoundBets(5, 1));
	}
}
