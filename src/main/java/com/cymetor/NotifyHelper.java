package com.cymetor;

public class NotifyHelper {

    public static void showNotification(final String title, final String url, final String appName, final String pkg) {
        DownloadService.addDownloadTask(title, url, appName, pkg);
    }
}
