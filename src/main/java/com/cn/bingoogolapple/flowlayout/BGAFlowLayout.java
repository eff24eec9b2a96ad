/*
 * Lays out visible children left to right in rows, starting a new row when the next child would
 * cross the right padding; children and rows are both separated by gap. onMeasure and onLayout
 * walk the children with the same row rule. Every child is given MarginLayoutParams, so its
 * margins count in its width and height.
 */
package com.cn.bingoogolapple.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

// 流式布局：子控件（标签）从左到右排，一行放不下就换行；左右、上下间距各 10dp
public class BGAFlowLayout extends ViewGroup {
    /**
     * 10 dp in pixels, used both between neighbours in a row and between rows.
     */
    final int gap;

    public BGAFlowLayout(Context context) {
        this(context, null);
    }

    public BGAFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = a(context, 10);
    }

    // dp 转像素
    public static int a(Context context, float dp) {
        // For example, 10 dp at density 3 is 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // addView(v, -2, -2) 等代码加入的标签也要带边距参数
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes addView convert other parameter types through
        // generateLayoutParams(p), so the casts to MarginLayoutParams below hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight(), x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Because of the x > paddingLeft test, the first child of a row never wraps, so a
            // child wider than the row sits alone on it. With an unspecified width there is no
            // limit, and all children stay in one row.
            if (x > getPaddingLeft() && x + w > right && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                x = getPaddingLeft(); // 换行
                y += lineHeight + gap;
                lineHeight = 0;
            }
            // maxX is taken before the gap is added, so a trailing gap does not widen the result.
            // With a 300 px width, no padding, a 20 px gap and three 120 px children, the second
            // child ends at 260; the third would end at 400, so it moves to a new row, and maxX
            // stays 260.
            maxX = Math.max(maxX, x + w);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        // The height is the top of the last row plus its tallest child.
        setMeasuredDimension(resolveSize(maxX + getPaddingRight(), widthMeasureSpec), resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight(), x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and the slot width w already includes
            // them.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
