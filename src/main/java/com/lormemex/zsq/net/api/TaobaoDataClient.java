/*
 * Fetches Taobao h5 cookies and puts them into the WebView. requestItemDesc sends one GET to an
 * mtop endpoint, and this object is passed as the ResponseListener, so the reply arrives in
 * onTextResult. There only the cookie header is used: each name=value pair is written into the
 * WebView CookieManager for the .taobao.com domain. The cookies are then flushed, and the same
 * pairs go as a JSON object string to DataListener.onCookiesReady. onItemsLoaded and
 * onFavItemsLoaded are not called in this class.
 */
package com.lormemex.zsq.net.api;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝 h5 接口: 先请求一次 mtop 接口取得 _m_h5_tk 等 cookie, 写入 WebView 后通知浏览器重新加载页面
 */
public class TaobaoDataClient implements ResponseListener {
    Context context;
    DataListener listener;

    public TaobaoDataClient(Context context, DataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestItemDesc() {
        // The t parameter is the current value of DateUtil.getTimestamp(1), so every call builds a
        // new URL.
        String url = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.5.1&appKey=12574478&t=" + DateUtil.getTimestamp(1)
                + "&api=mtop.taobao.detail.getdesc&v=6.0&type=json&dataType=json&data=%7B%22id%22%3A%220%22%7D";
        // The request carries the WebView's default user agent, so the cookies are obtained with
        // the same user-agent string the WebView sends.
        new HttpRequester(1, url, null, new String[]{"user-agent"}, new String[]{WebSettings.getDefaultUserAgent(context)}, "utf-8", 10000, this, "GET", false);
    }

    @Override
    public void onTextResult(String body, String cookies, int requestId) {
        JSONObject cookiesJson = new JSONObject();
        CookieManager manager = CookieManager.getInstance();
        // Splits on ';' and keeps only pieces whose '=' is past position 0. For example, "a=1;
        // b=2" gives a→"1" and b→"2", while a piece with no '=' or one starting with '=' is
        // skipped. Names are trimmed.
        for (String cookie : cookies.split(";")) {
            int i = cookie.indexOf('=');
            if (i > 0) {
                // Each cookie is set again with an explicit domain and path, so it applies to
                // every .taobao.com host and path.
                manager.setCookie(".taobao.com", cookie.trim() + "; domain=.taobao.com; path=/");
                try {
                    cookiesJson.put(cookie.substring(0, i).trim(), cookie.substring(i + 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Writes the cookies to persistent storage before the listener is told they are ready.
        manager.flush();
        listener.onCookiesReady(cookiesJson.toString());
    }

    @Override
    public void onBytesResult(byte[] data, String cookies, int requestId) {
    }

    public interface DataListener {
        void onCookiesReady(String cookiesJson);

        void onItemsLoaded(JSONArray items);

        void onFavItemsLoaded(JSONArray items);
    }
}
