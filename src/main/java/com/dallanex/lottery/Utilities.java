/*
 * Collects the app's shared static helpers: alert dialogs and an options menu that open other
 * screens, key=value string splitting and request building (XML and '!'-joined bodies), serial and
 * random strings, public-key lists kept in SharedPreferences, payment-screen launches, date and
 * number helpers, image download, input checks, and precomputed circle point tables. Several
 * methods share the static field con. showMessageBox and the payment methods store their context
 * there, and dialog button listeners read it when tapped, so the latest caller's context is the
 * one used. getSerialNumber keeps its last timestamp in ramStore across calls.
 * getlocalSecretKeyModel and updatePubKey read and write one preference layout: a head entry,
 * numbered key items and a count.
 */
package com.dallanex.lottery;

import static java.lang.Math.PI;
import static java.lang.Math.sin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dallanex.lottery.flow.handler.LocalSecretKeyXmlParse;
import com.dallanex.lottery.flow.model.LocalSecretKeyModel;
import com.dallanex.lottery.flow.model.SecretKeyItemModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

/**
 * Chunk size for both the buffered streams and the copy buffer used by loadBitmap and copy.
 */
private static final int IO_BUFFER_SIZE = 4096;
private static final int THREE_D_FLAG = 10;
/**
 * Context from the most recent showMessageBox or payment call. Click listeners created earlier
 * read this field when tapped, not the context they were built with.
 */
static Context con;
/**
 * Last HHmmssSSS stamp handed out by getSerialNumber, compared against on the next call.
 */
static String ramStore = "";
/**
 * Circle point tables with one slot per index 0..3599. Each holds only nulls until generatePoint
 * replaces both arrays.
 */
public static Point[] allPointblue = new Point[3600];
public static Point[] allPointred = new Point[3600];


/**
 * Shows an alert with an OK button, and type picks the icon: 1 info, 3 alert, 4 accept, 5 error,
 * anything else alert. It stores context in con first so the type 3 listener can reach it later.
 */
public static void showMessageBox(Context context, String title,String message, int type){
   con = context;
   AlertDialog.Builder builder = new AlertDialog.Builder(context);
   builder.setTitle(title);
   builder.setMessage(message);
   builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
   });
   if (type == 1) {
     builder.setIcon(android.R.drawable.ic_dialog_info);
   }else if (type == 3) {
     builder.setIcon(android.R.drawable.ic_dialog_alert);
     // Calling setPositiveButton again replaces the no-op OK button set above. For type 3, tapping
     // OK calls ActivityManager.restartPackage with this app's package name, using whatever
     // context con holds at tap time.
     builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        ActivityManager am = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(con.getPackageName());
      }
     });
   }else if (type == 4) {
     builder.setIcon(R.drawable.accept);
   }else if (type == 5) {
     builder.setIcon(R.drawable.error);
   }else{
     builder.setIcon(android.R.drawable.ic_dialog_alert);
   }
   builder.show();
}

/**
 * Resource-id version of showMessageBox with the same icon mapping, plus type 6, whose OK button
 * opens MainActivity through con.
 */
public static void showMessageBox(Context context, int titleid,int messageid, int type){
  con = context;
  AlertDialog.Builder builder = new AlertDialog.Builder(context);
  builder.setTitle(titleid);
  builder.setMessage(messageid);
  builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     }
  });
  if (type == 1) {
    builder.setIcon(android.R.drawable.ic_dialog_info);
  }else if (type == 3) {
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
       ActivityManager am = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
       am.restartPackage(con.getPackageName());
     }
    });
  }else if (type == 4) {
    builder.setIcon(R.drawable.accept);
  }else if (type == 5) {
    builder.setIcon(R.drawable.error);
  }else if (type == 6) {
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    // Overrides the default OK button, as type 3 does.
    builder.setPositiveButton(R.string.b_ok, new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
       Intent main = new Intent(con, MainActivity.class);
       con.startActivity(main);
     }
    });
  }else{
    builder.setIcon(android.R.drawable.ic_dialog_alert);
  }
  builder.show();
}

/**
 * Adds four items with ids 7 to 10, which onOptionsItemSelected maps to screens. The Menu.add
 * arguments are group, id, order and title.
 */
public static boolean onCreateOptionsMenu(Menu menu) {
	menu.add(0,7,0,R.string.t_menu_mainpage);
	menu.add(0,8,0,R.string.t_menu_sofuservice);
	menu.add(0,9,0,R.string.t_menu_help);
	menu.add(0,10,0,R.string.t_menu_about);
	return true;
}

/**
 * Starts the screen for the chosen item id. Ids 11 and 12 are handled too, though
 * onCreateOptionsMenu adds only 7 to 10, so those ids must come from other menus. Returns true for
 * every id, handled or not.
 */
public static boolean onOptionsItemSelected(Context context, MenuItem item) {
	switch (item.getItemId()) {
    case 7:
    	Intent intent = new Intent(context,MainActivity.class);
    	context.startActivity(intent);
      break;
    case 8:
		// Help and about items reuse HelpDetailyInfoActivity, passing a HelpItem of title and body
		// strings under the extra HelpInfo.
		HelpActivity.HelpItem helpitem = new HelpActivity.HelpItem(context.getString(R.string.help_service_title),context.getString(R.string.help_service));
		intent = new Intent(context,HelpDetailyInfoActivity.class);
		intent.putExtra("HelpInfo", helpitem);
		context.startActivity(intent);
      break;
    case 9:
		intent = new Intent(context,HelpActivity.class);
		context.startActivity(intent);
      break;
    case 10:
		HelpActivity.HelpItem aboutitem = new HelpActivity.HelpItem(context.getString(R.string.about_item_tile),context.getString(R.string.about_item));
		intent = new Intent(context,HelpDetailyInfoActivity.class);
		intent.putExtra("HelpInfo", aboutitem);
		context.startActivity(intent);
	  break;
    case 11:
    	intent = new Intent(context,LoginActivity.class);
    	// Tells LoginActivity which screen to open after a successful login.
    	intent.putExtra("nextClass", "MainActivity");
    	context.startActivity(intent);
      break;
    case 12:
    	HelpActivity.HelpItem playitem = new HelpActivity.HelpItem(context.getString(R.string.help_3d_title),context.getString(R.string.help_3d));
		intent = new Intent(context,HelpDetailyInfoActivity.class);
		intent.putExtra("HelpInfo", playitem);
		context.startActivity(intent);
	  break;
	}
	return true;
}

/**
 * 生成n个不重复的随机数，limit为10时取值[0,9]，否则取值[1,limit]
 * @param n 生成个数
 * @param limit 范围
 * @param seed 随机种子
 * @return
 */
public static  ArrayList<String> generateRandom(int n, final int limit, long seed) {
	ArrayList<String> list = new ArrayList<String>();
	Random rand = new Random(seed);
	int result;
	// used[k] marks value k as taken, and drawing repeats until an unused value comes up, so
	// results are distinct. Because Random is seeded, the same n, limit and seed give the same
	// list. Example: limit 33 draws 0..32 and stores 1..33, while limit 10 stores 0..9 unchanged.
	boolean[] used = new boolean[limit];
	for (int i=0; i<n; i++) {
		do {
			result = rand.nextInt(limit);
		} while (used[result]);
		used[result] = true;
		if (limit == 10) {
			list.add(String.valueOf(result));
		}else{
			list.add(String.valueOf(result+1));
		}
	}
	return list;
}

/**
 * Shows a string resource as a short toast.
 */
public static void showToastMessagae(Context context,int message){
    Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show();
}

/**
 * 在源字符串中替换字符串from为字符串to
 * @param from
 * @param to
 * @param source
 * @return
 */
public static String replace( String from , String to ,  String source ){         
    // Any null argument yields null rather than a string.
    if( source == null || from == null || to == null)return null;         
    StringBuffer bf = new StringBuffer();         
    // Each pass copies the text before the first match plus the replacement, then drops the
    // matched part, so the search never sees text it already replaced. Example: from '-', to '+'
    // and source 'a-b-c' give 'a+b+c'.
    for( int index = -1;(index=source.indexOf(from))!=-1;){         
        bf.append( source.substring( 0,index ) + to );         
        source=source.substring( ( index+from.length() ) );         
        index = -1;         
    }         
    bf.append( source);         
    return bf.toString();         
}

/**
  * 分割字符串,并存入哈希表
  * @param initstr 字符串参数
  * @param mystr 用来分割的字符串
  * @return 以哈希表形式返回一个<变量名,取值>的键-值队
  */
 public static   LinkedHashMap<String, String> splitStr(String initstr, String mystr) {
 	// The result keeps input order. Each piece must contain '=', or substring with index -1
 	// throws. The key is the text before the first '=' and the value is all the text after it.
 	LinkedHashMap<String, String> map= new LinkedHashMap<String, String>();		  
 	// mystr is a regular expression for String.split, so characters such as '|' or '.' are treated
 	// as regex syntax unless escaped.
 	String[] spitstr = initstr.split(mystr);
 	LinkedHashMap<String, String> Namemap = new LinkedHashMap<String, String>();
 	//取出关键字
 	for (int i = 0; i < spitstr.length; i++) {
 		  String filename= spitstr[i].substring(0,spitstr[i].indexOf("="));
 		  // The first pass records every distinct name with the marker FLASE, meaning not yet seen
 		  // in the second pass.
 		  Namemap.put(filename, "FLASE");	  
 	  } 
 	// k is one counter shared by all names, so suffixes follow the order of repeats across the
 	// whole string.
 	int k=1;
 	for (int i = 0; i < spitstr.length; i++) {  
 		String value= null;
 		String fname= spitstr[i].substring(0,spitstr[i].indexOf("="));  
 		Iterator<Entry<String, String>> iter = Namemap.entrySet().iterator();
 		while(iter.hasNext()){
 			Entry<String, String> entry = iter.next();
 			Object key = entry.getKey();
 			Object val = entry.getValue();
 			// The first time a name is met, its marker turns TRUE and the name is kept. Later
 			// repeats get k appended. Example with '&': 'a=1&a=2&b=3&b=4' gives a=1, a1=2, b=3,
 			// b2=4.
 			if (fname.equals(key)){ 		    	   
 				if (((String)val).equals("FLASE")){
 					// Replacing the value of an existing key is not a structural change, so the
 					// iterator stays valid.
 					Namemap.put(key+"", "TRUE");   	
 				}
 				else{
 					fname = fname+k;
 					k++;
 				}
 			}		  
 		}		  
 		value=spitstr[i].substring(spitstr[i].indexOf("=")+1, spitstr[i].length());
 		map.put(fname,value);
 	}
       return map;
 }
 
 /**
  * 分割字符串   得到key为firststr的字段的值不含=号，其他字段得到的值为不含&符号的值，每个字段都含有“=”号
  * @param initstr 原始字符串
  * @param firststr 第一个字段的值
  * @param mystr 分隔字符串的标识
  * @return
  */
 public static   HashMap<String, String> splitStr(String initstr, String firststr,String mystr) {
 	HashMap<String, String> map= new HashMap<String, String>();		  
 	// The first piece is kept whole under firststr. Every later piece is split at its first '=',
 	// so values may contain '='. Example with '&': 'OK&x=1&y=a=b' gives firststr=OK, x=1, y=a=b.
 	String[] spitstr = initstr.split(mystr);	 	
 	map.put(firststr, spitstr[0]);	
 	for (int i = 1; i < spitstr.length; i++) {  
 		String value= null;
 		// A later piece without '=' makes substring throw, and a repeated name keeps only its last
 		// value.
 		String fname= spitstr[i].substring(0,spitstr[i].indexOf("="));  		  
 		value=spitstr[i].substring(spitstr[i].indexOf("=")+1, spitstr[i].length());
 		map.put(fname,value);
 	}
     return map;
 } 
 
 /**
  * 通过分隔标识符分割字符串
  * @param initstr 字符串参数
  * @param mystr 用来分割的字符串
  * @return 以哈希表形式返回一个<变量名,取值>的键-值队
  */
 public static   HashMap<String, String> splitStr(String initstr, String[] mystr)
 {
 	HashMap<String, String> map= new HashMap<String, String>();			
 	// Builds one marker per expected key: the first is 'key=' and the rest are '&key=', so past
 	// the first field a key only counts when it follows '&'.
 	String[] ferch = new String[mystr.length];
 	for(int j = 0; j < mystr.length; j++){
 		if(j==0){
 			ferch[0] = mystr[0] + "=";
 		}else{
 			ferch[j] = "&" + mystr[j] + "=";
 		}
 	}
 	// For key i, the value runs from the end of its marker to the start of the nearest later
 	// marker found in the string, or to the end if none is found. Absent keys are left out of the
 	// map, and keys must appear in the listed order. Example with keys a, b, c and input
 	// 'a=1&c=3': a ends at '&c=' because '&b=' is absent, giving a=1 and c=3 with b missing.
 	for(int i = 0; i < mystr.length; i++){
 		int jtail = 0;
 		int begin = 0;
 		int end = 0;
 		begin = initstr.indexOf(ferch[i]);
 		if(i<=mystr.length-2){
 			end = initstr.indexOf(ferch[i+1]);
 			// jtail walks forward past markers that are not found. Once no later marker remains,
 			// end becomes the string length and the loop stops.
 			while(end<0){
 				jtail++;
 				if((i+jtail)<=mystr.length-2){
 					end = initstr.indexOf(ferch[i+jtail+1]);
 				}else{
 					end = initstr.length();	
 				}
 			}
 		}else{
 			end = initstr.length();	
 		}
 		if(begin>=0){
 			map.put(mystr[i], initstr.substring(begin+ferch[i].length(), end));
 		}
 	}
 	return map;
 }
 
 /**
  * 上送报文为xml格式
  * @param params
  * @return
  */
 public static String getXmlData(LinkedHashMap<String, String> params){
	 // Builds the XML header and '<T>', then one element per map entry in insertion order, closed
	 // by '</T>'. Keys and values are written as given. Example: {A=1} gives the header followed
	 // by '<T><A>1</A></T>'.
	 StringBuffer sb = new StringBuffer();	
	 sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	 sb.append("<T>");
	 Iterator<Entry<String, String>> iterator = params.entrySet().iterator(); 
	 while (iterator.hasNext()) {
		    Entry<String, String> entry = iterator.next(); 
		    String key = entry.getKey();
		    String value = entry.getValue();
		    sb.append(getElements(key, value));	    		
	 }
	 sb.append("</T>");
	 return sb.toString();
 }
 
 /**
  * 需要放入xml的一对数据
  */
 private static String getElements(String elements,String value){
    	StringBuffer sb = new StringBuffer();			
    	// Uses the literal templates '<E>' and '</E>' with E replaced by the element name, so name
    	// X and value v give '<X>v</X>'.
    	sb.append("<E>".replace("E", elements));
		sb.append(value);
		sb.append("</E>".replace("E",elements));
		return sb.toString();
 }
 
 /**
  * 上送报文为busicmd格式
  * @param params
  * @return
  */
 public static String getBusicmdData(LinkedHashMap<String, String> params){
	 // Joins entries as key=value separated by '!' in insertion order, then cuts the trailing '!'.
	 // Example: {a=1, b=2} gives 'a=1!b=2'. An empty map leaves an empty string, and substring(0,
	 // -1) then throws StringIndexOutOfBoundsException.
	 StringBuffer sb = new StringBuffer();	
	 Iterator<Entry<String, String>> iterator = params.entrySet().iterator(); 
	 while (iterator.hasNext()) {
		    Entry<String, String> entry = iterator.next(); 
		    String key = entry.getKey();
		    String value = entry.getValue();
		    sb.append(key);
		    sb.append("=");
		    sb.append(value);	    	
		    sb.append("!");
	 }
	 String result=sb.toString();
	 return result.substring(0,result.length()-1);
 }
 
/**
 * Builds a 16-character id: the first six digits of an HHmmssSSS stamp (hours, minutes, seconds),
 * then ten random lowercase letters or digits. The context argument is not read.
 */
public static String getSerialNumber(Context context){
	  boolean repeat = true;
	  SimpleDateFormat sdFormat = new SimpleDateFormat("HHmmssSSS");
	  String Str = sdFormat.format(new Date());
	  // Re-reads the clock until the stamp differs from the one handed out last, so two calls in
	  // the same millisecond do not share a stamp. The comparison uses all nine digits, though
	  // only six are returned.
	  while(repeat){
	    if(Str.equals(ramStore)){
        repeat = true;
	    	Str = sdFormat.format(new Date());
	    }else{
	    	repeat =false;
	    }
	  }
	  ramStore = Str;
	  return Str.substring(0, 6) + genSerialRandomNum(10);
}

/**
 * Picks len characters uniformly from 26 lowercase letters and 10 digits, using SecureRandom.
 */
private static String genSerialRandomNum(int len) {
	  final String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
	  SecureRandom r = new SecureRandom();
	  StringBuffer sb = new StringBuffer(len);
	  for (int i = 0; i < len; i++) {
	    sb.append(chars.charAt(r.nextInt(chars.length())));
	  }
	  return sb.toString();
}

/**
 * Returns the key index (KID) of one public key chosen at random. It prefers the list already held
 * by ApplicationExt and otherwise loads one from preferences through getlocalSecretKeyModel. An
 * empty key list makes nextInt(0) throw IllegalArgumentException.
 */
public static String getKID(Context context){
    ApplicationExt AppContext = (ApplicationExt)context.getApplicationContext();
    Random r = new Random();
    String resutl = "";
    if(AppContext.getLocalsecretInf() != null){
       int rd = r.nextInt(AppContext.getLocalsecretInf().getPubKey().size());
       resutl = AppContext.getLocalsecretInf().getPubKey().elementAt(rd).getKeyIndex();
       }else{
       LocalSecretKeyModel model =  getlocalSecretKeyModel(context); 
        int rd = r.nextInt(model.getPubKey().size());
        resutl = model.getPubKey().elementAt(rd).getKeyIndex();
       } 
    return resutl;
}

/**
 * Assembles the key XML and parses it into a LocalSecretKeyModel. In the preference file,
 * secretXml holds the encrypted head, which opens <KEYS> but lacks its closing tag. nSecretKeyItem
 * holds an encrypted key fragment for each n from 0, and secretKeyNum holds their count as a
 * string.
 */
public static LocalSecretKeyModel getlocalSecretKeyModel(Context context){
  CryptoFactory cryptoFactory = CryptoFactory.getInstance(context);
  SharedPreferences spre = context.getSharedPreferences("com.dallanex.lotter.pubKey", 0);
  String secretXml = null;
  LocalSecretKeyModel localSecretKeyModel = null;
  // Stored case: decrypt the head, append each decrypted item in index order, then close with
  // </KEYS>. Order matters because the XML is joined as plain text.
  if(spre.contains("secretXml")){
       secretXml = spre.getString("secretXml", "");
       secretXml = cryptoFactory.decryptString(context, secretXml);
       // secretKeyNum is parsed on every loop test. A missing count reads as '0', so only the head
       // is used.
       for(int i = 0;i <  Integer.parseInt(spre.getString("secretKeyNum", "0"));i++){
        secretXml = secretXml + cryptoFactory.decryptString(context,spre.getString(i + "SecretKeyItem", ""));
       }
       secretXml = secretXml+ "</KEYS>";
  }else{
       // First run: parse the built-in XML directly, and also save it in the split layout so later
       // calls take the stored branch.
       secretXml = "<KEYS><SIGNKEY><MODULUS>AIuKkGfmcBF9ie%2BxNzN6fEiVPHNpzt%2FvrcTFnJQYhhx8U5KwNqjdaqNAJ0qP"
                   + "srcFTFFdBguGEnfjjqu43Qq%2FpEJZIAgFApbNlE3de5cq%2FxUMuCpIUxJEzBHwBjdOh6uLcLp0hP3xMRh0"
                   + "HF8RtbntTXUaMOlx41Xy0YI%2B5xrCA1g%2F</MODULUS><EXPONENT>D9QV8VM4XyOIZAIMKvC37FvRUZ4s80XyxiFMU5g8jjqkGD2Y1arYD9CVJGYMdapKL%2BiHaQM6URMk%2BeGsYS2%2F6gMQH6QbsIOx2mBVJHvJe9ZFViNzmEVlXsbtgPgZLPkG76uVQjConnz2ZmNESB7qfZ8oxNny9QEoAd3gAdGC7FE%3D</EXPONENT>"
                   + "</SIGNKEY><VERIFYKEY><MODULUS>AITa%2F%2FO1pu1OAzGeuyUS%2FsYmJqmh9R0LyGrPQEr6vIqH3mo"
                   + "WDuhpNuC3E6YvKW1CusddksHVtBsAHjGT2STJmDlXjkN%2FUIGBbdOlNuJug%2BmADYOzJynwLpm7kL1A1CrVz"
                   + "b%2FvDwwFUyLHwlg38fT1jOeHAm77t1NV7R%2BIMUIACsLX</MODULUS><EXPONENT>AQAB</EXPONENT>"
                   + "</VERIFYKEY><ENCKEY><PUBKEY><MODULUS>AKW%2BC2gk%2B%2FVXJxCPMJhciTG9cv5XHYFLd%2FKP6Z"
                   + "MTKjwf015bRF6RJ2HsN058c6zGE3BDE8mt4hChHbUo5BVnrvzqBfV%2F8c9hiK8GMbYoKQzZoEgatyMHdqQGVB"
                   + "u4Bq5t2glqA4tLrObUZKDN40wbuozAAMID5NHXz5m3Uy84FOFN</MODULUS>"
                   + "<EXPONENT>AQAB</EXPONENT><KID>0</KID></PUBKEY></ENCKEY><ENCKEY><PUBKEY>"
                   + "<MODULUS>AJ5O89v6PPSKkLXoXA1cKEypiuJVvZpDM9koBIyepdLRU8sUNKdAnk%2F9vMYenPpwDLLIX"
                   + "XOqvwTvzs695Ro%2BxPU5MYFRJ0DNr6Xs5N45lEkGoFDuQHZBTFL8w2EALWToPePGOUHh4ZVIYe%2FfU3"
                   + "4Qn5OAgKeBIxFP1jp6oYH1kwYX</MODULUS><EXPONENT>AQAB</EXPONENT><KID>1</KID></PUBKEY>"
                   + "</ENCKEY></KEYS>";
       SharedPreferences.Editor editor = spre.edit();
       // The count of 2 matches the two items written below as 0SecretKeyItem and 1SecretKeyItem.
       editor.putString("secretKeyNum", "2");
       editor.putString("secretXml",cryptoFactory.encryptString(context,"<KEYS><SIGNKEY><MODULUS>AIuKkGfmcB" +
                        "F9ie%2BxNzN6fEiVPHNpzt%2FvrcTFnJQYhhx8U5KwNqjdaqNAJ0qPsrcFTFFdBguGEnfjjqu43Qq%2FpEJZIAgFApb" +
                        "NlE3de5cq%2FxUMuCpIUxJEzBHwBjdOh6uLcLp0hP3xMRh0HF8RtbntTXUaMOlx41Xy0YI%2B5xrCA1g%2F</MODULUS>" +
                        "<EXPONENT>D9QV8VM4XyOIZAIMKvC37FvRUZ4s80XyxiFMU5g8jjqkGD2Y1arYD9CVJGYMdapKL%2BiHaQM6URMk%2BeGsYS2%2F6gMQH6QbsIOx2mBVJHvJe9ZFViNzmEVlXsbtgPgZLPkG76uVQjConnz2ZmNESB7qfZ8oxNny9QEoAd3gAdGC7FE%3D" +
                        "</EXPONENT></SIGNKEY><VERIFYKEY><MODULUS>AITa%2F%2FO1pu1OAzGeuyUS%2FsYmJqmh9R0LyGrPQEr6vIqH3moWDuhpN" +
                        "uC3E6YvKW1CusddksHVtBsAHjGT2STJmDlXjkN%2FUIGBbdOlNuJug%2BmADYOzJynwLpm7kL1A1CrVzb%2FvDwwFUyLHw" +
                        "lg38fT1jOeHAm77t1NV7R%2BIMUIACsLX</MODULUS><EXPONENT>AQAB</EXPONENT></VERIFYKEY>"));
       editor.putString("0SecretKeyItem", cryptoFactory.encryptString(context,"<PUBKEY><MODULUS>AKW%2BC2gk%2B%2FVXJ" +
                        "xCPMJhciTG9cv5XHYFLd%2FKP6ZMTKjwf015bRF6RJ2HsN058c6zGE3BDE8mt4hChHbUo5BVnrvzqBfV%2F8c9hiK8GMbYoKQz" +
                        "ZoEgatyMHdqQGVBu4Bq5t2glqA4tLrObUZKDN40wbuozAAMID5NHXz5m3Uy84FOFN</MODULUS><EXPONENT>AQAB</EXPONENT>" +
                        "<KID>0</KID></PUBKEY>"));
       editor.putString("1SecretKeyItem", cryptoFactory.encryptString(context,"<PUBKEY><MODULUS>AJ5O89v6PPSKkLXoXA1c" +
                        "KEypiuJVvZpDM9koBIyepdLRU8sUNKdAnk%2F9vMYenPpwDLLIXXOqvwTvzs695Ro%2BxPU5MYFRJ0DNr6Xs5N45lE" +
                        "kGoFDuQHZBTFL8w2EALWToPePGOUHh4ZVIYe%2FfU34Qn5OAgKeBIxFP1jp6oYH1kwYX</MODULUS><EXPONENT>AQAB" +
                        "</EXPONENT><KID>1</KID></PUBKEY>"));
       // commit writes synchronously, so the next call already sees secretXml.
       editor.commit();
  }  
  try {
	   // If parsing throws, the stack trace is printed and the empty model created here is
	   // returned instead of a parsed one.
	   localSecretKeyModel = new LocalSecretKeyModel();
       LocalSecretKeyXmlParse xmlParse = new LocalSecretKeyXmlParse();
	   localSecretKeyModel = xmlParse.parseStart(secretXml);
	} catch (Exception e) {
	   e.printStackTrace();
    }
    return localSecretKeyModel;
 }
 
 
 /**
  * Builds pwd_len characters from a seeded Random over 'a'..'z' then '0'..'9', so the same length
  * and seed give the same string. Each pass picks an index in 0..35 from nextInt(36) and appends
  * one character. A length of zero or less gives an empty string.
  */
 public static String genRandomNum(int pwd_len,final long seed) {
    int maxNum = 36;
    int i;  
    int count = 0;
    char[] str = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z', '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9' };
    StringBuffer pwd = new StringBuffer("");
    Random r = new Random(seed);
    while (count < pwd_len) {
        //生成随机数，取绝对值，防止生成负数,
        
        i = Math.abs(r.nextInt(maxNum));  //生成的数最大为36-1
            
        if (i >= 0 && i < str.length) {
            pwd.append(str[i]);
            count++;
        }
    }
    
    return pwd.toString();
  } 
  
 /**
  * Appends the first eight characters of value to itself, so 'abcdefghij' becomes
  * 'abcdefghijabcdefgh'. A value shorter than eight characters makes substring throw.
  */
 public static String getRam(String value){
	   return value + value.substring(0, 8);
   }

 /**
  * Today's date on the device clock as eight digits: year, month, day.
  */
 public static String getNowDate() {
       return DateFormat.format("yyyyMMdd", new Date()).toString();
   }

 /**
  * Shifts the current date by number units of the Calendar field named in dateType and formats it
  * as yyyyMMdd. For example, Calendar.DAY_OF_MONTH with -7 gives the date seven days back, and
  * GregorianCalendar.add handles month and year rollover.
  */
 public static String getCaculatedDate(int dateType, int number) {
       final GregorianCalendar calendar = new GregorianCalendar();
       calendar.setTime(new Date());
       calendar.add(dateType, number);
       // Reassigns year, month and day to their current values. Time of day is untouched and is
       // not part of the output.
       calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
       return DateFormat.format("yyyyMMdd", calendar.getTime()).toString();
   }
 
 /**
  * Writes the key list held in ApplicationExt back in the layout getlocalSecretKeyModel reads. It
  * removes old items using the old count, writes each key as an encrypted <PUBKEY> fragment with
  * modulus, exponent and KID, then stores the new count. The secretXml head is left as is, and it
  * returns true whenever it does not throw.
  */
 public static boolean updatePubKey(ApplicationExt appContext){
	   SharedPreferences sp=appContext.getSharedPreferences("com.dallanex.lotter.pubKey", Context.MODE_PRIVATE);
	   CryptoFactory cryptoFactory = CryptoFactory.getInstance(appContext);
	   SharedPreferences.Editor editor = sp.edit();
	   // Removing first clears items past the new count when the list shrinks. Example: old count
	   // 3 and new size 2 drop 2SecretKeyItem, while 0 and 1 are rewritten by the later puts.
	   for(int i = 0;i <  Integer.parseInt(sp.getString("secretKeyNum", "0"));i++){
	      editor.remove(i + "SecretKeyItem");
	   }
	   for(int i = 0;i< appContext.getLocalsecretInf().getPubKey().size();i++){
		   SecretKeyItemModel tsim = appContext.getLocalsecretInf().getPubKey().elementAt(i);
		   String secretKeyItem = "<PUBKEY><MODULUS>" + tsim.getModulus() + "</MODULUS>" + "<EXPONENT>" + tsim.getPublicExponent()
		    + "</EXPONENT><KID>" + tsim.getKeyIndex() + "</KID></PUBKEY>";
		   editor.putString(i + "SecretKeyItem",cryptoFactory.encryptString(appContext,secretKeyItem));
	   }
	   // The count is written after the items so it matches the number just stored.
	   editor.putString("secretKeyNum", appContext.getLocalsecretInf().getPubKey().size() + "");
       editor.commit();
       return true;
   }
 
 /**
  * Flattens picked rows into one string, with rows joined by ';'. Type '1' writes six red values,
  * a comma, then blue1, so reds 01..06 and blue 07 give '010203040506,07'. Type '3' writes red1 to
  * red3 and type '2' writes red1 to red7. Any other type gives an empty string, and a missing key
  * is appended as the text 'null'.
  */
 public static String generateDetailString(String sType, ArrayList<HashMap<String, String>> myListStore) {
	  HashMap<String, String> itemMap = null;
	  String detailString = "";
	  Iterator<HashMap<String, String>> iter = myListStore.iterator();
      if (sType.equals(String.valueOf(1))) {
		 while (iter.hasNext()) {
		 	  itemMap = iter.next();
			  detailString = detailString + itemMap.get("red1");
			  detailString = detailString + itemMap.get("red2");
			  detailString = detailString + itemMap.get("red3");
			  detailString = detailString + itemMap.get("red4");
			  detailString = detailString + itemMap.get("red5");
			  detailString = detailString + itemMap.get("red6");
			  detailString = detailString + ",";
			  detailString = detailString + itemMap.get("blue1");
			  detailString = detailString + ";";
	     }        		 
	  }else if (sType.equals(String.valueOf(3))) {
	     while (iter.hasNext()) {
		 	  itemMap = iter.next();
			  detailString = detailString + itemMap.get("red1");
			  detailString = detailString + itemMap.get("red2");
			  detailString = detailString + itemMap.get("red3");
			  detailString = detailString +";";
	     }        		 
	  }else if (sType.equals(String.valueOf(2))){
		 while (iter.hasNext()) {
		 	  itemMap = iter.next();
			  detailString = detailString + itemMap.get("red1");
			  detailString = detailString + itemMap.get("red2");
			  detailString = detailString + itemMap.get("red3");
			  detailString = detailString + itemMap.get("red4");
			  detailString = detailString + itemMap.get("red5");
			  detailString = detailString + itemMap.get("red6");
			  detailString = detailString + itemMap.get("red7");
			  detailString = detailString + ";";
	     }  	 
	  }
	  // Drops the final ';' left by the last row. With no rows nothing was added, and the check
	  // keeps substring from getting index -1.
	  if(detailString.length() > 0 ) {
		  detailString = detailString.substring(0,detailString.length()-1);
	  }
      return detailString;
   }

 /**
  * 进入支付界面（未登录时先进入登录界面）
  * @param context   活动上下文环境
  * @param sType     游戏类型：双色球、七乐彩、3D
  * @param playType  玩法
  * @param cathectic 投注注数
  * @param multiple  投注倍数
  */
 public static void paymentSimp(Activity context, ApplicationExt.UserInfo userInfo, ArrayList<HashMap<String, String>> myListStore, int sType, String playType, int cathectic, int multiple){
	  con = context;
      // There are three paths. Logged in (state 1) and registered goes to SouFuPayActivity. Logged
      // in but not registered offers LotteryRegisterActivity. Not logged in goes to LoginActivity
      // with the same extras plus nextClass, so the payment screen follows login. Both launch
      // paths use sType as the request code.
      if(userInfo.getUserLoginState() == 1){
     	 if(userInfo.isLotteryRegistered()){
     		 if (myListStore==null || myListStore.size() < 1) {
               // Nothing picked: only a message is shown and no screen starts.
               Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
   	         }else{
	          // 进入支付界面
 		      Intent intentSou = new Intent(context, SouFuPayActivity.class);
 		      // 存储游戏类型
 		      intentSou.putExtra("lottery.type.key", String.valueOf(sType));
 		      // 存储玩法
 		      intentSou.putExtra("playtype.complex.key", playType);
 		      // 存储倍数
 		      intentSou.putExtra("multiple.key", multiple);
 		      // 存储注数
 		      intentSou.putExtra("total.cathectic.key", String.valueOf(cathectic));
 		      // 存储投注号码
 		      String detailStr = generateDetailString(intentSou.getStringExtra("lottery.type.key"),myListStore);
 		      // detailStr was built from the type string stored above, so sType 1, 2 and 3 select
 		      // generateDetailString's row layouts.
 		      intentSou.putExtra("detail.amount.key", detailStr);
 		      context.startActivityForResult(intentSou, sType);
   	         }
      	}else{
      	   // The dialog listener uses con, set at the start of this method, to open the
      	   // registration screen.
      	   Dialog dialog = new AlertDialog.Builder(con).setIcon(
                android.R.drawable.ic_dialog_info).setTitle(R.string.t_alert).setMessage(R.string.msg_no_lottery_register)
                .setPositiveButton(R.string.prompt_lottery_charge, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	Intent registerIntent = new Intent(con, LotteryRegisterActivity.class);					
    					con.startActivity(registerIntent);
                    }
                })
                .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        dialog.cancel();
                    }
                }).create();
                dialog.show();   
      	}
      }else{	           
   	       if (myListStore==null || myListStore.size() < 1) {
   	           Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
   	           return;
   	       }
   	       // 进入登录界面，登录后跳转支付界面
 		   Intent intentSou = new Intent(context, LoginActivity.class);
 		   // 存储游戏类型
 		   intentSou.putExtra("lottery.type.key", String.valueOf(sType));
 		   // 存储玩法
 		   intentSou.putExtra("playtype.complex.key", playType);
 		   // 存储倍数
 		   intentSou.putExtra("multiple.key", multiple);
 		   // 存储注数
 		   intentSou.putExtra("total.cathectic.key", String.valueOf(cathectic));
 		   // 存储投注号码
 		   String detailStr = generateDetailString(intentSou.getStringExtra("lottery.type.key"),myListStore);
 		   intentSou.putExtra("detail.amount.key", detailStr);
 		   // LoginActivity reads nextClass to decide which screen to open after login.
 		   intentSou.putExtra("nextClass", "SouFuPayActivity");
  	       if (intentSou != null) {
 	            context.startActivityForResult(intentSou, sType);
 	       }   		
      }    
 }
 
 /**
  * 进入支付界面（未登录时先进入登录界面）
  * @param context   活动上下文环境
  * @param sType     游戏类型：双色球、七乐彩、3D
  * @param playType  玩法：复式
  * @param cathectic 投注注数
  * @param multiple  投注倍数
  * @param ballModel 复式投注号码
  */
 public static void paymentComp(Activity context,  ApplicationExt.UserInfo userInfo, BallModel ballModel, int sType, String playType, int cathectic, int multiple){
	  con = context;	  
      // Same three paths as paymentSimp, except that the logged-in, registered path also calls
      // isNeedLogin. That call may end the session and redirect to login instead of opening
      // payment.
      if(userInfo.getUserLoginState() == 1){
   	    if(userInfo.isLotteryRegistered()){
          if (ballModel==null) {
             Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
          }else{
             // When isNeedLogin returns false, it has already started LoginActivity with an empty
             // nextClass, so nothing more happens here.
             if (Utilities.isNeedLogin(context,""))
	          {
	           // 进入支付界面
  		      Intent intentSou = new Intent(context, SouFuPayActivity.class);
  		      // 存储游戏类型
  		      intentSou.putExtra("lottery.type.key", String.valueOf(sType));
  		      // 存储玩法
  		      intentSou.putExtra("playtype.complex.key", playType);
  		      // 存储倍数
  		      intentSou.putExtra("multiple.key", multiple);
  		      // 存储注数
  		      intentSou.putExtra("total.cathectic.key", String.valueOf(cathectic));
  		      // 存储投注号码
  		      String detailStr = "";
  		      // The detail string is all red values, a comma, then all blue values, in iteration
  		      // order. Example: reds 01, 05, 09 and blue 12 give '010509,12'.
  		      Iterator<String> iterRed = ballModel.getRed().iterator() ;
  		      while(iterRed.hasNext()){
  		          detailStr = detailStr + iterRed.next();
  		      }
  		      detailStr = detailStr + ","; 
  		      Iterator<String> iterBlue = ballModel.getBlue().iterator() ;
  		      while(iterBlue.hasNext()){
  		          detailStr = detailStr + iterBlue.next();
  		      }
  		      intentSou.putExtra("detail.amount.key", detailStr);
  		      context.startActivityForResult(intentSou, sType);
	          }
             } 
      	}else{
      	   Dialog dialog = new AlertDialog.Builder(con).setIcon(
                android.R.drawable.ic_dialog_info).setTitle(R.string.t_alert).setMessage(R.string.msg_no_lottery_register)
                .setPositiveButton(R.string.prompt_lottery_charge, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	Intent registerIntent = new Intent(con, LotteryRegisterActivity.class);					
    					con.startActivity(registerIntent);
                    }
                })
                .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        dialog.cancel();
                    }
                }).create();
                dialog.show();		   
      	}
      }else{	    	  
   	     if (ballModel==null) {
   	         Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
   	         return;
   	     }
   	     // 进入登录界面，登录后跳转支付界面
		 Intent intentSou = new Intent(context, LoginActivity.class);
		 // 存储游戏类型
		 intentSou.putExtra("lottery.type.key", String.valueOf(sType));
		 // 存储玩法
		 intentSou.putExtra("playtype.complex.key", playType);
		 // 存储倍数
		 intentSou.putExtra("multiple.key", multiple);
		 // 存储注数
		 intentSou.putExtra("total.cathectic.key", String.valueOf(cathectic));
		 // 存储投注号码
		 String detailStr = "";
		 Iterator<String> iterRed = ballModel.getRed().iterator() ;
		 while(iterRed.hasNext()){
		     detailStr = detailStr + iterRed.next();
		 }
		 detailStr = detailStr + ","; 
		 Iterator<String> iterBlue = ballModel.getBlue().iterator() ;
		 while(iterBlue.hasNext()){
		     detailStr = detailStr + iterBlue.next();
		 }
		 intentSou.putExtra("detail.amount.key", detailStr);
		 intentSou.putExtra("nextClass", "SouFuPayActivity");
	        if (intentSou != null) {
	            context.startActivityForResult(intentSou, sType);
	        }
    }      
}
 
 public static void paymentMyFavorite(Context context, ApplicationExt.UserInfo userInfo, String detailStr, int sType, String playType, int cathectic, int multiple){
	  con = context;
      // Uses a detail string the caller already built. Unlike the other payment launches it calls
      // startActivity, so no result returns to the caller. The check needs at least two
      // characters, and the not-logged-in path skips it.
      if(userInfo.getUserLoginState() == 1){
     	 if(userInfo.isLotteryRegistered()){
            if (detailStr.length() < 2) {
                Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
             }else{
             Intent intentSou = new Intent(context, SouFuPayActivity.class);
   		      // 存储游戏类型
   		      intentSou.putExtra("lottery.type.key", String.valueOf(sType));
   		      // 存储玩法
   		      intentSou.putExtra("playtype.complex.key", playType);
   		      // 存储倍数
   		      intentSou.putExtra("multiple.key", multiple);
   		      // 存储注数
   		      intentSou.putExtra("total.cathectic.key", String.valueOf(cathectic));
   		      // 存储投注号码
   		      intentSou.putExtra("detail.amount.key", detailStr);
   		      context.startActivity(intentSou);        				 
             }
      	}else{
          	   Dialog dialog = new AlertDialog.Builder(con).setIcon(
                    android.R.drawable.ic_dialog_info).setTitle(R.string.t_alert).setMessage(R.string.msg_no_lottery_register)
                    .setPositiveButton(R.string.prompt_lottery_charge, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	Intent registerIntent = new Intent(con, LotteryRegisterActivity.class);					
        					con.startActivity(registerIntent);
                        }
                    })
                    .setNeutralButton(R.string.b_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                            dialog.cancel();
                        }
                    }).create();
                    dialog.show();		   
          	}   
             
         }else{	           
           // 进入登录界面，登录后跳转支付界面
           Intent intent = new Intent(context, LoginActivity.class);
           intent.putExtra("lottery.type.key", String.valueOf(sType));
           intent.putExtra("playtype.complex.key", playType);
           intent.putExtra("multiple.key", multiple);
           intent.putExtra("total.cathectic.key", String.valueOf(cathectic));
           intent.putExtra("detail.amount.key", detailStr);
           intent.putExtra("nextClass", "SouFuPayActivity");
           if (intent != null) {
               context.startActivity(intent);
           }
       }            		
   }
 
/**
 * 进入订单支付页面
 * @param context
 * @param userInfo
 * @param orderId   订单号
 * @param goodsName 商品名称
 * @param amount    交易金额
 * @param detailStr 商品描述
 */ 
 public static void paymentBooking(Context context, ApplicationExt.UserInfo userInfo, String orderId, String goodsName, String amount, String detailStr){
	  con = context;
      // Opens payment directly without checking login state. An order id shorter than two
      // characters shows the nothing-chosen message instead.
      if(orderId.length() < 2){
          Utilities.showMessageBox(context, R.string.t_b_payment, R.string.msg_no_choose, 1);
      }else{
          Intent intentSou = new Intent(context, SouFuPayActivity.class);
   		  // 存储订单号
   		  intentSou.putExtra("lottery.orderid.key", orderId);
   		  // 存储商品名称
   		  intentSou.putExtra("lottery.goodsname.key", goodsName);
   		  // 存储交易金额
   		  intentSou.putExtra("total.amount.key", amount);
   		  // 存储商品描述
   		  intentSou.putExtra("detail.amount.key", detailStr);
   		  context.startActivity(intentSou); 
      }    
 }

 /**
  * 登陆超时判断
  * @param  context
  * @param  nextClass  登陆成功后跳转页面
  * @return 当前是否登陆状态
  */
 public static boolean isNeedLogin(Context context, String nextClass){
	 // getReLoginTime is compared as milliseconds since the epoch. A value earlier than now means
	 // the session expired: user info is reset, a toast is shown and LoginActivity starts with
	 // nextClass, returning false. Otherwise it returns true with no side effect.
	 ApplicationExt AppContext = (ApplicationExt)context.getApplicationContext();
	 Date tm = new Date();
	 // Logs the seconds elapsed past the expiry, which is negative while the session is still
	 // valid.
	 Log.v("umeng", "a:" + ((tm.getTime()-AppContext.getReLoginTime())/1000));
     if (AppContext.getReLoginTime() < tm.getTime()){
    	 AppContext.getUserInfo().initUserInfo();
	     Toast.makeText(context,context.getString(R.string.msg_login_to), Toast.LENGTH_SHORT).show();
	     Intent intent = new Intent(context,LoginActivity.class);
	     intent.putExtra("nextClass", nextClass);
	     context.startActivity(intent);
	     return false;
	 }else{
	     return true;  
	 }
 }
 
 /**
  * 转换彩种类型
  */
 public static String convertLotteryType(int sType){
	 // 1 maps to SSD and 2 to 7LC. Every other value, not only 3, maps to 3D.
	 return sType == 1 ? "SSD" : sType == 2 ? "7LC" : "3D";
 }
 
 //从网络地址加载图片
 public static Bitmap loadBitmap(String url) {
	// Downloads the whole body into memory, then decodes it. Any exception returns null, and
	// BitmapFactory also returns null for data it cannot decode. Runs on the calling thread.
	Bitmap bitmap = null;
    InputStream in = null;
    BufferedOutputStream out = null;
    try {
        in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        // The buffered stream must be flushed before toByteArray, or bytes still in its buffer
        // would be missing.
        out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
        copy(in, out);
        out.flush();
        final byte[] data = dataStream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    } catch (Exception ex) {
        return bitmap;
    } finally {
      // Both streams are closed on every path. closeStream skips null ones, such as out when the
      // URL failed to open.
      closeStream(in);
      closeStream(out);
    }
    return bitmap;
 }

 /**
  * Closes a stream and swallows any exception, so cleanup never replaces the caller's own outcome.
  */
 private static void closeStream(Closeable stream) {
     if (stream != null) {
         try {
             stream.close();
         } catch (Exception ex) {
         }
     }
 }

 /**
  * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here.
  */
 private static void copy(InputStream in, OutputStream out) throws IOException {
     byte[] b = new byte[IO_BUFFER_SIZE];
     int read;
     while ((read = in.read(b)) != -1) {
         out.write(b, 0, read);
     }
 }
 
 /**
  * Returns 0 for null, empty or unparseable text, so '12a' gives 0 and '-5' gives -5. A real '0'
  * cannot be told apart from a failure.
  */
 public static int convertStringToInt(String str){
  int tag = 0;
  try{
    if(str==null || str.length()==0){
      return tag;
    }
    tag = Integer.parseInt(str);
  }catch(Exception e){}
  return tag;
 }
 
	/**
	 * 计算总页数。
	 * @param totalRecords 总记录条数
	 * @param pageSize     每页显示多少条数据
	 * @return 总页数
	 */
	public static int getPageNum(int totalRecords, int pageSize) {
		// Rounds up: 25 records with page size 10 give 2 full pages plus one partial page, so 3. A
		// pageSize of 0 throws ArithmeticException.
		int pageNum = totalRecords/pageSize;
		if( totalRecords%pageSize != 0) {
			pageNum++;
		}
		return pageNum;		
	}
	
	/**
	 * 检查email是否合法
	 * @param email
	 * @return
	 */
	public static boolean emailFormat(String email) {
		boolean tag = true;
		// The local part starts with a letter or digit, then has one or more letters or digits,
		// each optionally preceded by '-', '|' or '.'. So it needs at least two characters and
		// allows no underscore. The domain is one or more labels of letters or digits with at most
		// one inner hyphen, each ending in '.', then two or more letters. The ^ and $ anchors make
		// find() test the whole string.
		final String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if(!mat.find()){
			tag = false;
		}
		return tag;

	}

	/**
	 * 检查手机号码是否合法
	 * @param phoneNumber
	 * @return
	 */
	public static boolean phoneNumberFormat(String phoneNumber) {
		// Scans from the last character back and fails on the first non-digit. An empty string
		// passes, length is not checked, and Character.isDigit also accepts digits from other
		// scripts.
		int i = phoneNumber.length();
		while (--i >= 0) { 
			if (!Character.isDigit(phoneNumber.charAt(i))) { 
				return false; 
			} 
		} 
		return true; 
	}
	
	public static Point[] getPoint(String region){
		// 'blue' selects the blue table. Any other region, including a misspelling, gets the red
		// one.
		return region.equals("blue")?allPointblue:allPointred;
	}
	
	public static void generatePoint(){
		// Replaces both tables with new 3600-point arrays, with centres and radii fixed here.
		// Arrays handed out by getPoint before this call keep their old null entries.
		allPointred = getRoundPonint((new Point(-100,290)),220);
		allPointblue = getRoundPonint((new Point(310,280)),115);
	}

	//计算以origin为圆心、r为半径的圆上的点
	public static Point[] getRoundPonint(Point origin,int r){
		// Fills 3600 slots in screen coordinates, where y grows downward, walking clockwise from
		// the top. Both axes use sin, with sin(90-θ) standing in for cos θ, and the int cast
		// truncates toward zero.
		int originX = origin.x;
		int originY = origin.y;
		int rTmp = r;
		Point[] allPoint = new Point[3600];
		Point ptmp;
		//按角度分三段计算
		//第一段：从正上方顺时针0~200度
		for(int i = 0 ;i <= 1800 ; i++){
			ptmp = new Point();
			int xd = (int) (rTmp*sin(i/9d*PI/180));
			int yd = (int) (rTmp*sin((90-i/9d)*PI/180));
			ptmp.x = originX + xd;
			ptmp.y = originY - yd;
			allPoint[i] = ptmp;
		}
		//第二段：180~270度
		for(int i = 1 ;i <= 900 ; i++){
			ptmp = new Point();
			int xd = (int) (rTmp*sin(i/10d*PI/180));
			int yd = (int) (rTmp*sin((90-i/10d)*PI/180));
			ptmp.x = originX - xd;
			ptmp.y = originY + yd;
			allPoint[i+1800] = ptmp;
		}
		//第三段：270~360度
		for(int i = 1 ;i < 900 ; i++){
			ptmp = new Point();
			int xd = (int) (rTmp*sin(i/10d*PI/180));
			int yd = (int) (rTmp*sin((90-i/10d)*PI/180));
			ptmp.y = originY - xd;
			ptmp.x = originX - yd;
			allPoint[i+2700] = ptmp;
		}
		return allPoint;	
    }

	/**
	 * The change from angle b to angle a in degrees, wrapped into -180..180, so that turning
	 * across 0/360 counts as the small turn it is.
	 */
	public static float angleDiff(float a, float b) {
		// Example: a = 10 and b = 350 give -340, which the loop lifts to 20, a 20-degree turn.
		float d = a - b;
		while (d > 180) d -= 360;
		while (d < -180) d += 360;
		return d;
	}

	/**
	 * 坐标点
	 */
	public static  class Point {
	     public int x = 0;
	     public int y = 0;
	     
	     public Point(){}
	     public Point(int x, int y)
	         {
	             this.x = x;
	             this.y = y;
	         }
	     }
	
}
