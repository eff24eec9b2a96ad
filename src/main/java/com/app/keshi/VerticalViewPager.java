/*
 * Turns ViewPager's horizontal paging vertical. Each page is laid out along Y, and ViewPager is
 * handed touch events whose X and Y are swapped and scaled by the view's aspect ratio.
 */
package com.app.keshi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// 竖向翻页的 ViewPager（抖券、买家秀全屏视频）：页面按 Y 平移，触摸事件交换 X/Y 交给横向 ViewPager 处理
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // ViewPager shifts each page sideways by one page width per unit of position. This
                // cancels that shift and uses the position to stack pages above and below instead.
                page.setTranslationX(page.getWidth() * -position);  // 抵消横向位移
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        // For a 1080×1920 view, a touch at y 960 becomes x 540, so a vertical drag reads as a
        // horizontal one.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);  // 还原，子视图照常收到原坐标
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
