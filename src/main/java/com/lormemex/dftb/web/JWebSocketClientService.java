/*
 * Keeps a single OkHttp WebSocket open for the logged-in user and rebroadcasts each received text
 * frame as an intent. It also tracks whether the link is alive. onCreate starts a connect, a
 * one-shot KeepAliveTask thread, and a handler heartbeat that fires after 8 s and is re-posted on
 * every check. checkHeartbeat does real work at most once per 8 s: with no client it starts a
 * fresh connect, with a stale or unopened socket it reconnects, and otherwise it sends a getFd
 * request. The fields mSocket, httpClient, connected, lastReceiveTime, token and artId are shared
 * by the main thread, the connect thread and OkHttp's callback threads. onStartCommand takes a
 * partial wake lock, which onDestroy releases.
 */
package com.lormemex.dftb.web;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class JWebSocketClientService extends Service {
    PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check means repeated onStartCommand calls reuse the lock instead of acquiring a
        // second one.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off, so heartbeats keep
            // firing.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }
    /**
     * A client in the same process can bind and call getService to get this instance directly.
     */
    private LocalBinder binder = new LocalBinder();
    /**
     * Every appendLog call adds a line here; checkHeartbeat empties it once its 8-second throttle
     * lets a check through.
     */
    String logBuffer = "";
    public class LocalBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    /**
     * isAlive treats the socket as dead once more than 30000 ms have passed since this was last
     * set.
     */
    long lastReceiveTime;//最后一次接收到消息的时间
    /**
     * connect resets this, so checkHeartbeat skips its work for the next 8 s. That gives the
     * 7-second handshake timeout time to finish before a reconnect is considered.
     */
    long lastCheckTime;//最后一次检查的时间

    /**
     * This becomes true only in onOpen; connect and onFailure set it back to false.
     */
    boolean connected = false;
    WebSocket mSocket;
    /**
     * A null client tells checkHeartbeat to start a new connect instead of checking liveness;
     * disconnect sets it to null.
     */
    OkHttpClient httpClient;
    /**
     * The token sent in the handshake header is kept here so refreshConnection can compare it with
     * the current one.
     */
    String token = "";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireWakeLock();
        // A value of 1 is START_STICKY, so the system recreates the service if it kills it.
        return 1;
    }

    /**
     * Created while the service is constructed on the main thread, so heartbeat runnables run on
     * the main looper even when posted from other threads.
     */
    private Handler handler = new Handler();

    public void appendLog(String tag,String log) {
        this.logBuffer += log + '\n';
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".servicecallback.content");
        intent.putExtra("log", log);
        Log.e(tag,log);
    }

    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            checkHeartbeat();
        }
    };

    private void initService() {
        appendLog("JWebSocketClientService","ini()");
        scheduleConnect();
        new Thread(new KeepAliveTask()).start();
        // The first heartbeat runs 8 s after creation; each run re-posts itself through
        // checkHeartbeat.
        handler.postDelayed(heartbeatRunnable, 8000);
    }

    @Override
    public void onDestroy() {
        this.disconnect();
        handler.removeCallbacks(heartbeatRunnable);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        // The static reference is cleared so other code does not keep using a destroyed service.
        application.socketService = null;
        super.onDestroy();
    }

    boolean connecting = false;

    String artId = "";
    public void connect() {
        // The state stays false until onOpen or an incoming text frame sets it to true.
        AppConfig.setWsConnectState(false);
        lastCheckTime = System.currentTimeMillis();
        // Network work runs off the main thread, where Android rejects network calls.
        new Thread() {
            public void run() {
                try {
                    token = "";
                    // If no user is logged in, no client is built, and later heartbeat checks
                    // return early at the login test.
                    if (AppConfig.checkLoginState()) {
                        artId = AppConfig.getUserId();
                        lastReceiveTime = System.currentTimeMillis();
                        connected = false;
                        //创建WebSocket连接
                        String getAthtjdl_dl = StorageUtil.getStringOrDefault("peizhi","atjdl_host","");
                        int atjdl_duankou = StorageUtil.getInt2("peizhi","atjdl_duankou",0);
                        Proxy proxy = Proxy.NO_PROXY;  // 默认不使用代理
                        // A proxy is used only when both values are set. For example, a host with
                        // port 0 still connects directly.
                        if (getAthtjdl_dl.length() > 0 && atjdl_duankou > 0) {
                            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getAthtjdl_dl, atjdl_duankou));
                        }
                        // A fresh client with 7-second timeouts is built on every connect,
                        // replacing any earlier one.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(7, TimeUnit.SECONDS)
                                .writeTimeout(7, TimeUnit.SECONDS)
                                .connectTimeout(7, TimeUnit.SECONDS)
                                .proxy(proxy)
                                .build();
                        WebSocketCallback wsCallback = new WebSocketCallback();
                        final Request.Builder builder = new Request.Builder();
                        builder.addHeader("isios", "0");
                        builder.addHeader("vvv", application.versionName);
                        builder.addHeader("istest", "0");
                        token = AppConfig.getToken();
                        builder.addHeader("token", token);
                        builder.addHeader("UTDevice", AppConfig.getDeviceId(JWebSocketClientService.this));
                        builder.addHeader("artid", AppConfig.getUserId());
                        Request request = builder.url("ws://socket.example/zsq_socket_news").build();
                        httpClient.newWebSocket(request, wsCallback);
                        // ExecutorService.shutdown lets already-submitted tasks finish but rejects
                        // new ones, so this client's dispatcher takes no later calls.
                        httpClient.dispatcher().executorService().shutdown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void send(String msg) {
        // Each send marks the state false; the next received text frame sets it true again.
        AppConfig.setWsConnectState(false);
        // Messages sent before onOpen has stored a socket are dropped without notice.
        if (mSocket != null) {
            appendLog("JWebSocketClientService","发送的消息：" + msg);
            try {
                mSocket.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        // Clearing artId makes the next refreshConnection see a user mismatch and reconnect.
        artId = "";
        try {
            if (mSocket != null) {
                mSocket.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block nulls the client even if cancel throws, so the next checkHeartbeat
            // starts a fresh connect.
            httpClient = null;
        }
    }

    /**
     * 建立连接
     */
    private void scheduleConnect() {
        connect();
    }

    /**
     * OkHttp calls these methods on its own threads, not on the main thread.
     */
    private final class WebSocketCallback extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response arg1) {
            super.onOpen(socket, arg1);
            // The socket is stored only once the handshake succeeds, which is why earlier sends
            // are dropped.
            mSocket = socket;
            connecting = false;
            connected = true;
            onConnected();
            AppConfig.setWsConnectState(true);
            Intent intent = new Intent();
            intent.setAction(getPackageName() + ".servicecallback.content");
            JSONObject json = new JSONObject();
            try {
                json.put("leixing", "onOpen");
                json.put("message", "websocket连接成功");
                // The onOpen payload is JSON under the same action and extra name that received
                // frames use.
                intent.putExtra("message", json.toString());
                sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appendLog("JWebSocketClientService","websocket连接成功");;
            // The notify request goes out only after mSocket is set, so send does not drop it.
            sendOpenNotify();
            lastReceiveTime = System.currentTimeMillis();
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            super.onMessage(socket, bytes);
            // Binary frames count only toward liveness; they are not broadcast.
            lastReceiveTime = System.currentTimeMillis();
        }

        @Override
        public void onMessage(WebSocket webSocket, String s) {
            // Every text frame also drives the heartbeat, which lastCheckTime still limits to one
            // real check per 8 s.
            checkHeartbeat();
            super.onMessage(webSocket, s);
            appendLog("JWebSocketClientService","收到的消息：" + s);
            lastReceiveTime = System.currentTimeMillis();
            AppConfig.setWsConnectState(true);
            Intent intent = new Intent();
            intent.setAction(getPackageName() + ".servicecallback.content");
            // The raw frame text is forwarded unchanged as the message extra.
            intent.putExtra("message", s);
            sendBroadcast(intent);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            AppConfig.setWsConnectState(false);
            // With connected false, isAlive fails, so the next heartbeat check reconnects while
            // httpClient is non-null.
            connected = false;
            appendLog("JWebSocketClient", "onError()"+t.getMessage());
        }
    }

    /**
     * If a JSONException occurs, the partly built object is still sent.
     */
    public void sendOpenNotify(){
        JSONObject object = new JSONObject();
        try {
            object.put("class", "User");
            object.put("action", "openNotify");
            JSONObject content = new JSONObject();
            content.put("module", "xianbao");
            content.put("open", 1);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(object.toString());
    }

    /**
     * 以前台方式启动后立即停止自身
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The service briefly enters the foreground with id 1001, then immediately leaves it
            // and stops itself.
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * 执行一次心跳检查后休眠
     */
    public class KeepAliveTask implements Runnable {
        @Override
        public void run() {
            checkHeartbeat();
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查心跳
     */
    public void checkHeartbeat() {
        // Re-posting on every call keeps exactly one pending heartbeat, even when the throttle
        // below returns early.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 8000);
        // For example, with lastCheckTime 10000 and now 15000, the gap is 5000 < 8000, so the call
        // returns.
        if (System.currentTimeMillis() - lastCheckTime < 8000) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 8000);
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".servicecallback.content");
        intent.putExtra("log", logBuffer);
        // Buffered log lines are dropped here once a check gets past the throttle.
        this.logBuffer = "";
        if (!AppConfig.checkLoginState()) {
            return;
        }
        // A non-null client means a connection was attempted: reconnect if it is dead, or ask the
        // server for getFd if it is alive.
        if (httpClient != null) {
            if (!isAlive()) {
                this.reconnect();
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("class", "User");
                    object.put("action", "getFd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                send(object.toString());
            }
        } else {
            httpClient = null;
            this.scheduleConnect();
        }
    }

    /**
     * For example, connected true with lastReceiveTime 40000 and now 75000 gives 35000 > 30000, so
     * this returns false.
     */
    private boolean isAlive() {
        if (!connected) {
            return false;
        }
        long duration = System.currentTimeMillis() - lastReceiveTime;
        if (duration > 30000) {
            return false;
        }
        return true;
    }

    private void reconnect() {
        onBeforeReconnect();
        // Disconnecting first cancels the old socket and nulls the client before connect builds a
        // new one.
        this.disconnect();
        connect();
    }

    public void refreshConnection() {

        // This does anything only when the stored user id differs from artId. After disconnect,
        // artId is empty, so any logged-in id triggers it.
        if (!AppConfig.getUserId().equals(artId)) {
            artId = AppConfig.getUserId();
            if (connected) {
                // The local artId holds the current token and shadows the field of the same name.
                String artId = AppConfig.getToken();
                // A connected socket is kept only if its handshake token is non-empty and equals
                // the current token; otherwise the service reconnects.
                if (token.length() > 0 && token.equals(artId)) {
                } else {
                    reconnect();
                }
            } else {
                reconnect();
            }
        }
    }

    private void onBeforeReconnect() {

    }

    private void onConnected() {


    }
}
