/*
 * Activity for the 9.9 shipping page. A ParentRecyclerView uses a GoodsAdapter holding a
 * navigation item and a tab item, and the tab item's header holder hosts one ProductListView per
 * category. Navigation and categories come from JSON stored under moren_json/jkjby_json, falling
 * back to the bundled json_jkjby string, and NineCateRequest runs afterwards. A global layout
 * listener keeps the pager height equal to the list height minus the tab strip. Any of three load
 * callbacks closes the loading dialog.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.ProductListView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ParentRecyclerView;
import com.lormemex.zsq.net.api.NineCateRequest;
import com.lormemex.zsq.shipei.GoodsAdapter;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//9.9包邮：上面 6 个分区导航（进 Activityjkjby2），下面吸顶的分类标签页（ProductListView）
public class Activityjkjby extends okActivity {

    ParentRecyclerView recyclerView;
    GoodsAdapter adapter;
    LoadingDialog loadingDialog;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Activityjkjby" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));

        TextView titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("9.9包邮");

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        adapter = new GoodsAdapter(this);
        adapter.createHeader();
        List<Okjingdongrongqi> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            // 分区与分类：服务端上次给的，没有时用默认的 json_jkjby（最后向服务端要新的，存起来下次用）
            JSONObject data = new JSONObject(StorageUtil.getStringOrDefault("moren_json", "jkjby_json", getString(R.string.json_jkjby))).getJSONObject("data");
            JSONObject navigation = new JSONObject();
            // hunhe tags each adapter item: -21 goes to the navigation item and -78 to the tab row
            // added after it, so the navigation sits above the tabs.
            navigation.put("hunhe", -21);
            navigation.put("navigation", data.getJSONArray("navigation"));
            adapter.items.add(navigation);
            JSONArray category = data.getJSONArray("category");
            for (int i = 0; i < category.length(); i++) {
                titles.add(category.getJSONObject(i).optString("title"));
                pages.add(new ProductListView(this, category.getJSONObject(i).optString("id"), false));
            }
            adapter.items.add(new JSONObject().put("hunhe", -78));
            // Pages and titles are filled in the same loop, so tab i gets category i's title.
            adapter.headerHolder.setup(pages, titles.toArray(new String[0]));
            // Only the first category starts loading here; the dialog shown above waits for its
            // callback.
            pages.get(0).loadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView = new ParentRecyclerView(this);
        recyclerView.setLayoutManager(new okLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((LinearLayout) findViewById(R.id.root)).addView(recyclerView, -1, -1);
        // 列表行里的分类页没有自己的高度：吸顶后占满标签栏以下的部分
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: an 1800 px list with a 120 px tab strip gives the pager 1680 px. Zero
                // or negative results and repeats of pagerHeight are skipped, so the height isn't
                // set again on every layout pass.
                int height = recyclerView.getHeight() - adapter.headerHolder.rootView.findViewById(R.id.shouye_bj1_tab_bj).getHeight();
                if (height > 0 && height != pagerHeight) {
                    adapter.headerHolder.setViewPagerHeight(pagerHeight = height);
                }
            }
        });
        new NineCateRequest("", null).fetchCategories();
    }

    /**
     * Last height given to the pager. It is 0 until the first layout, so the first positive height
     * is always applied.
     */
    int pagerHeight;

    //分类第一页到了
    public void onListLoaded() {
        loadingDialog.dismiss();
    }

    /**
     * onDataLoaded and onLoadFinished are extra entry points; each one only closes the dialog.
     */
    public void onDataLoaded() { onListLoaded(); }

    public void onLoadFinished() { onListLoaded(); }

    //分类页回到顶部时，导航也露出来
    public void onBackToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activityjkjby");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activityjkjby");
        MobclickAgent.onPause(this);
    }
}
