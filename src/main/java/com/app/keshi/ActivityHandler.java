/*
 * Android Handler that keeps a public reference to the Activity passed at construction.
 */
package com.app.keshi;

import android.app.Activity;
import android.os.Handler;

public class ActivityHandler extends Handler{
    public Activity activity;

    public ActivityHandler(Activity activity) {
        this.activity = activity;
    }
}
