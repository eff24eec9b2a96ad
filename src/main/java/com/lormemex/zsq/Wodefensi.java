/*
 * Shows the user's fans as two swipeable pages, one per level, under a sliding tab strip. Each
 * page is an ok粉丝明细 view built with the query fragment for its level. The first page's show() is
 * called at start; the others are shown when their tab is selected. The adapter passes the
 * existing page views to the JazzyViewPager and registers each with setViewForPosition, so
 * destroyItem can find it again.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.ok粉丝明细;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

public class Wodefensi extends AppCompatActivity {

    //左右滑动的view
    public JazzyViewPager viewPager; //自定义带有动画效果的ViewPager
    TextView titleText;
    LinearLayout rootLayout;
    LinearLayout tabContainer;
    SlidingTabLayout tabLayout;
    FansPagerAdapter pagerAdapter;
    /**
     * levelNames and levelParams are parallel arrays matched by index, giving each page its tab
     * title and query fragment; adding a level needs an entry in both.
     */
    String levelNames[]={"一级粉丝","二级粉丝"};
    String levelParams[]={"type=1&", "type=2&"};
    /**
     * Page order matches the tab order, since tab positions index straight into this list.
     */
    ArrayList<ok粉丝明细> fansPages =new ArrayList<ok粉丝明细>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.setTranslucent(this, new View[]{findViewById(R.id.chenjin)});

        titleText = (TextView) findViewById(R.id.biaoti);
        titleText.setTextColor(Color.BLACK);
        titleText.setText("我的粉丝");

        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(Color.BLACK);
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});

        //新建带有动画效果的ViewPager
        viewPager = new JazzyViewPager(this);
        fansPages=new ArrayList<ok粉丝明细>();

        rootLayout = (LinearLayout) findViewById(R.id.root);

        tabContainer=new LinearLayout(this);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // -1 is match-parent width; the height is the value 系统相关类.取绝对像素 returns for 38.
        rootLayout.addView(tabContainer, -1, 系统相关类.取绝对像素(38));
        // 增加一个分隔
        View fengeView=new View(this);
        fengeView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        rootLayout.addView(fengeView, -1, 系统相关类.取绝对像素(1));

        // Builds one page per level name, so the page count follows levelNames.length.
        for (int i=0;i<levelNames.length;i++) {
            final ok粉丝明细 fansPage =new ok粉丝明细(this,levelParams[i]);
            fansPages.add(fansPage);
        }
        // 显示第一个页面数据
        fansPages.get(0).show();

        pagerAdapter=new FansPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        /*《粉丝切换的标题》*/
        tabLayout = (SlidingTabLayout) LayoutInflater.from(Wodefensi.this).inflate(R.layout.layout_tab_bj, null);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // show() is called again on every selection, including a return to a page already
                // seen.
                fansPages.get(position).show();
            }
            @Override
            public void onTabReselect(int position) {

            }
        });

        tabLayout.setTabSpaceEqual(true); //设置true时item将平均拉伸占满父布局，当item总个数超过父布局长度时，每个item均分父布局长度
        tabLayout.setIndicatorColor(Color.parseColor("#FE2825"));
        tabLayout.setTextSelectColor(Color.parseColor("#FE2825"));  //标签选中时标题的颜色
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(14);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);  //居底
        // This must run after the tab layout is inflated, because it reads the layout's first
        // child.
        setTabsFullWidth(true);
        // The adapter is already set, so the tab strip can link to a pager that has its pages.
        tabLayout.setViewPager(viewPager, levelNames);
        tabContainer.addView(tabLayout, -1, -1);

        rootLayout.addView(viewPager, -1, -1);

    }

    /**
     * Changes the layout params of the tab strip's inner container in place. A cast failure or
     * missing child is printed and ignored, leaving the default widths.
     */
    public void setTabsFullWidth(boolean fullWidth) {
        try {
            LinearLayout layout = ((LinearLayout) tabLayout.getChildAt(0));  // 获取SlidingTabLayout的容器
            layout.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (fullWidth) {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度占满父布局

            } else {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Pages are reused from fansPages and never recreated, so each page view is added back to the
     * pager whenever its position is instantiated.
     */
    private class FansPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View obj = fansPages.get(position);
            container.addView(obj, -1, -1);
            viewPager.setViewForPosition(obj, position);
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view registered for the position, not the passed object.
            container.removeView(viewPager.getViewForPosition(position));
        }

        @Override
        public int getCount() {
            return fansPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page may be wrapped in an OutlineContainer, so its first child is compared with
            // the page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }



}
