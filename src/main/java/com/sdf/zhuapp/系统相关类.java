/*
 * Static helpers for dp-to-px conversion, toasts, clipboard text, wrapping text in ￥ signs, hiding
 * the keyboard and random numbers. Most of them take their Context from AppContext, so
 * AppContext.init must have run before they are called.
 */
package com.sdf.zhuapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Random;

// E4A 运行库「系统相关类」的重打包副本：只留本应用用到的成员，上下文取自 AppContext
public class 系统相关类 {

    // dp 转 px
    public static int 取绝对像素(int 相对像素) {
        // Adding 0.5 before truncating rounds to nearest: 10 at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        return (int) (相对像素 * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same result as 取绝对像素.
     */
    public static int 取绝度像素(int 相对像素) { return 取绝对像素(相对像素); }

    public static int 取屏幕宽度(Activity 窗口) {
        return 窗口.getResources().getDisplayMetrics().widthPixels;
    }

    public static void 弹出提示(String 内容) {
        Toast.makeText(AppContext.getContext(), 内容, Toast.LENGTH_SHORT).show();
    }

    // 提示显示在控件（多为输入框）下方，不被软键盘挡住
    public static void 弹出提示(String 内容, View 控件) {
        int[] 位置 = new int[2];
        控件.getLocationOnScreen(位置);
        Toast 提示 = Toast.makeText(AppContext.getContext(), 内容, Toast.LENGTH_SHORT);
        // The y offset is the control's bottom edge on screen: a control at y 400 with height 120
        // gives 520. On Android 11 and later, setGravity has no effect on text toasts.
        提示.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 位置[1] + 控件.getHeight());
        提示.show();
    }

    /**
     * Success and failure prompts look the same, a plain short toast.
     */
    public static void 弹出提示成功(String 内容) { 弹出提示(内容); }

    public static void 弹出提示失败(String 内容) { 弹出提示(内容); }

    public static void 置剪贴板文本(String 文本) {
        ClipboardManager 剪贴板 = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        剪贴板.setPrimaryClip(ClipData.newPlainText(null, 文本));
    }

    // 剪贴板为空时返回空文本
    public static String 取剪贴板文本() {
        ClipboardManager 剪贴板 = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData 内容 = 剪贴板.getPrimaryClip();
        if (内容 == null || 内容.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText also turns URI or intent items into text.
        return 内容.getItemAt(0).coerceToText(AppContext.getContext()).toString();
    }

    // 淘口令两端没有 ￥ 时补上，淘宝才认得出
    public static String 格式化淘口令(String 淘口令) {
        // Only checks whether ￥ appears anywhere, so "abc" becomes "￥abc￥" while "￥abc" is left as
        // it is.
        return 淘口令.contains("￥") ? 淘口令 : "￥" + 淘口令 + "￥";
    }

    public static void 隐藏输入法(View 控件) {
        InputMethodManager 输入法 = (InputMethodManager) 控件.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        输入法.hideSoftInputFromWindow(控件.getWindowToken(), 0);
    }

    public static int 取随机数(int 最小值, int 最大值) {
        // Inclusive at both ends: 3..5 calls nextInt(3) + 3. A maximum below the minimum, or a
        // span that overflows int, makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(最大值 - 最小值 + 1) + 最小值;
    }
}
