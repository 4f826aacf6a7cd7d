package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class HobbyDoubleStarFreeResult extends Activity{

	// 保存投注结果ArrayList<BallModel>
    private ArrayList<BallModel> result;
    private String[] listTitle;
    
    /**
     * 构造函数
     * @param Title String[]
     */
    public HobbyDoubleStarFreeResult(String[] Title){
        this.listTitle = Title;
        result = new ArrayList<BallModel>();
    }
    
    /**
     * 加载投注结果列表数据
     * @return ArrayList<HashMap<String,String>>
     */ 
    public ArrayList<HashMap<String,String>> loadData(){
        ArrayList<HashMap<String,String>> resultList = new ArrayList<HashMap<String,String>>();
        for(int i=0;i<result.size();i++){
            HashMap<String,String> map = new HashMap<String,String>();
            // listTitle needs an entry for every result, and each BallModel at least three red
            // values, otherwise this throws.
            map.put("ItemTitle",listTitle[i]);
            map.put("red1",result.get(i).getRed().get(0));
            map.put("red2",result.get(i).getRed().get(1));
            map.put("red3",result.get(i).getRed().get(2));
            resultList.add(map);
        }
        return resultList;
    }

    /**
     * 添加机选选号
     * @param hobbyDoubleStar BallModel
     */
    public void add(BallModel hobbyDoubleStar){
        result.add(hobbyDoubleStar);
    }
    
    /**
     * 自动生成机选结果
     */
    public void autoAdd(){
    	ArrayList<BallModel> hobbyDoubleStarList = new ArrayList<BallModel>();
        for(int i=0;i<1;i++){
            BallModel hobbyDoubleStar = new BallModel();
            // Random is deterministic per seed, so two calls within the same millisecond produce
            // the same number. With i only ever 0, the offset adds nothing.
            hobbyDoubleStar.setRed(generateRandom(System.currentTimeMillis()+i*13579));
            hobbyDoubleStarList.add(hobbyDoubleStar);
        }
        result.add(hobbyDoubleStarList.get(0));
    }
    
    /**
     * 删除号码
     * @param SelectedItemPosition int
     */
    public void delete(int SelectedItemPosition){
        // An out-of-range position throws IndexOutOfBoundsException.
        result.remove(SelectedItemPosition);
    }

    /**
     * 修改号码
     * @param SelectedItemPosition int
     * @param newHobbyDoubleStar BallModel
     */
    public void update(int SelectedItemPosition,BallModel newHobbyDoubleStar){
        result.set(SelectedItemPosition, newHobbyDoubleStar);
    }

    /**
     * 清空投注结果
     */
    public void clear(){
        result.clear();
    }
    
    /**
     * 取得投注结果
     * @param Index int
     * @return BallModel
     */
    public BallModel getResult(int Index){
        return result.get(Index);
    }

    /**
     * 获得串票注数
     * @return int
     */
    public int getCathectic(){
    	int zhuNum = result.size();
        return zhuNum;
    }

    /**
     * 获得串票金额 (元)
     * @return int
     */
    public int getAmount(){
    	// Each bet costs 2 yuan: 3 bets give 6.
    	int total = result.size()*2;
        return total;
    }
   
    /**
     * 生成机选号
     * @param Seed 生成随机数的种子
     * @return ArrayList<String>
     */
    private static ArrayList<String> generateRandom(long Seed){
        ArrayList<String> list = new ArrayList<String>();
        // nextInt(1000) gives 0 to 999. A hundreds digit of 1–4 gives "小", 5–9 gives "大", and 0
        // also gives "小". Example: 537 becomes ["大", "3", "7"], and 42 becomes ["小", "4", "2"].
        int num = new Random(Seed).nextInt(1000);
        int b = num/100;
        int s = (num%100)/10;
        int g = num%10;
        if(b>0&&b<=4)
            list.add(String.valueOf("小"));
        else if(b>4&&b<=9)
            list.add(String.valueOf("大"));
        else
            list.add(String.valueOf("小"));
        list.add(String.valueOf(s));
        list.add(String.valueOf(g));
        return list;
    }
}
