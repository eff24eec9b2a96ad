package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader implements ResponseListener {

    String adUrl = "";
    String adImageUrl = "";
    String adName = "";
    boolean adLoaded = false;
    AdListCallback listener;

    public AdLoader(AdListCallback listener) {
        initUrl();
        this.listener = listener;
    }

    public void initUrl() {
        adUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v2/client/getadV2?type=4";
    }

    public void buildAuthHeader() {
        String[] header = {"token"};
        String[] values = {AppConfig.getToken()};
        String u70 = adUrl + "&timestamp=" + DateUtil.getTimestamp(2);
    }

    public void sendRequest(int what, String url, byte[] postContent, String[] headerField, String[] headerValue, String charset, int timeout, String method, boolean autoRedirect, String post, int... extra) {
        HttpRequester requester = new HttpRequester(what, url, postContent, headerField, headerValue, charset, timeout, this, method, autoRedirect, post, extra);
    }

    @Override
    public void onTextResult(String text, String headerInfo, int tag) {
        if (tag == 1) {
            try {
                adLoaded = true;
                JSONArray data = new JSONObject(text).getJSONArray("data");
                JSONArray adsArray = null;
                for (int i = 0; i < data.length(); i++) {
                    if (data.getJSONObject(i).getInt("type") == 4) {
                        adsArray = data.getJSONObject(i).getJSONArray("ads");
                    }
                }
                if (adsArray == null) {
                    adsArray = new JSONArray();
                }
                String jumpUrl = adsArray.getJSONObject(0).getString("jump_url");
                adName = adsArray.getJSONObject(0).getString("name");
                adImageUrl = adsArray.getJSONObject(0).getString("img_url");
                String[] header = {"token"};
                String[] values = {AppConfig.getToken()};
                String u70 = jumpUrl + "&timestamp=" + DateUtil.getTimestamp(2);
                String s22 = u70 + ImageUrls.signQuery(u70);
                sendRequest(2, s22, null, header, values, "utf-8", 10000, "GET", true, "");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onAdsLoaded(new JSONArray(), "", "");
            }
        }
        if (tag == 2) {
            try {
                JSONObject o = new JSONObject(text);
                listener.onAdsLoaded(o.getJSONObject("data").getJSONArray("data"), adName, adImageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onAdsLoaded(new JSONArray(), "", "");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] bytes, String headerInfo, int tag) {
    }

    public interface AdListCallback {
        public void onAdsLoaded(JSONArray ads, String adName, String adImageUrl);
    }

    public interface AdCallback {
        public void onAdReady(String url, String imgUrl);
    }
}
