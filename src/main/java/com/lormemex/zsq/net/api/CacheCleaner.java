/*
 * Prunes the app's on-disk caches in the background. Constructing an instance fixes a cutoff seven
 * days before now and starts a thread running CleanTask. CleanTask resolves three directories
 * under application.rootDir through StorageUtils, passes two to deleteExpired and the third to
 * deleteAll, and all three share the single cutoffTime.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;

import java.io.File;

public class CacheCleaner {

    /**
     * Epoch milliseconds; a file whose lastModified is below this is removed. It stays 0 until the
     * constructor sets it.
     */
    long cutoffTime = 0;

    /**
     * 构造函数，只保留最近7天的缓存
     */
    public CacheCleaner() {
        long millisPerDay = 24 * 60 * 60 * 1000L;
        // Example: 7 × 86,400,000 = 604,800,000 ms, so a clock of 1,000,000,000,000 gives a cutoff
        // of 999,395,200,000. It is set before the thread starts because CleanTask reads it.
        cutoffTime = DateUtil.getTimestampMillis() - (7 * millisPerDay);
        new Thread(new CleanTask()).start();
    }

    /**
     * 删除过期的文件
     */
    public void deleteExpired(File dir) {
        try {
            // Recursion stops at non-directories, and only those are deleted, so directories
            // themselves are kept even when emptied.
            if (dir == null || !dir.isDirectory()) {
                if (dir.lastModified() < cutoffTime) {
                    dir.delete();
                }
                return;
            }
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File(dir, children[i]);
                deleteExpired(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(File dir) {
        try {
            if (dir == null || !dir.isDirectory()) {
                dir.delete();
                return;
            }
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File(dir, children[i]);
                deleteExpired(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CleanTask implements Runnable {
        @Override
        public void run() {
            try {
                File lmtwCacheDir = StorageUtils.getOwnCacheDirectory(AppContext.getContext(), application.rootDir + "/Cache");
                File dfglmtwCacheDir = StorageUtils.getOwnCacheDirectory(AppContext.getContext(), application.rootDir + "/DFGLMTW");
                File longTermDir = StorageUtils.getOwnCacheDirectory(AppContext.getContext(), application.rootDir + "/azsqfz");
                deleteExpired(lmtwCacheDir);
                deleteExpired(dfglmtwCacheDir);
                deleteAll(longTermDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
