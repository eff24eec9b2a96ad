/*
 * Builds and posts local notifications through NotificationManager. showNotification prepares an
 * Intent for Zhuye and hands it to showNotificationWithIntent, which wraps it in a PendingIntent
 * and posts under the same id.
 */
package com.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.sdf.zhuapp.AppContext;

// 线报、推送的本地通知
public class NotificationHelper {

    // 点开回到首页的线报页（jiaodian=3），Zhuye 再按 notificationId 收起这条通知
    public static void showNotification(int id, String title, String content) {
        Intent intent = new Intent(AppContext.getContext(), Zhuye.class);
        intent.putExtra("jiaodian", 3);
        intent.putExtra("notificationId", id);
        showNotificationWithIntent(id, title, content, intent);
    }

    /**
     * The id is both the PendingIntent request code and the notification id. Posting again with
     * the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes the extras
     * of its PendingIntent instead of keeping the old ones.
     */
    public static void showNotificationWithIntent(int id, String title, String content, Intent intent) {
        Context context = AppContext.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
