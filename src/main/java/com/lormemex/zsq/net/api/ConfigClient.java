/*
 * Requests the user's basic configuration list with the stored token as a header and signs the
 * query. The list is grouped by each entry's type into a JSON object keyed "type_N", and that
 * object is saved through CopyConfig.saveWenan. The listener's onConfigLoaded runs after every
 * response, including ones that fail to parse, so callers can continue in every case.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的基础配置（启动时、登录后各取一次）：按 type 分组存成复制文案配置（CopyConfig 的 type_1..type_4），
 * 取完回调 onConfigLoaded
 */
public class ConfigClient implements ResponseListener {

    ConfigListener listener;

    public ConfigClient(ConfigListener listener) {
        this.listener = listener;
        String[] Key = {"token"};
        String[] Val = {AppConfig.getToken()};
        // The base address comes from ImageUrls.decryptText. The timestamp goes into the query
        // before signQuery signs it, so it is covered by the signature.
        String 一网址 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/basic/list?&timestamp=" + DateUtil.getTimestamp(2);
        try {
            new HttpRequester(1, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, this, "GET", true, "", new int[0]);
        } catch (IllegalArgumentException e) {
            // 服务器地址不可用（URL 不成立）时同请求失败一样：不取配置，沿用已存的，照常回调
            e.printStackTrace();
            // Calling the result handler with an empty body makes the JSON parse fail and get
            // caught. Nothing is saved, and the listener is still notified.
            onTextResult("", "", 1);
        }
    }

    @Override
    public void onTextResult(String postsString, String HeaderString, int requestIndex) {
        try {
            // Groups entries by type. For example, entries with types 1, 1 and 3 give
            // {"type_1":[a,b],"type_3":[c]}, and an entry with no type falls under type_0.
            JSONArray data = new JSONObject(postsString).getJSONArray("data");
            JSONObject config = new JSONObject();
            for (int i = 0; i < data.length(); i++) {
                String type = "type_" + data.getJSONObject(i).optInt("type");
                if (!config.has(type)) {
                    config.put(type, new JSONArray());
                }
                config.getJSONArray(type).put(data.getJSONObject(i));
            }
            CopyConfig.saveWenan(config.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so a bad or empty response still notifies the listener.
        listener.onConfigLoaded();
    }

    @Override
    public void onBytesResult(byte[] bytes, String Header, int requestIndex) {
    }

    public interface ConfigListener {
        void onConfigLoaded();
    }
}
