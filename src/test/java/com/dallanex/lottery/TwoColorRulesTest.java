/*
 * Checks the two-colour rules: how many bets a compound ticket makes, and which tickets the
 * compound, free-pick, simple pick and hobby pick screens refuse. The tests share the screen
 * stack, sensor and clock helpers of TwoColorTest, so begin() must run before a test and end()
 * after it. Each toast check reads the latest toast, so it must come right after the tap or shake
 * that raises it.
 */
package com.dallanex.lottery;

import static com.dallanex.lottery.TwoColorTest.click;
import static com.dallanex.lottery.TwoColorTest.logIn;
import static com.dallanex.lottery.TwoColorTest.shake;
import static com.dallanex.lottery.TwoColorTest.start;
import static com.dallanex.lottery.TwoColorTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import java.text.MessageFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dallanex.lottery")
public class TwoColorRulesTest {

	@Before
	public void setUp() {
		// begin registers the orientation sensor that shake() reports through; without it no shake
		// reaches the screens.
		TwoColorTest.begin();
	}

	@After
	public void tearDown() {
		// end destroys every started screen, top first, so their timers stop before the next test.
		TwoColorTest.end();
	}

	/**
	 * Builds one ticket of `reds` and `blues` balls with Utilities.generateRandom, then returns
	 * the bet count TwoColorCompResult computes for it.
	 */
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
		// 7 reds and 1 blue give C(7,6) × 1 = 7 bets; 5 reds give 0, since six reds cannot be
		// chosen from five.
		assertEquals(7, compoundBets(7, 1));
		assertEquals(420, compoundBets(10, 2));
		assertEquals(0, compoundBets(5, 1));
		// Edges: the smallest ticket, the largest the screens allow, all 33 reds (fits an int).
		assertEquals(1, compoundBets(6, 1));
		assertEquals(3360, compoundBets(10, 16));
		// C(33,6) = 1107568 with one blue.
		assertEquals(1107568, compoundBets(33, 1));
		assertEquals(3360, TwoColorCompResult.getCathectic(10, 16));
		// The 500 limit falls between 8 reds with 8 blues (448) and with 9 (504).
		assertEquals(448, TwoColorCompResult.getAmount(8, 8));
		// 8 reds give C(8,6) = 28 red sets; 28 × 8 = 224 bets cost 448, and 28 × 9 = 252 bets cost
		// 504.
		assertEquals(504, TwoColorCompResult.getAmount(8, 9));
	}

	/**
	 * Spinner positions start at 6 reds and 1 blue, so the selection is the count minus 6 or minus
	 * 1.
	 */
	private static void counts(TwoColorCompActivity c, int reds, int blues) {
		((Spinner) c.findViewById(R.id.redNum_edit)).setSelection(reds - 6);
		((Spinner) c.findViewById(R.id.blueNum_edit)).setSelection(blues - 1);
		click(c, R.id.btnOk);
	}

	@Test
	public void compoundRefusesSixPlusOneAndOver500() {
		logIn();
		TwoColorCompActivity c = start(TwoColorCompActivity.class);
		click(c, R.id.autoBtn);
		counts(c, 6, 1);
		// 6 reds and 1 blue make a single bet, which this compound screen refuses.
		assertEquals(c.getString(R.string.error_towcolor_comp), toast());
		counts(c, 8, 9);
		// The message is given the bet count, then the amount: 252 and 504 for 8 reds and 9 blues.
		assertEquals(MessageFormat.format(c.getString(R.string.error_towcolor_payment_limit), "252", "504"), toast());
		counts(c, 8, 8);
		// After valid counts, the shake draws the ticket and starts the auto screen, which is then
		// read from the next started activity.
		shake();
		TwoColorCompAutoActivity r = start(TwoColorCompAutoActivity.class, shadowOf(c).getNextStartedActivity());
		// 448 at multiple 1; multiple 2 takes it to 896, which pay refuses.
		click(r, R.id.imgAdd);
		click(r, R.id.paymentBtn);
		assertEquals(r.getString(R.string.error_towcolor_payment_maxs), toast());
		// A refused payment starts no pay screen.
		assertNull(shadowOf(r).getNextStartedActivity());

		// The free pick: too few reds, no blue, 6+1, an 11th red, over 500.
		TurntableActivity p = start(TwoColorCompFreePickActivity.class, new Intent(c, TwoColorCompFreePickActivity.class));
		for (int i = 0; i < 5; i++) p.redView[i].performClick();
		click(p, R.id.okBtn);
		assertEquals(p.getString(R.string.error_towcolor_comp_red_less), toast());
		p.redView[5].performClick();
		click(p, R.id.okBtn);
		assertEquals(p.getString(R.string.error_towcolor_comp_blue_less), toast());
		p.blueView[0].performClick();
		click(p, R.id.okBtn);
		assertEquals(p.getString(R.string.error_towcolor_comp), toast());
		for (int i = 6; i < 11; i++) p.redView[i].performClick();
		assertEquals(p.getString(R.string.error_towcolor_comp_red_most), toast());
		// The 11th red is refused, so the ticket keeps ten.
		assertEquals(10, p.getResult().getRed().size());
		p.blueView[1].performClick();
		click(p, R.id.okBtn);
		// 10 reds and 2 blues: C(10,6) = 210 × 2 = 420 bets, which cost 840.
		assertEquals(MessageFormat.format(p.getString(R.string.error_towcolor_payment_limit), "420", "840"), toast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void pickScreensRefuseIncompleteTicketsAndShakeFills() {
		// Opened to edit a bet, a shake replaces it with a random 6 + 1 that OK returns for that row.
		BallModel old = new BallModel();
		old.setRed(Utilities.generateRandom(6, 33, 5L));
		old.setBlue(Utilities.generateRandom(1, 16, 6L));
		old.format(true);
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), TwoColorSimpFreePickActivity.class);
		// The ticket to edit and its row go in as extras; the row must come back unchanged in the
		// result.
		TurntableActivity p = start(TwoColorSimpFreePickActivity.class, edit.putExtra("TCSFP_RESULT", old).putExtra("position", 2));
		assertEquals(6, p.getResult().getRed().size());
		shake();
		click(p, R.id.okBtn);
		BallModel shaken = (BallModel) shadowOf(p).getResultIntent().getSerializableExtra("TCSFP_RESULT");
		assertEquals(6, shaken.getRed().size());
		assertEquals(1, shaken.getBlue().size());
		assertNotEquals(old.getRed(), shaken.getRed());
		assertEquals(2, shadowOf(p).getResultIntent().getIntExtra("position", 0));

		p = start(TwoColorSimpFreePickActivity.class, new Intent(p, TwoColorSimpFreePickActivity.class));
		for (int i = 0; i < 6; i++) p.redView[i].performClick();
		click(p, R.id.okBtn);
		// Six reds without a blue are refused with their own message.
		assertEquals(p.getString(R.string.error_towcolor_comp_ball), toast());
		p.redView[6].performClick();
		assertEquals(p.getString(R.string.error_towcolor_simp_redball), toast());
		p.blueView[0].performClick();
		p.blueView[1].performClick();
		assertEquals(p.getString(R.string.error_towcolor_simp_blueball), toast());
		// Only the first six reds and the first blue were taken.
		assertEquals("[01, 02, 03, 04, 05, 06]", p.getResult().getRed().toString());
		assertEquals("[01]", p.getResult().getBlue().toString());
		assertFalse(p.isFinishing());

		HobbyDoubleStarPickActivity h = start(HobbyDoubleStarPickActivity.class,
				new Intent(p, HobbyDoubleStarPickActivity.class));
		// A size alone, with no digits picked, is refused.
		click(h, R.id.big);
		click(h, R.id.okBtn);
		assertEquals(h.getString(R.string.error_three_ball_num), toast());
		assertFalse(h.isFinishing());
	}
}
