/*
 * Deletes everything inside a directory, walking depth first, and keeps the directory itself.
 */
package com.okdfg.Wxpzt;

import java.io.File;

// 清空目录里的文件与子目录，目录本身留着接着用
public class CacheCleaner {

    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory.
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
