package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 3D组选机选投注结果
 */

public class ThreeDCompAutoResult extends Activity{
	/**
	 * 选号结果
	 * @category result
	 */
	private ArrayList<BallModel> result;
	
	/**
	 * 投注列表的标题
	 * @category listTitle
	 */
	private String[] listTitle;
	
	/**
	 * 投注倍数
	 * @category multiple
	 */
	private int multiple = 1;
	
	/**
	 * 构造函数
	 * @param title 标题
	 */
	public ThreeDCompAutoResult(String[] title){
		// listTitle is indexed by row in loadData, so the title array needs at least as many
		// entries as there are rows.
		listTitle = title;
		result = new ArrayList<BallModel>();
	}
	
	/**
	 * 返回投注列表
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> loadData(){
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		for(int i = 0 ; i < result.size(); i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTitle", listTitle[i]);
			// Each BallModel must hold at least three numbers; only the first three are read,
			// under the keys red1 to red3.
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			mylist.add(map);
		}
		return mylist;
	}
	
	/**
	 * 增加一组投注随机数组
	 * @param isCompSix 是否组六
	 */
	public void add(boolean isCompSix) {
		result.add(generateRandomThreeD(1,isCompSix).get(0));
	}
	
	/**
	 * 生成五组投注随机数组，替换现有投注
	 * @param isCompSix 是否组六
	 */
	public void addFive(boolean isCompSix) {
		// This replaces the whole list, so earlier rows and their edits are dropped while the
		// multiple is kept.
		result = generateRandomThreeD(5,isCompSix);
	}
	
	/**
	 * 删除投注组
	 * @param position 要删除的位置信息
	 */
	public void delete(int position) {
		result.remove(position);
	}
	
	/**
	 * 修改组投注重新生成组
	 * @param position 要修改的位置信息
	 * @param newResult BallModel 修改后的新号码
	 */
	public void update(int position,BallModel newResult) {
		result.set(position, newResult);
	}
	
	/**
	 * 重新随机生成投注组中一条
	 * @param position 要修改的位置信息
	 * @param isCompSix 是否组六
	 */
	public void reSelect(int position,boolean isCompSix) {
		result.set(position, generateRandomThreeD(1,isCompSix).get(0));
	}
	
	/**
	 * 清空投注
	 */
	public void clear() {
		// The multiple goes back to 1 along with emptying the rows, so a cleared bet reads 0 rows
		// and 0 amount.
		multiple = 1;
		result.clear();
	}
	
	/**
	 * 投注注数
	 * @return int
	 */
	public int getCathectic(){
		int zhuNum = result.size();
		return zhuNum;
	}
	
	/**
	 * 倍数
	 * @return int
	 */
	public int getMultiple(){
		return multiple;
	}
	
	/**
	 * 设置倍数，默认为1
	 * @param newMultiple
	 */
	public void setMultiple(int newMultiple){
		this.multiple = newMultiple;
	}
	
	/**
	 * 投注总价
	 * @return int
	 */
	public int getAmount(){
		// Each row costs 2 per multiple; for example, 3 rows at multiple 4 give 3*2*4 = 24.
		int amount = result.size() * 2  * multiple;
		return amount;		
	}
	
	
	/**
	 * 返回投注对象
	 * @param position ResultItem 中的位置
	 * @return BallModel
	 */
	public BallModel getResult(int position){
		return result.get(position);
	}
	
	/**
	 * 随机投注
	 * @param cathectic 注数
	 * @param isCompSix 为false时生成组三号码，否则生成三个不同的号码
	 * @return ArrayList<BallModel>
	 */
	private ArrayList<BallModel> generateRandomThreeD(int cathectic,boolean isCompSix) { 
		ArrayList<BallModel> threedList = new ArrayList<BallModel>(); 
		for (int i = 0; i < cathectic; i++) { 
			BallModel threed = new BallModel(); 
		   // A false flag takes the two-equal-digit branch; isCompSix is passed straight in as
		   // this flag.
		   if(!isCompSix){
		       // Each row's seed is the clock plus i*13579, so rows built in the same millisecond
		       // still get different seeds.
		       threed.setRed(generateCompThreeRandom((System.currentTimeMillis()+i*13579))); 
		   }else{
		       threed.setRed(Utilities.generateRandom(3,10, System.currentTimeMillis()+i*13579));
		   } 
		   threedList.add(threed); 
		} 
		return threedList; 
	} 
	
	/**
	 * 获得组三随机数
	 * @param ra 随机数种子
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> generateCompThreeRandom(long ra){
		int b,s,g;
		ArrayList<String> list = new ArrayList<String>();
	    Random rand=new Random(ra);//无参构造函数以系统时间为种子,有参构造函数种子由程序员给出。
	    while(true){
	    	// nextInt(999) yields 0 to 998, split into hundreds, tens and units digits; 55 gives
	    	// 0,5,5 and 998 gives 9,9,8.
	    	int c = rand.nextInt(999);
	    	b=c/100;
	    	s=(c%100)/10;
	    	g=c%10;
	    	//排除三位相同和三位各不相同的号码
	    	if ((b==s && b==g) || !((b==g || b==s || s==g) && !(b==g && b==s))){
	    		continue;
	    	}else{
	    		break;
	    	}
	    }
	    list.add(String.valueOf(b));
	    list.add(String.valueOf(s));
	    list.add(String.valueOf(g));
	    return list;
	}

	
}
