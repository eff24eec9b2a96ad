/*
 * Builds signed GET requests with a token header for activity categories and activity goods, hands
 * each one to an HttpRequester with this object as listener, and routes the text reply by its
 * request code. Code 1 carries the category list, code 2 the first goods page with a cac_id and a
 * lifetime, and code 3 later pages with a cac_id. The type chosen in the constructor changes both
 * the query string and the JSON path that holds the goods. pageIndex is shared: loadGoods resets
 * it and loadMoreGoods advances it, so loadGoods must run first for the pages to follow on from
 * page 1.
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

public class ActivityGoodsFetcher implements ResponseListener {

	/**
	 * Receives parsed results. On a JSON error each method is still called, with an empty array,
	 * an empty cac_id and, for onListAndCacIdTtl, a lifetime of 1200 seconds.
	 */
	public interface ActivityCallback {
		void onList(JSONArray list);
		void onListAndCacId(JSONArray list, String cacId);
		void onListAndCacIdTtl(JSONArray list, String cacId, int ttlSeconds);
	}

	ActivityCallback callback;
	String baseUrl = "";
	String cateId = "";
	/**
	 * Sent as the type query value. It is "2" when isTypeTwo is set and "1" otherwise, and
	 * onTextResult also uses it to pick the response layout.
	 */
	String type = "1";
	boolean isTypeTwo;

	public ActivityGoodsFetcher(boolean isTypeTwo, String cateId, ActivityCallback c){
		callback = c;
		this.cateId = cateId;
		this.isTypeTwo = isTypeTwo;
		if (isTypeTwo) type = "2";
		// Must run before any load method, because every URL is built by prefixing baseUrl.
		initBaseUrl();
	}

	public void initBaseUrl(){
		baseUrl = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
	}

	/** 请求大淘客api中的数据*/
	public void loadCategories() {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		String url = baseUrl + "/v1/client/dtk/activitiCate?platform=1&type=" + type + "&timestamp=" + DateUtil.getTimestamp(2);
		// The signature suffix is computed from the URL built so far, including its timestamp, and
		// then appended.
		url = url + ImageUrls.signQuery(url);
		// Request code 1 makes onTextResult read the reply as the category list.
		sendRequest(1, url, null,headerNames, headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null

	}

	/**
	 * Passes every argument to a new HttpRequester, with this object as the listener that receives
	 * the reply tagged with whatRequest.
	 */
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
			// Expects a top-level "data" array. A missing key or bad JSON still calls back, with
			// an empty list.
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
				int server_time = 0;
				int deadline = 0;
                try {
                    // Both values are read from data.data. If that object is missing they stay 0,
                    // and optInt gives 0 for absent keys.
                    server_time = json.getJSONObject("data").getJSONObject("data").optInt("server_time");
                    deadline = json.getJSONObject("data").getJSONObject("data").optInt("deadline") + 10;
                } catch (JSONException ignored) {}
                // Example: server_time 1000 and deadline 1500 give 1510 - 1000 = 510 seconds. A
                // result of 20 or less falls back to 1200 seconds; this includes the both-zero
                // case, where ttl is 10.
                int ttl = deadline - server_time;
				if (ttl <= 20) ttl = 20 * 60;
				// Type 2 replies hold the goods array at data.data, while type 1 nests it one
				// level deeper at data.data.data. Both read cac_id from data.
				if(type.equals("2")){
					callback.onListAndCacIdTtl(json.getJSONObject("data").getJSONArray("data"), json.getJSONObject("data").optString("cac_id"), ttl);
				}else{
					callback.onListAndCacIdTtl(json.getJSONObject("data").getJSONObject("data").getJSONArray("data"), json.getJSONObject("data").optString("cac_id"), ttl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacIdTtl(new JSONArray(), "", 20 * 60);
			}
		}

		/**//** 获取其他页面分类*/
		if (responseCode == 3) {
			try {
				JSONObject json = new JSONObject(resultString);
				// For later pages, type 1 reads the array named "goods" instead of "data".
				if(type.equals("2")){
					callback.onListAndCacId(json.getJSONObject("data").getJSONArray("data"), json.getJSONObject("data").optString("cac_id"));
				}else{
					callback.onListAndCacId(json.getJSONObject("data").getJSONObject("data").getJSONArray("goods"), json.getJSONObject("data").optString("cac_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacId(new JSONArray(), "");
			}
		}

	}

	int pageIndex = 1;
	public void loadGoods() {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		// Resetting the counter here restarts the paging that loadMoreGoods advances.
		pageIndex = 1;
		String url = baseUrl + "/v1/client/dtk/activitiGoods?platform=1&type=" + type + "&page=1&cate_id=" + cateId + "&timestamp=" + DateUtil.getTimestamp(2);
		url = url + ImageUrls.signQuery(url);
		sendRequest(2, url, null, headerNames, headerValues, "utf-8", 10 * 1000, "GET", true, "");//访问用null
	}

	public void loadMoreGoods(String cacId) {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		// The counter is incremented before the URL is built, so the first call after loadGoods
		// asks for page 2. It advances even if the request fails.
		pageIndex++;
		// cacId is the value handed back by an earlier onListAndCacIdTtl or onListAndCacId call.
		String url = baseUrl + "/v1/client/dtk/activitiGoods?platform=1&type=" + type + "&page=" + pageIndex + "&cate_id=" + cateId + "&cac_id=" + cacId  + "&timestamp=" + DateUtil.getTimestamp(2);
		url = url + ImageUrls.signQuery(url);
		sendRequest(3, url, null, headerNames, headerValues, "utf-8", 10 * 1000, "GET", true, "");
	}

	/**
	 * Byte replies are ignored; only text replies are handled.
	 */
	@Override
	public void onBytesResult(byte[] resultString, String gotourl,
			int responseCode) {
	}
}
