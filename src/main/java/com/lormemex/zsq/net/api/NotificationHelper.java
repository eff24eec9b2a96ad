/*
 * Checks and opens the notification permission for the app behind the given Context. On Android O
 * and later, isNotificationEnabled first asks the notification service directly through
 * reflection. If that throws, it falls back to an AppOps check of the hidden post-notification op.
 * openNotificationSettings launches the system notification settings screen and falls back to the
 * app details page.
 */
package com.lormemex.zsq.net.api;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHelper {
    Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * 检查APP通知权限是否已开启
     *
     * @return true表示允许，false表示禁止
     */
    public boolean isNotificationEnabled() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        // The package name and uid identify this app to both checks below.
        int uid = appInfo.uid;

        // Android O+ 原生方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // getService and areNotificationsEnabledForPackage are reached by reflection. Any
                // failure here, such as a missing method or refused access, is swallowed and the
                // AppOps path below runs instead.
                Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
                getServiceMethod.setAccessible(true);
                Object notificationManagerService = getServiceMethod.invoke(notificationManager);
                Method areNotificationsEnabledForPackageMethod = notificationManagerService.getClass().getDeclaredMethod(
                        "areNotificationsEnabledForPackage", String.class, int.class);
                areNotificationsEnabledForPackageMethod.setAccessible(true);
                return (boolean) areNotificationsEnabledForPackageMethod.invoke(
                        notificationManagerService, pkg, uid);
            } catch (Exception e) {
                // 旧方法兜底
            }
        }

        // 旧版本通过 AppOpsManager
        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field opPostNotificationField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is read as a static field, so the object passed to get is
            // ignored and the op's int code is returned.
            int value = (int) opPostNotificationField.get(Integer.class);
            // Notifications count as allowed only when the op mode equals MODE_ALLOWED; every
            // other mode counts as disabled.
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when a reflection step of the AppOps path threw one of the caught
        // exceptions; the app is then reported as not allowed.
        return false;
    }

    /**
     * 跳转到系统通知设置页
     */
    public void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Both the android.provider extra keys and the bare app_package/app_uid keys carry the
            // package and uid.
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            // 兜底跳到应用详情
            e.printStackTrace();
            // If the notification settings screen cannot be started, the app's details page in
            // system settings is opened for the same package.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
