/*
 * Posts image data to a fixed external endpoint and passes the response's data array to a
 * PhotoBuyListener. The body is a single form field, "body", whose value is the URL-encoded JSON
 * {"imgData": data}. No timestamp or signature is added.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.编码转换类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBuyRequest implements ResponseListener {
    String apiUrl = "";
    public PhotoBuyRequest(PhotoBuyListener listener){
        this.listener = listener;
        // This URL is used verbatim and is not built from the decrypted base, unlike the other
        // requests here.
        apiUrl = "https://api.m.jd.com/client.action?functionId=photoBuyQueryInfo&build=67205&client=android&androidId=ANDROID_ID_PLACEHOLDER";
    }
    PhotoBuyListener listener;
    //请求数据
    public void queryPhotoBuy(String data){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        JSONObject jsonBody = new JSONObject();
        try {
            // If put fails, the exception is only printed, and an empty JSON object is then
            // encoded and sent.
            jsonBody.put("imgData",data);
        } catch (JSONException e) {e.printStackTrace();}
        String usBody = "body="+编码转换类.URL编码(jsonBody.toString(), "UTF-8");
        String myurl = apiUrl ;
        // The token header is sent here as well, and the response comes back under request id 1.
        sendRequest(1, myurl, usBody.getBytes(), headers, headerValues, "utf-8", 10000, "POST", true, "");
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                // The data array is read at the top level. A malformed body or a missing key gives
                // the listener an empty array.
                JSONArray data = jObject.getJSONArray("data");
                listener.onResult(data);
            } catch (JSONException e) { e.printStackTrace();
                listener.onResult(new JSONArray());
            } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }
    public interface PhotoBuyListener{
        void onResult(JSONArray array);
    }
}
