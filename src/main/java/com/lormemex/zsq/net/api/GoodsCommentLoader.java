/*
 * Fetches goods comments with commission data, twenty per page with withVideo=1, and hands each
 * page's raw JSON rows to a CommentListener. The first-page call uses request index 1 and replies
 * through onCommentFirstPage. requestPage uses index 2 and replies through onCommentPage.
 * onTextResult picks the callback from the index. A reply that fails to parse is reported as an
 * empty array, so each text reply gets exactly one callback.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentLoader implements ResponseListener {
    String requestUrl = "";
    String 历史Text = "";
    CommentListener listener;
    String queryPrefix;
    String extraQuery;

    public GoodsCommentLoader(String queryPrefix, String unusedParam, CommentListener listener) {
        this.listener = listener;
        this.queryPrefix = queryPrefix;
        this.extraQuery = unusedParam;
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/good/getGoodsCommentWithCommission";
    }

    public void requestFirstPage() {
        String[] Key = {"token"};
        String[] Val = {AppConfig.getToken()};
        // The query is fixed as offset=1, limit=20 and withVideo=1, then the timestamp, and the
        // signature is derived from that whole URL and appended.
        String 一网址 = requestUrl + "?offset=1&limit=20&withVideo=1" + "&timestamp=" + DateUtil.getTimestamp(2);
        sendRequest(1, 一网址 + ImageUrls.signQuery(一网址), "".getBytes(), Key, Val, "utf-8", 10000, "GET", true,"");
    }

    public void requestPage(int offset) {
        String[] Key = {"token"};
        String[] Val = {AppConfig.getToken()};
        // Same parameters as the first page but with the caller's offset; offset 3 gives
        // "offset=3&limit=20&withVideo=1".
        String 网址 = "offset=" + offset + "&limit=20&withVideo=1";
        String 一网址 = requestUrl + "?" + 网址 + "&timestamp=" + DateUtil.getTimestamp(2);
        // Index 2 makes the reply go to onCommentPage instead of onCommentFirstPage.
        sendRequest(2, 一网址 + ImageUrls.signQuery(一网址), "".getBytes(), Key, Val, "utf-8", 10000, "GET", true,"");
    }

    public void sendRequest(int requestIdx, String url, byte[] postData, String[] addHeaderName, String[] addHeaderVal, String CharSet, int timeOutMS, String Method, boolean pIfSetCookie, String extraData) {

        new HttpRequester(requestIdx, url, postData, addHeaderName, addHeaderVal, CharSet, timeOutMS, this, Method, pIfSetCookie, extraData, new int[0]);
    }

    @Override
    public void onTextResult(String postsString, String HeaderString, int requestIndex) {
        if (requestIndex == 1) {
            try {
                JSONObject jsonObject = new JSONObject(postsString);


                // Comment rows sit under data.data, and a missing level throws and is reported as
                // an empty page.
                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("data");

                listener.onCommentFirstPage(data);


            } catch (JSONException e) {

                e.printStackTrace();

                // An empty array also stands for an error, so the listener sees a failed load as a
                // page with no comments.
                listener.onCommentFirstPage(new JSONArray());
            }

        }


        // Parsed the same way as index 1 and differs only in the callback.
        if (requestIndex == 2) {
            try {
                JSONObject jsonObject = new JSONObject(postsString);


                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("data");

                listener.onCommentPage(data);


            } catch (JSONException e) {

                e.printStackTrace();


                listener.onCommentPage(new JSONArray());

            }

        }


    }

    @Override
    public void onBytesResult(byte[] bytes, String Header, int requestIndex) {
    }


    /**
     * Both methods receive raw JSON rows; the first-page method is used only for replies to
     * requestFirstPage.
     */
    public interface CommentListener {
        void onCommentPage(JSONArray comments);
        void onCommentFirstPage(JSONArray comments);
    }

}
