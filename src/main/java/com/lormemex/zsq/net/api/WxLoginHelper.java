package com.lormemex.zsq.net.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHelper {

    public IWXAPI api;
    Context context;
    WxLoginCallback callback;
    public WxLoginHelper(Context context,WxLoginCallback callback) {
        this.context = context;
        this.callback = callback;
        // createWXAPI and registerApp must be given the same app id.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so it
     * must be built on a thread that has one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {


                // A what of 0 carries the auth code in obj; every other what is passed to onError
                // as the error code.
                case 0:      // 成功，obj 为 code
                    onCodeReceived((String) message.obj);
                    break;
                default:
                    onErrorCode(message.what);
            }
        }
    };

    public void login() {


        if (Liulanqi.isPackageInstalled("com.tencent.mm")) {
            // Installed before sending so that WXEntryActivity's result reaches this instance. A
            // later share or login replaces it in the static field.
            WXEntryActivity.fanhuiHandler =handler;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }else {

            // -99 signals that WeChat is not installed; no request is sent.
            onErrorCode(-99);
        }
    }

    public  void onCodeReceived(String code){
        callback.onCode(code);
    }
    public  void onErrorCode(int errorCode){
        callback.onError(errorCode);
    }

    public interface WxLoginCallback {
        void onError(int errorCode);
        void onCode(String code);
    }
}
