/*
 * Encodes bytes as single-line Base64 text (NO_WRAP) and decodes Base64 text read as US-ASCII
 * bytes; Android's decoder throws IllegalArgumentException on invalid input.
 */
package com.lormemex.zsqdlb.toos;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

// Base64 编解码（网页里的图片数据、缓存的响应体）
public final class ByteCodec {

    public static String bytesToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] stringToBytes(String text) throws UnsupportedEncodingException {
        return Base64.decode(text.getBytes("US-ASCII"), Base64.DEFAULT);
    }
}
