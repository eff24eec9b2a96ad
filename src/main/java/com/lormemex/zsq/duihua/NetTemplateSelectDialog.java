/*
 * Shows a dialog that lists copy templates loaded from CopyConfig's type-1 JSON items. In it the
 * user can copy a template filled with the current product's values, open a template for editing,
 * or store the chosen one as the default. The constructor builds and styles the dialog and fills
 * adapter.items once. updateAndShow must then be called with the product values: it keeps them in
 * fields, preselects the item whose title matches Shengcheng.getDefaultTitle(), refreshes and
 * shows the dialog. The copy and edit clicks read those fields, so before updateAndShow runs,
 * every placeholder is filled with an empty string.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.Xiugaimuban;
import com.lormemex.zsq.net.api.CopyConfig;
import com.lormemex.zsq.shipei.SelectablePostAdapter;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NetTemplateSelectDialog {

	Context context;
	SelectCallback listener;

	RecyclerView recyclerView; GridLayoutManager layoutManager;   SelectablePostAdapter adapter;
	public boolean hideBottomButton = false;
	public static void saveDefaultTitle(String title) {
		StorageUtil.putString("peizhi","jpmumorenbiaoti",title);
	}
	public static void saveDefaultContent(String content) {
		StorageUtil.putString("peizhi","jpmumorenneirong",content);
	}



	FilterDialog dialog;

	public interface SelectCallback {
		void onSelected();
	}


	public NetTemplateSelectDialog(Context context, SelectCallback listener ) {

		this.context = context;
		this.listener = listener;


		// Of the three callbacks only onFailure acts: it persists the adapter's current selection
		// as the default and then notifies the listener.
		this.dialog  = new FilterDialog(this.context, "选择模板", "", "取消","使用", "", new StringCallback() {
			@Override
			public void onCancel(String string) {

			}

			@Override
			public void onFailure(String string) {

				saveItemAsDefault(adapter.selectedIndex);
				NetTemplateSelectDialog.this.listener.onSelected();
			}

			@Override
			public void onSuccess(String string) {

			}
		});

		// The template list is shown in extraLayout in place of the message area.
		dialog.messageView.setVisibility(View.GONE);
		dialog.extraLayout.setVisibility(View.VISIBLE);
		dialog.root.setBackgroundDrawable(DrawableUtil.roundRectDrawable(系统相关类.取绝度像素(10),-1,-1,-2));

		dialog.messageView.setTextColor(0xFF000000);
		dialog.messageView.setTextSize(16);
		dialog.messageView.setGravity(Gravity.FILL);

		styleFirstButton(14,0xFF000000,Color.WHITE, Color.parseColor("#DDDDDD"));
		styleSecondButton(14,Color.WHITE, Color.parseColor("#EF3233"), Color.parseColor("#AAEF3233") );

		recyclerView = new  RecyclerView(this.context);
		layoutManager = new GridLayoutManager(this.context,1);

		recyclerView.setLayoutManager(layoutManager);

		// Each row spans the single column, so the grid lays the items out as a plain vertical
		// list.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
			@Override
			public int getSpanSize(int i) {
				return 1;
			}
		});

		adapter = new SelectablePostAdapter(context, new SelectablePostAdapter.OnItemActionListener() {
			@Override
			public void onEditClick(int i) {
				// The position is sent as "id" together with six of the eight product fields. The
				// cast requires an Activity context, and that Activity receives the result under
				// request code 26.
				Intent intent = new Intent(   NetTemplateSelectDialog.this.context, Xiugaimuban.class);
				intent.putExtra("id",i);
				intent.putExtra("title",title);
				intent.putExtra("price",price);
				intent.putExtra("endPrice",endPrice);
				intent.putExtra("desc",desc);
				intent.putExtra("tkl",tkl);
				intent.putExtra("url",url);

				((Activity) NetTemplateSelectDialog.this.context).startActivityForResult(intent, 26);
			}

			@Override
			public void onCopyClick(int i) {

				// Fills the item's "neirong" text through the shared
				// TemplateSelectDialog.fillTemplate. The dialog closes after copying when
				// editHidden is set, as the constructor sets it.
				系统相关类.置剪贴板文本(TemplateSelectDialog.fillTemplate( adapter.items.get(i).get("neirong") ,title,price,endPrice,desc,url,tkl,sales,couponValue));
				系统相关类.弹出提示("文案已复制");
				if(adapter.editHidden){
					dialog.dismiss();
				}
			}
		});
		recyclerView.setAdapter(adapter);

		dialog.extraLayout.setPadding(0,系统相关类.取绝对像素(10),0,0 );
		dialog.titleView.setTextColor(0xff000000);
		// A width of -1 is MATCH_PARENT, and the height is fixed at 268 through 取绝对像素.
		dialog.extraLayout.addView(recyclerView, -1,系统相关类.取绝对像素(268));


		adapter.editHidden = true;
		adapter.items =  new ArrayList<>();


		// Each JSON item becomes a map with "标题" from "name" and "neirong" from "copy_text". If a
		// read throws, the map is still added with whatever was put before the failure; a missing
		// copy_text, for example, leaves an entry that has a title but no content.
		JSONArray jsonArray = CopyConfig.getType1Items();
		for (int i = 0; i < jsonArray.length(); i++) {

			Map<String,String> map = new HashMap<>();


			try {
				map.put("标题",jsonArray.getJSONObject(i).getString("name"));
				map.put("neirong",jsonArray.getJSONObject(i).getString("copy_text"));
			}catch (JSONException e){e.printStackTrace();}

			adapter.items.add(map);
		}



	}

	/**
	 * selectedIndex is a position in adapter.items; the content is saved before the title.
	 */
	protected void saveItemAsDefault(int selectedIndex) {

		saveDefaultContent( adapter.items.get(selectedIndex).get("neirong") );
		saveDefaultTitle(   adapter.items.get(selectedIndex).get("标题")  );
	}

	/**
	 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2 so the view grows to its full
	 * content height instead of scrolling. The shift keeps the value out of the two high bits that
	 * MeasureSpec uses for the mode.
	 */
	public class NoScrollListView extends RecyclerView {
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}

		protected NoScrollListView() {
			super(null);
		}
	}


	/**
	 * buttonMode picks the left button's background. Mode 0 rounds the last four radius entries,
	 * mode 1 only the last two, and mode 2 uses a zero-radius rounded rect. Any other mode leaves
	 * the button unstyled.
	 */
	public void styleFirstButton(final int fontSize,int textColor, int fillColor, int lineColor){
		switch (dialog.buttonMode){
			case 0:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},fillColor, lineColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
			case 1:

				dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},fillColor, lineColor));

				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
			case 2:

				dialog.leftButton.setBackgroundDrawable(DrawableUtil.roundRectDrawable(0,fillColor, lineColor,-2));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
		}
	}

	/**
	 * The middle button is styled only in modes 1 and 2; in mode 0 it keeps its default look.
	 */
	public void styleSecondButton(final int fontSize,int textColor, int fillColor, int lineColor){
		switch (dialog.buttonMode){
			case 1:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0},fillColor, lineColor));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(fontSize);
				break;
			case 2:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.roundRectDrawable(0,fillColor, lineColor,-2));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(fontSize);
				break;
		}
	}

	public void refresh() {

		// The flag must be set before updateAndShow, which calls refresh.
		if(hideBottomButton){
			adapter.editHidden = true;

			dialog.middleButton.setVisibility(View.GONE);

		}


		// adapter.items is not rebuilt here; the list built in the constructor is kept.
		adapter.refreshItems();
	}

	/**
	 * Product values used to fill placeholders. They start empty and are replaced by
	 * updateAndShow.
	 */
	String title = "";
	String price = "";
	String endPrice = "";
	String desc = "";
	String tkl = "";
	String url = "";
	String sales = "";
	String couponValue = "";


	public void updateAndShow(String title, String price, String endPrice, String tkl, String desc, String url, String sales, String couponValue ) {
		this.title = title;
		this.price = price;
		this.endPrice = endPrice;
		this.desc = desc;
		this.tkl = tkl;
		this.url = url;
		this.sales = sales;
		this.couponValue = couponValue;

		String defTitle = Shengcheng.getDefaultTitle();
		// Stays at position 0 when no title matches. The loop does not stop at a match, so with
		// duplicate titles the last one wins: titles [A, B, A] with default A select index 2.
		int index = 0;
		for(int i = 0; i < adapter.items.size(); i = i + 1) {

			if ( defTitle.equals(  adapter.items.get(i).get("标题")  )  )
			{
				index = i;
			}
		}

		// The fields are set before refresh and show, so clicks made after showing see this
		// product's values.
		adapter.selectedIndex = index;
		refresh();
		dialog.show();


	}




}
