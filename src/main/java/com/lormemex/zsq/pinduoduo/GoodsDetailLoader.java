package com.lormemex.zsq.pinduoduo;

import android.net.Uri;

import com.lormemex.zsq.database.HttpCacheDatabase;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailLoader implements ResponseListener {
	private String lastRequestUrl;

	String detailUrl = "";
	String likeGoodsUrl = "";
	String fetchUrl = "";
	String listUrl = "";
	String couponUrl = "";
	JSONArray smallImages;
	JSONArray detailImages;
	String goodsId;
	String searchId = "";
	String zsDuoId ;
	String goodsSign ;
	String[] spareNames = new String[4];

	String[] spareValues = new String[4];
	static String appLinkUrl = "";
	DetailCallback callback;

	public GoodsDetailLoader(DetailCallback cb) {
		initUrls();
		callback = cb;
	}

	public void initUrls() {
		detailUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")
				+ "/v1/client/pddGood/detailV2";

		likeGoodsUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")
				+ "/v1/client/good/getLikeGood";

		fetchUrl = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzQs+OkSeZYB8P0cHzTyZZCtmw4HZ/d4XLKqm5riJpvChrNz0RvHJPKtwJcMT0EaPIkrfElLSaiyCdQUuhp972Jf8HTkoU/d7lGQr/WEpc8B92XUFFBMKZX9vzxekbVofuY9zl8gSGMODrhge67e/Qt+XBcf3SzRpdfFyuZDF6hRAwsXV09xHxlbfiXBW6HGxS+VVJypxbuCc/cg/69TpJY11GoIni4cY2RxWjaUoF9D4uNdTJ4343sTwnyd6Y87rn4MqXTdBSUJsckg86OCUQhYwqhVdXhym4KSmHMrG1UfGIG6d3o5i435vgSqdrIgLKf4aBKUQn7giQwnDlXZNidMAbkg0tOl1rvOOa9k/v/ymv096YJx+Me0PR3JPuALgKcUVfcgRLSvY4PGnH6NRZ/o=");
		
		listUrl = ImageUrls.decryptText("MsFi0U4g0znj/3ppYkVdzQs+OkSeZYB8P0cHzTyZZCtmw4HZ/d4XLKqm5riJpvChrNz0RvHJPKtwJcMT0EaPIvU8znhE2DbK/G9Es9UK0IE=");
		 
		couponUrl = ImageUrls.decryptText("NnRyv5m2lIa61ivIgoXMICyDNSFSW13Kl/csvp6cSA9o6wTMYt9JwGdJAvNC7UU1cmrk2Q+Oo21P7i4322HMmp74jSaPBtGr+TIxQw35SJb7mfBGHMlNQ4ffA3b+6bETwy3EQgQ+3pbpzuBZaRj/KOvat3EepuhQjwZlRFNti6E=");
		
		appLinkUrl = ImageUrls.decryptText("B7EyAhGszZHURyxGNVAdzbmoTQK+aGV7NQca9FmHOD0cBC23GzB7ge1zgqUSr32bgnm9etJ1wNGUejt+Hl1PD9bKVotLJngSnYxT8kqE0Tk=");
	}

	/**
	 * 猜你喜欢
	 */
	public void loadLikeGoods() {
		String[] header = new String[] { "token" };
		String[] value = new String[] { AppConfig.getToken() };
		String url = likeGoodsUrl + "?timestamp=" + DateUtil.getTimestamp(2);
		sendRequest(1, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET",
				true, "");
	}

	/**
	 * 加载商品详情
	 */
	public void loadDetail(String good_id , String searchIdLink  , String goods_sign , String zs_duo_id) {
		searchId = searchIdLink;
		goodsId = good_id;
		goodsSign = goods_sign !=null ? goods_sign : "";
		zsDuoId = zs_duo_id !=null ? zs_duo_id : "";
		smallImages = new JSONArray();
		detailImages = new JSONArray();
		 

		String[] header = new String[] { "token" };
		String[] value = new String[] { AppConfig.getToken() };
		String url = detailUrl + "?good_id=" + goodsId + 
				(searchIdLink.length()>0?"&search_id="+searchIdLink:"") +(goodsSign.length()>0?"&goods_sign="+goodsSign:"") +(zsDuoId.length()>0?"&zs_duo_id="+zsDuoId:"") 
				 
				+ "&timestamp=" + DateUtil.getTimestamp(2);
		
		sendRequest(2, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET",
				true, "");
	}

	public void sendRequest(int retType, String url, byte[] formData, String[] headerNames,
			String[] headerValues, String recvEncoding, int timeOut, String requestMethod,
			boolean attachBasePath, String tag) {
		// 记住详情请求地址，失败时用于清除缓存
		if (retType == 2) {
			this.lastRequestUrl = url;
		}
		new HttpRequester(retType, url, formData, headerNames, headerValues, recvEncoding, timeOut,
				this, requestMethod, attachBasePath, tag, new int[0]);
	}

	@Override
	public void onTextResult(String textResult, String tag, int returnType) {
		if (returnType == 1) {
			try {
				JSONObject jSONObject = new JSONObject(textResult);
				callback.onLikeGoods(jSONObject.getJSONArray("data"));
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
				callback.onLikeGoods(new JSONArray());
			}
		}
		if (returnType == 2) {
			try {
				JSONObject jSONObject = new JSONObject(textResult);
				
				try {
					if(!jSONObject.getJSONObject("info").getBoolean("ok")&&lastRequestUrl!=null) {
						
						try {
							Uri  uri=Uri.parse(lastRequestUrl);
							if(uri!=null) {
								int newId=HttpCacheDatabase.getInstance(AppContext.getContext()).strsso(uri,lastRequestUrl).hashCode();
								HttpCacheDatabase.getInstance(AppContext.getContext()).markRecordsExpired(newId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					if(!jSONObject.getJSONObject("info").getBoolean("ok")){
						if(jSONObject.optInt("code")==114) {
							
							if (!toastSuppressed) {
								系统相关类.弹出提示("错误代码："+jSONObject.optInt("code"));
							}
						}else if(jSONObject.optInt("code")==133) {
							// 不提示
						}
						else if (!toastSuppressed) {
							系统相关类.弹出提示(jSONObject.getJSONObject("info").getString("message"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
				if (jSONObject.optJSONObject("data") != null && jSONObject.getJSONObject("data").has("good_desc")
						&& jSONObject.getJSONObject("data").get("good_desc").equals("null")) {
					jSONObject.getJSONObject("data").put("good_desc", "");
				}
				
				 
				try {
					if (smallImages.length() > 0) {
						jSONObject.getJSONObject("data").put("good_small_images", smallImages);
					}
					
					if (detailImages.length() > 0) {
						jSONObject.getJSONObject("data").put("good_detail_images", detailImages);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jSONObject.optInt("code") == 116) {
					AppConfig.setUserInfoJson("");
				}

				callback.onDetail(jSONObject , jSONObject.optInt("code"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onDetail(new JSONObject() , 0);
			}
		}
		if (returnType == 3) {
			try {
				String pageCode = 文本操作.取中间文本(textResult, "window.rawData=", "};") + "}";
				JSONObject jSONObject = new JSONObject(pageCode);
				 

				JSONObject goodsObject = jSONObject.getJSONObject("store");
				goodsId = goodsObject.getJSONObject("initDataObj").getJSONObject("goods")
						.getString("goodsID");
				
				JSONArray gallery = goodsObject.getJSONObject("initDataObj").getJSONObject("goods")
						.getJSONArray("topGallery");
				for (int i = 0; i < gallery.length(); i++) {
					String good_main_image = gallery.getString(i);
					if (!good_main_image.startsWith("http")) {
						good_main_image = "http:" + good_main_image;
					}
					if (good_main_image.contains("?imageMogr")) {
						good_main_image = 文本操作.分割文本(good_main_image, "?imageMogr")[0];
					}
					smallImages.put(good_main_image);
				}
				JSONArray detailGallery = goodsObject.getJSONObject("initDataObj")
						.getJSONObject("goods").getJSONArray("detailGallery");
				for (int i = 0; i < detailGallery.length(); i++) {
					String good_main_image = detailGallery.getJSONObject(i).getString("url");
					if (!good_main_image.startsWith("http")) {
						good_main_image = "http:" + good_main_image;
					}
					if (good_main_image.contains("?imageMogr")) {
						good_main_image = 文本操作.分割文本(good_main_image, "?imageMogr")[0];
					}
					detailImages.put(good_main_image);
				}


			} catch (JSONException e) {

				e.printStackTrace();
			}
			String[] header = new String[] { "token" };
			String[] value = new String[] { AppConfig.getToken() };
			String url = detailUrl + "?good_id=" + goodsId 
					+"&timestamp="+DateUtil.getTimestamp(2); 
			sendRequest(2, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET",
					true, "");
		}
	}

	@Override
	public void onBytesResult(byte[] bytes, String tag, int returnType) {

	}

	public interface DetailCallback {
		public void onLikeGoods(JSONArray jSONArray);

		public void onDetail(JSONObject jSONObject , int code);
	}

	public boolean toastSuppressed = false;

	public void setToastSuppressed(boolean suppressed) {
		this.toastSuppressed = suppressed;

	}

	public static JSONObject toShareJson(JSONObject resultJson , String buleCpsLink) {
		// 把详情数据转换成分享用的格式
		try {
			JSONObject data = resultJson.getJSONObject("data");
			JSONObject modleJson = new JSONObject();
			modleJson.put("types", 4);

			String tag=data.optString("good_desc");
			modleJson.put("wenan", tag.equals("null")?"":tag );
			modleJson.put("pinduoduo", true);
			modleJson.put("pic_url", data.optString("good_main_image"));// 主图片
			modleJson.put("good_price", data.optDouble("good_price"));// 商品原价
			modleJson.put("coupon_price", data.optDouble("coupon_price"));// 商品券价值
			modleJson.put("activity_id", ""); // 可空
			modleJson.put("item_id", data.optString("good_id"));// 商品id
			modleJson.put("xiaoliang", data.optString("good_sold_num"));// 商品销量

			modleJson.put("good_title", data.optString("good_title")); // 商品标题
			modleJson.put("buy_brokerage", data.optString("buy_brokerage"));
			// 获取分享赚
			if (data.has("buy_brokerage")) {
				double sq_fxje= data.optDouble("buy_brokerage");
				sq_fxje= Double.isNaN(sq_fxje) ?-1.00: sq_fxje;
				sq_fxje= sq_fxje <=0 ? -1.00: sq_fxje;
				modleJson.put("fxje",sq_fxje );
			}else {
				modleJson.put("fxje",  -1);
			}

			JSONArray imagearray = resultJson.getJSONObject("data").optJSONArray("good_small_images");// 缩略图
			if (imagearray == null) {
				imagearray = new JSONArray();
			}
			JSONArray newimagearray = new JSONArray();
			newimagearray.put(data.optString("good_main_image"));
			for (int i = 0; i < imagearray.length(); i++) {
				newimagearray.put(imagearray.getString(i));
			}
			modleJson.put("good_hfwa", data.opt("good_hfwa"));// 微信文案
			modleJson.put("images", newimagearray); // 缩略图

			modleJson.put("end_Price", data.optDouble("good_price_last_coupon")); // 券后价
			modleJson.put("tm", data.optInt("good_isself"));
			modleJson.put("tkl", "");
			modleJson.put("seller_id", ""); // 入驻卖家id",可空参数
			modleJson.put("url", buleCpsLink); // 商品分享地址
			modleJson.put("yhj", data.optDouble("coupon_price"));// 优惠券额度",可空参数

			modleJson.put("good_hfwa",
					data.optString("good_title")
							+ "\n原价"
							+data.optDouble( "good_price") + "元, 券后价"+data.optDouble("good_price_last_coupon") + "元"
							+ "\n------↓抢购方式↓------" + "\n【点击→→】 " + buleCpsLink + "\n打开领取优惠券");
			modleJson.put("tm", "7");

			 return modleJson;
		} catch (JSONException jSONException) {
			jSONException.printStackTrace();
		}
		return new JSONObject();
	}
}
