package com.lormemex.zsq.net.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsqdlb.toos.StorageUtil;

/**
 * 复制文案配置服务
 * 从 StorageUtil 中读取复制文案配置
 */
public class CopyConfig {

    /**
     * 保存文案配置
     */
    public static void saveWenan(String zhuangtai) {
        // The text is stored as given. Text that is not valid JSON is only noticed when read, and
        // then every getter falls back to its default.
        StorageUtil.putString("zhucepeizhi", "wenangl", zhuangtai);
    }
    /**
     * 方法1：获取 type_1 字段数组
     */
    public static JSONArray getType1Items() {
        try {
            JSONObject config = loadConfig();
            // A missing or non-array type_1 gives an empty array, never null.
            return config.getJSONArray("type_1");
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * 方法2：获取 type_2 第一项的 copy_text
     */
    public static String getType2CopyText() {
        try {
            JSONObject config = loadConfig();
            // Only the first element is used. A missing key, an empty array or a missing copy_text
            // all fall through to the built-in text below.
            JSONArray items = config.getJSONArray("type_2");
            JSONObject item = items.getJSONObject(0);
            return item.getString("copy_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The {title}, {price} and {endPrice} placeholders are left as they are, for the caller to
        // fill.
        return "{title}\n----原价{price}元 券后【{endPrice}元】----\n" +
               "复制本段信息打开『手机TAO宝』\n即可享受超值超低下单价#淘口令#";
    }

    /**
     * 方法3：获取 type_3 第一项的 copy_text
     */
    public static String getType3CopyText() {
        try {
            JSONObject config = loadConfig();
            JSONArray items = config.getJSONArray("type_3");
            JSONObject item = items.getJSONObject(0);
            return item.getString("copy_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "打开图片，喜欢哪款长按识别二维码，即可下单";
    }

    /**
     * 方法4：获取 type_4 第一项的 copy_text
     */
    public static String getType4CopyText() {
        try {
            JSONObject config = loadConfig();
            JSONArray items = config.getJSONArray("type_4");
            JSONObject item = items.getJSONObject(0);
            return item.getString("copy_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{title}\n----原价{price}元 券后【{endPrice}元】----\n" +
               "复制本段信息打开『手机TAO宝』\n即可享受超值超低下单价#淘口令#";
    }

    /**
     * 加载复制文案配置
     *
     * @return 配置对象
     */
    public static JSONObject loadConfig() {
        String jsonStr = StorageUtil.getString2("zhucepeizhi", "wenangl");
        JSONObject config = null;
        try {
            // Text that does not parse as a JSON object becomes an empty object, so the getters
            // see missing keys and use their defaults.
            config = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            config = new JSONObject();
        }
        return config;
    }
}
