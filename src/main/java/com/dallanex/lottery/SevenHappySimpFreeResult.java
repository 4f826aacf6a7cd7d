/*
 * Keeps an ordered list of BallModel bets with one shared bet multiple. It turns the bets into
 * title and red-number row maps for a list view and prices them at 2 per bet times the multiple.
 */
package com.dallanex.lottery;

import java.util.ArrayList;
import java.util.HashMap;

public class SevenHappySimpFreeResult {

	private String[] listTitle;
	private int multiple = 1;
	private ArrayList<BallModel> result;

	public SevenHappySimpFreeResult(String[] titles){
		listTitle = titles;
		result = new ArrayList<BallModel>();
	}

	/**
	 * Row i uses listTitle[i] and the first seven reds of bet i, so titles must cover every bet
	 * and each bet must hold at least 7 reds.
	 */
	public ArrayList<HashMap<String, String>> loadData(){
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for(int i = 0;i<result.size();i++){
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("ItemTitle", listTitle[i]);
			map.put("red1", result.get(i).getRed().get(0));	
			map.put("red2", result.get(i).getRed().get(1));	
			map.put("red3", result.get(i).getRed().get(2));	
			map.put("red4", result.get(i).getRed().get(3));	
			map.put("red5", result.get(i).getRed().get(4));	
			map.put("red6", result.get(i).getRed().get(5));	
			map.put("red7", result.get(i).getRed().get(6));
			data.add(map);			
		}
		return data;
	}

	public void add(BallModel ball){
		result.add(ball);
	}

	/**
	 * The index must be within the current list size.
	 */
	public void delete(int SelectedItemPosition){
		result.remove(SelectedItemPosition);
	}

	public int getMultiple(){
		return multiple;
	}

	public void setMultiple(int betMultiple){
		multiple = betMultiple;		
	}

	public void update(int SelectedItemPosition, BallModel newBall){
		result.set(SelectedItemPosition, newBall);
	}

	/**
	 * Also resets the multiple to 1, not just the bets.
	 */
	public void clear(){		
		multiple = 1;
		result.clear();
	}

	public BallModel getResult(int index) {
		return result.get(index);
	}

    /**
     * 计算注数
     * @return zhuNum
     */
	public int getCathectic(){
		int zhuNum = result.size();
		return zhuNum;
	}

	/**
	 * 计算投注金额
	 * @return amount
	 */
	public int getAmount(){
		// For example, 3 bets at multiple 5 cost 2 * 3 * 5 = 30. No bets cost 0.
		int amount = 0;
		int gZhuNum = getCathectic();
		amount = 2 * gZhuNum * multiple;
		return amount ;
	}
}
