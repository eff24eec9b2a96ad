/*
 * Feeds a RecyclerView with one Okzhuau chart per JSONObject in items, and every row has the same
 * view type. Each bind sets the chart's layout width from the width field and passes it the item
 * JSON, so setWidth should be called before rows bind.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.keshi.Okzhuau;
import com.lormemex.zsq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HorizontalBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<JSONObject> items;

	private LayoutInflater inflater;

	Context context;

	ImageLoader imageLoader;
	public DisplayImageOptions options;

	/**
	 * Only later binds see the new width; call refresh to rebind the rows already shown.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Stays 0 until setWidth is called.
	 */
	int width = 0;

	public boolean fullWidth = false;
	public int spanCount = 0;

	public HorizontalBarAdapter(Context context) {
		this.context = context;

		items = new ArrayList<JSONObject>();

		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		options = buildOptions(R.drawable.mmrr);
	}

	/**
	 * Same settings as FeedAdapter2.buildOptions: one drawable for loading, empty and failed
	 * images, with memory and disk caching.
	 */
	public DisplayImageOptions buildOptions(int defaultImage) {

		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.showImageOnLoading(defaultImage);
		options.showImageForEmptyUri(defaultImage);
		options.showImageOnFail(defaultImage);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options.considerExifParams(false);
		options.bitmapConfig(Bitmap.Config.ALPHA_8);

		return options.build();

	}

	@Override
	public int getItemCount() {

		return items.size();

	}

	class HorizontalBarHolder extends BindableViewHolder {

		View itemView;
		private Okzhuau chart;

		public HorizontalBarHolder(View v) {
			super(v);
			this.itemView = v;

		    chart = (Okzhuau) v.findViewById(R.id.zhu1);
		}

		@Override
		public void bind(Map<String, String> item, int position) {

			itemView.setTag(position);

		}

		@Override
		public void bind(JSONObject item, int position) {

			itemView.setTag(position);

			// Changes the width on the chart's current params object; if the parent is not a
			// LinearLayout the cast throws and is printed, and the chart still receives its data.
			try {
				LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) chart.getLayoutParams();
				c.width = width;
				   
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
			    chart.setjson(item);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		BindableViewHolder viewHolder = (BindableViewHolder) holder;

		viewHolder.bind(items.get(position), position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new HorizontalBarHolder(inflater.inflate(R.layout.xblist21_henghuaxiaobiao, parent, false));
	}

	/**
	 * Rebinds every current position, e.g. after setWidth.
	 */
	public void refresh() {

		int size = getItemCount();
		this.notifyItemRangeChanged(0, size);

	}

	 /**
	  * Every row returns -1, so the adapter has a single view type.
	  */
	 @Override
	 public int getItemViewType(int position) {
	
		 return -1;
	 
	 }



}
