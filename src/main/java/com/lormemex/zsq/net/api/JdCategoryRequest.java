/*
 * Requests a category list as soon as it is built and delivers the response's data array once
 * through JdCategoryListener. The request carries no headers, timestamp or signature, and it uses
 * the shorter HttpRequester constructor.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JdCategoryRequest implements ResponseListener {
    String baseUrl = "";
    public JdCategoryRequest(JdCategoryListener listener){
        // The URL must be set before sendRequest reads baseUrl, and the listener before any result
        // can arrive. That is why the request goes out last.
        initCategoryUrl();
        this.listener = listener;
        sendRequest(2,baseUrl,null,new String[]{}, new String[]{}, "utf-8", 5000, "GET", true);
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache);
    }
    JdCategoryListener listener;
    @Override
    public void onTextResult(String result, String hz, int id) {
        // Only id 2 is ever sent, and any other id is ignored. A malformed body produces an empty
        // array.
        if(id==2){
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray data = jObject.getJSONArray("data");
            listener.onCategories(data);
        } catch (JSONException e) { e.printStackTrace();
            listener.onCategories(new JSONArray());
        } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }
    public interface JdCategoryListener{
        void onCategories(JSONArray jsonArray);
    }
    public void initCategoryUrl(){
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/client/jdGood/getCategory";
    }
}
