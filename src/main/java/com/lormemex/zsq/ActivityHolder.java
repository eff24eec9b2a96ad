/*
 * Pairs an ActivityCache key with its Activity; close finishes the activity only if it isn't
 * already finishing, so repeated calls do nothing more.
 */
package com.lormemex.zsq;

import android.app.Activity;

// ActivityCache 里的一项：登记过的页面，closeAll 时逐个关掉
public class ActivityHolder {

    public String key;
    private final Activity activity;

    public ActivityHolder(String key, Activity activity) {
        this.key = key;
        this.activity = activity;
    }

    public void close() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
