/*
 * Headline row bound to a JSON object. setjson shows its "name" through EmojiLoader, and a tap
 * hands the same object to JumpHelper.
 */
package com.app.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;

import org.json.JSONObject;

public class Oktoutiao extends LinearLayout {
	public TextView titleView;
	JSONObject data;
	
	public Oktoutiao(Context context) {
		this(context, null);
	}
	
	public Oktoutiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ok_view_jrtt_nr, this);
		titleView = (TextView) findViewById(R.id.biaoti);
		titleView.setText("");


		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// data is null until setjson has run once.
				JumpHelper.jumpByJumpType(data,getContext());

			}
		});
	}
	

	public void setjson(JSONObject json) {
		if (data == null) {
			data = new JSONObject();
		}

		// Compares hash codes of the two serialized forms. data starts as an empty object, so a
		// first call with an empty JSON returns here and the title stays blank.
		if (data.toString().hashCode() == json.toString().hashCode()) {
			return;  // 如果json没变化，就不更新了
		} else {  // 如果json变化了，就更新跳转数据
			data = json;
		}

		com.im.EmojiLoader.setEmojiText(titleView, data.optString("name"));
	}

}
