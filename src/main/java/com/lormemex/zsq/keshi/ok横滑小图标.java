/*
 * Shows icons in a horizontally scrolling grid two rows high, with a SeekBar that follows the
 * scroll and a tab bar shown only for longer lists. The constructor inflates the layout and builds
 * the list. showTab replaces the adapter's items, keeps the step value in selectedTab and sets the
 * bar's range. The scroll listener then turns the first visible item and its left offset into a
 * progress value.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lormemex.zsq.R;
import com.lormemex.zsq.shipei.HorizontalBarAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ok横滑小图标 extends LinearLayout {
    LinearLayout rootLayout;
    RecyclerView iconList;
    okGridLayoutManager iconLayoutManager;
    HorizontalBarAdapter iconAdapter;
    SeekBar progressBar;
    View tabBar;
    /**
     * Holds the tabCount last passed to showTab, which is also the progress step per column.
     */
    int selectedTab = 0;
    /**
     * String form of the last data shown, compared by hash in showTab to skip redundant reloads.
     */
    String lastData = "";
    
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                if (gridLayoutManager.getChildCount() <= 0) {
                    return;
                }
                View firstChild = gridLayoutManager.getChildAt(0);
                if (firstChild.getTag() != null) {
                    int firstVisible = Integer.parseInt(firstChild.getTag().toString());
                    Log.e("okweixin", "" + firstVisible);
                    // With two rows, position / 2 is the column index. Tag 6, step 100 and a left
                    // edge of -40 give 3 * 100 + 40 = 340.
                    progressBar.setProgress((firstVisible / 2) * selectedTab - firstChild.getLeft());
                }
            }
        }
        
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        }
    };
    
    public ok横滑小图标(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ok_huaheng_xiaotubiao, this);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        tabBar = findViewById(R.id.tab);
        
        iconList = new RecyclerView(context);
        // Two spans in a horizontal grid give two rows, so positions 0 and 1 share the first
        // column.
        iconLayoutManager = new okGridLayoutManager(context, 2);
        iconLayoutManager.setOrientation(HORIZONTAL);
        iconList.setLayoutManager(iconLayoutManager);
        iconLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        
        iconAdapter = new HorizontalBarAdapter(context);
        iconList.setAdapter(iconAdapter);
        rootLayout.addView(iconList, -1, -1);
        
        progressBar = (SeekBar) findViewById(R.id.barMenu);
        iconList.addOnScrollListener(scrollListener);
    }
    
    public void showTab(int tabCount, JSONArray tabData) {
        // Returns early when the count and the hash of the data string both match the last call.
        if (tabCount == selectedTab && tabData.toString().hashCode() == lastData.hashCode()) {
            return;
        }
        selectedTab = tabCount;
        lastData = tabData.toString();
        
        iconAdapter.setWidth(tabCount);
        iconAdapter.items = new ArrayList<>();
        for (int i = 0; i < tabData.length(); i++) {
            try {
                iconAdapter.items.add(tabData.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        iconAdapter.refresh();
        // Scrolls back to the start only when there are items, so a new data set starts at the
        // first column.
        if (iconAdapter.getItemCount() > 0) {
            iconList.scrollToPosition(0);
        }
        
        // Rounds the column count up: 15 items give 7, and since 14 < 15 the count becomes 8.
        int display = tabData.length() / 2;
        if (display * 2 < tabData.length()) {
            display += 1;
        }
        
        // More than six columns show the tab bar with a range of (columns - 5) * tabCount, so 8
        // columns give 3 * tabCount; six or fewer hide it.
        if (display > 6) {
            display -= 5;
            tabBar.setVisibility(VISIBLE);
            progressBar.setMax(display * tabCount);
        } else {
            tabBar.setVisibility(GONE);
        }
    }
}
