/*
 * Registers a user in one step. The constructor builds a JSON body with the phone, the form code
 * and a random password, signs a timestamped endpoint URL, and passes a POST to HttpRequester with
 * this object as the listener. Replies arrive in onTextResult, which reports success or failure to
 * the RegisterCallback given at construction. initEndpoint must run first because it fills
 * endpointUrl.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyRegisterRequest implements ResponseListener {
    String endpointUrl = "";
    RegisterCallback callback;

    public OneKeyRegisterRequest(String phone,String formCode, RegisterCallback callback) {
        initEndpoint();
        this.callback = callback;
        String[] names = {"Content-Type"};
        String[] values = {"application/json"};
        // The password is 80 random bits from SecureRandom written in base 36, so it is at most 16
        // characters long.
        String body = "{\"phone\":" + phone + ",\"form_code\":\"" + formCode + "\",\"password\":\"" + new BigInteger(80, new SecureRandom()).toString(36) + "\"}";
        String timestamp = DateUtil.getTimestamp(2);
        String url = endpointUrl+"?"+"&timestamp="+timestamp;
        // signQuery gets the URL with the timestamp already in it, and its result is appended
        // after that URL.
        String siginBody= url+ ImageUrls.signQuery(url);
        String promiseUrl = siginBody;
        String bianma = "utf-8";
        int timeoutMs = 10000;
        String prott = "POST";
        boolean cache = true;
        try {
            // Request code 2 tags this call, and onTextResult ignores replies that carry any other
            // code.
            this.send(2, promiseUrl, body.getBytes("utf-8"), names, values, bianma, timeoutMs, prott, cache);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This fallback encodes the body with the platform default charset.
            this.send(2, promiseUrl, body.getBytes(), names, values, bianma, timeoutMs, prott, cache);
        }
    }
    public void initEndpoint(){
        String part0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        endpointUrl = part0+"/v1/client/user/oneKeyReg";
    }


    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value, String bianma, int timeoutMs, String prott, boolean cache) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name, header_value, bianma, timeoutMs, this, prott, cache);
    }
    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if(requestCode == 2) {
            try {
                JSONObject root = new JSONObject(result);
                // A reply counts as a success only when info.ok is true. The data object is then
                // passed on as a JSON string, and otherwise info.message is passed on.
                if(root.getJSONObject("info").getBoolean("ok")){
                    //注册成功
                    JSONObject data = root.getJSONObject("data");
                    callback.onRegistered(data.toString());
                }else{
                    //注册失败
                    callback.onRegisterFailed(root.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                // Any parse error, such as a missing info or data key, is reported with a generic
                // failure message.
                e.printStackTrace();
                callback.onRegisterFailed("注册失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }

    public interface RegisterCallback {
        void onRegistered(String result);
        void onRegisterFailed(String message);
    }
}
