package com.lormemex.zsq.net.api;

import com.lormemex.zsq.R;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlShortener implements ResponseListener {

    String fullUrl = "";
    String tempUrl = "";
    ShortLinkCallback callback;
    String originalUrl, resultUrl, tkl, itemId, itemTitle, itemImage;
    String jumpUrl = "";
    String queryUrl = "";
    String redirectPrefix = "";
    String createUrl = "";

    public UrlShortener(String url, String tkl, String auctionId, String auctionTitle, String picUrl, ShortLinkCallback callback) {
        initUrls();
        originalUrl = url;
        this.tkl = tkl;
        this.itemId = auctionId;
        this.itemTitle = auctionTitle;
        this.itemImage = picUrl;
        this.callback = callback;
        submitCreate(stripSymbols(tkl), auctionId, auctionTitle, picUrl, url);
    }

    private void requestMiddleUrl() {
        String u70 = queryUrl + "&timestamp=" + DateUtil.getTimestamp(2);
        u70 = u70 + ImageUrls.signQuery(u70);
        sendRequest(2, u70, null, new String[0], new String[0], "utf-8", 5000, "GET", true);
    }

    public void sendRequest(int what, String url, byte[] postContent, String[] tokenName, String[] tokenValue, String code, int canCacheTime, String postMethod, boolean notCache) {
        HttpRequester requester = new HttpRequester(what, url, postContent, tokenName, tokenValue, code, canCacheTime, this, postMethod, notCache);
    }

    @Override
    public void onTextResult(String text, String headerInfo, int tag) {
        if (tag == 2) {
            try {
                JSONObject o = new JSONObject(text).getJSONObject("data");
                jumpUrl = o.optString("url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String strippedTkl = stripSymbols(tkl);
            String s = jumpUrl
                    + "?a=" + Md5Util.encodeBytes(originalUrl.getBytes())
                    + "&b=" + Md5Util.encodeBytes(strippedTkl.getBytes())
                    + "&c=" + itemId +
                    "&e=(" + strippedTkl + ")"
                    + "&uid=" + AppConfig.getUserId() + "&p="
                    + "1";
            fullUrl = s;

            if (jumpUrl.length() > 5) {
                String s2 = redirectPrefix + 编码转换类.URL编码(fullUrl, "utf-8") + "&timestamp=" + DateUtil.getTimestamp(2);
                String s22 = s2 + ImageUrls.signQuery(s2);
                sendRequest(6, s22, null, new String[0], new String[0], "utf-8", 10000, "GET", true);
            } else {
                callback.onUrlReady(originalUrl);
            }
        }
        if (tag == 6) {
            if (text.startsWith("http")) {
                resultUrl = text;
                callback.onUrlReady(resultUrl);
            } else {
                // fallback: use the original link
                callback.onUrlReady(originalUrl);
            }
        }
        if (tag == 7) {
            try {
                JSONObject o = new JSONObject(text);
                if (!o.getJSONObject("info").getBoolean("ok")) {
                    系统相关类.弹出提示(o.getJSONObject("info").getString("message"));
                    requestMiddleUrl();
                } else {
                    String tempKtUrl = o.getString("data");
                    if (tempKtUrl.startsWith("http")) {
                        originalUrl = tempKtUrl;
                        String s2 = redirectPrefix + 编码转换类.URL编码(originalUrl, "utf-8") + "&timestamp=" + DateUtil.getTimestamp(2);
                        String s22 = s2 + ImageUrls.signQuery(s2);
                        sendRequest(6, s22, null, new String[0], new String[0], "utf-8", 10000, "GET", true);
                    } else {
                        requestMiddleUrl();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestMiddleUrl();
            }
        }
    }

    public void initUrls() {
        queryUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/MiddleUrl/geturl?status=0";
        redirectPrefix = ImageUrls.decryptText("B3d3izJt4tpidClHz1hMVxAa2Kor0ctpSIjL6jinyN0=") + "/dwz.php?url=";
        createUrl = ImageUrls.decryptText("cLGnFbbTi6Z/E7xA/PwyEuUaVOeCKj/jG3KgctdCW0w=") + "/v1/api/middle/create";
    }

    public void submitCreate(String tkl, String goodItemId, String goodTitle, String goodMainImg, String diadUrl) {
        String[] header = {"Content-Type", "token"};
        String[] values = {"application/json", AppConfig.getToken()};
        JSONObject j = new JSONObject();
        try {
            j.put("tkl", tkl);
            j.put("good_item_id", goodItemId);
            j.put("good_title", goodTitle);
            j.put("good_main_img", goodMainImg);
            j.put("diad_url", diadUrl);
            j.put("platform_id", AppContext.getContext().getString(R.string.app_appid));
            j.put("uid", AppConfig.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String u70 = createUrl + "?timestamp=" + DateUtil.getTimestamp(2);
        String s22 = u70 + ImageUrls.signQuery(u70);
        try {
            sendRequest(7, s22, j.toString().getBytes("utf-8"), header, values, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendRequest(7, s22, j.toString().getBytes(), header, values, "utf-8", 10000, "POST", true);
        }
    }

    public String stripSymbols(String title) {
        String[] symbols = {"￥", "$", "(", ")", "《", "€", "¥"};
        String result = title;
        for (String s : symbols) {
            result = 文本操作.子文本替换(result, s, "");
        }
        return result;
    }

    @Override
    public void onBytesResult(byte[] bytes, String headerInfo, int tag) {
    }

    public interface ShortLinkCallback {
        public void onUrlReady(String resultUrl);
    }
}
