/*
 * Loads pages of copy entries in one of two modes chosen by type at construction. For type "ziwo",
 * both loaders hand off to a UserCopyLoader whose callbacks are passed on to this object's
 * listener. Any other type builds a signed GET with type, limit 20, an offset and orderSuffix. The
 * response's data.copys array then goes to the listener, picked by request id. orderSuffix is read
 * at each load, so changing it affects only later requests.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyGoodListRequest implements ResponseListener {
    String baseUrl = "";
    public CopyGoodListRequest(String type, CopyGoodListListener listener){
        this.listener = listener;
        this.type = type;
        // type must not be null, because equals is called on it here and a null type throws.
        if(this.type.equals("ziwo")){
            // The delegate loader exists only in "ziwo" mode. Both load methods check the same
            // condition before touching ziwoRequest, which stays null for every other type.
            ziwoRequest = new UserCopyLoader("", new UserCopyLoader.CopyListener() {
                @Override
                public void onCopyPage(JSONArray copys) {
                    CopyGoodListRequest.this.listener.onMorePages(copys);
                }
                @Override
                public void onCopyFirstPage(JSONArray copys) {
                    CopyGoodListRequest.this.listener.onFirstPage(copys);
                }
            });
        }
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/copy/good/list";
    }
    CopyGoodListListener listener;
    String type = "";
    UserCopyLoader ziwoRequest;

    //请求数据
    public void loadFirstPage(){
        if (this.type.equals("ziwo")) {
            ziwoRequest.requestFirstPage();
            return;
        }
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String json = "type="+type+"&";
        // The first page uses offset 0, while loadPage sends its page argument as the offset
        // unchanged.
        String limit = "limit=20&offset=0";
        // orderSuffix goes in before the timestamp, so it is covered by the signature. With the
        // default it yields "...limit=20&offset=0&orderby=create_time&desc=desc&timestamp=...".
        String myurl = baseUrl + "?" + json + limit + orderSuffix +"&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        sendRequest(1, myurl, null, headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void loadPage(int page){
        if (this.type.equals("ziwo")) {
            ziwoRequest.requestPage(page);
            return;
        }
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String json = "type=" + type +"&";
        String limit = "limit=20&offset=" + page;
        String myurl = baseUrl + "?" + json + limit + orderSuffix + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        sendRequest(2, myurl, null, headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                // A malformed body or a missing data.copys array is caught and reported to the
                // listener as an empty array.
                JSONArray data = jObject.getJSONObject("data").getJSONArray("copys");
                listener.onFirstPage(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            } }
        if(id==2){
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray data = jObject.getJSONObject("data").getJSONArray("copys");
                listener.onMorePages(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onMorePages(new JSONArray());
            } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }

    /**
     * Defaults to newest-first by create_time. A replacement must start with "&", or it runs into
     * the offset value, and an empty string drops the ordering parameters entirely.
     */
    String orderSuffix = "&orderby=create_time&desc=desc";
    /**
     * Takes effect on the next loadFirstPage or loadPage in non-"ziwo" mode. It is ignored in
     * "ziwo" mode because those loads never build a URL here.
     */
    public void setOrderSuffix(String suffix){
        this.orderSuffix = suffix;
    }
    public interface CopyGoodListListener{
        void onMorePages(JSONArray array);
        void onFirstPage(JSONArray array);
    }
}
