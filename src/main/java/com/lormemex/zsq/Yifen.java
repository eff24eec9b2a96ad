/*
 * Hosts the 一分购 list screen. onCreate builds an oku4e00u5206u8d2d view, fills the root layout with
 * it and calls refresh. The view reports item clicks through callback, which only copies the
 * clicked label into the title bar and ignores the url. The activity registers itself in
 * ActivityCache under pageTag and removes that entry on both finish and destroy.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.oku4e00u5206u8d2d;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.umeng.analytics.MobclickAgent;

public class Yifen extends okActivity {

    LinearLayout rootLayout;
    oku4e00u5206u8d2d purchaseView;
    TextView titleView;
    GoodsAdapter5.ItemClickListener callback = new GoodsAdapter5.ItemClickListener() {
        @Override
        public void onItemClick(String label, String url) {
            titleView.setText(label);
        }
    };
    String pageTag="";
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
        // The key prefix is Ziwo, not the class name; any lookup of this screen in ActivityCache
        // must use that prefix.
        pageTag ="Ziwo"+ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag,this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this,new View[]{findViewById(R.id.chenjin)});

        titleView = (TextView)this.findViewById(R.id.biaoti);
        titleView.setTextColor(0xFF000000);
        titleView.setText("一分购");

        ImageView imageView = (ImageView)this.findViewById(R.id.houtui);
        imageView.setColorFilter(0xFF000000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (LinearLayout) this.findViewById(R.id.root);
        purchaseView = new oku4e00u5206u8d2d(this);
        purchaseView.setOn一份购返回(callback);
        // Passing -1 for both sizes means MATCH_PARENT, so the view fills the root. The click
        // listener is attached before the view is added and refreshed.
        rootLayout.addView(purchaseView,-1,-1);
        purchaseView.refresh();

    }

    protected void onResume() {
        super.onResume();
        // Analytics records this screen under the page name Feileimingxi, with start and end
        // paired across onResume and onPause.
        MobclickAgent.onPageStart("Feileimingxi");
        MobclickAgent.onResume(Yifen.this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Feileimingxi");
        MobclickAgent.onPause(Yifen.this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
