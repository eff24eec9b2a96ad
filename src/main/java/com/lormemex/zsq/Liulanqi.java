/*
 * Runs an in-app WebView browser that opens a URL taken from intent extras or from a custom-scheme
 * intent URI, sorts it into a page mode, and then steers navigation. In mode 3, item pages on
 * shopping hosts are sent to native detail screens. Non-http schemes go to external intents, and
 * pages under hostKeyword get the "zsq" JavaScript bridge. onCreate picks the mode and URL,
 * appendParams may add app parameters, and initWebView sets up settings, clients and the bridge
 * before the first load. In mode 3 a handler polls the current URL every 100 ms to show or hide
 * the coupon-search bar. Page script reaches native code through JavaScriptObject or through
 * prompt messages relayed to jumpHandler and messageHandler, and child screens report back through
 * request codes 601, 602 and the file-chooser codes.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.action.TradeCallback;
import com.lormemex.zsq.duihua.OpenDialog;
import com.lormemex.zsq.duihua.PhotoPickerDialog;
import com.lormemex.zsq.duihua.ShareDialog2;
import com.lormemex.zsq.duihua.ShareDialogHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ConvertActivityJumper;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.JdLinkParser;
import com.lormemex.zsq.net.api.QqShareHelper;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.TaobaoAuthorizerWithLogin;
import com.lormemex.zsq.net.api.TaobaoDataClient;
import com.lormemex.zsq.net.api.UrlParamBuilder;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.net.api.WxShareSender;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.update.UpdateChecker;
import com.lormemex.zsq.update.UpdateDialog;
import com.lormemex.zsq.update.UpdateListener;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.PosterGenerator;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Liulanqi extends okActivity {
    WebView webView;
    LoadingDialog progressDialog;
    ImageView iconView;
    TextView titleView;
    LinearLayout toolbar;
    /**
     * Slot for a single-Uri file result; each branch that answers it passes a Uri or null and then
     * clears it, so the callback is used at most once per request.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Set by onShowFileChooser and answered in onActivityResult, handleFileResult or the picker's
     * onCancel, each of which nulls it afterwards.
     */
    private ValueCallback<Uri[]> filePathCallbackArray;

   /**
    * Shown by message 3 about 500 ms after a load starts, and during the mode-3 cookie fetch;
    * onPageFinished removes the pending message and dismisses it.
    */
   LoadingDialog loadingDialog;
    ShareDialog2 shareDialog;
    /**
     * Together with customViewContainer and customView, this holds the fullscreen-video state; a
     * non-null customView means fullscreen is active, which enterFullscreen, exitFullscreen and
     * onKeyDown all test.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private View customView;

    /**
     * Replaced each time requestCamera or checkLocationPermission runs, so permission results are
     * forwarded to whichever helper was created last.
     */
    CameraLocationPermissionHelper permissionHelper;
    /**
     * Output path handed to the camera in takePhoto; onActivityResult falls back to it when the
     * camera returns no data Uri.
     */
    private String cameraImagePath;
    View errorView;
    TextView networkSettingsLink;
    TextView retryButton;



    /**
     * Tears down in a fixed order: the WebView is destroyed, the static running flag is cleared,
     * and this instance is removed from ActivityCache under the key it registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
        isRunning = false;
        ActivityCache.getInstance().remove(activityKey);
        // Avoid Handler leak
        urlPollHandler.removeMessages(0);
    }

    /**
     * Repeats the onDestroy bookkeeping because finish is also reached from onCreate's early
     * returns and from script; when finish is followed by onDestroy, remove runs twice for the
     * same key.
     */
    @Override
    public void finish() {
        super.finish();
        isRunning = false;
        ActivityCache.getInstance().remove(activityKey);
        // Stop the URL polling loop; it re-posts every 100 ms.
        urlPollHandler.removeMessages(0);
    }

    /**
     * Navigation mode. After onCreate it is 1 or 3; 3 turns on item interception and URL polling,
     * and 4 only exists briefly, because initWebView switches the user agent and then resets it to
     * 3. onNewIntent stores the raw extra without this normalisation.
     */
    int pageMode = 0;

    /**
     * Called from the navigation, page-finished and title callbacks while pendingAuthLoad is true;
     * the body is empty, so those calls have no effect.
     */
    public void onPageDone() {

    }

    /**
     * Registry key for ActivityCache, built once in onCreate and reused by finish and onDestroy to
     * remove the same entry.
     */
    String activityKey ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The key is the class name followed by ActivityCache's lastTimestamp, read at creation
       // time.
       activityKey = "Liulanqi" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(activityKey,this);


        setContentView(R.layout.liulanqi);
        StatusBarHelper.setTopPadding(this, new View[]{findViewById(R.id.chenjin)});
        // Fills appKey before any other setup step.
        initStrings();
       isRunning = true;

        // Off-screen image target for ImageLoader in the share flow; it is never added to the
        // layout and exists only so displayImage has a view to load into.
        iconView = new ImageView(this);
        loadingDialog=new LoadingDialog(this);

        // Must run before the polling handler starts, because that handler reads the souquan views
        // unconditionally.
        bindViews();

        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);


        toolbar = (LinearLayout) findViewById(R.id.toubu);


        ImageView backBtn = (ImageView) findViewById(R.id.houtui);
        backBtn.setColorFilter(Color.BLACK);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Goes back through page history first and closes the screen only when no earlier
                // entry exists; onKeyDown follows the same order.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        ImageView closeBtn = (ImageView) findViewById(R.id.guanbi);
        closeBtn.setColorFilter(Color.BLACK);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView refreshBtn = (ImageView) findViewById(R.id.shauxin);
        refreshBtn.setColorFilter(Color.BLACK);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        
        // If the intent has no extras bundle, getExtras() is null and the call throws; the catch
        // then sets mode 0, which the later check turns into 1.
        try {
            pageMode = getIntent().getExtras().getInt("zulian");
        } catch (Exception e) {
            e.printStackTrace();
            pageMode = 0;
        }

        // There are two entry paths. Without a data Uri, the title and URL come from extras; with
        // one, the intent URI itself becomes the URL and the title starts empty.
        if (getIntent().getData() == null) {
            try {
                pageTitle = getIntent().getExtras().getString("biaoti");
                if (pageTitle==null){
                    pageTitle="";
                }
            } catch (Exception e) {
                e.printStackTrace();
                pageTitle= "";
            }
           titleView.setText(pageTitle);


            // A missing or empty URL finishes and returns before any WebView setup, so later code
            // can rely on currentUrl being non-empty.
            try {
                currentUrl = getIntent().getExtras().getString("url");
                if (currentUrl == null) {
                    finish();
                    return;
                }
                if (currentUrl.length() == 0) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            pageTitle = "";
            titleView.setText(pageTitle);

            try {

                currentUrl = getIntent().getData().toString();
                currentUrl= 文本操作.子文本替换(currentUrl, "zsqllq://", "http://");
                currentUrl= 文本操作.子文本替换(currentUrl, "zsqllqs://", "https://");

            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        }

        // Mode 5 arrives from the authorisation entry point. It records fromTaobaoAuth so
        // initWebView opens the URL through AlibcTrade, and then it behaves as mode 3.
        if(pageMode==5){
            fromTaobaoAuth = true;

            pageMode=3;
        }


        // Any value other than 3, including 0 from a missing extra, collapses to 1.
        if (pageMode!=3){
            pageMode=1;
        }



        // appendParams computes its result from the field currentUrl, so it must run after
        // currentUrl is set; the URL markers below are checked on the result.
        currentUrl=appendParams(currentUrl);
        if(currentUrl.contains("okzulan")){
            pageMode=1;
        }

        // Markers inside the URL override the extra: okzulan forces 1, and okkaiqichaquan forces
        // 3.
        if(currentUrl.contains("okkaiqichaquan")){
            pageMode=3;
        }
        // Because okkaiqichaquanjd also contains okkaiqichaquan, a URL with this marker passes
        // both checks and ends in mode 4, which initWebView uses to pick the app-style user agent.
        if(currentUrl.contains("okkaiqichaquanjd")){
            pageMode=4;
        }

        // Pages marked dftbyzdl require a logged-in user; otherwise the login screen opens and
        // this screen closes before any web setup.
        if(currentUrl.contains("dftbyzdl")&& !(AppConfig.checkLoginState())){
            startActivity(new Intent(this, Denglu.class));
            finish();
            return;
        }

        // Created before initWebView because the bridge's jiancegengxin method uses updateManager,
        // and its listener uses updater.
        updateManager = new UpdateChecker(this, updateListener);
        updater = new UpdateDialog(this);

        // Must come before initWebView, since onPageStarted calls showPage, which dereferences
        // errorView.
        initErrorView();
        initWebView();
        progressDialog=new LoadingDialog(this);
        progressDialog.setMessage("获取资料中...");

        // In mode 3 the first load is left to initWebView's AlibcTrade or TaobaoDataClient branch.
        // Otherwise the page loads now, and message 3 shows loadingDialog if onPageFinished has
        // not removed it within 500 ms.
        if (pageMode != 3) {
            webView.loadUrl(currentUrl);
            messageHandler.sendEmptyMessageDelayed(3,500);
        }


        // A URL with the hostKeyword prefix followed by /myData? opens Banben instead, and this
        // screen closes.
        if (currentUrl.startsWith(ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/myData?")) {
            startActivity(new Intent(this, Banben.class));
            finish();
        }

    }


    String pageTitle;
    String currentUrl;
    /**
     * Decrypted URL prefix compared with startsWith against full URLs; it decides whether the zsq
     * bridge is attached and whether appendParams adds parameters.
     */
    String hostKeyword = ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=");
    /**
     * Reads currentUrl and pageMode, so it has to run after onCreate has settled both; it also
     * starts the first load itself when the mode is 3.
     */
    public void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);


        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        settings.setLoadsImagesAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        // App-private directory that serves as the geolocation database path on the next lines.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        settings.setDomStorageEnabled(true);

        settings.setAppCacheEnabled(true);
        // Application cache limit: 1024 * 1024 * 10 = 10,485,760 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setAllowFileAccess(true);


        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Lets HTTPS pages load HTTP sub-resources on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        String browserAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            browserAgent = WebSettings.getDefaultUserAgent(this);
        } else {
            browserAgent = settings.getUserAgentString();
        }
        // Falls back to a fixed decrypted agent string when the system default comes back empty.
        if (browserAgent.length() == 0) {
            browserAgent = ImageUrls.decryptText("KyWSrz0i88JhGcof8IiM8Ws/gVjW+24VfjZYYLfctRD06j0LQMp+7HZdabiGPlw1Q7Cszib3r6AcAx/2Y3UC+fFbGi5rjC0FxDwDrmLN5WpB2A/lo7Cy9VW1hfRS3tsfm0WW7CFI4MHBozLZDAwz58g3OFPFN+lk/k2OjnP3mC3eT2/o7O4tDH7+2kLIOkeIx+ks3vX5+U1JVrRtNK7I8j7c2btK6hhk7TwZdgtzBI0fZw6nTlvzuNtezI9Ph25B7X1t5EAcZw/4R4aPZYf1hQ==");
        }
        // This value is built but not applied; the agent set below starts from getUserAgent().
        browserAgent = browserAgent + "zsqbrowser";
        // Starts from getUserAgent, which escapes any non-ASCII characters, and appends fixed SDK
        // tokens that the shopping pages read.
        String userAgent = getUserAgent() + " tae_sdk_3.1.1.210 AliApp(BC/3.1.1.210) AliBaichuan(2014_0_APP_KEY@baichuan_android_3.1.1.210/1.0.0) AliApp(TUnionSDK/0.3.2)";
        // Rewrites the Mobile token through 子文本替换, so "... Mobile Safari" becomes "...
        // MQQBrowser/8.9 Mobile Safari".
        if (userAgent.contains("Mobile")) {
            userAgent = 文本操作.子文本替换(userAgent, "Mobile", "MQQBrowser/8.9 Mobile");
        }



        // A mode-3 page on a .jd.com host is promoted to 4 so the next block picks the app-style
        // agent; that block then resets the mode to 3, so later code only sees 3.
        if (pageMode==3&&currentUrl.contains(".jd.com")){
            pageMode=4;
        }
        if (pageMode==4){
            pageMode=3;
            userAgent = "jdapp;android;7.4.4;9;863525048151189-f8c39e1fa3d5;network/wifi;model/HMA-AL00;addressid/1075818597;appBuild/65646;psn/863525048151189-f8c39e1fa3d5|1086;psq/4;uid/863525048151189-f8c39e1fa3d5;adk/;ads/;usc/weixin;ucp/t_1000072672_17053_001;umd/weixin;utr/15c6a12925444bb898a239bc446b7bce;jdv/122270672%7Cweixin%7Ct_1000072672_17053_001%7Cweixin%7C15c6a12925444bb898a239bc446b7bce%7C1552996491201|1552996495;pap/JA2015_311210|7.4.4|ANDROID 9;osp/android;apv/7.4.4;osv/9;pv/453.30;ref/com.jd.lib.jdmiaosha.fragment.MiaoShaListFragment;partner/huawei;apprpd/HandSeckill_Main;"+userAgent;

        }
        // Appends the app's version code, for example code 42 gives "... BanBen_42;", which pages
        // can read from the agent.
        settings.setUserAgentString(userAgent + " BanBen_" + AppUtils.getAppVersionCode(this, getPackageName()) + ";");


        WebViewClient webClient = new WebViewClient() {
            // Request-based overload. Android's default implementation delegates to the String
            // overload below, so each super call here continues in that method. Interception
            // happens only in mode 3.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(pageMode==3){
                    if (request == null) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                    if (request.getUrl() == null) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                    String requestUrl = request.getUrl().toString();
                    // JD payment, order-list and order pages reopen in a new Liulanqi through the
                    // data-Uri path, where mode becomes 1, so they are not intercepted. Request
                    // code 602 makes onActivityResult reload this page on return.
                    if (requestUrl.startsWith("https://pay.m.jd.com/cpay/pay-index.html")) {
                        Intent intent123 = new Intent(Liulanqi.this, Liulanqi.class);
                        intent123.setData(Uri.parse(requestUrl));
                        intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent123, 602);
                        return true;

                    }
                    if (requestUrl.startsWith("https://wqs.jd.com/order/orderlist_merge.shtml?tab=2")) {
                        Intent intent123 = new Intent(Liulanqi.this, Liulanqi.class);
                        intent123.setData(Uri.parse(requestUrl));
                        intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent123, 602);
                        return true;
                    }
                    if (requestUrl.startsWith("https://p.m.jd.com/norder/order.action")) {
                        Intent intent123 = new Intent(Liulanqi.this, Liulanqi.class);
                        intent123.setData(Uri.parse(requestUrl));
                        intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent123, 602);
                        return true;
                    }

                    // The download landing page is swallowed: returning true cancels it without
                    // opening anything.
                    if (requestUrl.startsWith("https://h5.m.jd.com/active/download/download.html")) {
                        return true;
                    }
                    // Union-click tracking links are resolved off-page by openUnionClick, which
                    // later opens the item or loads the fallback URL.
                    if (requestUrl.startsWith("https://union-click.jd.com/jdc")) {
                        openUnionClick(requestUrl);
                        return true;
                    }
                    // Computed for every mode-3 URL, but used only when the URL is not a
                    // Taobao-style item URL and the extracted id is longer than 5 characters.
                    String itemUrl = JdLinkParser.extractSkuId(requestUrl);
                    // Taobao-style item URLs carry the id in a query parameter:
                    // ".../item.htm?id=123" gives "123", and ".../container.html?itemId=9" gives
                    // "9"; a non-empty id is handed to openItemDetail.
                    if (requestUrl.contains("item.htm?") || requestUrl.contains("detail.htm?") || requestUrl.contains("container.html?") || (requestUrl.contains("taobao.com") && requestUrl.contains("mtp.htm?"))) {

                        if (requestUrl.contains("item.htm?") || requestUrl.contains("detail.htm?") || requestUrl.contains("mtp.htm?")) {
                            Uri uri = Uri.parse(requestUrl);
                            itemId = uri.getQueryParameter("id");
                        } else if (requestUrl.contains("container.html?")) {
                            Uri uri = Uri.parse(requestUrl);
                            itemId = uri.getQueryParameter("itemId");
                        }
                        if (itemId == null) {
                            itemId = "";
                        }
                        // An item URL without an id falls through to normal loading.
                        if (itemId.length() == 0) {
                        } else {
                            originalUrl = requestUrl;
                            openItemDetail(itemId);
                            return true;
                        }
                    } else if (itemUrl.length() > 5) {

                        // The page is remembered in originalUrl so openJdItem can load it again
                        // when no coupon data comes back.
                        originalUrl = requestUrl;
                        resolvedUrl = itemUrl;
                        openJdItem(resolvedUrl);
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            // String overload, reached directly on older systems and through the request
            // overload's super calls. It returns false only for http and https URLs; every other
            // branch cancels the WebView load.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hit = webView.getHitTestResult();
                if(pendingAuthLoad){
                    onPageDone();
                }else {

                }
                // A non-empty URL with a null hit-test result is cancelled outright, before any
                // scheme checks.
                if (!TextUtils.isEmpty(url) && hit == null) {
                    return true;
                }
                // The bridge is added for URLs under hostKeyword and removed otherwise before
                // WebView loads the page, so pages outside that prefix do not keep it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.startsWith(hostKeyword)) view.addJavascriptInterface(new JavaScriptObject(), "zsq"); else view.removeJavascriptInterface("zsq");
                    return false;

                } else if (url.startsWith("zsq") || url.startsWith("xsl") || url.startsWith("dftb")) {
                    // App-specific schemes go to openExternalUrl; "zsq"-prefixed ones open the
                    // Caotao screen there.
                    openExternalUrl(url);

                    return true;
                } else if (url.startsWith("tbopen://")) {
                    // tbopen links are dropped in mode 3 and handed to the system in other modes.
                    if (pageMode != 3){
                        openExternalUrl(url);
                    }

                    return true;
                } else if (pageMode == 1) {
                    // Mode 1 handling of the JD app scheme. Third-party-login links pass straight
                    // out; other links whose parsed target is non-empty are cancelled, and
                    // everything else is opened externally.
                    if (url.startsWith("openapp.jdmobile://") || url.startsWith("openapp.jdmobile://virtual")) {
                        if(url.contains("ThirdPartyLogin")) {
                            openExternalUrl(url);
                            return true;
                        }
                        // The params JSON is cut from the first "{" to the last "}", with both
                        // braces included. For "...?params={"a":1}", start is the index of "{" and
                        // the length is end - start + 1. When no braces are found, the "params"
                        // query value is used instead.
                        int start = 文本操作.寻找文本(url, "{", 0);
                        int end = 文本操作.倒找文本(url, "}", url.length());
                        String params = "";
                        if (start >= 0 && end > start) {
                            params = 文本操作.取文本中间(url, start, end - start + 1);
                        } else {
                            params = Uri.parse(url).getQueryParameter("params");
                        }
                        if (params == null) {
                            params = "";
                        }

                        // parseJumpTarget returns an array whose first entry is the item id; its
                        // length decides whether the scheme link is kept inside the app.
                        String[] jumpTarget = JdLinkParser.parseJumpTarget(params);
                        if (jumpTarget[0].length() != 0) {
                            return true;
                        }
                    }
                    openExternalUrl(url);
                    return true;
                }else {
                    // JD app scheme in non-1 modes: the parsed target decides whether to reopen
                    // this page, open a native item, load a fallback, or drop the link.
                    if (url.startsWith("openapp.jdmobile://") || url.startsWith("openapp.jdmobile://virtual")) {
                        int start = 文本操作.寻找文本(url, "{", 0);
                        int end = 文本操作.倒找文本(url, "}", url.length());
                        String params = "";
                        if (start >= 0 && end > start) {
                            params = 文本操作.取文本中间(url, start, end - start + 1);
                        } else {
                            params = Uri.parse(url).getQueryParameter("params");
                        }
                        if (params == null) {
                            params = "";
                        }



                        String[] jumpTarget = JdLinkParser.parseJumpTarget(params);

                        String itemUrl = jumpTarget[0];
                        String fallbackUrl = jumpTarget[1];
                        String jdUrl = "http://item.jd.com/" + itemUrl + ".html";
                        // parseJumpTarget must return at least two entries, because [0] and [1]
                        // are read above. A third entry reopens the current page in a new Liulanqi
                        // with request code 602.
                        if (jumpTarget.length == 3) {
                            Intent intent123 = new Intent(Liulanqi.this, Liulanqi.class);
                            intent123.setData(Uri.parse(webView.getUrl()));
                            intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent123, 602);
                            return true;
                        }

                        // Ids longer than 5 characters are treated as item ids; for example
                        // "123456" qualifies and "12345" does not.
                        if (itemUrl.length() > 5) {

                            originalUrl = jdUrl;
                            resolvedUrl = itemUrl;
                            openJdItem(resolvedUrl);
                            return true;
                        }
                        // An http fallback loads in place through loadUrl, which skips a URL
                        // identical to the last one loaded; any other scheme goes to the system.
                        if (fallbackUrl.length() > 0) {
                            if (fallbackUrl.startsWith("http")) {
                                loadUrl(fallbackUrl);
                            } else {
                                openExternalUrl(fallbackUrl);
                            }

                        }
                        return true;
                    } else {
                        openExternalUrl(url);
                        return true;
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load hides the error overlay, so a retry that succeeds clears the
                // earlier error.
                super.onPageStarted(view, url, favicon);
                showPage();

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is set by the 601 login result; clearing history again after that page
                // finishes keeps back navigation from returning to the pre-login page.
                if(clearHistoryFlag){
                    clearHistoryFlag=false;
                    webView.clearHistory();
                }

                if(pendingAuthLoad){
                    onPageDone();
                }else {

                }
                // Cancels the pending 500 ms message 3, so a page that finishes quickly never
                // shows the loading dialog, and closes the dialog if it already appeared.
                messageHandler.removeMessages(3);
                loadingDialog.dismiss();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels any request with a certificate error, so such pages do not load.
                handler.cancel();
            }


            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Returning null lets WebView fetch each request normally.
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On Marshmallow and later the request-based overload below handles errors, so
                // this legacy callback returns early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // The branch depends on currentUrl, the URL this screen was opened with, not on
                // failingUrl. The privacy and agreement pages fall back to copies bundled in
                // assets; any other failure shows the error overlay.
                if (currentUrl.startsWith(RemoteConfig.getPrivacyPolicyUrl())) {
                    view.clearHistory();
                    view.loadUrl("file:///android_asset/yszc.html");

                } else if (currentUrl.startsWith(RemoteConfig.getUserAgreementUrl())) {
                    view.clearHistory();
                    view.loadUrl("file:///android_asset/yhyx.html");

                } else {
                    showError();

                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures change the UI; errors in sub-resources are ignored.
                if (request.isForMainFrame()) { //父页面
                    if (currentUrl.startsWith(RemoteConfig.getPrivacyPolicyUrl())) {
                        view.clearHistory();
                        view.loadUrl("file:///android_asset/yszc.html");

                    } else if (currentUrl.startsWith(RemoteConfig.getUserAgreementUrl())) {
                        view.clearHistory();
                        view.loadUrl("file:///android_asset/yhyx.html");

                    } else {
                        showError();

                    }
                } else { //子页面

                }

            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override

            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Script alerts are cancelled without any dialog; returning true stops WebView
                // from showing its own.
                result.cancel();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                result.cancel();

                return true;
            }

            @Override

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

                // Prompts act as a message channel. For a message like "x
                // intentDetail?{"id":"12"}", the text after the marker is parsed as JSON and
                // openOrderDetail("12") is called. Parse errors are only logged.
                if (message.contains("intentDetail")) {
                    String json = 文本操作.取文本右边(message, "intentDetail?");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String id = jsonObject.getString("id");
                        if(id.length()>0) {
                            openOrderDetail(id);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                // Handles only jump_type 10 with a non-empty jump_value, which goes to
                // ConvertActivityJumper with type 6.
                if (message.contains("intentCommon")) {
                    String json = 文本操作.取文本右边(message, "intentCommon?");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int jump_type = jsonObject.optInt("jump_type");
                        if (jump_type == 10) {
                            String jump_value = jsonObject.optString("jump_value");
                            if(jump_value.length()>0) {
                                new ConvertActivityJumper(Liulanqi.this, 6, jump_value);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                // Prompts with this scheme are queued on jumpHandler and answered with "ok". The
                // intentDetail and intentCommon branches do not return, so those prompts end in
                // the cancel below.
                if (message.startsWith("JSDfgapp://")||message.startsWith("JSdfgapp://")) {
                    Message message2 = new Message();
                    message2.obj = message;
                    jumpHandler.sendMessage(message2);

                    // Confirming with "ok" gives the page's prompt() call that value as its
                    // return.
                    result.confirm("ok");
                    return true;
                }
                // Any other prompt is cancelled, so prompt() returns null to the page.
                result.cancel();
                return true;
            }


            //handling geolocation prompts so that location services work
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The runtime permission check runs on the UI thread; if it shows a system request
                // and the user grants it, the page reloads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkLocationPermission();
                    }
                });

                // WebView's geolocation is granted to the origin right away, without retaining the
                // decision, whatever the runtime permission check later returns.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //handling video on a page
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame stands in as the loading view while video buffers.
                FrameLayout frameLayout = new FrameLayout(Liulanqi.this);
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen video is shown over the window's decor view; see enterFullscreen.
                enterFullscreen(view, callback);
            }


            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title passed in through the intent takes precedence; page titles show only
                // when pageTitle is empty. In mode 3 the poll handler overwrites both.
                if(pageTitle.length()==0){
                    titleView.setText(title);
                }
                if(pendingAuthLoad){
                    onPageDone();
                }else {

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // 上传文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this activity to answer the callback; onActivityResult,
                // handleFileResult and the picker's onCancel do that and then clear it.
                filePathCallbackArray = filePathCallback;
                Liulanqi.this.openFileChooser();
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download is passed to OpenDialog.show3 with just the URL; the other
                // download details are not used.
                downloadFile(url);

            }
        });

        //点击长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing an image sends its URL to messageHandler as message 1, the same
                // image-share path the bridge's share method uses; dispatchMessage runs it right
                // away on this thread.
                WebView.HitTestResult result = webView.getHitTestResult();

                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取图片的路径
                    String saveImgUrl = result.getExtra();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = saveImgUrl;
                    messageHandler.dispatchMessage(message);

                    return true;
                } else
                    return false;
            }
        });


        //注册js接口: 外部链接打开的页面只在本站时才有
        if (getIntent().getData() == null || currentUrl.startsWith(hostKeyword)) webView.addJavascriptInterface(new JavaScriptObject(), "zsq");

        if (pageMode==3) {

            try {
                // An authorisation URL, the zoubaichuan marker or the mode-5 entry opens the URL
                // through AlibcTrade into this WebView. Any other mode-3 URL first fetches cookies
                // and then loads.
                if (currentUrl.startsWith("https://oauth.taobao.com/authorize")||currentUrl.contains("zoubaichuan")||fromTaobaoAuth) {

                    AlibcShowParams alibcShowParams = new AlibcShowParams();

/**
 * OpenType.Auto, 若淘宝客户端已安装，则采用Native方式打开页面，否则采用H5方式
 * OpenType.Native, 采用Native方式打开页面
 * OpenType.H5,     采用H5方式打开页面
 */
                    alibcShowParams.setOpenType(OpenType.Native);
                    alibcShowParams.setClientType("taobao");
                    alibcShowParams.setBackUrl("zsqalisdk://");



                    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");

                    HashMap<String, String> trackParams = new HashMap<>();

                    // Passes this activity's WebView with fresh base clients, empty taoke ids and
                    // an empty tracking map; TradeCallback receives the trade result.
                    AlibcTrade.openByUrl(Liulanqi.this, "", currentUrl, webView, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, new TradeCallback());


                } else {
                    // loadingDialog, not progressDialog, is shown here; onPageFinished dismisses
                    // it after the load that follows onCookiesReady.
                    progressDialog=new LoadingDialog(this);
                    progressDialog.setMessage("获取资料中...");
                    loadingDialog.show();


                    new TaobaoDataClient(this, new TaobaoDataClient.DataListener() {


                        @Override
                        public void onCookiesReady(String cookiesJson) {
                            // pendingAuthLoad is set before loading, so the callbacks for this
                            // load call onPageDone.
                            pendingAuthLoad =true;
                            webView.loadUrl(currentUrl);

                        }

                        @Override
                        public void onItemsLoaded(JSONArray items) {

                        }

                        @Override
                        public void onFavItemsLoaded(JSONArray items) {

                        }
                    }).requestItemDesc();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Set only when onCreate sees mode 5.
     */
    private boolean fromTaobaoAuth = false;
    /**
     * Becomes true once TaobaoDataClient reports cookies; from then on the page callbacks call
     * onPageDone.
     */
    boolean pendingAuthLoad =false;
    /**
     * Set by the 601 login result and cleared by the next onPageFinished.
     */
    boolean clearHistoryFlag =false;
    /**
     * Bridge exposed to page script as "zsq". WebView calls these methods on a background thread,
     * not the UI thread, so methods that touch views or dialogs wrap the work in runOnUiThread.
     */
    public class JavaScriptObject {
        // 当js 调用 Android 方法时候 被注解的方法会被调用




        @JavascriptInterface
        public void fxqqxx(final String title, final String neirong, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareQq(title, neirong, url);
                }
            });
        }

        /**
         * Returns the first element of the version parts, which page script can use for version
         * checks.
         */
        @JavascriptInterface
        public String getbanben() {
            return AppUtils.getAppVersionParts(Liulanqi.this, getPackageName())[0];
        }

        @JavascriptInterface
        public void fxqqtpxx(final String title, final String neirong, final String url,final String tupian) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareQqImage(title, neirong, url,tupian);
                }
            });
        }

        @JavascriptInterface
        public void fxkjxx(final String title, final String neirong, final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareKj(title, neirong, url);
                }
            });
        }

        @JavascriptInterface
        public void fxkjtpxx(final String title, final String neirong, final String url,final String tupian) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareKjImage(title, neirong, url,tupian);
                }
            });
        }

        /**
         * Sends the cover to messageHandler as message 1, the image share. dispatchMessage runs
         * synchronously on the bridge thread, and the handler moves its UI work onto the UI thread
         * itself.
         */
        @JavascriptInterface
        public void share(final String cover) {
            Message message = new Message();
            message.what = 1;
            message.obj = cover;
            messageHandler.dispatchMessage(message);
        }

        /**
         * Message 2 opens the text share dialog for the given string.
         */
        @JavascriptInterface
        public void sharetext(final String cover) {
            Message message = new Message();
            message.what = 2;
            message.obj = cover;
            messageHandler.dispatchMessage(message);
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored user info JSON; the page is not reloaded.
                    AppConfig.setUserInfoJson("");
                }
            });
        }

        @JavascriptInterface
        public void taobaoshouquan() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TaobaoAuthorizer(Liulanqi.this);
                }
            });
        }

        @JavascriptInterface
        public void denglu() {
            // Request code 601 makes onActivityResult remove the token from currentUrl, add fresh
            // parameters and reload with cleared history.
            startActivityForResult(new Intent(Liulanqi.this, Denglu.class), 601);
        }

        @JavascriptInterface
        public void fuzhiwenben(String neirong) {
            final String finalNeiron = neirong;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    系统相关类.置剪贴板文本(finalNeiron);
                }
            });

        }

        @JavascriptInterface
        public void toast(String toastString) {
            final String finaltoastString = toastString;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   系统相关类.弹出提示(finaltoastString);
                }
            });
        }

        @JavascriptInterface
        public void wode() {
            // Request code 602 reloads this page when the user comes back.
            startActivityForResult(new Intent(Liulanqi.this, Wode.class), 602);
        }

        @JavascriptInterface
        public void bangding() {
            Intent intent = new Intent(Liulanqi.this, MainActivity.class);
            intent.putExtra("zhuxiao", true);

            startActivityForResult(intent, 602);

        }
        @JavascriptInterface
        public void sousuo(String key) {

            // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK. The
            // clipboard is emptied first.
            Intent intent = new Intent(AppContext.getInstance(), Sousuo.class);

            intent.putExtra("leixing", 1);
            intent.putExtra("sousuo",key);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            系统相关类.置剪贴板文本("");
            AppContext.getInstance().startActivity(intent);
        }
        @JavascriptInterface
        public void wodetixian() {
            Intent intent = new Intent(AppContext.getInstance(), Wodetixian.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
        }


        @JavascriptInterface
        public boolean istbinstall() {
            // Each install check runs through isPackageInstalled with a fixed package name.
            return isPackageInstalled("com.taobao.taobao");
        }
        @JavascriptInterface
        public boolean iswxinstall() {
            return isPackageInstalled("com.tencent.mm");
        }

        @JavascriptInterface
        public boolean isqqinstall() {
            return isPackageInstalled("com.tencent.mobileqq");
        }

        @JavascriptInterface
        public boolean iskjinstall() {
            return isPackageInstalled("com.qzone");
        }


        @JavascriptInterface
        public void jiancegengxin() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateManager.checkUpdate(getResources().getString(R.string.app_biaoshi));
                }
            });

        }

        /**
         * The two fxwx overloads differ only in argument count, 4 or 5, which selects whether a
         * thumbnail string is sent.
         */
        @JavascriptInterface
        public void fxwx(final String title, final String desc, final String url, int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareWeixin(title, desc, url, type);
                }
            });
        }

        @JavascriptInterface
        public void fxwx(final String title, final String desc, final String url, final String tupian, int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareWeixinImage(title, desc, url,tupian, type);
                }
            });
        }

        @JavascriptInterface
        public void jdopen(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JumpHelper.openJdApp(Liulanqi.this, url);
                }
            });
        }

        @JavascriptInterface
        public void pddopen(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JumpHelper.openUrlInBrowser(Liulanqi.this, url, url);
                }
            });
        }

        @JavascriptInterface
        public void tbopen(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JumpHelper.openTaokeUrl(Liulanqi.this, url);
                }
            });
        }


        @JavascriptInterface
        public void tbopen2(String taobaoUrl) {
            openExternalUrl("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=APP_KEY&h5Url=" + 编码转换类.URL编码(taobaoUrl, "utf-8") + "&type=2&tkFlag=0");
        }


        @JavascriptInterface
        public void qudaoshouquan() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TaobaoAuthorizer(Liulanqi.this);
                }
            });
        }

        @JavascriptInterface
        public void iteminfo(String itemid, final String qudao) {
            // The item id is copied into a final local so the Runnable can capture it.
            final String temId=itemid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GoodsDataLoader(new GoodsDataLoader.ResultListener() {


                        @Override
                        public void onItems(JSONArray items) {

                        }

                        @Override
                        public void onResult(JSONObject json2, int result) {
                            progressDialog.dismiss();

                            // Code 122 starts authorisation; any other code opens okxiangqing with
                            // the returned JSON.
                            if (result == 122) {
                                new TaobaoAuthorizer(Liulanqi.this);
                            } else {
                                Intent intent = new Intent(Liulanqi.this, okxiangqing.class);
                                intent.putExtra("json2", json2.toString());
                                startActivity(intent);
                            }


                        }

                        @Override
                        public void onImages(List<String> imgList) {

                        }
                    });
                    // The channel value is forwarded only when it is exactly 32 characters long;
                    // anything else is sent as "".
                    JumpHelper.openDetailPageWithActivity(Liulanqi.this, null, temId, qudao.length() == 32 ? qudao : "", "");


                }
            });
        }
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means it is absent, and the
     * method then returns false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            AppContext.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Package exists
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Package doesn't exist
            return false;
        }
    }

    public void shareWeixin(String title, String neirong, String url, int type) {
        // A new sender is created and registered for each share; register must run before the
        // share call.
        WxShareSender wxHelper = new WxShareSender();
        wxHelper.register(Liulanqi.this);
        wxHelper.shareWebpage(title, neirong, url, type);
    }

    public void shareWeixinImage(final String title, final String neirong, final String url, final String tupian, final int type) {
        WxShareSender wxHelper = new WxShareSender();
                    wxHelper.register(Liulanqi.this);
                    // The thumbnail string is converted to bytes with Md5Util.stringToBytes before
                    // sending.
                    wxHelper.shareWebpageWithThumb(title, neirong, url, Md5Util.stringToBytes(tupian), type);

    }

    public void shareQq(String title, String neirong, String url) {

        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.init(this);
        qqHelper.shareLinkToQQ(title, neirong, url);

    }

    public void shareQqImage(String title, String neirong, String url,String tupian) {

        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.init(this);
        qqHelper.shareImageToQQ(title, neirong, url,tupian);
    }
    public void shareKj(String title, String neirong, String url) {

        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.init(this);
        qqHelper.shareLinkToQzone(title, neirong, url);

    }

    public void shareKjImage(String title, String neirong, String url,String tupian) {

        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.init(this);
        qqHelper.shareImageToQzone(title, neirong, url,tupian);
    }

    /**
     * dispatchMessage is overridden rather than handleMessage, so direct dispatchMessage calls
     * from the bridge and jumpHandler run this code synchronously on the caller's thread, while
     * sendEmptyMessageDelayed for message 3 runs it later on the main looper. Message 1 shares an
     * image, 2 shares text, and 3 shows the loading dialog.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // An http cover is downloaded through ImageLoader; anything else is treated as a
            // base64 data URI.
            if (msg.what == 1) {
                final String cover = (String) msg.obj;
                // For a cover like "data:image/png;base64,AAAA", the else branch takes the text
                // after "base64,", which is "AAAA".
                if (cover.startsWith("http")) {
                    runOnUiThread(new ShareTask(new byte[0], cover) {
                        @Override
                        public void run() {
                            // progressDialog is shown before the download and dismissed when it
                            // fails or completes; a cancelled load leaves it open.
                            progressDialog.show();
                            // Load through ImageLoader so the disk-cache file path can be shared
                            ImageLoader.getInstance().displayImage(text, iconView,application.buildDisplayOptionsNoPlaceholder(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressDialog.dismiss();
                                    // Shares the disk-cache file rather than the bitmap. A cache
                                    // file such as ".../abc" is copied to ".../abc.png" unless
                                    // that copy already exists; if the copy fails, the original
                                    // path is shared.
                                    String roadImageUrl = ImageLoader.getInstance().getDiskCache().get(imageUri).toString();

                                    if (FileUtil.fileExists(roadImageUrl)) {
                                        if (!roadImageUrl.contains(".png")) {
                                            if (FileUtil.fileExists(roadImageUrl + ".png")) {
                                                roadImageUrl = roadImageUrl + ".png";
                                            } else {
                                                if (FileUtil.copyFile(roadImageUrl, roadImageUrl + ".png")) {
                                                    roadImageUrl = roadImageUrl + ".png";
                                                }
                                            }
                                        }
                                        shareImage(roadImageUrl);
                                    }
                                    return;
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                    });
                } else {
                    // When 取文本右边 returns null, nothing is shared and no dialog is shown.
                    String base64 = 文本操作.取文本右边(cover, "base64,");
                    if (base64 != null) {
                        final byte[] tutu = Md5Util.stringToBytes(base64);
                        Log.e("okweixin",base64);
                        runOnUiThread(new ShareTask(tutu, base64) {
                            @Override
                            public void run() {

                                if (tutu != null) {
                                    // The file name comes from the base64 text's hashCode; a hash
                                    // of -12345 gives "Fenxiang_-12345.png", so the same image
                                    // data maps to the same file.
                                    String tuName = "Fenxiang_" + text.hashCode() + ".png";

                                    String newFilePath = StorageUtils.getOwnCacheDirectory(
                                            Liulanqi.this, application.rootDir + "/Cache") + "/" + tuName;

                                    progressDialog.show();
                                    // PosterGenerator writes the bytes to newFilePath and calls
                                    // back with the written path, which is then shared.
                                    PosterGenerator posterImage = new PosterGenerator(newFilePath, tutu, 0, new PosterGenerator.PosterCallback() {
                                        @Override
                                        public void onPosterReady(String filePath, int posterCount) {
                                            progressDialog.dismiss();
                                            Log.e("okweixin",filePath);
                                            shareImage(filePath);

                                        }
                                    });

                                }


                            }
                        });
                    }
                }
            } else if (msg.what == 2) {
                // Text shares close any share dialog that is already open before creating a new
                // one, so dialogs do not stack.
                final String cover = msg.obj.toString();
                runOnUiThread(new ShareTask(new byte[0], cover) {
                    @Override
                    public void run() {

                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                        shareDialog = new ShareDialog2(Liulanqi.this);
                        try {
                            // The share targets are passed to show4 as activity class names
                            // separated by newlines.
                            shareDialog.show4(text, "com.tencent.mm.ui.tools.ShareImgUI\n"
                                    + "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
                                    + "com.tencent.mobileqq.activity.JumpActivity\n"
                                    + "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                            shareDialog.confirmButton.setText("复制");
                            shareDialog.confirmButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (msg.what == 3) {
                // Reached by the delayed message 3 posted after a load starts, unless
                // onPageFinished removed it first.
                loadingDialog.show();
            }
        }
    };

    /**
     * Runnable that carries a byte array and a string into the anonymous share tasks; each
     * subclass supplies its own run.
     */
    public abstract class ShareTask implements Runnable {
        byte[] bytes;
        String text;

        public ShareTask(byte[] b, String s) {
            bytes = b;
            text = s;
        }

    }

    boolean firstLoad = true;
    /**
     * Decrypts the app key into appKey; onCreate calls this before the WebView is set up.
     */
    public void initStrings() {

        appKey = ImageUrls.decryptText("UupsOTAFtNUKK2Cb2447mg==");

    }




    /**
     * Runs the capture path. Below Marshmallow, or when permissions are already held, it opens the
     * camera at once; otherwise the helper asks and calls onGranted or onDenied.
     */
    private void requestCamera() {
        // 创建权限辅助类
        permissionHelper = new CameraLocationPermissionHelper(this);

        // 设置回调
        permissionHelper.setCallback(new CameraLocationPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // 权限获取成功后调用相机
                openCamera();
            }

            @Override
            public void onDenied() {
                系统相关类.弹出提示("请授予相机权限");
            }
        });

        // 检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 不需要运行时权限，直接启动
            openCamera();
        } else if (permissionHelper.hasAllPermissions()) {
            // 已经有权限，直接启动
            openCamera();
        } else {
            // 请求权限
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Forwards to takePhoto, which launches the capture intent.
     */
    public void openCamera( ) {
        takePhoto();
    }

    /**
     * Binds the error overlay: retry reloads the WebView, and the underlined link opens system
     * Settings.
     */
    public void initErrorView() {

        errorView = findViewById(R.id.cuowu_bj);
        networkSettingsLink = (TextView) errorView.findViewById(R.id.wangluo);
        retryButton = (TextView) errorView.findViewById(R.id.chongzai);

        // A rounded rectangle with radius 5 converted by 取绝对像素, using the same colour for fill and
        // border.
        retryButton.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(5), Color.parseColor("#56A6F8"), Color.parseColor("#56A6F8"), ViewGroup.LayoutParams.WRAP_CONTENT));


        networkSettingsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webView.reload();
            }
        });
        networkSettingsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));//跳转到系统设置页面
            }
        });
    }

    /**
     * Setting the WebView INVISIBLE rather than GONE in showError keeps its layout size while the
     * overlay is shown.
     */
    public void showPage() {
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Called for main-frame load errors that are not one of the two bundled pages.
     */
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);

    }

    /**
     * Only one fullscreen view can be shown at a time; a second request is answered right away
     * with onCustomViewHidden.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Lets the sensor choose the orientation while fullscreen; exitFullscreen restores the
        // sensor-portrait setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        getWindow().getDecorView();

        // 获取根布局
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

        // 创建黑色容器（用来显示视频内容）
        customViewContainer = new VideoContainer(this);
        // The video view is placed in a black container that fills the decor view, covering the
        // toolbar and the page.
        customViewContainer.addView(view, MATCH_PARAMS);

        // 添加到根布局中
        decorView.addView(customViewContainer, MATCH_PARAMS);

        // customView, the fullscreen flag and the saved callback are the state exitFullscreen and
        // onKeyDown read to leave fullscreen.
        customView = view;
        setFullscreenFlag(false);
        // 保存回调
        customViewCallback = callback;


    }

    /**
     * One shared match-parent LayoutParams instance, used for both addView calls in
     * enterFullscreen.
     */
    protected static final FrameLayout.LayoutParams MATCH_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Black full-screen host for video.
     */
    static class VideoContainer extends FrameLayout {

        public VideoContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so taps do not reach the page underneath.
            return true; // 拦截触摸事件，防止穿透
        }
    }

    /**
     * Does nothing when no fullscreen view is shown, so repeated hide calls are harmless.
     */
    private void exitFullscreen() {
        if (customView == null) return;

        // Order matters: orientation and flags are restored and the container removed before
        // WebView is told the view is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setFullscreenFlag(true);
        // 移除全屏视图
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;

        // 通知 WebView
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    // true clears the fullscreen window flag, false sets it
    private void setFullscreenFlag(boolean showSystemUi) {
        // The mask is FLAG_FULLSCREEN, so setFlags changes only that bit and leaves the other
        // window flags alone.
        int flag = showSystemUi ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Request codes for the gallery pick and the camera capture, kept apart from 601, 602 and
     * 12345, which onActivityResult also checks.
     */
    private static final int REQ_PICK = 128;
    private static final int REQ_CAMERA = 129;

    /**
     * Builds the picker dialog that starts one of the two image sources.
     */
    private void openFileChooser() {
        PhotoPickerDialog dialog = new PhotoPickerDialog(Liulanqi.this, new PhotoPickerDialog.PickerListener() {
            @Override
            public void onCamera() {
                pickImage();
            }

            @Override
            public void onAlbum() {

                requestCamera();
            }

            @Override
            public void onCancel() {
                // On cancel, any pending callback is answered with null and cleared, which
                // releases the page's file input so a later chooser can open.
                if (filePathCallbackArray != null) {
                    filePathCallbackArray.onReceiveValue(null);
                    filePathCallbackArray = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });

    }

    private void pickImage() {
        // Picks from external image storage; the result arrives under REQ_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_PICK);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is a cache directory under /DCIM/Camera plus "IMG_", the DateUtil date and time
        // strings with empty separators, and ".jpg".
        String filePath = StorageUtils.getOwnCacheDirectory(Liulanqi.this, "/DCIM/Camera") + "/IMG_"
                +com.lormemex.zsqdlb.toos.DateUtil.getDateWithSeparator("") + "_" + com.lormemex.zsqdlb.toos.DateUtil.getTimeWithSeparator("") + ".jpg";
        cameraImagePath = filePath;
        // The camera writes to this file Uri; cameraImagePath keeps the path so the result can be
        // rebuilt when no data Uri comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, REQ_CAMERA);
    }

    public void scanMediaFile(String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + path); // 根据具体路径构造Uri
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Routes results by request code. The checks are separate if statements, so exactly one branch
     * matches each code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 12345 belongs to the permission helper and is forwarded to it.
        if (requestCode == 12345) {
            // 转发权限结果
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Code 602 comes from pages and screens opened from here; the page reloads when the user
        // returns.
        if (requestCode == 602) {
            webView.reload();

        }
        // After login, the old token is removed from currentUrl, fresh parameters are added, and
        // the page reloads with history cleared now and again in onPageFinished.
        if (requestCode == 601) {
            loadingDialog.show();
            String token = "";
            try {
                Uri uri = Uri.parse(currentUrl);
                token = uri.getQueryParameter("token");
                if (token == null) {
                    token = "";
                }
                if (token.length()>0){
                    if(currentUrl.contains("&token")){
                        currentUrl=文本操作.子文本替换(currentUrl,"&token="+token,"");
                    }else {
                        currentUrl=文本操作.子文本替换(currentUrl,"token="+token,"");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // appendParams rebuilds from currentUrl, which was edited just above.
            currentUrl=appendParams(currentUrl);
            clearHistoryFlag =true;
            webView.loadUrl(currentUrl);
            webView.clearHistory();
        }

        if (requestCode == REQ_CAMERA || requestCode == REQ_PICK) {
            // Results that arrive with no pending callback are ignored.
            if (filePathCallback == null && filePathCallbackArray == null) return;

            // 用户取消选择
            if (resultCode != RESULT_OK) {
                if (filePathCallbackArray != null) {
                    filePathCallbackArray.onReceiveValue(null);
                    filePathCallbackArray = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                return;
            }

            if (requestCode == REQ_CAMERA) {
                // 拍照后广播更新相册

                // 处理结果
                Uri resultUri = null;
                if (data != null && data.getData() != null) {
                    resultUri = data.getData();
                }
                // Capture apps that write to EXTRA_OUTPUT can return no data Uri; the saved path
                // is then used if the file exists, and it is also sent to the media scanner.
                if (resultUri == null){
                    if(fileExists(cameraImagePath)){
                        resultUri=Uri.fromFile(new File(cameraImagePath));
                        scanMediaFile(cameraImagePath);
                    }
                }

                // The array callback takes priority; whichever callback is answered is cleared
                // afterwards.
                if (filePathCallbackArray != null) {
                    filePathCallbackArray.onReceiveValue(new Uri[]{resultUri});
                    filePathCallbackArray = null;
                } else if (filePathCallback != null) {
                    if (resultUri != null) {
                        filePathCallback.onReceiveValue(resultUri);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = null;
                }

            } else if (requestCode == REQ_PICK) {

                // 2. 解析返回的数据
                Uri resultUri = null;
                // The picked item's Uri, used for the single-Uri callback.
                if (data != null) {
                    resultUri = data.getData();
                }



                // 3. 返回正确的类型给 WebView
                if (filePathCallbackArray != null) {
                    // Array callbacks go through handleFileResult, which can return several Uris
                    // from clip data.
                    handleFileResult(data);
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(resultUri);
                    filePathCallback = null;
                }



            }
        }
    }
    /**
     * Returns true only when the File exists; any exception, such as a null path, gives false.
     */
    public static boolean fileExists(String filePath) {
        boolean flag = false;
        try {
            File f = new File(filePath);
            if (!f.exists()) {

                return false;
            }
        } catch (Exception e) {

            return false;
        }
        flag = true;
        return flag;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(Intent intent) {
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallbackArray.onReceiveValue(results);
        filePathCallbackArray = null;
    }


    /**
     * Shows OpenDialog for the download URL.
     */
    public void downloadFile(String url) {
        OpenDialog dialog = new OpenDialog(this);
        dialog.show3(url);
    }

    /**
     * Returns whether an activity was started. ACTION_VIEW is used by default, while
     * "zsq"-prefixed URLs go explicitly to Caotao; if startActivity throws, for example when no
     * app handles the scheme, the result is false.
     */
    public boolean openExternalUrl(String url) {
        Uri selectedUri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (url.startsWith("zsq")) {
            intent = new Intent(this, Caotao.class);
            intent.setData(selectedUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int key_code, KeyEvent key_event) {
        // Key code 4 is the back key. Fullscreen video is left first, then page history is used,
        // and only then does the screen close.
        if (key_code == 4) {
            // 全屏播放视频时先退出全屏
            if (customView != null) {
                exitFullscreen();  // 退出全屏
                return true;
            }

            // 处理 WebView 的后退逻辑
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();  // 关闭 Activity
            }
            return true;  // 拦截返回事件
        }
        // Other keys return false without calling super, so they are reported as not handled.
        return false;
    }


    /**
     * Wraps one path in a list for shareImages.
     */
    public void shareImage(String banPath) {
        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(banPath);
        shareImages(imagePaths);
    }
    private void shareImages(List<String> imagePaths) {
        // The dialog stays open after sharing, offers save-to-album, and is limited to the
        // newline-separated target activities.
        ShareDialogHelper shareHelper2 = new ShareDialogHelper(this); shareHelper2.autoClose=false;
                        shareHelper2.showSaveToAlbum = true;
        shareHelper2.showShareDialog(imagePaths, "",
                "com.tencent.mm.ui.tools.ShareImgUI\n"
                        + "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
                        + "com.tencent.mobileqq.activity.JumpActivity\n"
                        + "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * Requires both "url" and "biaoti" extras; if either is missing, the call throws and the
     * screen closes. The raw URL loads without appendParams or bridge changes, and pageMode is
     * taken unnormalised.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);



        try {
            pageMode = intent.getExtras().getInt("zulian");
        } catch (Exception e) {
            e.printStackTrace();
            pageMode = 0;
        }

        try {
            String biaoji = intent.getExtras().get("url").toString();
            String biaoti = intent.getExtras().get("biaoti").toString();
            if (biaoji.length() == 0) {
                finish();
                return;
            } else {
                pageTitle=biaoti;
                currentUrl=biaoji;
               titleView.setText(pageTitle);
                // Loads directly on the WebView, bypassing the duplicate check in loadUrl.
                webView.loadUrl(currentUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }


    }
    String appKey = "";

    /**
     * The result is built from the field currentUrl and the url argument is overwritten, so
     * callers set currentUrl first; both callers pass currentUrl itself.
     */
    public String appendParams(String url){
        String domain="";
        try {
            Uri uri = Uri.parse(currentUrl);
            domain = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            domain=currentUrl;
        }
        boolean result = true;
        // Hosts containing .taobao.com, .jd.com, .pinduoduo.com or .qq.com never get parameters;
        // "m.jd.com" matches, but a bare "jd.com" host does not contain ".jd.com".
        if((domain.contains(".taobao.com"))||(domain.contains(".jd.com"))||(domain.contains(".pinduoduo.com"))||(domain.contains(".qq.com"))){
            result = false;
        }else{
            result = true;
        }
        // Parameters are added only when the screen was opened from inside the app (no data Uri)
        // or the URL is under hostKeyword.
        if (result && (getIntent().getData() == null || currentUrl.startsWith(hostKeyword))) {
           url=UrlParamBuilder.buildParamUrl(Liulanqi.this, currentUrl);
        } else {
           url=currentUrl;
        }
        return url;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Liulanqi");
        MobclickAgent.onPause(this);

        // Stops URL polling while the screen is in the background; onResume starts it again in
        // mode 3.
        urlPollHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any pending poll is removed before a new one is posted, so resuming never runs two
        // loops.
        if (pageMode==3) {
            urlPollHandler.removeMessages(0);
            urlPollHandler.sendEmptyMessageDelayed(0, 100);
        }







        MobclickAgent.onPageStart("Liulanqi");
        MobclickAgent.onResume(this);

    }

    UpdateChecker updateManager;
    UpdateDialog updater;
    /**
     * Reports from the manual update check that the bridge starts; failure, mark and group-link
     * results are ignored.
     */
    UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateAvailable(boolean forceUpdate, String latestVersion, String updateNote, String apkUrl) {
            updater.showUpdate(latestVersion, updateNote, forceUpdate, apkUrl);
        }

        @Override
        public void onNoUpdate() {
            Toast.makeText(Liulanqi.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(String error) {
        }

        @Override
        public void onMarkReceived(String markValue) {

        }
        @Override
        public void onGroupLink(String link, String groupName) {
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * True only when checkLocationPermission had to show a system request, so reloadIfPending
     * reloads after an actual grant and not when permission was already held.
     */
    boolean locationRequested=false;

    /**
     * Resets the flag, builds a location-permission helper and reloads the page only when a system
     * request was shown and then granted.
     */
    private void checkLocationPermission() {
        locationRequested = false;//如果请求了权限，就为true



        // 创建权限辅助类
        permissionHelper = new CameraLocationPermissionHelper(this);
        // Switches the helper to the location permission set before checking or requesting.
        permissionHelper.initLocationPermissions();
        // 设置回调
        permissionHelper.setCallback(new CameraLocationPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                reloadIfPending();
            }

            @Override
            public void onDenied() {
            }
        });

        // 检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 不需要运行时权限，直接启动
            reloadIfPending();
        } else if (permissionHelper.hasAllPermissions()) {
            // 已经有权限，直接启动
            reloadIfPending();
        } else {
            // 请求权限
            locationRequested=true;
            // The grant comes back through onRequestPermissionsResult, which forwards it to this
            // helper and then to onGranted.
            permissionHelper.requestPermissions();


        }
    }
    /**
     * Reloads only when a runtime request was made, so the page can ask for the location again
     * with the permission granted.
     */
    private void reloadIfPending() {
        if(locationRequested){
            webView.reload();
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the most recently created helper, which may be the camera one or the
        // location one.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Static, so it is shared by every instance, and any instance's finish or onDestroy sets it to
     * false.
     */
    public static boolean isRunning;
    View souquan_ding_pl;
    View souquan_beijing;
    View fragment_home_btnLl;
    View fragment_detail_shareTv_bj;
    View fragment_detail_lotteryLayout;
    View souquan_ding_t;
    TextView fragment_detail_shareTv;
    TextView fragment_detail_lotteryTv;
    TextView souquan_ding_di;

    /**
     * A self-repeating loop that re-posts itself every 100 ms until onPause, finish or onDestroy
     * removes message 0. Each tick syncs the title, toggles souquan_ding_t, and in mode 3 shows or
     * hides the coupon bar for the current URL.
     */
    Handler urlPollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // A null WebView URL is caught and replaced with "", so the checks below always work
            // on a non-null string.
            String url = null;
            try {
                url = webView.getUrl().toString();
                pageTitle=webView.getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (url==null){
                url="";
            }
            if (pageTitle==null){
                pageTitle="";
            }

            // The title view is rewritten only when the hash of the title changes.
            if (pageTitle.hashCode()!=lastTitle.hashCode()){
                titleView.setText(pageTitle);
                lastTitle=pageTitle;
            }
            // Runs when the URL changes, and also on every tick while the coupon bar is hidden.
            if((url.hashCode() != lastUrl.hashCode()||souquan_ding_pl.getVisibility()==View.GONE)){
                if (lastUrl == null) {
                    lastUrl = "";
                }


                // Cart and order-confirmation pages show souquan_ding_t; other pages hide it
                // unless a JD item id is found below.
                if((url.contains("tmall.com/wow/trade/act/cart"))||(url.contains("tmall.com/order/confirmOrderWap.htm"))||(url.contains("m.taobao.com/cart/index.html"))||(url.contains("taobao.com/mlapp/cart.html"))){
                    souquan_ding_t.setVisibility(View.VISIBLE);

                }else {
                    souquan_ding_t.setVisibility(View.GONE);
                }

                String keyword = "";
                if (url.startsWith("https://item.m.jd.com")) {
                    keyword = 文本操作.取中间文本(url,"/product/", ".html");
                    if(keyword.length()>0){
                        souquan_ding_t.setVisibility(View.VISIBLE);
                    }
                }
                if (url.startsWith("https://wqitem.jd.com/item/view")) {
                    Uri uri = Uri.parse(url);
                    keyword = uri.getQueryParameter("sku");
                    if(keyword==null){
                        keyword="";
                    }
                    if(keyword.length()>0){
                        souquan_ding_t.setVisibility(View.VISIBLE);
                    }
                }

                // The same Taobao-style id rules as shouldOverrideUrlLoading decide the bar: a
                // non-empty id shows it as type 0, a JD keyword longer than 5 characters as type
                // 1, and anything else hides it.
                if (pageMode == 3) {
                    if(url.startsWith("http")){
                        if((url.contains("item.htm?"))|| (url.contains("detail.htm?"))||(url.contains("container.html?"))|| (url.contains("taobao.com") && url.contains("mtp.htm?"))) {

                            if (url.contains("item.htm?") || url.contains("detail.htm?") || url.contains("mtp.htm?")) {
                                Uri uri = Uri.parse(url);
                                itemId = uri.getQueryParameter("id");
                            } else if (url.contains("container.html?")) {
                                Uri uri = Uri.parse(url);
                                itemId = uri.getQueryParameter("itemId");
                            }
                            if (itemId == null) {
                                itemId = "";
                            }
                            if (itemId.length() == 0) {
                                hideSouquan();
                            } else {
                                showSouquan(0);
                            }
                        }else if (keyword.length() > 5) {

                            // resolvedUrl holds the JD id, which onSouquanClick passes to
                            // openJdItem.
                            resolvedUrl = keyword;
                            showSouquan(1);
                        } else {
                            hideSouquan();
                        }

                    }
                }
            }


            // Stored after the checks so the next tick can compare hashes.
            lastUrl = url;

            // Re-posting at the end keeps the loop going; the removeMessages calls elsewhere are
            // what stop it.
            urlPollHandler.sendEmptyMessageDelayed(0, 100);
        }
    };
    /**
     * originalUrl is the page loaded again when a native lookup fails; resolvedUrl holds a JD item
     * id, not a URL.
     */
    String originalUrl="",resolvedUrl="",sourceURL="",sourceText="";
    String lastLoadedUrl = "";

    /**
     * Skips a URL identical to the last one passed in, so repeated fallback redirects do not
     * reload the same page.
     */
    public void loadUrl(String url) {
        if (lastLoadedUrl.equals(url)) {
            return;
        }
        lastLoadedUrl = url;

        // For the feedback host with a logged-in user, the page is posted a form body with
        // nickname, avatar and an openid built from the user id.
        if (url.contains("support.qq.com/products") && AppConfig.checkLoginState()) {
            String openid = "tucao_"+AppConfig.getUserId();
            String nickname = AppConfig.getNickname();
            String avatar=AppConfig.getAvatar();
            // A nickname equal to the stored 11-digit phone is masked, so "12345678901" becomes
            // "123****8901".
            if(nickname.equals(AppConfig.getPhone())&&nickname.length()==11){
                nickname = 文本操作.取文本左边(nickname,3)+"****"+文本操作.取文本右边(nickname,4);//隐藏一部分信息
            }

            String postData="nickname="+nickname+"&avatar="+avatar+"&openid="+openid;
            // The form body is sent as the default-charset bytes of the string.
            webView.postUrl(url,postData.getBytes());

        }else{
            webView.loadUrl(url);
        }
    }

    /**
     * Looks up an item for the intentDetail prompt. Codes 200 and 116 open okxiangqing, 122 starts
     * authorisation, and any other code only closes the progress dialog.
     */
    public void openOrderDetail(String itemid) {

        new GoodsDataLoader( new GoodsDataLoader.ResultListener() {


            @Override
            public void onItems(JSONArray items) {

            }

            @Override
            public void onResult(JSONObject json2, int result) {
                progressDialog.dismiss();

                if (result == 122) {
                    new TaobaoAuthorizer(Liulanqi.this);
                } else {


                    if (result == 200||result==116) {
                        Intent intent = new Intent(Liulanqi.this, okxiangqing.class);
                        intent.putExtra("json2", json2.toString());
                        startActivity(intent);
                    }


                }
            }

            @Override
            public void onImages(List<String> imgList) {

            }
        });
        JumpHelper.openDetailPage(Liulanqi.this, null, itemid, "");
    }

    /**
     * Type 1 opens the JD item stored in resolvedUrl; any other type opens the Taobao item id the
     * poll stored in itemId.
     */
    public void onSouquanClick() {
        if (souquanType == 1) {
            openJdItem(resolvedUrl);
        } else {
            openItemDetail(itemId);
        }

    }


    Handler jumpHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String jumpUrl1;
            try {
                Uri uri1 = Uri.parse(((String) msg.obj));
                // getQuery returns the decoded text after "?", which must be a JSON object with a
                // "data" member.
                jumpUrl1 = uri1.getQuery();
                JSONObject json = new JSONObject(jumpUrl1);
                JSONObject json2 = json.getJSONObject("data");
                int dfgjump_type = json2.getInt("jump_type");
                String dfgjump_url = json2.optString("jump_url");

                   // Types up to 13 are handled by JumpHelper; higher types use the switch below,
                   // and unlisted codes do nothing.
                   if (dfgjump_type <= 13) {
                    JumpHelper.jumpByJumpType(json2, Liulanqi.this);
                } else {
                    switch (dfgjump_type) {

                        // 101 and 102 reuse messageHandler's image and text share, with jump_url
                        // as the content.
                        case 101:
                            Message message = new Message();
                            message.what = 1;
                            message.obj = dfgjump_url;
                            messageHandler.dispatchMessage(message);
                            break;
                        case 102:
                            Message message2 = new Message();
                            message2.what = 2;
                            message2.obj = dfgjump_url;
                            messageHandler.dispatchMessage(message2);
                            break;
                        // 103 closes the screen, 104 and 109 open screens whose results come back
                        // as 601 and 602, and 105 clears the stored user info.
                        case 103:
                            finish();
                            break;
                        case 104:
                             startActivityForResult(new Intent(Liulanqi.this, Denglu.class), 601);


                            break;
                        case 105:
                            AppConfig.setUserInfoJson("");

                            break;
                        case 106:
                            系统相关类.置剪贴板文本(dfgjump_url);
                            break;
                        case 107:
                            系统相关类.弹出提示(dfgjump_url);
                            break;
                        case 108:
                            Intent intent = new Intent(AppContext.getInstance(), Wodetixian.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().startActivity(intent);
                            break;
                        case 109:
                        startActivityForResult(new Intent(Liulanqi.this, Wode.class), 602);

                            break;
                        case 110:

                                startActivity(new Intent(Liulanqi.this, Wodeyaoqing.class));

                            break;
                        case 111:

                                startActivity(new Intent(Liulanqi.this, Banben.class));

                            break;
                        // 122 and 133 start the two authorisation flows.
                        case 122:
                            new TaobaoAuthorizer(Liulanqi.this);
                            break;

                        case 133:
                            new TaobaoAuthorizerWithLogin(Liulanqi.this);
                            break;

                    }

                }





            } catch (Exception e) {
                // Any parse or key error is logged and the message dropped.
                e.printStackTrace();
            }
        }
    };
    String shareTitle = "";
    String shareUrl = "";
    JSONObject jsonData;
    String shareImage = "";

    /**
     * Opens shareUrl through JumpHelper's taoke handler.
     */
    public void openLottery() {
        JumpHelper.openTaokeUrl(this, shareUrl);
    }
    /**
     * Shortens shareUrl, merges the short link into jsonData with buildGoodData, and opens
     * Shengcheng with the result.
     */
    public void loadShareDialog() {

        progressDialog.show();
        new UrlShortener(shareUrl, shareTitle, shareImage, "", "" , new UrlShortener.ShortLinkCallback() {
            @Override
            public void onUrlReady(String taskUrl) {
                progressDialog.dismiss();

                // An empty short link shows a failure toast and opens nothing.
                if (taskUrl.length() > 0) {
                    Intent intent = new Intent(Liulanqi.this, Shengcheng.class);
                    JSONObject JsonObj = GoodsDataLoader.buildGoodData(jsonData, taskUrl);
                    intent.putExtra("json", JsonObj.toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(Liulanqi.this.getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * 0 for a Taobao item id, 1 for a JD id; set by showSouquan and read by onSouquanClick.
     */
    int souquanType = 0;
    /**
     * The poll loop's previous URL and title, which it compares against on each tick.
     */
    String lastUrl = "";
    String lastTitle="";
    /**
     * Shows the coupon bar, its background and its label, and hides fragment_home_btnLl.
     */
    public void showSouquan(int type) {
        souquanType = type;
        souquan_ding_pl.setVisibility(View.VISIBLE);
        souquan_beijing.setVisibility(View.VISIBLE);
        souquan_ding_di.setVisibility(View.VISIBLE);
        fragment_home_btnLl.setVisibility(View.GONE);
        souquan_ding_di.setText("搜券查收益");

    }

    /**
     * Hides only the bar and its background; the label and fragment_home_btnLl keep whatever state
     * they had.
     */
    public void hideSouquan() {
        souquan_ding_pl.setVisibility(View.GONE);
        souquan_beijing.setVisibility(View.GONE);

    }

    /**
     * Binds the coupon-bar and detail views and their click handlers; it must run before the poll
     * loop dereferences them.
     */
    public void bindViews() {
        souquan_ding_t=findViewById(R.id.souquan_ding_t);
        souquan_ding_pl=findViewById(R.id.souquan_ding);
        souquan_ding_di=(TextView) findViewById(R.id.souquan_di);
        souquan_beijing = findViewById(R.id.souquan_beijing);
        fragment_home_btnLl = findViewById(R.id.fragment_home_btnLl);

        fragment_detail_shareTv_bj = findViewById(R.id.fragment_detail_shareTv_bj);
        fragment_detail_lotteryLayout = findViewById(R.id.fragment_detail_lotteryLayout);
        fragment_detail_shareTv = (TextView) findViewById(R.id.fragment_detail_shareTv);
        fragment_detail_lotteryTv = (TextView) findViewById(R.id.fragment_detail_lotteryTv);


        // 直接绑定点击事件
        souquan_ding_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSouquanClick();
            }
        });
        souquan_ding_di.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSouquanClick();
            }
        });
        fragment_detail_shareTv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareDialog();
            }
        });
        fragment_detail_lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLottery();
            }
        });


    }

    /**
     * Looks up an intercepted Taobao item.
     */
    public void openItemDetail(String itemid) {
        new GoodsDataLoader(new GoodsDataLoader.ResultListener() {


            @Override
            public void onItems(JSONArray items) {

            }

            @Override
            public void onResult(JSONObject json2, int result) {
                progressDialog.dismiss();
                if (result == 122) {
                    new TaobaoAuthorizer(Liulanqi.this);
                } else {

                    // Codes 200 and 116 open the native detail screen.
                    if (result == 200 || result == 116) {
                        Intent intent = new Intent(Liulanqi.this, okxiangqing.class);
                        intent.putExtra("json2", json2.toString());
                        startActivity(intent);
                    }else {
                        // For any other code the original page loads directly on the WebView,
                        // bypassing the duplicate check in loadUrl.
                        webView.loadUrl(originalUrl);
                    }

                }
            }

            @Override
            public void onImages(List<String> imgList) {

            }
        });
        JumpHelper.openDetailPageWithActivity(Liulanqi.this,null, itemid,"","");
    }
    /**
     * Shared by mode-3 interception and the poll loop; the latest writer decides which item
     * onSouquanClick opens.
     */
    String itemId="";


    /**
     * Returns the system default agent, or the http.agent property if that call throws or the
     * system is older than Jelly Bean MR1, with unsafe characters escaped.
     */
    private String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(this);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= 31 || c >= 127) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Resolves a union-click link to an item id and a fallback URL.
     */
    public void openUnionClick(String url) {
        JdLinkParser resolver = new JdLinkParser(new JdLinkParser.LinkResolveCallback() {
            @Override
            public void onResolved(String skuId, String fallbackUrl) {
                // An id longer than 5 characters opens the native item, with the fallback kept as
                // originalUrl; otherwise the progress dialog closes and a non-empty fallback loads
                // in place.
                if (skuId.length() > 5) {
                    originalUrl = fallbackUrl;
                    resolvedUrl = skuId;
                    openJdItem(resolvedUrl);
                } else {
                    progressDialog.dismiss();
                    if (fallbackUrl.length() > 0) {
                        loadUrl(fallbackUrl);
                    }
                }
            }
        });
        // The dialog is shown after the fetch starts; openJdItem's callback or the else branch
        // above dismisses it.
        resolver.fetchWithReferer(url);
        progressDialog.show();
    }

    /**
     * Requests coupon data for the JD id. Codes 200 and 116 open okxiangqingjd, and any other code
     * loads originalUrl through the duplicate check.
     */
    public void openJdItem(String itemid) {

        new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onObjectResult(JSONObject json) {
                progressDialog.dismiss();

                // optInt gives 0 for a missing code, which falls into the reload branch.
                if (json.optInt("code") == 200||json.optInt("code") == 116) {
                    Intent intent = new Intent(Liulanqi.this, okxiangqingjd.class);
                    intent.putExtra("json2", json.toString());
                    startActivity(intent);
                }else {
                    loadUrl(originalUrl);
                }

            }

            @Override
            public void onArrayResult(JSONArray jsonArray) {

            }
        });
        JumpHelper.openJdDetailPage(Liulanqi.this, null, itemid, "");
    }





}
