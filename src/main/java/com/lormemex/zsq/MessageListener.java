package com.lormemex.zsq;

import org.json.JSONArray;

// 线报推送到达时回调（Zhuye 注册给 application）；返回 true 表示仍要弹「掌上券线报」通知
public interface MessageListener {

    boolean onMessage(JSONArray data);
}
