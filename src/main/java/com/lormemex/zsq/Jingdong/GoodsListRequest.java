/*
 * Fetches a goods list page by page with signed HTTP GET requests and passes each page, as a JSON
 * array, to a GoodsListCallback. loadFirstPage sends offset 0 with request code 1, and
 * loadNextPage sends the stored nextPage cursor with code 2. onTextResult reads data.hasMore,
 * data.nextPage and data.data from each reply and sends them to onFirstPage or onMorePage
 * depending on the code. Each reply overwrites hasMore and nextPage, so a next-page call uses
 * whatever the last reply returned.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单品商品滚动列表 列表请求
 */
public class GoodsListRequest implements ResponseListener {

    /**
     * Receives every parsed page; set once in the constructor.
     */
    GoodsListCallback listener;
    /**
     * When empty, no category_id parameter is added to the query.
     */
    String categoryId = "";

    String requestUrl = "";
    /**
     * Appended as-is right after the offset, so any replacement passed to setOrderParam needs its
     * own leading '&'.
     */
    String orderParam = "&orderby=create_time&desc=desc";
    /**
     * Offset used by loadNextPage; replaced by data.nextPage from each reply that parses.
     */
    String nextPage = "1";
    boolean hasMore = false;

    public GoodsListRequest(String key, GoodsListCallback listener) {
        this.listener = listener;
        this.categoryId = key;
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")
                + "/v1/client/jdGood/getList";
    }

    public void loadFirstPage() {
        String[] keys = new String[]{"Content-Type", "token"};
        String[] values = new String[]{"application/x-www-form-urlencoded", AppConfig.getToken()};
        String body = "";
        // Example: key "12" gives the body "category_id=12&limit=20&offset=0" followed by
        // orderParam.
        if (this.categoryId.length() == 0) {
            body += "";
        } else {
            body += "category_id=" + categoryId + "&";
        }
        body += "limit=20&offset=0" + orderParam;
        String url1 = requestUrl + "?" + body + "&timestamp=" + DateUtil.getTimestamp(2);
        // The timestamp is added before signing, so the value from ImageUrls.signQuery is computed
        // over the full query and then appended to it.
        url1 = url1 + ImageUrls.signQuery(url1);
        // Request code 1 makes onTextResult treat the reply as the first page.
        execute(1, url1, null, keys, values, "utf-8", 10000, "GET", true, "");
    }

    public void setOrderParam(String orderParam) {
        this.orderParam = orderParam;
    }

    public void loadNextPage(int pageNumber) {
        String[] keys = new String[]{"Content-Type", "token"};
        String[] values = new String[]{"application/x-www-form-urlencoded", AppConfig.getToken()};
        String body = "";
        if (this.categoryId.length() == 0) {
            body += "";
        } else {
            body += "category_id=" + categoryId + "&";
        }
        body += "limit=20&offset=" + nextPage + orderParam;
        String url1 = requestUrl + "?" + body + "&timestamp=" + DateUtil.getTimestamp(2);
        url1 = url1 + ImageUrls.signQuery(url1);
        if (!hasMore) {
            listener.onMorePage(new JSONArray(), false);
        }
        // Code 2 sends the reply to onMorePage.
        execute(2, url1, null, keys, values, "utf-8", 10000, "GET", true, "");
    }


    public void execute(int code, String url, byte[] bodyData,
                        String[] headerKeys, String[] headerValues,
                        String encResult, int timeout, String method,
                        boolean cached, String loadingText) {
        // Passes this object as the ResponseListener, so the reply comes back through onTextResult
        // with the same request code.
        new HttpRequester(code, url, bodyData, headerKeys, headerValues, encResult, timeout, this, method, cached);
    }


    @Override
    public void onTextResult(String text, String url, int requestCode) {

        if (requestCode == 1) {
            JSONArray finalResult = null;
            try {
                JSONObject object = new JSONObject(text);
                // A missing hasMore counts as false, and a missing nextPage becomes an empty
                // string through optString's default.
                hasMore = object.getJSONObject("data").optBoolean("hasMore", false);
                nextPage = object.getJSONObject("data").optString("nextPage");
                finalResult = object.getJSONObject("data").getJSONArray("data");
                listener.onFirstPage(finalResult, hasMore);
            } catch (JSONException e) {
                e.printStackTrace();
                hasMore = false;
                listener.onFirstPage(new JSONArray(), false);
            }
        }

        if (requestCode == 2) {
            JSONArray finalResult = null;
            try {
                JSONObject object = new JSONObject(text);
                hasMore = object.getJSONObject("data").optBoolean("hasMore", false);
                nextPage = object.getJSONObject("data").optString("nextPage");
                finalResult = object.getJSONObject("data").getJSONArray("data");
                listener.onMorePage(finalResult, hasMore);
            } catch (JSONException e) {
                e.printStackTrace();
                hasMore = false;
                listener.onMorePage(new JSONArray(), false);
            }
        }
    }

    /**
     * Binary replies are ignored, and only text results are handled.
     */
    @Override
    public void onBytesResult(byte[] data, String url, int requestCode) {
    }

    public interface GoodsListCallback {
        void onFirstPage(JSONArray list, boolean hasMorePages);

        void onMorePage(JSONArray toAddList, boolean hasMorePages);
    }

}
