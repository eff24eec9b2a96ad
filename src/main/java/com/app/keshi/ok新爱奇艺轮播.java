package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.okkeshi.Yinying.RCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ok新爱奇艺轮播 extends LinearLayout
{
	
	private DurationScroller scroller;
	int itemLayoutRes = R.layout.ok_yx_gundong_item_fancycoverflow_bai2;
	private GestureDetector gestureDetector;
	public JazzyViewPager viewPager;
	public boolean touching=false;
	private boolean scrollingForward=true;
	private int scrollOffset=-1;
	public ArrayList<View> itemViews=new ArrayList<View>();
	ImagePagerAdapter adapter;
	LinearLayout bottomNavContainer;
	public RelativeLayout outlineLayout;
	public RelativeLayout viewPagerContent;
	LinearLayout indicatorContainer;
	OnScrollListener scrollListener;
	int settledPosition=0;
	int selectedPosition=0;
	boolean dragging=false;
	public boolean fitCenter=false;
	int refreshFlag=-1;
	OnFirstImageListener firstImageListener;
	OnItemClickListener clickListener=new OnItemClickListener() {
		@Override
		public void onItemClicked(int position) {
		onItemClick(position);
		}
	};
	int currentIndex=0;
	AutoPlayController controller;
	boolean gradientBg=false;
	public List<BannerItem> items=new ArrayList<BannerItem>();
	private int lastIndicatorIndex=0;
	String[] itemKeys=new String[]{
			"img", "biaoti", "fubiaoti", "xioabiao", "leixing", "canshu"
	};

	ActivityHandler autoPlayHandler=new ActivityHandler((Activity)getContext())
	{

		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			if (activity == null)
			{
				return;
			}
			if(msg.what==98){
				scrollListener.onPageSettled((int)msg.obj);
			}else if(msg.what==99){
			float[] values=((float[])msg.obj);
				scrollListener.onScroll(values[0], values[1]==-20);
			}else{
				if (items.size() > 1)
				{
					if(infiniteLoop){
					viewPager.setCurrentItem(currentIndex + 1);
					autoPlayHandler.removeMessages(0);
					autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
					}else {
						if(currentIndex+1>=items.size()){
							viewPager.setCurrentItem(0);
							autoPlayHandler.removeMessages(0);
							autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
						}else {
						viewPager.setCurrentItem(currentIndex + 1);
						autoPlayHandler.removeMessages(0);
						autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
						}}
				}
			}
		}

	};
	public int autoPlayInterval=3000;
	boolean stopped=false;
	int titleSize=14;
	int subTitleSize=12;
	int titleColor=Color.WHITE;
	int subTitleColor=Color.WHITE;
	int indicatorSelectedColor=Color.parseColor("#0BB306");
	int indicatorNormalColor=Color.parseColor("#90FFFFFF");
	int indicatorWidth=8;
	int indicatorHeight=3;
	int indicatorStrokeWidth=1;
	int indicatorSpacing=4;
	boolean  infiniteLoop=false;
	boolean colorListenEnabled=false;
	public ok新爱奇艺轮播(Context context, AutoPlayController controller)
	{
		super(context);
		this.controller=controller;
		this.itemLayoutRes=R.layout.ok_yx_gundong_item_fancycoverflow_bai2;
		this.placeholderRes=R.drawable.mmrr2;
		addView(createView(), -1, -1);
	}

	public void setScrollDurtion( int scrollDurtion){
		if(scrollDurtion>=0){
			scroller= new DurationScroller(getContext());
			scroller.setDuration(scrollDurtion);
			scroller.attachToPager(viewPager);
		}
	}
	protected View createView()
	{
		LayoutInflater inflater=LayoutInflater.from(getContext());
		View view=inflater.inflate(R.layout.oklunbobujv_lun3, null);
		outlineLayout = (RelativeLayout)view.findViewById(R.id.kuisuo);
		indicatorContainer = (LinearLayout)view.findViewById(R.id.ll_focus_indicator_container);
		viewPagerContent = (RelativeLayout)view.findViewById(R.id.fragment_cycle_viewpager_content);
		bottomNavContainer = (LinearLayout)view.findViewById(R.id.ll_bottomNavPoint);
		viewPager=new JazzyViewPager(getContext());
		items=new ArrayList<BannerItem>();
		adapter=new ImagePagerAdapter(getContext());
		viewPager.setAdapter(adapter);
		viewPagerContent.addView(viewPager, -1, -1);
		adapter.notifyDataSetChanged();
		gestureDetector=new GestureDetector(viewPager.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(items.size()>0){
				clickListener.onItemClicked(currentIndex%items.size());
				}
				return false;
			}
		});

		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				boolean handled=gestureDetector.onTouchEvent(ev);
					if(!touching&&ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						touching=true;
						pauseAutoPlay();
						autoPlayHandler.removeMessages(0);
						autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval*2);
					}
					if(touching&&ev.getAction()==MotionEvent.ACTION_UP){
						touching=false;
						resumeAutoPlay();
						autoPlayHandler.removeMessages(0);
						autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
					}
				return handled;
			}
		});
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageSelected(int position)
				{
					selectedPosition=position;
					updateIndicator(position);
					onPageChanged(position%items.size());
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{
					if(state==ViewPager.SCROLL_STATE_IDLE&&scrollListener!=null){
						notifyPageSettled(settledPosition%items.size());
					}
                    if(state==ViewPager.SCROLL_STATE_DRAGGING){
                        if (!dragging) {
                            dragging = true;
                            autoPlayHandler.removeMessages(0);
                        }
                    }else {
                        if (dragging) {
                            dragging = false;
                            autoPlayHandler.removeMessages(0);
                            autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
                        }
                    }
				}

				@Override
				public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels)
				{
					if(scrollListener!=null){
						if(index==settledPosition){
							scrollingForward=false;
						}else {
							scrollingForward=true;
						}
						if(positionOffset!=0){
							notifyScroll(positionOffset, scrollingForward);
						}else{
                            settledPosition=index;
						}
                        scrollOffset=positionOffsetPixels;
					}
				}
				}
		);
		return view;
	}



	public int get当前颜色()
	{
		if(stopped){
			return Color.WHITE;
		}
		return items.size() > 0 ? items.get(selectedPosition%items.size()) .color: Color.WHITE;
	}


	public void setCurrentPosition(int position)
	{
		currentIndex = position;
		viewPager.setCurrentItem(position);
	}

    public void updateIndicator(int current){
		currentIndex=current;
		if(items.size()>0){
			int position=current%items.size();
		try
		{
			indicatorContainer.findViewById(lastIndicatorIndex).setBackgroundDrawable(DrawableUtil.createRoundRect(indicatorStrokeWidth, indicatorNormalColor, indicatorNormalColor,-2));
			indicatorContainer.findViewById(position).setBackgroundDrawable(DrawableUtil.createRoundRect(indicatorStrokeWidth, indicatorSelectedColor, indicatorSelectedColor, -2));
			lastIndicatorIndex = position;
		}
		catch (Exception e)
		{e.printStackTrace();}
		}
	}
	public class BannerItem
	{
	    public int color=Color.WHITE;
		Map<String,String> data;
		public BannerItem(Map<String, String> data)
		{
			this.data = data;
		}
		public String getValue(String key){
			return data.get(key);
		}
		public void setValue(String key,String value){
			data.put(key,value);
		}
	}
	public Map<String,String> buildItemMap(String imgUrl,String title,String subTitle,String label,int labelType,String clickAction){
		Map<String,String> item=new HashMap<String,String>();
		item.put(itemKeys[0], imgUrl);
		item.put(itemKeys[1], title);
		item.put(itemKeys[2], subTitle);
		item.put(itemKeys[3], label);
		item.put(itemKeys[4], labelType+"");
		item. put(itemKeys[5], clickAction);
		return item;
	}
	public String getItemValue(int index,int valueTypeIndex){
		return items.get(index).getValue(itemKeys[valueTypeIndex]).toString();
	}
	private class ImagePagerAdapter extends PagerAdapter
	{


		private ImageLoader imageLoader;
		private Context context ;

		public ImagePagerAdapter(Context context)
		{
			this.context = context;itemViews=new ArrayList<View>();
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view =itemViews.get(position%items.size());
			if(view==null||view.getParent()!=null){
				view=LayoutInflater.from(ok新爱奇艺轮播.this.getContext()).inflate(itemLayoutRes, null);
				itemViews.set(position%items.size(), view);
			}
			ViewParent p= view.getParent();
			if(p!=null){
				((ViewGroup)p).removeView(view);
			}
			ItemHolder itemHolder=(ItemHolder)view.getTag();
			if(itemHolder==null){
			itemHolder=new ItemHolder();
			itemHolder.imageView = ((ImageView) view.findViewById(R.id.img));
				if(fitCenter){
					itemHolder.imageView .setScaleType(ImageView.ScaleType.FIT_CENTER );
				}
			itemHolder.titleView = (TextView) view.findViewById(R.id.text1);
			itemHolder.subTitleView = (TextView) view.findViewById(R.id.text2);
			itemHolder.tagView = (TextView) view.findViewById(R.id.text3);
			itemHolder.tagBgView = (TextView) view.findViewById(R.id.text3bj);
			itemHolder.titleBgView = view.findViewById(R.id.textbj);
			itemHolder.videoIconView=(ImageView)view.findViewById(R.id.view_detail_head_item_videoIv);
			itemHolder.roundLayout = (RCRelativeLayout)view.findViewById(R.id.yuanjiao);
			view.setTag(itemHolder);}
			try
			{
				String img_url=items.get(position%items.size()).getValue("img");
				if(itemHolder.imageUrl==null){
				itemHolder.imageUrl="";}
				if(!itemHolder.imageUrl.equals(img_url)){
					if(img_url.contains(".gif")||img_url.contains(".GIF")){
						DrawableCrossFadeFactory drawableCrossFadeFactory =
								new DrawableCrossFadeFactory.Builder(300)
										.setCrossFadeEnabled(true)
										.build();
						RequestOptions requestOptions=new RequestOptions()
								.placeholder(placeholderRes)
								.error(placeholderRes)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.skipMemoryCache(true);
						Glide
								.with(getContext())
								.load(img_url)
								.apply(requestOptions)
								.transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
								.listener(new RequestListener(){
									@Override
									public boolean onLoadFailed(GlideException p1, Object p2, Target p3, boolean p4)
									{
										return false;
									}

									@Override
									public boolean onResourceReady(Object p1, Object p2, Target p3, DataSource p4, boolean p5)
									{
										return checkReady((Drawable)p1,p2,p3,p4,p5);
									}

									public boolean checkReady(Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
										if (firstImageListener!=null) {
											String firstUrl=items.get(0).getValue("img");
											if (model!=null&&model.toString().equals(firstUrl))
											{
												firstImageListener.onFirstImageLoaded();
											}
										}
										return false;
									}
								})
								.into(itemHolder.imageView);
					}else {
				imageLoader.displayImage(
						img_url
						, itemHolder.imageView
						, application.buildDisplayOptions(placeholderRes)
						, new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(String p1, View p2)
							{}
							@Override
							public void onLoadingFailed(String imageUri, View p2, FailReason p3)
							{if(firstImageListener!=null){
									String firstUrl=items.get(0).getValue("img");
									if(imageUri.equals(firstUrl)){
										firstImageListener.onFirstImageLoaded();}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View p2, Bitmap p3)
							{if(firstImageListener!=null){
								String firstUrl=items.get(0).getValue("img");
								if(imageUri.equals(firstUrl)){
								firstImageListener.onFirstImageLoaded();}
							}
							}
							@Override
							public void onLoadingCancelled(String p1, View p2)
							{}
						}
						);}
				}
				itemHolder.imageUrl=img_url;
				itemHolder.titleView.setText(items.get(position%items.size()).getValue("biaoti") );
				itemHolder.titleView.setTextColor(titleColor);
				itemHolder.titleView.setTextSize(titleSize);
				itemHolder.subTitleView.setText(items.get(position%items.size()).getValue("fubiaoti"));
				itemHolder.subTitleView.setTextColor(subTitleColor);
				itemHolder.subTitleView.setTextSize(subTitleSize);
				if (items.get(position%items.size()).getValue("fubiaoti").length()>0){
						itemHolder.subTitleView.setVisibility(VISIBLE);
					}else {itemHolder.subTitleView.setVisibility(GONE);}
				if(items.get(position%items.size()).getValue("biaoti").length()==0&&items.get(position%items.size()).getValue("fubiaoti").length()==0){
					itemHolder.titleBgView.setVisibility(GONE);
				}else  {
						if(gradientBg){
						itemHolder.titleBgView.setBackgroundResource(R.drawable.dibu_jianbianyingyong_qpy);}
						else{
						itemHolder.titleBgView.setBackgroundColor(Color.parseColor("#00000000"));}
					}
				if(items.get(position%items.size()).getValue("canshu").equals("bofang")){
						itemHolder.videoIconView.setVisibility(VISIBLE);
					}else {
						itemHolder. videoIconView.setVisibility(GONE);
					}
				if(items.get(position%items.size()).getValue("xioabiao").length()>0){
						itemHolder.tagBgView.setVisibility(VISIBLE);
						itemHolder.tagView.setVisibility(VISIBLE);
						itemHolder.tagView.setText(items.get(position%items.size()).getValue("xioabiao"));
					switch (Integer.parseInt(items.get(position%items.size()).getValue("leixing")))
					{
						case 1:
							itemHolder.tagBgView.setBackgroundResource(R.drawable.chengbiao);
							break;
						case 2:
							itemHolder.tagBgView.setBackgroundResource(R.drawable.lanbiao);
							break;
						case 3:
							itemHolder.tagBgView.setBackgroundResource(R.drawable.hongbiao);
							break;
						default:
							itemHolder.tagBgView.setBackgroundResource(R.drawable.chengbiao);
							break;
					}
				}else {itemHolder.tagBgView.setVisibility(GONE);
						itemHolder.tagView.setVisibility(GONE);}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			container.addView(view, -1, -1);
			viewPager.a(view,position);
			if(itemHolder.roundLayout!=null){
				itemHolder. roundLayout.invalidate();
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(viewPager.a(position));
		}
		@Override
		public int getItemPosition(Object object)
		{
			if(refreshFlag==-2){
			refreshFlag=-1;
			return PagerAdapter.POSITION_NONE;}
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			return items.size() > 0 ? (infiniteLoop ? Integer.MAX_VALUE:items.size()): 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			if(view instanceof OutlineContainer){
				return((OutlineContainer)view).getChildAt(0)==object;
			}else
			{
				return view == object;
			}
		}

	}



	public interface AutoPlayController{
		void onPageChanged(int currentPosition);
		void onItemClicked(int currentPosition);
		void pauseAutoPlay();
		void resumeAutoPlay();
	}
	public void notifyScroll(float value,boolean scrollingForward){
		Message msg=new Message();
		msg.what=99;
		msg.obj=new float[]{value,scrollingForward?-20:-21};
		autoPlayHandler.dispatchMessage(msg);
	}
	public void notifyPageSettled(int index){
		Message msg=new Message();
		msg.what=98;
		msg.obj=index;
		autoPlayHandler.dispatchMessage(msg);
	}
	public static interface OnScrollListener{
		/**
		 * @param value 0~1
		 */
		void onScroll(float value,boolean scrollingForward);
		void onPageSettled(int position);
	}
	public static interface OnItemClickListener{
		void onItemClicked(int currentPosition);
	}

	public static interface OnFirstImageListener{
		void onFirstImageLoaded();
	}

	public void stopAutoPlay()
	{
	 items.size();
	 autoPlayHandler.removeMessages(0);
	}

	public void startAutoPlay(int timeInteval) {
		autoPlayInterval = timeInteval;
		lastIndicatorIndex=0;
        buildIndicators();
		adapter.notifyDataSetChanged();
		updateIndicator(0);
		if(items.size()>0){
			setCurrentPosition(0);
		}
        if (! stopped) {
            autoPlayHandler.removeMessages(0);
			autoPlayHandler.sendEmptyMessageDelayed(0, timeInteval);
        }

	}

	public void setIndicatorColors(int selected, int normal) {
		indicatorSelectedColor=selected;
		indicatorNormalColor=normal;

	}

	private void buildIndicators() {
		indicatorContainer.removeAllViews();
		for(int i=0;i<items.size();i++){
			View indi=new View(getContext());
			indi.setId(i);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
			if(i>0){
				lp.leftMargin=indicatorSpacing;
			}
			indi.setLayoutParams(lp);

			indicatorContainer.addView(indi);
			indi.setBackgroundDrawable(DrawableUtil.createRoundRect(indicatorStrokeWidth, indicatorNormalColor, indicatorNormalColor,-2));
		}
	}

	public void addItem(int position,String imgUrl, String title, String subTitle, String label, int labelType, String clickAction){
		items.add(position,new BannerItem(buildItemMap(imgUrl, title, subTitle, label, labelType, clickAction)));
		itemViews.add(null);
		refreshFlag=-2;
        adapter.notifyDataSetChanged();
	}

	public void clearItems() {
		currentIndex=0;
		items=new ArrayList<BannerItem>();
		itemViews=new ArrayList<View>();
        stopAutoPlay();
	}

	public void onPageChanged(int index)
	{controller.onPageChanged(index);
	}

	public void onItemClick(int index)
	{
		controller.onItemClicked(index);
	}

	public void pauseAutoPlay()
	{controller.pauseAutoPlay();
	}
	public void resumeAutoPlay()
	{controller.resumeAutoPlay();
	}

	public void appendItem(String imgUrl, String title, String subTitle, String label, int labelType, String clickAction)
	{
		items.add(new BannerItem(buildItemMap(imgUrl, title, subTitle, label, labelType, clickAction)));
		itemViews.add(null);
	}

	public void setIndicatorSize(int width,int height,int strokeWidth,int spacing)
	{
		indicatorWidth=width;
		indicatorHeight=height;
		indicatorStrokeWidth=strokeWidth;
		indicatorSpacing=spacing;
	}

	public void setInfiniteLoop(boolean b)
	{
        infiniteLoop=b;
	}

	public void setIndicatorLayout(int gravity,int pos, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		try
		{RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(-1,-2);
			
		switch(pos){
			case 0:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 1:
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			case 2:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
		}
			bottomNavContainer.setLayoutParams(rlp);}
			catch (Exception e)
			{e.printStackTrace();}
		switch(gravity){
			case 0:
				indicatorContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				break;
			case 1:
				indicatorContainer.setGravity(Gravity.CENTER);
				break;
			case 2:
				indicatorContainer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				break;
		}
		indicatorContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);
	}


	public void set颜色监听(boolean b)
	{
		colorListenEnabled=b;
	}
	public class ItemHolder
	{
		ImageView imageView;
		TextView titleView;
		TextView subTitleView;
		TextView tagBgView;
		TextView tagView;
		View titleBgView;
		ImageView videoIconView;
		RCRelativeLayout roundLayout;
		String imageUrl;
	}

	public void setOn首图加载完成(OnFirstImageListener l)
	{
		firstImageListener=l;
	}






	public int placeholderRes;
}
