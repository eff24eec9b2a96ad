/*
 * Loads the nine-category menu and one category's goods list from the dtk endpoints, and reports
 * results through a NineGoodsCallback. Each request method rebuilds the shared url field and tags
 * its HttpRequester with an integer that onTextResult switches on. Tag 1 refreshes the stored
 * category JSON, and tag 2 delivers a first page plus the one-hour list through onListWithCache.
 * Tag 3 delivers a later page through onList. Tag 5 saves the one-hour list and then starts the
 * tag 2 request, which is the path category "2" takes.
 */
package com.lormemex.zsq.net.api;

import com.lormemex.zsq.R;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NineGoodsLoader implements ResponseListener{

    String url="";
    String categoryId = "";
    /**
     * Holds the last one-hour goods list. It starts empty, is only replaced by a tag 5 response,
     * and is passed along as cacheList.
     */
    JSONArray arrList = new JSONArray();
    /**
     * Page number of the last list request. The first-page loads reset it to 1, and loadNextPage
     * increments it before requesting.
     */
    int page=1;
    public NineGoodsLoader(String _categoryId, NineGoodsCallback callback){
        this.callback = callback;
        this.categoryId = _categoryId;
        initUrl();
    }

    /**
     * Every load method overwrites url with its own endpoint, so this value only lasts until the
     * first request.
     */
    public void initUrl(){
        url = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
    }

    public String loadNineCategories(){

        int method2 = 1;
        String[] k2 = new String[]{"token"};
        String[] v2 = new String[]{AppConfig.getToken()};
        // The token is sent both in the 'token' header and in the query string.
        url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/nineCateList?appid=1"
                + "&uid=" + AppConfig.getUserId()
                + "&token=" + AppConfig.getToken();
        String url2 = url+ "&timestamp="+ DateUtil.getTimestamp(2);
        String url3=url2+ImageUrls.signQuery(url2);
        request(method2, url3, null, k2, v2,"utf-8", 10000, "GET", true, "");

        // Returns the stored category JSON at once, before this request answers. The first call
        // yields the bundled default from R.string.json_xjkjby; a later call sees whatever an
        // earlier tag 1 response saved.
        return StorageUtil
                .getStringOrDefault(
                        "moren_json",
                        "xjkjby_json",
                        AppContext.getInstance().getString(R.string.json_xjkjby)
                );
    }

    public void loadFirstPage(){

        int method2 = 2;
        String[] k2 = new String[]{"token"};
        String[] v3 = new String[]{AppConfig.getToken()};

        page = 1;

        // categoryId must not be null, since equals is called on it. Category "2" defers the list
        // request until the one-hour goods have come back.
        if(categoryId.equals("2")){
            // 分类 2 先获取一小时商品
            loadOneHourGoods();
        } else {
            url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/nineGoodList?appid=1"
                    + "&uid=" + AppConfig.getUserId()
                    + "&token=" + AppConfig.getToken();
            String url4= url + "&page=" + 1
                    + "&pageSize=20"
                    + "&cid=" + categoryId + "&timestamp="+ DateUtil.getTimestamp(2);
            String url5=url4+ImageUrls.signQuery(url4);
            request(method2, url5, null,
                    k2, v3,"utf-8", 10000, "GET", true, "");
        }
    }

    public void loadOneHourGoods() {

        int method2 = 5;
        String[] k2 = new String[]{"token"};
        String[] v3 = new String[]{AppConfig.getToken()};

        page = 1;

        url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/nineOneHourGoods?appid=1"
                + "&uid=" + AppConfig.getUserId()
                + "&token=" + AppConfig.getToken();
        String url4= url + "&timestamp="+ DateUtil.getTimestamp(2);
        String url5=url4+ImageUrls.signQuery(url4);
        request(method2, url5, null,
                k2, v3,"utf-8", 10000, "GET", true, "");
    }

    public void loadGoodsList() {

        int method2 = 2;
        String[] k2 = new String[]{"token"};
        String[] v3 = new String[]{AppConfig.getToken()};

        page = 1;

        url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/nineGoodList?appid=1"
                + "&uid=" + AppConfig.getUserId()
                + "&token=" + AppConfig.getToken();
        String url4= url + "&page=" + 1
                + "&pageSize=20"
                + "&cid=" + categoryId + "&timestamp="+ DateUtil.getTimestamp(2);
        String url5=url4+ImageUrls.signQuery(url4);
        request(method2, url5, null,
                k2, v3,"utf-8", 10000, "GET", true, "");
    }

    public void loadNextPage(String cac_id){

        int method2 = 3;
        String[] k2 = new String[]{"token"};
        String[] v3 = new String[]{AppConfig.getToken()};

        // page is incremented before use, so after a first page at 1 the next call asks for page
        // 2, then 3. The caller's cac_id is passed through unchanged.
        page ++;

        url = ImageUrls.decryptText("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=") + "/v1/api/good/dtk/nineGoodList?appid=1"
                + "&uid=" + AppConfig.getUserId()
                + "&token=" + AppConfig.getToken();
        String url4= url + "&page=" + page
                + "&pageSize=20"
                + "&cid=" + categoryId
                + "&cac_id=" + cac_id + "&timestamp="+ DateUtil.getTimestamp(2);
        String url5=url4+ImageUrls.signQuery(url4);
        request(method2, url5, null,
                k2, v3,
                "utf-8", 10000, "GET", true, "");
    }

    public void request(final int method, String url, byte[] data,
                        String[] k2, String[] v2, String code, int bfsize,
                        final String ua, boolean isGzip, final String fn){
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
        try{

            if(method == 1) {
                JSONObject json = new JSONObject(response);
                // This branch expects data to be an array, unlike the other tags. An empty array
                // leaves the previous cache in place, and a missing or non-array data is caught
                // below without touching it.
                if(json.getJSONArray("data").length()>0){
                    //加载成功 直接替换缓存
                    StorageUtil.putString(
                            "moren_json",
                            "xjkjby_json",
                            response
                    );
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        if(method == 2){
            try {
                JSONObject json = new JSONObject(response);
                JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("list");
                // For categories other than "2", arrList is still empty unless loadOneHourGoods
                // ran earlier on this instance.
                callback.onListWithCache(
                        jsonarray2,
                        arrList,
                        ""
                );
            } catch (JSONException e) {
                e.printStackTrace();

                callback.onListWithCache(
                        new JSONArray(),
                        new JSONArray(),
                        ""
                );
            }
        }

        if(method == 3){
            try {
                JSONObject json = new JSONObject(response);
                JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("list");
                callback.onList(jsonarray2,"");

            } catch (JSONException e) {
                e.printStackTrace();

                callback.onList(new JSONArray(),"");
            }
        }

        //一小时商品，取到后再加载商品列表
        if(method == 5){

            try {
                JSONObject json = new JSONObject(response);
                JSONArray jsonarray2 = json.getJSONObject("data").getJSONArray("list");
                arrList = jsonarray2;

            } catch (JSONException e) {
                e.printStackTrace();

                arrList = new JSONArray();
            }

            // This runs after both success and failure, so a failed one-hour fetch still loads the
            // goods list, just with an empty cacheList.
            loadGoodsList();
        }



    }

    public interface NineGoodsCallback{

        void onList(JSONArray arr,String options);
        void onListWithCache(JSONArray arr,JSONArray cacheList,String options);
    }

    NineGoodsCallback callback;

}
