package com.selnoto.lbanners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.keshi.DurationScroller;
import com.app.keshi.VerticalViewPager;
import com.app.keshi.ok爱奇艺轮播;

import java.util.ArrayList;
import java.util.List;

// 轮播图：ViewPager + 底部指示条，可无限循环、自动翻页；页面由 BannerViewFactory 生成（全部在代码里搭，new 出来即可用）
public class LMBanners extends FrameLayout {

    // 指示器位置
    public enum a_2 {
        BOTTOM_MID, BOTTOM_RIGHT
    }

    /**
     * In loop mode the pager holds items × 10000 pages and starts in the middle. Example: 3 items
     * give 30000 pages, starting at 15000, and 15000 % 3 = 0 shows the first item.
     */
    static final int LOOP_ROUNDS = 10000;  // 循环模式下页数 = 条数 × 该值，从中间开始
    ViewPager viewPager;
    LinearLayout indicatorLayout;
    BannerViewFactory factory;
    List<ok爱奇艺轮播.BannerItem> items = new ArrayList<ok爱奇艺轮播.BannerItem>();
    ok爱奇艺轮播.BannerScrollListener scrollListener;
    boolean guide = false;       // 引导页模式：不循环、不自动翻
    boolean autoPlay = false;
    boolean canLoop = false;
    boolean playing = false;
    int durtion = 3000;          // 自动翻页间隔
    int scrollDurtion = -1;      // 翻一页的动画时长
    int indicatorWidth = 6, indicatorHeight = 6, indicatorBottomPadding = 10;  // dp
    a_2 indicatorPosition = a_2.BOTTOM_MID;
    int settledPosition = 0;
    Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // At the last page it jumps back to 0. It reposts itself, so it runs until
            // removeCallbacks.
            viewPager.setCurrentItem(next < pages.getCount() ? next : 0);
            postDelayed(this, durtion);
        }
    };
    PagerAdapter pages = new PagerAdapter() {
        @Override
        public int getCount() {
            return looping() ? items.size() * LOOP_ROUNDS : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo maps a virtual page to its item. -1, -1 in addView means MATCH_PARENT in
            // both directions.
            int index = position % items.size();
            View page = factory.getView(LMBanners.this, getContext(), index, items.get(index));
            container.addView(page, -1, -1);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public LMBanners(Context context) {
        super(context);
        indicatorLayout = new LinearLayout(context);
        addView(indicatorLayout);
        setVertical(false);
    }

    boolean looping() {
        // Looping needs canLoop, non-guide mode, and at least two items. One item never loops.
        return canLoop && !guide && items.size() > 1;
    }

    int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void a(boolean isGuide) {
        guide = isGuide;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // 竖向或横向翻页：换一个对应的 ViewPager
    public void setVertical(boolean vertical) {
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = vertical ? new VerticalViewPager(getContext()) : new ViewPager(getContext());
        // Index 0 puts the pager below the indicator added in the constructor. The stored scroll
        // duration is reapplied to the new pager.
        addView(viewPager, 0, new LayoutParams(-1, -1));
        setScrollDurtion(scrollDurtion);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (scrollListener != null && offset != 0) {
                    // position equals the settled page only when moving forward. Moving back, the
                    // offset is flipped so the listener gets progress toward the target.
                    if (position == settledPosition) {
                        scrollListener.onScrolled(offset, false, position, position + 1);  // 往后一页
                    } else {
                        scrollListener.onScrolled(1 - offset, true, settledPosition, position);  // 往前一页
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position % items.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(nextPage);  // 手指拖动时暂停自动翻页
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Auto-play resumes after a drag only while playing, that is, after c() and
                    // before b().
                    settledPosition = viewPager.getCurrentItem();
                    if (scrollListener != null) {
                        scrollListener.onSelected(settledPosition);
                    }
                    if (playing) {
                        c();
                    }
                }
            }
        });
    }

    public void setScrollDurtion(int ms) {
        scrollDurtion = ms;
        // A negative duration keeps the pager's default scroller.
        if (ms >= 0) {
            DurationScroller scroller = new DurationScroller(getContext());
            scroller.setDuration(ms);
            scroller.attachToPager(viewPager);
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setIndicatorBottomPadding(int dp) {
        indicatorBottomPadding = dp;
    }

    public void setIndicatorWidth(int dp) {
        indicatorWidth = dp;
    }

    public void setIndicatorheight(int dp) {
        indicatorHeight = dp;
    }

    public void setDurtion(int ms) {
        durtion = ms;
    }

    public void setIndicatorPosition(a_2 position) {
        indicatorPosition = position;
    }

    public void setOn即将跳转(ok爱奇艺轮播.BannerScrollListener listener) {
        scrollListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    // 设置数据并显示
    public void a(BannerViewFactory factory, List<ok爱奇艺轮播.BannerItem> items) {
        this.factory = factory;
        this.items = items;
        viewPager.setAdapter(pages);
        indicatorLayout.removeAllViews();
        // Dots are only built for two or more items.
        for (int i = 0; items.size() > 1 && i < items.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(indicatorWidth), dp(indicatorHeight));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(new View(getContext()), params);
        }
        // Indicator size, padding and position are read here, so their setters must run before
        // this call. -2 means WRAP_CONTENT.
        LayoutParams params = new LayoutParams(-2, -2, Gravity.BOTTOM | (indicatorPosition == a_2.BOTTOM_MID ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT));
        params.setMargins(dp(10), 0, dp(10), dp(indicatorBottomPadding));
        indicatorLayout.setLayoutParams(params);
        // The start page must be a multiple of the item count so that it shows item 0.
        settledPosition = looping() ? items.size() * LOOP_ROUNDS / 2 : 0;
        viewPager.setCurrentItem(settledPosition, false);
        if (items.size() > 0) {
            updateIndicator(0);
        }
        if (autoPlay && !guide) {
            c();
        }
    }

    void updateIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            // A corner radius of half the height gives the dots round ends.
            dot.setCornerRadius(dp(indicatorHeight) / 2f);
            dot.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    public void setCurrentItem(int index) {
        int current = viewPager.getCurrentItem();
        // This stays in the current round. Example: 3 items, current 15004 gives 15004 − 1 + index
        // = 15003 + index.
        viewPager.setCurrentItem(looping() ? current - current % items.size() + index : index);
    }

    // 开始自动翻页
    public void c() {
        playing = true;
        // Clearing first prevents two pending runnables, which would double the paging rate.
        removeCallbacks(nextPage);
        if (autoPlay && !guide && items.size() > 1) {
            postDelayed(nextPage, durtion);
        }
    }

    // 停止自动翻页
    public void b() {
        playing = false;
        removeCallbacks(nextPage);
    }
}
