/*
 * Shows a bottom sheet whose grid entries are built inside show() from the flags showCoupon,
 * showFavorite and isFavorited, so callers must set those flags before calling it. refreshItems()
 * splits the entries eight per page across a ViewPager and rebuilds the dot indicator, one dot per
 * page. The sheet does not act on the entries: innerListener passes each tapped label and detail
 * to the listener given to show(), and the caller decides what they mean. showFavorite is cleared
 * at the end of each show(), so the favourite entry appears only when the flag is set again.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareSheet {
	Context context=null;
	private Dialog dialog;

	RelativeLayout dialogView;
	LinearLayout horizontalBar;

	LinearLayout copyLayout;
	TextView cancelView;
	TextView copyView;
	List<DialogItem> items;
	ViewPager pager;
	SheetPagerAdapter pagerAdapter;
	OnItemClickListener listener;
	int currentPage;

	LinearLayout indicator;

	public ShareSheet(Context context) {
		this.context =context;
		helper = new LoadingDialog(context);
	}

	/**
	 * Stored before the grid is built, because innerListener reads this field when an entry is
	 * tapped; if it is null, a tap throws.
	 */
	public void show(OnItemClickListener listener) {
		this.listener = listener;
		dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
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
		// This button only dismisses the sheet.
		copyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		copyLayout = (LinearLayout) dialogView.findViewById(R.id.fx_fuzhi);
		horizontalBar = (LinearLayout) dialogView.findViewById(R.id.hengxiang);
		indicator = (LinearLayout) dialogView.findViewById(R.id.zhishiqi);

		horizontalBar.addView(createPager(), -1, -1);

		items = new ArrayList<DialogItem>();
		// showCoupon defaults to true, so the "taobao" entry comes first unless a caller in the
		// same package clears it.
		if(showCoupon) {
			DialogItem dialogItem = new DialogItem();
			dialogItem.label = "taobao";
			dialogItem.detail = "";
			dialogItem.hint = "手机淘宝";
			Drawable icon = context.getDrawable(R.drawable.page_splash_home_tb_tip_ic);
			dialogItem.icon = icon;
			items.add(dialogItem);
		}
		List<Map<String,String>> mdatas = new ArrayList<>();


		if (mdatas.size() == 0){

			DialogItem dialogItem = new DialogItem();
			dialogItem.label = "aitaojin";
			dialogItem.detail = "";
			dialogItem.hint = "掌上券";
			Drawable icon = context.getDrawable(R.mipmap.app_logo_yuan);
			dialogItem.icon = icon;
			items.add(dialogItem);


			if (showFavorite) {
				DialogItem dialogItem1 = new DialogItem();
				dialogItem1.label = "aitaojinshoucang";
				dialogItem1.detail = "";
				// Callers tell the two states apart by hint and icon, while the label stays
				// "aitaojinshoucang" in both.
				if (isFavorited) {
					dialogItem1.hint = "取消收藏";
					Drawable icon1 = context.getDrawable(R.drawable.shouchang_2);
					dialogItem1.icon = icon1;
				} else {
					dialogItem1.hint = "收藏";
					Drawable icon1 = context.getDrawable(R.drawable.shouchang_1);
					dialogItem1.icon = icon1;
				}

				items.add(dialogItem1);

			}
		}
		// Cleared after use, so a later show() leaves out the favourite entry unless the caller
		// sets the flag again.
		showFavorite = false;
		refreshItems();
		refreshItems();
		gridAdapters.get(0).notifyDataSetChanged();

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Shows the prompt and dismisses; nothing is written to the clipboard here.
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				系统相关类.弹出提示("已复制");
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
	}
	/**
	 * Starts with a single page and its adapter at index 0; refreshItems() adds any further pages.
	 */
	protected View createPager() {
		pager = new ViewPager(context);
		pages = new ArrayList<LinearLayout>();
		gridAdapters = new ArrayList<ShareOptionAdapter>();
		LinearLayout page = createPage();
		pages.add(page);


		pagerAdapter = new SheetPagerAdapter();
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

		ShareOptionAdapter adapter = new ShareOptionAdapter(context, innerListener);
		gridAdapters.add(adapter);
		gridView.setAdapter(adapter);
		return page;
	}
	/**
	 * Forwards each tap unchanged to the listener stored by show().
	 */
	OnItemClickListener innerListener = new OnItemClickListener() {
		@Override
		public void onItemClick(String label,String detail) {
			listener.onItemClick(label,detail);
		}
	};
	/**
	 * Kept in step: the page at index i uses the adapter at index i, and SheetPagerAdapter counts
	 * pages from this list.
	 */
	List<LinearLayout> pages = new ArrayList<LinearLayout>();
	List<ShareOptionAdapter> gridAdapters = new ArrayList<ShareOptionAdapter>();

	class SheetPagerAdapter extends PagerAdapter {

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

	int selectedColor = Color.parseColor("#0BB306");
	int normalColor = Color.parseColor("#999999");
	/**
	 * Does nothing if show() has not run yet.
	 */
	public void dismiss(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	boolean showCoupon = true;
	/**
	 * couponText and shareText are public but are not read anywhere in this class.
	 */
	public String couponText="";
	public String shareText="";
	public boolean showFavorite = false;
	public boolean isFavorited = false;
	/**
	 *每页8个标签分页显示
	 */
	public void refreshItems(){
		int pageCount = items.size()/8;
		if(items.size()%8>0){
			pageCount++;
		}
		for(int i=1;i<pageCount;i++) {
			LinearLayout page = createPage();
			pages.add(page);
		}

		gridAdapters.get(0).items = new ArrayList<DialogItem>();
		for(int pageIndex=0;pageIndex<pagerAdapter.getCount();pageIndex++){
			for(int i=0;i<8;i++){
				int pos = pageIndex*8+i;
				if(pos<items.size()){
					gridAdapters.get(pageIndex).items.add(items.get(pos));
				}
			}
			gridAdapters.get(pageIndex).notifyDataSetChanged();
		}
		// Once the pages are filled, the indicator is rebuilt and the first dot is highlighted.
		pagerAdapter.notifyDataSetChanged();
		refreshIndicator();
		selectPage(0);
	}
	/**
	 * Clears the highlight on the current dot and highlights the new one. Any failure, such as an
	 * index with no dot, is caught and currentPage stays as it was.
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

	/**
	 * Affects only dots painted after the call; dots already drawn keep their colours.
	 */
	public void setColors(int selectedColor,int normalColor){
		this.selectedColor = selectedColor;

		this.normalColor = normalColor;
	}

	LoadingDialog helper;
	/**
	 * Resets both colours on each call, which overrides any earlier setColors. It then adds one
	 * 8×2 dot per page with a right margin of 4, all in normalColor; refreshItems() highlights the
	 * first dot afterwards.
	 */
	private void refreshIndicator(){

		setColors(context.getResources().getColor(R.color.appzhuse), Color.parseColor("#999999"));
		indicator.removeAllViews();
		for(int i=0;i<pagerAdapter.getCount();i++){
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(系统相关类.取绝度像素(8), 系统相关类.取绝度像素(2));
			lp.rightMargin = 系统相关类.取绝度像素(4);
			dot.setLayoutParams(lp);
			indicator.addView(dot);
			dot.setBackgroundDrawable(DrawableUtil.createShape(系统相关类.取绝度像素(1),normalColor,normalColor,-2));

		}
	}
}
