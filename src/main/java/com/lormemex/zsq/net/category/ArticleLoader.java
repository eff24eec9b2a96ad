/*
 * Builds signed GET requests for a paged article list and routes each JSON reply to an
 * ArticleListener by request code: 1 from load delivers the first page, 2 from loadOlder pages
 * from an id, 4 from loadNewer fetches from a start id, and 3 from refresh merges entries into
 * items without duplicates. Every query carries the same optional category and label parameters,
 * the suffix, a timestamp and ImageUrls.signQuery of the URL built so far, with the token from
 * AppConfig as a header. The total from replies is kept in total and in storage, and the merge
 * uses it as the id threshold.
 */
package com.lormemex.zsq.net.category;

import android.text.Html;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.im.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLoader implements ResponseListener {

    String baseUrl = "";
    public String categoryId = "";
    /**
     * Appended raw to every query after the paging parameters; set through setSuffix.
     */
    String suffix = "";
    ArticleListener callback;
    /**
     * Empty means no label parameter; 热门排行 sends order=2 and any other label is sent as lable.
     */
    String label = "";
    /**
     * Articles gathered by refresh and appendItems, reply order first; a code 1 reply replaces it
     * with an empty list.
     */
    public List<JSONObject> items;

    /**
     * Last total from a code 1 or 3 reply; ids must exceed it to be merged, and refresh sends it
     * as the id.
     */
    long total = 0;
    /**
     * Seconds of the last refresh or accepted loadNewer call, used by loadNewer's 8 second
     * throttle.
     */
    int lastRequestTime = 0;
    /**
     * Keys id_<id> of every merged article, so the same id is merged once per loader even after a
     * code 1 reply clears items.
     */
    Map<String, String> seenIds;

    public interface ArticleListener {
        void onNewLoaded(JSONArray dataList);
        void onMoreLoaded(JSONArray dataList);
        void onItemsUpdated(List<JSONObject> items);
    }

    /**
     * Kept in the peizhi store so the values outlive this loader; replies write total through
     * setMaxId, and the notification check keeps the largest id announced.
     */
    public static String getMaxId() {
        return StorageUtil.getStringOrDefault("peizhi", "xianmao_maxid", "");
    }
    public static void setMaxId(String maxId) {
        StorageUtil.putString("peizhi", "xianmao_maxid", maxId);
    }
    public static long getMaxTimestamp() {
        return StorageUtil.getLong2("peizhi", "xianmao_ts_maxid",0L);
    }
    public static void setMaxTimestamp(long maxTimestamp) {
        StorageUtil.putLong("peizhi", "xianmao_ts_maxid",maxTimestamp);
    }

    public ArticleLoader(String categoryId,ArticleListener callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        items = new ArrayList<JSONObject>();
        seenIds = new HashMap<String, String>();
        baseUrl = "https://api.example/v1/app/article/getArticlesById";
    }

    /**
     * First page: page=1 with no id, answered as request code 1.
     */
    public void load() {
        String[] movie_id_text = {"token"};
        String[] movie_id_value = {AppConfig.getToken()};

        String url = "";
        String paramsPrefix = "";
        if (this.categoryId.length() == 0) {
            paramsPrefix = "";
        } else {
            paramsPrefix = "category_id=" + this.categoryId + "&";
        }
        if (this.label.length() > 0) {
            if (this.label.equals("热门排行")){
                paramsPrefix += "order=2&";
            }else {
                paramsPrefix += "lable="+this.label+"&";
            }
        }
        paramsPrefix += "pageSize=20&page=1" + this.suffix;
        // The timestamp goes last so signQuery covers the full query before its output is
        // appended.
        url = this.baseUrl + "?" + paramsPrefix + "&timestamp=" + DateUtil.getTimestamp(2);
        url += ImageUrls.signQuery(url);
        request(1, url, null, movie_id_text, movie_id_value, "utf-8", 10000, "GET", true, "");
    }

    /**
     * endId anchors the page; up=1 with code 2 sends the reply to onMoreLoaded.
     */
    public void loadOlder(String endId) {
        String[] movie_id_text = {"token"};
        String[] movie_id_value = {AppConfig.getToken()};

        String url = "";
        String paramsPrefix = "";
        if (this.categoryId.length() == 0) {
            paramsPrefix = "";
        } else {
            paramsPrefix = "category_id=" + this.categoryId + "&";
        }
        if (this.label.length() > 0) {
            if (this.label.equals("热门排行")){
                paramsPrefix += "order=2&";
            }else {
                paramsPrefix += "lable="+this.label+"&";
            }
        }
        paramsPrefix += "pageSize=20&up=1&page=1&id=" + endId + this.suffix;
        url = this.baseUrl + "?" + paramsPrefix + "&timestamp=" + DateUtil.getTimestamp(2);
        url += ImageUrls.signQuery(url);
        request(2, url, null, movie_id_text, movie_id_value, "utf-8", 10000, "GET", true, "");
    }

    public void request(int xuhao, String url, byte[] postdata, String[] headTitles, String[] headValues,
                        String encode, int overtime, String method, boolean ifcache, String savePath) {
        // The HttpRequester gets this loader as listener and hands xuhao back as requestCode to
        // onTextResult.
        new HttpRequester(xuhao, url, postdata, headTitles, headValues, encode, overtime, this, method, ifcache, savePath, false);
    }

    @Override
    public void onBytesResult(byte[] result, String url, int requestCode) {

    }

    @Override
    public void onTextResult(String result, String url, int requestCode) {
        // Code 4 passes data.data on; a parse failure only logs, so the listener hears nothing.
        if (requestCode == 4) {
            try {
                JSONObject zongObj = new JSONObject(result);
                callback.onNewLoaded(zongObj.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 3) {
            //设置列表内会有一些重复的最新消息,去掉这些重复的
            try {
                JSONObject zongObj = new JSONObject(result);
                JSONArray infoList = zongObj.getJSONObject("data").getJSONArray("data");
                boolean hasNewData = false;
                for (int i = 0; i < infoList.length(); i++) {
                    JSONObject item = infoList.getJSONObject(i);
                    // An entry without id counts as Long.MAX_VALUE, so it always passes the
                    // threshold but, through its shared key, only once.
                    long id = item.optLong("id", Long.MAX_VALUE);
                    if (id > total) {
                        if (seenIds.get("id_" + id) == null) {
                            seenIds.put("id_" + id, "id_" + id);
                            // Entry i goes to index i, clamped to the list end, keeping reply
                            // order ahead of older items: merging [X, Y] into [A, B] gives [X, Y,
                            // A, B].
                            items.add(Math.min(i, items.size()), item);
                            hasNewData = true;
                        }
                    }
                }
                // Read after the loop, so this reply's entries were compared with the previous
                // total.
                total = zongObj.getJSONObject("data").optLong("total");
                setMaxId(total + "");
                if (hasNewData) {
                    if(AppConfig.isXianbaoTipsEnabled()){
                        // The first item's id, under the name create_time, decides the
                        // notification: its content is stripped of HTML, cut with 文本操作.取文本左边 when
                        // over 100 characters, and shown only when the id exceeds the stored
                        // maximum, which is then raised so each id notifies once.
                        String NewTime = items.get(0).optString("content");
                        long create_time = items.get(0).getLong("id");
                        if (create_time > 0) {
                            String newestTime1 = Html.fromHtml(NewTime).toString();
                            if (newestTime1.length() > 100)
                                newestTime1 = 文本操作.取文本左边(newestTime1, 100);
                            long max = getMaxTimestamp();
                            if (create_time > max) {
                                setMaxTimestamp(create_time);
                                NotificationHelper.showNotification(0, "掌上券线报", newestTime1);
                            }
                        }
                    }
                }
                callback.onItemsUpdated(items);
            } catch (JSONException e) {
                e.printStackTrace();
                // The listener still gets the items on a parse failure, including a first item
                // without id.
                callback.onItemsUpdated(items);
            }
        }
        if (requestCode == 1) {
            try {
                JSONObject zongObj = new JSONObject(result);
                total = zongObj.getJSONObject("data").optLong("total");
                setMaxId(total + "");
                // Merged items are dropped but seenIds is kept, so ids merged earlier are not
                // merged again.
                items = new ArrayList<JSONObject>();
                callback.onNewLoaded(zongObj.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty array on parse failure so the listener still gets a reply.
                callback.onNewLoaded(new JSONArray());
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject zongObj = new JSONObject(result);
                callback.onMoreLoaded(zongObj.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onMoreLoaded(new JSONArray());
            }
        }
    }

    public void setSuffix(String paramsSuffix) {
        this.suffix = paramsSuffix;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void loadNewer(String startId) {
        // An empty startId sends nothing.
        if (startId.length() == 0) return;
        // With the last request at second 100, a call at 105 returns early and one at 108 goes
        // through.
        long now = DateUtil.getTimestampSeconds();
        // at most one request every 8 seconds
        if (now - lastRequestTime < 8) {
            return;
        }
        // Only calls that pass the throttle move the time forward.
        lastRequestTime = DateUtil.getTimestampSeconds();
        String[] movie_id_text = {"token"};
        String[] movie_id_value = {AppConfig.getToken()};

        String url = "";
        String paramsPrefix = "";
        if (this.categoryId.length() == 0) {
            paramsPrefix = "";
        } else {
            paramsPrefix = "category_id=" + this.categoryId + "&";
        }
        if (this.label.length() > 0) {
            if (this.label.equals("热门排行")){
                paramsPrefix += "order=2&";
            }else {
                paramsPrefix += "lable="+this.label+"&";
            }
        }
        // up=0, unlike loadOlder's up=1; code 4 sends the reply to onNewLoaded.
        paramsPrefix += "pageSize=20&up=0&page=1&id=" + startId + this.suffix;
        url = this.baseUrl + "?" + paramsPrefix + "&timestamp=" + DateUtil.getTimestamp(2);
        url += ImageUrls.signQuery(url);
        request(4, url, null, movie_id_text, movie_id_value, "utf-8", 10000, "GET", true, "");
    }

    public void refresh() {
        long now = DateUtil.getTimestampSeconds();
        int lastlast = lastRequestTime;
        // Stamped before deciding, so a refresh blocks loadNewer for 8 seconds even when no
        // request is sent.
        lastRequestTime = DateUtil.getTimestampSeconds();

        String[] movie_id_text = {"token"};
        String[] movie_id_value = {AppConfig.getToken()};

        String url = "";
        String paramsPrefix = "";
        if (this.categoryId.length() == 0) {
            paramsPrefix = "";
        } else {
            paramsPrefix = "category_id=" + this.categoryId + "&";
        }
        if (this.label.length() > 0) {
            if (this.label.equals("热门排行")){
                paramsPrefix += "order=2&";
            }else {
                paramsPrefix += "lable="+this.label+"&";
            }
        }
        // The id sent is total, the same threshold the code 3 merge applies.
        paramsPrefix += "pageSize=20&up=0&page=1&id=" + total + this.suffix;
        url = this.baseUrl + "?" + paramsPrefix + "&timestamp=" + DateUtil.getTimestamp(2);
        // When AppConfig.isWsConnectRecent or RemoteConfig.isXiaobaoEnabled is true no request is
        // sent and the listener just gets the current items.
        if(AppConfig.isWsConnectRecent()||RemoteConfig.isXiaobaoEnabled()){
            callback.onItemsUpdated(items);
        }else{
            url += ImageUrls.signQuery(url);
            request(3, url, null, movie_id_text, movie_id_value, "utf-8", 10000, "GET", true, "");
        }
    }

    /**
     * Applies the code 3 merge to entries supplied by the caller; the listener is called and true
     * returned only when something was added, while an element that is not an object ends the loop
     * and returns false, keeping any entries added before it.
     */
    public boolean appendItems(JSONArray infoList) {
        boolean hasNewData = false;
        try {
            for (int i = 0; i < infoList.length(); i++) {
                JSONObject item = infoList.getJSONObject(i);
                long id = item.optLong("id", Long.MAX_VALUE);
                if (id > total) {
                    if (seenIds.get("id_" + id) == null) {
                        seenIds.put("id_" + id, "id_" + id);
                        items.add(Math.min(i, items.size()), item);
                        hasNewData = true;
                    }
                }
            }
            if (hasNewData) {
                callback.onItemsUpdated(items);
            }
            return hasNewData;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
