/*
 * Fetches a Taobao item's detail from the h5 mtop getdetail API and sends its parts to a
 * DetailListener through separate callbacks. These cover services, seller ratings, the first
 * review, keyword tags, a 聚划算 sale, a video, 问大家 questions and delivery. onTextResult parses them
 * in a fixed order, and each callback fires only if its section exists. A JSONException stops the
 * remaining sections, while callbacks that have already fired stay delivered. Nothing is reported
 * when the request fails or the body cannot be parsed.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.编码转换类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝 h5 详情接口: 服务、店铺评分、首条评论、评论标签、聚划算、视频、问大家、运费
 */
public class ProductPageLoader implements ResponseListener {
    DetailListener listener;

    public ProductPageLoader(DetailListener listener) {
        this.listener = listener;
    }

    public void load(String itemId, String isTmall) {
        // isTmall "1" selects the Tmall item page as Referer; any other value selects the Taobao
        // item page.
        String referer = (isTmall.equals("1") ? "https://detail.tmall.com/item.htm?id=" : "https://item.taobao.com/item.htm?id=") + itemId;
        // The item id is wrapped in {"itemNumId":"..."} and URL-encoded as the data parameter.
        String url = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?jsv=2.4.8&appKey=12574478&api=mtop.taobao.detail.getdetail&v=6.0&ttid=2016%40taobao_h5_2.0.0&isSec=0&ecode=0&AntiFlood=true&AntiCreep=true&H5Request=true&type=json&dataType=json&data="
                + 编码转换类.URL编码("{\"itemNumId\":\"" + itemId + "\"}", "utf-8");
        new HttpRequester(1, url, null, new String[]{"Referer", "user-agent"}, new String[]{referer, application.userAgent}, "utf-8", 10000, this, "GET", false);
    }

    @Override
    public void onTextResult(String body, String cookies, int requestId) {
        try {
            // data and the first apiStack entry are required; getJSONObject and getJSONArray throw
            // if they are missing, so no callback fires.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // The apiStack value is a JSON string, so it is parsed a second time; item,
            // protection, vertical and delivery are read from it.
            JSONObject stack = new JSONObject(data.getJSONArray("apiStack").getJSONObject(0).getString("value"));
            JSONObject rate = data.optJSONObject("rate");
            JSONObject seller = data.optJSONObject("seller");
            JSONObject item = stack.optJSONObject("item");

            JSONObject protection = stack.optJSONObject("consumerProtection");
            JSONArray services = protection == null ? null : protection.optJSONArray("items");
            if (services != null) {
                // Joins all service titles with " · ". For example, 七天退换 and 正品保证 become "七天退换 ·
                // 正品保证", and each map holds one title with its description.
                String title = "";
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < services.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("biaoti", services.getJSONObject(i).optString("title"));
                    map.put("neirong", services.getJSONObject(i).optString("desc"));
                    list.add(map);
                    title += (i > 0 ? " · " : "") + map.get("biaoti");
                }
                listener.onServiceList(title, list);
            }

            if (seller != null) {
                JSONArray evaluates = seller.optJSONArray("evaluates");
                String[] scores = {"", "", ""};
                String[] levels = {"", "", ""};
                // Fills at most three seller ratings as "title score"; missing slots stay "" so
                // the callback always gets three of each.
                for (int i = 0; evaluates != null && i < evaluates.length() && i < 3; i++) {
                    scores[i] = evaluates.getJSONObject(i).optString("title") + " " + evaluates.getJSONObject(i).optString("score").trim();
                    levels[i] = evaluates.getJSONObject(i).optString("levelText");
                }
                // The comment count is "0" when the rate block is missing; the icon URLs are
                // passed through withHttpPrefix.
                listener.onSellerInfo(rate == null ? "0" : rate.optString("totalCount"), ImageUrls.withHttpPrefix(seller.optString("shopIcon")), seller.optString("shopName"),
                        ImageUrls.withHttpPrefix(seller.optString("creditLevelIcon")), ImageUrls.withHttpPrefix(seller.optString("brandIcon")),
                        scores[0], scores[1], scores[2], levels[0], levels[1], levels[2]);
            }

            JSONArray rateList = rate == null ? null : rate.optJSONArray("rateList");
            // Only the first review is reported.
            if (rateList != null && rateList.length() > 0) {
                JSONObject first = rateList.getJSONObject(0);
                listener.onComment(ImageUrls.withHttpPrefix(first.optString("headPic")), first.optString("userName"), first.optString("content"));
            }
            JSONArray keywords = rate == null ? null : rate.optJSONArray("keywords");
            if (keywords != null && keywords.length() > 0) {
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < keywords.length(); i++) {
                    // Each tag reads as word(count), for example 质量好(32).
                    tags.add(keywords.getJSONObject(i).optString("word") + "(" + keywords.getJSONObject(i).optString("count") + ")");
                }
                listener.onKeywords(tags);
            }

            // 聚划算: 已售是数字时按件数显示, 否则按文字显示
            JSONObject vertical = stack.optJSONObject("vertical");
            JSONObject jhs = vertical == null ? null : vertical.optJSONObject("jhs");
            if (jhs != null) {
                String sold = jhs.optString("soldCount");
                // A sold count made of digits goes to onGroupBuy as an int. Any other text,
                // including empty, goes to onFlashSale as text with count 0. The image is always
                // empty and the sell text is always 聚划算.
                if (sold.length() > 0 && application.isAllDigits(sold)) {
                    listener.onGroupBuy(Integer.parseInt(sold), jhs.optLong("startTime"), jhs.optLong("endTime"), "", "聚划算");
                } else {
                    listener.onFlashSale(sold, 0, jhs.optLong("startTime"), jhs.optLong("endTime"), "", "聚划算");
                }
            }

            JSONArray videos = item == null ? null : item.optJSONArray("videos");
            if (videos != null && videos.length() > 0) {
                // Only the first video's id is reported.
                listener.onVideo(videos.getJSONObject(0).optString("videoId"));
            }

            // askAll is read from the outer data's vertical block, not from the parsed stack.
            JSONObject askAll = data.optJSONObject("vertical") == null ? null : data.getJSONObject("vertical").optJSONObject("askAll");
            if (askAll != null) {
                JSONArray asks = askAll.optJSONArray("modelList");
                // Six slots hold two questions, each as icon, text and answer count at i*3, i*3+1
                // and i*3+2; absent questions stay "".
                String[] ask = {"", "", "", "", "", ""};
                for (int i = 0; asks != null && i < asks.length() && i < 2; i++) {
                    ask[i * 3] = ImageUrls.withHttpPrefix(asks.getJSONObject(i).optString("askIcon"));
                    ask[i * 3 + 1] = asks.getJSONObject(i).optString("askText");
                    ask[i * 3 + 2] = asks.getJSONObject(i).optString("answerCountText");
                }
                listener.onQuestions("问大家(" + askAll.optString("questNum") + ")", ask[0], ask[1], ask[2], ask[3], ask[4], ask[5]);
            }

            JSONObject delivery = stack.optJSONObject("delivery");
            if (delivery != null) {
                String sold = item == null ? "" : item.optString("vagueSellCount");
                // The sold text becomes "已售" plus the vague count, or stays empty when there is no
                // count.
                listener.onDelivery(delivery.optString("postage"), delivery.optString("from"), sold.length() > 0 ? "已售" + sold : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBytesResult(byte[] data, String cookies, int requestId) {
    }

    /**
     * Each method receives one section of the detail, and only sections present in the response
     * are reported.
     */
    public interface DetailListener {
        void onServiceList(String title, List<Map<String, String>> services);

        void onSellerInfo(String commentCount, String shopLogo, String shopName, String badge1Url, String badge2Url,
                          String score1, String score2, String score3, String level1, String level2, String level3);

        void onComment(String avatarUrl, String nick, String content);

        void onKeywords(List<String> tags);

        void onFlashSale(String soldText, int count, long start, long end, String imageUrl, String sellText);

        void onGroupBuy(int sold, long start, long end, String imageUrl, String sellText);

        void onVideo(String videoUrl);

        void onQuestions(String summary, String img1, String title1, String text1, String img2, String title2, String text2);

        void onDelivery(String freight, String shipFrom, String soldText);
    }
}
