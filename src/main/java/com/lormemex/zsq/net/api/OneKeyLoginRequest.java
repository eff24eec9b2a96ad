package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class OneKeyLoginRequest implements ResponseListener {
    String endpointUrl = "";
    LoginCallback callback;
    String accessToken;

    public OneKeyLoginRequest(String token,LoginCallback callback) {

        initEndpoint();
        this.callback = callback;
        this.accessToken = token;
        String[] names = {"Content-Type"};
        String[] values = {"application/x-www-form-urlencoded"};
        String timestamp = DateUtil.getTimestamp(2);
        String body = "type=1&accessToken=" + accessToken + "&timestamp=" + timestamp;
        String siginBody= body+ ImageUrls.signQuery(endpointUrl+"?"+body);
        String promiseUrl = endpointUrl+"?"+siginBody;
        String bianma = "utf-8";
        int timeoutMs = 10000;
        String prott = "GET";
        boolean cache = true;
        this.send(2, promiseUrl, null, names, values, bianma, timeoutMs, prott, cache);

    }
    public void initEndpoint(){
        String part0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        endpointUrl = part0+"/v1/client/user/oneKeyLogin";
    }


    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value, String bianma, int timeoutMs, String prott, boolean cache) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name, header_value, bianma, timeoutMs, this, prott, cache);
    }
    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if(requestCode == 2) {
            callback.onTokenResult(result);
        }
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }

    public interface LoginCallback {
        void onTokenResult(String result);
    }
}
