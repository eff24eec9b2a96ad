/*
 * Builds the JD deals screen: a category request fills one tab per category, and each tab is a
 * SearchBar page in a ViewPager. The screen registers itself in ActivityCache under a tag built
 * from lastTimestamp and removes that same tag in onDestroy. When the categories arrive, titles
 * and pages are built as parallel lists, so tab i always shows pages.get(i). A page loads its
 * goods only when its tab is selected, and the first tab is loaded directly once the tabs are
 * shown.
 */
package com.lormemex.zsq.Jingdong;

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
import com.lormemex.zsq.net.api.JdCategoryRequest;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//京东优惠：京东分类做标签，每个标签一页京东商品（SearchBar）
public class Jingdongyh extends okActivity {

    List<SearchBar> pages = new ArrayList<>();
    /**
     * Holds the cache key so onDestroy removes exactly the entry that onCreate added.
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
        pageTag = "Jingdongyh" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.jingdong_th_xin);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));
        ((TextView) findViewById(R.id.biaotiss)).setText("京东优惠");
        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new JdCategoryRequest(categoryListener);
    }

    //京东分类到了：精选加上每个分类一页
    public JdCategoryRequest.JdCategoryListener categoryListener = new JdCategoryRequest.JdCategoryListener() {
        @Override
        public void onCategories(JSONArray jsonArray) {
            // There is one more title than there are categories, because index 0 is the 精选 tab
            // backed by a SearchBar with an empty category id. For 5 categories this gives 6
            // titles and 6 pages.
            String[] titles = new String[jsonArray.length() + 1];
            titles[0] = "精选";
            pages.add(new SearchBar(Jingdongyh.this, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                titles[i + 1] = jsonArray.optJSONObject(i).optString("name");
                pages.add(new SearchBar(Jingdongyh.this, jsonArray.optJSONObject(i).optString("id")));
            }
            showTabs(titles);
        }
    };

    void showTabs(String[] titles) {
        ViewPager viewPager = new ViewPager(this);
        // The adapter hands out the prebuilt SearchBar views instead of creating new ones.
        // destroyItem only detaches a view from the pager, and the page object stays in pages to
        // be re-added later.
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
                // Each selection calls load on that page; nothing here skips a page that has
                // already loaded.
                pages.get(position).load();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tabLayout.setViewPager(viewPager, titles);
        ((LinearLayout) findViewById(R.id.shouye_bj1_tab)).addView(tabLayout, -1, -1);
        ((LinearLayout) findViewById(R.id.root)).addView(viewPager, -1, -1);
        findViewById(R.id.wo_zhuye).setVisibility(View.VISIBLE);
        // The first page is loaded by hand because nothing here loads it through onTabSelect when
        // the tabs first appear.
        pages.get(0).load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page start and end calls are paired across onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("Jingdongyh");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Jingdongyh");
        MobclickAgent.onPause(this);
    }
}
