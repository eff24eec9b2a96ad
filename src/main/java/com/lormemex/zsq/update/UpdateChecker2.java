/*
 * Asks a remote endpoint about app updates and related values and relays the results to an
 * UpdateListener. Each request goes through HttpTask with a numeric code, and onBytesResult
 * branches on that code. Code 206 carries the softmark check, 207 the same check with a no-update
 * callback, and 208 the group link lookup. The codes 306, 307 and 308 are one-time retries sent
 * when the first reply is empty. Replies are RC4-decrypted and parsed as JSON, and their version
 * is compared with the installed one. A newer version is recorded in the static fields by
 * notifyUpdate, which UpdateDialog2 reads later.
 */
package com.lormemex.zsq.update;

import android.content.Context;

import com.lormemex.net.http.HttpTask;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker2 implements ResponseListener {

    Context context;
    UpdateListener listener;
    /**
     * Both header arrays are shared by every request, and each send path fills both slots before
     * sending.
     */
    String[] headerNames = new String[2];
    String[] headerValues = new String[2];
    /**
     * Static, so UpdateDialog2 reads the address without a reference to this checker; each
     * notifyUpdate call overwrites it.
     */
    public static String updateUrl="";
    public static boolean forceUpdate;

    String baseUrl = "";
    String softMark = "";
    String groupId = "";
    /**
     * secondMark and groupId are the values posted by the 307 and 308 retries respectively.
     */
    String secondMark="";
    public void initBaseUrl() {
        // The base address is stored encoded and turned into a usable URL by
        // ImageUrls.decryptText; every endpoint path is appended to the result.
        baseUrl = "BYXRRy1FBRF8hgX1srWlx3SkUZuGqLWq7A2YGcX78sQ=";
        baseUrl = ImageUrls.decryptText(baseUrl);
    }

    public UpdateChecker2(Context context, UpdateListener listener) {
        // initBaseUrl runs first so baseUrl is ready before any request is sent.
        initBaseUrl();
        this.context = context;
        this.listener = listener;
    }

    /**
     * The mark is saved so the 306 retry can resend the same value if the first reply is empty.
     */
    public void checkSoftMark(String mark) {
        softMark = mark;
        headerNames[0] = "Connection";
        headerValues[0] = "keep-alive";
        headerNames[1] = "Content-Type";
        headerValues[1] = "application/x-www-form-urlencoded";
        String postString = "mark=" + mark;
        sendRequest(206, baseUrl + "/Dfgapi/softmark", postString.getBytes(), headerNames, headerValues, "GBK", 5000,"POST",true);
    }

    @Override
    public void onTextResult(String text, String type, int code) {

    }

    @Override
    public void onBytesResult(byte[] bytes, String type, int code) {
        //检查软件升级
        if (code == 206) {
            // Element [1] of the version parts is parsed as a float, so versions compare
            // numerically. For example, "1.10" becomes 1.1, which is lower than "1.9". A
            // non-numeric part throws NumberFormatException, which the JSONException handler below
            // does not catch.
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            // The hex string is only used to test for content: null or zero-length bytes give an
            // empty string and take the retry branch.
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }

            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);
                    JSONObject data = json.getJSONObject("data");
                    // This branch uses optString, so a missing version counts as "1.0" and a
                    // missing url or log as an empty string.
                    float vs = Float.parseFloat(data.optString("version", "1.0"));
                    String url = data.optString("url");
                    String log = data.optString("log");
                    // Requires a strictly greater version: installed 2.3 against server 2.4
                    // notifies, while 2.4 against 2.4 does not. This branch never calls
                    // onNoUpdate.
                    if (vs > vnName) {
                        notifyUpdate(false, data.optString("version", "1.0"), log, url);
                    }

                    // Read after notifyUpdate, so a missing mark throws and skips onMarkReceived
                    // even though the update was already reported.
                    String mark = data.getString("mark");
                    listener.onMarkReceived(mark);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty first reply triggers exactly one resend under code 306. That branch
                // sends no further request, so an empty second reply produces no callback.
                headerNames[0] = "Connection";
                headerValues[0] = "keep-alive";
                headerNames[1] = "Content-Type";
                headerValues[1] = "application/x-www-form-urlencoded";
                String postString = "mark=" + softMark;
                sendRequest(306, baseUrl + "/Dfgapi/softmark", postString.getBytes(), headerNames, headerValues, "GBK", 5000,"POST",true);
            }
        }
        //206无响应时的重试
        if (code == 306) {
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }

            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);
                    JSONObject data = json.getJSONObject("data");

                    // Unlike the 206 branch, get() requires every key; a missing version, url or
                    // log throws JSONException and skips both callbacks.
                    float vs = Float.parseFloat(data.get("version").toString());
                    String url = data.get("url").toString();
                    String log = data.get("log").toString();
                    if (vs > vnName) {
                        notifyUpdate(false, data.get("version").toString(), log, url);
                    }
                    String mark = data.getString("mark");
                    listener.onMarkReceived(mark);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //检查软件升级,无更新时回调
        if (code == 207) {
            // Mirrors 206, except that a version not newer than the installed one calls
            // onNoUpdate, and no mark is read.
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }

            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);
                    JSONObject data = json.getJSONObject("data");
                    float vs = Float.parseFloat(data.get("version").toString());
                    String url = data.get("url").toString();
                    String log = data.get("log").toString();
                    if (vs > vnName) {
                        notifyUpdate(false, data.get("version").toString(), log, url);
                    } else {
                        listener.onNoUpdate();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                headerNames[0] = "Connection";
                headerValues[0] = "keep-alive";
                headerNames[1] = "Content-Type";
                headerValues[1] = "application/x-www-form-urlencoded";
                // The 207 retry posts secondMark, not the softMark saved by checkSoftMark.
                String postString = "mark=" + secondMark;
                sendRequest(307, baseUrl + "/Dfgapi/softmark", postString.getBytes(), headerNames, headerValues, "GBK", 5000,"POST",true);
            }
        }       //207无响应时的重试
        if (code == 307) {
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }

            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);
                    JSONObject data = json.getJSONObject("data");

                    float vs = Float.parseFloat(data.get("version").toString());
                    String url = data.get("url").toString();
                    String log = data.get("log").toString();
                    if (vs > vnName) {
                        notifyUpdate(false, data.get("version").toString(), log, url);
                    } else {
                        listener.onNoUpdate();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (code == 208) {
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }
            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);
                    // In this branch the mark is read from the top-level object, while the url is
                    // read from the nested data object; either missing throws and skips
                    // onGroupLink.
                    String mark = json.getString("mark");

                    listener.onGroupLink(mark, json.getJSONObject("data").get("url").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                headerNames[0] = "Connection";
                headerValues[0] = "keep-alive";
                headerNames[1] = "Content-Type";
                headerValues[1] = "application/x-www-form-urlencoded";
                // The retry posts an id field to the group link endpoint under code 308, which has
                // no further retry.
                String postString = "id=" + groupId;
                sendRequest(308, baseUrl + "/Dfgapi/grouplink.html", postString.getBytes(), headerNames, headerValues, "GBK", 5000,"POST",true);
            }
        }
        if (code == 308) {
            float vnName = Float.parseFloat(AppUtils.getAppVersionParts(context, "com.lormemex.xzq.spcj")[1]);
            String bytesString = "";
            if (bytes != null) {
                bytesString = AppUtils.toHex(bytes);
            }
            if (bytesString.length() > 0) {
                String jsonStr = AppUtils.decryptRc4(bytes, "GBK", "RESPONSE_KEY_PLACEHOLDER");
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonStr);


                    String mark = json.getString("mark");
                    listener.onGroupLink(mark, json.getJSONObject("data").get("url").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the static fields before calling the listener, so a dialog opened from that callback
     * can already read updateUrl. Every caller in this class passes force as false.
     */
    public void notifyUpdate(boolean force, String version, String info, String url) {
        updateUrl = url;
        forceUpdate = force;
        listener.onUpdateAvailable(force, version, info, url);
    }



    //发送请求
    public void sendRequest(int responseCode, String address, byte[] postData, String[] headersName, String[] headersValue, String charset, int timeout, String method,boolean encrypt) {
        // Passes responseCode together with this object as the listener; onBytesResult branches on
        // the code it receives back.
        new HttpTask(responseCode, address,postData,headersName,headersValue,charset,timeout,this,method,encrypt);
    }
}
