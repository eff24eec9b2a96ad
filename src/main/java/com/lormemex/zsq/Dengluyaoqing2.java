/*
 * Lets the user confirm an invite code before moving on to Denglushouji3, trying automatic sources
 * first. onCreate takes a code from the "code" extra or from Dengluyaoqing.loadSavedCode.
 * autoFillFromClipboard then tries the clipboard and falls back to checkInstallCode, which either
 * looks up the held code or asks OpenInstall for install data. Manual typing is debounced through
 * the loading Handler, whose InviteCodeFetcher success stores the code under
 * "zhucepeizhi"/"yaoping" and unlocks the confirm button through zhengque. Each successful path
 * starts Denglushouji3 with request code 602, and onActivityResult passes result 2 or 3 back up.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.api.InviteCodeFetcher;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class Dengluyaoqing2 extends Activity {
	/**
	 * Code found at startup from extras, saved storage or install data; it is put back into the
	 * input box when queryInviteInfo fails.
	 */
	String ww = "";
	EditText et_name = null;
	// 初始化信息
	LinearLayout yaoqing_xiangqing = null;
	ImageView yaoqing_xiangqing_img = null;
	TextView yaoqing_xiangqing_name = null;
	// 确认
	TextView yaoqing_quren = null;
	LoadingDialog loadingDialog = null;
	// 错误提示
	View loadingb = null;
    //通用页面标识键（在页面进入时候放入页面队列，页面关闭时从页面队列移除该页面）
    String pageKey="";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面关闭时候从页面集合中移除
        ActivityCache.getInstance().remove(pageKey);
        // Drops a pending debounced lookup so the handler cannot start a query for a destroyed
        // page.
        loading.removeMessages(99);
        //释放安装参数监听对象
        installListener = null;
    }

    @Override
    public void finish() {
        super.finish();
        //页面关闭时候从页面集合中移除
        ActivityCache.getInstance().remove(pageKey);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取一个页面队列不重复的时间戳
        pageKey="Dengluyaoqing2"+ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageKey,this);
		setContentView(R.layout.zhuye_zhuce_yaoqing);

        StatusBarHelper.applyImmersion(this, new View[]{findViewById(R.id.chenjin)});
        loadingb = findViewById(R.id.dbj);
        loadingb.setVisibility(View.INVISIBLE);

		// getExtras is null when no extras were sent, which lands in the catch; a missing "code"
		// key gives null; both cases, and an empty string, fall back to the saved code.
		try {

			Bundle bundle = getIntent().getExtras();
			ww = bundle.getString("code");
			if (ww == null) {
				ww = Dengluyaoqing.loadSavedCode();
			}
		}catch (Exception e){
			e.printStackTrace();
			ww = Dengluyaoqing.loadSavedCode();
		}
		if(ww.length()==0){
			ww = Dengluyaoqing.loadSavedCode();
		}

		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				Dengluyaoqing2.this.finish();
			}
		});
		// 等待框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadingText("");

		bindViews();
        StorageUtil.putString("zhucepeizhi","mima","");
		// Runs after bindViews and after the dialog is created, because the clipboard path can end
		// in queryInviteInfo, whose error branch writes to et_name, the confirm button and the
		// dialog.
		autoFillFromClipboard();
	}

	/**
	 * A clipboard of exactly 6 characters is verified as it is. A longer one is used only if it
	 * contains "邀请码：", and it is verified only if at least 6 characters are left after 取文本右边.
	 * Anything else, and a failed verification through verifyAndProceed's onError, ends in
	 * checkInstallCode.
	 */
	public void autoFillFromClipboard() {
		String zz = 系统相关类.取剪贴板文本();

		if (zz.length() >= 6) {
			if (zz.length() == 6) {
				verifyAndProceed(zz);
				return;
			} else if (zz.contains("邀请码：")) {
				zz = 文本操作.取文本右边(zz, "邀请码：");
				if (zz.length() >= 6) {
					zz = 文本操作.取文本中间(zz, 0, 6);
					verifyAndProceed(zz);
					return;
				}
			}
		}
		checkInstallCode();
	}

	/**
	 * Codes of 6 or more characters are looked up directly; for 5 or fewer, such as an empty saved
	 * code, installListener continues the flow once OpenInstall returns install data.
	 */
	public void checkInstallCode() {
		if (ww.length() > 5) {
			queryInviteInfo(ww);
		} else {
			// 尝试获取安装参数
			OpenInstall.getInstall(installListener);
		}
	}

	/**
	 * Result 2 or 3 from Denglushouji3 is forwarded to this page's caller. Otherwise this page
	 * also closes unless loadingb is visible. loadingb becomes visible only when install data held
	 * no usable code or queryInviteInfo failed, so the user stays only when a code must be typed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 602:
			if (resultCode == 2) {
				setResult(2);
				Dengluyaoqing2.this.finish();
			}
			if (resultCode == 3) {
				setResult(3);
				Dengluyaoqing2.this.finish();
			}
			if (loadingb.getVisibility() == View.INVISIBLE) {
				finish();
			}
			break;
		}
	}

	// 获取安装参数
	AppInstallAdapter installListener = new AppInstallAdapter() {
		@Override
		public void onInstall(AppData appData) {
			//获取渠道数据
			appData.getChannel();	//获取channel编码
			// The custom data must be JSON with a "code" entry. A missing key or malformed text
			// throws JSONException and, like a code of 5 or fewer characters, shows loadingb so
			// the user types the code instead.
			String bindData = appData.getData();			//获取自定义数据
            try {
                JSONObject jsonObject = new JSONObject(bindData);
                String ct = jsonObject.get("code").toString();
                if(ct.length()>5){
                    ww = ct;
                    queryInviteInfo(ww);
                }else{
                    loadingb.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadingb.setVisibility(View.VISIBLE);
            }
		}
	};

	/**
	 * The confirm button does nothing until zhengque is true, which only a successful debounced
	 * lookup sets. It then saves the code stored under "yaoping" and opens Denglushouji3 for
	 * result 602.
	 */
	private void bindViews() {
		et_name = (EditText) findViewById(R.id.yaoqing_text);
		// 初始化信息
		yaoqing_xiangqing = (LinearLayout) findViewById(R.id.yaoqing_xiangqing);
		yaoqing_xiangqing_img = (ImageView) findViewById(R.id.yaoqing_xiangqing_img);
		yaoqing_xiangqing_name = (TextView) findViewById(R.id.yaoqing_xiangqing_name);
		// 确认
		yaoqing_quren = (TextView) findViewById(R.id.yaoqing_quren);
		yaoqing_quren.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				if (zhengque) {
					Dengluyaoqing.saveInviteCode(StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));
					Intent main = new Intent(Dengluyaoqing2.this, Denglushouji3.class);
					startActivityForResult(main, 602);
				}
			}
		});
		// 默认不显示详情
		yaoqing_xiangqing.setVisibility(View.GONE);
		yaoqing_quren.setText("请输入正确邀请码");
		yaoqing_quren.setBackgroundDrawable(DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));


		// 监听输入框
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// houshi caches the last seen text, so a setText with the same value, as in
				// queryInviteInfo's error branch, neither resets state nor schedules a lookup.
				// Each real change cancels any pending lookup and schedules a new one 800 ms later
				// only for 6 or more characters, so quickly typing "ABC1234" queries only the
				// final text.
				if (!houshi.equals(et_name.getText().toString())) {
					houshi = et_name.getText().toString();
					zhengque = false;
					loading.removeMessages(99);
					yaoqing_xiangqing.setVisibility(View.GONE);
					yaoqing_quren.setText("请输入正确邀请码");
					yaoqing_quren.setBackgroundDrawable(DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), -2));
					if (houshi.length() > 5) {
						// 调接口查询
						loading.sendEmptyMessageDelayed(99, 800);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	String houshi = "";
	String ferst = "";
	/**
	 * True only while the current text is the one InviteCodeFetcher last confirmed; it gates the
	 * confirm button.
	 */
	boolean zhengque = false;

	/**
	 * Every dispatched message starts a lookup of houshi, but only message 99 is ever posted, via
	 * the watcher's 800 ms delay.
	 */
	Handler loading = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// 查询邀请码
			loadingDialog.showLoading();
			new InviteCodeFetcher(houshi, new InviteCodeFetcher.InviteCallback() {
				@Override
				public void onSuccess(String code, JSONObject info) {
					loadingDialog.hideLoading();

					yaoqing_quren.setText("下一步");
					yaoqing_quren.setBackgroundDrawable(
							DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren), -2));
					// 显示详情
					yaoqing_xiangqing.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(info.optString("avatar"), yaoqing_xiangqing_img, application.defaultImageOptions);

					yaoqing_xiangqing_name.setText(info.optString("nickname"));
					StorageUtil.putString("zhucepeizhi", "yaoping", code);
					zhengque = true;
				}

				@Override
				public void onError(String message) {
					zhengque = false;
					loadingDialog.hideLoading();

					// 初始化信息
					yaoqing_quren.setText("请输入正确邀请码");
					yaoqing_quren.setBackgroundDrawable(
							DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), -2));
					// 不显示详情
					yaoqing_xiangqing.setVisibility(View.GONE);

					系统相关类.弹出提示(message,et_name);
				}
			});

		}
	};

	/**
	 * Used for clipboard codes: success skips manual entry and opens Denglushouji3 at once, while
	 * failure shows nothing and moves on to checkInstallCode.
	 */
	public void verifyAndProceed(String code) {
		loadingDialog.showLoading();
		new InviteCodeFetcher(code, new InviteCodeFetcher.InviteCallback() {
			@Override
			public void onSuccess(String validCode, JSONObject info) {
				loadingDialog.hideLoading();
				StorageUtil.putString("zhucepeizhi", "yaoping", validCode);
				Dengluyaoqing.saveInviteCode(
						StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));
				Intent main = new Intent(Dengluyaoqing2.this, Denglushouji3.class);
				startActivityForResult(main, 602);
			}

			@Override
			public void onError(String message) {
				loadingDialog.hideLoading();
				checkInstallCode();
			}
		});
	}

	/**
	 * Success follows the same path as verifyAndProceed. On failure, houshi is set to ww before
	 * the box is filled so the watcher sees no change, and loadingb is shown so onActivityResult
	 * keeps this page open.
	 */
	public void queryInviteInfo(String code) {
		loadingDialog.showLoading();
		new InviteCodeFetcher(code, new InviteCodeFetcher.InviteCallback() {
			@Override
			public void onSuccess(String validCode, JSONObject info) {
				loadingDialog.hideLoading();
				StorageUtil.putString("zhucepeizhi", "yaoping", validCode);
				Dengluyaoqing.saveInviteCode(
						StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""));
				Intent main = new Intent(Dengluyaoqing2.this, Denglushouji3.class);
				startActivityForResult(main, 602);
			}

			@Override
			public void onError(String message) {
				loadingDialog.hideLoading();
				zhengque = false;
				houshi = ww;
				et_name.setText(houshi);

				loadingb.setVisibility(View.VISIBLE);
				loadingDialog.hideLoading();

				// 初始化信息
				yaoqing_quren.setText("请输入正确邀请码");
				yaoqing_quren.setBackgroundDrawable(
						DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), ContextCompat.getColor(Dengluyaoqing2.this, R.color.app_queren_jia), -2));
				// 不显示详情
				yaoqing_xiangqing.setVisibility(View.GONE);

				系统相关类.弹出提示(message,et_name);
			}
		});
	}
}
