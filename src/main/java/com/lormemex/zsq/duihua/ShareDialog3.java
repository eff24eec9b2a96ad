/*
 * Builds a new share dialog, anchored to the bottom, on each call to show(), holding a single-page
 * ViewPager with a four-column grid of share targets. createPager() must run before the grid is
 * filled, because it creates the pages list and the gridAdapters list that the fill step reads. A
 * tap on a grid entry goes through shareListener, which checks that the target package is
 * installed and then calls one of the shareTo methods before dismissing. Both copy buttons put the
 * title and the URL on the clipboard. The title and URL are stored in fields, and the click
 * handlers read them when the tap happens.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.QqShareHelper;
import com.lormemex.zsq.net.api.WxShareSender;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog3 {
	Context context=null;
	public ShareDialog3(Context context) {
		this.context =context;
	}
	private Dialog dialog;

	RelativeLayout dialogView;
	LinearLayout horizontalBar;
	LinearLayout copyLayout;
	TextView cancelView;
	TextView copyView;
	List<DialogItem> items;
	List<DialogItem> moreItems;
	ViewPager pager;
	SharePagerAdapter pagerAdapter;
	int currentPage;
	LinearLayout indicator;

	/**
	 * These three arrays run in parallel: index i of the keys, labels and icons describes one grid
	 * entry, and the fill loop is bounded by shareKeys.length. shareListener also indexes
	 * sharePackages and shareAppNames by the same position.
	 */
	String[] shareKeys = new String[]{"qq","kongjian","weixin","pengyou"};
	String[] shareLabels = new String[]{"发送给好友","发送到空间","发送给朋友","发送给朋友圈"};
	int[] shareIcons = new int[]{R.drawable.lk_share_qq,R.drawable.bsa,R.drawable.a5v,R.drawable.lk_circle_friend};

	/**
	 * Both lists are replaced in createPager(), so these initial instances are only used until
	 * show() runs.
	 */
	List<LinearLayout> pages = new ArrayList<LinearLayout>();
	List<ShareOptionAdapter> gridAdapters = new ArrayList<ShareOptionAdapter>();

	String shareUrl;
	String shareTitle;

	public void show(String shareTitle,String shareUrl) {
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;

		// A fresh Dialog and a freshly inflated view are made on every show(), so no earlier
		// instance is reused.
		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
		dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//获取Dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		//设置Dialog从窗体底部弹出
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (lp != null) {
			lp.gravity = Gravity.BOTTOM;
			//去掉Dialog两边的空隙
			lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
		}

		cancelView = (TextView) dialogView.findViewById(R.id.fenxiangquxiao);
		copyView = (TextView) dialogView.findViewById(R.id.fenxiangquxiao2);
		copyView.setVisibility(View.VISIBLE);
		copyView.setText("复制我的商城");
		copyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the fields when the tap happens; with the title "A" and the URL "u", the
				// clipboard gets "A\nu".
				系统相关类.置剪贴板文本(ShareDialog3.this.shareTitle+"\n"+ShareDialog3.this.shareUrl);
				系统相关类.弹出提示("复制成功");
				dialog.dismiss();
			}
		});
		copyLayout = (LinearLayout) dialogView.findViewById(R.id.fx_fuzhi);
		horizontalBar = (LinearLayout) dialogView.findViewById(R.id.hengxiang);
		// If the bar's layout params are not LinearLayout params, the cast throws, the exception
		// is caught, and the bar keeps the height from its layout.
		try {
			ViewGroup.LayoutParams horizontalBarLp =horizontalBar.getLayoutParams();
			LinearLayout.LayoutParams horizontalBarLayoutLp = (LinearLayout.LayoutParams)horizontalBarLp;
			horizontalBarLayoutLp.height = 系统相关类.取绝对像素(110);
		} catch (Exception e) {
			e.printStackTrace();
		}
		indicator = (LinearLayout) dialogView.findViewById(R.id.zhishiqi);

		// -1 equals MATCH_PARENT, so the pager fills the bar in both width and height.
		horizontalBar.addView(createPager(), -1, -1);

		items = new ArrayList<DialogItem>();
		moreItems = new ArrayList<DialogItem>();

		for(int i = 0;i<shareKeys.length; i++)
		{
			DialogItem dialogItem = new DialogItem();
			dialogItem.label = shareKeys[i];
			dialogItem.detail = shareKeys[i];
			dialogItem.hint = shareLabels[i];
			Drawable icon = ContextCompat.getDrawable(context,shareIcons[i]);
			// Gives the drawable bounds equal to its own size; for a 96×96 icon the bounds become
			// (0, 0, 96, 96).
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			dialogItem.icon = icon;
			items.add(dialogItem);
		}

		// createPager() built exactly one page, so all four entries go to the adapter at index 0,
		// which fills one row of four columns.
		gridAdapters.get(0).items.addAll(items);
 		gridAdapters.get(0).notifyDataSetChanged();

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		copyLayout.setVisibility(View.VISIBLE);
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				系统相关类.置剪贴板文本(ShareDialog3.this.shareTitle+"\n"+ShareDialog3.this.shareUrl);
				系统相关类.弹出提示("已复制");
				dialog.dismiss();
			}
		});

		dialog.show();
		// The window animation is set only after show() has been called on the dialog.
		dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
	}
	/**
	 * Matches the tapped label against the shareKeys values; any other label does nothing. If the
	 * package is missing, a prompt is shown and the dialog stays open so another target can be
	 * picked. The description is always passed as "". The last argument to shareToWeixin chooses
	 * between the "weixin" and "pengyou" paths (0 and 1).
	 */
	public OnItemClickListener shareListener = new OnItemClickListener() {
		@Override
		public void onItemClick(String label,String detail) {
            if(label.equals("qq")){
				if(isAppInstalled(sharePackages[0])) {
					shareToQq(shareTitle, "", shareUrl);
					dialog.dismiss();
				}else{
					系统相关类.弹出提示("请先安装"+shareAppNames[0]);
				}
			}else if(label.equals("kongjian")){
				if(isAppInstalled(sharePackages[1])) {
					shareToQzone(shareTitle, "", shareUrl);
					dialog.dismiss();
				}else{
					系统相关类.弹出提示("请先安装"+shareAppNames[1]);
				}
			}else if(label.equals("weixin")){
				if(isAppInstalled(sharePackages[2])) {
					shareToWeixin(shareTitle, "", shareUrl,0);
					dialog.dismiss();
				}else{
					系统相关类.弹出提示("请先安装"+shareAppNames[2]);
				}
			}else if(label.equals("pengyou")){
				if(isAppInstalled(sharePackages[3])) {
					shareToWeixin(shareTitle, "", shareUrl,1);
					dialog.dismiss();
				}else{
					系统相关类.弹出提示("请先安装"+shareAppNames[3]);
				}
			}
		}
	};
	/**
	 * Replaces pages and gridAdapters rather than adding to them, so repeated show() calls start
	 * again from one page whose adapter is at index 0.
	 */
	protected View createPager() {
		pager = new ViewPager(context);
		pages = new ArrayList<LinearLayout>();
		gridAdapters = new ArrayList<ShareOptionAdapter>();
		LinearLayout page = createPage();
		pages.add(page);


		pagerAdapter = new SharePagerAdapter();
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return pager;
	}
	/**
	 * Each page is a LinearLayout wrapping one GridView. Its adapter is appended to gridAdapters,
	 * so page i pairs with gridAdapters.get(i).
	 */
	public LinearLayout createPage() {
		LinearLayout page = new LinearLayout(context);
		GridView gridView = new GridView(context);
		gridView.setPadding(系统相关类.取绝对像素(10),0,系统相关类.取绝对像素(10),0);
		LinearLayout layout = page;
		layout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		gridView.setNumColumns(4); //4列
		gridView.setVerticalSpacing(系统相关类.取绝对像素(10));
		gridView.setHorizontalSpacing(0);
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER); //不显示越界滚动效果
		gridView.setFadingEdgeLength(0);//不显示渐隐边缘

		ShareOptionAdapter adapter = new ShareOptionAdapter(context, shareListener);
		gridAdapters.add(adapter);
		gridView.setAdapter(adapter);
		return page;
	}
	//判断应用程序是否安装
	String sharePackages[] = new String[]{"com.tencent.mobileqq", "com.qzone","com.tencent.mm","com.tencent.mm"};
	/**
	 * Indexed the same way as sharePackages. Entries 2 and 3 name the same package, so the
	 * "weixin" and "pengyou" checks both test the same app.
	 */
	String shareAppNames[] = new String[]{"QQ", "QQ空间","微信","微信"};
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * case maps to false. Any other exception is not caught here. It is static and uses
	 * AppContext, not the dialog's context.
	 */
	public static boolean isAppInstalled(String pkgName) {
		try {
			AppContext.getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			//未安装
		}
		return false;
	}
	/**
	 * Serves views kept in pages. instantiateItem returns the page view itself, which is why
	 * isViewFromObject can compare by identity.
	 */
	class SharePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup parent, int position) {
			parent.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup parent, int position, Object object) {
			parent.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

	}
	/**
	 * Repaints the old dot with normalColor and the new one with selectedColor. With an
	 * out-of-range index getChildAt returns null, the exception is caught and currentPage stays
	 * unchanged. It does nothing while the indicator has no children.
	 */
	public void selectPage(int page){
		if(indicator.getChildCount()>0){
			try {
				indicator.getChildAt(currentPage).setBackgroundDrawable(DrawableUtil.createShape(系统相关类.取绝度像素(1), normalColor, normalColor, -2));
				indicator.getChildAt(page).setBackgroundDrawable(DrawableUtil.createShape(系统相关类.取绝度像素(1), selectedColor, selectedColor, -2));
				currentPage = page;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	int selectedColor = Color.parseColor("#0BB306");
	int normalColor = Color.parseColor("#999999");



	/**
	 * 分享链接到微信
	 * @param desc
	 *            分享内容
	 * @param type
	 *            分享的方式：0 好友，1 朋友圈
	 */
	public void shareToWeixin(String title, String desc,String shareUrl,int type) {
		//微信分享处理
		WxShareSender wxShareSender = new WxShareSender();
		// Makes and registers a new sender on each call before sharing the page link.
		wxShareSender.register(context);
		wxShareSender.shareWebpage(shareUrl, title, desc, type);
	}

/**
 * 分享链接到QQ
 * @param text
 */
public void shareToQq(String title,String text,String shareUrl) {
	QqShareHelper qqShareHelper = new QqShareHelper();
	// The context must be an Activity for this cast.
	qqShareHelper.init((Activity) context);
	qqShareHelper.shareLinkToQQ(title,text,shareUrl);
}
	/**
	 * 分享链接到QQ空间
	 * @param text
	 */
	public void shareToQzone(String title,String text,String shareUrl) {
		QqShareHelper qqShareHelper = new QqShareHelper();
		qqShareHelper.init((Activity) context);
		qqShareHelper.shareLinkToQzone(title,text,shareUrl);

	}
}
