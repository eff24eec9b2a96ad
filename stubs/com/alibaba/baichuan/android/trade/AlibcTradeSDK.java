// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open).
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    // 初始化结果由调用方传入的回调报告：这里没有百川 SDK，初始化失败
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onFailure(-1, "百川 SDK 不可用");
    }

    // 没有初始化过，无需销毁
    public static void destory() {
    }
}
