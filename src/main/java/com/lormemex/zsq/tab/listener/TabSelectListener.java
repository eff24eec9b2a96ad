package com.lormemex.zsq.tab.listener;

// 同 OnTabSelectListener
public interface TabSelectListener extends OnTabSelectListener {
}
