/*
 * Lets the user type or scan an invite code and confirm who sent it. Input longer than 5
 * characters schedules a lookup 800 ms later on queryHandler, and a newer code cancels the pending
 * one. Success shows the inviter's avatar, nickname and id and enables the next button, which
 * routes to a URL built from that id; failure resets the screen. A scan, once camera permission
 * allows it, fills the input, which starts the same lookup. The activity registers itself in
 * ActivityCache under shareKey and removes that entry in both finish and onDestroy.
 */
package com.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.CameraLocationPermissionHelper;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.InviteCodeFetcher;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONObject;

public class Imtianjia extends Activity {
	int state=0;


	String shareKey = "";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps a delayed lookup from running after the views and dialog
		// are gone.
		queryHandler.removeCallbacksAndMessages(null);
		ActivityCache.getInstance().remove(shareKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(shareKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The key combines a fixed prefix with ActivityCache's lastTimestamp. The same key is used
		// for the removal in onDestroy and finish.
		shareKey = "Dengluyaoqing" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(shareKey, this);

		setContentView(R.layout.zhuye_zhuce_yaoqing);
		StatusBarHelper.fitStatusBar(this, findViewById(R.id.chenjin));
		statusView = findViewById(R.id.dbj);

		// The dialog must exist before any lookup runs, because queryHandler shows and dismisses
		// it.
		loadingDialog = new LoadingDialog(this);


		StatusBarHelper statusBar = new StatusBarHelper(this);
		statusBar.setStatusBarTintEnabled(true);

		statusBar.setStatusBarTintColor(Color.parseColor("#00000000"));

		StatusBarHelper.fitStatusBar(this, findViewById(R.id.chenjin));

		ImageView f回 = (ImageView) findViewById(R.id.fanhui);
		// 设置按钮颜色为灰色
		f回.setColorFilter(Color.parseColor("#777777"));
		f回.setOnClickListener(new View.OnClickListener() {
			public void onClick(View iv) {
				finish();
			}
		});


		loadingDialog.setMessage("");

		bindViews();
	}





	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//通过请求码判断
		if (requestCode == 602) {
			if (resultCode == 2) {
				setResult(2);
				finish();

			}
			if (resultCode == 3) {
				setResult(3);
				finish();
			}

			if (statusView.getVisibility() == View.INVISIBLE) {
				finish();
			}
		}

		if (requestCode == 12345) {
			permissionHelper.onActivityResult(requestCode, resultCode, data);
		}

		// 处理来自华为扫码Kit的结果
		if (requestCode == scanRequestCode && resultCode == RESULT_OK && data != null) {
			HmsScan result = data.getParcelableExtra(ScanUtil.RESULT);
			String text = "";
			
			if (result != null) {
				text = result.originalValue;
			}
			
			// 尝试解析扫码结果中的邀请码
			try {
				Uri uri = Uri.parse(text);
				String code = uri.getQueryParameter("code");
				if (code.length() > 5) {
					inviteCodeInput.setText(code);
				} else {
					Toast.makeText(this, "未扫描到邀请码", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "未扫描到邀请码", Toast.LENGTH_SHORT).show();
			}
		}


	}



	/**
	 * This must equal the request code passed to ScanUtil.startScan for the result branch in
	 * onActivityResult to match.
	 */
	int scanRequestCode = 111;
	EditText inviteCodeInput;
	LinearLayout inviteDetailLayout;
	ImageView avatarView;
	TextView nicknameView;
	TextView inviteIdView;
	TextView nextButton;
	LoadingDialog loadingDialog;
	View statusView;
	CameraLocationPermissionHelper permissionHelper;

	/**
	 * bindViews hides the scan button when this returns true, meaning the device reports no
	 * ambient light sensor.
	 */
	public boolean isLightSensorMissing() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 检查环境光传感器是否存在
		return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
	}

	private void bindViews() {
		inviteCodeInput = findViewById(R.id.yaoqing_text);
		inviteDetailLayout = findViewById(R.id.yaoqing_xiangqing);
		avatarView = findViewById(R.id.yaoqing_xiangqing_img);
		nicknameView = findViewById(R.id.yaoqing_xiangqing_name);
		inviteIdView = findViewById(R.id.yaoqing_xiangqing_id);
		// This hidden view holds "XSL" plus the fetched id, and the next button builds its route
		// from it.
		inviteIdView.setVisibility(View.GONE);
		nextButton = findViewById(R.id.yaoqing_quren);

		findViewById(R.id.yaoqing_sao).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				checkCameraAndScan();
            }
        });

		if (isLightSensorMissing()) {
			findViewById(R.id.yaoqing_sao).setVisibility(View.GONE);
		}

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if (codeValid) {
					String uri = "xslim://?id=" + inviteIdView.getText().toString() + "&ly=3";
					JumpHelper.routeUrl(uri, Imtianjia.this);
				}
            }
        });
		
		inviteDetailLayout.setVisibility(View.GONE);
		nextButton.setText("请输入正确邀请码");
		// This is the same greyed "enter a correct code" state that onError restores.
		nextButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(20),
				ContextCompat.getColor(this, R.color.app_queren_jia),
				ContextCompat.getColor(this, R.color.app_queren_jia),
				-2));

		inviteCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text of 5 characters or fewer starts no lookup and leaves the previous result on
				// screen. Repeating the stored code is ignored. Removing message 99 before sending
				// it again restarts the 800 ms delay, so only a pause in typing sends a request.
				if(inviteCodeInput.getText().toString().length() > 5){
					if (!inviteCode.equals(inviteCodeInput.getText().toString())) {
						inviteCode = inviteCodeInput.getText().toString();
						queryHandler.removeMessages(99);
						queryHandler.sendEmptyMessageDelayed(99,800);
					}
				}
			}

			@Override
            public void afterTextChanged(Editable s) {
			}
		});
	}

	// 将权限请求结果交给权限助手处理
	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
		super.onRequestPermissionsResult(i, strings, ints);
		permissionHelper.onRequestPermissionsResult(i, strings, ints);
	}

	// 检查相机权限并启动扫描
	private void checkCameraAndScan() {
		// A new helper is made on every tap. onActivityResult and onRequestPermissionsResult
		// forward to whichever helper was made last.
		permissionHelper = new CameraLocationPermissionHelper(this);
		permissionHelper.setCallback(new CameraLocationPermissionHelper.PermissionCallback() {
			@Override
            public void onGranted() {
			}

			@Override
            public void onDenied() {
				系统相关类.弹出提示("请授予相机权限");
			}
		});
		
		// Below API 23 permissions are granted at install, so the scanner opens directly.
		if (Build.VERSION.SDK_INT < 23) {
			launchScanner();
		} else {
			if (permissionHelper.hasAllPermissions()) {
				launchScanner();
			} else {
				permissionHelper.requestPermissions();
			}
		}
	}

	// 启动华为扫码Kit界面
	public void launchScanner() {
		ScanUtil.startScan(this, scanRequestCode, null);
	}

	
	String inviteCode = "";
	String tempText = "";
	
	boolean codeValid = false;
	
	/**
	 * dispatchMessage is overridden, so any message delivered here, not only 99, starts a lookup.
	 * The lookup uses the inviteCode field as it is at dispatch, which is the latest qualifying
	 * text.
	 */
	Handler queryHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			loadingDialog.show();
			
			new InviteCodeFetcher(inviteCode, new InviteCodeFetcher.InviteCallback() {
				@Override
				public void onSuccess(String responseStr, JSONObject dataJson) {

					loadingDialog.dismiss();
					
					nextButton.setText("下一步");
					nextButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(Imtianjia.this, R.color.app_queren),
							ContextCompat.getColor(Imtianjia.this, R.color.app_queren),
							-2));

					inviteDetailLayout.setVisibility(View.VISIBLE);
					
					ImageLoader.getInstance().displayImage(dataJson.optString("avatar"), avatarView, application.defaultImageOptions);

					nicknameView.setText(dataJson.optString("nickname"));
					inviteIdView.setText("XSL" + dataJson.optString("id"));
					
					// This flag alone decides whether the next button routes anywhere.
					codeValid = true;
				}

				@Override
				public void onError(final String errorMsg) {
					codeValid = false;
					
					loadingDialog.dismiss();
					
					nextButton.setText("请输入正确邀请码");
					nextButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(Imtianjia.this, R.color.app_queren_jia),
							ContextCompat.getColor(Imtianjia.this, R.color.app_queren_jia),
							-2));
					inviteDetailLayout.setVisibility(View.GONE);
					Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

}
