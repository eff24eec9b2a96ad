/*
 * Lets the user enter the SMS code sent to the phone number stored under "zhucepeizhi"/"shouji"
 * and sign in with it. On creation, a 60-step countdown driven by handler_key blocks resending.
 * Once it ends, tapping the resend label requests a new code and restarts the countdown. Each edit
 * of the code field refreshes shuruyanzheng and, through updateLoginButton, querenGuanzhu, which
 * gates the login tap. A successful SmsLoginRequest stores the returned string under "xixni", sets
 * result 2 and finishes.
 */
package com.lormemex.zsq;

import android.app.Activity;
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

import com.sdf.zhuapp.系统相关类;

public class Dengluduanxiindenglu extends Activity {

	TextView shoujihao;
	EditText inputTextView;
	TextView loginButton;
	TextView fasongcishu;
	LoadingDialog dialog;

	/**
	 * Built in onCreate; it is the key under which this activity is added to and removed from
	 * ActivityCache.
	 */
	String TAG = "";
	boolean isAlive = false;

	boolean querenGuanzhu=false;
	String shuruyanzheng="";
	boolean yanzhengchenggong=false;
	/**
	 * Seconds left in the resend countdown; it is reset to 60 before each start and decremented
	 * once per handler message.
	 */
	int djshi=60;
	/**
	 * True when resending is allowed; the countdown clears it while running and sets it again when
	 * djshi reaches 0.
	 */
	boolean yanzhengdima=true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(TAG);
	}

	/**
	 * Both finish and onDestroy remove the ActivityCache entry, so it is dropped on whichever runs
	 * first.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(TAG);
	}

	// 重新发送验证码的倒计时
	public class handler_key extends Handler
	{
		/**
		 * Each message decrements djshi and reposts message 99 one second later while djshi stays
		 * above 0. Trace: the first message arrives 50 ms after start and shows 59; the sixtieth,
		 * about 59 seconds later, brings djshi to 0, stops reposting and re-enables resend.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			djshi--;
			if (djshi>0)
			{
				handler_key.sendEmptyMessageDelayed(99,1000);
				yanzhengdima=false;
				fasongcishu.setText(djshi+"秒后重新发送");
			}
			else
			{
				yanzhengdima=true;
				fasongcishu.setText("重新发送");
			}

		}
	}

	/**
	 * The field shares the inner class's name, and inside the class handler_key resolves to this
	 * field, so every repost goes to this one instance.
	 */
	private handler_key handler_key = new handler_key();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = "Dengluduanxiindenglu"+ ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(TAG, Dengluduanxiindenglu.this);

		setContentView(R.layout.zhuye_zhuce_zuihou2);
		StatusBarHelper.applyImmersive(Dengluduanxiindenglu.this,findViewById(R.id.chenjin));
		ImageView zhu_fanhui = findViewById(R.id.fanhui);
		zhu_fanhui.setColorFilter(Color.parseColor("#777777"));
		zhu_fanhui.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));

		dialog = new LoadingDialog(Dengluduanxiindenglu.this);
		dialog.setMessage((CharSequence) "");

		initViews();

		// Resetting djshi and removing any pending message 99 before posting keeps a single
		// countdown chain running.
		djshi=60;
		handler_key.removeMessages(99);
		handler_key.sendEmptyMessageDelayed(99,50);
	}



	private void initViews() {

		shoujihao = findViewById(R.id.yaoqing_shouji);
		shoujihao.setText("验证码已发送至" + com.lormemex.zsqdlb.toos.StorageUtil.getStringOrDefault("zhucepeizhi","shouji",""));

		inputTextView = findViewById(R.id.yaoqing_yaoqingma);
		fasongcishu = findViewById(R.id.yaoqing_chongxin);
		fasongcishu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the countdown runs.
				if (yanzhengdima)
				{
					new com.lormemex.zsq.net.api.SmsCodeSender(1, com.lormemex.zsqdlb.toos.StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""), new com.lormemex.zsq.net.api.SmsCodeSender.SmsCallback() {


						@Override
						public void onSuccess(String phone, String message) {
							系统相关类.弹出提示(message,inputTextView);

							// A new code restarts the full countdown, and the phone returned by
							// the server overwrites the stored number that both the resend and
							// login requests read.
							djshi=60;
							handler_key.removeMessages(99);
							handler_key.sendEmptyMessageDelayed(99,50);

							com.lormemex.zsqdlb.toos.StorageUtil.putString("zhucepeizhi", "shouji", phone);
						}

						@Override
						public void onError(String message) {
							系统相关类.弹出提示(message,inputTextView);
						}
					});
				}
			}
		});

		inputTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// Comparing with the cached value skips the update when the reported change leaves
				// the text equal.
				if(!shuruyanzheng.equals(inputTextView.getText().toString()))
				{
					shuruyanzheng=inputTextView.getText().toString();
					updateLoginButton();
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		loginButton = findViewById(R.id.yaoqing_quren);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// querenGuanzhu is set only by updateLoginButton, so login stays blocked until the
				// code has at least 4 characters.
				if (querenGuanzhu)
				{
					new com.lormemex.zsq.net.api.SmsLoginRequest(com.lormemex.zsqdlb.toos.StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""), shuruyanzheng, new com.lormemex.zsq.net.api.SmsLoginRequest.SmsLoginCallback() {
						@Override
						public void onSuccess(String xixniruzhi) {
							系统相关类.弹出提示("登录成功",inputTextView);

							com.lormemex.zsqdlb.toos.StorageUtil.putString("zhucepeizhi", "xixni", xixniruzhi);

							setResult(2);
					    	finish();
						}

						@Override
						public void onError(String message) {
							系统相关类.弹出提示(message,inputTextView);
						}
					});
				}
			}
		});

		// Starts in the not-ready color, matching the else branch of updateLoginButton.
		loginButton.setText("登录");
		loginButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));

	}

	/**
	 * Recomputes querenGuanzhu from isCodeValid and swaps the background between ready and
	 * not-ready colors; the login listener checks querenGuanzhu itself.
	 */
	protected void updateLoginButton() {
		querenGuanzhu = isCodeValid();

		boolean isReady = querenGuanzhu;

		// 更新登录按钮样式
		if (isReady) {
			// 可点击状态
			loginButton.setBackgroundDrawable(
					DrawableUtil.createRoundedBackground(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(this, R.color.app_queren),
							ContextCompat.getColor(this, R.color.app_queren),
							-2
					)
			);

		} else {
			// 不可点击状态
			loginButton.setBackgroundDrawable(
					DrawableUtil.createRoundedBackground(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(this, R.color.app_queren_jia),
							ContextCompat.getColor(this, R.color.app_queren_jia),
							-2
					)
			);
		}
	}
	/**
	 * Only the length counts: "" and "123" fail, while "1234" and anything longer pass, whatever
	 * the characters are.
	 */
	public boolean isCodeValid() {
				String code = shuruyanzheng;

		int length = code.length();

		// 验证码至少4位
		return (length >=4);
	}
}
