// Stand-in for OkServer's DownloadListener (obfuscated name com.lzy.a.a.a_2), which no registry serves: a task's
// callbacks, all on the main thread; a is the listener's tag.
package com.lzy.a.a;

import com.lzy.okgo.g.c;

import java.io.File;

public abstract class a_2 {

    public final Object a;

    public a_2(Object tag) {
        a = tag;
    }

    public abstract void a(c progress);            // 开始

    public abstract void b(c progress);            // 进度

    public abstract void c(c progress);            // 出错

    public abstract void a(File file, c progress); // 完成

    public abstract void d(c progress);            // 移除
}
