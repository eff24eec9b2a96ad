/*
 * Activity for one 9.9 shipping section. It sets the title of the shared shoucang layout from the
 * biaoti extra and fills root with a ProductListView for the leibing id, passing true as the third
 * argument where the main 9.9 page passes false. It registers in ActivityCache under a timestamped
 * tag, removes the tag in onDestroy and reports resume and pause to MobclickAgent.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.ProductListView;
import com.umeng.analytics.MobclickAgent;

//9.9包邮的一个分区（导航卡片、"共 N 件商品"卡片进来）：biaoti 标题，leibing 分区 id
public class Activityjkjby2 extends okActivity {

    ProductListView listView;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Activityjkjby2" + ActivityCache.getInstance().lastTimestamp;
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

        // Loading starts right after the view is attached. A missing leibing extra reaches
        // ProductListView as null.
        listView = new ProductListView(this, getIntent().getStringExtra("leibing"), true);
        ((LinearLayout) findViewById(R.id.root)).addView(listView, -1, -1);
        listView.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activityjkjby2");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activityjkjby2");
        MobclickAgent.onPause(this);
    }
}
