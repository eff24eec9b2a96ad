/*
 * Shows a dialog at the bottom of the screen that lists the activities able to view a link, and
 * opens the given URL in the one the user taps. show3 inflates the layout and builds a ViewPager
 * whose first page is a four-column grid. It then resolves ACTION_VIEW handlers for the remotely
 * configured check URL and hands them to fillPages, which splits them into pages of eight and
 * rebuilds the page indicator. Each grid adapter reports taps to the shared listener, which points
 * the stored intent at the chosen component, swaps in the URL passed to show3 and starts it. Page
 * i, adapter i and indicator child i all describe the same slice of items.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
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
import com.lormemex.zsq.update.RemoteConfig;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

public class OpenDialog {

	Context context = null;

	String url;
	String emptyText = "";

	int scratchIndex = 0;
	int scratchCount = 0;
	boolean scratchFlag = false;

	ViewPager pager;

	RelativeLayout rootLayout;

	LinearLayout contentLayout;

	LinearLayout copyLayout;

	private Dialog dialog;

	TextView cancelButton;

	/**
	 * createPage adds each adapter at the same moment its caller adds the page, so adapters.get(i)
	 * feeds the grid inside pages.get(i).
	 */
	List<LinearLayout> pages = new ArrayList<LinearLayout>();
	List<ShareOptionAdapter> adapters = new ArrayList<ShareOptionAdapter>();
	OpenPagerAdapter pagerAdapter;
	/**
	 * Index of the indicator bar now drawn in the selected color; selectPage repaints this one as
	 * unselected before moving the highlight.
	 */
	int currentPage;

	LinearLayout indicatorLayout;

	public OpenDialog(Context context) {
		this.context = context;
	}

	/**
	 * Rebuilds the whole dialog on each call, so pages, adapters and target lists from an earlier
	 * call are replaced rather than reused. The url argument is read only later, when an item is
	 * tapped.
	 */
	public void show3(String url) {
		this.url = url;
		scratchIndex = 0;
		scratchFlag = false;
		scratchCount = 0;
		packageNames = new ArrayList<String>();

		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);

		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.okfengxiangfakai, null);

		dialog.setContentView(rootLayout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Bottom gravity and full width place the dialog as a sheet across the bottom edge of the
		// screen.
		WindowManager.LayoutParams wLayoutParams = dialog.getWindow()
				.getAttributes();
		if (wLayoutParams != null) {
			wLayoutParams.gravity = Gravity.BOTTOM;
			wLayoutParams.width = LayoutParams.FILL_PARENT;
		}

		cancelButton = (TextView) rootLayout
				.findViewById(R.id.fenxiangquxiao);

		copyLayout  = (LinearLayout) rootLayout
			.findViewById(R.id.fx_fuzhi);

		contentLayout = (LinearLayout) rootLayout
			.findViewById(R.id.hengxiang);

		indicatorLayout = (LinearLayout) rootLayout
			.findViewById(R.id.zhishiqi);
		
		// createPager must run before the target query, because fillPages and the notify call
		// below index into the adapters list it creates.
		contentLayout.addView(createPager(), LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT);
		
		// 生成动作
		Uri uri = Uri.parse(RemoteConfig.getDownloadCheckUrl());

		// The candidate apps are resolved against the remotely configured URL, not the url
		// argument; the argument replaces the data only at launch time, in the listener.
		intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(uri);
		
		// NEW_TASK lets startActivity succeed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

		pageItems = new ArrayList<DialogItem>();
		allTargets = new ArrayList<DialogItem>();

		// Each resolved activity becomes one item: label holds the package name and detail the
		// activity class name, which the listener later joins into a ComponentName.
		for (int i = 0; i < resInfo.size(); i++) {
			DialogItem ti = new DialogItem();
			ti.label = resInfo.get(i).activityInfo.packageName;
			ti.detail = resInfo.get(i).activityInfo.name;
			ti.hint = resInfo.get(i).loadLabel(pm).toString();
			ti.icon = resInfo.get(i).loadIcon(pm);

			allTargets.add(ti);
		}

		// With no handlers the toast is shown, but the dialog still opens with one empty page, and
		// updateIndicator is never called.
		if (allTargets.size() == 0) {
			Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
		} else {
			fillPages();
		}

		// createPager registered one adapter, so index 0 exists even when no targets were found.
		adapters.get(0).notifyDataSetChanged();

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		copyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				系统相关类.弹出提示("已复制");

				dialog.dismiss();
			}
		});

		dialog.show();

		// Animations are set after show(), on the window that already exists.
		dialog.getWindow().setWindowAnimations(com.lormemex.zsq.R.style.AnimBottoms); // 添加动画

	}

	Intent intent;

	ArrayList<String> packageNames;
	/**
	 * Shared by every grid adapter. It reuses the single intent built in show3, so show3 must have
	 * run before any item can be tapped.
	 */
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(String packageName,
			String packageDetailName) {

			ComponentName cn = new ComponentName(packageName,
				packageDetailName);
			intent.setComponent(cn);

			// The data set in show3 is overwritten here with the caller's url, after the handler
			// has already been chosen.
			Uri uri = Uri.parse(url);
			
			intent.setData(uri);
			// If the launch throws, for example ActivityNotFoundException, the trace is printed
			// and the dialog stays open.
			try {
				context.startActivity(intent);
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	public boolean enabled = true;

	List<DialogItem> allTargets;

	List<DialogItem> pageItems;

	/**
	 * Starts the pager with exactly one page, so the dialog has a grid before fillPages adds the
	 * rest; pages and adapters are reset so nothing from an earlier call remains.
	 */
	protected View createPager() {
		pager = new ViewPager(context);
		pages = new ArrayList<LinearLayout>();
		adapters = new ArrayList<ShareOptionAdapter>();

		LinearLayout layout = createPage();
		pages.add(layout);
		pagerAdapter = new OpenPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		// Keeps the indicator highlight in step with swipes.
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
			}
		});
		return pager;
	}

	/**
	 * Builds one four-column grid page and registers its adapter at the next index of adapters;
	 * the caller must add the returned layout to pages to keep the two lists aligned.
	 */
	public LinearLayout createPage() {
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

	/**
	 * Relies on show3 having reset pageItems, since the targets are appended to it.
	 */
	public void fillPages() {

		for (int i = 0; i < allTargets.size(); i++) {
				pageItems.add(allTargets.get(i));
		}

		// 每页 8 项
		int pageAmount = pageItems.size() / 8;
		// Rounds the page count up: 19 items give 19 / 8 = 2 with remainder 3, so 3 pages, while
		// 16 items give exactly 2.
		if (pageItems.size() % 8 > 0) {
			pageAmount++;
		}

		// Starts at 1 because createPager already built page 0.
		for (int i = 1; i < pageAmount; i++) {
			LinearLayout layout = createPage();
			pages.add(layout);
		}

		// Only the first adapter's list is replaced here, which clears anything it held; the later
		// adapters were just created by createPage above.
		adapters.get(0).items = new ArrayList<DialogItem>();

		// Page i takes whichever of items i*8 to i*8+7 exist. With 19 items, the third page (i =
		// 2) gets indices 16 to 18.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			for (int count = 0; count < 8; count++) {
				if (i * 8 + count < pageItems.size()) {
					adapters.get(i).items.add(pageItems.get(i * 8 + count));
				}
			}
			adapters.get(i).notifyDataSetChanged();
		}

		pagerAdapter.notifyDataSetChanged();
		updateIndicator();

		selectPage(0);
	}

	/**
	 * Moves the highlight from currentPage to index. The first call comes right after
	 * updateIndicator, when every bar is unselected. Any exception, such as an index with no
	 * indicator child, is printed and leaves currentPage at its old value.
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
	 * Resets the colors from resources on every call, overwriting anything passed to
	 * setIndicatorColors. It then draws one 8-by-2 bar per pager page, all unselected, and leaves
	 * it to selectPage to mark one.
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
	 * Serves the prebuilt layouts from pages directly; each page view is also its own key object,
	 * so isViewFromObject tests identity.
	 */
	class OpenPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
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

}
