/*
 * Lets the user choose a lottery type, then a bet type and, for one lottery, a combination
 * subtype; it then loads the saved favourite numbers for that choice, draws them as red and blue
 * balls, shows the bet count and amount, and sends the selection to a payment call. Control runs
 * from the three spinners' onItemSelected into refreshData. refreshData maps the choices to a
 * lottery code, a comp type and a mode string, reads the saved numbers, and fills the shared
 * fields sendLotteryType, sendSimpOrComp, cathectic and detailStr, which onClick later hands to
 * payment. The multiple resets to 1 on each selection, changes through a result from
 * BetMultipleSetActivity, and the amount is count times 2 times multiple.
 */
package com.dallanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * “我的投注”：按彩种及投注方式显示已保存的号码，并发起支付
 */
public class LotteryMyFavoriteActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /** 标示回退处理值 */
    private int SETMULTIPLE = 0;

    /** 用于显示投注个数内容的View */
    private TextView totalCathectic;

    /** 用于显示投注总额内容的View */
    private TextView totalAmount;

    /** 用于分行显示红蓝球内容的View数组 */
    private RelativeLayout[] lines;

    /** 用于显示投注倍数内容的View */
    private TextView multiple;

    /** 支付按钮View */
    private Button paymentBtn;

    /** 用于显示错误提示信息的View */
    private TextView errorTextView;

    /** 当前选择类型:对应彩种代码 */
    int sendLotteryType;

    /** 当前选择类型:对应投注方式代码 */
    String sendSimpOrComp;

    /** 注数 */
    int cathectic;

    /** 选择关系(彩种及购买方式) */
    private Spinner lotteryTypeSpinner;

    /** 选择关系(博彩目标key) */
    private Spinner cathecticTypeSpinner;

    /** 选择关系(博组三或组六) */
    private Spinner comTypeSpinner;

    /** 博组三或组六按钮布局 */
    private LinearLayout comTypelayout;

    /** 博彩目标key布局 */
    private LinearLayout cathecticTypelayout;

    /** 普通投注倍数 */
    int multipleValue = 1;

    /** 普通投注号码串 */
    String detailStr = "";
    
    /**一个球的大小*/
    int ballSize = 41;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_my_favorite);
        // 初始化控件
        initUI();
    }

    /**
     * 用于初始化所有需要显示在界面上面的内容
     */
    private void initUI() {
    	ApplicationExt appext = (ApplicationExt) getApplicationContext();
    	// ballSize from the application replaces the default of 41 and is used as the horizontal
    	// step, in pixels, between ball slots.
    	ballSize = appext.getBallSize();

        // 加载投注选好的红蓝球
        lines = new RelativeLayout[5];
        // Five rows of up to seven balls each (slot i goes to row i/7, column i%7), so the
        // combined red and blue count must stay at or below 35.
        lines[0] = (RelativeLayout) findViewById(R.id.line0);
        lines[1] = (RelativeLayout) findViewById(R.id.line1);
        lines[2] = (RelativeLayout) findViewById(R.id.line2);
        lines[3] = (RelativeLayout) findViewById(R.id.line3);
        lines[4] = (RelativeLayout) findViewById(R.id.line4);

        // 支付
        paymentBtn = (Button) findViewById(R.id.paymentBtn);

        // 显示注数
        totalCathectic = (TextView) findViewById(R.id.totalCathectic);

        // 显示总额度
        totalAmount = (TextView) findViewById(R.id.totalAmount);

        // 显示错误提示信息
        errorTextView = (TextView) findViewById(R.id.errorView);

        // 选择关系(彩种及购买方式)
        lotteryTypeSpinner = (Spinner) findViewById(R.id.lotteryType);

        // 选择关系(博彩目标key)
        cathecticTypeSpinner = (Spinner) findViewById(R.id.cathecticType);

        // 选择关系(博组三或组六)
        comTypeSpinner = (Spinner) findViewById(R.id.comType);

        // 博组三或组六按钮
        comTypelayout = (LinearLayout) findViewById(R.id.comTypelayout);

        // 博彩目标key按钮
        cathecticTypelayout = (LinearLayout) findViewById(R.id.cathecticTypelayout);

        // 显示倍数
        multiple = (TextView) findViewById(R.id.multiple);

        // 获取彩种及购买方式对应字符串
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.favorite_lotterytype,
                android.R.layout.simple_spinner_item);
        // Drop-down entries are drawn with the single-choice dialog row layout.
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        lotteryTypeSpinner.setAdapter(adapter);
        // 选择关系(彩种及购买方式)，响应事件
        lotteryTypeSpinner.setOnItemSelectedListener(this);
        // 选择关系(博彩目标key)，响应事件
        cathecticTypeSpinner.setOnItemSelectedListener(this);
        // 选择关系(博组三或组六)，响应事件
        comTypeSpinner.setOnItemSelectedListener(this);
        // 支付
        paymentBtn.setOnClickListener(this);
        // Tapping the multiple value opens the multiple setter, whose result arrives in
        // onActivityResult.
        multiple.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 设定倍数后返回
        if (requestCode == SETMULTIPLE && resultCode == RESULT_OK) {
            // Falls back to 1 if the extra is missing, then recomputes the amount from the current
            // count; for example a count of 7 and a multiple of 3 shows 42.
            multipleValue = data.getIntExtra("multiple", 1);
            totalCathectic.setText(String.valueOf(cathectic));
            totalAmount.setText(String.valueOf((cathectic * 2 * (multipleValue))));
            multiple.setText(String.valueOf(multipleValue));
        }
    }

    /**
     * @param typeIndex 彩种选项位置
     * @param key 投注方式选项位置
     * @param compIndex 组合型选项位置
     */
    private void refreshData(int typeIndex, int key, int compIndex) {
        int compType = 0;
        int lotteryCode = 1;// 彩种代码
        // Count and detail are reset before the lookup, so a missing favourite leaves 0 and an
        // empty string.
        cathectic = 0;
        detailStr = "";

        // Maps positions to codes; for example typeIndex 1, key 1 and compIndex 1 give lotteryCode
        // 3, compType 1 and mode "25". Types 3 to 5 ignore key. A key or compIndex that no branch
        // matches leaves sendSimpOrComp at its previous value.
        switch (typeIndex) {
        case 0:// 双色球
            lotteryCode = 1;
            if (key == 0) {
                compType = 0;
                sendSimpOrComp = "02";
            } else if (key == 1) {
                compType = 1;
                sendSimpOrComp = "04";

            }
            break;
        case 1:// 福彩3D
            lotteryCode = 3;
            if (key == 0) {
                compType = 2;
                sendSimpOrComp = "02";
            } else if (key == 1) {
                if (compIndex == 0) {// 组三
                    compType = 0;
                    sendSimpOrComp = "23";
                } else if (compIndex == 1) {// 组六
                    compType = 1;
                    sendSimpOrComp = "25";
                }
            }
            break;
        case 2:// 七乐彩
            lotteryCode = 2;
            if (key == 0) {
                compType = 0;
                sendSimpOrComp = "02";
            } else if (key == 1) {
                compType = 1;
                sendSimpOrComp = "04";
            }
            break;
        case 3:
            lotteryCode = 4;
            compType = 0;
            sendSimpOrComp = "02";
            break;
        case 4:
            lotteryCode = 5;
            compType = 0;
            sendSimpOrComp = "02";
            break;
        case 5:
            lotteryCode = 6;
            compType = 0;
            sendSimpOrComp = "02";
            break;
        case 6:
            lotteryCode = 7;
            if (key == 0) {
                compType = 0;
                sendSimpOrComp = "02";
            } else if (key == 1) {
                compType = 3;
                sendSimpOrComp = "04";
            } else if (key == 2) {
                compType = 4;
                sendSimpOrComp = "04";

            }
            break;
        case 7:
            lotteryCode = 8;
            if (key == 0) {
                compType = 0;
                sendSimpOrComp = "02";
            } else if (key == 1) {
                compType = 6;
                sendSimpOrComp = "04";
            } else if (key == 2) {
                compType = 5;
                sendSimpOrComp = "04";

            }
            break;
        default:
            break;
        }

        // The lottery code is stored even when no favourite is found, so payment still sees the
        // chosen type.
        sendLotteryType = lotteryCode;
        // A null result means nothing is saved for this code and comp type; red and blue then stay
        // 0 and no balls are drawn.
        MyFavorite.BallNumberInfo info = MyFavorite.getFavoriteNumber(this, lotteryCode, compType);
        int red = 0;
        int blue = 0;
        if (info != null) {
            errorTextView.setVisibility(View.GONE);
            red = info.getRedBallList().size();
            blue = info.getBlueBallList().size();
            // Two-colour compound counts come from the red and blue sizes, seven-happy compound
            // from the red size alone, code 8 with key 1 is fixed at 5, code 7 with key 1 is fixed
            // at 2, and everything else, including key 2 for codes 7 and 8, counts as 1.
            if (lotteryCode == 1 && key == 1) {//双色球注数计算
                cathectic = TwoColorCompResult.getCathectic(red, blue);
            } else if (lotteryCode == 2 && key == 1) {//七乐彩注数计算
                cathectic = SevenHappyCompAutoResult.getCathectic(red);
            } else if (lotteryCode == 8 && key == 1) {
                cathectic = 5;
            } else if (lotteryCode == 7 && key == 1) {
                cathectic = 2;
            } else {
                cathectic = 1;
            }
            // Red numbers are joined with no separator, then a comma, then the blue numbers; reds
            // "01","02" and blue "09" give "0102,09".
            for (String redStr : info.getRedBallList()) {
                detailStr += redStr;
            }
            detailStr += ",";

            for (String blueStr : info.getBlueBallList()) {
                detailStr += blueStr;
            }
        } else {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(getString(R.string.prompt_not_save_myfavorite));
            cathectic = 0;
            detailStr = "";
        }

        // Every row is cleared first, so balls from the previous selection never remain, including
        // when the new lookup returns nothing.
        for (int i = 0; i < 5; i++) {
            lines[i].removeAllViews();
        }

        //加载红球
        for (int i = 0; i < red; i++) {
            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With ballSize 41, red index 8 lands in row 1 with a left margin of 41.
            params.leftMargin = (i % 7) * ballSize;
            textView.setLayoutParams(params);
            textView.setText(info.getRedBallList().get(i));
            textView.setBackgroundResource(R.drawable.ball_red_shadow);
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(1, 1, 1, Color.BLACK);
            textView.setTextSize(27);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lines[i / 7].addView(textView);
        }

        //加载蓝球
        for (int i = 0; i < blue; i++) {
            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Blue balls continue in the slots after the reds; with 6 reds, blue index 0 takes row
            // 0 at margin 246, and blue index 1 wraps to row 1 at margin 0.
            params.leftMargin = ((i + red) % 7) * ballSize;
            textView.setLayoutParams(params);
            textView.setText(info.getBlueBallList().get(i));
            textView.setBackgroundResource(R.drawable.ball_blue_shadow);
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(1, 1, 1, Color.BLACK);
            textView.setTextSize(29);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lines[(i + red) / 7].addView(textView);
        }
        for (int i = 0; i < 5; i++) {
            // Each row's layout animation is restarted so the newly added balls animate in.
            lines[i].startLayoutAnimation();

        }

        totalCathectic.setText(String.valueOf(cathectic));
        // For example a count of 1 at multiple 1 shows an amount of 2.
        totalAmount.setText(String.valueOf((cathectic * 2 * multipleValue)));
        multiple.setText(String.valueOf(multipleValue));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.paymentBtn:
            // 调用付款接口
            ApplicationExt appContext = (ApplicationExt) getApplicationContext();
            ApplicationExt.UserInfo userInfo = appContext.getUserInfo();
            // Passes the fields set by the most recent refreshData; before any refresh,
            // sendSimpOrComp is null and the count is 0.
            Utilities.paymentMyFavorite(this, userInfo, detailStr, sendLotteryType, sendSimpOrComp, cathectic, multipleValue);
            break;
        case R.id.multiple:
            // The request code SETMULTIPLE is what onActivityResult checks before reading the new
            // multiple.
            startActivityForResult(new Intent(this, BetMultipleSetActivity.class), SETMULTIPLE);
            break;

        default:
            break;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any selection on any of the three spinners resets the multiple to 1, but the displayed
        // multiple changes only when refreshData runs.
        multipleValue = 1;// 倍数重置

        // 彩种及购买方式
        if (parent == lotteryTypeSpinner) {
            // For positions 0, 1, 2, 6 and 7 only the bet-type spinner's adapter is replaced;
            // refreshData is not called here, and the refresh comes from the bet-type branch below
            // once that spinner reports a selection.
            switch (lotteryTypeSpinner.getSelectedItemPosition()) {
            case 0:// 双色球
            case 2:// 七乐彩

                // 博彩目标key
                cathecticTypelayout.setVisibility(View.VISIBLE);
                // 获取博彩目标key对应字符串
                ArrayAdapter<CharSequence> cathecticTypeAdapter = ArrayAdapter.createFromResource(this,
                        R.array.favorite_cathectictype, android.R.layout.simple_spinner_item);
                cathecticTypeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                cathecticTypeSpinner.setAdapter(cathecticTypeAdapter);

                break;
            case 6:

                // 博彩目标key
                cathecticTypelayout.setVisibility(View.VISIBLE);
                // 获取博彩目标key对应字符串
                ArrayAdapter<CharSequence> cathecticTypeAdapter2 = ArrayAdapter.createFromResource(this,
                        R.array.double_star_type, android.R.layout.simple_spinner_item);
                cathecticTypeAdapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                cathecticTypeSpinner.setAdapter(cathecticTypeAdapter2);

                break;
            case 7:
                // 博彩目标key
                cathecticTypelayout.setVisibility(View.VISIBLE);
                // 获取博彩目标key对应字符串
                ArrayAdapter<CharSequence> cathecticTypeAdapter3 = ArrayAdapter.createFromResource(this,
                        R.array.five_star_Bet, android.R.layout.simple_spinner_item);
                cathecticTypeAdapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                cathecticTypeSpinner.setAdapter(cathecticTypeAdapter3);

                break;
            case 1:// 福彩3D

                // 博彩目标key
                cathecticTypelayout.setVisibility(View.VISIBLE);
                // 获取博彩目标key对应字符串
                ArrayAdapter<CharSequence> cathecticTypeAdapter4 = ArrayAdapter.createFromResource(this,
                        R.array.favorite_3dcathectictype, android.R.layout.simple_spinner_item);
                cathecticTypeAdapter4.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                cathecticTypeSpinner.setAdapter(cathecticTypeAdapter4);

                break;
            case 3:

                // Types 3 to 5 have no bet-type choice, so both sub-layouts are hidden and the
                // data refreshes right away with key 0.
                cathecticTypelayout.setVisibility(View.GONE);
                comTypelayout.setVisibility(View.GONE);
                refreshData(lotteryTypeSpinner.getSelectedItemPosition(), 0, 0);
                break;
            case 4:
                cathecticTypelayout.setVisibility(View.GONE);
                comTypelayout.setVisibility(View.GONE);
                refreshData(lotteryTypeSpinner.getSelectedItemPosition(), 0, 0);
                break;
            case 5:
                cathecticTypelayout.setVisibility(View.GONE);
                comTypelayout.setVisibility(View.GONE);
                refreshData(lotteryTypeSpinner.getSelectedItemPosition(), 0, 0);
                break;
            default:
                break;
            }

        } else if (parent == cathecticTypeSpinner) {// 博彩目标key
            // 3D with the second bet type needs a group-three or group-six choice, so the refresh
            // waits for the comp spinner's selection.
            if (lotteryTypeSpinner.getSelectedItemPosition() == 1
                    && cathecticTypeSpinner.getSelectedItemPosition() == 1) {// 福彩3D需再选组三或组六

                // 博组三或组六
                ArrayAdapter<CharSequence> comTypeAdapter = ArrayAdapter.createFromResource(this, R.array.threed_comptype,
                        android.R.layout.simple_spinner_item);
                comTypeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                comTypeSpinner.setAdapter(comTypeAdapter);

                comTypelayout.setVisibility(View.VISIBLE);
            } else {// 其他
                comTypelayout.setVisibility(View.GONE);
                // Every other case refreshes at once with compIndex 0 and hides the comp layout.
                refreshData(lotteryTypeSpinner.getSelectedItemPosition(), cathecticTypeSpinner
                        .getSelectedItemPosition(), 0);
            }
        } else if (parent == comTypeSpinner) {// 博组三或组六
            // Comp selections are acted on only while 3D is the chosen lottery.
            if (lotteryTypeSpinner.getSelectedItemPosition() == 1) {// 福彩3D
                refreshData(lotteryTypeSpinner.getSelectedItemPosition(), cathecticTypeSpinner
                        .getSelectedItemPosition(), comTypeSpinner.getSelectedItemPosition());
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
