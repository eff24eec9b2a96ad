/*
 * Centres a ViewPager one item wide and turns clipping off, so neighbouring pages show at the
 * sides. Its own touches are forwarded to the pager. Items go into the BannerAdapter, and
 * startAutoScroll posts a step every 3 seconds that wraps to page 0 after the last.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.json.JSONObject;

// 邀请海报轮播：居中一张，左右露出相邻海报，可滑动，自动轮播到最后一张后回到第一张
public class Yaoqing extends FrameLayout {
    public ViewPager viewPager;
    BannerAdapter adapter;
    Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the index: with a count of 4, page 3 goes to 0. If getCount returns
            // 0, the modulo throws ArithmeticException.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            postDelayed(this, 3000);
        }
    };

    public Yaoqing(Context context, BannerAdapter.OnItemClickListener listener) {
        super(context);
        setClipChildren(false);
        adapter = new BannerAdapter(context, listener);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        // Keeps three pages on each side attached, so the neighbours shown at the sides stay laid
        // out.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin((int) (12 * getResources().getDisplayMetrics().density));
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(adapter.itemWidth, -1, Gravity.CENTER));
    }

    // 两侧露出的部分也能拖动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return viewPager.dispatchTouchEvent(event);
    }

    public void addItem(JSONObject item) {
        // Does not notify the adapter; call notifyDataChanged after adding.
        adapter.items.add(item);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void startAutoScroll() {
        // Clearing first keeps a single pending step, so calling this again restarts the 3-second
        // wait instead of doubling the speed.
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, 3000);
    }

    public JSONObject getItem(int position) {
        return adapter.items.get(position);
    }
}
