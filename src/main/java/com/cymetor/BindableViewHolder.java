/*
 * Base RecyclerView holder whose bind receives one row's string map and its position; PathAdapter
 * calls it.
 */
package com.cymetor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Map<String, String> data, int position);
}
