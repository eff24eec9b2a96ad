package com.cymetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.brineto.okvitamiomg.MainActivity;
import com.brineto.okvitamiomg.MainActivity2;
import com.lormemex.zsq.Caotao2;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ClipGoodRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.Host;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsq.application;
import com.lormemex.zsq.shipei.IconListAdapter;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.g.c;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    HttpServer server;
    final Semaphore gate = new Semaphore(0);
    final byte[] video = new byte[120000];
    final AtomicInteger failures = new AtomicInteger();

    /** A video on a loopback server: 40000 bytes at once, then 8000 and the rest each when the test opens the gate. */
    String serve() throws Exception {
        // A fixed pattern, so the byte comparison of the saved file catches missing or reordered
        // chunks.
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31);
        // Port 0 picks a free port, bound to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The first `failures` requests get 404. The counter then goes negative and all later
            // requests succeed.
            if (failures.getAndDecrement() > 0) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, video.length);
            try (OutputStream out = ex.getResponseBody()) {
                // The chunks are 40000, 8000 and 72000 bytes. 40000/1024 = 39.06KB, 48000/1024 =
                // 46.88KB, and 120000/1024 = 117.19KB.
                int[] parts = {0, 40000, 48000, video.length};
                for (int i = 0; i < 3; i++) {
                    // Each later chunk waits for one gate permit. After 20 s without one, the
                    // response ends short.
                    if (i > 0 && !gate.tryAcquire(20, TimeUnit.SECONDS)) return;
                    out.write(video, parts[i], parts[i + 1] - parts[i]);
                    out.flush();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/shipin.mp4";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        com.lormemex.zsq.Host.fresh();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, each with a 50 ms sleep plus 50 ms idle, then asserts with the
        // given label.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** 我的 tab of the main screen, then its 视频管理 entry, as a user opens the video manager. */
    static okXiazai openVideoManager(Zhuye zhuye) {
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 我的", () -> bar.getChildAt(4).performClick());
        Host.idle(500);
        // getNextStartedActivity removes as it reads, so this drains the tab's starts, leaving
        // Host.follow to see only the video manager.
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
            // the tab's own starts are not ours
        }
        GridView tools = (GridView) zhuye.findViewById(R.id.fragment_mine_new_selectToolGv);
        IconListAdapter adapter = (IconListAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the entry by its title, not by grid position.
            if (adapter.items.get(i).get("biaoti").equals("视频管理")) tools.performItemClick(null, i, 0);
        }
        return (okXiazai) Host.follow(zhuye);
    }

    static Zhuye openZhuye() {
        return Host.open(Zhuye.class, new Intent(Host.app(), Zhuye.class));
    }

    /** The video page a goods detail opens (okxiangqing's extras); its 下载 button queues the video. */
    static void queueFromVideoPage(String url) {
        Intent intent = new Intent(Host.app(), MainActivity.class);
        intent.putExtra("biaoti", "连衣裙视频");
        intent.putExtra("dizhi", url);
        intent.putExtra("img", "");
        intent.putExtra("laiyuan", "zsqsp://zsqsp?spid=6123&qhjid=77");
        MainActivity page = Host.open(MainActivity.class, intent);
        page.findViewById(R.id.xiazai).performClick();
    }

    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadRunsThroughTheTabsToTheEnd() throws Exception {
        String url = serve();
        Zhuye zhuye = openZhuye();
        queueFromVideoPage(url);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        c record = DownloadManager.getInstance().getAll().get(0);
        // Waits for the first chunk, so the row shows 39.06KB before the gate opens.
        waitFor("first third", () -> record.h == 40000);
        okXiazai xiazai = openVideoManager(zhuye);
        assertEquals(0, xiazai.pager.getCurrentItem());
        View row = xiazai.downloadListView.getChildAt(0);
        assertEquals("连衣裙视频", text(row, R.id.biaoti));
        assertEquals("39.06KB/117.19KB", text(row, R.id.xinxi));
        assertEquals("暂停", text(row, R.id.anniu));
        Thread.sleep(350);
        gate.release();
        waitFor("progress notification", () -> notification(record.hashCode()) != null);
        Notification n = notification(record.hashCode());
        assertEquals("<连衣裙视频>下载中", n.extras.getString(Notification.EXTRA_TITLE));
        // 40 is 48000 of 120000 bytes after the second chunk.
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("46.88KB/117.19KB", text(row, R.id.xinxi));
        gate.release();
        waitFor("finished", () -> record.j == 5);
        Host.idle(300);
        assertEquals("下载 完毕-点击查看", notification(record.hashCode()).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.equals(video, Files.readAllBytes(new File(record.d).toPath())));
        // into the folder the service that Zhuye started set (none chosen yet)
        assertEquals(new File(StorageUtils.getOwnCacheDirectory(Host.app(), application.rootDir + "/Download/"), "shipin.mp4").getPath(), record.d);
        assertEquals(0, xiazai.downloadAdapter.getCount());
        assertEquals(View.VISIBLE, xiazai.thumbnailViews.get(0).getVisibility());
        assertEquals(1, xiazai.finishedAdapter.getCount());
        assertEquals("the finished list shows", View.VISIBLE, xiazai.finishedListView.getVisibility());
        assertEquals(View.GONE, xiazai.thumbnailViews.get(1).getVisibility());
        // the same video again: refused; an app installed meanwhile leaves the video downloads alone (Appins)
        queueFromVideoPage(url);
        assertEquals("任务已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof Appins
                && r.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lormemex.xzq.spcj")));
        Host.idle(300);
        assertEquals(1, DownloadManager.getInstance().getFinished().size());
    }

    @Test
    public void finishedVideoPlaysGoesToTheCutToolAndIsDeleted() throws Exception {
        // Two permits released up front let the whole file flow without waiting.
        gate.release(2);
        String url = serve();
        Zhuye zhuye = openZhuye();
        queueFromVideoPage(url);
        waitFor("finished", () -> DownloadManager.getInstance().getFinished().size() == 1);
        File file = new File(DownloadManager.getInstance().getFinished().get(0).d);
        okXiazai xiazai = openVideoManager(zhuye);
        // With nothing in progress, the manager opens on page 1. The first test, with a download
        // in progress, gets 0.
        assertEquals(1, xiazai.pager.getCurrentItem());
        View row = xiazai.finishedListView.getChildAt(0);
        assertEquals("完成", text(row, R.id.zhuangtai));
        assertEquals("裁剪", text(row, R.id.anniu2));
        row.findViewById(R.id.anniu).performClick();
        Intent play = Host.next(xiazai);
        assertEquals(MainActivity2.class.getName(), play.getComponent().getClassName());
        JSONObject json = new JSONObject(play.getStringExtra("json"));
        assertEquals(file.getPath(), json.getString("shipin"));
        assertEquals("6123", json.getString("item_id"));
        assertEquals("77", json.getString("activityid"));

        // 裁剪: the cut tool is not installed, so its update check runs; the answer offers the tool
        assertEquals(View.VISIBLE, row.findViewById(R.id.anniubj2).getVisibility());
        Host.step("cut", () -> row.findViewById(R.id.anniu2).performClick());
        // The answer is encrypted the same way as a server reply (RC4 over GBK text) and handed
        // straight to the handler.
        xiazai.messageHelper.onBytesResult(rc4("{\"data\":{\"version\":\"1.5\",\"url\":\"spcj.apk\",\"log\":\"去水印\",\"mark\":\"bianji\"}}"), "", 206);
        Host.idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("是否升级到1.5版本？", xiazai.cutterView.titleView.getText().toString());
        assertEquals("下载视频裁剪工具", xiazai.cutterView.okButton.getText().toString());

        // In edit mode the row's anniu button reads 删除 and removes the entry and its file.
        xiazai.moreView.performClick();
        Host.idle(300);
        View editRow = xiazai.finishedListView.getChildAt(0);
        assertEquals("删除", text(editRow, R.id.anniu));
        editRow.findViewById(R.id.anniu).performClick();
        Host.idle(300);
        assertEquals(0, xiazai.finishedAdapter.getCount());
        assertFalse(file.exists());
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        // The first request fails with 404. The retry gets the full file.
        failures.set(1);
        gate.release(2);
        String url = serve();
        Zhuye zhuye = openZhuye();
        queueFromVideoPage(url);
        c record = DownloadManager.getInstance().getAll().get(0);
        waitFor("error", () -> record.j == 4);
        okXiazai xiazai = openVideoManager(zhuye);
        View row = xiazai.downloadListView.getChildAt(0);
        assertEquals("下载出错", text(row, R.id.zhuangtai));
        assertEquals("重试", text(row, R.id.anniu));
        row.findViewById(R.id.anniu).performClick();
        waitFor("finished", () -> record.j == 5);
        Host.idle(300);
        assertTrue(Arrays.equals(video, Files.readAllBytes(new File(record.d).toPath())));
        assertEquals(1, xiazai.finishedAdapter.getCount());
    }

    @Test
    public void cutResultShowsInTheMineTab() throws Exception {
        okXiazai xiazai = openVideoManager(openZhuye());
        File cut = new File(Host.app().getCacheDir(), "SY_shipin.mp4");
        Files.write(cut.toPath(), new byte[] {1, 2, 3});
        JSONObject result = new JSONObject().put("lujing", cut.getPath()).put("laiyuan", "zsqsp://zsqsp?spid=6123&qhjid=77").put("img", "");
        // Stands in for the cut tool's broadcast of its result.
        Host.app().sendBroadcast(new Intent(xiazai.receiverAction).putExtra("json", result.toString()));
        Host.idle(300);
        assertEquals("裁剪成功", ShadowToast.getTextOfLatestToast());
        xiazai.pager.setCurrentItem(2);
        Host.idle(500);
        assertEquals(1, xiazai.mineView.adapter.items.size());
        RecyclerView list = find(xiazai.mineView, RecyclerView.class);
        list.getChildAt(0).performClick();
        Intent play = Host.next(xiazai);
        assertEquals(MainActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals(cut.getPath(), new JSONObject(play.getStringExtra("json")).getString("shipin"));
    }

    @Test
    public void folderChoiceIsStored() {
        File root = StorageUtils.getOwnCacheDirectory(Host.app(), "");
        new File(root, "Shipin/Sub").mkdirs();
        // The dot-prefixed folder is expected to be left out of the picker list.
        new File(root, ".yincang").mkdirs();
        okXiazai xiazai = openVideoManager(openZhuye());
        xiazai.settingsView.performClick();
        xiazai.optionDialog.middleButton.performClick();
        Intent pick = Host.next(xiazai);
        Wenjianxuanze picker = Host.open(Wenjianxuanze.class, pick);
        assertEquals("[Shipin]", names(picker.folderAdapter.items));
        picker.folderList.performItemClick(null, 0, 0);
        Host.idle(300);
        assertEquals("[存储, Shipin]", names(picker.pathAdapter.items));
        assertEquals("[Sub]", names(picker.folderAdapter.items));
        // Tapping the first path crumb goes back to the root.
        picker.pathList.getChildAt(0).performClick();
        Host.idle(300);
        assertEquals("[存储]", names(picker.pathAdapter.items));
        assertEquals(1, picker.pathList.getChildCount());
        picker.folderList.performItemClick(null, 0, 0);
        Host.idle(300);
        picker.finishButton.performClick();
        // The picker's result is handed to the manager by hand, as the shadow of
        // startActivityForResult.
        shadowOf(xiazai).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String chosen = new File(root, "Shipin").getPath();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, StorageUtil.getString2("peizhi", "xiazaimulu"));
        assertEquals(chosen, com.lzy.a.a_2.a().folder);
        xiazai.settingsView.performClick();
        assertEquals(chosen, xiazai.optionDialog.messageView.getText().toString());
    }

    @Test
    public void floatingButtonShowsTheGoodsCard() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppConfig.setFanCardShown(true);
        // started as the system starts it for Zhuye
        DownloadService service = Robolectric.buildService(DownloadService.class, new Intent(Host.app(), DownloadService.class)).create().get();
        Host.idle(500);
        assertEquals(View.GONE, service.floatView.getVisibility()); // not logged in
        StorageUtil.putString("zhucepeizhi", "xixni", "{\"token\":\"t1\",\"data\":{\"phone\":\"13800138000\"}}");
        // The float button is expected to show only after the login entry exists and 3000 ms have
        // idled.
        Host.idle(3000);
        assertEquals(View.VISIBLE, service.floatView.getVisibility());
        assertEquals(View.GONE, service.productView.getVisibility());
        service.floatView.performClick();
        assertEquals(Caotao2.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // the server's answers to the clipboard and to the goods lookup, handed to the service's own listeners
        JSONObject clip = new JSONObject().put("good_type", 0).put("good_item_id", "6123").put("coupon_activity_id", "77").put("good_title", "连衣裙");
        listener(service, "onFloatClick", ClipGoodRequest.ClipGoodCallback.class).onResult("", clip.toString(), "");
        JSONObject goods = new JSONObject().put("data", new JSONObject().put("title", "连衣裙").put("main_image", "")
                .put("price", 99).put("coupon_price", 20).put("coupon_condition", 0).put("price_last_coupon", 79).put("buy_brokerage", "3.2"));
        listener(service, "showTaobaoCard", GoodsDataLoader.ResultListener.class).onResult(goods, 0);
        assertEquals(View.VISIBLE, service.productView.getVisibility());
        assertEquals(View.GONE, service.floatView.getVisibility());
        assertEquals("连衣裙", service.titleText.getText().toString());
        // The current price is expected as "¥79.0", while the original price uses two decimals.
        assertEquals("¥79.0", service.priceNow.getText().toString());
        assertEquals("¥99.00", service.priceOrigin.getText().toString());
        assertEquals("20", service.priceAfterCoupon.getText().toString());
        assertEquals("¥3.2", service.brokerageText.getText().toString());

        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        service.productView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        service.productView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(500);
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(okxiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals(goods.toString(), detail.getStringExtra("json2"));
        assertEquals(View.VISIBLE, service.floatView.getVisibility());
    }

    static byte[] rc4(String text) throws Exception {
        // "ARCFOUR" is the JCE name for RC4. Both key and text are encoded as GBK.
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("RESPONSE_KEY_PLACEHOLDER".getBytes("GBK"), "ARCFOUR"));
        return rc4.doFinal(text.getBytes("GBK"));
    }

    /** The service's own anonymous listener of that method, as it hands it to a loader. */
    static <T> T listener(Object outer, String method, Class<T> type) throws Exception {
        // Anonymous classes are named Outer$1, Outer$2 and so on. This scans up to $49 and picks
        // the one declared inside the named method.
        for (int i = 1; i < 50; i++) {
            try {
                Class<?> k = Class.forName(outer.getClass().getName() + "$" + i);
                if (type.isAssignableFrom(k) && k.getEnclosingMethod() != null && k.getEnclosingMethod().getName().equals(method)) {
                    // Assumes the constructor's only parameter is the outer instance, so the
                    // listener must capture no locals.
                    Constructor<?> make = k.getDeclaredConstructors()[0];
                    make.setAccessible(true);
                    return type.cast(make.newInstance(outer));
                }
            } catch (ClassNotFoundException e) {
                // numbering has gaps
            }
        }
        throw new AssertionError("no listener in " + method);
    }

    /**
     * Depth-first search. It returns the first match, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String names(List<Map<String, String>> items) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> item : items) names.add(item.get("name"));
        return names.toString();
    }
}
