/*
 * Shows a dialog offering to download a font file into the app's cache directory, then reports
 * completion through OnCompleteListener. The constructor builds the views and wires the buttons. A
 * tap on the main button calls startDownload, which gives the shared handler to a new
 * ApkDownloader so the downloader's messages update the progress bar. When the handler receives
 * the finished message, it sets the button to its done label and calls the listener. isFontReady
 * lets callers check an existing file against the remote MD5 instead of downloading it. The ignore
 * text records a per-day flag before closing.
 */
package com.lormemex.zsq.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.vector.update_app.view.NumberProgressBar;

public class DownloadDialog {
    Context context;
    private Dialog dialog;
    private LinearLayout rootView;
    private TextView infoView;
    private TextView titleView;
    private Button okButton;
    private ImageView closeButton;
    private LinearLayout closeLayout;
    private ImageView topImage;
    public TextView ignoreView;
    private NumberProgressBar progressBar;
    ApkDownloader downloadTask;
    OnCompleteListener listener;
    String fontPath;
    public String updateMark = "";

    /**
     * Converts dp to pixels with the context's display metrics, truncating toward zero; for
     * example, 4 dp at density 2.0 gives 8 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public DownloadDialog(Context context, OnCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        // The same path is both the download target in startDownload and the file hashed by
        // isFontReady, so the two always refer to one file.
        fontPath = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/Ziku").toString() + "/DroidSansFallback.ttf";
        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        // Inflating with a null parent drops the layout root's XML params, so setContentView
        // supplies full width and wrap-content height explicitly.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lib_update_app_dialog, null);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoView = (TextView) rootView.findViewById(R.id.tv_update_info);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.npb);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.ll_close);
        topImage = (ImageView) rootView.findViewById(R.id.iv_top);
        topImage.setImageResource(R.drawable.top_6);
        ignoreView = (TextView) rootView.findViewById(R.id.tv_ignore);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        okButton.setBackgroundDrawable(DrawableUtil.createShapeDrawable(dpToPx(4), Color.parseColor("#e94339"), Color.parseColor("#e94339"), ViewGroup.LayoutParams.WRAP_CONTENT));
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreToday();
                dismissDialog();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state: after handler case 2 sets the done text, a
                // tap closes the dialog and calls the listener; any other label starts a new
                // download.
                if (okButton.getText().toString().equals("下载完毕")) {
                    dismissDialog();
                    listener.onComplete();
                } else {
                    startDownload();
                }
            }
        });

        titleView.setText("下载所需字库,大小约" + RemoteConfig.getZikuSize());
        infoView.setText("");
        okButton.setText("下载");
        ignoreView.setText("今日不在提醒");
    }

    /**
     * Hides the button and resets progress to 0 before downloading; the handler is attached before
     * download() so the downloader's messages reach this dialog.
     */
    public void startDownload() {//进度条
        okButton.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        downloadTask = new ApkDownloader(context);
        downloadTask.handler = handler;
        downloadTask.download(RemoteConfig.getZikuUrl(), fontPath);
    }

    /**
     * Handler() with no Looper binds to the constructing thread's looper, so the dialog must be
     * built on a thread with a looper (normally the main thread) for these UI updates to run.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure only shows a toast; the views stay as startDownload left them.
                case 1:
                    Toast.makeText(AppContext.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    okButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    okButton.setText("下载完毕");
                    // The listener is notified here on completion; a later tap on the done button
                    // calls it again.
                    listener.onComplete();
                    break;
                case 13:
                    // Casts the payload to String[] but takes no action on it.
                    String[] receivedDatas1 = (String[]) msg.obj;
                    break;
                case 14://进度
                    try {
                        // The payload is unboxed to int; a non-Integer payload throws, the
                        // exception is logged, and the progress bar keeps its previous value.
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


    //以下是关闭、展示更新窗口的两个方法
    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early while dialogBlocked is set. Following the existing comment, true makes the
     * dialog cancelable by back press and by touching outside it.
     */
    public void showDialog(boolean force) {//true 可以取消
        if (dialogBlocked) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setCanceledOnTouchOutside(force);
        dialog.setCancelable(force);
    }

    /**
     * When a caller sets this to true, showDialog does nothing until it is cleared.
     */
    public boolean dialogBlocked = false;

    public void ignoreToday() {
        // Writes 1 under a key that includes today's date, formatted by DateUtil with an empty
        // separator, so each new day produces a new key that has not been set yet.
        StorageUtil.putInt("yihuluepeizhi", "已忽略" + DateUtil.getDateWithSeparator(""), 1);
    }

    public boolean isFontReady() {
        // Reads the whole font file, hex-encodes its MD5, and compares it to the remote value with
        // a case-sensitive equals, so the hex case must match.
        return Md5Util.md5Hex(FileUtil.readBytesFromPath(fontPath)).equals(RemoteConfig.getZikuMd5());
    }

    public interface OnCompleteListener {
        public void onComplete();
    }
}
