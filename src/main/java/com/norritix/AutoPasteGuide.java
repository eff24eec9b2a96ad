/*
 * Checks whether this app's own auto-paste accessibility service is running, and prepares a
 * confirm dialog that sends the user to the system accessibility settings. The constructor builds
 * the dialog through ConfirmDialog and fills in its title, content and buttons. Of its callbacks,
 * only confirm does anything: it calls openAccessibilitySettings. canUseAutoPaste needs a fixed
 * external package to be installed and to pass the isWeChatOutdated check before it asks
 * isAutoPasteServiceRunning, which looks for the service among running services in two passes. The
 * version helpers all query the PackageManager and map a missing package to a fallback value.
 */
package com.norritix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;

import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.文本操作;

import java.util.List;

public class AutoPasteGuide {

    Context context;
    ConfirmDialog dialog;

    public AutoPasteGuide(Context context) {

        this.context = context;
        this.dialog = new ConfirmDialog(context);

        // Passes position 0 and a width of 300 dp converted to pixels. show must run before the
        // setters below, because it inflates the layout and assigns the views they write to.
        dialog.show(new ConfirmDialog.OnDialogButtonListener(){

            @Override
            public void onConfirm(int position) {
                openAccessibilitySettings();
            }

            // ConfirmDialog dismisses the dialog before calling back, so cancel and other need no
            // further action here.
            @Override
            public void onCancel(int position) {

            }

            @Override
            public void onOther(int position) {

            }
        }, 0, dialog.dpToPx(300));

        dialog.setTitle("\u5f00\u542f\u3010\u591a\u56fe\u5206\u4eab\uff0c\u81ea\u52a8\u7c98\u8d34\u3011", 16, Color.parseColor("#6B696B"));
        // The empty subtitle is set as is, while the empty text given to setOtherButton below
        // hides that button entirely.
        dialog.setSubtitle("", 16, Color.parseColor("#D6D2D6"));

        // The content embeds the app_name string resource and is rendered through Html.fromHtml in
        // setContent.
        dialog.setContent("\u5230[\u8bbe\u7f6e->\u8f85\u52a9\u529f\u80fd->\u65e0\u969c\u788d->"+context.getResources().getString(R.string.app_name)+"]\u53bb\u5f00\u542f\u5206\u4eab\u670b\u53cb\u5708\u81ea\u52a8\u7c98\u8d34\u6587\u5b57\u529f\u80fd", 16, Color.parseColor("#635D63"));
        dialog.setCancelButton("\u53d6\u6d88", 16, Color.parseColor("#9C969C"));
        dialog.setConfirmButton("\u5f00\u542f", 16, Color.parseColor("#10C2B5"));
        dialog.setOtherButton("", 16, Color.parseColor("#10C2B5"));

    }

    // Never reports an outdated WeChat, whatever version is installed.
    public boolean isWeChatOutdated() {
        if (getVersionName("com.tencent.mm").equals("6.7.3")) {
            return false;
        }
        return false;
    }

    /**
     * Only whether the lookup throws NameNotFoundException matters; the returned info and its
     * signature data are discarded.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            context.getPackageManager()
                    .getPackageInfo(packagename,
                            PackageManager.GET_SIGNATURES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false as soon as the package is missing or reported outdated; only after both checks
     * pass is the service's running state consulted.
     */
    public boolean canUseAutoPaste() {
        if (isPackageInstalled("com.tencent.mm")) {
            if (isWeChatOutdated() == true) {
                return false;
            }
        } else {
            return false;
        }
        return isAutoPasteServiceRunning();
    }

    /**
     * A package that is not installed yields "0" rather than an exception, so string comparisons
     * on the result still work.
     */
    public String getVersionName(String packageName) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }

    /**
     * Passes the version name through 文本操作.子文本替换 with "." and "" before parsing. An uninstalled
     * package gives "0" and so 0, and any text that does not parse as an int returns 700.
     */
    public int getVersionNumber(String packageName) {
        String ver = 文本操作.子文本替换(getVersionName(packageName), ".", "");
        try {
            return Integer.parseInt(ver);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 700;
        }
    }

    /**
     * Returns 0 for a package that is not installed, because the catch leaves the initial value
     * untouched.
     */
    public int getVersionCode(String packageName) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Any failure to start the settings screen is printed and swallowed, so the confirm callback
     * never throws.
     */
    public void openAccessibilitySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isAutoPasteServiceRunning() {
        return isServiceRunning(context, "com.okdfg.Wxpzt.AutoPasteService");
    }

    /**
     * Tries the capped lookup first and falls back to the uncapped scan only when that lookup
     * finds nothing.
     */
    private boolean isServiceRunning(Context context, String serviceClassName){
        boolean r1 = findRunningService(context, serviceClassName);
        if (r1 == false) {
            return isServiceRunningGlobally(serviceClassName);
        } else {
            return r1;
        }
    }
    /**
     * Scans at most 100 running services. A match needs both the class name and this app's package
     * name, so a class with the same name in another package does not count.
     */
    private boolean findRunningService(Context context, String serviceClassName){

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        final int maxNumServices = 100;
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(maxNumServices);
        if (runningServices.size() <= 0) {
            return false;
        }
        boolean serviceRunning =false;
        for (int i=0;i<runningServices.size();i++ )
        {
            String serviceName =runningServices.get(i).service.getClassName().toString();
            if (runningServices.get(i).service.getPackageName().equals(context.getPackageName()) && serviceName.equals(serviceClassName))
            {
                serviceRunning=true;
                break;
            }
        }

        return serviceRunning;
    }
    /**
     * Requests Integer.MAX_VALUE entries, so a service lying beyond the 100 that
     * findRunningService examined can still be found. It applies the same class-and-package match.
     */
    private boolean isServiceRunningGlobally(String serviceClassName){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName()) && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }

        return false;
    }

}
