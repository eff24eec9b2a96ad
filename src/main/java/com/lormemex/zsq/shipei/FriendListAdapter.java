/*
 * A RecyclerView adapter that shows friend records held as JSONObjects, followed by one footer row
 * with a loading indicator, an empty view and an invite button. The footer holder is inflated once
 * in the constructor and handed out for every footer request, so setLoadingState and
 * setFooterVisible act on that single instance. The footer's constructor also assigns the
 * adapter's loadingBar and loadingText. hasMore decides whether the footer position exists. Each
 * friend row shows a name, an avatar loaded with Glide and a coloured membership badge. items is
 * public, so edits to it need a notify call such as refresh.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Wodeyaoqing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Never assigned in this class, so it is null when the constructor inflates the footer.
	 */
	ViewGroup viewGroup;
	Context context;
	private LayoutInflater inflater;
	/**
	 * When true, getItemCount adds one position for the footer, placed at index items.size().
	 */
	boolean hasMore = true;
	public List<JSONObject> items;
	LoadingDialog progressDialog;
	public boolean isRefreshing = false;
	TextView loadingText;
	public MaterialProgressBarx loadingBar;
	Map<String, IntPair> userCache;

	public DisplayImageOptions imageOptions;

	/**
	 * Universal Image Loader options that show defaultId while loading, for an empty URI and on
	 * failure, with memory and disk caching on.
	 */
	public DisplayImageOptions buildImageOptions(int defaultId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultId).showImageForEmptyUri(defaultId)
				.showImageOnFail(defaultId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	int lastPosition = 0;
	FooterViewHolder footerHolder;

	public FriendListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<JSONObject>();
		progressDialog = new LoadingDialog(this.context);
		progressDialog.setMessage("获取资料中...");

		inflater = LayoutInflater.from(context);

		imageOptions = buildImageOptions(R.drawable.mmrr);
		userCache = new HashMap<String, IntPair>();
		// The footer holder is created here, before any RecyclerView exists, and its constructor
		// fills loadingBar and loadingText, so setLoadingState depends on this line having run.
		footerHolder = new FooterViewHolder(inflater.inflate(R.layout.tuanduikong, viewGroup, false));
	}

	public void setFooterVisible(boolean visible) {
		if (visible) {
			((FooterViewHolder) footerHolder).rootView.setVisibility(View.VISIBLE);
		} else {
			((FooterViewHolder) footerHolder).rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Example: 5 items with hasMore true give 6 positions, and position 5 is the footer. With
		// hasMore false, position items.size() never comes up and no footer is shown.
		if (hasMore) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is recognised by position alone, not by hasMore. The two constants only serve
		// as view-type keys matched in onCreateViewHolder.
		if (position == items.size()) {
			return 0xfffffff3;
		}
		return 0xffffff9D;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		if (position == items.size()) {
			// Makes the footer span all columns. Under any other layout manager the cast throws,
			// and the exception is caught and printed so binding still goes on.
			try {
				((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((BindableViewHolder) holder).bind(new JSONObject(), position);
		} else if (position < items.size()) {
			((BindableViewHolder) holder).bind(items.get(position), position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case 0xffffff9D:
			return new FriendViewHolder(inflater.inflate(R.layout.wode_fensi, parent, false));
		case 0xfffffff3:
			// Every footer request gets the same instance built in the constructor.
			return footerHolder;
		}
		// Unknown view types fall back to a friend row.
		return new FriendViewHolder(inflater.inflate(R.layout.wode_fensi, parent, false));
	}

	class FriendViewHolder extends BindableViewHolder {
		View rowView;
		private TextView typeView;
		ImageView avatarView;
		private TextView nameView;
		private TextView phoneView;
		private TextView timeView;
		/**
		 * URL last loaded into this holder. When a recycled holder is bound to the same avatar
		 * again, the Glide request is skipped.
		 */
		String lastAvatar = "";

		public FriendViewHolder(View rowView) {
			super(rowView);
			this.rowView = rowView;
			nameView = (TextView) rowView.findViewById(R.id.name);
			phoneView = (TextView) rowView.findViewById(R.id.shouji);
			timeView = (TextView) rowView.findViewById(R.id.shijian);
			typeView = (TextView) rowView.findViewById(R.id.leibie);
			avatarView = (ImageView) rowView.findViewById(R.id.img);

		}

		@Override
		public void bind(Map<String, String> item, int position) {
			// The map overload only tags the row, because this adapter binds JSONObjects.
			rowView.setTag(position);
		}

		@Override
		public void bind(JSONObject item, int position) {
			rowView.setTag(position);
			// The name falls back from nickname to user_name to phone, since optString yields ""
			// for a missing key. Example: {"phone":"123"} shows 123.
			String name = item.optString("nickname");
			if (name.length() == 0) {
				name = item.optString("user_name");
			}
			if (name.length() == 0) {
				name = item.optString("phone");
			}
			nameView.setText(name);
			String avatar = item.optString("avatar");
			if (!lastAvatar.equals(avatar)) {
				loadImage(avatar, avatarView, R.drawable.ic_launcher, R.drawable.ic_launcher);
			}
			lastAvatar = avatar;
			String agent_id = item.optString("agent_id");
			// When agent_id is empty or contains "null" (optString turns a JSON null into "null"),
			// the badge shows 普通会员 in green; otherwise it shows 超级会员 in red.
			setMemberBadge(agent_id.contains("null") || agent_id.length() == 0, typeView);
		}
	}

	class FooterViewHolder extends BindableViewHolder {
		public View rootView;
		public View loadingView;
		public View emptyView;
		public View inviteButton;

		public FooterViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
			// These two views become adapter fields, so setLoadingState can reach them without
			// going through the holder.
			loadingBar = (MaterialProgressBarx) rootView.findViewById(R.id.jrt_loading_icon);
			loadingText = (TextView) rootView.findViewById(R.id.jrt_jiazaitishi);
			loadingView = rootView.findViewById(R.id.jiazaidh);
			emptyView = rootView.findViewById(R.id.jiazaidh2);
			inviteButton = rootView.findViewById(R.id.yaoqing);
		}

		@Override
		public void bind(Map<String, String> item, int position) {
			rootView.setTag(position);

		}

		@Override
		public void bind(JSONObject item, int position) {
			rootView.setTag(position);
			// The listener is set again on each bind and starts Wodeyaoqing from the adapter's
			// context.
			inviteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, Wodeyaoqing.class);
					context.startActivity(it);
				}
			});
		}
	}

	public void setLoadingState(boolean loading) {
		// When loading, the spinner, the loading text and the loading view show. When finished,
		// the spinner hides and the end text is set. The loading view then gives way to the empty
		// view only if items is empty.
		if (loading) {
			loadingBar.setVisibility(View.VISIBLE);
			loadingText.setText("　加载中...　　　");
			((FooterViewHolder) footerHolder).loadingView.setVisibility(View.VISIBLE);
			((FooterViewHolder) footerHolder).emptyView.setVisibility(View.GONE);
		} else {
			loadingBar.setVisibility(View.GONE);
			loadingText.setText("没有更多记录了");
			if (items.size() == 0) {
				((FooterViewHolder) footerHolder).loadingView.setVisibility(View.GONE);
				((FooterViewHolder) footerHolder).emptyView.setVisibility(View.VISIBLE);
			} else {
				((FooterViewHolder) footerHolder).loadingView.setVisibility(View.VISIBLE);
				((FooterViewHolder) footerHolder).emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The flag chooses between the two badge texts and colours; both share the same rounded shape
	 * and radius argument.
	 */
	public void setMemberBadge(boolean isSuperior, TextView badge) {
		if (isSuperior) {
			badge.setText("普通会员");
			badge.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝度像素(14),
					Color.parseColor("#28C11F"), Color.parseColor("#28C11F"), -2));

		} else {
			badge.setText("超级会员");
			badge.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝度像素(14),
					Color.parseColor("#FE2724"), Color.parseColor("#FE2724"), -2));
		}
	}

	public void refresh() {
		// Reports a content change over every current position, footer included; it signals no
		// insertions or removals.
		notifyItemRangeChanged(0, getItemCount());
	}

	public void loadImage(String url, ImageView image, int def, int errDef) {
		// GIF URLs, in either case of extension, cache the decoded resource on disk. Other URLs
		// use Glide's default strategy. Both show def while loading and errDef on failure, with a
		// cross-fade.
		if (url.contains(".gif") || url.contains(".GIF")) {
			Glide.with(context).load(url).apply(new RequestOptions().placeholder(def).error(errDef)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transition(DrawableTransitionOptions.withCrossFade())
					.into(image);
		} else {
			Glide.with(context).load(url).apply(new RequestOptions().placeholder(def).error(errDef))
					.transition(DrawableTransitionOptions.withCrossFade()).into(image);
		}
	}

}
