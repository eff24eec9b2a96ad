/*
 * ViewPager that tilts each page around its vertical axis while it is within one page of centre,
 * and keeps a map from position to object. Three equivalent setters write to that map, and storing
 * again for a position replaces the earlier object. findViewFromObject looks up the stored object
 * and asks the adapter's isViewFromObject which current child owns it. It returns null when
 * nothing is stored, no adapter is set or no child matches.
 */
package com.ok.xsfanyexiaoguo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

// 带翻页效果的 ViewPager：翻页时两页像平板一样绕竖轴转动；按页码记下每页的对象，供适配器移除页面时找回视图
public class JazzyViewPager extends ViewPager {
    final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At position 0.5 the page turns -15 degrees and at -0.5 it turns 15; at 1 or
                // beyond it is reset to 0.
                page.setRotationY(Math.abs(position) < 1 ? -30 * position : 0);
            }
        });
    }

    public void setObjectForPosition(Object obj, int position) {
        objs.put(position, obj);
    }

    public void setViewForPosition(Object obj, int position) {
        setObjectForPosition(obj, position);
    }

    public void a(Object obj, int position) {
        setObjectForPosition(obj, position);
    }

    public View findViewFromObject(int position) {
        Object o = objs.get(position);
        for (int i = 0; o != null && getAdapter() != null && i < getChildCount(); i++) {
            if (getAdapter().isViewFromObject(getChildAt(i), o)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public View getViewForPosition(int position) {
        return findViewFromObject(position);
    }

    public View a(int position) {
        return findViewFromObject(position);
    }
}
