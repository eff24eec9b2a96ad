/*
 * Requests every missing runtime permission from a fixed table in a single request and reports the
 * outcome through PermissionCallback. requestPermissions collects the entries not yet granted and
 * asks for them together. The activity has to forward onRequestPermissionsResult, and
 * onActivityResult for request code 12345, back here. There hasAllPermissions alone decides
 * between onGranted and onDenied.
 */
package com.lormemex.zsq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限帮助类
 */
public class StoragePermissionHelper {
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
     * Array order matters: the first missing entry supplies the request code for the whole batch.
     */
    private PermissionInfo[] permissions = new PermissionInfo[] {
            new PermissionInfo("读写手机储存", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
            new PermissionInfo("获取手机信息", Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限来标识您的身份" , 101)
    };
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Example: with only READ_PHONE_STATE missing, the batch is that one permission under code
     * 101; with both missing it uses 102. onGranted fires here only when nothing is missing; an
     * exception is logged and no callback fires.
     */
    public void requestPermissions() {
        try {
            List<PermissionInfo> processedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i].permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    processedPermissions.add(permissions[i]);
                }
            }
            if (processedPermissions.size() > 0) {
                String[] requestPermissions = new String[processedPermissions.size()];
                for (int i = 0; i < processedPermissions.size(); i++) {
                    requestPermissions[i] = processedPermissions.get(i).permission;
                }
                ActivityCompat.requestPermissions(activity, requestPermissions, processedPermissions.get(0).requestCode);
                return ;
            }
            if (callback != null) {
                callback.onGranted();
            }
        } catch (Throwable ex) {
            Log.e("PermissionHelper", "", ex);
        }

    }

    /**
     * grantResults is not read, so a partial grant still gives onDenied because every table entry
     * has to be granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //注意没有设置requestCode参数，也用不到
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

    /**
     * The outcome is re-read from the grant state, not taken from resultcode or data.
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
     * True only if every table entry is granted.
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
