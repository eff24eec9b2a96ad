/*
 * PagerAdapter whose pages are the container views themselves, so each page's key object is its
 * own view.
 */
package com.lormemex.jingdong.huadong;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 容器PagerAdapter
 */
public class ContainerPagerAdapter extends PagerAdapter {

    private List<Okjingdongrongqi> containers;

    public ContainerPagerAdapter(List<Okjingdongrongqi> containers) {
        this.containers = containers;
    }

    @Override
    public int getCount() {
        return containers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * A view can have only one parent, so a page still attached elsewhere is removed before it is
     * added to the pager. destroyItem leaves pages in place, and this detach handles a page that
     * comes back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = containers.get(position);
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

}
