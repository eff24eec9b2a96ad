/*
 * Runs the same Taobao authorization flow as TaobaoAuthorizer, with two differences: it skips the
 * Alibc login when JumpHelper.getLoginNick is non-empty, and it does not log out first.
 * Constructing it builds the dialog, and confirming leads to openAuthUrl. The reply in
 * onTextResult yields a redirect URL that is opened in Liulanqi with request code 602, and
 * loginHelper brackets the network wait.
 */
package com.lormemex.zsq.net.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.duihua.AnimatedDialog;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

public class TaobaoAuthorizerWithLogin implements ResponseListener {

    Context context;
    LoadingDialog loginHelper;
    AnimatedDialog authDialog;

    public TaobaoAuthorizerWithLogin(Context ctx) {
        context = ctx;
        loginHelper = new LoadingDialog(context);
        requestAuthorization();
    }

    /**
     * 请求授权
     */
    public void requestAuthorization() {
        // Dismisses any earlier dialog, so repeated calls keep just one.
        if (authDialog != null) {
            authDialog.dismiss();
        }
        String nickname = AppConfig.getNickname();
        // Falls back to the phone number when the stored nickname is empty.
        if (nickname.length() == 0) {
            nickname = AppConfig.getPhone();
        }
        String userMsg = AppConfig.isAgent() ? "淘宝授权后购买或者分享商品才能产生佣金" : "淘宝授权后购买或者分享商品才能享受优惠活动";
        authDialog = new AnimatedDialog(context, 0, AppConfig.getAvatar(), nickname, "申请淘宝授权", userMsg, "去授权", "取消", new AnimatedDialog.ClickListener() {
            @Override
            public void onConfirm(int index) {
                // A non-empty login nick counts as already logged in, so the authorize page is
                // requested at once without a new login.
                if (JumpHelper.getLoginNick().length() > 0) {
                    loginHelper.showLoading();
                    openAuthUrl();
                    return;
                }
                JumpHelper.showLogin2((Activity) context, new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int status, String msg, String extra) {
                        loginHelper.showLoading();
                        openAuthUrl();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A login failure shows a long Toast; the loading indicator was never
                        // shown on this path.
                        Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onCancel(int index) {
            }
        });
    }

    public void sendRequest(int sourceType, String url, byte[] postData, String[] headerKeys, String[] headerValues, String encoding, int timeout, String action, boolean loading, String cookie) {
        HttpRequester r = new HttpRequester(sourceType, url, postData, headerKeys, headerValues, encoding, timeout, this, action, loading, cookie, new int[0]);
    }

    /**
     * 打开授权链接
     */
    public void openAuthUrl() {
        String token = AppConfig.getToken();
        String authUrl = "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_APP_KEY&redirect_uri=https%3A%2F%2Ftbapi%2Eshop%2Eexample%2Ftbauth%2Ephp&view=web&state=https%3a%2f%2fappweb.shop.example%2fuserAuthSystem%3Ftoken%3D" + token;
        String[] headerKeys = {"token"};
        String[] headerValues = {AppConfig.getToken()};
        // Source type 2 matches the branch in onTextResult. The token travels both in the state
        // parameter and in the token header.
        sendRequest(2, authUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
    }

    @Override
    public void onTextResult(String response, String tag, int sourceType) {
        if (sourceType == 2) {
            // Hidden on every type-2 reply, before parsing, so the indicator clears even when no
            // URL is found.
            loginHelper.hideLoading();
            String snsUrl = "";
            try {
                // Reads the TPL_redirect_url query parameter from the iframe src that 文本操作.取中间文本
                // returns, then runs it through 编码转换类.URL解码. A null parameter or any exception
                // gives an empty string.
                String iframeSrc = 文本操作.取中间文本(response, "login-iframe \" src=\"", "\"");
                Uri uri = Uri.parse(iframeSrc);
                snsUrl = uri.getQueryParameter("TPL_redirect_url");
                if (snsUrl == null) {
                    snsUrl = "";
                }
                snsUrl = 编码转换类.URL解码(snsUrl, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                snsUrl = "";
            }
            if (snsUrl.length() > 0) {
                Intent authIntent = new Intent(context, Liulanqi.class);
                authIntent.putExtra("url", snsUrl);
                authIntent.putExtra("biaoti", "授权");
                authIntent.putExtra("zulian", 3);
                // startActivityForResult needs an Activity; if the cast or start throws, the page
                // is started without a result request.
                try {
                    ((Activity) context).startActivityForResult(authIntent, 602);
                } catch (Exception e) {
                    e.printStackTrace();
                    context.startActivity(authIntent);
                }
            } else {
                // An empty URL ends the flow with a failure prompt, and nothing is opened.
                系统相关类.弹出提示("获取资料失败");
            }
        }
    }

    @Override
    public void onBytesResult(byte[] data, String response, int sourceType) {
    }

}
