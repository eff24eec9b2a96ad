/*
 * Fetches the client's basic config list and hands one entry's config_link to a ConfigListener. 读
 * and 读二 send the same signed GET with the token header. The request index they pass (1 or 2) is
 * the only thing that tells onTextResult which entry type to look for: type 0 for index 1, type 1
 * for index 2. HttpRequester reports the reply back to onTextResult on this object, which is its
 * ResponseListener. If info.ok is false, the code reports a login expiry (code 116) or shows the
 * server message, and then still goes on to read data.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLinkLoader implements ResponseListener {
     String 分享短链 = "";
    String 租单商 = "";
     ConfigListener listener;

    public ConfigLinkLoader(ConfigListener listener) {
        this.listener = listener;
        // The endpoint is built once here, and every request reuses it with a fresh timestamp.
        租单商 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/basic/list";
    }

    public void 读 () {
        String[] Key = { "token" };
        String[] Val = { AppConfig.getToken() };
        // The query starts with "?&" followed by the timestamp, and the signature suffix from
        // ImageUrls.signQuery is derived from this finished URL, so any query change has to be
        // made before signing.
        String 一网址 = 租单商 + "?&timestamp=" + DateUtil.getTimestamp(2);
        // Index 1 routes the reply to the type 0 branch; no body, token header, 10-second timeout,
        // GET.
        sendRequest(1, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, "GET", true,"" );
    }

    public void 读二 () {
        String[] Key = { "token" };
        String[] Val = { AppConfig.getToken() };
        String 一网址 = 租单商 + "?&timestamp=" + DateUtil.getTimestamp(2);
        // Same request as 读 except for index 2, which makes onTextResult look for a type 1 entry
        // and answer through onSecondLinkFound.
        sendRequest(2, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, "GET", true,"" );
    }

    public void sendRequest(int requestIdx, String url, byte[] postData, String[] addHeaderName, String[] addHeaderVal, String CharSet, int timeOutMS, String Method, boolean pIfSetCookie, String extraData) {

        // The empty int array fills HttpRequester's last argument, the slot UserCopyLoader uses
        // for a max-age value.
        new HttpRequester(requestIdx, url, postData, addHeaderName, addHeaderVal, CharSet, timeOutMS, this, Method, pIfSetCookie, extraData, new int[0]);

    }


    @Override
    public void onTextResult(String postsString, String HeaderString, int requestIndex) {

        if (requestIndex == 1) {
            try {
                JSONObject jsonObject = new JSONObject(postsString);


                try {
                    // An exception in this status check, such as a missing info object, is only
                    // logged, so the code below still tries to read data.
                    if (!jsonObject.getJSONObject("info").getBoolean("ok")) {
                        if (jsonObject.getInt("code") == 116) {


                            listener.onLoginExpired();



                        } else {
                            系统相关类.弹出提示(jsonObject.getJSONObject("info").getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


                // A missing data array throws JSONException, which the outer catch turns into
                // onNoLink.
                JSONArray data = jsonObject.getJSONArray("data");

                boolean 找到 = false;
                // Only the first matching entry is reported, because setting i to data.length ends
                // the loop; for types [1,0,0] only the entry at index 1 is sent.
                for (int i = 0; i < data.length(); i++) {

                    if (data.getJSONObject(i).getInt("type") == 0) {

                        listener.onLinkFound(data.getJSONObject(i).getString("config_link"));
                        找到 = true;
                        // 找到后结束循环
                        i = data.length();
                    }
                }



                // An empty array, or one with no type 0 entry, still produces a callback through
                // onNoLink.
                if (!找到) {
                    listener.onNoLink();
                }

            } catch (JSONException e) {

                 // An unparseable body, a missing data array, or an entry without type or
                 // config_link all end here.
                 e.printStackTrace();
                listener.onNoLink();
            }

        }


        // Mirrors the index 1 branch, differing only in type 1 and the onSecondLinkFound callback.
        if (requestIndex == 2) {
            try {
                JSONObject jsonObject = new JSONObject(postsString);


                try {
                    if (!jsonObject.getJSONObject("info").getBoolean("ok")) {
                        if (jsonObject.getInt("code") == 116) {


                            listener.onLoginExpired();



                        } else {
                            系统相关类.弹出提示(jsonObject.getJSONObject("info").getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


                JSONArray data = jsonObject.getJSONArray("data");

                boolean 找到 = false;
                for (int i = 0; i < data.length(); i++) {

                    if (data.getJSONObject(i).getInt("type") == 1) {

                        listener.onSecondLinkFound(data.getJSONObject(i).getString("config_link"));
                        找到 = true;
                        // 找到后结束循环
                        i = data.length();
                    }
                }



                if (!找到) {
                    listener.onNoLink();
                }

            } catch (JSONException e) {

                e.printStackTrace();
                // Failure goes to the same onNoLink as request 1.
                listener.onNoLink();
            }

        }





    }


    @Override
    public void onBytesResult(byte[] bytes, String Header, int requestIndex) {

    }


    /**
     * onNoLink is shared by both requests, so a listener that starts both cannot tell which one
     * found nothing.
     */
    public interface ConfigListener {
        void onLinkFound(String link);

        void onSecondLinkFound(String link);

        void onNoLink();

        void onLoginExpired();
    }

}
