/*
 * Static helpers that check, read, write and copy files by path. Reads and copies first check that
 * the source exists, and otherwise return an empty array or false. Exceptions inside the try
 * blocks are printed and not rethrown.
 */
package com.lormemex.zsqdlb.toos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileUtil {
    static String basePath = "";

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * The array is sized from available() and filled by a single read() call. A missing file gives
     * an empty array.
     */
    public static byte[] readBytesFromPath(String filePath) {
        byte[] data = new byte[0];
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream input = new FileInputStream(filePath);
                int length = input.available();
                data = new byte[length];
                input.read(data);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Same as readBytesFromPath, but for an existing File object.
     */
    public static byte[] readBytesFromFile(File file) {
        byte[] data = new byte[0];
        if (file.exists()) {
            try {
                FileInputStream input = new FileInputStream(file);
                int length = input.available();
                data = new byte[length];
                input.read(data);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Creates or overwrites the file with data. Returns true on success, or false after printing
     * any exception.
     */
    public static boolean writeBytes(String filePath, byte[] data) {
        try {
            FileOutputStream output = new FileOutputStream(filePath);
            output.write(data);
            output.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the source to the target in 1444-byte chunks until read() returns -1, creating or
     * overwriting the target. Returns false when the source is missing or a stream operation
     * throws.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        boolean success = false;
        File source = new File(sourcePath);
        if (source.exists()) {
            try {
                InputStream input = new FileInputStream(sourcePath);
                FileOutputStream output = new FileOutputStream(targetPath);
                byte[] buffer = new byte[1444];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                input.close();
                output.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }
}
