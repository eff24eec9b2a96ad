/*
 * Builds a vertical filter bar for a goods list that has two modes, chosen by its two header tabs.
 * Sort mode has tabs that pick an orderby/desc pair, a second switch and a price range. Search
 * mode has category tabs that pick a sort code, plus a coupon switch and the same second switch.
 * Click handlers update the shared fields posx, paixuTab, fenleidema, priceParams and isPaixuTab,
 * then call FilterListener.onFilterChanged, so the host can read get搜索参数 for the query fragment of
 * the current mode. The price range is kept in start and end, and the price dialog fills its
 * inputs from them each time it opens.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;

public class Gaojishaixuan2 extends LinearLayout {
	View sousuo1, sousuo2, paixv, paixv2, wuquan,
			kaiguantext;
	View leibie_tab_tab1, leibie_tab_tab2, leibie_tab_tab3,
			leibie_tab_tab4;
	TextView leibie_tab_text1, leibie_tab_text2, leibie_tab_text3,
			leibie_tab_text4;
	ImageView leibie_tab_img1, leibie_tab_img2, leibie_tab_img3;
	/**
	 * kaiguan is shown only in search mode and drives has_coupon. kaiguan2 drives the second flag
	 * in both modes.
	 */
	ShSwitchView kaiguan, kaiguan2;

	View leibie_tab2_tab1, leibie_tab2_tab2, leibie_tab2_tab3, leibie_tab2_tab4,
			leibie_tab2_tab5;

	TextView leibie_tab2_text1, leibie_tab2_text2, leibie_tab2_text3,
			leibie_tab2_text4, leibie_tab2_text5;
	ImageView leibie_tab2_img2;
	FilterListener listener;
	FilterDialog dialog;

	/**
	 * Scales dp by the display density and truncates the result, so 2 dp at density 3.0 gives 6
	 * px.
	 */
	public int dpToPx(float dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	public Gaojishaixuan2(Context context, FilterListener listener) {
		super(context);
		this.listener = listener;
		setOrientation(LinearLayout.VERTICAL);
		// Registering a listener makes the bar clickable, so taps on its empty areas are consumed
		// here instead of reaching views underneath.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initViews();
	}

	public void initViews() {
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext())
				.inflate(R.layout.leibie_tab2, this, true);
		sousuo1 = findViewById(R.id.sousuolei1);
		sousuo2 = findViewById(R.id.sousuolei2);
		sousuolei1_biao = findViewById(R.id.sousuolei1_biao);
		sousuolei2_biao = findViewById(R.id.sousuolei2_biao);
		paixv = findViewById(R.id.paixv);
		paixv2 = findViewById(R.id.paixv2);
		wuquan = findViewById(R.id.wuquan);
		kaiguantext = findViewById(R.id.kaiguantext);
		leibie_tab_tab1 = findViewById(R.id.leibie_tab_tab1);
		leibie_tab_tab2 = findViewById(R.id.leibie_tab_tab2);
		leibie_tab_tab3 = findViewById(R.id.leibie_tab_tab3);
		leibie_tab_tab4 = findViewById(R.id.leibie_tab_tab4);
		leibie_tab_text1 = findViewById(R.id.leibie_tab_text1);
		leibie_tab_text2 = findViewById(R.id.leibie_tab_text2);
		leibie_tab_text3 = findViewById(R.id.leibie_tab_text3);
		leibie_tab_text4 = findViewById(R.id.leibie_tab_text4);
		leibie_tab_img1 = findViewById(R.id.leibie_tab_img1);
		leibie_tab_img2 = findViewById(R.id.leibie_tab_img2);
		leibie_tab_img3 = findViewById(R.id.leibie_tab_img3);
		kaiguan = findViewById(R.id.kaiguan);
		kaiguan.setTintColor(Color.parseColor("#EC3C49")); //设置 开关颜色
		// Only kaiguan takes its start state from AppConfig. kaiguan2 keeps its default state.
		kaiguan.setOn(AppConfig.isSeekTicketEnabled());
		kaiguan2 = findViewById(R.id.kaiguan2);
		kaiguan2.setTintColor(Color.parseColor("#EC3C49")); //设置 开关颜色
		leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
		sousuolei1_biao.setBackgroundDrawable(DrawableUtil.createRoundRect(dpToPx(2), Color.parseColor("#EC3C49"), Color.parseColor("#EC3C49"), ViewGroup.LayoutParams.WRAP_CONTENT));
		sousuolei2_biao.setBackgroundDrawable(DrawableUtil.createRoundRect(dpToPx(2), Color.parseColor("#EC3C49"), Color.parseColor("#EC3C49"), ViewGroup.LayoutParams.WRAP_CONTENT));
		// The view starts in sort mode: only the first header underline shows, and the coupon
		// switch and its label are hidden.
		sousuolei2_biao.setVisibility(View.INVISIBLE);
		wuquan.setVisibility(View.VISIBLE);
		kaiguan.setVisibility(View.GONE);
		kaiguantext.setVisibility(View.GONE);
		sousuo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to sort mode. Unlike switchToSearchMode, it changes neither wuquan nor
				// any filter value, so the previous sort choice is kept.
				isPaixuTab = true;
				paixv.setVisibility(View.VISIBLE);
				paixv2.setVisibility(View.GONE);
				kaiguan.setVisibility(View.GONE);
				kaiguantext.setVisibility(View.GONE);
				sousuolei1_biao.setVisibility(View.VISIBLE);
				sousuolei2_biao.setVisibility(View.INVISIBLE);
				listener.onFilterChanged();
			}
		});
		sousuo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToSearchMode();
				listener.onFilterChanged();
			}
		});

		kaiguan.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
			@Override
			public void onStateChanged(boolean isOn) {
				// Both switches write the same key as 1 or 0, so the stored value is whichever
				// switch was toggled last.
				StorageUtil.putInt("peizhi", "chaojisou_wuquan", isOn ? 1 : 0);
				listener.onFilterChanged();
			}
		});
		kaiguan2.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
			@Override
			public void onStateChanged(boolean isOn) {
				StorageUtil.putInt("peizhi", "chaojisou_wuquan", isOn ? 1 : 0);
				listener.onFilterChanged();
			}
		});

		//排序标签
		leibie_tab_tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tab does not change paixuTab. It passes the tapped view and the current
				// code to onSortSelected, and no handler here sets codes 1 to 3.
				listener.onSortSelected(v, paixuTab);
			}

		});
		leibie_tab_tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles within the price pair: 4 goes to 5, and any other value goes to 4. From
				// the start value 0, taps give 4, 5, 4 and so on.
				if (paixuTab == 4) {
					paixuTab = 5;
				} else {
					paixuTab = 4;
				}
				// set筛选条件 only updates the visuals and posx. paixuTab has to be assigned before
				// the call, as it is here.
				set筛选条件(paixuTab);
				listener.onFilterChanged();

			}
		});
		leibie_tab_tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paixuTab == 6) {
					paixuTab = 7;
				} else {
					paixuTab = 6;
				}
				// Works the same way for the monthly-sales pair: 6 goes to 7, and anything else
				// goes to 6.
				set筛选条件(paixuTab);
				listener.onFilterChanged();

			}
		});
		leibie_tab_tab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPriceDialog();
			}
		});

		//分类标签
		leibie_tab2_tab1 = findViewById(R.id.leibie_tab2_tab1);
		leibie_tab2_tab2 = findViewById(R.id.leibie_tab2_tab2);
		leibie_tab2_tab3 = findViewById(R.id.leibie_tab2_tab3);
		leibie_tab2_tab4 = findViewById(R.id.leibie_tab2_tab4);
		leibie_tab2_tab5 = findViewById(R.id.leibie_tab2_tab5);
		leibie_tab2_text1 = findViewById(R.id.leibie_tab2_text1);
		leibie_tab2_text2 = findViewById(R.id.leibie_tab2_text2);
		leibie_tab2_text3 = findViewById(R.id.leibie_tab2_text3);
		leibie_tab2_text4 = findViewById(R.id.leibie_tab2_text4);
		leibie_tab2_text5 = findViewById(R.id.leibie_tab2_text5);
		leibie_tab2_img2 = findViewById(R.id.leibie_tab2_img2);
		leibie_tab2_text1.setTextColor(Color.parseColor("#F42F19"));
		// leibie_tab2_OnClickListener is a field initializer, so it has already run before the
		// constructor body calls initViews and is not null here.
		leibie_tab2_tab1.setOnClickListener(leibie_tab2_OnClickListener);
		leibie_tab2_tab2.setOnClickListener(leibie_tab2_OnClickListener);
		leibie_tab2_tab3.setOnClickListener(leibie_tab2_OnClickListener);
		leibie_tab2_tab4.setOnClickListener(leibie_tab2_OnClickListener);
		leibie_tab2_tab5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tab opens the same dialog as leibie_tab_tab4. Applying a range highlights
				// both of their labels.
				showPriceDialog();
			}
		});
	}

	/**
	 * Shared by the first four category tabs. It resets their labels and the arrow, then
	 * highlights the tapped one and sets fenleidema. leibie_tab2_text5 is left alone because its
	 * color tracks the price range.
	 */
	OnClickListener leibie_tab2_OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			leibie_tab2_text1.setTextColor(Color.parseColor("#000000"));
			leibie_tab2_text2.setTextColor(Color.parseColor("#000000"));
			leibie_tab2_text3.setTextColor(Color.parseColor("#000000"));
			leibie_tab2_text4.setTextColor(Color.parseColor("#000000"));
			leibie_tab2_img2.setImageResource(R.drawable.list_comp_bottom_gray);
			switch (v.getId()) {
				case R.id.leibie_tab2_tab1: // 综合
					leibie_tab2_text1.setTextColor(Color.parseColor("#F42F19"));
					fenleidema = "0";
					break;
				case R.id.leibie_tab2_tab2: // 劵后价降序
					// Tapping this tab switches between "2" and "1". From any other code the first
					// tap gives "2" with a down arrow, the next tap gives "1" with an up arrow,
					// and then back to "2".
					if (fenleidema.equals("2") == false) {
						leibie_tab2_text2.setTextColor(Color.parseColor("#F42F19"));
						leibie_tab2_img2.setImageResource(R.drawable.list_comp_bottom);
						fenleidema = "2";
					} else {
						leibie_tab2_text2.setTextColor(Color.parseColor("#F42F19"));
						leibie_tab2_img2.setImageResource(R.drawable.list_comp_top);
						fenleidema = "1";
					}
					break;
				case R.id.leibie_tab2_tab3: // 销量降序
					leibie_tab2_text3.setTextColor(Color.parseColor("#F42F19"));
					fenleidema = "3";
					break;
				case R.id.leibie_tab2_tab4:
					leibie_tab2_text4.setTextColor(Color.parseColor("#F42F19"));
					fenleidema = "4";
					break;
			}
			listener.onFilterChanged();
		}
	};
	View sousuolei1_biao, sousuolei2_biao;
	/**
	 * Holds the current sort code, 0 to 7. The start value 0 matches the initial posx.
	 */
	public int paixuTab = 0;
	public int selectedIndex = 0;

	/**
	 * True means sort mode. It decides which set of parameters get搜索参数 and isSearchParamsUnchanged
	 * build.
	 */
	boolean isPaixuTab = true;
	/**
	 * Starts as the case 0 string, so the sort parameters are valid before any tab is tapped.
	 */
	String posx = "&orderby=create_time&desc=desc";

	// 超级排序
	public String get超级排序_类别() {
		// Used only in search mode. For example, fenleidema "2" gives "&sort=2".
		return "&sort=" + fenleidema;
	}

	/**
	 * Resets sort tabs 1 to 3, then highlights the one that matches the code. Codes 0 to 3 all
	 * highlight the first tab and differ only in posx. A code outside 0 to 7 leaves every tab
	 * neutral and posx unchanged. The price label is not touched, and leibie is not stored into
	 * paixuTab.
	 */
	public void set筛选条件(int leibie) {
		// 设置 排序 条件
		leibie_tab_text1.setTextColor(Color.parseColor("#000000"));
		leibie_tab_text2.setTextColor(Color.parseColor("#000000"));
		leibie_tab_text3.setTextColor(Color.parseColor("#000000"));
		leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
		leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom_gray);
		leibie_tab_img3.setImageResource(R.drawable.list_comp_bottom_gray);

		switch (leibie) {
			case 0: //综合排序
				leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
				posx = "&orderby=create_time&desc=desc";
				break;
			case 1:
				leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
				posx = "&orderby=good_price&desc=desc";
				break;
			case 2:
				leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
				posx = "&orderby=good_price&desc=asc";
				break;
			case 3:
				leibie_tab_text1.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img1.setImageResource(R.drawable.list_comp_bottom_colligation);
				posx = "&orderby=good_ratio&desc=desc";
				break;
			case 4: // 价格 降序
				leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img2.setImageResource(R.drawable.list_comp_bottom);
				posx = "&orderby=good_price_last_coupon&desc=desc";
				break;
			case 5: // 价格 升序
				leibie_tab_text2.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img2.setImageResource(R.drawable.list_comp_top);
				posx = "&orderby=good_price_last_coupon&desc=asc";
				break;
			case 6: // 月销 降序
				leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img3.setImageResource(R.drawable.list_comp_bottom);
				posx = "&orderby=good_moth_amount&desc=desc";
				break;
			case 7: // 月销 升序
				leibie_tab_text3.setTextColor(Color.parseColor("#F42F19"));
				leibie_tab_img3.setImageResource(R.drawable.list_comp_top);
				posx = "&orderby=good_moth_amount&desc=asc";
				break;
			default:
				break;

		}

	}

	String fenleidema = "0"; // 0 综合 1 劵后价升序 2 劵后价降序 3 销介降序 4 收入比率

	public boolean isPaixu() {
		return isPaixuTab;
	}
	/**
	 * Alias of isPaixu, so both names give the same mode flag.
	 */
	public boolean isSortMode() { return isPaixu(); }

	// 超级优惠券
	public String get超级优惠券_类别() {
		// Read only in search mode, where kaiguan is visible.
		return "&has_coupon=" + (kaiguan.isOn() ? "1" : "0");
	}

	/**
	 * Public so the host can enter search mode without a tap. It does not notify the listener; the
	 * sousuo2 handler does that after calling it.
	 */
	public void switchToSearchMode() {
		isPaixuTab = false;
		paixv.setVisibility(View.GONE);
		wuquan.setVisibility(View.VISIBLE);
		paixv2.setVisibility(View.VISIBLE);
		kaiguan.setVisibility(View.VISIBLE);
		kaiguantext.setVisibility(View.VISIBLE);
		sousuolei1_biao.setVisibility(View.INVISIBLE);
		sousuolei2_biao.setVisibility(View.VISIBLE);

	}

	// 超级天猫
	public String get超级天猫_类别() {
		// Sort mode adds "&good_istmall=1" only when kaiguan2 is on and nothing otherwise. Search
		// mode sends "&is_tmall=" followed by 1 or 0 in every case.
		if (isPaixu()) {
			return kaiguan2.isOn() ? "&good_istmall=1" : "";
		} else {
			return "&is_tmall=" + (kaiguan2.isOn() ? "1" : "0");
		}

	}

	String lastSearchParams = "";

	/**
	 * With the defaults and both switches off, sort mode gives "&orderby=create_time&desc=desc"
	 * and search mode gives "&sort=0&has_coupon=0&is_tmall=0". The string is stored for
	 * isSearchParamsUnchanged.
	 */
	public String get搜索参数() {
		String params;
		if (isPaixu()) {
			params = posx + get超级天猫_类别() + priceParams;
		} else {
			params = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别();
		}
		lastSearchParams = params;
		return params;
	}

	/**
	 * Rebuilds the same string as get搜索参数 without storing it. lastSearchParams starts empty and
	 * the rebuilt string never is, so this returns false until get搜索参数 has been called once.
	 */
	public boolean isSearchParamsUnchanged() {
		String currentParams;
		if (isPaixu()) {
			currentParams = posx + get超级天猫_类别() + priceParams;
		} else {
			currentParams = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别();
		}
		return lastSearchParams.equals(currentParams);
	}


	/**
	 * Appended only in sort mode, and empty when no range is set.
	 */
	String priceParams = "";
	String price = "";
	/**
	 * The last applied range, stored so that start is never greater than end.
	 */
	double start = 0;
	double end = 0;

	/**
	 * Creates a new dialog on each call and applies the range in its onFailure callback. The
	 * dialog is stored in a field because that callback and both styling methods read it.
	 */
	public void showPriceDialog() {
		dialog = new FilterDialog(getContext(), "", "价格区间", "重置", "确定", "",
				new StringCallback() {

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onFailure(String result) {
						DecimalFormat df2 = new DecimalFormat("#0.00");
						double start = 0.0, end = 0.0;
						// Only inputs of 1 to 9 characters are parsed. Empty, longer or unparsable
						// input counts as 0, so "abc" gives a bound of 0.
						if (dialog.minInput.getText().toString().length() > 0 && dialog.minInput.getText().toString().length() <= 9) {
							try {
								start = Double.parseDouble(dialog.minInput.getText().toString());
							} catch (NumberFormatException e) {
								start = 0.0;
							}
						}
						if (dialog.maxInput.getText().toString().length() > 0 && dialog.maxInput.getText().toString().length() <= 9) {
							try {
								end = Double.parseDouble(dialog.maxInput.getText().toString());
							} catch (NumberFormatException e) {
								end = 0.0;
							}
						}
						// Swaps reversed bounds, so a min of 50 and a max of 20 are stored as
						// start 20 and end 50.
						if (end >= start) {
							Gaojishaixuan2.this.start = start;
							Gaojishaixuan2.this.end = end;
						} else {
							Gaojishaixuan2.this.start = end;
							Gaojishaixuan2.this.end = start;
						}
						// Bounds that sum to zero, as when both inputs are empty, clear the range
						// and un-highlight both price labels.
						if (Gaojishaixuan2.this.start + Gaojishaixuan2.this.end == 0) {
							leibie_tab_text4.setTextColor(Color.parseColor("#000000"));
							leibie_tab2_text5.setTextColor(Color.parseColor("#000000"));
							priceParams = "";
							price = "";
						} else {
							leibie_tab_text4.setTextColor(Color.parseColor("#F42F19"));
							leibie_tab2_text5.setTextColor(Color.parseColor("#F42F19"));
							// For example, start 20 and end 50.5 give
							// "&price_last_coupon_start=20.00&price_last_coupon_end=50.50". The
							// price field gets "&start_price=20&end_price=50" because the casts
							// truncate.
							priceParams = "&price_last_coupon_start=" + df2.format(Gaojishaixuan2.this.start)
									+ "&price_last_coupon_end=" + df2.format(Gaojishaixuan2.this.end);
							price = "&start_price=" + (int) Gaojishaixuan2.this.start + "&end_price=" + (int) Gaojishaixuan2.this.end;

						}
						listener.onFilterChanged();
					}

					@Override
					public void onCancel(String result) {

					}
				});

		// Styling happens after dialog is assigned, because styleDialogButtonLeft and
		// styleDialogButtonRight read that field.
		dialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
		dialog.root.setBackgroundDrawable(DrawableUtil
				.createRoundRect(系统相关类.取绝度像素(10), 0xFFFFFFFF, 0xFFFFFFFF, LayoutParams.WRAP_CONTENT));
		dialog.messageView.setTextColor(0xFF000000);
		dialog.messageView.setTextSize(16);
		dialog.messageView.setGravity(Gravity.FILL);
		styleDialogButtonLeft(14, 0xFF000000, 0xFFFFFFFF, 0xFFDDDDDD);
		styleDialogButtonRight(14, 0xFFFFFFFF, 0xffff3100, 0xAAff3100);
		dialog.addFilterRange();
		//拿出保存的价格
		DecimalFormat df2 = new DecimalFormat("#0.00");
		DecimalFormat df1 = new DecimalFormat("#0.0");
		// Only positive bounds are written back, so a bound of 0 leaves its input empty. Both the
		// one-decimal and two-decimal renderings go through 子文本替换 and are parsed. When they give
		// the same number the one-decimal text is shown; otherwise the two-decimal text is. For
		// example, 12.34 renders as 12.3 with one decimal, the two differ, and the two-decimal
		// text is shown.
		if (start > 0) {
			double priceStart = Double.parseDouble(文本操作.子文本替换(df2.format(start), ".00", ""));
			double priceStart1 = Double.parseDouble(文本操作.子文本替换(df1.format(start), ".0", ""));
			if (priceStart == priceStart1) {
				dialog.minInput.setText(文本操作.子文本替换(df1.format(start), ".0", ""));
			} else {
				dialog.minInput.setText(文本操作.子文本替换(df2.format(start), ".00", ""));
			}
		}
		if (end > 0) {
			double priceEnd = Double.parseDouble(文本操作.子文本替换(df2.format(end), ".00", ""));
			double priceEnd1 = Double.parseDouble(文本操作.子文本替换(df1.format(end), ".0", ""));
			if (priceEnd == priceEnd1) {
				dialog.maxInput.setText(文本操作.子文本替换(df1.format(end), ".0", ""));
			} else {
				dialog.maxInput.setText(文本操作.子文本替换(df2.format(end), ".00", ""));
			}
		}
		dialog.show();
	}

	public void onPriceDialogShow() {
	}

	/**
	 * dialog.buttonMode chooses the corner radii for leftButton. Modes 0 and 1 round different
	 * corners, mode 2 uses radius 0, and any other mode leaves the button unstyled.
	 */
	public void styleDialogButtonLeft(int sizeSp, int textColor,
									  int bgColor, int pressColor) {
		switch (dialog.buttonMode) {
			case 0:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},
						bgColor, pressColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(sizeSp);
				break;
			case 1:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},
						bgColor, pressColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(sizeSp);
				break;
			case 2:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						0, bgColor, pressColor, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(sizeSp);
				break;
		}
	}

	public void styleDialogButtonRight(int sizeSp, int textColor,
									   int bgColor, int pressColor) {

		// Only modes 1 and 2 style middleButton. In mode 0 it keeps the dialog's own look.
		switch (dialog.buttonMode) {
			case 1:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0},
						bgColor, pressColor));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(sizeSp);
				break;
			case 2:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(
						0, bgColor, pressColor, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(sizeSp);
				break;
		}

	}


	/**
	 * The handlers call onFilterChanged after each change to a filter value. onSortSelected is
	 * called only by the first sort tab.
	 */
	public interface FilterListener {
		void onSortSelected(View sortType, int sortValue);   //筛选分类
		void onFilterChanged();  // 排序条件被修改
	}
}
