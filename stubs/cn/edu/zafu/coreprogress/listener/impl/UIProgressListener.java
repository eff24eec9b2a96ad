// Stand-in for CoreProgress (cn.edu.zafu.coreprogress), which no registry serves under this package: progress of okhttp
// bodies; this one hands each report on to the main thread (start, progress, finish).
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

public abstract class UIProgressListener implements ProgressListener {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (first) onUIStart(bytesRead, contentLength, done);
                onUIProgress(bytesRead, contentLength, done);
                if (done) onUIFinish(bytesRead, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
