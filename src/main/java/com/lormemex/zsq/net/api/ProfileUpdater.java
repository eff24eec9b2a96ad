/*
 * Posts user profile changes to the update endpoint and reports success, or the server's error
 * message, to a ProfileCallback. The constructor builds the endpoint URL once. submitJson sends a
 * JSON string supplied by the caller, while updateAccount rebuilds the body from the cached user
 * info and merges in name, account and SMS code fields. Both methods add a timestamp and
 * signature, attach the current token and send as request type 2, which onTextResult checks before
 * reading info.ok and info.message.
 */
package com.lormemex.zsq.net.api;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class ProfileUpdater implements ResponseListener {

    ProfileCallback listener;
    /**
     * Set by buildUrl in the constructor; both submit methods append their query string to it.
     */
    String requestUrl = "";

    public ProfileUpdater(ProfileCallback profileCallback) {
        buildUrl();
        this.listener = profileCallback;
    }

    /**
     * The json string is sent byte for byte without validation, so it must already be the full
     * body the endpoint expects.
     */
    public void submitJson(String json) {
        String[] headerKeys = new String[]{"Content-Type", "token"};
        String[] headerValues = new String[]{"application/json", AppConfig.getToken()};
        String fullUrl = requestUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String signature = ImageUrls.signQuery(fullUrl);
        String finalUrl = fullUrl + signature;
        try {
            byte[] jsonBytes = json.getBytes("utf-8");
            send(2, finalUrl, jsonBytes, headerKeys, headerValues, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(2, finalUrl, json.getBytes(), headerKeys, headerValues, "utf-8", 10000, "POST", true);
        }
    }

    public void updateAccount(String name, String id, String msgCode) {
        String[] headerKeys = new String[]{"Content-Type", "token"};
        String[] headerValues = new String[]{"application/json", AppConfig.getToken()};
        JSONObject infoJson;
        JSONObject profileJson;
        try {
            // The data object from the stored user info is the base, so every existing field is
            // sent again alongside the new ones.
            infoJson = AppConfig.getUserInfoJson();
            profileJson = infoJson.getJSONObject("data");
        } catch (JSONException e1) {
            e1.printStackTrace();
            // If the cached info can't be read or has no data object, only the three fields below
            // are sent.
            profileJson = new JSONObject();
        }
        // All three puts share one try block, so a failure on one skips the rest while the request
        // is still sent.
        try {
            // put replaces any real_name, alipay_account or sms_code values already present in the
            // cached data.
            profileJson.put("real_name", name);
            profileJson.put("alipay_account", id);
            profileJson.put("sms_code", msgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sb = profileJson.toString();

        // Same timestamp-then-sign order as submitJson; the signature covers the full query.
        String fullUrl = requestUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String signature = ImageUrls.signQuery(fullUrl);
        String finalUrl = fullUrl + signature;
        try {
            byte[] jsonBytes = sb.getBytes("utf-8");
            send(2, finalUrl, jsonBytes, headerKeys, headerValues, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This fallback encodes the body with the platform default charset.
            send(2, finalUrl, sb.getBytes(), headerKeys, headerValues, "utf-8", 10000, "POST", true);
        }
    }

    public void send(int requestType, String url, byte[] body,
                     String[] headerKeys, String[] headerValues,
                     String charset, int timeout, String method,
                     boolean sendHeader) {
        HttpRequester task = new HttpRequester(requestType, url, body,
                headerKeys, headerValues, charset, timeout, this, method, sendHeader);
    }

    @Override
    public void onTextResult(String result, String errorMessage, int id) {
        if (id == 2) {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.getJSONObject("info").getBoolean("ok")) {
                    listener.onError(json.getJSONObject("info").getString("message"));
                } else {
                    // Success carries no message; only failures pass info.message on.
                    listener.onSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError("访问服务器失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String errorMessage, int id) {

    }

    public void buildUrl() {
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/update";
    }

    public interface ProfileCallback {
        void onSuccess();

        void onError(String msg);
    }
}
