/*
 * Receives WeChat SDK callbacks: handleIntent parses the incoming intent and calls onReq or onResp
 * here, and a response is forwarded to the static fanhuiHandler. The activity finishes in both
 * cases. The handler must be set before the WeChat action starts; when it is null the response is
 * dropped.
 */
package com.lormemex.zsq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信登录、分享的回调页：把微信的回应交给发起者的 fanhuiHandler（what 为 errCode，登录成功时 obj 为 code）
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static Handler fanhuiHandler;
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it, then dispatches it the same way
        // onCreate does.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (fanhuiHandler != null) {
            fanhuiHandler.obtainMessage(resp.errCode, resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null).sendToTarget();
        }
        finish();
    }
}
