/*
 * Renders rows from string maps made by createItem, each holding a large image, HTML title and
 * info text, an avatar, a small icon and a divider height. Public int arrays hold the row, text
 * and image styles and are applied to every row on each getView, so changes to them take effect
 * the next time rows are bound. Images are loaded through the shared ImageLoader, which must be
 * initialised before the first row is shown. Each ImageView keeps the last requested address in
 * its tag, so a rebound row with the same address is not loaded again.
 */
package com.lormemex.zsq.shipei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListItemAdapter extends BaseAdapter {
	/**
	 * ListItem的ViewHolder，用于缓存列表项的各个视图组件，提升性能。
	 */
	static class ListItemHolder  {
		RelativeLayout rowLayout ;
		TextView titleText,infoText,divider,divider2;
		ImageView avatarView,imageView,iconView;
	}
	Context context; 
	public List<Map<String, String>> items;//map集合 key，value
	private LayoutInflater inflater;
	
	/**
	 * The avatar and image options are two separate builds of the same defaults, so either field
	 * can be replaced without changing the other.
	 */
	@SuppressWarnings("deprecation")
	public ListItemAdapter(Context context) {	
		super();
		this.context=context;
		items=new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);	
		this.inflater = LayoutInflater.from(context);			
		avatarOptions = createDefaultOptions();
		imageOptions = createDefaultOptions();
	}
	
	/**
	 * rowStyle is {normal background colour, second background colour, row height in px (0 or less
	 * keeps the layout height), left padding, right padding, divider colour}; the two colours go
	 * to DrawableUtil.createBackground.
	 */
	public int[] rowStyle={Color.WHITE,Color.WHITE,100,10,10,Color.WHITE};
	/**
	 * imageLayout, avatarLayout and iconLayout are {width, height, margin} in pixels; the margin
	 * is the right margin for the large image and the left margin for the avatar and icon.
	 */
	public int[] imageLayout={150,150,10};
	/**
	 * titleStyle is {text size in dp, colour} and infoStyle adds a left margin in pixels; a size
	 * of 0 or less keeps the layout's own text size.
	 */
	public int[] titleStyle={14,Color.BLACK};
	public int[] infoStyle={14,Color.BLACK,10};
	public int[] avatarLayout={150,150,10};
	public int[] iconLayout={150,150,10};
	ImageLoader imageLoader = ImageLoader.getInstance(); //初始化，使用前一定要init初始化。
	public DisplayImageOptions avatarOptions; // 头像缓存显示配置
	public DisplayImageOptions imageOptions; // 图片缓存显示配置

	/**
	 * 创建默认的图片缓存配置，可以通过修改此方法来修改图片加载处理方式。此处配置为渐显效果。
	 * @return 默认的图片缓存配置 Options
	 */
	@SuppressWarnings("deprecation")
	public DisplayImageOptions createDefaultOptions() {		
		// Both caches are on, so a row scrolled back into view can be served without a new
		// download; EXIF orientation is ignored.
		return new DisplayImageOptions.Builder()
			.cacheInMemory(true) 
			.cacheOnDisk(true)
			.considerExifParams(false) 
			.displayer(new FadeInBitmapDisplayer(0x190)) // 淡入式显示动画
			.bitmapConfig(Bitmap.Config.ALPHA_8) // A8格式，有透明效果
			.build();
	}	
	
	/*=======================================implements behavior 实现接口 ============================================*/
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() { 
		return items.size();		
	}  
	
	/**
	 * 显示列表时，系统会自动调用该方法
	 * 为各列表项绘制视图组件，整个过程包含1.查找视图组件 2.封装视图组件 3.设置视图组件的样式风格
	 */
	@SuppressLint("InlinedApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
 
		final ListItemHolder holder;
 View rowView = convertView;
		
		// Views are looked up only when a row is first inflated; a recycled convertView reuses the
		// holder kept in its tag.
		if(convertView==null){

			holder = new ListItemHolder();
			
			rowView = inflater.inflate(R.layout.ok_liebiao_80125, null);
			
			holder.avatarView = (ImageView) rowView.findViewById(R.id.touxiang);
			
			holder.titleText = (TextView) rowView.findViewById(R.id.biaoti);
			holder.infoText = (TextView) rowView.findViewById(R.id.xinxi);
			holder.rowLayout = (RelativeLayout) rowView.findViewById(R.id.bj);
			holder.imageView = (ImageView) rowView.findViewById(R.id.img);
			holder.iconView = (ImageView) rowView.findViewById(R.id.xiaobiao);
			holder.divider=(TextView) rowView.findViewById(R.id.gengexian);
			holder.divider2=(TextView) rowView.findViewById(R.id.gengexian2);
			rowView.setTag(holder);
			
		}else{
			holder = (ListItemHolder) convertView.getTag();
			rowView = convertView;  //其实可以略过
		}
		// Every map value below except the title is read with length(), so a map missing img,
		// xinxi, touxiang or xiaobiao throws, the outer catch only prints it, and the rest of the
		// row stays as it was last bound.
		try {
			
			// Each styling step has its own try, so a failed cast, for example when a view's
			// parent is not a LinearLayout, only skips that step and the rest of the row is still
			// bound.
			try {
				    // 行高度
				 if(rowStyle[2]>0){
					    try
						 {
						    // Runs only for a positive height; with the defaults the row is 100 px
						    // high with 10 px left and right padding and no top or bottom padding.
						    holder.rowLayout.setPadding(rowStyle[3], 0, rowStyle[4], 0); //左、上、右、下
				            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rowLayout.getLayoutParams();  
				            layoutParams.height = (int) rowStyle[2];  
				            holder.rowLayout.setLayoutParams(layoutParams); 
				    
				        } 
				     catch(Exception ev){ 
				    	 ev.printStackTrace();
				         } 
					        }
				
			}
			catch(Exception eep) { eep.printStackTrace(); }
			
			 
			//大图的布局参数
			try
			 {
					 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams(); 
					 layoutParams.width = imageLayout[0]; 
					 layoutParams.height = imageLayout[1]; 
					 layoutParams.rightMargin = imageLayout[2];
					 holder.imageView.setLayoutParams(layoutParams); 
			 } 
			catch(Exception ev){ 
				ev.printStackTrace();
		         }
			
			 
			try { //设置分割线的颜色和高度
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.divider.getLayoutParams(); 
			    holder.divider.setBackgroundColor(rowStyle[5]);
			    // The divider height comes from the map, not from rowStyle: createItem stores the
			    // int as text, so 2 becomes "2" and parses back to a 2 px line; a missing or
			    // non-numeric value leaves a recycled row's previous height, though the colour is
			    // already set.
			    layoutParams.height = Integer.parseInt(items.get(position).get("gengexian"));
				holder.divider.setLayoutParams(layoutParams); 
			}
			catch(Exception eee) { eee.printStackTrace(); }
			
			
 //-------------------------------------------------------------------------------------------------
			
			try { // 信息文字左边距
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.infoText.getLayoutParams(); 
				layoutParams.leftMargin = infoStyle[2];// 左边距
				holder.infoText.setLayoutParams(layoutParams);  	
				
				}
			catch(Exception e) {e.printStackTrace(); }
			
 
			//用户头像大小
			try
			 {
					 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.avatarView.getLayoutParams(); 
					 layoutParams.width = avatarLayout[0]; //宽 
					 layoutParams.height = avatarLayout[1] ;// 高  				
					 layoutParams.leftMargin = avatarLayout[2] ;// 左边距					
					 holder.avatarView.setLayoutParams(layoutParams); 
			 }
			catch(Exception e){ 
					e.printStackTrace();
			    }

			try
			 {
					 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams(); 
					 
					 layoutParams.width = iconLayout[0]; //宽 
					 layoutParams.height = iconLayout[1]; // 高
					 layoutParams.leftMargin = iconLayout[2]; // 左边距
					 holder.iconView.setLayoutParams(layoutParams); 
			 } 
			catch(Exception ev)	{
					ev.printStackTrace();
			    }
			
			
//--------------------------------------------------------------------------			
			 

			// 大图
			if(items.get(position).get("img").length()>0){
				 // An empty img hides the large image; a fresh view's null tag is replaced by ""
				 // so the first bind always loads, and a recycled view already tagged with the
				 // same address skips displayImage.
				 holder.imageView.setVisibility(View.VISIBLE);
				 if(holder.imageView.getTag()==null) {holder.imageView.setTag("");}
				   if(!holder.imageView.getTag().toString().equals(items.get(position).get("img")))
				     {imageLoader.displayImage(items.get(position).get("img"),holder.imageView,imageOptions);} //加载图片
				  // The tag is updated even when loading was skipped, so it always holds the
				  // address last requested for this view.
				  holder.imageView.setTag(items.get(position).get("img"));// 记录已加载的地址
				 
			   }else{
				   holder.imageView.setVisibility(View.GONE);
			   }
			
             // 标题
			holder.titleText.setText(Html.fromHtml(items.get(position).get("biaoti")));  // 标题
			holder.titleText.setTextColor(titleStyle[1]); // 颜色
			if(titleStyle[0]>0) {holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleStyle[0]);} // dp
			
	// 信息
			holder.infoText.setText(Html.fromHtml(items.get(position).get("xinxi"))); // 信息
			holder.infoText.setTextColor(infoStyle[1]); // 颜色
			if(infoStyle[0]>0) {holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,infoStyle[0]);} // dp
			if(items.get(position).get("xinxi").length()>0){
				 holder.infoText.setVisibility(View.VISIBLE);} 
			      else{ holder.infoText.setVisibility(View.GONE); }
			
			// 头像，drawable:// 开头时按资源id显示
			if(items.get(position).get("touxiang").length()>0 ){
				holder.avatarView.setVisibility(View.VISIBLE);
				if(holder.avatarView.getTag()==null) {holder.avatarView.setTag("");}
				  if(!holder.avatarView.getTag().toString().equals(items.get(position).get("touxiang")))
				    {
					  if(items.get(position).get("touxiang").startsWith("drawable://")){
						  holder.avatarView.setImageResource(Integer.parseInt(文本操作.子文本替换(items.get(position).get("touxiang"), "drawable://", "")));
						}
					  else{
					  imageLoader.displayImage(items.get(position).get("touxiang"),holder.avatarView,avatarOptions); //加载图片
					  }
			         }
				holder.avatarView.setTag(items.get(position).get("touxiang"));
			 } else{ holder.avatarView.setVisibility(View.GONE); }
			
			
			if(items.get(position).get("xiaobiao").length()>0){ //小图标
				// The small icon uses imageOptions, not avatarOptions, with the same tag check as
				// the large image.
				holder.iconView.setVisibility(View.VISIBLE);
				if(holder.iconView.getTag()==null) {holder.iconView.setTag("");}
				   if(!holder.iconView.getTag().toString().equals(items.get(position).get("xiaobiao")))
				     {imageLoader.displayImage(items.get(position).get("xiaobiao"),holder.iconView,imageOptions); } //加载图片
				holder.iconView.setTag(items.get(position).get("xiaobiao"));
			 } else{ holder.iconView.setVisibility(View.GONE); }
			
			
			//如果小图标、头像和信息都没有，标题居中，否则靠左
		      if(
		    		  items.get(position).get("xiaobiao").length()==0 && //小图标
		    		  items.get(position).get("touxiang").length()==0 && // 头像
		    		  items.get(position).get("xinxi").length()==0// 信息
			         ){
		    	  // Example: a row with only a title is centred both ways, while any non-empty
		    	  // icon, avatar or info string leaves it left-aligned.
		    	  holder.titleText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		      }else
		      {holder.titleText.setGravity(Gravity.LEFT);} 
   
			// 设置背景  正常或者按下的状态
			holder.rowLayout.setBackgroundDrawable(DrawableUtil.createBackground(0.0F, rowStyle[0], rowStyle[1], -2)); 
		 }
		catch(Exception e)
		  { 
			e.printStackTrace();
		   }
		// The row is returned even if binding stopped part way through.
		return rowView;
	} 
	

	/**
	 * 创建一个列表项的数据。
	 */
	public Map<String, String> createItem(
			String tupian, // 图片
			String biaoti, // 标题
			String xinxi, // 信息
			String touxiang, // 头像图片
			String xiaobiao, // 小图标
			int gengexian, //分割线高度
			String canshu // 参数
				 )
	{
		
		// All seven values are stored as strings under the fixed keys getView reads; img, xinxi,
		// touxiang and xiaobiao must be non-null, with "" for an absent part, because getView
		// calls length() on them, and canshu is not read by getView.
		Map<String, String> item = new HashMap<String, String>();
		//图片
		item.put("img", tupian); 
		
		item.put("biaoti", biaoti); // 标题
		 
		item.put("xinxi", xinxi); // 信息
		
		item.put("touxiang", touxiang); // 头像
		
		item.put("xiaobiao", xiaobiao); // 小标识
		
		item.put("gengexian", ""+gengexian); // 分割线高度
		
		item.put("canshu", canshu); // 参数
		
		return item;
	}
	

			 @Override
				public Object getItem(int arg0) {
					return null;
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

	 
	
}
