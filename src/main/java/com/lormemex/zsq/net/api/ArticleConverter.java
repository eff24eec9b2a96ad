/*
 * Requests an article conversion from the API as soon as the object is constructed, and passes the
 * parsed reply to an ArticleCallback. The constructor builds a signed GET query, adds the stored
 * token as a header and hands the query to HttpRequester with request id 2. HttpRequester returns
 * the text through onTextResult, which acts only on that id. Server errors are passed to
 * 系统相关类.弹出提示 unless suppressToast is set, and the callback then receives the data object or an
 * empty one.
 */
package com.lormemex.zsq.net.api;

import android.content.Context;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleConverter implements ResponseListener {
    String convertUrl = "";
    Context context;
    ArticleCallback listener;
    /**
     * When true, every 弹出提示 call in onTextResult is skipped, but the callback still fires.
     */
    boolean suppressToast = false;

    public interface ArticleCallback {
        void onDetailLoaded(JSONObject data, int errorCode);
    }

    public ArticleConverter(Context context, String artType, String artId, ArticleCallback listener) {
        this.context = context;
        this.listener = listener;
        // The base address comes from ImageUrls.decryptText on a fixed string, and the endpoint
        // path is appended to it.
        this.convertUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/article/convertUrl";

        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        StringBuilder postData = new StringBuilder();
        String url = this.convertUrl + "?";

        // The artType argument goes into the art_id parameter and artId into id, giving for
        // example ?art_id=T&id=9.
        postData.append("art_id").append("=").append(artType).append("&");
        postData.append("id").append("=").append(artId);
        url += postData.toString();


        url += "&" + "timestamp" + "=" + DateUtil.getTimestamp(2);

        // signQuery receives the URL with every parameter already in place and its result is
        // appended, so any parameter added after this line is not part of what it was given.
        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        // onTextResult matches on request id 2. The request uses an empty cache key and a 10
        // second timeout, and redirects are allowed.
        sendRequest(2, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, "");
    }

    public void sendRequest(int requestId, String url, byte[] postData, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean allowRedirect, String cacheKey) {
        new HttpRequester(requestId, url, postData, headerNames, headerValues, encoding, timeout, this, method, allowRedirect, cacheKey);
    }

    @Override
    public void onTextResult(String resultText, String url, int requestId) {
        if (requestId == 2) {
            try {
                JSONObject json = new JSONObject(resultText);
                try {
                    JSONObject info = json.getJSONObject("info");
                    // Code 122 counts as no error even when ok is false. For code 114 only the
                    // numeric code is shown instead of the server message. A missing info object
                    // or field throws here and is swallowed by the inner catch, so processing
                    // continues.
                    if (!info.getBoolean("ok") && json.optInt("code") != 122) {
                        if (json.optInt("code") == 114) {
                            if (!suppressToast) {
                                系统相关类.弹出提示("错误代码" + json.optInt("code"));
                            }
                        } else if (!suppressToast) {
                            系统相关类.弹出提示(info.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 116 clears the stored user info whatever the ok flag says. Example:
                // {code:116, info:{ok:false, message:"m"}} shows "m", clears the user info, then
                // calls back with an empty object and 116.
                if (json.optInt("code") == 116) {
                    AppConfig.setUserInfoJson("");
                }

                // optInt yields 0 when code is missing, and a missing or non-object data field
                // becomes a new empty JSONObject, so the callback never receives null data.
                listener.onDetailLoaded(json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject(), json.optInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (!suppressToast) {
                    系统相关类.弹出提示("获取详情失败，请重试");
                }
                // Unparseable text reports code 0 with an empty object, the same as a parsed reply
                // that has no code.
                listener.onDetailLoaded(new JSONObject(), 0);
            }
        }
    }

    @Override
    public void onBytesResult(byte[] data, String contentType, int requestId) {
        // 文章转换接口无需处理字节响应
    }
}
