package com.lormemex.zsq.net.api;

import java.io.UnsupportedEncodingException;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定/解绑服务
 */
public class WxBindService implements ResponseListener {

    BindCallback callback;

    public interface BindCallback {

        void onUnbindSuccess(String message);
        void onUnbindFailure(String message);
        void onBindSuccess(String message);
        void onBindFailure(String message);
    }

    public WxBindService(BindCallback callback) {
        this.callback = callback;
    }

    /**
     * 解绑微信（接口1）
     */
    public void unbindWechat(String phone, String smsCode, String wechatId) {
        String[] keysArray = {"Content-Type", "token"};
        String[] valuesArray = {"application/json", AppConfig.getToken()};
        // phone goes in unquoted, so it is sent as a bare JSON number. Only smsCode is escaped.
        // wechatId is put in quotes without escaping, so it must not contain a quote or backslash.
        String postData = "{\"phone\":" + phone + ",\"id\":\"" + wechatId + "\",\"sms_code\":" + JSONObject.quote(smsCode) + "}";

        // The timestamp is part of the signed URL, and the signature is appended after it.
        String url = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/untiewx?&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(url);
        url = url + sign;

        try {
            // Type 1 routes the reply to the unbind branch of onTextResult.
            send(1, url, postData.getBytes("utf-8"), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(1, url, postData.getBytes(), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        }
    }

    /**
     * 绑定微信（接口2）
     */
    public void bindWechat(String code, String formCode, String wechatId) {
        String[] keysArray = {"Content-Type", "token"};
        String[] valuesArray = {"application/json", AppConfig.getToken()};
        // All three values are quoted without escaping, so none may contain a quote or backslash.
        String postData = "{\"code\":\"" + code + "\",\"id\":\"" + wechatId + "\",\"form_code\":\"" + formCode +  "\"}";

        String url = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/update?&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(url);
        url = url + sign;

        try {
            // Type 2 routes the reply to the bind branch.
            send(2, url, postData.getBytes("utf-8"), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(2, url, postData.getBytes(), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        }
    }

    public void send(int requestType, String url, byte[] body, final String[] keysArray, final String[] valuesArray, String charset, int outime, String fangshi, boolean liulangqi, String canshu) {
        new HttpRequester(requestType, url, body, keysArray, valuesArray, charset, outime, this, fangshi, liulangqi, canshu, new int[0]);
    }

    @Override
    public void onTextResult(String result, String canshu, int requestType) {
        // Both success and failure pass info.message. A reply missing info, ok or message ends in
        // the fixed failure text.
        if (requestType == 1) {  // 解绑
            try {
                JSONObject json = new JSONObject(result);
                JSONObject infoJson = json.getJSONObject("info");
                if (infoJson.getBoolean("ok")) {
                    callback.onUnbindSuccess(json.getJSONObject("info").getString("message"));
                } else {
                    callback.onUnbindFailure(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onUnbindFailure("解绑失败");
            }
        }

        // Same reply shape as unbind, reported through the bind callbacks.
        if (requestType == 2) {  // 绑定
            try {
                JSONObject json = new JSONObject(result);
                JSONObject infoJson = json.getJSONObject("info");
                if (infoJson.getBoolean("ok")) {
                    callback.onBindSuccess(json.getJSONObject("info").getString("message"));
                } else {
                    callback.onBindFailure(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onBindFailure("绑定失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String canshu, int requestType) {
        // 不需要实现
    }
}
