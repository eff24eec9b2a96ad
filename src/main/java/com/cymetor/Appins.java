/*
 * Handles a broadcast whose data URI names a package. For each finished download task whose p
 * matches that name, it posts a notification that launches the package, shows a toast and passes
 * the task to com.lzy.a.a_2.a.
 */
package com.cymetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lzy.okgo.db.DownloadManager;
import com.sdf.zhuapp.AppContext;

import java.util.List;

/**
 * 应用安装完成广播：显示通知和提示，并处理对应的下载任务
 */
public class Appins extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getData().getSchemeSpecificPart();
        // 获取已经下载完成的任务集合
        List<com.lzy.okgo.g.c> downloaded = DownloadManager.getInstance().getFinished();
        for (int i = 0; i < downloaded.size(); i++) {
            com.lzy.okgo.g.c upinfo = downloaded.get(i);
            // p is compared through toString. Several matching tasks each get their own
            // notification, keyed by that task's hashCode.
            if (upinfo.p.toString().equals(str)) {
                // 显示安装完毕的通知
                NotifyHelper.notifyInstalled(
                        AppContext.get(),
                        upinfo.hashCode(),
                        "<" + upinfo.o + ">安装 完毕",
                        "点击启动", str);
                Toast.makeText(context, upinfo.o + "安装成功_安装包已删除",
                        Toast.LENGTH_SHORT).show();

                com.lzy.a.a_2.a(upinfo).a(true);

            }
        }
    }


}
