package com.lormemex.dftb.sousuo;

/**
 * 提供搜索关键词的接口
 */
public interface StringSupplier {
    /**
     * 返回搜索关键词
     * @return 当前搜索关键词
     */
    String getQuery();
}
