// Stand-in for the ActivitySwitcher library (com.hitomi.aslibrary), which no registry serves: it keeps the app's activity
// stack from the application's lifecycle callbacks (registered by ActivitySwitcher.init).
package com.hitomi.aslibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager instance = new ActivityManager();
    final List<Activity> stack = new ArrayList<>(); // 按打开顺序

    public static ActivityManager getInstance() {
        return instance;
    }

    // 在它之前打开、还没销毁的页面
    public List<Activity> getPreActivies(Activity activity) {
        int index = stack.indexOf(activity);
        return new ArrayList<>(stack.subList(0, index < 0 ? stack.size() : index));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
