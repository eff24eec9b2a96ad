/*
 * Backs a ListView of goods tiles, each a Map carrying the keys that buildItem sets, and shows a
 * thumbnail, a price and a status badge. Tapping the image first tries JumpHelper to open the
 * detail page. Only when that throws does it fall back to loading goods data through
 * GoodsDataLoader behind a loading dialog, then opening okxiangqing or constructing a
 * TaobaoAuthorizer.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.keshi.ScaleImageViews;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsAdapter2 extends BaseAdapter {

	public List<Map<String, String>> items;

    private LayoutInflater inflater;
	 
	Context context;
	 ImageLoader imageLoader;	 
	 public DisplayImageOptions displayOptions ;

	public GoodsAdapter2(Context context) {
		 this.context = context;

		
		 items = new ArrayList<Map<String, String>>();


		 inflater = LayoutInflater.from(context);
		 imageLoader = ImageLoader.getInstance();

		 displayOptions = application.defaultImageOptions;

		 
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage("");  
	}
	
	   /**
	    * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
	    */
	   static class ViewHolder {
		   ScaleImageViews image; 
		   TextView priceText;
		   ImageView badge;		  
	   }

		/**
		 * The request is prepared on every call but sent only when the JumpHelper call throws,
		 * e.g. when the context is not an Activity and the cast fails.
		 */
		public void openGoodsDetail(final int position)
		{
			
			request=new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
				
				@Override
				public void onResult(JSONObject jsonData, int errorCode) {
					// Dismissed before the switch, so the dialog closes on both paths.
					loadingDialog.dismiss();
					switch (errorCode) {
					case 122:
						new TaobaoAuthorizer(context);
						break;
					default:
						Intent intent = new Intent(context,okxiangqing.class);	
						intent.putExtra("json2", jsonData.toString());
							context.startActivity(intent);
						break;
					}
				}
				
				@Override
				public void onItems(JSONArray items) {
				
				}
				
				@Override
				public void onImages(List<String> image_urls) {
			
				}
			});
						
				try {
					JumpHelper.openDetailPageWithActivity((Activity) context, null, items.get(position).get("good_item_id"), items.get(position).get("activity_id"), "");
				} catch (Exception e) {
					e.printStackTrace();
					
				
				request.loadCoupon(items.get(position).get("good_item_id"), items.get(position).get("activity_id"));
				loadingDialog.show();
				
				}

		}
		LoadingDialog loadingDialog;

		@Override
		public int getCount() {

			int count = items.size();
			return count;

		}

	 

		/**
		 * No item lookup or stable ids are offered: getItem gives null and getItemId gives 0 for
		 * every row.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View rowView = convertView;
			// A null convertView means a fresh row: inflate it, find its views and store the
			// holder in the tag; otherwise reuse the holder stored earlier.
			if (convertView == null) {

				
				holder = new ViewHolder();
				rowView = inflater.inflate(R.layout.list_pengyouquan3_img, null);
				holder.image = (ScaleImageViews) rowView.findViewById(R.id.img1);

			
			    holder.priceText = (TextView)rowView.findViewById(R.id.jiage1);
                holder.badge = (ImageView)rowView.findViewById(R.id.img11);
              
                 holder.priceText.setVisibility(View.VISIBLE);
				rowView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				
			
			}
			
			
			try {
				// 如果保存的不是最前端的图片就去加载

				
				if (holder.image.getTag() == null)
					holder.image.setTag("");

				// The tag holds the raw main_url requested last; the load uses its 200 thumbnail
				// form and is skipped when the recycled view already shows this URL.
				if (!holder.image.getTag().toString()
						.equals(items.get(position).get("main_url"))) {
					
				   imageLoader.displayImage(ImageUrls.toThumbUrl200(items.get(position).get("main_url")), holder.image, displayOptions);

					
				}
				holder.image.setTag(items.get(position).get("main_url"));
				
				
				// 设置点击事件
							
				
	                holder.image.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							openGoodsDetail(position);
						}
					});	
				

	             holder.priceText.setText("¥" + items.get(position).get("jiage1") );
	         
	            	
	             // The badge is hidden only for status "0"; a missing status throws, the catch
	             // below handles it, and the badge keeps the state of the recycled view.
	             if (items.get(position).get("good_status").equals("0")) {
					holder.badge.setVisibility(View.GONE);
				}else{
					holder.badge.setVisibility(View.VISIBLE);
					
				}				
					
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rowView;

		}

		/**
		 * These keys are the ones getView and openGoodsDetail read; ico_id is stored as
		 * good_item_id and aid as activity_id.
		 */
		public Map<String, String> buildItem(String url,String status,String price,String ico_id,String aid){

			Map<String, String> map = new HashMap<String, String>();
			map.put("main_url", url);
			map.put("good_status", status);
			map.put("jiage1", price);
			map.put("good_item_id", ico_id);
			map.put("activity_id", aid);
				 				
			return map;

		}
		 GoodsDataLoader request;
		
}
