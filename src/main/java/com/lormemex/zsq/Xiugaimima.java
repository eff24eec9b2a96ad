/*
 * Screen for changing the account password: three fields hold the current password, the new one
 * and its repeat, and each field has a clear icon and an eye icon. Every edit reruns
 * checkFormValid through updateConfirmButton, which stores the result in valid and repaints the
 * confirm view. A tap on that view sends a request only while valid is true. The request is built
 * with this activity as its callback, so onSuccess or onError closes the loading dialog opened
 * before the call. The activity registers itself in ActivityCache under tag on create and removes
 * that entry on finish and on destroy.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormemex.zsq.net.api.ChangePasswordRequest;
import com.sdf.zhuapp.系统相关类;

public class Xiugaimima extends Activity implements ChangePasswordRequest.ChangePasswordCallback {

    EditText passwordOld;
    EditText passwordNew;
    EditText passwordNew2;
    ChangePasswordRequest changePasswordRequest;

    ImageView passwordOld_qingchu;
    ImageView passwordNew_qingchu;
    ImageView passwordNew2_qingchu;

    ImageView eyes1;
    ImageView eyes2;
    ImageView eyes3;
    /**
     * Current password taken from the "yuanshi" intent extra and used to prefill the first field;
     * it stays empty when the intent carries no extras.
     */
    String yuanshimima = "";
    /**
     * Show/hide state shared by all three eye icons: while false, the next tap takes the open-eye
     * branch; while true, it takes the closed-eye branch; each tap flips it once.
     */
    boolean qiehuan = false;
    View fabu;
    /**
     * Last result of checkFormValid, written only by updateConfirmButton and read by the confirm
     * click listener.
     */
    boolean valid = false;
    LoadingDialog loadingHelper;
    /**
     * Key under which this instance sits in ActivityCache; it is set in onCreate and used by both
     * removal paths.
     */
    String tag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal also runs here, so an activity that is destroyed without a call to finish()
        // still leaves the cache.
        ActivityCache.getInstance().remove(tag);
    }
    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The key joins a fixed prefix with ActivityCache's lastTimestamp, read before add is
        // called.
        tag = "Dengluzuihou"+ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add( tag,  this);

        setContentView(R.layout.zhuye_zhuce_xiugai);
        
        
        
          StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

    // Passing this activity makes it the receiver of onSuccess and onError.
    changePasswordRequest = new ChangePasswordRequest(this);
    //返回
    ImageView backIcon = (ImageView) findViewById(R.id.fanhui);
    backIcon.setColorFilter(Color.parseColor("#777777"));
    backIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
        // getExtras() returns null when the intent has no extras; the catch turns that into an
        // empty prefill instead of a crash.
        try {
            yuanshimima = getIntent().getExtras().getString("yuanshi");
        } catch (
                Exception e) {
            e.printStackTrace();
            yuanshimima = "";
        }

        loadingHelper = new LoadingDialog(this);
        // Empty text, so the dialog shows without a message.
        loadingHelper.setLoadingText((CharSequence) "");

        // Must come after the yuanshimima read above, because initViews copies that value into the
        // first field.
        initViews();

    }

    private void initViews() {

        passwordOld = findViewById(R.id.yuanshimima);
        passwordNew = findViewById(R.id.yaoqing_text1);
        passwordNew2 = findViewById(R.id.yaoqing_text2);

        // The prefill happens before any TextWatcher is attached, so it does not trigger
        // updateConfirmButton; the call at the end of initViews covers it.
        passwordOld.setText(yuanshimima);

        passwordOld_qingchu = findViewById(R.id.yuanshimima_qingchu1);
        passwordNew_qingchu = findViewById(R.id.yaoqing_qingchu1);
        passwordNew2_qingchu = findViewById(R.id.yaoqing_qingchu2);

        eyes1 = findViewById(R.id.yuanshimima_mima1);
        eyes2 = findViewById(R.id.yaoqing_mima1);
        eyes3 = findViewById(R.id.yaoqing_mima2);

        fabu = findViewById(R.id.yaoqing_quren);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on an invalid form are ignored. Only the old and new passwords are sent,
                // because checkFormValid has already required the repeat to match.
                if (valid) {
                    loadingHelper.showLoading();
                    changePasswordRequest.changePassword(passwordOld.getText().toString(), passwordNew.getText().toString());
                }

            }
        });

        passwordOld.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Runs on every change, including setText("") from the clear icon, so
                        // valid always reflects the current text.
                        updateConfirmButton();
                        // The clear icon is visible only while the field is non-empty.
                        if (passwordOld.getText().toString().length() > 0) {
                            passwordOld_qingchu.setVisibility(View.VISIBLE);
                        } else {

                            passwordOld_qingchu.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );

        // Same pattern as the first field: revalidate, then show the clear icon only while there
        // is text.
        passwordNew.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        updateConfirmButton();
                        if (passwordNew.getText().toString().length() > 0) {
                            passwordNew_qingchu.setVisibility(View.VISIBLE);
                        } else {

                            passwordNew_qingchu.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );

        // Same pattern again for the repeat field, whose content also decides the match check.
        passwordNew2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        updateConfirmButton();
                        if (passwordNew2.getText().toString().length() > 0) {
                            passwordNew2_qingchu.setVisibility(View.VISIBLE);
                        } else {

                            passwordNew2_qingchu.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                }
        );


        // All three eye icons share the qiehuan flag and switch all three fields together, so the
        // fields always match in visibility. Starting from false, the first tap takes the else
        // branch (open-eye icon, input type 0x00000090) and sets qiehuan to true; the second tap
        // restores the closed-eye icon with 0x00000081.
        eyes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (qiehuan) {
                    eyes1.setImageResource(R.drawable.login_eyes_close);
                    passwordOld.setInputType(0x00000081);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes_close);
                    passwordNew.setInputType(0x00000081);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes_close);
                    passwordNew2.setInputType(0x00000081);
                    passwordNew2.setSelection(passwordNew2.length());

                } else {
                    eyes1.setImageResource(R.drawable.login_eyes);
                    passwordOld.setInputType(0x00000090);
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes);
                    passwordNew.setInputType(0x00000090);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes);
                    passwordNew2.setInputType(0x00000090);
                    passwordNew2.setSelection(passwordNew2.length());
                }

                qiehuan = !qiehuan;

            }
        });
        // Same as the eyes1 handler; a change to one of the three handlers must be copied into the
        // other two.
        eyes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (qiehuan) {
                    eyes1.setImageResource(R.drawable.login_eyes_close);
                    passwordOld.setInputType(0x00000081);
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes_close);
                    passwordNew.setInputType(0x00000081);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes_close);
                    passwordNew2.setInputType(0x00000081);
                    passwordNew2.setSelection(passwordNew2.length());

                } else {
                    eyes1.setImageResource(R.drawable.login_eyes);
                    passwordOld.setInputType(0x00000090);
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes);
                    passwordNew.setInputType(0x00000090);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes);
                    passwordNew2.setInputType(0x00000090);
                    passwordNew2.setSelection(passwordNew2.length());
                }

                qiehuan = !qiehuan;

            }
        });

        // Third copy of the shared toggle, kept in step with eyes1 and eyes2.
        eyes3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (qiehuan) {
                    eyes1.setImageResource(R.drawable.login_eyes_close);
                    passwordOld.setInputType(0x00000081);
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes_close);
                    passwordNew.setInputType(0x00000081);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes_close);
                    passwordNew2.setInputType(0x00000081);
                    passwordNew2.setSelection(passwordNew2.length());

                } else {
                    eyes1.setImageResource(R.drawable.login_eyes);
                    passwordOld.setInputType(0x00000090);
                    passwordOld.setSelection(passwordOld.length());
                    eyes2.setImageResource(R.drawable.login_eyes);
                    passwordNew.setInputType(0x00000090);
                    passwordNew.setSelection(passwordNew.length());
                    eyes3.setImageResource(R.drawable.login_eyes);
                    passwordNew2.setInputType(0x00000090);
                    passwordNew2.setSelection(passwordNew2.length());
                }

                qiehuan = !qiehuan;

            }
        });

        // Clearing the text fires the field's watcher, which revalidates the form and also hides
        // this icon.
        passwordOld_qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordOld.setText("");
                passwordOld_qingchu.setVisibility(View.INVISIBLE);
            }
        });
        // Same clear behaviour for the new-password field.
        passwordNew_qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordNew.setText("");
                passwordNew_qingchu.setVisibility(View.INVISIBLE);
            }
        });
        // Same clear behaviour for the repeat field.
        passwordNew2_qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordNew2.setText("");
                passwordNew2_qingchu.setVisibility(View.INVISIBLE);
            }
        });

        // Sets the initial button state, because the prefilled old password may already be long
        // enough.
        updateConfirmButton();
    }

    /**
     * Recomputes valid and repaints the confirm view as a rounded rectangle. When valid, both
     * colour arguments are app_queren; otherwise both are app_queren_jia. The radius and last
     * argument are the same in both branches.
     */
    protected void updateConfirmButton() {
        valid = checkFormValid();
        if (valid) {

            fabu.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren), -2));
        } else {

            fabu.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));

        }

    }

    /**
     * Checks run in order and stop at the first failure: each field needs at least six characters,
     * and the two new entries must be exactly equal (case-sensitive). For example, old "abc123",
     * new "qwerty", repeat "qwerty" passes; a repeat of "qwert" fails the length check, and
     * "Qwerty" fails the match. The old password is never compared with the new one.
     */
    public boolean checkFormValid() {
        if (passwordOld.getText().toString().length() < 6) {

            return false;
        }
        if (passwordNew.getText().toString().length() < 6) {

            return false;
        }
        if (passwordNew2.getText().toString().length() < 6) {

            return false;

        }

        if (!passwordNew.getText().toString().equals(passwordNew2.getText().toString())) {

            return false;
        }

        return true;
    }

    /**
     * Closes the loading dialog first, shows the message anchored to passwordOld, then hands
     * result code 2 to the caller before finishing.
     */
    @Override
    public void onSuccess() {
        loadingHelper.hideLoading();
        系统相关类.弹出提示("修改成功", passwordOld);
        setResult(2);
        finish();
    }

    @Override
    public void onError(String message) {
        // The dialog is closed and the message from the request is shown, but the screen stays
        // open with the fields unchanged so the user can try again.
        loadingHelper.hideLoading();
        系统相关类.弹出提示(message, passwordOld);
    }
}
