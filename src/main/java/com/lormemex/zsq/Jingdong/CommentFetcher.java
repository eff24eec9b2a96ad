/*
 * Fetches a product's comment pages, item detail and stock/price data from a remote web API and
 * hands the parsed JSON to a CommentCallback. Each load method builds parallel header-name and
 * header-value arrays plus a URL, and sendRequest passes them to HttpRequester with a numeric type
 * tag and this object as listener. onTextResult routes each reply by that tag: 1 is the first
 * comment page with detail, 2 is any later page, and 3 is stock and price. Replies arrive wrapped
 * in a JSONP callback, so every branch cuts out the text between the first "(" and the final
 * character before parsing. scoreParam is shared by both comment loaders, so setScoreParam must
 * run before them to change the filter.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.文本操作;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFetcher implements ResponseListener {
    CommentCallback callback;
    String skuId;
    /**
     * Query fragment appended directly after sceneval in both comment URLs, so it must start with
     * "&".
     */
    String scoreParam = "&score=0";

    public interface CommentCallback {
        void onDetailLoaded(JSONObject detail, JSONArray comments);

        void onCommentsLoaded(JSONArray comments);

        void onPriceLoaded(String cashDesc, String promiseResult);
    }

    public CommentFetcher(CommentCallback cb, String sku) {
        callback = cb;
        skuId = sku;
    }

    public void loadItemInfo() {
        // sx holds header names and sx1 the value at the same index, so both arrays must keep the
        // same length.
        String[] sx = new String[3];
        String[] sx1 = new String[3];
        sx[0] = "user-agent";
        sx1[0] = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.36";
        sx[1] = "token";
        sx1[1] = AppConfig.getToken();
        sx[2] = "referer";
        sx1[2] = "https://item.m.jd.com/ware/view.action?wxAppName=Kepler&wareId=1322806";
        // Type 3 sends the reply to the stock and price branch of onTextResult.
        sendRequest(3,
                "https://item.m.jd.com/item/mview2?datatype=1&callback=&cgi_source=mitem&sku="
                        + skuId + "&t=0.8974882476700141",
                null, sx, sx1, "utf-8", 10000, "GET", true, "");
    }

    public void loadFirstPage() {
        String[] sx = new String[3];
        String[] sx1 = new String[3];
        sx[0] = "user-agent";
        sx1[0] = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.36";
        sx[1] = "token";
        sx1[1] = AppConfig.getToken();
        sx[2] = "referer";
        sx1[2] = "https://item.m.jd.com/ware/view.action?wxAppName=Kepler&wareId=1322806";
        // Type 1 is page 1, whose reply also carries the detail object passed to onDetailLoaded.
        sendRequest(1,
                ImageUrls.decryptText(
                        "qOm2c9QQBcB8vN3AdG0YFGQI3TqJ7wiw9+a5n9XBY4VyHsypc9IZEJl0M2T4fRHJP4/DgOl66QF16tAlAJrndQ=="
                ) + "?callback=&sorttype=5&pagesize=10&sceneval=2" + scoreParam
                        + "&sku=" + skuId + "&page=1&t=27689261086760664",
                null, sx, sx1, "utf-8", 10000, "GET", true, "");
    }

    /**
     * Later pages send a form content type and the token but no user agent or referer. Type 2
     * routes the reply to onCommentsLoaded only.
     */
    public void loadPage(int pg) {
        String[] sx = new String[2];
        String[] sx1 = new String[2];
        sx[0] = "Content-Type";
        sx1[0] = "application/x-www-form-urlencoded";
        sx[1] = "token";
        sx1[1] = AppConfig.getToken();
        String asc = ImageUrls.decryptText(
                "qOm2c9QQBcB8vN3AdG0YFGQI3TqJ7wiw9+a5n9XBY4VyHsypc9IZEJl0M2T4fRHJP4/DgOl66QF16tAlAJrndQ==")
                + "?callback=&sorttype=5&pagesize=10&sceneval=2"
                + scoreParam
                + "&sku="
                + skuId
                + "&page="
                + pg
                + "&t=0.7346100179349178";
        // The signature is computed over the complete URL, so any new parameter must be added to
        // asc before this call.
        sendRequest(2, asc + ImageUrls.signQuery(asc), null, sx, sx1, "utf-8", 10000,
                "GET", true, "");
    }

    /**
     * The HttpRequester is not kept, and its text result returns through onTextResult with the
     * same type. The parameter s is not forwarded.
     */
    public void sendRequest(int type, String huzhi, byte[] huzhi1, String[] sx, String[] sx1,
                            String t, int timeout, String method, boolean e4, String s) {
        new HttpRequester(type, huzhi, huzhi1, sx, sx1, t, timeout,
                this, method, e4);
    }

    @Override
    public void onTextResult(String cont, String huzhi, int type) {
        if (type == 1) {
            try {
                // unwrap the JSONP callback and clean up characters the JSON parser rejects
                int si = 文本操作.寻找文本(cont, "(", 0);
                // Takes a start of si+1 and a count of length-(si+1)-1. For "cb({...})" (9 chars),
                // si is 2, so this keeps the 5 characters from index 3, "{...}".
                String s = 文本操作.取文本中间(cont, si + 1, cont.length() - (si + 1) - 1);
                s = 文本操作.子文本替换(s, "\t", "");
                s = 文本操作.子文本替换(s, "\n", "");
                s = 文本操作.子文本替换(s, "\r", "");
                s = 文本操作.子文本替换(s, ",}", "}");
                // Also drops the comma directly after either client-source label string, as with
                // ",}" above.
                s = 文本操作.子文本替换(s, "\"来自京东iPhone客户端\",",
                        "\"来自京东iPhone客户端\"");
                s = 文本操作.子文本替换(s, "\"来自京东Android客户端\",",
                        "\"来自京东Android客户端\"");

                JSONObject r = new JSONObject(s);
                callback.onDetailLoaded(
                        r.getJSONObject("result"),
                        r.getJSONObject("result").getJSONArray("comments"));
            } catch (JSONException s) {
                s.printStackTrace();
                // A failed parse still calls back with a null detail and an empty list, so
                // receivers must handle a null detail.
                callback.onDetailLoaded(null, new JSONArray());
            }
        }
        if (type == 2) {
            try {
                int e3 = 文本操作.寻找文本(cont, "(", 0);
                String e2 = 文本操作.取文本中间(cont, e3 + 1, cont.length() - (e3 + 1) - 1);
                JSONObject e = new JSONObject(e2);
                // Unlike type 1, no character cleanup is done, so a reply with tabs or trailing
                // commas falls to the catch.
                callback.onCommentsLoaded(e.getJSONObject("result").getJSONArray("comments"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                // On failure the callback gets an empty array rather than nothing.
                callback.onCommentsLoaded(new JSONArray());
            }
        }
        if (type == 3) {
            try {
                int e = 文本操作.寻找文本(cont, "(", 0);
                String s = 文本操作.取文本中间(cont, e + 1, cont.length() - (e + 1) - 1);
                // remove the "ad" value before parsing
                String ht = 文本操作.取中间文本(s, "\"ad\":\"", "\"", 文本操作.寻找文本(s, "\"ad\":\"", 0) + 3);
                if (ht.length() > 0) {
                    s = 文本操作.子文本替换(s, ht, "");
                }
                JSONObject r = new JSONObject(s);
                // A missing stock object or dcashDesc throws, and a type 3 failure invokes no
                // callback.
                String arr = r.getJSONObject("stock").getString("dcashDesc");
                String cq = "";
                String sq = r.getJSONObject("stock").getString("StockStateName");
                if (sq.length() > 0) {
                    String stateHtml = "<font color=\"#FF0000\"><a >" + sq + ",</a></font>";
                }
                // promiseResult is read only when pr.resultCode is 1; otherwise cq stays empty.
                if (r.getJSONObject("stock").getJSONObject("pr").getInt("resultCode") == 1) {
                    cq = r.getJSONObject("stock").getJSONObject("pr").getString("promiseResult");
                }
                // Any promise result containing "100010" is passed on as an empty string.
                if (cq.equals("100010") || cq.contains("100010")) {
                    cq = "";
                }
                callback.onPriceLoaded(arr, cq);
            } catch (JSONException s) {
                s.printStackTrace();
            }
        }
    }

    /**
     * Byte replies are ignored because every request here is handled as text.
     */
    @Override
    public void onBytesResult(byte[] b, String asc, int t) {
    }

    /**
     * Replaces the whole fragment, so callers pass the leading "&score=" too (for example
     * "&score=3"). It affects only later loadFirstPage and loadPage calls.
     */
    public void setScoreParam(String s) {
        scoreParam = s;
    }
}
