/*
 * Feeds a RecyclerView with product cards and advert rows built from JSON objects, followed by an
 * optional loading row at the end. Rows come from two lists, items first and then secondaryItems.
 * getItemViewType picks a layout code from each object's "hunhe" value and from compactMode,
 * onCreateViewHolder turns that code into a holder, and onBindViewHolder hands each holder its
 * JSON object through BindableViewHolder.bind. Image views keep their last URL in their tag so
 * that rebinding the same URL skips a new ImageLoader request, and banner sizes are cached per URL
 * in imageSizes. The loading, header and footer holders are single instances made in the
 * constructor and reached by callers through fields such as loadingBar and headerHolder.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.CornerLabelView;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Holds the loader created on the most recent product click; its listener closes loadingDialog
	 * and then opens either TaobaoAuthorizer or the okxiangqing screen.
	 */
	GoodsDataLoader dataLoader;

    private LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * While true, getItemCount adds one position after both lists, and getItemViewType maps that
     * position to the loading row (-13).
     */
    boolean hasMore = true;
    Context context;
    OnPositionClickListener itemClickListener;
    /**
     * Primary rows; a non-zero "hunhe" value in an object is used directly as that row's layout
     * code.
     */
    public List<JSONObject> items;
    /**
     * Rows shown after items; they only use the plain product layouts (0 or -99) and are read at
     * position minus items.size().
     */
    public List<JSONObject> secondaryItems;
    ViewGroup parentView;
    /**
     * Set by LoadingViewHolder's constructor rather than here; setFooterLoading depends on it.
     */
    TextView loadingText;
    /**
     * Also filled in by LoadingViewHolder's constructor, so it exists once the adapter constructor
     * has built loadingHolder.
     */
    public MaterialProgressBarx loadingBar;
    public HeaderViewHolder headerHolder;
    public FooterViewHolder footerHolder;
    LoadingViewHolder loadingHolder;//jijvjiazai

    /**
     * Used for product pictures, so a drawable is shown while loading, for an empty URI and on
     * failure.
     */
    public DisplayImageOptions placeholderOptions;
    public DisplayImageOptions defaultOptions; // 通用的默认显示选项
    /**
     * Banner sizes keyed by image URL, filled once a banner bitmap has loaded; first is width and
     * second is height, both in pixels.
     */
    Map<String, IntPair> imageSizes;
    /**
     * False gives plain product rows code -99 (xblist22) and a title badge chosen from shoptype;
     * true gives code 0 (xblist21) and a badge chosen from itempic_type.
     */
    public boolean compactMode = false;



    public static interface OnPositionClickListener {
        public void onItemClick(int position);
    }
    /**
     * Hides the shared loading row with GONE but leaves its position counted in getItemCount.
     */
    public void setLoadingVisible(boolean i){
        if(i) loadingHolder.rootView.setVisibility(View.VISIBLE);
        else loadingHolder.rootView.setVisibility(View.GONE);
    }  
    /**
     * Builds every shared piece before the first bind: both lists, the dialog used during detail
     * loading, both image option sets, and the loading, header and footer holders.
     * LoadingViewHolder must be built here because its constructor fills loadingBar and
     * loadingText, which setFooterLoading uses.
     */
    public ProductAdapter(Context context) {
        this.context = context;
        items = new ArrayList<JSONObject>();
        secondaryItems = new ArrayList<JSONObject>();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");

        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        placeholderOptions = createPlaceholderOptions(R.drawable.mmrr);

        defaultOptions = createDefaultOptions();

        loadingHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));

		headerHolder = new HeaderViewHolder(inflater.inflate(R.layout.shouye_lun, null));
		// The footer is a bare LinearLayout with no inflated children; anything it shows must be
		// added to footerHolder.container.
		footerHolder = new FooterViewHolder(new LinearLayout(context));
        imageSizes = new HashMap<String, IntPair>();
    }

   
    /**
     * Uses one drawable for the loading, empty-URI and failure states, caches in memory and on
     * disk, fades images in over 400 ms and decodes bitmaps as ALPHA_8.
     */
    public DisplayImageOptions createPlaceholderOptions(int resourceId) {
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(resourceId)
            .showImageForEmptyUri(resourceId)
            .showImageOnFail(resourceId)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .displayer(new FadeInBitmapDisplayer(400))
            .bitmapConfig(Bitmap.Config.ALPHA_8)
            .build();
    }
    /**
     * Counts both lists plus one loading row while hasMore is true; for example, 10 items and 5
     * secondary items give 16 positions, and the last of them is position 15.
     */
    @Override
    public int getItemCount() {
       
        if (hasMore) {
            return items.size()+secondaryItems.size() + 1;
        }
         
        return items.size()+secondaryItems.size();
           
    }

    @Override
    public int getItemViewType(int position) {
    	
	    // The position just past both lists is the loading row; with 10 + 5 rows that is position
	    // 15, which maps to -13.
	    if (position == items.size()+secondaryItems.size()) {
	        // this is where we'll add footer.
	        return -13;
	    }else{
	    	if(position<items.size()){
	    		// optInt yields 0 when "hunhe" is missing or not a number, so such objects become
	    		// plain product rows; any other value, such as -3 for a two-image advert, is
	    		// returned unchanged.
	    		if(items.get(position).optInt("hunhe")==0){
					if(!compactMode)
				    	return -99;	
			    	return 0;
				}else{
					return items.get(position).optInt("hunhe");
				}

	        	
	    	}else{
				// Secondary rows ignore "hunhe" and always use a product layout.
				if(!compactMode)
	    	    	return -99;

		    	return 0;
	    	}
			
	    }    
  
    }


  
    /**
     * The loading row gets an empty JSONObject because it has no data. Other positions read items
     * first, then secondaryItems at position - items.size(); for example, position 12 with 10
     * items binds secondaryItems.get(2). Every holder this adapter creates extends
     * BindableViewHolder, so the cast holds for them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == items.size()+secondaryItems.size()) {
            ((BindableViewHolder)holder).bind(new JSONObject(), position);
        }  else{
        	if(position<items.size())
            ((BindableViewHolder)holder).bind(items.get(position), position);
        else{
	        ((BindableViewHolder)holder).bind(secondaryItems.get(position-items.size()), position);	
        }
            
        }
        
    }
    
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Codes -11, -1 and -13 return the single footer, header and loading holders from the
		// constructor instead of new ones. Codes -2, -3 and -4 give adverts with one, two or three
		// images, -12 an empty row, -14 a banner on the same shouye_tu layout as -2, and 0 or -99
		// the two product layouts. Any other code falls back to xblist21.
		switch (viewType) {
            case -11:
	            return footerHolder;
	        case -1:
				return headerHolder;
			case -2:
				return new AdOneViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
			case -3:
				return new AdTwoViewHolder(inflater.inflate(R.layout.shouye_tu2, parent, false));
			case -4:
				return new AdThreeViewHolder(inflater.inflate(R.layout.shouye_tu3, parent, false));
		    case -13:
	            return loadingHolder;
			case -12:
				 return new EmptyViewHolder(inflater.inflate(R.layout.shouye_tu4, parent, false));
			case -14:
				 return new BannerViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
			case 0:
				return new ItemViewHolder(inflater.inflate(R.layout.xblist21, parent, false));
			case -99:
				return new ItemViewHolder(inflater.inflate(R.layout.xblist22, parent, false));
			default:
				return new ItemViewHolder(inflater.inflate(R.layout.xblist21, parent, false));

    	}
    	
    }


	 // 通用的默认显示选项
    public DisplayImageOptions createDefaultOptions() {
        // Same caching, fade and bitmap settings as createPlaceholderOptions but without
        // placeholder drawables; the advert and banner holders use it.
        return new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .displayer(new FadeInBitmapDisplayer(400))
            .bitmapConfig(Bitmap.Config.ALPHA_8)
            .build();
    }
    /**
     * Zero means "not measured yet", and getScreenWidth fills it in on its first call.
     */
    int screenWidth = 0;
    /**
     * Requires context to be an Activity because the display is read through its window manager;
     * the pixel width is kept after the first non-zero reading.
     */
    public int getScreenWidth() {
    	if(screenWidth != 0)
    		return screenWidth;
    	DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	return screenWidth;
    }

	/**
	 * Shows the message set in the constructor; the product click's result listener dismisses it.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Serves both product layouts, xblist21 and xblist22. bind uses every view found here
	 * directly, so both layouts must contain all of these ids.
	 */
	class ItemViewHolder extends BindableViewHolder {
        View rootView;
        private ImageView pictureView;
        private TextView titleText, priceText,couponText, couponLabelA, couponLabelB, feeText, originalPriceText, salesText;
        View divider, feeBackground,videoView, couponBackground;
        CornerLabelView cornerLabel;
		public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            pictureView = (ImageView) view.findViewById(R.id.avater);
            titleText = (TextView) view.findViewById(R.id.biaoti);
            priceText = (TextView) view.findViewById(R.id.xianjia);
            couponText = (TextView) view.findViewById(R.id.xianjia3);
            couponLabelA = (TextView) view.findViewById(R.id.xianjia4);
            couponLabelB = (TextView) view.findViewById(R.id.xianjia2);
            feeText = (TextView) view.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) view.findViewById(R.id.yuanjia);
            salesText = (TextView) view.findViewById(R.id.yuexiao);
            divider = (View) view.findViewById(R.id.ls);
            feeBackground = (View) view.findViewById(R.id.jrt_yjjfs_bj);
			videoView=view.findViewById(R.id.view_detail_head_item_videoIv);
            cornerLabel = (CornerLabelView) view.findViewById(R.id.jiaobiao);
            couponBackground = view.findViewById(R.id.quan_bj);
		}
        /**
         * The Map form only records the position; product content is filled by the JSONObject
         * form.
         */
        @Override
        public void bind(Map<String, String> productData, int position) {
            rootView.setTag(position);
        }
  
        @Override
        public void bind(final JSONObject productData, final int position) {
            rootView.setTag(position);
                videoView.setVisibility(View.GONE);
            String picUrl = 文本操作.子文本替换(productData.optString("itempic"), "https://", "http://");
            // A view that has never been bound has no tag, so it gets one first, which keeps the
            // toString() call below from failing.
            if (pictureView.getTag() == null) {
                pictureView.setTag("");
            }
            // A recycled view still carries the previous URL in its tag, so a request is only made
            // when the URL differs; rebinding the same row does not restart the fade-in.
            if (!picUrl.equals(pictureView.getTag().toString())) {
                imageLoader.displayImage(picUrl, pictureView, placeholderOptions);
            }
            pictureView.setTag(picUrl); // 避免第一次载入时的加载两次
            String yuanjia = "";
            // A "shoptype" of "B" gives the 天猫价 prefix and anything else gives 淘宝价; for example, B
            // with itemprice 99 shows "天猫价¥ 99". The coupon block below can overwrite this text
            // using itempic_type instead.
            if(productData.optString("shoptype").equals("B")){
            	yuanjia+= "天猫价";
			}else
				yuanjia+= "淘宝价";
			yuanjia+="¥ ";

            yuanjia+= productData.optString("itemprice");
            originalPriceText.setText(yuanjia);
            String yuexiao = "月销";

            // A missing itemsale shows as 月销0.
            if(productData.has("itemsale")){
            	yuexiao+=productData.optString("itemsale");
            }else{
				yuexiao+="0";
			}
			salesText.setText(yuexiao);
            String title = "";
            String img = "";
            // The title starts with an <img> tag whose src is a drawable resource id written in
            // decimal, which the ImageGetter below parses back into a drawable; itempic_type 1
            // picks tba and other values pick tb.
            if (productData.optInt("itempic_type") == 1){
            	img = "<img src=\'" + R.drawable.tba + "\'>";
            }else
            	img = "<img src=\'" + R.drawable.tb + "\'>";
			title +=img+ "&nbsp;";

            title+= productData.optString("itemshorttitle");


				// Outside compact mode the title is rebuilt from scratch with a shop badge: tmb
				// for shoptype "B", tbb otherwise.
				if(!compactMode){
					String shoptype = "<img src=\'" + R.drawable.tbb + "\'>";

					if(productData.optString("shoptype").equals("B")){

						shoptype="<img src=\'" + R.drawable.tmb + "\'>";
					}
					title="";
					title+=shoptype + "&nbsp;";
					title+=productData.optString("itemshorttitle");
				}


            // Html.fromHtml calls this getter for each <img> tag, and the returned drawable is
            // drawn inline before the short title.
            titleText.setText(Html.fromHtml(title, new Html.ImageGetter() {
            @Override
		        public Drawable getDrawable(String source) {
		            Drawable drawable = null;
		            // Each src written above is an integer resource id, so parseInt succeeds for
		            // titles built in this method.
		            int id = Integer.parseInt(source);
		            try {
		            	
			            drawable = ContextCompat.getDrawable(context, id);
			            
	            		// Bounds must be set to the intrinsic size, or the inline image has no
	            		// size to draw in; a missing resource is caught and null is returned.
	            		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		            } catch (Resources.NotFoundException e) {
		            	e.printStackTrace();
		             }
		            return drawable;
		        }
		    }, null));

            
            // The commission block is hidden when "buy_brokerage" is absent; otherwise it shows
            // the raw double, so 3 becomes "¥3.0" and 2.5 becomes "¥2.5".
            if (!productData.has("buy_brokerage")) {
               	 feeBackground.setVisibility(View.GONE);
            }else{
            	double fee = productData.optDouble("buy_brokerage");
                feeBackground.setVisibility(View.VISIBLE);
				feeText.setText("¥" +  fee);
            }
            // The final price appears as Java double text, so 19.9 shows "19.9" and 20 shows
            // "20.0".
            priceText.setText("" + productData.optDouble("itemendprice"));
			DecimalFormat format = new DecimalFormat("#0.0");
			try {
				// couponmoney defaults to 0.0 when missing, and zero counts as no coupon: both
				// labels and the background are hidden, 券失效 is shown, and the original price is
				// rewritten with a prefix taken from itempic_type.
				if (Double.parseDouble(""+productData.optDouble("couponmoney",0.0)) == 0) {
					couponLabelA.setVisibility(View.GONE);
					couponLabelB.setVisibility(View.GONE);
					couponText.setText("券失效");
					originalPriceText.setText((productData.optInt("itempic_type") == 1 ? "天猫价" : "淘宝价") + "¥ " + productData.optString("itemprice"));
					couponBackground.setVisibility(View.GONE);
				} else {
					// "#0.0" keeps one decimal, so 5 becomes "5.0" and 12.34 becomes "12.3"; that
					// text goes through 子文本替换 with ".0" and "" before being shown.
					String quanjiage=文本操作.子文本替换(format.format(Double.parseDouble(""+productData.optDouble("couponmoney",0.0))),".0","");
					couponText.setText(quanjiage);
					couponLabelA.setVisibility(View.VISIBLE);
					couponLabelB.setVisibility(View.VISIBLE);
					couponBackground.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				couponLabelA.setVisibility(View.GONE);
				couponLabelB.setVisibility(View.GONE);
				couponText.setText("券失效");
				originalPriceText.setText((productData.optInt("itempic_type") == 1 ? "天猫价" : "淘宝价") + "¥ " + productData.optString("itemprice"));
				couponBackground.setVisibility(View.GONE);
			}
            // Each bind replaces the previous listener, so a click always uses the productData of
            // the row currently bound.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Result code 122 starts TaobaoAuthorizer; any other code opens okxiangqing
					// with the returned object as a string in the "json2" extra. Both paths
					// dismiss loadingDialog first, and the image and list callbacks do nothing.
					dataLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
						@Override
						public void onImages(List<String> item2) {

						}

						@Override
						public void onItems(JSONArray item2) {

						}

						@Override
						public void onResult(JSONObject item2, int xuhao) {
							if ((xuhao == 122)) {
								loadingDialog.dismiss();
								new TaobaoAuthorizer(context);
							} else {
								loadingDialog.dismiss();
								Intent it = new Intent(context, okxiangqing.class);

								JSONObject okzhuang22 = item2;
								it.putExtra("json2", okzhuang22.toString());
								context.startActivity(it);
							}


						}
					});
					try {
							String dianpuimg = productData.optString("itempic");
						// getString throws JSONException when "itemid" or "activityId" is missing,
						// which shows the 此商品已下架 notice instead of opening the detail page;
						// pictureView and the picture URL are passed along too.
						JumpHelper.openDetailPageWithActivity((Activity) context, pictureView,productData.getString("itemid"),productData.getString("activityId"), dianpuimg);
                    } catch (JSONException e) {
						e.printStackTrace();

						系统相关类.弹出提示("此商品已下架");
					}

				}
			});
        }
	}
	/**
	 * Switches the shared loading row between a spinner with 加载中 and the 没有更多宝贝了 text. It leaves
	 * hasMore unchanged, so the row stays counted either way.
	 */
	public void setFooterLoading(boolean loading) {
        if (loading) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }
	/**
	 * Apart from wrapping the view, its constructor publishes the progress bar and text view into
	 * the adapter's loadingBar and loadingText fields.
	 */
	class LoadingViewHolder  extends BindableViewHolder  {
        public View rootView;
		public LoadingViewHolder(View view) {
            super(view);
            rootView = view;
            loadingBar = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(JSONObject message, int position)  {
            rootView.setTag(position);
        }
	}   

	   /**
	    * One-image advert whose image and link both come from maps[0].advs[0] of the bound object.
	    */
	   class AdOneViewHolder  extends BindableViewHolder  {
        View rootView;
        ScaleImageView adImage;
		public AdOneViewHolder(View view) {
            super(view);
            rootView = view;
            adImage = (ScaleImageView) view.findViewById(R.id.img);
        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(final JSONObject message, int position)  {
            rootView.setTag(position);
            // A missing level anywhere in the path throws JSONException; the image then stays as
            // it was, but the click listener below is still attached.
            try {
                String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (adImage.getTag() == null) {
                    adImage.setTag("");
                }
                if (!adImage.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, adImage, defaultOptions);
                }
                adImage.setTag(url); // 避免第一次载入时的加载两次
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // jump_url is read again on each click rather than at bind time, and any failure is
            // caught so nothing opens; otherwise Liulanqi opens with an empty title and that URL.
            adImage.setOnClickListener(new View.OnClickListener() {



                    @Override
                    public void onClick(View v) {
                        try {
                            String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                            Intent intent = new Intent(context, Liulanqi.class);
                            intent.putExtra("biaoti", "");
                            intent.putExtra("url", url);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
	}
    /**
     * Banner row whose height follows the downloaded image's aspect ratio at full screen width.
     */
    class BannerViewHolder  extends BindableViewHolder  {
        View rootView;
        ScaleImageView bannerImage;
        public BannerViewHolder(View view) {
            super(view);
            rootView = view;
            bannerImage = (ScaleImageView) view.findViewById(R.id.img);
        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(final JSONObject message, int position)  {
            rootView.setTag(position);
            try {
                // A missing "img" throws here, before the click listener is set, so the rest of
                // the bind is skipped.
                final String url = message.getString("img");
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the object's "xvhao" (0 when absent) to itemClickListener, but
                        // only if a listener is set.
                        if(itemClickListener!=null) itemClickListener.onItemClick(message.optInt("xvhao"));
                    }
                });

                // 这里的逻辑是：如果已经下载过这个图片，就直接使用已知的尺寸；否则，先给它足够的填充，下载好图片后再进行自适应。
                IntPair imgSize = null;
                try{
                    imgSize = imageSizes.get(url);
                }catch(Exception e){e.printStackTrace();}
                // When a URL has no cached size, the ScaleImageView scales itself at full width.
                // Once a size is cached, fixed pixel dimensions are set so recycled rows keep
                // their height at once. The cast requires the banner's parent to be a
                // LinearLayout.
                if (imgSize == null) {
                    bannerImage.autoScale = true;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bannerImage.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.FILL_PARENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    bannerImage.setLayoutParams(lp);
                } else {
                    bannerImage.autoScale = false;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bannerImage.getLayoutParams();
                    lp.width = imgSize.first;
                    lp.height = imgSize.second;
                    bannerImage.setLayoutParams(lp);
                }

                if (bannerImage.getTag() == null) {
                    bannerImage.setTag("");
                }
                if (!bannerImage.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, bannerImage, defaultOptions, new ImageLoadingListener() {
                            public void onLoadingStarted(String arg0, View arg1) {}
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
                            public void onLoadingCancelled(String arg0, View arg1)  {}
                            // Height is the bitmap's height divided by its width, times the screen
                            // width: a 750×300 bitmap on a 1080 px screen gives 0.4 × 1080 = 432,
                            // stored as 1080×432. If measuring throws, 0×0 is stored. The cached
                            // size takes effect on the next bind of the same URL.
                            public void onLoadingComplete(String url2, View arg1, Bitmap bitmap) {
                                int width = 0, height = 0;
                                try {
                                    int screenW = getScreenWidth();
                                    int actualW = bitmap.getWidth();
                                    int actualH = bitmap.getHeight();
                                    height = (int) (((double) actualH / actualW) * screenW);
                                    width = screenW;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                IntPair imgSize = new IntPair();
                                imgSize.first = width;
                                imgSize.second = height;
                                imageSizes.put(url2, imgSize);
                            }
                        });
                }
                bannerImage.setTag(url); // 避免第一次载入时的加载两次
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	   /**
	    * Two-image advert that reads advs[0] and advs[1] with the same tag check as the one-image
	    * row.
	    */
	   class AdTwoViewHolder  extends BindableViewHolder  {
        View rootView;
        ScaleImageView adImage1;
        ScaleImageView adImage2;
		public AdTwoViewHolder(View view) {
            super(view);
            rootView = view;
            adImage1 = (ScaleImageView) view.findViewById(R.id.img);
			adImage2 = (ScaleImageView) view.findViewById(R.id.img2);
        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(final JSONObject message, int position)  {
            rootView.setTag(position);
            try {
                String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (adImage1.getTag() == null) {
                    adImage1.setTag("");
                }
                if (!adImage1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, adImage1, defaultOptions);
                }
                adImage1.setTag(url); // 避免第一次载入时的加载两次



				// If advs has only one entry, the exception here leaves image 2 unchanged after
				// image 1 has already loaded.
				String url2 = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
				if (adImage2.getTag() == null) {
					adImage2.setTag("");
				}
				if (!adImage2.getTag().toString().equals(url2)) {
					ImageLoader.getInstance().displayImage(url2, adImage2, defaultOptions);
				}
				adImage2.setTag(url2); // 避免第一次载入时的加载两次
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adImage1.setOnClickListener(new View.OnClickListener() {



                    @Override
                    public void onClick(View v) {
                        try {
                            String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                            Intent intent = new Intent(context, Liulanqi.class);
                            intent.putExtra("biaoti", "");
                            intent.putExtra("url", url);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });




			// Each listener reads its own advs index when clicked, so one broken entry does not
			// stop the other from opening.
			adImage2.setOnClickListener(new View.OnClickListener() {



					@Override
					public void onClick(View v) {
						try {
							String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");

							Intent intent = new Intent(context, Liulanqi.class);
							intent.putExtra("biaoti", "");
							intent.putExtra("url", url);
							context.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
        }
	}

		/**
		 * Row for code -12 that shows no data; bind only stores the position.
		 */
		class EmptyViewHolder  extends BindableViewHolder  {
        public View rootView;
		public EmptyViewHolder(View view) {
            super(view);
            rootView = view;
        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(JSONObject message, int position)  {
            rootView.setTag(position);
        }

	}

	   /**
	    * Three-image advert reading advs[0] to advs[2], with per-image tag checks and per-image
	    * click handling.
	    */
	   class AdThreeViewHolder  extends BindableViewHolder  {
        View rootView;
        ScaleImageView adImage1;
        ScaleImageView adImage2;
		    ScaleImageView adImage3;
		public AdThreeViewHolder(View view) {
            super(view);
            rootView = view;
            adImage1 = (ScaleImageView) view.findViewById(R.id.img);
			adImage2 = (ScaleImageView) view.findViewById(R.id.img2);
			adImage3 = (ScaleImageView) view.findViewById(R.id.img3);
        }
        /**
         * Unlike the other holders, the Map form here does not set the position tag.
         */
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {

        }
        @Override
        public void bind(final JSONObject message, int position)  {
            rootView.setTag(position);
            try {
                String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (adImage1.getTag() == null) {
                    adImage1.setTag("");
                }
                if (!adImage1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, adImage1, defaultOptions);
                }
                adImage1.setTag(url); // 避免第一次载入时的加载两次


						      String url2 = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
						      if (adImage2.getTag() == null) {
							        adImage2.setTag("");
						      }
						      if (!adImage2.getTag().toString().equals(url2)) {
							        ImageLoader.getInstance().displayImage(url2, adImage2, defaultOptions);
						      }
						      adImage2.setTag(url2); // 避免第一次载入时的加载两次


						      String url3 = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
						      if (adImage3.getTag() == null) {
							        adImage3.setTag("");
						      }
						      if (!adImage3.getTag().toString().equals(url3)) {
							        ImageLoader.getInstance().displayImage(url3, adImage3, defaultOptions);
						      }
						      adImage3.setTag(url3); // 避免第一次载入时的加载两次

            } catch (JSONException e) {
                e.printStackTrace();
            }

            adImage1.setOnClickListener(new View.OnClickListener() {



                    @Override
                    public void onClick(View v) {
                        try {
                            String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                            Intent intent = new Intent(context, Liulanqi.class);
                            intent.putExtra("biaoti", "");
                            intent.putExtra("url", url);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });




			adImage2.setOnClickListener(new View.OnClickListener() {



					@Override
					public void onClick(View v) {
						try {
							String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");

							Intent intent = new Intent(context, Liulanqi.class);
							intent.putExtra("biaoti", "");
							intent.putExtra("url", url);
							context.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});


		      adImage3.setOnClickListener(new View.OnClickListener() {



						      @Override
						      public void onClick(View v) {
							        try {
								          String url = message.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");

								          Intent intent = new Intent(context, Liulanqi.class);
								          intent.putExtra("biaoti", "");
								          intent.putExtra("url", url);
								          context.startActivity(intent);

							        } catch (Exception e) {
								          e.printStackTrace();
							        }
						      }
					      });
        }
	}
	/**
	 * Header for code -1. lunContainer and headerImage are public so that code holding
	 * headerHolder can fill them, and bind stores only the position.
	 */
	public class HeaderViewHolder extends BindableViewHolder {
		public View rootView;
		public LinearLayout lunContainer;
		public ScaleImageView headerImage;

		public HeaderViewHolder(View view) {
			super(view);
			rootView = view;
			lunContainer = (LinearLayout) rootView.findViewById(R.id.lun);
			headerImage = (ScaleImageView) rootView.findViewById(R.id.img);
		}

		@Override
		public void bind(Map<String, String> jingxuanList, int position) {
			rootView.setTag(position);
		}

		@Override
		public void bind(JSONObject message, int position)  {
			rootView.setTag(position);

		}
	}
	   /**
	    * Footer for code -11, wrapping the LinearLayout made in the adapter constructor; container
	    * is where its views go.
	    */
	   public class FooterViewHolder extends BindableViewHolder {
        public LinearLayout container;
		public FooterViewHolder(View view) {
            super(view);
            container = (LinearLayout) view;

        }
        @Override
        public void bind(Map<String, String> jingxuanList, int position) {
            container.setTag(position);
        }
        @Override
        public void bind(JSONObject message, int position)  {
            container.setTag(position);

        }
	}
    /**
     * Marks every position as changed, including the loading row while hasMore is true, so all
     * holders rebind with the current list contents; it reports no insertions or removals.
     */
    public void refreshItems() {
        notifyItemRangeChanged(0, getItemCount());
    }
}
