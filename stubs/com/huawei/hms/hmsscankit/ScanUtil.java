// Stand-in for Huawei Scan Kit, which no registry serves: startScan would open the camera, which is not here (no result);
// buildBitmap makes the real QR code with zxing core, in the colours, margin and logo its options carry.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.util.HashMap;
import java.util.Map;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";

    // 扫码界面要用相机：这里没有，不回结果
    public static void startScan(Activity activity, int requestCode, Object options) {
    }

    // 调用方只生成二维码 (HmsScan.QRCODE_SCAN_TYPE)
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, option.margin);
        if (option.logo != null) hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 中间盖了图标，用最高纠错
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? option.color : option.backgroundColor;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (option.logo != null) {
            int s = Math.min(w, h) / 5;
            new Canvas(bitmap).drawBitmap(option.logo, null, new Rect((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2), null);
        }
        return bitmap;
    }
}
