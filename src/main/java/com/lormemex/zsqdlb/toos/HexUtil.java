/*
 * Converts between numbers or byte arrays and hex text: bytesToHex writes two uppercase digits per
 * byte, hexToBytes reads digit pairs back into bytes, and toHex pads a long to at least two
 * lowercase digits.
 */
package com.lormemex.zsqdlb.toos;

public final class HexUtil {//16进制数据

 // 16进制数据
 public static String toHex(long value) {
     String hex = Long.toHexString(value);
     // Only a one-digit result is padded: 10 gives "0a", 256 stays "100", and a negative value
     // prints as 16 digits.
     if (hex.length() < 2) {
         hex = "0" + hex;
     }

     return hex;
 }

 /**
  * 字节数组到HEX字符串
  *
  * @param value 要转换的字节
  * @return 转换出的hex 字符串
  */
 public static String bytesToHex(byte[] value) {
     byte[] hex1 = "0123456789ABCDEF".getBytes();
     byte[] hex = new byte[2 * value.length];
     for (int i = 0; i < value.length; i++) {
        // The mask drops the sign bits that >> brings in for negative bytes, so (byte)0xA5 gives
        // indexes 10 and 5, writing "A5".
        hex[2 * i] = hex1[value[i] >> 4 & 0x0f];
        hex[2 * i + 1] = hex1[value[i] & 0x0f];
     }
     return new String(hex);
 }

 /**
  * HEX字符串转字节数组
  *
  * @param hex 要转换的 hex字符串，长度应该为偶数（每2个分割成一串）
  * @return 转换出的byte[]字节数组
  */
 public static byte[] hexToBytes(String hex) {
     // An odd-length input loses its last character, since only length/2 pairs are read.
     byte[] data = new byte[hex.length() / 2];
     for (int i = 0, j = 0; i < data.length; i++) {
        data[i] = (byte) (hexDigitValue(hex.charAt(j++)) << 4 | hexDigitValue(hex.charAt(j++)));
     }
     return data;
 }

 private static int hexDigitValue(char digit) {
     if (digit >= 'a') {
         return (digit - 'a' + 10) & 15;
     } else if (digit >= 'A') {
         return (digit - 'A' + 10) & 15;
     } else {
         return (digit - '0') & 15;
     }
 }
}
