/*
 * Feeds a ViewPager with banner pages built from the JSON objects in items, which the caller fills
 * before the pager asks for pages. Each instantiateItem call inflates a fresh page, sizes its
 * image from a per-URL size cache, starts an image load and forwards clicks to the listener given
 * to the constructor. The load callback scales the bitmap to itemWidth and stores that size in
 * imageSizes, so later pages for the same URL are laid out at a fixed size. The constructor casts
 * its context to Activity, so it must be built from one.
 */
package com.tellelor.hengxiahuadong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.shipei.IntPair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {
	  private Context context;
	  /**
	   * Maps an image URL to its scaled width and height; written in onLoadingComplete and read in
	   * instantiateItem.
	   */
	  Map<String,IntPair> imageSizes;
	  public List<JSONObject> items;
	  /**
	   * The 240 default is overwritten in the constructor and then sets both the page width and
	   * the width that loaded images are scaled to.
	   */
	  public int itemWidth=240;
		public interface OnItemClickListener {
			void onItemClick(JSONObject item);
		}

	     OnItemClickListener productAdapter;
	     LoadingDialog loader;
		 public DisplayImageOptions options;




	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {


		// The object handed back here is the page view itself, as returned by instantiateItem,
		// which is also why isViewFromObject compares by identity.
		container.removeView((View)object);

	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = null;
		view = inflater.inflate(R.layout.shouye_tu, null);
		BannerViewHolder holder = new BannerViewHolder();



		holder.imageView= (ScaleImageView) view.findViewById(R.id.img);
		view.setTag(holder);
		try {

			// getCount returns items.size(), so position is already in range and the modulo leaves
			// it unchanged; with an empty list the pager requests no pages.
			final JSONObject item = items.get(position%items.size());
			String url = null;
			try {
				url = item.getString("background_picture_url");

				IntPair ip=null;
				try {
					ip=imageSizes.get(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With no cached size the image keeps the parent width and adjusts its own height;
				// once a size is cached the view gets those exact pixels.
				if(ip==null){
					 holder.imageView.adjustHeight=true;
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
					layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
					layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.imageView.setLayoutParams( layoutParams);
				}else {
					holder.imageView.adjustHeight=false;
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
					layoutParams.width=ip.first;
					layoutParams.height=ip.second;
					holder.imageView.setLayoutParams( layoutParams);
				}


				// The page is inflated anew on every call, so the tag starts null; it is set to a
				// string before the comparison, and it records the URL once loading is requested.
				if( holder.imageView.getTag() == null)
				 holder.imageView.setTag("");
				if(
						 holder.imageView.getTag().toString().equals(url) == false) {
					ImageLoader.getInstance().displayImage(url,holder. imageView, options, new ImageLoadingListener(){

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									int w;
									double h;
									try {
										// The cast avoids integer division. For example, a 400x200
										// bitmap gives ratio 0.5, and with itemWidth 720 the
										// stored size is 720x360. A null bitmap throws here and
										// stores 0x0 instead.
										double ratio=loadedImage.getHeight()/(double)loadedImage.getWidth();
										w=itemWidth;
												h=ratio*w;
									}catch(Exception e){e.printStackTrace();
										w=0;
										h=0;
									}
									// Remember the scaled size so the page can be laid out directly next time.
									IntPair ip2=new IntPair();
									ip2.first=(int)w;
									ip2.second=(int)h;
									imageSizes.put(imageUri,ip2);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							}
					);
				}
				 holder.imageView.setTag(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// item is captured as final, so each page reports the JSON object it was built from.
			view.setSoundEffectsEnabled(false);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					productAdapter.onItemClick(item);
				}
			});

		}catch(Exception  e){e.printStackTrace();}
		// The page is added with itemWidth as its width and the container's full height.
		container.addView(view,itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public int getCount() {

		return items.size();
	}



	public BannerAdapter(Context context,OnItemClickListener productAdapter){
		this.productAdapter=productAdapter;
	      this.context=context;
		imageSizes=new HashMap<String, IntPair>();
		items =new ArrayList<JSONObject>();
		loader=new LoadingDialog(context);
		options = application.buildDisplayOptions(R.drawable.mmrr6);
		// The division happens before the multiplication on integers: width 1080 gives 720, and
		// width 1000 gives 333*2 = 666.
		itemWidth= 系统相关类.取屏幕宽度((Activity)context)/3*2;
	}

	static class BannerViewHolder{
		 private ScaleImageView imageView;
	}
}
