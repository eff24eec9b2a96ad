package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest implements ResponseListener {
    ChangePasswordCallback callback;
    String endpointUrl = "";
    public ChangePasswordRequest(ChangePasswordCallback callback) {

        initEndpoint();

        this.callback = callback;
    }

    public void changePassword(String nowPassword, String passwordA) {
        if(nowPassword.equals(passwordA)){
            callback.onError("新密码与原密码相同");
            return;
        }

        String[] names = { "token" };
        String[] values = {AppConfig.getToken()};
        String timestamp = DateUtil.getTimestamp(2);
        String body = "password=" + 编码转换类.URL编码(nowPassword, "utf-8") + "&new_password=" + 编码转换类.URL编码(passwordA, "utf-8") + "&timestamp=" + timestamp;
        String siginBody= endpointUrl+"?"+body+ ImageUrls.signQuery(endpointUrl+"?"+body);
        String promiseUrl = siginBody;
        String bianma = "utf-8";
        int timeoutMs = 10000;
        String prott = "GET";
        boolean cache = true;
        this.send(2, promiseUrl, null, names, values, bianma, timeoutMs, prott, cache);


    }

    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value, String bianma, int timeoutMs, String prott, boolean cache) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name, header_value, bianma, timeoutMs, this, prott, cache);
    }
    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if(requestCode == 2) {
            try {
                JSONObject root = new JSONObject(result);
                if(!root.getJSONObject("info").getBoolean("ok")){
                    //修改失败
                    callback.onError(root.getJSONObject("info").getString("message"));
                }else{
                    callback.onSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError("访问服务器失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }

    public void initEndpoint(){
        String part0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        endpointUrl = part0+"/v1/client/user/changepwd";
    }

    public interface ChangePasswordCallback {
        void onError(String result);
        void onSuccess();
    }
}
