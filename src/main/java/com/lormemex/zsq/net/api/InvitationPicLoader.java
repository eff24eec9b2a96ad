/*
 * Fetches two things from the API using the stored token: a list of invitation pictures and a
 * single middle URL. fetchInvitationPics sends the list request with id 1 and then calls
 * fetchMiddleUrl, which sends the URL request with id 2. onTextResult routes each reply by that
 * id, either to onListReady or to onUrlReady/onUrlError. initUrls sets the endpoint addresses, and
 * the constructor runs it before any fetch.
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

public class InvitationPicLoader implements ResponseListener {
    String middleUrl = "";
    String invitationPicUrl = "";
    String emptyPlaceholder = "";
    InvitationPicCallback listener;

    public interface InvitationPicCallback {
        void onUrlReady(String url);

        void onUrlError(String message);

        void onListReady(JSONArray array);
    }

    public InvitationPicLoader(InvitationPicCallback listener) {
        this.listener = listener;
        initUrls();
    }

    public void initUrls() {
        // Both endpoints share one base address from ImageUrls.decryptText; only the path differs.
        this.middleUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/MiddleUrl/geturl";
        this.invitationPicUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/InvitationPic/getPicUrlWithCoordinate";
    }

    public void fetchInvitationPics() {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        // This query carries only the timestamp before signing.
        String url = this.invitationPicUrl + "?" + "timestamp" + "=" + DateUtil.getTimestamp(2);

        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        // Id 1 sends the reply to the list branch of onTextResult.
        sendRequest(1, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, "");

        // The second request starts right after the first, without waiting for its reply; the two
        // replies are told apart only by their request ids.
        fetchMiddleUrl();
    }

    public void fetchMiddleUrl() {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        StringBuilder postData = new StringBuilder();
        // This loader sends status=1 to the same endpoint that MiddleUrlLoader queries with
        // status=3.
        String url = this.middleUrl + "?" + "status=1" + "&";


        postData.append("timestamp").append("=").append(DateUtil.getTimestamp(2));
        url += postData.toString();


        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        // Unlike the list request, this one passes null as the cache key instead of an empty
        // string.
        sendRequest(2, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, null);
    }

    public void sendRequest(int requestId, String url, byte[] postData, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean allowRedirect, String cacheKey) {
        new HttpRequester(requestId, url, postData, headerNames, headerValues, encoding, timeout, this, method, allowRedirect, cacheKey);
    }

    @Override
    public void onTextResult(String resultText, String url, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject json = new JSONObject(resultText);
                // A reply without a data array, or unparseable text, ends in the catch below,
                // which reports an empty JSONArray. The listener therefore sees such a failure as
                // an empty list.
                listener.onListReady(json.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onListReady(new JSONArray());
            }
        }
        if (requestId == 2) {
            try {
                JSONObject json = new JSONObject(resultText);
                JSONObject info = json.getJSONObject("info");
                // When info.ok is false the server message is forwarded. A missing info, data or
                // url throws JSONException and becomes the fixed failure text below.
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
    }

    @Override
    public void onBytesResult(byte[] data, String contentType, int requestId) {
        // 邀请图接口无需处理字节响应
    }
}
