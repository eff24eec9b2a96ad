package com.lormemex.zsqdlb.toos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text rules of 文本操作 that the URL, search and clipboard code rest on. */
public class TextRulesTest {

    @Test
    public void takesTheTextBetweenTwoMarkers() {
        assertEquals("12345", 文本操作.取中间文本("https://a.b/item?id=12345&x=1", "id=", "&"));
        // a missing marker, or a right marker only before the left one, gives an empty text
        assertEquals("", 文本操作.取中间文本("id=12345", "id=", "&"));
        assertEquals("", 文本操作.取中间文本("&x id=1", "item", "&"));
        assertEquals("", 文本操作.取中间文本(null, "id=", "&"));
    }

    @Test
    public void splitsOnEverySeparatorAndRefusesEmptyText() {
        assertArrayEquals(new String[] {"a", "b", "c"}, 文本操作.分割文本("a,b,c", ","));
        assertArrayEquals(new String[] {"a", "b"}, 文本操作.分割文本("a\r\nb\r\n", "\n"));
        assertEquals(0, 文本操作.分割文本("", ",").length);
    }

    @Test
    public void replacesLiterallyAndKeepsDollarSigns() {
        assertEquals("1+1+1", 文本操作.子文本替换("1.1.1", ".", "+"));
        assertEquals("price US$19.90 now", 文本操作.子文本替换("price {p} now", "{p}", "US$19.90"));
        assertEquals("", 文本操作.子文本替换("", "a", "b"));
    }

    @Test
    public void decodesJsHexEscapesInEitherCase() {
        assertEquals("{\"url\":\"https://item.jd.com/1.html\"}", 文本操作.js16进制转10进制("{\"url\":\"https:\\x2F\\x2fitem.jd.com\\x2f1.html\"}"));
    }
}
