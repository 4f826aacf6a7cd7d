/*
 * Keeps the process-wide state that the app's screens share through the application context: the
 * logged-in user's account data, the latest draw information for three games, screen-based sizes,
 * payment and session flags, and two HTTP clients. onCreate builds both clients once, one with
 * 25-second and one with 5-second timeouts, and onTerminate shuts down their connection managers.
 * Screens reach this state by casting getApplicationContext() to this class and calling its
 * getters and setters, so every screen reads and changes the same objects. The nested UserInfo
 * turns status codes from server replies into flags, and LotteryInfItem adds fixed labels to draw
 * data for display.
 */
package com.dallanex.lottery;

import android.app.Application;
import android.graphics.Bitmap;

import com.dallanex.lottery.flow.model.LocalSecretKeyModel;

import java.io.IOException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class ApplicationExt extends Application {


    /**
     * Network type handed out by getSelectedAPN; it starts at 2 until setSelectedAPN changes it.
     */
    private int selectedAPN = 2;

    private boolean isShakeable = false;
    
    private boolean isPaymentMode = false;

    /**
     * Created eagerly, so getUserInfo returns a usable object from the start unless setUserInfo
     * stores null; initUserInfo resets parts of it in place rather than replacing it.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Created eagerly with its three items already built, so screens can read draw information
     * before any reply has been stored.
     */
    private LotteryInfList lotteryInfList = new LotteryInfList();
    
    /**
     * Main client for server requests, built in onCreate and null before that.
     */
    private HttpClient httpClient;

    /**
     * Second client built in onCreate next to httpClient, with much shorter timeouts.
     */
    private HttpClient exithttpClient;
    
    /**
     * Screen class code that getBallSize and getFontSize map to sizes; it is 0 until setScreenType
     * is called.
     */
    private int screenType;
    
    /**
     * Written by getBallSize on every call, so a value stored through setBallSize lasts only until
     * the next getBallSize call.
     */
    private int ballSize;
    
    /**
     * Written only by getFontSize; there is no setter for it.
     */
    private int fontSize;
    
    private int screenWidth;
    
    private int screenHeight;
    
    private LocalSecretKeyModel localsecretInf;
    
    private String umpSoopayInf;
    
    /**
     * Holds a time already pushed forward by setReLoginTime, not the raw value that was passed in.
     */
    private long reLoginTime;    
    
    private boolean isPaySuccess;    
    
    private boolean isExitCommunicator = false;    
        
    private Bitmap groupBit;    
    
    private int promptTime;

    public boolean getIsExitCommunicator() {
		return isExitCommunicator;
	}

	public void setIsExitCommunicator(boolean isExitCommunicator) {
		this.isExitCommunicator = isExitCommunicator;
	}

	public long getReLoginTime() {
		return reLoginTime;
	}

	public void setReLoginTime(long reLoginTime) {
		// Stores the argument plus 1,800,000 (30 minutes when the argument is in milliseconds), so
		// the getter returns a later deadline; for example, setReLoginTime(1000000) makes
		// getReLoginTime return 2800000.
		this.reLoginTime = 1800000L + reLoginTime;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public boolean isPaySuccess() {
		return isPaySuccess;
	}

	public void setPaySuccess(boolean isPaySuccess) {
		this.isPaySuccess = isPaySuccess;
	}

	public Bitmap getGroupBit() {
		return groupBit;
	}

	public void setGroupBit(Bitmap groupBit) {
		this.groupBit = groupBit;
	}

	public int getPromptTime() {
		return promptTime;
	}
	
	/**
	 * True when promptTime is 15 or less, which includes the default 0 and any negative value; for
	 * example, 15 gives true and 16 gives false.
	 */
	public boolean isNeedPrompt(){  
		if(promptTime <= 15){
			 return true;
		}
		return false;
	}


	public void setPromptTime(int promptTime) {
		this.promptTime = promptTime;
	}


	public String getUmpSoopayInf() {
		return umpSoopayInf;
	}

	public void setUmpSoopayInf(String umpSoopayInf) {
		this.umpSoopayInf = umpSoopayInf;
	}

	public LotteryInfList getLotteryInfList() {
		return lotteryInfList;
	}

	public void setLotteryInfList(LotteryInfList lotteryInfList) {
		this.lotteryInfList = lotteryInfList;
	}

	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public int getBallSize() {
		// Maps screen types 2 and 4 to 61 and every other value, including 1, 3 and the default 0,
		// to 41. The result is stored in ballSize before it is returned.
		if(1 == screenType){
			ballSize = 41;
		}else if(3 == screenType){
			ballSize = 41;
		}else if(2 == screenType){
			ballSize = 61;
		}else if(4 == screenType){
			ballSize = 61;
		}else{
			ballSize = 41;
		}
		return ballSize;
	}
	
	public int getFontSize() {
		// Uses the same split as getBallSize: types 2 and 4 give 26, and all other values give 16.
		// The result is also kept in fontSize.
		if(1 == screenType){
			fontSize = 16;
		}else if(3 == screenType){
			fontSize = 16;
		}else if(2 == screenType){
			fontSize = 26;
		}else if(4 == screenType){
			fontSize = 26;
		}else{
			fontSize = 16;
		}
		return fontSize;
	}

	/**
	 * Any value set here is replaced by the next getBallSize call, which recomputes ballSize from
	 * screenType.
	 */
	public void setBallSize(int ballSize) {
		this.ballSize = ballSize;
	}

	public LocalSecretKeyModel getLocalsecretInf() {
		return localsecretInf;
	}

	public void setLocalsecretInf(LocalSecretKeyModel localsecretInf) {
		this.localsecretInf = localsecretInf;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // Both clients are built here, before any screen can ask for them. getHttpClient and
        // getExitHttpClient return null only if called before onCreate or after a setter has
        // stored null.
        httpClient = createHttpClient();
        exithttpClient = createExitHttpClient();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (httpClient != null) {
            // Shutting down a connection manager closes its pooled connections; the null checks
            // cover clients replaced with null through the setters.
            httpClient.getConnectionManager().shutdown();
        }
        if(exithttpClient != null){
        	exithttpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 获取通信层选择的网络类型.
     * 
     * @return 网络类型
     */
    public int getSelectedAPN() {
        return selectedAPN;
    }

    /**
     * 判断是否可以摇奖机选.
     * 
     * @return 标示
     */
    public boolean isShakeable() {
        return isShakeable;
    }

    /**
     * 设置是否可以摇奖机选.
     * 
     * @param isShakeable
     *            标示
     */
    public void setShakeable(boolean isShakeable) {
        this.isShakeable = isShakeable;
    }

	public boolean isPaymentMode() {
		return isPaymentMode;
	}

	public void setPaymentMode(boolean isPaymentMode) {
		this.isPaymentMode = isPaymentMode;
	}

    /**
     * 设置被选择的网络类型.
     * 
     * @param value
     *            网络类型
     */
    public void setSelectedAPN(int value) {
        selectedAPN = value;
    }

    /**
     * 获取登陆用户信息.
     * 
     * @return 登陆用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置登陆用户信息.
     * 
     * @param userInfo
     *            登陆用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取协议层所要使用的HTTP组件.
     * 
     * @return HTTP通信组件
     */
    public HttpClient getExitHttpClient() {
        return exithttpClient;
    }

    /**
     * 设置协议层所要使用的HTTP组件.
     * 
     * @param value
     *            HTTP通信组件
     */
    public void setExitHttpClient(HttpClient value) {
        exithttpClient = value;
    }
    
    /**
     * 获取协议层所要使用的HTTP组件.
     * 
     * @return HTTP通信组件
     */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 设置协议层所要使用的HTTP组件.
     * 
     * @param value
     *            HTTP通信组件
     */
    public void setHttpClient(HttpClient value) {
        httpClient = value;
    }

    /**
     * 建立HTTP通信组件.
     * 
     * @return HTTP通信组件
     */
    private HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        // 设置一些基本参数
        HttpConnectionParams.setConnectionTimeout(params, 25 * 1000);
        // Connect and read timeouts are both 25 seconds; a request that waits longer fails with an
        // IOException, which RetryHandler may then retry.
        HttpConnectionParams.setSoTimeout(params, 25 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // 设置重定向,缺省为true
        HttpClientParams.setRedirecting(params, true);

        // 设置user agent
        HttpProtocolParams.setUserAgent(params, "Openwave");
        // The element charset is used to encode the request line and header text, while UTF-8 is
        // the default charset for entity bodies that declare none.
        HttpProtocolParams.setHttpElementCharset(params, "GBK");
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // With expect-continue on, a request with a body sends an Expect: 100-continue header and
        // briefly waits for the server before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);

         SchemeRegistry schReg = new SchemeRegistry();
         // Only the http and https schemes are registered, with 80 and 443 as their default ports,
         // so a URL with any other scheme cannot be executed by this client.
         schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
         // The thread-safe manager lets several threads use this one client at the same time, each
         // borrowing its own pooled connection.
         ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
         DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,params);
        // Failed requests are re-sent according to RetryHandler's rule.
        httpclient.setHttpRequestRetryHandler(new RetryHandler());
        return httpclient;
    }
    
    /**
     * Uses the same settings as createHttpClient except for connect and read timeouts of 5 seconds
     * instead of 25, so requests sent with it give up much sooner.
     */
    private HttpClient createExitHttpClient() {
        HttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
        HttpConnectionParams.setSoTimeout(params, 5 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // 设置重定向,缺省为true
        HttpClientParams.setRedirecting(params, true);

        // 设置user agent
        HttpProtocolParams.setUserAgent(params, "Openwave");
        HttpProtocolParams.setHttpElementCharset(params, "GBK");
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        DefaultHttpClient httpclient = new DefaultHttpClient(conMgr,params);
        httpclient.setHttpRequestRetryHandler(new RetryHandler());

        return httpclient;
    }
    
    /**
     * Retry policy used by both clients.
     */
    final class RetryHandler implements HttpRequestRetryHandler{

        /* (non-Javadoc)
         * @see org.apache.http.client.HttpRequestRetryHandler#
         * retryRequest(java.io.IOException, int, org.apache.http.protocol.HttpContext)
         */
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            // Retries any IOException, whatever its kind, while executionCount is 1 or 2, so the
            // error reaches the caller after the third failed attempt. Neither the request method
            // nor the context is checked.
            if (executionCount <= 2) {
                return true;
            }
            return false;
        }

    }

    /**
     * Holds the logged-in user's identifiers, registration flags and account amounts. Fields start
     * as null, false, -1 or "0.00" until they are filled from server replies.
     */
    class UserInfo {

        /**
         * 三方协议字段：PID，用户每次登陆后canal会返回，用于购买彩票.
         */
        private String pid = null;

        /**
         * 三方协议字段：用户message ID，用于唯一标识一个用户.
         */
        private String userId = null;

        /**
         * 三方协议字段：用户userType标志.
         */
        private String userType = null;

        /**
         * 三方协议字段：用户StartDate.
         */
        private String state = null;

        /**
         * 电话号码.
         */
        private String mobileId = null;

        /**
         * 省份编码.
         */
        private String provCode = null;

        /**
         * 地区编码.
         */
        private String areaCode = null;

        /**
         * 用户信息注册信息.
         */
        private String userName = null;

        /**
         * 证件信息注册信息.
         */
        private String certtype = null;

        /**
         * 证件信息注册信息.
         */
        private String certcode = null;

        /**
         * TCS登录请求状态，用于表述登录动作进行到什么阶段.
         */
        private int userState = 0;

        /**
         * 搜付保用户注册标识，通过userStatusQuery返回status得知.
         */
        private int soufuRegisterState = -1;

        /**
         * 搜付保用户匿名用户标识，通过userStatusQuery返回userType得知.
         */
        private boolean soufuAnonymousUser = false;

        /**
         * 搜付保用户注册彩票信息标志，通过userStatusQuery返回得知.
         */
        private boolean lotteryRegistered = false;

        /**
         * 搜付保用户是否注册彩票默认扣款关系标志，通过userStatusQuery返回得知.
         */
        private boolean ordered = false;

        /**
         * 用户登录状态.
         */
        private int userLoginState = -1;

        /**
         * 彩票账户-当前余额.
         */
        private String balance = "0.00";

        /**
         * 彩票账户-当前可用余额.
         */
        private String curBalance = "0.00";

        /**
         * 彩票账户-当前购买金额.
         */
        private String buyAmt = "0.00";

        /**
         * 彩票账户-当前余额符号.
         */
        private String balSign = "0.00";

        /**
         * Account amounts are kept as the strings received and are never parsed in this class.
         */
        public String getBalance() {
            return this.balance;
        }

        public void setBalance(String value) {
            this.balance = value;

        }

        public String getCurBalance() {
            return this.curBalance;
        }

        public void setCurBalance(String value) {
            this.curBalance = value;

        }

        public String getBuyAmt() {
            return this.buyAmt;
        }

        public void setBuyAmt(String value) {
            this.buyAmt = value;

        }

        public String getBalSign() {
            return this.balSign;
        }

        public void setBalSign(String value) {
            this.balSign = value;

        }

        /**
         * 初始化UserInfo对象.
         */
        public void initUserInfo() {
            // Resets only the login state, mobile number, user id and lottery registration flag.
            // pid, user type, account amounts and the other fields keep their values.
            this.setUserLoginState(-1);
            this.setMobile(null);
            this.setUserId(null);
        	// Any code other than "00" clears the flag, so passing "false" sets lotteryRegistered
        	// to false.
        	this.setLotteryRegistered("false");
        }
        
        /**
         * 获取PPID标识.
         * 
         * @return String 返回PPID标识.
         */
        public String getUserId() {
            return this.userId;
        }
        
        /**
         * 设置PPID标识.
         * @param userId UserId标识.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * 获取登录错误代码.
         * 
         * @return int 返回错误代码.
         */
        public int getUserState() {
            return this.userState;
        }

        /**
         * 设置登录错误代码.
         * 
         * @param userState
         *            错误代码
         */
        public void setUserState(int userState) {
            this.userState = userState;
        }

        /**
         * 获取PID标识.
         * 
         * @return String 返回PID标识.
         */
        public String getPid() {
            return this.pid;
        }

        /**
         * 设置PID标识.
         * 
         * @param pid
         *            PID标识.
         */
        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * 获取userType标识.
         * 
         * @return String 返回userType标识.
         */
        public String getUserType() {
            return this.userType;
        }

        /**
         * 设置userType标识.
         * 
         * @param userType
         *            userType标识.
         */
        public void setUserType(String userType) {
            this.userType = userType;
        }

        /**
         * 获取state标识.
         * 
         * @return String 返回state标识.
         */
        public String getState() {
            return this.state;
        }

        /**
         * 设置state标识.
         * 
         * @param state
         *            state标识.
         */
        public void setState(String state) {
            this.state = state;
        }

        /**
         * 获取MOBILE标识.
         * 
         * @return String 返回MOBILE标识.
         */
        public String getMobile() {
            return this.mobileId;
        }

        /**
         * 设置MOBILE标识.
         * 
         * @param mobileId
         *            MOBILE标识.
         */
        public void setMobile(String mobileId) {
            this.mobileId = mobileId;
        }

        /**
         * 获取用户信息注册信息.
         * 
         * @return String 返回用户信息注册信息.
         */
        public String getUserName() {
            return this.userName;
        }

        /**
         * 设置用户信息注册信息.
         * 
         * @param value
         *            用户信息注册信息.
         */
        public void setUserName(String value) {
            this.userName = value;
        }

        /**
         * 获取证件信息注册信息.
         * 
         * @return String 返回证件信息注册信息.
         */
        public String getCerttype() {
            return this.certtype;
        }

        /**
         * 设置证件信息注册信息.
         * 
         * @param certtype
         *            证件信息注册信息.
         */
        public void setCerttype(String certtype) {
            this.certtype = certtype;
        }

        /**
         * 获取证件信息注册信息.
         * 
         * @return String 返回证件信息注册信息.
         */
        public String getCertcode() {
            return this.certcode;
        }

        /**
         * 设置证件信息注册信息.
         * 
         * @param certcode
         *            证件信息注册信息.
         */
        public void setCertcode(String certcode) {
            this.certcode = certcode;
        }

        /**
         * 获取搜付保注册标识.
         * 
         * @return int 返回搜付包注册标识.
         */
        public int getSoufuRegisterState() {
            return this.soufuRegisterState;
        }

        /**
         * 设置搜付保注册标识.
         * 
         * @param status
         *            搜付包注册标识.
         */
        public void setSoufuRegisterState(String status) {
            // The -1 written first is always replaced below, so after any call the state is 1 or
            // 0. -1 remains only while this setter has never run.
            this.soufuRegisterState = -1;

            // Codes "2", "5", "6" and "7" give 1, and any other string, including null or "1",
            // gives 0. Putting the literal first makes a null status a plain mismatch instead of a
            // NullPointerException.
            if ("2".equals(status) || "5".equals(status)
                    || "6".equals(status)
                    || "7".equals(status)) {
                // 如果搜付保帐号状态属于“已注册”类型，则设置标识为true
                this.soufuRegisterState = 1;
            } else {
                // 如果搜付保帐号状态不属于“已注册”类型，则设置标识为false
             	this.soufuRegisterState = 0;
            }
        }

        /**
         * 获取搜付保匿名用户标识.
         * 
         * @return boolean 返回搜付保匿名用户标识，true为匿名用户，false为非匿名用户.
         */
        public boolean isSoufuAnonymousUser() {
            return this.soufuAnonymousUser;
        }

        /**
         * 设置搜付保匿名用户标识.
         * 
         * @param userType
         *            用户类型.
         */
        public void setSoufuAnonymousUser(String userType) {
            this.soufuAnonymousUser = false;

            // Only the exact string "0" marks the user as anonymous. null or any other value
            // leaves the flag false because it was reset just before.
            if ("0".equals(userType)) {
                // 如果搜付保用户获取用户类型为匿名类型，则设置为匿名类型为true,非匿名用户为false
                this.soufuAnonymousUser = true;
            }
        }

        /**
         * 获取搜付保彩票帐户注册标识.
         * 
         * @return boolean 返回搜付保彩票帐户注册标识.
         */
        public boolean isLotteryRegistered() {
            return this.lotteryRegistered;
        }

        /**
         * 设置搜付保彩票帐户注册标识.
         * 
         * @param lotteryRegisteredCode
         *            返回的彩票帐户注册失败码.
         */
        public void setLotteryRegistered(String lotteryRegisteredCode) {
            // The literal-first equals treats a null code as not registered; only "00" sets the
            // flag to true.
            if ("00".equals(lotteryRegisteredCode)) {
                // 如果搜付保用户彩票帐户注册信息状态为已注册，则设置彩票帐户注册标识记为true
                this.lotteryRegistered = true;
            } else {
                // 如果搜付保用户彩票帐户注册信息状态为未注册，则设置彩票帐户注册标识记为false
                this.lotteryRegistered = false;
            }
        }

        /**
         * 获取搜付保彩票帐户是否注册彩票默认扣款关系标识.
         * 
         * @return boolean 返回是否注册彩票默认扣款关系标识.
         */
        public boolean isOrdered() {
            return this.ordered;
        }

        /**
         * 设置搜付保彩票帐户是否注册彩票默认扣款关系标识.
         * 
         * @param lotteryOrderedCode
         *            返回的彩票帐户注册扣款客户关系注册失败码.
         */
        public void setOrdered(String lotteryOrderedCode) {
            // Follows the same rule as setLotteryRegistered: only "00" sets true, and null or any
            // other code sets false.
            if ("00".equals(lotteryOrderedCode)) {
                // 如果搜付保用户彩票帐户注册信息-彩票默认扣款关系标识记为true
                this.ordered = true;
            } else {
                // 如果搜付保用户彩票帐户注册信息-彩票默认扣款关系标识记为false
                this.ordered = false;
            }
        }
		/**
         * 返回搜付保用户登录状态(仅供购买时使用）.
         * 
         * @return int 用户登录状态.
         */
        public int getUserLoginState() {
            return this.userLoginState;
        }

        /**
         * 设置搜付保用户登录状态(仅供购买时使用）.
         * 
         * @param userLoginState
         *            用户登录状态.
         */
        public void setUserLoginState(int userLoginState) {
            this.userLoginState = userLoginState;
        }
    }
    
    /**
     * Draw information for one game. It stores the raw strings and adds fixed labels in the
     * getters.
     */
    class LotteryInfItem{
    	
    	private String lastResult;
    	
    	private String currentNo;
    	
    	private String endTime;
    	
    	private String retMsg;
    	
    	public LotteryInfItem(){
    		// The three display fields start with the same fixed text so the getters can run
    		// before any reply is stored; retMsg starts empty.
    		this.lastResult = "\u6682\u65e0\u6570\u636e";
    		this.currentNo = "\u6682\u65e0\u6570\u636e";
    		this.endTime = "\u6682\u65e0\u6570\u636e";
    		retMsg = "";
    	}
    	public String getRetMsg() {
			return retMsg;
		}

		public void setRetMsg(String retMsg) {
			this.retMsg = retMsg;
		}

    	public String getLastResult() {
    		// Returns a fixed label followed by the stored result, so callers get display text
    		// rather than the raw value.
    		return "\u4e0a\u671f\u5f00\u5956:" + this.lastResult;
		}
		
		public void setLastResult(String lastResult) {
			this.lastResult = lastResult;
		}
		
		public String getCurrentNo() {
			// The branch depends on endTime, not on currentNo. When endTime contains "LAST", the
			// first five characters of currentNo are dropped; otherwise currentNo is used whole.
			// For example, currentNo "ABCDE123" with such an endTime yields the label followed by
			// "123".
			if(!this.endTime.contains("LAST")){
			   return "\u5f53\u671f\u671f\u53f7:" + this.currentNo;
			}else{
			   return "\u5f53\u671f\u671f\u53f7:" + this.currentNo.substring(5);
			}
		}
		
		public void setCurrentNo(String currentNo) {
			this.currentNo = currentNo;
		}
		
		public String getEndTime() {
			// When endTime contains "LAST", its first five characters are dropped before the label
			// is added; for example, "LAST 20:00" becomes the label followed by "20:00".
			if(!this.endTime.contains("LAST")){
			    return "\u622a\u81f3\u65f6\u95f4:" + this.endTime;
			}else{
				return "\u622a\u81f3\u65f6\u95f4:" + this.endTime.substring(5);
			}
		}
		
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
    	
    	
    }
    
    /**
     * Holds one LotteryInfItem for each of three games.
     */
    class LotteryInfList{
    	
    	private LotteryInfItem threeItem;
    	
    	private LotteryInfItem doubleItem;
    	
    	private LotteryInfItem sevenItem;
    	
    	public LotteryInfList(){
    		// All three items are created here, so the getters return non-null items until a
    		// setter stores null.
    		threeItem = new LotteryInfItem();
    		doubleItem = new LotteryInfItem();
    		sevenItem = new LotteryInfItem();
    	}

		public LotteryInfItem getThreeItem() {
			return threeItem;
		}

		public void setThreeItem(LotteryInfItem threeItem) {
			this.threeItem = threeItem;
		}

		public LotteryInfItem getDoubleItem() {
			return doubleItem;
		}

		public void setDoubleItem(LotteryInfItem doubleItem) {
			this.doubleItem = doubleItem;
		}

		public LotteryInfItem getSevenItem() {
			return sevenItem;
		}

		public void setSevenItem(LotteryInfItem sevenItem) {
			this.sevenItem = sevenItem;
		}
    	
    	
    }
    
}
