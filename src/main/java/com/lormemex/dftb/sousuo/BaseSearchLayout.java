package com.lormemex.dftb.sousuo;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 搜索结果布局的基类
 */
public abstract class BaseSearchLayout extends LinearLayout {

    /**
     * 基类构造方法
     * @param context 上下文
     * @param supplier 关键词获取接口
     */
    public BaseSearchLayout(Context context, StringSupplier supplier) {
        // The supplier is not stored here; each subclass keeps its own reference to it.
        super(context);
    }
}
