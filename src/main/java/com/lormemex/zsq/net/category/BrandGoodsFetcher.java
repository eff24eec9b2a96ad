/*
 * Loads one brand's detail and its paged goods, sending each request through HttpRequester with
 * this object as listener and reading the reply by request code. loadDetail POSTs a form-style
 * body (code 1) and passes brandId in the cookieUrl slot. The reply's gotourl is forwarded as
 * onDetail's second argument. loadGoods fetches page 1 with 20 items (code 2) and loadMoreGoods
 * advances pageIndex for later pages (code 3); both read data.lists. Parse failures call the same
 * callback with empty JSON.
 */
package com.lormemex.zsq.net.category;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandGoodsFetcher implements ResponseListener {

	public interface BrandGoodsCallback {
		void onList(JSONArray list);
		void onDetail(JSONObject json, String brandId);
		void onGoodsList(JSONArray list);
	}

	BrandGoodsCallback callback;
	String baseUrl = "";
	/**
	 * Used by the goods requests. loadDetail uses its own brandId argument instead.
	 */
	String brandId = "";
	String type = "1";
	public BrandGoodsFetcher(String brandId, BrandGoodsCallback c){
		callback = c;
		this.brandId = brandId;
		initBaseUrl();
	}

	public void initBaseUrl(){
		baseUrl = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
	}

	/** 请求大淘客api中的数据*/
	public void loadDetail(String brandId) {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		String url = "https://mapi.dataoke.com/";
		// These parameters go in the POST body, not the URL. getBytes() encodes them with the
		// platform default charset.
		String data = "v=28&app_id=YOUR_APP_ID&brandId=" + brandId + "&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fdetail-info";
		// brandId is passed in the cookieUrl position.
		sendRequest(1,url,data.getBytes(),headerNames,headerValues,"utf-8", 10 * 1000, "POST", true, brandId);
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
		if (responseCode == 1) {
			try {
				JSONObject json = new JSONObject(resultString);
				// The second argument is the gotourl reported with the reply, not the brandId
				// field. On failure an empty object and "" are passed.
				callback.onDetail(json.getJSONObject("data"), gotourl);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onDetail(new JSONObject(), "");
			}
		}

		/**//** 获取第一页分类*/
		if (responseCode == 2) {
			try {
				JSONObject json = new JSONObject(resultString);
				// The first page goes to onGoodsList, while code 3 pages go to onList, so the two
				// arrive through separate callback methods.
				callback.onGoodsList(json.getJSONObject("data").getJSONArray("lists"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onGoodsList(new JSONArray());
			}
		}

		/**//** 获取其他页面分类*/
		if (responseCode == 3) {
			try {
				JSONObject json = new JSONObject(resultString);
				callback.onList(json.getJSONObject("data").getJSONArray("lists"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onList(new JSONArray());
			}
		}
	}

	int pageIndex = 1;
	public void loadGoods() {

			String[] headerNames = {"token"};
			String[] headerValues = {AppConfig.getToken()};
			// The reset lets loadMoreGoods continue from page 2.
			pageIndex = 1;

		// pageSize is fixed at 20 and currentPage at 1, and no signature suffix is appended.
		String url = "https://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=YOUR_REQUEST_ID&pageSize=" + 20 + "&app_id=YOUR_APP_ID&brandId=" + brandId + "&uid=null&currentPage=" + 1 + "&r=brand%2Fget-goods-by-brand";
		sendRequest(2,url,null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null
	}
	public void loadMoreGoods(String cacId) {
		String[] headerNames = {"token"};
		String[] headerValues = {AppConfig.getToken()};
		// Pre-increment: the first call after loadGoods requests currentPage 2, so loadGoods must
		// run first.
		pageIndex++;

		String url = "https://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=YOUR_REQUEST_ID&pageSize=" + 20 + "&app_id=YOUR_APP_ID&brandId=" + brandId + "&uid=null&currentPage=" + pageIndex + "&r=brand%2Fget-goods-by-brand";
		// Only pages after the first get a signature suffix.
		url = url + ImageUrls.signQuery(url);
		sendRequest( 3,url, null,headerNames,headerValues,"utf-8", 10 * 1000, "GET", true, "");//访问用null

	}

	@Override
	public void onBytesResult(byte[] resultString, String gotourl,
			int responseCode) {
	}
}
