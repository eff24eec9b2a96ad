/*
 * Feeds a RecyclerView from two JSON lists, `items` then `moreItems`, followed by an optional
 * footer row. Each JSON object's "hunhe" or "type" field picks which holder draws it: coin-goods
 * rows, full-width pictures, a search banner, placeholders, a shared category row or the footer.
 * Picture and banner holders share `sizeCache`, which records each image's on-screen size once it
 * loads, so later binds of the same URL can set their height before the image arrives. Tapping a
 * goods row loads its data through `GoodsDataLoader` and then opens a detail screen or an
 * authorization flow. `loadingDialog` covers that wait.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.BaseAdapter2;
import com.lormemex.jingdong.huadong.AdapterHost;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.SdSousuo;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.im.EmojiLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The footer holder and the category holder are single instances reused for their rows, so each
 * such row type can appear at most once on screen.
 */
public class FeedAdapter2 extends BaseAdapter2 {

	/**
	 * Built only by initCategory, so that call must come before any -78 row is created and before
	 * getContainer is used.
	 */
	public AdapterHost categoryHolder ;
	public interface OnItemSelectedListener {
	    void onItemSelected(int xvhao);
	}
	
	OnItemSelectedListener listener;
	
	/**
	 * Positions 0..items.size()-1; only these rows can choose their own view type.
	 */
	public List<JSONObject> items;
	/**
	 * Shown after `items`; these rows always get view type -99, whatever they contain.
	 */
	public List<JSONObject> moreItems;
	private LayoutInflater inflater;
	 
	Context context;
	 ImageLoader imageLoader;	 
	 public DisplayImageOptions placeholderOptions;
	 public DisplayImageOptions imageOptions;

	boolean showFooter = true;
	/**
	 * When true, getItemCount reports one extra position beyond the footer slot.
	 */
	public boolean hasMore = false;

	FooterHolder footerHolder;
	
	public MaterialProgressBarx loadingBar;
	TextView loadingText;
	
	/**
	 * Maps a display image URL to the width and height computed when that image first finished
	 * loading.
	 */
	Map<String, IntPair> sizeCache;
	
	public FeedAdapter2(Context context) {
		 this.context = context;

		
		 // Both lists start empty, so a new adapter counts only the footer slot, or nothing if
		 // setShowFooter(false) is called first.
		 items = new ArrayList<JSONObject>();
		 moreItems = new ArrayList<JSONObject>();

			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage("获取资料中...");   
		 
		 inflater = LayoutInflater.from(context);
		 imageLoader = ImageLoader.getInstance();

		 placeholderOptions = buildOptions(R.drawable.mmrr);
		 imageOptions = buildOptions(R.drawable.mmrr2);
				
		
			// Built here so that loadingBar and loadingText exist as soon as the adapter does;
			// setLoadingState depends on them.
			footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));
		 
			sizeCache = new HashMap<String, IntPair>();

	}
	
	public void initCategory() {
		// Inflated without a parent, and kept for the adapter's lifetime; onCreateViewHolder hands
		// back this same holder for type -78.
		categoryHolder = new AdapterHost(inflater.inflate(R.layout.layout_item_category, null));
	}

	ViewGroup parent;
	  
	/**
	 * Changes the row count, so the whole list is redrawn through refresh.
	 */
	public void setShowFooter(boolean show) {
		
		showFooter = show;
		refresh();
	}
	
   /**
    * Only hides or shows the footer view; the footer position stays counted either way.
    */
   public void setFooterLoading(boolean showLoading) {
		
	   if (showLoading) {
		   footerHolder.itemView.setVisibility(View.VISIBLE);
	   }else {
		   footerHolder.itemView.setVisibility(View.GONE);
	   }
	}

	
	 /**
	  * One drawable serves as the loading, empty-URI and failure image, and loaded images are
	  * cached both in memory and on disk.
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
	 

	/**
	 * Example: 10 items, 5 moreItems, showFooter true, hasMore false gives 16 rows, and position
	 * 15 is the footer slot.
	 */
	@Override
	 public int getItemCount() {

		 if (showFooter) {
			 return items.size()+moreItems.size() +1 + (hasMore ? 1:0); 
		 }else {
			 return items.size()+moreItems.size() + (hasMore ? 1:0);
		 }
	 	}
	 	

	 /**
	  * The footer check comes first because position items.size()+moreItems.size() lies past both
	  * lists.
	  */
	 @Override
	 public int getItemViewType(int position) {
	
		 if (position == items.size()+moreItems.size()) {
			return -13; 
		 }
		 
		 if (position < items.size()) {
			
			 // isNull is true both when "hunhe" is absent and when it holds JSON null; only then
			 // is "type" read.
			 if (items.get(position).isNull("hunhe")) {
				 // A missing or zero "type" falls back to the coin-goods layout. For example
				 // {"type":-14} becomes a picture row and {"hunhe":-78} becomes the category row.
				 if (items.get(position).optInt("type")==0) {
					 return -99;	
				 }else {
					return items.get(position).optInt("type");
				 }
			 }else {
				 return items.get(position).optInt("hunhe");
			 }
		 }else {
			return -99; 
		 }
	 }
	 
	 /**
	  * Uses the same position split as getItemViewType. The footer slot receives an empty
	  * JSONObject because it has no data of its own.
	  */
	 @Override
	 public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		 BindableViewHolder viewHolder = (BindableViewHolder)holder;

		 if (position == items.size()+moreItems.size()) {
			 viewHolder.bind(new JSONObject(),position);
		 }else  if (position < items.size()) {
			 
			 viewHolder.bind(items.get(position),position);

		 }else {
			 
			 // Subtracting items.size() maps list positions into moreItems. With 10 items,
			 // position 12 binds moreItems.get(2).
			 viewHolder.bind(moreItems.get(position-items.size()),position);

		}
	 }
	 
	 /**
	  * Any type number with no case here, including unknown "type" values, is drawn with the
	  * coin-goods layout.
	  */
	 @Override
	 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

		 switch (type) {

	     case -99:
	    	 return new CoinItemHolder(inflater.inflate(R.layout.xblist22_taojin, parent, false));
	            
	     case -14:
	    	 return new PictureHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
	    	
	     case -15:
	    	 return new SearchBannerHolder(inflater.inflate(R.layout.shouye_tu5, parent, false));
	    	 
	     case -20:
	    	 return new PlaceholderHolder(inflater.inflate(R.layout.list_zhanwei, parent, false));

	     case -13:
	    	 return footerHolder;
	    	 
	     case -78:
	    	 return categoryHolder;
	    	 
	     default:
	    	 return  new CoinItemHolder(inflater.inflate(R.layout.xblist22_taojin, parent, false));
	    	 
		
		
        }
	    	 
	 }


		 /**
		  * Holds the most recent loader started by a goods-row tap; each tap replaces it.
		  */
		 GoodsDataLoader request;
		LoadingDialog loadingDialog;

		
		/**
		 * Shows one goods entry: cover, title, shop, prices, coin amount, sales count and coin
		 * rate.
		 */
		class CoinItemHolder extends BindableViewHolder {
			
			 View itemView;
			 
		     private ImageView coverImage;
		     
		     private TextView titleText, shopText, priceText, coinText, originalPriceText, salesText, rebateText;		    
					
			 
					public CoinItemHolder(View v) {
						super(v);
						this.itemView = v;
						 
						 coverImage = (ImageView)v.findViewById(R.id.avater);
	
						 titleText = (TextView)v.findViewById(R.id.biaoti);
	
						 priceText = (TextView)v.findViewById(R.id.xianjia);	
						 
						 shopText = (TextView)v.findViewById(R.id.dianpu);

						 coinText = (TextView)v.findViewById(R.id.jinbi);	
						 
						 originalPriceText = (TextView)v.findViewById(R.id.yuanjia);						 
						 salesText = (TextView)v.findViewById(R.id.yuexiao);						 						
						 rebateText = (TextView)v.findViewById(R.id.duihuan);
						 
					}
				
					@Override
					public void bind(Map<String, String> item,int position) {
						 
						 itemView.setTag(position);
	
					}
					
		
					@Override
					public void bind(final JSONObject item, int position) {
						
						 itemView.setTag(position);
						 

						 // A missing field gives "" here rather than null, so the tag comparison
						 // below always has a string.
						 String url= item.optString("activityPicUrl");

						 // The cover's tag holds the URL last requested for it. Seeding "" lets a
						 // recycled or fresh view be compared without a null check.
						 if (coverImage.getTag()==null) {
							 coverImage.setTag("");
						 }	 
						 
						 // Skips the reload when the recycled view already shows this URL, which
						 // avoids repeated requests and flicker when rows are rebound.
						 if (!url.equals(coverImage.getTag().toString())) {
							    imageLoader.displayImage(ImageUrls.toThumbUrl300(url), coverImage,placeholderOptions);
						 }
					    
							coverImage.setTag(url);
							
							
							// Free-shipping items get a bracketed tag prepended and go through
							// EmojiLoader so the tag can render as an image; other titles are
							// plain text.
							if (item.optBoolean("postFree", false)) {
								EmojiLoader.setEmojiText(titleText, "[商家包邮]"+item.optString("title"));
							}else {
								titleText.setText(item.optString("title"));								
							}
							
							
						    shopText.setText(item.optString("shopName"));
	
						    priceText.setText(item.optString("coinShowPrice"));
	
						    
						    EmojiLoader.setEmojiText(coinText, "+" + item.optString("decreaseCoin") + "[淘金币]");
						    
						    originalPriceText.setText("原价" + item.optString("discountPrice"));
						    
						    salesText.setText("  " + item.optString("currentSellOut") + "人已兑");
	
						    rebateText.setText("淘金币抵" + item.optString("coinRate") + "%");
						    
					
				    // A new listener is set on every bind so the click always uses the item
				    // currently bound to this view.
				    itemView.setOnClickListener(new View.OnClickListener() {
	
						
						@Override
						public void onClick(View v) {
							
							request=new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
								
								@Override
								public void onResult(JSONObject jsonData, int errorCode) {
								
									// Code 122 sends the user to TaobaoAuthorizer instead of the
									// detail screen; every other code opens okxiangqing with the
									// returned JSON.
									if (errorCode == 122) {

										loadingDialog.dismiss();
										new TaobaoAuthorizer(context);
									}else {

										loadingDialog.dismiss();
											Intent intent = new Intent(context,okxiangqing.class);	
											// The detail screen receives the whole response as a
											// string under the "json2" key.
											intent.putExtra("json2", jsonData.toString());
											context.startActivity(intent);
											
									}
						            
				                                    
								}
								
								@Override
								public void onItems(JSONArray items) {
								
								}
								
								@Override
								public void onImages(List<String> image_urls) {
								
								}
							});
							
							// If "itemId" is missing, getString throws before the dialog is shown,
							// so the tap does nothing visible.
							try {
								request.loadCoupon(item.getString("itemId"), "");
								
								loadingDialog.show();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});	
						
				    }
		}
		
		/**
		 * A full-width image row whose tap opens SdSousuo; its sizing logic matches PictureHolder.
		 */
		class SearchBannerHolder extends BindableViewHolder {
			View itemView;
		     ScaleImageView image;
			
					public SearchBannerHolder(View v) {
						super(v);
						this.itemView = v;
						image = (ScaleImageView)v.findViewById(R.id.img);

					}
				
					@Override
					public void bind(Map<String, String> item,int position) {
						 
						 itemView.setTag(position);
	
					}
					
		
					@Override
					public void bind(final JSONObject item, int position) {		
						 
						 itemView.setTag(position);
						
						 try {
				        		
				        		// The webp URL is both the load request and the sizeCache key. The
				        		// load callback stores under imageUri, the same string passed to
				        		// displayImage.
				        		String imgUrl = ImageUrls.toWebpUrl(item.getString("img"));
				        		
	
								itemView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											Intent intent = new Intent(context,SdSousuo.class);	

									           context.startActivity(intent);
										}
	                               });
	        	    
				        		
				        		IntPair size = null;
				        			
									try {
										size = sizeCache.get(imgUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}

				        		
				        		// On the first sight of a URL the view fills the width and wraps
				        		// its height. Once a size is cached, fixed pixels are used so the
				        		// row does not change height while the image loads.
				        		if (size == null) {
				        			
				        			image.autoHeight = true;
					        	    LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) image.getLayoutParams();
					        	    c.width = LinearLayout.LayoutParams.MATCH_PARENT;    
					        	    c.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					        	    image.setLayoutParams(c);
				        			
				        		}else {
				        			image.autoHeight = false;
				        			
					        	    LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) image.getLayoutParams();
					        	    c.width = size.first;  
					        	    c.height = size.second;
					        	    image.setLayoutParams(c);
								}

				        		// 如果保存的不是最前端的图片就去加载

				        		if (image.getTag() == null)
				        			image.setTag("");

				        		// Only requests a load when the view's tag shows a different URL,
				        		// as with the goods cover.
				        		if (!image.getTag().toString().equals(imgUrl)) {
				  
				        		
				        		 imageLoader.displayImage(imgUrl, image, imageOptions, new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
										
										 int width = 0;
					        			 int height = 0;
					        			 
					        			try {
										 int w2 = getScreenWidth();//屏幕总宽度
										 int bitmapWidth = bitmap.getWidth();
										 int bitmapHeight = bitmap.getHeight();
										 // Scales the bitmap to the screen width while keeping its
										 // aspect ratio. Example: a 750x300 bitmap on a 1080-pixel
										 // screen gives height 300/750*1080 = 432, so 1080x432 is
										 // cached.
										 height = (int) ((double) bitmapHeight / bitmapWidth * w2);//图片适应屏幕宽高
					        			 width=w2;
					        				 
										} catch (Exception e) {
											e.printStackTrace();
										}
					        			 
					        			    // If reading the bitmap throws, width and height stay
					        			    // 0 and a 0x0 entry is still cached for this URL.
					        			    IntPair size = new IntPair();
					        			    size.first = width;
					        			    size.second = height;
					        			//图片尺寸与图片url对应
					        			sizeCache.put(imageUri, size);
										
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										
									}
								});
				        		
				        		}

							// Set after the load request so the next bind of the same URL skips
							// loading.
							image.setTag(imgUrl);
						
				        	}catch (JSONException e) {
				    			e.printStackTrace();
				    		}
				   	}
		}
		

		
		/**
		 * A full-width image row whose tap reports the item's "xvhao" value to `listener`, if one
		 * is set.
		 */
		class PictureHolder extends BindableViewHolder {
			View itemView;
		     ScaleImageView image;
			
					public PictureHolder(View v) {
						super(v);
						this.itemView = v;
						image = (ScaleImageView)v.findViewById(R.id.img);

					}
				
					@Override
					public void bind(Map<String, String> item,int position) {
						 
						 itemView.setTag(position);
	
					}
					
		
					@Override
					public void bind(final JSONObject item, int position) {		
						 
						 itemView.setTag(position);
						
						 try {
				        		
				        		String imgUrl = ImageUrls.toWebpUrl(item.getString("img"));
				        		
	
								itemView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
								        if (listener != null) {
								        	
								            // optInt returns 0 when "xvhao" is missing, so the
								            // listener still receives a value.
								            listener.onItemSelected(item.optInt("xvhao"));
								        }
									}
								});
	        	    

				        		
				        		IntPair size = null;
				        			
									try {
										size = sizeCache.get(imgUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}

				        		
				        		if (size == null) {
				        			
				        			image.autoHeight = true;
					        	    LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) image.getLayoutParams();
					        	    c.width = LinearLayout.LayoutParams.MATCH_PARENT;    
					        	    c.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					        	    image.setLayoutParams(c);
				        			
				        		}else {
				        			image.autoHeight = false;
				        			
					        	    LinearLayout.LayoutParams c = (LinearLayout.LayoutParams) image.getLayoutParams();
					        	    c.width = size.first;  
					        	    c.height = size.second;
					        	    image.setLayoutParams(c);
								}

				        		// 如果保存的不是最前端的图片就去加载

				        		if (image.getTag() == null)
				        			image.setTag("");

				        		if (!image.getTag().toString().equals(imgUrl)) {
				  
				        		
				        		 imageLoader.displayImage(imgUrl, image, imageOptions, new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
										
										 int width = 0;
					        			 int height = 0;
					        			 
					        			try {
										 int w2 = getScreenWidth();//屏幕总宽度
										 int bitmapWidth = bitmap.getWidth();
										 int bitmapHeight = bitmap.getHeight();
										 height = (int) ((double) bitmapHeight / bitmapWidth * w2);//图片适应屏幕宽高
					        			 width=w2;
					        				 
										} catch (Exception e) {
											e.printStackTrace();
										}
					        			 
					        			    IntPair size = new IntPair();
					        			    size.first = width;
					        			    size.second = height;
					        			//图片尺寸与图片url对应
					        			sizeCache.put(imageUri, size);
										
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										
									}
								});
				        		
				        		}

							image.setTag(imgUrl);
						
				        	}catch (JSONException e) {
				    			e.printStackTrace();
				    		}
				   	}
		}
		
	 
	    /**
	     * A cachedWidth of 0 means not yet measured. The context must be an Activity, because the
	     * width is read from its window manager.
	     */
	    public int getScreenWidth() {
	    	if(cachedWidth != 0) {
	    		return cachedWidth;
	    	}
	    	
	        DisplayMetrics metric = new DisplayMetrics();  
	        Activity a = (Activity)context;
	        a.getWindowManager().getDefaultDisplay().getMetrics(metric);
	        cachedWidth = metric.widthPixels;  // 屏幕宽度（像素）
	        
	        return cachedWidth;
	    }
	    
	    int cachedWidth = 0;
	    
	    /**
	     * loadingBar and loadingText belong to the footer view created in the constructor. The
	     * loading text is padded with ideographic spaces on both sides.
	     */
	    public void setLoadingState(boolean isLoading) {
	    	if(isLoading) {
	    		loadingBar.setVisibility(View.VISIBLE);
	        	loadingText.setText("\u3000加载中...\u3000\u3000\u3000");
	    	}else {
	        	loadingBar.setVisibility(View.GONE);
	        	loadingText.setText("没有更多宝贝了");
	    	}
	    }
	    
		/**
		 * Its constructor also fills the adapter's loadingBar and loadingText fields, which is
		 * what lets setLoadingState work without a bound footer.
		 */
		class FooterHolder extends BindableViewHolder {
			public  View itemView;

			
			public FooterHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				
				loadingBar =  (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
				loadingText = (TextView)itemView.findViewById(R.id.jrt_jiazaitishi);
				
			}
			
			@Override
			public void bind(Map<String, String> item, int position) {
				itemView.setTag(position);
				
			}
			@Override
			public void bind(JSONObject item,int position) {
				itemView.setTag(position);
				
			}
			

		}
		
		/**
		 * An empty layout row for type -20; binding only updates the position tag.
		 */
		class PlaceholderHolder extends BindableViewHolder {
			public  View itemView;
			
			public PlaceholderHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
			}
			
			@Override
			public void bind(Map<String, String> item, int position) {
				itemView.setTag(position);
				
			}
			@Override
			public void bind(JSONObject item,int position) {
				itemView.setTag(position);
				
			}
			

		}
		
		/**
		 * Redraws every row instead of signalling specific changes.
		 */
		public void refresh() {
			this.notifyDataSetChanged();
		}
		
		
		/**
		 * Delegates to the shared category holder, so it needs initCategory to have run.
		 */
		@Override
		public final Okjingdongrongqi getContainer() {
			return categoryHolder.getCurrentContainer();
		}
		
}
