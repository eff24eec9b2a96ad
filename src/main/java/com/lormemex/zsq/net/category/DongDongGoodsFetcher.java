/*
 * Builds a signed GET request for the first goods page and passes it to HttpRequester, with this
 * object as the listener. The JSON text that comes back is turned into calls on a
 * DongDongCallback. onTextResult chooses the callback method by responseCode: code 1 passes the
 * top-level data array, and codes 2 and 3 pass data.list together with data.cac_id. Code 2 also
 * passes a TTL of zero. On a JSONException each branch still calls back, using an empty array and
 * an empty id.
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

public class DongDongGoodsFetcher implements ResponseListener {

	/**
	 * Receives parsed results; which method fires depends on the response code handled in
	 * onTextResult.
	 */
	public interface DongDongCallback {
		void onList(JSONArray list);
		void onListAndCacId(JSONArray list, String cacId);
		void onListAndCacIdTtl(JSONArray list, String cacId, int ttlSeconds);
	}

	DongDongCallback callback;
	String baseUrl = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");

	/**
	 * Inserted as-is into the query string by loadGoods; if left null, the URL carries the text
	 * null.
	 */
	public String round;

	int pageIndex;

	public void sendRequest(int whatRequest, String httpUrl, byte[] PostParams,
			String[] requestProperty_Name, String[] requestProperty_Value,
			String charsetName, int timeOut, String GetOrPost, boolean usecach,
			String cookieUrl) {
		// The requester is created and not kept; this object is its listener, so results arrive in
		// onTextResult.
		new HttpRequester(whatRequest, httpUrl, PostParams, requestProperty_Name,
				requestProperty_Value, charsetName, timeOut, this, GetOrPost,
				usecach, cookieUrl);
	}

	@Override
	public void onTextResult(String resultString, String gotourl,
			int responseCode) {
		/**
		 * 获取分类列表成功
		 */
		if (responseCode == 1) {
			try {
				JSONObject json = new JSONObject(resultString);
				callback.onList(json.getJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onList(new JSONArray());
			}
		}

		/**
		 * 获取第一页分类
		 */
		if (responseCode == 2) {
			try {
				JSONObject json = new JSONObject(resultString);
				// optString gives an empty string when cac_id is absent, while a missing data or
				// list throws and falls into the catch.
				callback.onListAndCacIdTtl(json.getJSONObject("data").getJSONArray("list"), json.getJSONObject("data").optString("cac_id"), 0);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacIdTtl(new JSONArray(), "", 0);
			}
		}

		/**
		 * 获取其他页面分类
		 */
		if (responseCode == 3) {
			try {
				JSONObject json = new JSONObject(resultString);
				callback.onListAndCacId(json.getJSONObject("data").getJSONArray("list"), json.getJSONObject("data").optString("cac_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onListAndCacId(new JSONArray(), "");
			}
		}
	}

	public void loadGoods() {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		pageIndex = 1;
		// Example: with round set to 3, the URL ends in page=1&round=3&timestamp= followed by
		// DateUtil.getTimestamp(2).
		String url = baseUrl + "/v1/client/dtk/dongDongGoods?page=1&round=" + round + "&timestamp=" + DateUtil.getTimestamp(2);
		// Whatever signQuery returns for the full URL is appended to it; the token header comes
		// from AppConfig, with a 10000 ms timeout and caching on.
		sendRequest(2, url + ImageUrls.signQuery(url), null, headerNames, headerValues, "utf-8", 10 * 1000, "GET", true, "");
	}

	/**
	 * Byte responses are ignored; only text results reach the callback.
	 */
	@Override
	public void onBytesResult(byte[] resultString, String gotourl,
							  int responseCode) {
	}
}
