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

/**
 * Loads a list in pages of 20. loadFirstPage uses requestId 1 and answers through onFirstLoaded.
 * loadPage uses requestId 2 and answers through onMoreLoaded.
 */
public class GoodFirstListLoader implements ResponseListener {
    String categoryId = "";
    String listUrl = "";
    /**
     * Appended raw after the offset parameter, so any value must start with "&". setSortOrder
     * stores the value unchanged.
     */
    String sortOrder = "&orderby=create_time&desc=desc";
    GoodFirstCallback listener;

    public interface GoodFirstCallback {
        void onFirstLoaded(JSONArray array);

        void onMoreLoaded(JSONArray array);
    }

    public GoodFirstListLoader(String categoryId, GoodFirstCallback listener) {
        this.listener = listener;
        this.categoryId = categoryId;
        this.listUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/goodFirst/list";
    }

    public void loadFirstPage() {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        StringBuilder queryParams = new StringBuilder();

        // 只有categoryId非空时才添加category_id参数
        if (categoryId.length() != 0) {
            queryParams.append("category_id=").append(categoryId).append("&");
        }
        queryParams.append("limit").append("=").append(20).append("&");
        // The first page is sent with offset 1. loadPage passes the caller's offset through
        // unchanged, so callers must use the same numbering to get the next page.
        queryParams.append("offset").append("=").append(1);
        queryParams.append(sortOrder);
        // The timestamp is appended before signQuery so that the signing step sees it. The same
        // order is used in loadPage.
        String url = this.listUrl + "?" + queryParams.toString() + "&" + "timestamp" + "=" + DateUtil.getTimestamp(2);
        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        sendRequest(1, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, "");
    }

    public void loadPage(int offset) {
        List<String> headerNames = new ArrayList<>();
        headerNames.add("token");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(AppConfig.getToken());

        StringBuilder queryParams = new StringBuilder();

        // 只有categoryId非空时才添加category_id参数
        if (categoryId.length() != 0) {
            queryParams.append("category_id=").append(categoryId).append("&");
        }
        queryParams.append("limit").append("=").append(20).append("&");
        queryParams.append("offset").append("=").append(offset);
        queryParams.append(sortOrder);
        String url = this.listUrl + "?" + queryParams.toString() + "&" + "timestamp" + "=" + DateUtil.getTimestamp(2);
        url += ImageUrls.signQuery(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        sendRequest(2, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, "");
    }

    public void sendRequest(int requestId, String url, byte[] postData, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean allowRedirect, String cacheKey) {
        new HttpRequester(requestId, url, postData, headerNames, headerValues, encoding, timeout, this, method, allowRedirect, cacheKey);
    }

    @Override
    public void onTextResult(String resultText, String url, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject json = new JSONObject(resultText);
                // The list is expected at data.data. A missing level or a parse failure both
                // deliver an empty array. An empty array therefore cannot distinguish an error
                // from the end of the list.
                JSONObject data = json.getJSONObject("data");
                listener.onFirstLoaded(data.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFirstLoaded(new JSONArray());
            }
        }
        if (requestId == 2) {
            try {
                JSONObject json = new JSONObject(resultText);
                JSONObject data = json.getJSONObject("data");
                listener.onMoreLoaded(data.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onMoreLoaded(new JSONArray());
            }
        }
    }

    /**
     * Affects only requests built after the call; a request already sent keeps the old order.
     */
    public void setSortOrder(String order) {
        this.sortOrder = order;
    }

    @Override
    public void onBytesResult(byte[] data, String contentType, int requestId) {
        // 列表接口无需处理字节响应
    }
}
