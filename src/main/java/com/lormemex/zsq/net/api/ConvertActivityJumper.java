/*
 * Asks the server to convert a jump target, then opens the destination it returns. The constructor
 * does all the sending: it shows a LoadingDialog and sends a signed GET carrying secondaryTitle as
 * jump_url and businessType as jump_type. onTextResult dismisses the dialog and then acts on the
 * reply, either handling an error code or choosing a JumpHelper call by the returned jump_type.
 * Each jump branch casts the context to Activity.
 */
package com.lormemex.zsq.net.api;

import android.app.Activity;
import android.content.Context;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertActivityJumper implements ResponseListener {
     String 申请地址 = "";
     Context context;
     LoadingDialog loadingDialog;

    public ConvertActivityJumper(Context context, int businessType, String secondaryTitle) {
        this.context = context;
        // The endpoint is built once per instance, and each instance sends exactly one request.
        申请地址 = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/client/Redirects/convertActivity";
        this.loadingDialog = new LoadingDialog(context);

        String[] Key = { "token" };
        String[] Val = { AppConfig.getToken() };
        // secondaryTitle goes through 编码转换类.URL编码 with utf-8 before it is placed in the query;
        // businessType is appended as decimal text.
        String 数据 = "jump_url=" + 编码转换类.URL编码(secondaryTitle, "utf-8") + "&jump_type=" + businessType + "";
        String 一网址 = 申请地址 + "?" + 数据 + "&timestamp=" + DateUtil.getTimestamp(2);

        // Shown before sending and dismissed in onTextResult once the index 1 reply arrives.
        loadingDialog.show();

        // Uses the ten-argument HttpRequester constructor, without the extraData and int-array
        // arguments the other loaders pass.
        sendRequest(1, 一网址 + ImageUrls.signQuery(一网址), null, Key, Val, "utf-8", 10000, "GET", true);

    }


    public void sendRequest(int requestIdx, String url, byte[] postData, String[] addHeaderName, String[] addHeaderVal, String CharSet, int timeOutMS, String Method, boolean pIfSetCookie) {

        new HttpRequester(requestIdx, url, postData, addHeaderName, addHeaderVal, CharSet, timeOutMS, this, Method, pIfSetCookie);

    }


    @Override
    public void onTextResult(String postsString, String HeaderString, int requestIndex) {
        JSONObject jsonObject;
        if (requestIndex == 1) {

            // Dismissed first so the dialog closes whatever branch follows, including the JSON
            // error path.
            loadingDialog.dismiss();

            try {
                jsonObject = new JSONObject(postsString);

                // On failure, 116 clears the stored user info, 122 starts a TaobaoAuthorizer and
                // returns, 114 shows only the code number, and anything else shows info.message.
                // optInt gives 0 for a missing code, which lands in the message branch.
                if (!jsonObject.getJSONObject("info").getBoolean("ok")) {
                    if(jsonObject.optInt("code")==116) {
                        AppConfig.setUserInfoJson("");
                    }else if(jsonObject.optInt("code")==122) {
                        new TaobaoAuthorizer(context) ;
                        return;
                    }else if(jsonObject.optInt("code")==114) {
                        系统相关类.弹出提示("错误代码"+jsonObject.optInt("code")) ;
                    }else{
                        系统相关类.弹出提示(jsonObject.getJSONObject("info").getString("message"));
                    }
                } else {
                    // A successful reply with code 116 still clears the user info, and the jump
                    // then goes ahead.
                    if(jsonObject.optInt("code")==116) {
                        AppConfig.setUserInfoJson("");
                    }

                    String 跳转地址 =  jsonObject.getJSONObject("data").optString("jump_url");
                    // A missing jump_type reads as 0, matches no branch and shows the update
                    // prompt; a missing data object throws and is only logged.
                    int 跳转类型 =  jsonObject.getJSONObject("data").optInt("jump_type");
                    // 6 uses openTaokeUrl, 9 openJdApp, 12 openUrlInBrowser with the address
                    // passed twice; each call logs its own exception, so a failed open shows
                    // nothing to the user.
                    if (跳转类型 == 6) {

                        try {
                            JumpHelper.openTaokeUrl((Activity)context,跳转地址 ) ;
                        } catch (Exception e) {e.printStackTrace();}

                    } else    if (跳转类型 == 9) {

                        try {
                            JumpHelper.openJdApp((Activity)context,跳转地址 ) ;
                        } catch (Exception e) {e.printStackTrace();}

                    } else    if (跳转类型 == 12) {

                        try {
                            JumpHelper.openUrlInBrowser((Activity)context,跳转地址,跳转地址) ;
                        } catch (Exception e) {e.printStackTrace();}

                    } else {

                        系统相关类.弹出提示("无法识别标识，请更新至最新版");

                    }


                }

            } catch (JSONException e) {
                // A malformed reply is only logged, and the dialog is already closed.
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onBytesResult(byte[] bytes, String Header, int requestIndex) {

    }

}
