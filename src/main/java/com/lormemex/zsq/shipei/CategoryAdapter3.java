/*
 * Shows a list of rows, each built by createItem as a string map, where the third value names an
 * Android permission whose current state is shown as text. getView inflates or recycles a row,
 * looks up the three text views only once and keeps them in a holder stored as the view tag, then
 * fills them from the map at that position, asking getPermissionStatus for the permission state.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter3 extends BaseAdapter {
	public final class CategoryItemHolder {
		TextView titleText,subtitleText,statusText;
	}

	Context context; // 全局变量
	public boolean showPermission = false;
	public List<Map<String, String>> items; //map集合 key，value
	LayoutInflater inflater;
	public CategoryAdapter3(Context context) {		
		super();
		this.context=context;
		items=new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);					
	}
	
	/*=======================================implements behavior 实现接口 ============================================*/
	@Override
	public int getCount() {
		return items.size();		
	} 
	
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
	    	View view = convertView;
	    	CategoryItemHolder holder;
	    	if (view == null) {
	    		holder=new CategoryItemHolder();
	    		view =inflater.inflate(R.layout.leibie_list3, null); 
	    		holder.titleText = (TextView) view.findViewById(R.id.biaoti); 
	    		holder.subtitleText = (TextView) view.findViewById(R.id.biaoti2); 
	    		holder.statusText = (TextView) view.findViewById(R.id.biaoti3); 
	    		view.setTag(holder);
	    	} else {
	    		holder = (CategoryItemHolder) view.getTag();
	    	} 
	   
    	  try {
				
				// Key biaoti3 carries the permission name, and its status text goes into the view
				// found as biaoti2, while the biaoti2 value goes into the biaoti3 view; any
				// exception, such as a null map at this position, is only printed and a recycled
				// row keeps its old text.
				holder.titleText.setText(items.get(position).get("biaoti")); 
				holder.statusText.setText(items.get(position).get("biaoti2")); 
				holder.subtitleText.setText(getPermissionStatus(items.get(position).get("biaoti3")));
	            
	        }
				catch(Exception e) {
			  	e.printStackTrace();
			  }
		 
	     return view;
	}  
		
		
		// 获取权限状态
		    public String getPermissionStatus(String permissionName) {
		    	// 安卓版本适配
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		            return "已开启";
		        }

		        // From Android 6.0 on, the runtime grant state is checked; earlier versions return
		        // the enabled label above because permissions there are granted at install time.
		        int hasPermission = ContextCompat.checkSelfPermission(context, permissionName);
		        return hasPermission == PackageManager.PERMISSION_GRANTED ? "已开启" : "去设置";
		    }
		

		public Map<String, String> createItem(String biaoti, String biaoti2, String biaoti3) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("biaoti", biaoti);   // 标题		
			item.put("biaoti2", biaoti2);  
			item.put("biaoti3", biaoti3); 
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
