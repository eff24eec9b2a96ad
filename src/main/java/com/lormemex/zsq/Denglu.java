/*
 * Runs the login screen: it registers itself in ActivityCache, shows either a quick-login layout
 * or the phone/password form depending on AppConfig's stored login type, and offers several login
 * paths. These paths are the WxLoginHelper code checked by CodeVerifier, LoginRequest for phone
 * and password, OneKeyLoginRequest started from messages in messageHandler, and sub-screens opened
 * with request codes 601, 701, 702 and 501. A successful path stores the server's data under the
 * "zhucepeizhi"/"xixni" key and calls onLoginSuccess, which closes the screen only after
 * ConfigClient reports its config loaded. Long-pressing either logo offers to share a cached
 * Httpcs.db file.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsq.duihua.AgreementLinkSpan;
import com.lormemex.zsq.duihua.DialogManager;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.duihua.SingleFileShareDialog;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ConfigClient;
import com.lormemex.zsq.net.api.LoginRequest;
import com.lormemex.zsq.net.api.NoticeStatusLoader;
import com.lormemex.zsq.net.api.OneKeyLoginRequest;
import com.lormemex.zsq.net.api.CodeVerifier;
import com.lormemex.zsq.net.api.WxLoginHelper;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Denglu extends Activity implements OnClickListener{


	/**
	 * Starts a NoticeStatusLoader with an empty callback and drops this screen's ActivityCache
	 * entry by the tag built in onCreate; finish() removes the same tag.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		new NoticeStatusLoader( new NoticeStatusLoader.NoticeStatusCallback() {

			@Override
			public void onDone() {

			}
		}
		).load();

		ActivityCache.getInstance().remove(activityTag);


	}


	@Override
	public void finish() {
		super.finish();

		// Runs on every finish, whether it follows a login or the back icon, so the phone and tab
		// index are saved in both cases.
		AppConfig.saveLoginPhone();
		AppConfig.saveTableIndex();
		ActivityCache.getInstance().remove(activityTag);

	}
	
	/**
	 * Every successful login path ends here; the activity finishes only inside onConfigLoaded, so
	 * if ConfigClient never calls back the screen stays open.
	 */
	public void onLoginSuccess() {
		new ConfigClient(new ConfigClient.ConfigListener() {
			@Override
			public void onConfigLoaded() {
				finish();
			}
		});
	}



	/**
	 * Builds the path as the own cache directory for rootDir + "/Cache" followed by "/Httpcs.db";
	 * returns true only when that file exists and the dialog was shown. Both long-press callers
	 * ignore the result.
	 */
	protected boolean checkHttpCacheFile() {
		String ownCacheDirectory = StorageUtils.getOwnCacheDirectory(this,
				application.rootDir + "/Cache").toString();
		String cacheFilePath = ownCacheDirectory + "/" + "Httpcs.db";
		boolean fileExists = FileUtil.fileExists(cacheFilePath);
		if (fileExists) {
			showUploadLogDialog();
			return true;
		}
		return false;
	}

	/**
	 * The share action sits in onFailure; onSuccess and onCancel do nothing, so only the callback
	 * FilterDialog routes to onFailure opens the share dialog.
	 */
	public void showUploadLogDialog() {
		filterDialog   = new FilterDialog(this, "", "是否上传日志文件？",
				"取消", "确定", "", new StringCallback() {

					@Override
					public void onSuccess(String content) {
					}

					@Override
					public void onFailure(String content) {
						// An earlier share dialog is dismissed before the field is replaced, so
						// repeated taps do not leave several dialogs open.
						if (shareDialog != null) {
							shareDialog.dismiss();
						}
						shareDialog = new SingleFileShareDialog(Denglu.this);
						try {
							String ownCacheDirectory = StorageUtils
									.getOwnCacheDirectory(Denglu.this,
											application.rootDir + "/Cache")
									.toString();
							String cacheFilePath = ownCacheDirectory + "/"
									+ "Httpcs.db";
							// A newline-separated list of activity class names, passed as is to
							// show5 together with the cache path and the wildcard MIME type.
							String str = "com.tencent.mm.ui.tools.ShareImgUI\n"
									+ "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
									+ "com.tencent.mobileqq.activity.JumpActivity\n"
									+ "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
							shareDialog.show5(cacheFilePath, str, "*/*");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(String content) {
					}
				});
		filterDialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
		filterDialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10), Color.WHITE, Color.WHITE, -2));
		filterDialog.messageView.setTextColor(Color.BLACK);
		filterDialog.messageView.setTextSize(16);
		filterDialog.messageView.setGravity(Gravity.FILL);

		// The button styles depend on filterDialog.buttonMode, so they are applied after the
		// dialog is built and before show().
		styleLeftButton(14, Color.BLACK, Color.WHITE, Color.parseColor("#DDDDDD"));
		styleMiddleButton(14, Color.WHITE, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
		filterDialog.show();
	}
	/**
	 * Mode 0 passes radii only in the last four array entries, mode 1 only in the last two, and
	 * mode 2 a flat radius of 0; any other mode leaves the button as FilterDialog made it.
	 */
	public void styleLeftButton(int textSize, int textColor, int normalColor, int pressedColor) {
		switch (filterDialog.buttonMode) {
			case 0:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(

						new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},
						normalColor, pressedColor));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
			case 1:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},
						normalColor, pressedColor));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
			case 2:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						0.0F, normalColor, pressedColor, -2));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
		}


	}
	/**
	 * Has no case 0, so in mode 0 the middle button keeps FilterDialog's own styling; mode 1
	 * rounds entries four and five of the radius array.
	 */
	public void styleMiddleButton(int textSize, int textColor, int normalColor, int pressedColor) {
		switch (filterDialog.buttonMode) {
			case 1:
				filterDialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0},
						normalColor, pressedColor));
				filterDialog.middleButton.setTextColor(textColor);
				filterDialog.middleButton.setTextSize(textSize);
				break;
			case 2:
				filterDialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						0.0F, normalColor, pressedColor, -2));
				filterDialog.middleButton.setTextColor(textColor);
				filterDialog.middleButton.setTextSize(textSize);
				break;
		}

	}

	/**
	 * Key under which this instance sits in ActivityCache; stays empty until onCreate runs.
	 */
	String activityTag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Appends the cache's lastTimestamp, so a value of 42 gives the tag "Denglu42".
		activityTag = "Denglu"+ActivityCache.getInstance().lastTimestamp;

		ActivityCache.getInstance().add(activityTag, this);
		setContentView(R.layout.zhuye_denglu);

		StatusBarHelper.applyToViews(this, new View[]{findViewById(R.id.chenjin)});
		
		// getExtras() is null when the intent has no extras; the resulting exception is caught and
		// the code falls back to "".
		String code = "";
		try {
			code = getIntent().getExtras().getString("code");
			if (code==null) {
				code = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = "";
		}
		this.code = code;


		// initViews runs before agreeCheckBox, loadingDialog and wxLoginHelper are assigned below;
		// its listeners read them only when clicked, so this order holds as long as nothing in
		// initViews calls them directly.
		initViews();
		
		// Both logos give the same long-press action; returning true consumes the event so no
		// normal click follows.
		findViewById(R.id.logo).setOnLongClickListener(new OnLongClickListener() {


			@Override
			public boolean onLongClick(View v) {
				checkHttpCacheFile();
				return true;
			}
		});
		findViewById(R.id.logo2).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				checkHttpCacheFile();
				return true;
			}
		});
		

		TextView yinsi_text = (TextView) findViewById(R.id.yinsi);
		// Html.fromHtml turns each anchor into a URLSpan whose URL is the href, "yhxy" or "yszc".
		yinsi_text.setText(Html.fromHtml("我已阅读并同意"+"<font color=\"#ef3d3d\"><a href=\"yhxy\">《"+getString(R.string.app_name)+"用户协议》</a></font>"+"<br/>和"+"<font color=\"#ef3d3d\"><a href=\"yszc\">《"+getString(R.string.app_name)+"法律声明及隐私权政策》</a></font>"));
		yinsi_text.setMovementMethod(LinkMovementMethod.getInstance());
		// "#60ef3d3d" is ARGB: alpha 0x60 (96 of 255, about 38%) over the same red used for the
		// links.
		yinsi_text.setHighlightColor(Color.parseColor("#60"+"ef3d3d"));
		CharSequence text = yinsi_text.getText();
		if(text instanceof Spannable){
			int end = text.length();
			Spannable sp=(Spannable)yinsi_text.getText();
			URLSpan[] urlspans= sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb=new SpannableStringBuilder(text);
			// clearSpans removes every span fromHtml produced, including the font colour spans;
			// only the AgreementLinkSpan ranges set in the loop remain.
			ssb.clearSpans();//should clear old spans
			for(URLSpan urlspan: urlspans){
				// Start and end come from the original Spannable because the builder's spans were
				// already cleared.
				AgreementLinkSpan agree=new AgreementLinkSpan(urlspan.getURL().toString(), this);
				ssb.setSpan(agree, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			yinsi_text.setText(ssb);
		}


		// Same agreement-text setup as above, for the second checkbox's label.
		TextView yinsi_text2 = (TextView) findViewById(R.id.yinsi2);
		yinsi_text2.setText(Html.fromHtml("我已阅读并同意"+"<font color=\"#ef3d3d\"><a href=\"yhxy\">《"+getString(R.string.app_name)+"用户协议》</a></font>"+"<br/>和"+"<font color=\"#ef3d3d\"><a href=\"yszc\">《"+getString(R.string.app_name)+"法律声明及隐私权政策》</a></font>"));
		yinsi_text2.setMovementMethod(LinkMovementMethod.getInstance());
		yinsi_text2.setHighlightColor(Color.parseColor("#60"+"ef3d3d"));
		CharSequence text2 = yinsi_text2.getText();
		if(text2 instanceof Spannable){
			int end = text2.length();
			Spannable sp=(Spannable)yinsi_text2.getText();
			URLSpan[] urlspans= sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb2=new SpannableStringBuilder(text2);
			ssb2.clearSpans();//should clear old spans
			for(URLSpan urlspan: urlspans){
				AgreementLinkSpan agree=new AgreementLinkSpan(urlspan.getURL().toString(), this);
				ssb2.setSpan(agree, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			yinsi_text2.setText(ssb2);
		}

		ImageView finish = (ImageView) findViewById(R.id.fanhui);
		finish.setColorFilter(Color.BLACK);
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Denglu.this.finish();
			}
		});


		// Builds a ConfigClient with an empty listener; nothing here waits for its result.
		new ConfigClient(new ConfigClient.ConfigListener() {
			@Override
			public void onConfigLoaded() {

			}
		});

		findViewById(R.id.denglu_weixin).setOnClickListener(this);
		findViewById(R.id.denglu_zhuce).setOnClickListener(this);

		// agreeCheckBox guards the quick-login label and the register view; agreeCheckBox2 guards
		// the other login buttons, SMS login, forgot-password and the form's login button.
		agreeCheckBox = (CheckBox) findViewById(R.id.yinsi_xz);
		agreeCheckBox2 = (CheckBox) findViewById(R.id.yinsi_xz2);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage((CharSequence) "");
		
		// onCode shows the loading dialog again and hands the code to CodeVerifier; the verifier's
		// reply decides between a finished login, a first-login flow and an error prompt.
		wxLoginHelper = new WxLoginHelper(this, new WxLoginHelper.WxLoginCallback() {
            @Override
            public void onCode(String code) {
				loadingDialog.show();
                new CodeVerifier(code, new CodeVerifier.CodeCallback() {
                    @Override
					public void onCode(String code) {

						loadingDialog.dismiss();
						// The raw reply is stored before parsing, so it is saved even when it is
						// not valid JSON.
						StorageUtil.putString("zhucepeizhi","wxdl",code);

						try {
							JSONObject obj = new JSONObject(code);
							// Set as soon as the reply parses, before the ok check, so a refused
							// login also switches initViews to the quick-login label next time.
							AppConfig.setLoginType(2);
							if (obj.getJSONObject("info").getBoolean("ok")) {
								系统相关类.弹出提示("登录成功",phoneEdit);
								StorageUtil.putString("zhucepeizhi","xixni", obj.getJSONObject("data").toString());
								onLoginSuccess();
							}else{
								// A first-login message leads to Denglushouji3 only when data
								// holds a form_code longer than 3 characters: "AB12" is stored
								// under "yaoping" and opens Denglushouji3, while "AB1", a missing
								// form_code or null data opens Dengluyaoqing2.
								if (obj.getJSONObject("info").getString("message").startsWith("首次登陆")) {
									if (obj.optJSONObject("data")==null) {
										Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
										startActivityForResult(intent, 601);
									}else{
										if (obj.optJSONObject("data").has("form_code")) {
											if ((obj.getJSONObject("data").getString("form_code")).length() > 3) {
												StorageUtil.putString("zhucepeizhi","yaoping", obj.getJSONObject("data").getString("form_code"));
												Intent intent = new Intent(Denglu.this, Denglushouji3.class);
												startActivityForResult(intent, 601);
											}else{
												Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
												startActivityForResult(intent, 601);
											}
										}else{
											Intent intent = new Intent(Denglu.this, Dengluyaoqing2.class);
											startActivityForResult(intent, 601);
										}
									}

								}else{
									系统相关类.弹出提示(obj.getJSONObject("info").getString("message"),phoneEdit);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							系统相关类.弹出提示("登录失败服务器链接失败",phoneEdit);
						}

					}
                });
            }
            // -99 gets its own prompt; any other code is appended to the failure text, so 3 shows
            // the message followed by "3".
            @Override
            public void onError(int code) {
				loadingDialog.dismiss();
				if(code==-99){
					系统相关类.弹出提示("请先安装微信",phoneEdit);
				}else{
					系统相关类.弹出提示("登录失败"+code,phoneEdit);
				}
            }
        });
		// A launch code longer than 5 characters, such as a 6-character one, opens the invite
		// screen at once with request 601.
		if(code.length()>5){
			Intent intent = new Intent(Denglu.this,Dengluyaoqing.class);
			intent.putExtra("code", code);
			startActivityForResult(intent, 601);
		}
		
		// shareView is bound in initViews; the catch keeps onCreate going if that view is missing
		// from the layout.
		try {
			shareView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	CheckBox agreeCheckBox, agreeCheckBox2;
	LoadingDialog loadingDialog;
	FilterDialog filterDialog;
	SingleFileShareDialog shareDialog;
	WxLoginHelper wxLoginHelper;
	View otherLoginView;
	View registerView;
	View switchView;
	View shareView;

	EditText phoneEdit;
	ImageView clearPhoneButton;
	EditText passwordEdit;
	ImageView clearPasswordButton;
	ImageView passwordEyeIcon;
	TextView loginButton;

	/**
	 * Reads the operator code from TelephonyManager; the listed codes, any other code and null all
	 * reach the same return value.
	 */
	private int detectOperatorType() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getNetworkOperator();
		// every operator currently maps to the same type
		if (operator != null) {
			switch (operator) {
				case "46001":
				case "46006":
				case "46009":
				case "46000":
				case "46002":
				case "46004":
				case "46007":
				case "46003":
				case "46005":
				case "46011":
					return 2;
			}
		}
		return 2;

	}
	
	
	
	/**
	 * Both buttons require agreeCheckBox2; without it a toast is shown and nothing else happens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.denglu_weixin:
			if (!agreeCheckBox2.isChecked()) {
				系统相关类.弹出提示(getString(R.string.custom_toast));
				break;
			}
			// The loading dialog is dismissed by the WxLoginHelper or CodeVerifier callbacks, not
			// here.
			loadingDialog.show();
			wxLoginHelper.login();
			
			break;
		case R.id.denglu_zhuce:
			if (!agreeCheckBox2.isChecked()) {
				系统相关类.弹出提示(getString(R.string.custom_toast));
				break;
			}
			// Passes code even when it is empty, unlike the one-key path, which adds it only when
			// longer than 5.
			Intent intent = new Intent(Denglu.this,Dengluyaoqing.class);
			intent.putExtra("code", code);
			startActivityForResult(intent, 601);
			break;
			
			
			
		default:
			break;
		}		
	}

	


	/**
	 * Result code 2 means a sub-screen finished a login; 3 from the SMS (701) or forgot-password
	 * (702) screens sends the user on to the invite screen as request 601.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request 601 only closes via onLoginSuccess and, unlike 701 and 501, sets no result of
        // its own.
        if (requestCode == 601 && resultCode == 2) {
			onLoginSuccess();

		}
		if (requestCode==701) {
			if (resultCode==2) {
				setResult(2);
				onLoginSuccess();
			}
			if (resultCode==3) {
				Intent intent = new Intent(Denglu.this,Dengluyaoqing.class);
				intent.putExtra("code", code);
				startActivityForResult(intent, 601);
			}
		}
		if (requestCode==702) {
			if (resultCode==3) {
				Intent intent = new Intent(Denglu.this,Dengluyaoqing.class);
				intent.putExtra("code", code);
				startActivityForResult(intent, 601);
			}
		}
		// Request 501 is the password-change screen opened from the dialog; on any result but 2
		// the dialog, if one exists, is kept non-cancelable so the user must still choose an
		// option.
		if (requestCode==501) {
			if (resultCode==2) {
				setResult(2);
				onLoginSuccess();
			}else{
				if (dialogManager != null){
					dialogManager.setCancelable(false);
				}
			}


		}

	}

	protected void onPause() {
		super.onPause();
		// Paired with onPageStart and onResume below under the same page name, so each visible
		// period is counted once.
		MobclickAgent.onPageEnd("Denglu");//统计页面
		MobclickAgent.onPause(this);//统计时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Denglu");//统计页面
		MobclickAgent.onResume(this);//统计时长
		
		
	}


	/**
	 * mainLayout holds the phone/password form; alternateLayout holds the remembered phone and the
	 * quick-login label.
	 */
	View mainLayout;
	View alternateLayout;
	TextView historyPhoneText;
	TextView loginModeText;
	public void initViews() {
		bindInviteViews();
		
		mainLayout = findViewById(R.id.bj1);
		alternateLayout = findViewById(R.id.bj2);
		historyPhoneText = (TextView) findViewById(R.id.lishi_shouji);
		loginModeText = (TextView) findViewById(R.id.denglu_denglufangshi);
		otherLoginView = findViewById(R.id.yaoqing_qita);
		registerView = findViewById(R.id.yaoqing_zhcue_x);
		switchView   = findViewById(R.id.yaoqing_qiehuan_x);
		shareView    = findViewById(R.id.lk_share_shouji);


		// An empty listener still makes the view clickable, so taps on it are consumed rather than
		// passed to views beneath.
		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		loginModeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!agreeCheckBox.isChecked()) {
					系统相关类.弹出提示(getString(R.string.custom_toast));
					return;
				}
				// Acts only when the label holds the text set in the login-type-2 branch below;
				// any other label text makes the click do nothing.
				if (loginModeText.getText().toString().equals("微信快捷登录")) {
					loadingDialog.show();
					wxLoginHelper.login();
				}
			}
		});

		// Type 1 shows the form; otherwise the alternate layout with the remembered phone is
		// shown, and type 2 switches the label to quick login while other types fall back to the
		// form unless detectOperatorType gives 1 or 3.
		if (AppConfig.getLoginType()==1) {
			showMainLayout();

		}else{

			historyPhoneText.setText(AppConfig.getLoginPhoneHistory());
			alternateLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);

			if (AppConfig.getLoginType()==2) {
				loginModeText.setText("微信快捷登录");
				loginModeText.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(22), Color.parseColor("#08BE14"), Color.parseColor("#08BE14"), -2));


			}else{
				if (detectOperatorType()==1||detectOperatorType()==3) {
					loginModeText.setText("本机号码一键登录");
					loginModeText.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(22), Color.parseColor("#FE1000"), Color.parseColor("#FE1000"), -2));

				}else{
					showMainLayout();
				}
			}




		}


		registerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!agreeCheckBox.isChecked()) {
					系统相关类.弹出提示(getString(R.string.custom_toast));
					return;
				}
				Intent intent = new Intent(Denglu.this,Dengluyaoqing.class);
				intent.putExtra("code", code);
				startActivityForResult(intent, 601);
			}
		});

		// The other-login and switch views both just swap to the phone/password form.
		otherLoginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMainLayout();
			}
		});

		switchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMainLayout();
			}
		});
		
	}
	
	/**
	 * Hides the alternate layout first and then shows the form; nothing here switches back.
	 */
	public void showMainLayout() {
		alternateLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}

	public void bindInviteViews() {
		smsLoginView = (TextView) findViewById(R.id.yaoqing_duanxin);
		forgotView = (TextView) findViewById(R.id.yaoqing_wangji);
		// SMS login uses request 701; the forgot-password screen gets extra "wangji" = 101 and
		// uses request 702, and onActivityResult handles their results.
		smsLoginView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!agreeCheckBox2.isChecked()) {
					系统相关类.弹出提示(getString(R.string.custom_toast));
					return;
				}
				Intent intent = new Intent(Denglu.this, Denglushouji2.class);
				startActivityForResult(intent, 701);
			}
		});
		forgotView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!agreeCheckBox2.isChecked()) {
					系统相关类.弹出提示(getString(R.string.custom_toast));
					return;
				}
				Intent intent = new Intent(Denglu.this, Denglushouji.class);
				intent.putExtra("wangji", 101);
				startActivityForResult(intent, 702);
			}
		});
		phoneEdit = (EditText) findViewById(R.id.yaoqing_text);
		clearPhoneButton = (ImageView) findViewById(R.id.yaoqing_qingchu);
		clearPhoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				clearPhoneButton.setVisibility(View.INVISIBLE);
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The clear icon appears only from two characters on: "1" keeps it hidden, "13"
				// shows it.
				if (phoneEdit.getText().toString().length() > 1) {
					clearPhoneButton.setVisibility(View.VISIBLE);
				} else {
					clearPhoneButton.setVisibility(View.INVISIBLE);
				}
				// phone caches the last text, so updateLoginButton runs only when the content
				// actually changes.
				if (!phone.equals(phoneEdit.getText().toString())) {
					phone = phoneEdit.getText().toString();
					updateLoginButton();
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		passwordEdit = (EditText) findViewById(R.id.yaoqing_text1);
		clearPasswordButton = (ImageView) findViewById(R.id.yaoqing_qingchu1);
		clearPasswordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
				clearPasswordButton.setVisibility(View.INVISIBLE);
			}
		});
		passwordEyeIcon = (ImageView) findViewById(R.id.yaoqing_mima1);
		passwordEyeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// passwordVisible starts false, so the first tap reveals the text; setSelection
				// puts the caret back at the end after the input type changes.
				if (passwordVisible) {
					passwordEyeIcon.setImageResource(R.drawable.login_eyes_close);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT	| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordEdit.setSelection(passwordEdit.length());
				} else {
					passwordEyeIcon.setImageResource(R.drawable.login_eyes);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordEdit.setSelection(passwordEdit.length());
				}
				passwordVisible = !passwordVisible;
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (passwordEdit.getText().toString().length() > 1) {
					clearPasswordButton.setVisibility(View.VISIBLE);
				} else {
					clearPasswordButton.setVisibility(View.INVISIBLE);
				}
				// Same cache-and-compare step as the phone field, keeping password in step for
				// isFormValid and LoginRequest.
				if (!password.equals(passwordEdit.getText().toString())) {
					password = passwordEdit.getText().toString();
					updateLoginButton();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		loginButton = (TextView) findViewById(R.id.yaoqing_quren);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until isFormValid last returned true, even though the button
				// stays clickable.
				if (formValid) {
					if (!agreeCheckBox2.isChecked()) {
						系统相关类.弹出提示(getString(R.string.custom_toast));
						return;
					}
					// Cleared so a later result for request 501 does not act on a dialog left from
					// an earlier login.
					dialogManager = null;
					new LoginRequest(phone,password, new LoginRequest.LoginCallback() {
						@Override
						public void onSuccess(String json) {
							系统相关类.弹出提示("登录成功",phoneEdit);
							StorageUtil.putString("zhucepeizhi","xixni", json);

							// When the password equals this literal, login is already done but a
							// non-cancelable dialog asks first; "change" opens Xiugaimima with
							// request 501, while "later" sets result 2 and finishes.
							if (password.equals("123456")) {
								dialogManager = new DialogManager(Denglu.this);
								dialogManager.showDialog(1,new NotifyActionListener() {
									@Override
									public void onOpen(int i) {
										Intent intent = new Intent(Denglu.this, Xiugaimima.class);
										intent.putExtra("yuanshi",password);
										startActivityForResult(intent, 501);
									}
									@Override
									public void onCancel(int i) {
										setResult(2);
										onLoginSuccess();
									}
								});
								dialogManager.setTitle("提示", 18, Color.BLACK);
								dialogManager.setContent("您的登录密码过于简单\n是否修改新密码？", 16, Color.BLACK);
								dialogManager.setRightButton("去修改", 14, ContextCompat.getColor(getApplication(),R.color.app_queren));
								dialogManager.setLeftButton("下次修改", 14,ContextCompat.getColor(getApplication(),R.color.app_queren_jia));
								dialogManager.setContentHeight(-2);
								dialogManager.setCancelable(false);
							}else{
								setResult(2);
								onLoginSuccess();
							}



						}
						@Override
						public void onError(String msg) {
							系统相关类.弹出提示(msg,phoneEdit);
						}
					});
				}
			}
		});
		// Starts in the disabled colour, matching formValid's initial false.
		loginButton.setText("登录");
		loginButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
				系统相关类.取绝对像素(20), ContextCompat.getColor(Denglu.this,R.color.app_queren_jia), ContextCompat.getColor(Denglu.this,R.color.app_queren_jia), -2));

	}
	DialogManager dialogManager;

	TextView smsLoginView;
	TextView forgotView;
	String phone = "";
	String password = "";
	boolean passwordVisible = false;
	boolean formValid = false;
	String code = "";
	/**
	 * Message 1 carries a JSON string in msg.obj; message 2 only shows a failure toast.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					try {
						JSONObject obj1 = new JSONObject(msg.obj.toString());
						// Only resultCode 103000 yields a token for OneKeyLoginRequest; any other
						// value goes to the prompt branch below.
						if (obj1.optInt("resultCode") == 103000) {
							String _token = obj1.getString("token");

							loadingDialog.show();
							new OneKeyLoginRequest(_token, new OneKeyLoginRequest.LoginCallback() {
								@Override
								public void onTokenResult(String result) {
									loadingDialog.dismiss();
									try {
										// Sets login type 0 once the reply arrives, before parsing
										// and the ok check.
										AppConfig.setLoginType(0);
										JSONObject obj2 = new JSONObject(result);
										if (obj2.getJSONObject("info").getBoolean("ok")) {
											系统相关类.弹出提示("登录成功",phoneEdit);
											StorageUtil.putString("zhucepeizhi","xixni", obj2.getJSONObject("data").toString());
											onLoginSuccess();
										}else{
											// Code 111 opens the invite screen with data under
											// "yijiansj", adding the launch code only when it is
											// longer than 5 characters.
											if (obj2.getInt("code")==111) {
												String canshu = obj2.getString("data");
												Intent intent = new Intent(Denglu.this, Dengluyaoqing.class);
												if (code.length() > 5) {
													intent.putExtra("code", code);
												}
												intent.putExtra("yijiansj", canshu);
												startActivityForResult(intent, 601);
											}else{
												系统相关类.弹出提示(obj2.getJSONObject("info").getString("message"),phoneEdit);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										loadingDialog.dismiss();
										系统相关类.弹出提示("登录失败服务器链接失败",phoneEdit);

									}
								}
							});
						}else {
							String retultDesc = "";
							// 200008 gets a fixed message and 102121 an empty one; any other code
							// uses retultDesc, and if that key is missing the JSONException catch
							// shows the generic failure toast.
							if (obj1.optInt("resultCode") == 200008) {
								retultDesc = "请先关闭WIFI,打开移动数据在进行登录";
							} else if (obj1.optInt("resultCode") == 102121) {
								retultDesc = "";
							} else {
								retultDesc = obj1.getString("retultDesc");
							}
							// An empty description, as for 102121, shows no dialog; otherwise a
							// non-cancelable dialog with an empty left label and no-op listeners
							// is shown.
							if (retultDesc.length()>0) {
								dialogManager = new DialogManager(Denglu.this);
								dialogManager.showDialog(1, new NotifyActionListener() {
									@Override
									public void onOpen(int i) {

									}

									@Override
									public void onCancel(int i) {

									}
								});
								dialogManager.setTitle("提示", 18, Color.BLACK);
								dialogManager.setContent(retultDesc, 16, Color.BLACK);
								dialogManager.setRightButton("确定", 14, ContextCompat.getColor(getApplication(), R.color.app_queren));
								dialogManager.setLeftButton("", 14, ContextCompat.getColor(getApplication(), R.color.app_queren_jia));
								dialogManager.setContentHeight(-2);
								dialogManager.setCancelable(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						系统相关类.弹出提示("登录失败",phoneEdit);
					}
					break;
				case 2:
					系统相关类.弹出提示("登录失败",phoneEdit);
					break;
			}
		}
	};

	/**
	 * Re-evaluates formValid on each field change and swaps the button between the two colours;
	 * the click handler reads the stored flag.
	 */
	protected void updateLoginButton() {
		formValid = isFormValid();
		if (formValid) {
			loginButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
					系统相关类.取绝对像素(20), ContextCompat.getColor(this,R.color.app_queren), ContextCompat.getColor(this,R.color.app_queren), -2));
		} else {
			loginButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
					系统相关类.取绝对像素(20), ContextCompat.getColor(this,R.color.app_queren_jia), ContextCompat.getColor(this,R.color.app_queren_jia), -2));
		}
	}
	/**
	 * Valid only when the phone has exactly 11 characters and the password at least 6: an
	 * 11-character phone with "abcdef" passes, while a 10-character phone or a 5-character
	 * password fails.
	 */
	public boolean isFormValid() {
		if (phone.length() != 11) {
			return false;
		}

		if (password.length() >= 6) {
			return true;
		}
		return false;
	}
}
