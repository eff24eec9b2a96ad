/*
 * Adapter for a breadcrumb row in which each entry is a name/url map in the public items list,
 * drawn by PathHolder. A click stores the entry's position in selectedIndex and reports it to the
 * OnPathSelectListener given to the constructor. In Wenjianxuanze that listener trims the entries
 * after it and calls refresh.
 */
package com.cymetor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Map<String, String>> items;
    public int selectedIndex = 0;
    private LayoutInflater inflater;
    OnPathSelectListener listener;
    Context context;

    public PathAdapter(Context context, OnPathSelectListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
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
        return new PathHolder(inflater.inflate(R.layout.list_wenjianjia2, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every row uses the list_wenjianjia2 layout.
        return 0;
    }

    public void refresh() {
        // Marks every current row as changed, so each row is rebound with its latest map and
        // position.
        notifyItemRangeChanged(0, getItemCount());
    }

    public class PathHolder extends BindableViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View rootView;

        public PathHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = rootView.findViewById(R.id.text);
            iconView = rootView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> data, final int position) {
            // The click handler reports the position captured at bind time. refresh rebinds every
            // row, so that value stays current after entries are trimmed.
            rootView.setTag(position);
            nameView.setText(data.get("name"));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    listener.onPathSelected(position);
                }
            });
        }
    }

    public interface OnPathSelectListener {
        void onPathSelected(int position);
    }
}
