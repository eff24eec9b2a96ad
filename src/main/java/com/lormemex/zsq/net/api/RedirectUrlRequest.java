/*
 * Asks the server for a URL as soon as it is built and returns data.url once through
 * RedirectUrlListener. The request is signed with a timestamp but carries no token header. When
 * the response's info.ok is false, the info message is shown as a prompt, yet data.url is still
 * read and passed on.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectUrlRequest implements ResponseListener {
    String baseUrl = "";
    RedirectUrlListener listener;
    public RedirectUrlRequest(RedirectUrlListener listener){
        // baseUrl must be set before the URL is built on the next line, and the listener before
        // the request that will use it is sent.
        initBaseUrl();  this.listener = listener;
        // The base already ends in "?status=1", so the timestamp joins it with "&". The result
        // looks like ".../geturl?status=1&timestamp=...", followed by the signature.
        String myurl = baseUrl + "&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(myurl);
        myurl += sign;
        sendRequest(2, myurl, null, new String[]{}, new String[]{}, "utf-8", 5000, "GET", true);
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache) {
        new HttpRequester(id,url,bytes,headers, headerValues, str,time,this,mode,useCache);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        if(id==2){
            try {
                JSONObject jObject = new JSONObject(result);
                boolean ok = false;
                // This inner try catches any exception, so a missing info object or ok flag never
                // stops the URL from being read. The prompt appears only when ok is actually read
                // as false.
                try {
                    JSONObject info = jObject.getJSONObject("info");
                    ok = info.getBoolean("ok");
                    if(ok==false){
                        系统相关类.弹出提示(jObject.getJSONObject("info").getString("message"));
                    }
                }catch (Exception e){
                    //可能会遇到 info拿不到ok的
                    e.printStackTrace();
                }

                // A missing data object or url key falls through to the outer catch, and the
                // listener then gets an empty string.
                JSONObject data = jObject.getJSONObject("data");
                listener.onUrl(data.getString("url"));
            } catch (JSONException e) { e.printStackTrace();
                listener.onUrl("");
            } }
    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }

    public interface RedirectUrlListener{
        void onUrl(String url);
    }
    public void initBaseUrl(){
        // The status=1 parameter is fixed in the base, so every request made by this class
        // includes it.
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/client/MiddleUrl/geturl?status=1";
    }
}
