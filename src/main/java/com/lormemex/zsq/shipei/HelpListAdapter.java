/*
 * A RecyclerView adapter with a single view type that lists help entries. Each entry is a string
 * map whose "biaoti" and "neirong" values fill the title and content views. Only the first row
 * shows the category view.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;
	LayoutInflater inflater;
	/**
	 * Public and filled by callers, who then need a notify call for the list to update.
	 */
	public List<Map<String, String>> items;

	public HelpListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BindableViewHolder) holder).bind(items.get(position), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new HelpViewHolder(inflater.inflate(R.layout.ok_duihua_fuzhu_list, parent, false));

	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	class HelpViewHolder extends BindableViewHolder {
		View rootView;
		private TextView titleView;
		private TextView contentView;
		private TextView categoryView;

		public HelpViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
			titleView = (TextView) rootView.findViewById(R.id.biaoti);
			contentView = (TextView) rootView.findViewById(R.id.neirong);
			categoryView = (TextView) rootView.findViewById(R.id.jichu);
		}

		@Override
		public void bind(Map<String, String> item, int position) {
			rootView.setTag(position);
			// Visibility is set in both branches because holders are recycled; without the else, a
			// holder reused from row 0 would keep showing the category view.
			if (position == 0) {
				categoryView.setVisibility(View.VISIBLE);

			} else {
				categoryView.setVisibility(View.GONE);
			}
			titleView.setText(item.get("biaoti"));
			contentView.setText(item.get("neirong"));
		}

		@Override
		public void bind(JSONObject item, int position) {
			// The JSON overload only tags the row; this adapter never calls it.
			rootView.setTag(position);

		}
	}
}
