/*
 * Computes an MD5 digest as uppercase hex, and forwards byte and string conversions to ByteCodec.
 */
package com.lormemex.zsqdlb.toos;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util {

    public static String md5Hex(byte[] buffer) {
        char[] hexChars = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            byte[] hash = digest.digest();
            int byteLength = hash.length;
            char[] out = new char[byteLength * 2];
            int pos = 0;
            for (int j = 0; j < byteLength; j++) {
                int b = hash[j];
                // Each byte yields two hex digits, high nibble first. The masks handle negative
                // bytes: byte -1 gives 'F' and 'F'. A 16-byte digest becomes 32 characters.
                out[pos++] = hexChars[b >>> 4 & 15];
                out[pos++] = hexChars[b & 15];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if the digest cannot be computed, for example when the buffer is null.
            return null;
        }
    }

    public static String encodeBytes(byte[] data) {
        return ByteCodec.bytesToString(data);
    }

    public static byte[] stringToBytes(String text) {
        try {
            return ByteCodec.stringToBytes(text);
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }
}
