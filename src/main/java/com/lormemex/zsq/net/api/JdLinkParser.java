/*
 * Turns shopping-site links and jump descriptions into a product id plus a target URL.
 * extractSkuId pulls an id out of a URL using host-specific rules. parseJumpTarget maps a JSON
 * jump description to an id or a built URL. extractHttpUrl cuts the first link out of free text.
 * These three are static and need no instance. For links that need a network hop, fetchWithReferer
 * sends a GET with request id 2, and onTextResult either resolves the reply, follows an hrl='...'
 * target with another id-2 request, or reports empty strings to the LinkResolveCallback.
 */
package com.lormemex.zsq.net.api;

import android.net.Uri;

import com.lormemex.zsq.application;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JdLinkParser implements ResponseListener {
    LinkResolveCallback listener;

    public interface LinkResolveCallback {
        void onResolved(String skuId, String resolvedUrl);
    }

    public JdLinkParser(LinkResolveCallback listener) {
        this.listener = listener;
    }

    /**
     * 从商品链接中提取商品ID。
     * 支持链接格式：item.m.jd.com、wqitem.jd.com、daojia.jd.com 及其他 .jd.com 链接。
     */
    public static String extractSkuId(String url) {
        // The host prefix checks below are mutually exclusive. The generic fallbacks run only
        // while skuId is still empty.
        String skuId = "";

        // Any text that doesn't start with http yields an empty id without further checks.
        if (!url.startsWith("http"))
            return "";

        if (url.startsWith("https://item.m.jd.com")) {
            // The first attempt uses what 文本操作.取中间文本 returns for the markers /product/ and .html,
            // with item.jd.com/ as the next start marker.
            skuId = 文本操作.取中间文本(url, "/product/", ".html");

            if (skuId.length() == 0) {
                skuId = 文本操作.取中间文本(url, "item.jd.com/", ".html");

                // The isAllDigits check runs only on the second attempt; when it fails, the wareId
                // query parameter is used instead.
                if (!application.isAllDigits(skuId)) {
                    Uri uri = Uri.parse(url);
                    skuId = uri.getQueryParameter("wareId");

                    // getQueryParameter returns null for an absent key. Each such null becomes ""
                    // so the length checks below never see null.
                    if (skuId == null)
                        skuId = "";
                }
            }
        }

        if (url.startsWith("https://wqitem.jd.com/item/view")) {
            Uri uri = Uri.parse(url);
            skuId = uri.getQueryParameter("sku");

            if (skuId == null)
                skuId = "";
        }

        if (url.startsWith("https://daojia.jd.com/html/index.html")) {
            Uri uri = Uri.parse(url);
            skuId = uri.getQueryParameter("sku");

            if (skuId == null)
                skuId = "";
        }

        if (skuId.length() == 0 && url.contains(".jd.com")) {
            Uri uri = Uri.parse(url);
            skuId = uri.getQueryParameter("sku");

            if (skuId == null)
                skuId = "";
            if (skuId.length() == 0) {
                skuId = uri.getQueryParameter("skuid");
                if (skuId == null)
                    skuId = "";
            }
            if (skuId.length() == 0) {
                skuId = uri.getQueryParameter("skuId");
                if (skuId == null)
                    skuId = "";
            }

            String dealId = "";
            try {
                dealId = uri.getQueryParameter("dealId");
                if (dealId == null)
                    dealId = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any non-empty dealId discards an id found from sku, skuid or skuId, which leaves
            // only the /product/ fallback below.
            if (dealId.length() > 0)
                skuId = "";
        }

        // Last resort for other .jd. hosts, including links whose id a dealId cleared.
        if (skuId.length() == 0 && url.contains(".jd.")) {
            skuId = 文本操作.取中间文本(url, "/product/", ".html");
        }

        return skuId;
    }

    /**
     * 解析京东跳转JSON，提取商品ID或目标URL。
     * 返回[0]=商品ID, [1]=链接, 支付跳转时另有[2]=支付ID。
     */
    public static String[] parseJumpTarget(String jumpInfo) {
        // The default is two empty strings; an unmatched des or a parse failure returns these.
        String[] result = new String[]{"", ""};
        try {
            JSONObject json = new JSONObject(jumpInfo);

            // Dispatch is on the des field. Each branch either fills result[0] with an id and
            // leaves the link empty, or leaves the id empty and builds or copies a link. optString
            // gives "" for missing fields, so a missing id still yields a URL ending in id=.
            if (json.optString("des").equals("worthbuy_detail")) {
                result[0] = "";
                result[1] = "https://h5.m.jd.com/active/jmp/zhidemai/index.html?ad_od=1&id=" + json.optString("id");
            } else if (json.optString("des").equals("productList")) {
                result[0] = "";
                result[1] = "https://so.m.jd.com/list/couponSearch.action?couponbatch="
                        + json.optString("couponId");
            } else if (json.optString("des").equals("productDetail")) {
                result[0] = json.optString("skuId");
                result[1] = "";
            } else if (json.optString("des").equals("m")) {
                // For des m the id comes from extractSkuId on the given url, so a url that doesn't
                // start with http gives an empty id but is still returned as the link.
                result[0] = extractSkuId(json.optString("url"));
                result[1] = json.optString("url");
            } else if (json.optString("des").equals("couponCenter")) {
                result[0] = "";
                result[1] = json.optString("url");
            } else if (json.optString("des").equals("getCoupon")) {
                result[0] = "";
                result[1] = json.optString("url");
            } else if (json.optString("des").equals("jddjxy")) {
                result[0] = "";
                result[1] = "https://h5.m.jd.com/active/yard-channel/index.html?themeId="
                        + json.optString("themeId") + "&babelChannel=" + json.optString("babelChannel");
            } else if (json.optString("des").equals("lookSimilar")) {
                result[0] = "";
                result[1] = "https://home.m.jd.com/myjd/similar/list.action?skuId=" + json.optString("sku_id");
            } else if (json.optString("des").equals("faxian_article")) {
                result[0] = "";
                result[1] = "https://h5.m.jd.com/active/faxian/html/innerpage.html?id=" + json.optString("id");
            } else if (json.optString("des").equals("ThirdPartyLogin")) {
                result[0] = "";
                result[1] = json.optString("browserlogin_fromurl");
            } else if (json.optString("des").equals("inventoryDetail")) {
                result[0] = "";
                result[1] = "https://h5.m.jd.com/active/youpin/goods/ablum.html?id=" + json.optString("id");
            } else if (json.optString("des").equals("jshopMain")) {
                result[0] = "";
                result[1] = "https://shop.m.jd.com/?shopId=" + json.optString("shopId");
            } else if (json.optString("des").equals("share")) {
                // share returns both fields empty, the same as no match.
                result[0] = "";
                result[1] = "";
            } else if (json.optString("des").equals("VideoImmersion")) {
                // Every key of the JSON, des included, is copied into the query in the iteration
                // order of keys(), with modeid forced to 1 and values appended unencoded. Example:
                // {des:VideoImmersion, modeid:5, id:7} yields indexShu.html? followed by
                // des=VideoImmersion, modeid=1 and id=7 joined with &.
                Iterator<String> keys = json.keys();
                String paramStr = "";
                while (keys.hasNext()) {
                    if (paramStr.length() > 0)
                        paramStr += "&";
                    String key = keys.next();
                    String value = json.optString(key);
                    if (key.equals("modeid"))
                        value = "1";
                    paramStr += key + "=" + value;
                }
                result[0] = "";
                result[1] = "https://h5.m.jd.com/active/faxian/video/indexShu.html?" + paramStr;
            } else if (json.optString("type").equals("10") && json.has("payId")) {
                result = new String[]{"", "", json.optString("payId")};
            } else if (AppConfig.getNickname().equals("123456789")) {
                showTip(jumpInfo);
                系统相关类.置剪贴板文本(jumpInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result[1].startsWith("https%3A%2F%2")) {
            result[1] = 编码转换类.URL解码(result[1], "utf-8");
        }

        return result;
    }

    public void fetchWithReferer(String url) {
        List<String> headerNames = new ArrayList<>();
        // The referer header is set to the requested URL itself.
        headerNames.add("referer");
        List<String> headerValues = new ArrayList<>();
        headerValues.add(url);

        String[] headers = new String[headerNames.size()];
        headerNames.toArray(headers);
        String[] headerValueArr = new String[headerValues.size()];
        headerValues.toArray(headerValueArr);

        // Redirects are allowed on this first request, unlike the follow-up request in
        // onTextResult.
        sendRequest(2, url, null, headers, headerValueArr, "utf-8", 10000, "GET", true, "");
    }

    public void sendRequest(int requestId, String url, byte[] postData, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean allowRedirect, String cacheKey) {
        new HttpRequester(requestId, url, postData, headerNames, headerValues, encoding, timeout, this, method, allowRedirect, cacheKey);
    }

    @Override
    public void onTextResult(String resultText, String url, int requestId) {
        if (requestId == 2) {
            // A reply body that is itself a link ends the chain, and it is resolved with the id
            // extractSkuId finds in it.
            if (resultText.startsWith("http")) {
                listener.onResolved(extractSkuId(resultText), resultText);
                return;
            }
            // 尝试从 hrl='...' 提取跳转目标
            String jumpUrl = 文本操作.取中间文本(resultText, "hrl='", "'");
            if (jumpUrl.startsWith("http")) {
                // The follow-up reuses id 2, so its reply re-enters this method; the chain
                // continues until a reply is a link or has no http hrl target. Redirects are
                // disabled here, and the referer again equals the target.
                sendRequest(2, jumpUrl, null, new String[]{"referer"}, new String[]{jumpUrl}, "utf-8", 10000, "GET", false, "");
                return;
            }
            // Any other reply reports an empty id and an empty URL.
            listener.onResolved("", "");
        }
    }

    @Override
    public void onBytesResult(byte[] data, String contentType, int requestId) {
        // 链接解析接口无需处理字节响应
    }

    /**
     * 从文本中提取 http 或 https 链接（优先查找 http://）。
     */
    public static String extractHttpUrl(String text) {
        String httpUrl;
        int startIndex;

        if (text.contains("http://")) {
            startIndex = 文本操作.寻找文本(text, "http://", 0) + 7;
            httpUrl = "http://";
        } else if (text.contains("https://")) {
            startIndex = 文本操作.寻找文本(text, "https://", 0) + 8;
            httpUrl = "https://";
        } else {
            return "";
        }

        String validChars = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789/=%():.?&-_#+~";
        for (int i = startIndex; i < text.length(); i++) {
            String ch = 文本操作.取文本中间(text, i, 1);
            if (!validChars.contains(ch))
                break;
            httpUrl += ch;
        }

        return httpUrl;
    }

    /**
     * Passes the text to 系统相关类.弹出提示; parseJumpTarget uses it for the unmatched-jump case.
     */
    private static void showTip(String message) {
        系统相关类.弹出提示(message);
    }
}
