// Stand-in for OkServer's DownloadTask (obfuscated name com.lzy.a.a.b), which no registry serves: downloads the record's
// url with okhttp into the download folder (going on from the bytes already there), keeps the record's progress and
// status, and calls its listeners on the main thread.
package com.lzy.a.a;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.g.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class b {

    private static final Handler main = new Handler(Looper.getMainLooper());
    public final c a;
    private final Map<String, a_2> listeners = new LinkedHashMap<>();
    private volatile int runs; // 每次开始加一，旧的下载线程见到就停

    public b(c progress) {
        a = progress;
    }

    // 调用方只用一个优先级，任务按加入的先后下载
    public b a(int priority) {
        return this;
    }

    public b a(Serializable extra1) {
        a.n = extra1;
        return this;
    }

    public b b(Serializable extra2) {
        a.o = extra2;
        return this;
    }

    public b c(Serializable extra3) {
        a.p = extra3;
        return this;
    }

    // 存入下载记录
    public b a() {
        if (!DownloadManager.getInstance().list.contains(a)) DownloadManager.getInstance().list.add(a);
        return this;
    }

    public b a(a_2 listener) {
        listeners.put(listener.a.toString(), listener);
        return this;
    }

    public void a(String tag) {
        listeners.remove(tag);
    }

    // 开始
    public void b() {
        if (a.j == 1 || a.j == 2) return;
        a.j = 1;
        final int run = ++runs;
        com.lzy.a.a_2.a().c().execute(new Runnable() {
            @Override
            public void run() {
                download(run);
            }
        });
    }

    // 暂停
    public void c() {
        if (a.j != 1 && a.j != 2) return;
        a.j = 3;
        a.i = 0;
        post(1, null);
    }

    // 删掉已下的，从头再下
    public void d() {
        c();
        if (a.d != null) new File(a.d).delete();
        a.h = 0;
        a.f = 0;
        b();
    }

    // 移除任务和记录
    public void a(boolean deleteFile) {
        a.j = 0;
        runs++;
        com.lzy.a.a_2.a().d().remove(a.a);
        DownloadManager.getInstance().list.remove(a);
        if (deleteFile && a.d != null) new File(a.d).delete();
        post(4, null);
    }

    private void download(int run) {
        if (run != runs || a.j != 1) return;
        a.j = 2;
        post(0, null);
        try {
            if (a.d == null) {
                String name = Uri.parse(a.m.url).getLastPathSegment();
                String folder = com.lzy.a.a_2.a().folder;
                a.d = new File(folder != null ? new File(folder) : OkGo.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        name != null ? name : a.a).getPath();
            }
            File file = new File(a.d);
            file.getParentFile().mkdirs();
            a.h = file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(a.m.url);
            if (a.h > 0) request.header("Range", "bytes=" + a.h + "-");
            try (Response response = OkGo.getInstance().client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                if (response.code() != 206) a.h = 0; // 服务器不支持续传，从头写
                long length = response.body().contentLength();
                a.g = length < 0 ? -1 : a.h + length;
                byte[] buffer = new byte[8192];
                long lastTime = System.nanoTime() / 1000000, lastBytes = a.h;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, a.h > 0)) {
                    for (int n; run == runs && a.j == 2 && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        a.h += n;
                        a.f = a.g > 0 ? (float) a.h / a.g : 0;
                        long now = System.nanoTime() / 1000000;
                        if (now - lastTime >= 300) { // 每 300 毫秒报一次进度
                            a.i = (a.h - lastBytes) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastBytes = a.h;
                            post(1, null);
                        }
                    }
                }
            }
            if (run != runs || a.j != 2) return; // 暂停或移除了
            a.g = a.h;
            a.f = 1;
            a.i = 0;
            a.j = 5;
            post(3, file);
        } catch (Exception e) {
            if (run != runs || a.j != 2) return;
            a.q = e;
            a.i = 0;
            a.j = 4;
            post(2, null);
        }
    }

    // 在主线程通知监听：0 开始 1 进度 2 出错 3 完成 4 移除
    private void post(final int what, final File file) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (a_2 listener : new ArrayList<>(listeners.values())) {
                    if (what == 0) listener.a(a);
                    else if (what == 1) listener.b(a);
                    else if (what == 2) listener.c(a);
                    else if (what == 3) listener.a(file, a);
                    else listener.d(a);
                }
            }
        });
    }
}
