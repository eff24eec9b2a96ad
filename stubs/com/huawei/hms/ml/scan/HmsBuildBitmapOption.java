// Stand-in for Huawei Scan Kit, which no registry serves: startScan would open the camera, which is not here (no result);
// these are the options ScanUtil.buildBitmap draws the QR code with.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

public class HmsBuildBitmapOption {

    public int backgroundColor, color, margin;
    public Bitmap logo;

    public static class Creator {
        private final HmsBuildBitmapOption option = new HmsBuildBitmapOption();

        public Creator setBitmapBackgroundColor(int color) {
            option.backgroundColor = color;
            return this;
        }

        public Creator setBitmapColor(int color) {
            option.color = color;
            return this;
        }

        public Creator setBitmapMargin(int margin) {
            option.margin = margin;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            option.logo = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return option;
        }
    }
}
