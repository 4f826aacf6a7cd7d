/*
 * Sends encrypted HTTP POST requests to the payment gateway on a background AsyncTask, then
 * decrypts and parses each reply by its function code and reports the outcome to a caller's
 * Handler as ReportFlag messages. startDownload stores the request parameters and request code in
 * outer fields and builds the request through getHttpPost, which also saves the RAM and KID it
 * used. It then runs a CommunicationTask, whose onPostExecute either delivers a parsed model,
 * reports a failure, or chains a follow-up task: a key update, a phone-info lookup, or a resend
 * with fresh ID, KID and RAM. The flags, saved headers, retry count and reSend state live in the
 * outer object and are shared by every chained task, and starting a new download cancels the
 * running one.
 */
package com.dallanex.lottery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dallanex.lottery.flow.handler.BulletinXmlParse;
import com.dallanex.lottery.flow.handler.ClientsVersionUpdateXmlParse;
import com.dallanex.lottery.flow.handler.CmnetLoginInfXmlParse;
import com.dallanex.lottery.flow.handler.CommonInterfaceXmlParse;
import com.dallanex.lottery.flow.handler.GeneralRspXmlParse;
import com.dallanex.lottery.flow.handler.LoginPhoneInfXmlParse;
import com.dallanex.lottery.flow.handler.SecretKeyXmlParse;
import com.dallanex.lottery.flow.model.LoginPhoneInfModel;
import com.dallanex.lottery.flow.model.SecretKeyModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class Communicator {
	/**
	 * Gateway host and port; used as the URL host for a direct connection, or sent as
	 * X-Online-Host when posting through the proxy.
	 */
	public static final String UMP_SERVER = "wap.paygate.example:8198";
	/**
	 * Proxy address that requests are posted to when the selected APN is CMWAP.
	 */
	public static final String MOBILE_NETWORK_GATE = "10.0.0.172:80";
	/**
	 * Set on the background thread for protocol, status or missing-header failures; onPostExecute
	 * turns it into DOWNLOAD_FAILURE. Only startDownload resets it.
	 */
	boolean hasException = false;
	/**
	 * Set when an IOException ends the request; onPostExecute reports it as OTHER_FAILURE, but
	 * only after hasException has been checked.
	 */
	boolean hasConnectException = false;
	private ApplicationExt appContext;
	private HttpClient httpClient;
	/**
	 * Holds the caller's map itself, not a copy, so reSendReq's rewrites of BUSIDATA, RAM and KID
	 * also change the map the caller passed in.
	 */
	private HashMap<String, String> paramsBackMap;
	/**
	 * KID of the last built request; on error 5 the local key with this index is removed.
	 */
	private String kidBack;
	/**
	 * RAM of the last built request, needed by responseMessage to verify and decrypt the reply.
	 */
	private String ramBack;
	/**
	 * Taken from the reply's MAC header and passed to responseMessage.
	 */
	private String rspMacBack;
	/**
	 * 0 means the caller used the startDownload overload without a request code; reSendReq then
	 * picks the matching task constructor.
	 */
	private int requestCodeBack;;
	private CommunicationTask asyncTask;
	/**
	 * True while an auxiliary TAUPDATEKEY or TAGETMOBILE request is running and the original
	 * request must be resent once it succeeds.
	 */
	private boolean reSend;
	private Context context;
	/**
	 * Counts server-error retries across chained tasks; onPostExecute allows a retry only while it
	 * is below 2.
	 */
	private int retryNum;
	
	/**
	 * Values compared with appContext.getSelectedAPN() to choose between the proxy and the direct
	 * route.
	 */
	final class APN {
		public static final int CMWAP = 1;
		public static final int CMNET = 2;
	}
	
	/**
	 * 返回的结果类型
	 *
	 */
	public final class CommResult{
		/**
		 * Carries the request code for results, or the progress value in onProgressUpdate.
		 */
		public int value;//requestcode
		public Object content;
	}
	
	/**
	 * Used as Message.what in every message sent to the caller's Handler.
	 */
	public final class ReportFlag{
		public static final int DOWNLOAD_SUCCESS = 1;//下载数据成功
		public static final int DOWNLOAD_FAILURE = 2;//下载数据失败
		public static final int DOWNLOAD_PROGRESS = 3;//下载进度
		public static final int ENCRYPTION_FAILURE = 4;//密钥数据更新失败
		public static final int LOGIN_FAILURE = 5;//登陆数据失败
		public static final int FATAL_FAILURE = 6;//致命错误
		public static final int OTHER_FAILURE = 7;//其他异常
		
	}

	/**
	 * The context's application object must be an ApplicationExt, because the cast supplies the
	 * shared HttpClient and the user and key state.
	 */
	public Communicator(Context context){
		appContext = (ApplicationExt)context.getApplicationContext();
		this.httpClient = appContext.getHttpClient();
		paramsBackMap = new HashMap<String, String>();
		this.context = context;
		reSend = false;
	}
	
	/**
	 * Same as the overload below, with request code 0.
	 */
	public void startDownload(Handler handler,HashMap<String, String> paramsMap){
		if(asyncTask != null && !asyncTask.isCancelled())
		{
			asyncTask.cancel(true);
			asyncTask = null;
		}
		requestCodeBack = 0;
		hasException = false;
		hasConnectException = false;
		paramsBackMap = paramsMap;		
		retryNum = 0;
		asyncTask = new CommunicationTask(handler);
		asyncTask.execute(getHttpPost(paramsMap));
	}
	
	public void startDownload(Handler handler,int requestCode,HashMap<String, String> paramsMap){
		if(asyncTask != null && !asyncTask.isCancelled())
		{
			asyncTask.cancel(true);
			asyncTask = null;
		}
		requestCodeBack = requestCode;
		hasException = false;
		hasConnectException = false;
		paramsBackMap = paramsMap;		
		retryNum = 0;
		asyncTask = new CommunicationTask(handler,requestCode);
		asyncTask.execute(getHttpPost(paramsMap));
	}
	/**
	 * Saves the current time as the re-login time unless FCD is one of the six listed codes,
	 * compared without regard to case. The map must contain FCD, or the calls on its value throw.
	 */
	private void refreshTime(HashMap<String, String> paramsMap){
		Log.v("umeng","FCD:"+ paramsMap.get("FCD"));
		if(paramsMap.get("FCD").toString().equalsIgnoreCase("OPENAPP") 
				|| paramsMap.get("FCD").toString().equalsIgnoreCase("TAVERUPDATE")
				|| paramsMap.get("FCD").toString().equalsIgnoreCase("GETLOTTERY")
				|| paramsMap.get("FCD").toString().equalsIgnoreCase("TAANNOUNCE")
				|| paramsMap.get("FCD").toString().equalsIgnoreCase("TABUSIUPDATE")
				|| paramsMap.get("FCD").toString().equalsIgnoreCase("GETTUANLIST")){
			return;
		}
		Date date = new Date();
		Log.v("umeng","save:"+ date.getTime() / 1000);
		appContext.setReLoginTime(date.getTime());
	}
	/**
	 * Only cancels; onCancelled clears asyncTask afterwards if the task is still the current one.
	 */
	public void interrupt(){
		if(asyncTask != null && !asyncTask.isCancelled()){
			asyncTask.cancel(true);
		}
		
	}

	/**
	 * One request and response cycle. requestCode is copied into each result, and errCode and
	 * functionCode come from the reply headers.
	 */
	final class CommunicationTask extends AsyncTask<HttpPost, Integer, String>{
		private Handler handler = null;
		private int requestCode = 0;
		private int errCode;
		private String functionCode;
		
		private CommunicationTask(Handler handler){
			this.handler = handler;
		}
		private CommunicationTask(Handler handler,int requestCode){
			this.handler = handler;
			this.requestCode = requestCode;
		}
		
		//自动调用第一个方法
		@Override
		protected String doInBackground(HttpPost... requestArray) {
			if (requestArray.length < 1)
				return null;

			HttpPost request = requestArray[0];
			InputStream is = null;
			BufferedReader reader = null;
			StringBuffer sb = new StringBuffer();
			try {
				// The flag is consumed by setting it to false, so a resend built from the same map
				// does not sleep again.
				if(paramsBackMap.get("isNeedSleep") != null 
					&& paramsBackMap.get("isNeedSleep").equalsIgnoreCase("true")){
					Thread.sleep(10000);
					paramsBackMap.put("isNeedSleep", "false");
				}
				HttpResponse response = null;
				int TotalRetry = 3;
				// Example: a 200 on the first try breaks at once. Non-200 replies on tries 0 and 1
				// abort and loop, and a non-200 on try 2 sets hasException and returns null. An
				// exception from execute skips the loop and goes straight to the catch blocks.
				for(int i=0; i < TotalRetry; i++){
					response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						break;
					}else{
						if(i >= TotalRetry - 1){
							request.abort();
							hasException = true;
							return null;
						}
					}
					request.abort();
				}
				//获得返回字段
				String contentEncoding = "GBK";
				if (response.getHeaders("Content-Encoding").length > 0)
					contentEncoding = response.getHeaders("Content-Encoding")[0].getValue();
				
				// A missing CODE, FCD or MAC header flags failure, but the body is still read;
				// onPostExecute then reports DOWNLOAD_FAILURE. A non-numeric CODE throws and lands
				// in the generic catch.
				if (response.getHeaders("CODE").length > 0)
					errCode = Integer.parseInt(response.getFirstHeader("CODE").getValue());
				else
					hasException = true;
				
				if (response.getHeaders("FCD").length > 0)
					functionCode = response.getFirstHeader("FCD").getValue();
				else
					hasException = true;
				
				if (response.getHeaders("MAC").length > 0)
					rspMacBack = response.getFirstHeader("MAC").getValue();
				else
					hasException = true;
				
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				reader = new BufferedReader(new InputStreamReader(is,
						contentEncoding));

				// Reading stops at the first empty line, so any lines after a blank line are not
				// part of the result.
				String temp = reader.readLine();
				while (temp != null && temp.length() > 0) {
					sb.append(temp);
					temp = reader.readLine();
				}
				return sb.toString();
			
			} catch (ClientProtocolException e) {
				// Failures are flagged only for a task that has not been cancelled.
				if(!isCancelled()) hasException = true;
				return null;
			} catch (IOException e) {
				if(!isCancelled()) hasConnectException = true;
				return null;
			} catch(Exception e){
				if(!isCancelled()) hasException = true;
				return null;
			} finally {
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						hasException = true;
					}
				}
				
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						hasException = true;
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			// A chained or newer task may already have replaced asyncTask, so only this task's own
			// reference is cleared.
			if(asyncTask == this){
				asyncTask= null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Object resultObj = null;

			CommResult commResult = new CommResult();
			commResult.value = requestCode;
			
			// Cleared before any branch below may store a new chained task in asyncTask.
			asyncTask = null;
			String busidataStr = "";
			LinkedHashMap<String, String> reqBusidataMap = new LinkedHashMap<String, String>();
			if(hasException){
				handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));				
				return;
			}
			if(hasConnectException){
				handler.sendMessage(handler.obtainMessage(ReportFlag.OTHER_FAILURE, commResult));				
				return;
			}
			
			try{
				// The body is split into the BUSIDATA, MERPRIVE and SIGNMSG fields. Any failure in
				// splitting or decryption sets errCode to 99, which sends control to the error
				// branch.
				HashMap<String, String> resp = Utilities.splitStr(result,
						new String[]{"BUSIDATA", "MERPRIVE", "SIGNMSG"});	
				
				CryptoFactory crypto = CryptoFactory.getInstance(context);
				busidataStr = crypto.responseMessage(resp.get("BUSIDATA"), rspMacBack,
						resp.get("SIGNMSG"), ramBack);
				Log.v("debug","busidataStr length+"+(busidataStr == null ? 0 : busidataStr.length()));
				
				
			}catch(Exception e){
				errCode=99;
			}
			
			
			// Both 0 and 60402 count as success.
			if(0 == errCode || 60402 == errCode){
				refreshTime(paramsBackMap);
				// In this branch the reply belongs to the auxiliary request, and the caller's
				// original request is resent afterwards.
				if(reSend){
					if(functionCode.equals("TAUPDATEKEY")){
						SecretKeyModel taUpdateKeyRspModel;
						try {
							SecretKeyXmlParse parse = new SecretKeyXmlParse();
							taUpdateKeyRspModel= parse.parseStart(busidataStr);
							// A non-zero return code reports failure and shows the server's
							// message; the original request is not resent.
							if(taUpdateKeyRspModel.getReturnCode()!=0){
								String msg = taUpdateKeyRspModel.getReturnMsg();
								handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
								Utilities.showMessageBox(context, 
										context.getString(R.string.t_alert), msg, 3);	
							}else{
								// The new key is stored and persisted before reSendReq, because
								// reSendReq reads the KID for the resent request.
								appContext.getLocalsecretInf().setPubKey(taUpdateKeyRspModel.getSecretKey());
								Utilities.updatePubKey(appContext);
								reSend = false;
								reSendReq();
							}
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
							return;
						}
					}else if(functionCode.equals("TAGETMOBILE")){
						// A UserInfo is created when none exists yet, and it is stored back by
						// setUserInfo only on success.
						ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
						//实例化userInfo;
						if(userInfo == null ){
							userInfo = appContext.new UserInfo();
						}
						int returnCode;
						String returnMsg;
						LoginPhoneInfModel loginPhoneInfModel;
						try{
							LoginPhoneInfXmlParse parse = new LoginPhoneInfXmlParse();
							loginPhoneInfModel = parse.parseStart(busidataStr);
							returnCode = loginPhoneInfModel.getReturnCode();
							if(returnCode == 0){//成功
								userInfo.setPid(loginPhoneInfModel.getProcessID());
								userInfo.setUserType(loginPhoneInfModel.getUserType());
								userInfo.setState(loginPhoneInfModel.getSoufuRegisterState());
								userInfo.setMobile(loginPhoneInfModel.getMobile());
								userInfo.setUserName(loginPhoneInfModel.getUserName());
								userInfo.setCerttype(loginPhoneInfModel.getCerttype());
								userInfo.setCertcode(loginPhoneInfModel.getCertcode());
								userInfo.setSoufuRegisterState(userInfo.getState());
								userInfo.setSoufuAnonymousUser(userInfo.getUserType());
								
								String lotteryRegisteredCode ="";
								String lotteryOrderedCode ="";
								// Example: reserve entries {FCD=3GCHKFC, RCD=1} and {FCD=3GCHKBY,
								// RCD=0} give registered "1" and ordered "0". A code with no
								// matching entry stays empty, and for repeated entries the last
								// one wins.
								for(int i = 0 ; i < loginPhoneInfModel.getReserveStr().size(); i ++){
									if("3GCHKFC".equals(loginPhoneInfModel.getReserveStr().get(i).get("FCD"))){
										lotteryRegisteredCode = loginPhoneInfModel.getReserveStr().get(i).get("RCD");
									}else if("3GCHKBY".equals(loginPhoneInfModel.getReserveStr().get(i).get("FCD"))){
										lotteryOrderedCode = loginPhoneInfModel.getReserveStr().get(i).get("RCD");
									}
								}
								userInfo.setLotteryRegistered(lotteryRegisteredCode);
								userInfo.setOrdered(lotteryOrderedCode);
								appContext.setUserInfo(userInfo);
								reSend = false;
								reSendReq();
							}else{//后台返回错误
								returnMsg = loginPhoneInfModel.getReturnMsg();
								handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
								Utilities.showMessageBox(context,
										context.getString(R.string.t_soufu),
										returnMsg, 3);
							}
						} catch(Exception e){
							handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));				
							return;
						}
					}
				}else{
					// Chooses the parser by the reply's FCD header. A code not listed leaves
					// resultObj null, which is still delivered as DOWNLOAD_SUCCESS.
					try{
						if(functionCode.equals("TAUPDATEKEY")){
							SecretKeyXmlParse parse = new SecretKeyXmlParse();
							resultObj= parse.parseStart(busidataStr);
			
							// Outside the reSend path a key update is also stored and persisted,
							// and its model is delivered to the caller.
							appContext.getLocalsecretInf().setPubKey(((SecretKeyModel)resultObj).getSecretKey());
							Utilities.updatePubKey(appContext);
						}else if(functionCode.equals("TAVERUPDATE")){
							ClientsVersionUpdateXmlParse parse = new ClientsVersionUpdateXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}else if(functionCode.equals("TAGETMOBILE") || functionCode.equals("OPENAPP") || functionCode.equals("GETLOTTERY")){
							LoginPhoneInfXmlParse parse = new LoginPhoneInfXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}else if(functionCode.equals("TALOGOUT") || functionCode.equals("TARECOMMEND") || functionCode.equals("CLOSEAPP")){
							GeneralRspXmlParse parse = new GeneralRspXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}else if(functionCode.equals("TAANNOUNCE") || functionCode.equals("TABUSIUPDATE")){
							BulletinXmlParse parse = new BulletinXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}else if(functionCode.equals("TALOGIN") || functionCode.equals("TALOGINWITHFEE")){
							CmnetLoginInfXmlParse parse = new CmnetLoginInfXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}else if(functionCode.equals("TAGENERALBUSI") || functionCode.equals("TAPAY")){
							CommonInterfaceXmlParse parse = new CommonInterfaceXmlParse();
							resultObj = parse.parseStart(busidataStr);
						}
						
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
						return;
					}
					commResult.content = resultObj;
					handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_SUCCESS, commResult));
				}	
			}else{
				//服务器返回错误，进行超时重发机制
				//除关闭和注销，其用返回信息都需要进行超时重发机制，并且最多3次
				if(retryNum < 2 && 
					!(functionCode.equals("CLOSEAPP") || functionCode.equals("TALOGOUT")) ){
					retryNum ++;
					commResult.content = busidataStr;
					// A decryption or split failure (99) on a TAGETMOBILE reply fails at once,
					// with retryNum already incremented.
					if(errCode == 99 && functionCode.equals("TAGETMOBILE")){
						handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
						return;
					}else if((errCode >= 2 && errCode <= 5) || errCode == 11){
						boolean needGetNewKey=false;
						//重新注册使用的密钥
						if(appContext.getLocalsecretInf().getPubKey().size() == 1 && errCode == 5){
							needGetNewKey=true;
						}
						if(needGetNewKey){
							errCode = 0;
							// reSend makes the TAUPDATEKEY reply store the new key and then resend
							// the original request.
							reSend= true;
							reqBusidataMap.put("ID", Utilities.getSerialNumber(context));
							reqBusidataMap.put("FCD", "TAUPDATEKEY");
							// KID of the only remaining key, used to request its replacement.
							reqBusidataMap.put("KID", appContext.getLocalsecretInf().getPubKey().firstElement().getKeyIndex()) ;
							reqBusidataMap.put("RAM", Utilities.getRam(reqBusidataMap.get("ID")));					
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("BUSIDATA", Utilities.getXmlData(reqBusidataMap));
							paramsMap.put("FCD", reqBusidataMap.get("FCD"));
							paramsMap.put("KID", reqBusidataMap.get("KID"));
							paramsMap.put("RAM", reqBusidataMap.get("RAM"));
							asyncTask = new CommunicationTask(handler, requestCode);
							asyncTask.execute(getHttpPost(paramsMap));
						}else{
							// 2-5 ,11 直接用原协议重发
							if(errCode == 5){
								//密钥错误
								errCode = 0;
								// With more than one key, every key whose index equals the KID of
								// the failed request is removed and the key store is persisted
								// before resending.
								String KID = kidBack; //发送的时候的kid
								for(int i = 0 ; i < appContext.getLocalsecretInf().getPubKey().size(); i++ ){
									String keyIndex = appContext.getLocalsecretInf().getPubKey().elementAt(i).getKeyIndex();
									if(keyIndex.equals(KID)){
										appContext.getLocalsecretInf().getPubKey().removeElementAt(i);
									}
								}
								Utilities.updatePubKey(appContext);
							}
							reSendReq();
						}
					}else if(6 == errCode){
						errCode = 0;
						if(functionCode.equals("TAGETMOBILE")){
							reSend = false;
						}else{
							reSend = true;
						}
						reqBusidataMap.put("ID", Utilities.getSerialNumber(context));
						reqBusidataMap.put("FCD", "TAGETMOBILE");
						reqBusidataMap.put("KID", Utilities.getKID(context)) ;
						reqBusidataMap.put("RAM", Utilities.getRam(reqBusidataMap.get("ID")));					
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("BUSIDATA", Utilities.getXmlData(reqBusidataMap));
						paramsMap.put("FCD", reqBusidataMap.get("FCD"));
						paramsMap.put("KID", reqBusidataMap.get("KID"));
						paramsMap.put("RAM", reqBusidataMap.get("RAM"));
						asyncTask = new CommunicationTask(handler, requestCode);
						asyncTask.execute(getHttpPost(paramsMap));						

					}else if(errCode >= 7 && errCode <= 10){
						handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
					}else{
						// Any other server code resends the original request with fresh ID, KID
						// and RAM.
						reSendReq();
					}
				}else{
					handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_FAILURE, commResult));
				}
			}
		}
		
		/**
		 * Builds a new ID, KID and RAM, patches them into the saved BUSIDATA XML and the saved
		 * parameters, and starts a new task. It depends on paramsBackMap still holding the
		 * caller's original request.
		 */
		protected void reSendReq(){
			String newId = Utilities.getSerialNumber(context);
			String newKID = Utilities.getKID(context);
			String newRAM = Utilities.getRam(newId);
			String reqBusidata = paramsBackMap.get("BUSIDATA");	
			reqBusidata = changItem(reqBusidata, "ID", newId);
			reqBusidata = changItem(reqBusidata, "KID", newKID);
			reqBusidata = changItem(reqBusidata, "RAM", newRAM);
			paramsBackMap.put("BUSIDATA",reqBusidata);
			paramsBackMap.put("RAM", newRAM) ;
			paramsBackMap.put("KID", newKID) ;
			if(requestCodeBack==0){
				asyncTask = new CommunicationTask(handler);
			}else{
				asyncTask = new CommunicationTask(handler,requestCodeBack);
			}
			asyncTask.execute(getHttpPost(paramsBackMap));
		}
		
		/**
		 * Replaces the text between the first "keyWord>" and the first "</keyWord" with the new
		 * value. Example: "<ID>a</ID><KID>3</KID>" with KID and "7" gives
		 * "<ID>a</ID><KID>7</KID>". If the key is missing, the input is returned as is. If an
		 * opening tag exists but no closing one, substring throws.
		 */
		protected String changItem(String reqBusidata, String keyWord,
				String newId) {
			String returnStr="";
			if (reqBusidata.indexOf(keyWord + ">") == -1) {// 找不到
				returnStr=reqBusidata;
			} else {
				String subStr = reqBusidata.substring(0, reqBusidata
						.indexOf(keyWord + ">")
						+ (keyWord + ">").length());
				String subStrMid = reqBusidata.substring(reqBusidata
						.indexOf("</" + keyWord), reqBusidata.length());
				returnStr = subStr + newId + subStrMid;
			}
			return returnStr;

		}
		/**
		 * Wraps a progress value in a CommResult and sends it as DOWNLOAD_PROGRESS.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			CommResult commResult = new CommResult();
			commResult.value = values[0];
			handler.sendMessage(handler.obtainMessage(ReportFlag.DOWNLOAD_PROGRESS, commResult));			
		}

	}

	// 拼接UMPUSER-AGENT请求头信息，生成后缓存在appContext中
	protected String getUmpsopay() {
		String umpSoopay=null;
		if(appContext.getUmpSoopayInf()!=null){
			umpSoopay = appContext.getUmpSoopayInf();
		}else{
			umpSoopay="";
			umpSoopay+="UMPSOOPAY" + "|";
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = "";
			 if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				 IMSI = tm.getSubscriberId();
			 }
			umpSoopay += IMSI + "|"; 
			
			umpSoopay += Build.VERSION.RELEASE + "|";
			umpSoopay += Build.MODEL + "|";
			umpSoopay += context.getString(R.string.t_version) + "|";
			// The channel is the sale_channel string from index 7, so that string must have at
			// least 7 characters.
			umpSoopay += context.getString(R.string.sale_channel).substring(7) + "|";
			String deviceId="";
			
			try {
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
			} 			
			umpSoopay += deviceId;			
			appContext.setUmpSoopayInf(umpSoopay);
		}
		
		return umpSoopay;
	}	
	/**
	 * Encrypts BUSIDATA and builds the request with protocol and crypto headers. KID must parse as
	 * an int. If encryption fails, it shows a message box and returns null.
	 */
	private HttpPost getHttpPost(HashMap<String, String> paramsMap){
		CryptoFactory crypto = CryptoFactory.getInstance(context);
		CryptoMessage cryptoMessage;
		try {
			cryptoMessage = crypto.requestMessage(paramsMap.get("BUSIDATA").toString(), paramsMap.get("FCD"), 
					Integer.parseInt(paramsMap.get("KID")),paramsMap.get("RAM"));
		} catch (Exception e) {
			Utilities.showMessageBox(context, R.string.t_alert, R.string.exception_comm_fail,
					3);
			return null;
		}
		Log.v("debug","BUSIDATA+"+paramsMap.get("BUSIDATA").toString());
	
		//密钥错误时需要用
		ramBack = paramsMap.get("RAM");
		kidBack = paramsMap.get("KID");

		HttpPost request = null;
		String url;
				
		// Over CMWAP the post goes to the proxy, and X-Online-Host names the real gateway.
		if(appContext.getSelectedAPN()==APN.CMWAP){//选择了cmwap
			url="http://" + MOBILE_NETWORK_GATE + "/rest/tap/";
			request = new HttpPost(url);
			request.addHeader("X-Online-Host", UMP_SERVER);
		}else{
			url="http://" + UMP_SERVER + "/rest/tap/";
			request = new HttpPost(url);
		}
		request.addHeader("UMPUSER-AGENT", getUmpsopay());
		Log.v("debug00",getUmpsopay()+"upp");
		request.addHeader("TVERSION", "1.0.0");
		request.addHeader("VERSION", "1.0.0");
		// A screen height of 0 means no size is known yet, so 480x320 is sent.
		if(appContext.getScreenHeight()==0){
			request.addHeader("SCREENH", "480");
			request.addHeader("SCREENW", "320");
		}else{
			request.addHeader("SCREENH", String.valueOf(appContext.getScreenHeight()));
			request.addHeader("SCREENW", String.valueOf(appContext.getScreenWidth()));
		}
		Log.d("getScreenHeight=", String.valueOf(appContext.getScreenHeight()));
		Log.d("getScreenWidth=", String.valueOf(appContext.getScreenWidth()));
		
		request.addHeader("PRODUCTID", "1.0.0");
		// Key update requests are marked with ENCRYPT 9, and all others with 1.
		if(paramsMap.get("FCD").equals("TAUPDATEKEY")){
			request.addHeader("ENCRYPT", "9");
		}else
		{
			request.addHeader("ENCRYPT", "1");
		}
		request.addHeader("KID", String.valueOf(cryptoMessage
				.getKid()));
		request.addHeader("FCD", paramsMap.get("FCD"));
		request.addHeader("KEYMAC", cryptoMessage.getKeymac()); 
		request.addHeader("KEYCODE", cryptoMessage.getKeycode()); 
		request.addHeader("MAC", cryptoMessage.getMac());
		request.addHeader("CONTENT-TYPE", "text/xml");
		request.addHeader("SALECHANNEL", context.getString(R.string.sale_channel).substring(7));
		// MERPRIVE is always sent empty.
		String clientRequestStr = "BUSIDATA="+cryptoMessage.getBusidata() +
				"&MERPRIVE=&SIGNMSG="+ cryptoMessage.getSignmsg();
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(clientRequestStr);
			request.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			// On failure the request is still returned, without a body, and the flag leads to
			// DOWNLOAD_FAILURE once the task finishes.
			hasException = true;
		}
		return request;
	}	
}
