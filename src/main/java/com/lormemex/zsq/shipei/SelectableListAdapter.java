/*
 * Shows each map in items as a ListView row, labelled with its "name" value. The row whose index
 * equals selectedPosition is highlighted: its text is larger and white on a rounded red
 * background. getView recycles rows through an ItemViewHolder kept in each row view's tag, so
 * every style is reset on each call before the selection highlight is applied. Callers fill items
 * and set selectedPosition directly, since both fields are public.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义列表适配器
 * 支持选中项的背景高亮
 */
public class SelectableListAdapter extends BaseAdapter {

    // 上下文环境
    Context context;

    // 布局填充器，用于加载列表项布局
    private LayoutInflater inflater;

    // 数据源，存储每个列表项的键值对数据
    public List<Map<String, String>> items;

    public boolean enabled = true;

    // 当前选中项的位置
    public int selectedPosition = 0;

    /**
     * 构造函数
     * @param ct 上下文环境
     */
    public SelectableListAdapter(Context ct) {
        this.context = ct;
        // The list starts empty, so getCount reports 0 rows until a caller adds maps.
        items = new ArrayList<>();
        inflater = LayoutInflater.from(ct);
    }

    @Override
    public int getCount() {
        // The row count comes straight from items, so each map added there yields one row.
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

    /**
     * 自定义ViewHolder类
     * 用于缓存视图组件，提高ListView滚动性能
     */
    static class ItemViewHolder {
        TextView label;      // 标签文本视图
        View background;     // 背景视图
        TextView badge;      // 徽标视图
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view = null;

        // 复用或创建视图
        if (convertView == null) {
            // A new row is inflated only when the ListView has no recycled view to offer, and its
            // child views are looked up once here.
            holder = new ItemViewHolder();

            // 加载布局文件
            view = inflater.inflate(R.layout.okleibie_list, null);

            // 初始化视图组件
            holder.background = view.findViewById(R.id.beijing);
            holder.badge = (TextView) view.findViewById(R.id.xiaobiao);
            holder.label = (TextView) view.findViewById(R.id.text);

            // 缓存视图组件
            view.setTag(holder);
        } else {
            // A recycled convertView always came from this method, so its tag holds the
            // ItemViewHolder set when it was first inflated.
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        // An exception, such as items.get with a position past the end, is only printed, and the
        // view is still returned with whatever styling was applied up to that point.
        try {
            // 初始化状态
            holder.badge.setVisibility(View.GONE);
            // Every style is reset on each call because a recycled row may still carry the
            // highlight from an earlier position; without this, unselected rows could keep red
            // labels.
            holder.background.setBackgroundColor(Color.parseColor("#F3F3F3"));
            holder.label.setBackgroundColor(Color.TRANSPARENT);
            holder.label.setTextSize(14);
            holder.label.setTextColor(Color.parseColor("#333333"));
            holder.label.setText(items.get(position).get("name"));

            // 处理选中状态的视觉效果
            if (position == this.selectedPosition) {
                holder.label.setTextSize(16);
                holder.label.setTextColor(Color.WHITE);
                holder.background.setBackgroundColor(Color.WHITE);
                // The value 15 goes through 系统相关类.取绝对像素 to give the corner size, and the same red
                // is passed as both colour arguments of the drawable.
                holder.label.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(15), Color.parseColor("#F42F19"), Color.parseColor("#F42F19"),-2));
            }
        } catch (Exception err) {
            // 异常处理
            err.printStackTrace();
        }

        return view;
    }
}
