package com.lormemex.zsq;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the program under Robolectric from its launcher Qidong the way the launcher does, answers the
 * privacy dialogs and the permission request as a user does, follows each started screen and service, clicks
 * through Zhuye's five tabs and writes a PNG of each step under target/start/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    /**
     * Bar labels in the order of the bar's children; tour() clicks child i and names its shot
     * after TABS[i].
     */
    static final String[] TABS = {"首页", "发现", "分类", "线报", "我的"};
    Application app;

    static void idle(long ms) {
        Host.idle(ms);
    }

    static boolean step(String what, Runnable r) {
        return Host.step(what, r);
    }

    static Activity follow(Activity from) {
        return Host.follow(from);
    }

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        // 1080 x 1920 px is the @Config screen, 360dp x 640dp at xxhdpi (x3). The decor is
        // measured and laid out by hand so each shot has that full size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        File f = new File("target/start/" + name + ".png");
        // Creates target/start on the first shot; an existing directory is fine.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("wrote " + f);
    }

    Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity q = Robolectric.buildActivity(Qidong.class, launch).setup().get();
        idle(100);
        return q;
    }

    @Test
    public void start() throws Exception {
        app = Host.app();
        Host.hostServices();
        System.out.println("== first run");
        Activity qidong = launch();
        // The newest dialog is taken to be the privacy dialog. Its checkbox is ticked first, as a
        // user would, before "tongyi" is clicked.
        Dialog privacy = ShadowDialog.getLatestDialog();
        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        idle(100);
        // A second dialog with its own "tongyi" button follows the first and is answered the same
        // way.
        ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
        idle(1500);
        Yindaotu guide = (Yindaotu) follow(qidong);
        shot(guide, "1-guide");
        // Pages to the last guide page; a click on that page leads on to Zhuye.
        guide.pager.setCurrentItem(guide.pages.size() - 1);
        idle(500);
        guide.pages.get(guide.pages.size() - 1).performClick();
        Zhuye zhuye = (Zhuye) follow(guide);
        tour(zhuye, "2-first-run");
        // At most three back presses, stopping as soon as Zhuye finishes, so the loop ends whether
        // one press or several close it.
        for (int i = 0; i < 3 && !zhuye.isFinishing(); i++) {
            System.out.println("back");
            step("back", () -> zhuye.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            idle(500);
        }
        System.out.println("Zhuye finished: " + zhuye.isFinishing());

        System.out.println("== later run");
        // Same process, no dialogs answered: the later run expects Qidong to go straight to Zhuye,
        // else the cast below throws.
        Activity again = launch();
        idle(1500);
        tour((Zhuye) follow(again), "3-later-run");
    }

    void tour(Zhuye zhuye, String name) throws Exception {
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            step("tab " + TABS[i], () -> bar.getChildAt(tab).performClick());
            idle(1000);
            shot(zhuye, name + "-tab" + i + "-" + TABS[i]);
        }
    }
}
