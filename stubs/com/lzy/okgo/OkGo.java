// Stand-in for OkGo (com.lzy.okgo), which no registry serves: holds the okhttp client and the app context the
// download stand-ins (com.lzy.a.*) use, and makes the GET requests they download.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.h.b;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo instance = new OkGo();
    public final OkHttpClient client = new OkHttpClient();
    public Application context;

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Application application) {
        context = application;
        return this;
    }

    public static <T> b<T> get(String url) {
        return new b<>(url);
    }
}
