package com.lormemex.zsq.net.api;

import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.HexUtil;
import com.lormemex.zsqdlb.toos.文本操作;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名请求工具类
 * 功能：生成移动端API请求签名并发送请求
 */
public class SignedRequest {

    /**
     * Receives every response; the port passed to sendSignedRequest comes back as requestType.
     */
    ResponseListener listener;
    public SignedRequest(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 发送签名请求到移动端API
     *
     * @param port 请求类型
     * @param reserved 未使用
     * @param method 函数名称
     * @param v 版本
     * @param sid 会话ID
     * @param uid 用户ID
     * @param t 时间戳
     * @param appkey 应用密钥
     * @param ttid TTID
     * @param utdid UTDID
     * @param devid 设备ID
     * @param f 特征
     * @param pv 平台版本
     * @param data 请求数据
     * @param get 是否使用GET方法
     * @param acs 是否使用ACS端点
     * @param cookie Cookie 请求头
     */
    public  void sendSignedRequest(int port,
                                         String reserved,
                                         String method,
                                         String v,
                                         String sid,
                                         String uid,
                                         String t,
                                         String appkey,
                                         String ttid,
                                         String utdid,
                                         String devid,
                                         String f,
                                         String pv,
                                         String data,
                                         boolean get,
                                          boolean acs,String cookie) {
        // 准备待签名数据
        String dataToSign = data + "|" + utdid + "|" + uid + "||" + appkey + "|" +
                t + "|" + method + "|" + v + "|" + sid + "|" + ttid + "|" + devid + "||||" + f + "||";

        // 使用HMAC-SHA1生成签名
        String sign = "ab21c40020" + hmacSha1Hex(dataToSign, appkey);

        // 准备请求头
        String[] keysArray = {"X-Sid", "X-Uid", "X-Utdid", "X-Devid", "X-Ttid", "X-T", "X-Features",
                "X-Pv", "X-Sign", "X-Appkey", "Content-Type", "User-Agent" ,"Cookie"};
        // Values pair with keysArray by position, so both arrays must change together. The sign
        // placed in X-Sign is the fixed prefix followed by the lowercase hex HMAC-SHA1 of the
        // pipe-joined fields, keyed by appkey. If hashing fails, only the prefix is sent.
        String[] valuesArray = {sid, uid, utdid, devid, ttid, t, f, pv, sign, appkey,
                "application/x-www-form-urlencoded;charset=UTF-8",
                "MTOPSDK%2F3.0.5.4+%28Android%3B5.1.1%3Bvivo%3Bvivo+X6S+A%29",cookie};

        if (get) {
            // 使用GET方法，将数据通过URL参数传递
            String urlencodedData = 编码转换类.URL编码(data,"utf-8");
            String url = "https://" + (acs ? "acs" : "api") + ".m.taobao.com/gw/" + method + "/" + v + "/?data=" + urlencodedData;
            // GET sends an empty body array, not null.
            send (port,url, new byte[]{}, keysArray, valuesArray,"utf-8", 10000, "GET", true);
        } else {
            // 使用POST方法
            String url = "https://" + (acs ? "acs" : "api") + ".m.taobao.com/gw/" + method + "/" + v + "/";
            // Form-encoded to match the Content-Type header. URL-encoded text is ASCII, so the
            // default charset in getBytes does not change the bytes.
            byte[] postData = ("data=" + 编码转换类.URL编码(data,"utf-8")).getBytes();


            send (port,url, postData,keysArray, valuesArray,"utf-8", 10000, "POST", true);

        }
    }

    public  void send(int requestType, String url, byte[] body, final String[] keysArray, final String[] valuesArray,String bianbma,int outime,String fangshi,boolean liulangqi) {
        // Uses the ten-argument HttpRequester constructor, without the extra parameter and int
        // array the other request classes pass.
        new HttpRequester(requestType, url, body, keysArray, valuesArray,bianbma, outime, listener,fangshi,liulangqi);
    }
    /**
     * 使用HMAC-SHA1算法生成签名
     *
     * @param value 要签名的数据
     * @param key 密钥
     * @return 小写十六进制签名字符串，失败时为空字符串
     */
    private  String hmacSha1Hex(String value, String key) {
        // Any failure leaves this empty string, so callers cannot tell a failed hash from a
        // successful one.
        String result = "";
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes("utf-8"));
            String hexBytes = HexUtil.bytesToHex(rawHmac);
            // A 20-byte HMAC-SHA1 becomes 40 lowercase hex characters.
            result = 文本操作.到小写(hexBytes);
        } catch (Exception e) {
            // 实际应用中可以添加异常处理
        }
        return result;
    }
}
