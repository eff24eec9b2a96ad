/*
 * Static helpers that post auto-cancelling notifications built by one builder (launcher icon,
 * title, text) under a caller-chosen id, so posting the same id again replaces the earlier
 * notification. The variants differ in what a tap opens: a progress bar, an APK install intent, a
 * view intent for a file, or the launch intent of an installed package. The first overload only
 * queues a download through DownloadService.
 */
package com.cymetor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsq.update.AppUtils;

import java.io.File;

public class NotifyHelper {

    public static void showNotification(final String title, final String url, final String appName, final String pkg) {
        DownloadService.addDownloadTask(title, url, appName, pkg);
    }

    // 下载进度
    public static void showNotification(Context context, int id, String title, String content, int progress) {
        // Ongoing keeps the progress notification from being swiped away. progress is measured
        // against a maximum of 100, so 40 shows a bar that is 40% full.
        notify(context, id, builder(context, title, content).setOngoing(true).setProgress(100, progress, false));
    }

    // 下载完的安装包，点开安装
    public static void showInstallNotification(Context context, int id, String title, String content, String apkPath) {
        // The PendingIntent request code reuses the notification id, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent with that code.
        notify(context, id, builder(context, title, content).setContentIntent(PendingIntent.getActivity(context, id, AppUtils.buildInstallIntent(apkPath), PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    // 下载完的文件，点开查看
    public static void showFileNotification(Context context, int id, String title, String content, String filePath) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriHelper.getUri(context, new File(filePath)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        notify(context, id, builder(context, title, content).setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    // 装好的应用，点开启动
    public static void notifyInstalled(Context context, int id, String title, String content, String pkg) {
        notify(context, id, builder(context, title, content).setContentIntent(PendingIntent.getActivity(context, id, context.getPackageManager().getLaunchIntentForPackage(pkg), PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    private static NotificationCompat.Builder builder(Context context, String title, String content) {
        return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content).setAutoCancel(true);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
