// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open): a trade only ever reports that it could not open.
package com.alibaba.baichuan.trade.biz.context;

public interface AlibcTradeCallback {

    void onFailure(int code, String msg);
}
