/*
 * Requests runtime permissions for an activity one at a time and reports the overall outcome
 * through PermissionCallback. requestPermissions asks the system for the first entry of the
 * current table that is not granted, then returns. The activity has to forward
 * onRequestPermissionsResult here, which calls requestPermissions again after a grant so the next
 * missing entry is asked for. The table holds camera and external storage until
 * initLocationPermissions swaps in the two location permissions, so that call has to come before
 * requestPermissions.
 */
package com.lormemex.zsq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 权限帮助类
 */
public class CameraLocationPermissionHelper {
    private Activity activity;
    private PermissionCallback callback;

    private static class PermissionInfo {
        public String title;
        public String permission;
        public String rationale;
        public int requestCode;
        public PermissionInfo(String title, String permission, String rationale, int requestCode) {
            this.title = title;
            this.permission = permission;
            this.rationale = rationale;
            this.requestCode = requestCode;
        }
    }
    /**
     * Entries are asked for in array order, each under its own request code.
     */
    private PermissionInfo[] permissions = new PermissionInfo[] {
            new PermissionInfo("相机", Manifest.permission.CAMERA, "我们需要您允许我们读写你的相机，以方便用户扫描二维码", 101),
            new PermissionInfo("外部存储", Manifest.permission.READ_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们读取图片文件", 102),
    };
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public CameraLocationPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the table outright, so camera and storage are then neither requested nor checked by
     * hasAllPermissions.
     */
    public void initLocationPermissions() {
        permissions = new PermissionInfo[] {
                new PermissionInfo("定位", Manifest.permission.ACCESS_COARSE_LOCATION, "我们需要您允许我们读过wifi和移动基站获取定位", 102),
                new PermissionInfo("定位", Manifest.permission.ACCESS_FINE_LOCATION, "我们需要您允许我们通过GPS获取定位", 101)};
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests at most one permission per call. onGranted fires here only when nothing is missing;
     * an exception is logged and swallowed, and then no callback fires at all.
     */
    public void requestPermissions() {
        try {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i].permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{permissions[i].permission}, permissions[i].requestCode);
                    return ;
                }
            }
            if (callback != null) {
                callback.onGranted();
            }
        } catch (Throwable ex) {
            Log.e("PermissionHelper", "", ex);
        }

    }

    /**
     * Example: camera was just granted and storage is still missing, so grantResults[0] is granted
     * and storage is requested next. A denial, or null or empty grantResults, ends in onDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //注意没有设置requestCode参数，也用不到
        if (hasAllPermissions()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

    /**
     * Only request code 12345 is handled. The outcome is re-read from the current grant state, not
     * taken from resultcode or data.
     */
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (requestcode == 12345) {
            if (hasAllPermissions()) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
    }

    /**
     * True only if every entry of the current table is granted.
     */
    public boolean hasAllPermissions() {
        for (PermissionInfo perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
