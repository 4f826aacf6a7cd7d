/*
 * Checks, without any screen, the bet counts, amounts and seeded random draws of the seven-happy
 * and 3D result models. Each amount asserted here is bets × multiple × 2.
 */
package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seven-happy and 3D bet counts, amounts and random tickets the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SevenHappyThreeDRulesTest {

	/**
	 * A compound ticket of `balls` balls at the given multiple, built the way the compound screens
	 * build theirs.
	 */
	private static SevenHappyCompResult compound(int balls, int multiple) {
		SevenHappyCompResult result = new SevenHappyCompResult();
		result.add(balls);
		result.setMultiple(multiple);
		return result;
	}

	@Test
	public void compoundBetsAreC_n_7() {
		// Bets are the ways of choosing 7 from the balls picked, so six balls give none and nine
		// give 9·8/2 = 36.
		assertEquals(0, compound(6, 1).getCathectic());
		assertEquals(1, compound(7, 1).getCathectic());
		assertEquals(8, compound(8, 1).getCathectic());
		assertEquals(36, compound(9, 1).getCathectic());
		assertEquals(120, compound(10, 1).getCathectic());
		// Eight balls make 8 bets, and 8 × 1 × 2 = 16; ten balls at multiple 10 make 120 × 10 × 2
		// = 2400.
		assertEquals(16, compound(8, 1).getAmount());
		assertEquals(2400, compound(10, 10).getAmount());
		assertEquals(36, SevenHappyCompResult.getCathectic(9));
	}

	@Test
	public void threeDAmountIsRowsTimesMultipleTimesTwo() {
		ThreeDSimpResult simple = new ThreeDSimpResult();
		simple.add();
		assertEquals(2, simple.getAmount());
		simple.addFive();
		simple.setMultiple(10);
		// After one row and then addFive the count reads 5, not 6, and 5 × 10 × 2 = 100.
		assertEquals(5, simple.getCathectic());
		assertEquals(100, simple.getAmount());

		ThreeDFreeResult free = new ThreeDFreeResult(new String[5]);
		free.add(new BallModel());
		free.add(new BallModel());
		free.setMultiple(3);
		// Two rows at multiple 3: 2 × 3 × 2 = 12.
		assertEquals(12, free.getAmount());
		free.clear(); // clearing also puts the multiple back to 1
		free.add(new BallModel());
		assertEquals(2, free.getAmount());

		// One group row at multiple 10: 1 × 10 × 2 = 20.
		ThreeDCompResult group = new ThreeDCompResult();
		group.add(true);
		group.setMultiple(10);
		assertEquals(1, group.getCathectic());
		assertEquals(20, group.getAmount());
	}

	@Test
	public void randomTicketsKeepThePlaysRules() {
		// Each of 300 seeds is tried, so a rule that held only for some draws would fail here.
		for (long seed = 0; seed < 300; seed++) {
			ArrayList<String> three = ThreeDCompResult.generateCompThreeRandom(seed);
			assertEquals(three.toString(), 2, new HashSet<>(three).size()); // one digit repeated
			// Three distinct single digits, then ten distinct numbers from 1 to 30.
			ArrayList<String> six = Utilities.generateRandom(3, 10, seed);
			assertEquals(3, new HashSet<>(six).size());
			for (String d : six) assertTrue(d.matches("[0-9]"));
			for (String d : ThreeDSimpResult.generateThreeDRandom(seed)) assertTrue(d.matches("[0-9]"));
			ArrayList<String> seven = Utilities.generateRandom(10, 30, seed);
			assertEquals(10, new HashSet<>(seven).size());
			for (String b : seven) assertTrue(b, Integer.parseInt(b) >= 1 && Integer.parseInt(b) <= 30);
		}
	}
}
