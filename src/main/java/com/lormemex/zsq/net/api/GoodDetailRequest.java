package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailRequest implements ResponseListener {
    static String tempText = "";
    String baseUrl = "";
    GoodDetailCallback callback;

    public GoodDetailRequest(GoodDetailCallback callback) {
        initBaseUrl();
        this.callback = callback;
    }
    public  void initBaseUrl(){
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
    }
    public void fetchDetail(String goodId) {
        String[] names = {"token"};
        String[] values = {AppConfig.getToken()};
        String timestamp = DateUtil.getTimestamp(2);
        String endpoint = baseUrl + "/v1/client/bugGood/detail?id=" + goodId + "&timestamp=" + timestamp;
        String sign = ImageUrls.signQuery(endpoint);
        // 请求网址
        String web = endpoint + sign;
        String bianma = "utf-8";
        int timeoutMs = 10000;
        String prott = "GET";
        boolean cache = true;
        this.send(2, web, null, names, values, bianma, timeoutMs, prott, cache, "4", 300);
    }

    public void send(int ReqCode, String web, byte[] data, String[] header_name,
                     String[] header_value, String bianma, int timeoutMs, String prott, boolean cache, String tempText, int... retryCounts) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name,
                header_value, bianma, timeoutMs, this, prott, cache, tempText, retryCounts);
    }

    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if (requestCode == 2) {
            try {
                JSONObject json = new JSONObject(result);
                try {
                 if(!json.getJSONObject("info").getBoolean("ok") && json.optInt("code") != 122){
                     if(json.optInt("code") == 114){
                         系统相关类.弹出提示("错误代码"+json.optInt("code"));
                     }else{
                         系统相关类.弹出提示(json.getJSONObject("info").getString("message"));
                     }
                 }
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onDetail(json, json.optInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onDetail(new JSONObject(), 0);
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }

    public interface GoodDetailCallback {
        void onDetail(JSONObject result, int code);
    }
}
