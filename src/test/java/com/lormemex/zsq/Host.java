package com.lormemex.zsq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import com.lormemex.dftb.web.JWebSocketClientService;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric, as the system and a user do it: runs the main looper, opens the screen an
 * activity started, starts the services the app asked for, hands out the socket service's binder, and answers
 * a permission request "allow".
 * A request on a hidden server address throws IllegalArgumentException out of okhttp's Request.Builder.url (the
 * addresses stay hidden here); such a throw is reported with the app's call chain, and the host goes on.
 */
public final class Host {
    /**
     * Only static helpers; no instance is ever made.
     */
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: the app's statics as at its start (Robolectric keeps them from one test to the next). */
    public static void fresh() {
        // Robolectric reuses loaded classes, so every static below keeps the last test's value
        // unless it is set again here.
        Zhuye.isRunning = true;
        Caotao.running = true;
        Liulanqi.isRunning = false;
        application.socketService = null;
        application.listener = null;
        ActivityCache.reset();
        com.lormemex.net.http.HttpClient.reset();
        Sousuo.historyStore = null;
        KbSousuo.historyDao = null;
        SdSousuo.searchHistory = null;
        // The string must match the field's name, or setStaticField throws before the test begins.
        ReflectionHelpers.setStaticField(com.lormemex.zsq.database.ShareTemplateStore.class, "instance", null);
        ReflectionHelpers.setStaticField(com.lormemex.zsq.database.BrowseCacheDatabase.class, "instance", null);
        // FileProvider keeps the folders of the first app it served; each test has its own app folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        for (com.lzy.okgo.g.c p : com.lzy.okgo.db.DownloadManager.getInstance().getAll()) com.lzy.a.a_2.a(p).a(true);
    }

    /** Runs the main looper for ms, going on past throws out of the app (each reported). */
    public static void idle(long ms) {
        // The deadline is fixed once, so each retry idles only the time still left: for 500 ms
        // with a throw at 200 ms, the next pass runs 300 ms.
        long end = SystemClock.uptimeMillis() + ms;
        // At most 100 passes, so an app that throws on every task cannot hold the test forever.
        for (int i = 0; i < 100; i++) {
            // A task may move the clock past the deadline; the clamp keeps the duration from going
            // negative, and 0 runs only what is due now.
            long left = Math.max(0, end - SystemClock.uptimeMillis());
            if (step("main looper", () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left)))) return;
        }
    }

    /** Runs one step; a throw out of the app is reported with its call chain in the app, and false returned. */
    public static boolean step(String what, Runnable r) {
        try {
            r.run();
            return true;
        } catch (RuntimeException e) {
            System.out.println("stopped in " + what + ": " + chain(e) + e);
            return false;
        }
    }

    /** The app's own frames of a throw, outermost first. */
    public static String chain(Throwable e) {
        StringBuilder chain = new StringBuilder();
        for (StackTraceElement s : e.getStackTrace()) {
            String c = s.getClassName();
            // App frames are those under com. or cn., leaving out the platform, test classes and
            // the Host and AppStart helpers.
            if ((c.startsWith("com.") || c.startsWith("cn.")) && !c.startsWith("com.android") && !c.endsWith("Test")
                    && !c.startsWith("com.lormemex.zsq.Host") && !c.startsWith("com.lormemex.zsq.AppStart")) {
                // The stack lists the innermost frame first, so inserting at the front gives
                // outermost first: Bar.a calling Foo.b gives "Bar.a > Foo.b > ".
                chain.insert(0, c.replaceAll(".*\\.", "") + "." + s.getMethodName() + " > ");
            }
        }
        return chain.toString();
    }

    /** The socket service hands out its real binder to bindService, as the system does. */
    public static void hostServices() {
        Intent intent = new Intent(app(), JWebSocketClientService.class);
        // A created service, so calls on the binder reach its live code.
        JWebSocketClientService service = Robolectric.buildService(JWebSocketClientService.class, intent).create().get();
        // Without this, bindService for the socket service connects with no binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), JWebSocketClientService.class), service.onBind(intent));
    }

    /** Starts the services the app asked for, as the system does. */
    public static void startServices() {
        Intent next;
        // Drains the queue; a service started from another's startCommand is queued and started in
        // a later pass.
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            final Intent started = next;
            step("service " + started.getComponent().getShortClassName(), () ->
                    Robolectric.buildService(load(started, Service.class), started).create().startCommand(0, 1));
        }
    }

    /** Creates and shows the activity an intent names, going on past throws out of its lifecycle. */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent);
        String n = c.getSimpleName();
        // Each lifecycle call is its own step, so a throw in one still lets the later ones run, in
        // the system's order.
        step(n + ".onCreate", ac::create);
        step(n + ".onStart", ac::start);
        step(n + ".onPostCreate", () -> ac.postCreate(null));
        step(n + ".onResume", ac::resume);
        step(n + ".visible", ac::visible);
        // Idle first, so services started from posted tasks are queued before startServices reads
        // them.
        idle(500);
        startServices();
        return ac.get();
    }

    /** The intent the app started last, or null; a permission request is answered "allow" on the way. */
    public static Intent next(Activity from) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // A permission request shows up as an intent with no component whose action ends in
        // REQUEST_PERMISSIONS.
        if (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
            ShadowActivity.PermissionsRequest r = shadowOf(from).getLastRequestedPermission();
            shadowOf(app()).grantPermissions(r.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
            // answered as granted.
            from.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            idle(1500);
            // Recurses, so several requests in a row are answered and the first ordinary intent is
            // returned.
            return next(from);
        }
        return next;
    }

    /** Opens the screen that the current one started (fails when it started none). */
    public static Activity follow(Activity from) {
        Intent next = next(from);
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen: " + next);
        }
        System.out.println(from.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
        return open(load(next, Activity.class), next);
    }

    static <T> Class<? extends T> load(Intent intent, Class<T> type) {
        try {
            // asSubclass throws ClassCastException for a class of the wrong kind; only
            // ClassNotFoundException becomes an AssertionError.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
