/*
 * Builds a settings screen as a ListView of rows, each tagged with a numeric code that drives both
 * taps and later updates. onCreate adds the rows in display order, with some rows present only
 * when logged in, when the package com.tencent.mm is installed, or when not in cancel mode.
 * onSettingClicked dispatches on the tapped row's code: it either opens another activity or shows
 * a CopyPopupWindow whose menu type returns through onOptionSelected. Row text is rewritten in
 * place through updateItemByCode, from refreshItemStates (on create and resume) and from async
 * callbacks. The activity registers itself in ActivityCache under activityTag and removes that
 * entry in finish and onDestroy.
 */
package com.lormemex.zsq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.widget.popup.menu.CopyPopupWindow;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.duihua.CountdownDialog;
import com.lormemex.zsq.duihua.DialogController;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsq.net.api.NoticeStatusLoader;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsq.net.api.WxBindService;
import com.lormemex.zsq.net.api.WxLoginHelper;
import com.lormemex.zsq.shipei.ListItemAdapter;
import com.lormemex.zsq.update.DownloadDialog;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.update.UpdateChecker;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okdfg.Wxpzt.FileUtil;
import com.norritix.AutoPasteGuide;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;

/**
 * Acts as its own listener for list taps, popup choices, download completion, login auth codes and
 * bind results, so each of those helpers is built with this activity as its callback target.
 */
public class MainActivity extends okActivity implements AdapterView.OnItemClickListener, CopyPopupWindow.OnDetailListener, DownloadDialog.OnCompleteListener, WxLoginHelper.WxLoginCallback, WxBindService.BindCallback {
    /**
     * Key under which this instance sits in ActivityCache; set in onCreate from the cache's
     * lastTimestamp, so it must be set before add and reused for remove.
     */
    String activityTag = "";
    AutoPasteGuide accountHelper;
    DialogController menuDialog;
    NoticeStatusLoader noticeSender;
    WxBindService wechatShare;
    WxLoginHelper wechatBinder;
    BrokerageClient loginSync;
    LoadingDialog loadingHelper;
    CopyPopupWindow popupMenu;
    CountdownDialog floatingDialog;
    /**
     * Read from the "zhuxiao" extra; when true, the red logout row (code 8) is not added.
     */
    boolean cancelMode = false;
    /**
     * Written into column 3 of rows 16 and 17 when NoticeStatusLoader finishes, one value for an
     * on state and the other for off.
     */
    String onIconUrl = "drawable://2131231239";
    String offIconUrl = "drawable://2131231238";
    /**
     * Filled once in onCreate, with a trailing slash appended.
     */
    String cacheDirPath = "";
    TextView titleView;
    LinearLayout rootLayout;
    ListView settingsList;
    ListItemAdapter settingsAdapter;
    DownloadDialog downloadManager;
    TextView loginButton;
    TextView logoutButton;
    /**
     * Column keys addressed by position in updateItemByCode and setItemValueAt, e.g. index 1 is
     * "biaoti", index 2 is "xinxi" and index 5 is "canshu", the row code.
     */
    String[] itemKeys = new String[]{"img", "biaoti", "xinxi", "touxiang", "xiaobiao", "canshu"};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed in finish, so the cache entry goes away whether the activity closes itself
        // or is destroyed by the system.
        ActivityCache.getInstance().remove(activityTag);

    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(activityTag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag must exist before add; finish and onDestroy remove by this same string.
        activityTag = "MainActivity" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(activityTag, MainActivity.this);

        setContentView(R.layout.shoucang);
        try {
            // getExtras returns null when the activity is started without extras; the resulting
            // exception is caught and cancelMode falls back to false. A missing key also yields
            // false through getBoolean.
            Bundle bds = getIntent().getExtras();
            cancelMode = bds.getBoolean("zhuxiao");

        } catch (Exception e) {
            e.printStackTrace();
            cancelMode = false;

        }
        StatusBarHelper.applyImmersive(MainActivity.this, new View[]{findViewById(R.id.chenjin)});
        // Stored with a trailing slash so a file name can be appended directly.
        cacheDirPath = StorageUtils.getOwnCacheDirectory(MainActivity.this, "/DCIM/Camera").toString() + "/";
        accountHelper = new AutoPasteGuide(this);
        wechatShare = new WxBindService(this);

        // 标题栏
        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);//标题颜色
        titleView.setText("设置");//标题

        // 对话框
        loadingHelper = new LoadingDialog(this);

        // 返回按钮
        ImageView backView = (ImageView) findViewById(R.id.houtui);
        backView.setColorFilter(Color.BLACK);
        // Created before any row exists because refreshItemStates reads
        // downloadManager.isFontReady.
        downloadManager = new DownloadDialog(this, this);
        // 返回点击事件
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 主布局
        rootLayout = (LinearLayout) findViewById(R.id.root);
        rootLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));

        // 列表参数
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);
        listParams.weight = 1;

        // 按钮参数
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, 系统相关类.取绝对像素(45));
        btnParams.topMargin = 系统相关类.取绝对像素(2);

        LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(-1, 系统相关类.取绝对像素(45));
        btnParams2.topMargin = 系统相关类.取绝对像素(2);

        // 初始化列表
        settingsList = new ListView(this);
        // Turns off the overscroll glow, edge fading and the default divider; setDividerStyle
        // below sets the divider again with height 0.
        settingsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        settingsList.setFadingEdgeLength(0);
        settingsList.setDividerHeight(0);
        settingsAdapter = new ListItemAdapter(this);
        settingsList.setAdapter(settingsAdapter);
        settingsList.setOnItemClickListener(this);

        // Passes this activity as the callback, so a successful login arrives in onCode and an
        // error arrives in onError.
        wechatBinder = new WxLoginHelper(MainActivity.this, this);

        // 刷新列表样式数组
        setItemPadding(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 系统相关类.取绝对像素(45), 系统相关类.取绝对像素(20), 系统相关类.取绝对像素(20), Color.parseColor("#F6F6F6"));
        setSectionPadding(系统相关类.取绝对像素(25), 系统相关类.取绝对像素(25), 系统相关类.取绝对像素(15));
        setHeaderColors(16, Color.BLACK);
        setSectionColors(14, Color.parseColor("#787878"), 0);
        setTopMargins(系统相关类.取绝对像素(7), 系统相关类.取绝对像素(11), 系统相关类.取绝对像素(10));

        // Height 0 hides the divider even though a color is set.
        setDividerStyle(0, Color.parseColor("#dddddd"));
        setItemMargins(系统相关类.取绝对像素(39), 系统相关类.取绝对像素(30), 0);

        // 刷新列表标题
        TextView divider = createTextView("");
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        rootLayout.addView(divider, -1, 1);
        rootLayout.addView(settingsList, listParams);

        // Both buttons get their click handlers below; their text depends on login state at
        // creation time.
        loginButton = createTextView("切换登录");
        logoutButton = createTextView("退出登录");
        //未登录时显示“登录”

        if (!AppConfig.checkLoginState()) {

            logoutButton.setText("登录");

        }


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Denglu.class);
                // Request code 603 makes onActivityResult fetch user info again whatever the
                // result code.
                startActivityForResult(i, 603);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (!AppConfig.checkLoginState()) {

                    Intent i = new Intent(MainActivity.this, Denglu.class);
                    startActivityForResult(i, 603);

                } else {
                    // Clears the stored "xixni" value under "zhucepeizhi" and then closes this
                    // screen.
                    StorageUtil.putString("zhucepeizhi", "xixni", "");
                    MainActivity.this.finish();

                }
            }
        });

        // 初始化数据
        addItem("", "清除图片缓存", "0.0B", "", "assets://abz.png", 系统相关类.取绝对像素(10), "0");
        addItem("", "自动检测剪贴板", "", "", "assets://abz.png", 系统相关类.取绝对像素(1), "2");

        // The code 3 row needs both the package installed and a non-empty RemoteConfig
        // description; that description is also the page opened from this row's usage-instructions
        // choice.
        if (accountHelper.isPackageInstalled("com.tencent.mm") && RemoteConfig.getDescription().length() > 0) {
            addItem("", "微信朋友圈自动粘贴", "", "", "assets://abz.png", 系统相关类.取绝对像素(1), "3");
        }
        addItem("", "分享图片模板", getSharePictureTemplate(), "", "assets://abz.png", 系统相关类.取绝对像素(1), "18");
        addItem("", "悬浮按钮查券", getFloatingStatus(), "", "assets://abz.png", 系统相关类.取绝对像素(1), "19");

        if (AppConfig.checkLoginState()) {
            // Shows bound when the stored login nickname is non-empty; refreshItemStates
            // recomputes the same label for code 11.
            addItem("", "绑定淘宝", JumpHelper.getLoginNick().length() > 0 ? "已绑定" : "未绑定", "", "assets://abz.png", 系统相关类.取绝对像素(10), "11");
            addItem("", "推送管理", "点击设置", "", "assets://abz.png", 系统相关类.取绝对像素(10), "30");
            // Any stored JSON longer than 10 characters counts as bound; the same threshold is
            // used in refreshWechatItem, the code 5 popup and onOptionSelected.
            addItem("", "绑定微信", AppConfig.getWxJson().length() > 10 ? "已绑定" : "未绑定", "", "assets://abz.png", 系统相关类.取绝对像素(10), "5");
            addItem("", "修改密码", "点击修改", "", "assets://abz.png", 系统相关类.取绝对像素(1), "7");
        }
        // When UpdateChecker reports a non-zero tip count, the subtitle carries an HTML font tag
        // for a red dot; otherwise it is plain text.
        addItem("", "关于" + getString(R.string.app_name), (UpdateChecker.getUpdateTipCount() != 0 ? "发现新版本&nbsp;" + "<small><font color=\"#ff0000\">●</font><small/>" : "点击查看") + "", "", "assets://abz.png", 系统相关类.取绝对像素(1), "4");
        addItem("", "初始化掌上券", "请谨慎使用", "", "assets://abz.png", 系统相关类.取绝对像素(15), "29");
        if (AppConfig.checkLoginState()) {
            addItem("", "注销账户", "账户注销后无法恢复，请谨慎使用", "", "assets://abz.png", 系统相关类.取绝对像素(15), "25");

        }
        // Code 8 is added only for a logged-in user outside cancel mode; refreshItemStates later
        // switches its title between logout and login.
        if (AppConfig.checkLoginState() && cancelMode == false) {

            addItem("", "<font color=\"#E15578\">退出登录</font>", "", "", "", 系统相关类.取绝对像素(10), "8");
        }

        // 刷新列表
        refreshList();

        // 初始化状态
        refreshItemStates();

        // 获取用户信息

        loginSync = new BrokerageClient(new BrokerageClient.UserInfoCallback() {

            @Override
            public void onCode(boolean success, int code) {

            }

            @Override
            public void onData(boolean success, String json) {
                loadingHelper.hideLoading();
                if (success) {
                    AppConfig.setUserData(json);
                    refreshWechatItem();
                } else if (json.length() > 0) {
                    系统相关类.弹出提示(json);
                }
            }
        });
        // When loading or editing finishes, the loading dialog is hidden and rows 16 and 17 get
        // the on or off icon in column 3, based on the flags AppConfig now holds.
        noticeSender = new NoticeStatusLoader(new NoticeStatusLoader.NoticeStatusCallback() {
            @Override
            public void onDone() {
                loadingHelper.hideLoading();
                updateItemByCode(16, 3, AppConfig.isOrderNoticeOn() ? onIconUrl : offIconUrl);
                updateItemByCode(17, 3, AppConfig.isFansNoticeOn() ? onIconUrl : offIconUrl);

            }
        });
        // Loads the notice state at once; the onDone callback above applies the result.
        noticeSender.load();
    }


    /**
     * Subtitle of row 18, read again after a template is picked in onOptionSelected.
     */
    private String getSharePictureTemplate() {
        return AppConfig.getTemplateName();

    }

    /**
     * Re-derives the binding label for row 5 from the stored JSON, using the same 10-character
     * test used when the row was added.
     */
    protected void refreshWechatItem() {
        updateItemByCode(5, 2, AppConfig.getWxJson().length() > 10 ? "已绑定" : "未绑定");
    }

    /**
     * Finds a row by its code rather than its position and writes newValue into the column named
     * by itemKeys[targetIndex]. If several rows share a code, the last one wins. If no row has the
     * code, nothing changes and no redraw happens. For example, updateItemByCode(18, 2, name) sets
     * "xinxi" of the template row.
     */
    public void updateItemByCode(int code, int targetIndex, String newValue) {
        int matchedIndex = -1;
        for (int i = 0; i < settingsAdapter.items.size(); i++) {
            // Integer.parseInt throws NumberFormatException if a row code is not numeric.
            if (Integer.parseInt(settingsAdapter.items.get(i).get("canshu")) == code) {
                matchedIndex = i;
            }
        }
        if (matchedIndex == -1) {
            return;
        }
        settingsAdapter.items.get(matchedIndex).put(itemKeys[targetIndex], newValue);
        refreshList();
    }

    // ==================== 列表操作方法 ====================

    public void addItem(String key, String title, String subtitle1, String subtitle2, String icon, int height, String value) {
        // Each call redraws the list, so onCreate triggers one redraw for every row it adds.
        settingsAdapter.items.add(settingsAdapter.createItem(key, title, subtitle1, subtitle2, icon, height, value));
        refreshList();
    }

    public TextView createTextView(String text) {
        // Used for the grey divider line and the two login buttons; white background, black
        // centered text at size 16.
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16.0F);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    /**
     * Copies the six values into rowStyle slots 0 to 5 in argument order; in onCreate the sixth
     * value passed is the color #F6F6F6.
     */
    public void setItemPadding(int color1, int color2, int height1, int leftPadding, int rightPadding, int topPadding) {
        settingsAdapter.rowStyle[0] = color1;
        settingsAdapter.rowStyle[1] = color2;
        settingsAdapter.rowStyle[2] = height1;
        settingsAdapter.rowStyle[3] = leftPadding;
        settingsAdapter.rowStyle[4] = rightPadding;
        settingsAdapter.rowStyle[5] = topPadding;
    }

    /**
     * Fills imageLayout slots 0 to 2 in argument order.
     */
    public void setSectionPadding(int leftPadding, int rightPadding, int titleSize) {
        settingsAdapter.imageLayout[0] = leftPadding;
        settingsAdapter.imageLayout[1] = rightPadding;
        settingsAdapter.imageLayout[2] = titleSize;
    }

    /**
     * Fills titleStyle: slot 0 gets a size and slot 1 a color.
     */
    public void setHeaderColors(int titleSize, int titleColor) {
        settingsAdapter.titleStyle[0] = titleSize;
        settingsAdapter.titleStyle[1] = titleColor;
    }

    /**
     * Fills infoStyle slots 0 to 2 in argument order; onCreate passes 14, a grey color and 0.
     */
    public void setSectionColors(int subtitleEmptySize, int subtitle2Size, int subtitle1Size) {
        settingsAdapter.infoStyle[0] = subtitleEmptySize;
        settingsAdapter.infoStyle[1] = subtitle2Size;
        settingsAdapter.infoStyle[2] = subtitle1Size;
    }

    /**
     * Fills avatarLayout slots 0 to 2 in argument order.
     */
    public void setItemMargins(int marginSmall, int marginLarge, int index) {
        settingsAdapter.avatarLayout[0] = marginSmall;
        settingsAdapter.avatarLayout[1] = marginLarge;
        settingsAdapter.avatarLayout[2] = index;
    }

    /**
     * Fills iconLayout slots 0 to 2 in argument order.
     */
    public void setTopMargins(int topMargin, int textMargin, int index) {
        settingsAdapter.iconLayout[0] = topMargin;
        settingsAdapter.iconLayout[1] = textMargin;
        settingsAdapter.iconLayout[2] = index;
    }

    /**
     * Sets the divider color first and the height second; a height of 0 keeps the divider
     * invisible.
     */
    public void setDividerStyle(int height, int color) {
        settingsList.setDivider(new ColorDrawable(color));
        settingsList.setDividerHeight(height);


    }

    // ==================== 数据加载方法 ====================

    public void refreshList() {
        // Needed after every direct change to settingsAdapter.items, because the list is edited in
        // place and the adapter is not told otherwise.
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Addresses a row by list position, not by code, so the result depends on the order in which
     * onCreate added rows; a position past the end throws IndexOutOfBoundsException.
     */
    public void setItemValueAt(int index, int itemIndex, String value) {
        settingsAdapter.items.get(index).put(itemKeys[itemIndex], value);
        refreshList();
    }

    // ==================== 文件操作静态方法 ====================

    public static long calculateFileSize(File dir) {
        long totalSize = 0L;
        try {
            // A plain file has its own length added; listFiles then returns null for it, and the
            // exception thrown on files.length is caught, so the total gathered so far is
            // returned.
            if (!dir.isDirectory()) {
                totalSize += dir.length();
            }
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    totalSize += calculateFileSize(files[i]);
                } else {
                    totalSize += files[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose value is at least 1, rounding
     * to two decimals with mode 4, which is BigDecimal.ROUND_HALF_UP. For 1,536,000 bytes: kb =
     * 1500 and mb = 1.46484375, giving "1.46MB". Anything under 1024 bytes gives "0K".
     */
    private static String formatBytes(double bytes) {
        double kb = bytes / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Going through Double.toString gives the short decimal form of the double before
            // rounding.
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            BigDecimal bd1 = bd.setScale(2, 4);
            return bd1.toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            BigDecimal bd1 = bd.setScale(2, 4);
            return bd1.toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            BigDecimal bd1 = bd.setScale(2, 4);
            return bd1.toPlainString() + "GB";
        } else {
            BigDecimal bd = new BigDecimal(tb);
            BigDecimal bd1 = bd.setScale(2, 4);
            return bd1.toPlainString() + "TB";
        }
    }

    /**
     * Walks the tree and deletes only files; the directories themselves are kept. Any file whose
     * absolute path contains "shujvku" is skipped. Each visited path is logged under the tag
     * "weixin".
     */
    public static void clearDirectory(File dir) {
        Log.w("weixin", dir.getAbsolutePath());
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                clearDirectory(files[i]);
            }
        } else if (!dir.getAbsolutePath().contains("shujvku")) {
            dir.delete();
        }
    }

    // ==================== 状态操作方法 ====================

    public void refreshItemStates() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/Cache");
        File dfgDir = StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/DFGLMTW");
        // The cache row shows the combined size of the Cache and DFGLMTW folders under
        // application.rootDir.
        double totalCacheSize = calculateFileSize(cacheDir) + calculateFileSize(dfgDir);
        updateItemByCode(0, 2, formatBytes(totalCacheSize));
        updateItemByCode(1, 2, downloadManager.isFontReady() ? "已下载" : "点击未下载");
        updateItemByCode(2, 2, getCheckLabel(getSaveMode()));
        updateItemByCode(3, 2, accountHelper.isAutoPasteServiceRunning() ? "已开启" : "未开启");
        updateItemByCode(11, 2, JumpHelper.getLoginNick().length() > 0 ? "已绑定" : "未绑定");
        // Column 1 is the title, so for code 8 this swaps the row's label text rather than its
        // subtitle.
        updateItemByCode(8, 1, AppConfig.checkLoginState() ? "<font color=\"#E15578\">退出登录</font>" : "<font color=\"#E15578\">登录</font>");


    }

    /**
     * Clipboard-check mode stored by onOptionSelected for menu type 0; 0 is the default, and 0 to
     * 2 map to labels in getCheckLabel.
     */
    public static int getSaveMode() {
        return StorageUtil.getInt2("peizhi", "zidjcjtbnr", 0);
    }

    // ==================== 接口实现 ====================

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onSettingClicked(view, position);
    }

    /**
     * Reads the tapped row's code and acts on it. Popup cases anchor the menu on the row's
     * R.id.xinxi view and skip the popup when that view is missing; exceptions there are caught
     * and printed.
     */
    private void onSettingClicked(View view, final int position) {

        switch (Integer.parseInt(settingsAdapter.items.get(position).get("canshu"))) {
            case 0: {
                // Clears the image loader's memory and disk caches, both cache folders and app
                // data, then recomputes the size shown in row 0.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                clearDirectory(StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/DFGLMTW"));
                clearDirectory(StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/Cache"));
                FileUtil.clearAppData(getApplicationContext());
                Toast.makeText(MainActivity.this, "清理成功", Toast.LENGTH_SHORT).show();

                refreshItemStates();

            }
            break;
            case 1: {
                // Shows the download dialog only while the font is not ready; onComplete updates
                // the row afterwards.
                if (!downloadManager.isFontReady()) {
                    downloadManager.showDialog(true);
                }
                break;
            }

            case 2: {
                try {

                    View itemView = view.findViewById(R.id.xinxi);

                    if (itemView
                            != null) {
                        弹出设置检查菜单(itemView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 3: {
                try {

                    View itemView = view.findViewById(R.id.xinxi);

                    if (itemView
                            != null) {
                        弹出设置服务菜单(itemView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 4: {

                // Opens the about screen; the update dot in row 4 is set only in onCreate.
                Intent intent = new Intent(this, Banben.class);
                startActivity(intent);
                break;
            }
            case 5:

                // A logged-out user is sent to login with request 603 instead of seeing the bind
                // popup.
                if (!AppConfig.checkLoginState()) {
                    Intent i = new Intent(this, Denglu.class);
                    startActivityForResult(i, 603);

                } else {
                    try {

                        View itemView = view.findViewById(R.id.xinxi);

                        if (itemView
                                != null) {
                            弹出设置微信菜单(itemView);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                try {

                    View itemView = view.findViewById(R.id.xinxi);

                    if (itemView
                            != null) {
                        弹出设置手机菜单(itemView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7: {

                // Changing the password needs a logged-in user; otherwise login opens with request
                // 603.
                if (!AppConfig.checkLoginState()) {
                    Intent i = new Intent(this, Denglu.class);
                    startActivityForResult(i, 603);

                } else {
                    Intent intent = new Intent(this, Xiugaimima.class);
                    startActivity(intent);
                }
                break;
            }
            case 8: {
                //退出登录
                if (!AppConfig.checkLoginState()) {
                    Intent i = new Intent(this, Denglu.class);
                    startActivityForResult(i, 603);

                } else {

                    AppConfig.clearLoginPhone();


                    AppConfig.checkTableChanged();


                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    clearDirectory(StorageUtils.getOwnCacheDirectory(this, application.rootDir + "/DFGLMTW"));

                    AppConfig.setUserInfoJson("");
                    StorageUtil.putString("zhucepeizhi", "xixni", "");

                    JumpHelper.logout2(this, new AlibcLoginCallback() {


                        @Override
                        public void onSuccess(int loginResult, String openId, String nickName) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {


                        }
                    });
                    finish();
                }

                break;


            }

            case 11:

                // A non-empty nickname means already bound, so the popup offers logout through
                // menu type 4; otherwise login starts, and either outcome shows a toast and
                // refreshes the row states.
                if (JumpHelper.getLoginNick().length() > 0) {

                    try {

                        View itemView = view.findViewById(R.id.xinxi);

                        if (itemView
                                != null) {
                            弹出设置淘宝菜单(itemView);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    JumpHelper.showLogin2(this, new AlibcLoginCallback() {


                        @Override
                        public void onSuccess(int loginResult, String openId, String nickName) {
                            Toast.makeText(MainActivity.this, "登录成功 ", Toast.LENGTH_LONG).show();
                            refreshItemStates();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Toast.makeText(MainActivity.this, "登录失败 ", Toast.LENGTH_LONG).show();
                            refreshItemStates();

                        }
                    });
                }

                break;
            case 13:

                // Code 13 opens the carts page; onCreate adds no row with this code.
                JumpHelper.openMyCarts(this);

                break;

            case 14: {
                //修改分享模版

                if (!AppConfig.checkLoginState()) {
                    Intent i = new Intent(this, Denglu.class);
                    startActivityForResult(i, 603);

                } else {
                    Intent intent = new Intent(this, Xiugaimuban2.class);
                    startActivity(intent);
                }

                break;
            }
            // Sends the current flag as a form pair, e.g. "order_notice=1" while order notices are
            // on; the loader's onDone hides the loading dialog shown here and redraws the icons.
            case 16: {

                String bm = "order_notice=" + (AppConfig.isOrderNoticeOn() ? "1" : "0");
                noticeSender.edit(bm);

                loadingHelper.showLoading();
                break;
            }

            case 17: {

                // Same as code 16, but for the fans notice flag.
                String bm = ("fans_notice=" + (AppConfig.isFansNoticeOn() ? "1" : "0"));

                noticeSender.edit(bm);

                loadingHelper.showLoading();
                break;
            }
            case 18:
                try {

                    View itemView = view.findViewById(R.id.xinxi);

                    if (itemView
                            != null) {
                        弹出设置图片文案(itemView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 19:
                try {

                    View itemView = view.findViewById(R.id.xinxi);

                    if (itemView
                            != null) {
                        弹出设置悬浮查券(itemView);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 25:
                Intent intent = new Intent(this, Zhuxiao.class);
                // Request code 601; onActivityResult acts only on 603 and 12345.
                startActivityForResult(intent, 601);
                break;


            case 29:
                // Asks for confirmation before wiping all data, because confirming restarts the
                // app.
                showClearDialog();
                break;
            case 30:
                Intent ii = new Intent(this, Tuisongxg.class);
                startActivity(ii);
                break;
        }
    }

    /**
     * Confirm clears image caches, the whole application.rootDir folder, the
     * /Android/data/<package> folder and app data, then restarts the process. Cancel does nothing.
     */
    public void showClearDialog() {
        menuDialog = new DialogController(this, new DialogController.ResultListener() {
            @Override
            public void onConfirm(int i) {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                // Unlike the cache-clear row, this clears the whole root folder, not only its
                // Cache and DFGLMTW subfolders.
                clearDirectory(StorageUtils.getOwnCacheDirectory(MainActivity.this, application.rootDir));
                clearDirectory(StorageUtils.getOwnCacheDirectory(MainActivity.this, "/Android/data/" + getPackageName()));
                FileUtil.clearAppData(MainActivity.this);
                restartApp();

            }

            @Override
            public void onCancel(int i) {

            }
        });
        // The dialog is shown first and then styled by the setter calls that follow.
        menuDialog.showDialog(0);
        menuDialog.setTitle("初始化掌上券", 18, Color.BLACK);  //设置标题及样式
        menuDialog.setContent("确定会清空掌上券产生的所有数据?", 16, Color.BLACK);  //设置内容及样式
        menuDialog.setRightButton("确定", 16, Color.WHITE, 6, Color.parseColor("#ff3100"));  //设置右按钮及样式
        menuDialog.setLeftButton("取消", 16, Color.BLACK, 0, Color.WHITE);  //设置左按钮及样式
        menuDialog.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  //设置内容高度
        menuDialog.setCancelable(false);
    }

    //应用重启的方法
    public void restartApp() {

        //获取启动的intent
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

        //添加数据
        intent.putExtra("REBOOT", "reboot");

        // FLAG_ONE_SHOT lets this pending intent be used only once; the REBOOT extra travels with
        // the launch intent.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        //500毫秒后重新启动
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before the process is killed, because no code of this app runs
        // afterwards; the launcher activity opens about 500 ms later.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);

        //关闭自己
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session timing that onResume started, under the same page name
        // "Shezhi".
        MobclickAgent.onPageEnd("Shezhi");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes status text first, so rows reflect changes made in other screens such as
        // accessibility settings or login.
        refreshItemStates();
        MobclickAgent.onPageStart("Shezhi"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onComplete() {
        // Called by DownloadDialog when it finishes; it writes to list position 1, not to code 1.
        downloadManager.dismissDialog();
        setItemValueAt(1, 2, downloadManager.isFontReady() ? "已下载" : "点击未下载");

    }

    /**
     * Menu type 0; the choice index follows the order of addItem calls, 0 to 2, which is the same
     * order getCheckLabel uses. The popup height is the item count times 48, e.g. 3 × 48 = 144
     * passed to 系统相关类.取绝对像素.
     */
    public void 弹出设置检查菜单(View view) {
        popupMenu = new CopyPopupWindow(this, 0, MainActivity.this);
        popupMenu.addItem("", "所有页面", "");
        popupMenu.addItem("", "仅主窗口", "");
        popupMenu.addItem("", "禁止检测", "");
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();

    }

    /**
     * Menu type 1: index 0 opens accessibility settings, index 1 opens the description page, and
     * index 2 opens the paste configuration screen.
     */
    public void 弹出设置服务菜单(View view) {
        popupMenu = new CopyPopupWindow(this, 1, MainActivity.this);
        popupMenu.addItem("", accountHelper.isAutoPasteServiceRunning() ? "去关闭" : "去打开", "");
        popupMenu.addItem("", "使用说明", "");
        popupMenu.addItem("", "粘粘配置", "");

        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();


    }

    /**
     * Menu type 2 has one item, whose label depends on the stored JSON length; onOptionSelected
     * repeats the same test to pick the action.
     */
    public void 弹出设置微信菜单(View view) {
        popupMenu = new CopyPopupWindow(this, 2, MainActivity.this);
        popupMenu.addItem("", AppConfig.getWxJson().length() > 10 ? "解绑微信" : "绑定微信", "");
        popupMenu.markSelection = false;
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();
    }

    public void 弹出设置手机菜单(View view) {
        popupMenu = new CopyPopupWindow(this, 3, MainActivity.this);
        // An 11-character stored phone counts as bound.
        popupMenu.addItem("", AppConfig.getPhone().length() == 11 ? "更换手机号码" : "绑定手机号", "");
        popupMenu.markSelection = false;
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();
    }

    /**
     * Menu type 18; the chosen index 0 to 4 is passed straight to AppConfig.setTemplateType.
     */
    public void 弹出设置图片文案(View view) {
        popupMenu = new CopyPopupWindow(this, 18, MainActivity.this);
        popupMenu.addItem("", "默认模板", "");
        popupMenu.addItem("", "模板1", "");
        popupMenu.addItem("", "模板2", "");
        popupMenu.addItem("", "模板3", "");
        popupMenu.addItem("", "模板4", "");
        popupMenu.markSelection = false;
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();
    }

    /**
     * Menu type 19: index 0 goes through the overlay-permission check, index 1 turns the floating
     * button off.
     */
    public void 弹出设置悬浮查券(View view) {
        popupMenu = new CopyPopupWindow(this, 19, MainActivity.this);
        popupMenu.addItem("", "打开", "");
        popupMenu.addItem("", "关闭", "");
        popupMenu.markSelection = false;
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();
    }

    /**
     * Menu type 4 offers only logout from the trade account.
     */
    public void 弹出设置淘宝菜单(View view) {
        popupMenu = new CopyPopupWindow(this, 4, MainActivity.this);
        popupMenu.addItem("", "退出登录", "");
        popupMenu.markSelection = false;
        popupMenu.configure(view, 3, 0.2F, -1, Color.BLACK, 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(popupMenu.items.size() * 48), 系统相关类.取绝对像素(40));
        popupMenu.show();
    }

    @Override
    public void onUnbindSuccess(String message) {

    }

    @Override
    public void onUnbindFailure(String message) {

    }

    /**
     * The first argument is the type given to CopyPopupWindow when the popup was built, and the
     * second is the position of the chosen item.
     */
    @Override
    public void onOptionSelected(int menuType, int index) {
        if (menuType == 0) {
            // Stores the chosen index as the new mode, then shows its label in row 2.
            StorageUtil.putInt("peizhi", "zidjcjtbnr", index);
            updateItemByCode(2, 2, getCheckLabel(getSaveMode()));
        }


        if (menuType == 1) {
            Intent ii = new Intent(MainActivity.this, Liulanqi.class);
            switch (index) {
                case 0: {

                    accountHelper.openAccessibilitySettings();
                    break;
                }

                case 1: {

                    ii.putExtra("biaoti", "使用说明");
                    ii.putExtra("url", RemoteConfig.getDescription());
                    startActivity(ii);

                    break;
                }
                case 2: {
                    startActivity(new Intent(MainActivity.this, Nianzhanpeizhi.class));

                    break;
                }


            }


        }

        if (menuType == 2) {
            // Already bound with an 11-character phone leads to SMS verification; bound without a
            // phone only shows a prompt; not bound starts the login whose auth code arrives in
            // onCode.
            if (AppConfig.getWxJson().length() > 10) {
                if (AppConfig.getPhone().length() == 11) {
                    bindPhoneNumber();
                } else {
                    系统相关类.弹出提示("请先绑定手机号码");
                }
            } else {
                wechatBinder.login();
            }
        }


        if (menuType == 4) {

            // Logs out of the trade account and refreshes states on either outcome, so row 11
            // shows the new binding state.
            JumpHelper.logout2(this, new AlibcLoginCallback() {


                @Override
                public void onSuccess(int loginResult, String openId, String nickName) {

                    Toast.makeText(MainActivity.this, "注销成功 ", Toast.LENGTH_LONG).show();
                    refreshItemStates();

                }

                @Override
                public void onFailure(int code, String msg) {

                    Toast.makeText(MainActivity.this, "注销失败 ", Toast.LENGTH_LONG).show();
                    refreshItemStates();


                }
            });

        }
        if (menuType == 18) {
            AppConfig.setTemplateType(index);
            updateItemByCode(18, 2, getSharePictureTemplate());

        }
        if (menuType == 19) {

            // Index 1 turns the flag off directly; index 0 must first pass the overlay-permission
            // check.
            if (index == 1) {

                AppConfig.setFanCardShown(false);
                updateItemByCode(19, 2, getFloatingStatus());
            } else {

                requestOverlayPermission();

            }
        }


    }


    /**
     * With permission already granted, the floating button flag is turned on and row 19 updated.
     * Otherwise it shows a permission dialog whose confirm calls AppConfig.resetSwitch.
     * onActivityResult calls this method again 800 ms after request 12345 returns.
     */
    public void requestOverlayPermission() {
        //判断悬浮窗权限
        if (AppConfig.toggleSwitch(MainActivity.this)) {

            AppConfig.setFanCardShown(true);
            updateItemByCode(19, 2, getFloatingStatus());

        } else {

            // Dismisses any earlier permission dialog so only one is open at a time.
            if (floatingDialog != null)
                floatingDialog.dismissDialog();
            floatingDialog = new CountdownDialog(MainActivity.this, new NotifyActionListener() {

                @Override
                public void onOpen(int code) {
                    AppConfig.resetSwitch(MainActivity.this);

                }

                @Override
                public void onCancel(int code) {


                }
            }, 0);

            floatingDialog.setTitle("权限申请", 18, Color.BLACK);  //设置标题及样式
            floatingDialog.setContent("需要开启悬浮窗用来显示悬浮查券按钮。", 16, Color.BLACK);  //设置内容及样式
            floatingDialog.setRightButton("确定", 16, Color.BLACK);  //设置右按钮及样式
            floatingDialog.setLeftButton("取消", 16, Color.BLACK);  //设置左按钮及样式
            floatingDialog.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  //设置内容高度
            floatingDialog.show(true);

        }

    }

    public void bindPhoneNumber() {
        // Sends a code of type 1 to the stored phone. On success it saves the phone and opens the
        // verification screen with "wangji" 102 for request 603, so returning from it fetches user
        // info again.
        new SmsCodeSender(1, AppConfig.getPhone(), new SmsCodeSender.SmsCallback() {
            @Override
            public void onSuccess(String phone, String hint) {
                Toast.makeText(MainActivity.this.getApplication(), hint, Toast.LENGTH_LONG).show();
                StorageUtil.putString("zhucepeizhi", "shouji", phone);
                Intent i = new Intent(MainActivity.this, Dengluzuihou.class);
                i.putExtra("wangji", 102);
                startActivityForResult(i, 603);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this.getApplication(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any result code, including cancel, so row 5 always re-reads the server state
        // after a login-related screen closes.
        if (requestCode == 603) {
            loginSync.fetchUserInfo();
        }

        if (requestCode == 12345) {

            // The no-argument Handler binds to the current thread's looper, here the main thread;
            // the 800 ms delay gives the returning screen time to settle before the permission is
            // checked again.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    requestOverlayPermission();

                }
            };
            handler.sendEmptyMessageDelayed(0, 800);
        }

    }

    @Override

    public void onBindSuccess(String nickname) {
        // Shows the returned text, then fetches user info; the success path in onData refreshes
        // row 5.
        系统相关类.弹出提示(nickname);
        loginSync.fetchUserInfo();
    }

    @Override
    public void onBindFailure(String message) {


        系统相关类.弹出提示(message);

    }

    @Override
    public void onCode(String authCode) {
        // Forwards the auth code from WxLoginHelper together with the stored form code and user
        // id; the bind result comes back in onBindSuccess or onBindFailure.
        wechatShare.bindWechat(authCode, AppConfig.getFormCode(), AppConfig.getUserId());

    }

    @Override
    public void onError(int code) {
        // -99 shows the not-installed message; any other code is appended to the failure message,
        // e.g. "微信登录失败-2".
        if (code == -99) {
            系统相关类.弹出提示("请先安装微信");
        } else {
            系统相关类.弹出提示("微信登录失败" + code);
        }
    }

    private String getFloatingStatus() {
        // Shows on only when the stored flag is set and toggleSwitch also returns true; each other
        // combination shows off.
        if (AppConfig.isFanCardShown()) {
            if (AppConfig.toggleSwitch(MainActivity.this)) {
                return "已开启";
            } else {
                return "未开启";


            }

        } else {

            return "未开启";


        }
    }

    /**
     * Maps stored mode 0 to 2 to its label; any other value falls back to the mode 0 label.
     */
    public String getCheckLabel(int mode) {
        switch (mode) {
            case 0:
                return "所有页面";
            case 1:
                return "仅主窗口";
            case 2:
                return "禁止检测";
            default:
                return "所有页面";
        }
    }
}
