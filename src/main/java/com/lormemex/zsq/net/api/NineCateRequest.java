/*
 * Serves two tasks against one base address. fetchCategories fires a category-config request and
 * at once returns the JSON stored from an earlier fetch, or a bundled default. The response from
 * id 1 later replaces that stored copy only if it looks complete, and no listener is called.
 * loadFirstPage and loadNextPage page through goods for one cate_id, sharing a page counter and
 * carrying the server's cac_id forward. Ids 2 and 3 route these results to the CategoryListener.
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

public class NineCateRequest implements ResponseListener {
    String baseUrl = "";  String cateId = "";
    String extraParam = "";
    public NineCateRequest(String cate,CategoryListener categoryListener){
        this.listener = categoryListener;
        this.cateId = cate;
        initBaseUrl();
    }
    CategoryListener listener;
    public void initBaseUrl(){
        // This base differs from the other request classes'. Each request appends its own path.
        baseUrl = ImageUrls.decryptText("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
    }
    /**
     * The returned string never reflects this call's own request, which completes later. It is the
     * JSON stored by the last accepted response, or R.string.json_jkjby if nothing has been stored
     * yet.
     */
    public String fetchCategories(){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};

        String url = baseUrl + "/v1/client/dtk/nineCate?platform=1&timestamp=" + DateUtil.getTimestamp(2);

        String sign = ImageUrls.signQuery(url);url += sign;
        sendRequest(1, url, null, headers, headerValues, "utf-8", 10000, "GET", true, "");

        String moren = StorageUtil.getStringOrDefault("moren_json", "jkjby_json", AppContext.getInstance().getString(R.string.json_jkjby));
        return moren;
    }
    public void sendRequest(int id,String url,byte[] bytes,String[] headers,String[] headerValues,String str ,int time,String mode,boolean useCache,String hz) {
        new HttpRequester(id,url,bytes,headers, headerValues,
                str,time,this,mode,
                useCache,hz,new int[0]);
    }
    @Override
    public void onTextResult(String result, String hz, int id) {
        //默认
        if(id==1){
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray navigation = jObject.getJSONObject("data").getJSONArray("navigation");
                JSONArray category = jObject.getJSONObject("data").getJSONArray("category");
                // The cache is overwritten only when navigation has exactly 6 entries and category
                // is not empty. Any other shape, or a parse failure, keeps the previous stored
                // JSON.
                if( navigation.length()==6 && category.length()>0 ){
                    StorageUtil.putString("moren_json", "jkjby_json", result);
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        //分区分类的第一页
        if(id==2){
            try {
                JSONObject jObject = new JSONObject(result);
                // Ids 2 and 3 read data.recommends, data.goods and data.cac_id. On failure the
                // listener gets empty arrays and an empty cac_id.
                listener.onFirstPageLoaded(
                        jObject.getJSONObject("data").getJSONArray("recommends"),
                        jObject.getJSONObject("data").getJSONArray("goods"),jObject.getJSONObject("data").getString("cac_id")
                        );
            } catch (JSONException e) { e.printStackTrace();
                listener.onFirstPageLoaded(new JSONArray(),new JSONArray(),"");
            }
        }
        //分区分类的后续分页
        if(id==3){
            try {
                JSONObject jObject = new JSONObject(result);
                listener.onMorePagesLoaded(
                        jObject.getJSONObject("data").getJSONArray("goods")
                        ,jObject.getJSONObject("data").getString("cac_id")
                );
            } catch (JSONException e) { e.printStackTrace();
                listener.onMorePagesLoaded(new JSONArray(),"");
            }
        }

    }
    @Override
    public void onBytesResult(byte[] result, String hz, int id) { }

    /**
     * page is shared by both loaders. loadFirstPage resets it to 1, and each loadNextPage raises
     * it first, so successive calls request pages 1, 2, 3 and so on.
     */
    int page = 1; boolean loading = false;
    public void loadFirstPage(){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        page = 1;
        String Params = "platform=1&page=" + page + "&cate_id="+cateId+"&timestamp=" + DateUtil.getTimestamp(2);

        String url = baseUrl + "/v1/client/dtk/nineCateGoods?" + Params;
        String sign = ImageUrls.signQuery(url);url += sign;
        sendRequest(2, url, null, headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public void loadNextPage(String cacId){
        String[] headers = new String[]{"token"};
        String[] headerValues = new String[]{AppConfig.getToken()};
        // The counter moves forward before the request is sent and is not rolled back when a
        // response fails, so the next call asks for the page after that one.
        page = page + 1;
        // cacId should be the value the previous page's listener callback delivered. It is sent
        // along with the page number.
        String Params = "platform=1&page=" + page + "&cate_id="+cateId+"&cac_id="+cacId+"&timestamp=" + DateUtil.getTimestamp(2);
        String url = baseUrl + "/v1/client/dtk/nineCateGoods?" + Params;
        String sign = ImageUrls.signQuery(url);url += sign;
        sendRequest(3, url, null, headers, headerValues, "utf-8", 10000, "GET", true, "");
    }
    public interface CategoryListener {
        void onFirstPageLoaded(JSONArray whisper,JSONArray goods,String cacId);
        void onMorePagesLoaded(JSONArray goods,String cacId);
    }
}
