package com.lormemex.zsqdlb.toos;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class 编码转换类 {

 // url编码
 public static String URL编码(String text, String charset) {
   String encoded;
   try {
       // Form encoding turns a space into '+' and, in UTF-8, "中" into %E4%B8%AD.
       encoded = URLEncoder.encode(text, charset);
   } catch (UnsupportedEncodingException e) {
       return "";
   }
   return encoded;
 }

 // url解码
 public static String URL解码(String text, String charset) {
   String decoded;
   try {
       // Only an unsupported charset is caught; URLDecoder's IllegalArgumentException for a
       // malformed % escape reaches the caller.
       decoded = URLDecoder.decode(text, charset);
   } catch (UnsupportedEncodingException e) {
       return "";
   }
   return decoded;
 }

 // 指定编码
 public static String 编码转换(String text, String fromCharset, String toCharset) {
   if (text != null) {
       try {
           // Encodes with fromCharset and decodes the same bytes with toCharset, so the three
           // UTF-8 bytes of "中" read as ISO-8859-1 become three Latin-1 characters.
           byte[] bytes = text.getBytes(fromCharset);
           String converted = new String(bytes, toCharset);
           return converted;
       } catch (UnsupportedEncodingException e) {
           return "";
       }
   }
   return "";
 }

 // \\uxxxx 转义解码
 public static String UCS2解码(String text) {
   int length = text.length();
   StringBuffer buffer = new StringBuffer(length);

   int index = 0;

   while (index < length) {
       char ch = text.charAt(index++);
       if (ch == 92) {
           ch = text.charAt(index++);
           if (ch == 117) {
               int value = 0;

               for (int digit = 0; digit < 4; ++digit) {
                   ch = text.charAt(index++);
                   switch (ch) {
                       case 48:
                       case 49:
                       case 50:
                       case 51:
                       case 52:
                       case 53:
                       case 54:
                       case 55:
                       case 56:
                       case 57:
                           value = (value << 4) + ch - 48;
                           break;
                       case 65:
                       case 66:
                       case 67:
                       case 68:
                       case 69:
                       case 70:
                           value = (value << 4) + 10 + ch - 65;
                           break;
                       case 97:
                       case 98:
                       case 99:
                       case 100:
                       case 101:
                       case 102:
                           value = (value << 4) + 10 + ch - 97;
                           break;
                       default:
                           throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                   }
               }

               buffer.append((char) value);
           } else {
               // The codes 116, 114, 110 and 102 (t, r, n, f) become tab, CR, LF and form feed;
               // any other escaped char, such as a second backslash, is kept and its leading
               // backslash dropped.
               switch (ch) {
                   case 116:
                       ch = 9;
                       break;
                   case 114:
                       ch = 13;
                       break;
                   case 110:
                       ch = 10;
                       break;
                   case 102:
                       ch = 12;
                       break;
               }

               buffer.append(ch);
           }
       } else {
           buffer.append(ch);
       }
   }
   return buffer.toString();
 }

 // \\uxxxx 转义编码
 public static String UCS2编码(String text) {
   String prefix = "\\u";
   String result = "";
   String hex;
   for (int i = 0; i < text.length(); ++i) {
       hex = Integer.toHexString(text.charAt(i) & '\uffff');
       // 补足4位
       while (hex.length() < 4) {
           hex = "0" + hex;
       }
       result = result + prefix + hex;
   }
   return result;
 }
}
