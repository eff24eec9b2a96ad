/*
 * Checks and requests the external-storage write permission for one Activity and reports the
 * outcome through a Callback2. The host Activity must pass its permission result, and its activity
 * result from the settings screen, into this object. Both paths re-check the real permission state
 * and do not read the values that were passed in. setCallback must be called before any result
 * comes back, because report calls the callback directly.
 */
package com.lormemex.zsq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

// 存储权限申请（存图分享、选头像前），结果经 Callback2 回调
public class PermissionRequester {

    private final Activity activity;
    private CallbackHolder.Callback2 callback;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(CallbackHolder.Callback2 callback) {
        this.callback = callback;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // Request code 102 is not checked when the result comes back; any forwarded permission
        // result triggers a report.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission state is read again instead of reading grantResults, so the reported
        // outcome always matches the current grant.
        report();
    }

    // 从系统设置页（请求码 12345）回来时再看一次
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12345 is treated as returning from settings; other activity results
        // are ignored.
        if (requestCode == 12345) {
            report();
        }
    }

    private void report() {
        if (hasPermission()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Aliases that forward directly to the methods above.
     */
    public void request() { requestPermission(); }
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) { onRequestPermissionsResult(requestCode, permissions, grantResults); }
    public void handleActivityResult(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }
}
