/*
 * Submits text to the backend's one-key convert endpoint and polls for the result. convert posts
 * the encoded text with the user token, and onTextResult unwraps the info/data envelope.
 * handleResponse then either finishes through ConvertCallback.onResult, or stores a result key and
 * has the Handler run fetchConvertResult one second later. That call posts the key to the select
 * endpoint, and its reply re-enters the same path. The idle flag gates every outgoing request and
 * every poll.
 */
package com.lormemex.zsq.net.api;

import android.os.Handler;
import android.os.Message;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.编码转换类;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyConverter implements ResponseListener {

    String selectUrl = "";
    String convertUrl = "";
    ConvertCallback callback;
    /**
     * While true, sendRequest drops requests and the Handler skips polling; convert sets it to
     * false.
     */
    public boolean idle=true;

    String text;


    public OneKeyConverter(ConvertCallback cb){
        callback = cb;
        initUrls();
    }


    public void convert(String t){
        idle= false;
        String[] k = {"token"};
        String[] v = {AppConfig.getToken()};
        text = t;
        // The body is a single content= field holding the text after 编码转换类.URL编码.
        String body = "content=" + 编码转换类.URL编码(t, "UTF-8");
        try {
            byte[] data = body.getBytes("utf-8");
            sendRequest(2, convertUrl, data, k, v, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset when UTF-8 is reported unsupported, so
            // the request is still sent.
            byte[] data = body.getBytes();
            sendRequest(2, convertUrl, data, k, v, "utf-8", 10000, "POST", true);
        }
    }

    public void sendRequest(int sourceType, String url, byte[] postData, String[] k, String[] v, String encoding, int timeout, String action, boolean loading) {
        // Every request from this class passes through here, so nothing is sent until convert has
        // cleared idle.
        if (idle){
            return;
        }
        HttpRequester r = new HttpRequester(sourceType, url, postData, k, v, encoding, timeout, this, action, loading);
    }

    @Override
    public void onTextResult(String s, String s2, int sourceType) {
        if (sourceType == 2){
            try {
                JSONObject json = new JSONObject(s);
                if (json.getJSONObject("info").getBoolean("ok")) {
                    JSONObject data = json.getJSONObject("data");
                    handleResponse(data);
                } else {
                    // A not-ok envelope reports info.message with the top-level code. If that code
                    // is missing, the JSONException path below reports an empty failure instead.
                    callback.onResult(json.getJSONObject("info").optString("message"), json.getInt("code"), json.getJSONObject("info").getBoolean("ok"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResult("",200,false);
            }
        }
    }

    String prefix = "";
    String resultKey = "";

    public void handleResponse(JSONObject jSONObject) {
        try {
            // Example: data {code:0, result:"k1", msg:"wait"} stores k1, reports wait and polls
            // after 1 s. Code 1 returns result as the success text, and any other code returns msg
            // as a failure; both finishing cases pass 200.
            if (jSONObject.getInt("code") == 0) {
                // 轮询
                resultKey = jSONObject.getString("result");
                callback.onMessage(jSONObject.optString("msg"));
                scheduleNextPoll();
            } else if (jSONObject.getInt("code") == 1) {
                // 成功
                callback.onResult(jSONObject.optString("result"), 200, true);
            } else {
                // 错误
                callback.onResult(jSONObject.optString("msg"), 200, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult( "",200,false);
        }
    }

    @Override
    public void onBytesResult(byte[] bytes, String s, int i) {

    }



    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (idle){
                return;
            }
            // Each dispatched message triggers one fetch unless idle is set; the reply comes back
            // through onTextResult and may schedule the next poll.
            fetchConvertResult();
        }
    };
    private void fetchConvertResult() {
        String[] keys = {"token"};
        String[] values = {AppConfig.getToken()};
        String body = "key=" + resultKey;
        try {
            byte[] data = body.getBytes("utf-8");
            sendRequest(2,selectUrl,data,keys,values,"utf-8",10000,"POST",true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            byte[] data = body.getBytes();
            sendRequest(2,selectUrl,data,keys,values,"utf-8",10000,"POST",true);
        }
    }




    // 轮询获取结果
    private void scheduleNextPoll() {
        // Removing pending what=0 messages first keeps at most one poll queued, so repeated code-0
        // replies do not stack polls.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000); // 1秒后发送消息
    }


    public interface ConvertCallback {
        void onMessage(String message);
        void onResult(String result, int errCode, boolean isOk);
    }

    public void initUrls(){
        String host = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        selectUrl = host + "/v1/client/good/onekeyConvertSelect";
        convertUrl = host + "/v1/client/good/onekeyConvert";
    }

}
