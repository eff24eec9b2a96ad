/*
 * Category tile showing an image and a name from a JSON object. setjson stores the object and
 * loads its "img_url" and "name". A tap reports "name" and "leixing" to the listener set through
 * setOn一份购返回, or passes the object to JumpHelper when no listener is set.
 */
package com.app.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class Okzhuau extends LinearLayout {
	public ImageView imageView;
	public TextView titleView;
	JSONObject data;
	GoodsAdapter5.ItemClickListener listener;
	public Okzhuau(Context context) {
		this(context, null);
	}
	
	public Okzhuau(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
				// Setting a listener replaces the jump, and setting it back to null restores the
				// jump.
				if (listener != null) {
					listener.onItemClick(data.optString("name"),data.optString("leixing"));
				} else {
					JumpHelper.jumpByJumpType(data, getContext());
				}

        	}
        });
		LayoutInflater.from(context).inflate(R.layout.ok_xinleibie_list, this);
		imageView = (ImageView) findViewById(R.id.img);
		titleView = (TextView) findViewById(R.id.biaoti);
	}

	public void setOn一份购返回(GoodsAdapter5.ItemClickListener listener) {
		this.listener = listener;
	}

	public void setjson(JSONObject json) {
		if (data == null) {
			data = new JSONObject();
		}

		// Equal hash codes of the old and new serialized objects count as no change, so the image
		// is not reloaded.
		if (data.toString().hashCode() == json.toString().hashCode()) {
			return;  // 如果json没变化，就不更新了
		} else {  // 如果json变化了，就更新跳转数据
			data = json;
		}

		// The same drawable serves as both placeholder and error image.
		loadImage(data.optString("img_url"), imageView, R.drawable.common_menu_item_bg_press, R.drawable.common_menu_item_bg_press);
		titleView.setText(data.optString("name"));
	}



	/**
	 * The GIF check runs first, so a "drawable" URL containing ".gif" still goes to Glide. Other
	 * "drawable" URLs go to Universal Image Loader, and everything else goes to Glide. Glide
	 * requests fade in over 300 ms, cache on disk and skip the memory cache.
	 */
	public void loadImage(String url, ImageView imageView, int defaultPic, int errorPic) {
		// Only all-lowercase or all-uppercase ".gif" matches. A mixed-case extension falls through
		// to the checks below.
		if ((url.contains(".gif") ||
				url.contains(".GIF")))
		{
			// gif 图片用 Glide 显示
			DrawableCrossFadeFactory factory =
					new DrawableCrossFadeFactory.Builder(300)
							.setCrossFadeEnabled(true)
							.build();
			Glide.with(getContext())
					.load(url)
					.apply(new RequestOptions()
							.placeholder(defaultPic)
							.error(errorPic)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.skipMemoryCache(true))
					.transition(DrawableTransitionOptions.with(factory))
					.into(imageView);
			return;
		}

		if (url.startsWith("drawable")) {
			// Options are built from defaultPic alone, so errorPic is not used on this path.
			ImageLoader.getInstance().displayImage(url, imageView, application.buildDisplayOptions(defaultPic));
		} else {
			DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300)
					.setCrossFadeEnabled(true)
					.build();
			Glide.with(getContext())
					.load(url)
					.apply(new RequestOptions()
					.placeholder(defaultPic)
					.error(errorPic)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.skipMemoryCache(true))
					.transition(DrawableTransitionOptions.with(factory))
					.into(imageView);
		}
	}
}
