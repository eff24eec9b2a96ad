/*
 * Shows the update prompt in a custom Dialog and runs the download and install from it.
 * showUpdate() fills title and log and shows the dialog, hiding the close row and blocking cancel
 * when the update is forced. The ok button starts an ApkDownloader whose handler is swapped for
 * this class's own, so progress (what 14), failure (1) and completion (2) messages drive the
 * progress bar, a toast and the install step. Both action views use the URL that
 * UpdateChecker.notifyUpdate() stored statically, so that call has to happen before the dialog is
 * used.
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
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.sdf.zhuapp.AppContext;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

public class UpdateDialog {
    Context context;
    private Dialog dialog;

    private LinearLayout rootView;
    private TextView infoView;
    public TextView titleView;
    public Button okButton;

    private NumberProgressBar progressBar;
    private ImageView closeView;
    private LinearLayout closeLayout;

    /**
     * Converts dp to pixels with the display density and truncates: 4 dp at density 2.0 gives 8.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }
    public UpdateDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
        // The layout is inflated and every view looked up once here; topImage and ignoreView are
        // fields declared further down.
        rootView = (LinearLayout) LayoutInflater.from(this.context).inflate(com.lormemex.zsq.R.layout.lib_update_app_dialog, null);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        infoView = (TextView) rootView.findViewById(com.lormemex.zsq.R.id.tv_update_info);
        titleView = (TextView) rootView.findViewById(com.lormemex.zsq.R.id.tv_title);
        okButton = (Button) rootView.findViewById(com.lormemex.zsq.R.id.btn_ok);
        progressBar = (NumberProgressBar) rootView.findViewById(com.lormemex.zsq.R.id.npb);
        closeView = (ImageView) rootView.findViewById(com.lormemex.zsq.R.id.iv_close);
        closeLayout = (LinearLayout) rootView.findViewById(com.lormemex.zsq.R.id.ll_close);
        topImage = (ImageView) rootView.findViewById(com.lormemex.zsq.R.id.iv_top);
        ignoreView = (TextView) rootView.findViewById(com.lormemex.zsq.R.id.tv_ignore);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(dpToPx(4),Color.parseColor("#e94339"),Color.parseColor("#e94339"),-2));

        // The ignore text opens the stored download URL with ACTION_VIEW, leaving the download to
        // whatever app handles that link.
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(UpdateChecker.downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text doubles as its state: after message 2 it reads 安装 (install),
                // and a tap installs the saved file instead of downloading again.
                if(okButton.getText().toString().equals("安装")){
                    installApk(downloader.savePath + "xin.apk");
                }else {
                    okButton.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    startDownload();
                }
            }
        });
    }
    ApkDownloader downloader;
    protected void startDownload() {
        // A fresh downloader per tap; its handler is replaced before download() so every callback
        // posts here.
        downloader = new ApkDownloader(context);
        downloader.handler = handler;
        downloader.download(UpdateChecker.downloadUrl, "xin.apk");
    }
    public Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 13 (size strings) is unpacked but not shown, and 11 and 12 fall through to default.
            switch (msg.what){
                case 13:
                    String[] sizes = (String[]) msg.obj;
                    break;
                case 14:
                    try {
                        int val = (Integer) msg.obj;
                        progressBar.setProgress(val);//这个方法应该是音更新主界面
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Failure (what 1) from either the connection or the write only shows a toast;
                    // the progress bar stays visible and the ok button stays hidden.
                    Toast.makeText(AppContext.getContext(), "下载失败-请尝试手动升级", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 下载完毕修改下载按钮为安装
                    okButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    okButton.setText("安装");
                    // 然后直接执行安装
                    installApk(downloader.savePath + "xin.apk");
                   break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public String updateMark = "";
    public void installApk( String savePath) {      // savePath:例如  /mnt/sdcard/Android/data/com.lormemex.zsq/xin.apk
        // From Android 7 (N) a file Uri passed to another app throws FileUriExposedException, so
        // that branch takes the Uri from FileUriHelper and grants read access.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            //设置intent的数据和类型,即要操作的数据
            intent.setDataAndType(FileUriHelper.getUriForFile(context, new File(savePath)), "application/vnd.android.package-archive");
        } else {
            //设置intent的数据和类型,即要操作的数据
            intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
        }
        // setFlags above replaced NEW_TASK on Android 7 and later, so it is added again; it is
        // required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private TextView ignoreView;
    private ImageView topImage;

    /**
     * Any exception from dismissing is printed and swallowed.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Queues the dialog through Zhuye.enqueueDialog when context is that activity; a failed cast
     * or any other error shows it directly. Cancel on back and on outside touch is then set to b,
     * so a forced update cannot be dismissed that way.
     */
    public void show2(boolean b) {
        try {
            ((Zhuye) context).enqueueDialog(dialog, b);
        }catch (Exception e) {
            try {
                e.printStackTrace();
                dialog.show();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialog.setCanceledOnTouchOutside(b);
        dialog.setCancelable(b);
    }

    /**
     * A forced update hides the close row and passes false, so only the dialog's buttons remain to
     * act on it.
     */
    public void showUpdate(String version, String log, boolean forceUpdate, String mark) {
        updateMark = mark;
        titleView.setText("是否升级到" + version + "版本？");
        infoView.setText(log);
        if (forceUpdate) {
            closeLayout.setVisibility(View.GONE);
        }
        show2(!forceUpdate);
    }

}
