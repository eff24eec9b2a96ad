/*
 * Activity that finds an invite code, checks it with InviteCodeFetcher and then moves on to
 * registration. The code comes from an intent extra or saved storage, clipboard text, OpenInstall
 * install data, a QR scan, or manual typing. A confirmed code is copied into the persisted slot.
 * If yijiansj has more than one character, OneKeyRegisterRequest is sent. Otherwise Denglushouji
 * opens for request 602. The page body dbj stays INVISIBLE while the automatic lookup runs and is
 * shown once it fails or after a 5-second OpenInstall timeout. The fields codeValid and lastCode
 * tie the text field, the debounced query handler and the confirm button together.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.lormemex.zsq.net.api.InviteCodeFetcher;
import com.lormemex.zsq.net.api.OneKeyRegisterRequest;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class Dengluyaoqing extends Activity {


	
	/**
	 * Forwarded as the "wangji" extra to Denglushouji, and only when it is nonzero.
	 */
	int wangjiType = 0;
	
	/**
	 * Key under which this instance sits in ActivityCache; it is built in onCreate and removed in
	 * both finish and onDestroy.
	 */
	String pageTag ="";
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops pending delayed messages so the timeout or debounced query cannot run against this
		// destroyed activity's views.
		timeoutHandler.removeMessages(0);
		queryHandler.removeMessages(99);
		ActivityCache.getInstance().remove(pageTag);
		installListener=null;
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// finish cancels only the timeout; a pending query message is removed later, in onDestroy.
		timeoutHandler.removeMessages(0);
		ActivityCache.getInstance().remove(pageTag);
	}


	/**
	 * Page body that stays hidden during automatic lookup; onActivityResult also reads its
	 * visibility to decide whether to close.
	 */
	View dbj;
	LoadingDialog loadingDialog; // 加载提示



	/**
	 * OpenInstall callback; it cancels the timeout first so the timeout handler does not also
	 * reveal the page. A "code" longer than 5 chars, e.g. "AB12CD", is checked, while "" or a
	 * missing key (JSONException) shows the page for manual entry.
	 */
	AppInstallAdapter installListener = new AppInstallAdapter() {
		@Override
		public void onInstall(AppData appData) {
			timeoutHandler.removeMessages(0);
			appData.getChannel();
			String strData = appData.getData();
			try {
				JSONObject myJsonObject = new JSONObject(strData);
				String codeStr  = myJsonObject.get("code").toString();
				if(codeStr.length()>5){
					inviteCode = codeStr;
					checkInviteCode(inviteCode);
				}else{
					loadingDialog.dismiss();
					dbj.setVisibility(View.VISIBLE);
				}


			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				dbj.setVisibility(View.VISIBLE);
			}
		}
	};

	// OpenInstall 超时后显示页面
	Handler timeoutHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Any dispatched message runs this; fetchInstallCode posts message 0 with a 5000 ms
			// delay, so the page appears even if OpenInstall never calls back.
			try{
				loadingDialog.dismiss();
				dbj.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
		}
		}
	};

	//声明控间
	EditText yaoqingText;
	LinearLayout yaoqingXiangqing;
	ImageView yaoqingXiangqingImg;
	TextView yaoqingXiangqingName;
	TextView yaoqingQueren;

	String inviteCode = "";//邀请码
	/**
	 * Extra "yijiansj"; a length over 1 selects one-key registration instead of the phone screen,
	 * and null or missing extras become "".
	 */
	String yijiansj ="";
	String spareText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		pageTag = "Dengluyaoqing" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(pageTag, this);

		setContentView(R.layout.zhuye_zhuce_yaoqing);

		StatusBarHelper.apply(this, new View[]{findViewById(R.id.chenjin)});

		dbj = findViewById(R.id.dbj);
		dbj.setVisibility(View.INVISIBLE);
		loadingDialog = new LoadingDialog(this);



		// Fallback order: the "code" extra first, then the saved code when the extra is null, the
		// extras are missing (caught exception), or the value is empty.
		try {
			//保存邀请码到全局变量
			inviteCode = getIntent().getExtras().getString("code");

			if(inviteCode==null){
				inviteCode = loadSavedCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			inviteCode = loadSavedCode();
		}

		if(!(inviteCode.length()>0)){
			inviteCode = loadSavedCode();
		}
		
		
		
		try {
			yijiansj = getIntent().getExtras().getString("yijiansj");
		} catch (Exception e) {
			e.printStackTrace();
			yijiansj="";
		}
		
		if(yijiansj==null){
			yijiansj="";
		}

		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dengluyaoqing.this.finish();

			}
		});

		loadingDialog.setMessage("");
		init();

		// Clears "mima" under "zhucepeizhi" before lookup starts.
		StorageUtil.putString("zhucepeizhi", "mima", "");
		// Runs after init because the lookup callbacks touch the views init finds.
		autoFillFromClipboard();
	}

	/**
	 * 自动从剪贴板获取邀请码
	 * 剪贴板中取不到邀请码时走 fetchInstallCode
	 */
	public void autoFillFromClipboard() {
		String clipText = 系统相关类.取剪贴板文本();
		// An exactly 6-char clipboard text is queried as is. Longer text containing "邀请码：" yields
		// the first 6 chars after the marker, e.g. "…邀请码：AB12CD9" gives "AB12CD". Every other case
		// goes to fetchInstallCode.
		if (clipText.length() >= 6) {
			if (clipText.length() == 6) {
				// 剪贴板文本就是6位邀请码，走查询接口
				queryInviteCode(clipText);
			} else if (clipText.contains("邀请码：")) {
				// 包含"邀请码："前缀
				String after = 文本操作.取文本右边(clipText, "邀请码：");
				if (after.length() >= 6) {
					queryInviteCode(文本操作.取文本中间(after, 0, 6));
				} else {
					fetchInstallCode();
				}
			} else {
				fetchInstallCode();
			}
		} else {
			fetchInstallCode();
		}
	}

	/**
	 * OpenInstall 获取邀请码
	 */
	public void fetchInstallCode() {
		// A code over 5 chars from the intent or storage skips OpenInstall; otherwise the 5 s
		// timeout is armed before OpenInstall is asked.
		if (inviteCode.length() > 5) {
			checkInviteCode(inviteCode);
		} else {
			timeoutHandler.sendEmptyMessageDelayed(0, 5000);
			OpenInstall.getInstall(installListener);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 602 is the Denglushouji request; results 2 and 3 are passed to the caller. If the page
		// was never revealed because the code came from automatic lookup, closing here avoids
		// leaving an empty page.
		if(requestCode==602){
			if(resultCode==2){
				setResult(2);
				finish();
			}
			if(resultCode==3){
				setResult(3);
				finish();
			}

			if(dbj.getVisibility()==View.INVISIBLE){
				finish();
			}
		}
		if(requestCode==12345){
			// permissionHelper is only created in openScanner.
			permissionHelper.onActivityResult(requestCode, resultCode, data);
			
		}
		//接收扫描结果
		if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK && data != null){
			HmsScan scan = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
			String result = scan != null ? scan.originalValue : "";


			try {
				Uri uri = Uri.parse(result);
				String param1 = uri.getQueryParameter("code");

				if(param1.length()>5){
					yaoqingText.setText(param1);
				}else{
					系统相关类.弹出提示("未扫描到邀请码",yaoqingText);
				}
			} catch (Exception e) {
				e.printStackTrace();
				系统相关类.弹出提示("未扫描到邀请码",yaoqingText);
			}


		}

	}





	/**
	 * 初始化控件
	 */
	private void init() {
		yaoqingText = (EditText) findViewById(R.id.yaoqing_text);

		yaoqingXiangqing = (LinearLayout) findViewById(R.id.yaoqing_xiangqing);
		yaoqingXiangqingImg = (ImageView) findViewById(R.id.yaoqing_xiangqing_img);
		yaoqingXiangqingName = (TextView) findViewById(R.id.yaoqing_xiangqing_name);

		//开启扫描二维码
		(findViewById(R.id.yaoqing_sao)).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				openScanner();
            }
		});


		yaoqingQueren = (TextView) findViewById(R.id.yaoqing_quren);
		//验证邀请码提交
		yaoqingQueren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确定邀请码
				if (codeValid) {
					// Acts only after a successful check; copies the code stored under "yaoping"
					// into the persisted slot that loadSavedCode reads.
					saveInviteCode(StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));
					//判断是否直接注册
					if (yijiansj.length() > 1) {
						submitRegistration();
					} else {
						//打开手机号界面
						Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
						if (wangjiType != 0) {
							intent.putExtra("wangji", wangjiType);
						}
						startActivityForResult(intent, 602);
					}
				}
			}
		});

		//隐藏邀详情面板,验证码无效
		yaoqingXiangqing.setVisibility(View.GONE);
		// Starts in the invalid state until a query succeeds.
		yaoqingQueren.setText("请输入正确邀请码");
		yaoqingQueren.setBackgroundDrawable(RoundRectDrawable.create(
				系统相关类.取绝对像素(20),
				ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia),
				ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia), -2));

		yaoqingText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = yaoqingText.getText().toString();
				// Comparing with lastCode ignores updates that leave the text unchanged, such as
				// checkInviteCode's error path setting the same code. Each real change resets to
				// invalid and cancels the pending query. Text over 5 chars schedules a new query
				// after 800 ms, so fast typing sends only one.
				if(!lastCode.equals(text)){
					lastCode = text;
					codeValid = false;
					queryHandler.removeMessages(99);
					yaoqingXiangqing.setVisibility(View.GONE);
					yaoqingQueren.setText("请输入正确邀请码");
					yaoqingQueren.setBackgroundDrawable(RoundRectDrawable.create(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia), -2));
					if(text.length()>5){
						queryHandler.sendEmptyMessageDelayed(99,800);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}


	/**
	 * Shared by the TextWatcher, queryHandler, the confirm button and checkInviteCode.
	 */
	String lastCode = "";
	boolean codeValid = false;

	Handler queryHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			loadingDialog.show();

			// Queries lastCode, the text as of the most recent change.
			new InviteCodeFetcher(lastCode, new InviteCodeFetcher.InviteCallback(){
				@Override
				public void onSuccess(String code, JSONObject data) {
					loadingDialog.dismiss();

					yaoqingQueren.setText("下一步");
					yaoqingQueren.setBackgroundDrawable(RoundRectDrawable.create(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren), -2));
					yaoqingXiangqing.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(data.optString("avatar"), yaoqingXiangqingImg,application.defaultImageOptions);
					yaoqingXiangqingName.setText(data.optString("nickname"));

					// Stored so the confirm button can persist exactly the code the server
					// accepted.
					StorageUtil.putString("zhucepeizhi","yaoping",code);


					codeValid = true;
				}
				@Override
				public void onError(String ex) {

					codeValid = false;

					loadingDialog.dismiss();
					yaoqingQueren.setText("请输入正确邀请码");
					yaoqingQueren.setBackgroundDrawable(RoundRectDrawable.create(
							系统相关类.取绝对像素(20),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia),
							ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia), -2));
					yaoqingXiangqing.setVisibility(View.GONE);
					系统相关类.弹出提示(ex,yaoqingText);
				}
			});

		}
	};



	CameraLocationPermissionHelper permissionHelper;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
		private void openScanner() {
		// A new helper and callback are made on each tap; onActivityResult and
		// onRequestPermissionsResult forward to whichever was made last.
		permissionHelper = new CameraLocationPermissionHelper(this);
		permissionHelper.setCallback(new CameraLocationPermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				startScan();
			}
			
			@Override
			public void onDenied() {
				系统相关类.弹出提示("请授予相机权限");
			}
		});
		
		// Below API 23 there are no runtime permissions, so scanning starts directly.
		if (Build.VERSION.SDK_INT < 23) {
			startScan();
		} else {
			if (permissionHelper.hasAllPermissions()) {
				startScan();
			} else {
				permissionHelper.requestPermissions();
			}
		}
	}

	/**
	 * Matched against the request code in onActivityResult to recognise the scan result.
	 */
	private int scanRequestCode = 111;
	public void startScan() {


		ScanUtil.startScan(this, scanRequestCode, null);

	}
	
	


	
	//保存邀请码
	public static void saveInviteCode(String code){
		// Persisted slot ("peizhi"/"bcdyaoqingma"), separate from the last accepted code under
		// "zhucepeizhi"/"yaoping".
		StorageUtil.putString("peizhi", "bcdyaoqingma", code);
	}

	//加载保存的邀请码
	public static String loadSavedCode(){
		return StorageUtil.getStringOrDefault("peizhi", "bcdyaoqingma", "");
	}

	/**
	 * 查询邀请码用户信息，查询失败时回退到 OpenInstall
	 * @param code 6位邀请码
	 */
	public void queryInviteCode(String code) {
		// On failure this falls back to fetchInstallCode instead of showing an error, and the
		// loading dialog stays up until that path dismisses it.
		loadingDialog.show();
		new InviteCodeFetcher(code, new InviteCodeFetcher.InviteCallback(){
			@Override
			public void onSuccess(String code, JSONObject data) {
				// 查到用户，保存邀请码
				StorageUtil.putString("zhucepeizhi", "yaoping", code);
				// Round trip through "yaoping" so submitRegistration can read the same code back
				// through loadSavedCode.
				saveInviteCode(StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));

				if (yijiansj.length() > 1) {
					submitRegistration();
				} else {
					loadingDialog.dismiss();
					Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
					if (wangjiType != 0) {
						intent.putExtra("wangji", wangjiType);
					}
					startActivityForResult(intent, 602);
				}
			}
			@Override
			public void onError(String ex) {
				// 接口报错，fallback到OpenInstall
				fetchInstallCode();
			}
		});
	}

	/**
	 * 验证邀请码（OpenInstall回调用）
	 * @param code 6位邀请码
	 */
		public void checkInviteCode(String code) {
		loadingDialog.show();
		new InviteCodeFetcher(code, new InviteCodeFetcher.InviteCallback() {
			@Override
			public void onSuccess(String code, JSONObject data) {
				// 查到用户，保存邀请码
				StorageUtil.putString("zhucepeizhi", "yaoping", code);
				saveInviteCode(StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));
				//如果不空则直接注册
				if (yijiansj.length() > 1) {
					submitRegistration();
					return;
				}
				//打开手机界面
				loadingDialog.dismiss();


				Intent intent = new Intent(Dengluyaoqing.this, Denglushouji.class);
				if (wangjiType != 0) {
					intent.putExtra("wangji", wangjiType);
				}
				startActivityForResult(intent, 602);

			}

			@Override
			public void onError(String ex) {

				loadingDialog.dismiss();
				codeValid = false;
				// lastCode is set before setText so the TextWatcher sees no change and does not
				// start another query for this rejected code.
				lastCode = inviteCode;
				yaoqingText.setText(inviteCode);
				// Reveals the page with the rejected code prefilled for manual correction.
				dbj.setVisibility(View.VISIBLE);
				loadingDialog.dismiss();
				yaoqingQueren.setText("请输入正确邀请码");
				yaoqingQueren.setBackgroundDrawable(RoundRectDrawable.create(
						系统相关类.取绝对像素(20),
						ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia),
						ContextCompat.getColor(Dengluyaoqing.this, R.color.app_queren_jia), -2));
				yaoqingXiangqing.setVisibility(View.GONE);
				系统相关类.弹出提示(ex,yaoqingText);


			}
		});
	}

	/**
	 *验证成功后快速注册
	 */
	protected void submitRegistration() {
		// 显示加载动画
		loadingDialog.show();

		// Sends yijiansj with the persisted code. Success stores the returned value under "xixni"
		// and closes with result 2. Failure only hides the dialog and shows the message, leaving
		// the page open.
		String zhi =yijiansj;
		String yaoqingma = loadSavedCode();;
		
		new OneKeyRegisterRequest(zhi,yaoqingma, new OneKeyRegisterRequest.RegisterCallback(){
			@Override
			public void onRegistered(String code) {
				系统相关类.弹出提示("注册成功",yaoqingText);
				
				StorageUtil.putString("zhucepeizhi","xixni",code);
				
				setResult(2);
				finish();
				
			}
			@Override
			public void onRegisterFailed(String ex) {

				loadingDialog.dismiss();
				系统相关类.弹出提示(ex,yaoqingText);
			}
		});
	}




}
