/*
 * Sends a password reset as soon as it is constructed. It uses a signed GET with phone, SMS code,
 * new password and timestamp all in the query string and no body. Request id 1 routes the reply to
 * onTextResult. There "info.ok" decides between onSuccess and onError, both carrying info.message.
 * Parse failures report "登录失败".
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;

import org.json.JSONObject;

public class ResetPasswordRequest implements ResponseListener {

    String url = "";
    String phone;
    ResetPasswordCallback callback;

    public ResetPasswordRequest(String phone, String smsCode, String newPassword, ResetPasswordCallback callback) {
        this.callback = callback;
        this.phone = phone;

        // url starts empty and is needed by the next query-string step, so initUrl must run first.
        initUrl();   // 确保 url 非空

        String[] header_names = {"Content-Type"};
        String[] header_values = {"application/json"};


        // Only newPassword goes through 编码转换类.URL编码; phone and smsCode are inserted as given, so
        // they must not contain characters such as &, = or spaces.
        String baseUrl = url + "?phone=" + phone + "&sms_code=" + smsCode + "&new_password=" + 编码转换类.URL编码(newPassword, "UTF-8") + "&timestamp=" + DateUtil.getTimestamp(2);
        // The signature is computed over the full query, including the password and timestamp, and
        // appended after it.
        String signUrl = baseUrl + ImageUrls.signQuery(baseUrl);

// 3) 发请求
        sendRequest(1, signUrl, null, header_names, header_values,
                "utf-8", 10000, "GET", true, "");


    }

    /* ---------- util ---------- */
    public void initUrl() {
        String base = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        // Unlike the base, this path is a plain literal.
        String path = "/v1/client/user/forgetpwd";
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
                JSONObject js = new JSONObject(result).getJSONObject("info");
                JSONObject daK = new JSONObject(result);
                if (js.getBoolean("ok")) {
                    // Both branches read "message" from the same "info" object; if it is absent, a
                    // JSONException turns the result into onError("登录失败").
                    callback.onSuccess(daK.getJSONObject("info").getString("message"));
                } else {
                    callback.onError(js.getString("message"));
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                callback.onError("登录失败");
            }

        }
    }

    /* ---------- callback ---------- */
    public interface ResetPasswordCallback {
        void onSuccess(String message);

        void onError(String message);
    }

}
