// Stand-in for OkServer's download thread pool (obfuscated name com.lzy.a.b.d), which no registry serves: runs the
// downloads, a(n) threads at a time, and tells its a_2 listeners (on the main thread) when all have ended.
package com.lzy.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d extends ThreadPoolExecutor {

    public interface a_2 {
        void a(); // 全部任务结束
    }

    public final List<a_2> listeners = new CopyOnWriteArrayList<>();

    public d() {
        super(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void a(int size) {
        setMaximumPoolSize(Math.max(size, getMaximumPoolSize()));
        setCorePoolSize(size);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if (getActiveCount() > 1 || !getQueue().isEmpty()) return;
        for (final a_2 listener : listeners) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
    }
}
