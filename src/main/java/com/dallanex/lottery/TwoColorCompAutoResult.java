/*
 * Keeps one randomly generated two-color ticket and derives its bet count and price from its
 * numbers of red and blue balls. update replaces the stored ticket with a fresh one of the given
 * sizes, and loadData, getCathectic and getAmount read it. The multiple is 1 until setMultiple
 * changes it and scales only the instance amount. The static overloads give the same count and the
 * unmultiplied price from counts alone.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 双色球复式随机的处理类，负责生成下注的注数
 */
public class TwoColorCompAutoResult extends Activity{
    /**
     * 默认倍数为1
     */
    private int multiple = 1;
    /**
     * 单注随机选一注
     */
    private ArrayList<BallModel> result = new ArrayList<BallModel>();

    // 加载数据
    public BallModel loadData() {
        // ArrayList.get throws IndexOutOfBoundsException here until update has stored a ticket.
        return result.get(0);
    }

    public void update(int redNum, int blueNum) {
        // Clears the list first so that index 0 always refers to the newest ticket.
        result.clear();
        result.add(generateRandomTwoColor(1, redNum,
                blueNum).get(0));
    }

    /**
     * 得到注数
     * 
     * @return 注数
     */
    public int getCathectic() {
        if (result == null || result.size() == 0) {
            return 0;
        } else {
            int count;
            int redSize = result.get(0).getRed().size();
            int blueSize = result.get(0).getBlue().size();
            // Six consecutive factors divided by 720 give the number of six-red picks, which is
            // multiplied by the blue count: 7 reds and 2 blues give 5040 / 720 * 2 = 14. Red
            // counts from 0 to 5 contain a zero factor and give 0, and for up to 33 reds the
            // product stays within int range.
            count = (redSize - 1) * redSize * (redSize - 2) * (redSize - 3) * (redSize - 4) * (redSize - 5) / 720
                    * blueSize;
            return count;
        }
    }

    /**
     * 静态方法，根据红球与蓝球个数计算注数
     * @param redNum 红色的号个数
     * @param blueNum 蓝色的号个数
     * @return 注数
     */
    public static int getCathectic(int redNum, int blueNum) {
        int count;
        int redSize = redNum;
        int blueSize = blueNum;
        // Same formula as the instance version; for example, 6 reds and 1 blue give 720 / 720 * 1
        // = 1.
        count = (redSize - 1) * redSize * (redSize - 2) * (redSize - 3) * (redSize - 4) * (redSize - 5) / 720 * blueSize;
        return count;
    }

    /**
     * 得到金额，amount =cathectic * 2* multiple
     */
    public int getAmount() {
        // Two per bet, times the multiple: 14 bets at multiple 3 give 14 * 2 * 3 = 84.
        return getCathectic() * 2 * multiple;
    }

    /**
     * 得到倍数
     * 
     * @return 倍数
     */
    public int getMultiple() {
        return multiple;
    }

    /**
     * 设置倍数
     * 
     * @param betMultiple
     */
    public void setMultiple(int betMultiple) {
        this.multiple = betMultiple;
    }

    /**
     * 得到金额，amount =cathectic * 2
     */
    public static int getAmount(int redNum, int blueNum) {
        return getCathectic(redNum, blueNum) * 2;
    }

    /**
     * 得到选择的记录
     * 
     * @param index
     * @return 主要是用来取结果
     */
    public BallModel getResult(int index) {
        return result.get(index);
    }

    /**
     * 随机生成指定注数的号码
     * 
     * @param cathectic
     *            选中的注数
     * @param redNum
     *            随机生成的红球个数
     * @param blueNum
     *            随机生成的蓝球个数
     * @return 生成的号码列表
     */
    private ArrayList<BallModel> generateRandomTwoColor(int cathectic,
            int redNum, int blueNum) {
        ArrayList<BallModel> twoColorList = new ArrayList<BallModel>();
        for (int i = 0; i < cathectic; i++) {
            BallModel twoColor = new BallModel();
            // Red and blue draws in one iteration each take a seed from the current time plus i *
            // 1000, so the two seeds are equal or nearly so.
            twoColor.setRed(Utilities.generateRandom(redNum, 33,
                    System.currentTimeMillis() + i * 1000));
            twoColor.setBlue(Utilities.generateRandom(blueNum, 16,
                    System.currentTimeMillis() + i * 1000));
            twoColor.format(true);
            twoColorList.add(twoColor);
        }
        return twoColorList;
    }
}
