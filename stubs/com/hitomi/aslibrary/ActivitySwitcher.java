// Stand-in for the ActivitySwitcher library (com.hitomi.aslibrary), which no registry serves: it keeps the app's activity
// stack (ActivityManager); showSwitch lists the open pages in a dialog and goes back to the one picked.
package com.hitomi.aslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class ActivitySwitcher {

    private static final ActivitySwitcher instance = new ActivitySwitcher();
    private AlertDialog dialog;

    public static ActivitySwitcher getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
    }

    // 切换界面是对话框，它自己处理触摸，这里没有要做的
    public void processTouchEvent(MotionEvent ev) {
    }

    public void finishSwitch(Activity activity) {
        activity.finish();
    }

    public boolean get是否显示中() {
        return dialog != null && dialog.isShowing();
    }

    // 列出打开着的页面，选中一个就关掉它上面的页面
    public void showSwitch() {
        final List<Activity> stack = new ArrayList<>(ActivityManager.getInstance().stack);
        if (stack.isEmpty()) return;
        CharSequence[] titles = new CharSequence[stack.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = stack.get(i).getTitle();
        dialog = new AlertDialog.Builder(stack.get(stack.size() - 1)).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                for (int i = stack.size() - 1; i > which; i--) stack.get(i).finish();
            }
        }).show();
    }
}
