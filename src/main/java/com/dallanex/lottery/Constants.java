/*
 * Gathers the app's fixed values in one holder with no logic. It has top-level limits and keys,
 * and nested classes that group related codes: screen sizes, friend categories, lottery and play
 * types, user types and states, menu and screen ids, server result codes, request field and
 * command names, and the friend table schema. Every field is static and final. Most are
 * compile-time constants, which the compiler copies into each class that reads them, so changing
 * one means recompiling every class that uses it.
 */
package com.dallanex.lottery;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Final and holding only static members, so it is read by name and cannot be subclassed.
 */
public final class Constants {

    public static final String TAG = "Lottery";// LOG 标签

    public static final String PID = "UMPAYSOOPAYTERMINALAGENT2010"; // 终端号
    
    public static final int SYSTEMVER = 2; // SYSTEM版本号

    /**
     * A compile-time false, so any block guarded by if (DEBUG) is dead code the compiler may drop.
     * Flipping it only takes effect once every reader is recompiled.
     */
    public static final boolean DEBUG = false;// 调试标记

    public static final String URL_SERVER = "http://192.168.40.1/UmwalletAction.do"; // 服务器地址

    public static final String URL_MORE_CONTENT = "http://www.baidu.com"; // 更多内容

    public static final int MAX_COMM_RETRY_NUM = 3;// 通信最大重试次数

    public static final boolean ISPOWERBYUMENG = false;

    public static final int SHAKE_THRESHOLD = 800; // 摇一摇重力加速度
    
    /**
     * The values 111 and 112 lie outside the 1 to 13 range used by the menu and screen ids below,
     * so the two sets cannot be confused if they are compared.
     */
    public static final int STEP_ONE = 111;//密码修改中使用
    
    public static final int STEP_TWO = 112;

    public static final int MAX_FRIENDS_NUM = 10; // 最大好友数

    public static final int LENGTH_CHINA_MOBILE_PHONE = 11; // 手机号码位数

    /**
     * Lengths counted in characters. Both password lengths are 6, but they are separate constants,
     * so either can change without touching the other.
     */
    public static final int LENGTH_LOGIN_PASSWORD = 6; // 登录密码字符串

    public static final int LENGTH_LOTTERY_NO = 7;

    public static final int LENGTH_PAYMENT_PASSWORD = 6; // 支付密码字符串

    public static final String KEY_TOTAL_CATHECTIC = "total.cathectic.key";
    
    /**
     * Package-private, so only code in com.dallanex.lottery can read it. The four screen-size
     * codes are distinct values 1 to 4. Each resolution and its swapped form get one code from 1
     * to 2 and one from 3 to 4: 480*320 is 1 and 320*480 is 3, while 854*480 is 2 and 480*854 is
     * 4.
     */
    final class ScreenInfConst{
        
        public static final int SCREENSIZE_480_854 = 4; //分辨率480*854
        
        public static final int SCREENSIZE_854_480 = 2; //分辨率854*480
        
        public static final int SCREENSIZE_320_480 = 3; //分辨率320*480       
        
        public static final int SCREENSIZE_480_320 = 1; //分辨率480*320
        
        public static final int FONTSIZE_480_320 = 16;
        
        public static final int FONTSIZE_480_854 = 26;
        
        /**
         * Each value is two more than the number in its name, for example BALLSIZE_29 is 31, so
         * rely on the value and not the suffix.
         */
        public static final int BALLSIZE_29 = 31;
        
        public static final int BALLSIZE_39 = 41;

        public static final int BALLSIZE_59 = 61;
    }

    /**
     * Public, unlike most sibling nested classes, so code outside the package can read it too. Its
     * values are the keys that FRIENDS_GROUP_ITEM pairs with display labels.
     */
    public class FriendCategory { // 好友分类
        public static final String FRIENDS_MEAL = "friends_meal"; // 饭友圈

        public static final String FRIENDS_RELATIVES = "friends_relatives"; // 亲朋好友圈

        public static final String FRIENDS_CARD = "friends_card"; // 牌友圈

        public static final String FRIENDS_GROUPBUY = "friends_groupbuy"; // 团购圈

        public static final String FRIENDS_OTHER = "friends_other"; // 其他朋友
    }

    /**
     * Each row is {key, label}. Calling toString() on a String returns that same string, so column
     * 0 of each row equals its FriendCategory constant.
     */
    public static final String[][] FRIENDS_GROUP_ITEM = { // 好友组
    { FriendCategory.FRIENDS_MEAL.toString(), "饭友圈" },
            { FriendCategory.FRIENDS_RELATIVES.toString(), "亲朋好友圈" },
            { FriendCategory.FRIENDS_CARD.toString(), "牌友圈" },
            { FriendCategory.FRIENDS_GROUPBUY.toString(), "团购圈" },
            { FriendCategory.FRIENDS_OTHER.toString(), "其他朋友" } };

    /**
     * Column 0 holds the row's own index as a string, "0" to "4". Adding or reordering rows means
     * renumbering that column to keep it in step with the position.
     */
    public static final String[][] FRIENDS_MENU_ITEM = { // 好友菜单
    { "0", "转账" }, { "1", "编辑" }, { "2", "删除" }, { "3", "发短信" },
            { "4", "推荐本软件" } };

    /**
     * Codes run 1 to 8 without gaps. The names TWO_COLOR, THREE_D and SEVEN_HAPPY also appear in
     * Screen with different values (10, 11 and 12 there), so always qualify them by class.
     */
    public final class LotteryType { // 彩票类型
        public static final int TWO_COLOR = 1; // 双色球
        public static final int SEVEN_HAPPY = 2; // 七乐彩
        public static final int THREE_D = 3; // 3D
        public static final int HOBBY_DOUBLE_STAR = 4; // 乐透
        public static final int BIG_LITTLE_ODD_EVEN = 5; // 大小单双
        public static final int ONE_STAR = 6; // 一星
        public static final int TWO_STAR = 7; // 二星
        public static final int FIVE_STAR = 8; // 五星
    }

    public static final int COUNT_LOTTERY_QUERY_TYPE = 2; // 彩票查询界面的Tab数

    /**
     * Key strings, each distinct from the others and from KEY_TOTAL_CATHECTIC above, so values
     * stored under them cannot overwrite one another. Writers and readers must use the same
     * constant.
     */
    public static final String KEY_LOTTERY_TYPE = "lottery.type.key";

    public static final String KEY_PLAY_TYPE = "playtype.complex.key";

    public static final String KEY_DETAIL = "detail.amount.key";

    public static final String KEY_GOODSNAME_ID = "lottery.goodsname.key";

    public static final String KEY_ORDER_ID = "lottery.orderid.key";

    public static final String KEY_PAYMENT_PASSWORD = "payment.password.key";

    public static final String KEY_SIMPLEX_COMPLEX = "simplex.complex.key";

    public static final String KEY_TOTAL_AMOUNT = "total.amount.key";

    public static final String KEY_WAP_URL = "wap.url.key";

    public static final String MULTIPLE = "multiple.key";

    /**
     * These codes are Strings, not ints, so compare them with equals(). The values are "0", "1",
     * "2" and "8"; 3 to 7 are not defined here.
     */
    final class UserType {
        public static final String USER_TYPE_ANONYMOUSE = "0"; // 匿名用户

        public static final String USER_TYPE_WEAKREAL = "1"; // 弱实名用户

        public static final String USER_TYPE_STRONGREAL = "2"; // 强实名用户
        
        public static final String USER_TYPE_ENTERPRISE = "8"; // 企业用户
    }

    final class CertType {
        public static final String CERT_TYPE_IDCARD = "1"; // 身份证
    }

    /**
     * String codes "2" and "4" to "7"; "1" and "3" are not defined here. Compare them with
     * equals(), not ==.
     */
    final class UserState {
        public static final String USER_STATE_REGISTER = "2"; // 注册

        public static final String USER_STATE_LOGOFF = "4"; // 注销

        public static final String USER_STATE_LOCK = "5"; // 锁定

        public static final String USER_STATE_HANG = "6"; // 挂失

        public static final String USER_STATE_BAD = "7"; // 有效坏卡
        
    }

    /**
     * Ids 1 to 3 and 5 to 13, with 4 unassigned. Each id is distinct, so one value maps to exactly
     * one menu entry.
     */
    final class MenuItems { // 菜单项
        public static final int OPTION_MENU_PREFERENTIAL = 1; // 优 惠 活 动

        public static final int OPTION_MENU_RECOMMEND = 2; // 应 用 推 荐

        public static final int OPTION_MENU_SOUFU_USING_INTRO = 3; // 搜 服 使 用 介 绍

        public static final int BET_MULTIPLE = 5; // 投 注 倍 数

        public static final int OPTION_MENU_CANCEL = 6; // 重 选

        public static final int OPTION_MENU_MAIN = 7; // 返回搜服首页

        public static final int OPTION_MENU_SERVICE = 8; // 帮 助

        public static final int OPTION_MENU_HELP = 9; // 帮助

        public static final int OPTION_MENU_ABOUT = 10; // 关于搜服

        public static final int OPTION_MENU_LOGIN = 11;// 登录和注册页面

        public static final int OPTION_MENU_PLAY = 12; // 游戏规则

        public static final int OPTION_MENU_LOGOUT = 13; // 注销
    }

    /**
     * Distinct ids 1 to 12 marking which screen is current.
     */
    final class Screen { // 当前界面所处位置
        public static final int MAIN = 1;

        public static final int SOUFU_MAIN = 2;

        public static final int SOUFU_DETAIL_QUERY = 3;

        public static final int LOTTERY_MAIN = 4;

        public static final int LOTTERY_QUERY = 5;

        public static final int LOTTERY_REGISTER = 6;

        public static final int BULLETIN = 7;

        public static final int RECOMMEND = 8;

        public static final int SOUFU_USING_INTRO = 9;

        public static final int TWO_COLOR = 10;

        public static final int THREE_D = 11;

        public static final int SEVEN_HAPPY = 12;
    }

    final class SimplexComplexType { // 简单投注和复式投注
        public static final int SIMPLEX = 1; // 简单投注

        public static final int COMPLEX = 2; // 复式投注
    }

    /**
     * Play codes held as two-digit strings. The manual and machine-pick variants of each game
     * share one code ("02", "04", "25", "23"), so a code alone cannot tell them apart.
     */
    final class PlayType{
        public static final String SimpFree = "02";    //双色球:单式手动
        
        public static final String SimpAuto = "02";    //双色球:单式机选
        
        public static final String CompFree = "04";    //双色球:复式手动
        
        public static final String CompAuto = "04";    //双色球:复式机选
        
        public static final String SixSimpFree = "25";    //七乐彩:单式手动
        
        public static final String SixSimpAuto = "25";    //七乐彩:单式机选
        
        public static final String ThreeSimpFree = "23";    //3D:单式手动
        
        public static final String ThreeSimpAuto = "23";    //3D:单式机选
    } 

    /**
     * 后台下行指令和通讯
     */
    public final class CommunicatorConst {
        /**
         * Result codes compared as ints. 0 is success and each other value here names one failure
         * case, ranging from 93 up to 60410.
         */
        public static final int RESULT_SUCCESS = 0;
 
        public static final int RESULT_PASSWORD_ERR = 60410;   // 密码错
        
        public static final int RESULT_PASSWORD_LOCKED = 60409;    // 密码锁定
        
        public static final int RESULT_USER_ABNORMAL = 99;  // 操作太频繁
       
        public static final int RESULT_OPENAPP_EMPTY = 93;  // 开机获取OPENAPP为空
        
        public static final int RESULT_USER_NOT_EXIST = 60402; // 返回用户不存在
        
        public static final int RESULT_PASSWORD_NOT_EXIST = 60050; // 返回密码不存在
        
        /**
         * These are request field names. Inside CommunicatorConst the plain name PID resolves to
         * this field and shadows the top-level Constants.PID, which holds a different string, so
         * qualify whichever one you mean.
         */
        public static final String PID = "PID";

        public static final String KID = "KID";

        public static final String BUSICMD = "BUSICMD";

        public static final String BUSIDATA = "BUSIDATA";

        public static final String RAM = "RAM";

        public static final String SMSREQ = "SMSREQ";

        /**
         * The constant's name does not match its value "OPENED"; code depends on the value.
         */
        public static final String OPENEDEND = "OPENED";

        public static final String ID = "ID";

        /**
         * FCD is a field name, while the FCD_ constants below are command values. Each of those
         * values is a distinct string.
         */
        public static final String FCD = "FCD"; // 上行

        public static final String FCD_3GFCCXKJ = "3GFCCXKJ";
        
        public static final String FCD_3GFCCXMX = "3GFCCXMX";
        
        public static final String FCD_3GFCDD = "3GFCDD";   // 超级就彩,直选,组选订单查询
        
        public static final String FCD_8854 = "8854"; // 3G登录

        public static final String FCD_DDCX = "DDCX"; // 订单查询

        public static final String FCD_JYMX = "JYMX"; // 交易明细

        public static final String FCD_CXZHYE = "CXZHYE"; // 查询账号余额

        public static final String FCD_3GFCZC = "3GFCZC";

        public static final String FCD_GETCODE = "GETCODE"; // 获取变更手机号码的短信息随机码

        public static final String FCD_GETLOTTERY = "GETLOTTERY"; // 双色球彩种信息查询
        
        public static final String FCD_GETTUANLIST = "GETTUANLIST"; // 获取发起合买的开奖信息
        
        public static final String FCD_OPENAPP = "OPENAPP"; // 开机

        public static final String FCD_REGSOOPAYCMNET = "REGSOOPAYCMNET"; // 取手机绑定信息

        public static final String FCD_REGSOOPAYCMWAP = "REGSOOPAYCMWAP"; // 匿名登录/注册 

        public static final String FCD_TOWEAKINFOCMNET = "TOWEAKINFOCMNET";

        public static final String FCD_TOWEAKINFOCMWAP = "TOWEAKINFOCMWAP"; // 绑定手机和重置loginPwd  

        public static final String FCD_RENEWPAYPWD = "RENEWPAYPWD"; // 重置支付密码

        public static final String FCD_RENEWLOGONPWD = "RENEWLOGONPWD"; // 重置登录密码

        public static final String FCD_ZHMX = "ZHMX"; // 账户明细 

        public static final String FCD_ZHZZ = "ZHZZ"; // 账户转账  

        public static final String FCD_GBANKLIST = "GBANKLIST"; // 获取银行相关信息
        
        public static final String FCD_CLOSEAPP = "CLOSEAPP"; // 关机

        public static final String FCD_QRZZ = "QRZZ"; // 签约

        public static final String FCD_TAANNOUNCE = "TAANNOUNCE"; // 公告内容获取 

        public static final String FCD_TAORDER = "TAORDER"; // 手机彩票投注协议 

        public static final String FCD_TAPAY = "TAPAY"; // 支付协议
        
        /**
         * The names say LOGON but the values are TALOGINWITHFEE and TALOGIN; what matters to the
         * code is the value.
         */
        public static final String FCD_TALOGONWITHFEE = "TALOGINWITHFEE"; // 登录协议

        public static final String FCD_TALOGON = "TALOGIN"; // 登录协议

        public static final String FCD_TALOGOUT = "TALOGOUT"; // 注销协议
        
        public static final String FCD_UPDATELOGINPWD = "UPDATELOGINPWD"; // 修改登陆密码协议
        
        public static final String FCD_UPDATEPAYPWD = "UPDATEPAYPWD"; // 修改支付密码协议
        
        public static final String FCD_TGORDERADMIN = "TGORDERADMIN"; // 托管协议

        public static final String FCD_TADIRECTPAY = "TADIRECTPAY"; // 手机彩票直接付款协议

        public static final String FCD_TAPAYBANKLIST = "TAPAYBANKLIST"; // 取银行卡支付列表   

        public static final String FCD_TAUPDATEKEY = "TAUPDATEKEY"; // 秘钥更新   

        public static final String FCD_TAGENERALBUSI = "TAGENERALBUSI"; // 以文本格式上行请求的通用接口

        public static final String FCD_TABUSIUPDATE = "TABUSIUPDATE"; // 下载内容更新协议

        public static final String FCD_TAVERUPDATE = "TAVERUPDATE"; // 版本升级更新协议    

        public static final String FCD_SOOPAYACTIVE = "SOOPAYACTIVE"; // 软件注册激活   

        public static final String FCD_TAGETMOBILE = "TAGETMOBILE"; // 手机归属地查询  

        public static final String FCD_TARECOMMEND = "TARECOMMEND"; // 获取推荐应用   
    }

    /**
     * 好友数据库
     */
    public class FriendContentProviderMetaData {
        /**
         * Must match the authority registered by the content provider that serves these URIs,
         * because CONTENT_URI below is built from it.
         */
        public static final String AUTHORITY = "com.dallanex.lottery.friendprovider";
        public static final String DATABASE_NAME = "friends.db";
        public static final int DATABASE_VERSION = 1;
    }

    /**
     * Implements BaseColumns, which supplies _ID ("_id") and _COUNT. As a result,
     * DEFAULT_SORT_ORDER's "_id DESC" sorts on that inherited column, with the highest id first.
     */
    public static final class FriendTableMetaData implements BaseColumns {
        public static final String TABLE_NAME = "friends";
        /**
         * Joins the content scheme, AUTHORITY and the path /friends. Unlike the string fields, it
         * is computed when the class initializes, so its value is not inlined into callers.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + FriendContentProviderMetaData.AUTHORITY + "/friends");
        /**
         * MIME types following Android's convention: the dir type describes a set of rows, the
         * item type a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.androidfriend.friend";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.androidfriend.friend";
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * Column names for the table, in addition to the inherited _ID.
         */
        public static final String FRIEND_NAME = "name";
        public static final String TEL_CODE = "telCode";
        public static final String CATEGORY = "category";
    }
}
