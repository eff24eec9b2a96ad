/*
 * Shows an app update prompt and can download and install the new APK. showUpdate fills in the
 * version and change text and decides whether the dialog can be dismissed. The main button starts
 * an ApkDownloader whose handler messages drive the progress bar and, on completion, launch the
 * system package installer. The download address is read from the static UpdateChecker2.updateUrl,
 * so notifyUpdate must have run before a download starts. The ignore text opens that same address
 * with a view intent instead.
 */
package com.lormemex.zsq.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.sdf.zhuapp.AppContext;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public class UpdateDialog2 {
    Context context;
    private Dialog dialog;
    private TextView updateInfoView;
    public Button okButton;
    private ImageView closeView;
    private LinearLayout closeLayout;
    private LinearLayout rootView;
    private ImageView topImage;
    private TextView ignoreView;
    private NumberProgressBar progressBar;
    public TextView titleView;
    ApkDownloader downloadTask;
    public String updateMark = "";

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Unlike DownloadDialog, no texts are set here; showUpdate fills in the title and info before
     * the dialog is shown.
     */
    public UpdateDialog2(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lib_update_app_dialog, null);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateInfoView = (TextView) rootView.findViewById(R.id.tv_update_info);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.npb);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.ll_close);
        topImage = (ImageView) rootView.findViewById(R.id.iv_top);
        ignoreView = (TextView) rootView.findViewById(R.id.tv_ignore);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        okButton.setBackgroundDrawable(DrawableUtil.createShapeDrawable(dpToPx(4), Color.parseColor("#e94339"),Color.parseColor("#e94339"), ViewGroup.LayoutParams.WRAP_CONTENT));
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateUrl is read at tap time, so it reflects the most recent notifyUpdate call.
                Uri uri = Uri.parse(UpdateChecker2.updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install label is only set by handler case 2, which runs after startDownload,
                // so downloadTask is already assigned on this path. The path joins the
                // downloader's savePath with the file name passed to download().
                if(okButton.getText().toString().equals("安装")){
                    installApk(downloadTask.savePath+"xinsp.apk");
                }else{
                    okButton.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    startDownload();
                }
            }
        });

    }

    /**
     * Creates a new downloader on each call and attaches the handler before download() so progress
     * and completion messages reach this dialog.
     */
    protected void startDownload() {
        downloadTask = new ApkDownloader(context);
        downloadTask.handler = handler;
        downloadTask.download(UpdateChecker2.updateUrl, "xinsp.apk");
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AppContext.getContext(), "下载失败-请尝试手动升级", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    okButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    okButton.setText("安装");
                    // Launches the installer automatically; the install label stays on the button
                    // so the user can launch it again after backing out.
                    installApk(downloadTask.savePath+"xinsp.apk");
                    break;
                case 13:
                    String[] receivedDatas1 = (String[]) msg.obj;
                    break;
                case 14://进度
                    try {
                        int aa = ((int) msg.obj);
                        progressBar.setProgress(aa);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Requires a context that can start activities.
     */
    public void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // setFlags replaces all flags, including the NEW_TASK flag set above, which is why
            // NEW_TASK is added back before starting the activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri contentUri = FileUriHelper.getUriForFile(context, (new File(apkPath)));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here true means cancelable; showUpdate passes the negation of its force flag.
     */
    public void showDialog(boolean force) {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setCanceledOnTouchOutside(force);
        dialog.setCancelable(force);
    }


    public void showUpdate(String versionName, String updateInfo, boolean force,String updateMark2) {
        this.updateMark = updateMark2;
        titleView.setText("是否升级到"+versionName+"版本？");
        updateInfoView.setText(updateInfo);
        // A forced update hides the close control; nothing shows it again, so it stays hidden for
        // this instance.
        if (force) {
            closeLayout.setVisibility(View.GONE);
        }
        showDialog(!force);
    }

}
