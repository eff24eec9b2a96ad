/*
 * Shows the store coupon list for one category. onCreate reads the title ("biaoti") and category
 * code ("leibie") from the intent, builds an ok店铺优惠券 view for that code, adds it to the root
 * layout and starts its refresh. An optional "dpzj" JSON extra is put into the adapter's list
 * before the refresh starts. The instance is kept in ActivityCache while open, and page start and
 * end are reported to MobclickAgent.
 */
package com.lormemex.zsq;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.ok店铺优惠券;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Dianpuyouhui extends okActivity {
	TextView biaoti;
	String biaoti2 = "";
	String fenleima = "";
	LinearLayout root;
	/**
	 * Parsed "dpzj" extra; null when it is absent or not valid JSON.
	 */
	JSONObject dpzjData = null;


	ok店铺优惠券 fanhuihanshu2setBackBtnNormalImgexia;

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
		// The key prefix is "Fenleimingxi" here too; finish and onDestroy remove by this same key.
		zilongzhi= "Fenleimingxi"+ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(zilongzhi,this);
		setContentView(R.layout.shoucang);



		StatusBarHelper.setup(this, findViewById(R.id.chenjin));

		try {
			Bundle b = getIntent().getExtras();
			biaoti2 = b.getString("biaoti");
			fenleima = b.getString("leibie");

			String ceshi=null;
			// A bad "dpzj" value is only logged, and the screen still opens without it.
			try {
				Bundle b2 = getIntent().getExtras();
				ceshi = b2.getString("dpzj");
				if(ceshi!=null){
					dpzjData=new JSONObject(ceshi);
				}
			}catch (Exception e){
				e.printStackTrace();
			}



			// A missing title or category closes the screen before any view is set up.
			if (biaoti2 == null | fenleima == null) {
				finish();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		biaoti = (TextView) findViewById(R.id.biaoti);


		biaoti.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		biaoti.setText(biaoti2);

		ImageView fanhui = (ImageView) findViewById(R.id.houtui);
		fanhui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //返回<<<<<<<<<<<<<<<<<<<<
				finish();
			}

		});

		root = (LinearLayout) findViewById(R.id.root);

		fanhuihanshu2setBackBtnNormalImgexia = new ok店铺优惠券(this, fenleima);

		if(dpzjData!=null){
			// The passed item goes into the adapter list before startRefresh is called.
			fanhuihanshu2setBackBtnNormalImgexia.adapter.列表.add(dpzjData);
		}

		root.addView(fanhuihanshu2setBackBtnNormalImgexia, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		fanhuihanshu2setBackBtnNormalImgexia.startRefresh();


	}

	protected void onResume() {
		super.onResume();
		// The page name reported to MobclickAgent is "Feileimingxi", the same as in Fenleimingxi.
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
