/*
 * Holds a single 七乐彩 ticket and its multiplier, and derives the bet count and cost from the number
 * of red balls. update replaces the ticket with a random one built by generateRandomSevenHappy.
 * loadData, getCathectic and getAmount all read the first entry, so a ticket must have been added
 * first. The bet count is the number of ways to choose 7 of the red balls, and each bet costs 2
 * times the multiplier.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 七乐彩机选投注结果
 */
public class SevenHappyCompAutoResult extends Activity {
	
    //倍数
    private int multiple = 1;
    //七乐彩的选号结果
    private ArrayList<BallModel> result = new ArrayList<BallModel>();    
    
    /**
     * 载入数据
     * @return 结果
     */
    public BallModel loadData() {
        // On an empty list, ArrayList.get(0) throws IndexOutOfBoundsException.
        return result.get(0);
    }
    
    public void update(int redNum) {
        result.clear();

        result.add(generateRandomSevenHappy(1, redNum).get(0));    	
    }
 
  	
  	/**
  	 * 倍数
  	 * @return 倍数
  	 */
  	public int getMultiple() {
  		return multiple;
  	}
  	
  	/**
  	 * 设置倍数
  	 * @param battleMultiple  倍数
  	 */
  	public void setMultiple(final int battleMultiple) {
  		multiple = battleMultiple;
  	}
  	
  	/**
  	 * 获得注数
  	 * @return 注数
  	 */
  	public int getCathectic() {
  		int redSize = result.get(0).getRed().size();
  		
  		// Computes C(redSize, 7), where 5040 = 7!. Eight balls give 8, and ten give 604800 / 5040
  		// = 120. For 1 to 6 balls one factor is zero, so the result is 0.
  		int cathectic = (redSize - 1) *
  				redSize * (redSize - 2) * (redSize - 3) 
  				* (redSize - 4) * (redSize - 5) *(redSize - 6)/5040;
    	
    	return cathectic;
    } 
  	
  	/**
  	 * 获得注数
  	 * @return 注数
  	 */
  	public static int getCathectic(int redSize) {
    	int cathectic = (redSize - 1) *
  				redSize * (redSize - 2) * (redSize - 3) 
  				* (redSize - 4) * (redSize - 5) *(redSize - 6)/5040;
    	return cathectic;
    } 
    
    /**
     * 获得金额
     * @return 金额
     */
    public int getAmount() {
        // With 10 red balls and a multiplier of 3: 120 * 2 * 3 = 720.
        return (getCathectic() * 2) * multiple;
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
     * 获得金额
     * @return 金额
     */
  	public int getAmount(int redNum) {
      // The static variant counts bets for a given ball count and ignores the multiplier.
      return getCathectic(redNum) * 2;
    }
  	
    /**
     * 获得指定的单注结果
     * @param  i  序号
     * @return 单注结果
     */
    public BallModel getResult(int i) {
        return result.get(i);
    }
   
    /**
     * 获得七乐彩全部的结果
     * @param cathectic  注数
     * @param redNum  红球个数
     * @return 全部的结果
     */
      private  ArrayList<BallModel> generateRandomSevenHappy(int cathectic, int redNum) {
      ArrayList<BallModel> sevenhappyList = new ArrayList<BallModel>();

      BallModel sevenhappy;
      for (int i = 0; i < cathectic; i++) {

        sevenhappy = new BallModel();
        
        // Passes redNum, 30 and a seed of the current time plus i * 13579, so tickets built within
        // the same millisecond get different seeds.
        sevenhappy.setRed(Utilities.generateRandom(
                redNum, 30,
                System.currentTimeMillis() + i * 13579));
        sevenhappy.format(true);
        sevenhappyList.add(sevenhappy);
      }
      return sevenhappyList;
  }
  

}
