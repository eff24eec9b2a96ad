/*
 * Shows a full-screen, swipeable gallery of the images in the "zutu" array passed as the "json"
 * extra, with a product panel, favorite toggle, buy and share actions, and an optional video per
 * page. onCreate parses the extra, wires the ViewPager and its PhotoPagerAdapter, and starts a
 * GoodsDataLoader coupon request whose result flows into applyProductData, which fills buyUrl,
 * buyTkl and the price views that buying and sharing depend on. One VideoPlayerLayout instance is
 * shared by all pages and is moved into the settled page's container through messageHandler.
 * Messages 1 and 2 debounce that move, and currentPage and videoPage record which page holds the
 * player.
 */
package com.evrilix.EvriLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi2;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brineto.okvitamiomg.VideoPlayerLayout;
import com.cymetor.NotifyHelper;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubuTuwenliulan extends Activity {
	// 该变量用于保存当前显示的页面数值
	public int currentPage = 0;
	// 当前挂载视频的页
	public int videoPage=0;
	public boolean isLoaded = false;
	// 上次滑动停稳时的页
	private int settledPage = 0;

	// 滑动过程中实时记录选中页卡
	private int selectedPage = 0;

	/**************** 图组 图片模块 *********************************************************************************************************/
	ViewPager viewPager;//图片滑动控件
	RelativeLayout rootLayout;//装图片滑动控件的相对布局
	PhotoPagerAdapter pagerAdapter;//图片滑动适配器
	JSONArray itemList;//图片内容
	int currentIndex;// 保存图片组位置 
	LoadingDialog loadingDialog;//加载画面
	

	/**************** 顶部 模块 *********************************************************************************************************/

	TextView pageCounter;//顶部页面计数器
	LinearLayout bottomBar;//底部横向操作条
	JSONObject dataJson;//从服务器返回的JSON数据

	JSONObject itemJson;//上一页面传入的数据
	String goodId, activityId, title, mainImage; // 其中mainImage只在分享时会用到，所以一开始从上一个页面过来的时候不为其赋值在申请的时候再赋值
	JSONObject detailJson; // 这里单纯为了在内容传出的时候，先给内容补上插图
	// 淘宝联盟客的链接
	String buyUrl=""; //购买链接
	String buyTkl=""; //购买链接淘口令
	
	

	/************ 视频模块 ***************************************************************************************************************/
	VideoPlayerLayout videoView; //视频主框架
	/**
	 * Keyed by adapter position and filled in instantiateItem; a recreated page overwrites its
	 * entry. The handler attaches the shared player to the LinearLayout stored here.
	 */
	Map<Integer, LinearLayout> videoLayouts;//每一个视频的引用列表
	/**
	 * Same keys as videoLayouts; the FrameLayout is the image preview that is hidden while video
	 * renders and shown again when the player moves away or the screen pauses.
	 */
	Map<Integer, FrameLayout> videoFrames;//每一个视频的引用列表(帧对象类型)
	



	/************** 收藏和转链 *****************************************************************************************************/
	GoodsDataLoader productLoader;//商品载入工具
	ImageView favIcon; //收藏图标
	TextView favText;//收藏文字
	






	//商品信息模块 ---- ---- ---- ---- ----
	Animation slideInAnimation;//商品栏进入动画
	TextView brokerageText;//返利金额文字
	TextView priceLabel,originalPriceText,couponPriceText,titleText,saleCountText;//商品价格和外观
	View couponLayout;//优惠券视图
	ImageView avatarImage;//商品主图
	TextView buyText;//月销量文字内容


	View brokerageLayout; //返利金额布局
	TextView userNameText;//用户昵称
	TextView commentText;//图片评论内容
	View logView;
	View videoButton; //视频按钮
	/**
	 * Set on each page's image so the back key closes the screen. The key is consumed on both down
	 * and up, but finish runs only on ACTION_UP, so one press finishes once.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener(){
		@Override
		public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
			if(arg1==KeyEvent.KEYCODE_BACK){
		        if (arg2.getAction() == KeyEvent.ACTION_UP){
		        	finish();
		        }
				return true;  
			}
			return false;
		}
		
	};
	
	/** 在创建本窗口时会调用的方法，此时要创建视图、加载数据、触发事件 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_pubuliuimg_bj); // 绑定视图
		StatusBarHelper.setColor(this, R.color.daohangdibu2);
		viewPager = new ViewPager(this); // 实例化用于显示图片的图片滑动控件
		viewPager.setBackgroundColor(0xff000000); // 设置背景颜色为黑色
		rootLayout = (RelativeLayout) findViewById(R.id.toos); // 用来装图片滑动控件ViewPager的相对布局

		this.pageCounter = ((TextView) findViewById(R.id.biaotis)); //页面计数
		this.brokerageLayout = findViewById(R.id.view_detail_head_item_moneyTv_bj); //返利布局
		this.brokerageText = ((TextView) findViewById(R.id.view_detail_head_item_moneyTv)); //返利文本
		this.userNameText = ((TextView) findViewById(R.id.xq_pinglun_user_name)); //用户昵称

		this.commentText = ((TextView) findViewById(R.id.haibao)); //评论文本
		this.logView = findViewById(R.id.rizhi_s);
		this.videoButton = findViewById(R.id.xiazai);//视频按钮
		videoLayouts = new HashMap<Integer, LinearLayout>(); //这里建立一个内部数组，因为一张一张图有可能都会加上一个视频，一个视频就有一预加载
		videoFrames = new HashMap<Integer, FrameLayout>();
		
		
		// Any missing extra or key throws and ends in finish; the return keeps the rest of
		// onCreate from running against null fields.
		try {
			Bundle extras = getIntent().getExtras();
			String dataJson = extras.getString("json");
			JSONObject json = new JSONObject(dataJson);
			itemJson = json;
			// 需要传入的信息有
			this.goodId = json.getString("good_item_id"); //商品ID
			this.activityId = json.getString("coupon_activity_id");//活动ID
			this.itemList = json.getJSONArray("zutu"); // 图组列表
			
			// With an empty list there is no page to index, so the screen closes before any
			// listener is wired.
			if (this.itemList.length() == 0) { // 没有图片则关闭
				finish();
				return;
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				PubuTuwenliulan.this.onBuyClicked();
			}
		});

		findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				PubuTuwenliulan.this.onShareClicked();
			}
		});
		// Absent or empty buy_brokerage hides the layout; a value starting with "-" is shown as
		// ¥0.0, and anything else is shown as given, e.g. "3.5" becomes ¥3.5.
		if (itemJson.has("buy_brokerage")) { //显示用户反利金额
			brokerageLayout.setVisibility(View.VISIBLE);
			if (itemJson.optString("buy_brokerage").length() == 0) {
				brokerageLayout.setVisibility(View.GONE);
			} else {
				if (itemJson.optString("buy_brokerage").startsWith("-")) { //当金额为负数时，补正为0
					brokerageText.setText("¥" + "0.0");
				} else {
					brokerageText.setText("¥" + itemJson.optString("buy_brokerage"));
				}
			}
		} else {
			brokerageLayout.setVisibility(View.GONE);
		}
		
		


		

		bottomBar = (LinearLayout) findViewById(R.id.candan_toos); // 初始化底层横向条容器
		final ImageView backButton = (ImageView) findViewById(R.id.houtui);
		backButton.setColorFilter(0xffffffff); // 设置颜色为白色
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// 此处调用了回退按钮的功能
				PubuTuwenliulan.this.finish();
			}
		});
		
		 
		
		
		pageCounter.setTextColor(0xffffffff); // 数字计数颜色白色
		// currentIndex is never assigned and stays 0, so a list of 7 images starts as "1/7".
		pageCounter.setText(""+(currentIndex+1) + "/" + itemList.length()); //设置图片组计数
		rootLayout.addView(viewPager, 0, new RelativeLayout.LayoutParams(-1, -1));//将主框架加入到底部窗口
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);//将图片滑动控件和一个图片组的滑动适配器关联
		
		/********************************************* 用户拨动图片时发生的事件 **********************************************************************/
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { //发生页面变化的回调
					// Refreshes the caption, nickname, counter and video button for the page being
					// selected; the video itself is not moved until scrolling goes idle.
					public void onPageSelected(int position) { //选择页变化后
						selectedPage = position; // 记录选中页
						commentText.setText(itemList.optJSONObject(position).optString("comment"));
						userNameText.setText("@ "+itemList.optJSONObject(position).optString("userNick"));
						pageCounter.setText(""+(position+1) + "/" + itemList.length());
						
						if(itemList.optJSONObject(position).optString("videoId").length()>0){
							videoButton.setVisibility(View.VISIBLE);
						}else{//没有视频则隐藏
							videoButton.setVisibility(View.GONE);
						}
						
					
					}
						
					public void onPageScrollStateChanged(int state) { //页面状态改变了
						// No page change since the last settle, so the player stays where it is.
						if (settledPage == selectedPage) {
							return;
						} 
						
						// State 0 is ViewPager's idle state: scrolling has stopped on
						// selectedPage.
						if(state==0){
							//原有帧类图片预览 取消隐藏
							if(videoFrames.get(videoPage)!=null){
								videoFrames.get(videoPage).setVisibility(View.VISIBLE);
							}
							
							// The player is detached here as well as in the handler, so the page
							// just left stops showing it straight away instead of after the delay.
							ViewParent parent = videoView.getParent();
							if (parent != null) {
								((ViewGroup) parent).removeView(videoView); //把视频从原来的页面移除
							}
							
							//滑动停止后
							currentPage = selectedPage;//设置现在页就是选择页
							settledPage = selectedPage;
							
							// 重新安排视频加载
							messageHandler.removeMessages(2);
					        messageHandler.removeMessages(1);
					        messageHandler.sendEmptyMessage(1);

						}
						
					}
					
					public void onPageScrolled(int arg0, float arg1, int arg2) {
							     
					}
		});
		
		
		pagerAdapter.notifyDataSetChanged();
		currentPage = currentIndex;
		userNameText.setText("@ "+itemList.optJSONObject(currentIndex).optString("userNick"));
		commentText.setText(itemList.optJSONObject(0).optString("comment"));
		if(itemList.optJSONObject(0).optString("videoId").length()>0){
			videoButton.setVisibility(View.VISIBLE);
		}else{ //没有视频
			videoButton.setVisibility(View.GONE);
		}
		
		
		videoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only pages with a non-empty videoId react; currentPage is used rather than
				// selectedPage, so the page must have settled.
				if(itemList.optJSONObject(currentPage).optString("videoId").length()>0){
					try {
					String tk = itemJson.getString("good_title"); //商品标题

					String url = productLoader.fixImageUrl(itemList.optJSONObject(currentPage).optString("videoId"));
					String imagesUrl = itemList.optJSONObject(currentPage).optString("img") ;//商品图片地址
					
					String tkl  = itemJson.getString("good_title");
					// Replaces the title read above with a custom-scheme string built from goodId
					// and activityId; this string becomes the last argument of shareVideo.
					tkl = "zsqsp://zsqsp?spid="+ goodId + "&qhjid=" + activityId;
					shareVideo(tk,url,imagesUrl,tkl);
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}); 
		
		viewPager.setCurrentItem(currentIndex);
		
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("获取资料中...");
        
        //加载载入商品工具，并把结果传递过来加载  ---- ---- ---- ---- ----
        productLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onResult(JSONObject jsonObject, int type) {
                applyProductData(jsonObject, false);
                loadingDialog.dismiss();
                if(type == 122){
                    new TaobaoAuthorizer(PubuTuwenliulan.this);
                }
            }

            @Override
            public void onItems(JSONArray jsonArray) {

            }

            @Override
            public void onImages(List<String> list) {

            }
        });

        // Initial request; until it returns, buyUrl and buyTkl stay empty and buy or share taps
        // issue the request again.
        productLoader.loadCoupon(goodId, activityId);
        
        
        
        //视频模块 ---- ---- ---- ----  ---- ---- ----  ----
        videoView = new VideoPlayerLayout(this, new VideoPlayerLayout.PlayerListener() {
			@Override
			public void onCoverClick() {//点击覆盖层
				if (bottomBar.getVisibility() == View.VISIBLE) {
					bottomBar.setVisibility(View.GONE); // 将整个底层隐藏
				} else {
					bottomBar.setVisibility(View.VISIBLE); // 将整个底层显示
				}
			}

			@Override
			public void onRenderingStart() {//隐藏图片预览（显示视频)
				if(videoFrames.get(videoPage)!=null){
					//隐藏原有帧类图片预览
					videoFrames.get(videoPage).setVisibility(View.GONE);
				}
			}
		});

        
        
        
        //收藏模块 ---- ---- ---- ---- ---- ---- ---- ----
        favIcon = (ImageView) findViewById(R.id.shouchang_img); //找到收藏图标
        favText = (TextView) findViewById(R.id.shouchang_text); //找到收藏中文本
        // Favorite state is read from BrowseCacheDatabase by goodId at startup so the icon matches
        // what is stored.
        if(BrowseCacheDatabase.getInstance(PubuTuwenliulan.this).containsTitle(goodId)){
        	setFavorite(true);
        }else{
        	setFavorite(false);
        }
		
        
		if(BrowseCacheDatabase.getInstance(PubuTuwenliulan.this).containsTitle(goodId)){ //是否已经被收藏
        	setFavorite(true);
        }else{
        	setFavorite(false);
        }
		

		findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				try {
					Intent localIntent = new Intent( PubuTuwenliulan.this, Liulanqi2.class);
					// The comment page address is the ImageUrls.decryptText result with goodId
					// appended; Liulanqi2 receives it as "url" together with "zulian" set to 1.
					String pinglunurl = ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=")+goodId;
					localIntent.putExtra("url", pinglunurl);
					localIntent.putExtra("zulian", 1);
					PubuTuwenliulan.this.startActivity(localIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}); 
		
		//绑定收藏按钮事件
		 
		rootLayout.findViewById(R.id.shouchang).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) { 

		        // Tapping toggles: a stored entry is deleted at once, otherwise a fresh coupon
		        // request is made and the entry is saved only when its result arrives.
		        if (BrowseCacheDatabase.getInstance(PubuTuwenliulan.this).containsTitle(goodId)) {
		        	BrowseCacheDatabase.getInstance(PubuTuwenliulan.this).deleteShareByTitle(goodId);
		        	setFavorite(false);
		        } else { 
		            // A separate loader so the favorite result does not go through
		            // applyProductData or the shared loader's type 122 handling.
		            GoodsDataLoader productLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
		                @Override
		                public void onResult(JSONObject jsonObject, int type) {
		                	loadingDialog.dismiss();
		                    if (type == 122) {
		                        // 未授权信息
		                        return;
		                    }

		                    try {
		                        JSONObject fullData = jsonObject.getJSONObject("data");
		                        String goodIds = fullData.getString("item_id");
		                        String  activityids = fullData.optString("activityid");
		 
		                        // Stores the whole response JSON keyed by data.item_id with 0 as
		                        // the last argument; a response without data or item_id throws and
		                        // the icon stays unmarked.
		                        BrowseCacheDatabase.getInstance(PubuTuwenliulan.this).saveShareJson(goodIds, jsonObject.toString(), 0);

		                        setFavorite(true);
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                }

		                @Override
		                public void onItems(JSONArray jsonArray) {

		                }

		                @Override
		                public void onImages(List<String> list) {

		                }
		            });
		            productLoader.loadCoupon(goodId, activityId);
		            // Shown after the request starts; onResult dismisses it on every path,
		            // including type 122.
		            loadingDialog.show();
		        }
			}
		});
 
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);  //加载
		

		//价格模块
		priceLabel = (TextView) findViewById(R.id.xianjia); //在售价
		originalPriceText = (TextView) findViewById(R.id.yuanjia); //原价
		couponPriceText = (TextView) findViewById(R.id.xianjia3); //优惠券
		titleText = (TextView) findViewById(R.id.xbiaoti); //标题
		saleCountText = (TextView) findViewById(R.id.pai_ji); //优惠说明

		avatarImage = ((ImageView) findViewById(R.id.avater)); //商品主图
		couponLayout = rootLayout.findViewById(R.id.quan_bj);
		buyText = (TextView) rootLayout.findViewById(R.id.goumai_text);

	}
	
	
	/** 商品栏隐藏时，显示并播放进入动画 */
	public void showProductPanel() {
		// The slide-in plays only on the hidden-to-visible change, so later data reloads do not
		// replay it.
		if (findViewById(R.id.shangpin).getVisibility() == View.GONE) {
			findViewById(R.id.shangpin).setVisibility(View.VISIBLE);//显示商品栏
			findViewById(R.id.shangpin).startAnimation(this.slideInAnimation); //开启动画应用
		}
	}
	
	

	
	//处理服务器返回的商品数据
	protected void applyProductData(JSONObject jsonObject,boolean is109Mode) {
  

		try {
			// dataJson and detailJson point at the same object, so small_images added below also
			// appears in the JSON handed to okxiangqing.
			this.dataJson = jsonObject;
			this.detailJson = jsonObject;
			JSONObject fullData = jsonObject.getJSONObject("data"); //fullData 是结果包里data的内容
			buyUrl = fullData.optString("buy_url");
			buyTkl = fullData.optString("buy_tkl");
			title    = fullData.optString("title"); 
			mainImage   = fullData.optString("main_image");
			
			
			
			/****** 设置分享类图片 ****/
			JSONArray fenxiangzutu = new JSONArray();
			// Up to 9 images all go into the share list; 10 or more are reduced to 9 random
			// distinct ones from pickRandomIndices.
			if (this.itemList.length() < 10) {
				for (int i = 0; i < this.itemList.length(); i++) {
					fenxiangzutu.put(this.itemList.getJSONObject(i).getString("img"));
				}
			} else {
				List<Integer> smalls = pickRandomIndices(this.itemList.length());
				for (int i = 0; i < smalls.size(); i++) {
					fenxiangzutu.put(this.itemList.getJSONObject(smalls.get(i)).getString("img"));
				}
			}
			// Adds the share image URLs under data.small_images; buildGoodDataWithHfwa receives
			// this object when sharing.
			detailJson.getJSONObject("data").put("small_images", fenxiangzutu);
			
			final DecimalFormat df = new DecimalFormat("#0.0"); //这里需要一个保留小数点后一位的引用

					// 顶部优惠说明设置
					String removeCouponText = GoodsAdapter5.calcPaiCount(fullData.optDouble("price"), fullData.optDouble("coupon_price"), fullData.optDouble("coupon_condition"), fullData.optDouble("price_last_coupon"));
					if (removeCouponText.length() > 0) {
						saleCountText.setText(removeCouponText);
						saleCountText.setVisibility(View.VISIBLE);
					} else {
						saleCountText.setVisibility(View.GONE);
					}  
			 
					priceLabel.setText("¥" + GoodsAdapter5.calcCouponPrice(fullData.optDouble("price"), fullData.optDouble("coupon_price"), fullData.optDouble("coupon_condition"), fullData.optDouble("price_last_coupon")));

			double price = fullData.optDouble("price"); //这里取原价

			// optDouble gives NaN for a missing or non-numeric price; it is shown as 0, so the
			// original price reads ¥0.0.
			if (Double.isNaN(price)) {
				price = 0;
			}
			titleText.setText(fullData.optString("title"));
			// "#0.0" keeps one decimal, e.g. 99 becomes ¥99.0 and 12.35 becomes ¥12.3 under
			// DecimalFormat's default half-even rounding.
			originalPriceText.setText("¥" + df.format(price)); //格式化，这里传入一个format格式对象的引用
			// Flag value 16 is Paint.STRIKE_THRU_TEXT_FLAG, giving the struck-through original
			// price.
			originalPriceText.getPaint().setFlags(16); //删除线
					try {
						// coupon_price defaults to 0 when absent; 5 formats as "5.0" before
						// 文本操作.子文本替换 is called with ".0" and "".
						String suanchu =""+ fullData.optDouble("coupon_price", 0);
						double couponAmount = Double.parseDouble(suanchu);
						suanchu = df.format(couponAmount);
						suanchu = 文本操作.子文本替换(suanchu, ".0", "");

						// A coupon that parses to 0 hides the coupon layout; text that does not
						// parse also hides it through the catch below.
						if (Double.parseDouble(suanchu) == 0.0D) {
							couponLayout.setVisibility(View.GONE); //// 优惠券为0 则不显示
						} else {
							couponLayout.setVisibility(View.VISIBLE);//显示优惠券
						}

						couponPriceText.setText(suanchu);//优惠券单元文本赋值
					} catch (NumberFormatException localNumberFormatException) {
						localNumberFormatException.printStackTrace();
						couponLayout.setVisibility(View.GONE);
					}

					String xiaoliang = fullData.optString("moth_amount");

					String img = fullData.optString("main_image");
					// The panel is revealed only after the main image loads successfully; a failed
					// or cancelled load leaves the panel as it was.
					ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(img), this.avatarImage, com.lormemex.zsq.application.defaultImageOptions, new ImageLoadingListener() {
									public void onLoadingCancelled(String s, View v) {
									}

									public void onLoadingComplete(String s, View v, Bitmap b) {
										PubuTuwenliulan.this.showProductPanel();
									}

									public void onLoadingFailed(String s, View v, FailReason f) {
									}

									public void onLoadingStarted(String s, View v) {
									}
								});
					// Counts of five or more characters are shown in units of 万 with one decimal,
					// e.g. "12345" becomes 1.2345, shown as "1.2万".
					if (xiaoliang.length() > 4) {
						double sss=Double.parseDouble(xiaoliang); 
						if (Double.isNaN(sss)) {
							sss = 0D;
						}
						xiaoliang = df.format(sss/ 10000.0D) + "万";
					}
					this.buyText.setText(xiaoliang);//月销量
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
	
	//获取随机九张图片集合
	public List<Integer> pickRandomIndices(int num) {
		// localArrayList collects the result; localArrayList2 is the pool of indices 0 to num-1
		// that have not been picked.
		List<Integer> localArrayList = new ArrayList<Integer>();
		List<Integer> localArrayList2 = new ArrayList<Integer>();
		for (int i = 0; i < num; i++) {
			localArrayList2.add(Integer.valueOf(i)); //将当前 0 到图片数量 放入列表
		}

		// The caller passes at least 10, which keeps the pool large enough to reach 9 picks.
		while (localArrayList.size() < 9) {
			// Picks a pool position with 系统相关类.取随机数 bounded by 0 and the pool size minus one; the
			// value at that position is moved from the pool to the result, so each index is picked
			// at most once.
			int j = 系统相关类.取随机数(0, localArrayList2.size() - 1);
			int k = 0;
			for (int m = 0; m < localArrayList.size(); m++) {
				if (localArrayList.get(m) == localArrayList2.get(j)) {
					k = 1;
				}
			}
			if (k == 0) {
				localArrayList.add(localArrayList2.get(j));
				localArrayList2.remove(j);
			}
		}

		return localArrayList;
	}
	
	
	  @Override
	  public void finish() {
	      // Every exit, including the back key, the back button and the early exits in onCreate,
	      // uses a fade instead of the default transition.
	      super.finish();
	      this.overridePendingTransition(android.R.anim.fade_in,
	              android.R.anim.fade_out);
	  }
	
	  //购买按钮被点击
	  public void onBuyClicked(){
	      // 先检查是否已登录
	      if(AppConfig.isLoggedIn()){
	         if(buyUrl.length()>0){
		          Intent intent = new Intent(this, okxiangqing.class);	
		          intent.putExtra("json2", dataJson.toString()); //传递商品数据
		          startActivity(intent); 
	         }else{
	        	 productLoader.loadCoupon(goodId, activityId);// 没有购买链接则重新申请
	         }
	      }else{
	          // 进入登录界面 601是识别码 被携带回来的
	          startActivityForResult(new Intent(this, Denglu.class), 601);
	      }
	  }
	  
	  /**
	   * Sharing needs buyUrl and buyTkl; both are sent to UrlShortener, and the shortened link is
	   * merged with detailJson and the current caption for Shengcheng.
	   */
	  public void onShareClicked(){

	      if(AppConfig.isLoggedIn()){
	    	  if(buyUrl.length()>0 && buyTkl.length()>0){//分享
	    		  loadingDialog.show();
	    		 new UrlShortener(buyUrl, buyTkl, goodId, title,   //转到服务器进行链接转化
		                  mainImage, new UrlShortener.ShortLinkCallback() { //转为短链回调
		                          @Override
		                          public void onUrlReady(String singleUrl) {
		                              // An empty result means shortening failed and a toast is
		                              // shown instead of the share screen.
		                              if(singleUrl.length()>0){
		                            	  loadingDialog.dismiss();
		                            	  Intent intent = new Intent(PubuTuwenliulan.this, Shengcheng.class);	
		                            	  intent.putExtra("json", productLoader.buildGoodDataWithHfwa(detailJson,singleUrl,commentText.getText().toString()).toString()); //传递分享数据
		                            	  startActivity(intent);  
		          		                      
		                              }else{
		                            	  Toast.makeText(getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
		                              }

		                          }
		                 });
	    	  }else{
	    		  productLoader.loadCoupon(goodId, activityId);// 没有链接或口令则重新申请
	    	  }
	      }else{
	          // 进入登录界面
	          startActivityForResult(new Intent(this, Denglu.class), 601);
	      }
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // Covers returns from both buy and share; after a successful login the coupon is
	      // reloaded so buyUrl and buyTkl are filled before the next tap.
	      if(requestCode == 601){
	          if(AppConfig.isLoggedIn()){
	              loadingDialog.show();
	         
		          productLoader.loadCoupon(goodId, activityId);
	          }
	      }
	  }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Tuwenliulan");
		MobclickAgent.onPause(this);
		// Pending video moves are dropped so the player is not attached while the screen is
		// paused.
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(1);
       
		try {
			//原有帧类图片预览 取消隐藏
			if(videoFrames.get(videoPage)!=null){
				videoFrames.get(videoPage).setVisibility(View.VISIBLE);
			}
			if(videoLayouts.get(currentPage)!=null){
				videoView.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Tuwenliulan");
		MobclickAgent.onResume(this);
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(1);
	    // Resuming goes through the same delayed path as a swipe, reattaching and reloading the
	    // player about 100 ms later; this also performs the first attach after onCreate.
	    messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Argument order for showNotification is video url, title, image url, then the custom-scheme
	 * string built from goodId and activityId.
	 */
	private void shareVideo(String tk,String url,String imagesUrl, String tkl) {
		String title = tk;
		String content = url;
		String imageUri = imagesUrl;
		String pictureUrl = tkl;
		NotifyHelper.showNotification(content, title, imageUri, pictureUrl);
	}
	


	public void setFavorite(boolean favorite) {
		if (favorite) {
			// Color 0 is fully transparent, so the filter leaves the icon in its own colors to
			// mark it as saved; white marks it as not saved.
			favIcon.setColorFilter(0); //颜色改为 0,0,0,0
			favText.setText("已收藏");
		} else {
			favIcon.setColorFilter(0xffffffff); // 颜色改为白色
			favText.setText("收藏");
		}
	}
	

    /**
     * Two-step debounce: message 1 schedules message 2 after 100 ms. Any other message clears
     * pending 2s and moves the shared player into currentPage's video container when that page has
     * a videoId.
     */
    Handler messageHandler = new Handler() {
        public void dispatchMessage(Message paramAnonymousMessage) {
            super.dispatchMessage(paramAnonymousMessage);
            if (paramAnonymousMessage.what == 1) { //延迟加载视频
                PubuTuwenliulan.this.messageHandler.sendEmptyMessageDelayed(2, 100L);
            } else { //其他情况
            	messageHandler.removeMessages(2);
                if (PubuTuwenliulan.this.itemList.optJSONObject(PubuTuwenliulan.this.currentPage).optString("videoId").length() > 0) {
                    // A view can have only one parent, so the player is removed from its old page
                    // before addView.
                    ViewParent viewParent = videoView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(videoView);
                    }
					
					try {
						// Has no entry when the current page's view has not been instantiated yet;
						// the player then stays detached until the next message 1.
						if (videoLayouts.get(currentPage)!= null) {
							// Recorded before playback so onRenderingStart hides this page's
							// preview frame.
							videoPage=currentPage;
							videoLayouts.get(currentPage).addView(videoView, -1, -1);
							String str = productLoader.fixImageUrl(itemList.optJSONObject(currentPage).optString("videoId"));
							videoView.setVideoPath(str);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
					
                    
                }
            }
        }
    };
    /**
     * Builds each page from ok_gm_layout_view_detail2 and uses the page view itself as the key
     * object, which isViewFromObject relies on.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        PhotoPagerAdapter() {
        }

        public int getCount() {
            return itemList.length();
        }

        public Object instantiateItem(ViewGroup com, final int paramInt) { //创建每一页的视图
            View localView = LayoutInflater.from(PubuTuwenliulan.this).inflate(R.layout.ok_gm_layout_view_detail2, null, false); //读取布局
            final PhotoView widgetImage =(PhotoView) localView.findViewById(R.id.image_detail); //高清图控件
            final PhotoView thumbnailView = (PhotoView) localView.findViewById(R.id.image_thumbnail); //略缩图标控件
            final MaterialProgressBar progressBar = (MaterialProgressBar) localView.findViewById(R.id.progress); //进度条对象
			final LinearLayout videoLayout = (LinearLayout) localView.findViewById(R.id.video_view);
			final FrameLayout videoLayout2 = (FrameLayout) localView.findViewById(R.id.video_view2);
			// Registered on every instantiation so the handler and page listeners can find this
			// page's video containers by position.
			videoFrames.put(paramInt, videoLayout2);
			videoLayouts.put(paramInt, videoLayout);

            String str1 = itemList.optJSONObject(paramInt).optString("img"); //找到主要URL链接
            String str2 = ImageHelper.formatContent(PubuTuwenliulan.this, str1, 0, 0); // 获取缩略图地址
            
            // With the full image cached, the thumbnail and progress bar are skipped and the full
            // image is shown directly.
            if (ImageHelper.isCached(str1)) {
                progressBar.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                ImageHelper.displayImage3(str1, widgetImage, null);
            } else {
                // The thumbnail is made visible only when already cached; it is requested either
                // way while the full image loads.
                if (ImageHelper.isCached(str2)) {
                    thumbnailView.setVisibility(View.VISIBLE);
                }

                ImageHelper.displayImage3(str2, thumbnailView, null);

                ImageHelper.displayImage3(str1, widgetImage, new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String paramAnonymous2String, View paramAnonymous2View, Bitmap paramAnonymous2Bitmap) {
                        progressBar.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.GONE);
                        // Animates the full image from the thumbnail's PhotoView info, so the
                        // switch continues from where the thumbnail was drawn.
                        widgetImage.animateFrom(thumbnailView.getInfo());

                    }


                    // On failure only the progress bar goes away; a loaded thumbnail remains as
                    // the page's image.
                    public void onLoadingFailed(String paramAnonymous2String, View paramAnonymous2View, FailReason paramAnonymous2FailReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            widgetImage.setFocusableInTouchMode(true);
            // Focus lets keyListener receive the back key on this page's image.
            widgetImage.requestFocus();
            widgetImage.setOnKeyListener(keyListener);
            // Taps on the image or the video container toggle the bottom bar.
            widgetImage.setOnClickListener(clickListener);
            videoLayout.setOnClickListener(clickListener);

            widgetImage.setTag(Integer.valueOf(paramInt));
            widgetImage.enable();
            com.addView(localView);
            return localView;
        }

        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            // Removes only the page view; the entries in videoLayouts and videoFrames for this
            // position remain until the page is instantiated again.
            paramViewGroup.removeView((View) paramObject);
        }
    }
    
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            // Shared by every page image and video container, so any tap flips the bar between
            // visible and gone.
            if (bottomBar.getVisibility() == View.VISIBLE) {
            	bottomBar.setVisibility(View.GONE); // 将整个底层隐藏
            } else {
            	bottomBar.setVisibility(View.VISIBLE); // 将整个底层显示
            }

        }

    };
	
}
