/*
 * Activity listing first-order goods. It reuses the shoucang layout, sets the title, makes the
 * back button finish and makes the gengduo text open SdSousuo, then fills root with a
 * CategoryGoodsView built with an empty category id. A LoadingDialog is shown before the first
 * loadData and stays up until dismissLoading is called. The page registers in ActivityCache under
 * a timestamped tag, removes it in onDestroy and reports resume and pause to MobclickAgent.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.CategoryGoodsView;
import com.umeng.analytics.MobclickAgent;

//首单优惠：首单商品列表，右上角搜索进首单搜索 SdSousuo
public class Aativitysdyh extends okActivity {

    CategoryGoodsView goodsView;
    LoadingDialog loadingDialog;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Aativitysdyh" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));

        TextView titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("首单优惠");

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView searchButton = (TextView) findViewById(R.id.gengduo);
        searchButton.setText("搜索");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Aativitysdyh.this, SdSousuo.class));
            }
        });

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The dialog is created and shown before the view starts loading, so a dismissLoading call
        // triggered by that load finds it already in place.
        goodsView = new CategoryGoodsView(this, "");
        ((LinearLayout) findViewById(R.id.root)).addView(goodsView, -1, -1);
        goodsView.loadData();
    }

    //首单商品第一页到了
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Aativitysdyh");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Aativitysdyh");
        MobclickAgent.onPause(this);
    }
}
