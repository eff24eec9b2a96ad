/*
 * Sends a registration as soon as it is constructed. The constructor fills url via initUrl, builds
 * a JSON body of phone, form code, password and SMS code, and POSTs it under request id 1 to a
 * timestamped, signed URL. onTextResult checks "info.ok". It passes the "data" object's JSON text
 * to onSuccess, or info.message to onError. Unlike login, success records no login type, and parse
 * failures report "注册失败".
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RegisterRequest implements ResponseListener {

    String url = "";
    String phone;
    RegisterCallback callback;

    public RegisterRequest(String phone, String formCode, String password, String smsCode,
                           RegisterCallback callback) {
        this.callback = callback;
        this.phone = phone;

        // url starts empty, so initUrl must come before the URL is assembled.
        initUrl();   // 确保 url 非空

        String[] header_names = {"Content-Type"};
        String[] header_values = {"application/json"};

// 1) 参数拼进去
        String body = "{"
                + "\"phone\":" + phone + ","
                + "\"form_code\":" + JSONObject.quote(formCode) + ","
                + "\"password\":" + JSONObject.quote(password) + ","
                + "\"sms_code\":" + JSONObject.quote(smsCode)
                + "}";
// 2) 公共参数只拼在 URL 上
        String baseUrl = url + "?&timestamp=" + DateUtil.getTimestamp(2);
        // In the body above, phone is placed unquoted, so it must be a bare JSON value such as
        // 13800000000. formCode, password and smsCode are escaped and quoted. The signature covers
        // the timestamped URL.
        String signUrl = baseUrl + ImageUrls.signQuery(baseUrl);

// 3) 发请求
        try {
            // UTF-8 is a required Java charset, so the platform-default fallback is reached only
            // if this encode throws.
            sendRequest(1, signUrl, body.getBytes("utf-8"), header_names, header_values,
                    "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendRequest(1, signUrl, body.getBytes(), header_names, header_values,
                    "utf-8", 10000, "POST", true, "");
        }


    }

    /* ---------- util ---------- */
    public void initUrl() {
        String base = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        String path = ImageUrls.decryptText("jHDNtzxzLpFTLh+vhJMQbvNVKuhO7wIRsByEsKu2f6s=");
        url = base + path;
    }

    public void sendRequest(int requestCode, String requestUrl, byte[] postData,
                            String[] headerNames, String[] headerValues,
                            String charset, int timeout,
                            String method, boolean saveFile, String tempName) {
        new HttpRequester(requestCode, requestUrl, postData, headerNames, headerValues,
                charset, timeout, this, method, saveFile, tempName);
    }

    @Override
    public void onBytesResult(byte[] bytes, String s, int i) {
    }

    @Override
    public void onTextResult(String result, String urlnews, int requestID) {
        if (requestID == 1) {
            try {
                // The same text is parsed twice; a reply missing "info" or "info.ok" throws and
                // ends in onError("注册失败").
                JSONObject js = new JSONObject(result).getJSONObject("info");
                JSONObject daK = new JSONObject(result);
                if (js.getBoolean("ok")) {
                    // A successful reply without a "data" object also throws here and is reported
                    // as a failure.
                    callback.onSuccess(daK.getJSONObject("data").toString());
                } else {
                    callback.onError(js.getString("message"));
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                callback.onError("注册失败");
            }

        }
    }

    /* ---------- callback ---------- */
    public interface RegisterCallback {
        void onSuccess(String data);

        void onError(String msg);
    }

}
