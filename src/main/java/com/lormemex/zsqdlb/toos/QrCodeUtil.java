/*
 * Builds square QR code bitmaps with the HMS Scan Kit, in chosen colours, with a margin of 3 and
 * an optional logo. Both shorthand methods fix the background to opaque white, and the default one
 * also fixes the code colour to opaque black.
 */
package com.lormemex.zsqdlb.toos;

import android.graphics.Bitmap;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

public class QrCodeUtil {

    public static Bitmap buildQrBitmap(String content, int size, int qrColor, int bgColor, Bitmap logo) {
        Bitmap result = null;
        try {
            HmsBuildBitmapOption options;
            // The logo option is set only when a logo is given.
            if (logo != null) {
                options = new HmsBuildBitmapOption.Creator()
                        .setBitmapBackgroundColor(bgColor)
                        .setBitmapColor(qrColor)
                        .setBitmapMargin(3)
                        .setQRLogoBitmap(logo)
                        .create();
            } else {
                options = new HmsBuildBitmapOption.Creator()
                        .setBitmapBackgroundColor(bgColor)
                        .setBitmapColor(qrColor)
                        .setBitmapMargin(3)
                        .create();
            }
            // The result is size by size pixels; a WriterException leaves it null.
            result = ScanUtil.buildBitmap(content, HmsScan.QRCODE_SCAN_TYPE, size, size, options);
        } catch (WriterException ignored) {
        }
        return result;
    }

    public static Bitmap buildDefaultQrBitmap(String content, int size) {
        return buildQrBitmap(content, size, 0xFF000000, 0xFFFFFFFF, null);
    }

    public static Bitmap buildColoredQrBitmap(String content, int size, int qrColor) {
        return buildQrBitmap(content, size, qrColor, 0xFFFFFFFF, null);
    }
}
