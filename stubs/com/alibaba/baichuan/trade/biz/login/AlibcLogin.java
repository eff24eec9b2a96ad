// Stand-in for the Taobao (Alibaba Baichuan) trade SDK, which no registry serves: it answers as a phone without Taobao
// (no session, no login, trades cannot open).
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    // 没有手机淘宝，登录失败
    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "手机淘宝未安装，无法登录");
    }

    // 没有登录过，也就无从注销
    public void logout(AlibcLoginCallback callback) {
        callback.onFailure(-1, "未登录淘宝");
    }

    public boolean isLogin() {
        return false;
    }

    // 没有会话
    public Session getSession() {
        return null;
    }

    public static class Session {
        public String nick;
    }
}
