/*
 * Shows a share sheet at the bottom of the screen for a piece of text. It resolves ACTION_SEND
 * text/plain handlers and first lists only those whose activity class name appears in a
 * newline-separated list, followed by a "more" entry. Tapping "more" calls fillPages, which
 * appends the remaining handlers and spreads everything over pages of eight, with one indicator
 * bar per page. Tapping any other entry dismisses the dialog and starts the send intent on that
 * component for a result. When no handler matches the list, all handlers are paged at once; page
 * i, adapter i and indicator child i stay aligned throughout.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 */
public class ShareDialog2 {

	Context context = null;
	RelativeLayout rootLayout;

	LinearLayout contentLayout;

	LinearLayout copyLayout;
	
	public TextView confirmButton ;

	private Dialog dialog;

	TextView cancelButton;

	ViewPager pager;

	List<LinearLayout> pages = new ArrayList<LinearLayout>();
	List<ShareOptionAdapter> adapters = new ArrayList<ShareOptionAdapter>();
	SharePagerAdapter pagerAdapter;
	int currentPage;

	LinearLayout indicatorLayout;

	public ShareDialog2(Context context) {
		this.context = context;
	}
	
	/**
	 * The null check covers calls made before show4 has created the dialog.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Built in show4 and reused by the listener, which only adds the target component before
	 * launching.
	 */
	Intent shareIntent;

	/**
	 * shareTitleCn is the text that is sent and copied; allAppNames is a newline-separated list of
	 * activity class names to show first. Each call creates a new dialog and pager.
	 */
	public void show4(final String shareTitleCn, final String allAppNames) {

		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);

		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.okfengxiangfakai, null);

		dialog.setContentView(rootLayout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		WindowManager.LayoutParams wLayoutParams = dialog.getWindow()
				.getAttributes();
		if (wLayoutParams != null) {
			wLayoutParams.gravity = Gravity.BOTTOM;
			wLayoutParams.width = LayoutParams.FILL_PARENT;
		}

		cancelButton = (TextView) rootLayout
				.findViewById(R.id.fenxiangquxiao);
		
		confirmButton = (TextView) rootLayout
				.findViewById(R.id.fenxiangquxiao2);
		
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		copyLayout  = (LinearLayout) rootLayout
			.findViewById(R.id.fx_fuzhi);

		contentLayout = (LinearLayout) rootLayout
			.findViewById(R.id.hengxiang);

		indicatorLayout = (LinearLayout) rootLayout
			.findViewById(R.id.zhishiqi);

		// Builds the pager with its first grid page; this must come before the partition below,
		// which writes into adapters.get(0).
		contentLayout.addView(createPage(),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// 生成动作
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitleCn);

		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

		shareTargets = new ArrayList<DialogItem>();
		otherTargets = new ArrayList<DialogItem>();

		for (int i = 0; i < resInfo.size(); i++) {
			DialogItem ti = new DialogItem();
			ti.label = resInfo.get(i).activityInfo.packageName;
			ti.detail = resInfo.get(i).activityInfo.name;
			ti.hint = resInfo.get(i).loadLabel(pm).toString();
			ti.icon = resInfo.get(i).loadIcon(pm);

			// Matching uses the activity class name (detail), not the package name, against the
			// lines of allAppNames.
			if (isInList(ti.detail,allAppNames) ) {
				shareTargets.add(ti);

			} else {
				otherTargets.add(ti);
			}

		}

		// Preferred handlers go straight into page 0 without fillPages, so the indicator stays
		// empty until "more" is tapped.
		if (shareTargets.size() > 0) {
			adapters.get(0).items.addAll(shareTargets);

			// “更多”项，点击后展开全部应用
			DialogItem di = new DialogItem();
			// The "gengduo" label and detail pair is the marker the listener checks, so that this
			// entry expands the list instead of launching anything.
			di.label = "gengduo";
			di.detail = "gengduo";
			di.hint = "更多";
			di.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
			adapters.get(0).items.add(di);

			adapters.get(0).notifyDataSetChanged();

		} else {
			// With no preferred match, every handler is paged at once, or the toast is shown when
			// there are none at all.
			if (otherTargets.size() == 0) {
				Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
			}else {
				fillPages();
			}
			
		}

		adapters.get(0).notifyDataSetChanged();

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The copy row is forced visible, and it puts shareTitleCn on the clipboard before
		// dismissing.
		copyLayout.setVisibility(View.VISIBLE);

		copyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				系统相关类.置剪贴板文本(shareTitleCn);
				系统相关类.弹出提示("已复制");

				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.AnimBottoms); // 添加动画
	}

	/**
	 * Returns true when pkg exactly equals any line of queryLi; the loop keeps scanning after a
	 * match, but the result does not change.
	 */
	public boolean isInList(String pkg , String queryLi) {
		boolean containFlag = false;

		String[] li = 文本操作.分割文本(queryLi,"\n");
		for (int x = 0; x < li.length; x++) {
			if (pkg.equals(li[x])) {
				containFlag = true;
			}
		}
		return containFlag;
	}
	


	/**
	 * shareTargets starts with the preferred handlers and grows to hold all of them once fillPages
	 * runs; otherTargets holds the rest.
	 */
	List<DialogItem> shareTargets, otherTargets;

	/**
	 * Returns the ViewPager after resetting pages and adapters and adding the first grid page
	 * through createGridPage.
	 */
	protected View createPage() {
		pager = new ViewPager(context);
		pages = new ArrayList<LinearLayout>();

		adapters = new ArrayList<ShareOptionAdapter>();

		LinearLayout layout = createGridPage();

		pages.add(layout);

		pagerAdapter = new SharePagerAdapter();
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		pager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 页面切换后调用
				selectPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {// 当前页面被滑动时调用；arg0:当前页面，arg1:当前页面偏移的百分比，arg2:当前页面偏移的像素位置
			}

			@Override
			public void onPageScrollStateChanged(int arg0) { // 状态改变时调用：0表示什么都没做，1表示正在滑动，2表示滑动完毕了
			}// 当页面的状态发生改变时调用
		});
		return pager;
	}

	/**
	 * Each call appends its adapter to adapters, so the caller must add the returned layout to
	 * pages at the same index.
	 */
	public LinearLayout createGridPage() {
		LinearLayout llayout = new LinearLayout(context);

		GridView layout = new GridView(context);
		layout.setPadding(系统相关类.取绝对像素(10), 0, 系统相关类.取绝对像素(10), 0);
		llayout.addView(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		layout.setNumColumns(4);
		layout.setVerticalSpacing(系统相关类.取绝对像素(10));
		layout.setHorizontalSpacing(0);
		layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		layout.setFadingEdgeLength(0);

		ShareOptionAdapter adapter = new ShareOptionAdapter(context, listener);
		adapters.add(adapter);

		layout.setAdapter(adapter);

		return llayout;
	}

	public OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(String packageName,
								String packageDetailName) {

			// Only the synthetic "more" item carries this pair; it expands the grid in place and
			// leaves the dialog open.
			if (packageName.equals("gengduo") && packageDetailName.equals("gengduo") ) {
				fillPages();
			}else {
				ComponentName cn = new ComponentName(packageName,
						packageDetailName);
				dialog.dismiss();
				// The cast below requires context to be an Activity, which then receives the
				// result for request code 998; any other Context throws ClassCastException.
				shareIntent.setComponent(cn);
				((Activity)context).startActivityForResult(shareIntent,998);
			}

		}

	};

	/**
	 * Appends otherTargets after the preferred handlers, so those keep the first slots. With 3
	 * preferred and 10 others there are 13 items; 13 / 8 = 1 with remainder 5 gives 2 pages, page
	 * 0 holding indices 0 to 7 and page 1 indices 8 to 12.
	 */
	public void fillPages() {
		for (int i = 0; i < otherTargets.size(); i++) {
			shareTargets.add(otherTargets.get(i));
		}

		// 每页 8 项
		int pageAmount = shareTargets.size() / 8;
		if (shareTargets.size() % 8 > 0) {
			pageAmount++;
		}

		// Starts at 1 because page 0 already exists from createPage.
		for (int i = 1; i < pageAmount; i++) {
			LinearLayout layout = createGridPage();
			pages.add(layout);
		}

		// Replacing page 0's list drops the "more" item, so the expansion cannot be started again
		// from the grid and the others are not appended twice.
		adapters.get(0).items = new ArrayList<DialogItem>();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			for (int count = 0; count < 8; count++) {
				if (i * 8 + count < shareTargets.size()) {
					adapters.get(i).items.add(shareTargets.get(i * 8 + count));
				}
			}

			adapters.get(i).notifyDataSetChanged();
		}

		pagerAdapter.notifyDataSetChanged();
		updateIndicator();

		selectPage(0);
	}

	/**
	 * Repaints the previous bar in the unselected color and the new one in the selected color.
	 * Exceptions, such as an index with no bar, are printed and leave currentPage unchanged.
	 */
	public void selectPage(int index) {

		if (indicatorLayout.getChildCount() > 0) {
			try {
				indicatorLayout
						.getChildAt(currentPage)
						.setBackgroundDrawable(
								DrawableUtil.createRoundDrawable(
										系统相关类.取绝度像素(1),
										unselectedColor,
										unselectedColor,
										-2));

				indicatorLayout.getChildAt(index).setBackgroundDrawable(
						DrawableUtil.createRoundDrawable(系统相关类.取绝度像素(1), selectedColor,
								selectedColor,
								-2));

				currentPage = index;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	int selectedColor = Color.parseColor("#0BB306");
	int unselectedColor = Color.parseColor("#999999");

	/**
	 * set indicator colors.
	 */
	public void setIndicatorColors(int selectedColor, int unselectedColor) {
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
	}

	/**
	 * Overrides any colors from setIndicatorColors with the resource color and gray, then rebuilds
	 * one unselected bar per page.
	 */
	private void updateIndicator() {

		setIndicatorColors(context.getResources().getColor(R.color.appzhuse)
				, Color.parseColor("#999999"));

		indicatorLayout.removeAllViews();

		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			View indicatorView = new View(context);

			LayoutParams lp = new LayoutParams(系统相关类.取绝度像素(8),
					系统相关类.取绝度像素(2));
			lp.rightMargin = 系统相关类.取绝度像素(4);
			indicatorView.setLayoutParams(lp);

			indicatorLayout.addView(indicatorView);

			indicatorView.setBackgroundDrawable(DrawableUtil.createRoundDrawable(
					系统相关类.取绝度像素(1), unselectedColor,
					unselectedColor,
					-2));

		}

	}

	/**
	 * Hands out the prebuilt page layouts; each layout is also its key object, so isViewFromObject
	 * compares by identity.
	 */
	class SharePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}// 这个方法用来实例化页卡

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
