// Stand-in for the UT device-id part of the Taobao (Alibaba Baichuan) SDK, which no registry serves: like the SDK it
// makes one id for the phone the first time it is asked, keeps it, and gives it back each time.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static String getUtdid(Context context) {
        SharedPreferences store = context.getSharedPreferences("utdid", 0);
        if (!store.contains("id")) {
            store.edit().putString("id", UUID.randomUUID().toString()).commit();
        }
        return store.getString("id", "");
    }
}
