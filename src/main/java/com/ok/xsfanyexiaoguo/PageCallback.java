package com.ok.xsfanyexiaoguo;

// 翻页效果的回调参数类型（PageTransformerBase.create 接收，不调用）
public interface PageCallback {
}
