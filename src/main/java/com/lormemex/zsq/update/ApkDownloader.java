/*
 * Downloads a file over HTTP with OkHttp into the app's folder under external Android/data and
 * reports progress as Message objects on the public handler field. download() passes a shared
 * client to ProgressHelper so the UIProgressListener posts start (what 11), size text (13),
 * percentage (14) and finish (12). The enqueued Callback writes the body to disk and posts 2 on
 * success or 1 on any failure. Callers such as UpdateDialog replace handler before calling
 * download(), because every callback reads the field at the moment it fires. savePath is only
 * filled once the response arrives, so it is meaningful only after message 2.
 */
package com.lormemex.zsq.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.lormemex.zsq.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloader {
    /**
     * Root under which the app's private folder is built; onResponse appends the package name and
     * a slash to it.
     */
    public static final String externalDataPath = Environment.getExternalStorageDirectory()
            + File.separator + "Android/data/";
    public String appName = "";
    public String version = "";
    public String remark = "";
    public long fileSize = 0;
    public String savePath = "";
    /**
     * Default receiver that only logs arg1 for failure messages (what 1) and ignores every other
     * code until a caller swaps in its own Handler. Created with no Looper argument, it binds to
     * the looper of the thread that constructs ApkDownloader.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
               case 1:
                    Log.e("jindu", msg.arg1+"");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    Context context;
    /**
     * One client shared by every instance; download() hands it to ProgressHelper, so these
     * timeouts govern every download.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)//设置连接超时时间
            .readTimeout(1000, TimeUnit.MILLISECONDS)//设置读取超时时间
            .writeTimeout(5000, TimeUnit.MILLISECONDS)//设置写入超时时间
            .build();


    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * Rounds half-up to the given number of decimals. Going through String.valueOf keeps the
     * decimal text of the double: 2.345 becomes BigDecimal 2.345 and rounds to 2.35, whereas new
     * BigDecimal(2.345) would hold the binary value just below it and give 2.34.
     */
    public static double round(double value, int places) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Picks the largest unit the byte count strictly exceeds and rounds to two places: 1536 gives
     * 1536/1024 = 1.5, printed as 1.5KB, while exactly 1024 is not above 1024 and prints as
     * 1024.0B. A contentLength of -1 falls through to -1.0B.
     */
    public String formatSize(double secondPositionValue) {
        if (secondPositionValue > 1024 * 1024 * 1024) {
            return round(secondPositionValue / (1024 * 1024 * 1024), 2) + "GB";
        }
        if (secondPositionValue > 1024 * 1024) {
            return round(secondPositionValue / (1024.0 * 1024.0), 2) + "MB";
        }
        if (secondPositionValue > 1024) {
            return round(secondPositionValue / 1024, 2) + "KB";
        }
        return round(secondPositionValue, 2) + "B";
    }



    public void download(String url, final String fileName) {

        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("TAG", "bytesRead:" + bytesRead);
                Log.e("TAG", "contentLength:" + contentLength);
                Log.e("TAG", "done:" + done);
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    Log.e("TAG", (100 * bytesRead) / contentLength + "% done");
                }
                Log.e("TAG", "================================");
            }
        };
        final UIProgressListener uiProgressListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("TAG", "bytesRead:" + bytesRead);
                Log.e("TAG", "contentLength:" + contentLength);
                Log.e("TAG", "done:" + done);
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    Log.e("TAG", (100 * bytesRead) / contentLength + "% done");
                }
                Log.e("TAG", "================================");
                //ui层回调
                Message message1 = handler.obtainMessage();
                message1.what = 13;
                message1.obj = new String[]{formatSize((double) bytesRead), formatSize((double) contentLength)};
                handler.sendMessage(message1);

                //ui层回调
                Message message2 = handler.obtainMessage();
                message2.what = 14;
                message2.obj = (int) (100 * bytesRead / contentLength);
                handler.sendMessage(message2);
            }

            //如果下载过程需要更新UI就需要UI层的回调
            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                // Start and finish are reported as what 11 and what 12, each with a fixed status
                // text in obj.
                Message message = handler.obtainMessage();
                message.what = 11;
                message.obj = "开始下载";
                handler.sendMessage(message);
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                Message message = handler.obtainMessage();
                message.what = 12;
                message.obj = "下载结束";
                handler.sendMessage(message);
            }
        };
        // enqueue runs the callbacks below on OkHttp's worker threads, so results reach the caller
        // only through handler messages.
        final Request request = new Request.Builder()
                .url(url)
                .build();
        //包装Response使其支持进度回调
        ProgressHelper.addProgressResponseListener(httpClient, uiProgressListener).newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.d("h_bl", "文件下载失败");
                        // Connection errors and timeouts end here and are reported as what 1, the
                        // same code as a failed write below.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        // Files go to the package folder under externalDataPath, unless fileName
                        // already contains application.rootDir; then savePath is empty and new
                        // File("", fileName) resolves fileName on its own.
                        String savePath = externalDataPath + context.getPackageName() + "/";
                        if (fileName.contains(application.rootDir)) {
                            savePath = "";
                        }
                        // Published before any bytes are read so UpdateDialog can build the
                        // install path as savePath plus the file name once message 2 arrives.
                        ApkDownloader.this.savePath = savePath;
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // A non-2xx status becomes an IOException so it takes the same failure
                            // path (what 1) as I/O errors.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            File file = new File(savePath, fileName);
                            // FileOutputStream truncates any earlier file of the same name, so a
                            // retry replaces a partial download.
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // This percentage is only logged; the progress bar is fed by
                                // uiProgressListener's what 14 messages.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // 下载中
                                Log.d("h_bl", "progress=" + progress);
                            }
                            // Success (what 2) is posted only after the whole body has been
                            // written and flushed.
                            fos.flush();
                            // 下载完成
                            Log.d("h_bl", "文件下载成功");
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // Any exception, including the HTTP status one, posts what 1; the
                            // partly written file stays on disk.
                            Log.d("h_bl", "文件下载失败");
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            handler.sendMessage(message);
                        } finally {
                            // Each stream is closed in its own try so a failure closing one still
                            // lets the other close; close errors are ignored.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }
                }
        );
    }
}
