// Stand-in for Huawei Scan Kit, which no registry serves: startScan would open the camera, which is not here (no result);
// so no HmsScan result is ever made here (abstract: only the type and the field the callers read).
package com.huawei.hms.ml.scan;

import android.os.Parcelable;

public abstract class HmsScan implements Parcelable {

    public static final int QRCODE_SCAN_TYPE = 1;

    public String originalValue;
}
