/*
 * Keeps an ordered list of three-number tickets plus a bet multiple, and lets callers append,
 * replace, delete or regenerate tickets by index. Random tickets come from generateRandomThreeD,
 * which uses the group-three generator below or Utilities.generateRandom depending on isCompSix.
 * Ticket count and amount are read straight from the list size, so they follow every edit. clear
 * resets both the list and the multiple.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ThreeDCompResult extends Activity{
	
	private ArrayList<BallModel> result;
	private String[] listTitle;
	private int multiple=1;
	
	public ThreeDCompResult() {
		result = new ArrayList<BallModel>();
	}

	public ThreeDCompResult(String[] listTitle) {
		this.listTitle = listTitle;
		result = new ArrayList<BallModel>();
	}

	/**
	 * Each row carries red1 to red3 from the first three entries of getRed, so every stored ticket
	 * needs at least three numbers or the get calls throw.
	 */
	public ArrayList<HashMap<String, String>> loadData(){
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String,String>>();
		for(int i=0;i<result.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			resultList.add(map);
		}
		return resultList;
	}

	public void add(BallModel ball){
		result.add(ball);
	}

	public void add(boolean isCompSix) {
		Log.d("add ",String.valueOf(isCompSix));
		result.add(generateRandomThreeD(1,isCompSix).get(0));
	}
	
	/**
	 * Replaces the whole list with five fresh tickets, so anything stored before is dropped rather
	 * than kept.
	 */
	public void addFive(boolean isCompSix) {
		result=generateRandomThreeD(5,isCompSix);
	}

	public void delete(int SelectedItemPosition){
		result.remove(SelectedItemPosition);
	}

	public void update(int SelectedItemPosition,BallModel newThreeD) {
		result.set(SelectedItemPosition, newThreeD);
	}
	
	public void reSelect(int SelectedItemPosition, boolean isCompSix) {
		result.set(SelectedItemPosition, generateRandomThreeD(1,isCompSix).get(0));
	}

	public void clear(){
		multiple =1;
		result.clear();
	}
	
	public int getCathectic(){
		int zhuNum = result.size();
		return zhuNum;
	}
	
	public int getMultiple(){
		return multiple;
	}

	public void setMultiple(int betMultiple) {
		multiple = betMultiple;
	}
	
	public int getAmount(){
		// Two per ticket times the multiple, e.g. 3 tickets at multiple 4 gives 3*2*4 = 24.
		int total = result.size()*2*multiple;
		return total;
	}
	
	public BallModel getResult(int index) {
		return result.get(index);
	}
	
	/**
	 * 产生随机的“福彩3D”的投注号数
	 * @param cathectic 需要产生的投注的注数
	 * @param isCompSix true-组六号码;false-组三号码
	 */
	private ArrayList<BallModel> generateRandomThreeD(int cathectic, boolean isCompSix){
		ArrayList<BallModel> threedList = new ArrayList<BallModel>();
		for(int i=0;i<cathectic;i++){
			BallModel threed = new BallModel();
			
			if(!isCompSix){
				// Each ticket's seed is offset by i*13579, so tickets built within the same
				// millisecond get different seeds.
				threed.setRed(generateCompThreeRandom(System.currentTimeMillis()+i*13579));
			}else {
				threed.setRed(Utilities.generateRandom(3, 10, System.currentTimeMillis()+i*13579));
			}
			threedList.add(threed);
		}
		return threedList;
		
	}
	
	/**
	 * 产生一注组三号码(三位中恰有两位相同)
	 * @param seed 随机数种子
	 */
	public static ArrayList<String> generateCompThreeRandom(long seed){
		ArrayList<String> list = new ArrayList<String>();
		Random rand = new Random(seed);
		int b,s,g;
		do {
			// nextInt(999) yields 0..998, which is split into hundreds, tens and ones digits, so
			// 47 becomes 0,4,7; the loop retries until exactly two digits match, e.g. 344 is kept
			// while 47 and 555 are rejected.
			int num = rand.nextInt(999);
			 b = num/100;
			 s = (num%100)/10;
			 g = num%10;
		}while ((b==s&&b==g)||(b!=g&&b!=s&&s!=g));

		list.add(String.valueOf(b));
		list.add(String.valueOf(s));
		list.add(String.valueOf(g));

		return list;
	}
	
}
