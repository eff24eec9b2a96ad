/*
 * Holds a smaller sort/search filter with three sort labels, a direction arrow and a coupon
 * switch. It builds a query fragment from sortOrder in sort mode or from the coupon switch in
 * search mode, depending on sortMode.
 */
package com.app.keshi;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;

public class Gaojishaixuan3 extends LinearLayout {
	TextView leibie_tab_text1,leibie_tab_text2,leibie_tab_text3;
	ImageView leibie_tab_img2;

	/**
	 * Codes 2 and 3 both highlight the third label and differ only in arrow direction and
	 * desc/asc. Any other code leaves all labels neutral and sortOrder unchanged.
	 */
	public void set筛选条件(int index) {

		// 设置 排序 条件
		leibie_tab_text1.setTextColor(Color.parseColor("#000000"));
		leibie_tab_text2.setTextColor(Color.parseColor("#000000"));
		leibie_tab_text3.setTextColor(Color.parseColor("#000000"));
		leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom_gray);
		switch (index) {
			case 0:
				leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
				sortOrder = "&orderby=create_time&desc=desc";
				break;
			case 1:
				leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
				sortOrder = "&orderby=good_moth_amount&desc=desc";
				break;
			case 2:
				leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
				sortOrder = "&orderby=good_price_last_coupon&desc=desc";
				leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom);
				break;
			case 3:
				leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img2.setImageResource(R.drawable.list_comp_top);
				sortOrder = "&orderby=good_price_last_coupon&desc=asc";
				break;
			default:
				break;
		}
	}

	boolean sortMode; // true: 排序模式  false: 搜索模式
	String sortOrder;

	public boolean isSortMode() {
		return sortMode;
	}

	// 超级优惠券
	ShSwitchView kaiguan;

	public String get超级优惠券_类别() {
		return "&has_coupon=" + (kaiguan.isOn() ? "1" : "0");
	}

	String lastSearchParams;
	/**
	 * Sort mode returns sortOrder as it is. Search mode returns "&has_coupon=" followed by 1 or 0.
	 * The result is kept in lastSearchParams.
	 */
	public String get搜索参数() {
		String params;
		if (isSortMode()) {
			params = sortOrder;
		} else {
			params = get超级优惠券_类别();
		}
		lastSearchParams = params;
		return params;
	}

	protected Gaojishaixuan3() {
		super(null);
	}

}
