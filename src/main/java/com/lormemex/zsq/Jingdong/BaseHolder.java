/*
 * Base list row holder: each subclass fills its item view from one JSON object and its adapter
 * position.
 */
package com.lormemex.zsq.Jingdong;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(JSONObject object, int position);

}
