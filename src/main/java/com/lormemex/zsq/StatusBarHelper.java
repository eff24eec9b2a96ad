/*
 * Makes the status bar transparent and lets content draw beneath it. It then gives each passed
 * view a top padding equal to the status bar height, so that view's content starts below the bar.
 * The static applyImmersive is the core method, and the long list of static aliases all forward to
 * it. The instance methods tint or flag the bar of the Activity passed to the constructor. Below
 * API 21, transparent and the tint color change nothing, while the padding is still applied.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

// 沉浸式状态栏：状态栏透明、内容顶到屏幕最上方，传入的占位控件（多为 chenjin）上边距补上状态栏高度。
// 状态栏着色要 5.0 起，更低的系统保持原样
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the bar transparent with the padding first, then paints it with the given color.
     */
    public void setStatusBarColor(int color, View statusView) {
        applyImmersive(activity, statusView);
        setStatusBarTintColor(color);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * The top padding is replaced rather than added to, so calling this twice on one view does not
     * double it.
     */
    public static void applyImmersive(Activity activity, View... views) {
        transparent(activity.getWindow());
        int height = statusBarHeight(activity);
        for (View view : views) {
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    // 同上，另把状态栏图标改成深色（浅色标题栏用）
    public static void setDarkMode(Activity activity, View... views) {
        applyImmersive(activity, views);
        // Dark status bar icons exist only from API 23; the current flags are OR-ed so earlier
        // layout flags are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // 全屏对话框也让状态栏透明；tag 只是调用处的标记
    public static void applyToDialog(Activity activity, Dialog dialog, String tag) {
        // Only the dialog's window is changed; no view padding is applied here.
        transparent(dialog.getWindow());
    }

    public static void setColor(Activity activity, int colorRes) {
        // colorRes is a color resource id, which is resolved to a color before tinting.
        new StatusBarHelper(activity).setStatusBarTintColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Clears the translucent flag and sets the flag to draw the bar background, because
     * setStatusBarColor only takes effect with that combination. The layout flags let content
     * extend under the bar.
     */
    private static void transparent(Window window) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static int statusBarHeight(Context context) {
        // If the system dimen is not found, the height is 0 and the views get no top padding.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Aliases with the same varargs signature; each forwards unchanged to applyImmersive.
     */
    public static void apply(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void applyTo(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void applyToViews(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void applyPadding(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void applyImmersiveViews(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void applyImmersion(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setTranslucent(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setImmersive(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setImmersiveViews(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void immerse(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void fitStatusBar(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void fitStatusBarView(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void fitStatusBarViews(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setup(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setStatusBarPadding(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setHeightAndPadding(Activity activity, View... views) { applyImmersive(activity, views); }
    public static void setTopPadding(Activity activity, View... views) { applyImmersive(activity, views); }
}
