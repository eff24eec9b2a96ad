/*
 * Activity whose whole content is a CategoryTabView. After setting that view, it looks up the
 * houtui view inside it, makes it visible and has it finish the activity. It registers in
 * ActivityCache under a timestamped tag, removes the tag in onDestroy and reports resume and pause
 * to MobclickAgent.
 */
package com.lormemex.zsq;

import android.os.Bundle;
import android.view.View;

import com.lormemex.zsq.net.category.CategoryTabView;
import com.umeng.analytics.MobclickAgent;

//品牌特卖：CategoryTabView 自带标题栏、品牌分类标签与各分类的品牌列表；做独立页面时把返回键亮出来
public class Activitypinpai extends okActivity {

    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Activitypinpai" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(new CategoryTabView(this));
        // houtui belongs to the CategoryTabView's own layout, so it can be found only after
        // setContentView has attached that view.
        findViewById(R.id.houtui).setVisibility(View.VISIBLE);
        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activitypinpai");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activitypinpai");
        MobclickAgent.onPause(this);
    }
}
