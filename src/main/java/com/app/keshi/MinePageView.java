/*
 * Builds the "mine" profile screen as a vertical LinearLayout around one inflated layout. Most
 * click handlers first check AppConfig.checkLoginState; they then open an in-app web page or an
 * activity whose URL is 全部服务器 plus a path and the token. Two grids are filled from parallel
 * arrays. BrokerageClient callbacks drive redraws: user data is stored in AppConfig and then drawn
 * by 刷新我的资料, which swaps the first grid between a three-item and a four-item set by agent status,
 * and 刷新收益 copies the brokerage JSON into the balance labels. set我的 must supply the listener
 * before any gated tap.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.Activityyijian;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.Jingdong.Jingdongyh;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.MainActivity;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.Wode;
import com.lormemex.zsq.Wodefensi;
import com.lormemex.zsq.Wodeshouchang;
import com.lormemex.zsq.Wodetixian;
import com.lormemex.zsq.Wodeyaoqing;
import com.lormemex.zsq.Yifen;
import com.lormemex.zsq.application;
import com.lormemex.zsq.duihua.ShareDialog3;
import com.lormemex.zsq.duihua.SingleFileShareDialog;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsq.net.api.ConfigLinkLoader;
import com.lormemex.zsq.net.api.MiddleUrlLoader;
import com.lormemex.zsq.pinduoduo.Pinduoduoyh;
import com.lormemex.zsq.shipei.IconListAdapter;
import com.lormemex.zsq.shipei.SudokuListAdapter;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.keshi.ImageGifView;
import com.lormemex.zsqdlb.keshi.ObservableScrollView;
import com.lormemex.zsqdlb.keshi.ZGridView;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cymetor.okXiazai;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面视图。
 * 展示用户信息、收益、快捷菜单等内容。
 */
public class MinePageView extends LinearLayout {
	/** 服务端地址 */
	String 全部服务器 = "";
	/** 头像控件 */
	ImageView 头像;
	/** 昵称控件 */
	TextView 昵称;
	/** 消息控件 */
	TextView 消息;
	/** 自定义邀请码入口 */
	View 邀请码;
	/** 会员身份控件 */
	TextView 会员身份;
	/** 申请代理视图 */
	View 申请代理控件;
	/** 申请代理占位视图 */
	View 申请代理控件3;
	/** 申请代理背景 */
	View 申请代理控件2;
	/** 收益底部布局 */
	View 收益底布局;
	/**
	 * Income header row; a tap opens the withdraw screen. It is shown only for agents by 刷新我的资料.
	 */
	View 收益底部布局;
	/** 提现按钮 */
	View 再次购买控件;
	/** 收益底部布局2 */
	View 收益底布局2;
	/** 标题背景视图 */
	View 标题背景控件;
	/**
	 * Background of the member-identity badge; it is hidden while logged out.
	 */
	View 标题bj2;
	/**
	 * Both GIF entries are visible only for agents. gif1 fetches a link and shares it, and gif2
	 * opens order recovery.
	 */
	ImageGifView gif1;
	ImageGifView gif2;
	/**
	 * Period indicators; 刷新收益 hides all four and then shows the one matching xuan.
	 */
	ImageView 指示器;
	ImageView 指示器2;
	ImageView 指示器3;
	ImageView 指示器4;
	/**
	 * Backgrounds behind the four period totals, looked up in widthInit.
	 */
	View 整体余额背景;
	View 整体余额背景2;
	View 整体余额背景3;
	View 整体余额背景4;
	/**
	 * Period totals, in order: today, current month, last month expected, last month.
	 */
	AutofitTextView 整体余额;
	AutofitTextView 整体余额2;
	AutofitTextView 整体余额3;
	AutofitTextView 整体余额4;
	/**
	 * Breakdown of the period picked by xuan into self, subordinate and indirect amounts.
	 */
	TextView 下;
	TextView 下2;
	TextView 下3;
	/**
	 * Current balance and total balance.
	 */
	TextView 整体余额提现;
	TextView 整体余额提现2;
	/**
	 * Scroll container; the first grid layout scrolls it back to the top once.
	 */
	ObservableScrollView zhugungg;
	/**
	 * Settings entry in the title bar; it opens MainActivity with no login check.
	 */
	View 标题1;
	/**
	 * Withdraw-record entry, shown only for agents.
	 */
	View 历史值控件1;
	/**
	 * Adapter of the first grid. Its items list is replaced whenever the agent state calls for a
	 * set of another size.
	 */
	SudokuListAdapter mAadapter;
	DisplayImageOptions options;
	/**
	 * Adapter of the tool grid. Each item carries a "canshu" value from 工具参数 that selects the
	 * click action.
	 */
	IconListAdapter 工具列表适配器;
	/** 复制邀请码控件 */
	TextView cmk2;
	/**
	 * Client whose isSuccess and getJson results are read by 刷新收益. It is created in activityInit.
	 */
	BrokerageClient mine;
	/**
	 * Shown only when AppConfig.isSelectedCodeTypeOne is true.
	 */
	View 自定义控件;
	/**
	 * One-shot flag shared by both grids: whichever grid lays out first scrolls to the top and
	 * sets it, so later layouts leave the scroll position alone.
	 */
	boolean lunxun = false;
	/** 全部图标（完整版） */
	int[] 全部图标2 = { R.mipmap.me_btn_shouyi, R.mipmap.me_btn_dingdan, R.mipmap.me_btn_fensi,
			R.mipmap.me_btn_yaoqing, };
	/** 全部文字（完整版） */
	String[] 全部文字2 = { "我的", "订单", "粉丝", "邀请" };
	/** 全部简述（完整版） */
	String[] 全部简述2 = { "个人资料", "收入订单", "0人", "组队赚钱" };
	/** 全部图标（简化版） */
	int[] 全部图标 = { R.mipmap.me_btn_shouyi, R.mipmap.me_btn_fensi, R.mipmap.me_btn_yaoqing, };
	/** 全部文字（简化版） */
	String[] 全部文字 = { "我的", "粉丝", "邀请" };
	/** 全部简述（简化版） */
	String[] 全部简述 = { "个人资料", "0人", "组队赚钱" };
	/** 工具图标数组 */
	int[] 工具图标 = { R.mipmap.mine_set, R.mipmap.me_btn_yijianzl, R.mipmap.me_btn_xinshou, R.mipmap.me_btn_shoucang,
			R.mipmap.me_btn_changjianwenti, R.mipmap.me_btn_kefu, R.mipmap.me_btn_gonggao, R.mipmap.me_btn_fankui,
			R.mipmap.me_guanyu, R.mipmap.me_btn_changjianwentixz, R.mipmap.me_btn_wodeshangcheng, };

	/** 工具文字数组 */
	String[] 工具文字 = { "设置", "一键转链", "新手指引", "我的收藏", "常见问题", "专属客服", "官方公告", "意见反馈", "关于我们", "视频管理", };

	/** 工具参数数组（跳转类型） */
	String[] 工具参数 = { "8", "19", "0", "1", "2", "3", "4", "5", "6", "7", };

	int 备用值 = 0;

	/**
	 * Last share dialog; it is dismissed before a new one is shown.
	 */
	SingleFileShareDialog 分享信息;
	LoginListener loginListener;
	/**
	 * 加载服务器地址 runs before init, so 全部服务器 is set before any page URL can be built.
	 */
	public MinePageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		加载服务器地址();
		init();
	}

	/**
	 * Sets the base server address from ImageUrls.decryptText of a fixed ciphertext. Every web
	 * page this view opens starts with this value.
	 */
	public void 加载服务器地址() {
		全部服务器 = ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=");
	}

	/**
	 * Universal Image Loader options: placeholders for loading, for an empty URI and for failure,
	 * memory and disk caching, and the ALPHA_8 bitmap config. When width > 0 a second displayer
	 * call with RoundedBitmapDisplayer(width) takes the place of the 400 ms fade-in. init passes
	 * 0, so avatars fade in without rounding.
	 */
	public DisplayImageOptions 获得显示图片参数树状图带圆角(int jiazai, int dizhi, int jiazaisb, int width) {
		DisplayImageOptions 初始化完毕;
		if (width > 0) {
			初始化完毕 = new DisplayImageOptions.Builder().showImageOnLoading(jiazai)
					.showImageForEmptyUri(dizhi).showImageOnFail(jiazaisb)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.displayer(new FadeInBitmapDisplayer(400))
					.bitmapConfig(Bitmap.Config.ALPHA_8)
					.displayer(new RoundedBitmapDisplayer(width))
					.build();

		} else {
			初始化完毕 = new DisplayImageOptions.Builder().showImageOnLoading(jiazai)
					.showImageForEmptyUri(dizhi).showImageOnFail(jiazaisb)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.displayer(new FadeInBitmapDisplayer(400))
					.bitmapConfig(Bitmap.Config.ALPHA_8)
					.build();
		}
		return 初始化完毕;
	}

	View 我的Layout;

	/**
	 * Order matters here. The layout is inflated and added first, then activityInit creates
	 * loadingDialog and mine and looks up the balance views. Handlers, grid contents and 引导请求 are
	 * wired after that.
	 */
	private void init() {

		options = 获得显示图片参数树状图带圆角(
				R.drawable.ic_launcher,
				R.drawable.ic_launcher,
				R.drawable.ic_launcher, 0);

		// Inflated without a parent, then added with -1,-1 (MATCH_PARENT in both directions).
		我的Layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_new, null);

		// Casts the context to Activity, so building this view with any other context throws
		// ClassCastException.
		StatusBarHelper.setStatusBarPadding((Activity) getContext(), 我的Layout.findViewById(R.id.chenjin));
		StatusBarHelper.setStatusBarPadding((Activity) getContext(), 我的Layout.findViewById(R.id.chenjin2));
		addView(我的Layout, -1, -1);
		zhugungg = 我的Layout.findViewById(R.id.zhugun);

		// Must follow the inflate, because widthInit looks views up in 我的Layout. It also creates
		// loadingDialog, which the handlers below use.
		activityInit();

		标题1 = 我的Layout.findViewById(R.id.fragment_mine_new_settingIv);
		头像 = (ImageView) 我的Layout.findViewById(R.id.fragment_mine_login_iconIv);
		昵称 = (TextView) 我的Layout.findViewById(R.id.fragment_mine_login_nameTv);
		imageView2 = (ImageView) 我的Layout.findViewById(R.id.fragment_mine_login_nameTv_img);
		// Tints the icon next to the name black.
		imageView2.setColorFilter(0xff000000);
		标题背景控件 = 我的Layout.findViewById(R.id.fragment_mine_login_nameTv_bj);

		gif1 = (ImageGifView) 我的Layout.findViewById(R.id.wode_shangcheng);
		gif2 = (ImageGifView) 我的Layout.findViewById(R.id.wode_dingdanzhaohui);

		// Opens the balance-change page, the same URL the withdrawTv2 entry uses.
		我的Layout.findViewById(R.id.leiji_bj).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "余额变更");
				意图.putExtra("url", 全部服务器 + "/balanceChange?token="+AppConfig.getToken()   );
				getContext().startActivity(意图);
			}
		});

		// Opens the order page with zhaohui=true, the same path as the "订单" grid item but with
		// this extra flag.
		gif2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "订单找回");
				意图.putExtra("url", 全部服务器 + "/order?zhaohui=true&token="+AppConfig.getToken()   );
				getContext().startActivity(意图);
			}
		});

		// Shows the loading dialog, then asks MiddleUrlLoader for a URL. Either URL callback
		// dismisses the dialog; the list callbacks are left empty because only fetchMiddleUrl is
		// called.
		gif1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				loadingDialog.show();
				MiddleUrlLoader 初始化完毕 = new MiddleUrlLoader(new MiddleUrlLoader.MiddleUrlCallback() {
					@Override
					public void onUrlReady(String url) {
						loadingDialog.dismiss();
						new ShareDialog3(getContext()).show("掌上省钱商城", appendUid(url));
					}

					@Override
					public void onUrlError(String msg) {
						loadingDialog.dismiss();
						系统相关类.弹出提示(msg);
					}

					@Override
					public void onListReady(JSONArray list) {
					}

					@Override
					public void onListError(String msg) {
					}
				});
				初始化完毕.fetchMiddleUrl();
			}
		});

		// Avatar and name area both go through openUserPage, which applies the same login check.
		头像.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserPage();
			}
		});

		标题背景控件.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openUserPage();
			}
		});

		标题bj2 = 我的Layout.findViewById(R.id.fragment_mine_login_identityIvbj);
		会员身份 = (TextView) 我的Layout.findViewById(R.id.fragment_mine_login_identityIv);

		// Apply-agent views: 申请代理控件2 is the background, 申请代理控件 is the tappable entry, and 申请代理控件3
		// is the placeholder shown when the entry is hidden. 刷新我的资料 keeps exactly one of the entry
		// or the placeholder visible.
		申请代理控件2 = 我的Layout.findViewById(R.id.shenqingdaili_bj);
		ImageView 申请代理控件1 = 我的Layout.findViewById(R.id.shenqingdaili_tu);
		申请代理控件1.setColorFilter(0xffffffff);
		申请代理控件3 = 我的Layout.findViewById(R.id.shenqingdaili_bj_zw);
		申请代理控件3.setVisibility(View.GONE);
		申请代理控件 = 我的Layout.findViewById(R.id.shenqingdaili);
		申请代理控件.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "申请合伙人");
				意图.putExtra("url", 全部服务器 + "/applyAgent?token="+AppConfig.getToken()   );
				getContext().startActivity(意图);
			}
		});
		// Toggled by isSelectedCodeTypeOne in 刷新我的资料.
		自定义控件 = 我的Layout.findViewById(R.id.fragment_mine_login_msgTv_liang);
		邀请码 = 我的Layout.findViewById(R.id.fragment_mine_login_copyTv_shezhi);//自定义邀请码入口
		// Hidden until 刷新我的资料 finds an agent whose custom code is open.
		邀请码.setVisibility(View.GONE);
		消息 = (TextView) 我的Layout.findViewById(R.id.fragment_mine_login_msgTv);
		cmk2 = (TextView) 我的Layout.findViewById(R.id.fragment_mine_login_copyTv);

		邀请码.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}

				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "");
				意图.putExtra("url", 全部服务器 + "/customCode?token="+AppConfig.getToken()   );
				getContext().startActivity(意图);

			}
		});

		// Copies the invite code to the clipboard and confirms with a toast.
		cmk2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				系统相关类.置剪贴板文本(AppConfig.getInviteCode());
				Toast.makeText(getContext(), "邀请码已复制", Toast.LENGTH_SHORT).show();
			}
		});

		收益底部布局 = 我的Layout.findViewById(R.id.view_mine_income_topLayout);
		收益底布局 = 我的Layout.findViewById(R.id.view_mine_income_bottomLayout);
		历史值控件1 = 我的Layout.findViewById(R.id.tixianjilu3);//提现记录入口
		收益底布局2 = 我的Layout.findViewById(R.id.view_mine_income_bottomLayout2);
		// Both this header and the record entry open Wodetixian with no extras.
		收益底部布局.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}

				Intent 意图 = new Intent(getContext(), Wodetixian.class);
				getContext().startActivity(意图);
			}
		});

		历史值控件1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Wodetixian.class);
				getContext().startActivity(意图);

			}
		});

		// All income views start hidden and appear only when 刷新我的资料 sees an agent.
		收益底部布局.setVisibility(View.GONE);
		收益底布局.setVisibility(View.GONE);
		历史值控件1.setVisibility(View.GONE);
		收益底布局2.setVisibility(View.GONE);


		// Second balance-change entry with the same URL as leiji_bj.
		我的Layout.findViewById(R.id.view_mine_income_withdrawTv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "余额变更");
				意图.putExtra("url", 全部服务器 + "/balanceChange?token="+AppConfig.getToken()   );
				getContext().startActivity(意图);
			}
		});

		再次购买控件 = 我的Layout.findViewById(R.id.view_mine_income_withdrawTv);
		// Withdrawal is allowed from the configured day of the month to month end. For example,
		// with a configured day of "21", day 15 gives 15 < 21 and shows "提现时间为每月21日到月底", while day
		// 25 opens the page.
		再次购买控件.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}

				try {
					String 读取到的值 = AppConfig.getDrawMoneyTime();

					if (DateUtil.getDayOfMonth(DateUtil.getCalendar()) >= Integer.parseInt(读取到的值)) {

						Intent 意图 = new Intent(getContext(), Wodetixian.class);
						意图.putExtra("biaoti", "提现");
						意图.putExtra("url", 全部服务器 + "/tiXian?token="+AppConfig.getToken()   );
						getContext().startActivity(意图);
					} else {
						showTip("提现时间为每月" + AppConfig.getDrawMoneyTime() + "日到月底");
					}

				} catch (NumberFormatException 捕捉到的异常) {
					捕捉到的异常.printStackTrace();
					Intent 意图 = new Intent(getContext(), Wodetixian.class);
					意图.putExtra("biaoti", "提现");
					意图.putExtra("url", 全部服务器 + "/tiXian?token="+AppConfig.getToken()   );
					getContext().startActivity(意图);
				}
			}
		});

		// Message icon, tinted black; it opens the news page after the login check.
		imageView = (ImageView) 我的Layout.findViewById(R.id.fragment_mine_new_msgIv);
		imageView.setColorFilter(0xff000000);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}
				Intent 意图 = new Intent(getContext(), Liulanqi.class);
				意图.putExtra("biaoti", "消息");
				意图.putExtra("url", 全部服务器 + "/news?token="+AppConfig.getToken()   );
				getContext().startActivity(意图);
			}
		});
		标题1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent 意图 = new Intent(getContext(), MainActivity.class);
				getContext().startActivity(意图);
			}
		});

		个人网格图 = (ZGridView) 我的Layout.findViewById(R.id.fragment_mine_new_selectGv);
		mAadapter = new SudokuListAdapter(getContext());
		个人网格图.setAdapter(mAadapter);
		// Runs on every layout change, but the shared lunxun flag limits the scroll to the first
		// one from either grid.
		个人网格图.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				if (!lunxun) {
					zhugungg.smoothScrollTo(0, 0);
					lunxun = true;
				}
			}
		});

		// Dispatches on the item's "biaoti" text rather than its position, because "粉丝" sits at
		// index 1 in the three-item set and at index 2 in the four-item set.
		个人网格图.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!AppConfig.checkLoginState()) {
					loginListener.onLoginRequired();
					return;
				}

				Intent intent = new Intent(getContext(), Liulanqi.class);

				if (mAadapter.items.get(position).get("biaoti").equals("我的")) {
					Intent 意图2 = new Intent(getContext(), Wode.class);
					意图2.putExtra("biaoti", "我的");
					意图2.putExtra("url", 全部服务器 + "/userData?token="+AppConfig.getToken()  );
					getContext().startActivity(意图2);
				}
				else if (mAadapter.items.get(position).get("biaoti").equals("订单")) {
					intent.putExtra("biaoti", "订单");
					intent.putExtra("url", 全部服务器 + "/order?token="+AppConfig.getToken()   );
					getContext().startActivity(intent);
					// The cast to Activity is wrapped so a failure only loses the fade transition.
					try {
						((Activity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}else if (mAadapter.items.get(position).get("biaoti").equals("粉丝")) {
					Intent 意图2 = new Intent(getContext(), Wodefensi.class);
					意图2.putExtra("biaoti", "粉丝");
					意图2.putExtra("url", 全部服务器 + "/fans?token="+AppConfig.getToken()  );
					getContext().startActivity(意图2);

				}
				else if (mAadapter.items.get(position).get("biaoti").equals("邀请")) {
					Intent 意图2 = new Intent(getContext(), Wodeyaoqing.class);
					意图2.putExtra("biaoti", "邀请");
					// The invite page uses the invite code instead of the token.
					意图2.putExtra("url", 全部服务器 + "/share?code="+AppConfig.getInviteCode()   );
					getContext().startActivity(意图2);
				}

			}
		});

		工具个人网格图 = (ZGridView) 我的Layout.findViewById(R.id.fragment_mine_new_selectToolGv);
		工具列表适配器 = new IconListAdapter(getContext());
		工具个人网格图.setAdapter(工具列表适配器);
		工具个人网格图.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				if (!lunxun) {
					zhugungg.smoothScrollTo(0, 0);
					lunxun = true;
				}

			}
		});

		// Only "意见反馈" may consume a long press, and only when the log file exists. Every other
		// case returns false and leaves the press unconsumed.
		工具个人网格图.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getContext(), Liulanqi.class);
				// 长按“意见反馈”时提示上传日志
				if (工具列表适配器.items.get(position).get("biaoti").equals("意见反馈")) {
					return get上报日志();
				}

				return false;
			}
		});

		工具个人网格图.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), Liulanqi.class);
				int 传递的参数;
				// "canshu" comes from 工具参数, so every built item parses to an int.
				传递的参数 = Integer.parseInt(工具列表适配器.items.get(position).get("canshu"));
				switch (传递的参数) {
					case 0:
						// Cases 0 and 2 leave the loading dialog open; each 引导请求 callback
						// dismisses it.
						loadingDialog.show();
						引导请求.读();
						break;
					case 1:
						Intent 意图2 = new Intent(getContext(), Wodeshouchang.class);
						意图2.putExtra("jiaodian", 0);
						getContext().startActivity(意图2);
						break;
					case 2: {
						loadingDialog.show();
						引导请求.读二();
						break;
					}
					case 3: {
						intent.putExtra("biaoti", "专属客服");
						intent.putExtra("url", 全部服务器 + "/service?token="+AppConfig.getToken());
						getContext().startActivity(intent);
						break;
					}
					case 4: {
						intent.putExtra("biaoti", "官方公告");
						intent.putExtra("url", 全部服务器 + "/notice?token="+AppConfig.getToken());
						getContext().startActivity(intent);
						break;
					}
					case 5: {
						intent.putExtra("biaoti", "意见反馈");
						intent.putExtra("url", 全部服务器 + "/feedback?token="+AppConfig.getToken());
						getContext().startActivity(intent);
						break;
					}
					case 6: {
						intent.putExtra("biaoti", "关于我们");
						intent.putExtra("url", 全部服务器 + "/myData?token="+AppConfig.getToken() + "&versions="+ AppUtils.getAppVersionParts(getContext(),   getContext().getPackageName()));
						getContext().startActivity(intent);
						break;
					}
					case 7: {

						// 打开视频管理界面
						Intent videoManageIntent = new Intent(getContext(), okXiazai.class);
						getContext().startActivity(videoManageIntent);
						break;
					}
					case 8: {
						// return leaves onItemClick entirely, not just the switch.
						if (!AppConfig.checkLoginState()) {
							loginListener.onLoginRequired();
							return;
						}

						Intent 意图 = new Intent(getContext(), MainActivity.class);
						getContext().startActivity(意图);
						break;
					}
					// Same link-and-share flow as gif1.
					case 9:
					{

						if (!AppConfig.checkLoginState()) {
							loginListener.onLoginRequired();
							return;
						}
						loadingDialog.show();
						MiddleUrlLoader 初始化完毕 = new MiddleUrlLoader(new MiddleUrlLoader.MiddleUrlCallback() {
							@Override
							public void onUrlReady(String url) {
								loadingDialog.dismiss();
								new ShareDialog3(getContext()).show("掌上省钱商城", appendUid(url));

							}

							@Override
							public void onUrlError(String msg) {
								loadingDialog.dismiss();
								系统相关类.弹出提示(msg);
							}

							@Override
							public void onListReady(JSONArray list) {
							}

							@Override
							public void onListError(String msg) {
							}
						});
						初始化完毕.fetchMiddleUrl();
						break;
					}

					case 10://京东优惠
					{
						Intent intent2 = new Intent(getContext(), Jingdongyh.class);
						getContext().startActivity(intent2);
						break;
					}
					case 11://拼多多优惠
					{
						Intent intent2 = new Intent(getContext(), Pinduoduoyh.class);
						getContext().startActivity(intent2);
						break;
					}
					case 19: {

						// Unlike other gated cases, this one opens the Denglu activity directly
						// instead of calling loginListener.
						if (AppConfig.checkLoginState()) {
							//已登录则进入一键转链界面，未登录则进入登录界面
							Intent 意图3 = new Intent(getContext(), Activityyijian.class);
							getContext().startActivity(意图3);
						} else {
							Intent intent4 = new Intent(getContext(), Denglu.class);
							getContext().startActivity(intent4);
						}

						break;
					}
					case 13: {

						if (!AppConfig.checkLoginState()) {
							loginListener.onLoginRequired();
							return;
						}
						Intent 意图 = new Intent(getContext(), Yifen.class);
						getContext().startActivity(意图);

						break;
					}
				}
			}
		}
		);

		// Starts with the three-item set; 刷新我的资料 switches to the four-item set for agents.
		for (int i = 0; i < 全部文字.length; i++) {
			mAadapter.items.add(mAadapter.buildItem(全部图标[i], 全部文字[i], 全部简述[i]));
		}
		mAadapter.notifyDataSetChanged();

		// Builds each tool item from the text, icon and parameter at the same index.
		for (int i = 0; i < 工具文字.length; i++) {
			工具列表适配器.items.add(工具列表适配器.buildItem(工具图标[i], 工具文字[i], 工具参数[i]));
		}
		工具列表适配器.notifyDataSetChanged();

		// Assigned last in init, but it is first used on a grid tap, so it is always set by then.
		// The first link opens the guide page with zulian 3 and the second opens the FAQ. An
		// expired login routes to loginListener.
		引导请求 = new ConfigLinkLoader(new ConfigLinkLoader.ConfigListener() {
			@Override
			public void onLinkFound(String url) {
				loadingDialog.dismiss();
				Intent intent3 = new Intent(getContext(), Liulanqi.class);
				intent3.putExtra("biaoti", "新手指引");
				intent3.putExtra("url", url);
				intent3.putExtra("zulian", 3);
				getContext().startActivity(intent3);
			}

			@Override
			public void onSecondLinkFound(String url) {
				loadingDialog.dismiss();
				Intent intent2 = new Intent(getContext(), Liulanqi.class);
				intent2.putExtra("biaoti", "常见问题");
				intent2.putExtra("url", url);
				getContext().startActivity(intent2);
			}

			@Override
			public void onNoLink() {
				loadingDialog.dismiss();
			}

			@Override
			public void onLoginExpired() {
				loadingDialog.dismiss();
				loginListener.onLoginRequired();
			}
		});
	}

	/**
	 * Splits on "?" and appends uid by what follows. "p" gives "p?uid=7" and "p?a=1" gives
	 * "p?a=1&uid=7". "p?" gives "p?uid=7" whether the splitter yields one part (the endsWith
	 * branch) or two parts with an empty tail. With two or more "?" the URL comes back unchanged.
	 */
	public String appendUid(String url) {
		String[] urls = 文本操作.分割文本(url, "?");
		if (urls.length == 1) {
			if (url.endsWith("?")) {
				url += "uid=" + AppConfig.getUserId();
			} else {
				url += "?uid=" + AppConfig.getUserId();
			}
		} else if (urls.length == 2) {
			//问号后面是否有值
			if (urls[1].length() == 0) {
				url += "uid=" + AppConfig.getUserId();
			} else {
				url += "&uid=" + AppConfig.getUserId();
			}
		}
		return url;
	}

	/**
	 * Login-gated jump to the personal data page, the same target as the "我的" grid item.
	 */
	protected void openUserPage() {
		if (!AppConfig.checkLoginState()) {
			loginListener.onLoginRequired();
			return;
		}
		Intent 意图2 = new Intent(getContext(), Wode.class);
		意图2.putExtra("biaoti", "我的");
		意图2.putExtra("url", 全部服务器 + "/userData?token="+AppConfig.getToken()  );
		getContext().startActivity(意图2);
	}

	ZGridView 个人网格图;
	ZGridView 工具个人网格图;
	ConfigLinkLoader 引导请求;
	ImageView imageView;
	ImageView imageView2;
	/**
	 * Created and shown in activityInit; dismissed by the BrokerageClient, MiddleUrlLoader and
	 * ConfigLinkLoader callbacks.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Redraws the profile from AppConfig. The avatar reloads only when its URL changes, and the
	 * name is set from the nickname or the phone. The login state then overrides the texts, and
	 * the agent state picks visibility and the grid set. It is safe to call repeatedly, because
	 * each branch sets every view it owns.
	 */
	public void 刷新我的资料() {

		String 头像链接 = AppConfig.getAvatar();

		// The avatar tag caches the last URL shown; a null tag is replaced with "" so the toString
		// comparison below works.
		if (头像.getTag() == null)
			头像.setTag("");

		自定义控件.setVisibility(AppConfig.isSelectedCodeTypeOne() ? View.VISIBLE : View.GONE);
		邀请码.setVisibility(View.GONE);
		if (!头像.getTag().toString().equals(头像链接)) {
			ImageLoader.getInstance().displayImage(头像链接, 头像, options);
		}

		头像.setTag(头像链接);

		// A changed name also triggers 刷新收益, before the new text is written, so the comparison
		// still sees the old name.
		if (AppConfig.getNickname().length() > 0) {
			if (!昵称.getText().toString().equals(AppConfig.getNickname()))
				刷新收益();
			昵称.setText(AppConfig.getNickname());
		} else {
			if (!昵称.getText().toString().equals(AppConfig.getPhone()))
				刷新收益();
			昵称.setText(AppConfig.getPhone());
		}
		消息.setText(AppConfig.getInviteCode());

		// Logged-out state overrides the name and invite code written just above.
		if (!AppConfig.checkLoginState()) {
			消息.setText("");
			昵称.setText("未登录");
			cmk2.setVisibility(View.GONE);
			imageView2.setVisibility(View.INVISIBLE);
			标题bj2.setVisibility(View.GONE);
			我的Layout.findViewById(R.id.user_bingjing ).setVisibility(View.GONE);
		} else {
			我的Layout.findViewById(R.id.user_bingjing ).setVisibility(View.VISIBLE);
			cmk2.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			标题bj2.setVisibility(View.VISIBLE);
		}

		if (AppConfig.isAgent()) {
			会员身份.setText("超级会员");
			if (AppConfig.isCustomOpen()) {
				邀请码.setVisibility(View.VISIBLE);
			}
			gif1.setVisibility(View.VISIBLE);
			gif2.setVisibility(View.VISIBLE);
			申请代理控件2.setVisibility(View.VISIBLE);
			申请代理控件3.setVisibility(View.GONE);
			申请代理控件.setVisibility(View.GONE);
			收益底部布局.setVisibility(View.VISIBLE);
			历史值控件1.setVisibility(View.VISIBLE);
			收益底布局2.setVisibility(View.VISIBLE);
			// cmk is looked up in widthInit, so activityInit must have run first.
			cmk.setText("每月21号结算上月收入");

			// Rebuilds the list only when its size is wrong; for example, three items after an
			// upgrade become four. The fan text at index 2 then reads like "12粉丝".
			if (mAadapter.items.size() != 全部文字2.length) {
				mAadapter.items = new ArrayList<>();
				for (int i = 0; i < 全部文字2.length; i++) {
					mAadapter.items.add(mAadapter.buildItem(全部图标2[i], 全部文字2[i], 全部简述2[i]));
				}
			}
			mAadapter.items.get(2).put("neirong", AppConfig.getFansTotal() + "粉丝");
			mAadapter.notifyDataSetChanged();

		} else {

			会员身份.setText("普通会员");
			gif2.setVisibility(View.GONE);
			gif1.setVisibility(View.GONE);
			if (AppConfig.isApplyAgentEnabled()) {
				申请代理控件3.setVisibility(View.GONE);
				申请代理控件2.setVisibility(View.VISIBLE);
				申请代理控件.setVisibility(View.VISIBLE);
			} else {
				申请代理控件2.setVisibility(View.GONE);
				申请代理控件.setVisibility(View.GONE);
				申请代理控件3.setVisibility(View.VISIBLE);
			}

			// Logged out, the placeholder is always shown, whatever isApplyAgentEnabled returns.
			if (!AppConfig.checkLoginState()) {
				申请代理控件2.setVisibility(View.GONE);
				申请代理控件.setVisibility(View.GONE);
				申请代理控件3.setVisibility(View.VISIBLE);
			}
			zhugungg.invalidate();
			收益底部布局.setVisibility(View.GONE);
			收益底布局.setVisibility(View.GONE);
			历史值控件1.setVisibility(View.GONE);
			收益底布局2.setVisibility(View.GONE);

			if (mAadapter.items.size() != 全部文字.length) {
				mAadapter.items = new ArrayList<>();
				for (int i = 0; i < 全部文字.length; i++) {
					mAadapter.items.add(mAadapter.buildItem(全部图标[i], 全部文字[i], 全部简述[i]));
				}
			}
			// In the three-item set the fans entry is index 1.
			mAadapter.items.get(1).put("neirong", AppConfig.getFansTotal() + "粉丝");
			mAadapter.notifyDataSetChanged();
			工具列表适配器.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the loading dialog and requests user info and brokerage; the onCode callback dismisses
	 * it.
	 */
	public void 手动刷新() {
		loadingDialog.show();
		mine.fetchUserInfo();
		mine.fetchBrokerage();
	}

	/**
	 * Must be called before any gated tap, since the handlers call loginListener directly.
	 */
	public void set我的(LoginListener jilu) {
		this.loginListener = jilu;
	}

	/**
	 * Shows the loading dialog at once with empty text and builds the client. onCode dismisses the
	 * dialog and redraws income; code 116 also clears the stored user JSON and redraws the
	 * profile. onData stores successful data and redraws the profile; a non-empty failure text is
	 * shown as a tip.
	 */
	public void activityInit() {

		loadingDialog = new LoadingDialog(getContext());
		loadingDialog.show("");

		mine = new BrokerageClient(new BrokerageClient.UserInfoCallback() {
			@Override
			public void onCode(boolean suc, int code) {
				// 116：登录失效，清除用户信息
				if (code == 116) {
					// The toast appears only when no listener has been set.
					if (loginListener == null) {
						Toast.makeText(getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
					}
					AppConfig.setUserInfoJson("");
					loadingDialog.dismiss();

					刷新收益();
					刷新我的资料();
				} else {
					loadingDialog.dismiss();
					刷新收益();
				}
			}

			@Override
			public void onData(boolean rych, String dat) {
				if (rych) {
					AppConfig.setUserData(dat);

					刷新我的资料();
				} else {
					if (dat.length() > 0) {
						系统相关类.弹出提示(dat);
					}
				}
			}


		});

		widthInit();
	}

	/**
	 * Looks up the balance, indicator and breakdown views and sets each to "¥0". 刷新收益 depends on
	 * these lookups, so this must run first.
	 */
	private void widthInit() {

		整体余额背景 = 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_bj1);
		整体余额背景2 = 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_bj2);
		整体余额背景3 = 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_bj3);
		整体余额背景4 = 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_bj4);
		指示器 = 我的Layout.findViewById(R.id.zhishi1);
		指示器2 = 我的Layout.findViewById(R.id.zhishi2);
		指示器3 = 我的Layout.findViewById(R.id.zhishi3);
		指示器4 = 我的Layout.findViewById(R.id.zhishi4);
		整体余额 = (AutofitTextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_je1);
		整体余额2 = (AutofitTextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_je2);
		整体余额3 = (AutofitTextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_je3);
		整体余额4 = (AutofitTextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_shang_je4);
		cmk = (TextView) 我的Layout.findViewById(R.id.view_mine_income_cashMsgTv);
		下 = (TextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_xia_je1);
		下2 = (TextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_xia_je2);
		下3 = (TextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_xia_je3);
		整体余额提现 = (TextView) 我的Layout.findViewById(R.id.view_mine_income_cashTv);
		整体余额提现2 = (TextView) 我的Layout.findViewById(R.id.ok_geren_yongjin_leijishouyi);
		整体余额.setText("¥" + "0");
		整体余额2.setText("¥" + "0");
		整体余额3.setText("¥" + "0");
		整体余额4.setText("¥" + "0");
		下.setText("¥" + "0");
		下2.setText("¥" + "0");
		下3.setText("¥" + "0");
		整体余额提现.setText("¥" + "0");
		整体余额提现2.setText("¥" + "0");

	}

	/**
	 * Selected period: 0 today, 1 current month, 2 last month expected, 3 last month. It picks
	 * both the visible indicator and the breakdown source.
	 */
	int xuan = 0;
	TextView cmk;

	/**
	 * Shows one indicator for xuan and then fills amounts. When the last request failed, every
	 * label reads "¥0". Otherwise values come from the "data" object; for example, today.total
	 * "3.5" becomes "¥3.5". optString gives "" for a missing key, so the label shows just "¥".
	 */
	public void 刷新收益() {

		指示器.setVisibility(View.INVISIBLE);
		指示器2.setVisibility(View.INVISIBLE);
		指示器3.setVisibility(View.INVISIBLE);
		指示器4.setVisibility(View.INVISIBLE);

		switch (xuan) {
			case 0:
				指示器.setVisibility(View.VISIBLE);
				break;
			case 1:
				指示器2.setVisibility(View.VISIBLE);
				break;
			case 2:
				指示器3.setVisibility(View.VISIBLE);
				break;

			case 3:
				指示器4.setVisibility(View.VISIBLE);
				break;
		}

		if (!mine.isSuccess()) {
			整体余额.setText("¥" + "0");
			整体余额2.setText("¥" + "0");
			整体余额3.setText("¥" + "0");
			整体余额4.setText("¥" + "0");
			下.setText("¥" + "0");
			下2.setText("¥" + "0");
			下3.setText("¥" + "0");
			整体余额提现.setText("¥" + "0");
			整体余额提现2.setText("¥" + "0");
		} else {

			try {
				// getJSONObject throws when "data" or a period object is missing. Labels written
				// before the failure keep their new values and later ones keep their old ones.
				JSONObject 令牌 = mine.getJson().getJSONObject("data");
				整体余额提现.setText("¥" + 令牌.optString("balance"));//余额
				整体余额提现2.setText("¥" + 令牌.optString("total_balance"));

				整体余额.setText("¥" + 令牌.getJSONObject("today").optString("total"));
				整体余额2.setText("¥" + 令牌.getJSONObject("currentMonth").optString("total"));
				整体余额3.setText("¥" + 令牌.getJSONObject("lastmonthexpect").optString("total"));
				整体余额4.setText("¥" + 令牌.getJSONObject("lastMonth").optString("total"));

				switch (xuan) {
					case 0:
						下.setText("¥" + 令牌.getJSONObject("today").optString("self"));
						下2.setText("¥" + 令牌.getJSONObject("today").optString("subordinate"));
						下3.setText("¥" + 令牌.getJSONObject("today").optString("indirect"));
						break;
					case 1:
						下.setText("¥" + 令牌.getJSONObject("currentMonth").optString("self"));
						下2.setText("¥" + 令牌.getJSONObject("currentMonth").optString("subordinate"));
						下3.setText("¥" + 令牌.getJSONObject("currentMonth").optString("indirect"));
						break;
					case 2:
						下.setText("¥" + 令牌.getJSONObject("lastmonthexpect").optString("self"));
						下2.setText("¥" + 令牌.getJSONObject("lastmonthexpect").optString("subordinate"));
						下3.setText("¥" + 令牌.getJSONObject("lastmonthexpect").optString("indirect"));
						break;
					case 3:
						下.setText("¥" + 令牌.getJSONObject("lastMonth").optString("self"));
						下2.setText("¥" + 令牌.getJSONObject("lastMonth").optString("subordinate"));
						下3.setText("¥" + 令牌.getJSONObject("lastMonth").optString("indirect"));
						break;
				}
			} catch (JSONException 捕捉到的异常) {
				捕捉到的异常.printStackTrace();
			}
		}
	}

	/**
	 * Shared by showTip and showUploadLogDialog; the style methods act on whichever dialog was
	 * built last.
	 */
	FilterDialog dialog;

	/**
	 * One-button tip titled "提示" with a "知道了" button; all callbacks do nothing, so a tap only
	 * closes it.
	 */
	public void showTip(String msg) {

		dialog = new FilterDialog(getContext(), "提示", msg, "知道了", "", "", new StringCallback() {
			@Override
			public void onSuccess(String info) {
			}

			@Override
			public void onFailure(String info) {
			}

			@Override
			public void onCancel(String info) {
			}
		});

		dialog.messageView.setPadding(系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20));
		// White fill and stroke with radius 取绝度像素(10).
		dialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10),
				0xffffffff,
				0xffffffff,
				-2));
		dialog.messageView.setTextColor(0xff000000);
		dialog.titleView.setTextColor(0xff000000);
		dialog.messageView.setTextSize(16);
		dialog.messageView.setGravity(Gravity.FILL);

		dialog.styleLeftButton(14,
				0xff000000,
				0xffffffff,
				Color.parseColor(("#DDDDDD")));

		dialog.styleMiddleButton(14,
				0xffffffff,
				Color.parseColor(("#ff3100")),
				Color.parseColor(("#AAff3100")));
		dialog.show();
	}

	/**
	 * Looks for Httpcs.db under the app's own cache directory at application.rootDir + "/Cache".
	 * It shows the upload prompt and returns true only when the file exists.
	 */
	protected boolean get上报日志() {

		String sdPath = StorageUtils.getOwnCacheDirectory(getContext(), application.rootDir + "/Cache").toString() + "/Httpcs.db";

		if (FileUtil.fileExists(sdPath)) {
			showUploadLogDialog();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks whether to upload the log. Only onFailure acts: it replaces any earlier share dialog
	 * and shares Httpcs.db.
	 */
	public void showUploadLogDialog() {
		dialog = new FilterDialog(getContext(), "", "是否上传日志文件？", "取消", "确定", "", new StringCallback() {
			@Override
			public void onSuccess(String info) {

			}

			@Override
			public void onFailure(String info) {

				if (分享信息 != null) {
					分享信息.dismiss();
				}
				分享信息 = new SingleFileShareDialog(getContext());

				try {
					String path_back = StorageUtils.getOwnCacheDirectory(getContext(), application.rootDir + "/Cache").toString() + "/Httpcs.db";
					分享信息.show5(path_back, "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity", "*/*");
				} catch (Exception 捕捉到的异常) {
					捕捉到的异常.printStackTrace();
				}
			}

			@Override
			public void onCancel(String info) {

			}

		});

		dialog.messageView.setPadding(系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20));
		dialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10),
				0xffffffff,
				0xffffffff,
				-2));
		dialog.messageView.setTextColor(0xff000000);
		dialog.messageView.setTextSize(16);

		dialog.messageView.setGravity(Gravity.FILL);

		// Both style methods read dialog.buttonMode, so they must run after the dialog above is
		// built.
		styleConfirmButton(14,
				0xff000000,//文本颜色
				0xffffffff,//填充颜色
				Color.parseColor(("#DDDDDD")));//笔触颜色

		styleCancelButton(14,
				0xffffffff,
				Color.parseColor(("#ff3100")),
				Color.parseColor(("#AAff3100")));
		dialog.show();
	}

	/**
	 * Styles the left button by buttonMode. Mode 0 puts the radius on the last four of the eight
	 * corner values, mode 1 only on the last two, and mode 2 uses a flat 0 radius. Any other mode
	 * leaves the button as it is.
	 */
	public void styleConfirmButton(int textSize, int textColor, int fillColor, int strokeColor) {
		switch (dialog.buttonMode) {

			case 0:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, fillColor, strokeColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(textSize);
				break;
			case 1:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, fillColor, strokeColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(textSize);
				break;
			case 2:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(0.0F, fillColor, strokeColor, -2));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(textSize);
				break;


		}
	}

	/**
	 * Styles the middle button. Mode 1 puts the radius on values five and six of the eight, and
	 * mode 2 is flat. Mode 0 or any other value leaves it unstyled.
	 */
	public void styleCancelButton(int textSize, int textColor, int fillColor, int strokeColor) {

		switch (dialog.buttonMode) {

			case 1:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, fillColor, strokeColor));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(textSize);
				break;
			case 2:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(0.0F, fillColor, strokeColor, -2));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(textSize);
				break;


		}

	}

	/**
	 * Called by every gated handler when not logged in, and when ConfigLinkLoader reports an
	 * expired login.
	 */
	public interface LoginListener {
		void onLoginRequired();
	}
}
