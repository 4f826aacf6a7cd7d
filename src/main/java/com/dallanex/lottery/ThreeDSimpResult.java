package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the chosen entries and a shared multiple. The amount is entries times 2 times multiple.
 */
public class ThreeDSimpResult extends Activity
{
    private ArrayList<BallModel> result;
    private String[] listTitle;
    private int multiple = 1;
    
    public ThreeDSimpResult()
    {
        result = new ArrayList<BallModel>();
    }
    
    public ThreeDSimpResult(String[] listTitle)
    {
        this.listTitle = listTitle;
        result = new ArrayList<BallModel>();
    }
    
    /**
     * load Data to result list view
     * @return ArrayList
     */
    public ArrayList<HashMap<String, String>> loadData()
    {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < result.size(); i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            // Titles are indexed by entry, so this needs the titled constructor and at most
            // listTitle.length entries.
            map.put("ItemTitle", listTitle[i]);
            // Every entry's red list must hold at least three digits.
            map.put("red1", result.get(i).getRed().get(0));
            map.put("red2", result.get(i).getRed().get(1));
            map.put("red3", result.get(i).getRed().get(2));
            resultList.add(map);
        }
        return resultList;
    }
    
    /**
     * add one random threed to result
     */
    public void add()
    {
        result.add(generateRandomThreeD(1,3).get(0));
    }
    
    /**
     * add one threed to result
     * @param t the threed to add
     */
    public void add(BallModel t)
    {
        result.add(t);
    }
    
    /**
     * replace result with five random threed
     */
    public void addFive()
    {
        // Replaces the current entries rather than appending to them.
        result = generateRandomThreeD(5,3);
    }
    
    /**
     * delete one item
     * @param SelectedItemPosition
     */
    public void delete(int SelectedItemPosition)
    {
        result.remove(SelectedItemPosition);
    }
    
    /**
     * update 
     * @param SelectedItemPosition 
     * @param newThreeD 
     */
    public void update(int SelectedItemPosition, BallModel newThreeD)
    {
        result.set(SelectedItemPosition, newThreeD);
    }
    
    /**
     * replace one item with a random threed
     * @param SelectedItemPosition
     */
    public void reSelect(int SelectedItemPosition)
    {
        result.set(SelectedItemPosition, generateRandomThreeD(1,3).get(0));
    }
    
    /**
     * clear
     */
    public void clear()
    {
        result.clear();
    }
    
    /**
     * getCathectic
     * @return int
     */
    public int getCathectic()
    {
        int zhuNum = result.size();
        return zhuNum;
    }
    
    public int getMultiple()
    {
        return multiple;
    }

    public void setMultiple(int multiple)
    {
        this.multiple = multiple;
    }

    /**
     * getAmount
     * @return int
     */
    public int getAmount()
    {
        int zhuNum = result.size();
        // For example, 3 entries at multiple 4 gives 3 * 2 * 4 = 24.
        int total = zhuNum * 2 * multiple;
        return total;
    }
    
    /**
     * getResult
     * @param index
     * @return BallModel
     */
    public BallModel getResult(int index)
    {
        return result.get(index);
    }
    
    /**
     * generate Random
     * @param cathectic
     * @param redNum
     * @return
     */
    private ArrayList<BallModel> generateRandomThreeD(int cathectic, int redNum)
    {
        ArrayList<BallModel> threedList = new ArrayList<BallModel>();
        for(int i=0;i<cathectic;i++)
        {
            BallModel threed = new BallModel();
            // The i * 13579 offset gives each entry in one batch a different seed.
            threed.setRed(generateThreeDRandom(System.currentTimeMillis()+ i*13579));
            threedList.add(threed);
        }
        return threedList;
    }
    
    /**
     * split a random number into its hundreds, tens and units digits
     * @param seed
     */
	public static ArrayList<String> generateThreeDRandom(long seed)
	{
		ArrayList<String> list=new ArrayList<String>();
		// The range is 0 to 999. For example, 47 splits into "0", "4", "7", so the hundreds digit
		// of numbers below 100 is "0".
		int num=new Random(seed).nextInt(1000);
        int b = num/100;
        int s = (num%100)/10;
        int g = num%10;
        list.add(String.valueOf(b));
        list.add(String.valueOf(s));
        list.add(String.valueOf(g));
	    return list;
	}
}
