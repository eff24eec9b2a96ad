/*
 * Reports whether the app may draw over other apps and opens the system page where the user grants
 * that permission.
 */
package app.service.toggle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

// 悬浮查券按钮用的悬浮窗权限：是否已开，去系统设置页开启
public class ServiceToggle {

    public static boolean isEnabled(Context context) {
        // Below API 23 this permission is granted at install time, so only newer systems are
        // asked.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    // 悬浮窗权限只能由用户在系统设置页开关（见 reset），应用自己改不了，这里无可设
    public static void setEnabled(Context context, boolean enabled) {
    }

    // 打开本应用的悬浮窗权限设置页
    public static void reset(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // This flag is needed when context is not an Activity, because such a context cannot
        // otherwise start one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
