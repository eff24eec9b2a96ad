package com.lormemex.zsq.net.api;

import java.io.UnsupportedEncodingException;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户注册接口
 */
public class RegisterRequest2 implements ResponseListener {
    
    String baseUrl = "";
    RegisterCallback callback;
    
    /**
     * 注册结果回调
     */
    public interface RegisterCallback {
        void onSuccess(String dataStr);
        void onFailure(String message);
    }
    
    /**
     * Short registration with union id, phone and codes. The request is sent from the constructor,
     * so creating the object fires it.
     */
    public RegisterRequest2(String wxUnionId, String phone, String formCode, String smsCode, RegisterCallback callback) {
        this.callback = callback;
        buildBaseUrl();
        
        String[] keysArray = {"Content-Type"};
        String[] valuesArray = {"application/json"};
        
        JSONObject postData = new JSONObject();
        // A failing put is only printed, and the body is sent with whatever keys were added before
        // it.
        try {
            postData.put("wx_union_id", wxUnionId);
            postData.put("phone", phone);
            postData.put("form_code", formCode);
            postData.put("sms_code", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String body = postData.toString();
        // The signature is computed over this exact string, including "?&". Any change to the
        // query has to happen before signQuery, or the parameter goes out unsigned.
        String url = baseUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(url);
        url = url + sign;
        try {
            send(1, url, body.getBytes("utf-8"), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(1, url, body.getBytes(), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        }
    }

    /**
     * Full registration that also sends nickname, avatar and password; same endpoint, signing and
     * reply handling.
     */
    public RegisterRequest2(String wxUnionId, String name, String avatar, String phone, String password, String formCode, String smsCode, RegisterCallback callback) {
        this.callback = callback;
        buildBaseUrl();

        String[] keysArray = {"Content-Type"};
        String[] valuesArray = {"application/json"};

        JSONObject postData = new JSONObject();
        try {
            postData.put("wx_union_id", wxUnionId);
            postData.put("nickname", name);
            postData.put("avatar", avatar);
            postData.put("phone", phone);
            postData.put("password", password);
            postData.put("form_code", formCode);
            postData.put("sms_code", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = postData.toString();
        String url = baseUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(url);
        url = url + sign;
        try {
            send(1, url, body.getBytes("utf-8"), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(1, url, body.getBytes(), keysArray, valuesArray, "utf-8", 10000, "POST", true, "");
        }
    }
    
    /**
     * Called by both constructors before the URL is built, so baseUrl is set by the time it is
     * used.
     */
    public void buildBaseUrl() {
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("jHDNtzxzLpFTLh+vhJMQbvNVKuhO7wIRsByEsKu2f6s=");
    }
    
    public void send(int requestType, String url, byte[] body, final String[] keysArray, final String[] valuesArray, String charset, int outime, String fangshi, boolean liulangqi, String canshu) {
        new HttpRequester(requestType, url, body, keysArray, valuesArray, charset, outime, this, fangshi, liulangqi, canshu, new int[0]);
    }
    
    @Override
    public void onTextResult(String result, String canshu, int requestType) {
        if (requestType == 1) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject infoJson = json.getJSONObject("info");
                // info.ok decides the outcome. A reply missing info, ok, data or message throws
                // and ends in onFailure with the generic text.
                if (infoJson.getBoolean("ok")) {
                    callback.onSuccess(json.getJSONObject("data").toString());
                } else {
                    callback.onFailure(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure("注册失败");
            }
        }
    }
    
    @Override
    public void onBytesResult(byte[] result, String canshu, int requestType) {
        // 不需要实现
    }
}
