/*
 * Declares a RecyclerView row holder base whose subclasses fill a row from either a JSON object or
 * a string map, given the row position.
 */
package com.lormemex.zsq.shipei;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bind(JSONObject information, int index);

    public abstract void bind(Map<String, String> information, int index);
}
