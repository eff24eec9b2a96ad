/*
 * Shows the user's earnings summary and refreshes it every time the screen resumes. onResume shows
 * the loading dialog and calls incomeRequest.fetchBrokerage. The callback built in initViews hides
 * the dialog and calls refreshSummary. refreshSummary reads the "data" object, fills the balance
 * and total, and fills the four period totals (today, currentMonth, lastmonthexpect, lastMonth).
 * It hands each period object to bindSummaryPie, which writes three labels and redraws one pie.
 * initViews must run before onResume, because it creates incomeRequest and assigns every view
 * field that the callback writes to.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class Wodezijin extends okActivity {


    /**
     * Shown once per fetch in onResume and hidden in both branches of onCode, so each fetch pairs
     * one show with one hide.
     */
    LoadingDialog loadingHelper;

    TextView titleView;
    TextView menuView;

    LinearLayout rootLayout;
    View detailView; // 主界面视图
    /**
     * Created with its callback in initViews. refreshSummary reads isSuccess and getJson from it,
     * so what is drawn always comes from this object's latest response.
     */
    BrokerageClient incomeRequest; // 获取收益数据的请求对象

    TextView totalIncomeView; // 总收益展示
    TextView balanceView; // 当前余额展示
    // 总收益、余额、今日预估、昨日预估、本月预估、上月预估金额展示
    TextView todayEstimateView;
    /**
     * refreshSummary fills this view with the currentMonth total, monthEstimateView with
     * lastmonthexpect and lastMonthEstimateView with lastMonth.
     */
    TextView yesterdayEstimateView;
    TextView monthEstimateView;
    TextView lastMonthEstimateView;

    TextView withdrawView;
    // 饼图及本人、直属贡献说明
    com.razerdp.widget.animatedpieview.AnimatedPieView pieToday,pieCurrentMonth,pieLastMonthExpect,pieLastMonth;
    TextView selfLabel1,selfLabel2,selfLabel3,selfLabel4;
    /**
     * These are passed to bindSummaryPie as subordinateTv, so they show the "直属贡献" text for the
     * "subordinate" value. The subordinateLabel group is passed as indirectTv and shows "从属贡献" for
     * "indirect".
     */
    TextView indexLabel1,indexLabel2,indexLabel3,indexLabel4;
    // 饼图，从属贡献
    TextView subordinateLabel1,subordinateLabel2,subordinateLabel3,subordinateLabel4;
    // 四个明细面板及其切换按钮
    View detailPanel1,detailPanel2,detailPanel3,detailPanel4;
    View tab1,tab2,tab3,tab4;
    
    /**
     * Replaced by a new dialog on each showTipDialog call.
     */
    FilterDialog messageDialog;

    /**
     * Text of the last data object that was drawn. A response whose text has the same hash skips
     * all view updates and the pie redraw.
     */
    String lastJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shoucang);
        
        
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

        //返回
        ImageView backIcon = (ImageView) findViewById(R.id.houtui);
        // Tapping the back icon just finishes the activity; no result is set.
        backIcon.setColorFilter(Color.BLACK);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化加载动画
        loadingHelper = new LoadingDialog(this);

        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setText("我的收益");
        titleView.setTextColor(Color.BLACK);
        // 布局根节点
        rootLayout = (LinearLayout) findViewById(R.id.root);
        menuView = (TextView) findViewById(R.id.gengduo);
        menuView.setText("账单");
        menuView.setTextColor(Color.BLACK);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the balance-change page in Liulanqi, passing "biaoti" as the title and a
                // URL built from the decrypted base plus "/balanceChange" and the current token as
                // a query parameter.
                Intent intent = new Intent(Wodezijin.this, Liulanqi.class);
                intent.putExtra("biaoti", "余额变更");
                intent.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/balanceChange" + "?token=" + AppConfig.getToken());
                startActivity(intent);


            }
        });


        // Runs after rootLayout is found, because initViews adds the inflated detail view to it.
        initViews();

    }

    //接口返回后调用的方法
    public void refreshSummary() {
        // 数据拉取成功后，刷新页面
        if (incomeRequest.isSuccess()) {
            // Does nothing when the last fetch failed, so earlier values stay on screen.
            try {
                JSONObject dataObj = incomeRequest.getJson().getJSONObject("data");
                // Identical data, for example after coming back from the bill screen with nothing
                // changed, returns here without restarting the pie animations.
                if(lastJson.hashCode()==dataObj.toString().hashCode()){
                    return;
                }
                // Stored before any view is written. If a later getJSONObject throws, the same
                // response is still skipped next time.
                lastJson = dataObj.toString()
                ;

                // optString gives an empty string for a missing key, so a missing balance shows
                // just "¥".
                balanceView.setText("¥" + dataObj.optString("balance"));
                totalIncomeView.setText("¥" + dataObj.optString("total_balance"));
                // getJSONObject throws JSONException when a period key is missing or not an
                // object. Views set before that point keep their new text, and the rest are left
                // as they were.
                todayEstimateView.setText("¥" + dataObj.getJSONObject("today").optString("total"));
                yesterdayEstimateView.setText("¥" + dataObj.getJSONObject("currentMonth").optString("total"));
                monthEstimateView.setText("¥" + dataObj.getJSONObject("lastmonthexpect").optString("total"));
                lastMonthEstimateView.setText("¥" + dataObj.getJSONObject("lastMonth").optString("total"));

                bindSummaryPie(dataObj.getJSONObject("today"), pieToday, selfLabel1, indexLabel1, subordinateLabel1);

                bindSummaryPie(dataObj.getJSONObject("currentMonth"), pieCurrentMonth, selfLabel2, indexLabel2, subordinateLabel2);

                bindSummaryPie(dataObj.getJSONObject("lastmonthexpect"), pieLastMonthExpect, selfLabel3, indexLabel3, subordinateLabel3);

                bindSummaryPie(dataObj.getJSONObject("lastMonth"), pieLastMonth, selfLabel4, indexLabel4, subordinateLabel4);

            } catch (JSONException e) {
                // The error is only printed. The caller has already hidden the loading dialog.
                e.printStackTrace();
            }

        }
    }

    //饼图
    public void bindSummaryPie(JSONObject summaryObj, com.razerdp.widget.animatedpieview.AnimatedPieView pieView, TextView selfTv, TextView subordinateTv, TextView indirectTv) {
        // optDouble returns NaN for a missing or non-numeric field, which the next lines replace
        // with 0.0.
        double selfValue = summaryObj.optDouble("self");
        double subordinateValue = summaryObj.optDouble("subordinate");
        double indexValue = summaryObj.optDouble("indirect");
        // For example, a response without "self" gives 0.0 here and the label reads "本人预估¥0.00".
        if (Double.isNaN(selfValue)) selfValue = 0.0;
        if (Double.isNaN(subordinateValue)) subordinateValue = 0.0;
        if (Double.isNaN(indexValue)) indexValue = 0.0;

        // "#0.00" always prints two decimals and at least one integer digit: 12.5 becomes "12.50"
        // and 0.0 becomes "0.00".
        java.text.DecimalFormat df = new java.text.DecimalFormat("#0.00");
        // Adding 0.001 keeps each value above zero even when all three amounts are 0. The text
        // labels below use the unadjusted values.
        com.razerdp.widget.animatedpieview.b.c self = new com.razerdp.widget.animatedpieview.b.c(selfValue + 0.001, Color.parseColor("#FF0000"), "");
        com.razerdp.widget.animatedpieview.b.c subordinate = new com.razerdp.widget.animatedpieview.b.c(subordinateValue + 0.001, Color.parseColor("#3366FF"), "");
        com.razerdp.widget.animatedpieview.b.c indirect = new com.razerdp.widget.animatedpieview.b.c(indexValue + 0.001, Color.parseColor("#9900FF"), "");

        // The first label gets self, the second subordinate and the third indirect, matching the
        // order of the parameters.
        selfTv.setText("本人预估¥" + df.format(selfValue));
        subordinateTv.setText("直属贡献¥" + df.format(subordinateValue));
        indirectTv.setText("从属贡献¥" + df.format(indexValue));

        // A new config is built on every call. It receives self, subordinate and indirect in that
        // order, followed by fixed settings, with pixel sizes taken from 系统相关类.取绝对像素.
        com.razerdp.widget.animatedpieview.a_2 config = new com.razerdp.widget.animatedpieview.a_2();

        config.f(true)
                .a(self, false)
                .a(subordinate, false)
                .a(indirect, false)
                .c(0.1f)
                .b(0.1f)
                .b(500L)
                .c(500L)
                .h( 15f)
                .d(false)
                .a(系统相关类.取绝对像素(20))
                .a(1L)
                .a(0.0f)
                .b(true)
                .f((float) 系统相关类.取绝对像素(14))
                .h(8)
                .a(true)
                .d((float) 系统相关类.取绝对像素(70))
                .e(2.8f)
                .e(系统相关类.取绝对像素(1))
                .g(系统相关类.取绝对像素(2))
                .f(8)
                .d(32)
                .e(true)
                .g(0.0f)
                .b( Gravity.CENTER)
                .c(150)
                .a(new DecelerateInterpolator());
        pieView.a(config);
        pieView.a();
    }

    /**
     * Runs after onCreate and again each time the screen returns to the front, for example from
     * the bill or withdraw screens. Data is therefore fetched on every return, and the hash check
     * in refreshSummary keeps unchanged data from being redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 页面显示时自动刷新数据
        loadingHelper.showLoading();
        incomeRequest.fetchBrokerage();
    }

    // 初始化视图及事件
    private void initViews() {
        // 收益请求具体逻辑
        incomeRequest = new BrokerageClient(new BrokerageClient.UserInfoCallback() {
            @Override
            public void onCode(boolean ok, int code) {
                // On code 116, the method shows a prompt and clears the stored user info JSON.
                // Both branches then hide the loading dialog and call refreshSummary, which checks
                // isSuccess itself.
                if (code == 116) {

                    系统相关类.弹出提示("请重新登录");
                    AppConfig.setUserInfoJson("");

                    loadingHelper.hideLoading();
                    refreshSummary();
                } else {
                    loadingHelper.hideLoading();
                    refreshSummary();
                }
            }

            // Left empty; the result is read through refreshSummary from onCode instead.
            @Override
            public void onData(boolean ok, String message) {

            }
        });


        // 主界面主体内容构建
        detailView = LayoutInflater.from(this).inflate(R.layout.ok_zijinmingxi, null);
        // Inflated with no parent. The lookups below work before it is added to rootLayout,
        // because findViewById searches the inflated tree.
        pieToday = detailView.findViewById(R.id.pie1);
        pieCurrentMonth = detailView.findViewById(R.id.pie2);
        pieLastMonthExpect = detailView.findViewById(R.id.pie3);
        pieLastMonth = detailView.findViewById(R.id.pie4);
        selfLabel1 = detailView.findViewById(R.id.benren1);
        selfLabel2 = detailView.findViewById(R.id.benren2);
        selfLabel3 = detailView.findViewById(R.id.benren3);
        selfLabel4 = detailView.findViewById(R.id.benren4);
        indexLabel1 = detailView.findViewById(R.id.zhishu1);
        indexLabel2 = detailView.findViewById(R.id.zhishu2);
        indexLabel3 = detailView.findViewById(R.id.zhishu3);
        indexLabel4 = detailView.findViewById(R.id.zhishu4);
        indexLabel1 = detailView.findViewById(R.id.zhishu1);
        indexLabel2 = detailView.findViewById(R.id.zhishu2);
        indexLabel3 = detailView.findViewById(R.id.zhishu3);
        indexLabel4 = detailView.findViewById(R.id.zhishu4);
        subordinateLabel1 = detailView.findViewById(R.id.congshu1);
        subordinateLabel2 = detailView.findViewById(R.id.congshu2);
        subordinateLabel3 = detailView.findViewById(R.id.congshu3);
        subordinateLabel4 = detailView.findViewById(R.id.congshu4);

        // Each tab's listener shows its matching panel and hides the other three, so after any tab
        // click exactly one panel is visible.
        detailPanel1 = detailView.findViewById(R.id.view1_1);
        detailPanel2 = detailView.findViewById(R.id.view1_2);
        detailPanel3 = detailView.findViewById(R.id.view1_3);
        detailPanel4 = detailView.findViewById(R.id.view1_4);

        tab1 = detailView.findViewById(R.id.view1);
        tab2 = detailView.findViewById(R.id.view2);
        tab3 = detailView.findViewById(R.id.view3);
        tab4 = detailView.findViewById(R.id.view4);

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPanel1.setVisibility(View.VISIBLE);
                detailPanel2.setVisibility(View.GONE);
                detailPanel3.setVisibility(View.GONE);
                detailPanel4.setVisibility(View.GONE);
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPanel1.setVisibility(View.GONE);
                detailPanel2.setVisibility(View.VISIBLE);
                detailPanel3.setVisibility(View.GONE);
                detailPanel4.setVisibility(View.GONE);
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPanel1.setVisibility(View.GONE);
                detailPanel2.setVisibility(View.GONE);
                detailPanel3.setVisibility(View.VISIBLE);
                detailPanel4.setVisibility(View.GONE);
            }
        });

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPanel1.setVisibility(View.GONE);
                detailPanel2.setVisibility(View.GONE);
                detailPanel3.setVisibility(View.GONE);
                detailPanel4.setVisibility(View.VISIBLE);
            }
        });

        // Added to fill the root. The amount views looked up next must be set before the first
        // fetch result reaches refreshSummary.
        rootLayout.addView(detailView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 获取各金额展示控件的引用
        totalIncomeView = detailView.findViewById(R.id.zijin_leiji);
        balanceView = detailView.findViewById(R.id.zijin_yue);
        withdrawView = detailView.findViewById(R.id.zijin_tixian);
        todayEstimateView = detailView.findViewById(R.id.zijin_yugu_jinri);
        yesterdayEstimateView = detailView.findViewById(R.id.zijin_yugu_zuori);
        monthEstimateView = detailView.findViewById(R.id.zijin_yugu_benyue);
        lastMonthEstimateView = detailView.findViewById(R.id.zijin_yugu_shangyue);

        // 提现按钮事件，根据日期判断是否可提现
        withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Withdrawal opens only from the configured day to the end of the month. With
                    // a configured day of "10", day 15 opens Wodetixian, while day 5 shows the tip
                    // dialog instead.
                    if (DateUtil.getDayOfMonth(DateUtil.getCalendar()) >= Integer.parseInt(AppConfig.getDrawMoneyTime())) {
                        Intent intent = new Intent(Wodezijin.this, Wodetixian.class);
                        intent.putExtra("biaoti", "提现");
                        // Same URL pattern as the bill page, with "/tiXian" as the path and the
                        // title "提现".
                        intent.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/tiXian" + "?token=" + AppConfig.getToken());
                        startActivity(intent);
                    } else {
                        showTipDialog("提现时间为每月" + AppConfig.getDrawMoneyTime() + "日到月底");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Wodezijin.this, Wodetixian.class);
                    intent.putExtra("biaoti", "提现");
                    intent.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/tiXian" + "?token=" + AppConfig.getToken());
                    startActivity(intent);
                }
            }
        });


    }
    
    /**
     * Builds and shows a one-button notice with the title "提示" and the given message. The dialog's
     * public views are styled after construction and before show.
     */
    public void showTipDialog(final String message){
        // All three callbacks are empty, so tapping the dialog's button runs no code from this
        // activity.
        messageDialog = new FilterDialog(this, "提示", message, "知道了","", "",new StringCallback() {
            @Override
            public void onSuccess(String data) {
               
            }
            
            @Override
            public void onFailure(String fristMessage) {
               
            }

            @Override
            public void onCancel(String cancelMessage) {
               
            }
        });
        
        // Styling goes through the dialog's fields, so it has to come after the constructor and
        // before show to be visible when the dialog first appears.
        messageDialog.messageView.setPadding(系统相关类.取绝度像素(20),系统相关类.取绝度像素(20),系统相关类.取绝度像素(20),系统相关类.取绝度像素(20));
        messageDialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10), Color.WHITE, Color.WHITE,LinearLayout.LayoutParams.WRAP_CONTENT));
        messageDialog.messageView.setTextColor(Color.BLACK);
        messageDialog.titleView.setTextColor(Color.BLACK);
        messageDialog.messageView.setTextSize(16);
        messageDialog.messageView.setGravity(Gravity.FILL);
        messageDialog.styleLeftButton(14, Color.BLACK, Color.WHITE, Color.parseColor("#DDDDDD"));
        messageDialog.styleMiddleButton(14,Color.WHITE, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
        // Each call creates and shows a new dialog; the previous one held in messageDialog is not
        // touched here.
        messageDialog.show();
    }
    
}
