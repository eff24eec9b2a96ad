/*
 * Holds the Application in a static field. getContext and its two aliases return null until init
 * has run.
 */
package com.sdf.zhuapp;

import android.app.Application;
import android.content.Context;

// 全局上下文：application.onCreate 里 init 一次，各处随取随用
public class AppContext {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Context getContext() {
        return app;
    }

    public static Context get() { return getContext(); }

    public static Context getInstance() { return getContext(); }
}
