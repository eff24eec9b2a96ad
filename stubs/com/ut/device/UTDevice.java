// Stand-in for the UT device-id part of the Taobao (Alibaba Baichuan) SDK, which no registry serves: a phone without
// Taobao gives no UT device id (the callers check for null).
package com.ut.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return null;
    }
}
