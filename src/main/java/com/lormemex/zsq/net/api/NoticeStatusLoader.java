/*
 * Reads the user's notice settings and changes them. load sends a signed GET with tag 1; its
 * response is stored through AppConfig, the two tip flags are recomputed, and onDone runs. edit
 * sends a signed POST with tag 2. Its response, whatever it contains, starts load again, so after
 * an edit onDone is reached only through that follow-up load.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知状态
 */

public class NoticeStatusLoader implements ResponseListener{

    String noticeStatusUrl = "";
    String editNoticeUrl = "";
    public NoticeStatusLoader(NoticeStatusCallback _callback){
        callback = _callback;
        noticeStatusUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/getNoticeStatus";
        editNoticeUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/user/editNoticeStatus";
    }
    /**
     * 首次加载
     */
    public void load() {

        int method = 1;

        String[] k2 = new String[]{"token"};
        String[] v2 = new String[]{AppConfig.getToken()};

        String kv = "";
        // kv starts with '&', so the query reads '?&timestamp=...' followed by the signature.
        kv += "&timestamp="+ DateUtil.getTimestamp(2);
        String url2 = noticeStatusUrl + "?" + kv;
        url2=url2+ImageUrls.signQuery(url2);
        request(method, url2, null, k2, v2,
                "utf-8", 10000,
                "GET", true, "");
    }

    //修改
    public void edit(String type){
        int method = 2;

        String[] k2 = new String[]{"token"};
        String[] v2 = new String[]{AppConfig.getToken()};

        // type is a ready-made query string. It goes into the URL before the timestamp and is also
        // sent as the POST body, encoded by getBytes with the platform's default charset.
        String kv = type;
        String url2 = editNoticeUrl + "?" + kv+"&timestamp="+ DateUtil.getTimestamp(2);
        String url3=url2+ImageUrls.signQuery(url2);
        request(method, url3,kv.getBytes(), k2, v2,
                "utf-8", 10000,
                "POST", true, "");
    }

    public void request(final int method, String url, byte[] data,
                        String[] k2, String[] v2, String code, int bfsize,

                        final String ua, boolean isGzip, final String fn){
        new HttpRequester(method, url, data,
                k2, v2,
                code, bfsize, this, ua,
                isGzip, fn);
    }

    @Override
    public void onBytesResult(byte[] response, String fn, int method) {

    }

    @Override
    public void onTextResult(String response, String fn, int method) {
        if(method==1){
            try {
                JSONObject json = new JSONObject(response);
                //缓存所有通知
                AppConfig.setNoticeJson(json.getJSONObject("data").toString());
                // These run after setNoticeJson, so the two flags are derived once the new notice
                // data has been stored.
                AppConfig.setXianbaoTips(AppConfig.isXianbaoNoticeVisible());
                AppConfig.setXianbaoTipsSecondary(AppConfig.isXianbaoNoticeTypeOne());
                callback.onDone();
            } catch (JSONException e) {
                e.printStackTrace();

                // onDone is called on a parse failure too, so a waiting caller is released after
                // every tag 1 response.
                callback.onDone();
            }
        }
        //修改 后重新获取通知列表

        if(method==2){
            load();
        }

    }

    public interface NoticeStatusCallback{
        void onDone();
    }

    NoticeStatusCallback callback;

}
