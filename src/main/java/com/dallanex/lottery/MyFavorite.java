/*
 * Stores favorite number picks for each lottery type and play mode in one private
 * SharedPreferences file. The same file also holds friends-circle member strings under keys that
 * callers pass in. Each public method opens the file and uses nested if-chains to pick a fixed key
 * from the (lotteryType, simpOrComp) pair. It then reads, writes or removes that key, and every
 * write or delete ends with a commit. Ball lists are saved as comma-joined strings by
 * convertToString and split back by the convertToObj overloads. Type 1 keeps a red and a blue list
 * under two keys, and types 2 to 8 use only the red list.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

public class MyFavorite {
	/**
	 * Name of the one preferences file used by every method here. Friends-circle keys supplied by
	 * callers land in this same file, so they must not match any favorite key below.
	 */
	private static final String KEY_REF_LOTTERY = "com.dallanex.lottery.sharedPreference";
	/**
	 * Each key string below is the name the value is saved under on the device. Renaming one
	 * leaves any value saved under the old name unreachable.
	 */
	private static final String KEY_REF_TWO_COLOR_SIMP_RED = "two.color.simp.red";
	private static final String KEY_REF_TWO_COLOR_SIMP_BLUE = "two.color.simp.blue";
	private static final String KEY_REF_TWO_COLOR_COMP_RED = "two.color.comp.red";
	private static final String KEY_REF_TWO_COLOR_COMP_BLUE = "two.color.comp.blue";
	private static final String KEY_REF_SEVEN_HAPPY_SIMP = "seven.happy.simp";
	private static final String KEY_REF_SEVEN_HAPPY_COMP = "seven.happy.comp";
	private static final String KEY_REF_THREE_D_3 = "three.d.3";
	private static final String KEY_REF_THREE_D_6 = "three.d.6";
	private static final String KEY_REF_THREE_D_SIMP = "three.d.simp";
	private static final String KEY_REF_HOBBY_DOUBLE_STAR_SIMP = "hobby.double.star.simp";
	private static final String KEY_REF_BIG_LITTLE_ODD_EVEN_SIMP = "big.little.odd.even.simp";
	private static final String KEY_REF_ONE_STAR_SIMP = "one.star.simp";
	private static final String KEY_REF_DOUBLE_STAR_SIMP = "double.star.simp";
	private static final String KEY_REF_DOUBLE_STAR_COMP = "double.star.comp";
	private static final String KEY_REF_DOUBLE_STAR_CONTAIN_NUMBER = "double.star.contain.number.comp";
	private static final String KEY_REF_FIVE_STAR_SIMP = "five.star.simp";
	private static final String KEY_REF_FIVE_STAR_COMP = "five.star.comp";
	private static final String KEY_REF_FIVE_STAR_SELECT_ALL = "five.star.select.all";
	/**
	 * Used both to join and to split a list, so a list entry containing a comma would come back as
	 * two entries.
	 */
	private static final String SEPERATOR_COMMA = ",";
	
	/**
	 * Holds one favorite: the red list for every type, and the blue list only for type 1. The
	 * getters return the live list, which convertToObj fills in place, and the setters replace the
	 * list reference.
	 */
	public final static class BallNumberInfo {
		private ArrayList<String> redBallList = new ArrayList<String>();
		private ArrayList<String> blueBallList = new ArrayList<String>();
		public ArrayList<String> getRedBallList() {
			return redBallList;
		}
		public void setRedBallList(ArrayList<String> redBallList) {
			this.redBallList = redBallList;
		}
		public ArrayList<String> getBlueBallList() {
			return blueBallList;
		}
		public void setBlueBallList(ArrayList<String> blueBallList) {
			this.blueBallList = blueBallList;
		}
		
	}
	
	/**
	 * Returns null when nothing is stored under the chosen key, or when the mode has no key. Type
	 * 7 accepts only modes 0, 3 and 4, type 8 only modes 0, 5 and 6, and types outside 1 to 8 have
	 * none. Types 4, 5 and 6 ignore simpOrComp. For example, getFavoriteNumber(ctx, 3, 2) reads
	 * three.d.simp, as does any type-3 mode other than 0 and 1.
	 */
	public static BallNumberInfo getFavoriteNumber(Context context, int lotteryType, int simpOrComp) {
		BallNumberInfo ballNumberInfo = null;
		SharedPreferences cfg = context.getSharedPreferences(KEY_REF_LOTTERY, Activity.MODE_PRIVATE);
		if (lotteryType == 1) {
			if (simpOrComp == 0) {
				String redNumber = cfg.getString(KEY_REF_TWO_COLOR_SIMP_RED, null);
				String blueNumber = cfg.getString(KEY_REF_TWO_COLOR_SIMP_BLUE, null);
				// Type 1 needs both halves, so a red string saved without a blue one gives null.
				if (redNumber != null && blueNumber != null) {
					ballNumberInfo = convertToObj(redNumber, blueNumber);
				}
			} else {
				String redNumber = cfg.getString(KEY_REF_TWO_COLOR_COMP_RED, null);
				String blueNumber = cfg.getString(KEY_REF_TWO_COLOR_COMP_BLUE, null);
				if (redNumber != null && blueNumber != null) {
					ballNumberInfo = convertToObj(redNumber, blueNumber);
				}
			}
		} else if (lotteryType == 3) {
			if (simpOrComp == 0) {
				String redNumber = cfg.getString(KEY_REF_THREE_D_3, null);
				// convertToObj returns null itself for a missing key, so these branches need no
				// separate null check.
				ballNumberInfo = convertToObj(redNumber);
			} else if (simpOrComp == 1){
				String redNumber = cfg.getString(KEY_REF_THREE_D_6, null);
				ballNumberInfo = convertToObj(redNumber);
			} else {
				String redNumber = cfg.getString(KEY_REF_THREE_D_SIMP, null);
				ballNumberInfo = convertToObj(redNumber);
			}
		} else if (lotteryType == 2) {
			if (simpOrComp == 0) {
				String redNumber = cfg.getString(KEY_REF_SEVEN_HAPPY_SIMP, null);
				ballNumberInfo = convertToObj(redNumber);
			} else {
				String redNumber = cfg.getString(KEY_REF_SEVEN_HAPPY_COMP, null);
				ballNumberInfo = convertToObj(redNumber);
			}
		} else if (lotteryType == 4) {
			String redNumber = cfg.getString(KEY_REF_HOBBY_DOUBLE_STAR_SIMP, null);
			ballNumberInfo = convertToObj(redNumber);
		} else if (lotteryType == 5) {
			String redNumber = cfg.getString(KEY_REF_BIG_LITTLE_ODD_EVEN_SIMP, null);
			ballNumberInfo = convertToObj(redNumber);
		} else if (lotteryType == 6) {
			String redNumber = cfg.getString(KEY_REF_ONE_STAR_SIMP, null);
			ballNumberInfo = convertToObj(redNumber);
		} else if (lotteryType == 7) {
			if (simpOrComp == 0) {
				String redNumber = cfg.getString(KEY_REF_DOUBLE_STAR_SIMP, null);
				ballNumberInfo = convertToObj(redNumber);
			} else if (simpOrComp == 3) {
				String redNumber = cfg.getString(KEY_REF_DOUBLE_STAR_COMP, null);
				ballNumberInfo = convertToObj(redNumber);
			} else if (simpOrComp == 4){
				String redNumber = cfg.getString(KEY_REF_DOUBLE_STAR_CONTAIN_NUMBER, null);
				ballNumberInfo = convertToObj(redNumber);
			}
		} else if (lotteryType == 8) {
			if (simpOrComp == 0) {
				String redNumber = cfg.getString(KEY_REF_FIVE_STAR_SIMP, null);
				ballNumberInfo = convertToObj(redNumber);
			} else if (simpOrComp == 6) {
				String redNumber = cfg.getString(KEY_REF_FIVE_STAR_COMP, null);
				ballNumberInfo = convertToObj(redNumber);
			} else if (simpOrComp == 5){
				String redNumber = cfg.getString(KEY_REF_FIVE_STAR_SELECT_ALL, null);
				ballNumberInfo = convertToObj(redNumber);
			}
		}
		return ballNumberInfo;
	}
	
	/**
	 * Only types 1, 2 and 3 have keys removed here; for other types the commit writes nothing. For
	 * type 3, mode 1 removes the three.d.6 entry and any other non-zero mode removes three.d.simp.
	 */
	public static void deleteFavoriteNumber(Context context, int lotteryType, int simpOrComp) {
		SharedPreferences cfg = context.getSharedPreferences(KEY_REF_LOTTERY, Activity.MODE_PRIVATE);
		Editor editor = cfg.edit();
		if (lotteryType == 1) {
			if (simpOrComp == 0) {
				editor.remove(KEY_REF_TWO_COLOR_SIMP_RED);
				editor.remove(KEY_REF_TWO_COLOR_SIMP_BLUE);
			} else {
				editor.remove(KEY_REF_TWO_COLOR_COMP_RED);
				editor.remove(KEY_REF_TWO_COLOR_COMP_BLUE);
			}
		} else if (lotteryType == 3) {
			if (simpOrComp == 0) {
				editor.remove(KEY_REF_THREE_D_3);
			} else if (simpOrComp == 1) {
				editor.remove(KEY_REF_THREE_D_6);
			} else {
				editor.remove(KEY_REF_THREE_D_SIMP);
			}
		} else if (lotteryType == 2) {
			if (simpOrComp == 0) {
				editor.remove(KEY_REF_SEVEN_HAPPY_SIMP);
			} else {
				editor.remove(KEY_REF_SEVEN_HAPPY_COMP);
			}
		}
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
	
	/**
	 * Saving and modifying are the same operation, because putString overwrites any value already
	 * under the key.
	 */
	public static void saveFavoriteNumber(Context context, int lotteryType, int simpOrComp, BallNumberInfo ballNumberInfo) {
		modifyFavoriteNumber(context, lotteryType, simpOrComp, ballNumberInfo);
	}
	
	/**
	 * A null info writes nothing and opens no editor. For a mode or type with no key, the editor
	 * stays empty and commit still runs. For types 2 to 8, an empty red list makes convertToString
	 * return null, and putString with a null value removes the key.
	 */
	public static void modifyFavoriteNumber(Context context, int lotteryType, int simpOrComp, BallNumberInfo ballNumberInfo) {
		if (ballNumberInfo != null) {
			SharedPreferences cfg = context.getSharedPreferences(KEY_REF_LOTTERY, Activity.MODE_PRIVATE);
			Editor editor = cfg.edit();
			if (lotteryType == 1) {
				if (simpOrComp == 0) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					String blueNumber = convertToString(ballNumberInfo.blueBallList);
					// A type-1 pair is written only when both lists are non-empty; otherwise the
					// previously saved pair stays as it was.
					if (redNumber != null && blueNumber != null) {
						editor.putString(KEY_REF_TWO_COLOR_SIMP_RED, redNumber);
						editor.putString(KEY_REF_TWO_COLOR_SIMP_BLUE, blueNumber);
					}
				} else {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					String blueNumber = convertToString(ballNumberInfo.blueBallList);
					if (redNumber != null && blueNumber != null) {
						editor.putString(KEY_REF_TWO_COLOR_COMP_RED, redNumber);
						editor.putString(KEY_REF_TWO_COLOR_COMP_BLUE, blueNumber);
					}
				}
			} else if (lotteryType == 3) {
				if (simpOrComp == 0) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_THREE_D_3, redNumber);
				} else if (simpOrComp == 1) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_THREE_D_6, redNumber);
				} else {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_THREE_D_SIMP, redNumber);
				}
			} else if (lotteryType == 2) {
				if (simpOrComp == 0) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_SEVEN_HAPPY_SIMP, redNumber);
				} else {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_SEVEN_HAPPY_COMP, redNumber);
				}
			} else if (lotteryType == 4) {
				String redNumber = convertToString(ballNumberInfo.redBallList);
				editor.putString(KEY_REF_HOBBY_DOUBLE_STAR_SIMP, redNumber);
			} else if (lotteryType == 5) {
				String redNumber = convertToString(ballNumberInfo.redBallList);
				editor.putString(KEY_REF_BIG_LITTLE_ODD_EVEN_SIMP, redNumber);
			} else if (lotteryType == 6) {
				String redNumber = convertToString(ballNumberInfo.redBallList);
				editor.putString(KEY_REF_ONE_STAR_SIMP, redNumber);
			} else if (lotteryType == 7) {
				if (simpOrComp == 0) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_DOUBLE_STAR_SIMP, redNumber);
				} else if (simpOrComp == 3) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_DOUBLE_STAR_COMP, redNumber);
				} else if (simpOrComp == 4) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_DOUBLE_STAR_CONTAIN_NUMBER, redNumber);
				}
			} else if (lotteryType == 8) {
				if (simpOrComp == 0) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_FIVE_STAR_SIMP, redNumber);
				} else if (simpOrComp == 6) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_FIVE_STAR_COMP, redNumber);
				} else if (simpOrComp == 5) {
					String redNumber = convertToString(ballNumberInfo.redBallList);
					editor.putString(KEY_REF_FIVE_STAR_SELECT_ALL, redNumber);
				}
			}
			editor.commit();
		}
	}
	
	/**
	 * Appends each entry followed by a comma, then cuts off the last character. For example,
	 * ["03","17"] becomes "03,17," and then "03,17". An empty list gives null rather than an empty
	 * string.
	 */
	private static String convertToString(ArrayList<String> list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); ++i) {
			sb.append(list.get(i)).append(SEPERATOR_COMMA);
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1).toString() : null;
	}
	
	/**
	 * String.split drops trailing empty strings. So "03,17" gives ["03","17"], but a saved list
	 * ["5",""] was stored as "5," and comes back as just ["5"].
	 */
	private static BallNumberInfo convertToObj(String redNumber, String blueNumber) {
		if (redNumber == null || blueNumber == null)
			return null;
		
		BallNumberInfo info = new BallNumberInfo();
		String[] temp = redNumber.split(SEPERATOR_COMMA);
		for (int i = 0; i < temp.length; ++i) {
			info.getRedBallList().add(temp[i]);
		}
		temp = blueNumber.split(SEPERATOR_COMMA);
		for (int i = 0; i < temp.length; ++i) {
			info.getBlueBallList().add(temp[i]);
		}
		
		return info;
	}
	
	/**
	 * Same splitting as the two-string overload; the blue list of the result stays empty.
	 */
	private static BallNumberInfo convertToObj(String redNumber) {
		if (redNumber == null)
			return null;
		
		BallNumberInfo info = new BallNumberInfo();
		String[] temp = redNumber.split(SEPERATOR_COMMA);
		for (int i = 0; i < temp.length; ++i) {
			info.getRedBallList().add(temp[i]);
		}
		return info;
	}
	
	/**
	 * Returns null when the key was never saved or was cleared by saveFriendsCircleMember.
	 */
	public static String getFriendsCircleMember(Context context, String fcTypeKey) {
		SharedPreferences cfg = context.getSharedPreferences(KEY_REF_LOTTERY, Activity.MODE_PRIVATE);
		String groupMember = cfg.getString(fcTypeKey, null);
		return groupMember;
	}
	
	/**
	 * A null or empty key is ignored. A null or empty member removes the key instead of storing
	 * "", so a later get returns null.
	 */
	public static void saveFriendsCircleMember(Context context, String fcTypeKey, String groupMember) {
		if (fcTypeKey == null || "".equals(fcTypeKey)) {
			// unsupported fc type key
			return;
		}
		SharedPreferences cfg = context.getSharedPreferences(KEY_REF_LOTTERY, Activity.MODE_PRIVATE);
		Editor editor = cfg.edit();
		if (groupMember != null && !"".equals(groupMember)) {
			editor.putString(fcTypeKey, groupMember);
		} else {
			editor.remove(fcTypeKey);
		}
		editor.commit();
	}
}
