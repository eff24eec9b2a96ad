/*
 * Rewrites image addresses into thumbnail, webp or absolute forms using host-specific string
 * rules. It also decrypts a text, signs a query string, and strips part of a path held in a JSON
 * entry. The thumbnail methods add a scheme when 寻找文本 does not report "http" at 0, strip an
 * existing WxH size suffix for the first host, and then append a per-host size suffix or query.
 * Addresses matching no host rule come back with no suffix added. decryptText changes AesUtil's
 * shared transformation before decrypting, which affects every later AesUtil.decrypt caller.
 */
package com.lormemex.net.http;

import android.net.Uri;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片地址处理工具类
 * <p>
 * 将原始图片地址统一处理为不同尺寸的缩略图地址。
 * <p>
 * 统一的处理思路：
 * 1.去掉地址中已有的尺寸标识（如阿里图片地址末尾的 _300x300 等）
 * 2.确保地址有完整的协议头（http:// 或 //）
 * 3.根据不同CDN的规则添加相应的图片处理参数
 */
public class ImageUrls {

    /**
     * 解密文本（AES/ECB/PKCS5Padding）返回解密后的字符串（UTF-8）
     */
    public static String decryptText(String enc) {
        String result = "";
        // The static value stays set after this method returns, and concurrent callers of AesUtil
        // share it.
        AesUtil.transformation = "AES/ECB/PKCS5Padding";
        byte[] encryptedBytes = AesUtil.decodeString(enc);

        // A null iv makes AesUtil init without parameters, which is what ECB needs.
        byte[] decrypt = AesUtil.decrypt(encryptedBytes, "AES_KEY_16_BYTES", null);
        // A failed decrypt yields null, and the method then returns the empty string.
        if (decrypt != null) {
            try {
                result = new String(decrypt, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = decrypt.toString();
            }
        }


        return result;
    }

    /**
     * 将原始图片地址转换为 300x300 的缩略图地址
     */
    public static String toThumbUrl300(String src) {

        if (文本操作.寻找文本(src, "http", 0) != 0) {
            if (src.startsWith("//")) {
                src = "http:" + src;
            } else {
                src = "http://" + src;
            }
        }


        // 阿里 CDN : 以 .jpg 结尾的地址末尾带有尺寸参数（如 _800x800.jpg），先去掉
        if (src.contains(".alicdn.com")) {
            String wh = "";
            if (src.endsWith(".jpg")) {
                // x is the index 倒找文本 reports for the last "_". The start x + 1 and count
                // src.length() - x - 5 stop four characters before the end, leaving out the ".jpg"
                // this branch requires. For "a_800x800.jpg" (length 13, "_" at 1) they are 2 and
                // 7, which cover "800x800".
                int x = 文本操作.倒找文本(src, "_", src.length());
                wh = 文本操作.取文本中间(src, x + 1, src.length() - x - 5);
                String[] wh2 = 文本操作.分割文本(wh, "x");
                if (wh2.length == 2) {

                    // Only when both sides of the "x" are digits is the size rebuilt as, for
                    // example, "_800x800.jpg" and removed. Otherwise wh is cleared so nothing is
                    // stripped.
                    if (application.isAllDigits(wh2[0]) && application.isAllDigits(wh2[1])) {
                        wh = "_" + wh + ".jpg";
                    }else {
                        wh="";
                    }
                }else {
                    wh="";
                }
            }
            if (wh.length() > 0) {
                src = 文本操作.子文本替换(src, wh, "");
            }

        }

        // The host tests run on the possibly stripped address, and the first matching rule wins.
        if (src.contains(".alicdn.com")) {
            return src + "_" + 300 + "x" + 300 + ".jpg";
        } else if (src.contains(".szwego.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";
        } else if (src.contains("img.52tbc.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";
        } else if (src.contains("img.mayijupin.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";

        } else if (src.contains("360buyimg.com")) {
            // For this host only addresses containing /jfs/ get a size segment. The others fall
            // through to the final return unchanged.
            if (src.contains("/jfs/")) {
                return 文本操作.子文本替换(src, "/jfs/", "/s" + 300 + "x" + 300 + "_jfs/") + "!q80.dpg";
            }
        } else if (src.contains("yangkeduo.com")) {
            // An address that already has an imageMogr query is left alone, so no second query
            // string is appended.
            if (!src.contains("?imageMogr")) {
                return src + "?imageMogr2/thumbnail/300x";
            }
        }

        return src;

    }

    /**
     * Same flow as toThumbUrl300 with 200x200 sizes for most hosts. The first host's size suffix
     * is found by splitting on "_" rather than only handling ".jpg".
     */
    public static String toThumbUrl200(String src0) {
        String src = "";
        if (文本操作.寻找文本(src0, "http", 0) != 0) {
            if (src0.startsWith("//")) {
                src = "http:" + src0;
            } else {
                src = "http://" + src0;
            }
        } else {
            src = src0;
        }

        if (src.contains(".alicdn.com")) {
            // The split uses src0, the address before any scheme was added, while the suffix found
            // is removed from src.
            String[] ss = 文本操作.分割文本(src0, "_");
            String wh = "";
            for (int i = 0; i < ss.length; i++) {
                try {
                    // For each "_" piece, the text before its first "." is tested as WxH. From a
                    // match on, that piece and every later one are joined with "_" into the text
                    // to remove. For example, pieces "a", "210x180" and "q90.jpg" give
                    // "_210x180_q90.jpg".
                    String[] wh2 = 文本操作.分割文本(文本操作.分割文本(ss[i], ".")[0], "x");
                    if (wh2.length == 2) {//210x180

                        if (application.isAllDigits(wh2[0]) && application.isAllDigits(wh2[1])) {
                            // 从尺寸段开始，把之后的所有片段拼成要去掉的后缀
                            for (int i0 = i; i0 < ss.length; i0++) {
                                wh += "_" + ss[i0];
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (wh.length() > 0) {
                src = 文本操作.子文本替换(src, wh, "");
            }

            if (wh.length() > 0) {
                src = 文本操作.子文本替换(src, wh, "");
            }
        }

        if (src.contains(".alicdn.com")) {
            return src + "_" + 200 + "x" + 200 + ".jpg";
        } else if (src.contains(".szwego.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
        } else if (src.contains("img.52tbc.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
        } else if (src.contains("img.mayijupin.com")) {
            return src + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
        } else if (src.contains("360buyimg.com")) {
            if (src.contains("/jfs/")) {
                return 文本操作.子文本替换(src, "/jfs/", "/s" + 300 + "x" + 300 + "_jfs/") + "!q80.dpg";
            } else {
                return src;
            }
        } else if (src.contains("300hu.com")) {

            // This goes through toThumbUrl, which returns the toThumbUrl300 form.
            return toThumbUrl(src, 300, 300);
        } else if (src.contains("yangkeduo.com")) {
            if (!src.contains("?imageMogr")) {
                return src + "?imageMogr2/thumbnail/300x";
            }
        }
        return src;

    }


    public static String toThumbUrl(String src, int offset, int w) {
        return toThumbUrl300(src);
    }

    public static String withHttpPrefix(String src) {
        if (src.length() == 0) {
            return src;
        }

        if (文本操作.寻找文本(src, "http", 0) != 0) {
            return "http:" + src;
        }
        return src;
    }

    /**
     * 与服务器约定的请求签名逻辑
     * <p>
     * 将所有非空的查询参数按参数名升序拼接后加盐，做MD5摘要得到签名值
     */
    public static String signQuery(String url) {
        // Names come from a set and are sorted with String ordering, so uppercase names sort
        // before lowercase ones. getQueryParameter gives the decoded first value for a name. For
        // "?b=2&a=1&c=" the base is "a=1&b=2" followed by the salt, and the result is "&sign="
        // plus the lowercase MD5 hex.
        Uri uri = Uri.parse(url);
        List<String> keys = new ArrayList<>(uri.getQueryParameterNames());
        Collections.sort(keys);
        StringBuilder base = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            String value = uri.getQueryParameter(name);
            // Parameters with empty values are left out, and "&" goes only between included pairs.
            if (value.length() > 0) {
                if (base.length() > 0) {
                    base.append("&");
                }
                base.append(buildQueryParam(name, value, false));
            }
        }
        base.append("SIGN_SALT_PLACEHOLDER");
        // getBytes uses the platform default charset, so non-ASCII values hash according to that
        // charset.
        String sign = Md5Util.md5Hex(base.toString().getBytes()).toLowerCase();
        return "&sign=" + sign;
    }

    /**
     * Joins name and value with "=". With encode true the value is URL-encoded as UTF-8, so a
     * space becomes "+"; signQuery passes false, keeping the decoded values.
     */
    private static String buildQueryParam(String name, String value, boolean encode) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append("=");
        if (encode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * 去掉晒单图片地址中 shaidan/ 与 jfs/ 之间的路径，得到干净的图片地址
     */
    public static JSONObject stripShaidanPath(JSONObject entity) {
        // The returned object holds only imgUrl; no other field of entity is copied.
        JSONObject out = new JSONObject();
        String url = entity.optString("imgUrl");
        // root is what 取中间文本 returns for the markers "shaidan/" and "jfs/". Removing it from the
        // address brings those markers together.
        String root = 文本操作.取中间文本(url, "shaidan/", "jfs/");
        try {
            out.put("imgUrl", 文本操作.子文本替换(url, root, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 将阿里图片地址转换为 webp 缩略图格式
     */
    public static String toWebpUrl(String src) {
        // Here a plain startsWith("http") decides, unlike the 寻找文本 check in the thumbnail methods.
        if (!src.startsWith("http")) {
            if (src.startsWith("//")) {
                src = "http:" + src;
            } else {
                src = "http://" + src;
            }
        }
        // Addresses already ending in ".webp" get no second suffix. Otherwise "x.jpg" becomes
        // "x.jpg_620x10000Q80_.webp".
        if (src.contains(".alicdn.com") && !src.endsWith(".webp")) {
            return src + "_620x10000Q80_.webp";
        }
        return src;
    }

    /**
     * 将原始图片地址转换为绝对地址
     * <p>
     * 相对路径（如 /xxx、jfs/xxx）拼接京东图片域名
     */
    public static String toAbsoluteImageUrl(String src) {
        // Empty input returns before any prefix is chosen, so an empty address never gains a host.
        if (src.length() == 0) {
            return src;
        }
        // 阿里 CDN : 去掉地址末尾的尺寸参数
        if (src.contains(".alicdn.com")) {
            String[] ss = 文本操作.分割文本(src, "_");
            String wh = "";
            for (int i = 0; i < ss.length; i++) {
                try {
                    String[] wh2 = 文本操作.分割文本(文本操作.分割文本(ss[i], ".")[0], "x");
                    if (wh2.length == 2) {
                        if (application.isAllDigits(wh2[0]) && application.isAllDigits(wh2[1])) {
                            for (int i0 = i; i0 < ss.length; i0++) {
                                wh += "_" + ss[i0];
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (wh.length() > 0) {
                src = 文本操作.子文本替换(src, wh, "");
            }
        }
        // Branch order matters: "//" is tested before "/" because every scheme-relative address
        // also starts with "/". A leading "/" joins directly to the base path, while "jfs" needs
        // the added "/", so "jfs/t1/a.jpg" ends in "imgzone/jfs/t1/a.jpg".
        if (src.startsWith("http")) {
            return src;
        } else if (src.startsWith("//")) {
            return "http:" + src;
        } else if (src.startsWith("/")) {
            return "http://img10.360buyimg.com/imgzone" + src;
        } else if (src.startsWith("jfs")) {
            return "http://img10.360buyimg.com/imgzone/" + src;
        } else if (src.startsWith("g13")) {
            return "https://img14.360buyimg.com/mobilecms/" + src;
        }else {
            return "https://img14.360buyimg.com/mobilecms/" + src;

        }
    }
}
