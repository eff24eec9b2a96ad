/*
 * Runs the account cancellation screen for the phone returned by AppConfig. The user requests an
 * SMS code, which starts a countdown on timerHandler that blocks new requests until it ends, then
 * enters the code and confirms. submit checks the code's length, and requestCancel sends a
 * LogOffRequest. On the reply 操作成功 the stored user info is cleared and the screen closes with
 * result 202. A global layout listener on the code button detects the soft keyboard and hides the
 * background view while the keyboard is open.
 */
package com.lormemex.zsq;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.LogOffRequest;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.sdf.zhuapp.系统相关类;

public class Zhuxiao extends okActivity {
    String phone;
    private View dividerView;
    TextView tipView;
    EditText codeEdit;
    TextView codeButton;
    TextView inviteButton;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuye_app_zhuxiao);

        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
        ((TextView) findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        loadingDialog = new LoadingDialog(this);
        ImageView imageView = (ImageView) findViewById(R.id.fanhui);
        imageView.setColorFilter(0xFF000000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        dividerView = findViewById(R.id.view3);
        tipView = (TextView) findViewById(R.id.zhux_txt);
        codeButton = (TextView) findViewById(R.id.fayanzheng);
        codeButton.setText("获取验证码");
        phone = AppConfig.getPhone();
        tipView.setText(Html.fromHtml("请注意，将账号<font color=\"#ef3d3d\"><a>"+AppConfig.getPhone()+"</a></font>注销后"));
        inviteButton = (TextView) findViewById(R.id.yaoqing_quren);
        codeEdit = (EditText) findViewById(R.id.yanzhengma);
        backgroundView = findViewById(R.id.view_bj);
        //绑定事件
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful send, the first timer tick sets canRequestCode to false, so
                // taps do nothing until the countdown ends.
                if(canRequestCode){
                    new SmsCodeSender(1, phone, new SmsCodeSender.SmsCallback() {

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(Zhuxiao.this.getApplication(), msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(String code, String msg) {
                            Toast.makeText(Zhuxiao.this.getApplication(), msg, Toast.LENGTH_LONG).show();
                            // Restarting at 60 and clearing pending 99 messages keeps a single
                            // chain of ticks, even when a new code is sent during a countdown.
                            countdown=60;
                            timerHandler.removeMessages(99);
                            timerHandler.sendEmptyMessage(99);
                        }
                    });
                }
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        registerKeyboardListener();
    }

    boolean canRequestCode = true;
    int countdown = 60;
    Handler timerHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            countdown--;
            if(countdown>0){
                timerHandler.sendEmptyMessageDelayed(99,1000);
                canRequestCode=false;
                codeButton.setText(countdown+"秒");
            }else{
                canRequestCode=true;
                codeButton.setText("获取验证码");
            }
        }
    };


    public void zuo(View view){
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo);
        view.startAnimation(shake);
    }
    /**
     * A code shorter than 4 characters shakes the divider under the field and sends nothing.
     * Otherwise the keyboard is hidden and the loading dialog is shown before the request.
     */
    protected void submit(){
        if(codeEdit.getText().toString().length()<4){
            zuo(dividerView);
            return;
        }
        系统相关类.隐藏输入法(codeEdit);
        loadingDialog.showLoading();
        requestCancel();
    }

    /**
     * Success is decided by comparing msg with 操作成功; code is not consulted. On success the user
     * info JSON is cleared and result 202 is returned. Any other message only hides the loading
     * dialog, and the screen stays open.
     */
    public void requestCancel(){
        new LogOffRequest(codeEdit.getText().toString(), new LogOffRequest.LogOffCallback() {
            @Override
            public void onResult(String msg, int code) {
                系统相关类.弹出提示(msg);
                loadingDialog.hideLoading();
                if(msg.equals("操作成功")){
                    AppConfig.setUserInfoJson("");
                    setResult(202);
                    finish();
                }
            }
        });
    }

    private boolean keyboardVisible = false;
    private int keyboardHeight = 0;
    int keyboardOffset = 0;
    /**
     * The listener runs on each global layout pass of the hierarchy that codeButton belongs to.
     */
    private void registerKeyboardListener() {
        final View mainView = codeButton;
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int screenHeight = 0;
        Rect visibleFrame = new Rect();
        /**
         * The display height is read once and cached in screenHeight; 0 means it has not been read
         * yet.
         */
        private int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            return screenHeight;
        }
        @Override
        public void onGlobalLayout() {
            codeButton.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = getScreenHeight();
            // The gap between the screen bottom and the visible bottom is the area covered at the
            // bottom. Example: a 2000 px screen with a visible bottom of 1200 gives 800, which is
            // above 2000 / 5 = 400, so the keyboard counts as open.
            int systemWidgetOffset = screenHeight - visibleFrame.bottom;
            // A negative gap is stored as keyboardOffset and added to every later offset; only
            // another negative gap overwrites it. Example: a visible bottom of 2100 on a 2000 px
            // screen gives -100, so keyboardOffset becomes 100 and the value passed on is 0.
            if(systemWidgetOffset<0){keyboardOffset = Math.abs(systemWidgetOffset);}
            boolean currentKeyboardVisible = (Math.abs(systemWidgetOffset) > screenHeight / 5);
            if (currentKeyboardVisible) {
                keyboardHeight = systemWidgetOffset;
            }
            keyboardVisible = currentKeyboardVisible;
            updateLayoutForKeyboard(keyboardVisible,systemWidgetOffset+keyboardOffset);
        }
    }

    boolean lastKeyboardVisible = false;
    int lastKeyboardOffset = 0;
    private View backgroundView;
    public void updateLayoutForKeyboard(boolean keyboardVisible, final int offset) {
        // Layout passes that repeat the same visibility and offset are ignored, so the background
        // is toggled only on a real change.
        if (lastKeyboardVisible == keyboardVisible && lastKeyboardOffset == offset) {
            return;
        }
        lastKeyboardVisible = keyboardVisible;
        lastKeyboardOffset = offset;
        // offset is used only in the change check above; only keyboardVisible decides whether the
        // background is hidden or shown.
        if(keyboardVisible){
            backgroundView.setVisibility(View.GONE);
        }else{
            backgroundView.setVisibility(View.VISIBLE);
        }

    }
}
