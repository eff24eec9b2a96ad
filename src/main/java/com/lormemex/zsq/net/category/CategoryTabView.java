/*
 * Builds a brand-sale screen with a styled header title, a row of category tabs and a swipeable
 * pager that holds one ProductGridView per category. On construction it shows a loading dialog and
 * asks BrandCategoryFetcher for the category list. When onList fires, the titles and typeIds
 * arrays are rebuilt and setupViews creates the pages, the tab strip and the pager from them. The
 * arrays stay index-aligned with pages and pageViews, so a tab position, a menu position and a
 * page position all name the same category. Pages fetch their goods lazily, when their tab is
 * selected or picked from the menu.
 */
package com.lormemex.zsq.net.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.duihua.TagPickerDialog;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.TabSelectListeners;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryTabView extends LinearLayout {
    String lastJson = "";
    public JazzyViewPager viewPager;
    LinearLayout homeLayout;

    int currentIndex;
    LinearLayout tabBackground;
    LinearLayout tabContainer;
    ImageView menuButton;
    LinearLayout rootLayout;



    Typeface typeface;
    TagPickerDialog popupMenu;
    TabPagerAdapter pagerAdapter;
    boolean tabsEnabled = true;
    LoadingDialog loadingDialog;
    public View backgroundView;
    SlidingTabLayout tabLayout;
    Activity activity;
    /**
     * Default tabs, used unchanged when the fetched list is empty. Index 0 is the featured tab
     * with an empty type id, and titles and typeIds must stay the same length because both are
     * indexed by tab position.
     */
    String[] titles = new String[]{"精选","美妆"};
    String[] typeIds = new String[]{"","3"};

    /**
     * pageViews holds the wrapper layout for each tab and pages holds the grid inside it, both in
     * tab order. The adapter hands out these same wrappers every time, so a page keeps its loaded
     * data after the pager removes it.
     */
    ArrayList<View> pageViews = new ArrayList();
    List<ProductGridView> pages;

    public CategoryTabView(Context context ) {
        super(context);
        activity = (Activity) context;
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.jingdong_th_xin, this);
        StatusBarHelper.applyImmersion(activity, findViewById(R.id.chenjin));

        // Loaded from the app assets and reused for the tab strip in setupViews; createFromAsset
        // throws if the asset is missing.
        typeface = Typeface.createFromAsset(activity.getAssets(), "BigYoungBoldGB.TTF");
        TextView dingcaizi = findViewById(R.id.biaotiss);
        backgroundView =  findViewById(R.id.bj_dingtu);
        dingcaizi.setTypeface(typeface);
        dingcaizi.setText("品牌特卖");
        dingcaizi.setLayoutParams(new LayoutParams(系统相关类.取绝对像素(132), 系统相关类.取绝对像素(30)));
        findViewById(R.id.houtui).setVisibility(View.INVISIBLE);
        findViewById(R.id.gengduo).setVisibility(View.INVISIBLE);





        // Only onList is handled here. It sizes both arrays to the list length plus one so the
        // featured tab keeps slot 0; for example, three categories give four tabs, with category i
        // at index i + 1.
        BrandCategoryFetcher brandCategoryFetcher = new BrandCategoryFetcher("", new BrandCategoryFetcher.BrandCategoryCallback() {
            @Override
            public void onListAndCacId(JSONArray array, String cursor) {

            }

            @Override
            public void onListAndCacIdTtl(JSONArray goodsList, String cursor, int tbTtl) {

            }

            @Override
            public void onList(JSONArray goodsList) {
                if (goodsList.length() > 0) {
                        titles = new String[goodsList.length() + 1];
                        typeIds = new String[goodsList.length() + 1];
                        titles[0] = "精选";
                        typeIds[0] = "";
                        for (int i = 0; i < goodsList.length(); i++) {
                            try {
                                titles[i + 1] = goodsList.getJSONObject(i).optString("title");
                                typeIds[i + 1] = goodsList.getJSONObject(i).optString("typeId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                titles[i + 1] = "未知";
                                typeIds[i + 1] = "";
                            }
                        }
                        b();


                        loadingDialog.dismiss();

                } else {
                    // With no categories the default two-entry arrays are used, so the screen
                    // still shows the featured and one fixed tab.
                    loadingDialog.dismiss();
                    b();
                }
            }
        });

        // The dialog is assigned before loadCategories runs because onList dismisses it; if the
        // callback arrived before this assignment, the dialog would still be null.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("");
        loadingDialog.show();
        brandCategoryFetcher.loadCategories();


    }

    /**
     * Called from onList once the arrays are final. Each call runs setupViews, which adds a new
     * pager and tab strip to the layout.
     */
    public void b() {
    setupViews();
    }



    /**
     * Everything built here is sized from titles and typeIds, so this must run only after onList
     * has filled them.
     */
    private void setupViews() {

        tabContainer = findViewById(R.id.tab);
        rootLayout = findViewById(R.id.root);
        homeLayout = findViewById(R.id.wo_zhuye);
        tabBackground = findViewById(R.id.shouye_bj1_tab_bj);
        tabContainer = findViewById(R.id.shouye_bj1_tab);
        menuButton = findViewById(R.id.shouye_bj1_caidan);
        homeLayout.setVisibility(View.VISIBLE);
        // Opening the menu first dismisses any picker that is still open. It then passes the
        // root's y position in the window and the current tab to a new TagPickerDialog.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                rootLayout.getLocationInWindow(location);
                popupMenu = new TagPickerDialog(activity, titles,typeIds, tabLayout.getCurrentTab(), location[1], new TagPickerDialog.OnTagSelectedListener() {
                    @Override
                    public void onTagSelected(int position) {
                        // startLoading does nothing for a page that has already started, so
                        // re-picking a loaded tab does not refetch it.
                        tabLayout.setCurrentTab(position);
                        pages.get(position).startLoading();
                    }
                });
            }
        });
        viewPager = new JazzyViewPager(activity);



        pageViews = new ArrayList<View>();
        pages = new ArrayList<>();
        // One wrapper and one grid per title; each grid is bound to the type id at the same index.
        for (int i = 0; i < titles.length; i++) {

            LinearLayout page = new LinearLayout(activity);


                ProductGridView collectionBrandPage = new ProductGridView(activity,typeIds[i]);
                page.addView(collectionBrandPage, -1, -1);
                pages.add(collectionBrandPage);

            pageViews.add(page);

        }
        // Only the first page loads up front, and the others wait for selection; this is why
        // onTabSelect skips position 0.
        pages.get(0).startLoading();
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);


        tabLayout = (SlidingTabLayout) LinearLayout.inflate(activity,R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new TabSelectListeners.OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                currentIndex = position;
                // startLoading must run before refreshLayout is touched, because a grid creates
                // its SwipeRefreshLayout on its first load. Page 0 already has one from
                // setupViews.
                if(position>0){
                    pages.get(position).startLoading();
                }
                pages.get(position).refreshLayout.setEnabled(tabsEnabled);




            }
        });

        tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));
        tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTypeface(typeface);
        tabLayout.setTextsize(14);
        tabLayout.setTextSelectsize(18);

        tabLayout.setIndicatorWidth(-2);
        tabLayout.setTabPadding(10);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // The tab strip gets the same titles array as the pages, so its tab count matches
        // pageViews.
        tabLayout.setViewPager(viewPager, titles);

        tabContainer.addView(tabLayout, -1, -1);
        tabContainer.setPadding(0,0,0, 系统相关类.取绝对像素(5));

        rootLayout.addView(viewPager, -1, -1);
    }

    /**
     * Serves the prebuilt wrappers from pageViews instead of inflating views, so getCount is
     * simply the number of categories.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view, -1, -1);
            // Registers the page with the JazzyViewPager so that destroyItem can later find it by
            // position.
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page may be wrapped in an OutlineContainer; in that case the object matches the
            // container's first child rather than the container itself.
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                return arg0 == arg1;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes whichever view the pager registered for this position. The wrapper stays in
            // pageViews and is added again by instantiateItem.
            container.removeView(viewPager.findViewFromObject(position));

        }

    }

}
