/*
 * Compiles the pattern on every call and collects each non-overlapping match from left to right;
 * no match gives an empty array, and an invalid pattern throws PatternSyntaxException.
 */
package com.lormemex.zsqdlb.toos;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexSplitter {

    // 取出全部匹配的文本
    public static String[] matchAll(String text, String pattern) {
        List<String> matches = new ArrayList<String>();
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches.toArray(new String[0]);
    }
}
