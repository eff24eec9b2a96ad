/*
 * Sends two token-authenticated, signed requests and turns each JSON reply into a callback.
 * Request id 1 (brokerage data) reports a success flag and a code through onCode. Request id 2
 * (user info) passes the data object, a message or an error text through onData. Both URLs share a
 * base from ImageUrls.decryptText and get a timestamp query plus a signature from
 * ImageUrls.signQuery. The latest reply's success flag, and for id 1 the parsed JSON, stay in
 * fields for the getters.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装类
 */
public class BrokerageClient implements ResponseListener {

    /**
     * Both URLs end in "?", so the fetch methods can append "timestamp=" directly without a
     * separator.
     */
    String brokerageUrl = "";
    String userInfoUrl = "";

    /**
     * Shared by both request ids and overwritten by each reply onTextResult handles, so it
     * reflects only the latest reply.
     */
    boolean success;
    /**
     * Set only by id 1 replies, and only once the text parses as JSON; it stays null until then.
     */
    JSONObject json;//返回的json

    // 回调
    UserInfoCallback callback;

    public BrokerageClient(UserInfoCallback callback) {
        this.callback = callback;
        this.brokerageUrl =ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/brokerage/getDatas?";
        this.userInfoUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/getuserinfo?";
    }

    /**
     * 获取佣金数据
     */
    public void fetchBrokerage() {
        String[] header_names = {"token"};
        String tk = AppConfig.getToken();
        String[] header_values = {tk};
        // The timestamp must be in the URL before signQuery runs, because the signature is
        // computed over this exact string and appended to it.
        String url = brokerageUrl + "timestamp=" + DateUtil.getTimestamp(2);
        String signUrl = url + ImageUrls.signQuery(url);
        // The id 1 passed here is what onTextResult matches on to route the reply; the POST body
        // is empty.
        sendRequest(1, signUrl, "".getBytes(), header_names, header_values, "utf-8", 10000, "POST", true, "");
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        String[] header_names = {"token"};
        String tk = AppConfig.getToken();
        String[] header_values = {tk};
        String url = userInfoUrl + "timestamp=" + DateUtil.getTimestamp(2);
        String signUrl = url + ImageUrls.signQuery(url);
        // Same flow as fetchBrokerage, but sent as GET under id 2, so the reply goes to the onData
        // branch.
        sendRequest(2, signUrl, "".getBytes(), header_names, header_values, "utf-8", 10000, "GET", true, "");
    }

    public void sendRequest(int requestId, String url, byte[] postdata, String[] header_names, String[] header_values, String encoding, int time_out, String method, boolean txtOnly, String fileName) {
        new HttpRequester(requestId, url, postdata, header_names, header_values, encoding, time_out, this, method, txtOnly, fileName);
    }

    @Override
    public void onBytesResult(byte[] bt, String imgurl, int requestId) {
        // 这里不处理图片，直接留空，符合 ResponseListener 接口
    }

    @Override
    public void onTextResult(String result, String urlnews, int requestId) {
        // 请求 1：佣金数据
        if (requestId == 1) {
            // code stays 0 for every outcome except 116, including a parse failure.
            int code = 0;
            try {
                json = new JSONObject(result);
                // Traced: {"code":200} gives onCode(true, 0); {"code":116} gives onCode(false,
                // 116); {"code":500}, or a reply without "code", gives onCode(false, 0).
                if (json.getInt("code") == 200) {
                    success = true;
                } else if (json.getInt("code") == 116) {
                    success = false;
                    code = 116;
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
            callback.onCode(success, code);
        }

        // 请求 2：获取用户信息
        if (requestId == 2) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                // A 200 reply without a "data" object, or an other-code reply without "info",
                // throws and takes the catch path instead.
                if (jsonObject.getInt("code") == 200) {
                    success = true;
                    callback.onData(success, jsonObject.getJSONObject("data").toString());
                } else if (jsonObject.getInt("code") == 116) {
                    success = false;
                    callback.onData(success, "");
                } else {
                    success = false;
                    // optString yields "" when "info" has no "message", so onData still runs.
                    callback.onData(success, jsonObject.getJSONObject("info").optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
                String str = "连接服务器失败";
                callback.onData(success, str);

                // After the callback, the raw reply text is also passed to 系统相关类.弹出提示 and
                // 系统相关类.置剪贴板文本.
                系统相关类.弹出提示(result);
                系统相关类.置剪贴板文本(result);

            }
        }
    }


    // ====== getter ======
    public boolean isSuccess() {
        return success;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * 请求结果回调接口
     */
    public interface UserInfoCallback {
        /**
         * 佣金数据请求结果回调
         * @param ok 是否成功
         * @param code 116 或 0
         */
        void onCode(boolean ok,int code);
        void onData(boolean ok, String data);
    }
}
