/*
 * Shows a JD product's comments in a RecyclerView whose header card holds a row of score filter
 * buttons. CommentFetcher delivers the first page with the product detail through onDetailLoaded,
 * and later pages through onCommentsLoaded. The fields page, loading and hasMore are shared by the
 * scroll listener, the filter clicks and showComments, and they decide when the next page is
 * requested. Picking a filter changes the fetcher's score parameter and reloads from page 1. That
 * reload clears the list because it comes back through onDetailLoaded.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 京东评论: 全部/好评/中评/差评/晒图 筛选, 滚动到底加载下一页
public class Jingdongpl extends Activity {
    CommentAdapter adapter;
    CommentFetcher fetcher;
    LinearLayout filterBar;
    TextView selectedFilter;
    int page = 1;
    /**
     * Starts true so the scroll listener asks for no page until the first response has arrived and
     * showComments clears the flag.
     */
    boolean loading = true;
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.apply(this, findViewById(R.id.chenjin));
        ((TextView) findViewById(R.id.biaoti)).setText("商品评论");
        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(Color.BLACK);
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new CommentAdapter(this, getIntent().getStringExtra("biaotiw"));
        adapter.setSourceInfo(getIntent().getStringExtra("laiyuan"), getIntent().getStringExtra("img"));
        // 头部卡片放筛选按钮
        adapter.firstComments.add(new JSONObject());
        filterBar = new LinearLayout(this);
        adapter.headerHolder.container.addView(filterBar, -1, 系统相关类.取绝对像素(40));

        RecyclerView list = new RecyclerView(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        ((LinearLayout) findViewById(R.id.root)).addView(list, -1, -1);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last visible row is within three of the end. For
                // example, with 20 items, row 17 being visible triggers it. Setting loading first
                // keeps repeated scroll events from requesting the same page twice.
                if (!loading && hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    loading = true;
                    fetcher.loadPage(++page);
                }
            }
        });

        fetcher = new CommentFetcher(new CommentFetcher.CommentCallback() {
            @Override
            public void onDetailLoaded(JSONObject detail, JSONArray comments) {
                // The filter buttons are built only from the first detail that arrives. Later
                // reloads see a non-empty bar and skip this, so the counts are never refreshed. A
                // missing summary gives empty counts and bare labels.
                if (detail != null && filterBar.getChildCount() == 0) {
                    JSONObject summary = detail.optJSONObject("productCommentSummary");
                    if (summary == null) {
                        summary = new JSONObject();
                    }
                    addFilter("全部", summary.optString("CommentCountStr"), "&score=0");
                    addFilter("好评", summary.optString("GoodCountStr"), "&score=3");
                    addFilter("中评", summary.optString("GeneralCountStr"), "&score=2");
                    addFilter("差评", summary.optString("PoorCountStr"), "&score=1");
                    addFilter("晒图", summary.optString("ShowCountStr"), "&score=4");
                    selectFilter((TextView) filterBar.getChildAt(0));
                }
                // A detail response means a fresh first page, so earlier comments are dropped
                // before the new ones are appended.
                adapter.moreComments.clear();
                showComments(comments);
            }

            @Override
            public void onCommentsLoaded(JSONArray comments) {
                showComments(comments);
            }

            @Override
            public void onPriceLoaded(String cashDesc, String promiseResult) {
            }
        }, getIntent().getStringExtra("good_id"));
        fetcher.loadFirstPage();
    }

    void addFilter(String name, String count, final String scoreParam) {
        final TextView filter = new TextView(this);
        filter.setGravity(Gravity.CENTER);
        // An empty count shows just the label; otherwise it reads like 好评(120).
        filter.setText(count.length() > 0 ? name + "(" + count + ")" : name);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the filter that is already selected does nothing, so no duplicate reload
                // happens.
                if (filter == selectedFilter) {
                    return;
                }
                selectFilter(filter);
                fetcher.setScoreParam(scoreParam);
                // Resets paging and blocks scroll loading until the first page under the new score
                // arrives.
                page = 1;
                loading = true;
                adapter.setLoadMoreState(true);
                fetcher.loadFirstPage();
            }
        });
        filterBar.addView(filter, new LinearLayout.LayoutParams(0, -1, 1));
    }

    void selectFilter(TextView filter) {
        if (selectedFilter != null) {
            selectedFilter.setTextColor(Color.BLACK);
        }
        selectedFilter = filter;
        filter.setTextColor(Color.parseColor("#FE4949"));
    }

    /**
     * Appends a page of comments and skips any entry that is not a JSON object. A page with zero
     * items sets hasMore to false, which stops further scroll loading and turns off the adapter's
     * load-more state.
     */
    void showComments(JSONArray comments) {
        for (int i = 0; i < comments.length(); i++) {
            try {
                adapter.moreComments.add(comments.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hasMore = comments.length() > 0;
        adapter.setLoadMoreState(hasMore);
        loading = false;
        adapter.notifyDataSetChanged();
    }
}
