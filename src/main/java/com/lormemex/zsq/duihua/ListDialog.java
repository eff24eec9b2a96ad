/*
 * Shows a list of string maps in a dialog that slides up from the bottom and takes three quarters
 * of the screen height. The constructor does all the building through setup(), and the rows come
 * from the data list passed in at that point. show() only scrolls back to the first row and opens
 * the dialog, so the same instance can be shown again and again.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.shipei.HelpListAdapter;

import java.util.List;
import java.util.Map;

public class ListDialog {
    Context context=null;
    public ListDialog(Context context,List<Map<String,String>> data) {
        this.context =context;
        this.data = data;

        // The context must be an Activity for this cast; index 1 of the returned array is used as
        // the height.
        screenHeight = com.lormemex.jingdong.huadong.ScreenUtil.getScreenSize((Activity) context)[1];
        setup();
    }
    private Dialog dialog;
    View rootView;
    RecyclerView recycler;
    HelpListAdapter itemAdapter;
    View doneView;

    List<Map<String,String>> data;
    int screenHeight;
    public void setup() {

        dialog = new Dialog(context, R.style.ok_ios_custom_dialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.ok_duihua_fuzhu, null);
        // Uses integer division, so for a height of 1920 the dialog gets 1920 - 480 = 1440 px, and
        // for 1921 it gets 1441.
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight-screenHeight/4));
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            //去掉Dialog两边的空隙
            lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        }

        recycler = rootView.findViewById(R.id.root);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        itemAdapter = new HelpListAdapter(context);
        // The rows are filled once here; show() does not reload data.
        itemAdapter.items.addAll(data);
        recycler.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();


        doneView = rootView.findViewById(R.id.wancheng);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.AnimBottoms);
    }
    public void show() {
        if (dialog == null) {
            return;
        }
        // Resets the scroll on every show so the dialog always reopens at the first row, even if
        // the user had scrolled before dismissing.
        LinearLayoutManager manager = (LinearLayoutManager)recycler.getLayoutManager();
        manager.scrollToPositionWithOffset(0, 0);
        dialog.show();
    }

}
