/*
 * Privacy settings screen: a ListView backed by CategoryAdapter3 shows four rows, each built from
 * a title, a description and a permission name. Tapping any row opens the system's details page
 * for this app. onResume refreshes the list so the rows are bound again after the user comes back.
 */
package com.lormemex.zsq;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormemex.zsq.shipei.CategoryAdapter3;

public class Appyinsi extends okActivity
{
    ListView listView;
    CategoryAdapter3 adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jingdong_list);
        TextView biaoti = (TextView) findViewById(R.id.text);
        Typeface 标题字体 = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
        biaoti.setTypeface(标题字体);
        biaoti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        StatusBarHelper.applyImmersive(this, new View[] { this.findViewById(R.id.chenjin) });
        biaoti.setTextColor(Color.BLACK);
        biaoti.setText("隐私设置");
        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View p1)
                {
                    finish();
                }
            });

        listView=new ListView(this);
        adapter=new CategoryAdapter3(this);
        listView.setAdapter(adapter);
        // Each row pairs its text with a permission string; the app name in three of the titles
        // comes from the app_name resource.
        adapter.items.add(adapter.createItem("开启地理位置定位", "用于显示区域活动",    Manifest.permission.ACCESS_COARSE_LOCATION));
        adapter.items.add(adapter.createItem("允许"+getString(R.string.app_name)+"访问相机", "用于拍照，扫码","android.permission.CAMERA"));
        adapter.items.add(adapter.createItem("允许"+getString(R.string.app_name)+"访问相册", "用于上次图片，视频","android.permission.READ_EXTERNAL_STORAGE"));
        adapter.items.add(adapter.createItem("允许"+getString(R.string.app_name)+"读取设备信息", "用于识别唯一设备","android.permission.READ_PHONE_STATE"));
        LinearLayout rizhi = (LinearLayout) findViewById(R.id.rizhi);
        rizhi.addView(listView,-1,-1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4)
                {

                    // The tapped position is ignored: every row opens the same app details
                    // settings page, addressed by a package: URI built from this app's package
                    // name.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                }
            });
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds every row whenever the screen returns, for example from the settings page, so
        // row content is bound again from the current state.
        adapter.notifyDataSetChanged();
    }
}
