/*
 * A filter panel that inflates a layout with four sort tabs and two toggle switches, and turns
 * their state into URL query fragments. Each tab tap or switch change updates state and calls the
 * listener's onChanged, so the owner can read get搜索参数. That getter caches the combined string, and
 * isSearchParamsUnchanged compares the current state against that cached snapshot.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.ShSwitchView;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.StorageUtil;

/**
 * 优惠券筛选面板：排序 + 有优惠券开关 + 天猫开关
 */
public class Gaojishaixuan4 extends LinearLayout {

    ShSwitchView couponSwitch;
    ShSwitchView tmallSwitch;

    View sortTab1, sortTab2, sortTab3, sortTab4;
    TextView sortText1, sortText2, sortText3, sortText4;
    ImageView sortArrow;

    /**
     * Nothing in this class reads or writes sortIndex.
     */
    public int sortIndex = 0;
    /**
     * Holds the active sort fragment. It starts at "&sort=0" to match the first tab, which is
     * highlighted at startup.
     */
    String sortParam = "&sort=0";

    /**
     * Must be non-null, because every switch and tab callback calls onChanged on it without a
     * check.
     */
    FilterChangeListener changeListener;

    public interface FilterChangeListener {
        void onChanged();
    }

    public Gaojishaixuan4(Context context, FilterChangeListener listener) {
        super(context);
        this.changeListener = listener;
        setOrientation(VERTICAL);
        // An empty listener makes the panel clickable, so taps on its blank areas are consumed
        // instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截面板区域的点击事件
            }
        });
        initViews();
    }

    private void initViews() {
        // 加载 XML 布局
        LayoutInflater.from(getContext()).inflate(R.layout.leibie_tab4, this, true);

        // 绑定开关
        couponSwitch = (ShSwitchView) findViewById(R.id.kaiguan);
        couponSwitch.setTintColor(Color.parseColor("#EC3C49"));
        tmallSwitch = (ShSwitchView) findViewById(R.id.kaiguan2);
        tmallSwitch.setTintColor(Color.parseColor("#EC3C49"));

        couponSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean switchState) {
                // Saves the switch state as 1 or 0 in the "peizhi" store, then notifies the owner
                // so it can rebuild its query.
                StorageUtil.putInt("peizhi", "chaojisou_wuquan", switchState ? 1 : 0);
                changeListener.onChanged();
            }
        });

        tmallSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean switchState) {
                StorageUtil.putInt("peizhi", "chaojisou_wuquan", switchState ? 1 : 0);
                changeListener.onChanged();
            }
        });

        // 绑定排序标签
        sortTab1 = findViewById(R.id.leibie_tab2_tab1);
        sortTab2 = findViewById(R.id.leibie_tab2_tab2);
        sortTab3 = findViewById(R.id.leibie_tab2_tab3);
        sortTab4 = findViewById(R.id.leibie_tab2_tab4);
        sortText1 = (TextView) findViewById(R.id.leibie_tab2_text1);
        sortText2 = (TextView) findViewById(R.id.leibie_tab2_text2);
        sortText3 = (TextView) findViewById(R.id.leibie_tab2_text3);
        sortText4 = (TextView) findViewById(R.id.leibie_tab2_text4);
        sortArrow = (ImageView) findViewById(R.id.leibie_tab2_img4);

        // Highlights the first tab so the display matches the initial sortParam.
        sortText1.setTextColor(Color.parseColor("#F42F19"));

        OnClickListener tabListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap first resets all labels to black and the arrow to gray, so only the
                // tapped tab ends up highlighted.
                sortText1.setTextColor(Color.parseColor("#000000"));
                sortText2.setTextColor(Color.parseColor("#000000"));
                sortText3.setTextColor(Color.parseColor("#000000"));
                sortText4.setTextColor(Color.parseColor("#000000"));
                sortArrow.setImageResource(R.drawable.list_comp_bottom_gray);

                switch (view.getId()) {
                    case R.id.leibie_tab2_tab1:
                        sortText1.setTextColor(Color.parseColor("#F42F19"));
                        sortParam = "&sort=0";
                        break;
                    case R.id.leibie_tab2_tab2:
                        sortText2.setTextColor(Color.parseColor("#F42F19"));
                        sortParam = "&sort=1";
                        break;
                    case R.id.leibie_tab2_tab3:
                        sortText3.setTextColor(Color.parseColor("#F42F19"));
                        sortParam = "&sort=4";
                        break;
                    case R.id.leibie_tab2_tab4:
                        sortText4.setTextColor(Color.parseColor("#F42F19"));
                        // The fourth tab toggles between two values. From any other sort, the
                        // first tap gives "&sort=3" with the bottom arrow, the next tap gives
                        // "&sort=2" with the top arrow, and a third tap returns to "&sort=3".
                        if (sortParam.equals("&sort=3")) {
                            sortArrow.setImageResource(R.drawable.list_comp_top);
                            sortParam = "&sort=2";
                        } else {
                            sortArrow.setImageResource(R.drawable.list_comp_bottom);
                            sortParam = "&sort=3";
                        }
                        break;
                }
                changeListener.onChanged();
            }
        };

        sortTab1.setOnClickListener(tabListener);
        sortTab2.setOnClickListener(tabListener);
        sortTab3.setOnClickListener(tabListener);
        sortTab4.setOnClickListener(tabListener);
    }

    /**
     * Snapshot of the last string built by get搜索参数, or "" if that method has not been called yet.
     */
    String searchParams = "";

    public String get超级排序_类别() {
        return sortParam;
    }

    public String get超级优惠券_类别() {
        return "&has_coupon=" + (couponSwitch.isOn() ? "1" : "0");
    }

    public String get超级天猫_类别() {
        return "&is_tmall=" + (tmallSwitch.isOn() ? "1" : "0");
    }

    public String get搜索参数() {
        // The result is sort, then coupon, then tmall, for example
        // "&sort=0&has_coupon=0&is_tmall=0". It is stored for later comparison.
        searchParams = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别();
        return searchParams;
    }

    /**
     * Returns false until get搜索参数 has run, because the cached value "" never equals a built
     * string. After that, toggling the coupon switch changes has_coupon, so this returns false
     * until get搜索参数 runs again.
     */
    public boolean isSearchParamsUnchanged() {
        String newParams = get超级排序_类别() + get超级优惠券_类别() + get超级天猫_类别();
        return searchParams.equals(newParams);
    }
}
