/*
 * The nested OnTabSelectListener adds no methods; its implementations also satisfy
 * listener.OnTabSelectListener.
 */
package com.lormemex.zsq.tab;

// 放 OnTabSelectListener 的外壳，同 tab.listener.OnTabSelectListener
public interface TabSelectListeners {
    interface OnTabSelectListener extends com.lormemex.zsq.tab.listener.OnTabSelectListener {
    }
}
