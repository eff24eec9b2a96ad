/*
 * Loads goods for a category id and a keyword, and sends them to a GoodListListener as JSON
 * arrays. Both loaders first build a full GET-style URL with cid, the URL-encoded keyword,
 * limitrate 20, min_id, extraParams and a timestamp, and then sign it. After signing they strip
 * the "base?" prefix, send the remaining query text as a POST body to the bare base URL, and read
 * the response's top-level data array.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodListRequest implements ResponseListener {
    String baseUrl = "";
    public GoodListRequest(String category, String keyword, GoodListListener listener){
        this.listener = listener;
        this.cid = category;
        this.keyword = keyword;
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/client/classify/getGoodList";
    }
    GoodListListener listener;
    String cid = "";
    String keyword = "";
    String extraParams = "";
    //请求数据
    public void loadFirstPage(){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        // Only the keyword is URL-encoded, so spaces or "&" in it cannot split the query. cid is
        // added unencoded.
        String json = "cid="+ cid +"&keyword="+ 编码转换类.URL编码(keyword, "utf-8")
                +"&";
        int limit = 20;
        // The first page starts from min_id 0. Later pages are driven by a cursor the caller
        // supplies, not by a page count.
        int min_id = 0;
        String myurl = baseUrl + "?" + json + "limitrate="+limit+"&min_id="+min_id
                + extraParams +"&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        // The signature is computed while the base URL is still part of the string. It stays at
        // the end of the text that becomes the body.
        myurl += sign;
        // the signed query string is sent as the POST body
        myurl = 文本操作.子文本替换(myurl, baseUrl+"?","");
        sendRequest(1, baseUrl, myurl.getBytes(), headers, headerValues, "utf-8", 10000, "POST", true, "");
    }
    /**
     * minId is passed through as min_id as-is. The caller chooses its value, and the limit stays
     * at 20.
     */
    public void loadPage(int minId){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String json = "cid="+ cid +"&keyword="+ 编码转换类.URL编码(keyword, "utf-8") +"&";
        int limit = 20;
        String myurl = baseUrl + "?" + json + "limitrate="+limit+"&min_id="+minId
                + extraParams +"&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        myurl = 文本操作.子文本替换(myurl, baseUrl+"?","");
        sendRequest(2, baseUrl, myurl.getBytes(), headers, headerValues, "utf-8", 10000, "POST", true, "");
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                // Here data is read at the top level rather than nested. If it is missing or not
                // an array, the listener gets an empty one.
                JSONArray data = jObject.getJSONArray("data");
                listener.onFirstPage(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            } }
        if(id==2){
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray data = jObject.getJSONArray("data");
                listener.onMorePages(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onMorePages(new JSONArray());
            } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }
    /**
     * The value is added raw, with no encoding, before the timestamp, so it is signed. It must
     * begin with "&", for example "&sort=1", and applies to later loads only.
     */
    public void setExtraParams(String params){
        this.extraParams = params;
    }
    public interface GoodListListener{
        void onMorePages(JSONArray array);
        void onFirstPage(JSONArray array);
    }
}
