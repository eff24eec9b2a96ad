/*
 * Base activity that routes touches and back presses through the ActivitySwitcher library, and
 * launches Zhuye when an activity finishes with no activities before it.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.view.MotionEvent;

import com.hitomi.aslibrary.ActivityManager;
import com.hitomi.aslibrary.ActivitySwitcher;

public abstract class okActivity extends OkAppCompatActivity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //设置滑动关闭多个Activity时的触摸事件，针对滑动页面
        ActivitySwitcher.getInstance().processTouchEvent(ev);
        // ActivitySwitcher sees every touch before normal dispatch, so it can track swipes across
        // the page.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so ActivitySwitcher decides whether the activity closes.
        ActivitySwitcher.getInstance().finishSwitch(this);
    }

    @Override
    public void finish() {
        //关闭全部Activity时，需要finish当前Activity,所以在这里执行跳转首页的操作
        if ((ActivityManager.getInstance().getPreActivies(this).size() == 0) && !getLocalClassName().equals("Zhuye")) {
            super.startActivity(new Intent(this, Zhuye.class));
        }

        super.finish();
    }
    public void startActivityWithSlide(Intent intent) {
        super.startActivity(intent);
        // The transition override comes after startActivity so that it applies to this launch.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

}
