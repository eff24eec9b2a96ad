/*
 * Shows a list of image addresses with a selection mark and an optional reward text, each row
 * backed by a string map from createItem with keys img, xuanzhong ("1" selected, "0" not) and
 * yongjin. Tapping the mark flips the flag in the map and tells the SelectionListener, so items
 * itself holds the selection. Tapping the row collects every address and flag, plus an optional
 * local file placed first, and opens Tuwenliulan at the tapped image.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.Tuwenliulan;
import com.lormemex.zsq.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableImageAdapter extends BaseAdapter {
	Context context; // 公共的内容 
	SelectionListener listener;  
	public List<Map<String, String>> items; //map集合 key，value
	public boolean forbidden=false; // 是否点击后 禁止浏览大图
	private LayoutInflater inflater;// 填充器处理   
	public boolean localChecked=false;      // 本地文件状态 是否勾选
	public String localPath="";  // 本地文件
	/**
	 * Rebuilt from scratch on every openPreview call.
	 */
	public ArrayList<String> imageUrls; // 列表的url 数据
	ImageLoader imageLoader; 	// 使用前一定要init初始化。
	public DisplayImageOptions imageOptions; // 图片缓存显示配置
	public interface SelectionListener {
        void onSelectionChanged();
    } 
	@SuppressWarnings("deprecation")
	public SelectableImageAdapter(Context context, SelectionListener listener) {	
		super();
		this.context = context;		 
		this.listener = listener;			
		items=new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);// 填充器处理	
		imageLoader = ImageLoader.getInstance(); 
		imageOptions = application.defaultImageOptions;
		 
     }   
 
	/*=======================================implements behavior 实现接口 ============================================*/
	@Override
	public int getCount() {
		return items.size();
	} 
   @Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
	    	View view = convertView;
	    	
	    	CheckableItemHolder holder;
	    	if (view == null) {
	    		holder=new CheckableItemHolder();
	    		view =inflater.inflate(R.layout.lk_item_createshape2, null);  
	    		
	    		holder.imageView = (ImageView) view.findViewById(R.id.imageView2); 
	    		holder.checkBox = (ImageView) view.findViewById(R.id.checkBox); 
	    		holder.rewardText = (TextView) view.findViewById(R.id.yongjin);
	    		view.setTag(holder);
	    	} else {
	    		holder = (CheckableItemHolder) view.getTag();
	    	} 
			try {
				
				// The url is compared with the view's tag so a recycled view already showing it is
				// not reloaded; a null tag on a new view becomes "" first.
				String url=items.get(position).get("img"); 
	        	if(holder.imageView.getTag()==null){holder.imageView.setTag("");} //字符串空白
				if(!url.equals(holder.imageView.getTag().toString()))
	        	 { 
	        		imageLoader.displayImage(
	        				  url, holder.imageView,     
	        				  application.defaultImageOptions,
                             new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) { }
							// A failure reported after this bind resets the tag to "", so the next
							// bind of the same url loads it again instead of being skipped.
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {arg1.setTag(""); }
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) { }
							@Override
							public void onLoadingCancelled(String arg0, View arg1) { }
         });
				}
				holder.imageView.setTag(url);// 记录已加载的地址
		     
				 
				// A new listener is attached on every bind so it captures this row's position
				// rather than the one the recycled view had before.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
		     	public void onClick(View v) {
					try {
					ImageView b=(ImageView)v;   //获取被点击的按钮 
						// A missing xuanzhong value throws here and is only printed, so nothing
						// toggles and the listener is not told.
						if(items.get(position).get("xuanzhong").equals("0")) {
							items.get(position).put("xuanzhong","1"); 
						}else {
							items.get(position).put("xuanzhong","0"); 
						 }
						
						if(items.get(position).get("xuanzhong").equals("0")) {
							b.setImageResource(R.drawable.lk_unselect_shapeimg); //改变图片
						}else {
							 
							b.setImageResource(R.drawable.lk_select_shapeimg); //改变图片
						 }
						
						// Called after the map and icon are updated, so the listener sees the new
						// flag; a null listener throws after the toggle and is only printed.
						listener.onSelectionChanged();
						 
		    		} catch (Exception e) {  	e.printStackTrace();  }		    		 
			     }
			}); 
		
				
				if(items.get(position).get("xuanzhong").equals("0"))  {
					holder.checkBox.setImageResource(R.drawable.lk_unselect_shapeimg);//未选取图片
				}else {
					holder.checkBox.setImageResource(R.drawable.lk_select_shapeimg);//已经选取图片  
				}
				 
				// 奖励金额大于0时显示
				if(items.get(position).get("yongjin").toString().length() > 0){ 
					// An empty yongjin hides the text; otherwise it must parse as a number, e.g.
					// "0" or "-1" hides it and "2.5" shows 预计奖励:2.5, while a non-numeric value
					// throws before the row click listener below is set and is only printed.
					if( Double.parseDouble(items.get(position).get("yongjin"))  <=0 ){
						holder.rewardText.setVisibility(View.GONE); 
					}else {
						holder.rewardText.setVisibility(View.VISIBLE);
						holder.rewardText.setText("预计奖励:"+items.get(position).get("yongjin").toString()); 
						 
					} 
				}else {
					holder.rewardText.setVisibility(View.GONE); 
				} 
					
				
				// Rebound each time like the mark listener, so a tap opens the preview at this
				// row's own image.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
			     	public void onClick(View arg0) {  onItemClick(   position);}
				}); 
					 
			 }
			catch(Exception e)
			   {
			  	e.printStackTrace();
			  }
		 
	     return view;
	}  
        public class  CheckableItemHolder
        {
    	TextView rewardText;
    	public ImageView imageView;
    	ImageView checkBox;
        }
        
        

	/**
	 * Items from this form start selected with no reward; the two-argument form below starts
	 * unselected with the given reward.
	 */
	public Map<String, String> createItem(String content // 图片地址
			 ) { 
		Map<String, String> item = new HashMap<String, String>();
		item.put("img", content);   // 图片
		item.put("xuanzhong", "1"); // 选中状态
		item.put("yongjin", ""); // 奖励金额
		return item;
	}
	
	public Map<String, String> createItem(String content ,String yongjin) { 
		Map<String, String> item = new HashMap<String, String>();
		item.put("img", content);   // 图片
		item.put("xuanzhong", "0"); // 选中状态
		item.put("yongjin", yongjin); // 奖励金额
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
	public	    void onItemClick(
				final  int position// 保证内部类访问的外部类变量是final类型的
				) 
		 {   
			openPreview(items.get(position).get("img"));
		}
	
	public  void openPreview(String imgUrl){
		imageUrls = new ArrayList<String>();
		ArrayList<String> xuanzhongs = new ArrayList<String>();
		 //存储当前点击状态
		 if(localPath.length()>0){
			 // The local file takes index 0, shifting every item's index in the preview by one.
			 imageUrls.add("file://"+localPath);
			 xuanzhongs.add(localChecked?"1":"0");
		  }
		 imgUrl.equals(localPath);
		 int weizhi=0; 
		 
		   for (int i = 0; i < items.size(); i++) {
				imageUrls.add(items.get(i).get("img"));
				xuanzhongs.add(items.get(i).get("xuanzhong"));
				if(imgUrl.equals(items.get(i).get("img"))) { weizhi = imageUrls.size()-1;} //找到位置
			}
		   
		   // The two lists are built in the same order, so index i of xuanzhong is the flag for
		   // index i of img; forbidden is passed as jinzhi.
		   Intent intent = new Intent(context,Tuwenliulan.class);
		   intent.putExtra("weizhi", (int) weizhi); // 当前位置
		   intent.putStringArrayListExtra("img",imageUrls);
		   intent.putStringArrayListExtra("xuanzhong",xuanzhongs); 
		   intent.putExtra("jinzhi",forbidden);
		   
		   
		   // The context must be an Activity: the cast for the fade transition runs after
		   // startActivity and throws otherwise.
		   context.startActivity(intent); //入口函数
		   ((Activity) context).overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out); // 淡入淡出
	 }
    
}
