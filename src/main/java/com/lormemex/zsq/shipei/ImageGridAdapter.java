/*
 * Shows a list of image URLs as thumbnails in a grid and opens a full preview when one is tapped.
 * Callers fill the public items list, usually with maps from createItem that hold the URL under
 * "img". getView recycles cells through an ImageHolder stored as the view's tag and asks the
 * shared ImageLoader for the 200 thumbnail. A tap calls openPreview, which passes every URL and
 * the tapped index to MainActivity.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 格子照片适配器
public class ImageGridAdapter extends BaseAdapter {
	/**
	 * getView and openPreview read only the "img" key of each entry, so every map must carry its
	 * URL there.
	 */
	public List<Map<String, String>> items;
	
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	Context context;


	public ImageGridAdapter(Context _context) {
		context = _context;
		items = new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
        displayOptions = application.defaultImageOptions;

	}

	/**
	 * Collects the "img" value of every item in list order, so the "weizhi" index points at the
	 * tapped URL inside the "img" extra. If the context is not an Activity, the cast fails after
	 * the activity has already started, and only the fade transition is lost.
	 */
	public void openPreview(int position){
		List<String> srcList = new ArrayList<>();
		for (int i = 0; i  < items.size(); i++) {
			srcList.add(items.get(i).get("img"));
		}
		Intent intent2=new Intent(context, MainActivity.class);
		intent2.putExtra("weizhi",(int)position);
		// The cast holds because srcList was created as an ArrayList just above.
		intent2.putStringArrayListExtra("img", (ArrayList<String>) srcList);
		context.startActivity(intent2);
		try {
			((Activity)context).overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

	static class ImageHolder {
		ImageView image;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		ImageHolder holder;
		// A cell is inflated only when no recycled view is offered; the holder saved as its tag
		// lets a reused cell skip findViewById.
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.list_pengyouquan3_img, null);
			// 获取控件对象

			holder.image = (ImageView) convertView.findViewById(R.id.img1);

			// 保存

			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}

		try {

			// The image view's tag records the URL it last showed; seeding a fresh cell with an
			// empty string lets the comparison below run without a null check.
			if(holder.image.getTag() == null){
				holder.image.setTag("");
			}
			// A recycled cell that already shows this URL is not reloaded. The tag holds the raw
			// URL, while the loader is given its 200 thumbnail form.
			if(!holder.image.getTag().toString().equals(items.get(position).get("img"))) {
				imageLoader.displayImage(ImageUrls.toThumbUrl200(items.get(position).get("img")), holder.image, displayOptions);
			}
			holder.image.setTag(items.get(position).get("img"));

			// The listener is replaced on every bind, so a recycled cell opens the position it now
			// shows rather than an old one.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPreview(position);
				}
			});




		} catch (Exception e) {
			e.printStackTrace();}
        return convertView;
    }

    public Map<String, String> createItem(String imgUrl)
    {
		Map<String, String> item = new HashMap<String, String>();
		item.put("img", imgUrl); // 图片
		return item;
	}




}
