/*
 * Plays a local video on a loop next to the details of one product, and offers buy, share,
 * favourite and copy-link actions for that product. onCreate reads a JSON extra holding the video
 * path, item id, activity id and cover URL, and closes at once if any of these is missing or the
 * file is gone. It then wires the buttons and calls initBuyData, which loads coupon data and
 * builds a short link. The fields that response fills (title, prices, token, short link) are read
 * later by onBuyClicked to fill one of two share dialogs. The favourite state is kept in
 * BrowseCacheDatabase under the item id, and the video pauses in onPause.
 */
package com.brineto.okvitamiomg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi2;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.MediaShareDialog;
import com.lormemex.zsq.duihua.NetTemplateSelectDialog;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.duihua.NotifyDialog;
import com.lormemex.zsq.duihua.TemplateSelectDialog;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.CopyConfig;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.NotificationHelper;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrilix.EvriLix.ImageHelper;
import com.evrilix.EvriLix.MaterialProgressBar;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends Activity {

	VideoPlayerLayout playerView;
	MaterialProgressBar progressBar;
	/**
	 * Parsed launch JSON; only onCreate reads its keys.
	 */
	JSONObject jsonObject2;
	ImageView thumb;
	TextView authorNameTextView;
	TextView authorContentTextView;
    TextView songNameMTextView;
	TextView goumaiText;
	View view_detail_head_item_moneyTv_bj;
	TextView view_detail_head_item_moneyTv;
	View quan_bj;
	TextView xianjia;
	TextView yuanjia;
	TextView xianjia3;
    TextView xbiaoti;
    TextView pai_ji;
    ImageView xq_pinglun_user_img;
    ImageView avater;

    /**
     * One-decimal formatter ("#0.0"); bindDetail and initBuyData each create it again before use,
     * so 1.2345 formats as "1.2".
     */
    DecimalFormat df;
    GoodsDataLoader detailLoader;
    /**
     * Item id and activity id from the launch JSON; the favourite handler overwrites both with the
     * values in its coupon response.
     */
    String itemIdString = "";
    String adzoneidString = "";
    String bimgurl = "";
	/**
	 * Local path of the video file; onCreate checks it, then passes it to the player and to
	 * share().
	 */
	String sptappurl = "";

	/**
	 * Set true in onResume and false in onPause.
	 */
	boolean isActive = false;

	/**
	 * Modal loading dialog, shown after each coupon request starts and dismissed first in each
	 * coupon callback; it must exist before initBuyData is called.
	 */
	LoadingDialog dialog;
	View clickFl;
	Animation slideInAnim;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_tik_tok2);
		// Every failure below ends in finish(). A missing extras bundle or a missing key throws
		// inside the try (getString throws for absent keys), and so does malformed JSON; a null
		// "json" string is checked directly.
		Bundle extras = getIntent().getExtras();

		try {
			String data = extras.getString("json");
			if (data == null) {
				finish();
				return;
			}
			jsonObject2 = new JSONObject(data);
			sptappurl = jsonObject2.getString("shipin");
			
			itemIdString = jsonObject2.getString("item_id");
			adzoneidString = jsonObject2.getString("activityid");
			bimgurl = jsonObject2.getString("img");
			// shipin is treated as a local file path, not a URL; only an existing regular file
			// lets the screen open.
			File file2 = new File(sptappurl);
			if (!file2.exists() || file2.isDirectory()) { // 文件不存在或为目录
				系统相关类.弹出提示("视频已损坏或已删除");
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		progressBar = (MaterialProgressBar) findViewById(R.id.progress);
		thumb = (ImageView) findViewById(R.id.thumb);
		authorNameTextView = (TextView) findViewById(R.id.authorNameTextView);
		authorContentTextView = (TextView) findViewById(R.id.authorContentTextView);
        xq_pinglun_user_img = (ImageView) findViewById(R.id.xq_pinglun_user_img);
        songNameMTextView = (TextView) findViewById(R.id.songNameMTextView);
		
		goumaiText = (TextView) findViewById(R.id.goumai_text);
		view_detail_head_item_moneyTv_bj = findViewById(R.id.view_detail_head_item_moneyTv_bj);
		view_detail_head_item_moneyTv = (TextView) findViewById(R.id.view_detail_head_item_moneyTv);
		quan_bj = findViewById(R.id.quan_bj);
		xianjia = (TextView) findViewById(R.id.xianjia);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		xianjia3 = (TextView) findViewById(R.id.xianjia3);
        xbiaoti = (TextView) findViewById(R.id.xbiaoti);
        pai_ji = (TextView) findViewById(R.id.pai_ji);
        avater = (ImageView) findViewById(R.id.avater);


        dialog = new LoadingDialog(this);
		// Each tap on danji flips rizhi_s between VISIBLE and GONE; INVISIBLE is never set here.
		clickFl = findViewById(R.id.rizhi_s);
		findViewById(R.id.danji).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (clickFl.getVisibility() == View.VISIBLE) {
					clickFl.setVisibility(View.GONE);
				} else {
					clickFl.setVisibility(View.VISIBLE);
				}
				
			}
		});		
		// The buy button and the product card both run the same buy() flow.
		findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				buy();
			}
		});		
		findViewById(R.id.shangpin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				buy();
			}
		});		
		findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                try {
                    Intent intent = new Intent(MainActivity2.this, Liulanqi2.class);
                    // The browser URL is a decrypted prefix with the item id appended; any failure
                    // while decrypting or launching is only logged.
                    intent.putExtra("url", ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=")+itemIdString);
                    intent.putExtra("zulian", 1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		});
		
		
		findViewById(R.id.xiazai).setVisibility(View.GONE);

        // 设置返回键功能
        findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 关闭当前页面
            }
        });
        // With a cached cover the spinner is hidden at once. Otherwise the listener hides it on
        // success and on failure, so a failed cover never leaves it running. It is shown again
        // before the player is attached below.
        if (ImageHelper.isCached(bimgurl)) {
            progressBar.setVisibility(View.GONE);
            ImageHelper.displayImage3(bimgurl, thumb, null);
        } else {
            ImageHelper.displayImage3(bimgurl, thumb, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        

		// Responses with error code 122 are dropped; any other response is rendered by bindDetail.
		detailLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {

            @Override
            public void onResult(JSONObject json, int errorCode) {

                if (errorCode == 122) {
                    return;
                }
                bindDetail(json);
            }

            @Override
            public void onItems(JSONArray items) {
            }

            @Override
            public void onImages(List<String> detailImages) {
            }
        });
        
        // Its callbacks use dialog, goumaiText and the views found above, so it must run after
        // they are set; it runs before the player exists.
        initBuyData();
		
		// When the first video frame renders, the cover and spinner are hidden so the video shows
		// through.
		playerView = new VideoPlayerLayout(this, new VideoPlayerLayout.PlayerListener() {

			@Override
			public void onRenderingStart() {
                findViewById(R.id.thumb).setVisibility(View.GONE);
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.shangpin).getVisibility();
			}

			@Override
			public void onCoverClick() {
			}

		});
        notificationHelper = new NotificationHelper(MainActivity2.this);
        shouchang = findViewById(R.id.shouchang);
        // Toggles the favourite. A saved item is deleted from the cache at once. An unsaved one is
        // first fetched through loadCoupon and then saved with the full response JSON.
        shouchang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (BrowseCacheDatabase.getInstance(MainActivity2.this).containsTitle(
                        itemIdString)) {
                    BrowseCacheDatabase.getInstance(MainActivity2.this).deleteShareByTitle(
                            itemIdString);
                    setStatus2(false);
                }else {
                    GoodsDataLoader detailRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {

                        @Override
                        public void onResult(JSONObject json, int errorCode) {
                            dialog.dismiss();
                            if (errorCode == 122) {
                                return;
                            }

                            try {
                                // The saved key is the item_id from the response, which replaces
                                // itemIdString (and activityid replaces adzoneidString), so later
                                // containsTitle checks use that value.
                                itemIdString = json.getJSONObject("data").getString("item_id");
                                adzoneidString = json.getJSONObject("data").optString("activityid");
                                BrowseCacheDatabase.getInstance(MainActivity2.this).saveShareJson(itemIdString, json.toString(), 0);
                                setStatus2(true);
                                // When notifications are off, any earlier NotifyDialog is
                                // dismissed before a new one is made, so popupPanel only ever
                                // holds one prompt.
                                if (!notificationHelper.isNotificationEnabled()) {

                                    if (popupPanel != null) {
                                        popupPanel.dismiss();
                                    }
                                    popupPanel = new NotifyDialog(MainActivity2.this, new NotifyActionListener() {

                                        @Override
                                        public void onOpen(int t) {
                                            notificationHelper.openNotificationSettings();
                                        }

                                        @Override
                                        public void onCancel(int t) {

                                        }
                                    }, 0);
                                    popupPanel.showIfNeeded(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onImages(List<String> detailImages) {

                        }
                    });
                    // The dialog is shown after the request starts and is dismissed in onResult,
                    // also when the error code is 122.
                    detailRequest.loadCoupon(itemIdString, adzoneidString);
                    dialog.show();
                }
            }
        });

        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);
        // The spinner is shown again here even if a cached cover hid it; onRenderingStart hides it
        // once the first frame appears.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.video_view)).addView(playerView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Playback starts by itself once the media is prepared, and it loops.
		playerView.setVideoPath(sptappurl);
       // These must be set before setStatus2 runs just below, because it writes to both.
       collectImage = (ImageView)findViewById(R.id.shouchang_img);
       collectText = (TextView)findViewById(R.id.shouchang_text);

        // The first favourite state depends on whether the cache already holds this item id.
        if (BrowseCacheDatabase.getInstance(MainActivity2.this).containsTitle(
                itemIdString)) {
            setStatus2(true);
        } else {
            setStatus2(false);
        }
        // Both share dialogs are built once, with empty callbacks and their bottom buttons hidden;
        // onBuyClicked picks one of them.
        shareDialogA = new TemplateSelectDialog(this, new TemplateSelectDialog.SelectCallback() {
    		@Override
    		public void onSelected() {
    		}
		});
        shareDialogA.hideBottomButton = true;
        shareDialogB = new NetTemplateSelectDialog(this, new NetTemplateSelectDialog.SelectCallback() {
			@Override
			public void onSelected() {
			}
		});
        shareDialogB.hideBottomButton = true;
	}

	NotifyDialog popupPanel;
	TextView collectText;
	ImageView collectImage;
	View shouchang;
    NotificationHelper notificationHelper;
	TemplateSelectDialog shareDialogA;
	NetTemplateSelectDialog shareDialogB;

	/**
	 * -1 is opaque white (0xFFFFFFFF), which tints the icon white for the unsaved state. 0 is
	 * fully transparent, and under ImageView's default SRC_ATOP tint it leaves the icon's own
	 * colours for the saved state.
	 */
	public void setStatus2(boolean isCollected) {
        if (isCollected) {
            collectImage.setColorFilter(0);
            collectText.setText("已收藏");
        } else {
            collectImage.setColorFilter(-1);
            collectText.setText("收藏");
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		   // onPageEnd pairs with the onPageStart call in onResume under the same page name.
		   MobclickAgent.onPageEnd("Tuwenliulan");
		    MobclickAgent.onPause(this);
		isActive = false;

		playerView.pause();
	}

	boolean isFocused = false;
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;

		MobclickAgent.onPageStart("Tuwenliulan");
		MobclickAgent.onResume(this);	
		// Playback resumes only when isFocused is true, while onPause pauses the player in every
		// case.
		if (isFocused)
        	playerView.play();
	}
	protected void share()  {
		   
		MediaShareDialog kuaijiefenxiang = new MediaShareDialog(this);	
        kuaijiefenxiang.reopenAfterSend = false;

        // The only shared item is the local video file path, and the text is empty.
        List<String> arrayList = new ArrayList<String>();
        arrayList.add(sptappurl);

          // A newline-separated list of four target activity class names, passed as the third
          // argument to show6.
          String type = "com.tencent.mm.ui.tools.ShareImgUI\n"
        		  + "com.tencent.mm.ui.tools.ShareToTimeLineUI\n"
        		  + "com.tencent.mobileqq.activity.JumpActivity\n"
        		  + "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
          
          kuaijiefenxiang.show6(arrayList, "", type);
	}
	/**
	 * Fills the price, coupon, sales and commission views from the data object of a detail
	 * response. A missing data object throws JSONException, which is logged and leaves the views
	 * as they were.
	 */
	protected void bindDetail(JSONObject json) {
		df = new DecimalFormat("#0.0");
		 try {

             JSONObject info = json.getJSONObject("data");

             // calcPaiCount receives all four price fields, and each is NaN when absent; an empty
             // result hides the pai_ji label.
             String q = GoodsAdapter5.calcPaiCount(
            		 info.optDouble("good_price"),
            		 info.optDouble("coupon_price"),
            		 info.optDouble("coupon_condition"),
            		 info.optDouble("good_price_last_coupon"));
             if (q.length() > 0) {
             	pai_ji.setText(q);
             	pai_ji.setVisibility(View.VISIBLE);
             }else{
 				pai_ji.setVisibility(View.GONE);
 			}
             xianjia.setText("¥" + GoodsAdapter5.calcCouponPrice(
            		 info.optDouble("good_price"),
            		 info.optDouble("coupon_price"),
            		 info.optDouble("coupon_condition"),
            		 info.optDouble("good_price_last_coupon")));

             
             // optDouble gives NaN for a missing or non-numeric good_price. The value then falls
             // back to 0 and shows as "¥0.0", while 25 shows as "¥25.0".
             double price = info.optDouble("good_price");
             if (Double.isNaN(price)) price = 0.00;
             xbiaoti.setText(info.optString("good_short_title"));
 			yuanjia.setText("¥" + df.format(price));
 			yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
 			
              try {
   				// The coupon amount is formatted to one decimal, then every ".0" is removed, so 5
   				// becomes "5", 10 becomes "10" and 5.5 stays "5.5". A missing coupon_price
   				// defaults to 0, which hides the coupon badge.
   				String dishi = 文本操作.子文本替换(df.format(Double.parseDouble(info.optDouble("coupon_price",0)+"")), ".0", "");
   				  if(Double.parseDouble(dishi)==0){
   					quan_bj.setVisibility(View.GONE);
   				}else{
   					quan_bj.setVisibility(View.VISIBLE);
   				}
   				xianjia3.setText(dishi);
   			} catch (NumberFormatException e) {
   				e.printStackTrace(); 
   				quan_bj.setVisibility(View.GONE);
   			}
              String goumai_text = info.optString("good_moth_amount");
              

              // The avatar loads from the URL built by toThumbUrl300, with mmrr as both
              // placeholder and error image.
              loadImage(ImageUrls.toThumbUrl300(info.optString("good_main_image")), avater, R.drawable.mmrr, R.drawable.mmrr);

 			// Counts longer than four characters are shown in units of ten thousand, with one
 			// decimal and a 万 suffix: "12345" becomes 1.2345 and shows as "1.2万", while "9999" is
 			// shown as is.
 			if (goumai_text.length() > 4) {
 				double value = Double.parseDouble(goumai_text);
              	if (Double.isNaN(value)) value = 0.00;
              	goumai_text = df.format(value / 10000) + "万";
 			}
 			goumaiText.setText(goumai_text);
 			
 			// The commission box is hidden when the key is absent or empty. A value starting with
 			// "-" shows as "¥0.0", and any other value shows as given with a ¥ prefix.
 			if(info.has("buy_brokerage")){
 				view_detail_head_item_moneyTv_bj.setVisibility(View.VISIBLE);
 				if(info.optString("buy_brokerage").length()==0){
 					view_detail_head_item_moneyTv_bj.setVisibility(View.GONE);
 				}else{
 					if(info.optString("buy_brokerage").startsWith("-")){
 						view_detail_head_item_moneyTv.setText("¥0.0");
 					}else{
 						view_detail_head_item_moneyTv.setText("¥"+info.optString("buy_brokerage"));
 					}
 				}
 			}else{
 				view_detail_head_item_moneyTv_bj.setVisibility(View.GONE);
 			}

         } catch (JSONException e) {
             e.printStackTrace();
         }
         

	}

    /**
     * Logged-in users go to the product detail page through JumpHelper, with the current item and
     * activity ids. Everyone else goes to Denglu, started for result with request code 601.
     */
    private void buy() {

        if (AppConfig.checkLoginState()) {
            // This listener handles a coupon response: error 122 constructs the authorizer with
            // this activity, and any other response opens okxiangqing with the response JSON under
            // "json2".
            GoodsDataLoader detailRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {

                @Override
                public void onResult(JSONObject json, int errorCode) {
                    dialog.dismiss();
                    if (errorCode == 122) {
                        new TaobaoAuthorizer(MainActivity2.this);
                    } else {
						Intent intent = new Intent(MainActivity2.this, okxiangqing.class);
						intent.putExtra("json2", json.toString());
						startActivity(intent);
					}

                }

                @Override
                public void onItems(JSONArray items) {
                }

                @Override
                public void onImages(List<String> detailImages) {

                }
            });

            try {

				JumpHelper.openDetailPageWithActivity(MainActivity2.this, null, itemIdString, adzoneidString, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

        } else {
            Intent intent2 = new Intent(MainActivity2.this, Denglu.class);
            startActivityForResult(intent2, 601);
        }

    }
    
    /**
     * Loads url into imageView with Glide, using a cross-fade and the given placeholder and error
     * drawables. url must not be null, since contains() is called on it.
     */
    public void loadImage(final String url, final ImageView imageView, final int placeholderResId, final int errorResId) {
        
            // Only URLs containing ".gif" or ".GIF" take the second branch, which also caches the
            // transformed resource on disk; other casings such as ".Gif" take the first branch.
            if (!url.contains(".gif") && !url.contains(".GIF")) {
                Glide.with(MainActivity2.this)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(placeholderResId)
                                .error(errorResId))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            } else{
                Glide.with(MainActivity2.this)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(placeholderResId)
                                .error(errorResId).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

            }
        }


   
    /**
     * Share fields filled by initBuyData's coupon response and read by onBuyClicked; buy1Url is
     * empty and the rest are null until that response arrives.
     */
    View fuzhi;
    String desc;
	View progressBar2;
	String shortUrl2;
	String buy1Url = "";
    String buy1Tkl;
    String itemTitle;
    String itemPriceString;
    String priceTagShow;
    String moth_amount_show;
    String coupon_amount;
	/**
	 * When logged in, fetches coupon data for the current item, stores the share fields, updates
	 * the sales label, and turns the buy URL and token into a short link. fuzhi is made visible
	 * only once that short link is non-empty.
	 */
	public void initBuyData() {
		df = new DecimalFormat("#0.0");
        ((ImageView) findViewById(R.id.fuzhi_img)).setColorFilter(-1);
        fuzhi = findViewById(R.id.fuzhi);
        progressBar2 = findViewById(R.id.progress2);
    	// Without a login no request is made and the second spinner is hidden at once, so fuzhi
    	// keeps its layout state and the share fields stay unset.
    	if (AppConfig.checkLoginState()) {
            GoodsDataLoader detailRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {

                @Override
                public void onResult(JSONObject json, int errorCode) {
                    dialog.dismiss();
                    if (errorCode == 122) {
                        new TaobaoAuthorizer(MainActivity2.this);
                    } else {
                        try {
                            JSONObject dataObject = json.getJSONObject("data");
                            buy1Url = dataObject.optString("buy_url");
                            buy1Tkl = dataObject.optString("buy_tkl");
                            itemTitle = dataObject.optString("title");
                            itemPriceString = dataObject.optString("price");
                            // Unlike bindDetail, this response uses price and price_last_coupon
                            // rather than the good_ prefixed names.
                            priceTagShow = GoodsAdapter5.calcCouponPrice(
                            		 dataObject.optDouble("price"),
                            		 dataObject.optDouble("coupon_price"),
                            		 dataObject.optDouble("coupon_condition"),
                            		 dataObject.optDouble("price_last_coupon"));
                            desc = dataObject.optString("desc");
                            moth_amount_show = dataObject.optString("moth_amount");
                            coupon_amount = dataObject.optString("coupon_price");

                			// The same ten-thousand conversion as in bindDetail, applied to
                			// moth_amount.
                			if (moth_amount_show.length() > 4) {
                				double value = Double.parseDouble(moth_amount_show);
                             	if (Double.isNaN(value)) value = 0.00;
                             	moth_amount_show = df.format(value / 10000) + "万";
                			}
                			goumaiText.setText(moth_amount_show);
                            // A short link is requested only when both buy_url and buy_tkl are
                            // non-empty; otherwise the spinner is hidden and fuzhi is not shown.
                            if (buy1Url.length() > 0 && buy1Tkl.length() > 0) {

                                String filename = json.getJSONObject("data").optString("title");
                                String img = json.getJSONObject("data").optString("main_image");



                                // The result comes back through onUrlReady, which always hides the
                                // spinner; an empty link leaves shortUrl2 unchanged and shows a
                                // toast.
                                UrlShortener urlShortener = new UrlShortener(buy1Url, buy1Tkl, itemIdString, filename, img, new UrlShortener.ShortLinkCallback (){


									@Override
									public void onUrlReady(String shortClickUrl) {
										 	progressBar2.setVisibility(View.GONE);
				                            if (shortClickUrl.length() > 0) {                                
				                                shortUrl2 = shortClickUrl;
				                                fuzhi.setVisibility(View.VISIBLE);
				                            } else {
				                            	Toast.makeText(getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
				                            }
				                            
										}

                                });

                            } else {
                            	progressBar2.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar2.setVisibility(View.GONE);
                        }
					}

				}

				@Override
				public void onItems(JSONArray items) {
				}

				@Override
				public void onImages(List<String> detailImages) {

				}

            });
            detailRequest.loadCoupon(itemIdString, adzoneidString);
            dialog.show();
        }else{
        	progressBar2.setVisibility(View.GONE);
        }
    	
    	// Set whether or not the user is logged in; each tap goes to onBuyClicked.
    	fuzhi.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {

    			onBuyClicked();
    		}
    	});

		  } 
		  
    
    /**
     * When CopyConfig has no type-1 items, the local template dialog is used; otherwise the
     * network template dialog is used. Both receive the same eight values, in the same order, from
     * initBuyData's response.
     */
    public void onBuyClicked() {
    	if (CopyConfig.getType1Items().length() == 0) {
    		shareDialogA.showWithContent(itemTitle, itemPriceString, priceTagShow, buy1Tkl,
    				desc, shortUrl2, moth_amount_show, coupon_amount);
        } else {
        	shareDialogB.updateAndShow(itemTitle, itemPriceString, priceTagShow, buy1Tkl,
        			desc, shortUrl2, moth_amount_show, coupon_amount);
        }
	}
}
