/*
 * Loads a Pinduoduo goods page as HTML and reads extra detail sections from the JSON assigned to
 * window.rawData. load sends the GET with the app's user agent. onTextResult parses
 * store.initDataObj and reports each section that exists through its own ExtraCallback method, in
 * this order: services, first comment, tags, shop info, seckill, video, group buying. Missing
 * optional sections are skipped. A parse error or a missing required key (store, initDataObj,
 * goods, or a key read with getJSONObject/getJSONArray) stops all callbacks that come after it,
 * because everything sits in one try block.
 */
package com.lormemex.zsq.pinduoduo;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.文本操作;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼多多商品页(window.rawData)里的服务、首条评价、评价标签、店铺评分、秒杀、视频、拼单
 */
public class DetailExtraLoader implements ResponseListener {
	ExtraCallback callback;

	public DetailExtraLoader(ExtraCallback cb) {
		callback = cb;
	}

	public void load(String goodsId) {
		// This object is the listener, so the page text comes back in onTextResult.
		new HttpRequester(1, "https://mobile.yangkeduo.com/goods.html?goods_id=" + goodsId, null, new String[] { "user-agent" },
				new String[] { application.userAgent }, "utf-8", 10000, this, "GET", false);
	}

	@Override
	public void onTextResult(String textResult, String cookies, int returnType) {
		try {
			// The end marker "};" also swallows the object's own closing brace, so one '}' is
			// appended before parsing.
			JSONObject initData = new JSONObject(文本操作.取中间文本(textResult, "window.rawData=", "};") + "}")
					.getJSONObject("store").getJSONObject("initDataObj");
			JSONObject goods = initData.getJSONObject("goods");
			JSONObject mall = initData.optJSONObject("mall");
			JSONObject review = initData.optJSONObject("review");

			JSONArray serviceTags = goods.optJSONArray("serviceTags");
			if (serviceTags != null) {
				// title joins every desc with " · ". For example, descs A, B, C give "A · B · C".
				// Each map stores desc under biaoti and detail under neirong. An empty serviceTags
				// array still calls onServices, with an empty title and an empty list.
				String title = "";
				List<Map<String, String>> services = new ArrayList<>();
				for (int i = 0; i < serviceTags.length(); i++) {
					Map<String, String> map = new HashMap<>();
					map.put("biaoti", serviceTags.getJSONObject(i).optString("desc"));
					map.put("neirong", serviceTags.getJSONObject(i).optString("detail"));
					services.add(map);
					title += (i > 0 ? " · " : "") + map.get("biaoti");
				}
				callback.onServices(title, services);
			}

			// Only the first review is reported. review may be absent, so each lookup first checks
			// it for null.
			JSONArray reviews = review == null ? null : review.optJSONArray("reviewInfoList");
			if (reviews != null && reviews.length() > 0) {
				JSONObject first = reviews.getJSONObject(0);
				callback.onComment(ImageUrls.withHttpPrefix(first.optString("avatar")), first.optString("name"), first.optString("comment"));
			}
			JSONArray labels = review == null ? null : review.optJSONArray("labels");
			if (labels != null && labels.length() > 0) {
				List<String> tags = new ArrayList<>();
				for (int i = 0; i < labels.length(); i++) {
					// Each label becomes text(num). For example, text "好" with num 12 gives
					// "好(12)".
					tags.add(labels.getJSONObject(i).optString("text") + "(" + labels.getJSONObject(i).optString("num") + ")");
				}
				callback.onTags(tags);
			}

			if (mall != null) {
				// 描述/物流/服务 三项评分及其高低平
				JSONObject dsr = mall.optJSONObject("dsr");
				JSONArray ratings = dsr == null ? null : dsr.optJSONArray("mallRatingTextList");
				// The slots default to empty strings, so fewer than three ratings, or none, still
				// give three arguments. Ratings after the third are ignored.
				String[] scores = { "", "", "" };
				String[] texts = { "", "", "" };
				for (int i = 0; ratings != null && i < ratings.length() && i < 3; i++) {
					scores[i] = ratings.getJSONObject(i).getJSONObject("mallRatingKey").optString("txt");
					texts[i] = ratings.getJSONObject(i).getJSONObject("mallRatingValue").optString("txt");
				}
				// The comment count falls back to the string "null" when review or reviewNum is
				// missing. The two extra shop image arguments are passed as empty strings.
				callback.onShopInfo(review == null ? "null" : review.optString("reviewNum", "null"), ImageUrls.withHttpPrefix(mall.optString("logo")),
						mall.optString("mallName"), "", "", scores[0], scores[1], scores[2], texts[0], texts[1], texts[2]);
			}

			// 秒杀: 已拼是数字时按件数显示, 否则按文字显示
			JSONObject activity = goods.optJSONObject("activity");
			// A seckill is reported only when endTime is positive. The times come in seconds and
			// are multiplied by 1000 into milliseconds; for example, 1200 becomes 1200000.
			if (activity != null && activity.optLong("endTime") > 0) {
				String sold = goods.optString("sideSalesTip");
				long start = activity.optLong("startTime") * 1000;
				long end = activity.optLong("endTime") * 1000;
				// An all-digit sideSalesTip such as "356" goes to onSeckillCount as 356. Any other
				// text goes to onSeckill with count 0. The length check keeps an empty tip out of
				// the numeric path.
				if (sold.length() > 0 && application.isAllDigits(sold)) {
					callback.onSeckillCount(Integer.parseInt(sold), start, end, "", "限时秒杀");
				} else {
					callback.onSeckill(sold, 0, start, end, "", "限时秒杀");
				}
			}

			JSONArray videos = goods.optJSONArray("videoGallery");
			if (videos != null && videos.length() > 0) {
				callback.onVideo(ImageUrls.withHttpPrefix(videos.getJSONObject(0).optString("url")));
			}

			// 正在拼单的两位团长
			JSONArray groups = goods.optJSONArray("localGroups");
			if (groups != null && groups.length() > 0) {
				// Holds avatar, nickname and remaining-count text for up to two groups, at slots
				// 0–2 and 3–5. With one group, the second triple stays empty.
				String[] guide = { "", "", "", "", "", "" };
				for (int i = 0; i < groups.length() && i < 2; i++) {
					JSONObject group = groups.getJSONObject(i);
					// Only the first member of each group is shown. requireNum 2, for example,
					// renders "还差2人拼成".
					JSONObject member = group.getJSONArray("memberInfoList").getJSONObject(0);
					guide[i * 3] = ImageUrls.withHttpPrefix(member.optString("avatar"));
					guide[i * 3 + 1] = member.optString("nickname");
					guide[i * 3 + 2] = "还差" + group.optInt("requireNum") + "人拼成";
				}
				// The heading counts every group, not just the two shown; for example, 5 groups
				// give "5人在拼单，可直接参与".
				callback.onGuide(groups.length() + "人在拼单，可直接参与", guide[0], guide[1], guide[2], guide[3], guide[4], guide[5]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBytesResult(byte[] bytes, String cookies, int returnType) {
	}

	public interface ExtraCallback {
		void onServices(String title, List<Map<String, String>> services);

		void onComment(String imageUrl, String userName, String userText);

		void onTags(List<String> tags);

		void onShopInfo(String commentCount, String shopImageUrl, String shopName, String shopImageUrl1, String shopImageUrl2,
				String score1, String score2, String score3, String text1, String text2, String text3);

		void onSeckill(String soldText, int count, long startTime, long endTime, String imageUrl, String time);

		void onSeckillCount(int count, long startTime, long endTime, String imageUrl, String time);

		void onVideo(String url);

		void onGuide(String title, String imageUrl2, String text2, String subText2, String imageUrl3, String text3, String subText3);
	}
}
