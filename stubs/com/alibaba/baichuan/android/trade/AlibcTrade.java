// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open).
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    // 打开淘宝链接：手机上没有淘宝，回调报告无法打开
    public static void openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        callback.onFailure(-1, "无法打开淘宝");
    }

    // 打开购物车等页面：同样无法打开
    public static void openByBizCode(Activity activity, AlibcMyCartsPage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        callback.onFailure(-1, "无法打开淘宝");
    }
}
