/*
 * Keeps an ordered list of bets (BallModel), each with six red numbers and one blue, and turns
 * them into string maps for display, keyed "ItemTitle", "red1".."red6" and "blue1". Also counts
 * the bets and prices them at 2 per bet times a multiple, which clear resets to 1.
 */
package com.dallanex.lottery;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoColorSimpFreeResult {
    private String[] listTitle;
    private int investPrice = 2;
    private int multiple = 1;
    private ArrayList<BallModel> result;
    public TwoColorSimpFreeResult(String[] listTitle){
        this.listTitle = listTitle;
        result = new ArrayList<BallModel>();
    }
	/**
	 * Needs listTitle to have at least as many entries as there are bets, and each bet at least
	 * six reds and one blue, or get throws.
	 */
	public ArrayList<HashMap<String, String>> loadData(){
        ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        for(int i=0; i<result.size(); i++){
            map = new HashMap<String, String>();
            // Titles pair with bets by position only, so deleting a bet moves later bets onto
            // earlier titles.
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
	public void add(BallModel tcsp){
        result.add(tcsp);
	}
    public void delete(int SelectedItemPosition){
        // Removing by int index shifts each later bet down one place.
        result.remove(SelectedItemPosition);
    }
    public void update(int SelectedItemPosition, BallModel newTcsp){
        result.set(SelectedItemPosition,newTcsp);
    }
    public void clear(){
        multiple = 1;
    	result.clear();
    }
    public BallModel getResult(int index){
        return result.get(index);
    }	
    public int getCathectic(){
        int zhuNum = result.size();
        return zhuNum;
    }
    public int getMultiple(){
        return multiple;
    }
    public void setMultiple(int betMultiple){
        multiple = betMultiple;
    }
    public int getAmount(){
        // For example, 3 bets at multiple 5 cost 3 * 2 * 5 = 30.
        int total = result.size()*investPrice*multiple;
        return total;
    }
}
