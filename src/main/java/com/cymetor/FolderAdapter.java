/*
 * ListView adapter that shows the "name" value of each map in the public items list. Wenjianxuanze
 * replaces that list and then calls notifyDataSetChanged.
 */
package com.cymetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends BaseAdapter {

    public List<Map<String, String>> items;
    public int selectedPosition = 0;
    private LayoutInflater inflater;
    Context context;

    public FolderAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; the click handler in Wenjianxuanze reads folderAdapter.items by position
        // rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        View view;
        // A recycled convertView carries its FolderHolder as its tag, so only new rows pay for
        // inflate and findViewById.
        if (convertView == null) {
            holder = new FolderHolder();
            view = inflater.inflate(R.layout.list_wenjianjia, null);
            holder.nameView = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
            view = convertView;
        }

        // Any exception while setting the text is printed, and the row keeps whatever text it
        // already had.
        try {
            holder.nameView.setText(items.get(position).get("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    static class FolderHolder {
        TextView nameView;
    }
}
