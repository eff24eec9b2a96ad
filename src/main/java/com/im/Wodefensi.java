/*
 * Shows the invited-users list. It reuses the shoucang layout, sets the title, wires the back
 * arrow to finish, and adds an ok粉丝明细 view built with this activity and an empty string to the
 * root LinearLayout before calling its show method.
 */
package com.im;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.keshi.ok粉丝明细;

/**
 * 我邀请的用户列表页
 */
public class Wodefensi extends AppCompatActivity {

    TextView titleView;//标题
    LinearLayout rootLayout;//根布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.fitStatusBar(this, findViewById(R.id.chenjin));

        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setText("我邀请的");

        //返回
        ImageView back = (ImageView) findViewById(R.id.houtui);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.root);

        ok粉丝明细 categoryGridView3 = new ok粉丝明细(this, "");
        // -1 is LayoutParams.MATCH_PARENT, so the list fills the root layout both ways.
        rootLayout.addView(categoryGridView3, -1, -1);
        categoryGridView3.show();

    }
}
