/*
 * Clickable menu tile with an image and a title and subtitle drawn in vertical gradients. The
 * style and text come from a JSON string nested in the item's "name" field. setjson parses that
 * style, stores the item and loads its image. The click handler reads the stored item, so setjson
 * must run before any click.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.shipei.OkJianbianTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.ScaleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class XOkzhuau extends LinearLayout   {

	public ScaleImageView image;
	public OkJianbianTextView titleView;
	public OkJianbianTextView subtitleView;
	JSONObject data;
	GoodsAdapter5.ItemClickListener listener;
	public XOkzhuau(Context context) {
		this(context, null);
	}

	public XOkzhuau(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ok_xinleibie_xlist, this);
		image =  (ScaleImageView) findViewById(R.id.img1);
		titleView = (OkJianbianTextView) findViewById(R.id.biaoti);
		subtitleView = (OkJianbianTextView) findViewById(R.id.fbiaoti);

		// Clicks go to the registered listener with the item's name and leixing values if one is
		// set; otherwise JumpHelper routes from the whole item.
		findViewById( R.id.shuibowen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data.optString("name"),data.optString("leixing"));
                } else {
                    JumpHelper.jumpByJumpType(data, getContext());
                }
            }
        });
	}

	/**
	 * arg0 must not be null, because its string form is compared below.
	 */
	public void setjson(  final  JSONObject arg0) {
		if (data== null){
			data = new   JSONObject();

		}
		if (data.toString().hashCode() != arg0.toString().hashCode()){
			try {
				// "name" 字段内是标题样式的 JSON
				JSONObject tag=new JSONObject( arg0.optString("name"));

				// Colors are hex strings without "#"; both default to "000000" and each bottom
				// color defaults to its top, so a lone biaotisz of "FF0000" gives a solid red
				// title.
				String top=tag.optString("biaotisz","000000");
				String down=tag.optString("biaotisy",top);
				String toptp=tag.optString("fbiaotisz","000000");;
				String downtp=tag.optString("fbiaotisy",toptp);;
				titleView.setGradientColors(Color.parseColor("#"+top), Color.parseColor("#"+down));
				subtitleView.setGradientColors(Color.parseColor("#"+toptp), Color.parseColor("#"+downtp));
				titleView.setText(tag.optString("biaoti"));
				subtitleView.setText(tag.optString("fbiaoti"));
			} catch (JSONException e) {
				// A "name" that is not valid JSON leaves the old title text, but the item is still
				// stored and its image loaded.
				e.printStackTrace();
			}

			data=arg0;

			loadImage(data.optString("img_url"), image, R.drawable.common_menu_item_bg_press, R.drawable.common_menu_item_bg_press);
		}

	}



	String lastUrl = "";
	public void loadImage(String url, ImageView imageView, int loadingResId, int errorResId) {
		if (url.equals(lastUrl)) {
			return;
		}

		lastUrl = url;
		// Three paths: GIFs through Glide with a cached resource, URLs starting with "drawable"
		// through Universal Image Loader, and all others through Glide without a custom disk cache
		// setting.
		if (url.contains(".gif") || url.contains(".GIF")) {
			RequestOptions options = new RequestOptions()
					.placeholder(loadingResId)
					.error(errorResId)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(getContext()).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
		} else if(url.startsWith("drawable"))
		{
			ImageLoader.getInstance().displayImage(url, imageView, application.buildDisplayOptions(loadingResId));
		}
		else {
			RequestOptions options = new RequestOptions()
					.placeholder(loadingResId)
					.error(errorResId);
			Glide.with(getContext()).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
		}
	}







	public void setOn一份购返回(GoodsAdapter5.ItemClickListener listener) {
		this.listener = listener;
	}
}
