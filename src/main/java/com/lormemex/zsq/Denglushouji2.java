/*
 * Lets the user enter a phone number and request an SMS code through SmsCodeSender with type 1,
 * then opens Dengluduanxiindenglu for the next step. A text watcher copies the typed number into
 * phoneNumber and posts to checkHandler, which records whether the number has 11 characters and
 * tints nextButton to match. After a successful send, countdownHandler ticks once a second and
 * keeps sendEnabled false while it counts down, then restores the button. The activity registers
 * itself in ActivityCache under registryTag while it is alive, and it passes result code 2 from
 * the next screen back to its own caller.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.duihua.DialogManager;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class Denglushouji2 extends Activity {



    /**
     * Input for the phone number; the watcher in initViews copies its text into phoneNumber on
     * every change.
     */
    EditText inviteText;
    ImageView clearButton;
    TextView nextButton;
    LoadingDialog loadingDialog;
    DialogManager promptDialog;
    /**
     * Read from the "wangji" extra in onCreate, and set to 0 when the intent has no extras.
     */
    int fromSource = 0;
    /**
     * Key for this instance in ActivityCache: the class name followed by ActivityCache's
     * lastTimestamp when onCreate ran.
     */
    String registryTag = "";
    String phoneNumber = "";
    /**
     * Set only by checkHandler, and by the countdown's final tick, so the countdown can restore
     * the right button colour when it ends.
     */
    boolean phoneComplete = false;
    /**
     * False while the resend countdown runs. Button clicks are ignored then, and checkHandler
     * leaves the button's look alone.
     */
    boolean sendEnabled = true;
    /**
     * Checks the latest phoneNumber after the watcher's 50 ms delay. It always updates
     * phoneComplete, but restyles nextButton only when sendEnabled is true, so the countdown text
     * is not overwritten.
     */
    Handler checkHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // Only the length is checked: any 11-character text counts as complete and gets the
            // app_queren background. Every other length gets app_queren_jia.
            if (phoneNumber.length() == 11) {
                if (sendEnabled) {
                    nextButton.setText("下一步");
                    // -1 is Color.WHITE as an ARGB int.
                    nextButton.setTextColor(-1);
                    nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                            系统相关类.取绝对像素(20),
                            ContextCompat.getColor(Denglushouji2.this, R.color.app_queren),
                            ContextCompat.getColor(Denglushouji2.this, R.color.app_queren),
                            -2
                    ));
                }
                phoneComplete = true;
            } else {
                if (sendEnabled) {
                    nextButton.setText("下一步");
                    nextButton.setTextColor(-1);
                    nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                            系统相关类.取绝对像素(20),
                            ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                            ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                            -2
                    ));
                }
                phoneComplete = false;
            }
        }
    };
    /**
     * Seconds left before another code can be sent; reset to 60 in onSuccess before the first
     * tick.
     */
    int countdown = 60;
    /**
     * Each message 99 decrements countdown. Starting from 60, the first tick shows "59秒后重新发送" and
     * schedules the next one a second later. The tick that brings countdown to 0 re-enables
     * sending, so the button stays locked about 59 seconds.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            countdown--;
            if (countdown <= 0) {
                sendEnabled = true;
                // Once the countdown ends, the button colour follows phoneComplete, because edits
                // made during the countdown only updated that flag.
                if (phoneComplete) {
                    if (sendEnabled) {
                        nextButton.setText("下一步");
                        nextButton.setTextColor(-1);
                        nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                                系统相关类.取绝对像素(20),
                                ContextCompat.getColor(Denglushouji2.this, R.color.app_queren),
                                ContextCompat.getColor(Denglushouji2.this, R.color.app_queren),
                                -2
                        ));
                    }
                    phoneComplete = true;
                } else {
                    if (sendEnabled) {
                        nextButton.setText("下一步");
                        nextButton.setTextColor(-1);
                        nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                                系统相关类.取绝对像素(20),
                                ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                                ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                                -2
                        ));
                    }
                    phoneComplete = false;
                }
            } else {
                // Reschedules before updating the view, so the tick chain continues until
                // countdown reaches 0.
                countdownHandler.sendEmptyMessageDelayed(99, 1000);
                sendEnabled = false;
                nextButton.setText(countdown + "秒后重新发送");
                nextButton.setTextColor(Color.BLACK);
                nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                        系统相关类.取绝对像素(20),
                        ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                        ContextCompat.getColor(Denglushouji2.this, R.color.app_queren_jia),
                        -2
                ));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs in both finish and onDestroy, so the registry entry is dropped whether the
        // activity is finished by code or destroyed by the system.
        ActivityCache.getInstance().remove(registryTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(registryTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads lastTimestamp before add, so the tag reflects the cache's value at the moment of
        // registration.
        registryTag = "Denglushouji2" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(registryTag, this);
        setContentView(R.layout.zhuye_zhuce_shouji);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        try {
            // getExtras() returns null when the intent carries no extras; the catch covers that
            // and falls back to 0.
            fromSource = getIntent().getExtras().getInt("wangji");
        } catch (Exception e) {
            fromSource = 0;
            e.printStackTrace();
        }
        ImageView backButton = (ImageView) findViewById(R.id.fanhui);
        backButton.setColorFilter(Color.parseColor("#777777"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage((CharSequence) "");
        promptDialog = new DialogManager(this);
        initViews();
    }

    private void initViews() {
        inviteText = (EditText) findViewById(R.id.yaoqing_text);
        clearButton = (ImageView) findViewById(R.id.yaoqing_qingchu);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        nextButton = (TextView) findViewById(R.id.yaoqing_quren);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sendEnabled is checked here. phoneNumber is passed on whatever its length,
                // and any problem comes back as text in onError.
                if (sendEnabled) {
                    new SmsCodeSender(1, phoneNumber, new SmsCodeSender.SmsCallback() {
                        @Override
                        public void onError(String error) {
                            // Only an error starting with this prefix opens the dialog. Any other
                            // error text is shown through 系统相关类.弹出提示 instead.
                            if (error.startsWith("该手机号码未注册")) {
                                promptDialog.showDialog(0, new NotifyActionListener() {
                                    @Override
                                    public void onOpen(int nextIndex) {
                                        // Choosing the right-hand button returns result 3 to the
                                        // caller and closes this screen. Cancel does nothing, and
                                        // setCancelable(false) keeps the dialog from being
                                        // dismissed any other way.
                                        Denglushouji2.this.setResult(3);
                                        Denglushouji2.this.finish();
                                    }

                                    @Override
                                    public void onCancel(int nextIndex) {
                                    }
                                });
                                promptDialog.setTitle("提示", 18, Color.BLACK);
                                promptDialog.setContent("该手机号码未注册", 16, Color.BLACK);
                                promptDialog.setRightButton("去注册", 14, ContextCompat.getColor(getApplication(), R.color.app_queren));
                                promptDialog.setLeftButton("取消", 14, ContextCompat.getColor(getApplication(), R.color.app_queren_jia));
                                promptDialog.setContentHeight(-2);
                                promptDialog.setCancelable(false);
                            } else {
                                系统相关类.弹出提示(error, inviteText);
                            }
                        }

                        @Override
                        public void onSuccess(String mobile, String message) {
                            系统相关类.弹出提示(message, inviteText);
                            // Restarts the countdown at 60. removeMessages stops any earlier tick
                            // chain first, so two chains cannot run together, and the first tick
                            // comes after 50 ms.
                            countdown = 60;
                            countdownHandler.removeMessages(99);
                            countdownHandler.sendEmptyMessageDelayed(99, 50);
                            // Stores the confirmed number under key "shouji" in "zhucepeizhi"
                            // before opening the next screen.
                            StorageUtil.putString("zhucepeizhi", "shouji", mobile);
                            Intent intent = new Intent(Denglushouji2.this, Dengluduanxiindenglu.class);
                            // The request code 702 is matched in onActivityResult.
                            startActivityForResult(intent, 702);
                        }
                    });
                }
            }
        });
        // Starts in the app_queren_jia style, the same one checkHandler uses for an incomplete
        // number, until the first edit posts a check.
        nextButton.setText("下一步");
        nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
                系统相关类.取绝对像素(20),
                ContextCompat.getColor(this, R.color.app_queren_jia),
                ContextCompat.getColor(this, R.color.app_queren_jia),
                -2
        ));
        inviteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only when the text has more than one character, so a
                // single character leaves it hidden.
                if (inviteText.getText().toString().length() > 1) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Posts a check only when the text really changed, for example after clearButton
                // empties a field that already held text.
                if (!phoneNumber.equals(inviteText.getText().toString())) {
                    phoneNumber = inviteText.getText().toString();
                    checkHandler.removeMessages(99);
                    // Removing pending messages first means rapid typing yields a single check, 50
                    // ms after the last change.
                    checkHandler.sendEmptyMessageDelayed(99, 50);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the next screen is passed up as this screen's own result, and the screen
        // closes, so the whole chain can unwind. Other results leave this screen open.
        if (requestCode == 702 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
