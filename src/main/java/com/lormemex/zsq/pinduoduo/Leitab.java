/*
 * Sort and filter bar for a product list: four tabs, a dropdown of four sub-sorts, a price range
 * dialog, a coupon switch and an optional keyword together build the string returned by
 * buildQuery. Tab clicks only call the matching TabListener method, and the toggle methods are
 * public so callers can run them. Sub-option clicks, coupon switch changes and a confirmed price
 * range update state here and then call listener.onRefresh, so the owner can reload with the new
 * buildQuery. sortType, sortParam, priceParam, minPrice and maxPrice hold the shared state, and
 * setOnleibie must be called before any click or switch change because listener is used with no
 * null check.
 */
package com.lormemex.zsq.pinduoduo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.app.keshi.FilterDialog;
import com.app.keshi.ShSwitchView;
import com.app.keshi.StringCallback;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;

public class Leitab extends LinearLayout{

	/**
	 * Receives tab clicks and refresh requests; set through setOnleibie and dereferenced without a
	 * null check.
	 */
	TabListener listener;
	LinearLayout tabSort1;
	LinearLayout tabSort2;
	LinearLayout tabSort3;
	LinearLayout tabSort4;
	TextView comprehensiveLabel;
	TextView salesLabel;
	TextView label3;
	TextView priceLabel;
	LinearLayout dropdown;
	TextView subOption1;
	TextView subOption2;
	TextView subOption3;
	TextView subOption4;
	ImageView arrow1;
	ImageView arrow2;
	ImageView arrow3;

	// 排序类型索引
	int sortType = 0;
	// sort_type 参数（如 "&sort_type=0"），用于拼接请求参数
	String sortParam = "";
	// 价格区间参数
	String priceParam = "";

	/**
	 * The last confirmed price bounds, where 0 means unset; showPriceDialog refills the inputs
	 * only for values above 0.
	 */
	double minPrice = 0, maxPrice = 0;

	// 优惠券筛选视图
	public View couponOption;
	// 优惠券开关
	public ShSwitchView couponSwitch;

	// 商品名关键字
	public String keyword = "";

	// 是否附加关键字和优惠券参数
	public boolean searchEnabled = false;

	// 价格筛选对话框
	FilterDialog priceDialog;

	public Leitab(Context context) {
		super(context);
		initViews();
	}

	public Leitab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public Leitab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	
	
	/**
	 * Replaces any earlier listener; every click and switch handler calls whatever listener is set
	 * here at the time.
	 */
	public void setOnleibie(TabListener onleibie) {
		this.listener = onleibie;
	}
	
	

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 加载布局
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// attachToRoot true makes the layout's views children of this bar, so the findViewById
		// calls below find them.
		layoutInflater.inflate(R.layout.leibie_tab, this, true);

		tabSort1 = (LinearLayout) this.findViewById(R.id.leibie_tab_tab1);
		tabSort2 = (LinearLayout) findViewById(R.id.leibie_tab_tab2);
		tabSort3 = (LinearLayout) findViewById(R.id.leibie_tab_tab3);
		tabSort4 = (LinearLayout) findViewById(R.id.leibie_tab_tab4);
		comprehensiveLabel = (TextView) findViewById(R.id.leibie_tab_text1);
		salesLabel = (TextView) findViewById(R.id.leibie_tab_text2);
		label3 = (TextView) findViewById(R.id.leibie_tab_text3);
		priceLabel = (TextView) findViewById(R.id.leibie_tab_text4);
		dropdown = (LinearLayout) this.findViewById(R.id.leibie_tab_zonghe);
		subOption1 = (TextView) findViewById(R.id.leibie_tab_zongge1);
		subOption2 = (TextView) findViewById(R.id.leibie_tab_zongge2);
		subOption3 = (TextView) findViewById(R.id.leibie_tab_zongge3);
		subOption4 = (TextView) findViewById(R.id.leibie_tab_zongge4);

		// 设置默认选中样式
		comprehensiveLabel.setTextColor(Color.parseColor("#F42F19"));
		// These highlights match sortType 0 by hand, but sortParam stays empty until setSortType
		// runs, so an initial buildQuery has no sort_type.
		subOption1.setTextColor(Color.parseColor("#F42F19"));
		arrow1 = (ImageView) findViewById(R.id.leibie_tab_img1);
		arrow2 = (ImageView) findViewById(R.id.leibie_tab_img2);
		arrow3 = (ImageView) findViewById(R.id.leibie_tab_img3);

		couponOption = findViewById(R.id.wuquan);

		couponSwitch = (ShSwitchView) findViewById(R.id.kaiguan);
		couponSwitch.setTintColor(Color.parseColor("#EC3C49"));
		// Switched off before its listener is attached, so this setOn cannot reach onRefresh.
		couponSwitch.setOn(false);
		couponSwitch
				.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
					@Override
					public void onStateChanged(boolean state) {
						// A switch change only asks for a refresh; get优惠券 reads isOn when the
						// query is rebuilt.
						listener.onRefresh();
					}
				});

		// 分类交互
		tabSort1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			listener.onTab1Click();
			}
		});

		tabSort2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTab2Click();

			}
		});

		tabSort3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				listener.onTab3Click();
			}
		});

		tabSort4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				listener.onTab4Click();
			}
		});

		subOption1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// Sub-options one to four map to sortType 0 to 3. Each click sets styles and
				// sortParam first, then closes the dropdown, then requests the refresh, so the
				// reload already sees the new sortParam.
				setSortType(0);
				hideDropdown();
				listener.onRefresh();
			
			}
		});

		subOption2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setSortType(1);
				hideDropdown();
				listener.onRefresh();
	
			}
		});
		subOption3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setSortType(2);
				hideDropdown();
				listener.onRefresh();
			}
		});

		subOption4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSortType(3);
				hideDropdown();
				listener.onRefresh();
	
			}
		});

	}

	public void hideDropdown() {
		dropdown.setVisibility(View.GONE);
	}

	/**
	 * Joins the parts in a fixed order, each either empty or starting with &. Example: sortType 4,
	 * a range of 10 to 50, searchEnabled with an empty keyword and the coupon switch on give
	 * "&sort_type=10&price_start=10.00&price_end=50.00&with_coupon=true".
	 */
	public String buildQuery() {
		return sortParam + priceParam + get搜素参数() + get优惠券();
	}

	// 显示/隐藏综合下拉菜单
	public boolean toggleDropdown() {
		// Returns the new state: true when the dropdown is now shown, false when it is hidden.
		if (dropdown.getVisibility() == View.VISIBLE) {
			dropdown.setVisibility(View.GONE);
			return false;
		} else {
			dropdown.setVisibility(View.VISIBLE);
			return true;
		}
	}

	// 销量排序
	public void toggleSalesOrder() {
		// Closes the dropdown, then any sortType other than 4 becomes 4 (sort_type=10) and 4
		// becomes 5 (sort_type=9). Starting from 0, three calls give 4, 5, 4.
		if (dropdown.getVisibility() == View.VISIBLE) {
			dropdown.setVisibility(View.GONE);
		}
		// 切换销量升序 / 降序
		if (sortType == 4) {
			setSortType(5);
		} else {
			setSortType(4);
		}
		hideDropdown();
		listener.onRefresh();
	}

	// 评分排序
	public void toggleRatingOrder() {
		// Same toggle pattern for the third tab: any other sortType becomes 6 (sort_type=6), and 6
		// becomes 7 (sort_type=5).
		if (dropdown.getVisibility() == View.VISIBLE) {
			dropdown.setVisibility(View.GONE);
		}
		// 切换评分升序 / 降序
		if (sortType == 6) {
			setSortType(7);
		} else {
			setSortType(6);
		}
		hideDropdown();
		listener.onRefresh();
	}

	
	/**
	 * Each call goes through showPriceDialog, which builds a new FilterDialog.
	 */
	public void dismissDropdownAndShowPrice() {
		if (dropdown.getVisibility() == View.VISIBLE) {
			dropdown.setVisibility(View.GONE);
		}

		showPriceDialog();
	}

	public int getSortType() {
		return sortType;
	}

	/**
	 * All sort changes go through here, so styles and sortParam stay in step. A value outside 0 to
	 * 7 clears every highlight and leaves sortParam as it was.
	 */
	public void setSortType(int type) {
		sortType = type;
		updateSortStyles();
	}

	// 根据排序类型更新所有TextView样式
	public void updateSortStyles() {
		// Resets every label, arrow and sub-option to the unselected look; the switch below then
		// highlights one tab and sets sortParam.
		comprehensiveLabel.setTextColor(Color.parseColor("#000000"));
		salesLabel.setTextColor(Color.parseColor("#000000"));
		label3.setTextColor(Color.parseColor("#000000"));
		arrow1.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
		arrow2.setImageResource(R.drawable.list_comp_bottom_gray);
		arrow3.setImageResource(R.drawable.list_comp_bottom_gray);
		subOption1.setTextColor(Color.parseColor("#999999"));
		subOption2.setTextColor(Color.parseColor("#999999"));
		subOption3.setTextColor(Color.parseColor("#999999"));
		subOption4.setTextColor(Color.parseColor("#999999"));

		// 根据当前排序类型高亮对应项
		switch (sortType) {
		// sortType is an index, not the server value. Cases 0 to 3 highlight the comprehensive tab
		// and one sub-option, cases 4 and 5 the sales tab with a down or up arrow, and cases 6 and
		// 7 the third tab; each case sets its own sort_type number.
		case 0:
			comprehensiveLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow1.setImageResource(R.drawable.list_comp_bottom_colligation);
			subOption1.setTextColor(Color.parseColor("#F42F19"));
			sortParam = "&sort_type=0";
			break;
		case 1:
			comprehensiveLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow1.setImageResource(R.drawable.list_comp_bottom_colligation);
			subOption2.setTextColor(Color.parseColor("#F42F19"));
			sortParam = "&sort_type=8";
			break;
		case 2:
			comprehensiveLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow1.setImageResource(R.drawable.list_comp_bottom_colligation);
			subOption3.setTextColor(Color.parseColor("#F42F19"));
			sortParam = "&sort_type=7";
			break;
		case 3:
			comprehensiveLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow1.setImageResource(R.drawable.list_comp_bottom_colligation);
			subOption4.setTextColor(Color.parseColor("#F42F19"));
			sortParam = "&sort_type=2";
			break;
		case 4:
			salesLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow2.setImageResource(R.drawable.list_comp_bottom);
			sortParam = "&sort_type=10";
			break;
		case 5:
			salesLabel.setTextColor(Color.parseColor("#F42F19"));
			arrow2.setImageResource(R.drawable.list_comp_top);
			sortParam = "&sort_type=9";
			break;
		case 6:
			label3.setTextColor(Color.parseColor("#F42F19"));
			arrow3.setImageResource(R.drawable.list_comp_bottom);
			sortParam = "&sort_type=6";
			break;
		case 7:
			label3.setTextColor(Color.parseColor("#F42F19"));
			arrow3.setImageResource(R.drawable.list_comp_top);
			sortParam = "&sort_type=5";
			break;
		}
	}
	// 显示价格区间设置对话框
	public void showPriceDialog() {
		// Stores the new dialog in priceDialog before anything else, because the callbacks, the
		// style methods and the prefill below all read that field.
		priceDialog = new FilterDialog(getContext(), "", "价格区间", "重置", "确定",
				"", new StringCallback() {

					@Override
					public void onFailure(String value) {
						// Applies the entered range. Each field is parsed only when it is 1 to 9
						// characters long, and an empty, too long or unparsable field counts as 0.
						DecimalFormat df = new DecimalFormat("#0.00");

						double price1 = 0, price2 = 0;

						if (priceDialog.minInput.getText().toString().length() > 0
								&& priceDialog.minInput.getText().toString()
										.length() <= 9) {
							try {
								price1 = Double.parseDouble(priceDialog.minInput
										.getText().toString());
							} catch (NumberFormatException e) {
							}
						}
						if (priceDialog.maxInput.getText().toString().length() > 0
								&& priceDialog.maxInput.getText().toString()
										.length() <= 9) {
							try {
								price2 = Double.parseDouble(priceDialog.maxInput
										.getText().toString());
							} catch (NumberFormatException e) {
							}
						}

						// A max of 0 means no upper bound, so the order is kept; otherwise the
						// smaller value becomes minPrice. Example: 50 and 10 give minPrice 10 and
						// maxPrice 50, while 20 and 0 stay 20 and 0.
						if (price2 >= price1 || price2 == 0) {
							minPrice = price1;
							maxPrice = price2;
						} else {
							minPrice = price2;
							maxPrice = price1;
						}

						// A zero sum clears the filter; otherwise both bounds are sent with two
						// decimals, so 20 and 0 give "&price_start=20.00&price_end=0.00".
						if (minPrice + maxPrice == 0) {
							priceLabel.setTextColor(Color.parseColor("#000000"));
							priceParam = "";
							listener.onRefresh();
						} else {
							priceLabel.setTextColor(Color.parseColor("#F42F19"));
							priceParam = "&price_start=" + df.format(minPrice)
									+ "&price_end=" + df.format(maxPrice);
							listener.onRefresh();
						}
					}

					
					@Override
					public void onSuccess(String value) {

					}

					@Override
					public void onCancel(String value) {

					}
				});

		priceDialog.messageView.setPadding(
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20),
				系统相关类.取绝度像素(20));

		priceDialog.root.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝度像素(10),
						-1, -1, -2));

		priceDialog.messageView.setTextColor(Color.BLACK);
		priceDialog.messageView.setTextSize(16);
		priceDialog.messageView.setGravity(Gravity.FILL);

		// The confirm style goes to leftButton and the reset style to middleButton; both methods
		// branch on priceDialog.buttonMode.
		styleConfirmButton(14, Color.BLACK, Color.WHITE, Color.parseColor("#DDDDDD"));

		styleResetButton(14, Color.WHITE, Color.parseColor("#ff3100"),
				Color.parseColor("#AAff3100"));

		priceDialog.addFilterRange();

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat df2 = new DecimalFormat("#0.0");

		// Only bounds above 0 are written back. Each bound is formatted with two decimals and with
		// one decimal, and each string is passed through 文本操作.子文本替换. When the two results parse to
		// the same number, the one-decimal form is used, otherwise the two-decimal form; for 12.5
		// the formats start as "12.50" and "12.5".
		if (minPrice > 0) {
			if (Double.parseDouble(文本操作.子文本替换(
					df.format(minPrice), ".00", "")) == Double
					.parseDouble(文本操作.子文本替换(
							df2.format(minPrice), ".0", ""))) {
				priceDialog.minInput.setText(文本操作.子文本替换(
								df2.format(minPrice), ".0", ""));
			} else {
				priceDialog.minInput.setText(文本操作.子文本替换(
								df.format(minPrice), ".00", ""));
			}
		}

		if (maxPrice > 0) {
			if (Double.parseDouble(文本操作.子文本替换(
					df.format(maxPrice), ".00", "")) == Double
					.parseDouble(文本操作.子文本替换(
							df2.format(maxPrice), ".0", ""))) {
				priceDialog.maxInput.setText(文本操作.子文本替换(
								df2.format(maxPrice), ".0", ""));
			} else {
				priceDialog.maxInput.setText(文本操作.子文本替换(
								df.format(maxPrice), ".00", ""));
			}
		}

		priceDialog.show();
	}

	

	/**
	 * 设置确定按钮的样式
	 * 
	 * @param textSizeSp
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 * @param bgColor
	 *            背景颜色
	 * @param borderColor
	 *            边框颜色
	 */
	public void styleConfirmButton(int textSizeSp, int textColor,
			int bgColor, int borderColor) {
		// buttonMode selects the shape. Modes 0 and 1 pass eight corner radius values to
		// DrawableUtil.createCornersBackground, mode 2 passes a radius of 0 to
		// createRoundedBackground, and any other mode leaves the button unstyled.
		switch (priceDialog.buttonMode) {
		case 0:
			priceDialog.leftButton
					.setBackgroundDrawable(DrawableUtil
							.createCornersBackground(new float[] { 0, 0, 0, 0,
									系统相关类.取绝度像素(10),
									系统相关类.取绝度像素(10),
									系统相关类.取绝度像素(10),
									系统相关类.取绝度像素(10) },
									bgColor, borderColor));

			priceDialog.leftButton.setTextColor(textColor);
			priceDialog.leftButton.setTextSize(textSizeSp);

			break;
		case 1:
			priceDialog.leftButton
					.setBackgroundDrawable(DrawableUtil
							.createCornersBackground(new float[] { 0, 0, 0, 0, 0, 0,
									系统相关类.取绝度像素(10),
									系统相关类.取绝度像素(10) },
									bgColor, borderColor));

			priceDialog.leftButton.setTextColor(textColor);
			priceDialog.leftButton.setTextSize(textSizeSp);

			break;
		case 2:
			priceDialog.leftButton.setBackgroundDrawable(DrawableUtil
					.createRoundedBackground(0, bgColor, borderColor, -2));

			priceDialog.leftButton.setTextColor(textColor);
			priceDialog.leftButton.setTextSize(textSizeSp);

			break;
		}

	}

	/**
	 * 设置重置按钮的样式
	 * 
	 * @param textSizeSp
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 * @param bgColor
	 *            背景颜色
	 * @param borderColor
	 *            边框颜色
	 */
	public void styleResetButton(int textSizeSp, int textColor,
			int bgColor, int borderColor) {
		// There is no case 0, so in mode 0 the middle button keeps its default look; in mode 1
		// only two of the eight radius entries are non-zero.
		switch (priceDialog.buttonMode) {
		case 1:

			priceDialog.middleButton
					.setBackgroundDrawable(DrawableUtil
							.createCornersBackground(new float[] { 0, 0, 0, 0,
									系统相关类.取绝度像素(10),
									系统相关类.取绝度像素(10), 0, 0 },
									bgColor, borderColor));

			priceDialog.middleButton.setTextColor(textColor);
			priceDialog.middleButton.setTextSize(textSizeSp);

			break;
		case 2:
			priceDialog.middleButton.setBackgroundDrawable(DrawableUtil
					.createRoundedBackground(0, bgColor, borderColor, -2));
			priceDialog.middleButton.setTextColor(textColor);
			priceDialog.middleButton.setTextSize(textSizeSp);

			break;
		}
	}

	/**
	 * 获取商品名关键字参数
	 * 
	 */
	public String get搜素参数() {
		String param = "";
		// Added only when searchEnabled is true and keyword is non-empty, after passing through
		// 编码转换类.URL编码 with "utf-8".
		if (searchEnabled) {
			if (keyword.length() > 0) {
				// 关键字编码
				param = "&keyword=" + 编码转换类.URL编码(keyword, "utf-8");
			}
		}
		return param;
	}

	/**
	 * 获取优惠券开关状态参数
	 * 
	 */
	private String get优惠券() {
		String param = "";
		// Unlike the keyword, with_coupon is added whenever searchEnabled is true, carrying true
		// or false from the switch.
		if (searchEnabled) {
			param = "&with_coupon=" + (couponSwitch.isOn() ? "true" : "false");
		}
		return param;
	}

	/**
	 * 设置商品名关键字
	 * 
	 * @param keyword
	 *            商品名关键字
	 */
	public void setKeyword(String keyword) {
		// Only stores the value, and no refresh follows. A null keyword would throw at
		// keyword.length() in get搜素参数 once searchEnabled is true.
		this.keyword = keyword;
	}

	//分类的 tab点击事件监听接口
	  public interface TabListener {
	    /**
	     * onTab1Click to onTab4Click match the four tab views in order; onRefresh follows each
	     * sub-option click, sales or rating toggle, coupon change and confirmed price range.
	     */
	    void onTab1Click();
	    void onTab2Click();
	    void onTab3Click();
	    void onTab4Click();
	    void onRefresh();  
	}

	}
