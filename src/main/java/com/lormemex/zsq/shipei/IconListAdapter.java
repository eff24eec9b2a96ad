/*
 * A BaseAdapter for a ListView-style list of icon-and-title rows, each held as a string map.
 * buildItem stores the drawable id as a decimal string under "img", and getView parses it back for
 * setImageResource. Row views are reused through a holder kept in the view's tag.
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

public class IconListAdapter extends BaseAdapter {
    /**
     * Public list that callers fill, typically with buildItem maps.
     */
    public List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    LayoutInflater inflater;
    public boolean selectable = false;

    public IconListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Always null; row data can be reached only through items.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Example: buildItem(id, "A", "p") gives {"img": id as decimal text, "biaoti": "A", "canshu":
     * "p"}. getView never shows "canshu".
     */
    public Map<String, String> buildItem(int imgId, String title, String cansu) {
        Map<String, String> items = new HashMap<String, String>();
        items.put("img", "" + imgId);
        items.put("biaoti", title);
        items.put("canshu", cansu);
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconItemHolder holder;
        if (convertView == null) {
            holder = new IconItemHolder();
            convertView = inflater.inflate(R.layout.ok_liebiao_80125_bj, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.biaoti);
            holder.divider = convertView.findViewById(R.id.jiange);
            // The holder is kept in the tag, so a recycled convertView skips inflation and the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (IconItemHolder) convertView.getTag();
        }

        try {
            // A missing or non-numeric "img" throws NumberFormatException. The catch below logs
            // it, and the title and divider then keep the values of the recycled row.
            holder.icon.setImageResource(Integer.parseInt(items.get(position).get("img")));
            holder.title.setText(items.get(position).get("biaoti"));
            // Only the first row hides its divider; the else branch is needed because recycled
            // views keep their last visibility.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class IconItemHolder {
        ImageView icon;
        TextView title;
        View divider;
    }
}
