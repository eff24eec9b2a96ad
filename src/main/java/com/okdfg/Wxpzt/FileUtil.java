/*
 * Empties the app's internal cache directory, and its external one when the device provides it.
 */
package com.okdfg.Wxpzt;

import android.content.Context;

// 清掉应用自己的缓存目录（内部与外部存储上的 cache）
public class FileUtil {

    public static void clearAppData(Context context) {
        CacheCleaner.clearDirectory(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable.
        if (context.getExternalCacheDir() != null) {
            CacheCleaner.clearDirectory(context.getExternalCacheDir());
        }
    }
}
