/*
 * A white vertical strip with a header row of icon and bold title above a FancyCoverFlow, which a
 * ProductCoverAdapter fills. addItem appends goods JSON and reselects a middle position.
 * setLineCount derives the item width from the screen width. setInterval starts a runnable that
 * steps the cover flow right and reposts itself.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

// 白底横向滚动的商品条：标题行（图标 + 名称）下面是封面流，按间隔自动滚到下一个
public class BaiGundong extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    FancyCoverFlow coverFlow;
    ProductCoverAdapter adapter;
    int interval = 5000;
    /**
     * Reposts itself after each step, so scrolling goes on until removeCallbacks. In this class
     * only setInterval starts it.
     */
    Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);  // 带动画移到下一项
            postDelayed(this, interval);
        }
    };

    public BaiGundong(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding((int) (10 * density), (int) (8 * density), (int) (10 * density), (int) (4 * density));
        iconView = new ImageView(context);
        header.addView(iconView, (int) (18 * density), (int) (18 * density));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding((int) (6 * density), 0, 0, 0);
        header.addView(titleView);
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        addView(header, -1, -2);
        coverFlow = new FancyCoverFlow(context);
        adapter = new ProductCoverAdapter(context);
        coverFlow.setAdapter(adapter);
        // Height 0 with weight 1 gives the cover flow all the height left under the header.
        addView(coverFlow, new LayoutParams(-1, 0, 1));
    }

    public void clearItems() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * After appending, the selection moves to the multiple of the item count nearest below
     * Integer.MAX_VALUE/2. With 4 items, 1073741823 % 4 = 3, so the selection is 1073741820.
     */
    public void addItem(JSONObject goods) {
        adapter.items.add(goods);
        adapter.notifyDataSetChanged();
        // 无限循环：从中间开始，且正好对着第一项
        coverFlow.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % adapter.items.size());
    }

    public void setInterval(int ms) {
        interval = ms;
        // Removing the pending post first keeps exactly one in the queue, so repeated calls do not
        // stack extra scroll steps.
        removeCallbacks(scrollNext);
        postDelayed(scrollNext, interval);
    }

    // 一屏同时显示几项
    public void setLineCount(int count) {
        // Uses the screen width, not this view's, with integer division: 1080px over 3 gives 360.
        // A count of 0 throws ArithmeticException.
        adapter.itemWidth = getResources().getDisplayMetrics().widthPixels / count;
        adapter.notifyDataSetChanged();
    }
}
