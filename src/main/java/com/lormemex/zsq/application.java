/*
 * Sets up shared process state at startup: the image loader, a WebView user agent and, in the main
 * process only, analytics and install SDKs, a push broadcast receiver and a bound WebSocket client
 * service. Clipboard text flows from checkClipboard to handleClipboardText to Cotaocha, which asks
 * ClipGoodRequest about it and opens Caotao with either a formatted goods summary (leixing 1) or
 * plain text (leixing 2). Push broadcasts reach MessageReceiver, which dispatches by leixing to
 * handleXianbao, a once-per-id notification, or a resync through ArticleLoader. Most state is
 * static, so helpers such as refreshSocketConnection and disconnectSocket do nothing until
 * initSdks has bound the service and set socketService.
 */
package com.lormemex.zsq;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;

import com.lormemex.dftb.web.JWebSocketClientService;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.duihua.PrivacyDialog;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ClipGoodRequest;
import com.lormemex.zsq.net.category.ArticleLoader;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.MemoryUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.fm.openinstall.OpenInstall;
import com.im.EmojiLoader;
import com.im.ImListener;
import com.im.NotificationHelper;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class application extends Application {
    /**
     * Created only in initXianbao; syncXianbao dereferences it, so it needs initSdks to have run
     * first.
     */
    ArticleLoader xianbaoManager;
    private JWebSocketClientService.LocalBinder serviceBinder;
    public  static double lowRatio  = 0.15;
    public static double highRatio = 0.50;
    public static boolean firstLaunch = true;
    public static boolean mainProcess = false;
    public static String versionType = "1";
    public static boolean enabled = true;

    public static String userAgent = "";
    public static boolean timeLimited = false;
    public static int backgroundColor = Color.parseColor("#F1F1F1");
    public static String lastText = "";
    public static List<IconLabel> receiverList;


    /**
     * Relative path given to StorageUtils.getOwnCacheDirectory with "/Cache" appended, which
     * becomes the image disk cache directory.
     */
    public static String rootDir = "/DFG/ZSQ";

    MessageReceiver receiver;
    /**
     * Set in onServiceConnected and null until the bind completes; each static helper that uses it
     * checks for null first.
     */
    public static JWebSocketClientService socketService;
    /**
     * Optional hook consulted by handleXianbao; its boolean result decides whether a batch may
     * update the max id and raise a notification.
     */
    static MessageListener listener;
    /**
     * Created lazily on the first tuisong push; keys are "ts_" plus the push id, and entries are
     * never removed.
     */
    Map<String, String> pushTimestamps;
    public static DisplayImageOptions defaultImageOptions;

    public static String channel = "";
    public static String versionName = "1.0";
    public static ImListener.InitListener initCallback;
    public int poolSize;


    public static String getAppId() {
        return AppConfig.getUserId();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so classes in secondary dex files can load before onCreate
        // runs.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialized first because clipboard handling and push routing later obtain the context
        // through AppContext.get().
        AppContext.init(this);
        // Only the first element returned by getAppVersionParts is kept as the version name.
        versionName = AppUtils.getAppVersionParts(this,getPackageName())[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty VmPolicy replaces the default, so VM checks such as file URI exposure are
            // no longer applied.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        initImageLoader(this);
        poolSize = Integer.parseInt("8");
        defaultImageOptions = buildDisplayOptions(R.drawable.mmrr);
        // A throwaway WebView is created only to read the system's default user agent string.
        WebView webView = new WebView(this);
        userAgent = webView.getSettings().getUserAgentString();
        receiverList = new ArrayList<>();
        // SDK, receiver and socket setup run only when isMainProcess returns true; in other
        // processes, or when the lookup fails, this block is skipped.
        if (isMainProcess()) {
            AppInitializer.init();
            EmojiLoader.preloadEmojis();//预加载表情包资源
            ActivityCache.reset();
            com.hitomi.aslibrary.ActivitySwitcher.getInstance().init(this);
            com.lzy.okgo.OkGo.getInstance().init(this);

            // The branches differ only in timing: true stores a listener that runs initSdks once
            // runInitCallback is invoked, false calls initSdks now during onCreate.
            if (PrivacyDialog.isPrivacyAccepted()) {
                // 延后到回调触发时再初始化 SDK
                initCallback = new ImListener.InitListener() {
                    @Override
                    public void onInit(int code) {
                        initSdks();
                    }
                };
            } else {
                initSdks();
            }
        }




    }
    //链式编程的封装,设置加载时及加载失败的默认图像
    public static DisplayImageOptions buildDisplayOptions(int errorImageResId) {
        // One drawable serves while loading, for an empty URI and on failure; onCreate builds
        // defaultImageOptions this way from R.drawable.mmrr.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(errorImageResId)
                .showImageForEmptyUri(errorImageResId)
                .showImageOnFail(errorImageResId)
                .cacheInMemory(true)                    // 内存缓存
                .cacheOnDisk(true)                      // 磁盘缓存
                .considerExifParams(false)              // 默认false,Exif信息（旋转角度等）,默认不处理
                .bitmapConfig(Bitmap.Config.ALPHA_8)    // 生成图像的颜料
                .build();
    }


    //链式编程的封装,不设置加载时与加载失败的默认图像
    public static DisplayImageOptions buildDisplayOptionsNoPlaceholder() {
        // Same caching and bitmap settings as buildDisplayOptions, but no drawable is set while
        // loading, for an empty URI or on failure.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)                    // 内存缓存
                .cacheOnDisk(true)                      // 磁盘缓存
                .considerExifParams(false)              // 默认false,Exif信息（旋转角度等）,默认不处理
                .bitmapConfig(Bitmap.Config.ALPHA_8)    // 生成图像的颜料
                .build();
    }


    /**
     * The ImageLoader singleton cannot display images until init has been called, so this runs in
     * onCreate in every process.
     */
    public static void initImageLoader(Context context) {
// 使用 getOwnCacheDirectory 获取缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, rootDir + "/Cache");
        long 内存缓存长度;
        String ss = Build.FINGERPRINT;
        if (!ss.contains("Meizu")) {
            long maxMemory = MemoryUtil.getTotalMemory();
            内存缓存长度 = maxMemory / 30;
            if (内存缓存长度 < 52428800) {
                内存缓存长度 = -1;
            } else {
                if (内存缓存长度 == 52428800) {
                    内存缓存长度 = 0;
                } else {
                    内存缓存长度 = 1;
                }
            }
        } else {
            long maxMemory = MemoryUtil.getMaxMemory();
            内存缓存长度 = maxMemory / 8;
        }
// 配置 ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4) // 线程池大小
                .threadPriority(3)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 2MB 内存缓存
                .memoryCacheSize(52428800) // 50MB 内存缓存
                .denyCacheImageMultipleSizesInMemory() // 不缓存同一图片的不同尺寸
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // MD5 文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 后进先出
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 明确指定磁盘缓存目录
                .build();
// 初始化 ImageLoader
        ImageLoader.getInstance().init(config);

    }


    /**
     * Returns at once unless Caotao.running is set; otherwise compares the hash of the last
     * handled text, stored under key lishijieantie, with the hash of the current clipboard and
     * passes differing text on.
     */
    public static void checkClipboard() {
        if (!Caotao.running) {
            return;
        }
        String oldText = StorageUtil.getStringOrDefault("lishijieantie", "lishijieantie", "");
        if (oldText.hashCode() != 系统相关类.取剪贴板文本().hashCode()) {
            handleClipboardText(系统相关类.取剪贴板文本());
        }
    }

    /**
     * 检查字符串是否全为数字
     */
    public static boolean isAllDigits(String text) {
        // Checks each one-character substring against the digit set without stopping early; "0123"
        // gives true, "12a" false, and an empty string true.
        boolean b = true;
        for (int i = 0; i < text.length(); i++) {
            if (!"0123456789".contains(文本操作.取文本中间(text, i, 1))) {
                b = false;
            }
        }
        return b;
    }

    public static void handleClipboardText(String text) {
        // 记录本次剪贴板内容
        StorageUtil.putString("lishijieantie", "lishijieantie", text);
        // The text was stored before any check, so checkClipboard will not pass the same text
        // again even when it is dropped here; "12345678901" passes this length test but stops at
        // isAllDigits.
        if (text.length() < 11) {
            return;
        }
        // 如果全为数字，退出
        if (isAllDigits(text)) {
            return;
        }
        // Without login nothing is sent to the server: Caotao opens with leixing 2 and the raw
        // text, and a failure to start it is only logged.
        if (!AppConfig.isLoggedIn()) {
            Intent intent = new Intent(AppContext.get(), Caotao.class);
            intent.putExtra("leixing", 2);
            intent.putExtra("neirong", text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContext.get().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        // 处理剪贴板文本，如检测商品链接等
        Cotaocha(text);
    }

    /**
     * 检查剪贴板内容，通过API检测商品链接
     */
    private static void Cotaocha(String text) {
        // ClipGoodRequest answers with resultInfo as a JSON string; only the priced path returns
        // early, and every exception or a Caotao that is not running falls through to the leixing
        // 2 intent at the end.
        new ClipGoodRequest(text, new ClipGoodRequest.ClipGoodCallback() {
            @Override
            public void onResult(String eventName, String resultInfo, String extraData) {
                String goodTitle = "";
                JSONObject extData = new JSONObject();
                try {
                    JSONObject result = new JSONObject(resultInfo);
                    if (Caotao.running) {
                        // goodTitle is read before any pricing step, so if pricing fails the
                        // fallback intent carries the server's data text instead of the clipboard
                        // text.
                        goodTitle = result.optString("data");
                        try {
                            extData = result.getJSONObject("ext_data");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            String 补贴返利;
                            double origin_price;
                            try {
                                DecimalFormat df = new DecimalFormat("#0.00");
                                origin_price = result.optDouble("good_price");
                                // optDouble gives NaN for a missing or non-numeric field; mapping
                                // it to 0.0 keeps the subtraction finite.
                                if (Double.isNaN(origin_price)) origin_price = 0.0;

                                double coupon_price = result.optDouble("coupon_price");
                                if (Double.isNaN(coupon_price)) coupon_price = 0.0;

                                // good_price 59.9 and coupon_price 10 give "49.90" as the
                                // after-coupon price; with no coupon field the original price
                                // appears unchanged.
                                补贴返利 = df.format((origin_price - coupon_price));

                                String 抛出优惠券标题 = "";
                                // getString throws when good_title is absent, which abandons this
                                // path and leads to the leixing 2 fallback.
                                抛出优惠券标题 = result.getString("good_title");
                                抛出优惠券标题 += "\n------------\n";
                                抛出优惠券标题 += "原价：" + df.format(origin_price) + "元\n";
                                抛出优惠券标题 += "券后：" + 补贴返利 + "元\n";
                                抛出优惠券标题 += "优惠券：" + df.format(coupon_price) + "元";

                                // The whole server JSON goes in neirong and extraData in datacha;
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context.
                                Intent intent = new Intent(AppContext.get(), Caotao.class);
                                intent.putExtra("leixing", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("neirong", result.toString());
                                intent.putExtra("datacha", extraData);
                                AppContext.get().startActivity(intent);
                                // After this, checkClipboard sees "", which differs from the
                                // stored link, so handleClipboardText stores "" and stops at the
                                // length check.
                                系统相关类.置剪贴板文本("　");
                                系统相关类.置剪贴板文本("");
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Uses the server's data text when one was read, else the clipboard text, for
                // neirong and datacha, and sends ext_data as a JSON string that is "{}" when none
                // was parsed.
                Intent intent = new Intent(AppContext.get(), Caotao.class);
                intent.putExtra("leixing", 2);
                intent.putExtra("neirong", goodTitle.length() > 0 ? goodTitle : text);
                intent.putExtra("ext_data", extData.toString());
                intent.putExtra("datacha", goodTitle.length() > 0 ? goodTitle : text);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
            }
        });
    }

    /**
     * Finds the running process whose pid matches this one and compares its name with the package
     * name; any other name, no match or any exception yields false.
     */
    public boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses())
                if (processInfo.pid == pid) return getApplicationInfo().packageName.equals(processInfo.processName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void reportShareCount(String dianpuid, String R) {
        String[] cans_ = new String[0];
        String[] values_ = new String[0];
        String api = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        // The query carries id, isTdjx and a timestamp from DateUtil.getTimestamp(2), and
        // signQuery's result, computed from this complete URL, is appended to it.
        String url = api + "/v1/copy/good/sharecount?platform=0&id=" + dianpuid + "&isTdjx=" + R + "&timestamp=" + DateUtil.getTimestamp(2);
        String urlStr = url + ImageUrls.signQuery(url);
        // GET request whose text and byte results are ignored by both callbacks.
        new HttpRequester(0, urlStr, null, cans_, values_, "utf-8", 500, new ResponseListener() {
            @Override
            public void onTextResult(String s, String eventTag, int serialWith) {

            }
            @Override
            public void onBytesResult(byte[] bytes, String eventTag, int serialWith) {
            }

        }, "GET", false);


    }


    /**
     * Same scan as isAllDigits with hex letters of either case allowed; "1aF" gives true, "1g"
     * false, and "" true.
     */
    public static boolean isHexString(String text) {
        boolean b = true;
        for (int i = 0; i < text.length(); i++) {
            if (!"0123456789abcdefABCDEF".contains(文本操作.取文本中间(text, i, 1))) {
                b = false;
            }
        }
        return b;
    }


    public static void setListener(MessageListener listener) {
        // Replaces any earlier listener; null restores the default in handleXianbao of always
        // proceeding.
        application.listener = listener;
    }

    /**
     * 刷新WebSocket连接
     * 已登录时刷新连接，否则断开
     */
    public static void refreshSocketConnection() {
        // Does nothing before the bind; onServiceConnected calls this, so the login state at that
        // moment decides between refreshing and disconnecting.
        if (socketService != null) {
            if (AppConfig.checkLoginState()) {
                socketService.refreshConnection();
            } else {
                socketService.disconnect();
            }
        }
    }

    /**
     * 监听推送消息
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("message");
                // A missing extra becomes "", which makes the JSONObject constructor throw and
                // sends control to the log fallback below.
                if (message == null) {
                    message = "";
                }
                JSONObject mMessage = new JSONObject(message);
                String leixing = mMessage.optString("leixing");
                if (leixing.equals("xianbao")) {
                    // getJSONArray throws when list is absent, which also ends in the catch block.
                    JSONArray list = mMessage.getJSONArray("list");
                    handleXianbao(list);
                } else if (leixing.equals("tuisong")) {
                    String id = mMessage.optString("id");
                    if (pushTimestamps == null) {
                        pushTimestamps = new HashMap<>();
                    }
                    // A repeated push id finds its key and is skipped, so each id raises at most
                    // one notification while this process lives.
                    Object findObj = pushTimestamps.get("ts_" + id);
                    if (findObj == null) {
                        pushTimestamps.put("ts_" + id, "ts_" + id);
                        // JumpHelper turns the dianji field into the tap intent; biaoti and
                        // neirong become the notification title and body.
                        Intent forwardIntent = JumpHelper.buildIntent(mMessage.optString("dianji"), AppContext.get());
                        NotificationHelper.showNotificationWithIntent(0, mMessage.optString("biaoti"), mMessage.optString("neirong"), forwardIntent);
                    }
                } else if (leixing.equals("onOpen")) {
                    // Asks ArticleLoader for items newer than the stored max id; they come back
                    // through onNewLoaded into handleXianbao.
                    syncXianbao();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                try {
                    // 弹出 log 字段中的提示
                    String log = intent.getStringExtra("log");
                    if (log == null) {
                        log = "";
                    }
                    // A missing or empty log shows nothing.
                    if (log.length() > 0) {
                        系统相关类.弹出提示(log);
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * Element 0 counts as the newest item: its id becomes ArticleLoader's max id, and with tips
     * enabled that id, read as a long, must exceed the saved max timestamp; saved 1700 and new id
     * 1705 notify and save 1705, while a resend of 1705 stays silent.
     */
    public void handleXianbao(JSONArray list) {
        try {
            boolean notice = true;
            if (listener != null) {
                // A listener returning false suppresses both the max-id update and the
                // notification.
                notice = listener.onMessage(list);
            }
            if (list.length() > 0 && notice) {
                ArticleLoader.setMaxId(list.getJSONObject(0).optString("id"));
                if (AppConfig.isXianbaoTipsEnabled()) {
                    String content = list.getJSONObject(0).optString("content");
                    // getLong throws for a non-numeric id after setMaxId has already run; the
                    // exception is only logged.
                    long timestamp = list.getJSONObject(0).getLong("id");
                    if (timestamp > 0 && timestamp > ArticleLoader.getMaxTimestamp()) {
                        ArticleLoader.setMaxTimestamp(timestamp);
                        // HTML markup is stripped, then the text is cut to its first 100
                        // characters for the notification body.
                        String text = Html.fromHtml(content).toString();
                        if (text.length() > 100) {
                            text = 文本操作.取文本左边(text, 100);
                        }
                        NotificationHelper.showNotification(0, "掌上券线报", text);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void syncXianbao() {
        xianbaoManager.loadNewer(ArticleLoader.getMaxId());
    }

    public void initXianbao() {
        AppConfig.saveDeviceId();
        // Only onNewLoaded acts, forwarding non-empty batches to handleXianbao.
        xianbaoManager = new ArticleLoader("", new ArticleLoader.ArticleListener() {
            @Override
            public void onItemsUpdated(List<JSONObject> list) {

            }

            @Override
            public void onMoreLoaded(JSONArray array) {

            }

            @Override
            public void onNewLoaded(JSONArray array) {
                if (array.length() > 0) {
                    handleXianbao(array);
                }
            }
        });
        xianbaoManager.setLabel("");
        // The service is started before it is bound, so it is a started service and not only a
        // bound one.
        startSocketService();
        bindSocketService();
    }

    /**
     * 启动服务（websocket客户端服务）
     */
    private void startSocketService() {
        startService(new Intent(this, JWebSocketClientService.class));
    }

    /**
     * 绑定服务（websocket客户端服务）
     */
    private void bindSocketService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            // The cast to LocalBinder relies on the binder coming from JWebSocketClientService in
            // this same process.
            serviceBinder = (JWebSocketClientService.LocalBinder) service;
            socketService = serviceBinder.getService();
            refreshSocketConnection();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

    public static void disconnectSocket() {
        if (socketService != null) {
            // Only calls sendOpenNotify on the service; without a bound service nothing happens.
            socketService.sendOpenNotify();
        }
    }

    public void initSdks() {
        // The receiver is registered before initXianbao starts the socket service, so broadcasts
        // sent once it runs are caught.
        registerMessageReceiver();
        initXianbao();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        // A session continues if the app returns within 40 seconds, 40 * 1000 milliseconds.
        MobclickAgent.setSessionContinueMillis(40 * 1000);
        UMConfigure.setProcessEvent(true);
        onInitComplete();
        OpenInstall.init(this);
        JumpHelper.initTradeSdk(this);

    }
    public static void runInitCallback() {
        // Fires the deferred initialization at most once with code 0; the callback is then
        // cleared, and when none was stored this does nothing.
        if (initCallback != null) {
            initCallback.onInit(0);
            initCallback = null;
        }
    }
    /**
     * Empty hook that initSdks calls after analytics setup and before OpenInstall.
     */
    public void onInitComplete() {
    }

    private void registerMessageReceiver() {
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Senders must use exactly this action, the package name plus ".servicecallback.content".
        filter.addAction(getPackageName() + ".servicecallback.content");
        if (Build.VERSION.SDK_INT >= 33) {
            // 4 = Context.RECEIVER_NOT_EXPORTED，仅接收本应用自身发出的广播
            registerReceiver(receiver, filter, 4);
        } else {
            // 低版本没有该标志：要求发送方持有本应用的签名级权限
            registerReceiver(receiver, filter, getPackageName() + ".permission.PUSH", null);
        }
    }

}
