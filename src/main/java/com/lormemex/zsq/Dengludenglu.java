/*
 * Handles phone-and-password login. Each edit in the two text fields updates the phone and
 * password fields, and refreshLoginButton then sets canLogin from isInputValid and recolours the
 * button. Pressing the button while canLogin is true sends a LoginRequest; on success the returned
 * JSON is stored, and then the user is offered a password change if the password is 123456, or
 * result 2 goes back to the caller. The registration and forgotten-password screens are started
 * for results 701 and 702, and onActivityResult passes codes 2 or 3 back up by finishing with the
 * same code.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.duihua.DialogManager;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.net.api.LoginRequest;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class Dengludenglu extends Activity {
    ImageView 返回;
    LoadingDialog loginHelper;

    TextView 注册链接;
    TextView 问题背关注通知;
    DialogManager dialog;


    /**
     * Key in ActivityCache; it is removed in both finish and onDestroy.
     */
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Dengludenglu" + ActivityCache.getInstance().lastTimestamp;
        // 压入堆栈
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.zhuye_zhuce_denglu);
        StatusBarHelper.apply(this, new View[]{findViewById(R.id.chenjin)});
        返回 = findViewById(R.id.fanhui);
        返回.setColorFilter(Color.parseColor("#ffffff"));
        返回.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginHelper = new LoadingDialog(Dengludenglu.this);
        loginHelper.setMessage((CharSequence) "");

        bindViews();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    private void bindViews() {
        注册链接 = findViewById(R.id.yaoqing_duanxin);
        问题背关注通知 = findViewById(R.id.yaoqing_wangji);
        注册链接.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goodIntent = new Intent(Dengludenglu.this, Denglushouji2.class);
                // Request code 701 is matched in onActivityResult, where result 2 or 3 finishes
                // this screen with the same code.
                startActivityForResult(goodIntent, 701);

            }
        });

        问题背关注通知.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goodIntent = new Intent(Dengludenglu.this, Denglushouji.class);

                // Extra wangji 101 goes to Denglushouji; a 702 result of 3 is passed back the same
                // way.
                goodIntent.putExtra("wangji", 101);
                startActivityForResult(goodIntent, 702);

            }
        });

        yaoqing_text = (EditText) findViewById(R.id.yaoqing_text);
        yaoqing_qingchu = findViewById(R.id.yaoqing_qingchu);
        yaoqing_qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yaoqing_text.setText("");
                yaoqing_qingchu.setVisibility(View.INVISIBLE);
            }
        });
        yaoqing_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only from two characters on; with one character or none
                // it stays invisible.
                if (yaoqing_text.getText().toString().length() > 1) {

                    yaoqing_qingchu.setVisibility(View.VISIBLE);
                } else {

                    yaoqing_qingchu.setVisibility(View.INVISIBLE);
                }
                // The equals check skips the refresh when the text has not changed. phone starts
                // as "" so the comparison never meets null.
                if (!phone.equals(yaoqing_text.getText().toString())) {
                    phone = yaoqing_text.getText().toString();
                    refreshLoginButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        yaoqing_text1 = (EditText) findViewById(R.id.yaoqing_text1);
        yaoqing_qingchu1 = (ImageView) findViewById(R.id.yaoqing_qingchu1);
        yaoqing_qingchu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yaoqing_text1.setText("");
                yaoqing_qingchu1.setVisibility(View.INVISIBLE);
            }
        });
        yaoqing_mima1 = (ImageView) findViewById(R.id.yaoqing_mima1);
        yaoqing_mima1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 智能密码 tracks whether the password is shown: true switches to a password input
                // type to hide it, false reveals it, and then the flag flips. It starts false, so
                // the first tap reveals the password. Resetting the selection keeps the caret at
                // the end after the input type change.
                if (智能密码) {
                    yaoqing_mima1.setImageResource(R.drawable.login_eyes_close);
                    yaoqing_text1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    yaoqing_text1.setSelection(yaoqing_text1.length());
                } else {
                    yaoqing_mima1.setImageResource(R.drawable.login_eyes);
                    yaoqing_text1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    yaoqing_text1.setSelection(yaoqing_text1.length());
                }
                智能密码 = !智能密码;
            }
        });
        yaoqing_text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (yaoqing_text1.getText().toString().length() > 1) {

                    yaoqing_qingchu1.setVisibility(View.VISIBLE);
                } else {

                    yaoqing_qingchu1.setVisibility(View.INVISIBLE);
                }
                if (!password.equals(yaoqing_text1.getText().toString())) {
                    password = yaoqing_text1.getText().toString();
                    refreshLoginButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        yaoqing_quren = (TextView) findViewById(R.id.yaoqing_quren);
        yaoqing_quren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing until refreshLoginButton has set canLogin from valid input.
                if (false == canLogin) {

                } else {
                    // Cleared so that onActivityResult only touches a dialog from the current
                    // login attempt.
                    dialog = null;
                    new LoginRequest(
                            phone,
                            password,  // password
                            new LoginRequest.LoginCallback() {
                                @Override
                                public void onSuccess(String jsonData) {

                                    系统相关类.弹出提示("登录成功", yaoqing_text);
                                    // The raw success JSON is stored under zhucepeizhi/xixni
                                    // before any navigation.
                                    StorageUtil.putString("zhucepeizhi", "xixni", jsonData);
                                    // Only the exact password 123456 triggers the prompt. The
                                    // dialog cannot be cancelled, so the user chooses change,
                                    // which opens Xiugaimima with the current password for request
                                    // 501, or later, which sets result 2 and finishes.
                                    if (password.equals("123456")) {
                                        dialog = new DialogManager(Dengludenglu.this);
                                        dialog.showDialog(1, new NotifyActionListener() {
                                            @Override
                                            public void onOpen(int id) {
                                                Intent intent = new Intent(Dengludenglu.this, Xiugaimima.class);
                                                intent.putExtra("yuanshi", password);
                                                startActivityForResult(intent, 501);
                                            }

                                            @Override
                                            public void onCancel(int id) {
                                                setResult(2);
                                                finish();
                                            }
                                        });
                                        dialog.setTitle("提示", 18, Color.BLACK);
                                        dialog.setContent("您的登录密码过于简单\n是否修改新密码？", 16, Color.BLACK);
                                        dialog.setRightButton("去修改", 14, ContextCompat.getColor(Dengludenglu.this.getApplication(), R.color.app_queren));
                                        dialog.setLeftButton("下次修改", 14, ContextCompat.getColor(Dengludenglu.this.getApplication(), R.color.app_queren_jia));

                                        dialog.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  // -2 内容自适应
                                        dialog.setCancelable(false);
                                    } else {
                                        setResult(2);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // On error the message is shown and the screen stays open for
                                    // another try.
                                    系统相关类.弹出提示(errorMessage, yaoqing_text);
                                }
                            }
                    );
                }

            }
        });
        yaoqing_quren.setText("登录");
        // The initial app_queren_jia background matches the disabled state in refreshLoginButton.
        yaoqing_quren.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Switches the background between app_queren when input is valid and app_queren_jia when it is
     * not, so the button colour always follows canLogin.
     */
    protected void refreshLoginButton() {
        // 更新按钮状态
        canLogin = isInputValid();
        if (canLogin) {

            yaoqing_quren.setBackgroundDrawable(DrawableUtil.createBackground(
                    系统相关类.取绝对像素(20),
                    ContextCompat.getColor(this, R.color.app_queren),
                    ContextCompat.getColor(this, R.color.app_queren), ViewGroup.LayoutParams.WRAP_CONTENT));


        } else {

            yaoqing_quren.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(20),
                    ContextCompat.getColor(this, R.color.app_queren_jia),
                    ContextCompat.getColor(this, R.color.app_queren_jia), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 登录按钮
     */
    TextView yaoqing_quren;
    ImageView yaoqing_qingchu;
    ImageView yaoqing_qingchu1;
    ImageView yaoqing_mima1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 701) {
            if (resultCode == 2) {
                setResult(2);
                finish();
            }

            if (resultCode == 3) {
                setResult(3);
                finish();
            }
        }
        if (requestCode == 702) {
            if (resultCode == 3) {
                setResult(3);
                finish();
            }
        }
        if (requestCode == 501) {
            if (resultCode == 2) {
                setResult(2);
                finish();
            } else {
                if (dialog != null)
                    dialog.setCancelable(false);
            }
        }


    }

    /**
     * The phone must be exactly 11 characters and the password at least 6; only lengths are
     * checked. Example: lengths 11 and 5 give false, and 11 and 6 give true.
     */
    public boolean isInputValid() {
        if (phone.length() != 11) {
            return false;
        }
        if (password.length() >= 6) {
            return true;
        } else {
            return false;
        }
    }

    EditText yaoqing_text;
    EditText yaoqing_text1;
    /**
     * Eye-toggle flag; false means the password is hidden.
     */
    boolean 智能密码 = false;
    /**
     * Copies of the two fields' text, kept in sync by the text watchers and read by isInputValid
     * and the login request.
     */
    String phone = "";
    String password = "";
    /**
     * Starts false, so the login button does nothing until valid input is entered.
     */
    boolean canLogin = false;
}
