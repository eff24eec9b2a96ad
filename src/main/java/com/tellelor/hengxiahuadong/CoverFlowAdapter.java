package com.tellelor.hengxiahuadong;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps every item view in a FancyCoverFlowItemWrapper so the flow's reflection settings apply to
 * it. Subclasses supply only the inner view, through getCoverFlowItem2.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reuseableView, ViewGroup parent) {
        // The parent must be a FancyCoverFlow, or this cast throws.
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) parent;
        View coverFlowItem;
        FancyCoverFlowItemWrapper wrapper;

        if (reuseableView != null) {
            // A recycled view is the wrapper. Its only child is detached and offered back for
            // reuse, so it can be added again below.
            wrapper = (FancyCoverFlowItemWrapper) reuseableView;
            coverFlowItem = wrapper.getChildAt(0);
            wrapper.removeAllViews();
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
            coverFlowItem = null;
        }

        coverFlowItem = getCoverFlowItem2(position, coverFlowItem, parent);

        if (coverFlowItem == null) {
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        }



        // Reflection settings are applied on every bind because wrappers are recycled.
        boolean isReflectionEnabled = fancyCoverFlow.isReflectionEnabled();
        wrapper.setReflectionEnabled(isReflectionEnabled);
        if (isReflectionEnabled) {
            int reflectionGap = fancyCoverFlow.getReflectionGap();
            wrapper.setReflectionGap(reflectionGap);
            float ratio = fancyCoverFlow.getReflectionRatio();

            wrapper.setReflectionRatio(ratio);
        }

        wrapper.addView(coverFlowItem);
        // The wrapper copies the item's layout params, so the item's size governs its cell.
        wrapper.setLayoutParams(coverFlowItem.getLayoutParams());

        return wrapper;
    }

    /**
     * Returns a cover flow item for the given position.
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param reuseableView A view that can be used for the cover flow item.
     * @param parent The parent that this view will eventually be attached to.
     * @return A view corresponding to the data at the specified position.
     */
    public abstract View getCoverFlowItem2(int position, View reuseableView, ViewGroup parent);
}
