/*
 * Looks up an invite code against the backend. The constructor builds a signed GET URL from the
 * code and a timestamp, and hands it to HttpRequester with this object as listener under source
 * type 1. onTextResult passes either the data.user object or an error message to the
 * InviteCallback.
 */
package com.lormemex.zsq.net.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class InviteCodeFetcher implements ResponseListener {

    String baseUrl = "";
    InviteCallback callback;
    String code;


    public InviteCodeFetcher(String str, InviteCallback cb) {
        callback = cb;
        code = str;
        // baseUrl must be filled before the request URL below is built from it.
        initBaseUrl();
        String[] k = {"Content-Type"};
        String[] v = {"application/json"};
        String timestamp = DateUtil.getTimestamp(2);
        // The code is appended raw right after baseUrl, followed by the timestamp parameter.
        // ImageUrls.signQuery is computed over this whole string and its result is appended last.
        String url = baseUrl + str + "&" + "timestamp=" + timestamp;
        HttpRequester b = new HttpRequester(1, url  + ImageUrls.signQuery(url), null, k, v, "utf-8", 10000, this,  "GET", true,"", new int[0]);
    }

    public void initBaseUrl(){
        String host = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        String path =  ImageUrls.decryptText("jHDNtzxzLpFTLh+vhJMQbp/oY+Jdt5PoOgpM+iSR1tWA/LQbu/uHw7vCy8+3wIfZ");
        baseUrl = host+path;
    }

    @Override
    public void onTextResult(String str, String str2, int i) {
        // Only replies tagged with source type 1, as the constructor's request is, are handled;
        // all others are ignored.
        if (i==1){
            try {
                JSONObject json = new JSONObject(str);
                if (json.getJSONObject("info").getBoolean("ok")){
                    JSONObject data =json.getJSONObject("data");
                    callback.onSuccess(code,data.getJSONObject("user"));
                }else {
                    callback.onError(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing info, ok, data or user key, or unparsable text, lands here and reports
                // a fixed invite-code error.
                callback.onError("邀请码错误");
            }
        }
    }

    public void sendRequest(int sourceType, String url, byte[] postData, String[] k, String[] v, String encoding, int timeout, String action, boolean loading, String cookies) {
        HttpRequester r = new HttpRequester(sourceType, url, postData, k, v, encoding, timeout, this, action, loading,cookies, new int[0]);
    }

    @Override
    public void onBytesResult(byte[] bytes, String str, int i) {

    }

    
    public interface InviteCallback {
        void onError(String msg);
        void onSuccess(String code, JSONObject data);
    }
}
