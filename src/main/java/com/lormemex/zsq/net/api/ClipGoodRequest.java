package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipGoodRequest implements ResponseListener {
    ClipGoodCallback callback;
    String clipText;
    String goodData = "";
    String endpointUrl = "";
    public ClipGoodRequest(String clipText, ClipGoodCallback callback) {
        submit(clipText, callback);
    }

    private void submit(String clipText, ClipGoodCallback callback) {
        initEndpoint();
        String[] names = { "token" };
        String[] values = {AppConfig.getToken()};
        //存储回调方法
        this.callback = callback;
        //记录当前剪贴板
        this.clipText = clipText;
        String body = "content="+ 编码转换类.URL编码(clipText,"UTF-8");
        //能从剪贴板解析出商品编号时，使用另一种请求码并带上剪贴板内容
        String sku = JdLinkParser.extractSkuId(clipText);
        if(sku.length()>0){
            //解析成功
            try {
                this.send(3, endpointUrl, body.getBytes("utf-8"), names, values, "utf-8", 10000, "POST", true, clipText);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.send(3, endpointUrl, body.getBytes(), names, values, "utf-8", 10000, "POST", true, clipText);
            }
            return;
        }
        try {
            this.send(2, endpointUrl, body.getBytes("utf-8"), names, values, "utf-8", 10000, "POST", true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.send(2, endpointUrl, body.getBytes(), names, values, "utf-8", 10000, "POST", true);
        }
    }

    //我们的网络请求事件
    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value, String bianma, int timeoutMs, String prott, boolean cache, String tempText) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name, header_value, bianma, timeoutMs, this, prott, cache, tempText);
    }

    public void send(int ReqCode, String web, byte[] data, String[] header_name, String[] header_value, String bianma, int timeoutMs, String prott, boolean cache) {
        HttpRequester re = new HttpRequester(ReqCode, web, data, header_name, header_value, bianma, timeoutMs, this, prott, cache);
    }

    @Override
    public void onTextResult(String result, String tempText, int requestCode) {
        if (requestCode == 2) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optInt("code") == 121){
                        try {
                            JSONObject extData = jsonObject.getJSONObject("ext_data");
                            String itemId = extData.getString("item_id");
                            if(itemId.length()>4){
                                GoodsDataLoader loader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                                    @Override
                                    public void onItems(JSONArray objectResult) {
                                    }

                                    @Override
                                    public void onImages(List<String> list) {
                                    }

                                    @Override
                                    public void onResult(JSONObject jsonObject, int code) {
                                        if(code != 200){
                                            callback.onResult(clipText, goodData, "");
                                        }else{

                                            try {
                                                JSONObject root = new JSONObject();
                                                JSONObject good_info = new JSONObject();
                                                JSONObject info = new JSONObject();
                                                info.put("ok",true);
                                                info.put("message","");
                                                root.put("info",info);
                                                root.put("code",200);
                                                good_info.put("good_type",0);
                                                good_info.put("coupon_url","");
                                                good_info.put("good_item_id",jsonObject.getJSONObject("data").getString("item_id"));
                                                good_info.put("good_title",jsonObject.getJSONObject("data").getString("title"));
                                                good_info.put("good_main_image",jsonObject.getJSONObject("data").getString("main_image"));
                                                good_info.put("good_price",jsonObject.getJSONObject("data").getString("price"));
                                                good_info.put("istmall",jsonObject.getJSONObject("data").optString("istmall"));
                                                good_info.put("buy_tkl",jsonObject.getJSONObject("data").optString("buy_tkl"));
                                                good_info.put("buy_brokerage",jsonObject.getJSONObject("data").optString("buy_brokerage"));
                                                good_info.put("selfbuy_brokerage",jsonObject.getJSONObject("data").optString("selfbuy_brokerage"));
                                                good_info.put("coupon_activity_id","");
                                                good_info.put("coupon_price",0);
                                                good_info.put("coupon_start_time",0);
                                                good_info.put("coupon_end_time",0);
                                                good_info.put("price_last_coupon",jsonObject.getJSONObject("data").getString("price"));
                                                root.put("data",good_info);
                                                callback.onResult(clipText, good_info.toString(), "");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                                callback.onResult(clipText, goodData, "");
                                            }
                                        }
                                    }

                                });
                                loader.setSilent(true);
                                try {
                                    goodData = jsonObject.getJSONObject("data").toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    goodData = jsonObject.toString();
                                }
                                loader.loadDetail(itemId);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject goodObj;
                    try {
                        goodObj = jsonObject.getJSONObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        goodObj = new JSONObject();
                        goodObj.put("data",jsonObject.optString("data"));
                    }

                    try {
                        goodObj.put("ext_data",jsonObject.getJSONObject("ext_data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onResult(clipText, goodObj.toString(), clipText);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    callback.onResult(clipText, "", "");
                }
        }

        if (requestCode == 3) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getJSONObject("info").optString("message");
                if (message.contains("商品不存在")||message.contains("未包含商品信息")) {
                    //补刀一次
                    queryGoodInfo(tempText);
                }else{
                    //执行回调方法
                    JSONObject goodObj = jsonObject.getJSONObject("data");
                    callback.onResult(clipText, goodObj.toString(), clipText);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                callback.onResult(clipText, "", "");
            }

        }
        if (requestCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getJSONObject("info").optString("message");
                if (message.contains("商品不存在")||message.contains("未包含商品信息")) {
                    //再次解析跳转
                    resolveRedirect(JdLinkParser.extractHttpUrl(tempText));
                }else{
                    //执行回调方法
                    JSONObject goodObj = jsonObject.getJSONObject("data");
                    callback.onResult(clipText, goodObj.toString(), clipText);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                callback.onResult(clipText, "", "");
            }

        }

        if (requestCode == 5) {
            String url = result;
            if(!url.startsWith("http")) {
                String sclick = 文本操作.取中间文本(result, "var sclick = '", "'");
                if (sclick.startsWith("http")) {
                    url = sclick;
                }else{
                    String real_jump_address = 文本操作.取中间文本(result, "real_jump_address = '", "'");
                    if(real_jump_address.startsWith("http")){
                       url = real_jump_address;
                    }else{
                        url = 文本操作.取中间文本(result,"hrl='","'");
                    }
                }
            }
            if (url.startsWith("http")) {

            }
        }
    }

    //再次解析跳转
    public void resolveRedirect(String url) {
        this.send(5, url, null, new String[0], new String[0], "utf-8", 10000, "GET", false,url);
    }

    public void queryGoodInfo(String good_url) {
        String body = "content="+ 编码转换类.URL编码(good_url,"UTF-8");
        //尝试获取商品的skuId
        String good_sku = JdLinkParser.extractSkuId(good_url);
        new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onObjectResult(JSONObject jsonObject) {
                JSONObject root = new JSONObject();
                JSONObject good_info = new JSONObject();
                JSONObject info = new JSONObject();
                try {
                    info.put("ok",true);
                    info.put("message","");
                    good_info.put("good_type",1);
                    good_info.put("good_item_id",jsonObject.getJSONObject("data").get("good_id"));
                    good_info.put("good_title",jsonObject.getJSONObject("data").getString("good_title"));
                    good_info.put("good_main_image",jsonObject.getJSONObject("data").getString("good_main_image"));
                    good_info.put("good_price",jsonObject.getJSONObject("data").getString("good_price"));
                    good_info.put("coupon_url",jsonObject.getJSONObject("data").optString("coupon_url"));
                    good_info.put("buy_brokerage",jsonObject.getJSONObject("data").optString("buy_brokerage"));
                    good_info.put("coupon_activity_id","");
                    good_info.put("coupon_activity_id","");
                    good_info.put("coupon_price",0);
                    good_info.put("coupon_start_time",0);
                    good_info.put("coupon_end_time",0);
                    good_info.put("price_last_coupon",jsonObject.getJSONObject("data").getString("good_price_last_coupon"));
                    root.put("info",info);
                    root.put("data",good_info);
                    root.put("code",200);
                    callback.onResult(clipText, root.getJSONObject("data").toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(clipText, "", "");
                }
            }

            @Override
            public void onArrayResult(JSONArray jsonArray) {

            }
        }).requestItem(good_sku,"");
    }

    @Override
    public void onBytesResult(byte[] result, String tempText, int requestCode) {

    }

    public void initEndpoint(){
        String part0 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
        endpointUrl = part0+"/v1/client/good/newClip";
    }

    public interface ClipGoodCallback {
        void onResult(String clip, String response, String mark);
    }
}
