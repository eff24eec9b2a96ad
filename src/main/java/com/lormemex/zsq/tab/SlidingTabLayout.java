/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one TextView per title inside
 * tabsContainer and registers the strip as the pager's page listener. While the pager scrolls,
 * onPageScrolled records the page and fraction, centres the tab and redraws, and onDraw slides an
 * indicator bar between the current tab and the next one. onPageSelected restyles the tabs and
 * notifies the listener, while the style setters store a value and then run updateTabs or
 * invalidate. setViewPager must run before setCurrentTab, which calls the pager directly.
 */
package com.lormemex.zsq.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.tab.listener.OnTabSelectListener;

// 跟 ViewPager 联动的横向滑动标签栏，选中标签下（或上）画指示条；getChildAt(0) 是放标签的 LinearLayout
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child; every child added to it is a TextView, and updateTabs and
     * indicatorBounds rely on that cast.
     */
    final LinearLayout tabsContainer;
    final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ViewPager viewPager;
    OnTabSelectListener listener;
    /**
     * Written by both onPageScrolled and onPageSelected, so during a drag it holds the left page
     * of the pair being scrolled.
     */
    int currentTab;
    /**
     * Fraction from 0 to 1 toward the next page, which onDraw uses to interpolate the bar.
     */
    float positionOffset;
    boolean tabSpaceEqual;
    int textSelectColor = Color.WHITE, textUnselectColor = 0xAAFFFFFF;
    float textSize, textSelectSize, tabPadding, indicatorHeight;
    float indicatorWidth = -1; // -1 与标签同宽，-2 与文字同宽，其余为 dp
    int indicatorGravity = Gravity.BOTTOM;
    Typeface typeface;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches tabsContainer to the strip's width so weighted equal tabs can
        // share it; setWillNotDraw(false) is needed for onDraw to run and draw the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        indicatorPaint.setColor(Color.WHITE);
        // Text sizes stay in sp and are applied with COMPLEX_UNIT_SP, while padding and indicator
        // height are converted to pixels here.
        textSize = textSelectSize = 14;
        tabPadding = dp(20);
        indicatorHeight = dp(2);
    }

    float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        // Removing first keeps a repeated call with the same pager from registering the strip
        // twice and receiving each callback twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        currentTab = vp.getCurrentItem();
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position); // 选中回调在 onPageSelected 里发
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab);
        }
        // Applies the current padding, colours, sizes and typeface to the new tabs, so style
        // setters work whether called before or after this method.
        updateTabs();
    }

    public void a(ViewPager vp, String[] titles) {
        setViewPager(vp, titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        // Negative values are kept as the -1 and -2 modes; others are dp, so 10 on a density of 2
        // becomes 20 px.
        this.indicatorWidth = indicatorWidth < 0 ? indicatorWidth : dp(indicatorWidth);
        invalidate();
    }

    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    // 未选标签的字号（sp）
    public void setTextsize(float size) {
        textSize = size;
        updateTabs();
    }

    // 选中标签的字号（sp）
    public void setTextSelectsize(float size) {
        textSelectSize = size;
        updateTabs();
    }

    public void setTabPadding(float padding) {
        tabPadding = dp(padding);
        updateTabs();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        updateTabs();
    }

    void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == currentTab ? textSelectSize : textSize);
            tab.setTypeface(typeface);
            // Equal mode gives each tab width 0 and weight 1 so the tabs share the width evenly;
            // otherwise each tab wraps its text.
            tab.setLayoutParams(tabSpaceEqual ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Text colour and size are not changed here; they change only when onPageSelected calls
        // updateTabs.
        currentTab = position;
        positionOffset = offset;
        if (tabsContainer.getChildCount() > position) {
            View tab = tabsContainer.getChildAt(position);
            // With a tab at left 200, width 100, offset 0.5 and a strip 400 wide, the scroll
            // becomes 200 + 50 + 50 - 200 = 100.
            scrollTo((int) (tab.getLeft() + offset * tab.getWidth() + tab.getWidth() / 2 - getWidth() / 2), 0); // 当前标签滚到中间
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 指示条左右两端（相对 tabsContainer）
    float[] indicatorBounds(int i) {
        TextView tab = (TextView) tabsContainer.getChildAt(i);
        // The -2 mode measures with the tab's own paint, so it follows that tab's current text
        // size and typeface.
        float w = indicatorWidth == -1 ? tab.getWidth() : indicatorWidth == -2 ? tab.getPaint().measureText(tab.getText().toString()) : indicatorWidth;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        return new float[]{center - w / 2, center + w / 2};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before any tabs exist and whenever currentTab is past the last tab.
        if (currentTab >= tabsContainer.getChildCount()) return;
        float[] b = indicatorBounds(currentTab);
        if (positionOffset > 0 && currentTab + 1 < tabsContainer.getChildCount()) {
            float[] next = indicatorBounds(currentTab + 1);
            // With current bounds [0, 100], next [100, 220] and offset 0.25, the bar becomes [25,
            // 130].
            b[0] += (next[0] - b[0]) * positionOffset;
            b[1] += (next[1] - b[1]) * positionOffset;
        }
        // Any gravity other than BOTTOM draws the bar along the top edge.
        float top = indicatorGravity == Gravity.BOTTOM ? getHeight() - indicatorHeight : 0;
        // Left padding is added because the bounds are relative to tabsContainer, which starts
        // after that padding.
        canvas.drawRect(getPaddingLeft() + b[0], top, getPaddingLeft() + b[1], top + indicatorHeight, indicatorPaint);
    }
}
