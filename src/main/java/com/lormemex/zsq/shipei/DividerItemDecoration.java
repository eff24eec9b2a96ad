/*
 * A RecyclerView item decoration that reads the theme's listDivider drawable once in its
 * constructor. On each onDraw it walks every attached child twice. The first pass works out a
 * strip below each child and the second a strip to its right, using the child's edges, its layout
 * margins and the divider's intrinsic size. getItemOffsets looks up the span count and the
 * adapter's item count, then sets every inset to zero, so items get no extra spacing.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One-attribute array, so the theme's listDivider lands at index 0 of the returned TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Both draw passes read this drawable's intrinsic size for every child, so the theme must
     * supply a listDivider.
     */
    private Drawable divider;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray goes back to the pool once the drawable has been read, and the drawable
        // stays usable afterwards.
        styledAttributes.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Returns the column count for grid and staggered-grid managers, and -1 for any other layout
     * manager or when none is set.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() + params.leftMargin;
            // The strip below a child runs past the child's right margin by one divider width, so
            // it also covers the corner where it meets the strip to the right.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            // Example: child bottom 200, bottomMargin 4, divider height 2 gives a strip from y=204
            // to y=206.
            final int bottom = top + divider.getIntrinsicHeight();
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() + params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The strip right of a child spans the child's margined height and starts just past
            // its right margin, one divider width wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // spanCount is -1 here for non-grid managers. The adapter must be set, because its item
        // count is read on every call.
        int spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();
        int bottom = 0;// 每个Item需要的bottom

        int right = 0;// 每个item中间的分隔出来的距离

        outRect.set(0, 0, right, bottom);
    }

}
