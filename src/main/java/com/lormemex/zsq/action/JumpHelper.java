/*
 * Builds and launches Intents that send a URL, an app-specific scheme link or a JSON jump
 * descriptor to one of the app's activities, to another app through a URI scheme or explicit
 * component, or to a page opened by the Alibc trade SDK. routeUrl is the central dispatcher: it
 * rewrites the xsl, zzb and dftb prefixes to zsq, opens a detail activity for the three
 * product-link schemes, and otherwise starts Liulanqi for http or Caotao for anything else.
 * jumpByJson and jumpByJumpType map a numeric jump_type onto these helpers, and buildIntent
 * returns an Intent without starting it. Shared state is the static sharedBitmap field on each
 * detail activity, application.mainProcess, and the stored ("baichuan", "chushihua") int that
 * initTradeSdk writes and the two taoke openers read.
 */
package com.lormemex.zsq.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lormemex.zsq.Caotao;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.application;
import com.lormemex.zsq.duihua.ShareDialog4;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ConvertActivityJumper;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.okxiangqingjd;
import com.lormemex.zsq.okxiangqingpdd;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 跳转工具类 */
public class JumpHelper {

    /**
     * Fallback chain: explicit component in the com.taobao.taobao package, then openTbopenUrl if
     * startActivity throws (for example when that package is absent), whose own fallback is
     * Liulanqi, so some screen opens unless the final launch also fails.
     */
    public static void openInTaobao(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            // The target address travels as the "myBrowserUrl" extra, not as the Intent's data
            // URI.
            intent.putExtra("myBrowserUrl", url);
            intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openTbopenUrl(activity, url);
        }
    }

    /**
     * 淘宝商品详情跳转方法
     */
    public static boolean openDetailPage(Activity context, View shareView, String btn_key, String dgimg) {
        try {
            // leixing is always 1 here; the caller's btn_key is passed as taoke_id while item_id
            // and activityid are sent empty.
            Intent mIntent = new Intent(context, okxiangqing.class);
            mIntent.putExtra("leixing", 1);

            // The snapshot goes through the static okxiangqing.sharedBitmap instead of the Intent,
            // so it is cleared to null when there is no view to keep an earlier capture from
            // showing. Both branches write the same placeholder geometry (1x1 at 0,0); real
            // geometry is only written on the fallback path below.
            if (shareView == null) {
                okxiangqing.sharedBitmap = null;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            } else {
                int[] location = new int[2];
                shareView.getLocationInWindow(location);
                Bitmap b = Shengcheng.captureView(shareView);
                okxiangqing.sharedBitmap = b;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            }
            mIntent.putExtra("item_id", "");
            mIntent.putExtra("activityid", "");
            mIntent.putExtra("taoke_id", btn_key);
            mIntent.putExtra("dgimg", dgimg);

            // The first launch casts context to okActivity; any other Activity type throws
            // ClassCastException and lands in the catch, which retries through Caotao and finally
            // through plain startActivity.
            try {
                if (shareView == null) {
                    ((okActivity)context).startActivityDirect(mIntent);
                } else {
                    ((okActivity)context).startActivityDirect(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Only this fallback replaces the placeholders with the view's real bounds: a
                    // 300x200 view at window position (40, 560) gives dgw=300, dgh=200, dgx=40,
                    // dgy=560.
                    if (shareView != null) {
                        int[] location = new int[2];
                        shareView.getLocationInWindow(location);
                        int width = shareView.getWidth();
                        int height = shareView.getHeight();
                        mIntent.putExtra("dgw", width);
                        mIntent.putExtra("dgh", height);
                        mIntent.putExtra("dgx", location[0]);
                        mIntent.putExtra("dgy", location[1]);
                    }
                    ((Caotao) context).startActivityDirect(mIntent);
                    // Passing 0 and 0 turns off the enter and exit animations for this launch.
                    context.overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    context.startActivity(mIntent);
                }
            }
            // True once any launch path finished; false only when building the Intent or capturing
            // the view threw, or the last plain startActivity also threw.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 拼多多商品详情跳转方法
     */
    public static boolean openPddDetailPage(Activity context, View shareView, String item_id, String dgimg, String search_id, String goods_sign, String zs_duo_id, String... params) {
        try {
            // Same launch and fallback sequence as openDetailPage, but targets okxiangqingpdd with
            // its own static sharedBitmap and passes the item, search, goods_sign and zs_duo_id
            // values as extras.
            Intent mIntent = new Intent(context, okxiangqingpdd.class);
            mIntent.putExtra("leixing", 1);

            if (shareView == null) {
                okxiangqingpdd.sharedBitmap = null;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            } else {
                int[] location = new int[2];
                shareView.getLocationInWindow(location);
                Bitmap b = Shengcheng.captureView(shareView);
                okxiangqingpdd.sharedBitmap = b;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            }
            mIntent.putExtra("item_id", item_id);
            mIntent.putExtra("search_id", search_id);
            mIntent.putExtra("goods_sign", goods_sign);
            mIntent.putExtra("zs_duo_id", zs_duo_id);
            mIntent.putExtra("dgimg", dgimg);

            // Launch order matches openDetailPage: okActivity cast first, then Caotao with real
            // view geometry, then plain startActivity.
            try {
                if (shareView == null) {
                    ((okActivity)context).startActivityDirect(mIntent);
                } else {
                    ((okActivity)context).startActivityDirect(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (shareView != null) {
                        int[] location = new int[2];
                        shareView.getLocationInWindow(location);
                        int width = shareView.getWidth();
                        int height = shareView.getHeight();
                        mIntent.putExtra("dgw", width);
                        mIntent.putExtra("dgh", height);
                        mIntent.putExtra("dgx", location[0]);
                        mIntent.putExtra("dgy", location[1]);
                    }
                    ((Caotao) context).startActivityDirect(mIntent);
                    context.overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    context.startActivity(mIntent);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 京东商品详情跳转方法
     */
    public static boolean openJdDetailPage(Activity context, View shareView, String item_id, String coupon_url) {
        try {
            // Same sequence as openDetailPage aimed at okxiangqingjd; it sends item_id and
            // coupon_url and, unlike the other detail openers, no dgimg extra.
            Intent mIntent = new Intent(context, okxiangqingjd.class);
            mIntent.putExtra("leixing", 1);

            if (shareView == null) {
                okxiangqingjd.sharedBitmap = null;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            } else {
                int[] location = new int[2];
                shareView.getLocationInWindow(location);
                Bitmap b = Shengcheng.captureView(shareView);
                okxiangqingjd.sharedBitmap = b;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            }

            mIntent.putExtra("item_id", item_id);
            mIntent.putExtra("coupon_url", coupon_url);

            // Launch order matches openDetailPage: okActivity cast first, then Caotao with real
            // view geometry, then plain startActivity.
            try {
                if (shareView == null) {
                    ((okActivity)context).startActivityDirect(mIntent);
                } else {
                    ((okActivity)context).startActivityDirect(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (shareView != null) {
                        int[] location = new int[2];
                        shareView.getLocationInWindow(location);
                        int width = shareView.getWidth();
                        int height = shareView.getHeight();
                        mIntent.putExtra("dgw", width);
                        mIntent.putExtra("dgh", height);
                        mIntent.putExtra("dgx", location[0]);
                        mIntent.putExtra("dgy", location[1]);
                    }
                    ((Caotao) context).startActivityDirect(mIntent);
                    context.overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    context.startActivity(mIntent);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 淘宝商品详情跳转方法
     * 跳转至特定的活动商品页
     */
    public static boolean openDetailPageWithActivity(Activity context, View shareView, String item_id, String activityid, String dgimg) {
        try {
            // Differs from openDetailPage only in the extras: the real item_id and activityid are
            // sent and no taoke_id is set. routeUrl calls this for zsqsp links, always with a null
            // view.
            Intent mIntent = new Intent(context, okxiangqing.class);
            mIntent.putExtra("leixing", 1);

            if (shareView == null) {
                okxiangqing.sharedBitmap = null;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            } else {
                int[] location = new int[2];
                shareView.getLocationInWindow(location);
                Bitmap b = Shengcheng.captureView(shareView);
                okxiangqing.sharedBitmap = b;
                mIntent.putExtra("dgw", 1);
                mIntent.putExtra("dgh", 1);
                mIntent.putExtra("dgx", 0);
                mIntent.putExtra("dgy", 0);
            }
            mIntent.putExtra("item_id", item_id);
            mIntent.putExtra("activityid", activityid);
            mIntent.putExtra("dgimg", dgimg);

            // Launch order matches openDetailPage: okActivity cast first, then Caotao with real
            // view geometry, then plain startActivity.
            try {
                if (shareView == null) {
                    ((okActivity)context).startActivityDirect(mIntent);
                } else {
                    ((okActivity)context).startActivityDirect(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (shareView != null) {
                        int[] location = new int[2];
                        shareView.getLocationInWindow(location);
                        int width = shareView.getWidth();
                        int height = shareView.getHeight();
                        mIntent.putExtra("dgw", width);
                        mIntent.putExtra("dgh", height);
                        mIntent.putExtra("dgx", location[0]);
                        mIntent.putExtra("dgy", location[1]);
                    }
                    ((Caotao) context).startActivityDirect(mIntent);
                    context.overridePendingTransition(0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    context.startActivity(mIntent);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化百川SDK
     */
    public static void initTradeSdk(Application app) {
        try {
            // asyncInit reports later through the callback, so until onSuccess runs the stored
            // flag keeps its earlier value (read with default 0), and openTaokeUrl and
            // openTaokeOrBrowser take the tbopen route instead of the SDK.
            AlibcTradeSDK.asyncInit(app, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    StorageUtil.putInt("baichuan", "chushihua", 1);
                    application.mainProcess = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    application.mainProcess = false;
                    StorageUtil.putInt("baichuan", "chushihua", 0);
                }
            });
        } catch (Exception e) {
            // A synchronous throw only clears mainProcess; the stored flag is not written on this
            // path.
            e.printStackTrace();
            application.mainProcess = false;
        }
    }

    /**
     * The caller's callback receives the outcome and nothing here writes the ("baichuan",
     * "chushihua") flag, so the SDK route in openTaokeUrl stays governed by whatever value was
     * stored before.
     */
    public static void initTradeSdkWithCallback(Application app, AlibcTradeInitCallback callback) {
        try {
            AlibcTradeSDK.asyncInit(app, callback);
        } catch (Exception e) {
            e.printStackTrace();
            application.mainProcess = false;
        }
    }

    public static void openUrlInBrowser(Activity context, String url, String pddpath) {
        // Errors from the 系统相关类 call are swallowed so that navigation still happens.
        try {
            系统相关类.置剪贴板文本("　");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only pddpath is tested and rewritten: the https host prefix is swapped for the
        // app-scheme prefix shown, keeping the rest of the path and query. url is what Liulanqi
        // loads when the scheme launch is skipped or fails. A null pddpath throws here.
        if (pddpath.contains("https://mobile.yangkeduo.com/")) {
            try {
                String jumpUrl = 文本操作.子文本替换(pddpath,
                        "https://mobile.yangkeduo.com/",
                        "pinduoduo://com.xunmeng.pinduoduo/");
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // With no app registered for the scheme, startActivity throws
                // ActivityNotFoundException and the catch opens url in Liulanqi.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, Liulanqi.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * 销毁百川SDK
     */
    public static void destroyTradeSdk() {
        // Nothing here resets the stored ("baichuan", "chushihua") flag, so the taoke openers
        // still see it after teardown.
        AlibcTradeSDK.destory();
    }

    public static void showLogin2(final Activity knowledgeDetailActivity, final AlibcLoginCallback callback) {
        // Delegates to the AlibcLogin singleton; the outcome reaches the caller only through
        // callback.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(callback);
    }

    public static void logout2(final Activity knowledgeDetailActivity, final AlibcLoginCallback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(callback);
    }

    /**
     * Opens the cart page through AlibcTrade.openByBizCode with Native open type and empty taoke
     * ids, reporting to a new TradeCallback. Unlike openTaokeUrl there is no try/catch, so SDK
     * exceptions reach the caller.
     */
    public static void openMyCarts(final Activity knowledgeDetailActivity) {
        // 创建展示商品相关参数
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);// 设置页面打开方式
        showParams.setClientType("taobao");// 设置顺序优先使用客户端
        showParams.setBackUrl("zsqalisdk://");// 用户跳转到手淘后回跳页面

        AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
        // 百川平台基础参数集
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
        AlibcTrade.openByBizCode(knowledgeDetailActivity, new AlibcMyCartsPage(), null, new WebViewClient(), new WebChromeClient(), "detail", showParams, taoKeParams, exParams, new
                TradeCallback());
    }

    /**
     * Returns "" rather than null when no one is logged in, the session is null or its nick is
     * null, so callers can test length without a null check.
     */
    public static String getLoginNick() {
        if (AlibcLogin.getInstance().isLogin()) {
            if (AlibcLogin.getInstance().getSession() == null) {
                return "";
            }
            if (AlibcLogin.getInstance().getSession().nick == null) {
                return "";
            }
            return AlibcLogin.getInstance().getSession().nick;
        } else {
            return "";
        }

    }

    public static void openTbopenUrl(Activity context, String url) {
        try {
            // The target url goes through 编码转换类.URL编码 with charset utf-8 before becoming the h5Url
            // query value, so its own ? and & characters do not split the outer link's query.
            String taoBaoAppLink = "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&h5Url=" + 编码转换类.URL编码(url, "utf-8") + "&type=2&tkFlag=0";
            Uri uri = Uri.parse(taoBaoAppLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK starts the external handler in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no handler for the tbopen scheme, opens the raw, unencoded
            // url in Liulanqi.
            Intent intent = new Intent(context, Liulanqi.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public static void openTaokeUrl(Activity context, String url) {
        try {
            // AppContext is initialized from the activity's Application when getInstance returns
            // null, ahead of the two 系统相关类 calls; errors in this block are swallowed.
            if (AppContext.getInstance() == null) {
                AppContext.init(context.getApplication());
            }
            系统相关类.置剪贴板文本("　");
            系统相关类.置剪贴板文本("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // tryOpenApp currently returns false for every input, so execution always continues past
        // here.
        if (tryOpenApp(context, url)) {
            return;
        }

        // The SDK route runs only when the stored flag is nonzero and the url lacks ".koubei.com".
        // Flag 0 gives tbopen; flag 1 with a koubei host also gives tbopen; flag 1 with any other
        // url goes to AlibcTrade.openByUrl.
        if (StorageUtil.getInt2("baichuan", "chushihua", 0) == 0 || (url.contains(".koubei.com"))) {
            openTbopenUrl(context, url);
        } else {
            try {
                // 创建展示商品相关参数
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.Auto);// 设置页面打开方式
                showParams.setClientType("taobao");// 设置顺序优先使用客户端
                showParams.setBackUrl("zsqalisdk://");// 用户跳转到手淘后回跳页面
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

                AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
                // 百川平台基础参数集
                Map<String, String> exParams = new HashMap<String, String>();
                exParams.put("isv_code", "appisvcode");
                exParams.put("alibaba", "阿里巴巴");
                AlibcTrade.openByUrl(context, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taoKeParams, exParams, new TradeCallback());
            } catch (Exception e) {
                e.printStackTrace();
                openTbopenUrl(context, url);
            }
        }
    }

    public static void openTaokeOrBrowser(Activity context, String url) {
        // Same decision as openTaokeUrl without the AppContext and 系统相关类 steps and without the
        // ".koubei.com" exception.
        if (tryOpenApp(context, url)) {
            return;
        }

        if (StorageUtil.getInt2("baichuan", "chushihua", 0) == 0) {
            openTbopenUrl(context, url);
        } else {
            try {
                // 创建展示商品相关参数
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.Auto);// 设置页面打开方式
                showParams.setClientType("taobao");// 设置顺序优先使用客户端
                showParams.setBackUrl("zsqalisdk://");// 用户跳转到手淘后回跳页面
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

                AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
                // 百川平台基础参数集
                Map<String, String> exParams = new HashMap<String, String>();
                exParams.put("isv_code", "appisvcode");
                exParams.put("alibaba", "阿里巴巴");
                AlibcTrade.openByUrl(context, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taoKeParams, exParams, new TradeCallback());
            } catch (Exception e) {
                e.printStackTrace();
                openTbopenUrl(context, url);
            }
        }
    }


    public static void openJdApp(Activity activity, String url) {
        // The JSON carries category, des and the url encoded with utf-8; if any put fails, an
        // empty object is used so the scheme link is still built.
        JSONObject mu = null;
        try {
            mu = new JSONObject();
            mu.put("category", "jump");
            mu.put("des", "m");
            mu.put("url", 编码转换类.URL编码(url, "utf-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
            mu = new JSONObject();
        }
        try {
            // The JSON text is appended to the query unencoded; if no app handles
            // openapp.jdmobile, the catch opens the original url in Liulanqi.
            Uri jd = Uri.parse("openapp.jdmobile://virtual?params=" + mu.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, jd);
            activity.startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
            Intent intent = new Intent(activity, Liulanqi.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    // 始终返回 false，由调用方继续走默认跳转
    public static boolean tryOpenApp(Context context, String url) {
        return false;
    }

    public static void routeUrl(String url, Context context) {
        // Every routed url is logged at error level under the tag okweixin.
        Log.e("okweixin", url);
        // An empty url does nothing; a null url throws here.
        if (url.length() == 0) {
            return;
        }
        if (url.startsWith("zsq") || url.startsWith("xsl") || url.startsWith("zzb")) {
            url = "zsq" + 文本操作.取文本右边(url, url.length() - 3);
        }
        if (url.startsWith("dftb")) {
            url = "zsq" + 文本操作.取文本右边(url, url.length() - 4);
        }

        if (url.startsWith("zsqsp://")) {
            Uri uri = Uri.parse(url);
            String spid = uri.getQueryParameter("spid");
            String qhjid = uri.getQueryParameter("qhjid");
            // Missing query parameters become "" so the length test below cannot hit null.
            if (spid == null) {
                spid = "";
            }
            if (qhjid == null) {
                qhjid = "";
            }
            if (spid.length() > 0) {
                try {
                    // The boolean result is ignored, so a failed launch still returns. A
                    // non-Activity context throws ClassCastException, which is caught and lets the
                    // url fall through to the generic launch below, as does an empty spid.
                    openDetailPageWithActivity((Activity) context, null, spid, qhjid, "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.startsWith("zsqspjd://")) {
            Uri uri = Uri.parse(url);
            String spid = uri.getQueryParameter("spid");
            if (spid == null) {
                spid = "";
            }
            if (spid.length() > 0) {
                try {
                    // coupon_url is sent empty, and any qhjid in the link is not read in this
                    // branch.
                    openJdDetailPage((Activity) context, null, spid, "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url.startsWith("zsqsppdd://")) {
            Uri uri = Uri.parse(url);
            String spid = uri.getQueryParameter("spid");
            if (spid == null) {
                spid = "";
            }
            if (spid.length() > 0) {
                try {
                    // spid becomes item_id; dgimg, search_id, goods_sign and zs_duo_id are all
                    // sent empty and no varargs are passed.
                    openPddDetailPage((Activity) context, null, spid, "", "", "","");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The "http" prefix also covers https; Liulanqi receives an empty biaoti and zulian 1.
            if (url.startsWith("http")) {
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("zulian", 1);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(context, Caotao.class);
                intent.setData(uri);
                // Any other scheme, including zsq links without a spid, goes to Caotao as Intent
                // data; NEW_TASK lets the launch run from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jumpByJson(JSONObject js, Context context) {
        // Analytics come first: name may be a JSON string holding biaoti, e.g. {"biaoti":"A"} logs
        // A, while plain text "A" fails to parse and is logged as is. A missing name is swallowed
        // so routing still runs.
        try {
            Map<String, String> map = new HashMap<String, String>();
            String jt = js.getString("name");
            try {
                map.put("biaoti", new JSONObject(jt).getString("biaoti"));
            } catch (Exception e1) {
                e1.printStackTrace();
                map.put("biaoti", jt);
            }
            MobclickAgent.onEventValue(context, "zhouye", map, 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A missing or non-numeric jump_type becomes -1 and reaches the default toast.
        int jump_type = js.optInt("jump_type", -1);
        switch (jump_type) {
            case 0:
                // A value with "://" is a URL for routeUrl; otherwise it is an identifier for
                // Caotao.startTargetActivity, with a toast when that returns false.
                if (js.optString("jump_url").contains("://")) {
                    routeUrl(js.optString("jump_url"), context);
                } else {
                    if (!Caotao.startTargetActivity(context, js.optString("jump_url"))) {
                        系统相关类.弹出提示("无法识别标识，请更新至最新版");
                    }
                }
                break;
            case 1:
                if (js.optString("jump_url").length() <= 7) {
                    break;
                }
                ShareDialog4 mShareDialog = new ShareDialog4(context);
                mShareDialog.showShareDialog(js.optString("jump_url"));
                break;
            case 2:
                 {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("biaoti", "");
                    intent.putExtra("zulian", 5);
                    intent.putExtra("url", js.optString("jump_url"));
                    context.startActivity(intent);
                }
                break;
            case 3:
                 {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("biaoti", "");
                    intent.putExtra("zulian", 3);
                    intent.putExtra("url", js.optString("jump_url"));
                    context.startActivity(intent);
                }
                break;
            case 4:
                if (js.optString("good_id").length() > 4) {
                    routeUrl("dftbsp://xslsp?spid=" + js.optString("good_id") + "&qhjid=" + js.optString("quan_id"), context);
                }
                break;
            case 5:
            case 6:
                // Catches the ClassCastException thrown when context is not an Activity.
                try {
                    openTaokeUrl((Activity) context, js.optString("jump_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                if (js.optString("good_id").length() > 4) {
                    // quan_id is encoded here, but routeUrl's zsqspjd branch reads only spid, so
                    // qhjid has no effect on the detail screen.
                    routeUrl("dftbspjd://dftbspjd?spid=" + js.optString("good_id") + "&qhjid=" + 编码转换类.URL编码(js.optString("quan_id"), "utf-8"), context);
                }
                break;
            case 8:
            case 9:
                // Unlike cases 5 and 6 this cast is unguarded, so a non-Activity context throws
                // out of jumpByJson.
                openJdApp((Activity) context, js.optString("jump_url"));
                break;
            case 10:
                if (js.optString("good_id").length() > 4) {
                    routeUrl("dftbsppdd://xslsppdd?spid=" + js.optString("good_id"), context);
                }
                break;
            case 11:
            case 12:
                // The same string serves as both the fallback url and the tested path.
                openUrlInBrowser((Activity) context, js.optString("jump_url"), js.optString("jump_url"));
                break;

            case 13:
                openTbopenUrl((Activity) context, js.optString("jump_url"));
                break;

            case 106:
            case 109:
            case 112:
                // When logged in, constructing ConvertActivityJumper with the type and url is the
                // whole action. Otherwise Denglu opens for result with request code 601; a
                // non-Activity context fails the cast and gets a plain startActivity.
                if (AppConfig.checkLoginState()) {
                    new ConvertActivityJumper(context, jump_type, js.optString("jump_url"));
                } else {
                    Intent intent = new Intent(context, Denglu.class);
                    try {
                        ((Activity) context).startActivityForResult(intent, 601);
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.startActivity(intent);
                    }
                }
                break;

            default:
                系统相关类.弹出提示("无法识别标识，请更新至最新版");
                break;
        }
    }

    public static void jumpByJumpType(JSONObject js, Context context) {

        // Same dispatch as jumpByJson, without analytics and with a different mapping: 1 opens
        // Liulanqi instead of a share dialog, 6/9/12 need login instead of 106/109/112, and 4/7/10
        // build zsq links that routeUrl leaves unchanged.
        int jump_type = js.optInt("jump_type", -1);
        switch (jump_type) {
            case 0:
                if (js.optString("jump_url").contains("://")) {
                    routeUrl(js.optString("jump_url"), context);
                } else {
                    if (!Caotao.startTargetActivity(context, js.optString("jump_url"))) {
                        系统相关类.弹出提示("无法识别标识，请更新至最新版");
                    }
                }
                break;
            case 1: {
                if (js.optString("jump_url").length() <= 7) {
                    break;
                }
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("zulian", 1);
                intent.putExtra("url", js.optString("jump_url"));
                context.startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("zulian", 5);
                intent.putExtra("url", js.optString("jump_url"));
                context.startActivity(intent);
            }
            break;
            case 3: {
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("zulian", 3);
                intent.putExtra("url", js.optString("jump_url"));
                context.startActivity(intent);
            }
            break;
            case 4:
                if (js.optString("good_id").length() > 4) {
                    // The quan_id is appended without encoding here, unlike case 7.
                    routeUrl("zsqsp://xslsp?spid=" + js.optString("good_id") + "&qhjid=" + js.optString("quan_id"), context);
                }
                break;

            case 5:
                try {
                    openTaokeUrl((Activity) context, js.optString("jump_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
            case 9:
            case 12: {
                if (AppConfig.checkLoginState()) {
                    new ConvertActivityJumper(context, jump_type, js.optString("jump_url"));
                } else {
                    Intent intent = new Intent(context, Denglu.class);
                    try {
                        ((Activity) context).startActivityForResult(intent, 601);
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.startActivity(intent);
                    }
                }
                break;
            }

            case 7:
                if (js.optString("good_id").length() > 4) {
                    routeUrl("zsqspjd://dftbspjd?spid=" + js.optString("good_id") + "&qhjid=" + 编码转换类.URL编码(js.optString("quan_id"), "utf-8"), context);
                }
                break;
            case 8:
                openJdApp((Activity) context, js.optString("jump_url"));
                break;
            case 10:
                if (js.optString("good_id").length() > 4) {
                    routeUrl("zsqsppdd://xslsppdd?spid=" + js.optString("good_id"), context);
                }
                break;
            case 11:
                openUrlInBrowser((Activity) context, js.optString("jump_url"), js.optString("jump_url"));
                break;
            case 13:
                openTbopenUrl((Activity) context, js.optString("jump_url"));
                break;
            default:
                系统相关类.弹出提示("无法识别标识，请更新至最新版");
                break;
        }
    }

    public static void openUrl(String url, Context context) {
        // Same rule as jump_type 0: "://" means a routable URL, anything else is handed to
        // Caotao.startTargetActivity as an identifier.
        if (url.contains("://")) {
            routeUrl(url, context);
        } else if (!Caotao.startTargetActivity(context, url)) {
            系统相关类.弹出提示("无法识别标识，请更新至最新版");
        }
    }

    public static boolean openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(context, Liulanqi.class);
            // setFlags replaces all existing flags with NEW_TASK so the launch works from any
            // Context; false is returned only if startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Intent buildIntent(String url, Context context) {
        if (url.length() == 0) {
            Uri uri = Uri.parse("zsqgn://?gn=QD");
            Intent intent = new Intent(context, Caotao.class);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        if (url.startsWith("xsl") || url.startsWith("zzb")) {
            url = "zsq" + 文本操作.取文本右边(url, url.length() - 3);
        }
        if (url.startsWith("dftb")) {
            url = "zsq" + 文本操作.取文本右边(url, url.length() - 4);
        }
        try {
            if (url.startsWith("http")) {
                Intent intent = new Intent(context, Liulanqi.class);
                intent.putExtra("biaoti", "");
                intent.putExtra("zulian", 1);
                intent.putExtra("url", url);
                return intent;
            } else {
                Uri uri = Uri.parse(url);
                if (url.startsWith("zsq")) {
                    Intent intent = new Intent(context, Caotao.class);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                } else {
                    // Other schemes are parsed with URI_INTENT_SCHEME, then limited: BROWSABLE is
                    // added, component and selector are cleared so only implicit matching can
                    // resolve the Intent, and the four URI-grant flags are masked off.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    return intent;
                }
            }
        } catch (Exception e) {
            // A parse failure such as URISyntaxException yields the same default Caotao intent as
            // an empty url, so callers always get a non-null Intent.
            e.printStackTrace();
            Uri uri = Uri.parse("zsqgn://?gn=QD");
            Intent intent = new Intent(context, Caotao.class);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
