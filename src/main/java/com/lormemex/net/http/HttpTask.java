/*
 * Sends one HTTP GET or POST through the shared HttpClient while it is being constructed, and
 * returns the body bytes plus a cookie string to a ResponseListener. The constructor picks the
 * path: a cache-loader thread when cacheMode is positive, otherwise sendGet or sendPost, unless
 * isProxied reports a tunnel interface or a system proxy. Each network path writes non-empty
 * bodies to HttpCacheDatabase on a background CacheWriter thread. It falls back to the latest
 * cached record on failure, on an empty body, or on status 400 and above. Every path ends by
 * handing a Result to deliveryHandler, which reposts the listener call onto uiHandler.
 */
package com.lormemex.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormemex.zsq.database.HttpCacheDatabase;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class HttpTask {
    /**
     * Copied into each Message.what and passed back to the listener as its what argument, so a
     * listener shared by several requests can tell them apart.
     */
    int requestWhat;
    String url;
    ResponseListener listener;
    /**
     * POST payload; its text form is also appended to the URL to build the cache key for POST
     * requests and POST cache lookups.
     */
    byte[] body;
    /**
     * Parallel name and value arrays, passed unchanged to HttpClient for both GET and POST.
     */
    String[] headerNames;
    String[] headerValues;
    int retryCount;
    String method;
    String contentType;
    /**
     * Passed to getRecentBrowseRecord by both cache loaders; a value above zero selects the
     * cache-first branch in the constructor.
     */
    int cacheMode;
    /**
     * When non-empty, replaces the cookie string in every Result, whether that Result came from
     * the network or from the cache.
     */
    String overrideText="";

    /**
     * Created when the class loads, so it is bound to the looper of the thread that first loaded
     * HttpTask; all listener callbacks run there.
     */
    private static Handler uiHandler = new Handler();
    boolean cacheEnabled;

    /**
     * The request starts before the constructor returns, so callers only construct the object and
     * wait for the listener. Only the first cacheMode vararg is read.
     */
    public HttpTask(int requestWhat, String url, byte[] body, String[] headerNames, String[] headerValues, String contentType, int retryCount, ResponseListener listener, String method, boolean cacheEnabled, int... cacheMode) {
        this.requestWhat = requestWhat;
        this.url = 文本操作.子文本替换(url, ".oldsite.example", ".newsite.example");
        this.retryCount = retryCount;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.body = body;
        this.listener = listener;
        this.method = method;
        this.cacheEnabled = cacheEnabled;
        this.contentType = contentType;
        // A null or empty cacheMode array leaves the field at 0.
        if (cacheMode != null) {
            if (cacheMode.length > 0) {
                this.cacheMode = cacheMode[0];
            }
        } else {
            this.cacheMode = 0;
        }
        // cache loading is switched off: every request goes to the network
        this.cacheMode = 0;
        if (this.cacheMode > 0) {
            if (this.method.equals("POST")) {
                new Thread(new PostCacheLoader()).start();
            } else {
                new Thread(new CacheLoader()).start();
            }
        } else {
            // When a VPN interface or a proxy is detected, nothing is sent and the listener is
            // never called; only a long toast is shown.
            if (!isProxied()) {
                if (this.method.equals("POST")) {
                    sendPost(this.url);
                } else {
                    sendGet(this.url);
                }
            } else {
                Toast.makeText(AppContext.getContext(), "链接服务器失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns false at once when RemoteConfig.isFzbEnabled is off. Otherwise it returns true when
     * a tun0 or ppp0 interface is up with at least one address, or when a system proxy host and
     * port are both set.
     */
    public boolean isProxied() {
        try {
            if (!RemoteConfig.isFzbEnabled()) {
                return false;
            }
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            if (nifs != null) {
                for (NetworkInterface nif : Collections.list(nifs)) {
                    if (nif.isUp() && nif.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(nif.getName()) || "ppp0".equals(nif.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean proxyEnabled = false;
        String host;
        int port;
        //是否启用代理软件
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which the check below treats as no proxy. A
            // non-numeric value makes parseInt throw out of this method.
            port = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            host = android.net.Proxy.getHost(AppContext.getContext());
            port = android.net.Proxy.getPort(AppContext.getContext());
        }
        if (!TextUtils.isEmpty(host) && port != -1) {
            proxyEnabled = true;
        }
        return proxyEnabled;
    }


    /**
     * The callbacks call dispatchMessage directly instead of queueing the message, so
     * super.dispatchMessage runs on the network or loader thread. Only the listener call is
     * reposted to uiHandler, and any exception it throws is caught and printed.
     */
    Handler deliveryHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Result result = (Result) msg.obj;
                        listener.onBytesResult(result.data, result.text, msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    };


    /**
     * Reads 1024-byte chunks until read returns -1 and returns them joined; an empty stream gives
     * a zero-length array. It closes the buffered wrapper, which also closes the given stream.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(input);
        ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int length = -1;
        while (true) {
            length = bis.read(buffer);
            if (length == -1) break;
            bos.write(buffer, 0, length);
        }
        bis.close();
        return bos.toByteArray();
    }

    /**
     * Posts body to url, and both callbacks build the same body-based cache key, so a failed
     * request can reuse bytes saved by an earlier success.
     */
    public void sendPost(final String url) {
        HttpClient.getInstance().post(url, headerNames, headerValues, body, contentType, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure2(Call call, IOException e) {
                String baseUrl = HttpTask.this.url;
                String oldKey = baseUrl + (baseUrl.contains("?") ? "" : "?") + new String(body);
                Uri uri = Uri.parse(oldKey);
                String key = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, oldKey);
                // The cache key is the int hash of the token joined to the strsso key string.
                // datas[0] is decoded as the body and datas[1] as the cookie text.
                String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());

                // Starts empty so that a missing or undecodable record still gives the listener a
                // non-null body.
                byte[] datass = new byte[]{};
                try {
                    datass = Md5Util.stringToBytes(datas[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String cookies2 = "";
                try {
                    byte[] cookie2 = Md5Util.stringToBytes(datas[1]);
                    cookies2 = new String(cookie2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String cookies=cookies2;

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(datass, cookies);
                deliveryHandler.dispatchMessage(msg);
            }

            @Override
            public void onResponse2(Call call, Response res) throws IOException {
                byte[] result = null;
                String cookies = "";
                try {
                    InputStream input = res.body().byteStream();
                    cookies = "";
                    try {
                        Headers vals = res.headers();
                        List<String> values = vals.values("Set-Cookie");
                        for (String token : values) {
                            // Keeps only the name=value part of each Set-Cookie header. For
                            // example, sid=abc; Path=/ and t=1; HttpOnly give sid=abc;t=1;.
                            cookies = cookies + token.split(";")[0] + ";";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cookies = "";
                    }


                    // load body
                    boolean isGzip = false;
                    try {
                        Headers vals = res.headers();
                        List<String> values = vals.values("Content-Encoding");
                        for (int i = 0; i < values.size(); i++) {
                            // Any Content-Encoding value containing gzip makes the body be read
                            // through GZIPInputStream.
                            if (values.get(i).contains("gzip")) {
                                isGzip = true;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        result = isGzip ? readAll(new GZIPInputStream(input)) : readAll(input);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = new byte[0];
                    }
                    input.close();

                    String oldKey = res.request().url().toString();
                    // Rebuilt from the URL of the request on the response, with the same
                    // query-or-body rule that onFailure2 uses, so both paths derive matching keys.
                    oldKey = res.request().url().toString() + (oldKey.contains("?") ? "" : "?") + new String(body);
                    Uri uri = Uri.parse(oldKey);
                    String key = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, oldKey);

                    // Any non-empty body is written to the cache on a separate thread, even an
                    // error response.
                    if (result.length > 0) {
                        new Thread(new CacheWriter((AppConfig.getToken() + key).hashCode(), result, cookies.getBytes(), AppConfig.getToken(), uri.toString(), res.code())).start();
                        // For status 400 and above, the listener gets the newest stored record
                        // instead of the error body.
                        if (res.code() >= 400) {
                            String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());
                            result = Md5Util.stringToBytes(datas[0]);
                        }
                    } else {
                        // An empty body is replaced by the newest cached record for this key.
                        String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());
                        result = Md5Util.stringToBytes(datas[0]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(result, cookies);
                deliveryHandler.dispatchMessage(msg);


            }
        });
    }





    /**
     * Runs on its own thread so the database write does not block the response callback. Both byte
     * arrays are encoded to strings by Md5Util before saveBrowseRecord stores them with the URL
     * and status.
     */
    public class CacheWriter implements Runnable {
        byte[] body;
        byte[] headers;
        /**
         * Both call sites pass AppConfig.getToken() here.
         */
        String baseDir;
        String url;
        int cacheKey;
        int statusCode;

        public CacheWriter(int cacheKey, byte[] body, byte[] headers, String baseDir, String url, int statusCode) {
            this.cacheKey = cacheKey;
            this.body = body;
            this.headers = headers;
            this.baseDir = baseDir;
            this.url = url;
            this.statusCode = statusCode;
        }

        @Override
        public void run() {
            String newdata = Md5Util.encodeBytes(body);
            String cookies = Md5Util.encodeBytes(headers);
            HttpCacheDatabase.getInstance(AppContext.getContext()).saveBrowseRecord(cacheKey, newdata, cookies, baseDir, url, statusCode);
        }
    }

    /**
     * Message payload carried from the worker thread to deliveryHandler: the body bytes and the
     * cookie text.
     */
    public class Result {
        public byte[] data;
        public String text;

        public Result(byte[] data, String text) {
            this.data = data;
            this.text = text;
        }
    }


    /**
     * GET counterpart of sendPost. Its cache key depends only on the URL, because a GET has no
     * body to fold in.
     */
    public void sendGet(final String url) {
        HttpClient.getInstance().get(url, headerNames, headerValues, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure2(Call call, IOException e) {

                // On failure the key comes from this.url parsed as a Uri, whereas onResponse2
                // builds it from the HttpUrl of the response request.
                Uri uri = Uri.parse(HttpTask.this.url);
                String key = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, HttpTask.this.url);
                String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());

                byte[] datass = new byte[]{};
                try {
                    datass = Md5Util.stringToBytes(datas[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String cookies2 = "";
                try {
                    byte[] cookie2 = Md5Util.stringToBytes(datas[1]);
                    cookies2 = new String(cookie2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String cookies = cookies2;

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(datass, cookies);
                deliveryHandler.dispatchMessage(msg);
            }

            @Override
            public void onResponse2(Call call, Response response) throws IOException {
                byte[] result = null;
                String cookies = "";
                try {
                    InputStream input = response.body().byteStream();
                    cookies = "";
                    try {
                        Headers vals = response.headers();
                        List<String> values = vals.values("Set-Cookie");
                        for (String token : values) {
                            cookies = cookies + token.split(";")[0] + ";";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cookies = "";
                    }

                    // load body
                    boolean isGzip = false;
                    try {
                        Headers vals = response.headers();
                        List<String> values = vals.values("Content-Encoding");
                        for (int i = 0; i < values.size(); i++) {
                            if (values.get(i).contains("gzip")) {
                                isGzip = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        result = isGzip ? readAll(new GZIPInputStream(input)) : readAll(input);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = new byte[0];
                    }
                    input.close();
                    HttpUrl httpUrl = response.request().url();

                    String fullUrl = httpUrl.toString();


                    // The full URL string includes the query, so GET requests that differ only in
                    // parameters get separate cache entries.
                    String key = HttpCacheDatabase.getInstance(AppContext.getContext())
                            .strsso(httpUrl, fullUrl);

                    if (result.length > 0) {
                        new Thread(new CacheWriter(
                                (AppConfig.getToken() + key).hashCode(),
                                result,
                                cookies.getBytes(),
                                AppConfig.getToken(),
                                httpUrl.toString(),
                                response.code()
                        )).start();
                        // The same rule as in POST: error statuses deliver the newest cached body,
                        // while the error body itself is still cached.
                        if (response.code() >= 400) {
                            String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext())
                                    .getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());
                            result = Md5Util.stringToBytes(datas[0]);
                        }
                    } else {
                        String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext())
                                .getLatestBrowseRecord((AppConfig.getToken() + key).hashCode());
                        result = Md5Util.stringToBytes(datas[0]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(result, cookies);
                deliveryHandler.dispatchMessage(msg);


            }
        });
    }






    /**
     * Cache-first GET: it reads a recent record, using cacheMode as the argument to
     * getRecentBrowseRecord, and falls back to a live sendGet when that record is too small.
     */
    public class CacheLoader implements Runnable {
        @Override
        public void run() {

            Uri uri = Uri.parse(url);
            String key = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, url);
            String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getRecentBrowseRecord((AppConfig.getToken() + key).hashCode(), cacheMode);
            byte[] datass = new byte[]{};
            try {
                datass = Md5Util.stringToBytes(datas[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String cookies2 = "";
            try {
                byte[] cookie2 = Md5Util.stringToBytes(datas[1]);
                cookies2 = new String(cookie2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A decoded body of 100 bytes or fewer counts as no cache hit. For example, an 80-byte
            // record or a failed decode, which leaves 0 bytes, triggers a network request.
            if (datass.length > 100) {
                String cookies = cookies2;

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(datass, cookies);
                deliveryHandler.dispatchMessage(msg);
            } else {
                sendGet(HttpTask.this.url);
            }

        }
    }

    /**
     * POST version of CacheLoader. It builds the body-appended key the same way sendPost does, so
     * it finds entries that sendPost stored.
     */
    public class PostCacheLoader implements Runnable {
        @Override
        public void run() {


            String oldKey = url + (url.contains("?") ? "" : "?") + new String(body);
            Uri uri = Uri.parse(oldKey);
            String key = HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, oldKey);
            String[] datas = HttpCacheDatabase.getInstance(AppContext.getContext()).getRecentBrowseRecord((AppConfig.getToken() + key).hashCode(), cacheMode);
            byte[] datass = new byte[]{};
            try {
                datass = Md5Util.stringToBytes(datas[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String cookies2 = "";
            try {
                byte[] cookie2 = Md5Util.stringToBytes(datas[1]);
                cookies2 = new String(cookie2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Uses the same 100-byte threshold as CacheLoader; smaller or missing records go to
            // sendPost.
            if (datass.length > 100) {
                String cookies = cookies2;

                if (overrideText != null && overrideText.length() > 0) {
                    cookies = overrideText;
                }
                Message msg = new Message();
                msg.what = requestWhat;
                msg.obj = new Result(datass, cookies);
                deliveryHandler.dispatchMessage(msg);
            } else {
                sendPost(HttpTask.this.url);
            }

        }
    }


}
