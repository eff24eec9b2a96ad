// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
