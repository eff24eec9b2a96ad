// Stand-in for OkGo's Progress (obfuscated name com.lzy.okgo.g.c), which no registry serves: the record of one download,
// its fields under the letters the callers read.
package com.lzy.okgo.g;

import com.lzy.okgo.h.b;

import java.io.Serializable;

public class c {

    public String a;              // 标记 tag
    public String d;              // 文件路径
    public volatile float f;      // 进度 0-1
    public volatile long g;       // 总大小
    public volatile long h;       // 已下载
    public volatile long i;       // 速度 字节/秒
    public volatile int j;        // 状态：0 无 1 等待 2 下载中 3 暂停 4 出错 5 完成
    public b<?> m;                // 请求
    public Serializable n, o, p;  // 附加：类型("apk"/"MP4")、标题、JSON{img, laiyuan}
    public Throwable q;           // 出错原因
}
