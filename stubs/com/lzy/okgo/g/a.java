// Stand-in for OkGo's HttpHeaders (obfuscated, in com.lzy.okgo.g), which no registry serves: a request's headers.
package com.lzy.okgo.g;

import java.util.HashMap;

public class a extends HashMap<String, String> {

    public String a(String name) {
        return get(name);
    }
}
