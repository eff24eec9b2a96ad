/*
 * Requests a middle URL from the API using the stored token and reports the result to a
 * MiddleUrlCallback. fetchMiddleUrl builds a signed GET query with status=3 and sends it with
 * request id 1. onTextResult turns an id-1 reply into onUrlReady or onUrlError, and an id-2 reply
 * into onListReady or onListError. initUrls sets the addresses, and the constructor runs it before
 * storing the listener.
 */
package com.lormemex.zsq.net.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class MiddleUrlLoader implements ResponseListener {
    String baseUrl = "";
    String inviteUrl = "";
    MiddleUrlCallback listener;

    public interface MiddleUrlCallback {
        void onUrlReady(String url);

        void onUrlError(String message);

        void onListReady(JSONArray array);

        void onListError(String message);
    }

    public MiddleUrlLoader(MiddleUrlCallback listener) {
        initUrls();
        this.listener = listener;
    }

    public void fetchMiddleUrl() {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        StringBuilder postData = new StringBuilder();
        // status=3 sets this query apart from InvitationPicLoader's status=1 call to the same
        // path. The timestamp follows, and then the whole query is signed.
        String url = this.baseUrl + "?" + "status=3" + "&";


        postData.append("timestamp").append("=").append(DateUtil.getTimestamp(2));
        url += postData.toString();


        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        // Sent with id 1, which onTextResult maps to the URL callbacks.
        sendRequest(1, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true);
    }

    public void sendRequest(int requestId, String url, byte[] postData, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean allowRedirect) {
        // This HttpRequester constructor takes no cache-key argument, unlike the one the other
        // loaders use.
        new HttpRequester(requestId, url, postData, headerNames, headerValues, encoding, timeout, this, method, allowRedirect);
    }

    @Override
    public void onTextResult(String resultText, String url, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject json = new JSONObject(resultText);
                JSONObject info = json.getJSONObject("info");
                // When ok is false the server message is forwarded. A missing info, data or url
                // throws and becomes the fixed failure text below.
                if (!info.getBoolean("ok")) {
                    listener.onUrlError(info.getString("message"));
                } else {
                    listener.onUrlReady(json.getJSONObject("data").getString("url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onUrlError("访问服务器失败");
            }
        }
        // Id-2 replies go to the list callbacks under the same ok/message rule.
        if (requestId == 2) {
            try {
                JSONObject json = new JSONObject(resultText);
                JSONObject info = json.getJSONObject("info");
                if (!info.getBoolean("ok")) {
                    listener.onListError(info.getString("message"));
                } else {
                    listener.onListReady(json.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onListError("访问服务器失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] data, String contentType, int requestId) {
        // 中转网址接口无需处理字节响应
    }

    public void initUrls() {
        // Both paths share one base address from ImageUrls.decryptText.
        this.baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/MiddleUrl/geturl";
        this.inviteUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/InvitationPic/getPicUrlWithCoordinate";
    }
}
