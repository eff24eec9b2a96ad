/*
 * Converts between a fling velocity and the distance it travels, using a log-based deceleration
 * curve scaled by screen density and the system scroll friction.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * Scroller计算滚动距离helper
 */
public class FlingCalculator {
    // 减速率
    private static float decelRatio = (float) (Math.log(0.78) / Math.log(0.9));
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    // 物理系数
    private static float physicalCoeff;

    /**
     * physicalCoeff is static, so each construction sets it for every instance from that context's
     * density; before any construction it is 0 and the results are not finite.
     */
    public FlingCalculator(Context context) {
        float density = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = density * 386.0878f * 0.84f;
    }

    private double velocityToLog(int velocity) {
        return Math.log(Math.abs(velocity) * 0.35f / (scrollFriction * physicalCoeff));
    }

    private double logDistance(double distance) {
        return (decelRatio - 1.0) * Math.log(distance / (scrollFriction * physicalCoeff)) / decelRatio;
    }

    /**
     * A velocity of 0 gives the log of 0, negative infinity, so the distance comes out as 0.
     */
    public double getFlingDistance(int velocity) {
        double logDistance = velocityToLog(velocity);
        return scrollFriction * physicalCoeff * (Math.exp(logDistance * (decelRatio / (decelRatio - 1.0))));
    }

    /**
     * Despite its name, returns the velocity whose fling covers the given distance, as the inverse
     * of getFlingDistance.
     */
    public int getFlingDuration(double distance) {
        return Math.abs((int) (Math.exp(logDistance(distance)) * scrollFriction * physicalCoeff / 0.35f));
    }

}
