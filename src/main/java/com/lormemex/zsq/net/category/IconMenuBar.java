/*
 * Shows a horizontal strip of items in a RecyclerView, with a SeekBar that follows how far the
 * strip is scrolled. The constructor stores the item width and bar height before setupList runs,
 * because setupList uses both for the adapter and the bar height. setjson loads JSON objects into
 * the adapter and sets the seek bar range. The scroll listener then moves the seek bar as the list
 * scrolls; range and progress are both multiples of itemWidth, so they share one scale.
 */
package com.lormemex.zsq.net.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lormemex.zsq.R;
import com.lormemex.zsq.shipei.ProductListAdapter;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;

public class IconMenuBar extends LinearLayout {
    ProductListAdapter adapter;
    public IconMenuBar(Context context, int itemWidth, int barHeight) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.ok_huaheng_xiaotubiao, this);
        setBackgroundColor(Color.WHITE);
        rootLayout = findViewById(R.id.root);
        scrollBar = findViewById(R.id.barMenu);
        this.itemWidth = itemWidth;
        this.barHeight = barHeight;
        setupList();
    }

    LinearLayout rootLayout;
    SeekBar scrollBar;
    RecyclerView recyclerView;
    okLinearLayoutManager layoutManager;
    int itemWidth;
    int barHeight;

    private void setupList() {
        recyclerView = new RecyclerView(getContext());
        AppUtils.disableItemAnimations(recyclerView);
        layoutManager = new okLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new ProductListAdapter(getContext(), true, itemWidth);
        adapter.itemType = 4;
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                               RecyclerView.State state) {
                        // The item's position comes from its view tag. A missing tag, or one that
                        // is not an Integer, falls back to 0.
                        int position = 0;
                        try {
                            Object viewTag = view.getTag();
                            if (view.getTag()!=null) {
                                position= (Integer) viewTag;
                            }
                        }
                        catch (Exception ep){
                            ep.printStackTrace();
                        }
                        // Only the last item gets a right gap, so the strip ends with the same
                        // 10-unit margin (via 取绝度像素) it starts with. Example: with 5 items,
                        // position 4 gets 10 on both sides, while positions 0 to 3 get only 10 on
                        // the left.
                        if (position== adapter.items.size()-1){
                            outRect.right= 系统相关类.取绝度像素(10);
                            outRect.left= 系统相关类.取绝度像素(10);
                        }else{
                            outRect.right= 系统相关类.取绝度像素(0);
                            outRect.left= 系统相关类.取绝度像素(10);
                        }

                    }
                });

        ((LayoutParams) rootLayout.getLayoutParams()).height = barHeight;
        recyclerView.setLayoutManager(layoutManager);
        rootLayout.addView(recyclerView, -1, -1);
        recyclerView.addOnScrollListener(scrollListener);
    }

    String lastJson = "";
    boolean jsonLoaded = false;

    public void setjson(JSONArray tubiao) {

        // An identical JSON string returns early, so repeated calls with unchanged data neither
        // rebuild the list nor touch the seek bar.
        if( lastJson.equals(tubiao.toString())){
            return;
        }
        lastJson=tubiao.toString();
        adapter.items.clear();


        for (int i = 0; i < tubiao.length(); i++) {
            try {
                // Entries that are not JSON objects are logged and dropped, so the adapter can
                // hold fewer items than tubiao.length().
                adapter.items.add(tubiao.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();

        // Three items are treated as visible at once, so the bar range covers only the overflow.
        // Example: 7 items of width 200 give a max of (7 - 3) * 200 = 800. With 3 or fewer items
        // the previous max is left as it was.
        int visableLength = 3;
        int itemCount =tubiao.length();

        if (itemCount > visableLength) {
            scrollBar.setMax((itemCount - visableLength) * itemWidth);
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();

            if (layoutManager1 instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager1;
                int childCount = linearLayoutManager.getChildCount();
                if (childCount > 0) {
                    View firstView = linearLayoutManager.getChildAt(0);
                    if (firstView.getTag() != null) {
                        // The first child's tag holds its adapter position. Example: first visible
                        // position 2, left edge at -50 and itemWidth 200 give a progress of 2 *
                        // 200 + 50 = 450.
                        int firstPosition = Integer.parseInt(firstView.getTag().toString());
                        Log.e("okweixin", "" + firstPosition);
                        // Mirror the horizontal scroll offset on the seek bar
                        scrollBar.setProgress(firstPosition * itemWidth - firstView.getLeft());

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        }
    };

}
