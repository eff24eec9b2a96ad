/*
 * Builds a vertical filter panel of labelled chip rows and turns the user's choices into a
 * query-string fragment for one of two search modes. initViews creates every row, tags each chip
 * with the parameter value it stands for and marks the first chip of each row selected. Per-row
 * click listeners use setItemChecked to keep one chip per row highlighted and store its tag in a
 * 选中 field. The two mode chips swap which rows are visible, and 是否显示站内搜索 reads that visibility
 * back as the mode. get搜索参数 joins the getters for the current mode, which read the stored
 * selections and the two price fields.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Gaojishaixuan extends LinearLayout {
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by screen density and truncated
     * toward zero; at density 2.0, dpToPx(5) gives 10.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(1, dp, getContext().getResources().getDisplayMetrics());
    }
    LinearLayout tambahh;
	TextView 类别, 排序方式, 排序方式1, 是否有优惠券, 是否天猫, 价格区间;
    LinearLayout 搜索方式, 超级搜索方式, 站内搜索方式, 高级筛选;
    BGAFlowLayout 搜索方式2, 类别流式2, 排序流式2, 排序流式2_, 优惠券流式, 天猫流式;
    EditText 最低, 最高;
	
	/**
	 * These are parallel arrays: the label at index i goes on chip i and the id at the same index
	 * becomes its tag, so the two must stay the same length.
	 */
	String[] 类别组=new String[]{"精选", "女装", "男装", "内衣", "美妆", "鞋包配饰", "母婴", "居家", "美食", "数码家电", "文体车品"};
    String[] 类别组id=new String[]{"", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };

    String[] 排序组=new String[]{"  综合  ", "  销量  ", "  券后  ", "  券额  "};
    /**
     * get站内排序_类别 appends the chosen id after "&orderby=" verbatim, so extra parameter text inside
     * an id, as in the first one, passes through unchanged.
     */
    String[] 排序组id=new String[]{"create_time&desc=desc", "good_moth_amount", "&orderby=good_price_last_coupon", "&orderby=good_price" };

    /**
     * Matches 排序组id[0], the chip marked selected at start.
     */
    String 选中排序="create_time&desc=desc";


    String[] 排序组_=new String[]{"综合", "价格低到高", "价格高到低", "销量高到低", "推广量高到低"};
    String[] 排序组id_=new String[]{"0", "1", "2", "3", "4" };

    /**
     * Matches 排序组id_[0], the chip selected at start.
     */
    String 选中排序_="0";





    /**
     * Empty matches 类别组id[0], so no category parameter is sent until another category chip is
     * clicked.
     */
    String 选中类别="";

    String[] 优惠券=new String[]{"  不限制  ", "有优惠券"};
    String[] 优惠券id=new String[]{"0", "1" };

    /**
     * Matches 优惠券id[0], the chip selected at start.
     */
    String 选中优惠券="0";

    String[] 天猫=new String[]{"不限制","  天猫  "};
    String[] 天猫id=new String[]{"0", "1" };

    /**
     * Matches 天猫id[0], so in-site mode sends no Tmall parameter by default.
     */
    String 选中天猫="0";

    public Gaojishaixuan(Context context) {
        super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
        setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {


				}
			});
			
			// Builds every row during construction, so all view fields are set before any getter
			// can be called.
			initViews();
		
    }
	
	/**
	 * Adds a one-pixel gray divider, then the weighted container tambahh, and fills tambahh with a
	 * title and a flow row for each filter. Rows that belong to super search are added but set
	 * GONE, so the starting layout matches the in-site mode, which is preselected.
	 */
	private void initViews(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    LinearLayout.LayoutParams. MATCH_PARENT, 
		LinearLayout.LayoutParams. MATCH_PARENT);
		lp.weight=1;
		
		TextView ddsw=new TextView(getContext());
		ddsw.setBackgroundColor(Color.parseColor("#dddddd"));
		// Width -1 is MATCH_PARENT; the height is 1 pixel.
		addView(ddsw, -1, 1);
        tambahh = new LinearLayout(getContext());
        tambahh.setOrientation(LinearLayout.VERTICAL);
        // Index 1 places the container after the divider at index 0.
        addView(tambahh, 1, lp);




        搜索方式2 = new BGAFlowLayout(getContext());
        搜索方式2.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		//这个搜索方式是超级搜索以及站内搜索
		TextView t1= createTextView("搜索方式");
        tambahh.addView(t1, -1, -2);
        tambahh.addView(搜索方式2, -1, -2);
		站内搜索方式=createCategoryTextView("站内搜索");
		超级搜索方式=createCategoryTextView("超级搜索");
		
		// In-site search starts selected; the two handlers below toggle the pair so only one of
		// them is highlighted.
		setItemChecked(站内搜索方式,true);
		搜索方式2.addView(站内搜索方式, -2, -2);
		搜索方式2.addView(超级搜索方式, -2, -2);
        站内搜索方式.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view){
                    // The visibility of 类别 that this sets is what 是否显示站内搜索 later reports as the
                    // mode.
                    站内搜索方式点击();
					setItemChecked(站内搜索方式,true);
					setItemChecked(超级搜索方式,false);
                }
            });

        超级搜索方式.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view){
                    超级搜索方式点击();
					setItemChecked(站内搜索方式,false);
					setItemChecked(超级搜索方式,true);
                }
            });
	
		
        类别 = createTextView("类别");
        类别流式2 = new BGAFlowLayout(getContext());
		类别流式2.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		
		// List index equals array index; the click listeners rely on this when they clear every
		// chip in the row.
		类别组TextView = new ArrayList<LinearLayout>();
		for (int i=0;i< 类别组.length;i++) {
			LinearLayout ee=   createCategoryTextView(类别组[i]);
            ee.setTag(类别组id[i]);
            ee.setOnClickListener(类别组ClickListener);
			
			类别组TextView.add(ee);
			类别流式2.addView(类别组TextView.get(i), -2, -2);
		}
		
		setItemChecked(类别组TextView.get(0),true);
		
        tambahh.addView(类别, -2, -2);
        tambahh.addView(类别流式2, -2, -2);
		
		
        排序方式 = createTextView("排序方式");
        排序流式2 = new BGAFlowLayout(getContext());
		排序流式2.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		排序组TextView = new ArrayList<LinearLayout>();
		for (int i=0;i< 排序组.length;i++) {
			LinearLayout ee= createCategoryTextView(排序组[i]);
            ee.setTag(排序组id[i]);
            ee.setOnClickListener(排序ClickListener);
			
			排序组TextView.add(ee);
			排序流式2.addView(排序组TextView.get(i), -2, -2);
			
			
		}
		setItemChecked(排序组TextView.get(0),true);
		
        排序方式1 = createTextView("排序方式");
        排序流式2_ = new BGAFlowLayout(getContext());
		排序流式2_.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		排序组TextView_= new ArrayList<LinearLayout>();
		for (int i=0;i< 排序组_.length;i++) {
			LinearLayout ee=   createCategoryTextView(排序组_[i]);
            ee.setTag(排序组id_[i]);
            ee.setOnClickListener(排序ClickListener_);
			
			排序组TextView_.add(ee);
			排序流式2_.addView(排序组TextView_.get(i), -2, -2);
			
		}
		setItemChecked(排序组TextView_.get(0),true);
		
		
        tambahh.addView(排序方式1, -2, -2);
        tambahh.addView(排序流式2_, -2, -2);
		
		// Hidden at start because the panel opens in in-site mode.
		排序方式1.setVisibility(View.GONE);
        排序流式2_.setVisibility(View.GONE);
		
		价格区间 = createTextView("价格区间");
        // Must run before the next addView because it creates 高级筛选.
        highPrice();
        tambahh.addView(价格区间, -2, -2);
        tambahh.addView(高级筛选, -1, 系统相关类.取绝对像素(50+1));
		
        tambahh.addView(排序方式, -2, -2);
        tambahh.addView(排序流式2, -2, -2);
		
		
		
		是否有优惠券 = createTextView("是否有优惠券");
        优惠券流式 = new BGAFlowLayout(getContext());
		优惠券流式.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		// The coupon and Tmall lists are created with the fields, so they are cleared here instead
		// of being replaced.
		优惠券TextView .clear();
		for (int i=0;i< 优惠券.length;i++) {
			LinearLayout ee=   createCategoryTextView(优惠券[i]);
            ee.setTag(优惠券id[i]);
            ee.setOnClickListener(优惠券ClickListener);
			
			优惠券TextView.add(ee);
			优惠券流式.addView(优惠券TextView.get(i), -2, -2);
			
			
		}
		setItemChecked(优惠券TextView.get(0),true);
		
        
        
        tambahh.addView(是否有优惠券, -2, -2);
        tambahh.addView(优惠券流式, -2, -2);
		
		// Coupon filtering only shows in super mode, so it starts hidden.
		是否有优惠券.setVisibility(View.GONE);
        优惠券流式.setVisibility(View.GONE);
		
        是否天猫 = createTextView("是否天猫");
        天猫流式 = new BGAFlowLayout(getContext());
		天猫流式.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		
		天猫TextView.clear();
		for (int i=0;i< 天猫.length;i++) {
			LinearLayout ee= createCategoryTextView(天猫[i]);
            ee.setTag(天猫id[i]);
            ee.setOnClickListener(天猫ClickListener);
			
			天猫TextView.add(ee);
			天猫流式.addView(天猫TextView.get(i), -2, -2);
			
			
		}
		setItemChecked(天猫TextView.get(0),true);
		
		
        tambahh.addView(是否天猫, -2, -2);
        tambahh.addView(天猫流式, -2, -2);
	}
	
	/**
	 * Stores the clicked chip's tag as the selection, clears every chip in the row, then selects
	 * the clicked one, so exactly one chip stays highlighted. Only chips built in initViews carry
	 * this listener, so the tag is always one of 类别组id.
	 */
	View.OnClickListener 类别组ClickListener=new OnClickListener(){

        @Override
        public void onClick(View view){
			 选中类别 = (String)(view). getTag();

			 for (int i=0;i< 类别组.length;i++) {
				 setItemChecked(类别组TextView.get(i),false);
			 }
			 
			 setItemChecked((LinearLayout)(view),true);
			

        }
		};
	/**
	 * Same single-choice pattern, writing 选中排序 for the in-site sort row.
	 */
	View.OnClickListener 排序ClickListener=new OnClickListener(){

			@Override
			public void onClick(View view){
				选中排序 = (String)(view). getTag();

				for (int i=0;i< 排序组.length;i++) {
					setItemChecked(排序组TextView.get(i),false);
				}

				setItemChecked((LinearLayout)(view),true);


			}
		};
		/**
		 * Same single-choice pattern, writing 选中排序_ for the super-search sort row.
		 */
		View.OnClickListener 排序ClickListener_=new OnClickListener(){

			@Override
			public void onClick(View view){
				选中排序_ = (String)(view). getTag();

				for (int i=0;i< 排序组_.length;i++) {
					setItemChecked(排序组TextView_.get(i),false);
				}

				setItemChecked((LinearLayout)(view),true);

			}
		};
	/**
	 * Same single-choice pattern, writing 选中优惠券.
	 */
	View.OnClickListener 优惠券ClickListener=new OnClickListener(){

			@Override
			public void onClick(View view){
				选中优惠券 = (String)(view). getTag();

				for (int i=0;i< 优惠券.length;i++) {
					setItemChecked(优惠券TextView.get(i),false);
				}

				setItemChecked((LinearLayout)(view),true);

			}
		};
	/**
	 * Same single-choice pattern, writing 选中天猫.
	 */
	View.OnClickListener 天猫ClickListener=new OnClickListener(){

			@Override
			public void onClick(View view){
				选中天猫 = (String)(view). getTag();

				for (int i=0;i< 天猫.length;i++) {
					setItemChecked(天猫TextView.get(i),false);
				}

				setItemChecked((LinearLayout)(view),true);

			}
		};
		

    /**
     * Returns nothing for the empty id, so 精选 adds no filter; the 女装 chip gives "&category_id=2".
     */
    public String get站内类别_类别() {
        if(选中类别.length() == 0){
            return "";
        }else{
            return "&category_id=" + 选中类别;
        }


    }
    /**
     * With the default selection this yields "&orderby=create_time&desc=desc".
     */
    public String get站内排序_类别() {
        return "&orderby=" + 选中排序;
    }

    /**
     * Inflates the price-range layout and keeps its two EditTexts, which get价格 and get价格2 read, so
     * this must run before those getters.
     */
    public void highPrice() {
        高级筛选 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_shaixuan, null);
        高级筛选.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(5));
        最低 = (EditText) 高级筛选.findViewById(R.id.zuidi);
        最低.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15), Color.parseColor("#F6F6F6"),
                                                  Color.parseColor("#F6F6F6"), -2));
        最高 = (EditText) 高级筛选.findViewById(R.id.zuigao);
        最高.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15), Color.parseColor("#F6F6F6"),
                                                  Color.parseColor("#F6F6F6"), -2));

    }

    /**
     * With the default selection this yields "&sort=0".
     */
    public String get超级排序_类别() {
        return "&sort=" + 选中排序_;
    }
    public String get超级优惠券_类别() {
        return "&has_coupon=" + 选中优惠券;
    }
    /**
     * The Tmall row is visible in both modes, but the parameter differs: in-site mode uses
     * good_istmall and leaves it out for "0", while super mode always sends is_tmall, for example
     * "&is_tmall=0".
     */
    public String get超级天猫_类别() {
        if(是否显示站内搜索()){
            if(选中天猫.equals("0")){
                return "";
            }else{
                return "&good_istmall=" + 选中天猫;
            }
        }else{
            return "&is_tmall=" + 选中天猫;
        }
    }
	
	
	/**
	 * Builds a bold, black, 16sp row title with 10dp padding on every side.
	 */
	public TextView createTextView(String text)
	{
		TextView t=new TextView(getContext());
        t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        t.setTextColor(Color.parseColor("#000000"));
		t.setTextSize(16);
		t.setText(text);
		t.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

		return t;
	}
	
	/**
	 * Wraps a single-line TextView, ellipsized at the end, in a LinearLayout with 1dp padding;
	 * through that 1dp gap the outer background shows as the chip's border in setItemChecked. Each
	 * chip starts unselected.
	 */
	private LinearLayout createCategoryTextView(String name) {
        LinearLayout kaka=new LinearLayout(getContext());
        TextView t=new TextView(getContext());
        t.setGravity(Gravity.CENTER);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		int dddd=dpToPx(5);
		int dsdf=dpToPx(7);
		t.setPadding(dsdf, dddd, dsdf, dddd);
		t.setText(name);
		kaka.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1));
        kaka.addView(t, -1, -1);
		
		setItemChecked(kaka,false);
		
        return kaka;
        
    }
	
	/**
	 * Each list holds one row's chips in array order.
	 */
	List<LinearLayout> 类别组TextView; 
	List<LinearLayout> 排序组TextView;
	List<LinearLayout> 排序组TextView_;
	List<LinearLayout> 优惠券TextView=new ArrayList<>();
	
	List<LinearLayout> 天猫TextView=new ArrayList<>();
	
	
	/**
	 * Expects child 0 of 基布 to be a TextView, as in chips from createCategoryTextView. When
	 * selected, the text turns red and the red outer fill shows as a 1dp border around a pale
	 * inner fill; when unselected, both fills use the same gray, so no border shows.
	 */
	private void setItemChecked(LinearLayout 基布,boolean ischeck){
		if(ischeck){
			((TextView)(基布).getChildAt(0)).setTextColor(Color.parseColor("#F0250F"));
            基布.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15), 
													  Color.parseColor("#F0250F"),
													  Color.parseColor("#F0250F"), -2));
            ((TextView)(基布).getChildAt(0)). setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15),
																				   Color.parseColor("#FEF4F3"),
																				   Color.parseColor("#FEF4F3"), -2));

		}else{
			((TextView)(基布).getChildAt(0)).setTextColor(Color.parseColor("#000000"));
            基布.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15), 
													  Color.parseColor("#F6F6F6"),
													  Color.parseColor("#F6F6F6"), -2));
            ((TextView)(基布).getChildAt(0)). setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(15),
																				   Color.parseColor("#F6F6F6"),
																				   Color.parseColor("#F6F6F6"), -2));

		}
	}
	
	
	
	
	/**
	 * Shows the category, in-site sort and Tmall rows and hides the super sort and coupon rows.
	 */
	private void 站内搜索方式点击(){

        类别.setVisibility(View.VISIBLE);
        类别流式2.setVisibility(View.VISIBLE);
        排序方式1.setVisibility(View.GONE);
        排序流式2_.setVisibility(View.GONE);
		
        排序方式.setVisibility(View.VISIBLE);
        排序流式2.setVisibility(View.VISIBLE);
        是否有优惠券 .setVisibility(View.GONE);
        优惠券流式.setVisibility(View.GONE);
		
        是否天猫.setVisibility(View.VISIBLE);
        天猫流式.setVisibility(View.VISIBLE);
	}
	/**
	 * Leaves the Tmall row untouched, so it stays visible in both modes.
	 */
	private void 超级搜索方式点击(){
        类别.setVisibility(View.GONE);
        类别流式2.setVisibility(View.GONE);
        排序方式1.setVisibility(View.VISIBLE);
        排序流式2_.setVisibility(View.VISIBLE);
		
        排序方式.setVisibility(View.GONE);
        排序流式2.setVisibility(View.GONE);
        是否有优惠券 .setVisibility(View.VISIBLE);
        优惠券流式.setVisibility(View.VISIBLE);
	}
	//返回true就是站内，否则超级
	public boolean 是否显示站内搜索(){
		// The mode is read from the category title's visibility, so anything else that hides 类别
		// also flips the mode.
		return (类别. getVisibility()==View.VISIBLE);
	}
	
	/**
	 * In-site mode with default selections and empty prices gives just
	 * "&orderby=create_time&desc=desc", because the category, price and Tmall parts are empty.
	 */
	public String get搜索参数(){
		String aa;
		if(是否显示站内搜索()){
		aa=get站内类别_类别()+get站内排序_类别()+get价格()+get超级天猫_类别();
		}else{
		aa=get超级排序_类别()+get超级天猫_类别()+get超级优惠券_类别()+get价格2();
		}
        // Keeps the last built string in 搜索参数.
        搜索参数 = aa;
		return  aa;
	}
	
	
	/**
	 * Text that does not parse, such as "1.2.3", counts as 0 instead of throwing.
	 */
	private double 解析价格(String s){
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	//超级搜索的价格区间取整数
	public String get价格2(){
		DecimalFormat df = new DecimalFormat("#0.00");
        // Empty text and text longer than 9 characters both count as 0.
        double min=最低.getText().toString().length() > 0 && 最低.getText().toString().length() <= 9 ?
			解析价格(最低.getText().toString()): 0;
        double max=最高.getText().toString().length() > 0 && 最高.getText().toString().length() <= 9 ?
			解析价格(最高.getText().toString()): 0;
		
		// The cast truncates, so 9.99 becomes 9.
		int min_= (int)min;
		int max_= (int)max;

        // The swap lets the bounds be entered in either order; 50 and 10 give start 10 and end 50.
        if(max_ <min_){
            int tmp=max_;
			max_=min_;
			min_=tmp;
		}
        // Returns nothing when the sum is 0, which includes both empty. A lone minimum of 20 with
        // an empty maximum swaps to "&start_price=0&end_price=20".
        if(min_ + max_==0){
            return "";
        }else{
            return "&start_price=" + min_ + "&end_price=" + max_;
        }
		
	}

    String 搜索参数 = "";
	
	public String get价格(){
		DecimalFormat df = new DecimalFormat("#0.00");
        double min=最低.getText().toString().length() > 0 && 最低.getText().toString().length() <= 9 ?
			解析价格(最低.getText().toString()): 0;
        double max=最高.getText().toString().length() > 0 && 最高.getText().toString().length() <= 9 ?
			解析价格(最高.getText().toString()): 0;

        // Same parsing and swap as get价格2, but the values stay fractional.
        if(max <min){
            double tmp=max;
			max=min;
			min=tmp;
		}
        // Values are formatted to two decimals: 9.5 with an empty minimum gives
        // "&price_last_coupon_start=0.00&price_last_coupon_end=9.50".
        if(max + min==0){
            return "";
        }else{
            return "&price_last_coupon_start=" + df.format(min) + "&price_last_coupon_end=" + df.format(max);
        }
	}

}
