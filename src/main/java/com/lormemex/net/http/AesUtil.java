/*
 * Decrypts byte arrays with a JCE Cipher built from the shared, writable transformation string and
 * from a key and optional IV taken as the raw bytes of strings. It also turns encoded text into
 * bytes through StringDecoder, giving an empty array on failure.
 */
package com.lormemex.net.http;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.lormemex.zsqdlb.toos.StringDecoder;

public final class AesUtil {
    /**
     * This is public and mutable, so later decrypt calls use whatever a caller last assigned.
     * ImageUrls.decryptText sets an ECB mode here.
     */
    public static String transformation = "AES/CBC/NoPadding";

    private static SecretKeySpec secretKey(String key) {
        // The bytes come from the platform default charset. Their length must be a valid AES key
        // size (16, 24 or 32 bytes), or init throws and decrypt returns null.
        return new SecretKeySpec(key.getBytes(), "AES");
    }

    private static IvParameterSpec iv(String iv) {
        return new IvParameterSpec(iv.getBytes());
    }

    /**
     * 解密，iv 为 null 时不使用向量，失败返回 null
     */
    public static byte[] decrypt(byte[] encrypt, String key, String iv) {
        try {
            SecretKeySpec keySpec = secretKey(key);
            Cipher cipher = Cipher.getInstance(transformation);
            // With a null iv, init runs without parameters. That only suits modes such as ECB that
            // take no IV; a CBC cipher in decrypt mode throws instead, and the result is null.
            if (iv != null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, iv(iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            }

            // With NoPadding, input whose length is not a multiple of 16 makes doFinal throw, and
            // the catch below turns that into null.
            return cipher.doFinal(encrypt);
        } catch (Exception e) {
            // Every failure, including a bad key length or a padding error, is printed and
            // reported as null instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将字符串解码为字节
     *
     * @param data
     * @return 解码后的字节，失败时返回空数组
     */
    public static byte[] decodeString(String data) {
        try {
            return StringDecoder.decode(data);
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

}
