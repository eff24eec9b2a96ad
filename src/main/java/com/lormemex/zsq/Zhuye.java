/*
 * Runs the app's main screen, which stacks four full-screen page views in one RelativeLayout and
 * shows one at a time as bottom-bar tabs are tapped. A tap reaches onItemClick2, which stores
 * currentTab, sets each page's visibility and calls highlightTab. onCreate builds the views in a
 * fixed order and starts an update check. Two seconds later a delayed handler message registers
 * the JSON message listener for the report page, loads notice status, connects the websocket
 * service and may ask the user to enable notifications. Dialogs passed to enqueueDialog are shown
 * one at a time in the order they arrive.
 */
package com.lormemex.zsq;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormemex.dftb.web.JWebSocketClientService;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.duihua.AdDialog;
import com.lormemex.zsq.duihua.CancelableDialog;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.duihua.NotifyDialog;
import com.app.keshi.ActivityHandler;
import com.app.keshi.HomePageView;
import com.app.keshi.HomeView;
import com.app.keshi.MinePageView;
import com.app.keshi.RealtimeBenefitView;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.NoticeStatusLoader;
import com.lormemex.zsq.net.api.NotificationHelper;
import com.lormemex.zsq.shipei.CategoryAdapter2;
import com.lormemex.zsq.update.UpdateChecker;
import com.lormemex.zsq.update.UpdateDialog;
import com.lormemex.zsq.update.UpdateListener;
import com.lormemex.zsqdlb.keshi.ItemClickListener;
import com.lormemex.zsqdlb.keshi.Qieliekeshi;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.im.ImNotification;
import com.cymetor.DownloadService;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用主界面。
 * 底部导航栏包含五个标签页：首页、发现、分类、线报、我的。
 */
public class Zhuye extends okActivity implements ItemClickListener {

    /** onCreate 时置为 false，销毁或结束时置为 true */
    public static boolean isRunning = true;

    //<editor-fold desc="常量与标记">

    /** Activity 缓存中的标识名 */
    String windowName = "主窗口";

    /** 页面创建时间戳（毫秒） */
    long createTime = 0;

    /** 当前选中的导航标签索引 */
    int currentTab = 0;

    /** 最后一次按返回键的时间戳，用于双击退出判断 */
    private long lastBackPressTime = 0;

    /** 是否已发送过（防止重复发送） */
    boolean isReported = false;

    /** 通知点击后需要跳转到的标签索引 */
    int focusTab = 0;

    /** 消息通知对应的标签索引 */
    int messageTab = 3;

    /** 推送通知的 ID */
    int notificationId;

    /** 分类网格是否按全部内容高度测量 */
    private boolean fullHeightMeasure = true;

    //</editor-fold>

    //<editor-fold desc="页面视图">

    /** 底部导航栏 */
    LinearLayout bottomBar;

    /** 首页 */
    HomeView mainPage;

    /** 发现页 */
    HomePageView categoryPage;

    /** 线报页 */
    RealtimeBenefitView reportPage;

    /** 我的页面 */
    MinePageView minePage;

    /** 全局内容容器 */
    RelativeLayout rootLayout;

    /** 导航标签列表 */
    List<Qieliekeshi> tabs;

    //</editor-fold>

    //<editor-fold desc="业务逻辑组件">

    /** 检查应用更新的组件 */
    UpdateChecker updateManager;

    /** 延迟执行初始化任务的 Handler */
    ActivityHandler uiHandler;

    /** 状态栏辅助 */
    StatusBarHelper statusBar;

    /** 通知权限检查 */
    NotificationHelper versionChecker;
    /**
     * Dialog that asks the user to open notification settings; the field is kept so an earlier
     * instance can be dismissed before a new one is shown.
     */
    NotifyDialog updateDialog;

    /** 分类面板 */
    LinearLayout categoryPanel;
    /**
     * Holder inside categoryPanel that receives the 4-column category grid built in
     * initCategoryList.
     */
    LinearLayout categoryContainer;
    /**
     * Filled in index order from categoryNames and categoryIcons, so grid position i is category
     * i.
     */
    CategoryAdapter2 categoryAdapter;
    /**
     * Areas around the category grid; touching either one hides the panel through
     * hideCategoryTouch.
     */
    View placeholderTop;
    View placeholderBottom;
    /**
     * Paired by index with categoryIcons. The fill loop runs to categoryNames.length and reads
     * categoryIcons[i], so both arrays must keep the same length (11 now) or the loop throws.
     */
    String[] categoryNames = {
            "精选", "女装", "男装", "内衣", "美妆",
            "鞋包配饰", "母婴", "居家", "美食", "数码家电", "文体车品"
    };
    /**
     * Icon for each entry of categoryNames at the same index.
     */
    int[] categoryIcons = {
            R.drawable.ic_launcher, R.drawable.nvzhuang, R.drawable.nanzhaung,
            R.drawable.neiyi, R.drawable.meizhuang, R.drawable.xiebao,
            R.drawable.muying, R.drawable.jiajv, R.drawable.meishi,
            R.drawable.shuma, R.drawable.wentichepin
    };

    //</editor-fold>

    //<editor-fold desc="Dialog 队列">

    /** 待展示的对话框队列 */
    List<CancelableDialog> dialogQueue;

    /**
     * Built in onCreate; sendOnce passes its one-time text result here.
     */
    AdDialog dialogHelper;

    //</editor-fold>

    //<editor-fold desc="触摸监听">

    /** 点击空白处关闭分类面板 */
    View.OnTouchListener hideCategoryTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the panel only on ACTION_UP, so a full press-and-release is needed and a drag
            // that ends elsewhere does not close it.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                categoryPanel.setVisibility(View.GONE);
            }
            // Returning true for every event consumes the touch, so it never reaches views under
            // the placeholders.
            return true;
        }
    };

    //</editor-fold>

    //<editor-fold desc="网络与服务">

    MessageListener messageListener;
    private JWebSocketClientService.LocalBinder serviceBinder;
    /**
     * Passed to bindService. On connect it publishes the service in application.socketService,
     * which ensureConnected checks so it does not start and bind a second time.
     */
    private ServiceConnection socketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            serviceBinder = (JWebSocketClientService.LocalBinder) service;
            application.socketService = serviceBinder.getService();
            // The connection is refreshed again here because the refresh in ensureConnected may
            // run before the asynchronous bind completes.
            application.refreshSocketConnection();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; application.socketService keeps its old reference after a disconnect.
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

    UpdateDialog downloader;

    //</editor-fold>

    //<editor-fold desc="更新回调">

    UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateAvailable(boolean forceUpdate, String newVersion, String updateNote, String updateUrl) {
            // Forwards the checker's result to the update dialog, including whether the update is
            // forced.
            downloader.showUpdate(newVersion, updateNote, forceUpdate, updateUrl);
        }

        @Override
        public void onNoUpdate() {
            // Appears after every check that finds no update, both the one at startup and any
            // started from onResume.
            Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
        }

        // This callback and onGroupLink do nothing on this screen.
        @Override
        public void onMarkReceived(String result) {

        }

        @Override
        public void onGroupLink(String jumpUrl, String groupName) {

        }
    };

    //</editor-fold>

    //<editor-fold desc="生命周期">

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag that onCreate cleared, then closes every activity held in ActivityCache.
        isRunning = true;
        ActivityCache.getInstance().closeAll();
    }

    @Override
    public void finish() {
        super.finish();
        // finish repeats the onDestroy cleanup, so the cache is closed as soon as exit starts
        // rather than only when the system destroys the activity.
        isRunning = true;
        ActivityCache.getInstance().closeAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so it marks the earliest point of page creation.
        createTime = DateUtil.getTimestampMillis();
        super.onCreate(savedInstanceState);

        // false while this screen is alive; onDestroy and finish set it back to true.
        isRunning = false;
        autoPaste = true;

        // With no extras, getExtras returns null and the NullPointerException is caught; focusTab
        // and notificationId then stay 0, so startup lands on tab 0.
        try {
            focusTab = getIntent().getExtras().getInt("jiaodian");
            notificationId = getIntent().getExtras().getInt("notificationId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initConfig();
        // Registered under windowName so ActivityCache.closeAll can reach this activity.
        ActivityCache.getInstance().add(windowName, this);

        // The layout has to be set before the findViewById calls below and in initTabs and
        // initCategoryList.
        setContentView(R.layout.shouye_bj);

        StatusBarHelper.applyImmersive(this, new View[0]);
        startDownloadService();
        dialogHelper = new AdDialog(this);
        statusBar = new StatusBarHelper(this);
        rootLayout = (RelativeLayout) findViewById(R.id.shouye_bj_root);
        bottomBar = (LinearLayout) findViewById(R.id.shouye_bj_dibu);

        mainPage = new HomeView(this);
        reportPage = new RealtimeBenefitView(this);
        // Views are added in this order: home, report, mine, discovery. Later views draw above
        // earlier ones, but only one is VISIBLE at a time, so the order matters only during a
        // switch.
        rootLayout.addView(mainPage, -1, -1);
        rootLayout.addView(reportPage, -1, -1);
        reportPage.setVisibility(View.GONE);

        // initTabs needs bottomBar, and the category grid's click handler uses mainPage, so both
        // run after those are set.
        initTabs();
        initCategoryList();

        minePage = new MinePageView(this);
        minePage.setVisibility(View.GONE);
        // When the mine page needs a login, it opens Denglu with request code 601.
        minePage.set我的(new MinePageView.LoginListener() {
            @Override
            public void onLoginRequired() {
                Intent intent = new Intent(Zhuye.this, Denglu.class);
                startActivityForResult(intent, 601);
            }
        });
        rootLayout.addView(minePage, -1, -1);

        categoryPage = new HomePageView(this);
        categoryPage.setBackgroundColor(Color.WHITE);
        categoryPage.setVisibility(View.GONE);
        rootLayout.addView(categoryPage, -1, -1);

        // updateListener is a field initializer, so it already exists when it is handed to the
        // checker here.
        updateManager = new UpdateChecker(this, updateListener);
        downloader = new UpdateDialog(this);

        updateManager.requestUpdateInfo(getResources().getString(R.string.app_biaoshi));

        // Called for its side effect: it stores the current time so the first onResume compares
        // against this moment. The onResume that follows onCreate sees a difference near 0, so it
        // does not repeat the update check.
        isSessionExpired();

        // On a launch from a message notification (jiaodian == 3), switches to tab 3 and cancels
        // that notification. onItemClick2 calls refreshFeed, so stopFeed comes after it.
        if (focusTab == messageTab) {
            onItemClick2(messageTab);
            reportPage.stopFeed();
            ImNotification.cancel(notificationId);
        }

        // All deferred startup work runs inside dispatchMessage. It returns early if the handler's
        // activity reference is null, so none of it touches a screen that is gone.
        uiHandler = new ActivityHandler(this) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (activity == null) {
                    return;
                }
                // Routes incoming JSON arrays to the report page and reports success as that
                // page's applyData result, or true when the page is absent.
                messageListener = new MessageListener() {
                    @Override
                    public boolean onMessage(JSONArray data) {
                        if (reportPage != null) {
                            return reportPage.applyData(data);
                        }
                        return true;
                    }
                };
                application.setListener(messageListener);

                new NoticeStatusLoader(new NoticeStatusLoader.NoticeStatusCallback() {
                    @Override
                    public void onDone() {

                    }
                }).load();

                // Starts and binds the websocket service only if none is published yet.
                ensureConnected();

                // Runs only for a logged-in user and only while versionChecker is unset. Since
                // versionChecker is set before the enabled check, the prompt is evaluated at most
                // once per activity instance.
                if (AppConfig.checkLoginState() && versionChecker == null) {
                    versionChecker = new NotificationHelper(Zhuye.this);
                    if (!versionChecker.isNotificationEnabled()) {
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }
                        updateDialog = new NotifyDialog(Zhuye.this, new NotifyActionListener() {
                            @Override
                            public void onOpen(int index) {
                                versionChecker.openNotificationSettings();
                            }

                            @Override
                            public void onCancel(int index) {

                            }
                        }, 0);
                        // The dialog is shown only when notifications are reported disabled; its
                        // open action jumps to the system notification settings.
                        updateDialog.showIfNeeded(true);
                    }
                }
            }
        };

        // A single message delayed 2000 ms, so the deferred block above runs once, after the first
        // layout has had time to appear.
        uiHandler.sendEmptyMessageDelayed(0, 2000);
    }
    //</editor-fold>

    //<editor-fold desc="底部导航栏">

    /**
     * 初始化底部导航标签项。
     */
    private void initTabs() {
        // Tabs are created in the order 0 to 4, which matches the indexes handled by onItemClick2
        // and applyTabConfig.
        tabs = new ArrayList<>();
        addTab("首页", false, R.drawable.tab_home_unselect, 系统相关类.取绝度像素(24),
                系统相关类.取绝度像素(24), Color.parseColor("#848484"), 12, 0, 系统相关类.取绝对像素(2));
        addTab("发现", false, R.drawable.tab_brand_unselect, 系统相关类.取绝度像素(24),
                系统相关类.取绝度像素(24), Color.parseColor("#848484"), 12, 0, 系统相关类.取绝对像素(2));
        addTab("分类", false, R.drawable.tab_type_unselect, 系统相关类.取绝度像素(24),
                系统相关类.取绝度像素(24), Color.parseColor("#848484"), 12, 0, 系统相关类.取绝对像素(2));
        addTab("线报", false, R.drawable.taosku_picture_load_fail, 系统相关类.取绝度像素(24),
                系统相关类.取绝度像素(24), Color.parseColor("#848484"), 12, 0, 系统相关类.取绝对像素(2));
        addTab("我的", false, R.drawable.tab_mine_unselect, 系统相关类.取绝度像素(24),
                系统相关类.取绝度像素(24), Color.parseColor("#848484"), 12, 0, 系统相关类.取绝对像素(2));
        // The color pair and image pair are set after all five addTab calls because they index
        // into tabs, which must already hold five items.
        tabs.get(0).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
        tabs.get(0).setLocalImages(R.drawable.tab_home_unselect1, R.drawable.tab_home_unselect);
        tabs.get(1).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
        tabs.get(1).setLocalImages(R.drawable.tab_brand_unselect1, R.drawable.tab_brand_unselect);
        tabs.get(2).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
        tabs.get(2).setLocalImages(R.drawable.tab_type_unselect1, R.drawable.tab_type_unselect);
        tabs.get(3).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
        tabs.get(3).setLocalImages(R.drawable.taosku_picture_load_fail1, R.drawable.taosku_picture_load_fail);
        tabs.get(4).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
        tabs.get(4).setLocalImages(R.drawable.tab_mine_unselect1, R.drawable.tab_mine_unselect);
        // Starts with the first tab highlighted, matching currentTab's initial 0.
        highlightTab(0);
    }

    /**
     * 添加底部导航标签。
     */
    public void addTab(String label, boolean highlighted, int iconRes,
                       int iconSize, int iconSize2, int textColor, int textSize,
                       int padding, int gap) {
        Qieliekeshi tabItem = new Qieliekeshi(this);
        // Added to tabs before the view is attached, so tabs.get(i) and bottomBar child i refer to
        // the same item.
        tabs.add(tabItem);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Every tab gets weight 1 and the same layout params, so the tabs share the bar's space
        // equally.
        params.weight = 1;

        // The click index is the child count before addView appends this tab, which equals the
        // tab's own position: 0 for the first call, 4 for the fifth. This holds only while
        // bottomBar starts with no other children.
        tabItem.setClickListener(this, bottomBar.getChildCount());
        // Top padding only; every current call passes 0.
        tabItem.setPadding(0, padding + 0, 0, 0);

        tabItem.defaultText = label;
        tabItem.setTitle(label);
        tabItem.setYuanVisible(highlighted);
        tabItem.setDefaultSize(iconSize, iconSize2);
        tabItem.setTopImageResource(iconRes);
        tabItem.setTextColor(textColor);
        tabItem.setTextSize(textSize);
        tabItem.setTitlePadding(gap);
        bottomBar.addView(tabItem, params);
    }

    //</editor-fold>

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, keeping the page start and end calls
        // paired.
        MobclickAgent.onPageEnd("Zhuye");
        MobclickAgent.onPause(this);
    }

    /**
     * 记录本次检测时间，并判断距上次检测是否已超过 7200 秒。
     *
     * @return 上次有记录且间隔超过 7200 秒时为 true
     */
    public boolean isSessionExpired() {
        // Reads the previous stamp (0 if none) and stores the new one before comparing, so each
        // call moves the baseline. Example: stored 1000, now 8300 gives 7300 > 7200, so true; now
        // 8200 gives exactly 7200, so false. A stored 0 counts as a first run and gives false.
        int lastTime = StorageUtil.getInt2("peizhi", "lishijiance", 0);
        int now = Integer.parseInt(DateUtil.getTimestamp(2));
        StorageUtil.putInt("peizhi", "lishijiance", now);
        if (lastTime == 0) {
            return false;
        }
        return now - lastTime > (2 * 3600);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Zhuye");
        MobclickAgent.onResume(this);

        // Returning to the mine tab refreshes profile data, and returning to tab 3 reloads its
        // feed.
        if (currentTab == 4) {
            minePage.刷新我的资料();
            minePage.手动刷新();
        }
        if (currentTab == messageTab) {
            reportPage.refreshFeed();
        }
        // Repeats the update check only when enough time has passed since the previous
        // isSessionExpired call.
        if (isSessionExpired()) {
            updateManager.requestUpdateInfo(getResources().getString(R.string.app_biaoshi));
        }
    }

    @Override
    public void onItemClick2(int index) {
        // Stored first, even for an index outside 0 to 4, so onResume and the back key act on the
        // latest tap.
        currentTab = index;
        // The featured content is paused on every switch; only tab 0 resumes its banner.
        mainPage.pauseFeatured();

        if (index == 0) {
            mainPage.onFirstTabSelected();
            mainPage.featuredView.resumeBanner();
            mainPage.setVisibility(View.VISIBLE);
            minePage.setVisibility(View.GONE);
            categoryPage.setVisibility(View.GONE);
            reportPage.setVisibility(View.GONE);
            mainPage.show();
            highlightTab(index);
        } else if (index == 1) {
            mainPage.setVisibility(View.GONE);
            minePage.setVisibility(View.GONE);
            categoryPage.setVisibility(View.VISIBLE);
            reportPage.setVisibility(View.GONE);
            highlightTab(index);
        } else if (index == 2) {
            // Tab 2 keeps the home view visible but calls hide() on it, while tab 0 calls show();
            // both tabs use the same home view.
            mainPage.setVisibility(View.VISIBLE);
            minePage.setVisibility(View.GONE);
            categoryPage.setVisibility(View.GONE);
            reportPage.setVisibility(View.GONE);
            mainPage.hide();
            highlightTab(index);
        } else if (index == 3) {
            mainPage.setVisibility(View.GONE);
            minePage.setVisibility(View.GONE);
            categoryPage.setVisibility(View.GONE);
            reportPage.setVisibility(View.VISIBLE);
            // Tab 3 reloads its feed on each selection.
            reportPage.refreshFeed();
            highlightTab(index);
        } else if (index == 4) {
            mainPage.setVisibility(View.GONE);
            minePage.setVisibility(View.VISIBLE);
            categoryPage.setVisibility(View.GONE);
            reportPage.setVisibility(View.GONE);
            minePage.刷新我的资料();
            minePage.手动刷新();
            highlightTab(index);
        } else {
            // Any other index only updates the highlight, and highlightTab catches the
            // out-of-range lookup.
            highlightTab(index);
        }
    }

    /**
     * 切换底部标签高亮状态。
     */
    public void highlightTab(int index) {
        // Clears every tab, then selects one. Each cast runs in its own try, so a child that is
        // not a Qieliekeshi does not stop the loop.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            try {
                Qieliekeshi child = (Qieliekeshi) bottomBar.getChildAt(i);
                child.switchState(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // For an index with no child, getChildAt returns null; the resulting exception is
            // caught and all tabs are left unselected.
            Qieliekeshi target = (Qieliekeshi) bottomBar.getChildAt(index);
            target.switchState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化分类面板。
     */
    public void initCategoryList() {
        categoryPanel = (LinearLayout) findViewById(R.id.leibing_bj);
        placeholderTop = findViewById(R.id.leibing_zhanwei);
        placeholderBottom = findViewById(R.id.leibing_zhanwei2);
        categoryContainer = (LinearLayout) findViewById(R.id.leibing_rq);

        NoScrollListView gridView = new NoScrollListView(this);
        // With 4 columns, the 11 categories fill 3 rows (4, 4, 3). fullHeightMeasure makes the
        // grid measure all rows at once.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(系统相关类.取绝度像素(10));
        categoryAdapter = new CategoryAdapter2(this);
        gridView.setAdapter(categoryAdapter);
        categoryContainer.addView(gridView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < categoryNames.length; i++) {
            categoryAdapter.items.add(
                    categoryAdapter.createItem(categoryIcons[i], categoryNames[i]));
        }
        categoryAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position i selects page i of the home view's pager, so the pager's page
                // order must follow categoryNames.
                mainPage.viewPager.setCurrentItem(position);
                categoryPanel.setVisibility(View.GONE);
            }
        });

        placeholderTop.setOnTouchListener(hideCategoryTouch);
        placeholderBottom.setOnTouchListener(hideCategoryTouch);
    }

    /**
     * 可按全部内容高度测量的 GridView。
     */
    public class NoScrollListView extends GridView {
        public NoScrollListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits.
            // Using it with AT_MOST lets the grid measure its full content height instead of
            // scrolling inside its parent.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec,
                    fullHeightMeasure ? expandSpec : heightMeasureSpec);
        }
    }

    /**
     * 初始化配置信息。
     */
    public void initConfig() {
        AppConfig.saveLoginPhone();
        AppConfig.saveTableIndex();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key's ACTION_DOWN; any other key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the ActivitySwitcher overlay is showing, back is left to the default handling.
            if (ActivitySwitcher.getInstance().get是否显示中()) {
                return super.onKeyDown(keyCode, event);
            }
            // Checks in priority order: close the panel, return to tab 0, then the double-press
            // exit. Example: a press at t=10000 with lastBackPressTime 0 shows the toast. A press
            // at 11500 (gap 1500) exits. A press at 12500 (gap 2500) shows the toast again and
            // resets the time.
            if (categoryPanel.getVisibility() != View.GONE) {
                categoryPanel.setVisibility(View.GONE);
            } else if (currentTab != 0) {
                onItemClick2(0);
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The trade SDK is torn down before finish runs the cache cleanup.
                JumpHelper.destroyTradeSdk();
                finish();
                ActivityCache.getInstance().closeAll();
            }
            // Returns true so the system does not also close the activity on these presses.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 启动下载服务。
     */
    public void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }

    public void enqueueDialog(Dialog dialog) {
        // The queue is created lazily on the first enqueue. Each dialog is wrapped as blocking.
        if (dialogQueue == null) {
            dialogQueue = new ArrayList<>();
        }
        CancelableDialog queued = new CancelableDialog(dialog, true);
        dialogQueue.add(queued);
        queued.setOnDismissListener(new CancelableDialog.OnDismissCallback() {
            @Override
            public void onDismiss2(CancelableDialog dialog) {
                // On dismiss, the dialog leaves the queue and the new head, if any, is shown.
                // Example: A is shown at once (size 1); B waits (size 2); when A closes, B becomes
                // index 0 and is shown.
                dialogQueue.remove(dialog);
                if (dialogQueue.size() > 0) {
                    dialogQueue.get(0).show();
                }
            }
        });
        // Shown at once only when the queue was empty before this call; otherwise the dismiss
        // callback shows it later.
        if (dialogQueue.size() == 1) {
            queued.show();
        }
    }

    public void enqueueDialog(Dialog dialog, boolean blocking) {
        if (dialogQueue == null) {
            dialogQueue = new ArrayList<>();
        }
        // Same queueing as the one-argument version, except the caller picks the blocking flag;
        // passing true matches that version.
        CancelableDialog queued = new CancelableDialog(dialog, blocking);
        dialogQueue.add(queued);
        queued.setOnDismissListener(new CancelableDialog.OnDismissCallback() {
            @Override
            public void onDismiss2(CancelableDialog dialog) {
                dialogQueue.remove(dialog);
                if (dialogQueue.size() > 0) {
                    dialogQueue.get(0).show();
                }
            }
        });
        if (dialogQueue.size() == 1) {
            queued.show();
        }
    }

    public void scrollMainPage(int score) {
        // Forwards the value to the home view's background.
        mainPage.applyBackground(score);
    }

    public void applyTabConfig(JSONArray tabConfig) {
        // Only an array of exactly five objects is applied, one per tab by index. A JSONException
        // stops at the failing index, so earlier tabs keep their new data.
        if (tabConfig.length() == 5) {
            try {
                tabs.get(0).setData(tabConfig.getJSONObject(0));
                tabs.get(1).setData(tabConfig.getJSONObject(1));
                tabs.get(2).setData(tabConfig.getJSONObject(2));
                tabs.get(3).setData(tabConfig.getJSONObject(3));
                tabs.get(4).setData(tabConfig.getJSONObject(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tabConfig.length() == 5) {
            try {
                tabs.get(0).setData(tabConfig.getJSONObject(0));
                tabs.get(1).setData(tabConfig.getJSONObject(1));
                tabs.get(2).setData(tabConfig.getJSONObject(2));
                tabs.get(3).setData(tabConfig.getJSONObject(3));
                tabs.get(4).setData(tabConfig.getJSONObject(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other length restores each tab's local colors and images and resets it to its
            // defaults.
            tabs.get(0).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
            tabs.get(0).setLocalImages(R.drawable.tab_home_unselect1, R.drawable.tab_home_unselect);
            tabs.get(0).resetToDefault();
            tabs.get(1).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
            tabs.get(1).setLocalImages(R.drawable.tab_brand_unselect1, R.drawable.tab_brand_unselect);
            tabs.get(1).resetToDefault();
            tabs.get(2).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
            tabs.get(2).setLocalImages(R.drawable.tab_type_unselect1, R.drawable.tab_type_unselect);
            tabs.get(2).resetToDefault();
            tabs.get(3).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
            tabs.get(3).setLocalImages(R.drawable.taosku_picture_load_fail1, R.drawable.taosku_picture_load_fail);
            tabs.get(3).resetToDefault();
            tabs.get(4).setTextColors(Color.parseColor("#ED244A"), Color.parseColor("#848484"));
            tabs.get(4).setLocalImages(R.drawable.tab_mine_unselect1, R.drawable.tab_mine_unselect);
            tabs.get(4).resetToDefault();
        }

    }

    public void sendOnce(String features, String paramValue) {
        // The flag is set before the calls, so only the first call per activity instance is
        // forwarded, even if that call throws.
        if (!isReported) {
            isReported = true;
            mainPage.noticeBar.loadAds(features, paramValue, 2);
            dialogHelper.onTextResult(features, paramValue, 2);
        }
    }


    /**
     * 通知点击后标签跳转。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // If these extras are missing, the exception is caught and the values from the
            // previous intent stay in place.
            focusTab = intent.getExtras().getInt("jiaodian");
            notificationId = intent.getExtras().getInt("notificationId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (focusTab == messageTab) {
            // Unlike onCreate, this cancels the notification before switching tabs; stopFeed still
            // comes after onItemClick2's refreshFeed.
            ImNotification.cancel(notificationId);
            onItemClick2(messageTab);
            reportPage.stopFeed();
        }
    }

    public void ensureConnected() {
        // The device id is saved on every call, before the service check.
        AppConfig.saveDeviceId();
        // socketService is published only in onServiceConnected, so until the asynchronous bind
        // finishes, another call here starts and binds again.
        if (application.socketService == null) {
            startSocketService();
            bindSocketService();
        }
        application.refreshSocketConnection();
    }


    private void startSocketService() {
        // Starting the service as well as binding it keeps it running after this activity unbinds.
        startService(new Intent(this, JWebSocketClientService.class));
    }

    private void bindSocketService() {
        // BIND_AUTO_CREATE creates the service if it is not already running; the result arrives in
        // socketConnection.
        bindService(new Intent(this, JWebSocketClientService.class), socketConnection, Context.BIND_AUTO_CREATE);
    }
}
