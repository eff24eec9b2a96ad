/*
 * Rebuilds a URL's query so that it always carries dfappid, dfios and token with values the app
 * sets. Existing parameters keep their order and decoded values, and the three fixed keys are
 * either overwritten in place or appended. Every value is re-encoded with 编码转换类.URL编码 before the
 * query is joined onto urlParts[0] from 文本操作.分2段.
 */
package com.lormemex.zsq.net.api;

import android.content.Context;
import android.net.Uri;

import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlParamBuilder {
    public static String buildParamUrl(Context context, String url) {
        Map<String, String> paramMap = new HashMap<>();
        String[] urlParts = 文本操作.分2段(url, "?");
        Uri uri = Uri.parse(url);
        // Names come from the parsed Uri, so a key repeated in the URL appears once and keeps only
        // the first value getQueryParameter returns.
        Set<String> params = uri.getQueryParameterNames();
        List<String> paramList = new ArrayList<>();
        paramList.addAll(params);

        boolean hasDfAppId = false;
        boolean hasDfIos = false;

        for (int i = 0; i < paramList.size(); i++) {
            String key = paramList.get(i);
            String value = "";
            try {
                value = uri.getQueryParameter(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value == null) {
                value = "";
            }
            // A dfappid or dfios already present keeps its position but gets the app's value.
            if (key.equals("dfappid")) {
                value = context.getString(R.string.app_appid);
                hasDfAppId = true;
            }
            if (key.equals("dfios")) {
                value = "0";
                hasDfIos = true;
            }
            key.equals("token");
            paramMap.put(key, value);
        }

        // Missing fixed keys are appended at the end in the order dfappid, dfios, token.
        if (!hasDfAppId) {
            paramList.add("dfappid");
            paramMap.put("dfappid", context.getString(R.string.app_appid));
        }
        if (!hasDfIos) {
            paramList.add("dfios");
            paramMap.put("dfios", "0");
        }
        boolean hasToken = false;
        for (int i = 0; i < paramList.size(); i++) {
            if (paramList.get(i).equals("token")) {
                hasToken = true;
            }
        }
        if (!hasToken) {
            paramList.add("token");
        }
        if (!AppConfig.checkLoginState()) {
            paramMap.put("token", "");
        } else {
            paramMap.put("token", AppConfig.getToken());
        }

        String paramStr = "";
        for (int i = 0; i < paramList.size(); i++) {
            String key = paramList.get(i);
            if (paramStr.length() > 0) {
                paramStr += "&";
            }
            paramStr += key + "=";
            // Values were decoded by getQueryParameter, so they are encoded once here, and escapes
            // from the input URL are not doubled.
            paramStr += 编码转换类.URL编码(paramMap.get(key), "utf-8");
        }
        return urlParts[0] + "?" + paramStr;
    }
}
