// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open): the trade never opens, so the page options are not kept.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {

    public void setOpenType(OpenType openType) {
    }

    public void setClientType(String clientType) {
    }

    public void setBackUrl(String backUrl) {
    }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) {
    }
}
