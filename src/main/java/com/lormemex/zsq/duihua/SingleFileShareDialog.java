/*
 * Shows the same bottom share sheet for a single file. show5 treats its first argument as a file
 * path, converts it to a content Uri and, if that fails, toasts and returns before showing
 * anything. Otherwise it queries activities accepting an ACTION_SEND of the given MIME type, puts
 * those whose class name is listed in 打开方式 on page one with a "more" entry, and pages every target
 * eight per grid when needed. A tapped target is launched with startActivityForResult and request
 * code 998, so the context must be an Activity.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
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
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 单个文件的分享对话框
public class SingleFileShareDialog {
    LinearLayout horizontalContainer;
    LinearLayout copyButton;
    LinearLayout indicatorLayout;     //指示器layout
    TextView cancelButton;
    private Dialog dialog;

    Context context = null;

    RelativeLayout dialogView;

    com.okdfg.Wxpzt.WechatHelper helper;

    Intent shareIntent;

    /**
     * Holds the path passed to show5 once its Uri resolves; rebuilt on each call.
     */
    ArrayList<String> filePaths;

    ArrayList<Uri> fileUris;

    TextView cancelButton2;
    ViewPager viewPager;
    SharePagerAdapter pagerAdapter;
    List<LinearLayout> pages = new ArrayList<>();
    List<ShareOptionAdapter> gridAdapters = new ArrayList<>();

    boolean multipleFiles;

    List<DialogItem> directTargets;
    List<DialogItem> moreTargets;

    /**
     * Trailing-slash form of cacheDir, set in the constructor.
     */
    String cacheDirPath = "";

    public SingleFileShareDialog(Context context) {
        this.context = context;
        helper = new com.okdfg.Wxpzt.WechatHelper(context);
        cacheDir = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/azsqfz");
        tempDir = StorageUtils.getOwnCacheDirectory(context, "/wsxc/tempFile");
        cacheDirPath = cacheDir.toString() + "/";
    }


    /**
     * type is the MIME type put on shareIntent; 打开方式 is the newline-separated list of activity
     * class names for page one.
     */
    public void show5(String autoOpenOptions, String 打开方式, String type) {
        filePaths = new ArrayList<>();

        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai, null);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            //设置Dialog最小宽度为屏幕宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

// ----------------------------------------  找控件
        cancelButton = dialogView.findViewById(R.id.fenxiangquxiao);
        // A second cancel control; both dismiss the current dialog.
        cancelButton2 = dialogView.findViewById(R.id.fenxiangquxiao2);
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        copyButton = dialogView.findViewById(R.id.fx_fuzhi);
        horizontalContainer = dialogView.findViewById(R.id.hengxiang);
        indicatorLayout = dialogView.findViewById(R.id.zhishiqi);

// ---------------------------------------- 导入分享目标
        horizontalContainer.addView(createPager(), -1, -1);

        // The conversion runs inside try so a FileUriHelper failure leaves fileUris empty instead
        // of crashing; the path is stored only when a non-null Uri comes back.
        fileUris = new ArrayList<Uri>();
        try {
            Uri contentUri = FileUriHelper.getUriForFile(context, new File(autoOpenOptions));
            if (contentUri != null) {
                filePaths.add(autoOpenOptions);
                fileUris.add(contentUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        multipleFiles = fileUris.size() > 1;

        multipleFiles = true;

        // Returning here skips dialog.show, so only the toast appears.
        if (fileUris.isEmpty()) {
            Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
            return;
        }

// ---------------------------------------- 查询可以处理该分享的app
        shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the caller, so the query finds apps for that type rather than
        // for video only.
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));

        PackageManager pm = context.getPackageManager();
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

            // An entry goes on page one only when its activity class name equals a line of 打开方式
            // exactly.
            if (matchesTarget(dialogItem.detail, 打开方式)) {
                directTargets.add(dialogItem);
            } else {
                moreTargets.add(dialogItem);
            }
        }

        if (directTargets.size() > 0) {
            // 发送到第一页
            for (int i = 0; i < directTargets.size(); i++) {
                gridAdapters.get(0).items.add(directTargets.get(i));
            }
            // 发送到第一页 最后添加更多选项
            {
                // label and detail "gengduo" form the sentinel that targetListener turns into
                // showMoreTargets.
                DialogItem dialogItem = new DialogItem();
                dialogItem.label = "gengduo";
                dialogItem.detail = "gengduo";
                dialogItem.hint = "更多";
                dialogItem.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
                gridAdapters.get(0).items.add(dialogItem);
                gridAdapters.get(0).notifyDataSetChanged();
            }
        } else {
            // With no resolved activities at all, the toast appears and the sheet still opens
            // empty.
            if (moreTargets.size() == 0) {
                Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();
            } else {
                // 显示所有项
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
     * True when s equals any newline-separated piece exactly; the loop does not stop early, and s
     * must be non-null.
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
     * Resets pages and gridAdapters to one page, which show5 relies on for gridAdapters.get(0),
     * and ties page changes to selectPage.
     */
    protected View createPager() {
        viewPager = new ViewPager(context);
        pages = new ArrayList<>();
        gridAdapters = new ArrayList<>();

        LinearLayout page1 = createPage();
        pages.add(page1);

        pagerAdapter = new SharePagerAdapter();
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
     * Creates a 4-column grid page and appends its adapter to gridAdapters; the caller appends the
     * page, keeping index i of both lists paired.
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

    // 毁屏方法
    public void dismiss() {
        // dialog is null until show5 runs, so calling this earlier does nothing.
        if (dialog != null) {
            this.dialog.dismiss();
        }
    }


    /**
     * Grids made by createPage report each tap's package and class here.
     */
    public OnItemClickListener targetListener = new OnItemClickListener() {

        @Override
        public void onItemClick(String packageName, String className) {

            if (packageName.equals("gengduo") && className.equals("gengduo")) {
                showMoreTargets();
            } else {
                // Any other entry dismisses the sheet and sends shareIntent to exactly that
                // activity.
                ComponentName comp = new ComponentName(packageName, className);
                dialog.dismiss();

                shareIntent.setComponent(comp);
                // Launching for result with code 998 lets the host Activity's onActivityResult see
                // the return; if context is not an Activity the cast throws and the catch only
                // prints it, so nothing opens.
                try {
                    ((Activity) context).startActivityForResult(shareIntent, 998);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Appends moreTargets to directTargets and splits them eight per page: 9 targets give 9/8 = 1
     * plus 1 for the remainder, so two pages holding 8 and 1. Page one's list is replaced because
     * it held the "more" entry; new pages start empty.
     */
    public void showMoreTargets() {

        for (int j = 0; j < moreTargets.size(); j++) {
            directTargets.add(moreTargets.get(j));
        }

        int numberOfPages = directTargets.size() / 8;
        if (directTargets.size() % 8 > 0) {
            numberOfPages += 1;// 最后是否剩余分享目标不满8个
        }

        // Page one already exists from createPager, hence the start at 1.
        for (int i = 1; i < numberOfPages; i++) {// 创建更多页
            // 添加新页-----------
            LinearLayout newPage = createPage();
            pages.add(newPage);
        }
        // 重置第一页的项
        gridAdapters.get(0).items = new ArrayList<>();

        // Fills page i with the existing indices 8i through 8i+7 and refreshes each grid.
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

        // Highlights dot 0 now that buildIndicators has created the dots.
        selectPage(0);


    }

    //-----------------------------------------------------------------------------------------------

    int selectedColor = Color.parseColor("#0BB306");    //指示器选中颜色 (默认绿色)
    /**
     * Default indicator colours; buildIndicators replaces them with the app colour and grey before
     * drawing.
     */
    int unselectedColor = Color.parseColor("#999999");  //指示器未选中颜色 (默认灰色)

    /**
     * Last highlighted dot, greyed on the next change.
     */
    int currentPage;// 当前页
    /**
     * No-op until dots exist; otherwise greys the old dot, colours the new one and records it,
     * printing any exception raised for an index with no dot.
     */
    public void selectPage(int position) {
        if (indicatorLayout.getChildCount() > 0) {
            try{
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
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * oval1 becomes the selected colour, oval2 the unselected one.
     */
    public void setColors(int oval1, int oval2) {
        selectedColor = oval1;
        unselectedColor = oval2;
    }

    //创建指示器
    private void buildIndicators() {
        // Colours are reset on every rebuild, so a pair set earlier through setColors is replaced
        // here.
        setColors(context.getResources().getColor(R.color.appzhuse), Color.parseColor("#999999"));

        // 清除控件下的点
        indicatorLayout.removeAllViews();
        // Old dots are cleared first so there is exactly one per page; each starts unselected, 8
        // by 2 units with a 4-unit right margin.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {

            // 圆角
            View view = new View(context);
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
     * Returns the stored page views themselves; isViewFromObject compares by identity because each
     * view is its own key.
     */
    class SharePagerAdapter extends PagerAdapter {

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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pages, so it can be attached again when the pager revisits that
            // position.
            container.removeView((View) object);
        }
    }


    //----------------------------------------------------------------------------------------------
    File cacheDir;
    /**
     * Both directories are resolved in the constructor through StorageUtils.getOwnCacheDirectory.
     */
    File tempDir;
}
