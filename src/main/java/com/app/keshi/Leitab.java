/*
 * A custom horizontal tab bar for a product list that turns tab taps and filter-dialog input into
 * a query string of `&key=value` pairs. The host gets tab taps through the listener. It then calls
 * the toggle or filter methods, which update `sortIndex` or `rangeParam` and call back
 * `onSubItemSelected`. `setSortIndex` funnels every sort change through `刷新界面`, which both
 * repaints the tabs and rebuilds `sortParam`. `getQueryParams` joins the sort, range and keyword
 * parts. `handPriceMode` changes tab labels, sort fields and which filter dialog opens.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;

public class Leitab extends LinearLayout
{
	LinearLayout tabDefault, tabPrice, tabSales, tabFilter; // 标签选项
	LinearLayout subMenuPanel; // 二级菜单面板（综合排序下拉）
	TextView textDefault, textPrice, textSales, textFilter; // 标签文字
	TextView subItemText1, subItemText2, subItemText3, subItemText4; // 二级菜单选项
	ImageView arrowImage1, arrowImage2, arrowImage3; // 三个标签的箭头图标
	/**
	 * Read by `刷新界面`, `onFilterClick` and the price dialog, so switching it only changes the sort
	 * string on the next `setSortIndex` call.
	 */
	public boolean handPriceMode = false; // 到手价/红包 模式
	/**
	 * Every click handler and filter callback calls this without a check, so it must be set
	 * through `setOnleibie` before the user can tap anything.
	 */
	Listener listener;

	int sortIndex = 0; // 排序：0综合排序 1券额降序 2券额升序 3佣金排序 4价格降序 5价格升序 6销量降序 7销量升序 8佣金比例
	/**
	 * Stays empty until `setSortIndex` runs for the first time, because `initViews` only colours
	 * the default tab and never builds this string.
	 */
	String sortParam = ""; // 排序参数字符串，如 &orderby=create_time&desc=desc
	/**
	 * Built by the two filter dialogs and reset to empty when their inputs add up to nothing.
	 */
	String rangeParam = ""; // 筛选参数（区间等）

	/**
	 * These bounds persist between dialog openings so the next dialog can prefill its inputs; zero
	 * means no bound was entered.
	 */
	double priceMin = 0, priceMax = 0; // 价格下限、上限
	double redPackMin = 0, redPackMax = 0; // 红包下限、上限
	double getPriceMin = 0, getPriceMax = 0; // 到手价下限、上限
	double brokerageMin = 0, brokerageMax = 0; // 佣金范围
	double dsjyjMin = 0, dsjyjMax = 0; // dsjyj 区间
	boolean yjddChecked = false; // is_yjdds 勾选状态

	/**
	 * Replaced with a new instance on each `show…Dialog` call; the styling helpers and the
	 * callbacks read whichever instance is current.
	 */
	FilterDialog filterDialog; // 筛选弹窗

	public String keyword = ""; // 关键词
	public boolean keywordEnabled = false; // 是否启用关键词搜索

	/**
	 * Only relabels the price and sales tabs. Call `setSortIndex` afterwards if a price or sales
	 * sort is already active, so `sortParam` picks up the new field names.
	 */
	public void 手机版_加入手价()
	{
		handPriceMode = true;
		textPrice.setText("到手价");
		textSales.setText("红包");
	}

	public void setOnleibie(Listener listener)
	{
		this.listener = listener;
	}

	/**
	 * The four tab callbacks only report taps; the host decides what to do, for example calling
	 * `toggleSubMenu` or `onFilterClick`. `onSubItemSelected` fires after any sort or filter
	 * change, meaning the query string should be refetched.
	 */
	public static interface Listener // 标签点击监听
	{
		public void onTab1Click();

		public void onTab2Click();

		public void onTab3Click();

		public void onTab4Click();

		public void onSubItemSelected();
	}

	public Leitab(Context context) // 构造方法
	{
		super(context);
		initViews();
	}

	public Leitab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public Leitab(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Shared by all three constructors, so inflation and lookups happen once per instance
	 * whichever constructor the layout inflater picks.
	 */
	private void initViews() // 初始化所有视图和事件
	{
		// Attaching to `this` makes the inflated layout children of this LinearLayout, which is
		// why the following `findViewById` calls can find the tabs.
		LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab, this, true);
		// 获取四个标签容器和文字
		tabDefault = findViewById(R.id.leibie_tab_tab1);
		tabPrice = findViewById(R.id.leibie_tab_tab2);
		tabSales = findViewById(R.id.leibie_tab_tab3);
		tabFilter = findViewById(R.id.leibie_tab_tab4);
		textDefault = findViewById(R.id.leibie_tab_text1);
		textPrice = findViewById(R.id.leibie_tab_text2);
		textSales = findViewById(R.id.leibie_tab_text3);
		textFilter = findViewById(R.id.leibie_tab_text4);
		// 获取子菜单和其中的选项
		subMenuPanel = findViewById(R.id.leibie_tab_zonghe);
		subItemText1 = findViewById(R.id.leibie_tab_zongge1);
		subItemText2 = findViewById(R.id.leibie_tab_zongge2);
		subItemText3 = findViewById(R.id.leibie_tab_zongge3);
		subItemText4 = findViewById(R.id.leibie_tab_zongge4);
		// 设置默认标签选中状态（综合排序）
		textDefault.setTextColor(Color.parseColor("#F42F19"));
		subItemText1.setTextColor(Color.parseColor("#F42F19")); // 当前选中是综合排序
		// 获取箭头图片
		arrowImage1 = findViewById(R.id.leibie_tab_img1);
		arrowImage2 = findViewById(R.id.leibie_tab_img2);
		arrowImage3 = findViewById(R.id.leibie_tab_img3);

		// Tab taps are forwarded unchanged; no sort state changes here.
		tabDefault.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onTab1Click();
			}
		});
		tabPrice.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onTab2Click();
			}
		});
		tabSales.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onTab3Click();
			}
		});
		tabFilter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onTab4Click();
			}
		});

		// The four submenu rows map to sort indexes 0 to 3. Each one sets the index first, so
		// `sortParam` is rebuilt before the listener asks for new results.
		subItemText1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortIndex(0);
				hideSubMenu();
				listener.onSubItemSelected();
			}
		});
		subItemText2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortIndex(1);
				hideSubMenu();
				listener.onSubItemSelected();
			}
		});
		subItemText3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortIndex(2);
				hideSubMenu();
				listener.onSubItemSelected();
			}
		});
		subItemText4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSortIndex(3);
				hideSubMenu();
				listener.onSubItemSelected();
			}
		});
	}

	public void hideSubMenu()
	{
		subMenuPanel.setVisibility(GONE);
	}

	/**
	 * Each part either is empty or starts with `&`, so the result can be appended to a base URL
	 * that already has a query. For example, index 0 with no filter and no keyword gives
	 * `&orderby=create_time&desc=desc`.
	 */
	public String getQueryParams()
	{
		return sortParam + rangeParam + get搜素参数();
	}

	/**
	 * The return value tells the caller whether the panel is now open: true after showing it,
	 * false after hiding it.
	 */
	public boolean toggleSubMenu() // 切换综合排序下拉菜单的显示
	{
		if (subMenuPanel.getVisibility() == VISIBLE) // 菜单已显示则隐藏
		{
			subMenuPanel.setVisibility(GONE);
			return false;
		}
		else
		{
			// 否则显示菜单
			subMenuPanel.setVisibility(VISIBLE);
			return true;
		}
	}

	/**
	 * Toggles between index 5 and 4 on the price tab. Coming from any other sort, the first tap
	 * gives 5 (ascending), and the next tap gives 4.
	 */
	public void toggleSalesSort() // 切换价格排序
	{
		if (subMenuPanel.getVisibility() == VISIBLE)
		{
			subMenuPanel.setVisibility(GONE);
		}
		if (sortIndex == 5)
		{
			setSortIndex(4);
		}
		else
		{
			setSortIndex(5);
		}
		// Runs after the visibility check above as well, so the panel is hidden either way before
		// the listener is notified.
		hideSubMenu();
		listener.onSubItemSelected();
	}

	/**
	 * The same toggle for the sales tab: index 7 goes to 6, and anything else goes to 7, so the
	 * first tap sorts ascending.
	 */
	public void toggleFilterSort() // 切换销量排序
	{
		if (subMenuPanel.getVisibility() == VISIBLE)
		{
			subMenuPanel.setVisibility(GONE);
		}
		if (sortIndex == 7)
		{
			setSortIndex(6);
		}
		else
		{
			setSortIndex(7);
		}
		hideSubMenu();
		listener.onSubItemSelected();
	}

	/**
	 * Picks the multi-range dialog in hand-price mode and the single price-range dialog otherwise.
	 * The dropdown is closed first so it doesn't stay open behind the dialog.
	 */
	public void onFilterClick() // 筛选按钮点击处理
	{
		if (subMenuPanel.getVisibility() == VISIBLE)
		{
			subMenuPanel.setVisibility(GONE);
		}
		if (handPriceMode)
		{
			showRedPackDialog();
		}
		else
		{
			showPriceDialog();
		}
	}

	public int getSortIndex() // 获取当前排序索引
	{
		return sortIndex;
	}

	/**
	 * The only setter path that rebuilds `sortParam`; assigning `sortIndex` directly would leave
	 * the query string and the tab colours out of date.
	 */
	public void setSortIndex(int index) // 设置排序索引并刷新UI
	{
		sortIndex = index;
		刷新界面();
	}

	public void 刷新界面()
	{
		// 重置所有标签文字颜色为黑色
		textDefault.setTextColor(Color.parseColor("#000000"));
		textPrice.setTextColor(Color.parseColor("#000000"));
		textSales.setTextColor(Color.parseColor("#000000"));
		arrowImage1.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
		arrowImage2.setImageResource(R.drawable.list_comp_bottom_gray);
		arrowImage3.setImageResource(R.drawable.list_comp_bottom_gray);
		// 重置所有二级菜单文字颜色为灰色
		subItemText1.setTextColor(Color.parseColor("#999999"));
		subItemText2.setTextColor(Color.parseColor("#999999"));
		subItemText3.setTextColor(Color.parseColor("#999999"));
		subItemText4.setTextColor(Color.parseColor("#999999"));
		// An index outside 0 to 8 matches no case, which leaves every tab unhighlighted and keeps
		// the previous `sortParam`.
		switch (sortIndex) // 根据当前索引，还原对应的标签和箭头样式，变为选中状态
		{
			case 0: // 综合排序：标签1选中，箭头为综合排序图标
				textDefault.setTextColor(Color.parseColor("#F42F19"));
				arrowImage1.setImageResource(R.drawable.list_comp_bottom_colligation);
				subItemText1.setTextColor(Color.parseColor("#F42F19"));
				sortParam = "&orderby=create_time&desc=desc"; // 默认按创建时间降序
				break;
			case 1: // 券额降序
				textDefault.setTextColor(Color.parseColor("#F42F19"));
				arrowImage1.setImageResource(R.drawable.list_comp_bottom_colligation);
				subItemText2.setTextColor(Color.parseColor("#F42F19"));
				sortParam = "&orderby=coupon_price&desc=desc";
				break;
			case 2: // 券额升序
				textDefault.setTextColor(Color.parseColor("#F42F19"));
				arrowImage1.setImageResource(R.drawable.list_comp_bottom_colligation);
				subItemText3.setTextColor(Color.parseColor("#F42F19"));
				sortParam = "&orderby=coupon_price&desc=asc";
				break;
			case 3: // 佣金排序
				textDefault.setTextColor(Color.parseColor("#F42F19"));
				arrowImage1.setImageResource(R.drawable.list_comp_bottom_colligation);
				subItemText4.setTextColor(Color.parseColor("#F42F19"));
				sortParam = "&orderby=good_brokerage&desc=desc";
				break;
			case 4: // 价格降序
				textPrice.setTextColor(Color.parseColor("#F42F19"));
				arrowImage2.setImageResource(R.drawable.list_comp_bottom);
				if (handPriceMode)
				{
					sortParam = "&orderby=good_get_price&desc=desc"; // 到手价降序
				}
				else
				{
					sortParam = "&orderby=good_price_last_coupon&desc=desc"; // 优惠券后价格降序
				}
				break;
			case 5: // 价格升序
				textPrice.setTextColor(Color.parseColor("#F42F19"));
				arrowImage2.setImageResource(R.drawable.list_comp_top);
				if (handPriceMode)
				{
					sortParam = "&orderby=good_get_price&desc=asc";
				}
				else
				{
					sortParam = "&orderby=good_price_last_coupon&desc=asc";
				}
				break;
			case 6: // 销量降序
				textSales.setTextColor(Color.parseColor("#F42F19"));
				arrowImage3.setImageResource(R.drawable.list_comp_bottom);
				if (handPriceMode)
				{
					sortParam = "&orderby=good_first_red_pack_price&desc=desc"; // 红包价降序
				}
				else
				{
					sortParam = "&orderby=good_moth_amount&desc=desc"; // 月销量降序
				}
				break;
			case 7: // 销量升序
				textSales.setTextColor(Color.parseColor("#F42F19"));
				arrowImage3.setImageResource(R.drawable.list_comp_top);
				if (handPriceMode)
				{
					sortParam = "&orderby=good_first_red_pack_price&desc=asc";
				}
				else
				{
					sortParam = "&orderby=good_moth_amount&desc=asc";
				}
				break;
			// Highlights the default tab but no submenu row, since only indexes 0 to 3 have rows.
			// This index is reached only through an external `setSortIndex(8)` call.
			case 8: // 佣金比例排序
				textDefault.setTextColor(Color.parseColor("#F42F19"));
				arrowImage1.setImageResource(R.drawable.list_comp_bottom_colligation);
				sortParam = "&orderby=good_ratio&desc=desc";
				break;
		}
	}

	/**
	 * Opens the single price-range dialog and prefills it from `priceMin` and `priceMax`, so a
	 * reopened dialog shows the last applied range.
	 */
	public void showPriceDialog()
	{
		filterDialog = new FilterDialog(getContext(), "", "价格区间", "重置", "确定", "", new StringCallback()
		{
			@Override
			public void onCancel(String input)
			{}

			// The dialog's `onFailure` callback carries the range logic; `onCancel` and
			// `onSuccess` are left empty.
			@Override
			public void onFailure(String input)
			{
				DecimalFormat df = new DecimalFormat("#0.00"); // 格式化数字，保留两位小数
				double inputMin = 0; // 用户输入的最小值
				double inputMax = 0; // 用户输入的最大值
				// Text longer than 9 characters, or text that doesn't parse, is treated as 0,
				// meaning no bound.
				if (filterDialog.minInput.getText().toString().length() > 0 && filterDialog.minInput.getText().toString().length() <= 9)
				{
					try { inputMin = Double.parseDouble(filterDialog.minInput.getText().toString()); } catch (NumberFormatException e) {}
				}
				if (filterDialog.maxInput.getText().toString().length() > 0 && filterDialog.maxInput.getText().toString().length() <= 9)
				{
					try { inputMax = Double.parseDouble(filterDialog.maxInput.getText().toString()); } catch (NumberFormatException e) {}
				}
				// Reversed input is swapped. For example, min "80" and max "20" store priceMin 20
				// and priceMax 80.
				if (inputMax >= inputMin)
				{
					priceMin = inputMin;
					priceMax = inputMax;
				}
				else
				{
					priceMin = inputMax;
					priceMax = inputMin;
				}
				// A zero sum means the range was cleared, for example when both fields are empty.
				// The filter tab greys out and the range is dropped from the query.
				if (priceMin + priceMax == 0)
				{
					textFilter.setTextColor(Color.parseColor("#999999"));
					rangeParam = "";
					listener.onSubItemSelected();
				}
				else
				{
					textFilter.setTextColor(Color.parseColor("#F42F19"));
					String param;
					// The same numbers go to different server fields depending on the mode. Each
					// bound is written with two decimals, so 20 and 80 become
					// `&price_last_coupon_start=20.00&price_last_coupon_end=80.00`.
					if (handPriceMode)
					{
						param = "&get_price_start=" + df.format(priceMin) + "&get_price_end=" + df.format(priceMax);
					}
					else
					{
						param = "&price_last_coupon_start=" + df.format(priceMin) + "&price_last_coupon_end=" + df.format(priceMax);
					}
					rangeParam = param;
					listener.onSubItemSelected();
				}
			}
			@Override
			public void onSuccess(String message)
			{}
		});
		filterDialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
		filterDialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10), Color.WHITE, Color.WHITE, -2));

		filterDialog.messageView.setTextColor(Color.BLACK);
		filterDialog.messageView.setTextSize(16);
		filterDialog.messageView.setGravity(Gravity.FILL);
		// Both styling helpers read `filterDialog.buttonMode`, so they must run after
		// `filterDialog` has been assigned above.
		styleTabText(14, Color.BLACK, Color.WHITE, Color.parseColor("#DDDDDD"));
		styleTabIcon(14, Color.WHITE, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
		// Called before the prefill below, which reads `minInput` and `maxInput`.
		filterDialog.addFilterRange();
		DecimalFormat twoDecimal = new DecimalFormat("#0.00");
		DecimalFormat oneDecimal = new DecimalFormat("#0.0");
		// Only positive bounds are written back, so a zero bound leaves its field empty.
		if (priceMin > 0)
		{
			String priceText;
			// Both the two-decimal and one-decimal renderings are parsed and compared. If they are
			// equal, the shorter one-decimal text is shown. For example, 12.5 renders as "12.50"
			// and "12.5", both parse to 12.5, so "12.5" is used. For 12.34, "12.34" and "12.3"
			// differ, so the two-decimal text is kept.
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(priceMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(priceMin), ".0", "")))
			{
				priceText = 文本操作.子文本替换(oneDecimal.format(priceMin), ".0", "");
			}
			else
			{
				priceText = 文本操作.子文本替换(twoDecimal.format(priceMin), ".00", "");
			}
			filterDialog.minInput.setText(priceText);
		}
		if (priceMax > 0)
		{
			String priceText;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(priceMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(priceMax), ".0", "")))
			{
				priceText = 文本操作.子文本替换(oneDecimal.format(priceMax), ".0", "");
			}
			else
			{
				priceText = 文本操作.子文本替换(twoDecimal.format(priceMax), ".00", "");
			}
			filterDialog.maxInput.setText(priceText);
		}
		filterDialog.show();
	}

	/**
	 * The hand-price filter has four min/max pairs and a checkbox. They are prefilled from the
	 * stored fields and rebuilt into `rangeParam` in the callback.
	 */
	public void showRedPackDialog() // 显示筛选
	{
		filterDialog = new FilterDialog(getContext(), "", "", "重置", "确定", "", new StringCallback()
		{
			@Override
			public void onCancel(String input)
			{}

			@Override
			public void onFailure(String input)
			{
				DecimalFormat df = new DecimalFormat("#0.00");
				// Each pair goes through `readRange`, so every pair gets the same length limit,
				// the same fallback to zero and the same swap on reversed input.
				double[] redPackRange = readRange(filterDialog.hbMinInput, filterDialog.hbMaxInput);
				redPackMin = redPackRange[0];
				redPackMax = redPackRange[1];
				double[] finalPriceRange = readRange(filterDialog.dsMinInput, filterDialog.dsMaxInput);
				getPriceMin = finalPriceRange[0];
				getPriceMax = finalPriceRange[1];
				double[] brokerageRange = readRange(filterDialog.yjMinInput, filterDialog.yjMaxInput);
				brokerageMin = brokerageRange[0];
				brokerageMax = brokerageRange[1];
				double[] dsjyjRange = readRange(filterDialog.dsjyMinInput, filterDialog.dsjyMaxInput);
				dsjyjMin = dsjyjRange[0];
				dsjyjMax = dsjyjRange[1];
				yjddChecked = filterDialog.checkBox.isChecked();
				// Reset before appending, so pairs cleared since the last confirm don't linger in
				// the query.
				rangeParam = "";
				// A pair is added only if its bounds add up to more than zero. For example, red
				// pack 0 to 5 adds `&red_pack_start=0.00&red_pack_end=5.00`, while 0 to 0 adds
				// nothing.
				if (redPackMin + redPackMax > 0)
				{
					rangeParam = rangeParam + "&red_pack_start=" + df.format(redPackMin) + "&red_pack_end=" + df.format(redPackMax);
				}
				if (getPriceMin + getPriceMax > 0)
				{
					rangeParam = rangeParam + "&get_price_start=" + df.format(getPriceMin) + "&get_price_end=" + df.format(getPriceMax);
				}
				if (brokerageMin + brokerageMax > 0)
				{
					rangeParam = rangeParam + "&brokerage_start=" + df.format(brokerageMin) + "&brokerage_end=" + df.format(brokerageMax);
				}
				if (dsjyjMin + dsjyjMax > 0)
				{
					rangeParam = rangeParam + "&dsjyj_start=" + df.format(dsjyjMin) + "&dsjyj_end=" + df.format(dsjyjMax);
				}
				// The checkbox adds a fixed flag and is independent of the numeric ranges, so a
				// checked box alone still counts as an active filter.
				if (yjddChecked)
				{
					rangeParam = rangeParam + "&is_yjdds=1";
				}
				// An empty result means no pair qualified and the box was unchecked, so the filter
				// tab goes grey. The listener is called in both branches.
				if (rangeParam.length() == 0)
				{
					textFilter.setTextColor(Color.parseColor("#999999"));
					rangeParam = "";
					listener.onSubItemSelected();
				}
				else
				{
					textFilter.setTextColor(Color.parseColor("#F42F19"));
					listener.onSubItemSelected();
				}
			}
			@Override
			public void onSuccess(String message)
			{}
		});
		// Uses different padding and text size values from the price dialog.
		filterDialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(1), 系统相关类.取绝度像素(2));
		filterDialog.root.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(10), Color.WHITE, Color.WHITE, -2));
		filterDialog.messageView.setTextColor(Color.BLACK);
		filterDialog.messageView.setTextSize(1);
		filterDialog.messageView.setGravity(Gravity.FILL);
		styleTabText(14, Color.BLACK, Color.WHITE, Color.parseColor("#DDDDDD"));
		styleTabIcon(14, Color.WHITE, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
		// Called before prefilling the `hb`, `ds`, `yj` and `dsjy` inputs and the checkbox below.
		filterDialog.addFilterRanges();
		DecimalFormat twoDecimal = new DecimalFormat("#0.00");
		DecimalFormat oneDecimal = new DecimalFormat("#0.0");
		// The same trimmed-decimal prefill as in the price dialog, applied to each of the eight
		// stored bounds in turn.
		if (redPackMin > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(redPackMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(redPackMin), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(redPackMin), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(redPackMin), ".00", "");
			}
			filterDialog.hbMinInput.setText(text);
		}
		if (redPackMax > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(redPackMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(redPackMax), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(redPackMax), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(redPackMax), ".00", "");
			}
			filterDialog.hbMaxInput.setText(text);
		}
		if (getPriceMin > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(getPriceMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(getPriceMin), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(getPriceMin), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(getPriceMin), ".00", "");
			}
			filterDialog.dsMinInput.setText(text);
		}
		if (getPriceMax > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(getPriceMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(getPriceMax), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(getPriceMax), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(getPriceMax), ".00", "");
			}
			filterDialog.dsMaxInput.setText(text);
		}
		if (brokerageMin > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(brokerageMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(brokerageMin), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(brokerageMin), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(brokerageMin), ".00", "");
			}
			filterDialog.yjMinInput.setText(text);
		}
		if (brokerageMax > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(brokerageMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(brokerageMax), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(brokerageMax), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(brokerageMax), ".00", "");
			}
			filterDialog.yjMaxInput.setText(text);
		}
		if (dsjyjMin > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(dsjyjMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(dsjyjMin), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(dsjyjMin), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(dsjyjMin), ".00", "");
			}
			filterDialog.dsjyMinInput.setText(text);
		}
		if (dsjyjMax > 0)
		{
			String text;
			if (Double.parseDouble(文本操作.子文本替换(twoDecimal.format(dsjyjMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(oneDecimal.format(dsjyjMax), ".0", "")))
			{
				text = 文本操作.子文本替换(oneDecimal.format(dsjyjMax), ".0", "");
			}
			else
			{
				text = 文本操作.子文本替换(twoDecimal.format(dsjyjMax), ".00", "");
			}
			filterDialog.dsjyMaxInput.setText(text);
		}
		// Restores the last confirmed checkbox state, which is false until the user first confirms
		// with the box checked.
		filterDialog.checkBox.setChecked(yjddChecked);
		filterDialog.show();
	}

	/**
	 * The corner arrays differ by button mode: mode 0 has only its last four entries non-zero, and
	 * mode 1 only its last two. Mode 2 uses a zero radius. Any other mode leaves the left button
	 * unstyled.
	 */
	public void styleTabText(int textSize, int textColor, int fillColor, int strokeColor) // 设置弹窗左侧按钮样式
	{
		switch (filterDialog.buttonMode)
		{
			case 0:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, fillColor, strokeColor));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
			case 1:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, fillColor, strokeColor));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
			case 2:
				filterDialog.leftButton.setBackgroundDrawable(DrawableUtil.createRoundRect(0, fillColor, strokeColor, -2));
				filterDialog.leftButton.setTextColor(textColor);
				filterDialog.leftButton.setTextSize(textSize);
				break;
		}
	}

	/**
	 * Handles only modes 1 and 2, so in mode 0 or any other mode the middle button keeps its
	 * default look.
	 */
	public void styleTabIcon(int textSize, int textColor, int fillColor, int strokeColor) // 设置弹窗中间按钮样式
	{
		switch (filterDialog.buttonMode)
		{
			case 1:
				filterDialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, fillColor, strokeColor));
				filterDialog.middleButton.setTextColor(textColor);
				filterDialog.middleButton.setTextSize(textSize);
				break;
			case 2:
				filterDialog.middleButton.setBackgroundDrawable(DrawableUtil.createRoundRect(0, fillColor, strokeColor, -2));
				filterDialog.middleButton.setTextColor(textColor);
				filterDialog.middleButton.setTextSize(textSize);
				break;
		}
	}

	/**
	 * Adds the keyword only when `keywordEnabled` is true and the keyword is non-empty. Setting
	 * the keyword alone has no effect until the flag is turned on.
	 */
	public String get搜素参数()
	{
		if (keywordEnabled == false)
		{
			return "";
		}
		else
		{
			if (keyword.length() > 0)
			{
				// Passes UTF-8 as the charset name to `编码转换类.URL编码` before appending, so the
				// keyword isn't appended raw.
				return "&keyword=" + 编码转换类.URL编码(keyword, "utf-8");
			}
			else
			{
				return "";
			}
		}
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	/**
	 * Used by the red-pack dialog for each of its four pairs, and follows the same rules as the
	 * inline parsing in the price dialog.
	 */
	public double[] readRange(EditText minInput, EditText maxInput) // 读取一对输入框（最小值/最大值），返回数组 [小值, 大值]
	{
		double minValue = 0; // 初始化最小值为0
		double maxValue = 0; // 初始化最大值为0
		// Empty text, text over 9 characters, or text that doesn't parse as a double all leave the
		// value at 0.
		if (minInput.getText().toString().length() > 0 && minInput.getText().toString().length() <= 9)
		{
			try { minValue = Double.parseDouble(minInput.getText().toString()); } catch (NumberFormatException e) {}
		}
		if (maxInput.getText().toString().length() > 0 && maxInput.getText().toString().length() <= 9)
		{
			try { maxValue = Double.parseDouble(maxInput.getText().toString()); } catch (NumberFormatException e) {}
		}
		// The smaller value always comes first. For example, min "50" and max "20" return [20,
		// 50], and an empty min with max "30" returns [0, 30].
		if (maxValue >= minValue)
		{
			return new double[]{minValue, maxValue};
		}
		else
		{
			return new double[]{maxValue, minValue};
		}
	}
}
