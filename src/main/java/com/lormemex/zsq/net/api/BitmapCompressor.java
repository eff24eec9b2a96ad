/*
 * Encodes a bitmap as lossless PNG and, while that output exceeds maxBytes, re-encodes it as JPEG
 * at falling quality.
 */
package com.lormemex.zsq.net.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    /**
     * 尽量压缩图片到指定字节大小以下
     * @param bitmap 原图
     * @param maxBytes 最大字节数
     * @return 压缩后的byte数组
     */
    public static byte[] compressToLimit(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 1. 先无损压缩，保证最高质量
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;
        // 2. 循环有损压缩，直到小于maxBytes或质量降到下限
        while (baos.toByteArray().length > maxBytes && quality != 10) {
            baos.reset(); // 清空缓存
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10; // 每次压缩10%质量
        }
        return baos.toByteArray();
    }

}
