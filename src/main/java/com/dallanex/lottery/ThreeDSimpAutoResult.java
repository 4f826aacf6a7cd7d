/*
 * Holds the chosen three-digit bets and their multiple, and turns them into display maps and
 * totals. Each entry is a BallModel whose red list holds the hundreds, tens and ones digits as
 * strings. add, addFive and reSelect fill entries from generateRandomThreeD, which seeds one
 * Random per entry from the clock, and loadData pairs entry i with listTitle[i].
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 3D单式自动选号号码管理类.
 */
public class ThreeDSimpAutoResult extends Activity {
	private ArrayList<BallModel> result;
	/**
	 * Multiple applied to the amount; it starts at 1 and clear sets it back to 1.
	 */
	private int multiple = 1;
	private String[] listTitle;

	public ThreeDSimpAutoResult(String[] listTitle) {
		this.listTitle = listTitle;
		result = new ArrayList<BallModel>();
	}

	public ArrayList<HashMap<String, String>> loadData() {
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < result.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// listTitle needs at least as many titles as there are entries, and each red list
			// needs at least three values.
			map.put("ItemTitle", listTitle[i]);
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			resultList.add(map);
		}
		return resultList;
	}

	public void add() {
		result.add(generateRandomThreeD(1, 3).get(0));
	}

	public void addFive() {
		// Replaces the whole list with five new entries instead of appending to it.
		result = generateRandomThreeD(5, 3);
	}

	public void delete(int SelectedItemPosition) {
		result.remove(SelectedItemPosition);
	}

	public void update(int SelectedItemPosition, BallModel newThreeD) {
		result.set(SelectedItemPosition, newThreeD);
	}

	public void reSelect(int SelectedItemPosition) {
		result.set(SelectedItemPosition, generateRandomThreeD(1, 3).get(0));
	}

	public void clear() {
		multiple = 1;
		result.clear();
	}

	public int getCathectic() {
		int zhuNum = result.size();
		return zhuNum;
	}

	public int getMultiple() {
		return multiple;

	}

	public void setMultiple(int betMultiple) {
		multiple = betMultiple;
	}

	public int getAmount() {
		// Two per entry times the multiple: three entries at multiple 4 give 3 × 2 × 4 = 24.
		int total = result.size() * 2 * multiple;
		return total;
	}

	public BallModel getResult(int index) {
		return result.get(index);
	}

	/**
	 * 产生3D玩法的随机数.
	 * @param cathectic 注数.
	 * @param redNum 号码位数.
	 * @return 符合条件的随机号码对象列表.
	 */
	private ArrayList<BallModel> generateRandomThreeD(int cathectic, int redNum) {
		ArrayList<BallModel> threedList = new ArrayList<BallModel>();
		for (int i = 0; i < cathectic; i++) {
			BallModel threed = new BallModel();
			// Seeds differ by 13579 per entry, so two calls in the same millisecond repeat the
			// same numbers for the same i.
			threed.setRed(generateThreeDRandom(System.currentTimeMillis() + i * 13579));
			threedList.add(threed);
		}
		return threedList;
	}

	/**
	 * 用随机种子产生一组随机号码.
	 * @param seed 种子.
	 * @return 符合条件的随机号码对象列表.
	 */
	public static ArrayList<String> generateThreeDRandom(long seed) {
		ArrayList<String> list = new ArrayList<String>();
		//产生0-999的号码.
		int num = new Random(seed).nextInt(1000);
		// 产生百位
		int hundreds = num / 100;
		// 产生十位
		int tens = num % 100 / 10;
		// 产生个位
		int ones = num % 10;
		// 507 gives "5", "0", "7" and 42 gives "0", "4", "2", so leading zeros are kept as digits.
		list.add(String.valueOf(hundreds));
		list.add(String.valueOf(tens));
		list.add(String.valueOf(ones));
		return list;
	}
}
