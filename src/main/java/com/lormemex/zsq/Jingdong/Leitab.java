/*
 * A horizontal sort-and-filter bar that keeps a sort order, a price range, four on/off filter
 * flags and an optional keyword, and turns them into URL query parameters. Clicks on the tabs, the
 * sort popup items and the filter buttons update that state, repaint the highlights, and then call
 * a CategoryTabListener with this bar's tag. The listener decides what happens next, typically by
 * reading buildQueryString(). The sort state is the single int sortIndex, which setSortIndex maps
 * to colours and to sortParam. The price dialog writes priceParam, and the boolean flags are read
 * when the query is built. Every click handler calls listener directly, so setOnleibie must run
 * before the user can interact.
 */
package com.lormemex.zsq.Jingdong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;

public class Leitab extends LinearLayout {


    /**
     * All three constructors end in initViews, so the inflated children, the click handlers and
     * the initial colours exist however the view is created.
     */
    public Leitab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Leitab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Leitab(Context context) {
        super(context);
        initViews();
    }
    /**
     * 标记
     **/
    public void set标记(int i) {
        // The tag is passed back unchanged in every listener callback, which lets one listener
        // serve several bars; changing it only affects callbacks fired afterwards.
        tag = i;
    }

    /**
     * Every callback receives the bar's tag. The four tab callbacks change no state here, so the
     * listener must act on them itself, for example through public methods such as
     * togglePriceSort, toggleGoodPriceSort, resetSort or onPriceTabClick. onSortChanged follows
     * any sort or price-range change, and onFilterChanged follows a flag toggle.
     */
    public interface CategoryTabListener {
        void onComprehensiveSelected(int tag);

        void onPriceSelected(int tag);

        void onSalesSelected(int tag);

        void onFilterSelected(int tag);

        void onSortChanged(int tag);

        void onFilterChanged(int tag);
    }
    int tag = 0;
     /**
      * Null until setOnleibie is called; none of the handlers check it.
      */
     CategoryTabListener listener;
    public void setOnleibie(CategoryTabListener onScrollListener) {
        listener = onScrollListener;
    }
    LinearLayout tab1Layout;
    LinearLayout tab2Layout;
    LinearLayout tab3Layout;
    LinearLayout tab4Layout;
    TextView comprehensiveText;
    TextView priceLabel;
    TextView salesText;
    /**
     * Public so callers can reach it; its text colour switches between black and the highlight red
     * depending on whether a non-zero price range is active.
     */
    public TextView priceText;
    ImageView comprehensiveArrow;
    ImageView priceArrow;
    ImageView salesArrow;
    TextView selfButton, collageButton, hotButton, couponButton;
    /**
     * These flags are public, but writing them directly does not repaint the buttons; call
     * updateFilterButtons afterwards to keep the UI in step.
     */
    public boolean isSelf;
    public boolean isCollage;
    public boolean isHot;
    public boolean hasCoupon;

    private void initViews() {
        isSelf = false;
        isCollage = false;
        isHot = false;
        hasCoupon = false;
        // Inflating with attachToRoot true makes the layout this view's children, so the
        // findViewById calls below only work after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab_jd, this, true);
        tab1Layout = (LinearLayout) findViewById(R.id.leibie_tab_tab1);
        tab2Layout = (LinearLayout) findViewById(R.id.leibie_tab_tab2);
        tab3Layout = (LinearLayout) findViewById(R.id.leibie_tab_tab3);
        tab4Layout = (LinearLayout) findViewById(R.id.leibie_tab_tab4);
        comprehensiveText = (TextView) findViewById(R.id.leibie_tab_text1);
        priceLabel = (TextView) findViewById(R.id.leibie_tab_text2);
        salesText = (TextView) findViewById(R.id.leibie_tab_text3);
        priceText = (TextView) findViewById(R.id.leibie_tab_text4);
        sortPopup = (LinearLayout) findViewById(R.id.leibie_tab_zonghe);
        defaultSortItem = (TextView) findViewById(R.id.leibie_tab_zongge1);
        priceDescItem = (TextView) findViewById(R.id.leibie_tab_zongge2);
        priceAscItem = (TextView) findViewById(R.id.leibie_tab_zongge3);
        ratioSortItem = (TextView) findViewById(R.id.leibie_tab_zongge4);
        // Index 0's highlight is painted by hand rather than through setSortIndex, so sortParam
        // stays "" until the first sort selection; buildQueryString() therefore starts without any
        // sort parameter.
        comprehensiveText.setTextColor(Color.parseColor("#F42F19"));
        defaultSortItem.setTextColor(Color.parseColor("#F42F19"));
        comprehensiveArrow = (ImageView) findViewById(R.id.leibie_tab_img1);
        priceArrow = (ImageView) findViewById(R.id.leibie_tab_img2);
        salesArrow = (ImageView) findViewById(R.id.leibie_tab_img3);
        selfButton = (TextView) findViewById(R.id.kaiguan);
        collageButton = (TextView) findViewById(R.id.kaiguan2);
        hotButton = (TextView) findViewById(R.id.kaiguan3);
        couponButton = (TextView) findViewById(R.id.kaiguan4);
        // The third tab is hidden from the start, so onSalesSelected cannot be triggered by the
        // user while it stays GONE.
        tab3Layout.setVisibility(GONE);
        priceLabel.setText("价格");
        selfButton.setText("自营");
        collageButton.setText("拼购");
        hotButton.setText("精选");
        couponButton.setText("有券");
        selfButton.setOnClickListener(filterClickListener);
        collageButton.setOnClickListener(filterClickListener);
        hotButton.setOnClickListener(filterClickListener);
        couponButton.setOnClickListener(filterClickListener);
        // Paints all four buttons in their off style, since every flag was just set to false.
        updateFilterButtons();
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComprehensiveSelected(tag);
            }
        });
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPriceSelected(tag);
            }
        });
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSalesSelected(tag);
            }
        });
        tab4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(tag);
            }
        });
        // The four popup items map to sort indices 0 to 3. Each one updates the highlight and
        // sortParam first, then hides the popup, then notifies the listener, so the listener
        // already sees the new sortParam.
        defaultSortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortIndex(0);
                hideSortPopup();
                listener.onSortChanged(tag);
            }
        });
        priceDescItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortIndex(1);
                hideSortPopup();
                listener.onSortChanged(tag);
            }
        });
        priceAscItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortIndex(2);
                hideSortPopup();
                listener.onSortChanged(tag);
            }
        });
        ratioSortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortIndex(3);
                hideSortPopup();
                listener.onSortChanged(tag);
            }
        });
    }

    /**
     * Returns a new rectangle with rounded corners. The radius and stroke width are in pixels, as
     * GradientDrawable takes them, so callers convert through 系统相关类.取绝对像素 first.
     */
    public Drawable createRoundedDrawable(int cornerRadius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * Repaints each toggle from its flag. When on, the button gets red text with a red outline on
     * a light red fill and a radius of 取绝对像素(15). When off, it gets black text on a grey fill with
     * a transparent stroke and a radius of 取绝对像素(13). Each call builds a fresh drawable per
     * button.
     */
    public void updateFilterButtons() {
        if (!isSelf) {
            selfButton.setTextColor(Color.parseColor("#000000"));
            selfButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(13), 1, Color.TRANSPARENT, Color.parseColor("#eeeeee")));
        } else {
            selfButton.setTextColor(Color.parseColor("#F72615"));
            selfButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(15), 系统相关类.取绝对像素(1), Color.parseColor("#F72615"), Color.parseColor("#FDECEA")));
        }
        if (!isCollage) {
            collageButton.setTextColor(Color.parseColor("#000000"));
            collageButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(13),  0, Color.TRANSPARENT, Color.parseColor("#eeeeee")));
        } else {
            collageButton.setTextColor(Color.parseColor("#F72615"));
            collageButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(15), 系统相关类.取绝对像素(1), Color.parseColor("#F72615"), Color.parseColor("#FDECEA")));
        }
        if (!isHot) {
            hotButton.setTextColor(Color.parseColor("#000000"));
            hotButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(13),  0, Color.TRANSPARENT, Color.parseColor("#eeeeee")));
        } else {
            hotButton.setTextColor(Color.parseColor("#F72615"));
            hotButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(15), 系统相关类.取绝对像素(1), Color.parseColor("#F72615"), Color.parseColor("#FDECEA")));
        }
        if (!hasCoupon) {
            couponButton.setTextColor(Color.parseColor("#000000"));
            couponButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(13),  0, Color.TRANSPARENT, Color.parseColor("#eeeeee")));
        } else {
            couponButton.setTextColor(Color.parseColor("#F72615"));
            couponButton.setBackgroundDrawable(createRoundedDrawable(系统相关类.取绝对像素(15), 系统相关类.取绝对像素(1), Color.parseColor("#F72615"), Color.parseColor("#FDECEA")));
        }
    }

    /**
     * One listener is shared by all four toggles and picks the flag by view id. Any other id
     * leaves the flags unchanged but still repaints and notifies.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kaiguan:
                    isSelf = !isSelf;
                    break;
                case R.id.kaiguan2:
                    isCollage = !isCollage;
                    break;
                case R.id.kaiguan3:
                    isHot = !isHot;
                    break;
                case R.id.kaiguan4:
                    hasCoupon = !hasCoupon;
                    break;
            }
            updateFilterButtons();
            listener.onFilterChanged(tag);
        }
    };
    /**
     * 0 to 3 come from the popup items, 4 and 5 from togglePriceSort, and 6 and 7 from
     * toggleGoodPriceSort; updateSortViews defines what each value means.
     */
    int sortIndex = 0;
    /**
     * Both fragments start empty, and each either is "" or begins with "&", so they can be
     * concatenated directly in buildQueryString.
     */
    String sortParam = "";
    String priceParam = "";
    /**
     * After the dialog is confirmed, priceMin <= priceMax holds; both being 0 means no range.
     */
    double priceMin = 0;
    double priceMax = 0;
    TextView defaultSortItem;
    TextView priceDescItem;
    TextView priceAscItem;
    TextView ratioSortItem;
    public void hideSortPopup() {
        sortPopup.setVisibility(GONE);
    }

    LinearLayout sortPopup;

    /**
     * Joins the fragments in a fixed order: sort, price, the four flags, then the keyword. For
     * example, with sortIndex 5, no price range, only hasCoupon set and search off, it yields
     * "&orderby=price&desc=asc&good_isself=0&good_iscollage=0&is_hot=0&has_coupon=1".
     */
    public String buildQueryString() {
        return sortParam + priceParam + get京东() + get拼购() + get自营() + get精选() + get搜素参数();
    }

    /**
     * Each flag getter always returns its parameter with 1 or 0, so all four flags appear in every
     * query even when they are off.
     */
    public String get京东() {
        return "&good_isself=" + (isSelf ? "1" : "0");
    }

    public String get拼购() {
        return "&good_iscollage=" + (isCollage ? "1" : "0");
    }

    public String get自营() {
        return "&is_hot=" + (isHot ? "1" : "0");
    }

    public String get精选() {
        return "&has_coupon=" + (hasCoupon ? "1" : "0");
    }

    /**
     * Goes back to index 0, which sets sortParam to "&desc=desc", closes the popup and notifies
     * the listener even if the index was already 0.
     */
    public void resetSort() {
        setSortIndex(0);
        hideSortPopup();
        listener.onSortChanged(tag);
    }

    /**
     * Alternates between 4 ("&orderby=price&desc=desc") and 5 ("&orderby=price&desc=asc").
     * Starting from any index other than 4, the first call selects 4, the next selects 5, and then
     * it alternates. The listener is notified on every call.
     */
    public void togglePriceSort() {
        if (sortPopup.getVisibility() == View.VISIBLE) {
            sortPopup.setVisibility(GONE);
        }
        if (sortIndex == 4) {
            setSortIndex(5);
        } else {
            setSortIndex(4);
        }
        hideSortPopup();
        listener.onSortChanged(tag);
    }

    /**
     * Works like togglePriceSort but on 6 and 7, which sort by good_price descending and then
     * ascending and highlight the third tab's label and arrow.
     */
    public void toggleGoodPriceSort() {
        if (sortPopup.getVisibility() == View.VISIBLE) {
            sortPopup.setVisibility(GONE);
        }
        if (sortIndex == 6) {
            setSortIndex(7);
        } else {
            setSortIndex(6);
        }
        hideSortPopup();
        listener.onSortChanged(tag);
    }

    /**
     * Closes the sort popup if it is showing, then opens the price dialog; the sort index is left
     * unchanged.
     */
    public void onPriceTabClick() {
        if (sortPopup.getVisibility() == View.VISIBLE) {
            sortPopup.setVisibility(GONE);
        }
        showPriceRangeDialog();
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * This is the only place sortIndex is written, so the highlight and sortParam are always
     * recomputed together with it.
     */
    public void setSortIndex(int index) {
        sortIndex = index;
        updateSortViews();
    }

    /**
     * Resets every label, arrow and popup item to black or grey, then highlights only the chosen
     * one. An index outside 0 to 7 leaves everything unhighlighted and keeps the previous
     * sortParam.
     */
    public void updateSortViews() {
        comprehensiveText.setTextColor(Color.parseColor("#000000"));
        priceLabel.setTextColor(Color.parseColor("#000000"));
        salesText.setTextColor(Color.parseColor("#000000"));
        comprehensiveArrow.setImageResource(R.drawable.list_comp_bottom_gray_colligation);
        priceArrow.setImageResource(R.drawable.list_comp_bottom_gray);
        salesArrow.setImageResource(R.drawable.list_comp_bottom_gray);
        defaultSortItem.setTextColor(Color.parseColor("#000000"));
        priceDescItem.setTextColor(Color.parseColor("#000000"));
        priceAscItem.setTextColor(Color.parseColor("#000000"));
        ratioSortItem.setTextColor(Color.parseColor("#000000"));
        switch (sortIndex) {
            case 0:
                comprehensiveText.setTextColor(Color.parseColor("#F42F19"));
                comprehensiveArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
                defaultSortItem.setTextColor(Color.parseColor("#F42F19"));
                sortParam = "&desc=desc";
                break;
            case 1:
                comprehensiveText.setTextColor(Color.parseColor("#F42F19"));
                comprehensiveArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
                priceDescItem.setTextColor(Color.parseColor("#F42F19"));
                sortParam = "&orderby=good_price&desc=desc";
                break;
            case 2:
                comprehensiveText.setTextColor(Color.parseColor("#F42F19"));
                comprehensiveArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
                priceAscItem.setTextColor(Color.parseColor("#F42F19"));
                sortParam = "&orderby=good_price&desc=asc";
                break;
            case 3:
                comprehensiveText.setTextColor(Color.parseColor("#F42F19"));
                comprehensiveArrow.setImageResource(R.drawable.list_comp_bottom_colligation);
                ratioSortItem.setTextColor(Color.parseColor("#F42F19"));
                sortParam = "&orderby=good_ratio&desc=desc";
                break;
            case 4:
                priceLabel.setTextColor(Color.parseColor("#F42F19"));
                priceArrow.setImageResource(R.drawable.list_comp_bottom);
                sortParam = "&orderby=price&desc=desc";
                break;
            case 5:
                priceLabel.setTextColor(Color.parseColor("#F42F19"));
                priceArrow.setImageResource(R.drawable.list_comp_top);
                sortParam = "&orderby=price&desc=asc";
                break;
            case 6:
                salesText.setTextColor(Color.parseColor("#F42F19"));
                salesArrow.setImageResource(R.drawable.list_comp_bottom);
                sortParam = "&orderby=good_price&desc=desc";
                break;
            case 7:
                salesText.setTextColor(Color.parseColor("#F42F19"));
                salesArrow.setImageResource(R.drawable.list_comp_top);
                sortParam = "&orderby=good_price&desc=asc";
                break;
        }
    }



    FilterDialog priceDialog;

    /**
     * Input that is not a number, such as "abc" or ".", is treated as 0 instead of throwing.
     */
    private double parsePrice(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void showPriceRangeDialog() {
        // Each call builds a new dialog and replaces priceDialog. The callback and the two style
        // helpers read that field, so they always act on the latest dialog. Only onFailure carries
        // logic: it reads the inputs, stores the range and notifies the listener, while onSuccess
        // and onCancel do nothing.
        priceDialog = new FilterDialog(getContext(), "", "价格区间", "重置", "确定", "", new StringCallback() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailure(String msg) {
                DecimalFormat format = new DecimalFormat("#0.00");
                // Text is parsed only when its length is between 1 and 9 characters; empty or
                // longer input counts as 0. For example, "1234567890" becomes 0.
                double min = priceDialog.minInput.getText().toString().length() <= 9 && priceDialog.minInput.getText().toString().length() > 0
                        ? parsePrice(priceDialog.minInput.getText().toString()) : 0;
                double max = priceDialog.maxInput.getText().toString().length() <= 9 && priceDialog.maxInput.getText().toString().length() > 0
                        ? parsePrice(priceDialog.maxInput.getText().toString()) : 0;
                // The bounds are normalised so that the smaller value is the minimum. For example,
                // entering min "50" and max "20" stores priceMin 20 and priceMax 50.
                if (max >= min) {
                    priceMin = min;
                    priceMax = max;
                } else {
                    priceMin = max;
                    priceMax = min;
                }
                // When both bounds are 0, the range is cleared: priceParam becomes "" and the
                // label turns black. Otherwise the range is sent with two decimals, for example
                // "&price_start=20.00&price_end=50.00". Both branches notify the listener.
                if (priceMin + priceMax == 0) {
                    priceText.setTextColor(Color.parseColor("#000000"));
                    priceParam = "";
                    listener.onSortChanged(tag);
                } else {
                    priceText.setTextColor(Color.parseColor("#F42F19"));
                    priceParam = "&price_start=" + format.format(priceMin) + "&price_end=" + format.format(priceMax);
                    listener.onSortChanged(tag);
                }
            }

            @Override
            public void onCancel(String msg) {
            }
        });
        priceDialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
        priceDialog.root.setBackgroundDrawable(DrawableUtil.createDrawable(系统相关类.取绝度像素(10), 0xffffffff, 0xffffffff, -2));
        priceDialog.messageView.setTextColor(0xff000000);
        priceDialog.messageView.setTextSize(16);
        priceDialog.messageView.setGravity(Gravity.FILL);
        // Both style helpers switch on priceDialog.buttonMode, so they must run after the dialog
        // is constructed.
        styleConfirmButton(14, 0xff000000, 0xffffffff, Color.parseColor("#DDDDDD"));
        styleResetButton(14, 0xffffffff, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
        priceDialog.addFilterRange();
        // A two-decimal and a one-decimal form of each bound are compared so that the inputs show
        // the shorter text when it loses nothing. For example, 12.34 formats to "12.34" and
        // "12.3"; the values differ, so the two-decimal text is kept.
        DecimalFormat format1 = new DecimalFormat("#0.00");
        DecimalFormat format = new DecimalFormat("#0.0");
        // Pre-fill the inputs, dropping trailing zero decimals
        if (priceMin > 0) {
            // The one-decimal text is used only when both forms, after 文本操作.子文本替换, parse to the
            // same number. A bound of 0 skips this block, so that input is left empty.
            if (Double.parseDouble(文本操作.子文本替换(format1.format(priceMin), ".00", "")) == Double.parseDouble(文本操作.子文本替换(format.format(priceMin), ".0", ""))) {
                priceDialog.minInput.setText(文本操作.子文本替换(format.format(priceMin), ".0", ""));
            } else {
                priceDialog.minInput.setText(文本操作.子文本替换(format1.format(priceMin), ".00", ""));
            }
        }
        if (priceMax > 0) {
            if (Double.parseDouble(文本操作.子文本替换(format1.format(priceMax), ".00", "")) == Double.parseDouble(文本操作.子文本替换(format.format(priceMax), ".0", ""))) {
                priceDialog.maxInput.setText(文本操作.子文本替换(format.format(priceMax), ".0", ""));
            } else {
                priceDialog.maxInput.setText(文本操作.子文本替换(format1.format(priceMax), ".00", ""));
            }
        }
        // Shows the dialog only after styling and pre-filling, so it never appears with stale
        // inputs.
        priceDialog.show();
    }

    public void styleConfirmButton(int textSize, int textColor, int bgColor, int strokeColor) {
        // Styles leftButton for button modes 0, 1 and 2, with a different corner layout for each;
        // any other mode leaves leftButton in its default style.
        switch (priceDialog.buttonMode) {
            case 0:
                priceDialog.leftButton.setBackgroundDrawable(DrawableUtil.createCornerDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, bgColor, strokeColor));
                priceDialog.leftButton.setTextColor(textColor);
                priceDialog.leftButton.setTextSize(textSize);
                break;
            case 1:
                priceDialog.leftButton.setBackgroundDrawable(DrawableUtil.createCornerDrawable(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, bgColor, strokeColor));
                priceDialog.leftButton.setTextColor(textColor);
                priceDialog.leftButton.setTextSize(textSize);
                break;
            case 2:
                priceDialog.leftButton.setBackgroundDrawable(DrawableUtil.createDrawable(0.0F, bgColor, strokeColor, -2));
                priceDialog.leftButton.setTextColor(textColor);
                priceDialog.leftButton.setTextSize(textSize);
                break;
        }
    }

    public void styleResetButton(int textSize, int textColor, int bgColor, int strokeColor) {
        // Styles middleButton only for modes 1 and 2; mode 0 or any other value leaves it
        // unchanged.
        switch (priceDialog.buttonMode) {
            case 1:
                priceDialog.middleButton.setBackgroundDrawable(DrawableUtil.createCornerDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, bgColor, strokeColor));
                priceDialog.middleButton.setTextColor(textColor);
                priceDialog.middleButton.setTextSize(textSize);
                break;
            case 2:
                priceDialog.middleButton.setBackgroundDrawable(DrawableUtil.createDrawable(0.0F, bgColor, strokeColor, -2));
                priceDialog.middleButton.setTextColor(textColor);
                priceDialog.middleButton.setTextSize(textSize);
                break;
        }
    }
    /**
     * 搜索相关参数
     **/
    public boolean searchEnabled = false;
    /**
     * Has an effect only while searchEnabled is true; an empty keyword adds nothing.
     */
    public String keyword = "";

    /**
     * Returns "&keyword=" followed by the keyword passed through 编码转换类.URL编码 with "utf-8", but
     * only when search is enabled and the keyword is non-empty; otherwise it returns "".
     */
    public String get搜素参数() {
        if (searchEnabled) {
            if (keyword.length() > 0) {
                return "&keyword=" + 编码转换类.URL编码(keyword, "utf-8");
            }
            return "";
        }
        return "";
    }
        /**
         * 搜索相关方法使用示例：
         * myLeitab.searchEnabled = true;   // 开启关键词搜索功能
         * myLeitab.setKeyword("手机");       // 设置搜索关键词，拼入 buildQueryString()
         * myLeitab.searchEnabled = false;  // 关闭关键词搜索功能
         */
    public void setKeyword(String value) {
        // Only stores the value; it takes effect the next time buildQueryString runs, and no
        // listener is notified.
        keyword = value;
    }
}
