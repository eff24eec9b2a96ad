/*
 * Runs a started service that does two jobs, restoring download tasks and running a floating
 * shopping overlay. For downloads, it brings back saved tasks when it starts and attaches a
 * DownloadListener2 to each one, which posts progress and completion notifications. If a host
 * cannot be resolved, the listener asks the static downloadHandler to retry every 2 s until the
 * network is back. For the overlay, it adds a draggable bubble and a hidden product card to the
 * WindowManager, and stateHandler polls every 3 s to decide whether the bubble is shown. Clicking
 * the bubble reads the clipboard, asks the server about the copied text, stores the reply in
 * itemJson and the titleText tag, and picks one of three show*Card loaders. That loader fills the
 * card and swaps it in place of the bubble; touches on the card then collapse it or open a detail
 * screen.
 */
package com.cymetor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.Caotao2;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ClipGoodRequest;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.okxiangqingjd;
import com.lormemex.zsq.okxiangqingpdd;
import com.lormemex.zsq.pinduoduo.GoodsDetailLoader;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service implements com.lzy.a.b.d.a_2 {
    /**
     * Window parameters of the small bubble; the touch listener changes x and y while dragging,
     * and the product card copies them so it opens where the bubble was.
     */
    private WindowManager.LayoutParams floatParams;
    private WindowManager windowManager;
    GestureDetector gestureDetector;
    LinearLayout productLayout;
    TextView priceOrigin,priceNow,titleText,priceAfterCoupon,brokerageText,badgeText;
    ImageView avatarView;
    /**
     * floatView is the bubble window and productView the card window; setLoading toggles closeView
     * against loadingView, so both must be bound in showFloatViews before any loader runs.
     */
    View floatView,couponBackground,brokerageBackground,floatBackground,closeView,loadingView;
    private WindowManager.LayoutParams productParams;
    View productView;
    /**
     * Reset on every ACTION_DOWN and set once the finger moves more than 5 px; the click and
     * long-click listeners do nothing while it is true.
     */
    private boolean dragged = false;
    /**
     * Any message here dims the bubble background to alpha 90 of 255; callers remove message 0
     * before re-sending, so only the latest 2 s delay takes effect.
     */
    Handler hideHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(floatView!=null) {
                // Dims only the background drawable, not the whole view, so the icon stays fully
                // drawn.
                floatBackground.getBackground().setAlpha(90);

            }

        }
    };
    Map<String,String> channelMap;
    /**
     * Assigned in initDownloader.
     */
    com.lzy.a.a_2 downloader;
    @Override
    public void a() {

    }

    /**
     * One listener per task, created with the task's tag; a fresh one is attached each time tasks
     * are restored or resumed, so notifications continue after the service restarts.
     */
    private static class DownloadListener2 extends com.lzy.a.a.a_2 {
        DownloadListener2(String tag) {
            super(tag);
        }
        @Override
        public void b(com.lzy.okgo.g.c progress) {
            // Notifies only while the progress field j equals 2; other values of j are ignored
            // here. The notification id is the progress object's hashCode, so updates for the same
            // object replace one notification.
            if(progress.j ==2){
                if(progress.hashCode()!=0) {

                    // Truncates to an int percent, e.g. f = 0.375 gives 37, and 0.999 gives 99.
                    int t=(int) (progress.f * 100.0F);
                    // The text joins three formatted sizes taken from fields h, g and i with
                    // slashes; the title wraps field o in angle brackets.
                    NotifyHelper.showNotification(AppContext.getContext(),progress.hashCode(), "<" + progress.o + ">" + "下载中"
                            , AppUtils.formatFileSize(progress.h)+"/"+AppUtils.formatFileSize(progress.g)
                                    +"/"+AppUtils.formatFileSize(progress.i)
                            , t);
                }
            }
        }
        @Override
        public void a(File file, com.lzy.okgo.g.c progress) {
            // Files whose field n equals "apk" go to the installer and get a tap-to-install
            // notification; every other file is announced to the media scanner so gallery and file
            // apps can list it.
            if(progress.n.equals("apk")){
                AppUtils.installApk(file.toString());
                NotifyHelper.showInstallNotification(AppContext.getContext(), progress.hashCode(),"<"+ progress.o + ">" +"下载 完毕", "点击安装", file.toString());
            }else{
                AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.parse("file://" + file.toString())));
                NotifyHelper.showFileNotification(AppContext.getContext(), progress.hashCode(),progress.o.toString(), "下载 完毕-点击查看", file.toString());
                Toast.makeText(AppContext.getContext(),"下载成功",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void c(com.lzy.okgo.g.c progress) {
            // String.valueOf turns a null message into "null", so neither branch below matches and
            // nothing happens in that case. The error is classified only by the text of its
            // message.
            String ee=String.valueOf(progress.q.getMessage());
            // Unresolved hostname: the notification keeps the current bytes but replaces the third
            // size with a waiting-for-network note, then a network retry is scheduled.
            if(ee.contains("No address associated with hostname")) {

                if(progress.hashCode()!=0) {
                    int t=(int) (progress.f * 100.0F);
                    NotifyHelper.showNotification(AppContext.getContext(),progress.hashCode(), "<" + progress.o + ">" + "下载中"
                            , AppUtils.formatFileSize(progress.h)+"/"+AppUtils.formatFileSize(progress.g)
                                    +"/"+"等待网络"
                            , t);
                }

                // Removing first collapses errors from several tasks into one pending retry 2 s
                // later; that retry runs the reachability check in downloadHandler.
                DownloadService.downloadHandler.removeMessages(0);
                DownloadService.downloadHandler.sendEmptyMessageDelayed(0,2000);
            }else     if(ee.contains("breakpoint file has expired")) {
                if(progress.hashCode()!=0) {

                    int t=(int) (progress.f * 100.0F);
                    NotifyHelper.showNotification(AppContext.getContext(),progress.hashCode(), "<" + progress.o + ">" + "下载中"
                            , AppUtils.formatFileSize(progress.h)+"/"+AppUtils.formatFileSize(progress.g)
                                    +"/"+"存储空间不足"
                            , t);
                }
            }
        }

        @Override
        public void a(com.lzy.okgo.g.c progress) {

        }

        @Override
        public void d(com.lzy.okgo.g.c progress) {

        }
    }
    /**
     * Starts the launcher activity of the given package from the application context; NEW_TASK is
     * required when starting an activity outside an activity, and CLEAR_TOP brings an existing
     * instance to the front.
     */
    public void launchApp(String pkgName) {
        Intent it = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContext.getContext().startActivity(it);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: no binder is offered to clients.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created only once per process because the field is static; later service instances reuse
        // the first handler, which is tied to the main looper because it is built in onCreate.
        if(downloadHandler==null){
            downloadHandler=new Handler(){
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    if(NetworkChecker.isConnected(AppContext.getContext())){
                        if(NetworkChecker.isReachable()){
                            // Only tasks currently in the downloading list are walked here, unlike
                            // initDownloader, which walks every saved task.
                            List<com.lzy.okgo.g.c> progresses = DownloadManager.getInstance().getDownloading();
                            List<com.lzy.a.a.b> allTasks = com.lzy.a.a_2.a(progresses);
                            for ( int i = 0; i < allTasks.size(); i++) {//刷新下载监听
                                allTasks.get(i).a(new DownloadListener2(allTasks.get(i).a.a));
                                // Tasks whose j is 2 or 5 are left alone; any other state gets b()
                                // called on it.
                                if(!(allTasks.get(i).a.j==2)
                                        && !(allTasks.get(i).a.j==5)){
                                    allTasks.get(i).b();//不论暂停or错误 全部开始下载
                                }
                            }

                        }else{
                            downloadHandler.removeMessages(0);
                            downloadHandler.sendEmptyMessageDelayed(0,2000);
                        }
                    }else{
                        downloadHandler.removeMessages(0);
                        downloadHandler.sendEmptyMessageDelayed(0,2000);
                    }
                }
            };
        }

        // Must run after downloadHandler exists, because restored tasks can fail at once and
        // schedule a retry on it.
        initDownloader();


    }

    /**
     * Static so the static nested DownloadListener2 can post retries without a service reference.
     */
    static Handler downloadHandler;
    /**
     * Message 2 is the 3 s visibility poll, message 3 schedules message 4 after 4 s, and message 4
     * collapses the card back to the bubble.
     */
    Handler stateHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==2){
                // Rescheduled before any check, so the early return below, taken when the switch
                // is off, does not stop the poll.
                stateHandler.sendEmptyMessageDelayed(2,3000);
                boolean on=AppConfig.toggleSwitch(AppContext.getContext());
                if(!on){
                    if(productView!=null) {
                        productView.setVisibility(View.GONE);
                    }
                    return;
                }

                // Builds the overlays lazily if the switch is turned on after startup;
                // showFloatViews returns at once when they already exist.
                if(productView==null){
                    showFloatViews();
                }

                boolean si=AppConfig.checkLoginState();
                // The bubble shows only when logged in and the flag allows it. It is touched only
                // while the card is hidden, so an open card is never replaced.
                if(si&& AppConfig.isFanCardShown()){
                    if(productView.getVisibility()==View.GONE){
                        // Coming back from hidden, the bubble is shown at full opacity and dims 2
                        // s later through hideHandler.
                        if(floatView.getVisibility()==View.GONE){
                            floatBackground.getBackground().setAlpha(255);
                            hideHandler.removeMessages(0);
                            hideHandler.sendEmptyMessageDelayed(0,2000);
                        }
                        floatView.setVisibility(View.VISIBLE);
                    }
                }else{
                    floatView.setVisibility(View.GONE);
                }
             }else if(msg.what==3){
                stateHandler.sendEmptyMessageDelayed(4,4000);
            }else if(msg.what==4){
                // Collapses the card, clears the spinner and restores the bubble under the same
                // login rule as the poll.
                productView.setVisibility(View.GONE);
                setLoading(false);
                boolean success=AppConfig.checkLoginState();
                if(success&& AppConfig.isFanCardShown()){
                    floatView.setVisibility(View.VISIBLE);
                }else{
                    floatView.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Fills channelMap with four package names, each mapped to itself. It shows the overlays if
     * the switch is on, arms the first dim after 2 s and starts poll 2 immediately.
     */
    public void startChecks(){
        channelMap=new HashMap<>();
        channelMap.put("com.taobao.taobao","com.taobao.taobao");
        channelMap.put("com.tmall.wireless","com.tmall.wireless");
        channelMap.put("com.jingdong.app.mall","com.jingdong.app.mall");
        channelMap.put("com.xunmeng.pinduoduo","com.xunmeng.pinduoduo");

        boolean on=AppConfig.toggleSwitch(AppContext.getContext());
        if(on){
            showFloatViews();
        }
        hideHandler.sendEmptyMessageDelayed(0,2000);
        stateHandler.sendEmptyMessage(2);
    }
    private void initDownloader() {
        // Runs the overlay setup first; download restoration follows in the same call.
        startChecks();

        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter would
        // match none of them.
        installFilter.addDataScheme("package");
        registerReceiver(
                new Appins(), installFilter);
        downloader = com.lzy.a.a_2.a();
        // A folder saved under "peizhi"/"xiazaimulu" wins; otherwise the default is a cache folder
        // under application.rootDir plus "/Download/".
        String path = StorageUtil.getStringOrDefault("peizhi","xiazaimulu", StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/Download/").toString());
        downloader.a(path);
        downloader.c().a(3);
        downloader.a(this);
        // Startup walks every saved task, whatever its state, and uses the same attach-and-restart
        // rule as the retry handler.
        List<com.lzy.okgo.g.c> progresses = DownloadManager.getInstance().getAll();
        List<com.lzy.a.a.b> allTasks = com.lzy.a.a_2.a(progresses);
        for ( int i = 0; i < allTasks.size(); i++) {//刷新下载监听
            allTasks.get(i).a(new DownloadListener2(allTasks.get(i).a.a));
            if(!(allTasks.get(i).a.j==2)
                    && !(allTasks.get(i).a.j==5)){
                allTasks.get(i).b();//不论暂停or错误 全部开始下载
            }
        }
    }
    /**
     * Adds a download unless a saved task already carries an identical source/image JSON string;
     * each call shows a toast saying which of the two happened.
     */
    public static void addDownloadTask(String fsdfD,String sfdf, String img, String laiyuan) {
        List<com.lzy.okgo.g.c> progresses = DownloadManager.getInstance().getAll();

        // The duplicate key is a JSON object built from laiyuan and img, in that order, so the
        // same inputs give the same string every time.
        JSONObject df=new JSONObject();

        try {
            df.put("laiyuan",laiyuan);
            df.put("img",img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean add=true;
        for(int i=0;i<progresses.size();i++){
            // Compares against field p of every saved progress; the loop keeps scanning after a
            // match, but one match is enough to block the add.
            if(progresses.get(i).p.toString().equals(df.toString())){
                add=false;
            }
        }
        if(add) {
            com.lzy.okgo.h.b<File> request = OkGo.get(fsdfD);
            // Tag is the source's hashCode plus a timestamp, e.g. "abc" gives "96354_" followed by
            // the time, so two adds from one source still get distinct tags.
            String tag = laiyuan.hashCode() + "_" + DateUtil.getTimestamp(1);
            com.lzy.a.a_2.a(tag, request)
                    .a(100) .a((Serializable) "MP4") .b(sfdf) .c(df.toString()) .a() .a(new DownloadListener2(tag)) .b();
            Toast.makeText(AppContext.getContext(),"添加成功",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(AppContext.getContext(),"任务已存在",Toast.LENGTH_SHORT).show();
        }
    }

    public void onFloatClick(){

        // Each click moves to the next of the six bubble images, wrapping from index 5 back to 0.
        bannerIndex++;
        if(bannerIndex>=bannerIds.length){
            bannerIndex=0;
        }
        floatBackground.setBackgroundResource(bannerIds[bannerIndex]);
        // On API 29 and above the platform lets only the focused app or the default input method
        // read the clipboard. This branch starts Caotao2 and returns before the clipboard read
        // below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            Intent j=new Intent(AppContext.getContext(), Caotao2.class);
            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(j);
             return;
        }
        String text=系统相关类.取剪贴板文本();

        // Text shorter than 11 characters, including the empty text left by the card's single tap,
        // ends the click with no spinner and no request.
        if(text.length()<11){
             return;
        }
        setLoading(true);
        // Keeps the last queried clipboard text under the "lishijieantie" key.
        StorageUtil.putString("lishijieantie","lishijieantie", text);

        new ClipGoodRequest(text, new ClipGoodRequest.ClipGoodCallback() {
            @Override
            public void onResult(String code, String json,String url) {
                try {


                    JSONObject object=new JSONObject(json);
                    object.optString("data");

                    try {
                        final DecimalFormat newFormat = new DecimalFormat("#0.00");
                        // Missing prices come back as NaN and are treated as 0, e.g. good_price
                        // 59.9 and coupon_price 10 give a price after coupon of 49.90.
                        double bz=object.optDouble("good_price");
                        if(Double.isNaN(bz)){
                            bz=0d;
                        }
                        double cg=object.optDouble("coupon_price");
                        if(Double.isNaN(cg)){
                            cg=0d;
                        }
                        double comboPrice=bz-cg;
                        String str2 = object.getString("good_title") + "\n------------\n原价：" + newFormat.format(bz) + "元\n券后：" + newFormat.format(comboPrice) + "元\n优惠券：" + newFormat.format(cg)+"元";

                        // The tag holds the whole reply; the single-tap handler re-parses it to
                        // pick which detail screen to open, so it must be set before a card can
                        // show.
                        titleText.setTag(object.toString());

                        try {
                            // itemJson is shared with the show*Card methods, which read
                            // good_item_id and other keys from it. good_type 1 and 2 pick their
                            // loaders, and anything else, including a missing key read as 0, falls
                            // to showTaobaoCard.
                            itemJson=new JSONObject(json);
                            switch (itemJson.optInt("good_type")){
                                case 1:
                                    showJdCard();
                                    break;
                                case 2:
                                    showPddCard();
                                    break;
                                default:
                                    showTaobaoCard();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Every failure path clears the spinner so the bubble is not left
                            // loading.
                            setLoading(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setLoading(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setLoading(false);
                } catch (Exception e){
                    e.printStackTrace();
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Caches the card's child views; it needs productView inflated and must run before any loader
     * callback writes to these fields.
     */
    public void bindProductViews() {
        productLayout = productView.findViewById(R.id.shangpin);
        priceNow = productView.findViewById(R.id.xianjia);
        priceOrigin = productView.findViewById(R.id.yuanjia);
        priceAfterCoupon = productView.findViewById(R.id.xianjia3);
        titleText = productView.findViewById(R.id.xbiaoti);
        badgeText = productView.findViewById(R.id.pai_ji);
        avatarView = productView.findViewById(R.id.avater);

        brokerageBackground=productView.findViewById(R.id.view_detail_head_item_moneyTv_bj);
        brokerageText=productView.findViewById(R.id.view_detail_head_item_moneyTv);
        couponBackground = productView.findViewById(R.id.quan_bj);
    }
    /**
     * itemJson is replaced on each click; taobaoJson, jdJson and pddJson are set by their loader
     * callbacks and sent as the "json2" extra when the card is tapped.
     */
    JSONObject itemJson,taobaoJson,jdJson,pddJson;
    public void showFloatViews() {
        // Guarded by floatView, so repeated calls from startChecks and the poll add the windows
        // only once.
        if (floatView != null)
            return;
        floatView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ok_xuanfu_view, null);
        productView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ok_xuanfushangpin2, null);
        bindProductViews();
        floatBackground = floatView.findViewById(R.id.cha);
        closeView = floatView.findViewById(R.id.cha );
        loadingView = floatView.findViewById(R.id.loadView);
        windowManager = (WindowManager)AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        floatParams = new WindowManager.LayoutParams();
        productParams=new WindowManager.LayoutParams();
        // Since API 26 other apps' overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
        // only on older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        floatParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves keys and input focus with the app underneath, and NOT_TOUCH_MODAL
        // passes touches outside the bubble to the windows behind it.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatParams.gravity = Gravity.LEFT|Gravity.TOP;
        floatParams.x = 0;
        // Both windows start at x = 0 and the same y, so the card first appears where the bubble
        // does.
        floatParams.y = 系统相关类.取绝对像素(50);
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatView, floatParams);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            productParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            productParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        productParams.format = PixelFormat.TRANSLUCENT;
        productParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        productParams.gravity = Gravity.LEFT|Gravity.TOP;
        productParams.x = 0;
        productParams.y = 系统相关类.取绝对像素(50);
        // The card has a fixed width from 系统相关类.取绝对像素(240), while its height wraps its content.
        productParams.width = 系统相关类.取绝对像素(240);
        productParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(productView, productParams);
        ///拖动悬浮窗
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // These hold the raw touch point and the window origin at ACTION_DOWN; moves are
            // applied as deltas from them.
            int startX, startY, downX, downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        startX = floatParams.x;
                        startY = floatParams.y;
                        dragged = false;
                        floatBackground.getBackground().setAlpha(255);
                        hideHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int mX = (int) event.getRawX() - downX;
                        int mY = (int) event.getRawY() - downY;
                        // For example, down at (100, 300) then move to (103, 340) gives mY = 40,
                        // so dragged is set and the window's y becomes startY + 40.
                        if (Math.abs(mX) > 5|| Math.abs(mY) > 5)
                            dragged = true;
                        floatParams.x = startX + mX;//要添加的x偏移量
                        floatParams.y = startY + mY;//要添加的y偏移量
                        windowManager.updateViewLayout(floatView, floatParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger re-arms the 2 s dim that ACTION_DOWN cancelled.
                        hideHandler.sendEmptyMessageDelayed(0,2000);

                        break;
                }
                // Returning false lets the view's own click and long-click handling still see the
                // events.
                return false;
            }
        });
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!dragged){
                    onFloatClick();
                }
            }
        });
        // Every gesture code, including flings and scrolls, first collapses the card back to the
        // bubble before the switch.
        gestureDetector = new GestureDetector(productView.getContext(), new GestureListener(new GestureCallback() {
            @Override
            public void onGestureAction(int gesture) {
                productView.setVisibility(View.GONE);
                floatView.setVisibility(View.VISIBLE);
                switch (gesture) {

                    case 0://singleTap
                        // Two writes, an ideographic space and then an empty string, leave the
                        // clipboard empty, so the next bubble click fails the length check instead
                        // of querying the same text.
                        系统相关类.置剪贴板文本("\u3000");
                        系统相关类.置剪贴板文本("");
                        // Cancels any pending collapse message, since the card is already gone.
                        stateHandler.removeMessages(4);
                        try {
                            // The type comes from the titleText tag rather than the current
                            // itemJson, and the extra comes from the JSON its loader stored.
                            itemJson=new JSONObject(titleText.getTag().toString());
                            switch (itemJson.optInt("good_type")){
                                case 1:
                                    Context ctx = AppContext.getContext();
                                    Intent intent = new Intent(ctx, okxiangqingjd.class);
                                    intent.putExtra("json2", jdJson.toString());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    Context ctx3 = AppContext.getContext();
                                    Intent intent3 = new Intent(ctx3, okxiangqingpdd.class);
                                    intent3.putExtra("json2", pddJson.toString());
                                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent3);
                                    break;
                                default:
                                    try {
                                        Context ctx2 = AppContext.getContext();
                                        Intent intent2 = new Intent(ctx2, okxiangqing.class);
                                        intent2.putExtra("json2", taobaoJson.toString());
                                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Double tap opens the package given to launchApp.
                    case 1://doubleTap
                         launchApp("com.lormemex.zsq");
                        break;
                    // Direction codes only collapse the card.
                    case 2://up
                        break;
                    case 3://down

                        break;
                    case 4://left

                        break;
                    case 5://right

                        break;
                    case 6://totop

                        break;
                    case 7://tobottom

                        break;
                    case 8://toleft

                        break;
                    case 9://toright

                        break;
                }
            }
        }));
        productView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All card touches go through the gesture detector; whatever it returns is what
                // the view reports.
                return gestureDetector.onTouchEvent(event);
            }
        });
        floatView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also fire
                // on release; after a drag neither acts.
                if (!dragged)
                    launchApp("com.lormemex.zsq");
                return !dragged;
            }
        });
        // Both windows start hidden and the 3 s poll decides when the bubble appears.
        floatView.setVisibility(View.GONE);
        productView.setVisibility(View.GONE);
    }
    public void setLoading(boolean yes) {
        // closeView and loadingView are assigned only in showFloatViews, so this must run after
        // it.
        closeView.setVisibility(yes ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(yes ? View.VISIBLE : View.GONE);
    }
    /**
     * Loads detail for itemJson's good_item_id, with three empty extra arguments; the callback
     * fills the card from the data object and swaps the card in place of the bubble.
     */
    public void showPddCard(){
        GoodsDetailLoader d1=new GoodsDetailLoader(new GoodsDetailLoader.DetailCallback() {
            @Override
            public void onDetail(JSONObject json, int rc) {
                setLoading(false);
                setLoading(false);
                pddJson=json;
                try {
                    JSONObject d=json.getJSONObject("data");
                    final DecimalFormat newFormat = new DecimalFormat("#0.00");
                    titleText.setText(d.optString("good_title"));
                    ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(d.optString("good_main_image")), avatarView, application.defaultImageOptions);

                    // GoodsAdapter5.calcPaiCount gets the four price fields; an empty result hides
                    // the badge.
                    String label=GoodsAdapter5.calcPaiCount(
                            new Double(d.optDouble("good_price")),
                            new Double(d.optDouble("coupon_price")),
                            new Double(d.optDouble("coupon_condition")),
                            new Double(d.optDouble("good_price_last_coupon"))
                    );
                    if(label.length()>0){
                        badgeText.setText(label);
                        badgeText.setVisibility(View.VISIBLE);
                    }else{
                        badgeText.setVisibility(View.GONE);
                    }


                    // The same four fields produce the shown price after coupon.
                    String comboPrice=GoodsAdapter5.calcCouponPrice(
                            new Double(d.optDouble("good_price")),
                            new Double(d.optDouble("coupon_price")),
                            new Double(d.optDouble("coupon_condition")),
                            new Double(d.optDouble("good_price_last_coupon"))
                    );

                    priceNow.setText("¥"+comboPrice);

                    // NaN becomes 0 so the format prints 0.00, e.g. 128.5 shows as "¥128.50" with
                    // a strike-through.
                    double bz=d.optDouble("good_price");
                    if(Double.isNaN(bz)){
                        bz=0d;
                    }

                    priceOrigin.setText("¥"+ newFormat.format(bz));
                    priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


                    try {
                        final DecimalFormat newFormat2 = new DecimalFormat("#0.0");
                        // A missing coupon defaults to 0; one decimal is kept, e.g. 10 gives
                        // "10.0" before 文本操作.子文本替换 runs with ".0".
                        String s=newFormat2.format(Double.parseDouble(""+ d.optDouble("coupon_price", (double) 0)));

                        s= 文本操作.子文本替换(s,".0","");
                        // A zero result hides the coupon background, and so does a
                        // NumberFormatException.
                        if(Double.parseDouble(s)==0d){
                            couponBackground.setVisibility(View.GONE);
                        }else{
                            couponBackground.setVisibility(View.VISIBLE);
                        }
                        priceAfterCoupon.setText(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        couponBackground.setVisibility(View.GONE);
                    }

                    // A missing or empty buy_brokerage hides the commission. A value starting with
                    // "-" shows "¥0.0", e.g. "-1.2", and any other string is shown as given, e.g.
                    // "3.45" becomes "¥3.45".
                    if(d.has("buy_brokerage")){
                        brokerageBackground.setVisibility(View.VISIBLE);
                        if(d.optString("buy_brokerage").length()==0){
                            brokerageBackground.setVisibility(View.GONE);
                        }else{
                            if(d.optString("buy_brokerage").startsWith("-")){
                                brokerageText.setText("¥0.0");
                            }else {
                                brokerageText.setText("¥" + d.optString("buy_brokerage"));
                            }
                        }

                    }else{
                        brokerageBackground.setVisibility(View.GONE);
                    }







                    productView.setVisibility(View.VISIBLE);
                    floatView.setVisibility(View.GONE);
                    // The card takes the bubble's current, possibly dragged, position;
                    // updateViewLayout applies it to the window.
                    productParams.x= floatParams.x;
                    productParams.y= floatParams.y;
                    windowManager.updateViewLayout(productView, productParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onLikeGoods(JSONArray json) {


            }

        });
        try {
            setLoading(true);
            d1.loadDetail(itemJson.getString("good_item_id"),
            "","","");
        } catch (JSONException e) {
            e.printStackTrace();
            setLoading(false);
        }

    }
    /**
     * Same card filling as showPddCard, fed by CouponRequest's object result; the array result is
     * ignored.
     */
    public void showJdCard(){
        CouponRequest e1 = new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onArrayResult(JSONArray array) {

            }

            @Override
            public void onObjectResult(JSONObject data) {
                setLoading(false);
                jdJson=data;
                try {
                    JSONObject d=data.getJSONObject("data");
                    final DecimalFormat newFormat = new DecimalFormat("#0.00");
                    titleText.setText(d.optString("good_title"));
                    ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(d.optString("good_main_image")), avatarView, application.defaultImageOptions);

                    String label=GoodsAdapter5.calcPaiCount(
                        new Double(d.optDouble("good_price")),
                        new Double(d.optDouble("coupon_price")),
                        new Double(d.optDouble("coupon_condition")),
                        new Double(d.optDouble("good_price_last_coupon"))
                    );
                    if(label.length()>0){
                        badgeText.setText(label);
                        badgeText.setVisibility(View.VISIBLE);
                    }else{
                        badgeText.setVisibility(View.GONE);
                    }


                    String comboPrice=GoodsAdapter5.calcCouponPrice(
                            new Double(d.optDouble("good_price")),
                            new Double(d.optDouble("coupon_price")),
                            new Double(d.optDouble("coupon_condition")),
                            new Double(d.optDouble("good_price_last_coupon"))
                    );

                    priceNow.setText("¥"+comboPrice);

                    double bz=d.optDouble("good_price");
                    if(Double.isNaN(bz)){
                        bz=0d;
                    }
                    priceOrigin.setText("¥"+ newFormat.format(bz));
                    priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


                    try {
                        final DecimalFormat newFormat2 = new DecimalFormat("#0.0");
                        String s=newFormat2.format(Double.parseDouble(""+ d.optDouble("coupon_price", (double) 0)));

                        s=文本操作.子文本替换(s,".0","");
                        if(Double.parseDouble(s)==0d){
                            couponBackground.setVisibility(View.GONE);
                        }else{
                            couponBackground.setVisibility(View.VISIBLE);
                        }
                        priceAfterCoupon.setText(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        couponBackground.setVisibility(View.GONE);
                    }

                    if(d.has("buy_brokerage")){
                        brokerageBackground.setVisibility(View.VISIBLE);
                        if(d.optString("buy_brokerage").length()==0){
                            brokerageBackground.setVisibility(View.GONE);
                        }else{
                            if(d.optString("buy_brokerage").startsWith("-")){
                                brokerageText.setText("¥0.0");
                            }else {
                                brokerageText.setText("¥" + d.optString("buy_brokerage"));
                            }
                        }

                    }else{
                        brokerageBackground.setVisibility(View.GONE);
                    }

                    productView.setVisibility(View.VISIBLE);
                    floatView.setVisibility(View.GONE);
                    productParams.x= floatParams.x;
                    productParams.y= floatParams.y;
                    windowManager.updateViewLayout(productView, productParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        );
        try {
            String couponUrl=this.itemJson.optString("coupon_url");
            // Without a coupon_url, an item page address is built from good_item_id.
            if(couponUrl.length()==0){
                couponUrl="http://item.jd.com/"+this.itemJson.getString("good_item_id")+".html";
            }
            e1.requestItem(this.itemJson.getString("good_item_id"),couponUrl);
            // The spinner is turned on only after the request call returns.
            setLoading(true);
        } catch (JSONException e) {
            e.printStackTrace();
            setLoading(false);
        }

    }
    /**
     * Loads coupon data for good_item_id and coupon_activity_id. This reply uses the keys title,
     * main_image, price and price_last_coupon, not the good_ prefixed keys of the other two
     * loaders.
     */
    public void showTaobaoCard(){
        GoodsDataLoader bo1=new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onItems(JSONArray items) {

            }

            @Override
            public void onImages(List<String> images) {

            }

            @Override
            public void onResult(JSONObject json, int resultcode) {
                setLoading(false);
                // Result code 122 only shows an authorization prompt through 系统相关类.弹出提示; the card
                // stays hidden and taobaoJson is not updated.
                if(resultcode==122){
                    系统相关类.弹出提示("请打开掌上券点击淘宝商品进行授权");
                }else{
                    taobaoJson=json;
                    try {
                        JSONObject d=json.getJSONObject("data");
                        final DecimalFormat newFormat = new DecimalFormat("#0.00");
                        titleText.setText(d.optString("title"));
                        ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(d.optString("main_image")), avatarView, application.defaultImageOptions);

                        String label=GoodsAdapter5.calcPaiCount(
                                new Double(d.optDouble("price")),
                                new Double(d.optDouble("coupon_price")),
                                new Double(d.optDouble("coupon_condition")),
                                new Double(d.optDouble("price_last_coupon"))
                        );
                        if(label.length()>0){
                            badgeText.setText(label);
                            badgeText.setVisibility(View.VISIBLE);
                        }else{
                            badgeText.setVisibility(View.GONE);
                        }


                        String comboPrice=GoodsAdapter5.calcCouponPrice(
                                new Double(d.optDouble("price")),
                                new Double(d.optDouble("coupon_price")),
                                new Double(d.optDouble("coupon_condition")),
                                new Double(d.optDouble("price_last_coupon"))
                        );

                        priceNow.setText("¥"+comboPrice);

                        double bz=d.optDouble("price");
                        if(Double.isNaN(bz)){
                            bz=0d;
                        }
                        priceOrigin.setText("¥"+ newFormat.format(bz));
                        priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


                        try {
                            final DecimalFormat newFormat2 = new DecimalFormat("#0.0");
                            String s=newFormat2.format(Double.parseDouble(""+ d.optDouble("coupon_price", (double) 0)));

                            s=文本操作.子文本替换(s,".0","");
                            if(Double.parseDouble(s)==0d){
                                couponBackground.setVisibility(View.GONE);
                            }else{
                                couponBackground.setVisibility(View.VISIBLE);
                            }
                            priceAfterCoupon.setText(s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            couponBackground.setVisibility(View.GONE);
                        }

                        if(d.has("buy_brokerage")){
                            brokerageBackground.setVisibility(View.VISIBLE);
                            if(d.optString("buy_brokerage").length()==0){
                                brokerageBackground.setVisibility(View.GONE);
                            }else{
                                if(d.optString("buy_brokerage").startsWith("-")){
                                    brokerageText.setText("¥0.0");
                                }else {
                                    brokerageText.setText("¥" + d.optString("buy_brokerage"));
                                }
                            }

                        }else{
                            brokerageBackground.setVisibility(View.GONE);
                        }

                        productView.setVisibility(View.VISIBLE);
                        floatView.setVisibility(View.GONE);
                        productParams.x= floatParams.x;
                        productParams.y= floatParams.y;
                        windowManager.updateViewLayout(productView, productParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            bo1.loadCoupon(itemJson.getString("good_item_id"),itemJson.optString("coupon_activity_id"));
            setLoading(true);
        } catch (JSONException e) {
            e.printStackTrace();
            setLoading(false);
        }
    }
    /**
     * Codes: 0 single tap, 1 double tap, 2 to 5 fling up, down, left and right, 6 to 9 scroll up,
     * down, left and right.
     */
    public interface GestureCallback {
        public void onGestureAction(int gesture);
    }
    /**
     * Converts detector callbacks into GestureCallback codes; every override returns false.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        GestureCallback listener;

        public GestureListener(GestureCallback listener) {
            this.listener = listener;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // If reading either event throws, both deltas stay 0. That falls to the vertical
            // branch with moveY not above 0, so code 3 is reported.
            int moveY = 0, moveX = 0;

            try {
                // Start minus end: a finger moving from x 300 to x 100 gives moveX 200, which is a
                // left fling, code 4.
                moveY = (int) (e1.getRawY() - e2.getRawY());
                moveX = (int) (e1.getRawX() - e2.getRawX());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The axis with the larger movement wins; a tie goes to the vertical branch.
            if (Math.abs(moveX) > Math.abs(moveY)) {
                int c = moveX > 0 ? 4 : 5;
                listener.onGestureAction(c);
            } else {
                int c = moveY > 0 ? 2 : 3;
                listener.onGestureAction(c);
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int c = 0;

            // distanceX is the previous point minus the current one, so a positive value means
            // moving left, code 8. This fires on every scroll step, and the first step collapses
            // the card.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                c = distanceX > 0 ? 8 : 9;
            } else {
                c = distanceY > 0 ? 6 : 7;
            }
            listener.onGestureAction(c);
            return false;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            listener.onGestureAction(0);

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onGestureAction(1);

            return false;
        }
    }
    /**
     * Starts at 0, so the first click shows bannerIds[1] and the sixth click wraps back to index
     * 0.
     */
    int bannerIndex = 0;
    int bannerIds[]={
            R.mipmap.yuanyi_1,
            R.mipmap.yuanyi_2,
            R.mipmap.yuanyi_3,
            R.mipmap.yuanyi_4,
            R.mipmap.yuanyi_5,
            R.mipmap.yuanyi_6
    };
}
