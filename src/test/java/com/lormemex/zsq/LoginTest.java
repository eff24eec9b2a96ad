package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.im.Imtianjia;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.duihua.DialogManager;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ChangePasswordRequest;
import com.lormemex.zsq.net.api.CodeVerifier;
import com.lormemex.zsq.net.api.ConfigClient;
import com.lormemex.zsq.net.api.InviteCodeFetcher;
import com.lormemex.zsq.net.api.RegisterRequest;
import com.lormemex.zsq.net.api.RegisterRequest2;
import com.lormemex.zsq.net.api.ResetPasswordRequest;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsq.net.api.SmsLoginRequest;
import com.lormemex.zsq.net.api.WxBindService;
import com.lormemex.zsq.wxapi.WXEntryActivity;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and registration, each screen opened from its real starter. Without the server a request stops at
 * the hidden address (the throw's call chain names it); where the screen's handling of the answer matters the test
 * runs with {@link Server}, which takes the app's requests and answers them as the server would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @org.junit.Before
    public void newProcess() {
        Host.fresh();
    }

    static final String PHONE = "13800138000";
    static final String USER = "{\"token\":\"tk1\",\"data\":{\"id\":\"7\",\"phone\":\"" + PHONE
            + "\",\"nickname\":\"小明\",\"own_code\":\"ABC123\",\"wx\":{\"unionid\":\"u-123456\"}}}";

    /** The server: keeps each request the app makes (instead of sending it) until the test answers it. */
    @Implements(value = HttpRequester.class, isInAndroidSdk = false)
    public static class Server {
        static final List<Object[]> asked = new ArrayList<>();

        @Resetter
        public static void reset() {
            asked.clear();
        }

        @Implementation
        protected void __constructor__(int what, String url, byte[] body, String[] hn, String[] hv, String charset,
                int timeout, ResponseListener l, String method, boolean cache, int... age) {
            asked.add(new Object[]{what, url + (body == null ? "" : " " + new String(body)), l});
        }

        @Implementation
        protected void __constructor__(int what, String url, byte[] body, String[] hn, String[] hv, String charset,
                int timeout, ResponseListener l, String method, boolean cache, String tag, boolean useCache) {
            asked.add(new Object[]{what, url + (body == null ? "" : " " + new String(body)), l});
        }

        @Implementation
        protected void __constructor__(int what, String url, byte[] body, String[] hn, String[] hv, String charset,
                int timeout, ResponseListener l, String method, boolean cache, String tag, int... age) {
            asked.add(new Object[]{what, url + (body == null ? "" : " " + new String(body)), l});
        }

        static Object[] last(Class<?> loader, String part) {
            for (int i = asked.size() - 1; i >= 0; i--) {
                if (loader.isInstance(asked.get(i)[2]) && ((String) asked.get(i)[1]).contains(part)) return asked.get(i);
            }
            throw new AssertionError("no request from " + loader.getSimpleName() + " " + part);
        }

        /** The url (and body) of the last request a loader of this type made. */
        static String request(Class<?> loader) {
            return (String) last(loader, "")[1];
        }

        /** Answers the last request of a loader of this type with json, on the main thread as HttpRequester does. */
        static void answer(Class<?> loader, String json) {
            answer(loader, "", json);
        }

        /** Answers the last request of a loader of this type whose url has `part`. */
        static void answer(Class<?> loader, String part, String json) {
            Object[] a = last(loader, part);
            asked.remove(a);
            ((ResponseListener) a[2]).onTextResult(json, "", (Integer) a[0]);
            Host.idle(300);
        }
    }

    static String ok(String data) {
        return "{\"code\":200,\"info\":{\"ok\":true,\"message\":\"操作成功\"},\"data\":" + data + "}";
    }

    static String refused(String message) {
        return "{\"code\":400,\"info\":{\"ok\":false,\"message\":\"" + message + "\"}}";
    }

    /** The call chain of the throw out of r (the hidden-address stop), or "" when r went through. */
    static String stop(Runnable r) {
        try {
            r.run();
            return "";
        } catch (RuntimeException e) {
            return Host.chain(e);
        }
    }

    static String click(Activity a, int id) {
        return stop(() -> a.findViewById(id).performClick());
    }

    /** Runs the main looper for ms; returns the chain of a throw out of it, as stop does. */
    static String idle(long ms) {
        return stop(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        Host.idle(100);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen `from` started last: checks its class and request code. */
    static Intent next(Activity from, Class<?> screen, int requestCode) {
        Intent next = Host.next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (requestCode > 0) {
            assertEquals(requestCode, shadowOf(from).getNextStartedActivityForResult().requestCode);
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        return (T) Host.open(Host.load(intent, Activity.class), intent);
    }

    /** The system hands the result of `child` (started with `started`) back to `parent`. */
    static void back(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.idle(300);
    }

    /** Zhuye on its 我的 tab. */
    static Zhuye mine() {
        Host.hostServices();
        Zhuye z = Host.open(Zhuye.class, new Intent(Host.app(), Zhuye.class));
        ViewGroup bar = (ViewGroup) z.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 我的", () -> bar.getChildAt(4).performClick());
        Host.idle(500);
        return z;
    }

    /** 登录 as the 我的 tab opens it for a user who is not logged in (the avatar), with the agreement ticked. */
    static Denglu login(Zhuye z) {
        z.findViewById(R.id.fragment_mine_login_iconIv).performClick();
        Denglu d = open(next(z, Denglu.class, 601));
        ((CheckBox) d.findViewById(R.id.yinsi_xz2)).setChecked(true);
        return d;
    }

    /** Stores the user the way the login screens do. */
    static void loggedIn(String user) {
        StorageUtil.putString("zhucepeizhi", "xixni", user);
    }

    /** A WeChat whose signature is not Tencent's: the app sees WeChat installed, the SDK refuses to talk to it. */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("30820001")};  // not Tencent's: the SDK sends WeChat nothing
        shadowOf(Host.app().getPackageManager()).installPackage(wechat);
    }

    /** WeChat hands its answer to the app's callback screen, the way the WeChat app sends it. */
    static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent intent = new Intent(Host.app(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        assertTrue(Host.open(WXEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void loginOpensFromMineWithItsWaysIn() {
        Zhuye z = mine();
        z.findViewById(R.id.fragment_mine_login_iconIv).performClick();
        Denglu d = open(next(z, Denglu.class, 601));
        click(d, R.id.denglu_weixin);
        assertEquals(d.getString(R.string.custom_toast), toast());
        ((CheckBox) d.findViewById(R.id.yinsi_xz2)).setChecked(true);
        click(d, R.id.denglu_weixin);
        assertEquals("请先安装微信", toast());
        click(d, R.id.yaoqing_duanxin);
        next(d, Denglushouji2.class, 701);
        click(d, R.id.yaoqing_wangji);
        assertEquals(101, next(d, Denglushouji.class, 702).getIntExtra("wangji", 0));
        click(d, R.id.denglu_zhuce);
        next(d, Dengluyaoqing.class, 601);
        type(d, R.id.yaoqing_text, PHONE);
        type(d, R.id.yaoqing_text1, "secret1");
        assertTrue(click(d, R.id.yaoqing_quren).contains("LoginRequest.<init>"));
    }

    @Test
    @Config(shadows = Server.class)
    public void phoneEntrySendsTheCodeAndShowsTheServersRefusal() {
        Denglu d = login(mine());
        click(d, R.id.yaoqing_wangji);
        Intent toPhone = next(d, Denglushouji.class, 702);
        Denglushouji p = open(toPhone);
        click(p, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsCodeSender.class).contains("&mode=login"));
        Server.answer(SmsCodeSender.class, refused("请输入正确的手机号码"));
        assertEquals("请输入正确的手机号码", toast());
        type(p, R.id.yaoqing_text, PHONE);
        click(p, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsCodeSender.class).contains(PHONE + "&mode=login"));
        Server.answer(SmsCodeSender.class, refused("该手机号码未注册"));
        DialogManager prompt = p.y_Dialog_用于提示;
        assertEquals("该手机号码未注册", prompt.dialog.contentView.getText().toString());
        prompt.dialog.confirmButton.performClick();
        back(d, toPhone, p);
        next(d, Dengluyaoqing.class, 601);

        click(d, R.id.yaoqing_duanxin);
        Denglushouji2 p2 = open(next(d, Denglushouji2.class, 701));
        type(p2, R.id.yaoqing_text, PHONE);
        click(p2, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsCodeSender.class).contains(PHONE + "&mode=login"));
    }

    @Test
    @Config(shadows = Server.class)
    public void smsLoginStoresTheUserAndMineShowsIt() {
        Zhuye z = mine();
        assertEquals("未登录", text(z, R.id.fragment_mine_login_nameTv));
        z.findViewById(R.id.fragment_mine_login_iconIv).performClick();
        Intent toLogin = next(z, Denglu.class, 601);
        Denglu d = open(toLogin);
        ((CheckBox) d.findViewById(R.id.yinsi_xz2)).setChecked(true);
        click(d, R.id.yaoqing_duanxin);
        Intent toPhone = next(d, Denglushouji2.class, 701);
        Denglushouji2 p = open(toPhone);
        type(p, R.id.yaoqing_text, PHONE);
        click(p, R.id.yaoqing_quren);
        Server.answer(SmsCodeSender.class, ok("{}"));
        Intent toCode = next(p, Dengluduanxiindenglu.class, 702);
        Dengluduanxiindenglu c = open(toCode);
        assertEquals("验证码已发送至" + PHONE, text(c, R.id.yaoqing_shouji));
        type(c, R.id.yaoqing_yaoqingma, "1234");
        click(c, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsLoginRequest.class).contains("\"phone\":" + PHONE + ",\"sms_code\":\"1234\""));
        Server.answer(SmsLoginRequest.class, ok(USER));
        assertTrue(AppConfig.checkLoginState());
        assertEquals("小明", AppConfig.getNickname());
        back(p, toCode, c);
        back(d, toPhone, p);
        Server.answer(ConfigClient.class, "{\"data\":[]}");
        assertTrue(d.isFinishing());
        Host.step("Zhuye.onResume", () -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(z));
        Host.idle(300);
        assertEquals("小明", text(z, R.id.fragment_mine_login_nameTv));
    }

    @Test
    @Config(shadows = Server.class)
    public void codeAndPasswordResetOrRegister() {
        Denglu d = login(mine());
        click(d, R.id.yaoqing_wangji);
        Denglushouji forgot = open(next(d, Denglushouji.class, 702));
        type(forgot, R.id.yaoqing_text, PHONE);
        click(forgot, R.id.yaoqing_quren);
        Server.answer(SmsCodeSender.class, ok("{}"));
        Intent toReset = next(forgot, Dengluzuihou.class, 603);
        assertEquals(101, toReset.getIntExtra("wangji", 0));
        Dengluzuihou reset = open(toReset);
        assertEquals("修改密码", text(reset, R.id.yaoqing_quren));
        type(reset, R.id.yaoqing_yaoqingma, "1234");
        type(reset, R.id.yaoqing_text1, "newpass1");
        type(reset, R.id.yaoqing_text2, "newpass1");
        click(reset, R.id.yaoqing_quren);
        assertTrue(Server.request(ResetPasswordRequest.class).contains("phone=" + PHONE + "&sms_code=1234&new_password=newpass1"));
        Server.answer(ResetPasswordRequest.class, ok("{}"));
        back(forgot, toReset, reset);
        assertTrue(forgot.isFinishing());

        click(d, R.id.denglu_zhuce);
        Dengluyaoqing invite = open(next(d, Dengluyaoqing.class, 601));
        type(invite, R.id.yaoqing_text, "ABC123");
        Host.idle(900);
        Server.answer(InviteCodeFetcher.class, ok("{\"user\":{\"nickname\":\"邀请人\"}}"));
        assertEquals("邀请人", text(invite, R.id.yaoqing_xiangqing_name));
        click(invite, R.id.yaoqing_quren);
        Denglushouji phone = open(next(invite, Denglushouji.class, 602));
        type(phone, R.id.yaoqing_text, PHONE);
        click(phone, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsCodeSender.class).contains(PHONE + "&mode=reg"));
        Server.answer(SmsCodeSender.class, ok("{}"));
        Dengluzuihou register = open(next(phone, Dengluzuihou.class, 603));
        assertEquals("注册", text(register, R.id.yaoqing_quren));
        type(register, R.id.yaoqing_yaoqingma, "5678");
        type(register, R.id.yaoqing_text1, "secret1");
        type(register, R.id.yaoqing_text2, "secret1");
        click(register, R.id.yaoqing_quren);
        assertTrue(Server.request(RegisterRequest.class).contains("ABC123"));
        Server.answer(RegisterRequest.class, ok(USER));
        assertTrue(register.isFinishing());
        assertTrue(AppConfig.checkLoginState());

        // a one-key registration (the carrier's number, as Denglu hands it on) gets a password of its own
        Dengluyaoqing oneKey = open(new Intent(Host.app(), Dengluyaoqing.class).putExtra("yijiansj", "13900139000"));
        type(oneKey, R.id.yaoqing_text, "ABC123");
        Host.idle(900);
        Server.answer(InviteCodeFetcher.class, ok("{\"user\":{\"nickname\":\"邀请人\"}}"));
        click(oneKey, R.id.yaoqing_quren);
        String oneKeyBody = Server.request(com.lormemex.zsq.net.api.OneKeyRegisterRequest.class);
        assertTrue(oneKeyBody.contains("\"phone\":13900139000") && oneKeyBody.contains("\"password\":\""));
        assertFalse(oneKeyBody.contains("123456"));
    }

    @Test
    @Config(shadows = Server.class)
    public void settingsUnbindWechatAndChangePassword() {
        loggedIn(USER);
        Zhuye z = mine();
        z.findViewById(R.id.fragment_mine_new_settingIv).performClick();
        MainActivity settings = open(next(z, MainActivity.class, 0));
        pick(settings, "5");
        ViewGroup menu = (ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        assertEquals("解绑微信", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertTrue(Server.request(SmsCodeSender.class).contains(PHONE + "&mode=login"));
        Server.answer(SmsCodeSender.class, ok("{}"));
        Intent toUnbind = next(settings, Dengluzuihou.class, 603);
        assertEquals(102, toUnbind.getIntExtra("wangji", 0));
        Dengluzuihou unbind = open(toUnbind);
        assertEquals("解除绑定微信", text(unbind, R.id.yaoqing_quren));
        type(unbind, R.id.yaoqing_yaoqingma, "1234");
        click(unbind, R.id.yaoqing_quren);
        assertTrue(Server.request(WxBindService.class).contains("1234"));

        pick(settings, "7");
        Xiugaimima change = open(next(settings, Xiugaimima.class, 0));
        type(change, R.id.yuanshimima, "oldpass1");
        type(change, R.id.yaoqing_text1, "newpass1");
        type(change, R.id.yaoqing_text2, "newpass1");
        click(change, R.id.yaoqing_quren);
        assertTrue(Server.request(ChangePasswordRequest.class).contains("password=oldpass1&new_password=newpass1"));
        Server.answer(ChangePasswordRequest.class, ok("{}"));
        assertEquals("修改成功", toast());
        assertTrue(change.isFinishing());
    }

    /** Clicks the settings row whose code (canshu) is `code`. */
    static void pick(MainActivity settings, String code) {
        ListView list = settings.settingsList;
        for (int i = 0; i < settings.settingsAdapter.items.size(); i++) {
            if (code.equals(settings.settingsAdapter.items.get(i).get("canshu"))) {
                final int row = i;
                View view = list.getAdapter().getView(row, null, list);
                list.performItemClick(view, row, row);
                Host.idle(300);
                return;
            }
        }
        throw new AssertionError("no settings row " + code);
    }

    @Test
    @Config(shadows = Server.class)
    public void wechatAnswerComesBackThroughTheCallbackScreen() {
        installWeChat();
        Denglu d = login(mine());
        click(d, R.id.denglu_weixin);
        wechatAnswers(-2, null);
        assertEquals("登录失败-2", toast());
        assertFalse(d.loadingDialog.dialog.isShowing());

        click(d, R.id.denglu_weixin);
        wechatAnswers(0, "wxcode1");
        assertTrue(Server.request(CodeVerifier.class).contains("{\"code\":\"wxcode1\"}"));
        Server.answer(CodeVerifier.class, ok(USER));
        assertEquals("登录成功", toast());
        assertEquals(2, AppConfig.getLoginType());
        assertTrue(AppConfig.checkLoginState());
        Denglu again = Host.open(Denglu.class, new Intent(Host.app(), Denglu.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.bj2).getVisibility());
        assertEquals("微信快捷登录", text(again, R.id.denglu_denglufangshi));
    }

    @Test
    @Config(shadows = Server.class)
    public void wechatFirstLoginRegistersAPhone() {
        installWeChat();
        Denglu d = login(mine());
        click(d, R.id.denglu_weixin);
        wechatAnswers(0, "wxcode1");
        Server.answer(CodeVerifier.class, "{\"code\":111,\"info\":{\"ok\":false,\"message\":\"首次登陆请绑定手机号\"}}");
        Dengluyaoqing2 invite = open(next(d, Dengluyaoqing2.class, 601));
        type(invite, R.id.yaoqing_text, "ABC123");
        Host.idle(900);
        Server.answer(InviteCodeFetcher.class, ok("{\"user\":{\"nickname\":\"邀请人\"}}"));
        click(invite, R.id.yaoqing_quren);
        assertEquals("ABC123", Dengluyaoqing.loadSavedCode());
        Denglushouji3 phone = open(next(invite, Denglushouji3.class, 602));
        type(phone, R.id.yaoqing_text, PHONE);
        click(phone, R.id.yaoqing_quren);
        assertTrue(Server.request(SmsCodeSender.class).contains(PHONE + "&mode=bindtel"));
        Server.answer(SmsCodeSender.class, "{\"code\":112,\"info\":{\"ok\":true,\"message\":\"已发送\"}}");
        Intent toRegister = next(phone, Dengluzuihou2.class, 603);
        assertEquals(112, toRegister.getIntExtra("leixng", 0));
        Dengluzuihou2 register = open(toRegister);
        type(register, R.id.yaoqing_yaoqingma, "1234");
        click(register, R.id.yaoqing_quren);
        Server.answer(RegisterRequest2.class, ok(USER));
        assertTrue(register.isFinishing());
        assertTrue(AppConfig.checkLoginState());
    }

    static int colour(ImageView eye) {
        return ((android.graphics.drawable.GradientDrawable) eye.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword() {
        Denglu d = login(mine());
        ImageView eye = (ImageView) d.findViewById(R.id.yaoqing_mima1);
        EditText password = (EditText) d.findViewById(R.id.yaoqing_text1);
        int hidden = colour(eye);
        eye.performClick();
        assertEquals(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertNotEquals("the open eye looks different", hidden, colour(eye));
        eye.performClick();
        assertEquals(hidden, colour(eye));
        assertTrue((password.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
    }

    @Test
    public void inviteCodeScreensAndTheOtherPasswordLogin() {
        Denglu d = login(mine());
        click(d, R.id.denglu_zhuce);
        Dengluyaoqing invite = open(next(d, Dengluyaoqing.class, 601));
        Host.idle(5000);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.dbj).getVisibility());
        type(invite, R.id.yaoqing_text, "ABC123");
        assertTrue(idle(900).contains("InviteCodeFetcher.<init>"));
        click(invite, R.id.yaoqing_sao);
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);

        // no starter in the tree: opened as an intent would
        Imtianjia im = Host.open(Imtianjia.class, new Intent(Host.app(), Imtianjia.class));
        type(im, R.id.yaoqing_text, "ABC123");
        assertTrue(idle(900).contains("InviteCodeFetcher.<init>"));
        Dengludenglu other = Host.open(Dengludenglu.class, new Intent(Host.app(), Dengludenglu.class));
        type(other, R.id.yaoqing_text, PHONE);
        type(other, R.id.yaoqing_text1, "secret1");
        assertTrue(click(other, R.id.yaoqing_quren).contains("LoginRequest.<init>"));
        click(other, R.id.yaoqing_wangji);
        assertEquals(101, next(other, Denglushouji.class, 702).getIntExtra("wangji", 0));
    }

    @Test
    public void inputChecksRefuseWhatTheCodeRefuses() {
        Denglu d = login(mine());
        ((CheckBox) d.findViewById(R.id.yinsi_xz2)).setChecked(false);
        type(d, R.id.yaoqing_text, PHONE);
        type(d, R.id.yaoqing_text1, "secret1");
        assertEquals("", click(d, R.id.yaoqing_quren));
        assertEquals(d.getString(R.string.custom_toast), toast());
        ((CheckBox) d.findViewById(R.id.yinsi_xz2)).setChecked(true);
        type(d, R.id.yaoqing_text, "1380013800");
        assertEquals("", click(d, R.id.yaoqing_quren));
        type(d, R.id.yaoqing_text, PHONE);
        type(d, R.id.yaoqing_text1, "short");
        assertEquals("", click(d, R.id.yaoqing_quren));

        StorageUtil.putString("zhucepeizhi", "shouji", PHONE);
        Dengluduanxiindenglu code = Host.open(Dengluduanxiindenglu.class, new Intent(Host.app(), Dengluduanxiindenglu.class));
        type(code, R.id.yaoqing_yaoqingma, "123");
        assertEquals("", click(code, R.id.yaoqing_quren));
        type(code, R.id.yaoqing_yaoqingma, "1234");
        assertTrue(click(code, R.id.yaoqing_quren).contains("SmsLoginRequest.<init>"));

        Dengluzuihou reset = Host.open(Dengluzuihou.class, new Intent(Host.app(), Dengluzuihou.class).putExtra("wangji", 101));
        type(reset, R.id.yaoqing_yaoqingma, "1234");
        type(reset, R.id.yaoqing_text1, "newpass1");
        type(reset, R.id.yaoqing_text2, "newpass2");
        assertEquals("", click(reset, R.id.yaoqing_quren));
        type(reset, R.id.yaoqing_text1, "short");
        type(reset, R.id.yaoqing_text2, "short");
        assertEquals("", click(reset, R.id.yaoqing_quren));
        type(reset, R.id.yaoqing_text1, "newpass1");
        type(reset, R.id.yaoqing_text2, "newpass1");
        type(reset, R.id.yaoqing_yaoqingma, "123");
        assertEquals("", click(reset, R.id.yaoqing_quren));
        type(reset, R.id.yaoqing_yaoqingma, "1234");
        assertTrue(click(reset, R.id.yaoqing_quren).contains("ResetPasswordRequest.<init>"));

        Dengluzuihou2 register = Host.open(Dengluzuihou2.class, new Intent(Host.app(), Dengluzuihou2.class).putExtra("leixng", 111));
        type(register, R.id.yaoqing_yaoqingma, "1234");
        type(register, R.id.yaoqing_text1, "secret1");
        assertEquals("", click(register, R.id.yaoqing_quren));
        type(register, R.id.yaoqing_text2, "secret1");
        assertTrue(click(register, R.id.yaoqing_quren).contains("RegisterRequest2.<init>"));

        Xiugaimima change = Host.open(Xiugaimima.class, new Intent(Host.app(), Xiugaimima.class).putExtra("yuanshi", "123456"));
        assertEquals("123456", text(change, R.id.yuanshimima));
        type(change, R.id.yaoqing_text1, "newpass1");
        type(change, R.id.yaoqing_text2, "newpass2");
        assertEquals("", click(change, R.id.yaoqing_quren));
        type(change, R.id.yaoqing_text1, "123456");
        type(change, R.id.yaoqing_text2, "123456");
        assertEquals("", click(change, R.id.yaoqing_quren));
        assertEquals("新密码与原密码相同", toast());
        type(change, R.id.yuanshimima, "12345");
        type(change, R.id.yaoqing_text1, "newpass1");
        type(change, R.id.yaoqing_text2, "newpass1");
        ShadowToast.reset();
        assertEquals("", click(change, R.id.yaoqing_quren));
        assertNull(toast());
        type(change, R.id.yuanshimima, "oldpass1");
        type(change, R.id.yaoqing_text1, "");
        assertEquals("", click(change, R.id.yaoqing_quren));

        Dengluyaoqing invite = Host.open(Dengluyaoqing.class, new Intent(Host.app(), Dengluyaoqing.class));
        type(invite, R.id.yaoqing_text, "ABC12");
        assertEquals("", idle(900));
        assertEquals("请输入正确邀请码", text(invite, R.id.yaoqing_quren));
        assertEquals("", click(invite, R.id.yaoqing_quren));
        assertNull(Host.next(invite));
    }

    @Test
    public void logoutInSettingsClearsTheUser() {
        loggedIn(USER);
        Zhuye z = mine();
        assertEquals("小明", text(z, R.id.fragment_mine_login_nameTv));
        z.findViewById(R.id.fragment_mine_new_settingIv).performClick();
        MainActivity settings = open(next(z, MainActivity.class, 0));
        pick(settings, "8");
        assertTrue(settings.isFinishing());
        assertFalse(AppConfig.checkLoginState());
        Host.step("Zhuye.onResume", () -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(z));
        Host.idle(300);
        assertEquals("未登录", text(z, R.id.fragment_mine_login_nameTv));
        z.findViewById(R.id.fragment_mine_login_iconIv).performClick();
        next(z, Denglu.class, 601);
    }
}
