/*
 * Removes a posted notification by its id through the system NotificationManager, using the
 * app-wide context from AppContext.
 */
package com.im;

import android.app.NotificationManager;
import android.content.Context;

import com.sdf.zhuapp.AppContext;

// 收起用户点开的那条消息通知
public class ImNotification {

    public static void cancel(int notificationId) {
        ((NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
