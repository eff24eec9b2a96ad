/*
 * Builds the home screen: it inflates a layout, hides its menu, wires a search entry and a message
 * button, and places a three-tab pager of category lists under a sliding tab strip. Titles and
 * type ids pair by index, and each pair gets one CategoryListView3 wrapped in a LinearLayout. The
 * list goes into pages for refreshing and the wrapper into pageViews for HomePagerAdapter. Only
 * the first list is refreshed while the view is built; the others refresh when their tab is
 * selected. The message button opens an in-app browser page when logged in, and the login screen
 * otherwise.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Sousuo;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.TabSelectListeners;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

public class HomePageView extends LinearLayout {
    /**
     * Public so other code can reach the menu; setupViews hides it and its companion view.
     */
    public View menuView;

    LinearLayout tabContainer;
    LinearLayout contentContainer;
    public JazzyViewPager viewPager;

    SlidingTabLayout tabLayout;
    LinearLayout shopHomeLayout;
    LinearLayout categoryLayout;
    /**
     * Updated on every tab selection; nothing in this class reads it back.
     */
    int currentTab;


    /**
     * titles and typeIds are parallel: tab i shows titles[i] and loads the list for typeIds[i], so
     * both arrays must keep the same length and order.
     */
    String[] titles={"精选单品","爆款集合","营销素材"};
    String[] typeIds={"2","3","9"};

    /**
     * The context is cast to Activity during setup, so it must be an Activity or construction
     * throws ClassCastException.
     */
    public HomePageView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Holds the list views themselves, so tab selection can call autoRefresh on them; pageViews
     * holds their wrappers for the adapter.
     */
    List<CategoryListView3> pages;

    private void setupViews() {
        pages=new ArrayList<>();
        View home = LayoutInflater.from(getContext()).inflate(R.layout.shouye_bj1,null,false);
        home.setBackgroundColor(Color.WHITE);
        StatusBarHelper.setImmersiveViews(((Activity)getContext()), new View[]{home.findViewById(R.id.chenjin)});
        // -1 is MATCH_PARENT for both width and height.
        addView(home,-1,-1);
        tabContainer = (LinearLayout) home.findViewById(R.id.shouye_bj1_tab);
        contentContainer = (LinearLayout) home.findViewById(R.id.shouye_bj1_root);
        shopHomeLayout = (LinearLayout) home.findViewById(R.id.wo_zhuye);
        categoryLayout = (LinearLayout) home.findViewById(R.id.wo_fenlei);

        menuView = home.findViewById(R.id.shouye_bj1_caidan);
        home.findViewById(R.id.shouye_bj1_caidan_fg).setVisibility(GONE);
        menuView.setVisibility(GONE);

        // Opens the search screen with a fade-in and fade-out transition in place of the default
        // animation.
        home.findViewById(R.id.fragment_home_searchLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), Sousuo.class);
                getContext().startActivity(intent);
                ((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        home.findViewById(R.id.fragment_home_msgIv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.checkLoginState()) {
                    Intent sss = new Intent(getContext(), Liulanqi.class);
                    sss.putExtra("biaoti", "消息");
                    // The page address joins a decrypted base, the path "/news" and the current
                    // login token as a query parameter.
                    sss.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/news" + "?token="+AppConfig.getToken());
                    getContext().startActivity(sss);
                }else{
                    Intent sss=new Intent(getContext(), Denglu.class);//打开登录页面
                    getContext().startActivity(sss);
                }
            }
        });

        viewPager = new JazzyViewPager(getContext());
        pageViews = new ArrayList<>();
        // Builds one page per title, creating the list with the type id at the same index.
        for(int i=0;i<titles.length;i++){
            LinearLayout ll=new LinearLayout(getContext());
            CategoryListView3 page=new CategoryListView3(getContext(),typeIds[i]);
            ll.addView(page,-1,-1);
            pages.add(page);
            pageViews.add(ll);
        }
        pages.get(0).autoRefresh();
        adapter = new HomePagerAdapter();
        viewPager.setAdapter(adapter);
        // The tab strip is inflated from a layout and cast, so that layout's root must be a
        // SlidingTabLayout.
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(getContext(), R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new TabSelectListeners.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab=position;

                // the first page is already refreshed on creation
                if(position > 0){
                    pages.get(position).autoRefresh();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));
        tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTabPadding(10);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // Runs after setAdapter, so the strip can take its tab count from the adapter and label
        // the tabs with titles.
        tabLayout.setViewPager(viewPager,titles);

        tabContainer.addView(tabLayout, -1, -1);
        contentContainer.addView(viewPager, -1, -1);

    }


    HomePagerAdapter adapter;
    ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Serves the prebuilt page wrappers instead of creating views. Each page is registered with
     * the JazzyViewPager by position, and destroyItem removes whatever view the pager has
     * registered for that position.
     */
    private class HomePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageViews.get(position);
            // The same wrapper is added again whenever it is instantiated, so destroyItem must
            // have removed it from its parent first.
            container.addView(page, -1, -1);
            viewPager.setObjectForPosition(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the pager hands back an OutlineContainer, the page is that container's first
            // child, so the comparison uses the child instead of the container.
            if ((view instanceof OutlineContainer))
                return ((OutlineContainer) view).getChildAt(0) == obj;
            else {
                return view == obj;
            }
        }

    }
}
