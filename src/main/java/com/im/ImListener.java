package com.im;

// 延后初始化的回调：application 存下 InitListener，条件满足时调 onInit
public interface ImListener {

    interface InitListener {
        void onInit(int code);
    }
}
