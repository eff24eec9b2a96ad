/*
 * Lists maps from items in a RecyclerView, showing each "标题" value with a left icon that marks
 * whether that row is the selected one. Tapping a row's R.id.ls view makes it the selected row and
 * rebinds every row so that only one selected icon shows. The copy and edit buttons report the
 * row's position to the OnItemActionListener passed to the constructor, and editHidden hides every
 * edit button on the next bind. getItemViewType returns 1 for every position, so each row is built
 * as an ActionViewHolder.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectablePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both callbacks receive the position that was captured when the row was last bound.
     */
    public interface OnItemActionListener {
        public void onCopyClick(int position);

        public void onEditClick(int position);
    }

    OnItemActionListener listener;
    // 上下文环境
    Context context;

    // 布局填充器，用于加载列表项布局
    private LayoutInflater inflater;
    // 数据源
    public List<Map<String, String>> items;

    // 当前选中项的位置
    public int selectedIndex = 0;
    /**
     * This flag is read during bind, so a change only shows once rows are rebound, for example
     * through refreshItems.
     */
    public boolean editHidden = false;

    Drawable selectedIcon;
    Drawable unselectedIcon;
    /**
     * 构造函数
     * @param ct 上下文环境
     * @param listener2 列表项操作回调
     */
    public SelectablePostAdapter(Context ct, OnItemActionListener listener2) {
        this.listener = listener2;
        this.context = ct;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(ct);
        selectedIcon = context.getResources().getDrawable(R.drawable.post_right_selest);
        unselectedIcon = context.getResources().getDrawable(R.drawable.post_right_unselect);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons are sized once
        // here to their minimum width and height and then shared by all rows.
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemViewType.
        switch (viewType) {
            case 1:
                return new ActionViewHolder(inflater.inflate(R.layout.ok_fxfa_list, parent, false));
            case 2:
                return new PlainViewHolder(inflater.inflate(R.layout.ok_fxfa_list2, parent, false));
            default:
                return new ActionViewHolder(inflater.inflate(R.layout.ok_fxfa_list, parent, false));
        }
    }

    /**
     * The cast holds because both holder classes created in onCreateViewHolder extend
     * BindableViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning 1 for every position makes every row use the ok_fxfa_list layout.
        return 1;
    }

    public class ActionViewHolder extends BindableViewHolder {
        public View itemView;
        public View divider;
        public TextView titleView;
        public TextView copyButton;
        public TextView editButton;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            divider = itemView.findViewById(R.id.ls);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            copyButton = (TextView) itemView.findViewById(R.id.fuzhi);
            editButton = (TextView) itemView.findViewById(R.id.bianji);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            itemView.setTag(position);
            if (editHidden) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
            // The background is set again on each bind, so a recycled row never keeps styling from
            // another row.
            itemView.setBackgroundDrawable(DrawableUtil.createBackground(0,-1,Color.parseColor("#EDEDED"),-2));

            titleView.setText(item.get("标题"));
            // For example, with selectedIndex 2, row 2 gets selectedIcon and every other row gets
            // unselectedIcon.
            titleView.setCompoundDrawables(selectedIndex == position ? selectedIcon : unselectedIcon, null, null, null);

            // The listeners are replaced on each bind, so each one captures the position of the
            // row's current binding rather than a recycled one.
            divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows are refreshed after selectedIndex is updated, so the row that was
                    // selected before is also redrawn with the unselected icon.
                    selectedIndex = position;
                    refreshItems();
                }
            });
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCopyClick(position);
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditClick(position);
                }
            });
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * PlainViewHolder holds no child views, and both of its bind forms only tag the row with its
     * position.
     */
    public class PlainViewHolder extends BindableViewHolder {
        public View itemView;

        public PlainViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);
        }
    }

    public void refreshItems() {
        // Marks every row as changed so that each one is rebound. With no items the range is empty
        // and nothing is redrawn.
        notifyItemRangeChanged(0, getItemCount());
    }
}
