/*
 * Pages through the entries of the userCopys endpoint, twenty at a time, and forwards each page's
 * data.list array to a CopyListener. requestFirstPage starts at offset 0 and passes HttpRequester
 * a max-age value that depends on whether a first-page reply has been handled yet. requestPage
 * uses the caller's offset and passes no max-age. The loaded flag, set in onTextResult and read by
 * requestFirstPage, is the state shared between the two.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCopyLoader implements ResponseListener {
    String requestUrl = "";
    /**
     * Becomes true on the first index 1 reply and is never reset here.
     */
    boolean loaded = false;
    /**
     * Appended right after the offset value, so a non-empty value must begin with '&'.
     */
    String extraQuery = "";
    CopyListener listener;

    public UserCopyLoader(String q, CopyListener listener) {
        this.listener = listener;
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/copy/good/userCopys";
    }

    public void requestFirstPage() {
        String[] Key = {"token"};
        String[] Val = {AppConfig.getToken()};
        // The first page starts at offset 0.
        String 网址 = "limit=20&offset=0" + extraQuery;
        String 一网址 = requestUrl + "?" + 网址 + "&timestamp=" + DateUtil.getTimestamp(2);
        // 首次加载前缓存时间为300，加载过之后为5
        sendRequest(1, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, "GET", true, "", loaded ? 5 : 300);
    }

    public void requestPage(int offset) {
        String[] Key = {"token"};
        String[] Val = {AppConfig.getToken()};
        // With an empty extraQuery, offset 20 gives "limit=20&offset=20".
        String 网址 = "limit=20&offset=" + offset + extraQuery;
        String 一网址 = requestUrl + "?" + 网址 + "&timestamp=" + DateUtil.getTimestamp(2);
        // No max-age argument is passed, so MaxAgeSec arrives as an empty array.
        sendRequest(2, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, "GET", true, "");
    }

    /**
     * MaxAgeSec is varargs and goes unchanged into HttpRequester's int-array parameter; the
     * callers above pass either zero values or one.
     */
    public void sendRequest(int requestIdx, String url, byte[] postData, String[] addHeaderName, String[] addHeaderVal, String CharSet, int timeOutMS, String Method, boolean pIfSetCookie, String extraData, int... MaxAgeSec) {

        new HttpRequester(requestIdx, url, postData, addHeaderName, addHeaderVal, CharSet, timeOutMS, this, Method, pIfSetCookie, extraData, MaxAgeSec);
    }

    @Override
    public void onTextResult(String postsString, String HeaderString, int requestIndex) {
        if (requestIndex == 1) {
            try {
                // Set before parsing, so even a malformed first reply makes the next
                // requestFirstPage pass 5 instead of 300.
                loaded = true;

                JSONObject jsonObject = new JSONObject(postsString);


                // Rows sit under data.list here, not under data.data as in the fans and comment
                // loaders.
                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("list");

                listener.onCopyFirstPage(data);


            } catch (JSONException e) {

                e.printStackTrace();

                // On failure the listener gets an empty array, which looks the same as an empty
                // first page.
                listener.onCopyFirstPage(new JSONArray());
            }

        }


        if (requestIndex == 2) {
            try {
                JSONObject jsonObject = new JSONObject(postsString);


                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("list");

                listener.onCopyPage(data);


            } catch (JSONException e) {

                e.printStackTrace();

                // A failed later page also arrives as an empty array.
                listener.onCopyPage(new JSONArray());

            }

        }


    }

    @Override
    public void onBytesResult(byte[] bytes, String Header, int requestIndex) {
    }

    /**
     * Both methods receive the raw JSON rows from data.list.
     */
    public interface CopyListener {
        void onCopyPage(JSONArray copies);

        void onCopyFirstPage(JSONArray copies);
    }

}
