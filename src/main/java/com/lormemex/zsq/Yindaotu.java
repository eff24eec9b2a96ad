/*
 * Shows the first-run guide, with one full-screen image page for each entry in guideImages inside
 * a JazzyViewPager. Tapping the last page opens Zhuye and closes the guide. The shouciyindao flag
 * in peizhi is set to 1 as soon as onCreate runs and again on that tap, so leaving partway through
 * still marks the guide as seen. GuidePagerAdapter serves views from the pages list, which is
 * filled before setAdapter.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lormemex.zsqdlb.toos.StorageUtil;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;

import java.util.ArrayList;

public class Yindaotu extends Activity {
    public int[] guideImages = new int[]{
            R.drawable.app_qd1,
            R.drawable.app_qd2,
            R.drawable.app_qd3,
            R.drawable.app_qd4,
    };


    /**
     * FIT_XY stretches each image to fill the page and ignores its aspect ratio.
     */
    public ImageView createPage(int resId) {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(resId);
        return view;
    }


    ArrayList<View> pages = new ArrayList<>();
    public JazzyViewPager pager;
    GuidePagerAdapter adapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //首次引導 已经执行过了
        StorageUtil.putInt("peizhi", "shouciyindao", 1);
        pages = new ArrayList<>();
        pager = new JazzyViewPager(this);
        adapter = new GuidePagerAdapter();
        for (int i = 0; i < guideImages.length; i++) {
            pages.add(createPage(guideImages[i]));
        }
        pager.setAdapter(adapter);
        setContentView(pager, new ViewGroup.LayoutParams(-1, -1));
        // guideImages must not be empty: with no pages, get(size - 1) becomes get(-1) and throws.
        pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首次引導 已经执行过了
                StorageUtil.putInt("peizhi", "shouciyindao", 1);
                Intent mainIntent = new Intent(Yindaotu.this, Zhuye.class);
                Yindaotu.this.startActivity(mainIntent);
                Yindaotu.this.finish();
            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {
        /**
         * Pages are reused from the list, not created here. Each one is added full size and also
         * handed to pager.a together with its position.
         */
        public Object instantiateItem(ViewGroup view, int position) {
            View v = pages.get(position);
            view.addView(v, -1, -1);
            pager.a(v, position);
            return v;
        }

        /**
         * The view is found by position through pager.a instead of using the object passed in.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = pager.a(position);
            container.removeView(v);
        }

        public int getCount() {
            return pages.size();
        }

        /**
         * A page may reach the pager wrapped in an OutlineContainer, so a wrapper matches when its
         * first child is the page object. Otherwise plain identity decides.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                return arg0 == arg1;
            }
        }


    }
}
