/*
 * Holds an ordered list of three-number tickets with a bet multiple, and supports add, replace and
 * delete by index. loadData flattens the tickets into row maps titled from listTitle, and clear
 * resets both the list and the multiple.
 */
package com.dallanex.lottery;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreeDFreeResult {
	private ArrayList<BallModel> result;
	private String[] listTitle;
	private int multiple=1;

	public ThreeDFreeResult(String[] listTitle) {
		this.listTitle = listTitle;
		result = new ArrayList<BallModel>();
	}

	public ArrayList<HashMap<String, String>> loadData(){
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String,String>>();
		for(int i=0;i<result.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			// Row i takes its title from listTitle[i], so the title array must be at least as long
			// as the ticket list or this throws.
			map.put("ItemTitle", listTitle[i]);
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			resultList.add(map);
		}
		return resultList;
	}


	public void add(BallModel threed){
		result.add(threed);
	}

	public void delete(int SelectedItemPosition){
		result.remove(SelectedItemPosition);
	}

	public void update(int SelectedItemPosition,BallModel newThreeD) {
		result.set(SelectedItemPosition, newThreeD);
	}

	public int getMultiple(){
		return multiple;
	}

	public void setMultiple(int betMultiple) {
		this.multiple = betMultiple;
	}

	public void clear(){
		multiple = 1;
		result.clear();
	}

	public BallModel getResult(int index){
		return result.get(index);
	}

	/**
	 * 得到投注记录中的注数
	 */
	public int getCathectic(){
		int zhuNum = result.size();
		return zhuNum;
	}

	/**
	 * 得到投注的金额
	 */
	public int getAmount(){
		// Two per ticket times the multiple, e.g. 5 tickets at multiple 1 give 10.
		int total = result.size()*2*multiple;
		return total;
	}
}
