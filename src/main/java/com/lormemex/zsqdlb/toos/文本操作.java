/*
 * Static helpers for text: searching, case change, taking left, right or middle parts, stripping
 * spaces or line feeds, literal replacement, splitting, extracting text between markers, random
 * numbers and text, and decoding \x hex escapes. The higher-level methods build on the lower ones.
 * The between-marker extractors rest on 寻找文本 and 取文本中间. Splitting wraps the text in separators and
 * hands it to the regex-based 取指定文本. Escape decoding splits on \x, then tests and decodes the
 * two-char head of each piece. The class holds no state, and every method is static.
 */
package com.lormemex.zsqdlb.toos;

import java.util.regex.Matcher;

public final class 文本操作 {
	// 查找
    public static int 寻找文本(String text, String target, int start) {
        int index = -1;
        // Returns -1 without searching when start lies outside 0..length or either string is
        // empty; start equal to the length is allowed and simply finds nothing.
        if (start >= 0 && start <= text.length() && !"".equals(text) && !"".equals(target)) {
            index = text.indexOf(target, start);
        }

       return index;
    }

    		// 反向查找
    		public static int 倒找文本(String text, String target, int start) {
        int index = -1;
        if (start >= 0 && start <= text.length() && !"".equals(text) && !"".equals(target)) {
            // lastIndexOf searches backward, so the match found is the last one that begins at or
            // before start.
            index = text.lastIndexOf(target, start);
        }

       return index;
    }

 // 到小写
 public static String 到小写(String text) {
     String lower = text.toLowerCase();
     return lower;
 }

 public static String 到大写(String text) {
     String upper = text.toUpperCase();
     return upper;
 }

 // 取左边
 public static String 取文本左边(String text, int length) {
     String val = text;
     if (val == null) {
    	 val = "";
     }
     if ("".equals(val)) {
    	 return "";
     }
     // A length of zero or below yields "", and one longer than the text yields the whole text, so
     // substring never gets an out-of-range end.
     if (length <= 0) {
         return "";
     } else if (length > val.length()) {
         return val; // 如果要取的长度超过总长度，则返回整个
     }
     else {
         String left = val.substring(0, length);
         return left;
     }
 }

 // 取右边
 public static String 取文本右边(String text, int length) {
     String val = text;
     val = val == null ? "" : val;
     if ("".equals(val)) {
    	 return "";
     }
     if (length <= 0) {
         return "";
     } else if (length > val.length()) {
         return val; // 如果要取的长度超过总长度，则返回整个
     } else {
         // Takes the last length chars: for "abcdef" and 2 the range is 4..6, giving "ef".
         String right = val.substring(val.length() - length, val.length());
         return right;
     }
 }

 // 取中间
 public static String 取文本中间(String text, int start, int length) {
     String val = text;
     val = val == null ? "" : val;
     if ("".equals(val)) {
    	 return "";
     }
     // A start equal to the text length passes this check and yields "".
     if (start < 0 || length <= 0 || start > val.length()) {
    	 return "";
     }
     int end = start + length;
     // The end is clamped to the text length, so "abcdef" with start 4 and length 5 gives end 9,
     // clamped to 6, and returns "ef".
     end = end > val.length() ? val.length() : end;
     String middle = val.substring(start, end);
     return middle;
 }

 // 取长度
 public static int 取文本长度(String text) {
     int length = text.length();
     return length;
 }

 // 取字节长度,一般用于判断有几个中文
 public static int 取文本长度2(String text) {
     // getBytes() uses the platform default charset, so the count for non-ASCII chars depends on
     // that charset.
     int length = text.getBytes().length;
     return length;
 }

 // 清空 两边，平均
 public static String 删首尾空(String text) {
     String trimmed = text.trim();
     return trimmed;
 }

 // 清空左边
 public static String 删首空(String text) {
     char[] chars = text.toCharArray();
     int count = 0;

     // 数左边空几个
     for (int i = 0; i < chars.length; i++) {
         // Only the plain space char counts; a tab or other whitespace stops the scan, unlike
         // trim().
         if (chars[i] == ' ') {
             count++;
         } else {
             break;
         }
     }

     if (count <= 0) {
    	 return text;
     } else {
         // 去掉空字符
         char[] rest = new char[chars.length - count];

         for (int j = 0; j < rest.length; j++) {
             // Copies the chars after the leading spaces, so "  ab" gives count 2 and rest "ab".
             rest[j] = chars[j + count];
         }

         String result = new String(rest);
         return result;
     }
 }


 // 清空尾部空格
 public static String 删尾空(String text) {
    char[] chars = text.toCharArray();
    int count = 0;

    // 数尾端空几个
    for (int i = chars.length - 1; i >= 0; i--) {
        if (chars[i] == ' ') {
            count++;
        } else {
            break;
        }
    }

    if (count <= 0) {
    	return text;
    } else {
        // 去掉空字符
        char[] rest = new char[chars.length - count];

        for (int j = 0; j < rest.length; j++) {
            rest[j] = chars[j];
        }

        String result = new String(rest);
        return result;
    }
}

  // 清空尾部回车
 public static String 删尾换行(String text) {
     char[] chars = text.toCharArray();
     int count = 0;

     // 数尾端空回几个
     for (int i = chars.length - 1; i >= 0; i--) {
         // Only '\n' is stripped, so a text ending in "\r\n" keeps its '\r'.
         if (chars[i] == '\n') {
             count++;
         } else {
             break;
         }
     }

     if (count <= 0) {
    	return text;
     } else {
         // 去掉空字符
         char[] rest = new char[chars.length - count];

         for (int j = 0; j < rest.length; j++) {
             rest[j] = chars[j];
         }

         String result = new String(rest);
         return result;
     }
 }

 // 替换，带$符号
 public static String stringReplace(String text, String target, String replacement) {
     int targetLength = target.length();
     int searchFrom = 0; // 搜索位置=0
     String replaced;
     int nextFrom;
     // An empty target is excluded before the loop, and so is a text without the target, which is
     // then returned as given.
     if (targetLength > 0 && text.indexOf(target) > -1) // 判断存在性
     {
         // Each pass replaces the first match at or after searchFrom, then moves searchFrom past
         // the inserted replacement, so text inside a replacement is never searched again; for
         // "x1x", "x" and "yy" the passes give "yy1x" with searchFrom 2, then "yy1yy" with
         // searchFrom 5.
         while (text.indexOf(target, searchFrom) > -1) // 循环修改，既然要替换就一定有
         {
             int textLength = text.length();
             // This branch is taken only when searchFrom is 0 and the text starts with target; the
             // else branch handles a match at any other spot.
             if (text.indexOf(target, searchFrom) == 0) // 如果替换首字符
             {
            	 replaced = text.substring(targetLength, textLength);
                 replaced = replacement + replaced;
                 nextFrom = replacement.length();
             } else // 一般情况，不是首字符，首尾部情况
             {
                 int index = text.indexOf(target, searchFrom); // 要替换的开始位置
                 String left = text.substring(0, index);
                 String right = text.substring(index + targetLength, textLength);
                 replaced = left + replacement + right;
                 nextFrom = index + replacement.length();
             }

             text = replaced;
             searchFrom = nextFrom;
         }
     }

     return text;
 }

 // 替换
 public static String 子文本替换(String text, String target, String replacement) {
     String result;
     // A replacement that holds "$" and is longer than five chars goes to the manual loop, which
     // skips the null and empty checks below.
     if (replacement.contains("$") && replacement.length() > 5) {
         String replaced = stringReplace(text, target, replacement);
         return replaced;
     }

     // 处理空的情况
     text = text == null ? "" : text;
     // An empty target or text gives "" rather than the text.
     if ("".equals(target) || "".equals(text)) {
         return "";
     }

     // \Q..\E makes the regex match target literally, and quoteReplacement below keeps any "$" or
     // "\" in the replacement literal.
     result = "\\Q" + target + "\\E"; // 目标字符串

     result = text.replaceAll(result, Matcher.quoteReplacement(replacement));
     return result;
 }

 // 替换
 public static String 子文本替换2(String text, int start, int end, String insert) {
     if ("".equals(text)) {
    	 return "";
     }
     if (start < 0 || start > text.length()) {
    	 return "";
     }
     // end is inclusive and must be below the text length: "abcdef" with start 1, end 3 and "X"
     // drops "bcd" and returns "aXef".
     if (end < start || end >= text.length()) {
    	 return "";
     }
     String left = text.substring(0, start); // 左边部分
     String right = text.substring(end + 1); // 右边部分

     text = left + insert + right;
     return text;
 }

 // 比较大小
 // 返回:
 // 如果此String 对象等于参数String 对象, 返回 0;
 // 如果 此String 对象字典顺序小于 字符串参数, 返回一个小于 0的值;
 // 如果 此String 对象字典顺序大于 字符串参数, 返回一个大于0的值.
 public static int 文本比较(String text, String other) {
     int result = text.compareTo(other);
     return result;
 }

 // 反转
 public static String 翻转文本(String text) {
     StringBuffer buffer = new StringBuffer(text);
     // StringBuffer.reverse keeps surrogate pairs in order, so chars outside the Basic
     // Multilingual Plane stay intact when reversed.
     buffer.reverse();
     String reversed = buffer.toString();
     return reversed;
 }

 // 分割文本
 public static String[] 分割文本(String text, String separator) {
     if ("".equals(separator) || "".equals(text)) {
    	 return new String[] {};
     }

     // With a "\n" separator, carriage returns are removed first, so "\r\n" line ends split like
     // "\n" and no piece keeps a '\r'.
     text = separator.equals("\n") ? 文本操作.子文本替换(text, "\r", "") : text;

     int separatorLength = 文本操作.取文本长度(separator);

     // 末尾没有分隔符时补上
     if (!separator.equals(文本操作.取文本右边(text, separatorLength)))
         text = text + separator;

     // Wrapping the text in separators lets the between-marker pattern catch the first and last
     // pieces: "a,,b" becomes ",a,,b," and the pattern matches "a", "" and "b". A text that
     // already ends in the separator gets no extra one, so "a," yields only "a".
     text = separator + text;
     String[] parts = 取指定文本(text, separator, separator);
     return parts;
 }


// 提取中间
public static String[] 取指定文本(String text, String left, String right) {
  if ("".equals(text) || "".equals(left) || "".equals(right)) {
      return new String[] {};// 定义空数组
  }
  String pattern;
  // The lookbehind and lookahead keep the markers out of each match, and the lazy .*? stops at the
  // nearest right marker; . does not match line terminators, so a match never spans lines.
  pattern = "(?<=\\Q" + left + "\\E).*?(?=\\Q" + right + "\\E)";
  String[] matches = RegexSplitter.matchAll(text, pattern);
  return matches;
}

// 提取第一次
 public static String 取指定文本2(String text, String left, String right) {
     String[] matches = 文本操作.取指定文本(text, left, right);
     if (matches.length > 0) {
         return matches[0];
     } else {
         return "";
     }
 }

 // 取中间文本，左右文本，第一个
 public static String 取中间文本(String text, String left, String right) {
     String val = text;
     int start, end;
     val = val == null ? "" : val;
     // start is the index just after the first left marker, and the right marker is searched from
     // there: "k=[v];" with "[" and "]" gives start 3, end 4 and returns "v". An empty marker
     // makes 寻找文本 return -1, so the result is "".
     start = 寻找文本(val, left, 0) + 取文本长度(left);
     if (寻找文本(val, left, 0) == -1) {
    	 return "";
     }
     end = 寻找文本(val, right, start);

     if (寻找文本(val, right, start) == -1) {
    	 return "";
     }
     if (start > end) {
    	 return "";
     } else {
         String middle = 取文本中间(val, start, end - start);
         return middle;
     }
 }

 // 取中间文本，指定位置
 public static String 取中间文本(String text, String left, String right, int from) {
     String val = text;
     int start, end;
     val = val == null ? "" : val;
     // Works like the overload above, but the left marker is searched from the index from; a
     // negative from, or one past the text length, makes the search fail and returns "".
     start = 寻找文本(val, left, from) + 取文本长度(left);
     if (寻找文本(val, left, from) == -1) {
    	 return "";
     }
     end = 寻找文本(val, right, start);

     if (寻找文本(val, right, start) == -1) {
    	 return "";
     }
     if (start > end) {
    	 return "";
     } else {
         String middle = 取文本中间(val, start, end - start);
         return middle;
     }
 }

 // 取中间全文，若没有，返回自己
 public static String 取中间文本2(String text, String left, String right) {
     String val = text;
     int start, end;
     val = val == null ? "" : val;
     start = 寻找文本(val, left, 0) + 取文本长度(left);
     if (寻找文本(val, left, 0) == -1) {
    	 // Unlike 取中间文本, each failure here returns the whole text instead of "".
    	 return val;
     }
     end = 寻找文本(val, right, start);

     if (寻找文本(val, right, start) == -1) {
    	 return val;
     }

     if (start > end) {
    	 return val;
     } else {
         String middle = 取文本中间(val, start, end - start);
         return middle;
     }
 }

 // 取右边，从后文搜
 public static String 取文本右边(String text, String target) {
     int length = text.length();

     // 获取要取的长度
     int index = 倒找文本(text, target, text.length()); // 字串搜索位置
     int end = index + 取文本长度(target);
     String right = 取文本右边(text, length - end);

     return right;
 }

 // 取左边，从前文搜
 public static String 取文本左边(String text, String target) {
     int index = 寻找文本(text, target, 0);
     // Returns the part before the first target; when the target is missing the index is -1, and a
     // length below 1 gives "".
     String left = 取文本左边(text, index);
     return left;
 }

 // 随机一个整数
 public static int 取随机数(int min, int max) {
     // When min equals max, max is returned before the range checks, even if both are negative;
     // otherwise a reversed or negative range gives -1.
     if (min == max) {
    	 return max;
     }

     if (max < min || min < 0 || max < 0) {
    	 return -1;
     }
     double random = Math.random();

     // Both ends are inclusive: for 2..5 the value lies in [2, 6), and the cast truncates it to 2,
     // 3, 4 or 5.
     double value = random * (max - min + 1) + min;
     int result = (int) value;

     return result;
 }

 // 随机一些字符串
 public static String 取随机文本(int length) {
     String result = "";
     while (result.length() < length) {
         String chars = "0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
         // Each pass appends one char taken at a random index from 0 to 35 of the 36-char set; a
         // length of zero or below returns "".
         result = result + 取文本中间(chars, 取随机数(0, chars.length() - 1), 1);
     }
     return result;
 }

 // 切割文本，在第一次遇到关键词后
 public static  String[] 分2段(String text, String keyword) {
     String[] parts = new String[] { "", "" }; // 初始化数组，不能为空

     if (text.contains(keyword)) {
         int index = 寻找文本(text, keyword, 0);

         parts[0] = 取文本左边(text, index);
         if (text.length() > index) // 存在右侧
         {
             // Takes what follows the keyword: "k=v=w" with "=" gives index 1 and keeps the last 5
             // - 1 - 1 = 3 chars, so the parts are "k" and "v=w".
             parts[1] = 取文本右边(text, text.length() - index - keyword.length());
         } else {
        	 parts[1] = "";
         }

     } else {
    	 // Without the keyword, the whole text goes in the first slot and the second stays "".
    	 parts[0] = text;
    	 parts[1] = "";
     }

     return parts;

 }

 // 16进制Escape码转文本
 public static String js16进制转10进制(String text) {
     // The separator is the two chars backslash and x; because 分割文本 wraps the text in it, "\x41b"
     // splits into "" and "41b".
     String[] parts = 文本操作.分割文本(text, "\\x");
     String result = "";
     for (int i = 0; i < parts.length; i++) {
         if (parts[i].length() > 1) {
             String head = 文本操作.取文本左边(parts[i], 2); // 取头2位
             // Only pieces whose first two chars are both hex digits are decoded: those two go
             // through HexUtil.hexToBytes, the bytes become a String in the platform default
             // charset, and the rest of the piece is appended; shorter pieces and other text are
             // kept unchanged.
             if (is16进制(head)) {
                 // 首字符是一个16进制了
                 // 还原这个字符
                 head = new String(HexUtil.hexToBytes(head)); // hex转文本
                 head += 文本操作.取文本右边(parts[i], parts[i].length() - 2); // 接上剩余部分

                 // 取代 这个文本
                 parts[i] = head;
             }
         }
         // 接上这个文本
         result += parts[i];
     }
     return result;
 }

 public static boolean is16进制(String t) { // 是否为十六进制字符
     boolean h = true;
     for (int i = 0; i < t.length(); i++) {
         // Each char is checked on its own against the hex digit set, so an empty string counts as
         // hex.
         if (!"0123456789ABCDEFabcdef".contains(文本操作.取文本中间(t, i, 1))) {
            h = false;
         }
     }
     return h;
 }
}
