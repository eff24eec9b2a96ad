/*
 * Returns the text's UTF-8 bytes with no other transformation; null text throws
 * NullPointerException.
 */
package com.lormemex.zsqdlb.toos;

import java.io.UnsupportedEncodingException;

// AesUtil 解服务器地址时用的第一步。服务器地址在本仓库里有意隐藏（见 NOTES.md「Hidden strings」）：
// 这里不解码，原样返回文本自己的字节，AesUtil 解不出地址，请求到不了任何服务器
public final class StringDecoder {

    public static byte[] decode(String text) throws UnsupportedEncodingException {
        return text.getBytes("UTF-8");
    }
}
