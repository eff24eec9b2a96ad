/*
 * Runs the checks that gate a WeChat share. isEnabled requires the WeChat package to report a
 * nonzero version code and this app's AutoPasteService to be among the running services. The
 * version lookups return 0 or "0" for a missing package instead of throwing.
 */
package com.okdfg.Wxpzt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

// 微信多图分享前的检查：微信版本、朋友圈自动粘贴（辅助功能服务 AutoPasteService）是否可用
public class WechatHelper {

    Context context;

    public WechatHelper(Context context) {
        this.context = context;
    }

    // 装了微信且自动粘贴服务在运行
    public boolean isEnabled() {
        if (getVersionCode("com.tencent.mm") == 0) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices lists only the caller's own services, which
        // is enough here because a match needs this app's package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Both the class name and the package must match, so a same-named service in another
            // app does not count.
            if (service.service.getClassName().equals("com.okdfg.Wxpzt.AutoPasteService") && service.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // 未安装时为 0
    public int getVersionCode(String packageName) {
        try {
            // versionCode is the deprecated int code, so a zero result cannot tell a missing
            // package from one that reports code 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 未安装时为 "0"
    public String getVersionName(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
