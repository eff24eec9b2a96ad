// Stand-in for the OpenInstall SDK (install attribution), which no registry serves: there is no install data, so
// each query answers (on the main thread, as a network answer would) with an AppData that carries none.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    private static final Handler main = new Handler(Looper.getMainLooper());

    // 没有服务可连，无需初始化
    public static void init(Context context) {
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        main.post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData());
            }
        });
    }

    public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        main.post(new Runnable() {
            @Override
            public void run() {
                adapter.onWakeUp(new AppData());
            }
        });
    }
}
