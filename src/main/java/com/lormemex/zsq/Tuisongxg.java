/*
 * Shows a list of push-notification switches; each row carries a numeric code in its "canshu"
 * field and an on or off icon chosen from AppConfig flags. onCreate styles the ListItemAdapter and
 * appends the rows. It then starts a NoticeStatusLoader whose onDone callback rewrites each row's
 * icon from AppConfig and hides the loading dialog. A tap on a row sends a "key=value" edit
 * through that same loader and shows the loading dialog, so icons change only when the loader
 * reports back. The extra "线报静音通知" row (code 29) is added or removed by updateSilentItem,
 * depending on whether the 线报 flag is on.
 */
package com.lormemex.zsq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.NoticeStatusLoader;
import com.lormemex.zsq.shipei.ListItemAdapter;
import com.lormemex.zsq.update.UpdateChecker;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class Tuisongxg extends okActivity implements AdapterView.OnItemClickListener {

    /**
     * Key under which this instance is held in ActivityCache; it is set in onCreate and removed
     * again in both finish and onDestroy.
     */
    String pageKey = "";
/**
 * Shows the loading indicator when a row is tapped; it is hidden only from the loader's onDone
 * callback set up in onCreate.
 */
LoadingDialog settingHelper;

	/**
	 * Image URIs put in slot "touxiang" of a row to mark the switch as on (enabledIcon) or off
	 * (disabledIcon).
	 */
	String enabledIcon = "drawable://"+R.drawable.youxuanz;
	String disabledIcon = "drawable://"+R.drawable.weixuanz;
	/**
	 * Read from the "zhuxiao" extra in onCreate; it stays false when the extra or the whole extras
	 * bundle is absent.
	 */
	boolean logoutFlag=false;
	TextView logoutButton;
	TextView loginSwitchButton;
	TextView titleView;


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Starts one more status load whose callback does nothing, so no row is touched after the
		// screen is destroyed.
		NoticeStatusLoader syncur=new NoticeStatusLoader(new NoticeStatusLoader.NoticeStatusCallback() {
			@Override
			public void onDone() {

			};

		});
		syncur.load();

		JumpHelper.destroyTradeSdk();

		ActivityCache.getInstance().remove(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(pageKey);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from ActivityCache's current lastTimestamp; the same key removes the entry later
		// in finish and onDestroy.
		pageKey = "MainActivity"+ActivityCache.getInstance().lastTimestamp;
		// 将Activity加入缓存
		ActivityCache.getInstance().add(pageKey, this);
		setContentView(R.layout.shoucang);
StatusBarHelper.apply(this, new View[]{findViewById(R.id.chenjin)});
		// getExtras() returns null when the intent carries no extras; the resulting exception is
		// caught here and leaves logoutFlag false.
		try{
			Bundle bundlexm =getIntent().getExtras();
			logoutFlag=bundlexm.getBoolean("zhuxiao");}
		catch(Exception e){
			e.printStackTrace();
			logoutFlag=false;
		}
		titleView = (TextView) findViewById(R.id.biaoti);
		titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		titleView.setText("推送管理");
		settingHelper=new LoadingDialog(this);
		ImageView houtui = (ImageView) findViewById(R.id.houtui);
		houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));// 设置滤镜
		houtui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// An update-tip count of exactly 1 is advanced to 2 when this screen opens; any other
		// value is left unchanged.
		if (UpdateChecker.getUpdateTipCount() == 1) {
			UpdateChecker.setUpdateTipCount(2);
		}

		rootLayout = (LinearLayout) findViewById(R.id.root);


		rootLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));

		// llpFF fills the remaining height (weight 1) and is used for the list; llpFA and rigAnniu
		// are 45-high rows with a top gap of 2, both converted by 系统相关类.取绝对像素.
		LinearLayout.LayoutParams llpFF =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		llpFF.weight=1;
		LinearLayout.LayoutParams llpFA =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 系统相关类.取绝对像素(45));
		llpFA.topMargin =  系统相关类.取绝对像素(2);
		LinearLayout.LayoutParams rigAnniu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 系统相关类.取绝对像素(45));
		rigAnniu.topMargin =  系统相关类.取绝对像素(2);
		listView = new ListView(this);

		 
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		listView.setFadingEdgeLength(0);

		listView.setDividerHeight(0);
		// The adapter's items list is the only store of row data; every helper below edits it
		// directly and then calls refreshList.
		settingsAdapter = new ListItemAdapter(this);
		listView.setAdapter(settingsAdapter);
		listView.setOnItemClickListener(this);

		// The style setters only fill the adapter's arrays, so they run before any row is drawn;
		// setDividerStyle with height 0 leaves the list without visible dividers.
		setItemMargins(Color.parseColor("#ffffff"),        Color.parseColor("#ffffff"), 系统相关类.取绝对像素(45), 系统相关类.取绝对像素(20),
				系统相关类.取绝对像素(20),        Color.parseColor("#F6F6F6"));

		setItemColors(系统相关类.取绝对像素(25),系统相关类.取绝对像素(25),系统相关类.取绝对像素(15));
		setItemSizes(16, Color.BLACK);
		setTitleColors(14, Color.parseColor("#787878"), 0);
		setIconColors(系统相关类.取绝对像素(7),系统相关类.取绝对像素(11),系统相关类.取绝对像素(10));
		setDividerStyle(0, Color.parseColor("#dddddd"));
		setSubtitleColors(系统相关类.取绝对像素(39),系统相关类.取绝对像素(30),0);

		// A grey TextView one pixel high is added above the list as a separator line.
		TextView xian = this.createTextView("");
		xian.setBackgroundColor(Color.parseColor("#dddddd"));
		rootLayout.addView(xian, LinearLayout.LayoutParams.FILL_PARENT, 1);

		rootLayout.addView(listView, llpFF);
		loginSwitchButton = this.createTextView("切换登录");
		logoutButton = this.createTextView("注销登录");

		loginSwitchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens Denglu with request code 603 (100 + 503).
				Intent i = new Intent(Tuisongxg.this, Denglu.class);
				Tuisongxg.this.startActivityForResult(i, 100 + 503);

			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the "xixni" value in the "zhucepeizhi" store, then closes the screen.
				StorageUtil.putString("zhucepeizhi", "xixni", "");
				finish();

			}
		});


		// Initial icons come from local AppConfig flags, and the last argument is the row code
		// that setItemValue and onSettingClicked look up; the 线报 row gets 15 instead of 1 for its
		// fenge value.
		addItem("", "个性化推送", "", AppConfig.isPersonalizeNoticeOn()? enabledIcon : disabledIcon, "", 系统相关类.取绝对像素(1), "19");
		addItem("", "订单通知", "", AppConfig.isOrderNoticeOn()   ? enabledIcon : disabledIcon, "", 系统相关类.取绝对像素(1), "16");
		addItem("", "加粉通知", "", AppConfig.isFansNoticeOn()    ? enabledIcon : disabledIcon, "", 系统相关类.取绝对像素(1), "17");
		addItem("", "线报通知", "", AppConfig.isXianbaoNoticeVisible()    ? enabledIcon : disabledIcon, "", 系统相关类.取绝对像素(15), "28");
		// Runs after the four rows exist, so the size check in updateSilentItem passes and row 29
		// can follow row 28.
		updateSilentItem();
		refreshList();
// onDone re-reads every switch from AppConfig after a load or an edit completes, then hides the
// loading dialog. Codes 15 and 18 have no row on this screen, so those two setItemValue calls
// return without change.
syncur=new 	NoticeStatusLoader(new NoticeStatusLoader.NoticeStatusCallback() {
	@Override
	public void onDone() {

		setItemValue(15, 3, AppConfig.isAskcashNoticeOn()   ? enabledIcon : disabledIcon);
		setItemValue(16, 3, AppConfig.isOrderNoticeOn()   ? enabledIcon : disabledIcon);
		setItemValue(17, 3, AppConfig.isFansNoticeOn()    ? enabledIcon : disabledIcon);
		setItemValue(18, 3, AppConfig.isHelpNoticeOn()    ? enabledIcon : disabledIcon);
		setItemValue(28, 3, AppConfig.isXianbaoNoticeVisible()    ? enabledIcon : disabledIcon);
		setItemValue(19, 3, AppConfig.isPersonalizeNoticeOn()   ? enabledIcon : disabledIcon);

		updateSilentItem();

		application.disconnectSocket();
		settingHelper.hideLoading();
	}
});
syncur.load();
	}

	/**
	 * Map keys of one row, indexed by setItemValue's type argument; index 3 ("touxiang") holds the
	 * on/off icon.
	 */
	String[] itemKeys = { "img", "biaoti", "xinxi", "touxiang", "xiaobiao", "canshu" };
	LinearLayout rootLayout;
	ListView listView;
	ListItemAdapter settingsAdapter;
	/**
	 * Shared by the onDone callback built in onCreate and by onSettingClicked; it must be assigned
	 * before any row is tapped.
	 */
	NoticeStatusLoader syncur;



	/**
	 * Keeps the optional row 29 at the end of the list in step with
	 * AppConfig.isXianbaoNoticeVisible(), looking only at the last row. With rows 19, 16, 17, 28
	 * and the flag on, the last code is 28, so row 29 is appended; on the next call the last code
	 * is 29, so only its icon is updated; with the flag off, a trailing 29 is removed. Lists of
	 * zero or one row are left untouched.
	 */
	public void updateSilentItem() {
		if (settingsAdapter.items.size() > 1) {
			// Each row's "canshu" must hold an integer string, or parseInt throws.
			int canshu = Integer.parseInt(settingsAdapter.items.get(settingsAdapter.items.size()-1).get("canshu"));




		if (AppConfig.isXianbaoNoticeVisible()) {

				if (canshu == 29) {
					setItemValue(29, 3,
							AppConfig.isXianbaoNoticeTypeOne() ? enabledIcon : disabledIcon);
				} else {
					addItem("", "线报静音通知", "", AppConfig.isXianbaoNoticeTypeOne() ? enabledIcon : disabledIcon, "", 系统相关类.取绝对像素(1), "29");
				}
			} else if (canshu == 29)
				settingsAdapter.items.remove(settingsAdapter.items.size() - 1);

			refreshList();
		}
	}

	/**
	 * Scans all rows for the one whose code equals canshu (a later duplicate wins), stores value
	 * under itemKeys[type] and redraws; an unknown code leaves the list unchanged.
	 */
	public void setItemValue(int canshu, int type, String value) {

		int canshu2 = -1;
		for (int item_ds = 0; item_ds < this.settingsAdapter.items.size(); item_ds++) {
			if (Integer.parseInt(this.settingsAdapter.items.get(item_ds).get("canshu")) == canshu) {
				canshu2 = item_ds;
			}
		}
		if (canshu2 == -1)
			return;

		this.settingsAdapter.items.get(canshu2).put(itemKeys[type], value);

		refreshList();

	}

	/**
	 * Each call appends one row and redraws at once.
	 */
	public void addItem(String path, String txt, String txt2, String txt3, String txt4, int fenge, String canshu) {
		this.settingsAdapter.items.add(this.settingsAdapter.createItem(path, txt, txt2, txt3, txt4, fenge, canshu));
		refreshList();
	}

	/**
	 * Plain white label with centred black text of size 16, used here as the separator line and
	 * for the two buttons.
	 */
	public TextView createTextView(String txt) {
		TextView text = new TextView(this);
		text.setText(txt);
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setBackgroundColor(Color.WHITE);
		return text;
	}

	/**
	 * Stores the six arguments in rowStyle slots 0 to 5 in the order given.
	 */
	public void setItemMargins(int zuobian, int youbian, int sfolBai, int linedj, int linejs, int centerLineColor) {

		this.settingsAdapter.rowStyle[0] = zuobian;

		this.settingsAdapter.rowStyle[1] = youbian;
		this.settingsAdapter.rowStyle[2] = sfolBai;
		this.settingsAdapter.rowStyle[3] = linedj;
		this.settingsAdapter.rowStyle[4] = linejs;

		this.settingsAdapter.rowStyle[5] = centerLineColor;
	}

	/**
	 * Writes the three size arguments into imageLayout slots 0 to 2.
	 */
	public void setItemColors(int itemHeight, int imageSize, int faceSize) {

		this.settingsAdapter.imageLayout[0] = itemHeight;

		this.settingsAdapter.imageLayout[1] = imageSize;
		this.settingsAdapter.imageLayout[2] = faceSize;
	}

	public void setItemSizes(int font, int color) {

		this.settingsAdapter.titleStyle[0] = font;
		this.settingsAdapter.titleStyle[1] = color;
	}

	/**
	 * Stores font size, colour and margin in infoStyle slots 0 to 2.
	 */
	public void setTitleColors(int fontSize, int fontColor, int margin) {

		this.settingsAdapter.infoStyle[0] = fontSize;
		this.settingsAdapter.infoStyle[1] = fontColor;
		this.settingsAdapter.infoStyle[2] = margin;
	}

	/**
	 * Fills avatarLayout slots 0 to 2; onCreate passes two sizes and 0 here.
	 */
	public void setSubtitleColors(int fontSize, int fontColor, int margin) {

		this.settingsAdapter.avatarLayout[0] = fontSize;
		this.settingsAdapter.avatarLayout[1] = fontColor;
		this.settingsAdapter.avatarLayout[2] = margin;
	}

	public void setIconColors(int leftMargin, int rightMargin, int width) {

		this.settingsAdapter.iconLayout[0] = leftMargin;
		this.settingsAdapter.iconLayout[1] = rightMargin;
		this.settingsAdapter.iconLayout[2] = width;
	}

	/**
	 * A height of 0, as onCreate passes, makes the divider colour invisible.
	 */
	public void setDividerStyle(int dividerHeight, int dividerColor) {
		listView.setDivider(new ColorDrawable(dividerColor));
		listView.setDividerHeight(dividerHeight);
	}

	public void refreshList() {
		this.settingsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.onSettingClicked(view, position);
	}

	/**
	 * Maps the tapped row's code to a server edit. For codes 15 to 19 the value sent is the
	 * switch's current state (1 on, 0 off); for example, tapping 订单通知 while it is on sends
	 * "order_notice=1". Row 29 inverts this and sends 0 when type one is on. The icon changes only
	 * when onDone later re-reads AppConfig.
	 */
	private void onSettingClicked(View view, int position) {
			switch (Integer.parseInt(this.settingsAdapter.items.get(position).get("canshu"))) {
			case 15:
				syncur.edit("askcash_notice="  + (AppConfig.isAskcashNoticeOn()   ? "1" : "0"));
				settingHelper.showLoading();
				break;
				case 16:
					syncur.edit("order_notice="  + (AppConfig.isOrderNoticeOn()   ? "1" : "0"));
					settingHelper.showLoading();
					break;
				case 17:
					syncur.edit("fans_notice="   + (AppConfig.isFansNoticeOn()    ? "1" : "0"));
					settingHelper.showLoading();
					break;
				case 18:
					syncur.edit("help_notice="   + (AppConfig.isHelpNoticeOn()    ? "1" : "0"));
					settingHelper.showLoading();
					break;
				case 19:
					syncur.edit("personalize_notice="   + (AppConfig.isPersonalizeNoticeOn() ? "1" : "0"));
					settingHelper.showLoading();
					break;
				case 29:
					syncur.edit("xianbao_nocite="   + (AppConfig.isXianbaoNoticeTypeOne() ? "0" : "1"));
					settingHelper.showLoading();
					break;
			 case 28:
				 // Row 28 works differently. The value (2 when currently visible, else 1) is
				 // captured before the local tips flag is flipped, and then the socket is dropped.
				 // The battery exemption is requested only when tips end up enabled, and the edit
				 // is sent last.
				 String	syncur1="xianbao_nocite="   + (AppConfig.isXianbaoNoticeVisible()? "2" : "1");
				 settingHelper.showLoading();
				 AppConfig.setXianbaoTips(!AppConfig.isXianbaoNoticeVisible());

				 application.disconnectSocket();
				 if(AppConfig.isXianbaoTipsEnabled()) {
					 requestIgnoreBatteryOptimization();
				 }

				 syncur.edit(syncur1);

				return;
			}
	}


			/**
	 * 通过请求，让系统弹出是否允许忽略电池优化的弹窗
	 */
	@SuppressLint("BatteryLife")
	public void requestIgnoreBatteryOptimization() {
		// The ignore-battery-optimization request exists only from API 23 (M), and it is made only
		// while the app is not already exempt; any exception, such as no activity handling the
		// intent, is swallowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
					Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				}
			} catch (Exception e) {

			}
		}
	}
}
