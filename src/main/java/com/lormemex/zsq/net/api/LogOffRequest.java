/*
 * Sends a log-off request carrying an SMS code, starting it from the constructor, and reports the
 * server's message and code to a LogOffCallback. The URL, token header, JSON body and signature
 * are all assembled in the constructor and passed to an HttpRequester with this object as its
 * listener. The reply is parsed in onTextResult, where the callback gets info.message and the
 * top-level code whether or not info.ok is true.
 */
package com.lormemex.zsq.net.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class LogOffRequest implements ResponseListener {
    LogOffCallback callback;

    public LogOffRequest(String code, LogOffCallback logOffCallback) {
        this.callback = logOffCallback;
        String[] headerKeys = new String[]{"token", "Content-Type"};
        String[] headerValues = new String[]{AppConfig.getToken(), "application/json"};
        // This query starts with ?timestamp= and has no leading &, and signQuery signs exactly
        // this string.
        String baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/logOff?timestamp=" + DateUtil.getTimestamp(2);
        JSONObject json = new JSONObject();
        try {
            json.put("msgcode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        String signature = ImageUrls.signQuery(baseUrl);
        String finalUrl = baseUrl + signature;
        // The body bytes use the platform default charset here, not an explicit utf-8 encoding.
        send(1, finalUrl, jsonString.getBytes(), headerKeys, headerValues, "utf-8", 10000, "POST", true, "", false);
    }

    public void send(int requestType, String url, byte[] body,
                     String[] headerKeys, String[] headerValues,
                     String charset, int timeout, String method,
                     boolean sendHeader, String customHeaderValue, boolean analyze) {
        HttpRequester task = new HttpRequester(requestType, url, body,
                headerKeys, headerValues, charset, timeout,
                this, method, sendHeader, customHeaderValue, analyze);
    }

    @Override
    public void onTextResult(String result, String errorMessage, int id) {
        if (id == 1) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getJSONObject("info").getBoolean("ok")) {
                    int code = json.getInt("code");
                }
                // This runs for both success and failure, so the caller has to inspect the code to
                // tell them apart.
                callback.onResult(json.getJSONObject("info").getString("message"), json.getInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error, or a missing info, message or code field, reports code 0 with a
                // fixed message.
                callback.onResult("发送错误", 0);
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String errorMessage, int id) {

    }

    public interface LogOffCallback {
        void onResult(String msg, int code);
    }
}
