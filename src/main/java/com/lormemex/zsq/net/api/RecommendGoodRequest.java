/*
 * Fetches recommended goods for a single good item id and passes the response's top-level data
 * array to a RecommendListener. loadRecommend builds a GET with good_item_id and a timestamp,
 * signs it with ImageUrls.signQuery, and sends it with the token header. Each call sends a new
 * request, and every result comes back under id 1.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGoodRequest implements ResponseListener {
    String baseUrl = "";
    public RecommendGoodRequest(RecommendListener listener){
        this.listener = listener;
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/client/good/getRecommend";
    }
    RecommendListener listener;
    //请求数据
    public void loadRecommend(String goodItemId){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        // goodItemId is added without URL encoding, and the trailing empty string adds nothing. A
        // null id becomes the text "null".
        String json = "good_item_id=" + goodItemId + "";
        String myurl = baseUrl + "?" + json + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        sendRequest(1, myurl, null, headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                // If data is missing or is not an array, the JSONException path gives the listener
                // an empty array. The caller therefore gets a callback for each response that
                // arrives.
                JSONArray data = jObject.getJSONArray("data");
                listener.onResult(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onResult(new JSONArray());
            } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }

    /**
     * It holds the same create_time descending ordering as in the copy list request, but
     * loadRecommend does not add it to the URL.
     */
    String orderSuffix = "&orderby=create_time&desc=desc";
    public interface RecommendListener{
        void onResult(JSONArray array);
    }
}
