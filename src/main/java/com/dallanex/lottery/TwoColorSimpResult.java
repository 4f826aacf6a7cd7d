/*
 * Keeps an ordered list of two-color BallModel picks plus a bet multiple, and derives display
 * rows, the bet count and the cost from them. Picks enter through add and update or are drawn by
 * generateRandomTwoColor. loadData turns the list into row maps keyed ItemTitle, red1 to red6 and
 * blue1.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoColorSimpResult extends Activity {
	
	private int multiple = 1;
	private String[] listTitle;
	private ArrayList<BallModel> result;
	
	public TwoColorSimpResult() {
		result = new ArrayList<BallModel>();
	}

	public TwoColorSimpResult(String[] listTitle) {
		this.listTitle = listTitle;
		result = new ArrayList<BallModel>();
	}
	public int getMultiple() {
		return multiple;
	}
	public void setMultiple(int betMultiple) {
		this.multiple = betMultiple;
	}
	/**
	 * Needs listTitle to hold at least one title per pick, so after the no-argument constructor it
	 * works only while the list is empty; each pick must also carry at least six reds and one
	 * blue.
	 */
	public ArrayList<HashMap<String, String>> loadData() {
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		for(int i = 0;i < result.size();i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTitle", listTitle[i]);
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			map.put("red4", result.get(i).getRed().get(3));
			map.put("red5", result.get(i).getRed().get(4));
			map.put("red6", result.get(i).getRed().get(5));
			map.put("blue1", result.get(i).getBlue().get(0));
			resultList.add(map);
		}
		return resultList;
	}
	public void add(BallModel ball) {
		result.add(ball);
	}
	public void add() {
		result.add(generateRandomTwoColor(1, 6, 1).get(0));
	}
	public void addFive() {
		// Replaces any existing picks rather than appending to them.
		result = generateRandomTwoColor(5, 6, 1);
	}
	public void delete(int SelectedItemPosition) {
		result.remove(SelectedItemPosition);
	}
	public void update(int SelectedItemPosition,BallModel newTwoColor) {
		result.set(SelectedItemPosition, newTwoColor);
	}
	public void reSelect(int SelectedItemPosition) {
		result.set(SelectedItemPosition, generateRandomTwoColor(1, 6, 1).get(0));
	}
	public void clear() {
		result.clear();		
	}
	public int getCathectic() {
		int zhuNum = result.size();
		return zhuNum;
	}
	public int getAmount() {
		// Two per bet times the multiple; for example, three picks at multiple 4 give 3 * 2 * 4 =
		// 24.
		int total = result.size() * 2 * this.multiple;
		return total;
	}
	public BallModel getResult(int index) {
		return result.get(index);
	}
	
	private ArrayList<BallModel> generateRandomTwoColor(int cathectic,int redNum,int blueNum) {
		ArrayList<BallModel> twoColorList = new ArrayList<BallModel>();
		BallModel twoColor;
		for(int i = 0;i < cathectic;i++) {
			twoColor = new BallModel();
			// The seeds are offset by i so picks made in one call get different seeds even when
			// the clock reads the same value.
			twoColor.setRed(Utilities.generateRandom(redNum, 33, System.currentTimeMillis()+i*24680));
			twoColor.setBlue(Utilities.generateRandom(blueNum,16, System.currentTimeMillis()+i*13579));
			twoColor.format(true);
			twoColorList.add(twoColor);
		}
		return twoColorList;
	}
}
