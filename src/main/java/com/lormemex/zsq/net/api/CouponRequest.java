package com.lormemex.zsq.net.api;

import android.net.Uri;

import com.lormemex.zsq.database.HttpCacheDatabase;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponRequest implements ResponseListener {

	static String appKey = "";
	public interface Callback2 {
		public void onArrayResult(JSONArray response);
		public void onObjectResult(JSONObject response);
	}
	
	Callback2 callback;
	String itemId;
	String couponUrl;

	String detailUrl = "";
	String likeGoodUrl = "";
	String shareUrl = "";
	String queryUrl = "";
	String redirectUrl = "";
	
	String lastUrl;
	
	long lastRequestTime = 0;

	String[] reserveKeys = new String[4];
	String[] reserveValues = new String[4];

	public CouponRequest(Callback2 callback) {
		initUrls();
		this.callback = callback;
	}

	/** 初始化URL */
	public void initUrls() {
		this.detailUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/jdGood/getDetail";
		this.likeGoodUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/good/getLikeGood";
		this.shareUrl = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzQs+OkSeZYB8P0cHzTyZZCtmw4HZ/d4XLKqm5riJpvChrNz0RvHJPKtwJcMT0EaPIkrfElLSaiyCdQUuhp972Jf8HTkoU/d7lGQr/WEpc8B92XUFFBMKZX9vzxekbVofuY9zl8gSGMODrhge67e/Qt+XBcf3SzRpdfFyuZDF6hRAwsXV09xHxlbfiXBW6HGxS+VVJypxbuCc/cg/69TpJY11GoIni4cY2RxWjaUoF9D4uNdTJ4343sTwnyd6Y87rn4MqXTdBSUJsckg86OCUQhYwqhVdXhym4KSmHMrG1UfGIG6d3o5i435vgSqdrIgLKf4aBKUQn7giQwnDlXZNidMAbkg0tOl1rvOOa9k/v/ymv096YJx+Me0PR3JPuALgKcUVfcgRLSvY4PGnH6NRZ/o=");
		this.queryUrl = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzQs+OkSeZYB8P0cHzTyZZCtmw4HZ/d4XLKqm5riJpvChrNz0RvHJPKtwJcMT0EaPIvU8znhE2DbK/G9Es9UK0IE=");
		this.redirectUrl = ImageUrls.decryptText("NnRyv5m2lIa61ivIgoXMICyDNSFSW13Kl/csvp6cSA9o6wTMYt9JwGdJAvNC7UU1cmrk2Q+Oo21P7i4322HMmp74jSaPBtGr+TIxQw35SJb7mfBGHMlNQ4ffA3b+6bETwy3EQgQ+3pbpzuBZaRj/KOvat3EepuhQjwZlRFNti6E=");
		appKey = ImageUrls.decryptText("B7EyAbXaoZVXMowJUNIqauvzPLV+wEC7KTru2ZrQFD6aDO22DpM4mz9ugqMJc52zfnv8hkX4sRWHgib+Cr0EH4tSCwnGHaaPlQqP7ooM0Fd=");
	}

	/** 请求喜欢的商品 */
	public void requestLikeGoods() {
		String[] key = { "token" };
		String[] value = { AppConfig.getToken() };

		String url = this.likeGoodUrl + "?timestamp=" + DateUtil.getTimestamp(2);
		url = url + ImageUrls.signQuery(url);
		sendRequest(1, url, null, key, value, "utf-8", 1000 * 10, "GET", true, "");
	}



	/** 发送请求 */
	public void requestItem(String itemId, String couponUrl) {
		this.itemId = itemId;
		this.couponUrl = couponUrl;
		if (this.couponUrl == null) {
			this.couponUrl = "";
		}
		if(this.couponUrl.equals("http://item.jd.com/"+itemId+".html")) {
			this.couponUrl = "";
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("item_id", itemId);
			jo.put("url", couponUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] key = { "Content-Type", "token" };
		String[] value = { "application/x-www-form-urlencoded", AppConfig.getToken() };

		String url = "https://item.m.jd.com/product/" + itemId + ".html";
		String domain = "wq.jd.com";
		url = "https://"+domain+"/item/view2?datatype=1&sku=" + itemId;
		sendRequest(41, url, null, key, value, "utf-8", 1000 * 10, "GET", true, jo.toString());
	}

	/** 发送请求 */
	public void requestCoupon(String itemId, String couponUrl, String extra) {
		try {
			JSONObject ps = new JSONObject(extra);
			this.itemId = ps.optString("item_id", itemId);
			this.couponUrl = ps.optString("url", couponUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			this.itemId = itemId;
			this.couponUrl = couponUrl;
		}
		if (this.couponUrl == null) {
			this.couponUrl = "";
		}
		if(this.couponUrl.equals("http://item.jd.com/"+itemId+".html")) {
			this.couponUrl = "";
		}
		String[] key = { "token" };
		String[] value = { AppConfig.getToken() };
		this.itemId = itemId;

		JSONObject jo = new JSONObject();
		try {
			jo.put("item_id", itemId);
			jo.put("url", couponUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url;
		url = this.detailUrl + "?good_id=" + itemId + "&coupon_url=" + 编码转换类.URL编码(this.couponUrl, "utf-8") + "&timestamp=" + DateUtil.getTimestamp(2);
		url = url + ImageUrls.signQuery(url);
		sendRequest(2, url, null, key, value, "utf-8", 1000 * 10, "GET", true, extra);
	}

	////////////////////////

	public void sendRequest( int requestCode, final String url, final byte[] postBytes, final String[] keys, final String[] values, String cs, int timeOut,
                             final String httpMode, boolean 是否缓存, String postValues){
		if (requestCode == 2) {
			this.lastUrl = url;
		}
		lastRequestTime = DateUtil.getTimestampMillis();
		new HttpRequester(requestCode, url, postBytes, keys, values, cs, timeOut, this, httpMode, 是否缓存, postValues, new int[0]);
	}

	@Override
	public void onBytesResult(byte[] result, String extra, int requestCode) {

	}

	@Override
	public void onTextResult( String result, String extra, int requestCode) {
		if(requestCode == 1) {
			try {
				JSONObject response = new JSONObject(result);
				callback.onArrayResult(response.getJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onArrayResult(new JSONArray());
			}
		}
		if (requestCode == 2) {
			try {
				JSONObject response = new JSONObject(result);
				try {
					String ok = response.getJSONObject("info").getBoolean("ok") + "";
					if (ok.equals("false")) {
						if (lastUrl != null) {
							try {
								Uri uri = Uri.parse(lastUrl);
								if (uri != null) {
									HttpCacheDatabase l_db = HttpCacheDatabase.getInstance(AppContext.getContext());
									l_db.markRecordsExpired(HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri, lastUrl).hashCode());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (response.optInt("code") == 200 && response.getJSONObject("info").getString("message").contains("商品不存在")) {
							if (response.optInt("code") == 116) {
								AppConfig.setUserInfoJson("");
							}
							requestGoodDetail(itemId, couponUrl);
							return;
						} else if (response.optInt("code") == 114) {
							if(!silent){
								系统相关类.弹出提示("错误代码：114");
							}
						} else if (!silent){
							系统相关类.弹出提示(response.getJSONObject("info").getString("message"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (response.optJSONObject("data") != null && response.getJSONObject("data").has("good_desc") && response.getJSONObject("data").get("good_desc").equals("null")) {
					response.getJSONObject("data").put("good_desc", "");
				}
				try {
					JSONObject xxx = new JSONObject(extra);
					if (xxx.has("good_detail_images"))
						response.getJSONObject("data").put("good_detail_images", xxx.optJSONArray("good_detail_images"));
					if (xxx.optString("good_desc").length() > 0)
						response.getJSONObject("data").put("good_desc", xxx.optString("good_desc"));
					if (xxx.optString("category_name").length() > 0)
						response.getJSONObject("data").put("category_name", xxx.optString("category_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (response.optInt("code") == 116) {
					AppConfig.setUserInfoJson("");
				}
				callback.onObjectResult(response);
			} catch (JSONException e) {
				e.printStackTrace();
				if(!silent){
					系统相关类.弹出提示("哎呦喂，挤爆了");
				}
				callback.onObjectResult(new JSONObject());
			}
		}


		if (requestCode == 41) {
			String url = "null";
			url = result;
			// 取第一个"("之后到末尾前一个字符的内容
			int b0 = 文本操作.寻找文本(result, "(", 0) + 1;
			if(b0 >= 0) {
				url = 文本操作.取文本中间(result, b0,  result.length() - b0 - 1);
			}
			url = 文本操作.js16进制转10进制(url);
			JSONObject dsa12 = new JSONObject();
			try {
				dsa12 = new JSONObject(url);
				String vd1 = dsa12.getJSONObject("item").getString("description");
				String skuId = dsa12.getJSONObject("item").getString("skuId");

				String[] key2 = { "Content-Type", "token" };
				String[] value2 = { "application/x-www-form-urlencoded", AppConfig.getToken() };
				sendRequest(51, "https://wqsitem.jd.com/detail/"+skuId+"_"+vd1+"_normal.html",
						null, key2, value2, "utf-8", 1000 * 10, "GET", true, extra);
			} catch (JSONException e) {
				e.printStackTrace();
				requestCoupon(itemId, couponUrl, extra);
			}
		}

		if(requestCode==441) {
			String url = "null";
			url = result;
			// 从页面脚本中取出商品JSON
			url = 文本操作.取中间文本(url, "window._itemOnly =  (", ");");
			url = 文本操作.js16进制转10进制(url);
			if(url.length()==0){
				url = 文本操作.取中间文本(result, "window._itemInfo", ");");
				url = url + ");";
				url = 文本操作.取中间文本(url, "(", ");");
				url = 文本操作.js16进制转10进制(url);
				url = 文本操作.子文本替换(url, " ", "");
				url = 文本操作.子文本替换(url, "\",}", "\"}");
			}

			JSONObject dsa12 = new JSONObject();
			try {
				dsa12 = new JSONObject(url);
				String skuId = dsa12.getJSONObject("item").getString("skuId");
				JSONArray jsonArray = dsa12.getJSONObject("item").getJSONArray("category");
				String lin = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					lin+= "c"+(i+1)+"="+jsonArray.getString(i)+"&";
				}
				String[] key2 = { "Referer", "Cookie" };
				String[] value2 = { "https://item.m.jd.com/ware/view.action?wareId=633365", extra };
				String url2 = "https://wqcoss.jd.com/mcoss/reclike/getrecinfo?recpos=6159&pc=6&sku="+skuId+"&"+lin+"callback=&t=0.307"+DateUtil.getTimestampMillis();
				url2 = url2 + ImageUrls.signQuery(url2);
				sendRequest(442, url2,
						null, key2, value2, "utf-8", 1000 * 10, "GET", true, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(requestCode==442) { // 猜你喜欢
			JSONObject dsa12 = new JSONObject();
			try {
				dsa12 = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		if (requestCode == 51) {
			String result2 = "null";
			result2 = result;
			// 取第一个"("之后到末尾前一个字符的内容
			int b1 = 文本操作.寻找文本(result, "(", 0) + 1;
			if(b1 >= 0) {
				result2 = 文本操作.取文本中间(result, b1,  result.length() - b1 - 1);
			}

            try {
				JSONObject info2 = new JSONObject(extra);
				JSONObject dsa12 = new JSONObject(result2);
				String vd1 = dsa12.getString("content");
				if(vd1.length()<10)
					vd1 = dsa12.getString("productFeatures");
				String strings[] = 文本操作.分割文本(vd1, "</p>");
				if(strings.length==0)
				{
					vd1 = dsa12.getString("productFeatures");
					strings = 文本操作.分割文本(vd1, "</p>");
				}
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < strings.length; i++) {
					String vd = strings[i];
					String[] urls2 = 文本操作.分割文本(vd, "<img");
					for (int j = 0; j < urls2.length; j++) {
						String typeCode = urls2[j];
						typeCode = 文本操作.取中间文本(typeCode, "src=\"", "\"");
						if (typeCode.length() > 0) {
							jsonArray.put(ImageUrls.toAbsoluteImageUrl(typeCode));
						}
					}
				}
				if(jsonArray.length()==0){
					vd1 = dsa12.getString("content");
					vd1 = 文本操作.取中间文本(vd1, "value=\"", "\"");
					String[] strings1 = 文本操作.分割文本(vd1, ",");
					for (int i = 0; i < strings1.length; i++) {
						jsonArray.put(ImageUrls.toAbsoluteImageUrl(strings1[i]));
					}
				}
				if (jsonArray.length() > 0) {
					info2.put("good_detail_images", jsonArray);
				}
				requestCoupon(itemId, couponUrl, info2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
				requestCoupon(itemId, couponUrl, extra);
            }
		}

		if (requestCode == 4) {
			String url = "null";
			url = result;
			// 从页面脚本中取出商品JSON
			url = 文本操作.取中间文本(url, "window._itemOnly", ");");
			url = url + ");";
			url = 文本操作.取中间文本(url, "(", ");");
			url = 文本操作.js16进制转10进制(url);
			if(url.length()==0){
				url = 文本操作.取中间文本(result, "window._itemInfo", ");");
				url = url + ");";
				url = 文本操作.取中间文本(url, "(", ");");
				url = 文本操作.js16进制转10进制(url);
				url = 文本操作.子文本替换(url, " ", "");
				url = 文本操作.子文本替换(url, "\",}", "\"}");
				JSONObject dsa12 = new JSONObject();
				try {
					dsa12 = new JSONObject(url);
					String vd1 = dsa12.getJSONObject("item").getString("description");
					String skuId = dsa12.getJSONObject("item").getString("skuId");

					String[] key2 = { "Content-Type", "token" };
					String[] value2 = { "application/x-www-form-urlencoded", AppConfig.getToken() };
					sendRequest(5, "https://wqsitem.jd.com/detail/"+skuId+"_"+vd1+"_normal.html",
							null, key2, value2, "utf-8", 1000 * 10, "GET", true, result);
				} catch (JSONException e) {
					e.printStackTrace();
					if(!silent){
						系统相关类.弹出提示("商品不存在或已下架");
					}
					callback.onObjectResult(new JSONObject());
				}
			}else {
					try {
						JSONObject dsa12 = new JSONObject(url);
						String vd1 = dsa12.getJSONObject("item").getString("description");
						String skuId = dsa12.getJSONObject("item").getString("skuId");

						String[] key2 = { "Content-Type", "token" };
						String[] value2 = { "application/x-www-form-urlencoded", AppConfig.getToken() };
						sendRequest(5, "https://wqsitem.jd.com/detail/"+skuId+"_"+vd1+"_normal.html",
								null, key2, value2, "utf-8", 1000 * 10, "GET", true, result);
					} catch (JSONException e) {
						e.printStackTrace();
						if(!silent){
							系统相关类.弹出提示("商品不存在或已下架");
						}
						callback.onObjectResult(new JSONObject());
					}
			}
		}

		if (requestCode == 5) {
			String result2 = "null";
			result2 = result;
			// 取第一个"("之后到末尾前一个字符的内容
			int b1 = 文本操作.寻找文本(result, "(", 0) + 1;
			if(b1 >= 0) {
				result2 = 文本操作.取文本中间(result, b1,  result.length() - b1 - 1);
			}

            JSONObject info2 = new JSONObject();
			String url1 = 文本操作.取中间文本(extra, "window._itemOnly =  (", ");");
			url1 = 文本操作.js16进制转10进制(url1);

			String url2 = 文本操作.取中间文本(extra, "window._itemInfo", ");");
			url2 = url2 + ");";
			url2 = 文本操作.取中间文本(url2, "(", ");");
			url2 = 文本操作.js16进制转10进制(url2);
			url2 = 文本操作.子文本替换(url2, " ", "");
			url2 = 文本操作.子文本替换(url2, "\",}", "\"}");

            try {
				JSONObject data2 = new JSONObject();
				info2.put("info", new JSONObject().put("ok", true).put("message", ""));
				info2.put("code", 200);
                JSONObject dsa12 = new JSONObject(result2);
				JSONObject vd2j = new JSONObject();
				try {
					vd2j = new JSONObject(url1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject vd2j3 = new JSONObject(url2);

				JSONObject vd1j;
				if(vd2j.has("item"))
					vd1j = vd2j.getJSONObject("item");
				else
					vd1j = vd2j3.getJSONObject("item");

                data2.put("id", vd1j.getString("skuId"));
                data2.put("good_id", vd1j.getString("skuId"));
                data2.put("good_title", vd1j.getString("skuName"));
                data2.put("good_short_title", vd1j.getString("pName"));

				JSONArray jsonArray = vd1j.getJSONArray("image");
				data2.put("good_url", "https://item.m.jd.com/product/" + vd1j.getString("skuId") + ".html");
				data2.put("good_main_image", ImageUrls.toAbsoluteImageUrl(jsonArray.getString(0)));

				try {
					data2.put("good_price", vd2j3.getJSONObject("promomiao").getString("jdPrice"));
					data2.put("good_price_last_coupon", vd2j3.getJSONObject("promomiao").getString("miaoShaPrice"));
				} catch (Exception e) {
					e.printStackTrace();
					try {
						data2.put("good_price", vd2j3.getJSONObject("price").getString("m"));
						data2.put("good_price_last_coupon", vd2j3.getJSONObject("price").getString("p"));
					} catch (Exception e1) {
						e1.printStackTrace();
						data2.put("good_price", vd2j3.getJSONObject("stock").getJSONObject("jdPrice").getString("m"));
						data2.put("good_price_last_coupon", vd2j3.getJSONObject("stock").getJSONObject("jdPrice").getString("p"));
					}
				}
				JSONArray jsonArray2 = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonArray2.put(ImageUrls.toAbsoluteImageUrl(jsonArray.getString(i)));
				}
                data2.put("good_small_images", jsonArray2);


				String vd1 = dsa12.getString("content");
				String strings[] = 文本操作.分割文本(vd1, "</p>");
				JSONArray jsonArray3 = new JSONArray();
				for (int i = 0; i < strings.length; i++) {
					String vd = strings[i];
					String[] urls2 = 文本操作.分割文本(vd, "<img");
					for (int j = 0; j < urls2.length; j++) {
						String typeCode = urls2[j];
						typeCode = 文本操作.取中间文本(typeCode, "src=\"", "\"");
						if (typeCode.length() > 0) {
							jsonArray3.put(ImageUrls.toAbsoluteImageUrl(typeCode));
						}
					}
				}
                data2.put("good_detail_images", jsonArray3);

				String desc = "";
				try {
					desc = dsa12.getJSONObject("AdvertCount").getString("ad");
					desc = 文本操作.子文本替换(desc, 文本操作.取中间文本(desc, "<a", "</a>"), ">");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                data2.put("good_desc", desc);
                data2.put("coupon_price", 0);

                data2.put("good_type", vd1j.getString("brandName"));
                data2.put("category_name", vd1j.getString("brandName"));
				try {
					data2.put("category_id", vd1j.getJSONArray("category").getString(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				data2.put("category_id", vd1j.getString("skuId"));

                if (AppConfig.checkLoginState()) {
                    data2.put("buy_url", "https://item.m.jd.com/product/" + vd1j.getString("skuId") + ".html");
                    data2.put("buy_brokerage", "0.0");
                }

                info2.put("data", data2);
                callback.onObjectResult(info2);
            } catch (JSONException e) {
                e.printStackTrace();
				if(!silent){
					系统相关类.弹出提示("商品不存在或已下架");
				}
				callback.onObjectResult(new JSONObject());
            }
		}

		if (requestCode == 3) {
			//获取商品类别
			//商品介绍
			String url = 文本操作.取中间文本(result, "window._itemInfo = (", ");");
			url = 文本操作.js16进制转10进制(url);
			JSONObject info2 = new JSONObject();
			try {
				JSONObject vd2j = new JSONObject(url);
				info2.put("category_name", 文本操作.取中间文本(url, "vender\":\"", "\""));
				String zd11 = vd2j.getJSONObject("AdvertCount").getString("ad");
				zd11 = 文本操作.子文本替换(zd11, 文本操作.取中间文本(zd11, "<a", "</a>"), ">");
				if(zd11.length()>0)
					info2.put("good_desc", zd11);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				JSONObject vd2j = new JSONObject(extra);
				String[] key = { "token" };
				String[] value = { AppConfig.getToken() };
				String couponUrl = vd2j.getString("url");
				String itemId = vd2j.getString("item_id");
				String url2 = couponUrl;
				if(url2.length()==0)
					url2 = "http://item.jd.com/" + itemId + ".html";

				String url3;
				url3 = this.detailUrl + "?good_id=" + itemId + "&coupon_url=" + 编码转换类.URL编码(url2, "utf-8") + "&timestamp=" + DateUtil.getTimestamp(2);
				url3 = url3 + ImageUrls.signQuery(url3);
				sendRequest(2, url3, null, key, value, "utf-8", 1000 * 10, "GET", true, info2.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean silent = false;
	public static JSONObject convertToItem(JSONObject object, String url) {
		try {
			JSONObject data = object.getJSONObject("data");
			JSONObject item = new JSONObject();
			item.put("types", 4);
			String wenan = data.optString("good_desc");
			if (wenan.equals("null")) {
				wenan = "";
			}
			item.put("wenan", wenan);
			item.put("jingdong", true);
			item.put("pic_url", data.optString("good_main_image"));
			item.put("good_price", data.optDouble("good_price"));
			item.put("coupon_price", data.optDouble("coupon_price"));
			item.put("activity_id", "");
			item.put("item_id", data.optString("good_id"));
			item.put("good_title", data.optString("good_short_title"));
			item.put("buy_brokerage", data.optString("buy_brokerage"));
			if (data.has("buy_brokerage")) {
				double buy_brokerage = (double) data.optDouble("buy_brokerage");
				if (Double.isNaN(buy_brokerage)) buy_brokerage = -1d;
				if (buy_brokerage <= 0d) buy_brokerage = -1d;
				item.put("fxje", buy_brokerage);
			} else {
				item.put("fxje", -1);
			}
			JSONArray 轮播图 = object.getJSONObject("data").optJSONArray("good_small_images");
			if (轮播图 == null) 轮播图 = new JSONArray();

			JSONArray xx = new JSONArray();
			xx.put(data.optString("good_main_image"));
			for (int i = 0; i < 轮播图.length(); i++) {
				xx.put(轮播图.getString(i));
			}
			item.put("good_hfwa", data.opt("good_hfwa"));
			item.put("images", xx);
			item.put("end_Price", data.optDouble("good_price_last_coupon"));
			item.put("tm", data.optInt("good_isself"));
			item.put("tkl", "");
			item.put("seller_id", "");
			item.put("url", url);
			item.put("yhj", data.optDouble("coupon_price"));
			item.put("good_hfwa", data.optString("good_short_title") + "\n" + "原价" + data.optDouble("good_price") + "元, 券后价" + data.optDouble("good_price_last_coupon") + "元\n" + "------↓抢购方式↓------\n" + "【点击→→】 " + url + "\n" + "打开领取优惠券");
			item.put("tm", "6");
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public void setSilent(boolean open) {
		silent = open;
	}
	public void requestGoodDetail(String itemId, String couponUrl) {
		this.itemId = itemId;
		this.couponUrl = couponUrl;
		if (this.couponUrl == null) {
			this.couponUrl = "";
		}
		if(this.couponUrl.equals("http://item.jd.com/"+itemId+".html")) {
			this.couponUrl = "";
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("item_id", itemId);
			jo.put("url", couponUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String[] key = { "Content-Type", "token" };
		String[] value = { "application/x-www-form-urlencoded", AppConfig.getToken() };

		String url = "https://item.m.jd.com/product/" + itemId + ".html";
		sendRequest(4, url, null, key, value, "utf-8", 1000 * 10, "GET", true, jo.toString());
	}
}
