// Stand-in for Huawei Scan Kit, which no registry serves: startScan would open the camera, which is not here (no result);
// buildBitmap throws this when zxing cannot encode the content.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
