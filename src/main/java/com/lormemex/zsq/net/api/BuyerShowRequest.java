/*
 * Loads buyer-show entries for one good item id and passes each page's JSON array to a
 * BuyerShowListener. Three loaders share the same URL scheme: offset, limit and good_item_id, then
 * a timestamp and a signature from ImageUrls.signQuery. They differ only in limit, offset and
 * request id. onTextResult reads data.list from each response and uses the id to pick the listener
 * method.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerShowRequest implements ResponseListener {
    String baseUrl = "";
    public BuyerShowRequest(String id, String tag, BuyerShowListener listener){
        this.listener = listener;
        this.goodItemId = id;
        this.tag = tag;
        // The endpoint is fixed at construction. The item id given here goes into every later
        // request, so one instance serves one item.
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/supervise/douquan/mjx";
    }
    BuyerShowListener listener;
    String goodItemId ; String tag; String suffix = "";

    //请求数据
    public void loadFirstPage(){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        // The first page asks for 20 entries at offset 1. loadPage sends its argument as the
        // offset with the same limit.
        String json = "offset=1&limit=20&good_item_id=" + goodItemId;
        String myurl = baseUrl + "?" + json + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        // An empty byte array goes out as the body of this GET. The other loaders do the same.
        sendRequest(1, myurl, "".getBytes(), headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void loadSingle(){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        // A limit of 1 fetches only the newest entry. Because it reuses request id 1, its result
        // arrives through onFirstPage and looks just like a first page holding one element.
        String json = "offset=1&limit=1&good_item_id=" + goodItemId;
        String myurl = baseUrl + "?" + json + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        sendRequest(1, myurl, "".getBytes(), headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void loadPage(int page){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String json = "offset="+page+"&limit=20&good_item_id=" + goodItemId;
        String myurl = baseUrl + "?" + json + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        // Id 2 sends this response to onMorePages, so the caller can tell appended pages apart
        // from a fresh first load.
        sendRequest(2, myurl, "".getBytes(), headers, headerValues, "utf-8", 10000, "GET", true, "");
    }

    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues,
                str,time,this,mode,
                useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                // If the body has no data.list array, the JSONException path gives the listener an
                // empty array.
                JSONArray data = jObject.getJSONObject("data").getJSONArray("list");
                listener.onFirstPage(data);
            } catch (JSONException e) {e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            }
        }
        if(id==2){
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray data = jObject.getJSONObject("data").getJSONArray("list");
                listener.onMorePages(data);
            } catch (JSONException e) {e.printStackTrace();
                listener.onMorePages(new JSONArray());
            }
        }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) {
    }

    //回调
    public interface BuyerShowListener{
        void onMorePages(JSONArray moumous);
        void onFirstPage(JSONArray moumous);
    }

}
