/*
 * Fetches the signed, paged list of the user's cash withdrawals and hands each page of rows to a
 * CashListCallback. load and loadPage build the same GET query and differ only in the offset and
 * in the integer tag they pass to HttpRequester. onTextResult switches on that tag: the first page
 * goes to onMore and later pages go to onList. Any parse failure is reported as an empty
 * JSONArray, so each tagged response still ends in one callback.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现列表
 */

public class CashListLoader implements ResponseListener{

    String url = "";
    String extra = "";
    String typeQuery = "";
    /**
     * typeQuery is glued directly in front of offset, so it must be empty or end with '&'. For
     * example, 'type=1&' yields 'type=1&offset=1&limit=20&timestamp=...'.
     */
    public CashListLoader(String _typeQuery, CashListCallback _callback){
        callback = _callback;
        typeQuery = _typeQuery;
        url = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/cash/list";
    }
    /**
     * 首次加载
     */
    public void load() {

        int method = 1;

        String[] k2 = new String[]{"token"};
        String[] v2 = new String[]{AppConfig.getToken()};

        String kv = "";
        kv += typeQuery;
        kv+="offset=1&limit=20";
        kv+="&timestamp="+ DateUtil.getTimestamp(2);
        String url2 = url + "?" + kv;
        // The signature suffix is computed over the whole URL built so far, so the timestamp and
        // every parameter have to be appended before this line.
        url2=url2+ImageUrls.signQuery(url2);
        request(method, url2, "".getBytes(), k2, v2,
                "utf-8", 10000,
                "GET", true, "");
    }

    public void loadPage(int page) {

        int method2 = 2;

        String[] k2 = new String[]{"token"};
        String[] v2 = new String[]{AppConfig.getToken()};

        String kv = "";
        kv += typeQuery;
        kv+="offset="+page+"&limit=20";
        kv+="&timestamp="+ DateUtil.getTimestamp(2);
        String url2 = url + "?" + kv;
        url2=url2+ImageUrls.signQuery(url2);
        request(method2, url2, "".getBytes(), k2, v2,
                "utf-8", 10000,
                "GET", true, "");
    }

    public void request(final int method, String url, byte[] data,
                        String[] k2, String[] v2, String code, int bfsize,

                        final String ua, boolean isGzip, final String fn){
        new HttpRequester(method, url, data,
                k2, v2,
                code, bfsize, this, ua,
                isGzip, fn);
    }

    @Override
    public void onBytesResult(byte[] response, String fn, int method) {

    }

    @Override
    public void onTextResult(String response, String fn, int method) {
        // Both branches read data.data. A missing key or a non-JSON body throws JSONException, and
        // the callback then gets an empty array instead of nothing.
        if(method==1){
            try {
                JSONObject json = new JSONObject(response);
                JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("data");
                callback.onMore(jsonarray2);
            } catch (JSONException e) {
                e.printStackTrace();

                callback.onMore(new JSONArray());
            }
        }

        if(method==2){
            try {
                JSONObject json = new JSONObject(response);

                JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("data");

                callback.onList(jsonarray2);
            } catch (JSONException e) {
                e.printStackTrace();

                callback.onList(new JSONArray());
            }
        }



    }


    public interface CashListCallback{

        void onList(JSONArray arrlist);
        void onMore(JSONArray arrlistmore);

    }
    CashListCallback callback;

}
