package com.lormemex.zsq.pinduoduo;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListLoader implements ResponseListener {
	String catId = "";
	String baseUrl = "";
	String sortParam = "&sort_type=0";
	ListCallback callback;

	public GoodsListLoader(String catId, ListCallback listCallback) {
		super();
		callback = listCallback;
		this.catId = catId;
		baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
	}

	public void loadCategories() {
		String[] header = new String[] { "token" };
		String[] value = new String[] { AppConfig.getToken() };
		String url = baseUrl + "/v1/client/pddGood/catList?" + "timestamp=" + DateUtil.getTimestamp(2);
		sendRequest(1, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET", true, "");
	}

	/**
	 * 加载第一页商品列表
	 */
	public void loadGoodsList() {
		String[] header = new String[] { "Content-Type", "token" };
		String[] value = new String[] { "application/x-www-form-urlencoded", AppConfig.getToken() };
		String returnPadding = (catId.length()==0?"":("cat_id=" + catId + "&")) + "page_size=20&page=" + 1 + sortParam; // 默认加入排序
		String url = baseUrl + "/v1/client/pddGood/listV2?" + returnPadding + "&timestamp="
				+ DateUtil.getTimestamp(2);
		sendRequest(3, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET", true, "");
	}

	/**
	 * 加载指定页的商品列表
	 */
	public void loadPage(int page) {
		String[] header = new String[] { "token" };
		String[] value = new String[] { AppConfig.getToken() };
		String returnPadding = (catId.length()==0?"":("cat_id=" + catId + "&")) + "page_size=20&page=" + page + sortParam;
		String url = baseUrl + "/v1/client/pddGood/listV2?" + returnPadding + "&timestamp=" + DateUtil.getTimestamp(2);
		sendRequest(2, url + ImageUrls.signQuery(url), null, header, value, "utf-8", 10000, "GET", true, "");
	}

	public void sendRequest(int retType, String url, byte[] formData, String[] headerNames,
			String[] headerValues, String recvEncoding, int timeOut, String requestMethod,
			boolean attachBasePath, String tag) {
		new HttpRequester(retType, url, formData, headerNames, headerValues, recvEncoding, timeOut,this, requestMethod,
				attachBasePath, tag, new int[0]);
	}

	@Override
	public void onTextResult(String textResult, String tag, int returnType) {
	
		if (returnType == 1) {
			try {
				JSONObject jSONObject = new JSONObject(textResult);
				JSONArray jSONArray = jSONObject.getJSONArray("data");
				if (jSONArray.length() > 0) {
					callback.onCategories(jSONArray);
				} else {
					callback.onCategories(new JSONArray());
				}
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
				callback.onCategories(new JSONArray());
			}
		}
		if (returnType == 2) {
			try {
				JSONObject jSONObject = new JSONObject(textResult);

				callback.onGoodsPage(jSONObject.getJSONObject("data").getJSONArray("data"));
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
				callback.onGoodsPage(new JSONArray());
			}
		}
		if (returnType == 3) {
			try {
				JSONObject jSONObject = new JSONObject(textResult);
				int  code =jSONObject.getInt("code");
				if(code==133) { 
					// 需要授权，回传授权地址
					callback.onGoodsList(new JSONArray(), code,jSONObject.getJSONObject("data").getString("auth_url"));

				}
				else {
					if(!silentErrors&&!jSONObject.getJSONObject("info").getBoolean("ok")) {
						系统相关类.弹出提示(jSONObject.getJSONObject("info").getString("message"));
					}
					
					callback.onGoodsList(jSONObject.getJSONObject("data").getJSONArray("data"), code,"");
				}
				
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
				callback.onGoodsList(new JSONArray() , 0 ,"");
			}
		}
	}

	public interface ListCallback {
		/** 分类列表加载完成回调 */
		void onCategories(JSONArray data);

		/** 商品列表加载完成回调 */
		void onGoodsList(JSONArray goods , int code , String auth_url);

		/** 商品列表分页加载完成回调 */
		void onGoodsPage(JSONArray goods);
	}

	public void setSortType(String field) {
		sortParam = field;
	}
	public boolean silentErrors = true;
	@Override
	public void onBytesResult(byte[] byteResult, String tag, int returnType) {

	}
}
