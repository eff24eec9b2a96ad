package com.lormemex.zsq;

import com.lormemex.zsqdlb.toos.StorageUtil;

// 主进程启动时的准备：百川 SDK 每次启动都要重新初始化（JumpHelper.initTradeSdk 成功后才记 1），先把上次留下的标记清零
public class AppInitializer {

    public static void init() {
        StorageUtil.putInt("baichuan", "chushihua", 0);
    }
}
