/*
 * Last step of phone sign-up or WeChat unbinding. The user types the SMS code, and on one path a
 * password twice; the screen then registers through RegisterRequest2 or unbinds through
 * WxBindService. The intent extras "leixng" (cs) and "wangji" choose the path: wangji 102 means
 * unbind, and cs 112 means registration without a password. The phone number, invite value and
 * WeChat login JSON are read from the "zhucepeizhi" store. Each text watcher caches its field and
 * calls updateSubmitButton, which sets canSubmit from isFormValid; a Handler runs a 60-second
 * countdown that gates resending.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.RegisterRequest2;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsq.net.api.WxBindService;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to WxBindService as the callback, so unbind results arrive in
 * onUnbindSuccess and onUnbindFailure.
 */
public class Dengluzuihou2 extends Activity implements WxBindService.BindCallback {
    /**
     * Value of the "leixng" extra. 112 selects the code-only registration request and hides
     * yaoqing_fenge1; any other value uses the request that carries the password.
     */
    int cs = 0;
    /**
     * Value of the "wangji" extra, 0 when absent. 102 makes the submit button call unbind and
     * picks SMS type 1 instead of 2 on resend.
     */
    int wangji = 0;
    /**
     * Key under which this instance sits in ActivityCache; it is built in onCreate and removed in
     * both onDestroy and finish.
     */
    String zilongzhi = "";

    LoadingDialog loadingDiaog;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(zilongzhi);
    }

    @Override
    public void finish() {
        super.finish();
        // Removing here as well as in onDestroy drops the cache entry as soon as the screen is
        // closed, before the system destroys it.
        ActivityCache.getInstance().remove(zilongzhi);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key joins the class name with ActivityCache.lastTimestamp; finish and onDestroy
        // remove by this same key.
        zilongzhi = "Dengluzuihou2" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(zilongzhi, this);
        setContentView(R.layout.zhuye_zhuce_zuihou);
        StatusBarHelper.setup(this, findViewById(R.id.chenjin));

        try {
            Bundle b = getIntent().getExtras();
            // With no extras the Bundle is null and this throws, so the catch closes the screen
            // and returns before any view is wired.
            cs = b.getInt("leixng");


        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        this.registerRequester = new WxBindService(this);


        ImageView houtui = (ImageView) findViewById(R.id.fanhui);
        houtui.setColorFilter(Color.parseColor("#777777"));//设置颜色
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            Bundle b = getIntent().getExtras();
            // Bundle.getInt yields 0 for a missing key, which selects the registration path.
            wangji = b.getInt("wangji");

        } catch (Exception e) {
            e.printStackTrace();
            wangji = 0;
        }
        loadingDiaog = new LoadingDialog(this);
        loadingDiaog.setMessage((CharSequence) "");


        // initViews must run before the countdown starts, because the handler writes to
        // resendButton on its first tick.
        initViews();
        miaoshu = 60;
        // Clearing pending 99 messages first keeps one countdown chain; two chains would each
        // decrement miaoshu and the timer would run twice as fast.
        shuaxindaojishi_handler.removeMessages(99);
        // The first tick after 50 ms takes miaoshu from 60 to 59 and disables resend at once.
        shuaxindaojishi_handler.sendEmptyMessageDelayed(99, 50);


    }


    // ===== View =====
    TextView phoneHint;
    EditText codeInput;
    TextView resendButton;

    EditText password1Input;
    ImageView clearPassword1Button;
    ImageView togglePassword1Button;

    EditText password2Input;
    ImageView clearPassword2Button;
    ImageView togglePassword2Button;

    TextView registerButton;

    // ===== State =====
    boolean password1Visible = false;
    boolean password2Visible = false;
    /**
     * Cached copies of the three fields; the watchers compare against them so updateSubmitButton
     * only runs when the text really changed.
     */
    String codeValue = "";
    String password1Value = "";
    String password2Value = "";
    /**
     * Starts true, but the countdown begun in onCreate sets it false on its first tick, so resend
     * is only possible after the timer ends.
     */
    boolean resendEnabled = true;
    /**
     * Holds the last isFormValid result; the submit click does nothing while it is false.
     */
    boolean canSubmit = false;
    // 倒计时总秒数
    int miaoshu = 60;
    WxBindService registerRequester;

    private void initViews() {
        // ----------------- 手机号 -----------------
        phoneHint = (TextView) findViewById(R.id.yaoqing_shouji);
        // Shows the number stored under "shouji" in "zhucepeizhi", or only the prefix if none is
        // stored.
        phoneHint.setText("验证码已发送至" + StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""));

        // ----------------- 验证码 -----------------
        codeInput = (EditText) findViewById(R.id.yaoqing_yaoqingma);
        resendButton = (TextView) findViewById(R.id.yaoqing_chongxin);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the countdown runs.
                if (resendEnabled) {

                    // SMS type is 1 on the unbind path (wangji 102) and 2 otherwise; the number
                    // again comes from the "shouji" entry.
                    SmsCodeSender smsCodeSender = new SmsCodeSender(wangji == 102 ? 1 : 2, StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""), new SmsCodeSender.SmsCallback() {
                        @Override
                        public void onError(String msg) {
                            系统相关类.弹出提示(msg, codeInput);
                        }

                        @Override
                        public void onSuccess(String phoneNumber, String message) {
                            系统相关类.弹出提示(message, codeInput);
                            // A successful send restarts the 60-second countdown, removing any
                            // pending tick first as in onCreate.
                            miaoshu = 60;
                            shuaxindaojishi_handler.removeMessages(99);
                            shuaxindaojishi_handler.sendEmptyMessageDelayed(99, 50);

                            // Saves the number the sender reports, so later reads of "shouji" on
                            // submit or on the next resend use it.
                            StorageUtil.putString("zhucepeizhi", "shouji", phoneNumber);
                        }
                    });

                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged can fire for edits that end with the same text; the comparison
                // avoids recomputing the button then.
                if (!codeValue.equals(codeInput.getText().toString())) {
                    codeValue = codeInput.getText().toString();
                    updateSubmitButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // ----------------- 密码 1 -----------------
        password1Input = (EditText) findViewById(R.id.yaoqing_text1);
        clearPassword1Button = (ImageView) findViewById(R.id.yaoqing_qingchu1);
        clearPassword1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password1Input.setText("");
                // Hides the button at once; the watcher below would also hide it, since the text
                // is now shorter than two characters.
                clearPassword1Button.setVisibility(View.INVISIBLE);
            }
        });

        togglePassword1Button = (ImageView) findViewById(R.id.yaoqing_mima1);
        togglePassword1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the password is shown, switch back to masked text with the closed-eye icon;
                // otherwise switch to visible-password input.
                if (password1Visible) {
                    togglePassword1Button.setImageResource(R.drawable.login_eyes_close);
                    password1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    password1Input.setSelection(password1Input.length());
                } else {
                    togglePassword1Button.setImageResource(R.drawable.login_eyes);
                    password1Input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password1Input.setSelection(password1Input.length());
                }
                // The flag flips only after the input type is applied, so it always describes the
                // state just set.
                password1Visible = !password1Visible;
            }
        });

        password1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears from two characters on; with one character or none it
                // stays hidden.
                if (password1Input.getText().toString().length() > 1) {
                    clearPassword1Button.setVisibility(View.VISIBLE);
                } else {
                    clearPassword1Button.setVisibility(View.INVISIBLE);
                }

                // password1Value feeds both isFormValid and the full registration request.
                if (!password1Value.equals(password1Input.getText().toString())) {
                    password1Value = password1Input.getText().toString();
                    updateSubmitButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // ----------------- 密码 2 -----------------
        password2Input = (EditText) findViewById(R.id.yaoqing_text2);
        clearPassword2Button = (ImageView) findViewById(R.id.yaoqing_qingchu2);
        clearPassword2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password2Input.setText("");
                clearPassword2Button.setVisibility(View.INVISIBLE);
            }
        });

        togglePassword2Button = (ImageView) findViewById(R.id.yaoqing_mima2);
        // Same toggle logic as the first password, on the second field and its own flag.
        togglePassword2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password2Visible) {
                    togglePassword2Button.setImageResource(R.drawable.login_eyes_close);
                    password2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password2Input.setSelection(password2Input.length());
                } else {
                    togglePassword2Button.setImageResource(R.drawable.login_eyes);
                    password2Input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password2Input.setSelection(password2Input.length());
                }
                password2Visible = !password2Visible;
            }
        });

        password2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-character threshold as the first password field.
                if (password2Input.getText().toString().length() > 1) {
                    clearPassword2Button.setVisibility(View.VISIBLE);
                } else {
                    clearPassword2Button.setVisibility(View.INVISIBLE);
                }


                // password2Value is used only by isFormValid, to require that both entries match.
                if (!password2Value.equals(password2Input.getText().toString())) {
                    password2Value = password2Input.getText().toString();
                    updateSubmitButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // ----------------- 提交按钮 -----------------
        registerButton = (TextView) findViewById(R.id.yaoqing_quren);
        registerButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit is refreshed only by the text watchers, through updateSubmitButton.
                if (canSubmit) {

                    // The unbind request carries the stored phone, the typed code and AppConfig's
                    // user id; the result comes back through onUnbindSuccess or onUnbindFailure.
                    if (wangji == 102) {
                        //解绑用的
                        registerRequester.unbindWechat(StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""), codeValue, AppConfig.getUserId());
                    } else {
                        //注册用的
                        String phone = StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", "");

                        String password = password1Value;
                        // Invite value stored under "yaoping" in the same store, empty if missing.
                        String invite_shop = StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", "");
                        String sms_code = codeValue;
                        String unionid = "";
                        String nickname = "";
                        String headimgurl = "";
                        // The WeChat login JSON under "wxdl" must hold a "data" object. Fields are
                        // read in order, so a missing later field leaves the earlier ones set. For
                        // example, with no "nickname" the unionid is kept and nickname and
                        // headimgurl stay empty.
                        try {
                            //解析微信登录的json
                            JSONObject wechatJson = new JSONObject(StorageUtil.getString2("zhucepeizhi", "wxdl"));

                            unionid = wechatJson.getJSONObject("data").getString("unionid");
                            nickname = wechatJson.getJSONObject("data").getString("nickname");
                            headimgurl = wechatJson.getJSONObject("data").getString("headimgurl");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                        // 112 sends the shorter request with unionid, phone, invite and code, but
                        // no nickname, avatar or password.
                        if (cs == 112) {
                            RegisterRequest2 registerRequest = new RegisterRequest2(unionid, phone, invite_shop, sms_code, new RegisterRequest2.RegisterCallback() {
                                @Override
                                public void onSuccess(String phoneNumber) {
                                    系统相关类.弹出提示("注册成功", codeInput);


                                    // Stores the registered number under "xixni" before closing.
                                    StorageUtil.putString("zhucepeizhi", "xixni", phoneNumber);


                                    // Result code 2 tells the caller that registration succeeded;
                                    // unbinding uses 3.
                                    setResult(2);

                                    finish();

                                }

                                @Override
                                public void onFailure(String msg) {
                                    系统相关类.弹出提示(msg, codeInput);
                                }
                            });
                        } else {


                            // Full request, including the WeChat nickname, avatar URL and the
                            // first password.
                            RegisterRequest2 registerRequest = new RegisterRequest2(unionid, nickname, headimgurl, phone, password, invite_shop, sms_code, new RegisterRequest2.RegisterCallback() {
                                @Override
                                public void onSuccess(String phoneNumber) {
                                    系统相关类.弹出提示("注册成功", codeInput);


                                    StorageUtil.putString("zhucepeizhi", "xixni", phoneNumber);


                                    setResult(2);

                                    finish();

                                }

                                @Override
                                public void onFailure(String msg) {
                                    系统相关类.弹出提示(msg, codeInput);
                                }
                            });

                        }
                    }
                }


            }

        }));

        registerButton.setText("注册");


        // Starts with the app_queren_jia background, the same one updateSubmitButton uses while
        // the form is invalid.
        registerButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));

        // 验证码注册时不需要密码，用占位值通过表单校验
        if (cs == 112) {
            findViewById(R.id.yaoqing_fenge1).setVisibility(View.GONE);
            // Setting both fields to the same six-character value lets the length and match checks
            // in isFormValid pass on the code alone. canSubmit only changes once a watcher runs,
            // so the button enables when the code is typed.
            password1Value = "123456";
            password2Value = "123456";
        } else {
            findViewById(R.id.yaoqing_fenge1).setVisibility(View.VISIBLE);
        }

        // The unbind path gets the same setup, and it runs after the cs check, so it applies
        // whatever cs is.
        if (wangji == 102) {

            findViewById(R.id.yaoqing_fenge1).setVisibility(View.GONE);
            password1Value = "123456";
            password2Value = "123456";

        }


    }


    /**
     * Recomputes canSubmit, then picks the app_queren background when the form is valid and
     * app_queren_jia when it is not.
     */
    protected void updateSubmitButton() {
        canSubmit = isFormValid();
        if (canSubmit) {

            registerButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren), -2));
        } else {
            registerButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));
        }
    }

    /**
     * 表单验证方法
     *
     * @return true 表示可以提交
     */


    public boolean isFormValid() {
        // 验证码：至少4位
        if (codeValue.length() < 4) {
            return false;
        }

        // 密码1：至少6位
        if (password1Value.length() < 6) {
            return false;
        }

        // 密码2：至少6位
        if (password2Value.length() < 6) {
            return false;
        }

        // 两次密码必须一致
        if (!password1Value.equals(password2Value)) {
            return false;
        }

        // For example, code "1234" with both passwords "abc123" passes. "abc12" fails a length
        // check, and "abc123" with "abc124" fails the match check.
        return true;
    }

    Handler shuaxindaojishi_handler = new Handler() {
        // Overriding dispatchMessage runs this for every message posted to the handler, not only
        // message 99; each one takes one second off miaoshu.
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            miaoshu--;
            if (miaoshu > 0) {
                // Schedules the next tick one second later while time remains; at 0 no message is
                // sent, which ends the chain.
                shuaxindaojishi_handler.sendEmptyMessageDelayed(99, 1000);

                resendEnabled = false;
                // Starting from 60, the display runs from 59 down to 1 over about 59 seconds, then
                // the else branch enables resend again.
                resendButton.setText(miaoshu + "秒后重新发送");
            } else {

                resendEnabled = true;
                resendButton.setText("重新发送");
            }


        }

        ;
    };

    // 微信解绑成功
    @Override
    public void onUnbindSuccess(String message) {
        系统相关类.弹出提示("解绑成功", codeInput);
        // Result code 3 tells the caller the unbind finished.
        setResult(3);
        finish();
    }

    // 微信解绑失败
    @Override
    public void onUnbindFailure(String message) {
        系统相关类.弹出提示(message, codeInput);
    }

    /**
     * This screen only calls unbindWechat, so the bind callbacks have no work.
     */
    @Override
    public void onBindSuccess(String message) {

    }

    @Override
    public void onBindFailure(String message) {

    }
}
