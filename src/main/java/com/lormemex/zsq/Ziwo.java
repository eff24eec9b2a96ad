/*
 * Shows a titled list screen: a CategoryListView3 created with the key "ziwo" fills the root
 * layout and refreshes as soon as it is added. Each instance registers itself in ActivityCache
 * under its own tag and removes that tag on both finish and destroy. A result from any launched
 * activity refreshes the list.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.CategoryListView3;
import com.umeng.analytics.MobclickAgent;

public class Ziwo extends okActivity {

    LinearLayout contentRoot;
    TextView titleView;
    CategoryListView3 favoriteView;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag adds ActivityCache's lastTimestamp to the prefix, and the same string is used
        // for removal, so it must not change after registration.
        pageTag = "Ziwo" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        // Immersive status bar is applied using the layout's chenjin view.
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});

        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("团队精选");

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentRoot = (LinearLayout) findViewById(R.id.root);
        favoriteView = new CategoryListView3(this, "ziwo");
        contentRoot.addView(favoriteView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Loading starts only after the view is attached to the layout.
        favoriteView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Feileimingxi");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Feileimingxi");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result refreshes the list, whatever its request or result code.
        favoriteView.notifyDataChanged();
    }

}
