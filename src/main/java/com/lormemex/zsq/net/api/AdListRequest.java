package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListRequest implements ResponseListener {
    
    public interface AdListCallback {
        void onCategories(JSONArray dataArray);
        void onAd(JSONObject adItem);
        void onCached();
        void onList(JSONArray listArray);
        void onBottomIcons(JSONArray iconArray);
        void onEmpty();
    }
    
    AdListCallback callback;
    AdLoader.AdCallback listener;
    
    // API地址
    String adListUrl = "";
    String adSecondaryUrl = "";
    
    // 缓存的广告JSON
    String cachedAdJson = "";
    
    // 是否使用短超时
    boolean useShortTimeout = false;
    
    // 是否已加载
    boolean loaded = false;

    public AdListRequest(AdListCallback callback) {
        this.callback = callback;
        initUrls();
    }

    public void initUrls() {
        String part0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        String part1 = ImageUrls.decryptText("3Fmyc3aJDI82ZLF1mgEr4SapO4bCTx8ufFN3JA8TpHE=");
        adListUrl = part0 + part1;

        String secondP0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        String secondP1 = ImageUrls.decryptText("wKL6nlp2eWF5lJxZIe3rAn/iUWOguMavOs/RMbNQU+Y=");
        adSecondaryUrl = secondP0 + secondP1;
    }

    public void loadAds() {
        String[] names = { "Content-Type", "token" };
        String[] values = { "application/json", AppConfig.getToken() };
        String endpoint = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") +
                "/v2/client/getadV2";
        String timestamp = DateUtil.getTimestamp(2);
        endpoint = endpoint + "?leixing=0,1,2,3,4,5,6,7,8,9,10" + "&timestamp=" + timestamp;
        
        cachedAdJson = StorageUtil.getStringOrDefault("huancun", "getAdv", "");
        if (cachedAdJson.length() > 0) {
            this.onTextResult(cachedAdJson, "", 2);
        }
        
        int timeout = useShortTimeout ? 5 : 300;


        this.send(4, endpoint + ImageUrls.signQuery(endpoint), null, names, values, "utf-8", 10000, "GET", true, "", timeout);
    }

    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value,
                    String bianma, int timeoutMs, String prott, boolean cache, String tempText, int... retryCounts) {
        HttpRequester request = new HttpRequester(ReqCode, web, data, header_name, header_value, 
                bianma, timeoutMs, this, prott, cache, tempText, retryCounts);
    }

    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if (requestCode == 4) {
            onTextResult(result, tempText, 2);
            if (listener != null) {
                listener.onAdReady(result, tempText);
            }
        }
        
        if (requestCode == 1) {
            try {
                JSONObject root = new JSONObject(result);
                JSONArray dataArray = root.getJSONArray("data");
                callback.onCategories(dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onCategories(new JSONArray());
            }
        }
        
        if (requestCode == 2) {
            // 内容与缓存相同且已加载过时不再重新解析
            if (result.length() > 0 && result.hashCode() == cachedAdJson.hashCode() && loaded) {
                callback.onCached();
                return;
            }
            
            if (result.length() > 0) {
                StorageUtil.putString("huancun", "getAdv", result);
            }
            
            try {
                JSONArray pageArray = new JSONArray();
                JSONObject root = new JSONObject(result);
                JSONArray dataArray = root.getJSONArray("data");
                // 保存最近一个 type=1 或 type=2 项的 ads
                JSONArray ads = null;
                boolean hasBottomIcons = false;
                
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    
                    // type=1 广告位
                    if (item.getInt("type") == 1) {
                        ads = dataArray.getJSONObject(i).getJSONArray("ads");
                        if (ads.length() > 0) {
                            callback.onAd(dataArray.getJSONObject(i));
                        }
                    }
                    
                    String name = item.optString("name");
                    try {
                        JSONObject nameObj = new JSONObject(name);
                        String bt = nameObj.getString("bt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // type=3 广告位
                    if (item.getInt("type") == 3 && ads != null && ads.length() > 0) {
                        callback.onAd(dataArray.getJSONObject(i));
                    }
                    
                    if (item.getInt("type") == 2) {
                        ads = dataArray.getJSONObject(i).getJSONArray("ads");
                        if (ads.length() > 5) {
                            item.put("type", 21);
                        }
                    }
                    
                    // type=10 特殊处理
                    if (item.getInt("type") == 10) {
                        String nameStr = item.optString("name");
                        try {
                            nameStr = new JSONObject(nameStr).getString("bt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nameStr.equals("\u549a\u549a\u62a2")) {
                            item.put("type", 11);
                            pageArray.put(item);
                        }
                        if (nameStr.equals("今日头条")) {
                            item.put("type", 12);
                            pageArray.put(item);
                        }
                        if (nameStr.equals("底部图标")) {
                            callback.onBottomIcons(item.getJSONArray("ads"));
                            hasBottomIcons = true;
                        }
                    } else {
                        pageArray.put(item);
                    }
                }
                
                if (!hasBottomIcons) {
                    callback.onBottomIcons(new JSONArray());
                }
                
                callback.onList(pageArray);
                loaded = true;
                
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onEmpty();
            }
        }
    }
    
    public void setListener(AdLoader.AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }
}
