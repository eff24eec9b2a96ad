/*
 * Sets up a WebView with JavaScript, DOM storage, caching, zoom, geolocation and media autoplay,
 * and exposes a JavaScript bridge named "zsq" through which page scripts read the app version,
 * copy text, show toasts, open app screens and hand links to other apps. Its WebViewClient keeps
 * http and https links inside the view, adding or removing the bridge by URL prefix on each such
 * navigation. Every other scheme goes to JumpHelper through openUrl. Bridge methods cast the
 * view's context to Activity, so the view must be created with an Activity context.
 */
package com.lormemex.zsqdlb.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.MainActivity;
import com.lormemex.zsq.Sousuo;
import com.lormemex.zsq.Wode;
import com.lormemex.zsq.Wodetixian;
import com.lormemex.zsq.application;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.okxiangqingjd;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkWebView extends WebView {

    /**
     * Loading dialog that itemijd shows while its coupon request runs and hides when the object
     * result arrives.
     */
    LoadingDialog helper;

    public OkWebView(Context context) {
        super(context);
        initWebView();
    }

    public OkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {

        helper = new LoadingDialog(getContext());
        // A software layer makes this view render its page on the CPU instead of through hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);

        //滚动条覆盖在内容区域内
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        /**
         *缓存模式如下：
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
         * LOAD_CACHE_NORMAL: API level 17中已经废弃, 从API level 11开始作用同LOAD_DEFAULT模式
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 application Cache功能
        webSettings.setAppCacheEnabled(true);

        String cacheDirPath = StorageUtils.getOwnCacheDirectory(getContext(), application.rootDir + "/web/appche").getAbsolutePath();

        //开启数据库
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath2 = StorageUtils.getOwnCacheDirectory(getContext(), application.rootDir + "/web/database").getAbsolutePath();

        // 设置定位的数据库路径
        String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation data goes in the app-private "database" directory, which getDir creates if
        // it does not exist yet.
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);

        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setUseWideViewPort(true);
        // A wide viewport together with overview mode lays pages out at their declared width and
        // then scales them down to fit the screen.
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        //设置是否启用插件，值为true、false 或 PluginState 中的一个
        //PluginState.ON_DEMAND表示仅在需要时启用
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //提高渲染优先级
        webSettings.setRenderPriority( WebSettings.RenderPriority.HIGH);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Mixed content mode only exists from Lollipop on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Media may start playing without a tap. The setter is guarded by a version check, so only
        // devices at or above JELLY_BEAN_MR1 call it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        //兼容问题,代码兼容
        if (Build.VERSION.SDK_INT > 16) {
            // 禁用后无法让JavaScript读取本地文件（file:///android_asset/..）
            webSettings.setAllowFileAccessFromFileURLs(false);
            //禁用后加载网页内容不能引用其他域的内容
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //JS实现接口回调，中间层
        addJavascriptInterface(new JsBridge(), "zsq");
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //1、使用HitTestResult获取说来标的点击信息，可以判断点击区域说类型
                HitTestResult hitTestResult = getHitTestResult();
                //2、链接不为空但hitTestResult为null时直接拦截
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    //说明用户可能点击说是一个空白区域
                    return true;
                }
                //3、加载说URL不为空并且以http://开头说才通过WebView进行加载，否则交给其它应用去处理
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //js接口只留给本站的页面
                    if (url.startsWith(ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc="))) addJavascriptInterface(new JsBridge(), "zsq"); else removeJavascriptInterface("zsq");
                    // Only navigations that pass through here re-add or remove the bridge. A page
                    // loaded directly with loadUrl keeps the bridge that was registered in
                    // initWebView.
                    return false;
                }
                //4、写个方法打开其他app，
                if (url.startsWith("zsq://")) {
                    //这里你可以拿到url里面的内容，然后判断内容是啥来跳你们自己app相关页面
                    openUrl(url);
                } else if (url.startsWith("tbopen://")) {
                    //这里你可以拿到url里面的内容，然后判断内容是啥来跳你们自己app相关页面
                    openUrl(url);
                } else {
                    // All three branches make the same call, so every non-http scheme ends up in
                    // JumpHelper.routeUrl.
                    openUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {


                super.onPageFinished(view, url);
                // History is cleared after every page finishes, so the view never has an earlier
                // page to go back to.
                clearHistory();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Cancelling the handler stops any page with a certificate error from loading.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                request.isForMainFrame();
            }
        });
    }



    /**
     * Shared route for all non-http links and for the Taobao fallbacks. JumpHelper reads the
     * string and decides what to open.
     */
    public void openUrl(String s) {
        JumpHelper.routeUrl(s,getContext());
    }

    public class JsBridge {

        @JavascriptInterface
        public String getbanben() {
            // Returns the second entry of the version parts array. An array with fewer than two
            // entries throws ArrayIndexOutOfBoundsException back to the calling script.
            String[] appVersionParts = AppUtils.getAppVersionParts((Activity) getContext(), ((Activity) getContext()).getPackageName());
            return appVersionParts[1];
        }

        @JavascriptInterface
        public void login() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
@Override
                public void run() {
                    // Clears the stored user info by setting it to an empty string, and does so on
                    // the UI thread.
                    AppConfig.setUserInfoJson("");

                }
            });
        }

        @JavascriptInterface
        public void denglu() {
            // The login screen's result goes to the hosting activity's onActivityResult with
            // request code 601.
            Intent intent = new Intent((Activity) getContext(), Denglu.class);
            ((Activity) getContext()).startActivityForResult(intent, 601);
        }

        @JavascriptInterface
        public void fuzhiwenben(final String url) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {

                public void run() {
                    // Copies the text passed from the page to the clipboard, on the UI thread.
                    系统相关类.置剪贴板文本(url);

                }
            });
        }
        @JavascriptInterface
        public void toast(final String url) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {

                public void run() {
                    系统相关类.弹出提示(url);

                }
            });
        }

        @JavascriptInterface
        public void sousuo(String sousuo) {
            //搜索跳转
            Intent intent = new Intent(AppContext.get(), Sousuo.class);
            // Opens the search screen with type 1 and the page's text. The launch uses the
            // application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
            intent.putExtra("leixing", 1);
            intent.putExtra("sousuo", sousuo);
            //, 非 Activity 中跳转的,需要加上这个
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The clipboard is emptied before the search screen starts.
            系统相关类.置剪贴板文本("");
            AppContext.get().startActivity(intent);
        }

        @JavascriptInterface
        public void wodetixian() {
            // Also launched from the application context, so it needs the same NEW_TASK flag as
            // sousuo.
            Intent intent = new Intent(AppContext.get(), Wodetixian.class);
            //, 非 Activity 中跳转的,需要加上这个
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);

        }

        @JavascriptInterface
        public void tbopen(final String url) {

            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                openUrl("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url=" + 编码转换类.URL编码(url, "utf-8") + "&type=2&tkFlag=0");
            }
        }

        @JavascriptInterface
        public void tbopen2(final String url) {
            openUrl("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url=" + 编码转换类.URL编码(url, "utf-8") + "&type=2&tkFlag=0");
        }

        @JavascriptInterface
        public void itemijd(final String item) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {

                public void run() {
                    // The request is created on the UI thread. When an object result arrives, the
                    // loading dialog is hidden and the detail screen opens with the JSON text in
                    // the "json2" extra. Array results are ignored.
                    new CouponRequest(new CouponRequest.Callback2() {

                        @Override
                        public void onObjectResult(JSONObject jsonObject) {
                            helper.hideLoading();

                            Intent intent = new Intent((Activity) getContext(), okxiangqingjd.class);
                            intent.putExtra("json2", jsonObject.toString());
                            ((Activity) getContext()).startActivity(intent);

                        }

                        @Override
                        public void onArrayResult(JSONArray jsonArray) {

                        }
                    }).requestItem(item, "http://item.jd.com/" + item + ".html");
                    // showLoading runs right after requestItem returns, so the dialog is visible
                    // while the request waits for its callback.
                    helper.showLoading();
                }
            });

        }


        /**
         * 打开秒杀
         */
        @JavascriptInterface
        public void openSeckill(String url) {
        }

        @JavascriptInterface
        public void wode() {

            // Results come back to the hosting activity with request code 602.
            Intent intent = new Intent((Activity) getContext(), Wode.class);
            ((Activity) getContext()).startActivityForResult(intent, 602);
        }
        @JavascriptInterface
        public void bangding() {

            // Opens MainActivity with "zhuxiao" set to true. It uses request code 602, the same
            // code as wode, so onActivityResult cannot tell the two apart by code alone.
            Intent intent = new Intent((Activity) getContext(), MainActivity.class);
            intent.putExtra("zhuxiao",true);
            ((Activity) getContext()).startActivityForResult(intent, 602);
        }

    }

}
