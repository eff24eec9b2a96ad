/*
 * Shows a category listing. onCreate reads the title ("biaoti"), sub-category ("xleibie") and
 * category ("leobie") from the intent, builds an ok分类类别 view from the two codes, fills the root
 * layout with it and starts its refresh. The title text and back icon are tinted black. The
 * instance is kept in ActivityCache while open, and MobclickAgent records page start and end under
 * "Feileimingxi".
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.ok分类类别;
import com.umeng.analytics.MobclickAgent;

public class Fenleimingxi extends okActivity {


	TextView biaoti;
	String biaoti2 = "";
	String fenleima = "";
	String xfenleima = "";
	LinearLayout root;
	ok分类类别 fanhuihanshu2setBackBtnNormalImgexia;
	String zilongzhi="";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(zilongzhi);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(zilongzhi);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zilongzhi= "Fenleimingxi"+ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(zilongzhi,this);
		setContentView(R.layout.shoucang);


		StatusBarHelper.setup(this, findViewById(R.id.chenjin));

		try {
			Bundle b = getIntent().getExtras();
			biaoti2 = b.getString("biaoti");
			xfenleima = b.getString("xleibie");
			fenleima = b.getString("leobie");

			// A missing title or sub-category closes the screen; the category string may still be
			// null here and is passed on as it is.
			if (biaoti2 == null | xfenleima == null || biaoti2 == fenleima) {
				finish();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		biaoti = (TextView) findViewById(R.id.biaoti);
		biaoti.setTextColor(Color.BLACK);
		biaoti.setText(biaoti2);

		ImageView fanhui = (ImageView) findViewById(R.id.houtui);
		fanhui.setColorFilter(Color.BLACK);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //返回<<<<<<<<<<<<<<<<<<<<
				finish();
			}

		});

		root = (LinearLayout) findViewById(R.id.root);

		// The ok分类类别 constructor takes the category first and the sub-category second.
		fanhuihanshu2setBackBtnNormalImgexia = new ok分类类别(this, fenleima,xfenleima);


		root.addView(fanhuihanshu2setBackBtnNormalImgexia, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		fanhuihanshu2setBackBtnNormalImgexia.startRefresh();


	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Feileimingxi");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Feileimingxi");
		MobclickAgent.onPause(this); // 暂停时间统计
	}



}
