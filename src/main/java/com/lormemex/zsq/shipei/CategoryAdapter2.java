/*
 * Feeds icon-and-title rows to an AdapterView from the string maps in items, each usually built by
 * createItem with an image resource id stored as text under "img" and a title under "biaoti".
 * getView inflates a row only when no recycled view is passed in. It keeps the row's two views in
 * a ViewHolder stored as the view's tag, so later binds skip the findViewById lookups.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter2 extends BaseAdapter {

	LayoutInflater inflater;
	//用于存放数据
	public List<Map<String,String>> items = new ArrayList<Map<String,String>>();
 
	public CategoryAdapter2(Context context){
		inflater=LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个ViewHolder
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root the row layout is inflated unattached, so its root layout
			// parameters from the XML are not applied.
			convertView = inflater.inflate(R.layout.leibie_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.biaoti);
			convertView.setTag(holder);
		} else {
			// 从缓存中获取ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}	
		try {
		 	// The id was stored as text, so it is parsed back here; a missing or non-numeric "img"
		 	// throws, is printed, and also skips the title line below.
		 	holder.icon.setImageResource(Integer.parseInt(items.get(position).get("img")));
			holder.title.setText(items.get(position).get("biaoti")); 
			} catch (Exception e) {
		 	e.printStackTrace();
		    }			
		return convertView;
	}
	/**
	 * Stores img as its decimal text, so every map holds only strings.
	 */
	public Map<String,String> createItem(int img,String biaoti) {
		Map<String,String> item = new HashMap<String,String>();
		item.put("img",img+"");
		item.put("biaoti",biaoti);
        return item;
    }

	public final class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
