// Stand-in for OkServer's OkDownload (obfuscated name com.lzy.a.a_2), which no registry serves: the download folder,
// the thread pool and the task of each tag.
package com.lzy.a;

import com.lzy.a.a.b;
import com.lzy.a.b.d;
import com.lzy.okgo.g.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private static final a_2 instance = new a_2();
    public String folder; // 下载目录，没设时用应用的下载目录
    private final d pool = new d();
    private final Map<String, b> tasks = new LinkedHashMap<>();

    public static a_2 a() {
        return instance;
    }

    public void a(String folder) {
        this.folder = folder;
    }

    public d c() {
        return pool;
    }

    public void a(d.a_2 listener) {
        pool.listeners.add(listener);
    }

    public Map<String, b> d() {
        return tasks;
    }

    // 新任务
    public static b a(String tag, com.lzy.okgo.h.b<?> request) {
        c progress = new c();
        progress.a = tag;
        progress.m = request;
        return a(progress);
    }

    // 记录对应的任务，没有就建一个
    public static b a(c progress) {
        b task = instance.tasks.get(progress.a);
        if (task == null) instance.tasks.put(progress.a, task = new b(progress));
        return task;
    }

    public static List<b> a(List<c> progresses) {
        List<b> result = new ArrayList<>();
        for (c p : progresses) result.add(a(p));
        return result;
    }
}
