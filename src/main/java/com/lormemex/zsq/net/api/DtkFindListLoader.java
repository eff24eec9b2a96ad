/*
 * Loads a paged goods list from the dtk findList endpoint, 20 items per page, and hands each page
 * to a DtkFindListCallback. The server returns a page_id with every page. That value is kept in
 * pageId and sent back by the next loadPage call, so pages after the first depend on an earlier
 * response having been handled. Tag 1 (load) goes to onMore and tag 2 (loadPage) goes to onList.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.zsq.R;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DtkFindListLoader implements ResponseListener{

	String query = "";
	String url = "";
	boolean loaded = false;
	String pageId = "";
	public DtkFindListLoader(String _query,DtkFindListCallback _callback){
		callback= _callback;
		query=_query;
		// The base URL already carries '?appid=...', so every later parameter is appended with
		// '&'.
		url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/findList?appid=" + AppContext.getInstance().getString(R.string.app_appid);
		
	}
	public void load(){

		int method = 1;
		String[] k2 ={"token"};
		String[] v2 ={AppConfig.getToken()};

		// The first page always asks for page=1 and sends no page_id.
		String url2= url + "&uid=" + AppConfig.getUserId() + "&pageSize=20&page=1&timestamp="+ DateUtil.getTimestamp(2);;
		request(method, url2+ImageUrls.signQuery(url2),null,k2,v2,
				"utf-8", 10000, "GET",true,"");
		
	}
	
	public void loadPage(int page){
		
		
		int method = 2;
		String[] k2 ={"token"};
		String[] v2 ={AppConfig.getToken()};
		
        // pageId holds the value from the latest parsed response. Before any response arrives it
        // still holds its initial value.
        String url2= url + "&uid=" + AppConfig.getUserId() + "&pageSize=20&page=" + page + "&page_id=" + pageId + "&timestamp="+ DateUtil.getTimestamp(2);;
		request(method, url2+ImageUrls.signQuery(url2),null,k2,v2,
				"utf-8", 10000, "GET",true,"");
	}
	

	public void request(final int method, String url, byte[] data,
						String[] k2, String[] v2, String fanghs, int bfsize,
						String ua,boolean isGzip, final String fn, int ... options){
		new HttpRequester(method, url, data,
				k2, v2,
				fanghs, bfsize,
				this,
				ua,
				isGzip, fn,
				options);
	}
	public interface DtkFindListCallback{
		void onList(JSONArray arr);
		void onMore(JSONArray arrMore);
	}
	DtkFindListCallback callback;

	@Override
	public void onBytesResult(byte[] response, String fn, int method) {
		
	}
	@Override
	public void onTextResult(String response, String fn, int method) {

	       if(method==1){
	    	   try {
				JSONObject json = new JSONObject(response);

		           JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("list");
		           // optString yields an empty string when page_id is absent. On a parse failure
		           // this line is skipped and the previous pageId is kept.
		           pageId = json.getJSONObject("data").optString("page_id");
		           callback.onMore(jsonarray2);
			} catch (JSONException e) {
				e.printStackTrace();
				
			   callback.onMore(new JSONArray());
			}
	       }

		   if(method==2){
	    	   try {
				JSONObject json = new JSONObject(response);

		           JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("list");
		           pageId = json.getJSONObject("data").optString("page_id");
		           callback.onList(jsonarray2);
			} catch (JSONException e) {
				e.printStackTrace();
				
				callback.onList(new JSONArray());
			}
	       }

	}

}
