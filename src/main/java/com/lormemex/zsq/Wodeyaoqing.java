/*
 * Shows an invitation screen with a swipeable poster carousel filled by InvitationPicLoader, a row
 * of indicator bars, and a share panel below it. Swiping a page calls selectPoint, which stores
 * that poster's JSON in posterJson and moves the highlight. Each share button first sets shareType
 * and then calls generatePoster. generatePoster tags the share URL with the invite code and a
 * timestamp, builds a QR bitmap in the background, hands it to PosterGenerator, and sends the
 * resulting file to shareByType. Saving to the album first passes through a storage permission
 * check, while copying the code puts filled-in text on the clipboard instead.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.duihua.ShareDialogHelper;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.InvitationPicLoader;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.PosterGenerator;
import com.lormemex.zsqdlb.toos.QrCodeUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tellelor.hengxiahuadong.BannerAdapter;
import com.tellelor.hengxiahuadong.Yaoqing;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wodeyaoqing extends AppCompatActivity {


    View popupView, copyCodeView;
    View wxView, wxTimelineView, qqView, saveView;

    Yaoqing yaoqingView;

    /**
     * The values are 1 for a WeChat chat, 2 for WeChat Moments, 3 for QQ and 4 for saving to the
     * album. A button writes this field before the poster work starts, and shareByType reads it
     * only when that work ends.
     */
    protected int shareType;

    LoadingDialog loadingDialog;
    InvitationPicLoader invitationPicLoader;
    LinearLayout contentLayout,pointContainer;
    /**
     * These defaults are overwritten in initPopupView with 取绝对像素 results, before buildPoints can
     * run.
     */
    int pointWidth = 8, pointHeight = 3, lineWidth = 1, pointMargin = 4, selectedColor = Color.parseColor("#FF0000"),
            unselectedColor = Color.parseColor("#DDDDDD");

    /**
     * It is filled by onUrlReady, and a non-empty value is also stored under the key that
     * loadShareUrl reads. shareUrl is loaded once in initPopupView, before the fetch starts, so a
     * newly received URL only takes effect on a later onCreate.
     */
    String inviteBaseUrl = "";
    String shareUrl = "https://h5.app.example/jump.html";

    /**
     * This holds the view id of the indicator that is currently highlighted, so selectPoint knows
     * which one to reset.
     */
    private int selectedIndex = 0;
    int currentIndex;

    /**
     * It starts empty, so generatePoster returns at its size check until selectPoint has stored a
     * poster.
     */
    JSONObject posterJson = new JSONObject();
    /**
     * The background task reads this through Wodeyaoqing.this, so it must be assigned before
     * execute is called.
     */
    String qrContent;
    String qrFilePath;

    PermissionRequester permissionRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingdong_list);

        TextView tv = (TextView) (this.findViewById(R.id.text));
        Typeface mtypeface = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
        tv.setTypeface(mtypeface);
        tv.setText("邀请好友");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title is 22dp.
        tv.setTextSize(1, 22);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.houtui)).setColorFilter(Color.BLACK);

        yaoqingView = new Yaoqing(this, new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject dtBean) {
            }
        });

        loadingDialog = new LoadingDialog(this);

        contentLayout = (LinearLayout) findViewById(R.id.rizhi);
        contentLayout.setBackgroundColor(Color.WHITE);
        // Both -1 values mean MATCH_PARENT, and weight 1 lets the carousel take the height left
        // over. The share panel is added later with wrap-content height.
        LinearLayout.LayoutParams linearLayout=new LinearLayout.LayoutParams(-1, -1);
        linearLayout.weight=1;
        contentLayout.addView(yaoqingView,linearLayout);
        // This call must come after contentLayout is assigned and the carousel is added, because
        // it appends the share panel below the carousel and looks up pointContainer inside that
        // panel.
        initPopupView();

        invitationPicLoader=new InvitationPicLoader(new InvitationPicLoader.InvitationPicCallback() {
            @Override
            public void onListReady(JSONArray data) {
                // This dismisses the dialog that is shown just before fetchInvitationPics.
                loadingDialog.dismiss();
                for(int i=0;i<data.length();i++){
                    try {
                        yaoqingView.addItem(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The indicators must exist before selectPoint(0), because selectPoint looks them
                // up by id. Calling selectPoint(0) here also fills posterJson for the first
                // poster, which the page-change listener does not do. Auto scroll starts only when
                // there are at least two posters.
                if(data.length()>0){
                    yaoqingView.notifyDataChanged();
                    yaoqingView.setCurrentItem(0);
                    if(data.length()>1){
                        yaoqingView.startAutoScroll();
                    }
                    buildPoints(data.length());
                    selectPoint(0);
                }else{
                    系统相关类.弹出提示("获取海报失败");
                }

            }

            @Override
            public void onUrlReady(String url) {
                // A non-empty URL is persisted, and loadShareUrl reads that key when the screen is
                // next created.
                inviteBaseUrl=url;
                if(inviteBaseUrl.length()>0){
                    StorageUtil.putString("peizhi","yqhy_yqdz_xz",url);
                }
            }

            @Override
            public void onUrlError(String msg) {

            }
        });

        yaoqingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                selectPoint(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The dialog is shown before the fetch and is closed in onListReady.
        loadingDialog.show();
        invitationPicLoader.fetchInvitationPics();
    }

    void initPopupView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_share_bottom_view, null);
        shareUrl=loadShareUrl();
        // The indicator row sits inside the inflated share panel, not inside the carousel.
        pointContainer=popupView.findViewById(R.id.ll_point);
        contentLayout.addView(popupView, -1, -2);
        copyCodeView = popupView.findViewById(R.id.ll_copy_code);
        wxView = popupView.findViewById(R.id.ll_wx);
        wxTimelineView = popupView.findViewById(R.id.ll_wx_time_line);
        qqView = popupView.findViewById(R.id.ll_qq);
        saveView = popupView.findViewById(R.id.ll_save);

        wxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareType is set only after the install check passes, so tapping with a missing
                // app leaves the previous type unchanged.
                if (Liulanqi.isPackageInstalled("com.tencent.mm")) {
                    shareType=1;
                    generatePoster(shareUrl);
                } else {
                    系统相关类.弹出提示失败("还未安装微信");
                }
            }
        });

        wxTimelineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Liulanqi.isPackageInstalled("com.tencent.mm")) {
                    shareType=2;
                    generatePoster(shareUrl);
                } else {
                    系统相关类.弹出提示失败("还未安装微信");
                }
            }
        });

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Liulanqi.isPackageInstalled("com.tencent.mobileqq")) {
                    shareType=3;
                    generatePoster(shareUrl);
                } else {
                    系统相关类.弹出提示失败("还未安装QQ");
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the permission flow, which ends in shareDefault and then
                // generatePoster with this type.
                shareType=4;
                requestStoragePermission();
            }
        });

        copyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appendCode adds the invite code first. After that, "#换行符" becomes a newline,
                // "#code" becomes the invite code, and "&t=sjc" becomes "&t=" plus the current
                // seconds. The placeholders only change the text if the stored share URL contains
                // them.
                String replaceText=文本操作.子文本替换(文本操作.子文本替换(文本操作.子文本替换(appendCode(shareUrl), "#换行符", "\n"),"#code", AppConfig.getInviteCode()),"&t=sjc", "&t=" + DateUtil.getTimestampSeconds());
                系统相关类.置剪贴板文本(replaceText);
                系统相关类.弹出提示成功("复制成功");
            }
        });

        // Width and height both come from 取绝对像素(8), so each indicator is square. lineWidth is
        // passed as the first argument to createRoundedDrawable.
        pointWidth=系统相关类.取绝对像素(8);
        pointHeight=系统相关类.取绝对像素(8);
        lineWidth=系统相关类.取绝对像素(4);
        pointMargin=系统相关类.取绝对像素(6);
    }

    private String loadShareUrl(){
        // This default is used until onUrlReady has stored a non-empty URL.
        return  StorageUtil.getStringOrDefault("peizhi", "yqhy_yqdz_xz", "https://share.app.example/down.html");
    }

    /**
     * Indicator ids run from 0 to length-1, matching page positions, so selectPoint can find them
     * with findViewById. Every indicator except the first gets a left margin; for length 3 the
     * margins are 0, pointMargin and pointMargin. Clearing the container first stops a second call
     * from leaving duplicate ids.
     */
    private void buildPoints(int length) {
        pointContainer.removeAllViews();
        for (int i = 0; i < length; i++) {
            View view = new View(this);
            view.setId(i);
            LinearLayout.LayoutParams linearLayout=new LinearLayout.LayoutParams(pointWidth, pointHeight);
            if(i>0){
                linearLayout.leftMargin=pointMargin;
            }
            view.setLayoutParams(linearLayout);
            pointContainer.addView(view);
            view.setBackgroundDrawable(DrawableUtil.createRoundedDrawable((float) lineWidth, unselectedColor, unselectedColor, -2));
        }
    }


    /**
     * currentIndex is set before the try block. If getItem or a view lookup throws, posterJson and
     * the highlight can be left as they were. selectedIndex is updated last, so the next call
     * resets the bar that is actually highlighted.
     */
    public void selectPoint(int position){
        currentIndex=position;
        try {
            posterJson=yaoqingView.getItem(position);
            pointContainer.findViewById(selectedIndex).setBackgroundDrawable(DrawableUtil.createRoundedDrawable((float) lineWidth, unselectedColor, unselectedColor, -2));
            pointContainer.findViewById(position).setBackgroundDrawable(DrawableUtil.createRoundedDrawable((float) lineWidth, selectedColor, selectedColor, -2));
            selectedIndex = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void generatePoster(String shareUrl) {
       // A poster object with fewer than 10 keys is treated as not ready, and the tap does
       // nothing.
       if(posterJson.length()<10){
           return;
       }
        boolean bgFileExists;
        String urlString;
        try {
            urlString=posterJson.getString("background_picture_url");
            // The background must already be in ImageLoader's disc cache. If its file is missing,
            // the method returns without showing any message.
            String picPath=ImageLoader.getInstance().getDiscCache().get(urlString).toString();
            bgFileExists=new File(picPath).exists();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
       if(!bgFileExists){
           return;
       }
        qrContent = appendCode(shareUrl);
        qrContent += "&t=" + DateUtil.getTimestampSeconds();
        // The file name joins the hashes of qrContent and the background URL. Because qrContent
        // holds the timestamp in seconds, a file already on disk is only reused for the same URL
        // and background within the same second.
        qrFilePath = StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/Cache").toString() + "/ew_" + qrContent.hashCode()+"_" +urlString.hashCode() + ".png";

        File qrFile = new File(qrFilePath);
        // A file that already exists is shared at once, without the dialog or a rebuild.
        if (qrFile.exists()) {
            shareByType(qrFilePath);
        } else {
            loadingDialog.show();
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // The 500-pixel QR bitmap is built on the background thread, and onPostExecute
                    // then runs onBitmapReady on the main thread.
                    return generateQrBitmap(params);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    onBitmapReady(bitmap);
                }

                protected Bitmap generateQrBitmap(Void... params) {
                    return QrCodeUtil.buildDefaultQrBitmap(Wodeyaoqing.this.qrContent, 500);
                }

                protected void onBitmapReady(Bitmap bitmap) {
                    if (bitmap != null) {
                        // PosterGenerator receives the target path, the QR bitmap, index 0 and the
                        // selected posterJson. Its callback closes the dialog and shares whatever
                        // local path it reports.
                        new PosterGenerator(qrFilePath, bitmap, 0, posterJson, new PosterGenerator.PosterCallback() {
                            @Override
                            public void onPosterReady(String localPath,int position) {
                                loadingDialog.dismiss();
                                shareByType(localPath);
                            }
                        });
                     } else {
                        // If the QR bitmap is null, the dialog is closed and a failure toast is
                        // shown, so the dialog is never left open.
                        Wodeyaoqing.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                系统相关类.弹出提示("生成二维码失败");
                            }
                        });
                    }
                }
            }.execute(new Void[0]);
        }
    }


    public void shareByType(String filePath) {
       // Nothing happens if the poster file is absent. A shareType outside 1 to 4 is ignored by
       // the switch.
       if(!FileUtil.fileExists(filePath)){
           return;
       }
        switch (shareType) {
            case 1:
                // An explicit package and activity send the image straight to that app's share
                // screen instead of showing a chooser.
                ShareDialogHelper.shareToComponent(this, filePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 2:
                ShareDialogHelper.shareToComponent(this, filePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 3:
                ShareDialogHelper.shareToComponent(this, filePath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case 4:
                saveToAlbum(filePath);
                // The toast appears even when insertImage threw, because saveToAlbum catches that
                // error itself.
                系统相关类.弹出提示("已保存到相册");
                break;
        }
    }

    public String saveToAlbum(String filePath) {
        // The target folder comes from StorageUtils.getOwnCacheDirectory with "/DCIM/Camera". The
        // file name combines the app name with DateUtil.getTimestamp(1).
        String path = StorageUtils.getOwnCacheDirectory(this, "/DCIM/Camera").toString() + "/";
        String s = "Img_" + getString(R.string.app_name) + "_" + DateUtil.getTimestamp(1) + ".png";
        String str = path + s;
        FileUtil.copyFile(filePath, str);
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), s, path, str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(new StringBuilder().append("file://").append(str).toString())));
        return str;
    }



    /**
     * This chooses a separator from the parts 分割文本 returns for "?". With one part it adds
     * "?code=", or just "code=" if the URL already ends in "?". With two parts it adds "code="
     * when the query is empty and "&code=" otherwise. With more parts the URL is returned
     * unchanged; for example "jump.html?a=1" becomes "jump.html?a=1&code=X".
     */
    public String appendCode(String url) {
        String[] uriSplit = 文本操作.分割文本(url, "?");
        if (uriSplit.length == 1) {
            if (url.endsWith("?"))
                url += "code=" + AppConfig.getInviteCode();
            else {
                url += "?code=" + AppConfig.getInviteCode();
            }
        } else if (uriSplit.length == 2) {
            if (uriSplit[1].length() == 0) url += "code=" + AppConfig.getInviteCode();
            else
                url += "&code=" + AppConfig.getInviteCode();
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12345 is forwarded, and only when requestStoragePermission has created
        // a requester.
        if (requestCode == 12345)
            if (this.permissionRequester != null) this.permissionRequester.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionRequester != null)
            this.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestStoragePermission() {
        // A new requester and callback are made on every tap, so the result handlers above always
        // reach the most recent request.
        this.permissionRequester = new PermissionRequester(this);
        this.permissionRequester.setCallback(new CallbackHolder.Callback2() {
            @Override
            public void onSuccess() {
                shareDefault();
            }

            @Override
            public void onFailure() {
                系统相关类.弹出提示("请授予存储权限");
            }
        });
        // Below API 23, permissions are granted at install, so the poster is built at once.
        if (Build.VERSION.SDK_INT < 23) shareDefault();
        else if (this.permissionRequester.hasPermission()) shareDefault();
        else
            this.permissionRequester.requestPermission();
    }

    /**
     * shareType is already 4 at this point, so the poster produced here ends in saveToAlbum.
     */
    protected void shareDefault() {
        Wodeyaoqing.this.generatePoster(shareUrl);
    }
}
