/*
 * Fetches brand categories and brand lists through GET requests with a token header, sending each
 * via HttpRequester with this object as listener and reading the reply by request code.
 * loadCategories queries a fixed category-brand-list URL with code 1. loadBrandList queries brands
 * by category when cateId is non-empty (code 2), and otherwise sends two requests with codes 21
 * and 22. loadGoods pages activity goods against baseUrl with code 3. Parse failures still reach
 * the callback, with empty arrays and an empty cac_id, and the lifetime argument is always 0 here.
 */
package com.lormemex.zsq.net.category;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandCategoryFetcher implements ResponseListener {

	public interface BrandCategoryCallback {
		void onList(JSONArray list);
		void onListAndCacId(JSONArray list, String cacId);
		void onListAndCacIdTtl(JSONArray list, String cacId, int ttlSeconds);
	}

	BrandCategoryCallback callback;
	String baseUrl = "";
	String cateId = "";
	/**
	 * Nothing here changes type from "1", so code 3 replies are read through data.data.goods.
	 */
	String type = "1";
	public BrandCategoryFetcher(String cateId, BrandCategoryCallback c){
		callback = c;
		this.cateId = cateId;
		initBaseUrl();
	}

	public void initBaseUrl(){
		baseUrl = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
	}

	/** 请求大淘客api中的数据*/

	public void loadCategories() {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		String r = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fcategory-brand-list";
		String url = baseUrl + "/v1/client/dtk/activitiCate?type=" + type + "&timestamp=" + DateUtil.getTimestamp(2);
		// Sends the fixed URL r with code 1, so the reply is read as a top-level "data" array. No
		// signature suffix is appended to it.
		sendRequest(1,r,null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null
	}

	public void sendRequest(int whatRequest, String httpUrl, byte[] PostParams,
			String[] requestProperty_Name, String[] requestProperty_Value,
			String charsetName, int timeOut, String GetOrPost, boolean usecach,
			String cookieUrl) {
		new HttpRequester(whatRequest, httpUrl, PostParams, requestProperty_Name,
				requestProperty_Value, charsetName, timeOut, this, GetOrPost,
				usecach, cookieUrl);
	}

	@Override
	public void onTextResult(String resultString, String gotourl,
			int responseCode) {
		/**//** 获取分类列表成功*/
		if (responseCode == 1) {
			// On a missing key or bad JSON the callback still fires, with an empty list.
			try {
				JSONObject json = new JSONObject(resultString);
				callback.onList(json.getJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onList(new JSONArray());
			}
		}

		/**//** 获取第一页分类*/
		if (responseCode == 2) {
			try {
				JSONObject json = new JSONObject(resultString);
				// First-page brand lists carry no cac_id or lifetime here, so "" and 0 are passed.
				callback.onListAndCacIdTtl(json.getJSONArray("data"), "", 0);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacIdTtl(new JSONArray(), "", 0);
			}
		}

		/**//** 获取其他页面分类*/
		if (responseCode == 3) {
			try {
				JSONObject json = new JSONObject(resultString);
				if(type.equals("2")){
					callback.onListAndCacId(json.getJSONObject("data").getJSONArray("data"), json.getJSONObject("data").optString("cac_id"));
				}else{
					// With type "1", the goods array comes from data.data.goods and cac_id from
					// data.
					callback.onListAndCacId(json.getJSONObject("data").getJSONObject("data").getJSONArray("goods"), json.getJSONObject("data").optString("cac_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacId(new JSONArray(), "");
			}
		}

		// Code 22 comes from the second request that loadBrandList sends when cateId is empty. Its
		// brands sit in data.brandDTOS and reach the same callback as code 2.
		if (responseCode == 22) {
			try {
				JSONObject json = new JSONObject(resultString);
				callback.onListAndCacIdTtl(json.getJSONObject("data").getJSONArray("brandDTOS"), "", 0);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacIdTtl(new JSONArray(), "", 0);
			}
		}
	}

	int pageIndex = 1;
	public void loadBrandList() {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		// The reset lets loadGoods page onward from here.
		pageIndex = 1;

		// A non-empty cateId picks the by-category query with typeId set to cateId. An empty one
		// picks the two general brand requests.
		if( cateId.length() != 0 ){
			String url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&typeId=" + cateId + "&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fbrand-list-by-category-id";
			sendRequest(2,url,null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null
		}else{
			String url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fget-one-data";
			// Only the first of the two requests gets a signature suffix.
			url = url + ImageUrls.signQuery(url);
			sendRequest(21,url,null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null
			// The url variable is reused for the second request, which is sent unsigned.
			url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fget-two-data";
			sendRequest(22,url,null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null
		}
	}

	public void loadGoods(String cacId) {

		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		// Pre-increment: the first call after loadBrandList requests page 2.
		pageIndex++;
		// cateId and cacId are concatenated as given, and no signature suffix is appended.
		String url = baseUrl + "/v1/client/dtk/activitiGoods?type=" + type + "&page=" + pageIndex + "&cate_id=" + cateId + "&cac_id=" + cacId + "&timestamp=" + DateUtil.getTimestamp(2);
		sendRequest(3, url, null, headerNames, headerValues, "utf-8", 10 * 1000, "GET", true, "");
	}

	@Override
	public void onBytesResult(byte[] resultString, String gotourl,
			int responseCode) {
	}
}
