/*
 * Runs the withdrawal screen, which has a main panel showing the balance and payout account and a
 * bind panel, inflated into bindLayout, for editing the real name, account and SMS code. onCreate
 * wires the views and one shared BrokerageClient. Each of that client's callbacks ends in
 * refreshInfo, which redraws the labels from AppConfig and reads the balance from the client's
 * JSON. onResume calls fetchUserInfo and fetchBrokerage, so every return to the screen reloads
 * both. Text watchers recolour the submit buttons green or grey through the validity checks, and
 * the click handlers check validity again before sending anything.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsq.net.api.CashAskRequest;
import com.lormemex.zsq.net.api.ProfileUpdater;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;

public class Wodetixian extends AppCompatActivity {

    TextView nameText;
    TextView accountText;
    TextView changeAccountButton;
    TextView allButton;
    TextView balanceText;
    TextView submitButton;
    LinearLayout mainLayout;
    EditText amountEdit;
    LoadingDialog loadingDialog;
    TextView settlementText;
    TextView minAmountText;
    TextView detailButton;
    DecimalFormat decimalFormat;

    /**
     * Last text seen by each watcher. A watcher recomputes the button colour only when the field
     * differs from this, which also ignores the extra callbacks caused by setText inside
     * onTextChanged.
     */
    String lastAmount = "";
    String lastName = "";
    String lastAlipay = "";
    String lastCode = "";

    LinearLayout bindLayout;
    View bindView;
    EditText nameEdit, alipayEdit, codeEdit;
    TextView phoneText, bindButton, sendCodeButton;
    View nameHint, alipayHint, codeHint;

    BrokerageClient brokerageClient;
    /**
     * canSendCode gates the send-code button. countdown holds the seconds left and is reset to 60
     * after each successful send.
     */
    boolean canSendCode = true;
    int countdown = 60;
    // Counts down once per second until the verification code may be requested again
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The value is decremented before it is shown, so the first message after a reset to
            // 60 displays 59 at once. Message 99 re-posts itself one second later until countdown
            // reaches 0, and then the button is enabled again.
            countdown--;
            if (countdown > 0) {
                countdownHandler.sendEmptyMessageDelayed(99, 1000);
                canSendCode = false;
                sendCodeButton.setText(countdown + "秒");
            } else {
                canSendCode = true;
                sendCodeButton.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode_tixian);
        StatusBarHelper.applyTo(this, new View[]{findViewById(R.id.chenjin)});
        ImageView findViewById = (ImageView) findViewById(R.id.houtui);
        findViewById.setColorFilter(Color.BLACK);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        nameText = (TextView) findViewById(R.id.name);
        accountText = (TextView) findViewById(R.id.zhanghao);
        changeAccountButton = (TextView) findViewById(R.id.zhanghao_xiugai);
        amountEdit = (EditText) findViewById(R.id.jine);
        allButton = (TextView) findViewById(R.id.quanbu);
        balanceText = (TextView) findViewById(R.id.keti);
        submitButton = (TextView) findViewById(R.id.tijiao);
        mainLayout = (LinearLayout) findViewById(R.id.root);
        bindLayout = (LinearLayout) findViewById(R.id.root2);
        settlementText = (TextView) findViewById(R.id.tixianshijin);
        minAmountText = (TextView) findViewById(R.id.zuiditixian);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the whole balance with two decimals, e.g. 12.5 becomes "12.50".
                // decimalFormat is created by refreshInfo, which runs at the end of onCreate,
                // before any click can arrive.
                amountEdit.setText(decimalFormat.format(balance));
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }
        });
        // Starts grey. updateSubmitState turns it green once the amount is a positive number.
        submitButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the form from AppConfig and clears the code before swapping the panels.
                fillBindForm();
                bindLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        });
        detailButton = (TextView) findViewById(R.id.gengduo);
        detailButton.setText("账单");
        detailButton.setTextColor(Color.BLACK);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wodetixian.this, Liulanqi.class);
                intent.putExtra("biaoti", "余额变更");
                // The base address is produced at click time by ImageUrls.decryptText, and the
                // current token is appended as a query parameter.
                intent.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/balanceChange?token=" + AppConfig.getToken());
                startActivity(intent);
            }
        });
        initBindView();
        // onData stores the user JSON only when the flag is true. Both callbacks call refreshInfo,
        // so the labels are redrawn whatever the result.
        brokerageClient = new BrokerageClient(new BrokerageClient.UserInfoCallback() {
            @Override
            public void onData(boolean z, String s) {
                if (z) {
                    AppConfig.setUserData(s);
                    refreshInfo();
                }
            }

            @Override
            public void onCode(boolean z, int i) {
                refreshInfo();
            }
        });
        // Draws the screen from cached AppConfig values before the onResume fetches return.
        refreshInfo();
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String obj = amountEdit.getText().toString();
                // A leading dot is replaced by "0.", e.g. typing "." leaves "0." with the cursor
                // at the end. That setText re-enters this watcher with the new text.
                if (obj.startsWith(".")) {
                    amountEdit.setText("0.");
                    amountEdit.setSelection(2);
                }
                // Keep at most two decimal places
                if (obj.contains(".")) {
                    String[] split = 文本操作.分割文本(obj, ".");
                    // e.g. "3.14159" splits into "3" and "14159" and is rewritten to "3.14". The
                    // setText re-enters the watcher with the shortened text.
                    if (split.length > 1 && split[1].length() > 2) {
                        String str = split[0] + "." + 文本操作.取文本左边(split[1], 2);
                        amountEdit.setText(str);
                        amountEdit.setSelection(str.length());
                    }
                }
                // Reads the field again instead of obj, because the rewrites above may have
                // changed it.
                if (!lastAmount.equals(amountEdit.getText().toString())) {
                    lastAmount = amountEdit.getText().toString();
                    updateSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validity is checked again at click time, since a grey background does not stop
                // clicks. Parse failures and NaN fall back to 0.
                if (isAmountValid()) {
                    double nan;
                    try {
                        nan = Double.parseDouble(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        nan = 0.0d;
                    }
                    if (Double.isNaN(nan)) {
                        nan = 0.0d;
                    }
                    // Amounts above the balance are refused locally, e.g. a balance of 10.00 and
                    // an amount of 10.01 shows a toast and sends nothing.
                    if (nan <= balance) {
                        // Both outcomes dismiss the dialog, show the server message and refetch
                        // the brokerage, so the balance label reflects the request.
                        new CashAskRequest(new CashAskRequest.CashCallback() {
                            @Override
                            public void onSuccess(String s) {
                                loadingDialog.dismiss();
                                系统相关类.弹出提示(s);
                                brokerageClient.fetchBrokerage();
                            }

                            @Override
                            public void onFailure(String s) {
                                loadingDialog.dismiss();
                                系统相关类.弹出提示(s);
                                brokerageClient.fetchBrokerage();
                            }
                        }).submitCash(decimalFormat.format(nan));
                        // Shown right after the request is started. Either callback dismisses it.
                        loadingDialog.show();
                    } else {
                        系统相关类.弹出提示("提现金额不可大于可提现金额");
                    }
                }
            }
        });
    }

    /**
     * Only checks for a positive amount, not the balance, so an amount above the balance still
     * shows green.
     */
    protected void updateSubmitState() {
        if (isAmountValid()) {
            submitButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E"), -2));
        } else {
            submitButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
        }
    }

    /**
     * True only for text that parses to a number above zero. Empty text, "." and "0.00" give
     * false, and "0.01" gives true.
     */
    protected boolean isAmountValid() {
        if (amountEdit.getText().toString().length() > 0) {
            double parseDouble;
            try {
                parseDouble = Double.parseDouble(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                parseDouble = 0.0d;
            }
            if (parseDouble > 0.0d) {
                return true;
            }
        }
        return false;
    }
    /**
     * Withdrawable balance, set by refreshInfo from the brokerage JSON and compared against on
     * submit. It stays 0 until the first refresh.
     */
    double balance = 0.0;

    /**
     * Plays the left-shake animation on a form hint to point at the invalid field.
     */
    public void shakeLeft(View v) {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo);
        v.startAnimation(shakeAnim);
    }

    private void initBindView() {
        // Inflated once with no parent, then added full-size to bindLayout. Every bind-form field
        // is looked up from this view.
        bindView = LayoutInflater.from(this).inflate(R.layout.wode_tixian_bangding, null);
        bindLayout.addView(bindView, -1, -1);

        nameEdit = (EditText) bindView.findViewById(R.id.xingming);
        alipayEdit = (EditText) bindView.findViewById(R.id.zhifubaohao);
        codeEdit = (EditText) bindView.findViewById(R.id.yanzhengma);
        phoneText = (TextView) bindView.findViewById(R.id.shoujihaoma);
        sendCodeButton = (TextView) bindView.findViewById(R.id.fayanzheng);
        nameHint = bindView.findViewById(R.id.view1);
        alipayHint = bindView.findViewById(R.id.view2);
        codeHint = bindView.findViewById(R.id.view3);
        sendCodeButton.setText("获取验证码");
        bindButton = (TextView) bindView.findViewById(R.id.tijiao);
        bindButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
                系统相关类.取绝对像素(21),
                Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs. The request uses the phone number
                // shown in phoneText, which fillBindForm takes from AppConfig.
                if (canSendCode) {
                    new SmsCodeSender(1, phoneText.getText().toString(), new SmsCodeSender.SmsCallback() {
                        @Override
                        public void onError(String response) {
                            Toast.makeText(getApplication(), response, 1).show();
                        }

                        @Override
                        public void onSuccess(String codeText, String msg) {
                            Toast.makeText(getApplication(), msg, 1).show();
                            // Resets to 60 and removes pending ticks before sending the immediate
                            // message, so a new countdown replaces any running one.
                            countdown = 60;
                            countdownHandler.removeMessages(99);
                            countdownHandler.sendEmptyMessage(99);
                        }
                    });
                }
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateBindForm shakes the hint of the first failing field and stops there.
                if (validateBindForm()) {
                    loadingDialog.show();
                    ProfileUpdater profileUpdater = new ProfileUpdater(new ProfileUpdater.ProfileCallback() {
                        @Override
                        public void onSuccess() {
                            系统相关类.弹出提示("修改成功");
                            // A fresh client reloads the user info. Its onData dismisses the
                            // dialog, and only when data came back does it switch to the main
                            // panel, store the data and refresh.
                            new BrokerageClient(new BrokerageClient.UserInfoCallback() {
                                @Override
                                public void onData(boolean z, String s) {
                                    loadingDialog.dismiss();
                                    if (z) {
                                        bindLayout.setVisibility(View.GONE);
                                        mainLayout.setVisibility(View.VISIBLE);
                                        AppConfig.setUserData(s);
                                        refreshInfo();
                                    }
                                }

                                @Override
                                public void onCode(boolean z, int i) {
                                    refreshInfo();
                                }
                            }).fetchUserInfo();
                            // The shared client refetches the brokerage while the user-info
                            // request is still pending.
                            brokerageClient.fetchBrokerage();
                        }

                        @Override
                        public void onError(String response) {
                            loadingDialog.dismiss();
                            系统相关类.弹出提示(response);
                        }
                    });
                    String obj = nameEdit.getText().toString();
                    String obj2 = alipayEdit.getText().toString();
                    lastCode = codeEdit.getText().toString();
                    profileUpdater.updateAccount(obj, obj2, lastCode);
                }
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same change filter as the amount field. Each of the three watchers
                // re-evaluates the whole form.
                if (!lastName.equals(nameEdit.getText().toString())) {
                    lastName = nameEdit.getText().toString();
                    updateBindSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alipayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!lastAlipay.equals(alipayEdit.getText().toString())) {
                    lastAlipay = alipayEdit.getText().toString();
                    updateBindSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!lastCode.equals(codeEdit.getText().toString())) {
                    lastCode = codeEdit.getText().toString();
                    updateBindSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void updateBindSubmitState() {
        if (isBindFormValid()) {
            bindButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E"), -2));
        } else {
            bindButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
        }
    }

    /**
     * Applies the same rules as validateBindForm without the animations: the name is non-empty,
     * the account has at least 6 characters and the code at least 4. For example, a 5-character
     * account keeps the button grey.
     */
    public boolean isBindFormValid() {
        if (nameEdit.length() == 0) {
            return false;
        }
        if (alipayEdit.length() <= 5) {
            return false;
        }
        return codeEdit.length() >= 4;
    }

    /**
     * Checks the name, then the account, then the code, and shakes only the first failing hint.
     */
    public boolean validateBindForm() {
        if (nameEdit.length() == 0) {
            shakeLeft(nameHint);
            return false;
        }
        if (alipayEdit.length() <= 5) {
            shakeLeft(alipayHint);
            return false;
        }
        if (codeEdit.length() < 4) {
            shakeLeft(codeHint);
            return false;
        }
        return true;
    }

    /**
     * Resets the form from AppConfig and blanks the code. With an empty code the form is invalid,
     * so the grey button matches isBindFormValid.
     */
    public void fillBindForm() {
        nameEdit.setText(AppConfig.getRealName());
        alipayEdit.setText(AppConfig.getAlipayAccount());
        codeEdit.setText("");
        phoneText.setText(AppConfig.getPhone());
        bindButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fetches run on every resume, and their callbacks call refreshInfo.
        brokerageClient.fetchUserInfo();
        brokerageClient.fetchBrokerage();
    }
    public void refreshInfo(){
        // With no stored payout account the bind panel is forced open, but only while it is
        // hidden, so a refresh does not wipe what is being typed into it.
        if (AppConfig.getAlipayAccount().length() == 0 && bindLayout.getVisibility() == View.GONE) {
            bindLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            fillBindForm();
        }
        nameText.setText(AppConfig.getRealName());
        accountText.setText(AppConfig.getAlipayAccount());
        settlementText.setText("*每月21号开始结算，" + AppConfig.getDrawMoneyTime() + "号到31号可提现上月订单收益");
        minAmountText.setText("最低提现金额为" + AppConfig.getMinShow() + "元");

        try {
            // If the JSON or its data object is missing, the exception is logged and the previous
            // balance is kept. optDouble gives NaN for a missing key, which the next step resets
            // to 0.
            balance = brokerageClient.getJson().getJSONObject("data").optDouble("balance");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Double.isNaN(balance)) {
            balance = 0.0;
        }
        // Rebuilt on each refresh. "#0.00" keeps at least one integer digit and exactly two
        // decimals, e.g. 0.5 becomes "0.50".
        decimalFormat = new DecimalFormat("#0.00");
        balanceText.setText("可提现金额" + decimalFormat.format(balance) + "元");
        // Before the withdrawal day of the month the submit button stays grey
        int dayOfMonth = DateUtil.getDayOfMonth(DateUtil.getCalendar());
        // The configured day is parsed as an integer, e.g. day 20 with a setting of 25 turns the
        // button grey. This only sets the colour, and the next amount edit recolours it through
        // updateSubmitState.
        int parseInt = Integer.parseInt(AppConfig.getDrawMoneyTime());
        if (dayOfMonth < parseInt) {
            submitButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(21), Color.parseColor("#C6C6C6"), Color.parseColor("#C6C6C6"), -2));
        }
    }
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. On the bind panel, back returns to the main panel if an
        // account is stored and closes the screen otherwise. Any other key is reported as
        // unhandled.
        if (i == 4) {
            if (bindLayout.getVisibility() == View.VISIBLE) {
                if (AppConfig.getAlipayAccount().length() == 0) {
                    finish();
                } else {
                    bindLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
}
