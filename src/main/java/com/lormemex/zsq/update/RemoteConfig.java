/*
 * Reads one JSON object of remotely supplied settings from local storage and exposes typed getters
 * with fallback values. Each getter calls loadConfig, which re-reads and re-parses the stored text
 * every time, so a value written by saveUpdateValue shows on the next call. loadConfig reads only
 * the key built from the app_biaoshi string resource, so saveUpdateValue affects these getters
 * only when given that same identifier. Missing keys give the hard-coded defaults, and stored text
 * that fails to parse behaves as an empty object.
 */
package com.lormemex.zsq.update;

import com.lormemex.zsq.R;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * A JSONException yields an empty object, so every getter falls back to its default.
     */
    public static JSONObject loadConfig() {
        JSONObject jSONObject;
        try {
            // Same "gengxin_" prefix that saveUpdateValue writes under.
            String str = "gengxin_" + AppContext.getContext().getString(R.string.app_biaoshi);
            jSONObject = new JSONObject(StorageUtil.getString2("zhucepeizhi", str));
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObject = new JSONObject();
        }
        return jSONObject;
    }

    public static String getZikuUrl() {
        // The default runs through ImageUrls.decryptText on every call, even when "ziku" is
        // present, because Java evaluates arguments before optString runs.
        return loadConfig().optString("ziku", ImageUrls.decryptText("FwB2SNK/W8dlu1c3PPNjIUbagnpaLF7gSH5KltxFC1tFgmwdnJRsr/8I1GeNVhEgkCVh4vU4uVACpbzgSZhS2g=="));
    }

    public static String getZikuMd5() {
        return loadConfig().optString("zikumd5", "134EA9D05DB33ADF680B8440F715CCF9");
    }

    public static String getZikuSize() {
        return loadConfig().optString("zikudx", "3.04MB");
    }

    public static void saveUpdateValue(String zidName, String content) {
        // content must be JSON object text; malformed content makes loadConfig return an empty
        // object and all getters their defaults.
        String baobao  = "gengxin_" +  zidName ;
        StorageUtil.putString("zhucepeizhi", baobao, content);
    }

    public static String getDescription() {
        return loadConfig().optString("shuoming", "");
    }

    public static String getFaq() {
        return loadConfig().optString("wenti", "");
    }

    public static String getDownloadCheckUrl() {
        return loadConfig().optString("xiazaijiance", ImageUrls.decryptText("FwB2SNK/W8dlu1c3PPNjIVy2w4SJC3uZGXHblhFn5DGQYBjEiTH5g9ahM4m89zvn47kVStdCwiJcaN/tVm7HJQ=="));
    }

    public static boolean isFzbEnabled() {
        try {
            // getBoolean throws when the key is absent or not convertible to a boolean, which
            // gives false.
            return loadConfig().getBoolean("kqfzb");
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public static String getPddCookie() {
        return loadConfig().optString("pddcookie", "pdd_user_uin=X; PDDAccessToken=YOUR_PDD_ACCESS_TOKEN; ");
    }

    public static String getPrivacyPolicyUrl() {
        return loadConfig().optString("atjyszc", "https://appweb.vendor.example/protocol.html");
    }

    public static String getUserAgreementUrl() {
        return loadConfig().optString("atjyhxy", "https://appweb.vendor.example/user_protocol.html");
    }

    public static String getZszImageUrl() {
        return loadConfig().optString("zsz_taojintou", "https://img.alicdn.com//imgextra/i2/2053469401/TB24ylugpkoBKNjSZFkXXb4tFXa_!!2053469401.png_.webp");
    }

    public static String getMrbjImageUrl() {
        return loadConfig().optString("mrbj_taojintou", "https://img.alicdn.com/imgextra/i4/2053469401/O1CN01bxRFEY2JJhz5KNm0P_!!2053469401.png_.webp");
    }

    public static boolean isCarouselEffectEnabled() {
        try {
            return loadConfig().optBoolean("texiaolunbo", true);
        } catch (Exception e2) {
            e2.printStackTrace();
            return true;
        }
    }

    /**
     * Reads the same key with the same default as isCarouselEffectEnabled.
     */
    public static boolean isCarouselEffectOn() {
        try {
            return loadConfig().optBoolean("texiaolunbo", true);
        } catch (Exception e2) {
            e2.printStackTrace();
            return true;
        }
    }

    public static String getSdBannerImageUrl() {
        return loadConfig().optString("sd_sdxbtu", "https://img.alicdn.com/imgextra/i1/661742447/O1CN017MXx0T1TwllwJEWKI_!!661742447.png");
    }

    public static String getSdDailyGroupUrl() {
        return loadConfig().optString("sd_sdxbtudj", "https://pages.tmall.com/wow/a/act/tmall/dailygroup/749/wupr?wh_pid=daily-178947");
    }

    /**
     * Unlike getYindaoImageUrls, the "|"-separated list comes back as one string for the caller to
     * split.
     */
    public static String getCdyhImageUrls() {
        return loadConfig().optString("cdyh_taojintou", "https://img.alicdn.com/imgextra/i4/661742447/O1CN01V2aG7h1TwlllWHCJj_!!661742447.jpg|https://img.alicdn.com/imgextra/i1/661742447/O1CN01M7BSW01TwllqFdqu8_!!661742447.jpg|https://img.alicdn.com/imgextra/i3/661742447/O1CN01FsiTsW1Twllt3zdxi_!!661742447.jpg");
    }

    public static boolean isXiaobaoEnabled() {
        try {
            return loadConfig().optBoolean("xiaobao_jixvma", false);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public static int getXiaobaoInterval() {
        // optInt returns 5000 when the key is missing or not numeric; numeric strings are
        // converted.
        return loadConfig().optInt("pz_xbsxsj", 5000);
    }

    public static boolean isHongbaoReminderEnabled(String platformId) {
        try {
            // String.valueOf turns a null id into "null", so the key becomes "hbtx_null".
            return loadConfig().getBoolean("hbtx_".concat(String.valueOf(platformId)));
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public static String getHongbaoReminderTitle(String platformId) {
        try {
            // Title and content use the hbtx_bt_ and hbtx_nr_ prefixes with the same id; a missing
            // key returns fixed text.
            return loadConfig().getString("hbtx_bt_".concat(String.valueOf(platformId)));
        } catch (JSONException e2) {
            e2.printStackTrace();
            return "红包小提醒";
        }
    }

    public static String getHongbaoReminderContent(String platformId) {
        try {
            return loadConfig().getString("hbtx_nr_".concat(String.valueOf(platformId)));
        } catch (JSONException e2) {
            e2.printStackTrace();
            return "1.建议红包用在佣金较低的商品上，因为使用红包的商品佣金会减半\n2.使用其他人分享的红包，可能无法获得佣金";
        }
    }

    public static String[] getYindaoImageUrls() {
        return 文本操作.分割文本(loadConfig().optString("yijian_yindaotu", "https://img.alicdn.com/imgextra/i1/661742447/O1CN01fN3kuh1TwlmbUThdI_!!661742447.png|https://img.alicdn.com/imgextra/i2/661742447/O1CN01KA0gZH1TwlnAyaehR_!!661742447.png"), "|");
    }

    public static boolean isYjzlEnabled() {
        return loadConfig().optBoolean("kq_yjzl", true);
    }

    /**
     * The default holds eight entries; a single entry is returned without drawing, otherwise an
     * index between 0 and the last is drawn.
     */
    public static String getRandomShareTitle() {
        String[] split = 文本操作.分割文本(loadConfig().optString("fx_bt_tklt", "1|2|3|4|5|6|8|9"), "|");
        if (split.length == 0) {
            return "";
        }
        if (split.length == 1) {
            return split[0];
        }
        return split[文本操作.取随机数(0, split.length - 1)];
    }

    public static String getRandomShareWord() {
        // The default ":/" has no "|", so it comes back as the single entry.
        String[] split = 文本操作.分割文本(loadConfig().optString("fx_bt_tklw", ":/"), "|");
        if (split.length == 0) {
            return "";
        }
        if (split.length == 1) {
            return split[0];
        }
        return split[文本操作.取随机数(0, split.length - 1)];
    }

    public static String getPddAuthTip() {
        try {
            // A missing key gives the fixed tip text in the catch.
            return loadConfig().getString("atj_app_pddsqwa");
        } catch (JSONException e2) {
            e2.printStackTrace();
            return "拼多多权后才能进行以下操作";
        }
    }
}
