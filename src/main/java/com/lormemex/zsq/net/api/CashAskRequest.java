/*
 * Submits a cash request amount to the server as a signed JSON POST and reports the server's
 * verdict to a CashCallback. The constructor builds the endpoint URL once. Each submitCash call
 * adds a fresh timestamp, signs the URL, attaches the current token and hands the body to an
 * HttpRequester with this object as its listener. The reply arrives in onTextResult, which reads
 * info.ok and info.message and calls onSuccess or onFailure.
 */
package com.lormemex.zsq.net.api;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class CashAskRequest implements ResponseListener {

    CashCallback listener;
    /**
     * Endpoint without a query string; it stays empty until buildUrl runs, and the constructor
     * calls buildUrl before submitCash can be reached.
     */
    String requestUrl = "";

    public CashAskRequest(CashCallback cashCallback) {
        buildUrl();
        this.listener = cashCallback;
    }

    public void submitCash(String money) {
        // Header keys and values are paired by index, so both arrays must keep the same length and
        // order.
        String[] headerKeys = new String[]{"Content-Type", "token"};
        String[] headerValues = new String[]{"application/json", AppConfig.getToken()};
        JSONObject json = new JSONObject();
        try {
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        // The timestamp is added before signing because signQuery works on the whole URL string;
        // for base B and timestamp T it signs B/v1/client/cash/ask?&timestamp=T, and the signature
        // is appended after that text.
        String fullUrl = requestUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String signature = ImageUrls.signQuery(fullUrl);
        String finalUrl = fullUrl + signature;
        try {
            byte[] jsonBytes = jsonString.getBytes("utf-8");
            // Request type 2 is the same number onTextResult checks for.
            send(2, finalUrl, jsonBytes, headerKeys, headerValues, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This fallback encodes the body with the platform default charset.
            send(2, finalUrl, jsonString.getBytes(), headerKeys, headerValues, "utf-8", 10000, "POST", true);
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
        // Only id 2, the type this class passes to send, is handled; any other id is ignored.
        if (id == 2) {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.getJSONObject("info").getBoolean("ok")) {
                    listener.onFailure(json.getJSONObject("info").getString("message"));
                } else {
                    listener.onSuccess(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply, or one missing info, ok or message, ends here with a fixed
                // failure message.
                listener.onFailure("访问服务器失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String errorMessage, int id) {

    }

    public void buildUrl() {
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/cash/ask";
    }

    public interface CashCallback {
        void onSuccess(String msg);

        void onFailure(String error);
    }
}
