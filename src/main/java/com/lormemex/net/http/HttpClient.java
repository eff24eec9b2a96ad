/*
 * Builds OkHttp clients and sends asynchronous GET and POST requests through them, passing
 * OkHttp's callbacks on to a ResponseCallback. Two lazily created static instances exist, and
 * getInstance returns the second one for one specific nickname and the first otherwise. Both
 * constructors apply the same timeouts, the same small connection pool, default TLS checks and an
 * HTTP proxy read from the "peizhi" storage. The proxy values are read only when an instance is
 * built, so reset must run before getInstance for changed storage values to take effect. Headers
 * are passed as parallel name and value arrays.
 */
package com.lormemex.net.http;

import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP 客户端工具类
 * 
 * 封装 OkHttp 请求，支持 GET 和 POST 请求，
 * 按存储中的配置设置代理，并设置超时与连接池。
 * 
 * 使用单例模式，提供两个配置相同的独立实例。
 */
public class HttpClient {
    private static HttpClient defaultInstance;  // 默认单例
    private static HttpClient noProxyInstance;  // 另一个独立单例
    /**
     * One monitor is shared by both lazy initializers, so creating one instance briefly blocks
     * creation of the other.
     */
    private static final byte[] lock = new byte[0];  //  double-check 锁
    /**
     * Built once per instance in the constructor and reused by every request, so all calls share
     * its pool and dispatcher.
     */
    private OkHttpClient client;  // OkHttp 客户端实例

    /**
     * 默认构造函数（按存储配置设置代理）
     */
    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 超时设置（读 10s、连 6s、写 60s）
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        // 从存储读取代理配置
        String atjdl_host = StorageUtil.getStringOrDefault("peizhi", "atjdl_host", "");
        int atjdl_duankou = StorageUtil.getInt2("peizhi", "atjdl_duankou", 0);

        // 配置 HTTP 代理
        if (!atjdl_host.isEmpty() && atjdl_duankou > 0) {
            // Both a non-empty host and a positive port are needed. For example, a stored host
            // with port 0 falls back to a direct connection.
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(atjdl_host, atjdl_duankou)));
        } else {
            builder.proxy(Proxy.NO_PROXY);  // 无代理配置时直连
        }

        // 连接池配置（最大空闲 5 个连接，存活 1 秒）
        ConnectionPool connectionPool = new ConnectionPool(5, 1, TimeUnit.SECONDS);
        // Idle connections are evicted after one second, so requests spaced further apart usually
        // open a new connection.
        builder.connectionPool(connectionPool);

        // 使用系统默认的证书与主机名校验
        builder.sslSocketFactory(createSslSocketFactory());
        // The platform default verifier is looked up on every handshake, so hostname checks match
        // HttpsURLConnection's current default.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        client = builder.build();
    }

    /**
     * 另一实例的构造函数，配置与默认构造函数相同
     * 
     * @param noProxy 标记，实际不使用，仅用于重载区分
     */
    private HttpClient(boolean noProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        // This reads the same storage keys as the no-argument constructor, so both instances go
        // through the same proxy when one is configured.
        String atjdl_host = StorageUtil.getStringOrDefault("peizhi", "atjdl_host", "");
        int atjdl_duankou = StorageUtil.getInt2("peizhi", "atjdl_duankou", 0);

        if (!atjdl_host.isEmpty() && atjdl_duankou > 0) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(atjdl_host, atjdl_duankou)));
        } else {
            builder.proxy(Proxy.NO_PROXY);
        }

        ConnectionPool connectionPool = new ConnectionPool(5, 1, TimeUnit.SECONDS);
        builder.connectionPool(connectionPool);

        builder.sslSocketFactory(createSslSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
    }

    /**
     * 获取默认 HttpClient 实例（单例）
     * 
     * 特定用户返回另一个独立实例。
     * 
     * @return HttpClient 实例
     */
    public static HttpClient getInstance() {
        // getNickname must not return null here, because equals is called on it. A matching
        // nickname never creates the default instance.
        if (AppConfig.getNickname().equals("123456789")) {
            return getNoProxyInstance();
        }

        // double-check 锁创建单例
        if (defaultInstance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (defaultInstance == null) {
                    defaultInstance = new HttpClient();
                }
            }
        }

        if (defaultInstance == null) {
            defaultInstance = new HttpClient();
        }
        return defaultInstance;
    }

    /**
     * 获取另一个独立的 HttpClient 实例（单例）
     * 
     * @return HttpClient 实例
     */
    public static HttpClient getNoProxyInstance() {
        // double-check 锁创建单例
        if (noProxyInstance == null) {
            synchronized (lock) {
                if (noProxyInstance == null) {
                    noProxyInstance = new HttpClient(true);
                }
            }
        }

        if (noProxyInstance == null) {
            noProxyInstance = new HttpClient(true);
        }
        return noProxyInstance;
    }

    /**
     * 发送 GET 请求
     * 
     * 支持自定义请求头。
     * 
     * @param url 请求地址
     * @param headerKeys 请求头名称数组
     * @param headerValues 请求头值数组
     * @param callback 响应回调
     */
    public void get(String url, String[] headerKeys, String[] headerValues, ResponseCallback callback) {
        Request.Builder newBuilder = new Request.Builder();
        
        // 添加自定义请求头
        for (int i = 0; i < headerValues.length; i++) {
            // The loop is bounded by headerValues.length, so headerKeys must be at least as long.
            // Extra keys are ignored, and a shorter keys array throws
            // ArrayIndexOutOfBoundsException.
            newBuilder.addHeader(headerKeys[i], headerValues[i]);
        }
        
        // 开启 gzip 压缩（减少流量）
        newBuilder.addHeader("Accept-Encoding", "gzip");
        
        // 设置 GET 方法
        newBuilder.get();

        // 发起异步请求
        Request request = newBuilder.url(url).build();
        // Because Accept-Encoding is added explicitly, OkHttp does not transparently decompress
        // gzip, so callbacks receive the compressed body. enqueue returns at once, and both
        // callbacks run on an OkHttp dispatcher thread. The response is not closed here, so
        // onResponse2 must close it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(call, response);
            }
        });
    }

    /**
     * 发送 POST 请求
     * 
     * 支持 JSON 和 form-urlencoded 两种请求体格式，
     * 请求头含 token 时附加平台与版本信息。
     * 
     * @param url 请求地址
     * @param headerKeys 请求头名称数组
     * @param headerValues 请求头值数组
     * @param body 请求体（JSON 或 form 数据）
     * @param charset 字符编码
     * @param callback 响应回调
     */
    public void post(String url, String[] headerKeys, String[] headerValues, byte[] body, String charset, ResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        
        // 标记是否 JSON 请求或包含 Token
        boolean isJson = false;
        boolean isToken = false;
        
        // 添加请求头并检查类型
        for (int i = 0; i < headerValues.length; i++) {
            builder.addHeader(headerKeys[i], headerValues[i]);
            // JSON is detected when any header value equals "application/json" exactly, whatever
            // its name. A value such as "application/json; charset=utf-8" does not match, so that
            // body is sent as form data.
            if (headerValues[i].equals("application/json")) {
                isJson = true;
            }
            // The comparison is case-sensitive, so only a key spelled exactly "token" adds the
            // extra headers below.
            if (headerKeys[i].equals("token")) {
                isToken = true;
            }
        }
        
        // 构建请求体（JSON 或 form 格式）
        RequestBody requestBody;
        if (isJson) {
            // OkHttp sets Content-Type from this media type, replacing any Content-Type given in
            // the arrays. For example, charset "utf-8" on the form branch yields
            // "application/x-www-form-urlencoded; charset=utf-8".
            requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=" + charset), 
                body
            );
        } else {
            requestBody = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), 
                body
            );
        }
        
        // 开启 gzip 压缩
        builder.addHeader("Accept-Encoding", "gzip");
        
        // Token 请求添加配置头
        if (isToken) {
            builder.addHeader("isios", "0");      // 非 iOS 平台
            builder.addHeader("vvv", application.versionName);  // 版本号
            builder.addHeader("istest", "0");    // 非测试环境
        }
        
        // 设置 POST 方法
        builder.post(requestBody);

        // 发起异步请求
        Request request = builder.url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(call, response);
            }
        });
    }

    /**
     * 创建使用系统默认证书校验的 SSLSocketFactory
     * 
     * @return SSLSocketFactory 实例，失败时为 null
     */
    public SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform's default trust store.
            // Any exception leaves the factory null, and null is returned.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // 忽略异常
        }

        return ssfFactory;
    }

    /**
     * 响应回调接口
     * 
     * 封装 OkHttp 的 Callback，简化回调处理
     */
    public interface ResponseCallback {
        /**
         * 请求失败回调
         * 
         * @param call Call 对象
         * @param e 异常信息
         */
        void onFailure2(Call call, IOException e);

        /**
         * 请求成功回调
         * 
         * @param call Call 对象
         * @param response Response 对象
         * @throws IOException IO 异常
         */
        void onResponse2(Call call, Response response) throws IOException;
    }

    /**
     * 重置单例实例
     */
    public static void reset() {
        // Only the references are cleared, so clients already handed out keep their old proxy. The
        // next getInstance call rebuilds from the current storage values.
        defaultInstance = null;
        noProxyInstance = null;
    }
}
