/*
 * Activity with category tabs, built to be subclassed. onCreate sets up the title bar, inflates
 * layout_item_category into an AdapterHost and calls loadCategories. That call starts an
 * ActivityGoodsFetcher, whose onList result goes to showCategories; showCategories turns each JSON
 * entry into a tab title and a page made by newPage, hands both to the AdapterHost and loads the
 * first page. Subclasses change title, loadCategories and newPage. The page tag and analytics name
 * use getClass().getSimpleName(), so each subclass reports under its own name.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.AdapterHost;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.net.category.ActivityGoodsFetcher;
import com.lormemex.zsq.net.category.CategoryGoodsView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//今日折上折（功能码 JRZSZ）：活动分类（activitiCate type 2）做标签，每个分类一页 CategoryGoodsView（混排，分类 -1 顶上是折上折图）
public class Activityjrzsz extends okActivity {

    String pageTag = "";
    /**
     * Title shown in the bar. Subclasses set it in an instance initializer, which runs before
     * onCreate reads it.
     */
    String title = "今日折上折";
    /**
     * Passed both to the category fetcher and to each CategoryGoodsView page.
     */
    boolean mixedMode = true;
    AdapterHost tabs;
    ActivityGoodsFetcher categoryLoader;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = getClass().getSimpleName() + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));

        TextView titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabs = new AdapterHost(LayoutInflater.from(this).inflate(R.layout.layout_item_category, null));
        ((LinearLayout) findViewById(R.id.root)).addView(tabs.rootView, -1, -1);
        loadCategories();
    }

    //分类请求；到了以后每个分类一页
    void loadCategories() {
        // Only onList is handled; the cacId variants are empty, so results delivered through them
        // create no tabs.
        categoryLoader = new ActivityGoodsFetcher(mixedMode, "", new ActivityGoodsFetcher.ActivityCallback() {
            @Override
            public void onList(JSONArray list) {
                showCategories(list);
            }

            @Override
            public void onListAndCacId(JSONArray list, String cacId) {
            }

            @Override
            public void onListAndCacIdTtl(JSONArray list, String cacId, int ttlSeconds) {
            }
        });
        categoryLoader.loadCategories();
    }

    /**
     * Factory hook that subclasses override to put a different page type under each tab.
     */
    Okjingdongrongqi newPage(String categoryId) {
        return new CategoryGoodsView(this, categoryId, mixedMode);
    }

    void showCategories(JSONArray list) {
        List<Okjingdongrongqi> pages = new ArrayList<>();
        String[] titles = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            titles[i] = list.optJSONObject(i).optString("title");
            pages.add(newPage(list.optJSONObject(i).optString("id")));
        }
        // An empty list leaves the tab host unset and loads nothing; titles[i] and pages.get(i)
        // stay matched by index.
        if (pages.size() > 0) {
            tabs.setup(pages, titles);
            pages.get(0).loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
