package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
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
import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okdfg.Wxpzt.CacheCleaner;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

// 视频分享对话框，分享后可复制文案
public class MediaShareDialog {
    /**
     * Recreated on every show6 call; the button handlers and targetListener dismiss whichever
     * instance is current.
     */
    private Dialog dialog;
    Context context = null;
    RelativeLayout dialogView;
    /**
     * Built in show6 and reused by targetListener, which only adds an explicit component before
     * launching, so show6 must have run before any target is tapped.
     */
    Intent shareIntent;
    /**
     * Copy of the paths passed to show6, in order; targetListener reads its size and its entries
     * from index 1 upward.
     */
    ArrayList<String> filePathList;
    ArrayList<Uri> fileUris;

    /**
     * Targets whose activity class appears in the show6 list; showMoreTargets later appends
     * moreTargets here, so after that it holds every target.
     */
    List<DialogItem> directTargets;
    /**
     * Resolved activities not named in the list, shown only through showMoreTargets.
     */
    List<DialogItem> moreTargets;

    LinearLayout horizontalContainer;
    LinearLayout copyButton;
    LinearLayout indicatorLayout;     //指示器layout
    TextView cancelButton;

    ViewPager viewPager;
    MediaSharePagerAdapter pagerAdapter;
    /**
     * Pages and grid adapters stay index-aligned: createPage adds an adapter and its caller adds
     * the matching page, so gridAdapters.get(i) fills pages.get(i).
     */
    List<LinearLayout> pages = new ArrayList<>();
    List<ShareOptionAdapter> gridAdapters = new ArrayList<>();

    /**
     * cacheDirPath keeps a trailing slash so saveImage can append a bare file name to it.
     */
    public MediaShareDialog(Context context) {
        this.context = context;
        cacheDir = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/azsqfz");
        tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
        cacheDirPath = cacheDir.toString() + "/";
    }

    /**
     * Only incremented, never reset, so copy names keep counting up across shares from the same
     * instance.
     */
    int imageCounter = 0;
    String cacheDirPath = "";
    /**
     * filePaths must hold at least one path, because fileUris.get(0) is read unconditionally;
     * targetList is the newline-separated set of activity class names shown on the first page.
     */
    public void show6(List<String> filePaths, String type, String targetList) {
        this.filePaths = filePaths;

        // Leftover copies from the previous share are scanned into the media store before both
        // directories are emptied; the other order would leave nothing to scan.
        scanDirectory(cacheDir);
        CacheCleaner.clearDirectory(cacheDir);
        CacheCleaner.clearDirectory(tempDir);

        // Per-share state is reset here because the same object can be shown again.
        extraStreamCount = 0;
        sendAsImages = false;
        pendingIndex = 0;

        filePathList = new ArrayList<String>();

        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);

        dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Anchors the window to the bottom edge so the sheet sits like a bottom panel.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            //设置Dialog最小宽度为屏幕宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

// ----------------------------------------  找控件
        cancelButton = dialogView.findViewById(R.id.fenxiangquxiao);
        copyButton = dialogView.findViewById(R.id.fx_fuzhi);
        horizontalContainer = dialogView.findViewById(R.id.hengxiang);
        indicatorLayout = dialogView.findViewById(R.id.zhishiqi);

// ---------------------------------------- 导入分享目标
        horizontalContainer.addView(createPager(), -1, -1);

        // Each path becomes a content Uri through FileUriHelper; both lists keep the order of
        // filePaths.
        fileUris = new ArrayList<Uri>();
        for (int i = 0; i < filePaths.size(); i++) {
            filePathList.add(filePaths.get(i));
            fileUris.add(FileUriHelper.getUriForFile(context, new File(filePaths.get(i))));
        }
        fileUris.size();

// ---------------------------------------- 查询可以处理该分享的app
        shareIntent = new Intent(Intent.ACTION_SEND);
        // Only the first file's Uri is attached, so the query finds apps that take a single video;
        // the other files matter only in targetListener.
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));

        PackageManager pm = context.getPackageManager();
        // Flags 0 returns every matching activity; each one becomes a DialogItem with package,
        // class, label and icon.
        List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);

        directTargets = new ArrayList<DialogItem>();//发表的目标app
        moreTargets = new ArrayList<DialogItem>();//更多中的目标app

        for (int i = 0; i < matches.size(); i++) {

            // 记录分享目标的信息
            DialogItem dialogItem = new DialogItem();
            dialogItem.label = matches.get(i).activityInfo.packageName;// 包名
            dialogItem.detail = matches.get(i).activityInfo.name;// 目标的类名称  xxxActivity
            dialogItem.hint = matches.get(i).loadLabel(pm).toString();//选项的名称
            dialogItem.icon = matches.get(i).loadIcon(pm);//选项图标

            // Matching is on the activity class name, not the package, so a listed class selects
            // just that entry of an app exposing several share activities.
            if (matchesTarget(dialogItem.detail, targetList)) {
                directTargets.add(dialogItem);
            } else {
                moreTargets.add(dialogItem);
            }
        }

        // Page one exists because createPager ran earlier; it receives every named target, even
        // more than eight, followed by the "more" entry.
        if (directTargets.size() > 0) {

            // 发送到第一页
            for (int i = 0; i < directTargets.size(); i++) {
                gridAdapters.get(0).items.add(directTargets.get(i));
            }

            boolean bbb = false, b = false;
            // Scans page one for the timeline-share class and for any entry from that class's
            // package; b and bbb record the two findings.
            for (int i = 0; i < gridAdapters.get(0).items.size(); i++) {

                if (gridAdapters.get(0).items.get(i).detail.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    b = true;
                }
                if (gridAdapters.get(0).items.get(i).label.equals("com.tencent.mm")) {
                    bbb = true;
                }
            }

            if (bbb && !b) {
                DialogItem dialogItem = new DialogItem();
                dialogItem.label = "com.tencent.mm";
                dialogItem.detail = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                dialogItem.hint = "发送到朋友圈";
                dialogItem.icon = ContextCompat.getDrawable(context, R.drawable.lk_circle_friend);
            }


            // 发送到第一页 最后添加更多选项
            {
                // The "gengduo" value in both label and detail is the sentinel targetListener
                // tests for to open the full list instead of launching an app.
                DialogItem dialogItem = new DialogItem();
                dialogItem.label = "gengduo";
                dialogItem.detail = "gengduo";
                dialogItem.hint = "更多";
                dialogItem.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
                gridAdapters.get(0).items.add(dialogItem);
                gridAdapters.get(0).notifyDataSetChanged();
            }
        } else {
            // With no resolved activities only a toast appears and the sheet still opens with an
            // empty grid; otherwise every target is laid out at once.
            if (moreTargets.size() == 0) {
                Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
            } else {
                showMoreTargets();
            }
        }

        gridAdapters.get(0).notifyDataSetChanged();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The copy button only shows a hint and closes; the clipboard is written by copyCaption,
        // not here.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                系统相关类.弹出提示("已复制");
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);// 设置窗口弹出动画
    }

    /**
     * Splits the option text on newlines and returns true if any piece equals s exactly and
     * case-sensitively, e.g. "a.B\nc.D" matches "c.D" but not "c.d"; s must not be null.
     */
    public boolean matchesTarget(String s, String autoOpenOptions) {
        String[] targets = 文本操作.分割文本(autoOpenOptions, "\n");

        boolean b = false;

        for (int i = 0; i < targets.length; i++) {
            if (s.equals(targets[i])) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Rebuilds pages and gridAdapters from scratch with one page and routes page changes to
     * selectPage, so swiping moves the highlighted dot; returns the pager for the caller to
     * insert.
     */
    protected View createPager() {
        viewPager = new ViewPager(context);
        pages = new ArrayList<>();
        gridAdapters = new ArrayList<>();

        LinearLayout page1 = createPage();
        pages.add(page1);

        pagerAdapter = new MediaSharePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滚动时调用（position当前页，positionOffset偏移百分比，positionOffsetPixels偏移像素）
            }

            @Override
            public void onPageSelected(int position) {
                //页面被选中（position当前页）

                selectPage(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //滚动状态改变时调用（state滚动状态）
            }
        });

        return viewPager;
    }

    /**
     * Builds one page: a LinearLayout holding a 4-column GridView whose new ShareOptionAdapter is
     * appended to gridAdapters and reports taps to targetListener; callers must append the
     * returned page to pages to keep the lists aligned.
     */
    public LinearLayout createPage() {
        LinearLayout page = new LinearLayout(context);

        GridView gridView = new GridView(context);
        gridView.setPadding(
                系统相关类.取绝对像素(10),
                0,
                系统相关类.取绝对像素(10),
                0
        );

        page.addView(gridView, -1, -1);

        gridView.setNumColumns(4);// 列数
        gridView.setVerticalSpacing(系统相关类.取绝对像素(10));
        gridView.setHorizontalSpacing(0);

        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setFadingEdgeLength(0);// 长时间上滑后，不灰掉

        ShareOptionAdapter gridAdapter = new ShareOptionAdapter(context, targetListener);
        gridAdapters.add(gridAdapter);
        gridView.setAdapter(gridAdapter);

        return page;
    }

    OnItemClickListener targetListener = new OnItemClickListener() {

        @Override
        public void onItemClick(String packageName, String className) {

            if (packageName.equals("gengduo") && className.equals("gengduo")) {
                showMoreTargets();
            } else {
                // Any other item launches that exact activity, with the dialog dismissed first.
                ComponentName comp = new ComponentName(packageName, className);
                dialog.dismiss();

                shareIntent.setComponent(comp);
                // For these two class names and more than one file, every file except the first is
                // copied via saveImage, walking from the last path down to index 1: three paths
                // p0, p1, p2 give i=1 → p2 and i=2 → p1, while p0 is already the EXTRA_STREAM.
                if (className.equals("com.tencent.mm.ui.tools.ShareImgUI") ||
                        className.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")
                ) {
                    if (filePathList.size() > 1) {
                        String[] uriStrings = new String[filePathList.size() - 1];
                        String[] uriStrings2 = new String[filePathList.size() - 1];
                        for (int i = 1; i < filePathList.size(); i++) {
                            uriStrings[i - 1] = saveImage(filePathList.get(filePathList.size() - i));
                            uriStrings2[i - 1] = "Video/*";
                        }

                        // Records how many copies were made and marks the share as image-based.
                        extraStreamCount = uriStrings.length;
                        sendAsImages = true;
                    }
                }

                try {
                    // startActivity returns at once, so copyCaption runs while the target is
                    // opening, not after the share finishes; any launch failure is only printed.
                    context.startActivity(shareIntent);
                    // 分享后立即显示提示文案
                    if (reopenAfterSend) {
                        copyCaption();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Defaults to true; set false before a tap to skip the caption copy.
     */
    public boolean reopenAfterSend = true; //分享后是否立即显示提示文案

    /**
     * Merges moreTargets into directTargets and repaginates eight per grid. Page count is
     * ceil(n/8): 19 targets give 19/8 = 2 plus 1 for the remainder 3, so three pages with 8, 8 and
     * 3 items. Page one's list is replaced, which drops the "more" entry; later pages come fresh
     * from createPage.
     */
    public void showMoreTargets() {

        for (int j = 0; j < moreTargets.size(); j++) {
            directTargets.add(moreTargets.get(j));
        }

        int numberOfPages = directTargets.size() / 8;
        if (directTargets.size() % 8 > 0) {
            numberOfPages += 1;// 最后是否剩余分享目标不满8个
        }

        // Starts at 1 because createPager already made page one.
        for (int i = 1; i < numberOfPages; i++) {// 创建更多页
            // 添加新页-----------
            LinearLayout newPage = createPage();
            pages.add(newPage);
        }
        // 重置第一页的项
        gridAdapters.get(0).items = new ArrayList<>();

        // Page i takes items 8i through 8i+7 while they exist; getCount now equals the enlarged
        // pages.size.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            for (int j = 0; j < 8; j++) {
                if (8 * i + j < directTargets.size()) {
                    gridAdapters.get(i).items.add(directTargets.get(8 * i + j));
                }
            }
            gridAdapters.get(i).notifyDataSetChanged();
        }

        // 刷新页面
        pagerAdapter.notifyDataSetChanged();
        // 刷新指示器
        buildIndicators();

        // Dots exist only from this point, so this is what first highlights dot 0.
        selectPage(0);

    }

    //-----------------------------------------------------------------------------------------------

    int selectedColor = Color.parseColor("#0BB306");    //指示器选中颜色 (默认绿色)
    /**
     * buildIndicators overwrites both colours, so setColors lasts only until the next
     * repagination.
     */
    int unselectedColor = Color.parseColor("#999999");  //指示器未选中颜色 (默认灰色)

    /**
     * Index of the highlighted dot; starts at 0, matching the first page.
     */
    int currentPage;// 当前页
    /**
     * Greys the dot at currentPage, colours the one at position, then records position. Does
     * nothing before buildIndicators has added dots; an index with no dot makes getChildAt return
     * null, and the resulting exception is caught and printed.
     */
    public void selectPage(int position) {
        if (indicatorLayout.getChildCount() > 0) {
            try {
                indicatorLayout.getChildAt(currentPage).setBackgroundDrawable(
                        DrawableUtil.createRoundDrawable(
                                系统相关类.取绝度像素(1),
                                unselectedColor,
                                unselectedColor,
                                -2
                        )
                );
                indicatorLayout.getChildAt(position).setBackgroundDrawable(
                        DrawableUtil.createRoundDrawable(
                                系统相关类.取绝度像素(1),
                                selectedColor,
                                selectedColor,
                                -2
                        )
                );

                currentPage = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * oval1 is the selected colour, oval2 the unselected one.
     */
    public void setColors(int oval1, int oval2) {
        selectedColor = oval1;
        unselectedColor = oval2;
    }

    //创建指示器
    private void buildIndicators() {
        // Resets the colours to the app's main colour resource and grey each time dots are
        // rebuilt.
        setColors(context.getResources().getColor(R.color.appzhuse), Color.parseColor("#999999"));

        // 清除控件下的点
        indicatorLayout.removeAllViews();
        // Old dots were removed first, so there is exactly one per page, all drawn unselected
        // until selectPage highlights one.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {

            // 圆角
            View view = new View(context);
            // Each dot is 8 by 2 units with a 4-unit right gap, sizes converted by 系统相关类.取绝度像素.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    系统相关类.取绝度像素(8),
                    系统相关类.取绝度像素(2)
            );
            layoutParams.rightMargin = 系统相关类.取绝度像素(4);
            view.setLayoutParams(layoutParams);
            indicatorLayout.addView(view);

            view.setBackgroundDrawable(
                    DrawableUtil.createRoundDrawable(
                            系统相关类.取绝度像素(1),
                            unselectedColor,
                            unselectedColor,
                            -2
                    )
            );
        }
    }

    /**
     * Serves the pre-built views in pages directly; each view is its own key object, which
     * isViewFromObject checks by identity.
     */
    class MediaSharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        /**
         * Detaches the view but keeps it in pages, so instantiateItem can add the same view back
         * when it comes into range again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // 复制文案信息
    public String copyCaption() {
        // Reads the caption stored under "wzpeizhi"/"lswenanfuzhi2", an empty string when none is
        // saved, puts it on the clipboard and returns it.
        String text = StorageUtil.getStringOrDefault("wzpeizhi", "lswenanfuzhi2", "");
        系统相关类.置剪贴板文本(StorageUtil.getStringOrDefault("wzpeizhi", "lswenanfuzhi2", ""));
        Toast.makeText(context, "文案已复制", Toast.LENGTH_LONG).show();
        return text;
    }

    // 通知媒体库扫描目录内的文件
    public void scanDirectory(File directory) {

        // Broadcasts a scan for each direct child only; subdirectories are not walked, and a
        // missing or non-directory path does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                scanFile(file);
            }
        }
    }

    /**
     * Copies the file at path into cacheDir under a name from the counter and a timestamp, e.g.
     * counter 2 gives "img2" + DateUtil.getTimestamp(1) + ".png", registers it with MediaStore and
     * a scan broadcast, and returns the full copy path; a FileNotFoundException from the insert is
     * printed and the broadcast and return still happen.
     */
    public String saveImage(String path) {
        imageCounter++;
        String fileName = "img" + imageCounter + DateUtil.getTimestamp(1) + ".png";
        String fileName2 = cacheDirPath + fileName;// 存储路径

        FileUtil.copyFile(path, fileName2);

        // 插入到相册
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, cacheDirPath, fileName2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName2)));
        return fileName2;
    }

    // 扫描文件并将其添加到媒体库
    public void scanFile(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Paths from the latest show6 call.
     */
    List<String> filePaths;
    File cacheDir;
    File tempDir;
    /**
     * Set by targetListener to the number of extra copies; reset to 0 by each show6.
     */
    int extraStreamCount = 0;
    int pendingIndex = 0;
    /**
     * True once targetListener has copied extra files for the current share; reset by each show6.
     */
    boolean sendAsImages = false;
}
