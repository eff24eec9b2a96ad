/*
 * Posts a code to a server endpoint as soon as the object is constructed, and hands the raw reply
 * text to a CodeCallback. The constructor stores the callback, builds the URL from two decrypted
 * parts, wraps the code in a JSON body, appends a timestamp and signature, and starts an
 * HttpRequester with this object as its listener. onTextResult forwards the response unparsed when
 * its id is 1.
 */
package com.lormemex.zsq.net.api;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

public class CodeVerifier implements ResponseListener {
    String requestUrl = "";
    CodeCallback listener;

    public CodeVerifier(String code, CodeCallback codeCallback) {
        // The callback is stored before the request starts, so it is already set whenever
        // onTextResult runs.
        this.listener = codeCallback;
        buildUrl();
        // Only a Content-Type header is sent; no token is attached to this request.
        String[] headerKeys = new String[]{"Content-Type"};
        String[] headerValues = new String[]{"application/json"};
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        String fullUrl = requestUrl + "?&timestamp=" + DateUtil.getTimestamp(2);
        String signature = ImageUrls.signQuery(fullUrl);
        // The signature is computed over the URL including its timestamp and then appended to it.
        String finalUrl = fullUrl + signature;
        try {
            byte[] jsonBytes = jsonString.getBytes("utf-8");
            send(1, finalUrl, jsonBytes, headerKeys, headerValues, "utf-8", 10000, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This fallback encodes the body with the platform default charset.
            send(1, finalUrl, jsonString.getBytes(), headerKeys, headerValues, "utf-8", 10000, "POST", true, "");
        }
    }

    public void buildUrl() {
        requestUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("jHDNtzxzLpFTLh+vhJMQbpLx9osRnvpIGMK9IWEkTkQ=");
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
            // The result text is passed on as-is, including any JSON envelope, and errorMessage is
            // not forwarded.
            listener.onCode(result);
        }
    }

    @Override
    public void onBytesResult(byte[] result, String errorMessage, int id) {

    }

    public interface CodeCallback {
        void onCode(String code);
    }
}
