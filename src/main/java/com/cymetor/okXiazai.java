/*
 * Builds a three-page video management screen: active downloads and finished downloads each shown
 * as a DownloadListAdapter list over a placeholder image, and a third page holding an ok下载视频我的
 * view, all paged by a JazzyViewPager under a SlidingTabLayout. One edit mode, switched from the
 * title bar, flags all three adapters together. Playing an item hands its local file to an
 * activity in another package, either directly or after a product lookup whose rendered card is
 * captured into the launch data. Broadcasts on a per-instance action string are handled by
 * Jianting, which records the produced video in the browse history store. Storage totals are shown
 * as text and as two weighted bars.
 */
package com.cymetor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.zsq.duihua.ShareDialogHelper;
import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsq.keshi.ok下载视频我的;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.UpdateChecker2;
import com.lormemex.zsq.update.UpdateDialog2;
import com.lormemex.zsq.update.UpdateListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.okkeshi.Yinying.ScaleImageView;
import com.cymetor.downloads.DownloadListAdapter;
import com.sdf.zhuapp.系统相关类;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okXiazai extends Activity implements DownloadListAdapter.ItemActionListener {

  TextView titleTextView;
  View moreView;
  View settingsView;
  View doneView;
  LinearLayout rootLayout;

  SlidingTabLayout tabLayout;
  /**
   * One container per tab title, indexed in tab order; the pager adapter hands out these same
   * views rather than creating new ones.
   */
  ArrayList<View> pages = new ArrayList<>();
  /**
   * Placeholder image per page, at the same index as pages; pages 0 and 1 show it only when their
   * list has no rows, page 2 keeps it hidden.
   */
  List<ScaleImageView> thumbnailViews;
  DownloadListAdapter downloadAdapter;
  DownloadListAdapter finishedAdapter;
  ListView downloadListView;
  ListView finishedListView;
  ok下载视频我的 mineView;
  BrowseHistoryStore videoStore;
  VideoPagerAdapter pagerAdapter;
  LoadingDialog loadingHelper;
  public JazzyViewPager pager;
  FilterDialog optionDialog;
  private long lastTime = 0;
  /**
   * Base action only; onCreate appends a millisecond timestamp, so each instance registers its
   * receiver for, and sends out, its own action string.
   */
  String receiverAction = "com.cymetor.okXiazai";

  String[] tabTitles = new String[] {
       "下载中", "已完成", "我的"
  };
  TextView storageText;
  TextView usedBar;
  TextView freeBar;
  /**
   * Request code for the download-folder picker; onActivityResult handles every code other than
   * 102 in its folder branch.
   */
  int requestCode = 998;
  UpdateDialog2 cutterView;
  UpdateChecker2 messageHelper;
  /**
   * Empty until an update is reported; onResume compares it with the installed companion version
   * only when it is non-empty.
   */
  String latestVersion = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_putongye);
    StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
    titleTextView = (TextView) findViewById(R.id.biaoti);
    titleTextView.setTextColor(Color.BLACK);
    titleTextView.setText("视频管理");
    videoStore = BrowseHistoryStore.getInstance(this);
    ImageView backView = (ImageView) findViewById(R.id.houtui);
    backView.setColorFilter(Color.BLACK);
    ((ImageView) findViewById(R.id.gengduo_img)).setColorFilter(Color.BLACK);
    ((ImageView) findViewById(R.id.shezhi_img)).setColorFilter(Color.BLACK);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    rootLayout = (LinearLayout) this.findViewById(R.id.root);

    doneView = findViewById(R.id.wancheng);
    moreView = findViewById(R.id.gengduo);
    settingsView = findViewById(R.id.shezhi);
    loadingHelper = new LoadingDialog(this);
    settingsView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (optionDialog != null) {
              optionDialog.dismiss();
            }
            // Default folder, shown when no download folder has been stored under
            // peizhi/xiazaimulu.
            File wenjianjia =
                StorageUtils.getOwnCacheDirectory(
                    okXiazai.this, application.rootDir + "/Download/");
            optionDialog =
                new FilterDialog(
                    okXiazai.this,
                    "下载目录",
                    StorageUtil.getStringOrDefault("peizhi", "xiazaimulu", wenjianjia.toString()),
                    "取消",
                    "修改",
                    "",
                    new StringCallback() {
                      @Override
                      public void onSuccess(String text) {}

                      @Override
                      public void onFailure(String text) {
                        // Of the three callbacks only onFailure acts: it opens the Wenjianxuanze
                        // picker, whose result comes back to onActivityResult.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), Wenjianxuanze.class);
                        startActivityForResult(intent, requestCode);
                      }

                      @Override
                      public void onCancel(String text) {}
                    });
            optionDialog.messageView.setPadding(
                系统相关类.取绝度像素(20),
                系统相关类.取绝度像素(20),
                系统相关类.取绝度像素(20),
                系统相关类.取绝度像素(20));
            optionDialog.root.setBackgroundDrawable(
                DrawableUtil.createRounded(系统相关类.取绝度像素(10), -1, 0xFFFFFFFF, -2));
            optionDialog.messageView.setTextColor(0xff000000);
            optionDialog.titleView.setTextColor(0xff000000);
            optionDialog.messageView.setTextSize(16);
            optionDialog.messageView.setGravity(Gravity.FILL);
            optionDialog.styleLeftButton(14, 0xff000000, -1, Color.parseColor("#DDDDDD"));
            optionDialog.styleMiddleButton(
                14, 0xffffffff, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
            optionDialog.show();
          }
        });

    moreView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Enters edit mode by swapping the title-bar icons for doneView and flagging all three
            // adapters, each redrawn so its rows pick up the flag; doneView's handler and the back
            // key undo exactly these steps.
            doneView.setVisibility(View.VISIBLE);
            settingsView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            downloadAdapter.editMode = true;
            downloadAdapter.notifyDataSetChanged();
            finishedAdapter.editMode = true;
            finishedAdapter.notifyDataSetChanged();
            mineView.adapter.ready = true;
            mineView.adapter.notifyDataSetChanged();
          }
        });
    doneView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            doneView.setVisibility(View.GONE);
            settingsView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            downloadAdapter.editMode = false;
            downloadAdapter.notifyDataSetChanged();
            finishedAdapter.editMode = false;
            finishedAdapter.notifyDataSetChanged();
            mineView.adapter.ready = false;
            mineView.adapter.notifyDataSetChanged();
          }
        });
    usedBar = (TextView) findViewById(R.id.cunchu_jindu);
    freeBar = (TextView) findViewById(R.id.cunchu_jindu2);
    storageText = (TextView) findViewById(R.id.cunchu_text);
    storageText.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
    // Runs before the pager exists; it only touches the storage views, which are already found
    // above.
    updateStorageInfo();
    pager = new JazzyViewPager(this);
    pages = new ArrayList<>();
    thumbnailViews = new ArrayList<>();
    // Each page is a LinearLayout holding its placeholder first; the list added later sits after
    // it, and only one of the two is visible at a time.
    for (int i = 0; i < tabTitles.length; i++) {
      LinearLayout container = new LinearLayout(this);
      ScaleImageView imageView = new ScaleImageView(this);
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER;
      container.addView(imageView, layoutParams);
      imageView.setImageResource(R.drawable.ic_no_download);
      thumbnailViews.add(imageView);
      pages.add(container);
    }
    downloadListView = new ListView(this);
    downloadListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
    downloadListView.setDividerHeight(1);
    downloadAdapter = new DownloadListAdapter(this, this);
    downloadListView.setAdapter(downloadAdapter);
    ((LinearLayout) pages.get(0)).addView(downloadListView,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    // Filter 2 selects this page's rows, and the count after filtering decides whether the list or
    // the placeholder shows.
    downloadAdapter.setStatusFilter(2);
    if (downloadAdapter.getCount() > 0) {
      thumbnailViews.get(0).setVisibility(View.GONE);
      downloadListView.setVisibility(View.VISIBLE);
    } else {
      thumbnailViews.get(0).setVisibility(View.VISIBLE);
      downloadListView.setVisibility(View.GONE);
    }
    finishedListView = new ListView(this);
    finishedListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
    finishedListView.setDividerHeight(1);
    finishedAdapter = new DownloadListAdapter(this, this);
    finishedListView.setAdapter(finishedAdapter);
    ((LinearLayout) pages.get(1)).addView(finishedListView,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    // Same pattern as page 0 with filter 1; onStatusChanged reapplies it when an item reports
    // status 2.
    finishedAdapter.setStatusFilter(1);
    if (finishedAdapter.getCount() > 0) {
      thumbnailViews.get(1).setVisibility(View.GONE);
      finishedListView.setVisibility(View.VISIBLE);
    } else {
      thumbnailViews.get(1).setVisibility(View.VISIBLE);
      finishedListView.setVisibility(View.GONE);
    }
    mineView = new ok下载视频我的(this, "", "");
    ((LinearLayout) pages.get(2)).addView(mineView,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    // Page 2 never shows the placeholder; the ok下载视频我的 view fills the whole page.
    thumbnailViews.get(2).setVisibility(View.GONE);
    mineView.refresh();
    pagerAdapter = new VideoPagerAdapter();
    pager.setAdapter(pagerAdapter);
    tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
    // Selecting a tab only refreshes the storage readout; paging is wired by setViewPager with the
    // same tabTitles, so titles and pages line up by index.
    tabLayout.setOnTabSelectListener(
        new OnTabSelectListener() {
          @Override
          public void onTabSelect(int position) {
            updateStorageInfo();
          }

          @Override
          public void onTabReselect(int position) {}
        });
    tabLayout.setIndicatorColor(Color.parseColor("#000000"));
    tabLayout.setTextSelectColor(Color.parseColor("#000000"));
    tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
    tabLayout.setTabPadding(10f);
    tabLayout.setIndicatorGravity(Gravity.BOTTOM);
    tabLayout.setIndicatorWidth(100);
    tabLayout.setTabSpaceEqual(true);
    tabLayout.setViewPager(pager, tabTitles);
    tabLayout.setPadding(0, 0, 0, 系统相关类.取绝对像素(2));

    rootLayout.addView(tabLayout,  ViewGroup.LayoutParams.MATCH_PARENT, 系统相关类.取绝对像素(37));
    View view99 = new View(this);
    view99.setBackgroundColor(Color.parseColor("#e3e3e3"));
    rootLayout.addView(view99,  ViewGroup.LayoutParams.MATCH_PARENT, 1);
    LinearLayout.LayoutParams p1 =
        new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    // Weight 1 lets the pager take the height left under the tab strip and the one-pixel divider.
    p1.weight = 1;
    rootLayout.addView(pager, p1);
    // With no active downloads the screen opens on the finished page: a count of 0 selects item 1.
    if (downloadAdapter.getCount() == 0) {
      pager.setCurrentItem(1);
    }
    // A timestamp T yields com.cymetor.okXiazai.T, so two open instances register different
    // actions and a broadcast sent to one does not reach the other.
    receiverAction = receiverAction + "." + DateUtil.getTimestampMillis();
    IntentFilter intent_filter = new IntentFilter();
    intent_filter.addAction(receiverAction);
    Jianting jianting = new Jianting();
    registerReceiver(jianting, intent_filter);
    // messageHelper reports through updateListener, and cutterView is the dialog that listener
    // fills.
    messageHelper = new UpdateChecker2(this, updateListener);
    cutterView = new UpdateDialog2(this);
    // Must run after setContentView, since it looks up the product card views that showProductInfo
    // fills later.
    bindViews();
  }

  /**
   * An available update stores its version in latestVersion, so onResume can close the dialog once
   * that version is installed.
   */
  UpdateListener updateListener =
      new UpdateListener() {
        @Override
        public void onUpdateAvailable(boolean value, String text, String text2, String text3) {
          latestVersion = text;
          cutterView.showUpdate(text, text2, value, text3);
          cutterView.okButton.setText("下载视频裁剪工具");
        }

        @Override
        public void onNoUpdate() {
          Toast.makeText(getApplicationContext(), "当前已是最新版本",  Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(String text) {
          Toast.makeText(getApplicationContext(), text,  Toast.LENGTH_LONG).show();
        }

        @Override
        public void onMarkReceived(String text) {}

        @Override
        public void onGroupLink(String text, String text2) {}
      };

  // Receives the cut result and records the produced video
  public class Jianting extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any exception, including absent extras or malformed JSON, is caught and only logged; a
      // null json extra or a lujing path that is not an existing regular file shows the failure
      // prompt instead.
      try {
        String jsonString = intent.getExtras().getString("json");
        if (jsonString == null) {
          系统相关类.弹出提示("裁剪失败");
          return;
        }
        JSONObject json = new JSONObject(jsonString);
        String path = json.getString("lujing");
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
        } else {
          系统相关类.弹出提示("裁剪失败");
          return;
        }
        系统相关类.弹出提示("裁剪成功");
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + path);
        mediaScanIntent.setData(contentUri);
        okXiazai.this.sendBroadcast(mediaScanIntent);
        String videoUrl = 文本操作.子文本替换(file.getName(), "CJ_", "");
        videoUrl = 文本操作.子文本替换(file.getName(), "SY_", "");
        // The record is keyed by the file name with SY_ removed and holds the full JSON string;
        // fillData then reloads page 2.
        videoStore.saveRecord(videoUrl, jsonString);
        mineView.fillData();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Example: an installed version part of 2.1 against a latestVersion of 2.0 compares 2.1 >=
    // 2.0, so the update dialog closes on returning to this screen.
    if (latestVersion.length() > 0) {
      String value = AppUtils.getAppVersionParts(this, "com.lormemex.xzq.spcj")[1];
      if (Float.parseFloat(value) >= Float.parseFloat(latestVersion)) {
        cutterView.dismissDialog();
      }
    }
  }

  /**
   * Both sizes are in megabytes; the text shows them formatted, and the two bar weights are set
   * from the total and free values so the bar widths follow those numbers.
   */
  public void updateStorageInfo() {
    long value = getTotalStorageMb();
    long value2 = getFreeStorageMb();
    storageText.setText("主储存:" + formatSize(value) + " / 可用:" + formatSize(value2));
    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) usedBar.getLayoutParams();
    p1.weight = value;
    LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) freeBar.getLayoutParams();
    p2.weight = value2;
    freeBar.setLayoutParams(p1);
    usedBar.setLayoutParams(p2);
  }

  /**
   * StatFs block size and count are multiplied as long, then divided twice by 1024 with
   * truncation. Example: 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, giving 7812 MB.
   */
  public static long getTotalStorageMb() {
    File sd = Environment.getExternalStorageDirectory();
    StatFs statFs = new StatFs(sd.getPath());
    long blockSize = statFs.getBlockSize();
    long totalBlocks = statFs.getBlockCount();
    return (totalBlocks * blockSize) / 1024 / 1024;
  }

  /**
   * Same arithmetic as getTotalStorageMb, but over the blocks StatFs reports as available instead
   * of the total count.
   */
  public static long getFreeStorageMb() {
    File sd = Environment.getExternalStorageDirectory();
    StatFs statFs = new StatFs(sd.getPath());
    long blockSize = statFs.getBlockSize();
    long availableBlocks = statFs.getAvailableBlocks();
    return (availableBlocks * blockSize) / 1024 / 1024;
  }

  /**
   * Values above 1024 MB switch to GB. Example: 2048 gives 2.00GB, while exactly 1024 stays
   * 1024.00MB because the test is strict.
   */
  public String formatSize(double value) {
    if (value > 1024) {
      return formatDecimal(value / 1024, 2) + "GB";
    }
    return formatDecimal(value, 2) + "MB";
  }

  /**
   * The pattern is fixed, so output is always two decimals with at least one integer digit, e.g.
   * 0.5 becomes 0.50.
   */
  public String formatDecimal(double value, int i) {
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    return decimalFormat.format(value);
  }

  @Override
  public void onStatusChanged(int status) {
    // Status 2 refilters the finished list with filter 1 and toggles its placeholder; on every
    // call the active list's placeholder is then toggled from its current count.
    if (status == 2) {
      finishedAdapter.setStatusFilter(1);
      if (finishedAdapter.getCount() > 0) {
        thumbnailViews.get(1).setVisibility(View.GONE);
        finishedListView.setVisibility(View.VISIBLE);
      } else {
        thumbnailViews.get(1).setVisibility(View.VISIBLE);
        finishedListView.setVisibility(View.GONE);
      }
    }
    if (downloadAdapter.getCount() > 0) {
      thumbnailViews.get(0).setVisibility(View.GONE);
      downloadListView.setVisibility(View.VISIBLE);
    } else {
      thumbnailViews.get(0).setVisibility(View.VISIBLE);
      downloadListView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both adapters are asked to rebind their listeners here and again in finish, so each exit
    // path reaches them.
    if (downloadAdapter != null) {
      downloadAdapter.rebindListeners();
    }
    if (finishedAdapter != null) {
      finishedAdapter.rebindListeners();
    }
  }

  @Override
  public void finish() {
    super.finish();
    if (downloadAdapter != null) {
      downloadAdapter.rebindListeners();
    }
    if (finishedAdapter != null) {
      finishedAdapter.rebindListeners();
    }
    if (finishedAdapter.getCount() > 0) {
      thumbnailViews.get(1).setVisibility(View.GONE);
      finishedListView.setVisibility(View.VISIBLE);
    } else {
      thumbnailViews.get(1).setVisibility(View.VISIBLE);
      finishedListView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back in edit mode (doneView visible) leaves edit mode instead of closing, mirroring
    // doneView's click handler; the key is consumed either way, so super never sees this back
    // press.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      if (doneView.getVisibility() == View.GONE) {
        finish();
      } else {
        doneView.setVisibility(View.GONE);
        settingsView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        downloadAdapter.editMode = false;
        downloadAdapter.notifyDataSetChanged();
        finishedAdapter.editMode = false;
        finishedAdapter.notifyDataSetChanged();
        mineView.adapter.ready = false;
        mineView.adapter.notifyDataSetChanged();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 102 with result 2 handles a cut result: the JSON's lujing must name an existing
    // regular file, and that single path is offered in a share dialog restricted to the
    // newline-separated activity class names below.
    if (requestCode == 102) {
      if (resultCode == 2) {
        try {
          String jsonString = getIntent().getExtras().getString("json");
          if (jsonString == null) {
            系统相关类.弹出提示("裁剪失败");
            return;
          }
          JSONObject json = new JSONObject(jsonString);
          String path = json.getString("lujing");
          File file = new File(path);
          if (file.exists() && !file.isDirectory()) {
          } else {
            系统相关类.弹出提示("裁剪失败");
            return;
          }
          系统相关类.弹出提示("裁剪成功" + "/DFG/Video");
          ShareDialogHelper shareHelper = new ShareDialogHelper(this);
          shareHelper.autoClose = false;
          List<String> box1 = new ArrayList<String>();
          box1.add(path);
          shareHelper.showShareDialog(
              box1,
              "",
              "com.tencent.mm.ui.tools.ShareImgUI\n"
                  + "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
                  + "com.tencent.mobileqq.activity.JumpActivity\n"
                  + "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        } catch (Exception e) {
          e.printStackTrace();
          系统相关类.弹出提示("裁剪失败");
        }
      }
    } else {
      // Folder-picker branch: a RESULT_OK result stores the chosen lujing extra, or the default
      // folder if the extra is absent, under peizhi/xiazaimulu, the same key the settings dialog
      // reads.
      if (resultCode == RESULT_OK) {
        File wenjianjia2 =
            StorageUtils.getOwnCacheDirectory(
                this, application.rootDir + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
        String p = data.getExtras().getString("lujing", wenjianjia2.toString());
        StorageUtil.putString("peizhi", "xiazaimulu", p);
        Toast.makeText(this, "修改成功",  Toast.LENGTH_SHORT).show();
        com.lzy.a.a_2.a().a(p);
      }
    }
  }

  @Override
  public void onPlay(String laiyuan, String path, String shanzhi) {
    // Index 1 of the companion package's version parts must exceed 1 to continue; otherwise the
    // soft-mark check runs, which reports to updateListener.
    if (Float.parseFloat(AppUtils.getAppVersionParts(this, "com.lormemex.xzq.spcj")[1]) > 1) {
      Intent mIntent = new Intent();
      try {
        File file = new File(shanzhi);
        // A missing or directory local file stops here with a prompt.
        if (file.exists() && !file.isDirectory()) {
        } else {
          系统相关类.弹出提示("文件已损坏或已删除");
          return;
        }
        if (path.length() > 0) {
          if (!path.startsWith("zsqspjd://") && !path.startsWith("zsqspjd://")) {
            // The loader keeps the three strings in its spare fields so its async result can hand
            // them to showProductInfo; code 122 hides the loading dialog and constructs an
            // authorizer instead of showing the card.
            productLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
              @Override
              public void onResult(JSONObject object, int code) {
                if (code == 122) {
                  loadingHelper.hideLoading();
                  new TaobaoAuthorizer(okXiazai.this);
                  return;
                }
                showProductInfo(object, productLoader.spareText2, productLoader.spareText1, productLoader.spareText3);
              }

              @Override
              public void onImages(List<String> list) {}

              @Override
              public void onItems(JSONArray array) {}
            });
            try {
              Uri uri = Uri.parse(path);
              productLoader.spareText1 = path;
              productLoader.spareText2 = shanzhi;
              productLoader.spareText3 = laiyuan;
              productLoader.loadCoupon(uri.getQueryParameter("spid"), uri.getQueryParameter("qhjid"));
              loadingHelper.showLoading();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else {
          JSONObject json = new JSONObject();
          // biaoshi carries the action Jianting is registered for, and bao and chuang name this
          // package and this activity.
          json.put("biaoshi", receiverAction);
          json.put("bao", getPackageName());
          json.put("chuang", "com.cymetor.okXiazai");
          json.put("lujing", shanzhi);
          ComponentName cn = new ComponentName("com.lormemex.xzq.spcj", "com.lormemex.xzq.spcj.MainActivity");
          mIntent.putExtra("json", json.toString());
          json.put("lujing", shanzhi);
          json.put("laiyuan", path);
          json.put("img", laiyuan);
          mIntent.setComponent(cn);
          // NEW_TASK is set on the explicit component intent; any exception in this block is
          // swallowed by the outer catch.
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.startActivity(mIntent);
        }
      } catch (Exception e) {
      }
    } else {
      messageHelper.checkSoftMark(getResources().getString(R.string.app_biaoshi_bianji));
    }
  }

  /**
   * Serves the prebuilt pages list; views are added and removed but never recreated, so each list
   * keeps its state across paging.
   */
  private class VideoPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      // When the child is an OutlineContainer, the page is compared with its first child rather
      // than with the container itself.
      if (view instanceof OutlineContainer) {
        return ((OutlineContainer) view).getChildAt(0) == o;
      } else {
        return view == o;
      }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view the pager recorded for this position in instantiateItem.
      container.removeView(pager.findViewFromObject(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View id = pages.get(position);
      // -1, -1 are MATCH_PARENT width and height; setObjectForPosition records the page so
      // destroyItem can find it later.
      container.addView(id, -1, -1);
      pager.setObjectForPosition(id, position);
      return id;
    }
  }

  public void bindViews() {
    productLayout = (LinearLayout) findViewById(R.id.shangpin);
    currentPriceText = (TextView) findViewById(R.id.xianjia);
    originalPriceText = (TextView) findViewById(R.id.yuanjia);
    couponPriceText = (TextView) findViewById(R.id.xianjia3);
    titleText = (TextView) findViewById(R.id.xbiaoti);
    badgeText = (TextView) findViewById(R.id.pai_ji);
    avatarImage = (ImageView) findViewById(R.id.avater);
    backgroundView = (View) findViewById(R.id.imgbj);
    // setAlpha(180) on the 0 to 255 scale leaves the avatar partly transparent.
    avatarImage.setAlpha(180);
  }

  /**
   * Fills the product card from the data object, then loads its main image; only a completed load
   * captures the card and launches the external activity. As called from onPlay, shanzhi is the
   * local file, laiyuan the source path and img onPlay's laiyuan argument.
   */
  protected void showProductInfo(
      final JSONObject product, String shanzhi, String laiyuan, String img) {
    DecimalFormat LingDianYiWei = new DecimalFormat("#0.0");
    try {
      JSONObject good = product.getJSONObject("data");
      // Badge and current price both come from GoodsAdapter5 using price, coupon_price,
      // coupon_condition and price_last_coupon; an empty badge string hides the badge view.
      String badgeText = GoodsAdapter5.calcPaiCount(good.optDouble("price"),good.optDouble("coupon_price"),good.optDouble("coupon_condition"),good.optDouble("price_last_coupon"));
      if (badgeText.length() > 0) {
        this.badgeText.setText(badgeText);
        this.badgeText.setVisibility(View.VISIBLE);
      } else {
        this.badgeText.setVisibility(View.GONE);
      }
      double finalPrice = good.optDouble("price");
      currentPriceText.setText("¥" + GoodsAdapter5.calcCouponPrice(good.optDouble("price"),good.optDouble("coupon_price"),good.optDouble("coupon_condition"),good.optDouble("price_last_coupon")));
      // optDouble gives NaN for a missing price, so the struck-through original price falls back
      // to 0 and shows as ¥0.0.
      if (Double.isNaN(finalPrice)) finalPrice = 0;
      titleText.setText(good.optString("title"));
      originalPriceText.setText(
          ("¥" + LingDianYiWei.format(finalPrice)));
      originalPriceText
          .getPaint()
          .setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
      String imgurl = good.optString("main_image");
      ImageLoadingListener listener = (new ImageLoadingListener() {
        @Override
        public void onLoadingFailed(String p1, View p2, FailReason p3) {
          // A failed load hides the loading dialog and ends the flow without launching anything.
          loadingHelper.hideLoading();
          Toast.makeText(getApplicationContext(), "图片加载失败",  Toast.LENGTH_LONG).show();
        }
        @Override
        public void onLoadingStarted(String p1, View p2) {
        }
        @Override
        public void onLoadingCancelled(String p1, View p2) {}
        @Override
        public void onLoadingComplete(String p1, View p2, Bitmap loadedImage) {
          loadingHelper.hideLoading();
          if (loadedImage == null) return;
          // The whole product card, not only the image, is rendered to PNG and passed through
          // Md5Util.encodeBytes; that string travels as shuiyin.
          String wenzi = Md5Util.encodeBytes(bitmapToPng(captureView(productLayout)));
          Intent mIntent = new Intent();
          JSONObject json = new JSONObject();
          try {
            json.put("biaoshi", okXiazai.this.receiverAction);
            json.put("bao", okXiazai.this.getPackageName());
            json.put("chuang", "com.cymetor.okXiazai");
            json.put("lujing", shanzhi);
            json.put("laiyuan", laiyuan);
            json.put("shuiyin", wenzi);
            json.put("img", img);
            ComponentName cn = new ComponentName("com.lormemex.xzq.spcj", "com.lormemex.xzq.spcj.MainActivity");
            mIntent.putExtra("json", json.toString());
            mIntent.setComponent(cn);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            okXiazai.this.startActivity(mIntent);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
  });
      // Requests the 300 thumbnail URL of main_image; completion of this load is what triggers the
      // launch above.
      ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(imgurl), avatarImage, application.defaultImageOptions, listener);

    } catch (JSONException e) {
      e.printStackTrace();
      // A missing data object ends the flow here with the loading dialog hidden.
      loadingHelper.hideLoading();
    }
  }

  public static byte[] bitmapToPng(Bitmap src) {
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 does not change the output; the array holds the
    // whole encoded image.
    src.compress(Bitmap.CompressFormat.PNG, 100, bao);
    return bao.toByteArray();
  }

  /**
   * Measures with two UNSPECIFIED specs so the view reports its unconstrained size, then builds
   * and returns the drawing cache, which can be null; the printouts only log which case happened.
   */
  public Bitmap captureView(View v) {
    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    v.measure(w, h);
    v.buildDrawingCache();
    Bitmap b = v.getDrawingCache();
    if (b != null) {
      System.out.println("这不是nullde1");
    } else {
      System.out.println("这nullnulllnulnlul");
    }
    return b;
  }

  /**
   * Product card views, assigned in bindViews and filled by showProductInfo.
   */
  ImageView avatarImage;
  View backgroundView;
  LinearLayout productLayout;
  /**
   * Kept in a field so the loader's callback can read back its spare texts.
   */
  GoodsDataLoader productLoader;
  TextView currentPriceText;
  TextView originalPriceText;
  TextView couponPriceText;

  TextView titleText;
  TextView badgeText;
}
