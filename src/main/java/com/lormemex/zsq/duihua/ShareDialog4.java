/*
 * Shows a sheet anchored to the bottom that lists the apps able to open a URL with ACTION_VIEW,
 * plus actions that copy the link. showShareDialog inflates the layout, builds a ViewPager through
 * createPager, queries the package manager and splits the matches by label into browserTargets and
 * otherTargets. When browsers are found, only the first grid page is filled, with them, an
 * "aitaojin" entry and, if other apps exist, a "gengduo" entry. Tapping "gengduo", or finding no
 * browsers, calls fillPages, which merges both lists into pages of 8 items with indicator bars.
 * Each grid adapter reports taps to shareListener, which dismisses the dialog and launches the
 * chosen target.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.R;
import com.lormemex.zsq.RoundRectDrawable;
import com.lormemex.zsq.action.JumpHelper;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog4 {

	Context context=null;
	String url="";

	private Dialog dialog;
	RelativeLayout dialogRoot;
	LinearLayout shareRow; 
	LinearLayout copyLayout;
	public TextView cancelText;
	/**
	 * dismissed is false from show() until the dismiss listener fires; it starts true before any
	 * dialog exists.
	 */
	public boolean dismissed=true;

    public TextView copyText;
	ViewPager pager;
	SharePagerAdapter adapter;
	List<LinearLayout> pages=new ArrayList<>();
	List<ShareOptionAdapter> gridAdapters=new ArrayList<>();
	Intent intent;
	List<DialogItem> browserTargets;
	List<DialogItem> otherTargets;

	String shareUrl;

	/**
	 * Every grid adapter created by createGridPage reports taps here. The two sentinel pairs match
	 * the extra entries built in showShareDialog; any other pair is used as package and activity
	 * class for the ACTION_VIEW intent.
	 */
	public OnItemClickListener shareListener = new OnItemClickListener() {
		@Override
		public void onItemClick(String pkgName,String name) {
			if(pkgName.equals("gengduo")){
				if(pkgName.equals("gengduo") &&name.equals("gengduo")){
					// Expands the first page into the full paged list, and the dialog stays open.
					fillPages();
					return;
				}
			}
			if(pkgName.equals("aitaojin")){
				if(pkgName.equals("aitaojin") &&name.equals("aitaojin")){
					JumpHelper.openInBrowser(context,url);
					dialog.dismiss();
					return;
				}
			}
			ComponentName component = new ComponentName(pkgName, name);
			dialog.dismiss();
			intent.setComponent(component);
			((Activity) context).startActivity(intent);
		}
	};

	int selectedColor;
	int unselectedColor;
	/**
	 * Index of the indicator bar currently drawn as selected; selectPage recolors that bar before
	 * moving the selection.
	 */
	int currentPage;
	LinearLayout indicatorLayout;
	
	public ShareDialog4(Context context) {
		super();
		this.context = context;
		selectedColor=Color.parseColor("#0BB306");
		unselectedColor=Color.parseColor("#999999");
	}



	public void showShareDialog(final String url) {

		this.url = url;
		this.shareUrl = url;

		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
		dialogRoot =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		dialog.setContentView(dialogRoot,new LinearLayout.LayoutParams(-1,-2));
        WindowManager .LayoutParams params = dialog.getWindow().getAttributes ();
        if (params != null) {
        	// Anchors the window to the bottom edge at full width.
        	params.gravity = Gravity.BOTTOM;
        	params.width=-1;
        }
        cancelText = (TextView) dialogRoot.findViewById(R.id.fenxiangquxiao);
        copyText = (TextView) dialogRoot.findViewById(R.id.fenxiangquxiao2);
		copyText.setVisibility(View.VISIBLE);
		copyText.setText("复制链接");
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // copyText is public, so its text can be changed elsewhere; the link is copied
                // only while it still reads the label set just above, and the tap always
                // dismisses.
                if (copyText.getText().toString().equals("复制链接")) {
                    系统相关类.置剪贴板文本(ShareDialog4.this.url);
                    系统相关类.弹出提示("链接已复制");
                }
                dialog.dismiss();
            }
        });

		copyLayout=(LinearLayout) dialogRoot.findViewById(R.id.fx_fuzhi);
		shareRow = (LinearLayout) dialogRoot.findViewById(R.id.hengxiang);
		indicatorLayout=(LinearLayout) dialogRoot.findViewById(R.id.zhishiqi);
		// createPager must run before the target lists are filled, because it creates the first
		// grid adapter that gridAdapters.get(0) uses below.
		shareRow.addView(createPager(),-1,-1);	

		Uri uri = Uri.parse(url);
		intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置 Intent 的标志位
		PackageManager manager = context.getPackageManager();
		// Flags of 0 return every activity that matches the intent, not only those in the default
		// category.
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		browserTargets = new ArrayList<>();
		otherTargets = new ArrayList<>();
		for (int i = 0; i < infos.size(); i++) {
			DialogItem item = new DialogItem();
			// label and detail hold the package and activity class names, the pair a ComponentName
			// needs; hint holds the app's visible label.
			item.label = infos.get(i).activityInfo.packageName;
			item.detail = infos.get(i).activityInfo.name;
			item.hint = infos.get(i).loadLabel(manager).toString();
			item.icon = infos.get(i).loadIcon(manager);
			// Only an exact label of "浏览器" counts as a browser; every other match goes to
			// otherTargets.
			if (item.hint.equals("浏览器")) {
				browserTargets.add(item);
			} else {
				otherTargets.add(item);
			}
		}

		// When browsers are found, page one gets them, then "aitaojin", and then "gengduo" only if
		// other apps remain to be revealed.
		if(browserTargets.size() > 0){
			for (int i = 0; i < browserTargets.size(); i++) {
				gridAdapters.get(0).items.add(browserTargets.get(i));
			}
			DialogItem gengduoitem2 = new DialogItem();
			gengduoitem2.label = "aitaojin";
			gengduoitem2.detail = "aitaojin";
			gengduoitem2.hint = "掌上券";
			gengduoitem2.icon = context.getResources().getDrawable(R.mipmap.app_logo_yuan);
			gridAdapters.get(0).items.add(gengduoitem2);
			if(otherTargets.size()>0){
				DialogItem gengduoitem = new DialogItem();
				gengduoitem.label = "gengduo";
				gengduoitem.detail = "gengduo";
				gengduoitem.hint = "更多";
				gengduoitem.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
				gridAdapters.get(0).items.add(gengduoitem);
				gridAdapters.get(0).notifyDataSetChanged();
			}
		}else if(otherTargets.size() == 0){
			Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
		}else{
			// With only non-browser apps, the full paged list is shown right away.
			fillPages();
		}

		gridAdapters.get(0).notifyDataSetChanged();
		
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		copyLayout.setVisibility(View.VISIBLE);
		//复制
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				系统相关类.置剪贴板文本(ShareDialog4.this.url);
				系统相关类.弹出提示("已复制");
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				dismissed=true;
			}
		});
		dialog.show();//显示对话框
		// Set after show() so callers can tell the sheet is up; the dismiss listener resets it.
		dismissed=false;
        dialog.getWindow ().setWindowAnimations(R.style.AnimBottoms);
	}

	protected View createPager() {

		pager = new ViewPager(context);
		LinearLayout gridPage;
		// Both lists are reset so that page i and gridAdapters.get(i) stay paired, one adapter per
		// page, starting with a single page.
		pages=new ArrayList<>();
		gridAdapters=new ArrayList<>();
		
		gridPage = createGridPage();
		pages.add(gridPage);

		adapter = new SharePagerAdapter();
		pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		return pager;
	}
	
	public LinearLayout createGridPage() {
		LinearLayout page=new LinearLayout(context);
		GridView grid = new GridView(context);
		grid.setPadding(系统相关类.取绝对像素(10), 0, 系统相关类.取绝对像素(10), 0);
		page.addView(grid, -1, -1);
		// Four columns, with 8 items per page from fillPages, gives two rows a page.
		grid.setNumColumns(4);
		grid.setVerticalSpacing(系统相关类.取绝对像素(10));
		grid.setHorizontalSpacing(0);
		
		//去掉发光
		grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		//去掉渐变
        grid.setFadingEdgeLength(0);
        
		ShareOptionAdapter gridAdapter = new ShareOptionAdapter(context,shareListener);
		gridAdapters.add(gridAdapter);
		grid.setAdapter(gridAdapter);
		
		return page;
	}
	
	class SharePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is its own View, so that view is returned as the key, and isViewFromObject
			// compares it by identity.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	/**
	 * Appends otherTargets to browserTargets and rebuilds the pages from the merged list. For
	 * example, 3 browsers and 10 other apps give 13 items; 13/8 is 1 with remainder 5, so
	 * pageCount is 2. One page is added to the existing one, page 0 gets items 0–7 and page 1 gets
	 * items 8–12.
	 */
	public void fillPages(){
		for (int i = 0; i < otherTargets.size(); i++) {
			browserTargets.add(otherTargets.get(i));
		}
		int pageCount = browserTargets.size() / 8;
		if (browserTargets.size() % 8 > 0) {
			pageCount++;
		}
		// Starts at 1 because createPager already made page 0.
		for (int i = 1; i < pageCount; i++) {
			LinearLayout gridPage = createGridPage();
			pages.add(gridPage);
		}
		// Clearing page 0 also drops the "aitaojin" and "gengduo" entries added in
		// showShareDialog.
		gridAdapters.get(0).items=new ArrayList<>();

		// adapter.getCount() equals pages.size(), which matches gridAdapters.size() because
		// createGridPage adds one adapter for each page.
		for (int i = 0; i < adapter.getCount(); i++) {
			for (int o = 0; o < 8; o++) {
				int temp=i*8+o;
				if (temp<browserTargets.size()) {
					gridAdapters.get(i).items.add(browserTargets.get(temp));
				}
			}
			gridAdapters.get(i).notifyDataSetChanged();
		}

		adapter.notifyDataSetChanged();
		buildIndicators();
		// Highlights the first bar after buildIndicators has drawn every bar unselected.
		selectPage(0);
	}
	public void selectPage(int page) {
		// No bars exist until fillPages builds them, so paging on the single first page changes
		// nothing here; an index with no bar is caught by the catch.
		if (indicatorLayout.getChildCount()>0) {
			try {
				indicatorLayout.getChildAt(currentPage).setBackgroundDrawable(RoundRectDrawable.create(系统相关类.取绝度像素(1),unselectedColor, unselectedColor, -2));
				indicatorLayout.getChildAt(page).setBackgroundDrawable(RoundRectDrawable.create(系统相关类.取绝度像素(1),selectedColor, selectedColor, -2));
				currentPage=page;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setIndicatorColors(int selectedColor, int unselectedColor) {
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
	}
	private void buildIndicators() {
		// Replaces the constructor's selected color with the app color resource before drawing the
		// bars.
		setIndicatorColors(context.getResources().getColor(R.color.appzhuse),Color.parseColor("#999999"));
		indicatorLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View indicator = new View(context);
			// One small bar for each page, each one starting in the unselected color.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(系统相关类.取绝度像素(8), 系统相关类.取绝度像素(2));
			params.rightMargin = 系统相关类.取绝度像素(4);
			indicator.setLayoutParams(params);
			indicatorLayout.addView(indicator);
			indicator.setBackgroundDrawable(RoundRectDrawable.create(系统相关类.取绝度像素(1),unselectedColor, unselectedColor, -2));
		}
	}

}
