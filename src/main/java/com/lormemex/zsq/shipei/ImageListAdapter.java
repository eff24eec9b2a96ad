/*
 * Binds a list of image URLs to a RecyclerView and keeps a static cache of decoded thumbnail
 * sizes. Each item is a map holding its URL under "img". Binding loads the 200 thumbnail and, when
 * dynamic sizing is on, stores the decoded width and height through putSize. setDynamicSize
 * chooses the layout in onCreateViewHolder, so it must be set before holders are created.
 * setSizeParams and setClickListener supply values that are read later during binding and load
 * callbacks.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evrilix.EvriLix.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
	public List<Map<String, String>> items;
    /**
     * Static, so every instance shares it. The keys are the URIs the loader reports, which are the
     * thumbnail URLs, not the raw "img" values.
     */
    public static Map<String, IntPair> sizeCache; // 存放图片宽和高
	
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	Context context;
	/**
	 * Chooses the layout in onCreateViewHolder and, at bind time, whether the placeholder size is
	 * applied and decoded sizes are recorded.
	 */
	public boolean useDynamicSize = false; // 启用图片自适应高宽比
	// 和setSizeParams配合
	int placeholderWidth; // 图片默认显示宽
	int placeholderHeight;// 图片默认显示高
	int gridColumns;
	int gridRows;
	/**
	 * Compared in onLoadingComplete: the click listener is notified only when both values equal
	 * 500.
	 */
	double ratioWidth;
	double ratioHeight;
	int maxCount;
	public interface OnImageClickListener {
		public void onItemClick(int position);
	}
	public OnImageClickListener clickListener;
	/**
	 * Reported to clickListener instead of the position of the image that finished loading.
	 */
	int clickPosition;

    /**
     * Returns a fresh {width, height} array, defaulting to 500 by 500 for unknown keys. For
     * example, after putSize("u", 800, 600), getSize("u") gives {800, 600}, and any other key
     * gives {500, 500}. The map is created here if it does not exist yet.
     */
    public int[] getSize(String key) {
        int[] size = {500, 500};
        if (sizeCache == null) {
            sizeCache = new HashMap<>();
        }
        IntPair intPair = sizeCache.get(key);
        if (intPair != null) {
            size[0] = intPair.first;
            size[1] = intPair.second;
        }
        return size;
    }

    /**
     * An existing entry for the same key is overwritten with the newest size.
     */
    public void putSize(String key, int width, int height) {
        if (sizeCache == null) {
            sizeCache = new HashMap<>();
        }
        IntPair intPair = new IntPair();
        intPair.first = width;
        intPair.second = height;
        sizeCache.put(key, intPair);
    }

	public ImageListAdapter(Context _context) {
		context = _context;
		items = new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
        displayOptions = application.defaultImageOptions;
        // Only the first instance creates the map; later adapters reuse the one already there.
        if (sizeCache == null) {
            sizeCache = new HashMap<>();
        }
	}

	/**
	 * Gathers every item's "img" URL in order, so the "weizhi" index lines up with the list. If
	 * the context is not an Activity, the cast throws after the start, and only the fade
	 * transition is lost.
	 */
	public void openPreview(int position){
		List<String> srcList = new ArrayList<>();
		for (int i = 0; i  < items.size(); i++) {
			srcList.add(items.get(i).get("img"));
		}
		Intent intent2=new Intent(context, MainActivity.class);
		intent2.putExtra("weizhi",(int)position);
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
    public int getItemCount() {
        return items.size();
	}

    @Override
    public int getItemViewType(int position) {
        // There is a single view type. The layout variant depends on useDynamicSize, not on the
        // position.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders keep the layout they were inflated with, so toggling useDynamicSize affects only
        // holders created afterwards.
        if (! useDynamicSize) {
            return new ImageViewHolder(inflater.inflate(R.layout.list_pengyouquan3_img, parent, false));
        } else {
            return new ImageViewHolder(inflater.inflate(R.layout.list_pengyouquan3_img2, parent, false));
        }
    }

    /**
     * Each holder from onCreateViewHolder is an ImageViewHolder, so the cast to BindableViewHolder
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bind(items.get(position), position);
    }

	class ImageViewHolder extends BindableViewHolder {
        ImageView image;
        TextView priceView;
        ImageView overlayImage;

        View itemView;

        View imageBackground;

        public ImageViewHolder(View v) {
            super(v);

            itemView = v;

            image = (ImageView) v.findViewById(R.id.img1);
            priceView = (TextView) v.findViewById(R.id.jiage1);
            overlayImage = (ImageView) v.findViewById(R.id.img11);

            imageBackground = v.findViewById(R.id.img1_bj);
        }

        /**
         * The JSON overload only tags the row, because this adapter's items are maps.
         */
        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag(position + "");
        }

        @Override
        public void bind(Map<String, String> object, final int position) {
            itemView.setTag(position + "");


            try {

                // 先设置默认图片大小
                if (useDynamicSize && placeholderWidth > 0 && placeholderHeight > 0) {
                    // The placeholder size is written before any load, and only when both
                    // dimensions are positive. Otherwise the layout's own size stays.
                    ViewGroup.LayoutParams layoutParams = imageBackground.getLayoutParams();
                    layoutParams.width = placeholderWidth;
                    layoutParams.height = placeholderHeight;
                }

                // The tag records the last requested "img" URL; an empty string lets the
                // comparison run on a fresh holder.
                if(image.getTag() == null){
                    image.setTag("");
                }


                // The image is skipped when it was already requested for this URL, which avoids
                // reloading on rebind.
                if(!image.getTag().toString().equals(items.get(position).get("img"))) {
                    imageLoader.displayImage(ImageUrls.toThumbUrl200(items.get(position).get("img")), image, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The decoded size is recorded only in dynamic mode and only for loads
                            // started from this bind.
                            if (useDynamicSize && loadedImage != null) {
                                try {
                                    putSize(imageUri, loadedImage.getWidth(), loadedImage.getHeight());
                                    // With ratio values of 500 and 500 and a listener set, every
                                    // such completed load calls onItemClick with clickPosition.
                                    // For example, setSizeParams(..., 500, 500, ...) followed by
                                    // setClickListener(l, 3) makes each finished thumbnail call
                                    // l.onItemClick(3).
                                    if (ratioWidth == ratioHeight && ratioHeight == 500 && clickListener != null) {
                                        clickListener.onItemClick(clickPosition);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                // The tag is updated after the request, so the next bind of the same URL skips the
                // load.
                image.setTag(items.get(position).get("img"));

                // The listener is replaced on each bind so a reused holder previews its current
                // position.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(position);
                    }
                });




            } catch (Exception e) {
                e.printStackTrace();}
        }
    };

    public Map<String, String> createItem(String imgUrl)
    {
		Map<String, String> item = new HashMap<String, String>();
		item.put("img", imgUrl); // 图片
		return item;
	}

	public void setDynamicSize(boolean dynamicSize) {
        useDynamicSize = dynamicSize;
    }

    /**
     * The position is stored as given and reported back unchanged, whichever image triggers the
     * callback.
     */
    public void setClickListener(OnImageClickListener _clickListener, int position) {
        clickListener = _clickListener;
        clickPosition = position;
    }

	/**
	 * Only the placeholder size and the two ratio values are read elsewhere in this adapter.
	 */
	public void setSizeParams(int _placeholderWidth, int _placeholderHeight, int _gridColumns, int _gridRows, double _ratioWidth, double _ratioHeight, int _maxCount) {
		placeholderWidth = _placeholderWidth;
		placeholderHeight = _placeholderHeight;
		gridColumns = _gridColumns;
		gridRows = _gridRows;
		ratioWidth = _ratioWidth;
		ratioHeight = _ratioHeight;
		maxCount = _maxCount;
    }

}
