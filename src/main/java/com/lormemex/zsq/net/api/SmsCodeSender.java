/*
 * Requests an SMS verification code for a phone number, picks the query mode from smsType, and
 * reports the outcome to an SmsCallback. The constructor builds, signs and sends a GET request of
 * type 1 right away. smsType 0, 1 and 2 add mode reg, login or bindtel; 3 adds no mode; any other
 * value sends nothing, so no callback ever runs. onTextResult treats the server's resend-interval
 * refusal as success, and for type 2 it caches the raw reply per phone in StorageUtil so a later
 * refusal can return the earlier reply.
 */
package com.lormemex.zsq.net.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;

public class SmsCodeSender implements ResponseListener {

    SmsCallback listener;
    /**
     * phone and type are kept for onTextResult, which needs them to choose and key the result.
     */
    String phone;
    int type;

    public SmsCodeSender(int smsType, String phone, SmsCallback smsCallback) {
        this.listener = smsCallback;
        this.phone = phone;
        this.type = smsType;
        String[] headerKeys = new String[]{"Content-Type"};
        // A form content type is declared even though the GET request carries a null body.
        String[] headerValues = new String[]{"application/x-www-form-urlencoded"};

        switch (smsType) {
            case 0: {
                // The phone goes into the query unchanged after the second decrypted part,
                // followed by mode and timestamp; signQuery signs this whole string.
                String baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("E1uypGPAARH2CdD6nPMbDwj98gnipw2bxUr4Ht3aIlY=") + phone + "&mode=reg" + "&timestamp=" + DateUtil.getTimestamp(2);
                String signature = ImageUrls.signQuery(baseUrl);
                String finalUrl = baseUrl + signature;
                send(1, finalUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
            }
            break;
            case 1: {
                String baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("E1uypGPAARH2CdD6nPMbDwj98gnipw2bxUr4Ht3aIlY=") + phone + "&mode=login" + "&timestamp=" + DateUtil.getTimestamp(2);
                String signature = ImageUrls.signQuery(baseUrl);
                String finalUrl = baseUrl + signature;
                send(1, finalUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
            }
            break;
            case 2: {
                String baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("E1uypGPAARH2CdD6nPMbDwj98gnipw2bxUr4Ht3aIlY=") + phone + "&mode=bindtel" + "&timestamp=" + DateUtil.getTimestamp(2);
                String signature = ImageUrls.signQuery(baseUrl);
                String finalUrl = baseUrl + signature;
                send(1, finalUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
            }
            break;
            case 3: {
                // Type 3 leaves out the mode parameter entirely.
                String baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("E1uypGPAARH2CdD6nPMbDwj98gnipw2bxUr4Ht3aIlY=") + phone + "&timestamp=" + DateUtil.getTimestamp(2);
                String signature = ImageUrls.signQuery(baseUrl);
                String finalUrl = baseUrl + signature;
                send(1, finalUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
            }
            break;
            // Unknown types return without sending a request, so the callback is never called.
            default:
                break;
        }

    }

    public void send(int requestType, String url, byte[] body,
                     String[] headerKeys, String[] headerValues,
                     String charset, int timeout, String method,
                     boolean sendHeader, String tag) {
        HttpRequester task = new HttpRequester(requestType, url, body,
                headerKeys, headerValues, charset, timeout,
                this, method, sendHeader, tag);
    }

    @Override
    public void onTextResult(String result, String errorMessage, int id) {
        if (id == 1) {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.getJSONObject("info").getBoolean("ok")) {
                    // A refusal whose message starts with this prefix, the 60-second resend check,
                    // is reported to the listener as success, not as an error.
                    if (json.getJSONObject("info").getString("message").startsWith("两次发送时间不能小于60")) {
                        if (type == 2) {
                            // For type 2, this returns the reply cached for this phone at the last
                            // successful send; if nothing is cached, the current refusal text is
                            // the default.
                            listener.onSuccess(phone, StorageUtil.getStringOrDefault("zhucepeizhi", "shouji" + phone, result));
                        } else {
                            listener.onSuccess(phone, "已经成功发送验证码10分钟内有效");
                        }
                    } else {
                        listener.onError(json.getJSONObject("info").getString("message"));
                    }
                } else {
                    if (type == 2) {
                        // Caches the whole raw reply in zhucepeizhi under shouji followed by the
                        // phone, which is the key the refusal branch above reads.
                        StorageUtil.putString("zhucepeizhi", "shouji" + phone, result);
                        // Type 2 receives the full JSON text, not info.message.
                        listener.onSuccess(phone, result);
                    } else {
                        listener.onSuccess(phone, json.getJSONObject("info").getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply, or one missing info, ok or message, gives a fixed error
                // message.
                listener.onError("发送错误");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] result, String errorMessage, int id) {

    }

    public interface SmsCallback {
        void onError(String error);

        void onSuccess(String phone, String msg);
    }
}
