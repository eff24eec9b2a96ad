/*
 * Writes an image file on a background thread and reports its path to a PosterCallback on the main
 * handler. The constructor chosen decides the work: composing a poster from a cached background,
 * an invite code and a logo bitmap; PNG-compressing a given bitmap; or saving raw bytes. Each
 * constructor stores its inputs in fields before starting the thread, so the task reads them only
 * after they are set. The callback receives the caller's callbackId, so results can be matched to
 * requests.
 */
package com.lormemex.zsqdlb.toos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import com.lormemex.zsq.net.api.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class PosterGenerator {
    int callbackId;
    String outputPath;
    Bitmap logoBitmap;
    PosterCallback callback;
    JSONObject config;
    /**
     * Created with the looper of the thread that first loads this class; every callback runs on
     * that thread.
     */
    private static Handler mainHandler = new Handler();
    byte[] imageBytes;

    /**
     * Starts PosterTask. configJson supplies the background URL and the positions and sizes of the
     * code text and the logo.
     */
    public PosterGenerator(String filePath, Bitmap bitmap, int callbackId, JSONObject configJson,
                           PosterCallback callback) {
        this.callbackId = callbackId;
        this.outputPath = filePath;
        this.logoBitmap = bitmap;
        this.callback = callback;
        this.config = configJson;
        new Thread(new PosterTask()).start();
    }

    /**
     * Starts CompressTask, which saves the bitmap as PNG.
     */
    public PosterGenerator(String filePath, Bitmap bitmap, int callbackId, PosterCallback callback) {
        this.callbackId = callbackId;
        this.outputPath = filePath;
        this.logoBitmap = bitmap;
        this.callback = callback;
        new Thread(new CompressTask()).start();
    }

    /**
     * Starts SaveTask, which writes data to filePath unchanged.
     */
    public PosterGenerator(String filePath, byte[] data, int callbackId, PosterCallback callback) {
        this.callbackId = callbackId;
        this.outputPath = filePath;
        this.imageBytes = data;
        this.callback = callback;
        new Thread(new SaveTask()).start();
    }

    /**
     * Returns PNG bytes, or null for a null bitmap; PNG is lossless, so the quality value 100 has
     * no effect.
     */
    public byte[] compressToPng(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public interface PosterCallback {
        void onPosterReady(String filePath, int callbackId);
    }

    public class PosterTask implements Runnable {
        public String bgUrl = "";
        public int picWidth;
        public int picHeight;
        public int logoSize;
        public int codeX;
        public int codeY;
        public int coordX;
        public int coordY;
        public int codeHeight;
        public int codeWidth;
        public int fontColor;

        @Override
        public void run() {
            // Keys are read as spelled, including "picHight" and "invitationCodeHight"; optInt
            // gives 0 for any missing key.
            bgUrl = config.optString("background_picture_url");
            picWidth = config.optInt("picWidth");
            picHeight = config.optInt("picHight");
            coordX = config.optInt("coordinateX");
            coordY = config.optInt("coordinateY");
            logoSize = config.optInt("width");
            codeX = config.optInt("invitationCodeCoordinateX");
            codeY = config.optInt("invitationCodeCoordinateY");
            codeWidth = config.optInt("invitationCodeWidth");
            codeHeight = config.optInt("invitationCodeHight");
            try {
                // An unparseable colour is printed and leaves fontColor at 0.
                fontColor = Color.parseColor(config.optString("fontColour", "#FFFFFF"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background must already be in the ImageLoader disc cache under bgUrl. The
            // decoded image sets the poster's size.
            Bitmap base = BitmapFactory.decodeFile(
                    ImageLoader.getInstance().getDiscCache().get(bgUrl).toString());
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                // If the output bitmap cannot be created, including when the background did not
                // decode, the callback gets an empty path instead of a file.
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPosterReady("", callbackId);
                    }
                });
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(1);
            paint.setStrokeWidth(1.0f);
            paint.setAntiAlias(true);
            // The text size equals the code box height, and the baseline sits at the box's bottom
            // edge.
            paint.setTextSize(codeHeight);
            paint.setColor(fontColor);
            Rect dstRect = new Rect();
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = base.getWidth();
            dstRect.bottom = base.getHeight();
            canvas.drawBitmap(base, (Rect) null, dstRect, paint);
            new Rect();
            String inviteCode = AppConfig.getInviteCode();
            int textWidth = (int) paint.measureText(inviteCode);
            // Centres the code horizontally in its box. For example, codeX 100, codeWidth 300 and
            // a 120 px wide text give textX 190.
            int textX = codeX + (codeWidth - textWidth) / 2;
            int textY = codeY + codeHeight;
            canvas.drawText(inviteCode, textX, textY, paint);
            dstRect = new Rect();
            dstRect.left = coordX;
            dstRect.top = coordY;
            dstRect.right = coordX + logoSize;
            dstRect.bottom = coordY + logoSize;
            // The logo is scaled into a logoSize square whose top-left corner is (coordX, coordY).
            canvas.drawBitmap(logoBitmap, (Rect) null, dstRect, paint);
            byte[] pngData = compressToPng(bitmap);
            try {
                // The logo is recycled once it has been drawn, so the caller must not use that
                // bitmap afterwards.
                logoBitmap.recycle();
                logoBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileUtil.writeBytes(outputPath, pngData);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPosterReady(outputPath, callbackId);
                }
            });
        }
    }

    /**
     * Writes logoBitmap as PNG and then recycles it, so the caller's bitmap cannot be used
     * afterwards.
     */
    public class CompressTask implements Runnable {
        @Override
        public void run() {
            byte[] pngData = compressToPng(logoBitmap);
            try {
                logoBitmap.recycle();
                logoBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileUtil.writeBytes(outputPath, pngData);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPosterReady(outputPath, callbackId);
                }
            });
        }
    }

    public class SaveTask implements Runnable {
        @Override
        public void run() {
            byte[] data = imageBytes;
            FileUtil.writeBytes(outputPath, data);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPosterReady(outputPath, callbackId);
                }
            });
        }
    }
}
