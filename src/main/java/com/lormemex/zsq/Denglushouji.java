/*
 * Collects a phone number and requests an SMS code for it before opening Dengluzuihou.
 * dengluleixing, read from the "wangji" extra, picks the request: 101 sends SmsCodeSender type 1
 * through wangjikelongyonghu, and any other value sends type 0 through panduanshifouzhuce. Two
 * handlers share nextButton. handler_key, posted 50 ms after each edit, tracks whether the number
 * has exactly 11 characters and recolors the button. handler_key2 runs the resend countdown, which
 * clears yanzhengdima and blocks taps. A result 2 from Dengluzuihou is passed back to this
 * activity's caller, and server errors about registration status can end this screen with result 3
 * through a dialog.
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

import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.duihua.DialogManager;
import com.sdf.zhuapp.系统相关类;

public class Denglushouji   extends Activity


{
	/**
	 * Request variant set in onCreate; it stays 0 when the extra cannot be read.
	 */
	int dengluleixing=0;

	EditText inputTextView;
	ImageView clearButton;
	TextView nextButton;
	LoadingDialog dialog;

	String TAG = "";

	DialogManager y_Dialog_用于提示;
	/**
	 * Cached contents of the phone field; both SMS requests send it as the number.
	 */
	String shuruyanzheng="";
	/**
	 * True while the cached number has exactly 11 characters; handler_key2 reads it to pick the
	 * button color when the countdown ends.
	 */
	boolean yanzhengchenggong=false;


	int djshi=60;

	/**
	 * True when no countdown runs. While it is false, nextButton taps do nothing and handler_key
	 * skips painting, so the countdown text is not overwritten.
	 */
	boolean yanzhengdima=true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(TAG);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(TAG);
	}


	// 根据手机号长度更新下一步按钮
	public class handler_key extends Handler
	{
		/**
		 * Only the length is checked: 10 characters leave the button gray, and exactly 11 turn it
		 * to the ready color. The flag is updated even during a countdown; only the painting
		 * waits.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (shuruyanzheng.length()==11)
			{
				if (yanzhengdima)
				{
					nextButton.setText("下一步");
					nextButton.setTextColor(0xffffffff);
					nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(Denglushouji.this, R.color.app_queren), ContextCompat.getColor(Denglushouji.this, R.color.app_queren), -2));
				}
				yanzhengchenggong=true;
			}
			else
			{
				if (yanzhengdima)
				{
					nextButton.setText("下一步");
					nextButton.setTextColor(0xffffffff);
					nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), -2));
				}
				yanzhengchenggong=false;
			}

		}
	}

	private handler_key handler_key = new handler_key();

	// 发送验证码后的倒计时
	public class handler_key2 extends Handler
	{
		/**
		 * Counts djshi down from 60 once per second. While it stays above 0, the button shows the
		 * remaining seconds in black on the gray background. At 0, resend is re-enabled and the
		 * button is repainted from yanzhengchenggong, because edits made during the countdown were
		 * not painted.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			djshi--;
			if (djshi>0)
			{
				yanzhengdima=false;
				handler_key2.sendEmptyMessageDelayed(99,1000);

				nextButton.setText(djshi+"秒后重新发送");
				nextButton.setTextColor(0xff000000);
				nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), -2));
			}
			else
			{
				yanzhengdima=true;
				if (yanzhengchenggong)
				{
					if (yanzhengdima)
					{
						nextButton.setText("下一步");
						nextButton.setTextColor(0xffffffff);
						nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(Denglushouji.this, R.color.app_queren), ContextCompat.getColor(Denglushouji.this, R.color.app_queren), -2));
					}
					yanzhengchenggong=true;
				}
				else
				{
					if (yanzhengdima)
					{
						nextButton.setText("下一步");
						nextButton.setTextColor(0xffffffff);
						nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), ContextCompat.getColor(Denglushouji.this, R.color.app_queren_jia), -2));
					}
					yanzhengchenggong=false;
				}
			}
		}
	}

	private handler_key2 handler_key2 = new handler_key2();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = "Denglushouji"+ ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(TAG, Denglushouji.this);

		setContentView(R.layout.zhuye_zhuce_shouji);
		StatusBarHelper.applyImmersive(Denglushouji.this,findViewById(R.id.chenjin));
		ImageView zhu_fanhui = findViewById(R.id.fanhui);
		zhu_fanhui.setColorFilter(Color.parseColor("#777777"));
		zhu_fanhui.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
		// getExtras() returns null when the intent carries no extras, and the call on it then
		// throws; the catch falls back to 0. A missing "wangji" key alongside other extras also
		// yields 0 through getInt.
		try {
			dengluleixing = getIntent().getExtras().getInt("wangji");
		} catch (Exception e) {
			e.printStackTrace();
			dengluleixing=0;
		}

		dialog = new LoadingDialog(Denglushouji.this);
		dialog.setMessage((CharSequence) "");

		y_Dialog_用于提示 = new  DialogManager(Denglushouji.this);

		initViews();

	}

	/**
	 * Requests a code with sender type 1 for the typed number. On success, it starts the
	 * countdown, stores the number and opens Dengluzuihou with request code 603.
	 */
	public void wangjikelongyonghu()
	{
		new com.lormemex.zsq.net.api.SmsCodeSender(1, shuruyanzheng, new com.lormemex.zsq.net.api.SmsCodeSender.SmsCallback() {


			@Override
			public void onSuccess(String phone, String message) {
				系统相关类.弹出提示(message,inputTextView);
				// The countdown starts before Dengluzuihou opens, so when the user comes back the
				// button may still show remaining seconds.
				djshi=60;
				handler_key2.removeMessages(99);
				handler_key2.sendEmptyMessageDelayed(99,50);

				// The number echoed by the server replaces any earlier value under
				// "zhucepeizhi"/"shouji".
				com.lormemex.zsqdlb.toos.StorageUtil.putString("zhucepeizhi", "shouji", phone);

				Intent intent = new Intent(Denglushouji.this, Dengluzuihou.class);
				// Only this variant forwards dengluleixing to Dengluzuihou as "wangji".
				intent.putExtra("wangji", dengluleixing);
				startActivityForResult(intent,603);
			}

			@Override
			public void onError(String message) {
				// The dialog is chosen by matching the start of the server message; any other
				// error text is only shown as a prompt.
				if (message.startsWith("该手机号码未注册"))
				{
					y_Dialog_用于提示.showDialog(1, new NotifyActionListener() {
				        @Override
				        public void onOpen(int msg) {
							// Closes this screen with result 3 and sends no code.
							setResult(3);
							finish();
				        }
				        @Override
				        public void onCancel(int msg) {

				        }
				    });
					y_Dialog_用于提示.setTitle("提示", 18,0xff000000);
					y_Dialog_用于提示.setContent("该手机号码未注册", 16,0xff000000);
					y_Dialog_用于提示.setRightButton("去注册", 14,ContextCompat.getColor(getApplication(),R.color.app_queren));
					y_Dialog_用于提示.setLeftButton("取消",14,ContextCompat.getColor(getApplication(),R.color.app_queren_jia));
					y_Dialog_用于提示.setContentHeight(-2);
					y_Dialog_用于提示.setCancelable(false);
				}
				else
				{
					系统相关类.弹出提示(message,inputTextView);
				}

			}
		});
	}

	/**
	 * Mirrors wangjikelongyonghu, but uses sender type 0, checks for an "already registered"
	 * message instead of "not registered", and passes no "wangji" extra to Dengluzuihou.
	 */
	public void panduanshifouzhuce()
	{
		new com.lormemex.zsq.net.api.SmsCodeSender(0, shuruyanzheng, new com.lormemex.zsq.net.api.SmsCodeSender.SmsCallback() {


			@Override
			public void onSuccess(String phone, String message) {
				系统相关类.弹出提示(message,inputTextView);
				djshi=60;
				handler_key2.removeMessages(99);
				handler_key2.sendEmptyMessageDelayed(99,50);

				com.lormemex.zsqdlb.toos.StorageUtil.putString("zhucepeizhi", "shouji", phone);

				Intent intent = new Intent(Denglushouji.this, Dengluzuihou.class);
				startActivityForResult(intent,603);
			}

			@Override
			public void onError(String message) {
				if (message.startsWith("该手机号码已注册"))
				{
					y_Dialog_用于提示.showDialog(0, new NotifyActionListener() {
				        @Override
				        public void onOpen(int msg) {
							setResult(3);
							finish();
				        }
				        @Override
				        public void onCancel(int msg) {

				        }
				    });
					y_Dialog_用于提示.setTitle("提示", 18,0xff000000);
					y_Dialog_用于提示.setContent("该手机号码已注册", 16,0xff000000);
					y_Dialog_用于提示.setRightButton("去登录", 14,ContextCompat.getColor(getApplication(),R.color.app_queren));
					y_Dialog_用于提示.setLeftButton("取消",14,ContextCompat.getColor(getApplication(),R.color.app_queren_jia));
					y_Dialog_用于提示.setContentHeight(-2);
					y_Dialog_用于提示.setCancelable(false);
				}
				else
				{
					系统相关类.弹出提示(message,inputTextView);
				}

			}
		});
	}

	private void initViews() {

		inputTextView = findViewById(R.id.yaoqing_text);
		clearButton = findViewById(R.id.yaoqing_qingchu);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the text fires the watcher, which also empties shuruyanzheng and
				// schedules handler_key to repaint the button gray.
				inputTextView.setText("");
				clearButton.setVisibility(View.INVISIBLE);
			}
		});


		nextButton = findViewById(R.id.yaoqing_quren);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while handler_key2 counts down; otherwise the request is sent
				// with whatever shuruyanzheng holds.
				if (yanzhengdima)
				{
					if (dengluleixing == 101)
					{
						wangjikelongyonghu();
					}
					else
					{
						panduanshifouzhuce();
					}
				}
			}
		});

		// 设置初始状态（灰色）
		nextButton.setText("下一步");
		nextButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));

		inputTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// The clear icon appears only from two characters on: "1" keeps it hidden, while
				// "13" shows it.
				if (inputTextView.getText().toString().length() > 1) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}

				if(!shuruyanzheng.equals(inputTextView.getText().toString()))
				{
					shuruyanzheng=inputTextView.getText().toString();

						// Removing the pending message first collapses quick edits into a single
						// check 50 ms after the last one.
						handler_key.removeMessages(99);
						handler_key.sendEmptyMessageDelayed(99,50);

				}


			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The double negation equals requestCode == 603 && resultCode == 2; only that pair is
		// forwarded as result 2, and any other result leaves this screen open.
		if (!((requestCode != 603) || (resultCode != 2))) {

			setResult(2);
			finish();

		}


	}
}
