// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open): the "my cart" page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage {
}
