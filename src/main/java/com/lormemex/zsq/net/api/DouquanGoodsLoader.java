/*
 * Fetches a paged goods list with status=0 from the douquangoods endpoint and hands each batch to
 * a DouquanGoodsCallback. load asks for offset 1 with tag 1, and loadPage asks for the caller's
 * position with tag 2. onTextResult first rewrites each row's good_brokerage from buy_brokerage.
 * It then sends tag 1 to onMore and tag 2 to onList, or an empty array when parsing fails.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouquanGoodsLoader implements ResponseListener{
	String url = "";
	String sellerId="";
	String goodsKey="";
	String extra = "";
	public DouquanGoodsLoader(String _sellerId, String _goodsKey, DouquanGoodsCallback _callback){
		callback = _callback;
		sellerId=_sellerId;
		goodsKey=_goodsKey;
		url = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/good/douquangoods";
	}
	public void load() {

		int method = 1;
		
		String[] k2 = new String[]{"token"};
		String[] v2 = new String[]{AppConfig.getToken()};
		
		String kv = "";
		kv += "offset=1&limit=20&status=0&timestamp="+ DateUtil.getTimestamp(2);
		String url2 = url + "?" + kv;
		// The signature is computed over the URL including the timestamp, so all parameters go in
		// before it.
		url2=url2+ImageUrls.signQuery(url2);
		request(method, url2, "".getBytes(), k2, v2, 
				"utf-8", 10000, 
				"GET", true, "");
	}
	
	public void loadPage(int position) {
		
		int method2 = 2;
		
		String[] k2 = new String[]{"token"};
		String[] v2 = new String[]{AppConfig.getToken()};
		String kv = "";
		
		kv += "offset="+position+"&limit=20&status=0";
		String url2 = url + "?" + kv+"&timestamp="+ DateUtil.getTimestamp(2);
		String url3=url2+ImageUrls.signQuery(url2);
		request(method2, url3, "".getBytes(), k2, v2, 
				"utf-8", 10000, 
				"GET", true, "");

	}
	
	public interface DouquanGoodsCallback{
		
		void onList(JSONArray arr);
		void onMore(JSONArray arr);

	}
	
	DouquanGoodsCallback callback;
	
	public void request(final int method, String url, byte[] data,
						String[] k2, String[] v2, String code, int bfsize,
						
						final String ua,boolean isGzip, final String fn){
		new HttpRequester(method, url, data, 
				k2, v2,
				code, bfsize, this, ua,
				isGzip, fn);
	}
	
	@Override
	public void onBytesResult(byte[] response, String fn, int method) {
		
	}
	
	@Override
	public void onTextResult(String response, String fn, int method) {
		if(method==1){
	    	   try {
				JSONObject json = new JSONObject(response);
				
	           JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("data");

				
				// Each row's good_brokerage is overwritten in place with that row's buy_brokerage
				// as a string, so the callback only sees the buy value. For example,
				// {good_brokerage: 1.5, buy_brokerage: "0.8"} ends with good_brokerage "0.8". A
				// row without buy_brokerage gets "" because optString defaults to an empty string.
				for (int i = 0; i < jsonarray2.length(); i++) {
					double jian=	jsonarray2.getJSONObject(i).optDouble("good_brokerage");
					jsonarray2.getJSONObject(i).put("good_brokerage",jsonarray2.getJSONObject(i).optString("buy_brokerage"));
				}
				
				
				
		           callback.onMore(jsonarray2);
			} catch (JSONException e) {
				e.printStackTrace();
				
			   callback.onMore(new JSONArray());
			}
	       }
		
		   if(method==2){
	    	   try {
				JSONObject json = new JSONObject(response);
				
		           JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("data");

				
				// This is the same rewrite as the first-page branch. An element that is not a JSON
				// object throws, and the whole page is then reported as an empty array.
				for (int i = 0; i < jsonarray2.length(); i++) {
					double jian=	jsonarray2.getJSONObject(i).optDouble("good_brokerage");
					jsonarray2.getJSONObject(i).put("good_brokerage",jsonarray2.getJSONObject(i).optString("buy_brokerage"));
				}
				
				
				callback.onList(jsonarray2);
			} catch (JSONException e) {
				e.printStackTrace();
				
				callback.onList(new JSONArray());
			}
	       }
		
		
		
	}

}
