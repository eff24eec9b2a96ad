// Stand-in for OkGo's GetRequest (obfuscated name com.lzy.okgo.h.b), which no registry serves: the url to download and
// its headers (b(); a(name) reads one).
package com.lzy.okgo.h;

import com.lzy.okgo.g.a;

public class b<T> {

    public final String url;
    private final a headers = new a();

    public b(String url) {
        this.url = url;
    }

    public a b() {
        return headers;
    }
}
