/*
 * Answers two questions about the active network: whether it is connected and, from API 23 on,
 * whether the system has validated that it can reach the internet.
 */
package com.cymetor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.sdf.zhuapp.AppContext;

// 网络状态：是否连上了网络；连上的网络能否真正上网（系统已验证）
public class NetworkChecker {

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isReachable() {
        // getActiveNetwork needs API 23, so older systems fall back to the connected test.
        if (Build.VERSION.SDK_INT < 23) return isConnected(AppContext.getContext());
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Missing capabilities count as unreachable.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
