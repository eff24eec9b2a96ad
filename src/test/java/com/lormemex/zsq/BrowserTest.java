package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browsers. Robolectric's WebView loads nothing itself: a test plays the WebView's part
 * (its client callbacks for a page that loaded, failed, or a link the user followed) and checks what the screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BrowserTest {
    @org.junit.Before
    public void newProcess() {
        Host.fresh();
    }


    /** What the WebView hands its client for a navigation of the main frame. */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The error a WebView reports for a host it can't resolve. */
    static WebResourceError hostLookupFailed() {
        return new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void browserLoadsPagesFailsOnUnreachableHostsAndGoesBack() throws Exception {
        Liulanqi b = (Liulanqi) Host.follow(DetailTest.link("zsqllqs://shop.example.com/help?id=3"));
        ShadowWebView web = shadowOf(b.webView);
        assertEquals("https://shop.example.com/help?id=3&dfappid=" + b.getString(R.string.app_appid) + "&dfios=0&token=",
                web.getLastLoadedUrl());
        // no page after 500 ms: the loading dialog shows
        Host.idle(600);
        assertTrue(b.loadingDialog.dialog.isShowing());
        // this machine can't reach the host: the WebView reports the failure and the screen shows its error view
        b.webView.getWebViewClient().onReceivedError(b.webView, request(web.getLastLoadedUrl()), hostLookupFailed());
        assertEquals(View.VISIBLE, b.errorView.getVisibility());
        assertEquals(View.INVISIBLE, b.webView.getVisibility());
        b.retryButton.performClick();
        assertEquals(1, web.getReloadInvocations());

        // a local page: a file this test writes, opened the way a server-driven jump (type 1) opens a page
        File page = new File(b.getCacheDir(), "page.html");
        try (FileWriter w = new FileWriter(page)) {
            w.write("<html><head><title>本地页面</title></head><body><a href='https://shop.example.com/two'>下一页</a></body></html>");
        }
        com.lormemex.zsq.action.JumpHelper.jumpByJumpType(new org.json.JSONObject()
                .put("jump_type", 1).put("jump_url", "file://" + page.getPath()), b);
        Liulanqi local = (Liulanqi) Host.follow(b);
        ShadowWebView localWeb = shadowOf(local.webView);
        assertTrue(localWeb.getLastLoadedUrl().startsWith("file://" + page.getPath() + "?dfappid="));
        WebView view = local.webView;
        localWeb.pushEntryToHistory(localWeb.getLastLoadedUrl());
        view.getWebViewClient().onPageStarted(view, localWeb.getLastLoadedUrl(), null);
        local.webView.getWebChromeClient().onReceivedTitle(view, "本地页面");
        view.getWebViewClient().onPageFinished(view, localWeb.getLastLoadedUrl());
        assertEquals("本地页面", local.titleView.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(local.loadingDialog.dialog.isShowing());

        // the user follows the link inside the page, then goes back through the history and out
        String two = "https://shop.example.com/two";
        localWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, two));
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, request(two)));
        localWeb.pushEntryToHistory(two);
        local.findViewById(R.id.houtui).performClick();
        assertEquals(1, localWeb.getGoBackInvocations());
        assertFalse(local.isFinishing());
        local.findViewById(R.id.houtui).performClick();
        assertTrue(local.isFinishing());

        // opened without an address, each browser closes at once
        for (Class<? extends Activity> screen : java.util.Arrays.asList(Liulanqi.class, Liulanqi2.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> empty = Robolectric.buildActivity(screen, new Intent(Host.app(), screen)).setup();
            assertTrue(empty.get().isFinishing());
            empty.destroy();
        }
    }

    /** A JS prompt as the page's script sends it, answered the way the WebView hands it to the chrome client. */
    static void prompt(Liulanqi b, String message) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object answered = java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] {receiver}, (p, m, a) -> null);
        java.lang.reflect.Constructor<android.webkit.JsPromptResult> c = android.webkit.JsPromptResult.class.getDeclaredConstructor(receiver);
        c.setAccessible(true);
        b.webView.getWebChromeClient().onJsPrompt(b.webView, "", message, "", c.newInstance(answered));
        Host.idle(100);
    }

    static String started(Activity from) {
        Intent next = Host.next(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void jsBridgeCallsIntoTheApp() throws Exception {
        Banben about = Host.open(Banben.class, new Intent(Host.app(), Banben.class));
        about.findViewById(R.id.view3).performClick();
        Liulanqi b = (Liulanqi) Host.follow(about);
        assertTrue(shadowOf(b.webView).getLastLoadedUrl().startsWith(com.lormemex.zsq.update.RemoteConfig.getPrivacyPolicyUrl()));
        // the agreement's host can't be reached: the screen falls back to the copy in the app's assets
        b.webView.getWebViewClient().onReceivedError(b.webView, request(shadowOf(b.webView).getLastLoadedUrl()), hostLookupFailed());
        assertEquals("file:///android_asset/yszc.html", shadowOf(b.webView).getLastLoadedUrl());
        b.webView.getWebChromeClient().onReceivedTitle(b.webView, "隐私政策");
        assertEquals("隐私政策", b.titleView.getText().toString());
        Liulanqi.JavaScriptObject zsq = (Liulanqi.JavaScriptObject) shadowOf(b.webView).getJavascriptInterface("zsq");

        zsq.sousuo("保温杯");
        Intent search = Host.next(b);
        assertEquals(Sousuo.class.getName(), search.getComponent().getClassName());
        assertEquals("保温杯", search.getStringExtra("sousuo"));
        assertEquals(1, search.getIntExtra("leixing", 0));
        zsq.wode();
        assertEquals(Wode.class.getName(), started(b));
        zsq.wodetixian();
        assertEquals(Wodetixian.class.getName(), started(b));
        prompt(b, "JSDfgapp://app?{\"data\":{\"jump_type\":110}}");
        assertEquals(Wodeyaoqing.class.getName(), started(b));
        prompt(b, "JSDfgapp://app?{\"data\":{\"jump_type\":106,\"jump_url\":\"复制的字\"}}");
        assertEquals("复制的字", ((android.content.ClipboardManager) b.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        zsq.iteminfo("6101", "");
        Host.idle(100);
        Intent detail = Host.next(b);
        assertEquals(okxiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals("6101", detail.getStringExtra("item_id"));

        // login: the page asks for it, the login screen answers, the page reloads with the user's token
        zsq.denglu();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(Denglu.class.getName(), login.intent.getComponent().getClassName());
        com.lormemex.zsq.net.api.AppConfig.setUserInfoJson("{\"token\":\"tk1\",\"data\":{\"id\":\"9\",\"phone\":\"13800000000\"}}");
        shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(b.webView).getLastLoadedUrl(), shadowOf(b.webView).getLastLoadedUrl().endsWith("&token=tk1"));
        zsq.login();
        Host.idle(100);
        assertFalse(com.lormemex.zsq.net.api.AppConfig.checkLoginState());
        zsq.close();
        Host.idle(100);
        assertTrue(b.isFinishing());
    }

    /** The user taps a link in the page: the WebView asks its client whether the app takes it over. */
    static boolean follow(Liulanqi b, String url) {
        shadowOf(b.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        boolean taken = b.webView.getWebViewClient().shouldOverrideUrlLoading(b.webView, request(url));
        Host.idle(100);
        return taken;
    }

    @Test
    public void goodsLinksOpenTheDetailScreensAndAppLinksLeaveTheBrowser() throws Exception {
        Liulanqi page = (Liulanqi) Host.follow(DetailTest.link("zsqllqs://shop.example.com/"));
        // plain browsing (mode 1): web links stay, app links go to their apps or to Caotao
        assertFalse(follow(page, "https://shop.example.com/next"));
        assertTrue(follow(page, "tbopen://m.taobao.com/tbopen/index.html?h5Url=x"));
        Intent app = Host.next(page);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("tbopen", app.getData().getScheme());
        assertTrue(follow(page, "zsqsp://zsqsp?spid=6101"));
        Intent router = Host.next(page);
        assertEquals(Caotao.class.getName(), router.getComponent().getClassName());
        assertEquals("zsqsp://zsqsp?spid=6101", router.getDataString());

        // a server-driven jump (type 3) opens the goods-finding mode, where item pages open the app's detail screens
        prompt(page, "JSDfgapp://app?{\"data\":{\"jump_type\":3,\"jump_url\":\"https://h5.m.taobao.com/\"}}");
        Liulanqi b = (Liulanqi) Host.follow(page);
        assertEquals(3, b.getIntent().getIntExtra("zulian", 0));
        assertTrue(follow(b, "https://item.taobao.com/item.htm?spm=a1&id=6101"));
        Intent tb = Host.next(b);
        assertEquals(okxiangqing.class.getName(), tb.getComponent().getClassName());
        assertEquals("6101", tb.getStringExtra("item_id"));
        assertTrue(follow(b, "https://item.m.jd.com/product/100012.html?x=1"));
        Intent jd = Host.next(b);
        assertEquals(okxiangqingjd.class.getName(), jd.getComponent().getClassName());
        assertEquals("100012", jd.getStringExtra("item_id"));
        assertTrue(follow(b, "openapp.jdmobile://virtual?params={\"des\":\"productDetail\",\"skuId\":\"100013\"}"));
        assertEquals("100013", Host.next(b).getStringExtra("item_id"));
        assertTrue(follow(b, "https://pay.m.jd.com/cpay/pay-index.html?appId=m"));
        Intent pay = Host.next(b);
        assertEquals(Liulanqi.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://pay.m.jd.com/cpay/pay-index.html?appId=m", pay.getDataString());
        assertFalse(follow(b, "https://h5.m.taobao.com/list.htm"));
    }

    /** The system's media provider, as far as a camera intent needs it: it scans the file the photo goes to. */
    public static class MediaScanner extends android.content.ContentProvider {
        static String scanned;

        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle in) {
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
    }

    @Test
    public void pageUploadsPicturesAndOffersDownloads() throws Exception {
        Liulanqi b = (Liulanqi) Host.follow(DetailTest.link("zsqllqs://shop.example.com/upload"));
        final Uri[][] chosen = new Uri[1][];
        android.webkit.ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        // <input type=file>: the picker asks camera or album; the album answers with a picture
        b.webView.getWebChromeClient().onShowFileChooser(b.webView, callback, null);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.xiangce).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(b).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[0][0]);

        // the camera, once the user allows it (storage was allowed at the start): the photo lands in the file the screen named
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        b.webView.getWebChromeClient().onShowFileChooser(b.webView, callback, null);
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.xiangji).performClick();
        Host.next(b);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(b).getNextStartedActivityForResult();
        } while (camera.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(MediaScanner.scanned);
        photo.createNewFile();
        shadowOf(b).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), chosen[0][0]);

        // cancelled: the page gets no file
        b.webView.getWebChromeClient().onShowFileChooser(b.webView, callback, null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        Host.idle(100);
        assertNull(chosen[0]);

        // a download link: the screen offers the apps that can open it
        shadowOf(b.webView).getDownloadListener().onDownloadStart("https://shop.example.com/a.apk", "", "", "application/vnd.android.package-archive", 10);
        android.app.Dialog open = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(open.isShowing());
        assertTrue(open.findViewById(R.id.fenxiangquxiao) != null);
    }

    @Test
    public void secondaryBrowserFromTheJdQuestions() throws Exception {
        okxiangqingjd jd = (okxiangqingjd) Host.follow(DetailTest.link("zsqspjd://zsqspjd?spid=100012"));
        Host.step("item answer", () -> jd.detailLoader.onTextResult(DetailTest.JD, "{}", 2));
        jd.wenLayout.performClick();
        Intent ask = Host.next(jd);
        assertEquals(Liulanqi2.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("zulian", 0));
        assertTrue(ask.getStringExtra("url").endsWith("100012"));
        Liulanqi2 b = Host.open(Liulanqi2.class, ask);
        assertEquals(ask.getStringExtra("url"), shadowOf(b.webView).getLastLoadedUrl());
        b.webView.getWebChromeClient().onReceivedTitle(b.webView, "问大家");
        assertEquals("问大家", b.titleView.getText().toString());
        b.webView.getWebViewClient().onReceivedError(b.webView, request(ask.getStringExtra("url")), hostLookupFailed());
        assertEquals(View.VISIBLE, b.errorView.getVisibility());

        // links to other apps leave the browser (mode 1); the page's picture opens in the image viewer
        shadowOf(b.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "weixin://dl/chat"));
        assertTrue(b.webView.getWebViewClient().shouldOverrideUrlLoading(b.webView, request("weixin://dl/chat")));
        assertEquals("weixin://dl/chat", Host.next(b).getDataString());
        Liulanqi2.JavaScriptObject zsq = (Liulanqi2.JavaScriptObject) shadowOf(b.webView).getJavascriptInterface("zsq");
        zsq.openImage("//img.example/q.jpg");
        Intent viewer = Host.next(b);
        assertEquals(com.evrilix.EvriLix.MainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://img.example/q.jpg", viewer.getStringArrayListExtra("img").get(0));

        // uploads: the picker's camera button takes a photo, its album button picks a picture
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        b.webView.getWebChromeClient().onShowFileChooser(b.webView, value -> { }, null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.xiangji).performClick();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(b).getNextStartedActivityForResult().intent.getAction());
        b.webView.getWebChromeClient().onShowFileChooser(b.webView, value -> { }, null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(b).getNextStartedActivityForResult().intent.getAction());

        zsq.close();
        Host.idle(100);
        assertTrue(b.isFinishing());
    }

    @Test
    public void webCardInAGoodsListAndItsBridge() throws Exception {
        // a goods list (GoodsAdapter5) shows a server item of type 10 as a web card: an OkWebView on its jump_url
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(host);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        com.lormemex.zsq.shipei.GoodsAdapter5 adapter = new com.lormemex.zsq.shipei.GoodsAdapter5(host);
        adapter.列表.add(new org.json.JSONObject().put("type", 10).put("jump_url", "https://shop.example.com/act"));
        list.setAdapter(adapter);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        com.lormemex.zsqdlb.keshi.OkWebView web = (com.lormemex.zsqdlb.keshi.OkWebView) list.getChildAt(0).findViewById(R.id.web);
        assertEquals("https://shop.example.com/act", shadowOf(web).getLastLoadedUrl());

        // its links: web links stay in the card, app links go through the app's router
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, request("https://shop.example.com/b")));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, request("zsqsp://zsqsp?spid=6101&qhjid=q")));
        Intent detail = Host.next(host);
        assertEquals(okxiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals("6101", detail.getStringExtra("item_id"));

        com.lormemex.zsqdlb.keshi.OkWebView.JsBridge zsq = (com.lormemex.zsqdlb.keshi.OkWebView.JsBridge) shadowOf(web).getJavascriptInterface("zsq");
        zsq.sousuo("水杯");
        Intent search = Host.next(host);
        assertEquals(Sousuo.class.getName(), search.getComponent().getClassName());
        assertEquals("水杯", search.getStringExtra("sousuo"));
        zsq.wodetixian();
        assertEquals(Wodetixian.class.getName(), started(host));
        zsq.wode();
        assertEquals(Wode.class.getName(), started(host));
        zsq.denglu();
        assertEquals(601, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(Denglu.class.getName(), started(host));
        zsq.fuzhiwenben("口令");
        Host.idle(100);
        assertEquals("口令", ((android.content.ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // its picture cards: a five-picture card sent with no pictures, and a custom card whose next answer has more
        org.json.JSONObject custom = new org.json.JSONObject().put("type", 9).put("ads", new org.json.JSONArray("[{\"img_url\":\"https://img.example/1.png\"}]"));
        adapter.列表.add(0, new org.json.JSONObject().put("type", 5).put("ads", new org.json.JSONArray()));
        adapter.列表.add(1, custom);
        adapter.刷新();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        custom.put("ads", new org.json.JSONArray("[{\"img_url\":\"https://img.example/1.png\"},{\"img_url\":\"https://img.example/2.png\"}]"));
        adapter.刷新();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.zhu2).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.zhu3).getVisibility());
    }
}
