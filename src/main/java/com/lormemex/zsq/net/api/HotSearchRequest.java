package com.lormemex.zsq.net.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;

/**
 * 热搜商品接口
 */
public class HotSearchRequest implements ResponseListener {
    
    String url = "";
    HotCallback callback;
    
    /**
     * 热搜商品回调
     */
    public interface HotCallback {
        void onHotList(JSONArray array);
    }
    
    public HotSearchRequest(HotCallback callback) {
        this.callback = callback;
        // Built once per instance from the decoded base address plus the hot-list path.
        url = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/seek/getHot";
    }
    
    public void requestHot() {
        String[] keysArray = {"token"};
        String[] valuesArray = {AppConfig.getToken()};
        
        // The timestamp is added before signing, so the signature covers it. The sign result goes
        // on the very end.
        String requestUrl = url + "?timestamp=" + DateUtil.getTimestamp(2);
        String sign = ImageUrls.signQuery(requestUrl);
        // Request type 1 is the tag onTextResult checks; any other value means the reply is
        // ignored.
        send(1, requestUrl + sign, null, keysArray, valuesArray, "utf-8", 10000, "GET", true, "");
    }
    
    public void send(int requestType, String url, byte[] body, final String[] keysArray, final String[] valuesArray, String charset, int outime, String fangshi, boolean liulangqi, String canshu) {
        new HttpRequester(requestType, url, body, keysArray, valuesArray, charset, outime, this, fangshi, liulangqi, canshu, new int[0]);
    }
    
    @Override
    public void onTextResult(String result, String canshu, int requestType) {
        if (requestType == 1) {
            try {
                JSONObject json = new JSONObject(result);
                // A reply without "data", or one that is not JSON, still reaches the callback, as
                // an empty array.
                callback.onHotList(json.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onHotList(new JSONArray());
            }
        }
    }
    
    /**
     * Only reads the cached value; this class never writes it.
     */
    public static String getCachedHot() {
        return StorageUtil.getStringOrDefault("peizhi", "fuli_rmss", "");
    }


    @Override
    public void onBytesResult(byte[] result, String canshu, int requestType) {
        // 不需要实现
    }
}
