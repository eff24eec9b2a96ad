/*
 * Fetches update information for a mark string and turns the reply into listener callbacks and
 * stored settings. requestUpdateInfo() (id 206, GET) and checkUpdate() (id 207, POST) send the
 * mark through HttpRequester with this object as listener, and the reply comes back to
 * onTextResult with the same id; 206 may fall back to checkStoreVersion() (id 901), which reads a
 * store page instead. Each branch compares remote and installed version parts as floats and calls
 * notifyUpdate(), which puts the download URL and force flag in static fields that UpdateDialog
 * reads later. A daily update-tip flag is kept through StorageUtil by static methods.
 */
package com.lormemex.zsq.update;

import android.content.Context;
import android.text.Html;

import com.lormemex.zsq.R;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements ResponseListener {


    Context context;
    UpdateListener listener;


    /**
     * Header names and values, filled pairwise (Connection: keep-alive, Content-Type
     * form-urlencoded) by requestUpdateInfo() and checkUpdate(); checkStoreVersion() reuses
     * whatever they hold, still null entries if neither ran first.
     */
    String[] string1 = new String[2];
    String[] string2 = new String[2];

    String mark = "";

    String serverUrl = "";
    String lastMark = "";

    /**
     * initServerUrl() runs before context and listener are assigned, which is fine because it only
     * sets serverUrl.
     */
    public UpdateChecker(Context context, UpdateListener listener) {
        initServerUrl();
        this.context = context;
        this.listener = listener;
    }


    public void initServerUrl() {
        this.serverUrl = ImageUrls.decryptText("BYXRRy1FBRF8hgX1srWlx3SkUZuGqLWq7A2YGcX78sQ=");
    }


    /**
     * Sends the 206 request: the mark is kept, substituted for xxoo in the URL template and also
     * sent as the body mark=<mark>. replaceAll treats the mark as a replacement pattern, so a $ or
     * backslash in it is interpreted rather than copied.
     */
    public void requestUpdateInfo(String mark) {
        this.mark = mark;
        string1[0] = "Connection";
        string2[0] = "keep-alive";
        string1[1] = "Content-Type";
        string2[1] = "application/x-www-form-urlencoded";
        String content = "mark=" + mark;

        requestWithMark(206, "http://hao.url66.cn/soft/s/xxoo.html".replaceAll("xxoo",mark), content.getBytes(), string1, string2, "GBK", 5000, "GET", true, mark);
    }


    /**
     * Both helpers pass this object as the ResponseListener so the reply arrives in onTextResult
     * tagged with CheckID; requestWithMark also hands the mark to HttpRequester.
     */
    public void request(int CheckID, String url, byte[] var, String[] key, String[] value,
            String encode, int TIME_OUT, String post, boolean isRefrash) {
        new HttpRequester(CheckID, url, var, key, value, encode, TIME_OUT, this, post, isRefrash);
    }

    public void requestWithMark(int CheckID, String url, byte[] var, String[] key, String[] value,
            String encode, int TIME_OUT, String post, boolean isRefrash, String mark) {
        new HttpRequester(CheckID, url, var, key, value, encode, TIME_OUT, this, post, isRefrash, mark, new int[0]);
    }


    @Override
    public void onTextResult(String str, String mark, int CheckID) {

        if (CheckID == 901) {
            // The page text is passed to 取中间文本 with the markers window.AppInfoData= and ; and its
            // result is parsed as JSON holding appDetail.
            String betweens = 文本操作.取中间文本(str, "window.AppInfoData=", ";");
            try {

                float localVersion = Float.parseFloat(AppUtils.getAppVersionParts(context, context.getPackageName())[1]);

                JSONObject appDetail = new JSONObject(betweens).getJSONObject("appDetail");
                String remarkJSON = appDetail.optString("newFeature");

                String versionName1 = appDetail.optString("versionName");
                String dowmloadUrl1 = appDetail.optString("apkUrl");

                float newVersion = Float.parseFloat(AppUtils.parseVersionParts(versionName1)[1]);
                // Only element 1 of each parsed version is compared, as floats: remote 2.5 against
                // installed 2.3 reports a non-forced update, while equal or lower reports nothing.
                if (newVersion > localVersion) {
                    //需要升级
                    notifyUpdate(false, versionName1, remarkJSON, dowmloadUrl1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (CheckID == 206) {
            float appVersion = Float.parseFloat(AppUtils.getAppVersionParts(context, context.getPackageName())[1]);
            float appVersionX = Float.parseFloat(AppUtils.getAppVersionParts(context, context.getPackageName())[2]);

            if (str.length() > 0) {
                try {

                    // version defaults to 1.0 and remark to a placeholder object, so JSONException
                    // comes from a missing data or mark, or a remark that is not valid JSON after
                    // conversion.
                    JSONObject json = new JSONObject(str);
                    json = json.getJSONObject("data");

                    float versionName = Float.parseFloat(json.optString("version", "1.0"));
                    String dowmloadUrl = json.optString("url");
                    String remarkJSON1 = json.optString("log");
                    String remarkJSON = json.optString("remark", "{\"a\":1}");
                    // Html.fromHtml reduces the remark to plain text before 子文本替换 is given the
                    // quote characters ' and " and its result is parsed as the remark object.
                    remarkJSON = Html.fromHtml(remarkJSON).toString();
                    String temp = 文本操作.子文本替换(remarkJSON, "'", "\"");

                    JSONObject remarkObject = new JSONObject(temp);

                    String yMark = json.getString("mark");

                    // The parsed remark goes to RemoteConfig.saveUpdateValue under the reply's
                    // mark, whether or not that mark belongs to this app.
                    RemoteConfig.saveUpdateValue(yMark,temp);

                    // Settings are stored and the tip flag updated only when the reply's mark
                    // equals the app_biaoshi resource.
                    if (yMark.equals(AppContext.getContext().getString(R.string.app_biaoshi))) {

                        // A non-empty xbanbengx overrides the remote version: its element 1
                        // replaces versionName, element 2 becomes VersionName4, and the raw string
                        // replaces data.version so the notification reports it.
                        String s = remarkObject.optString("xbanbengx");
                        float VersionName2 = 0;
                        float VersionName4 = 0;
                        if (s.length() > 0) {
                            //新版本
                            VersionName2 = Float.parseFloat(AppUtils.parseVersionParts(s)[1]);
                            VersionName4 = Float.parseFloat(AppUtils.parseVersionParts(s)[2]);

                            versionName = VersionName2;
                            json.put("version", s);
                        }
                        // Numeric settings default to 0 when absent and are stored as ints under
                        // the lingqupz group; the string settings after them default to an empty
                        // string.
                        StorageUtil.putInt("lingqupz", "pujgmin", Integer.parseInt(remarkObject.optString("pujgmin", "0")));
                        StorageUtil.putInt("lingqupz", "pujgmax", Integer.parseInt(remarkObject.optString("pujgmax", "0")));

                        StorageUtil.putInt("lingqupz", "chengjgmin", Integer.parseInt(remarkObject.optString("chengjgmin", "0")));
                        StorageUtil.putInt("lingqupz", "chengjgmax", Integer.parseInt(remarkObject.optString("chengjgmax", "0")));

                        StorageUtil.putInt("lingqupz", "dengluyc", Integer.parseInt(remarkObject.optString("dengluyc", "0")));

                        StorageUtil.putInt("lingqupz", "jiance", Integer.parseInt(remarkObject.optString("jiance", "0")));

                        StorageUtil.putInt("lingqupz", "qiandaosx", Integer.parseInt(remarkObject.optString("qiandaosx", "0")));
                        StorageUtil.putInt("lingqupz", "shoucangsx", Integer.parseInt(remarkObject.optString("shoucangsx", "0")));


                        StorageUtil.putString("lingqupz", "wxewm", remarkObject.optString("atjewm"));
                        StorageUtil.putString("lingqupz", "wxewmna", remarkObject.optString("atjewmna"));

                        StorageUtil.putString("lingqupz", "guafentkl", remarkObject.optString("guafentkl"));
                        StorageUtil.putString("lingqupz", "guafenjnltkl", remarkObject.optString("guafenjnltkl"));

                        //是否存在更新
                        boolean needUpdate = true;
                        if (versionName > appVersion) {
                            needUpdate = true;
                        } else if (versionName >= appVersion && VersionName4 > appVersionX) {
                            needUpdate = true;
                        } else {
                            needUpdate = false;
                        }

                        // No update clears today's tip flag; an update sets it to 1 only when it
                        // is still 0, leaving any non-zero stored value alone.
                        if (!needUpdate){
                            setUpdateTipCount(0);
                        }else { //有更新版本
                            if (getUpdateTipCount()==0){
                                //显示更新红点
                                setUpdateTipCount(1);
                            }
                        }
                    }

                    // Notification needs element 1 to be strictly higher, unlike the tip test
                    // above; gengxin 1 makes it forced, and the version reported is data.version,
                    // possibly replaced by xbanbengx.
                    if (versionName > appVersion) {
                        if (Integer.parseInt(remarkObject.optString("gengxin", "0")) == 1) {
                            //是否强制更新
                            notifyUpdate(true, json.optString("version", "1.0"), remarkJSON1, dowmloadUrl);
                        } else {
                            notifyUpdate(false, json.optString("version", "1.0"), remarkJSON1, dowmloadUrl);
                        }
                    }

                    // A version of exactly 1, which is also the default for a missing version,
                    // triggers the store check, but only for replies carrying this app's mark.
                    if (versionName == 1) {
                        if (mark.equals(AppContext.getContext().getString(R.string.app_biaoshi))) {
                            //需要从商店更新
                            checkStoreVersion();
                        }
                    }

                    // A non-empty gonggao notice goes to the listener through showNotice(), then
                    // the reply's mark is reported; neither happens if parsing failed earlier.
                    String gonggao = remarkObject.optString("gonggao");
                    if (gonggao.length() > 0) {
                        showNotice(gonggao);
                    }
                    listener.onMarkReceived(yMark);

                } catch (JSONException e) {
                    // Unparseable replies, like empty ones below, fall back to the store check for
                    // this app's mark.
                    e.printStackTrace();
                    if (mark.equals(AppContext.getContext().getString(R.string.app_biaoshi))) {
                        //需要从商店更新
                        checkStoreVersion();
                    }
                }
            } else {
                if (mark.equals(AppContext.getContext().getString(R.string.app_biaoshi))) {
                    //需要从商店更新
                    checkStoreVersion();
                }
            }
        }

        // Same comparison as 206, but get and getString throw JSONException on a missing url, log,
        // remark or mark, ending the branch with no listener call; the mark is not checked and no
        // settings are stored.
        if (CheckID == 207) {
            float appVersion = Float.parseFloat(AppUtils.getAppVersionParts(context, context.getPackageName())[1]);
            float appVersionX = Float.parseFloat(AppUtils.getAppVersionParts(context, context.getPackageName())[2]);
            if (str.length() > 0) {
                try {

                    JSONObject json = new JSONObject(str);
                    json = json.getJSONObject("data");

                    float versionName = Float.parseFloat(json.optString("version", "1.0"));
                    String dowmloadUrl = json.get("url").toString();
                    String remarkJSON1 = json.get("log").toString();
                    String remarkJSON = json.getString("remark").toString();
                    remarkJSON = Html.fromHtml(remarkJSON).toString();
                    String temp = 文本操作.子文本替换(remarkJSON, "'", "\"");

                    JSONObject remarkObject = new JSONObject(temp);
                    RemoteConfig.saveUpdateValue(json.getString("mark"),temp);

                    //是否需要更新
                    boolean needUpdate = true;

                    String s = remarkObject.optString("xbanbengx");
                    float VersionName2 = 0;
                    float VersionName4 = 0;
                    if (s.length() > 0) {
                        //新版本
                        VersionName2 = Float.parseFloat(AppUtils.parseVersionParts(s)[1]);
                        VersionName4 = Float.parseFloat(AppUtils.parseVersionParts(s)[2]);

                        versionName = VersionName2;
                        json.put("version", s);
                    }

                    if (versionName > appVersion) {
                        needUpdate = true;
                    } else if (versionName >= appVersion && VersionName4 > appVersionX) {
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                    // Here the tip test itself decides notification, so a higher element 2 alone
                    // is enough; a missing gengxin throws and skips the notification, and no
                    // update clears the tip flag and calls onNoUpdate().
                    if (needUpdate) {
                        if (Integer.parseInt(remarkObject.get("gengxin").toString()) == 1) {
                            //是否强制更新
                            notifyUpdate(true, json.get("version").toString(), remarkJSON1, dowmloadUrl);
                        } else {
                            notifyUpdate(false, json.get("version").toString(), remarkJSON1, dowmloadUrl);
                        }
                    } else {
                        setUpdateTipCount(0);
                        listener.onNoUpdate();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads data.url and passes it with the reply's mark to onGroupLink; an empty reply or
        // JSON error gives no callback.
        if (CheckID == 208) {
            if (str.length() > 0) {
                try {
                    JSONObject json = new JSONObject(str);
                    String url = json.getJSONObject("data").get("url").toString();
                    listener.onGroupLink(mark, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The key joins hongdian_, the date text from DateUtil and version element 0, so each new date
     * or version reads a fresh key whose default is 0.
     */
    public static int getUpdateTipCount() {
        return StorageUtil.getInt2("gengxinpz", "hongdian_" + DateUtil.getDateWithSeparator("") + "_" +AppUtils.getAppVersionParts(AppContext.getContext(), AppContext.getContext().getPackageName())[0], 0);
    }

    public static void setUpdateTipCount(int count) {
        StorageUtil.putInt("gengxinpz", "hongdian_" + DateUtil.getDateWithSeparator("") + "_"+AppUtils.getAppVersionParts(AppContext.getContext(), AppContext.getContext().getPackageName())[0], count);
    }

    /**
     * Notices are delivered through the listener's onFailed callback.
     */
    public void showNotice(String notice) {
        listener.onFailed(notice);
    }


    /**
     * Static so UpdateDialog can read the URL of the last reported update; notifyUpdate() must run
     * before the dialog's download or browser buttons are used, or they see an empty string.
     */
    public static String downloadUrl = "";
    public static boolean forceUpdate = false;
    public void notifyUpdate(boolean forceUpdate, String newVersion, String remark, String downloadUrl) {
        UpdateChecker.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
        listener.onUpdateAvailable(forceUpdate,newVersion, remark, downloadUrl);
    }


    @Override
    public void onBytesResult(byte[] bytes, String s, int ResultID) {

    }


    /**
     * Sends the 207 check: keeps the mark in lastMark, sets the same two headers and posts
     * mark=<mark> to the templated URL.
     */
    public void checkUpdate(String mark) {

        lastMark = mark;

        string1[0] = "Connection";
        string2[0] = "keep-alive";

        string1[1] = "Content-Type";
        string2[1] = "application/x-www-form-urlencoded";

        String content = "mark=" + mark;

        request(207, "http://hao.url66.cn/soft/s/xxoo.html".replaceAll("xxoo",mark), content.getBytes(), string1, string2, "GBK", 5000, "POST", true);
    }


    /**
     * Requests the store page for this package (id 901) with an empty body and the header arrays
     * as last filled.
     */
    public void checkStoreVersion() {
        request(901, "https://a.app.qq.com/o/simple.jsp?pkgname=" + AppContext.getContext().getPackageName(), new byte[0], string1, string2, "UTF-8", 5000, "GET", true);
    }



}
