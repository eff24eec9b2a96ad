/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state differs from the last one seen. The offset is 0 when the bar is fully expanded and reaches
 * minus the total scroll range when it is fully collapsed.
 */
package com.lormemex.zsq.shipei;

import android.support.design.widget.AppBarLayout;

/**
 * 判断AppBarLayout的收缩展开状态，状态改变时回调onStateChanged。
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
{

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout,int i)
    {
        if(i==0)//i从负数变0返回 说明展开了
        {
                if (state != State.EXPANDED)
                {
                    onStateChanged(appBarLayout,  State.EXPANDED ,i);
                }
                state = State.EXPANDED;//设置为展开状态
        }
        else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
        {
                if (state != State.COLLAPSED)
                {
                    onStateChanged(appBarLayout, State.COLLAPSED,i);
                }
                state = State.COLLAPSED;//设置为收缩状态
        }

        else
        {
                if (state != State.IDLE)
                {
                    onStateChanged(appBarLayout, State.IDLE,i);
                }
                state = State.IDLE;//设置为中间状态
         }
      }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state,int i);

    /**
     * Starts as IDLE, so a first offset part-way through fires no callback, while an offset of 0
     * or the full range does.
     */
    private State state = State.IDLE;

    public enum  State
    {
        EXPANDED, COLLAPSED,IDLE   //展开，收缩，过程中
    };

}
