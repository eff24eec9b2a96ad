/*
 * Feeds a RecyclerView from two JSON lists: first items, each drawn by the holder its "hunhe"
 * value picks, then secondaryItems drawn as product cards, then one loading footer. getItemCount,
 * getItemViewType and onBindViewHolder split positions the same way, so a change to one must be
 * matched in the others. The footer and spacer holders are built once in the constructor and
 * handed out on every request. setLoadMoreState and setLoadingVisible work on that footer's views.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.AdapterHost;
import com.lormemex.jingdong.huadong.BaseAdapter2;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.app.keshi.XOkpinpai;
import com.app.keshi.XOkpinpaida;
import com.lormemex.zsq.net.category.IconMenuBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixedAdapter extends BaseAdapter2 {
	ViewGroup parent;
	Context context;
	LoadingDialog progressDialog;
	private LayoutInflater inflater;
	public  DisplayImageOptions imageOptions;
	ImageLoader imageLoader;
	public List<JSONObject> items; //int 为 1 是标题，0是  商品列表
	public List<JSONObject> secondaryItems;
	public  SpacerHolder spacerHolder ;
	boolean showFooter  = true;
	/**
	 * When true, getItemCount reports one position more than the lists plus the footer.
	 */
	public boolean hasExtra = false;
	LoadingHolder loadingHolder;
	TextView loadingText;
	/**
	 * A value of 2 makes getItemViewType give secondary rows type -97 (SingleCardHolder); any
	 * other value gives -98 (ProductCardHolder).
	 */
	public int layoutMode;
	public MaterialProgressBarx loadingBar;
	public AdapterHost provider;

	public MixedAdapter(Context context) {
		this.context = context;
		items = new ArrayList<JSONObject>();
		secondaryItems = new ArrayList<>();
		progressDialog = new LoadingDialog(context);
		progressDialog.setMessage((CharSequence) "获取资料中...");
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageOptions = buildDisplayOptions(R.drawable.mmrr);
		spacerHolder = new SpacerHolder( new LinearLayout(this.context));
		// The footer is inflated once here, not in onCreateViewHolder. Its constructor also fills
		// loadingBar and loadingText, which setLoadMoreState relies on.
		loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai,parent,false));
	}
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
		// The refresh is needed because getItemCount changes with showFooter.
		refresh();
	}


	public void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingHolder . itemView.setVisibility(View.VISIBLE);
		}else{
			// GONE, unlike INVISIBLE, also frees the footer's layout space.
			loadingHolder . itemView.setVisibility(View.GONE);
		}
	}
	/**
	 * One drawable is shown while loading, for an empty URI and on failure. Results are cached in
	 * memory and on disk, and ALPHA_8 keeps only an alpha channel per pixel.
	 */
	public DisplayImageOptions buildDisplayOptions(int greyImageResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(greyImageResId)
				.showImageForEmptyUri(greyImageResId)
				.showImageOnFail(greyImageResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();
	}

	@Override
	public int getItemCount() {
		// 如果显示 footer，则 items.size() + secondaryItems.size() + 1，否则仅 items.size() + secondaryItems.size()
		return showFooter
				? items.size() + secondaryItems.size() + 1 + (hasExtra ? 1 : 0)
				: items.size() + secondaryItems.size() + (hasExtra ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first because its index would otherwise fall into the secondary
		// branch. Example: with 3 items and 5 secondaryItems, positions 0–2 take their "hunhe"
		// type, 3–7 are secondary cards and 8 is the footer (-13).
		if (position == items.size()+secondaryItems.size()) {
			return -13;//loadingholder
		} else if (position < items.size()) {

			// optInt yields 0 when "hunhe" is missing, and 0 or any value not listed in
			// onCreateViewHolder falls to its default ProductCardHolder.
			return items.get(position).optInt("hunhe");
		} else {

			if (layoutMode == 2) {
				return -97;
			} else {
				return -98;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The footer gets an empty JSONObject. Secondary positions are shifted back by
		// items.size() to index secondaryItems, so position 3 in the example above reads
		// secondaryItems[0].
		if (position == items.size()+secondaryItems.size()) {
			((BindableViewHolder) holder).bind(new JSONObject(),position);
		} else if (position < items.size()) {
			((BindableViewHolder) holder).bind(items.get(position),position);
		} else {
			((BindableViewHolder) holder).bind(secondaryItems.get(position - items.size()),position);
		}
	}

	@Override
	public  RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result;
		switch (viewType) {
			case -98:
				result = new ProductCardHolder(inflater.inflate(R.layout.xblist22_pinpai6, parent,false));
				break;
			case -97:
				result = new SingleCardHolder(inflater.inflate(R.layout.xblist22_pinpai6, parent,false));
				   break;
			case 4:
				result = new IconStripHolder(inflater.inflate(R.layout.ok_huaheng_xiaotubiao2, parent, false));
				break;

			case 1:
				result = new TitleHolder(inflater.inflate(R.layout.ok_list_pinpai2, parent,false));
				break;
			case -90:
				result = new BrandRowHolder(inflater.inflate(R.layout.xblist22_pinpai4, parent,false));
				 break;
			case -11:
				// The same SpacerHolder instance is returned on every request, so one view serves
				// all type -11 rows.
				result =   spacerHolder;
				 break;
			case -13:
				// loadingHolder is likewise one shared instance for type -13.
				result =   loadingHolder;
						break;
			
			default:
				result = new ProductCardHolder(inflater.inflate(R.layout.xblist22_pinpai6, parent,false));
				break;	
		}
		return result;
	}

	class ProductCardHolder extends BindableViewHolder{
		//单个块
		View itemView;
		XOkpinpaida card;

		public ProductCardHolder(View r8){
			super(r8);
			itemView = r8;
			card = itemView.findViewById(R.id.view1);
		}
		/**
		 * The Map form only tags the position; only the JSON form fills the card.
		 */
		@Override
		public void bind(Map<String,String> item, int position) {
			itemView.setTag(position);
		}

		@Override
		public void bind(JSONObject item, int position) {
			itemView.setTag(position);
			card.setjson(item);
		}
	}
	class SingleCardHolder extends BindableViewHolder{
		//单个块
		View itemView;
		XOkpinpaida card;

		public SingleCardHolder(View r8){
			super(r8);
			itemView = r8;
			card = itemView.findViewById(R.id.view1);
			// The only difference from ProductCardHolder: the card is set to type 2 once, before
			// any bind.
			card.set类型(2);
		}
		@Override
		public void bind(Map<String,String> item, int position) {
			itemView.setTag(position);
		}

		@Override
		public void bind(JSONObject item, int position) {
			itemView.setTag(position);
			card.setjson(item);
		  }
	}
	public class SpacerHolder  extends BindableViewHolder{
		public LinearLayout container;
		public SpacerHolder(View v){
			super(v);
			container = (LinearLayout)v;
		}

	 @Override
		public void bind(Map<String, String> item, int position) {
			container.setTag(position);
		}
		@Override
		public void bind(JSONObject item, int position) {
			container.setTag(position);
		}
	}




	class LoadingHolder extends BindableViewHolder{
		public View itemView;
		public  LoadingHolder(View r8){
			super(r8);
			itemView = r8;
			loadingBar = itemView.findViewById(R.id.jrt_loading_icon);
			loadingText = itemView.findViewById(R.id.jrt_jiazaitishi);
		}
		@Override
		public void bind(Map<String,String> item, int position) {
			itemView.setTag(position);
		}

		@Override
		public void bind(JSONObject item, int position) {
			itemView.setTag(position);
		}
	}


	class BrandRowHolder extends BindableViewHolder {
		//3个块
		View itemView;
		private XOkpinpai brand1, brand2, brand3;

		public BrandRowHolder(View view) {
			super(view);
			itemView = view;
			brand1 = itemView.findViewById(R.id.pinpai1);
			brand2 = itemView.findViewById(R.id.pinpai2);
			brand3 = itemView.findViewById(R.id.pinpai3);

		}

		@Override
		public void bind(Map<String, String> item, int position) {
			itemView.setTag(position);
		}

		@Override
		public void bind(JSONObject item, int position) {
			itemView.setTag(position);
			// A missing "hotPush" becomes an empty array so the three optJSONObject calls still
			// run. Any slot past the array's length receives null.
			JSONArray ja = item.optJSONArray("hotPush");
			if(ja == null){
				ja = new JSONArray();
			}

			brand1 . setjson(ja.optJSONObject(0));
			brand2 . setjson( ja.optJSONObject(1));
			brand3 . setjson( ja.optJSONObject(2));
		 }
	}

	class TitleHolder extends BindableViewHolder {
		//一个块 
		View itemView;
		TextView titleView;

		public TitleHolder(View v) {
			super(v);
			itemView = v;
			titleView = (TextView) itemView.findViewById(R.id.text);
			// Every title is drawn red, set once here rather than per bind.
			titleView.setTextColor(Color.parseColor("#FF0000"));
		}

		@Override
		public void bind(JSONObject item, int rectCount) {
			// Unlike most holders, the tag here is the position as a String, not an Integer. The
			// title text is "biaoti", or an empty string when absent.
			itemView.setTag(""+rectCount);
			titleView.setText(item.optString("biaoti") );
		}

		@Override
		public void bind(Map<String, String> item, int rectCount) {
			itemView.setTag(""+rectCount);
		}


	}


	class IconStripHolder extends BindableViewHolder {
		//类型 4
		View itemView;
		IconMenuBar stripView;
		LinearLayout container;

		int cellWidth;
		int cellHeight;

		public IconStripHolder(View r) {
			super(r);
			itemView = r;


			// context must be an Activity for this cast. Example: if 取屏幕宽度 returned 1080 and
			// 取绝对像素(65) returned 195, cellWidth is 885 / 3 = 295, and cellHeight is 295 plus
			// 取绝对像素(55).
			cellWidth = (系统相关类.取屏幕宽度((Activity)context) - 系统相关类.取绝对像素(65)) / 3;
			cellHeight = cellWidth + 系统相关类.取绝对像素(55);

			container = (LinearLayout)itemView.findViewById(R.id.bj);

 
			stripView = new IconMenuBar(context, cellWidth,cellHeight);

			container . addView(stripView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		}


		@Override
		public void bind(JSONObject item, int rectCount) {
			itemView.setTag(""+rectCount);


		 
			// The cast throws unless the container's layout params are
			// RelativeLayout.LayoutParams. The catch then leaves the height as inflated.
			try {
				
				((RelativeLayout.LayoutParams)container.getLayoutParams()).height=
					cellHeight+系统相关类.取绝对像素(15);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			try {
				
				// getJSONArray throws when "list" is missing or not an array. The exception is
				// only printed, and stripView is not given new data on this bind.
				stripView.setjson(item.getJSONArray("list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void bind(Map<String, String> item, int rectCount) {
			itemView.setTag(""+rectCount);
		}


	}

	/**
	 * Writes straight to the footer's spinner and text captured in LoadingHolder's constructor.
	 * True shows the spinner with the loading label; false hides it and swaps in the end-of-list
	 * label.
	 */
	public void setLoadMoreState(boolean isLoading) {
		if (isLoading) {
			loadingBar.setVisibility(View.VISIBLE);
			loadingText.setText("　加载中...　　　");
		} else {
			loadingBar.setVisibility(View.GONE);
			loadingText.setText("没有更多宝贝了");
		}
	}
	//刷新
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final Okjingdongrongqi getContainer() {
		// Returns null when no provider has been set.
		return provider != null ? provider.getCurrentContainer() : null;
	}
}
