/*
 * Lets the user pick one of three lotteries and start a query, either for draw results or for bet
 * details, and opens LotteryQueryResultActivity with what it finds. For draw results, the click
 * handler takes the cached result message that the application object holds for the chosen
 * lottery. It parses that message through getDrawInfo and splitNumber into a Serializable
 * DrawInfo, which goes into the result activity's intent. For bet details, it sends a QueryParam
 * instead. startQuery builds nested request maps, shows a cancellable progress dialog and hands
 * the request to Communicator; replies come back through handler, which routes them to
 * querySuccess or queryFail.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallanex.lottery.ApplicationExt.UserInfo;
import com.dallanex.lottery.Communicator.CommResult;
import com.dallanex.lottery.MyFavorite.BallNumberInfo;
import com.dallanex.lottery.flow.model.CommonInterfaceModel;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LotteryQueryActivity extends Activity {
	
	/**
	 * Request codes for the result activity; onActivityResult only calls super, so neither code is
	 * read back here.
	 */
	private static final int CODE_REQUEST_TOUZHUMINGXI = 1;
	private static final int CODE_REQUEST_KAIJIANG = 0;
	
	private RadioGroup lotteryTypeRadioGroup;
	private Spinner queryTypeSpinner;
	//查询方式
	private RadioGroup queryTypeModeGroup;
	private TextView promptInputNoTextView;
	private EditText lotteryNOEditText;
	private Button queryButton;
	
	private TextView promptView;
	/**
	 * Starts empty, so a getDrawInfo call before any click matches none of the three lottery codes
	 * and leaves the title empty and the digit size 0.
	 */
	private String lotteryType = "";
	/**
	 * Read from the launching intent in onCreate and compared with equals, so the extra must be
	 * present.
	 */
	private String queryType;
	// 通讯
	private Communicator communicator = null;
	// 进度条
	private ProgressDialog progressDialog = null;
	//查询方式
	private String[] queryTypeArray  = new String[2];
	/**
	 * Cached result message for the checked lottery; if no known radio id is checked it keeps its
	 * previous value.
	 */
	private String queryMsg;
	// 处理查询结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any code other than DOWNLOAD_SUCCESS counts as failure.
			if (msg.what == Communicator.ReportFlag.DOWNLOAD_SUCCESS) {
				// 成功
				querySuccess((CommResult) msg.obj);
			} else {
				// 失败
				queryFail(msg.what);
			}
		}

	};

	private OnClickListener btnOnclickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == queryButton) { //查询
				promptView.setText(""); //清除提示
				QueryParam param = new QueryParam();
				ApplicationExt appExt = (ApplicationExt) getApplicationContext();
				//彩种选择逻辑
				int value = lotteryTypeRadioGroup.getCheckedRadioButtonId();
				//设置查询数据
				if (value == R.id.rbTwoColor) {
					// Each lottery's code comes from convertLotteryType(1..3); getDrawInfo
					// compares against the same three codes, so the two mappings must stay in
					// step.
					param.setLotteryType(Utilities.convertLotteryType(1));
					queryMsg = appExt.getLotteryInfList().getDoubleItem().getRetMsg();
				} else if (value == R.id.rbSevenHappy) {
					param.setLotteryType(Utilities.convertLotteryType(2));
					queryMsg = appExt.getLotteryInfList().getSevenItem().getRetMsg();
				} else if (value == R.id.rbThreeD) {
					param.setLotteryType(Utilities.convertLotteryType(3));
					queryMsg = appExt.getLotteryInfList().getThreeItem().getRetMsg();
				}
				// Must be stored before getDrawInfo runs, because getDrawInfo reads this field
				// rather than the parameter object.
				lotteryType = param.getLotteryType();  //选择彩种

				// 查询类型逻辑
				value = queryTypeSpinner.getSelectedItemPosition(); //选择开奖结果/投注明细  0:开奖结果 1:投注明细
				// The spinner position is used directly as the query type: 0 is KAIJIANG and 1 is
				// TOUZHUMINGXI.
				param.setQueryType(value);
				if (value == 0) {// 获取开奖(查询方式）
					Intent intent = new Intent(LotteryQueryActivity.this,
							LotteryQueryResultActivity.class);
					// Any parse error, such as a null message or a non-numeric prize amount, lands
					// in the catch and shows a message box instead of opening the result screen.
					try {
						DrawInfo info = getDrawInfo(queryMsg);
						intent.putExtra("queryType", QueryType.KAIJIANG);
						intent.putExtra("result", info);
						// LotteryQueryResultActivity picks the lottery by its radio button id.
						intent.putExtra("lotteryByType", lotteryTypeRadioGroup.getCheckedRadioButtonId());
						startActivityForResult(intent, CODE_REQUEST_KAIJIANG);
					} catch (Exception e) {
						Utilities.showMessageBox(LotteryQueryActivity.this,
								getString(R.string.p_kaijiang),
								getString(R.string.fail_draw_detail_query),
								5);
					}
				} else {	//投注明细逻辑
					Intent intent = new Intent(LotteryQueryActivity.this, LotteryQueryResultActivity.class);
					intent.putExtra("queryType", QueryType.TOUZHUMINGXI);
					// Only lotteryType and queryType are set, so queryMode stays 0 and lotteryNo
					// stays null in the serialized parameter.
					intent.putExtra("queryParam", param);
					startActivityForResult(intent, CODE_REQUEST_TOUZHUMINGXI);
				}
			}
		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.lottery_query);
        queryType = getIntent().getStringExtra("queryType");
        initQueryTypeArray();
        // 查询类型spinner
        queryTypeSpinner = ((Spinner) findViewById(R.id.spQueryType));
        ArrayAdapter<String> queryTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, queryTypeArray);
        queryTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        queryTypeSpinner.setAdapter(queryTypeAdapter);

        // Only the exact value "lotteryquery" selects draw results; every other value selects bet
        // details and the "my lottery" title.
        if (queryType.equals("lotteryquery")) {
            queryTypeSpinner.setSelection(0);
            //设置标题
            setTitle(R.string.t_lottery_query);
        } else {
            queryTypeSpinner.setSelection(1);
            setTitle(R.string.t_my_lottery);
        }
        // The spinner is hidden, so its selection is fixed by the intent extra; the listener still
        // resets the UI whenever a selection is delivered.
        queryTypeSpinner.setVisibility(View.GONE);
        queryTypeSpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        setupUIComponentState();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        lotteryTypeRadioGroup = ((RadioGroup) findViewById(R.id.rgLotteryType));
        //查询方式
        queryTypeModeGroup = ((RadioGroup) findViewById(R.id.rgQueryMode));
        queryTypeModeGroup.setVisibility(View.GONE);
        queryTypeModeGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        promptView.setText("");
                        // Both branches hide the number field, and the whole mode group is hidden
                        // anyway.
                        if (checkedId == R.id.rbByLotteryNo) {
                            lotteryNOEditText.setVisibility(View.GONE);
                        } else {
                            lotteryNOEditText.setVisibility(View.GONE);
                        }
                    }
                });
        promptInputNoTextView = ((TextView) findViewById(R.id.tvPromptInputNo));
        lotteryNOEditText = ((EditText) findViewById(R.id.etLotteryNo));
        queryButton = ((Button) findViewById(R.id.btnQuery));
        queryButton.setOnClickListener(btnOnclickListener);
        promptView = ((TextView) findViewById(R.id.tvPrompt));
        if (communicator == null) {
            communicator = new Communicator(this);
        }
        setupUIComponentState();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Runs again each time the activity becomes visible, so returning from the result screen
		// clears the prompt and re-enables the button.
		setupUIComponentState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the communicator to stop any download still running before the activity goes away.
		if (communicator != null) {
			communicator.interrupt();
		}
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param bCancel
	 *            是否可取消
	 */
	private void displayProgressing(int title, int message, boolean bCancel) {
		// A new dialog is built on every call and replaces the earlier reference.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(bCancel);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.soufu);
		progressDialog.setMessage(getString(message));
		if (bCancel) {
			// The back key and the negative button both end in cancel, so either one triggers
			// interrupt.
			progressDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					communicator.interrupt();
				}
			});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses cancel rather than dismiss so the OnCancelListener above runs and
						// interrupts the download.
						progressDialog.cancel();
					}
			});
		}
		progressDialog.show();
	}

	/**
	 * 根据状态设置界面组件状态
	 */
	private void setupUIComponentState() {
		// Resets every query-mode control to hidden, whatever the spinner or the mode group
		// currently holds.
		queryTypeModeGroup.setVisibility(View.GONE);
		promptInputNoTextView.setVisibility(View.INVISIBLE);
		lotteryNOEditText.setVisibility(View.INVISIBLE);
		//查询按钮
		queryButton.setEnabled(true);
		promptView.setText("");
	}

	/**
	 * 开始查询
	 * 
	 * @param param
	 */
	private void startQuery(QueryParam param) {
		// 生成BUSICMD
		LinkedHashMap<String, String> busicmdMap = new LinkedHashMap<String, String>();
		// BUSICMD is built first because its encoded string is then nested as one value inside
		// BUSIDATA.
		busicmdMap.put("FCD", "3GFCCXKJ");
		busicmdMap.put("LOTTERYTYPE", param.getLotteryType());
		String busicmd = Utilities.getBusicmdData(busicmdMap);
		ApplicationExt appExt = (ApplicationExt) getApplicationContext();
		UserInfo userInfo = appExt.getUserInfo();
		// 生成BUSIDATA
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		// ID is put before RAM because RAM is derived from the stored ID.
		busidataMap.put("ID", Utilities.getSerialNumber(this));
		busidataMap.put("FCD", "TAGENERALBUSI");
		busidataMap.put("KID", Utilities.getKID(this));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		busidataMap.put("PID", userInfo.getPid());
		busidataMap.put("BUSICMD", busicmd);
		String busidata = Utilities.getXmlData(busidataMap);
		// 生成发送参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("BUSIDATA", busidata);
		params.put("FCD", "TAGENERALBUSI");
		// KID and RAM repeat at the top level the same values placed inside BUSIDATA.
		params.put("KID", busidataMap.get("KID"));
		params.put("RAM", busidataMap.get("RAM"));
		// 开始进行查询
		if (Utilities.isNeedLogin(this, "")) {
			if (communicator == null) {
				communicator = new Communicator(this);
			}
			displayProgressing(R.string.p_kaijiang, R.string.msg_query, true);
			// The reply arrives later through handler, which dismisses this dialog.
			communicator.startDownload(handler, params);
		}
	}

	/**
	 * 查询失败
	 * 
	 * @param what
	 *            错误ID
	 */
	private void queryFail(int what) {
		// The error code is ignored; every failure shows the same message.
		Utilities.showMessageBox(this, getString(R.string.p_kaijiang), getString(R.string.fail_draw_detail_query), 5);
	}

	/**
	 * 查询成功
	 * 
	 * @param result
	 *            结果
	 */
	private void querySuccess(CommResult result) {
		@SuppressWarnings("unchecked")
		CommonInterfaceModel cmd = (CommonInterfaceModel) result.content;
		// Checked in order: a nonzero return code shows the return message; otherwise the first
		// reserve element must carry RCD "00", or its RM text is shown.
		if (cmd.getReturnCode() != 0) {
			Utilities.showMessageBox(this, getString(R.string.t_lottery_query), cmd.getReturnMsg(), 5);
		} else if (!"00".equals(((HashMap) cmd.getReserveStr().firstElement()).get("RCD"))) {
			Utilities.showMessageBox(this, getString(R.string.t_lottery_query), (String) ((HashMap) cmd.getReserveStr().firstElement()).get("RM"),
					5);
		} else {
			Intent intent = new Intent(this, LotteryQueryResultActivity.class);
			try {
				// The server's RETMSG is parsed by the same getDrawInfo as the cached messages, so
				// it uses the same field format.
				DrawInfo info = getDrawInfo((String) ((HashMap) cmd.getReserveStr().firstElement()).get("RETMSG"));
				intent.putExtra("queryType", QueryType.KAIJIANG);
				intent.putExtra("result", info);
				startActivityForResult(intent, CODE_REQUEST_KAIJIANG);
			} catch (Exception e) {
				Utilities.showMessageBox(this, getString(R.string.p_kaijiang), getString(R.string.fail_draw_detail_query), 5);
			}
		}
	}
	
	/**
	 * Parses "term|date|red|blue|prizes". For example, "101|D|010203|07|1,50000,3;2,250,12" for a
	 * two-digit lottery gives red balls 01, 02 and 03 and blue ball 07. It also gives two prize
	 * maps: level 1 with 500元 and winNumber 3, and level 2 with 2元 and winNumber 12.
	 */
	public DrawInfo getDrawInfo(String retMsg) throws Exception {
		DrawInfo info = new DrawInfo();
		// The bar is put in a character class because a bare | in a regex means alternation.
		String[] strMsg = retMsg.split("[|]");
		// 期号|开奖日期|红球号码|蓝球号码(如果有)|中奖信息
		String titleLotteryType = "";
		int size = 0;
		if (Utilities.convertLotteryType(1).equals(lotteryType)) {
			titleLotteryType = getString(R.string.t_two_color);
			// Digits per ball: 2 for the first two lottery codes and 1 for the third.
			size = 2;
		} else if (Utilities.convertLotteryType(2).equals(lotteryType)) {
			titleLotteryType = getString(R.string.t_seven_happy);
			size = 2;
		} else if (Utilities.convertLotteryType(3).equals(lotteryType)) {
			titleLotteryType = getString(R.string.t_three_d);
			size = 1;
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// With fewer than five fields, the term, date and ball lists stay null and only an empty
		// prize list is set.
		if (strMsg.length >= 5) {
			info.setTerm(MessageFormat.format(getString(R.string.s_draw_lottery_term), titleLotteryType, strMsg[0]));
			info.setDrawDate(MessageFormat.format(getString(R.string.s_draw_lottery_date), strMsg[1]));
			BallNumberInfo ballNumberInfo = splitNumber(strMsg[2], strMsg[3], size);
			info.setRedBallList(ballNumberInfo.getRedBallList());
			info.setBlueBallList(ballNumberInfo.getBlueBallList());
			// Entries with fewer than three comma fields are skipped; a non-numeric amount makes
			// Long.valueOf throw, and the exception propagates to the caller's catch.
			String[] item = strMsg[4].split(";");
			for (int i = 0; i < item.length; ++i) {
				String[] subItem = item[i].split(",");
				if (subItem.length >= 3) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("winLevel", subItem[0]);
					map.put("winNumber", subItem[2]);
					// Integer division truncates the amount, so 250 becomes 2元.
					map.put("winAmount", (Long.valueOf(subItem[1]).longValue() / 100) + "元");
					list.add(map);
				}
			}
		}
		info.setWinInfo(list);
		return info;
	}
	
	/**
	 * Cuts the red string into consecutive chunks of size characters. If its length is not a
	 * multiple of size, the last substring throws: "12345" with size 2 gives 12 and 34, then fails
	 * on "5".
	 */
	private BallNumberInfo splitNumber(String redNumber, String blueNumber, int size) {
		BallNumberInfo result = new BallNumberInfo();
		while (redNumber.length() > 0) {
			result.getRedBallList().add(redNumber.substring(0, size));
			redNumber = redNumber.substring(size);
		}
		// The blue string is kept whole as one entry; a null or empty string leaves the blue list
		// empty.
		if (blueNumber != null && blueNumber.length() != 0) {
			result.getBlueBallList().add(blueNumber);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Utilities.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Utilities.onOptionsItemSelected(this, item);
	}

	/**
	 * 查询方式
	 */
	private void initQueryTypeArray(){
		// The order set here fixes the spinner positions that the click handler treats as query
		// types.
		queryTypeArray[0] = getString(R.string.p_kaijiang);
		queryTypeArray[1] = getString(R.string.p_cathectic_detail );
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
	 * 查询类型
	 */
	static final class QueryType {
		/**
		 * Also the values of the "queryType" extra that tells the result activity which of its two
		 * extras to read.
		 */
		public static final int KAIJIANG = 0;
		public static final int TOUZHUMINGXI = 1;
	}

	/**
	 * 查询方式
	 */
	static final class QueryMode {
		/**
		 * Possible values for QueryParam's queryMode field.
		 */
		public static final int LAST_5 = 0;
		public static final int LAST_10 = 1;
		public static final int BY_LOTTERY_NO = 2;
	}

	/**
	 * 查询参数
	 */
	static final class QueryParam implements Serializable {
		/**
		 * Fixed so that a QueryParam serialized into an intent deserializes as the same class
		 * version.
		 */
		private static final long	serialVersionUID	= -8665132849660325578L;

		private String lotteryType; // 彩种

		private int queryType; // 查询类型
		private int queryMode; // 查询方式
		private String lotteryNo; // 彩票号码
		/**
		 *获取 彩种
		 */
		public String getLotteryType() {
			return lotteryType;
		}

		/**
		 *设置 彩种
		 */
		public void setLotteryType(String lotteryType) {
			this.lotteryType = lotteryType;
		}

		/**
		 *获取 查询类型
		 */
		public int getQueryType() {
			return queryType;
		}

		/**
		 *设置 查询类型
		 */
		public void setQueryType(int queryType) {
			this.queryType = queryType;
		}

		public int getQueryMode() {
			return queryMode;
		}

		public void setQueryMode(int queryMode) {
			this.queryMode = queryMode;
		}

		public String getLotteryNo() {
			return lotteryNo;
		}

		public void setLotteryNo(String lotteryNo) {
			this.lotteryNo = lotteryNo;
		}

	}

	/**
	 * 开奖信息 
	 */
	public static final class DrawInfo implements Serializable{
		
		private static final long serialVersionUID = 1918641736011864322L;
		
		private String term; //期号
		private String drawDate; //开奖日期
		private ArrayList<String> redBallList; //红色球
		private ArrayList<String> blueBallList; //蓝色球
	    /**
	     * Package-private; each map holds the string keys winLevel, winNumber and winAmount, with
	     * the amount already formatted in 元.
	     */
	    ArrayList<HashMap<String, String>> winInfo; //中奖信息
	   
		public String getTerm() {
			return term;
		}
		public void setTerm(String term) {
			this.term = term;
		}
		public String getDrawDate() {
			return drawDate;
		}
		public void setDrawDate(String drawDate) {
			this.drawDate = drawDate;
		}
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
		public ArrayList<HashMap<String, String>> getWinInfo() {
			return winInfo;
		}
		public void setWinInfo(ArrayList<HashMap<String, String>> winInfo) {
			this.winInfo = winInfo;
		}
		
	   
	}
}
