/*
 * Shows a bottom-sheet share dialog that lists the activities able to receive a set of images,
 * eight to a grid page. showDialog copies multi-image input into a cache folder and the media
 * store, turns the files into content URIs, queries the package manager with a send intent and
 * splits the results into activities named in a newline-separated list and the rest. Matched
 * activities fill page one with a 更多 entry; clicking it, or finding no match, calls
 * appendOtherApps to spread every activity over more pages with indicator bars. Clicking an
 * activity rebuilds the intent for some targets, launches it, copies the stored share text and
 * reports through ShareCallback.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.application;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okdfg.Wxpzt.CacheCleaner;
import com.okdfg.Wxpzt.WechatHelper;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

// 8宫格分享弹窗（独立类）
public class ShareDialog {

    Context context = null;
    /**
     * Receives the dialog's outcomes; it must be non-null, since the dismiss, second-cancel and
     * share paths call it without a check.
     */
    ShareCallback callback;
    WechatHelper wechatHelper;
    /**
     * Only the value 1 is tested: it makes the second cancel button visible.
     */
    int shareMode = 0;
    private Dialog shareDialog;

    /**
     * Index-aligned with imageUris: an entry is added to both only when a URI could be made for
     * that path, so validPaths.size() is the number of images actually shared.
     */
    List<String> imagePaths;
    Intent shareIntent;
    boolean multipleImages;
    ArrayList<Uri> imageUris;

    RelativeLayout dialogView;
    LinearLayout copyButtonLayout;
    TextView cancelView;
    TextView secondaryCancelView;

    /**
     * Parallel to pageAdapters: page j holds the grid whose adapter is pageAdapters.get(j), and
     * appendOtherApps relies on that pairing when it slices items by page.
     */
    List<LinearLayout> pages = new ArrayList<>();
    ViewPager viewPager;
    SharePagerAdapter pagerAdapter;
    List<ShareOptionAdapter> pageAdapters = new ArrayList<>();

    File cacheDir;
    File tempDir;
    String cacheDirPath = "";

    LinearLayout pagerContainer;
    LinearLayout indicatorLayout;

    List<DialogItem> matchedApps;
    List<DialogItem> otherApps;

    ArrayList<String> validPaths;

    int primaryColor = Color.parseColor("#0BB306");  //指示器颜色
    int grayColor = Color.parseColor("#999999");  //指示器颜色
    /**
     * Index of the indicator bar currently drawn in primaryColor; updateIndicator grays this one
     * before coloring the new page.
     */
    int currentPage; //底部滑动页
    /**
     * Keeps growing across dialogs and becomes part of each copy's file name, so two copies made
     * within the same timestamp still get different names.
     */
    int imageCounter = 0;

    File picturesDir; //相册文件夹
    int imageCount = 0;
    int pendingCount = 0;
    boolean busy = false;

    /**
     * onDismissed comes from the dismiss listener, so it fires for every way the dialog closes,
     * including after a share, a copy or onSecondaryCancel.
     */
    public interface ShareCallback {
        void onShared();
        void onDismissed();
        void onSecondaryCancel();
    }

    public ShareDialog(Context context, ShareCallback callback, int shareMode) {
        this.context = context;
        this.callback = callback;
        this.shareMode = shareMode;
        this.wechatHelper = new WechatHelper(context);

        // cacheDirPath ends in a slash so saveImageToGallery can append a bare file name to it.
        this.cacheDir = StorageUtils.getOwnCacheDirectory(context, application.rootDir+"/azsqfz");
        this.tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
        this.cacheDirPath = this.cacheDir.toString() + "/";

        this.picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    }

    /**
     * Builds and shows a fresh dialog each call; paths must hold at least one entry that yields a
     * URI, and when it has more than one its entries are replaced in place by the copied paths, so
     * the caller's list changes. applications is the newline-separated list of activity names
     * shown first, and wenan is the text the copy button puts on the clipboard.
     */
    public void showDialog(List<String> paths, String applications, final String wenan) {
        this.imagePaths = paths;

        if (paths.size() > 0) {
            // Only when the first path lacks this app's package name are both cache folders
            // emptied; otherwise earlier copies stay.
            if (!paths.get(0).contains(context.getPackageName())) {
                //文件不在当前包内，则清空缓存重新处理，否则不用
                CacheCleaner.clearDirectory(this.cacheDir);
                CacheCleaner.clearDirectory(this.tempDir);
            }
        }

        if (Shengcheng.debugMode) {
            // Each debug entry records milliseconds since Shengcheng.startTimeMs, so the times are
            // cumulative, not per step.
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n清除历史图片-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }
        // Per-dialog counters are reset here because the same ShareDialog object may be shown
        // again.
        imageCount = 0;
        busy = false;
        pendingCount = 0;
        validPaths = new ArrayList<>();

        shareDialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                callback.onDismissed();
            }
        });

        dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
        shareDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Pins the window to the bottom edge at full width so the dialog slides up as a sheet.
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        // 初始化取消按钮
        cancelView = (TextView) dialogView.findViewById(R.id.fenxiangquxiao);
        secondaryCancelView = (TextView) dialogView.findViewById(R.id.fenxiangquxiao2);
        // The second cancel button stays hidden unless shareMode is 1; its listener is set either
        // way.
        if (shareMode == 1) {
            secondaryCancelView.setVisibility(View.VISIBLE);
        }
        secondaryCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSecondaryCancel();
                shareDialog.dismiss();
            }
        });
        copyButtonLayout = (LinearLayout) dialogView.findViewById(R.id.fx_fuzhi);

        pagerContainer = (LinearLayout) dialogView.findViewById(R.id.hengxiang);
        indicatorLayout = (LinearLayout) dialogView.findViewById(R.id.zhishiqi);

        // createPagerView must run before any pageAdapters.get(0) below, because it creates page 0
        // and its adapter and clears the lists from any earlier call.
        pagerContainer.addView(createPagerView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (Shengcheng.debugMode) {
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n初始化参数-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }

        imageUris = new ArrayList<Uri>();
        // A single path is shared as is; with two or more, each is copied into cacheDir and added
        // to the media store, and imageCount ends equal to the number of paths.
        if (paths.size() > 1) {
            String[] pathArray = new String[paths.size()];
            String[] mimeTypes = new String[paths.size()];

            for (int i = 0; i < paths.size(); i++) {
                paths.set(i, saveImageToGallery(paths.get(i)) );
                mimeTypes[i] = "image/png";
            }
            imageCount = pathArray.length;
        }

        if (Shengcheng.debugMode) {
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n处理图片-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }

        // A path whose URI comes back null or throws is skipped, so validPaths and imageUris keep
        // equal length and order.
        for (int i = 0; i < paths.size(); i++) {
            try {
                Uri uri = FileUriHelper.getUriForFile(context, new File(paths.get(i)));
                if (uri != null) {
                    validPaths.add(paths.get(i));
                    imageUris.add(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Shengcheng.debugMode) {
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n处理图片Uri-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }

        multipleImages = imageUris.size() > 1;
        multipleImages = true;
        shareIntent = new Intent(multipleImages ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        if (multipleImages) {
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }
        PackageManager packageManager = context.getPackageManager();
        // Asks the system for every activity that accepts this image intent; the result decides
        // what the grid can show.
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(shareIntent, 0);

        if (Shengcheng.debugMode) {
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n获取打开方式-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }

        matchedApps = new ArrayList<DialogItem>();
        otherApps = new ArrayList<DialogItem>();

        // Each DialogItem keeps the package in label, the activity class in detail and the display
        // name in hint; only detail is compared against the applications list.
        for (int i = 0; i < resInfoList.size(); i++) {
            DialogItem item = new DialogItem();
            item.label = resInfoList.get(i).activityInfo.packageName;
            item.detail = resInfoList.get(i).activityInfo.name;
            item.hint = resInfoList.get(i).loadLabel(packageManager).toString();
            item.icon = resInfoList.get(i).loadIcon(packageManager);

            if (isTargetActivity(item.detail, applications)) {
                matchedApps.add(item);
            } else {
                otherApps.add(item);
            }
        }

        // When at least one activity is listed, page 0 shows just those, plus at most one
        // synthetic ShareToTimeLineUI item and a final 更多 item; the rest wait in otherApps until
        // 更多 is pressed.
        if (matchedApps.size() > 0) {
            for (int i = 0; i < matchedApps.size(); i++) {
                pageAdapters.get(0).items.add(matchedApps.get(i));
            }

            boolean contactMM=false;
            boolean haszhouquan = false;
            for (int i = 0; i < pageAdapters.get(0).items.size(); i++) {
                if (pageAdapters.get(0).items.get(i).detail.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    haszhouquan = true;
                }
                if (pageAdapters.get(0).items.get(i).label.equals("com.tencent.mm")) {
                    contactMM = true;
                }
            }

            // The synthetic item is added only when some listed item has the same package it uses
            // but none already targets ShareToTimeLineUI, so it never appears twice.
            if (contactMM&& !haszhouquan) {
                DialogItem item3 = new DialogItem();
                item3.label = "com.tencent.mm";
                item3.detail = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                item3.hint = "发送到朋友圈";
                item3.icon = ContextCompat.getDrawable(context, R.drawable.lk_circle_friend);
                pageAdapters.get(0).items.add(item3);
            }

            // label and detail both set to gengduo form the sentinel pair that shareListener
            // checks to page in the remaining apps.
            DialogItem item2 = new DialogItem();
            item2.label = "gengduo";
            item2.detail = "gengduo";
            item2.hint = "更多";
            item2.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
            pageAdapters.get(0).items.add(item2);
            pageAdapters.get(0).notifyDataSetChanged();
        } else {
            // With nothing listed, all found activities go straight into pages; with none found at
            // all, only a toast is shown and the grid stays empty.
            if (otherApps.size() == 0) {
                Toast.makeText(context, "未发现有效打开方式",Toast.LENGTH_SHORT).show();
            } else {
                appendOtherApps();
            }
        }

        if (Shengcheng.debugMode) {
            Shengcheng.shareLog=  Shengcheng.shareLog+ "\n获处理打开方式-耗时" + (DateUtil.currentTimeMillis() - Shengcheng.startTimeMs )+ "毫秒";
        }

        pageAdapters.get(0).notifyDataSetChanged();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        copyButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the caption handed to showDialog, not the stored share text used after an
                // app is chosen.
                系统相关类.置剪贴板文本(wenan);
                系统相关类.弹出提示("已复制");
                shareDialog.dismiss();
            }
        });

        shareDialog.show();
        // The window animation is set after show, once the window is attached.
        shareDialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }

    /**
     * Splits the list on newlines and returns true if any entry equals the activity name exactly;
     * a partial name or a package name alone does not match.
     */
    public boolean isTargetActivity(String mainActivity, String applicationString) {
        String[] applications = 文本操作.分割文本(applicationString, "\n");
        boolean hasMainActivity=false;
        for (int i = 0; i < applications.length; i++) {
            if (mainActivity.equals(applications[i])) {
                hasMainActivity = true;
            }
        }
        return hasMainActivity;
    }

    /**
     * Starts with one page; appendOtherApps adds more later. The listener keeps the indicator in
     * step with swipes.
     */
    protected View createPagerView() {
        viewPager = new ViewPager(context);
        this.pages = new ArrayList<>();
        this.pageAdapters = new ArrayList<>();
        LinearLayout page = createPage();
        this.pages.add(page);
        this.pagerAdapter = new SharePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageScrollStateChanged(int state) {}
        });
        return viewPager;
    }

    /**
     * Four columns with eight items per page gives two rows, which is why appendOtherApps slices
     * items in blocks of eight.
     */
    public LinearLayout createPage() {
        LinearLayout pageView = new LinearLayout(context);
        GridView gridView = new GridView(context);
        gridView.setPadding(系统相关类.取绝对像素(10), 0, 系统相关类.取绝对像素(10), 0);
        pageView.addView(gridView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridView.setNumColumns(4);

        gridView.setVerticalSpacing(系统相关类.取绝对像素(10));
        gridView.setHorizontalSpacing(0);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setFadingEdgeLength(0);

        ShareOptionAdapter shareOptionAdapter = new ShareOptionAdapter(context, shareListener);
        this.pageAdapters.add(shareOptionAdapter);
        gridView.setAdapter(shareOptionAdapter);

        return pageView;
    }

    /**
     * Moves otherApps behind the already listed ones in matchedApps and rebuilds every page from
     * that combined list. The synthetic timeline and 更多 items were only in the adapter, so they
     * drop out when page 0's list is replaced.
     */
    public void appendOtherApps() {
        for (int i = 0; i < otherApps.size(); i++) {
            matchedApps.add(otherApps.get(i));
        }
        // 每页8个
        int count = matchedApps.size() / 8;
        if (matchedApps.size() % 8 > 0) {
            count = count + 1;
        }
        for (int j = 1; j < count; j++) {
            LinearLayout page = createPage();
            this.pages.add(page);
        }
        this.pageAdapters.get(0).items = new ArrayList<>();
        // Page j takes indexes j*8 to j*8+7; with 19 apps page 2 gets indexes 16, 17 and 18 and
        // the out-of-range slots are skipped.
        for (int j = 0; j < pagerAdapter.getCount(); j++) {
            for (int k = 0; k < 8; k++) {
                int currentIndex = j * 8 + k;
                if (currentIndex >= matchedApps.size()) {
                    currentIndex = -1;
                }
                if (currentIndex >= 0) {
                    pageAdapters.get(j).items.add(matchedApps.get(currentIndex));
                }
            }
            pageAdapters.get(j).notifyDataSetChanged();
        }
        pagerAdapter.notifyDataSetChanged();
        // Indicators are rebuilt after the page count changes, then page 0 is highlighted.
        buildIndicators();
        updateIndicator(0);
    }
    /**
     * Does nothing before any indicator exists. If either index has no child the exception is
     * caught and currentPage keeps its old value.
     */
    public void updateIndicator(int p) {
        if (indicatorLayout.getChildCount() > 0) {
            try {
                indicatorLayout.getChildAt(this.currentPage).setBackgroundDrawable(DrawableUtil.createShapeDrawable(系统相关类.取绝度像素(1), this.grayColor, this.grayColor, -2));
                indicatorLayout.getChildAt(p).setBackgroundDrawable(DrawableUtil.createShapeDrawable(系统相关类.取绝度像素(1), this.primaryColor, this.primaryColor, -2));
                this.currentPage = p;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the stored colors change; bars already drawn keep theirs until buildIndicators or
     * updateIndicator redraws them.
     */
    public void setIndicatorColors(int pageColor, int viewColor) {
        this.primaryColor = pageColor;
        this.grayColor = viewColor;
    }

    /**
     * Resets the colors to the app color and gray, then adds one gray bar per page, 8 wide and 2
     * high with a 4 right margin, all sized through 取绝度像素.
     */
    private void buildIndicators() {
        setIndicatorColors(context.getResources().getColor(R.color.appzhuse), Color.parseColor("#999999"));
        this.indicatorLayout.removeAllViews();
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            View v = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(系统相关类.取绝度像素(8), 系统相关类.取绝度像素(2));
            layoutParams.rightMargin = 系统相关类.取绝度像素(4);
            v.setLayoutParams(layoutParams);
            this.indicatorLayout.addView(v);
            v.setBackgroundDrawable(DrawableUtil.createShapeDrawable((float) 系统相关类.取绝度像素(1), this.grayColor, this.grayColor, -2));
        }
    }
    /**
     * Reads the pages list live, so adding to it and calling notifyDataSetChanged grows the pager.
     */
    class SharePagerAdapter extends PagerAdapter {
        public int getCount() {
            return pages.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * instantiateItem returns the page view itself, so identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Receives a package and activity name; the gengduo pair pages in the rest of the apps instead
     * of sharing.
     */
    public OnItemClickListener shareListener = new OnItemClickListener() {

        @Override
        public void onItemClick(String item,String item2) {
            if (item.equals("gengduo")&&item2.equals("gengduo")) {
                appendOtherApps();
            } else {
                // Dismissing before launch closes the sheet; the target is fixed by an explicit
                // component so no system chooser appears.
                ComponentName componentName = new ComponentName(item, item2);
                shareDialog.dismiss();

                shareIntent.setComponent(componentName);

                // For the package tested here, several images are reduced to one ACTION_SEND with
                // only the first URI, and the user is told the others are in the gallery.
                if (item.equals("com.tencent.mobileqq")) {
                    if (validPaths.size() > 1) {
                        系统相关类.弹出提示("其他图片已更新到相册，请在QQ中手动选取");
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra("Kdescription", getShareText());
                        shareIntent.setType("image/*");
                        shareIntent.setComponent(componentName);
                        shareIntent.putExtra("Ksnsupload_empty_img", true);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                    }
                } else if (item2.equals("com.tencent.mm.ui.tools.ShareImgUI")||
                        item2.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI") ) {
                    // These two activities get a rebuilt intent only while
                    // wechatHelper.isEnabled() is false; when it is true the multi-image intent
                    // from showDialog is sent unchanged.
                    if (!wechatHelper.isEnabled()) {
                        if (validPaths.size() > 1) {
                            系统相关类.弹出提示("其他图片已更新到相册，请在微信中手动选取");
                        }
                        wechatHelper.getVersionCode("com.tencent.mm");
                        wechatHelper.getVersionName("com.tencent.mm");
                        RemoteConfig.isCarouselEffectOn();
                        // Below version code 667 every URI is sent as SEND_MULTIPLE; from 667 up
                        // only the first image goes as ACTION_SEND.
                        if (wechatHelper.getVersionCode("com.tencent.mm") < 667) {
                            shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            shareIntent.putExtra("Kdescription", getShareText());
                            shareIntent.setType("image/*");
                            shareIntent.setComponent(componentName);
                            shareIntent.putStringArrayListExtra(Intent.EXTRA_TEXT, new ArrayList<String>());
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            uris.add(imageUris.get(0));
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        } else {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra("Kdescription", getShareText());
                            shareIntent.setType("image/*");
                            shareIntent.setComponent(componentName);
                            shareIntent.putExtra("Ksnsupload_empty_img", true);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                        }

                        // For ShareToTimeLineUI the remaining image count is stored,
                        // validPaths.size() - 1, so five images store 4, together with the two
                        // flags.
                        if (item2.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                            saveBooleanPref(context,"zhixingzhong",true);
                            saveIntPref(context,"zhangshu",validPaths.size()-1);
                            saveIntPref(context,"zxgtjzpan",1);
                        }

                    }
                }

                try {
                    ((Activity) context).startActivityForResult(shareIntent,998);
                    系统相关类.弹出提示("分享文案已复制");
                    系统相关类.置剪贴板文本(getShareText());
                    // The same text also goes into the zsqfzgn preferences under zhantie.
                    saveStringPref(context,"zhantie",getShareText());

                    callback.onShared();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reads the caption from storage, falling back to an empty string when none is stored.
     */
    public String getShareText() {
        return StorageUtil.getStringOrDefault("wzpeizhi","lswenanfuzhi","");
    }

    /**
     * The write helpers store in the private zsqfzgn file with commit, which writes synchronously;
     * the returned success flag is ignored.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveIntPref(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The read helpers use the same file and return "", 0 or false when a key is missing.
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }


    public static int getIntPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("zsqfzgn", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Copies the file into cacheDir as img, the counter, a timestamp and .png; for counter 3 the
     * name starts img3. The copy is then registered with the media store and a scan broadcast is
     * sent, and its path is returned even if the insert throws FileNotFoundException, which is
     * only printed.
     */
    public String saveImageToGallery(String pathol2) {
        imageCounter++;
        String timestamp = DateUtil.getTimestamp(1);
        String fileName = "img"+imageCounter + timestamp + ".png";
        String filePath = cacheDirPath + fileName;

        FileUtil.copyFile(pathol2,filePath);

        File imageFile = new File(filePath);

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, cacheDirPath, filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

        return filePath;
    }
}
