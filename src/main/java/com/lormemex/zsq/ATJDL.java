/*
 * Activity that edits two proxy values in the peizhi store: a host string and an integer port.
 * onCreate registers the page in ActivityCache under a tag built from lastTimestamp, adds two
 * EditText fields to the root of the shared shoucang layout and turns the top-right gengduo text
 * into a save button; onDestroy removes the tag. Saving writes both values, resets HttpClient,
 * shows a toast and closes the page. onResume and onPause report the page to MobclickAgent.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.net.http.HttpClient;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

//代理设置：HttpClient、JWebSocketClientService 建连接时读 peizhi 里的 atjdl_host 与 atjdl_duankou，地址空或端口为 0 时直连
public class ATJDL extends okActivity {

    EditText hostEdit, portEdit;
    String pageTag = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class name plus ActivityCache's lastTimestamp forms this instance's key, and
        // onDestroy removes the same key.
        pageTag = "ATJDL" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, findViewById(R.id.chenjin));

        TextView titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("代理设置");

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        hostEdit = new EditText(this);
        hostEdit.setHint("代理地址");
        hostEdit.setSingleLine(true);
        hostEdit.setText(StorageUtil.getStringOrDefault("peizhi", "atjdl_host", ""));
        root.addView(hostEdit, -1, -2);
        portEdit = new EditText(this);
        portEdit.setHint("端口");
        portEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        int port = StorageUtil.getInt2("peizhi", "atjdl_duankou", 0);
        // A stored port of 0 or less shows an empty field, so the hint is displayed instead of a
        // 0.
        portEdit.setText(port > 0 ? "" + port : "");
        root.addView(portEdit, -1, -2);

        TextView saveButton = (TextView) findViewById(R.id.gengduo);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int port = 0;
                try {
                    // An empty or non-numeric field, or a number beyond int range, leaves port at
                    // 0. That 0 is saved and reads back as an empty field.
                    port = Integer.parseInt(portEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The host is trimmed before it is stored, and the port is stored even when
                // parsing failed.
                StorageUtil.putString("peizhi", "atjdl_host", hostEdit.getText().toString().trim());
                StorageUtil.putInt("peizhi", "atjdl_duankou", port);
                HttpClient.reset(); // 下次请求按新设置建连接
                系统相关类.弹出提示("已保存");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ATJDL");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ATJDL");
        MobclickAgent.onPause(this);
    }
}
