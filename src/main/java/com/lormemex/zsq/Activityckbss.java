/*
 * Activity showing a filtered feed. It reads four intent extras, sets the title from one, and
 * builds a CategoryFeedView for the category id, applying the tag and the search keyword before
 * adding it to root and loading. Like its sibling pages, it registers in ActivityCache under a
 * timestamped tag, removes the tag on destroy and reports resume and pause to MobclickAgent.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.category.CategoryFeedView;
import com.umeng.analytics.MobclickAgent;

//zsqssxb:// 的线报搜索结果：biaoti 标题，fenlei 分类 id，leibie 标签，sousuo 关键词
public class Activityckbss extends okActivity {

    CategoryFeedView feedView;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Activityckbss" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));

        TextView titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(getIntent().getStringExtra("biaoti"));

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setKeyword and search are called before loadData, so both are in place when loading
        // starts. A missing extra arrives as null.
        feedView = new CategoryFeedView(this, getIntent().getStringExtra("fenlei"));
        feedView.setKeyword(getIntent().getStringExtra("leibie"));
        feedView.search(getIntent().getStringExtra("sousuo"));
        ((LinearLayout) findViewById(R.id.root)).addView(feedView, -1, -1);
        feedView.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activityckbss");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activityckbss");
        MobclickAgent.onPause(this);
    }
}
