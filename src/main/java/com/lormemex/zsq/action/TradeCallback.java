/*
 * On a failed Alibc trade page open, the SDK's failure message is shown to the user as a
 * toast-style prompt.
 */
package com.lormemex.zsq.action;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeCallback;
import com.sdf.zhuapp.系统相关类;

// 百川打开淘宝商品、购物车的结果：打不开时把原因提示给用户
public class TradeCallback implements AlibcTradeCallback {

    @Override
    public void onFailure(int code, String msg) {
        系统相关类.弹出提示(msg);
    }
}
