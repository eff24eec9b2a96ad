/*
 * Shows withdrawal records on four pages, one per status filter, in a JazzyViewPager under a
 * SlidingTabLayout. titles and statusParams are parallel arrays, and each page is an ok提现明细 built
 * with the matching query fragment, e.g. "status=1&" for the third tab. Only the first page loads
 * in onCreate. The others load each time their tab is selected, and reselecting a tab does
 * nothing. The page views are created once, kept in pages and handed out by the adapter by
 * position.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.ok提现明细;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.TabSelectListeners.OnTabSelectListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

public class Wodetixianjilu extends AppCompatActivity {
    TextView titleText;
    SlidingTabLayout tabLayout;
    public JazzyViewPager viewPager;
    ArrayList<ok提现明细> pages = new ArrayList<>();
    LinearLayout rootLayout;
    LinearLayout tabContainer;
    RecordPagerAdapter pagerAdapter;

    /**
     * The two arrays must stay the same length and order. The first entry adds no status
     * parameter.
     */
    String[] titles = {"全部", "未审核", "已打款", "已拒绝"};
    String[] statusParams = {"", "status=0&", "status=1&", "status=2&"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyTo(this, new View[]{findViewById(R.id.chenjin)});
        titleText = (TextView) findViewById(R.id.biaoti);
        titleText.setTextColor(Color.BLACK);
        titleText.setText("提现明细");
        ImageView findViewById = (ImageView) findViewById(R.id.houtui);
        findViewById.setColorFilter(Color.BLACK);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = new JazzyViewPager(this);
        pages = new ArrayList<>();
        rootLayout = (LinearLayout) findViewById(R.id.root);
        tabContainer = new LinearLayout(this);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Rows are stacked in insertion order: the tab strip at the height given by
        // 系统相关类.取绝对像素(38), then a thin divider, then the pager, which is added last in onCreate.
        rootLayout.addView(tabContainer, -1, 系统相关类.取绝对像素(38));
        View dividerView = new View(this);
        dividerView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        rootLayout.addView(dividerView, -1, 系统相关类.取绝对像素(1));
        for (int i = 0; i < titles.length; i++) {
            final ok提现明细 gridView2 = new ok提现明细(this, statusParams[i]);
            pages.add(gridView2);
        }
        pages.get(0).refreshData();
        pagerAdapter = new RecordPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pages.get(position).refreshData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorColor(Color.parseColor("#FE2825"));
        tabLayout.setTextSelectColor(Color.parseColor("#FE2825"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(14);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // Runs before setViewPager. Its result depends on the tab layout's first child being a
        // LinearLayout with FrameLayout parameters.
        adjustTabWidth(true);
        tabLayout.setViewPager(viewPager, titles);
        tabContainer.addView(tabLayout, -1, -1);
        rootLayout.addView(viewPager, -1, -1);
    }

    /**
     * Centres the tab strip's first child and sets its width to fill the parent (-1) or wrap its
     * content (-2), and its height to fill. A failed cast is logged and the default layout is
     * kept.
     */
    public void adjustTabWidth(boolean matchParent) {
        try {
            LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
            layout.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (matchParent) {
                params.width = -1;
            } else {
                params.width = -2;
            }
            params.height = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class RecordPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the stored page itself as the key and registers it with the pager.
            // destroyItem later gets it back through findViewFromObject to remove it.
            View view = pages.get(position);
            container.addView(view, -1, -1);
            viewPager.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page may sit inside an OutlineContainer, so the container's first child is
            // compared with the key.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }
            return view == object;
        }
    }
}
