/*
 * Turns the public, caller-filled items list into rows with an icon and hint text, and forwards a
 * tapped row's label and detail to the OnItemClickListener. getItem returns null and getItemId
 * returns 0 for every position, so callers read items directly.
 */
package com.lormemex.zsq.duihua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.List;

public class ShareOptionAdapter extends BaseAdapter {
    Context context;
	OnItemClickListener listener;
	public List<DialogItem> items;
	public ShareOptionAdapter(Context ctx,OnItemClickListener onItemClickListener){
		this.context = ctx;
		this.listener = onItemClickListener;
		items = new ArrayList<DialogItem>();
		inflater = LayoutInflater.from(ctx);
	}
	private LayoutInflater inflater;
	static class ViewHolder {
	    View root;
		ImageView icon;
		TextView title;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so a new row is inflated on every call.
			View root = inflater.inflate(R.layout.okfengxiangfakai_list, parent,false);
			// The click handler reads this position back from the tag to find the item.
			root.setTag(position);
			ViewHolder holder = new ViewHolder();
			holder.root= root;
			holder.icon =(ImageView)root.findViewById(R.id.img);
			holder.title =(TextView)root.findViewById(R.id.biaoti);
			holder.icon.setImageDrawable(items.get(position).icon);
			holder.title.setText(items.get(position).hint);
		root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				// If items shrank after the row was built, the stale index throws; the exception
				// is printed and the click is dropped.
				try {
					int position =  (Integer) v.getTag();
					listener.onItemClick( items.get(position).label ,  items.get(position).detail);
				} catch (Exception e) {
					 e.printStackTrace();
				}
				}
			});
			return root;

	}

}
