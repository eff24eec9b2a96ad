/*
 * Activity that shows Pinduoduo goods in tabs, one CategoryView page per category. onCreate
 * registers the activity in ActivityCache under a tag, sets up the layout and the back button,
 * then asks GoodsListLoader for categories. When the categories arrive, pages gets a leading 精选
 * page with an empty category id, then one page per cat_id. showTabs then builds the ViewPager and
 * the tab strip over them. A page loads through refresh: the first page right after the tabs are
 * built, the others when their tab is selected.
 */
package com.lormemex.zsq.pinduoduo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//拼多多优惠：拼多多分类做标签，每个标签一页拼多多商品（CategoryView）
public class Pinduoduoyh extends okActivity {

    /**
     * Filled only in onCategories. The pager adapter and the tab listener index into this list, so
     * it must match the titles in count and order.
     */
    List<CategoryView> pages = new ArrayList<>();
    /**
     * The key this activity is stored under in ActivityCache. onDestroy removes the same key that
     * onCreate added.
     */
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lastTimestamp is read once, so the tag stays fixed for the life of this instance.
        pageTag = "Pinduoduoyh" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.jingdong_th_xin);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));
        ((TextView) findViewById(R.id.biaotiss)).setText("拼多多优惠");
        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only categories are requested. The goods-list callbacks below do nothing for this
        // activity.
        new GoodsListLoader("", categoryCallback).loadCategories();
    }

    //拼多多分类到了：精选加上每个分类一页
    public GoodsListLoader.ListCallback categoryCallback = new GoodsListLoader.ListCallback() {
        @Override
        public void onCategories(JSONArray jsonArray) {
            // titles has one slot more than there are categories. Index 0 is 精选, and the i-th
            // category goes to index i+1, matching the page added right after it. For example, 4
            // categories give 5 titles and 5 pages.
            String[] titles = new String[jsonArray.length() + 1];
            titles[0] = "精选";
            pages.add(new CategoryView(Pinduoduoyh.this, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                titles[i + 1] = jsonArray.optJSONObject(i).optString("cat_name");
                pages.add(new CategoryView(Pinduoduoyh.this, jsonArray.optJSONObject(i).optString("cat_id")));
            }
            showTabs(titles);
        }

        @Override
        public void onGoodsList(JSONArray goods, int code, String auth_url) {
        }

        @Override
        public void onGoodsPage(JSONArray goods) {
        }
    };

    void showTabs(String[] titles) {
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each CategoryView is added on instantiate, removed in destroyItem, and returned
                // as the key, so isViewFromObject can compare by identity. The -1 sizes make the
                // page match its parent.
                container.addView(pages.get(position), -1, -1);
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        SlidingTabLayout tabLayout = (SlidingTabLayout) View.inflate(this, R.layout.layout_tab_bj, null);
        tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));
        tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));
        tabLayout.setTextUnselectColor(Color.BLACK);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every selection calls refresh on that page again. Reselecting the current tab
                // does nothing.
                pages.get(position).refresh();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Links the strip to the pager with these titles. Their count must equal pages.size().
        tabLayout.setViewPager(viewPager, titles);
        ((LinearLayout) findViewById(R.id.shouye_bj1_tab)).addView(tabLayout, -1, -1);
        ((LinearLayout) findViewById(R.id.root)).addView(viewPager, -1, -1);
        // wo_zhuye is made visible only once the tabs exist.
        findViewById(R.id.wo_zhuye).setVisibility(View.VISIBLE);
        // The initial 精选 page is refreshed here. The tab listener refreshes the other pages when
        // they are selected.
        pages.get(0).refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to Umeng in pairs, on resume and on pause.
        MobclickAgent.onPageStart("Pinduoduoyh");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Pinduoduoyh");
        MobclickAgent.onPause(this);
    }
}
