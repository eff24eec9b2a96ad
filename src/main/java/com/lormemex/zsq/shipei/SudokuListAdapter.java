/*
 * A BaseAdapter for grid-style rows, each showing an icon, a title and a content line from a
 * string map. buildItem stores the drawable id as a decimal string under "img", and getView parses
 * it back for setImageResource. Row views are reused through a holder kept in the view's tag.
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

public class SudokuListAdapter extends BaseAdapter {
    /**
     * Public list that callers fill, typically with buildItem maps.
     */
    public List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    LayoutInflater inflater;
    public boolean selectable = false;

    public SudokuListAdapter(Context context) {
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
     * Example: buildItem(id, "A", "p") gives {"img": id as decimal text, "biaoti": "A", "neirong":
     * "p"}. The third argument is shown in the content view.
     */
    public Map<String, String> buildItem(int imgId, String title, String cansu) {
        Map<String, String> items = new HashMap<String, String>();
        items.put("img", "" + imgId);
        items.put("biaoti", title);
        items.put("neirong", cansu);
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SudokuItemHolder holder;
        if (convertView == null) {
            holder = new SudokuItemHolder();
            convertView = inflater.inflate(R.layout.view_mine_sudoku, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.view_home_sudoku_titleIv);
            holder.title = (TextView) convertView.findViewById(R.id.view_home_sudoku_titleTv);
            holder.content = (TextView) convertView.findViewById(R.id.neirong);
            // The content view is made visible once, when the row is created, and binding never
            // hides it again.
            holder.content.setVisibility(View.VISIBLE);
            // The holder is kept in the tag, so a recycled convertView skips inflation and the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (SudokuItemHolder) convertView.getTag();
        }

        try {
            // A missing or non-numeric "img" throws NumberFormatException. The catch logs it, and
            // the title and content then keep the values of the recycled row.
            holder.icon.setImageResource(Integer.parseInt(items.get(position).get("img")));
            holder.title.setText(items.get(position).get("biaoti"));
            holder.content.setText(items.get(position).get("neirong"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class SudokuItemHolder {
        ImageView icon;
        TextView title;
        TextView content;
    }
}
