package com.lormemex.zsq.net.api;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.database.HttpCacheDatabase;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDataLoader implements ResponseListener {
    String detailUrl;
    String itemId;
    String cookie;
    String addUrl;
    String signKey = "";
    String mtopBaseUrl = "";
    String mtopSuffix = "";
    String descUrl = "";
    String listUrl = "";
    String likeGoodUrl = "";
    String couponUrl = "";
    /** 商品信息接口地址 */
    String infoUrl = "";
    public String spareText1 = "";
    public String spareText2 = "";
    public String spareText3 = "";
    String itemNum = "";
    String[] requestHeaders = new String[4];
    String[] requestCookies = new String[4];
    ResultListener listener;
    public boolean silent = false;
    static String imageUrlTemplate = "";

    public GoodsDataLoader(ResultListener listener) {
        this.initUrls();
        this.listener = listener;
    }

    // 字节数组结果不处理
    @Override
    public void onBytesResult(byte[] bytes, String tag, int requestId) {}

    /** 初始化各接口地址 */
    public void initUrls() {
        couponUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("/e+GaJHBZtTbcioCFYeSWw0N6gr5tCTjH4jLuEUrbI8=");
        listUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("/e+GaJHBZtTbcioCFYeSW0HNnx4ua5uABp8Igc2zzVk=");
        infoUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/goodFirst/info";
        signKey = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzWl+SmLqIAW0G3nNuQmXOGbeo1HF/l7UAWgm0jtMajExjKn0ScARZXzgDrIE3SvPHkqxFaRJdflHxUUuaa244Tk3YWjuN/c2yVCv/NKhn2V66PYMCBGMCI0qhfvvzXnovF9yd3wSUPZRcsjz93z/Ye+KBib5NiWeatJisXDY2sALghWY54eGiiujsRAH6TCeZ+TVLfaleoDz/hz/88QlMJ64MeHqx0wO7YqWatYhT8L7iIcDF2860qHhxmj7M27gm6GuRUnGLOAbhse20EWKVuKornUnPsfo4JVgODvQ4YlIAZ4v7r4u696neMzdtWtYTf7jXTHAb6rlVjkTwYQGcmDYpyu5kIh7siVCs0w/a/mkr178QEa+Md0FR5JAiVOhAiKRotnNTTwL7FFkP1KXN/c=");
        mtopBaseUrl = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzQs+OkSeZYB8P0cHzTyZZCtmw4HZ/d4XLKqm5riJpvChrNz0RvHJPKtwJcMT0EaPIvU8znhE2DbK/G9Es9UK0IE=");
        mtopSuffix = ImageUrls.decryptText("NnRyv5m2lIa61ivIgoXMICyDNSFSW13Kl/csvp6cSA9o6wTMYt9JwGdJAvNC7UU1cmrk2Q+Oo21P7i4322HMmp74jSaPBtGr+TIxQw35SJb7mfBGHMlNQ4ffA3b+6bETwy3EQgQ+3pbpzuBZaRj/KOvat3EepuhQjwZlRFNti6E=");
        imageUrlTemplate = ImageUrls.decryptText("B7EyAhGszZHURyxGNVAdzbmoTQK+aGV7NQca9FmHOD0cBC23GzB7ge1zgqUSr32bgnm9etJ1wNGUejt+Hl1PD9bKVotLJngSnYxT8kqE0Tk=");
        descUrl = ImageUrls.decryptText("NPTRpS/dlrFIULjt1x7npkBYkcIZcI5TMOu7Mqn8mwJvpXqVQ4DT9eFqeHBhcVadeFfSR+ET2SmwPF+AsCMENg==");
        likeGoodUrl = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/fd/getLikeGood?appid=" + AppContext.getContext().getString(R.string.app_appid);
    }

    // ==================== HTTP 请求 ====================

    /**
     * 根据请求 id 发起 HTTP 请求。
     *
     * @param requestId            请求类型标识，响应回调中按此分发处理
     */
    public void request(int requestId, String url, byte[] postData,
                        String[] headerKeys, String[] headerValues,
                        String charset, int timeout, String method,
                        boolean eTag, String tag) {
        if (requestId == 2) detailUrl = url;
        if (requestId == 3) addUrl = url;
        new HttpRequester(requestId, url, postData, headerKeys, headerValues,
                charset, timeout, this, method, eTag, tag, new int[]{});
    }

    /**
     * HTTP 响应回调，根据 requestId 分发处理。
     */
    @Override
    public void onTextResult(String body, String itemId, int requestId) {
        if (requestId == 23) {
            try {
                JSONObject jo = new JSONObject(body);
                listener.onItems(jo.getJSONObject("data").getJSONArray("list"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onItems(new JSONArray());
            }
        }
        if (requestId == 1) {
            try {
                JSONObject jo = new JSONObject(body);
                listener.onItems(jo.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onItems(new JSONArray());
            }
        }
        if (requestId == 3) {
            try {
                JSONObject jo = new JSONObject(body);
                if (jo.getJSONObject("info").getBoolean("ok")) {
                    listener.onResult(jo, jo.optInt("code"));
                    return;
                }
                 // 失败：清除该请求的缓存
                    try {
                        if (addUrl != null) {
                            Uri uri = Uri.parse(addUrl);
                            if (uri != null) {
                                HttpCacheDatabase db = HttpCacheDatabase.getInstance(AppContext.getContext());
                                String key = AppConfig.getToken() + db.strsso(uri, addUrl);
                                HttpCacheDatabase.getInstance(AppContext.getContext()).markRecordsExpired(key.hashCode());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                // 返回仅含 item_id 的结果，状态码为 0
                JSONObject fakeResult = new JSONObject();
                JSONObject fakeData = new JSONObject();
                try {
                    fakeData.put("item_id", itemId);
                    fakeResult.put("data", fakeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onResult(fakeResult, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                JSONObject fallback = new JSONObject();
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("item_id", itemId);
                    fallback.put("data", dataObj);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                listener.onResult(fallback, 0);
            }
        }
        if (requestId == 21) {
            try {
                JSONObject jo = new JSONObject(body);
                String goodsId = jo.getJSONObject("data").getString("goods_id");
                loadCoupon(goodsId, "");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onResult(new JSONObject(), 0);
            }
        }
        if (requestId == 2) {
            try {
                JSONObject jo = new JSONObject(body);
                try {
                    if (!jo.getJSONObject("info").getBoolean("ok")) {
                        try {
                            if (detailUrl != null) {
                                Uri uri = Uri.parse(detailUrl);
                                if (uri != null) {
                                    HttpCacheDatabase db = HttpCacheDatabase.getInstance(AppContext.getContext());
                                    String key = db.strsso(uri, detailUrl);
                                    HttpCacheDatabase.getInstance(AppContext.getContext()).markRecordsExpired(key.hashCode());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String tkl = "";
                        try {
                            tkl = jo.getJSONObject("data").optString("item_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jo.optInt("code") == 115 && tkl.length() > 0) {
                            loadDetail(tkl);
                            return;
                        }
                        if (jo.optInt("code") != 122) {
                            if (jo.optInt("code") == 114) {
                                String tanshi = "错误代码" + jo.optInt("code");
                                if (!silent) {
                                    系统相关类.弹出提示(tanshi);
                                }
                            } else if (!silent) {
                                String tanshi = jo.getJSONObject("info").getString("message");
                                if (!silent) {
                                    系统相关类.弹出提示(tanshi);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jo.optJSONObject("data") != null && jo.getJSONObject("data").has("desc") && jo.getJSONObject("data").get("desc").equals("null")) {
                    jo.getJSONObject("data").put("desc", "");
                }
                if (jo.optInt("code") == 116) {
                    AppConfig.setUserInfoJson("");
                }
                if (jo.optInt("code") == 116 && jo.optJSONObject("data") != null && jo.getJSONObject("data").optString("title").length() == 0) {
                    String tkl = "";
                    try {
                        tkl = jo.getJSONObject("data").optString("item_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tkl.length() > 0) {
                        loadDetail(tkl);
                        return;
                    }
                }
                listener.onResult(jo, jo.optInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (!silent) {
                    系统相关类.弹出提示("获取商品详情失败，请重试");
                }
                listener.onResult(new JSONObject(), 0);
            }
        }
        if (requestId == 17) {
            this.cookie = itemId;
            String t = DateUtil.getTimestamp(1);
            String data = "{\"item_num_id\":\"" + this.itemId + "\",\"type\":\"0\"}";
            String tk = 文本操作.取中间文本(itemId, "_m_h5_tk=", "_");
            String url = this.mtopBaseUrl + t + "&sign=" + signRequest(tk, t, "12574478", data) + mtopSuffix + 编码转换类.URL编码(data, "utf-8");
            this.requestHeaders[0] = "Cookie";
            this.requestCookies[0] = itemId;
            this.requestHeaders[1] = "Referer";
            this.requestCookies[1] = url;
            this.requestHeaders[2] = "user-agent";
            this.requestCookies[2] = application.userAgent;
            this.requestHeaders[3] = "accept";
            this.requestCookies[3] = "*/*";
            this.request(18, url, null, this.requestHeaders, this.requestCookies, "utf-8", 5000, "GET", false, (String)null);
        }
        if (requestId == 18) {
            int idx1 = 文本操作.寻找文本(body, "(", 0);
            String json = 文本操作.取文本中间(body, idx1 + 1, body.length() - idx1 - 2);
            try {
                JSONObject jo = new JSONObject(json);
                JSONArray images = jo.getJSONObject("data").getJSONArray("images");
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    String url = images.getString(i);
                    if (文本操作.寻找文本(url, "http", 0) != 0) {
                        url = "http:" + url;
                    }
                    if (!url.contains(".gif")) {
                        imageList.add(url);
                    }
                }
                listener.onImages(imageList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestId == 20) {
            try {
                JSONArray pages = new JSONObject(body).getJSONObject("data").getJSONObject("wdescContent").getJSONArray("pages");
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < pages.length(); i++) {
                    try {
                        String url = 文本操作.取中间文本(pages.getString(i), ">", "<");
                        if (url.length() > 10) {
                            if (!url.startsWith("http")) {
                                url = "http:" + url;
                            }
                            imageList.add(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                listener.onImages(imageList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestId == 19) {
            int idx1 = 文本操作.寻找文本(body, "(", 0);
            String json = 文本操作.取文本中间(body, idx1 + 1, body.length() - idx1 - 2);
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.optInt("code") == -9999) {
                    // 返回 -9999 时改用 mtop 描述接口
                    this.requestHeaders[0] = "accept";
                    this.requestCookies[0] = "*/*";
                    this.requestHeaders[1] = "Referer";
                    this.requestCookies[1] = ImageUrls.decryptText("seF8KlHaHw/V2z5eD3iKDByKVMbsGFLQhXPGBiom5OW=");
                    this.requestHeaders[2] = "user-agent";
                    this.requestCookies[2] = application.userAgent;
                    this.requestHeaders[3] = "Cookie";
                    this.requestCookies[3] = this.getCookie3("https://m.taobao.com");
                    if (this.requestCookies[3] == null) {
                        this.requestCookies[3] = "";
                    }
                    String url = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.5.1&appKey=12574478&t=" + DateUtil.getTimestamp(1) + "&api=mtop.taobao.detail.getdesc&v=6.0&ttid=2016%40taobao_h5_2.0.0&isSec=0&ecode=0&AntiFlood=true&AntiCreep=true&H5Request=true&data=%7B%22spm%22%3A%22a217e.12269107.1257388.4.5910349fgDLPSL%22%2C%22id%22%3A%22" + itemId + "%22%2C%22fpChannel%22%3A%2215%22%2C%22type%22%3A%220%22%7D";
                    String signedUrl = url + ImageUrls.signQuery(url);
                    this.request(20, signedUrl, null, this.requestHeaders, this.requestCookies, "UTF-8", 10000, "GET", true, this.itemNum);
                    return;
                }
                JSONArray children = jo.getJSONObject("model").getJSONArray("children");
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < children.length(); i++) {
                    try {
                        String url = children.getJSONObject(i).getJSONObject("params").getString("picUrl");
                        if (!url.startsWith("http")) {
                            url = "http:" + url;
                        }
                        imageList.add(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                listener.onImages(imageList);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onImages(new ArrayList<String>());
            }
        }
         // ===== 解析 mtop 商品详情 =====
        if (requestId == 1001) {
            try {
                JSONObject src = new JSONObject(body);
                JSONObject result = new JSONObject();
                result.put("code", 200);
                JSONObject info = new JSONObject();
                info.put("ok", true);
                info.put("message", "");
                result.put("info", info);

                JSONObject data = new JSONObject();
                String sellerId = src.getJSONObject("data").getJSONObject("item").getString("itemId");
                data.put("item_id", src.getJSONObject("data").getJSONObject("item").getString("itemId"));
                data.put("title", src.getJSONObject("data").getJSONObject("item").getString("title"));
                data.put("category_name", src.getJSONObject("data").getJSONObject("seller").getString("shopName"));
                data.put("category_id", 0);
                // 解析店铺类型（B=天猫）
                data.put("istmall", src.getJSONObject("data").getJSONObject("seller").optString("shopType").toString().equals("B") ? "1" : "0");

                // ===== 处理商品小图 =====
                JSONArray rawGridImages = src.getJSONObject("data").getJSONObject("item").getJSONArray("images");
                JSONArray gridImages = new JSONArray();
                for (int i = 0; i < rawGridImages.length(); i++) {
                    gridImages.put(ImageUrls.withHttpPrefix(rawGridImages.getString(i)));
                }
                data.put("small_images", gridImages);
                data.put("main_image", gridImages.get(0));
                data.put("good_detail_images", "");

                // ===== 解析 API 栈数据 =====
                String apiStackValue = src.getJSONObject("data").getJSONArray("apiStack")
                        .getJSONObject(0).getString("value");
                JSONObject apiStack = new JSONObject(apiStackValue);

                String videoId = "";
                try {
                    videoId = apiStack.getJSONObject("item").getJSONArray("videos")
                            .getJSONObject(0).getString("videoId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.put("vid", videoId);

                // ===== 处理价格 =====
                try {
                    data.put("price", apiStack.getJSONObject("price")
                            .getJSONArray("extraPrices")
                            .getJSONObject(0).getString("priceText"));
                } catch (Exception e) {
                    e.printStackTrace();
                    data.put("price", apiStack.getJSONObject("price")
                            .getJSONObject("price").getString("priceText"));
                }

                data.put("moth_amount", apiStack.getJSONObject("item").optString("vagueSellCount"));
                data.put("activityid", "");
                data.put("coupon_end_time", 0);
                data.put("coupon_start_time", 0);
                data.put("coupon_condition", "0");
                data.put("coupon_price", "0");
                // 获取最终券价
                data.put("price_last_coupon", apiStack.getJSONObject("price")
                        .getJSONObject("price").getString("priceText"));
                data.put("priceTag", apiStack.getJSONObject("price").optJSONArray("priceTag"));

                data.put("seller_id", sellerId);
                data.put("buy_url", "");
                data.put("buy_tkl", "");

                // ===== 添加淘客相关字段 =====
                if (AppConfig.checkLoginState()) {
                    data.put("buy_url", "https://h5.m.taobao.com/awp/core/detail.htm?id=" + sellerId + "&pid=" + AppConfig.getPid() + "&relationId=" + AppConfig.getRelationId());
                    data.put("buy_tkl", "无淘口令");
                    data.put("buy_brokerage", "0.0");
                    data.put("selfbuy_brokerage", "0.0");
                }

                // ===== 价格区间只取 "-" 前的部分 =====
                String rawPrice = data.optString("price");
                if (!rawPrice.startsWith("-")) {
                    data.put("price", 文本操作.分2段(rawPrice, "-")[0]);
                }
                String finalPrice = data.optString("price_last_coupon");
                if (!finalPrice.startsWith("-")) {
                    data.put("price_last_coupon", 文本操作.分2段(finalPrice, "-")[0]);
                }

                result.put("data", data);
                listener.onResult(result, result.optInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (!silent) {
                    系统相关类.弹出提示("该宝贝已下架或非淘客宝贝!");
                }
                listener.onResult(new JSONObject(), 0);
            }
        }
        if (requestId == 22) {
            try {
                JSONObject jo = new JSONObject(body);
                if (jo.optInt("code") == 116) {
                    AppConfig.setUserInfoJson("");
                }
                String goodsId = jo.getJSONObject("data").getString("good_item_id");
                String activityId = jo.getJSONObject("data").optString("coupon_activity_id");
                this.loadCoupon(goodsId, activityId);
            } catch (JSONException e) {
                e.printStackTrace();
                系统相关类.弹出提示("获取商品详情失败，请重试");
                listener.onResult(new JSONObject(), 0);
            }
        }
    }

    public String getCookie3(String url) {
        CookieSyncManager.createInstance(AppContext.getContext()).sync();
        CookieManager cm = CookieManager.getInstance();
        String cookieString = cm.getCookie(url);
        return cookieString;
    }

    /**
     * 加载商品详情 (当无法获取详情时的备用方案)
     */
    public void loadDetail(String itemId) {
        this.requestHeaders[0] = "accept";
        this.requestCookies[0] = "*/*";
        this.requestHeaders[1] = "Referer";
        this.requestCookies[1] = ImageUrls.decryptText("seF8KlHaHw/V2z5eD3iKDByKVMbsGFLQhXPGBiom5OW=");
        this.requestHeaders[2] = "user-agent";
        this.requestCookies[2] = application.userAgent;
        this.requestHeaders[3] = "Cookie";
        this.requestCookies[3] = this.getCookie3("https://m.taobao.com");
        if (this.requestCookies[3] == null) {
            this.requestCookies[3] = "";
        }

        this.itemNum = itemId;
        this.itemNum = itemId;

        // 根据 itemId 加载商品详情
        String url = ImageUrls.decryptText("seF8KlHaHw/V2z5eD3iKDByKVMbsGFLQhXPGBiom5OW=") + "/h5/mtop.taobao.detail.getdetail/6.0/?appKey=12574478&t=" + DateUtil.getTimestamp(1) + "&api=mtop.taobao.detail.getdetail&v=6.0&ttid=2016%40taobao_h5_2.0.0&isSec=0&ecode=0&AntiFlood=true&AntiCreep=true&H5Request=true&data=%7B%22exParams%22%3A%22%7B%5C%22id%5C%22%3A%5C%22" + itemId + "%5C%22%7D%22%2C%22itemNumId%22%3A%22" + itemId + "%22%7D";
        String signedUrl = url + ImageUrls.signQuery(url);
        this.request(1001, signedUrl, null, this.requestHeaders, this.requestCookies, "UTF-8", 10000, "GET", true, itemId);
    }

    /**
     * 加载商品描述图片列表
     */
    public void loadDesc(String itemId) {
        this.itemId = itemId;
        String url = descUrl + "?item_id=" + itemId + "&_=" + DateUtil.currentTimeMillis() + "&callback=descnew";
        this.requestHeaders[0] = "Cookie";
        this.requestCookies[0] = "";
        this.requestHeaders[1] = "Referer";
        this.requestCookies[1] = url;
        this.requestHeaders[2] = "user-agent";
        this.requestCookies[2] = application.userAgent;
        this.requestHeaders[3] = "accept";
        this.requestCookies[3] = "*/*";
        this.request(19, url, null, this.requestHeaders, this.requestCookies, "GBK", 5000, "GET", true, itemId);
    }

    /**
     * 加载优惠券信息
     *
     * @param itemId     商品 ID
     * @param activityId 优惠券活动 ID
     */
    public void loadCoupon(String itemId, String activityId) {
        String[] headerKeys = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String url = couponUrl + "?item_id=" + itemId + "&activityid=" + activityId + "&timestamp=" + DateUtil.getTimestamp(2);
        String signedUrl = url + ImageUrls.signQuery(url);
        this.request(2, signedUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
    }

    /**
     * 加载列表
     */
    public void loadList() {
        String[] headerKeys = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String url = listUrl + "?timestamp=" + DateUtil.getTimestamp(2);
        String signedUrl = url + ImageUrls.signQuery(url);
        this.request(1, signedUrl, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
    }

    /**
     * 加载大淘客商品详情 (通过大淘客 ID)
     */
    public void loadDataokeDetail(String id) {
        String[] headerKeys = new String[]{"Content-Type", "Accept", "User-Agent"};
        String[] headerValues = new String[]{"application/x-www-form-urlencoded;charset=utf-8", "application/json", "okhttp/3.11.0"};
        String url = "http://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=860557152474712&id=" + id + "&app_id=4012&origin=dtk&uid=null&remove_recommend=1&r=details%2Fdetails";
        this.request(21, url, null, headerKeys, headerValues, "utf-8", 10000, "GET", true, "");
    }

    /**
     * 加载商品信息 (通过服务端接口)
     */
    public void loadGoodInfo(String goodId) {
        String[] headerKeys = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        String url = infoUrl + "?id=" + goodId + "&timestamp=" + DateUtil.getTimestamp(2);
        String signedUrl = url + ImageUrls.signQuery(url);
        String postData = "id=" + goodId;
        this.request(22, signedUrl, postData.getBytes(), headerKeys, headerValues, "utf-8", 10000, "GET", true, this.itemNum);
    }

    /**
     * 设置静默模式 (不显示提示)
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    // ==================== 静态工具方法 ====================

    public interface ResultListener {
        void onImages(List<String> images);

        void onItems(JSONArray items);

        void onResult(JSONObject result, int code);
    }

    /**
     * 计算 MTop 请求签名
     *
     * @param user  淘宝 h5 token
     * @param time  时间戳
     * @param key   AppKey
     * @param data  data 参数
     * @return 签名结果
     */
    public static String signRequest(String user, String time, String key, String data) {
        String str = user + "&" + time + "&" + key + "&" + data;
        return 文本操作.到小写(Md5Util.md5Hex(str.getBytes()));
    }

    /**
     * 将相对路径图片 URL 转换为绝对路径
     */
    public static String fixImageUrl(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (imageUrlTemplate.length() == 0) {
            imageUrlTemplate = ImageUrls.decryptText("B7EyAhGszZHURyxGNVAdzbmoTQK+aGV7NQca9FmHOD0cBC23GzB7ge1zgqUSr32bgnm9etJ1wNGUejt+Hl1PD9bKVotLJngSnYxT8kqE0Tk=");
        }
        return 文本操作.子文本替换(imageUrlTemplate, "50139300607", url);
    }

    /**
     * 从服务器返回的数据中构建商品数据对象
     */
    public static JSONObject buildGoodData(JSONObject src, String url) {
        try {
            JSONObject data = src.getJSONObject("data");
            JSONObject result = new JSONObject();
            result.put("types", 4);

            String desc = data.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            result.put("wenan", desc);
            result.put("pic_url", data.optString("main_image"));
            result.put("good_price", data.optDouble("price"));
            result.put("coupon_price", data.optDouble("coupon_price"));
            result.put("activity_id", data.optString("activityid"));
            result.put("item_id", data.optString("item_id"));
            result.put("good_title", data.optString("title"));

            if (data.has("buy_brokerage")) {
                result.put("fxje", data.optDouble("buy_brokerage"));
            } else {
                result.put("fxje", -1);
            }

            // ===== 处理商品小图 =====
            JSONArray smallImages = src.getJSONObject("data").optJSONArray("small_images");
            if (smallImages == null) {
                smallImages = new JSONArray();
            }
            JSONArray imageList = new JSONArray();
            // 没有小图时使用主图
            if (smallImages.length() == 0) {
                imageList.put(data.optString("main_image"));
            }
            for (int i = 0; i < smallImages.length(); i++) {
                imageList.put(smallImages.getString(i));
            }

            result.put("xiaoliang", data.opt("moth_amount"));
            result.put("good_hfwa", data.opt("good_hfwa"));
            result.put("images", imageList);
            result.put("end_Price", data.optDouble("price_last_coupon"));
            result.put("tm", data.optInt("istmall"));
            result.put("tkl", data.optString("buy_tkl"));
            result.put("seller_id", data.optString("seller_id"));
            result.put("url", url);
            result.put("yhj", data.optDouble("coupon_price"));
            result.put("coupon_condition", data.optDouble("coupon_condition"));

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 从服务器返回的数据中构建商品数据 (附带 good_hfwa_xc 文案)
     */
    public static JSONObject buildGoodDataWithHfwa(JSONObject src, String url, String hfwa) {
        try {
            JSONObject data = src.getJSONObject("data");
            JSONObject result = new JSONObject();
            result.put("types", 4);

            String desc = data.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            result.put("wenan", desc);
            result.put("pic_url", data.optString("main_image"));
            result.put("good_price", data.optDouble("price"));
            result.put("coupon_price", data.optDouble("coupon_price"));
            result.put("activity_id", data.optString("activityid"));
            result.put("item_id", data.optString("item_id"));
            result.put("good_title", data.optString("title"));

            if (data.has("buy_brokerage")) {
                result.put("fxje", data.optDouble("buy_brokerage"));
            } else {
                result.put("fxje", -1);
            }

            JSONArray smallImages = src.getJSONObject("data").optJSONArray("small_images");
            if (smallImages == null) {
                smallImages = new JSONArray();
            }
            JSONArray imageList = new JSONArray();
            imageList.put(data.optString("main_image"));
            for (int i = 0; i < smallImages.length(); i++) {
                imageList.put(smallImages.getString(i));
            }

            result.put("xiaoliang", data.opt("moth_amount"));
            result.put("good_hfwa_xc", hfwa);
            result.put("images", imageList);
            result.put("end_Price", data.optDouble("price_last_coupon"));
            result.put("tm", data.optInt("istmall"));
            result.put("tkl", data.optString("buy_tkl"));
            result.put("seller_id", data.optString("seller_id"));
            result.put("url", url);
            result.put("yhj", data.optDouble("coupon_price"));
            result.put("coupon_condition", data.optDouble("coupon_condition"));

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 从服务器返回的数据中构建商品数据 (优先使用 istmall2)
     */
    public static JSONObject buildGoodDataWithTm(JSONObject src, String url) {
        try {
            JSONObject data = src.getJSONObject("data");
            JSONObject result = new JSONObject();
            result.put("types", 4);

            String desc = data.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            result.put("wenan", desc);
            result.put("pic_url", data.optString("main_image"));
            result.put("good_price", data.optDouble("price"));
            result.put("coupon_price", data.optDouble("coupon_price"));
            result.put("activity_id", data.optString("activityid"));
            result.put("item_id", data.optString("item_id"));
            result.put("good_title", data.optString("title"));

            if (data.has("buy_brokerage")) {
                result.put("fxje", data.optDouble("buy_brokerage"));
            } else {
                result.put("fxje", -1);
            }

            JSONArray smallImages = src.getJSONObject("data").optJSONArray("small_images");
            if (smallImages == null) {
                smallImages = new JSONArray();
            }
            JSONArray imageList = new JSONArray();
            imageList.put(data.optString("main_image"));
            for (int i = 0; i < smallImages.length(); i++) {
                imageList.put(smallImages.getString(i));
            }

            result.put("xiaoliang", data.opt("moth_amount"));
            result.put("good_hfwa", data.opt("good_hfwa"));
            result.put("images", imageList);
            result.put("end_Price", data.optDouble("price_last_coupon"));

            // 天猫店铺类型
            if (data.has("istmall2")) {
                result.put("tm", data.optInt("istmall2"));
            } else {
                result.put("tm", data.optInt("istmall"));
            }

            result.put("tkl", data.optString("buy_tkl"));
            result.put("seller_id", data.optString("seller_id"));
            result.put("url", url);
            result.put("yhj", data.optDouble("coupon_price"));
            result.put("coupon_condition", data.optDouble("coupon_condition"));
            result.put("buy_num", data.optString("buy_num"));

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 构建海报数据
     */
    public static JSONObject buildPosterData(JSONObject src, String url) {
        JSONObject result = new JSONObject();
        try {
            JSONArray images = src.getJSONArray("images");
            result.put("types", 0);

            // 替换文案中的邀请码占位符
            String wenan = src.optString("wenan");
            if (wenan.equals("null")) {
                wenan = "";
            }
            if (AppConfig.checkLoginState()) {
                wenan = 文本操作.子文本替换(wenan, "#邀请码#", AppConfig.getInviteCode());
            }
            result.put("wenan", wenan);

            result.put("pic_url", images.get(0));
            result.put("good_price", 0);
            result.put("coupon_price", 0);
            result.put("activity_id", 0);
            result.put("item_id", 88888);
            result.put("good_title", "");
            result.put("fxje", -1);
            result.put("images", images);
            result.put("end_Price", 0);
            result.put("tm", 0);
            result.put("tkl", "");
            result.put("seller_id", "");
            result.put("url", "");
            result.put("yhj", 0);
            result.put("xiaoliang", src.opt("moth_amount"));
            result.put("good_hfwa", wenan);

            // 合成模式
            String hechengSite = src.optString("code_site");
            if (hechengSite.length() > 10) {
                result.put("hecheng", true);
                try {
                    JSONObject hechengJson = new JSONObject(hechengSite);
                    result.put("hechengmx", hechengJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.put("hecheng", false);
                }
            } else {
                result.put("hecheng", false);
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
