package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lormemex.zsq.duihua.ShareDialog;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.update.ApkDownloader;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置 and the screens it opens (关于, 隐私设置, 推送管理, 注销账户), the update check and download, and the
 * 线报 push. Each screen is opened from its real starter, beginning at the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {
    /**
     * own_code ZSQ888 is the code this user's invites carry.
     */
    static final String USER = "{\"token\":\"tk\",\"data\":{\"phone\":\"13800138000\",\"nickname\":\"小明\",\"id\":\"7\",\"own_code\":\"ZSQ888\"}}";

    /**
     * Each test is a new run of the app, but Robolectric keeps the app's static fields between tests of one JVM:
     * put back the process state the flows read (the values the fields start with).
     */
    @Before
    public void newProcess() {
        Host.fresh();
    }

    /** Stores a logged-in user the way the login screens do. */
    static void login() {
        AppConfig.setUserInfoJson(USER);
    }

    /** A later start: consent given and guide seen on an earlier run; the launcher opens Zhuye. */
    static Zhuye start() {
        // With shouciyindao 1, the false value is what a later start reads: no privacy dialogs and
        // no guide.
        StorageUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        StorageUtil.putInt("peizhi", "shouciyindao", 1);
        Host.hostServices();
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // setup runs create, start and resume. The idle lets the launcher's delayed hand-off to
        // Zhuye run.
        Activity qidong = Robolectric.buildActivity(Qidong.class, launch).setup().get();
        Host.idle(1500);
        return (Zhuye) Host.follow(qidong);
    }

    /** Clicks the 我的 tab, then the view id in it, and opens the screen it started. */
    static Activity fromMine(Zhuye zhuye, int id) {
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        // Child 4 of the bottom bar is the 我的 tab.
        Host.step("tab 我的", () -> bar.getChildAt(4).performClick());
        Host.idle(500);
        zhuye.findViewById(id).performClick();
        return Host.follow(zhuye);
    }

    static MainActivity settings() {
        return (MainActivity) fromMine(start(), R.id.fragment_mine_new_settingIv);
    }

    /** Clicks the settings row whose title contains the text. */
    static void row(ListView list, List<Map<String, String>> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            // contains, not equals, because titles may carry HTML tags. titles() strips them.
            if (items.get(i).get("biaoti").contains(title)) {
                final int p = i;
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                Host.idle(300);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks the option of the popup menu the screen showed last. */
    static void option(String text) {
        ViewGroup menu = (ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        click(menu, text);
    }

    /** Clicks the view holding a text view with this text (the text view or its clickable parent). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        // Climbs to the nearest ancestor with a click listener. If none has one, the walk ends at
        // the root and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        final View target = v;
        Host.step("click " + text, target::performClick);
        Host.idle(300);
    }

    static View find(View v, String text) {
        // Trimmed text and isShown, unlike MineTest.find, so padded labels match and hidden copies
        // are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The showing dialog that holds this text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dismissed dialogs, hence the isShowing filter.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    static String rowValue(List<Map<String, String>> items, String title) {
        for (Map<String, String> item : items) {
            if (item.get("biaoti").contains(title)) return item.get("xinxi");
        }
        throw new AssertionError("no row " + title);
    }

    static List<String> titles(List<Map<String, String>> items) {
        List<String> t = new ArrayList<>();
        // Strips tags: "<b>关于</b>" becomes "关于".
        for (Map<String, String> item : items) t.add(item.get("biaoti").replaceAll("<[^>]*>", ""));
        return t;
    }

    static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // 4096 zero bytes, so the cache row reads in KB until it is cleared.
            o.write(new byte[4096]);
        }
        return f;
    }

    /** A loopback HTTP server: answers paths from a map, records each request line; also serves as the HTTP proxy the app reads from its prefs. */
    static class Loopback {
        final HttpServer server;
        final Map<String, byte[]> answers = new ConcurrentHashMap<>();
        final List<String> requests = new ArrayList<>();

        Loopback() throws Exception {
            // Port 0 takes any free port. url() and asProxy() read the port chosen.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // Handlers run on the server's thread while the test reads the list, so every
                // access to requests locks it. answers is a concurrent map because tests add
                // answers while the server runs.
                synchronized (requests) {
                    requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                }
                // Looked up by path only, so queries are ignored. An unknown path gets 404 with
                // -1, meaning no body.
                byte[] body = answers.get(ex.getRequestURI().getPath());
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream o = ex.getResponseBody()) {
                        o.write(body);
                    }
                }
                ex.close();
            });
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        /** Sets the HTTP proxy the app reads (peizhi atjdl_host/atjdl_duankou) to this server. */
        void asProxy() throws Exception {
            StorageUtil.putString("peizhi", "atjdl_host", "127.0.0.1");
            StorageUtil.putInt("peizhi", "atjdl_duankou", server.getAddress().getPort());
        }

        boolean asked(String part) {
            synchronized (requests) {
                for (String r : requests) if (r.contains(part)) return true;
            }
            return false;
        }

        int count(String part) {
            int n = 0;
            synchronized (requests) {
                for (String r : requests) if (r.contains(part)) n++;
            }
            return n;
        }

        void stop() {
            server.stop(0);
        }
    }


    /** A first start after install with the guide seen: the user accepts both privacy dialogs, so the SDKs start. */
    static Zhuye firstStart() {
        // Consent is not stored, so both privacy dialogs appear. The yinsi_xz box must be checked
        // before the first tongyi counts.
        StorageUtil.putInt("peizhi", "shouciyindao", 1);
        Host.hostServices();
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity qidong = Robolectric.buildActivity(Qidong.class, launch).setup().get();
        Host.idle(100);
        Dialog privacy = ShadowDialog.getLatestDialog();
        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        Host.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
        Host.idle(1500);
        return (Zhuye) Host.follow(qidong);
    }

    /** The user goes from one screen to another: the system pauses the one and resumes the other. */
    static void go(Activity from, Activity to) {
        // Pause before resume, the order the system uses when switching screens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        Host.step(to.getClass().getSimpleName() + ".onResume", () -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(to));
        Host.idle(500);
    }

    static void copy(String text) {
        ((ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    static void drain(Activity a) {
        // Discards every started intent queued so far, so a later Host.next sees only new ones.
        while (Host.next(a) != null) {
        }
    }

    /** Runs an action that must stop at the request on a hidden server address (its chain names the part). */
    static void stopsAt(String part, Runnable action) {
        // The request to the hidden server address throws IllegalArgumentException. Its chain must
        // name the part. Returning without the throw fails the test.
        try {
            action.run();
            Host.idle(300);
        } catch (IllegalArgumentException e) {
            assertTrue(Host.chain(e), Host.chain(e).contains(part));
            return;
        }
        throw new AssertionError("did not reach " + part);
    }

    static String answer(String json) {
        // Backticks stand for double quotes, so "{`a`:1}" becomes {"a":1}.
        return json.replace('`', '"');
    }

    static void waitFor(String what, java.util.function.BooleanSupplier done) {
        // Up to 100 rounds of looper idle plus 50 ms real sleep. The real sleep lets background
        // threads run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Host.idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void settingsFromMineTab() throws Exception {
        login();
        MainActivity settings = settings();
        assertNull("the auto-paste guide is built, not shown", dialogWith("开启【多图分享，自动粘贴】"));
        List<Map<String, String>> items = settings.settingsAdapter.items;
        assertEquals("[清除图片缓存, 自动检测剪贴板, 分享图片模板, 悬浮按钮查券, 绑定淘宝, 推送管理, 绑定微信, 修改密码, 关于掌上券, 初始化掌上券, 注销账户, 退出登录]",
                titles(items).toString());

        // 清除图片缓存: the image caches are emptied and the size shown again
        File shots = file(StorageUtils.getOwnCacheDirectory(settings, application.rootDir + "/DFGLMTW"), "poster.png");
        File cache = file(StorageUtils.getOwnCacheDirectory(settings, application.rootDir + "/Cache"), "img");
        settings.refreshItemStates();
        assertTrue(rowValue(items, "清除图片缓存").endsWith("KB"));
        row(settings.settingsList, items, "清除图片缓存");
        assertFalse(shots.exists());
        assertFalse(cache.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", rowValue(items, "清除图片缓存"));

        // 分享图片模板: the poster template the share screen draws
        row(settings.settingsList, items, "分享图片模板");
        option("模板2");
        // The option's number is the stored template type.
        assertEquals(2, AppConfig.getTemplateType());
        assertEquals("模板2", rowValue(items, "分享图片模板"));

        // the rows that open screens
        String[][] opens = {{"推送管理", "Tuisongxg"}, {"修改密码", "Xiugaimima"}, {"关于", "Banben"}, {"注销账户", "Zhuxiao"}};
        for (String[] o : opens) {
            row(settings.settingsList, items, o[0]);
            // The row title is the failure message.
            assertEquals(o[0], "com.lormemex.zsq." + o[1], Host.next(settings).getComponent().getClassName());
        }

        // 绑定淘宝: the Taobao login is not available here (Baichuan stand-in)
        row(settings.settingsList, items, "绑定淘宝");
        // The trailing space is part of the toast text.
        assertEquals("登录失败 ", ShadowToast.getTextOfLatestToast());

        // 退出登录: the user is forgotten and the page closes
        row(settings.settingsList, items, "退出登录");
        assertFalse(AppConfig.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clipboardModeDecidesWhichScreensCheck() {
        Zhuye zhuye = start();
        MainActivity settings = (MainActivity) fromMine(zhuye, R.id.fragment_mine_new_settingIv);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(zhuye); // the main screen is under the settings
        List<Map<String, String>> items = settings.settingsAdapter.items;
        drain(settings);
        row(settings.settingsList, items, "自动检测剪贴板");
        option("仅主窗口");
        // "仅主窗口" is mode 1: only Zhuye checks the clipboard on resume.
        assertEquals(1, MainActivity.getSaveMode());
        assertEquals("仅主窗口", rowValue(items, "自动检测剪贴板"));
        // A new text before each check, so each resume meets clipboard content not yet handled.
        copy("【淘宝】限时好物 复制这段描述A");
        go(zhuye, settings);
        assertNull("only the main window looks", Host.next(settings));
        go(settings, zhuye);
        Intent popup = Host.next(zhuye);
        assertEquals(Caotao.class.getName(), popup.getComponent().getClassName());
        assertEquals("【淘宝】限时好物 复制这段描述A", popup.getStringExtra("neirong"));

        go(zhuye, settings);
        row(settings.settingsList, items, "自动检测剪贴板");
        option("禁止检测");
        copy("【淘宝】限时好物 复制这段描述B");
        go(settings, zhuye);
        assertNull("no screen looks", Host.next(zhuye));

        go(zhuye, settings);
        row(settings.settingsList, items, "自动检测剪贴板");
        option("所有页面");
        copy("【淘宝】限时好物 复制这段描述C");
        go(zhuye, settings);
        // With "所有页面" the settings screen itself opens the popup.
        assertEquals(Caotao.class.getName(), Host.next(settings).getComponent().getClassName());
    }

    @Test
    public void initialiseWipesTheDataAndRestartsFromTheLauncher() throws Exception {
        MainActivity settings = settings();
        File data = file(StorageUtils.getOwnCacheDirectory(settings, application.rootDir + "/SJ"), "Fenxian.db");
        row(settings.settingsList, settings.settingsAdapter.items, "初始化掌上券");
        Dialog confirm = dialogWith("确定会清空掌上券产生的所有数据?");
        assertNotNull(confirm);
        // While counting down the button reads "确定(6)" and a click neither wipes nor closes. After
        // 6 s it reads "确定".
        click(confirm.getWindow().getDecorView(), "确定(6)");
        assertTrue("the button waits out its countdown", confirm.isShowing() && data.exists());
        Host.idle(6000);
        click(confirm.getWindow().getDecorView(), "确定");
        assertFalse(data.exists());
        // The restart is an alarm for Qidong with REBOOT "reboot", then the process is killed.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Qidong.class.getName(), restart.getComponent().getClassName());
        assertEquals("reboot", restart.getStringExtra("REBOOT"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePolicies() throws Exception {
        Loopback server = new Loopback();
        server.asProxy();
        // the start's update check stores the app config (the FAQ address ...) the about page reads
        server.answers.put("/soft/s/fake_biaoshi.html", answer("{`data`:{`version`:`1.0`,`url`:``,`log`:``,`mark`:`fake_biaoshi`,"
                + "`remark`:`{'wenti':'https://help.example/faq'}`}}").getBytes("GBK"));
        Zhuye zhuye = start();
        // The full URL shows the start's update check went out through the proxy.
        assertTrue(server.asked("GET http://hao.url66.cn/soft/s/fake_biaoshi.html"));
        MainActivity settings = (MainActivity) fromMine(zhuye, R.id.fragment_mine_new_settingIv);
        row(settings.settingsList, settings.settingsAdapter.items, "关于");
        Banben about = (Banben) Host.follow(settings);
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.banben)).getText().toString());
        String[][] pages = {{"view2", "https://help.example/faq"}, {"view3", "https://appweb.vendor.example/protocol.html"},
                {"view4", "https://appweb.vendor.example/user_protocol.html"}};
        for (String[] page : pages) {
            // The ids are looked up by name from the table.
            about.findViewById(about.getResources().getIdentifier(page[0], "id", about.getPackageName())).performClick();
            Intent web = Host.next(about);
            assertEquals(Liulanqi.class.getName(), web.getComponent().getClassName());
            assertEquals(page[1], web.getStringExtra("url"));
        }
        about.findViewById(R.id.view5).performClick();
        Appyinsi privacy = (Appyinsi) Host.follow(about);
        ListView list = (ListView) ((ViewGroup) privacy.findViewById(R.id.rizhi)).getChildAt(0);
        // Four rows. Row 1 opens this app's system details page.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent system = Host.next(privacy);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.lormemex.zsq", system.getDataString());
        server.stop();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Loopback server = new Loopback();
        server.asProxy();
        byte[] apk = "PK apk bytes".getBytes("UTF-8");
        server.answers.put("/app/zsq.apk", apk);
        Zhuye zhuye = start();
        MainActivity settings = (MainActivity) fromMine(zhuye, R.id.fragment_mine_new_settingIv);
        row(settings.settingsList, settings.settingsAdapter.items, "关于");
        Banben about = (Banben) Host.follow(settings);
        // Version 1.0 equals the installed one, so only the "latest" toast shows.
        server.answers.put("/soft/s/fake_biaoshi.html", answer("{`data`:{`version`:`1.0`,`url`:``,`log`:``,`mark`:`fake_biaoshi`,"
                + "`remark`:`{'gengxin':'0'}`}}").getBytes("GBK"));
        about.findViewById(R.id.view1).performClick();
        waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(ApkDownloader.externalDataPath + about.getPackageName(), "xin.apk");
        saved.getParentFile().mkdirs(); // the app's folder in external storage, which the system keeps on a phone
        // a package the server doesn't have: the download fails and nothing is handed to the installer
        server.answers.put("/soft/s/fake_biaoshi.html", answer("{`data`:{`version`:`1.1`,`url`:`" + server.url("/app/none.apk")
                + "`,`log`:``,`mark`:`fake_biaoshi`,`remark`:`{'gengxin':'0'}`}}").getBytes("GBK"));
        about.findViewById(R.id.view1).performClick();
        waitFor("the update dialog", () -> dialogWith("是否升级到1.1版本？") != null);
        Dialog missing = dialogWith("是否升级到1.1版本？");
        missing.findViewById(R.id.btn_ok).performClick();
        waitFor("the failure", () -> "下载失败-请尝试手动升级".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved.exists());
        // Dismissed so the next dialogWith finds only the new dialog.
        missing.dismiss();
        server.answers.put("/soft/s/fake_biaoshi.html", answer("{`data`:{`version`:`1.2`,`url`:`" + server.url("/app/zsq.apk")
                + "`,`log`:`修复若干问题`,`mark`:`fake_biaoshi`,`remark`:`{'gengxin':'0'}`}}").getBytes("GBK"));
        about.findViewById(R.id.view1).performClick();
        waitFor("the update dialog", () -> dialogWith("是否升级到1.2版本？") != null);
        Dialog update = dialogWith("是否升级到1.2版本？");
        assertNotNull(find(update.getWindow().getDecorView(), "修复若干问题"));
        update.findViewById(R.id.btn_ok).performClick();
        // The file can exist before the install intent is queued, so the loop below polls for up
        // to 50 rounds.
        waitFor("the download", saved::exists);
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            Host.idle(100);
            install = Host.next(about);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the file provider's content URI, not a file path.
        assertEquals("content://com.lormemex.zsq.fileprovider/external/Android/data/com.lormemex.zsq/xin.apk", install.getDataString());
        assertEquals(new String(apk, "UTF-8"), new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        server.stop();
    }

    @Test
    public void pushSwitchesFollowTheServerAndToggleTheXianbaoNotice() {
        login();
        MainActivity settings = settings();
        row(settings.settingsList, settings.settingsAdapter.items, "推送管理");
        Tuisongxg push = (Tuisongxg) Host.follow(settings);
        assertEquals("[个性化推送, 订单通知, 加粉通知, 线报通知, 线报静音通知]", titles(push.settingsAdapter.items).toString());
        // the notice status as the server answers it
        push.syncur.onTextResult(answer("{`data`:{`personalize_notice`:0,`order_notice`:1,`fans_notice`:0,`xianbao_nocite`:2}}"), "", 1);
        assertEquals("[个性化推送, 订单通知, 加粉通知, 线报通知]", titles(push.settingsAdapter.items).toString());
        assertEquals(push.enabledIcon, push.settingsAdapter.items.get(0).get("touxiang"));
        assertEquals(push.disabledIcon, push.settingsAdapter.items.get(1).get("touxiang"));
        assertEquals(push.disabledIcon, push.settingsAdapter.items.get(3).get("touxiang"));
        assertFalse(AppConfig.isXianbaoTipsEnabled());
        drain(push);
        // The local switch flips before the edit request is sent, so it is on even though the
        // request stops.
        stopsAt("NoticeStatusLoader.edit", () -> row(push.listView, push.settingsAdapter.items, "线报通知"));
        assertTrue(AppConfig.isXianbaoTipsEnabled());
        // Turning the tips on also asks to ignore battery optimizations.
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Host.next(push).getAction());
    }

    @Test
    public void logOffAsksForTheSmsCode() {
        login();
        MainActivity settings = settings();
        row(settings.settingsList, settings.settingsAdapter.items, "注销账户");
        Zhuxiao logOff = (Zhuxiao) Host.follow(settings);
        assertTrue(((TextView) logOff.findViewById(R.id.zhux_txt)).getText().toString().contains("13800138000"));
        logOff.codeEdit.setText("12");
        // A 2-digit code is refused before the loading dialog shows.
        logOff.inviteButton.performClick();
        assertFalse("a short code is refused", logOff.loadingDialog.dialog.isShowing());
        logOff.codeEdit.setText("1234");
        stopsAt("LogOffRequest", logOff.inviteButton::performClick);
        // The log-off request never returns, so the user stays logged in.
        assertTrue(AppConfig.isLoggedIn());
        stopsAt("SmsCodeSender", logOff.codeButton::performClick);
    }

    @Test
    public void momentsAutoPasteShowsWithWeChatAndOpensItsSettings() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")}; // an installed app is signed
        shadowOf(Host.app().getPackageManager()).installPackage(weChat);
        // Stored under the same mark as the update answers. shuoming is the page "使用说明" opens.
        RemoteConfig.saveUpdateValue("fake_biaoshi", "{\"shuoming\":\"https://help.example/paste\"}");
        MainActivity settings = settings();
        List<Map<String, String>> items = settings.settingsAdapter.items;
        assertEquals("未开启", rowValue(items, "微信朋友圈自动粘贴"));
        drain(settings);
        row(settings.settingsList, items, "微信朋友圈自动粘贴");
        option("去打开");
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, Host.next(settings).getAction());
        row(settings.settingsList, items, "微信朋友圈自动粘贴");
        option("使用说明");
        Intent manual = Host.next(settings);
        assertEquals(Liulanqi.class.getName(), manual.getComponent().getClassName());
        assertEquals("https://help.example/paste", manual.getStringExtra("url"));
        row(settings.settingsList, items, "微信朋友圈自动粘贴");
        option("粘粘配置");
        Nianzhanpeizhi paste = (Nianzhanpeizhi) Host.follow(settings);
        assertEquals("方案1", paste.textSummary.getText().toString());
        // Scheme 1 uses a 500 ms delay, and scheme 3 switches to 1000 ms.
        assertEquals(500, ShareDialog.getIntPref(paste, "zhixingyanchi1"));
        paste.bgView.performClick();
        option("方案3");
        assertEquals(3, ShareDialog.getIntPref(paste, "fzfangan"));
        assertEquals(1000, ShareDialog.getIntPref(paste, "zhixingyanchi2"));
        assertEquals("方案3", paste.textSummary.getText().toString());
        assertTrue(paste.textScheme.getText().toString().contains("延迟1000毫秒"));
    }

    @Test
    public void pushedXianbaoReachesTheListAndTheNotifications() {
        login();
        Zhuye zhuye = firstStart();
        Host.idle(2500); // Zhuye hands its 线报 list to the application after 2 s
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 线报", () -> bar.getChildAt(3).performClick());
        Host.idle(500);
        // The broadcast action is built from the package name.
        String action = Host.app().getPackageName() + ".servicecallback.content";
        Host.app().sendBroadcast(new Intent(action).putExtra("message", answer(
                "{`leixing`:`xianbao`,`list`:[{`id`:1700000001,`create_time`:1700000001,`content`:`<p>[大淘宝] 抽纸 9.9 元包邮</p>`}]}")));
        Host.idle(500);
        zhuye.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        zhuye.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        TextView item = (TextView) find(zhuye.getWindow().getDecorView(), "[大淘宝] 抽纸 9.9 元包邮");
        assertNotNull("the 线报 list shows the pushed item", item);
        android.text.Spanned text = (android.text.Spanned) item.getText();
        // The range 0 to 6 covers the bracketed name at the start of the text.
        assertEquals("the emoji name shows as its picture", 1, text.getSpans(0, 6, android.text.style.ImageSpan.class).length);
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification xianbao = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("掌上券线报", shadowOf(xianbao).getContentTitle().toString());
        // jiaodian 3 opens the tab at bar child 3, the 线报 list.
        assertEquals(3, shadowOf(xianbao.contentIntent).getSavedIntent().getIntExtra("jiaodian", 0));

        String push = answer("{`leixing`:`tuisong`,`id`:`9`,`biaoti`:`双11预告`,`neirong`:`今晚八点开抢`,`dianji`:`zsqgn://?gn=QD`}");
        // Sent twice with the same id 9.
        Host.app().sendBroadcast(new Intent(action).putExtra("message", push));
        Host.app().sendBroadcast(new Intent(action).putExtra("message", push));
        Host.idle(500);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Only the push notification remains, not the earlier 线报 one.
        assertEquals("one notification each, the repeated push is dropped", 1, shown.size());
        assertEquals("双11预告", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(Caotao.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theSocketReconnectsWhileItsHostCannotBeReached() throws Exception {
        Loopback server = new Loopback();
        server.asProxy(); // the placeholder host is reached through the proxy the app reads, which refuses it
        login();
        firstStart();
        Host.idle(500);
        assertNotNull("the application started and bound the socket service", application.socketService);
        // The socket URL goes through the proxy too, which answers 404, so the connection never
        // opens.
        waitFor("the first connect", () -> server.asked("GET http://socket.example/zsq_socket_news"));
        int tries = server.count("zsq_socket_news");
        // the heartbeat runs every 8 s and, on the phone's clock, finds the socket dead
        for (int i = 0; i < 40 && server.count("zsq_socket_news") == tries; i++) {
            Host.idle(1000);
            Thread.sleep(500);
        }
        assertTrue("a reconnect", server.count("zsq_socket_news") > tries);
        assertFalse("no connection is counted", AppConfig.isWsConnectRecent());
        server.stop();
    }

    @Test
    public void floatingButtonAsksForTheOverlayPermission() {
        MainActivity settings = settings();
        List<Map<String, String>> items = settings.settingsAdapter.items;
        drain(settings);
        row(settings.settingsList, items, "悬浮按钮查券");
        // Without the overlay permission, "打开" shows the explanation dialog, then the system
        // screen. The row stays "未开启".
        option("打开");
        Dialog ask = dialogWith("需要开启悬浮窗用来显示悬浮查券按钮。");
        assertNotNull(ask);
        click(ask.getWindow().getDecorView(), "确定");
        Intent system = Host.next(settings);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        assertEquals("package:com.lormemex.zsq", system.getDataString());
        assertEquals("未开启", rowValue(items, "悬浮按钮查券"));
        ShadowSettings.setCanDrawOverlays(true); // the user allows it there
        row(settings.settingsList, items, "悬浮按钮查券");
        option("打开");
        // With the permission granted, "打开" switches the button on directly, with no dialog.
        assertTrue(AppConfig.isFanCardShown());
        assertEquals("已开启", rowValue(items, "悬浮按钮查券"));
        row(settings.settingsList, items, "悬浮按钮查券");
        option("关闭");
        assertFalse(AppConfig.isFanCardShown());
        assertEquals("未开启", rowValue(items, "悬浮按钮查券"));
    }
}
