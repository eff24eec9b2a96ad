/*
 * Fetches the question-and-answer summary for one product and hands the first two questions to a
 * FaqCallback. execute builds an HttpRequester with this object as its ResponseListener, so each
 * reply comes back to onTextResult keyed by request code. A code-2 reply starts the question-list
 * GET as code 1, and a code-1 reply is unwrapped from its JSONP callback, parsed and reported
 * through listener.onFaqLoaded.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东商品问答请求
 */
public class FaqRequest implements ResponseListener {

    /**
     * Called only when the code-1 body parses as JSON with a result object; otherwise the
     * JSONException is caught and nothing is reported.
     */
    FaqCallback listener;
    String productId;

    public FaqRequest(FaqCallback listener, String productId) {
        this.listener = listener;
        this.productId = productId;
    }

    public void prepareHeaders() {
        String[] keys = new String[]{"Content-Type", "token"};
        String[] values = new String[]{"application/x-www-form-urlencoded", AppConfig.getToken()};
    }

    /**
     * The reply arrives later in onTextResult or onBytesResult with code as requestCode;
     * loadingText is not passed to the requester.
     */
    public void execute(int code, String url, byte[] bodyData,
                        String[] headerKeys, String[] headerValues,
                        String encResult, int timeout, String method,
                        boolean cached, String loadingText) {
        new HttpRequester(code, url, bodyData, headerKeys, headerValues, encResult, timeout, this, method, cached);
    }


    @Override
    public void onTextResult(String text, String url, int requestCode) {

        //解析问答数据(JSONP 回调包裹)
        if (requestCode == 1) {
            try {
                // Strips the JSONP wrapper: starts just after the first "(" and leaves off the
                // last 14 characters, so a 100-character body with "(" at index 15 yields 70
                // characters from index 16.
                int position = 文本操作.寻找文本(text, "(", 0);
                text = 文本操作.取文本中间(text, position + 1, text.length() - (position + 1) - 14);
                JSONObject object = new JSONObject(text);
                String totalItem = "问大家(" + object.getJSONObject("result").optString("totalItem") + ")";

                String first = "";
                String firstLikes = "";
                // The two questions are read in separate try blocks so a list with one entry still
                // reports the first, leaving the second pair as empty strings.
                try {
                    first = object.getJSONObject("result").getJSONArray("questionList").getJSONObject(0).getString("content");
                    firstLikes = object.getJSONObject("result").getJSONArray("questionList").getJSONObject(0).getString("answerCount");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String end = "";
                String endLikes = "";

                try {
                    end = object.getJSONObject("result").getJSONArray("questionList").getJSONObject(1).getString("content");
                    endLikes = object.getJSONObject("result").getJSONArray("questionList").getJSONObject(1).getString("answerCount");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onFaqLoaded(totalItem,
                        "http://gw.alicdn.com/tfs/TB1lneilZLJ8KJjy0FnXXcFDpXa-36-36.png",
                        first, firstLikes, "http://gw.alicdn.com/tfs/TB1lneilZLJ8KJjy0FnXXcFDpXa-36-36.png", end, endLikes
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            // The url received for code 2 is sent as the Cookie header, and the follow-up uses
            // code 1 so its reply is parsed by the branch above.
            String[] keys = new String[]{"Content-Type", "Cookie"};
            String[] values = new String[]{"application/x-www-form-urlencoded", url};
            //继续第二次请求
            execute(1, "https://wq.jd.com/questionanswer/GetSkuQuestionList?page=1&pageSize=10&trylogin=1&productId=" +
                            productId + "&_=" + DateUtil.getTimestamp(1) + "&g_login_type=0&callback=getFaqsCallback&g_ty=ls",
                    null, keys, values, "utf-8", 10000, "GET", true, "");
        }
    }


    @Override
    public void onBytesResult(byte[] data, String url, int requestCode) {

    }

    /**
     * onTextResult fills good1 with the first answerCount and user1 with the second icon URL.
     */
    public interface FaqCallback {
        void onFaqLoaded(String title, String url1, String content, String good1, String user1, String content2, String user2);
    }

}
