/*
 * Decides in its constructor whether to show a reminder before the caller continues;
 * callback.onDone is how the caller resumes. onDone runs at once when RemoteConfig disables the
 * reminder for appVersion, or when the user opted out for the current title. Otherwise it runs
 * after either button is tapped. The opt-out is stored per title under "peizhi", so a new title
 * from RemoteConfig shows the reminder again.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class OrderReminderDialog {

    public  Context context;
    RelativeLayout layout;
    TextView titleView;
    TextView messageView;
    TextView confirmButton;
    TextView skipButton;
    Dialog dialog;
 Callback2 callback;
    String title;
    String message;
    String key;
    public OrderReminderDialog(Context context, String appVersion, Callback2 callback){
        this.callback = callback;
        this.context = context;
        if(!RemoteConfig.isHongbaoReminderEnabled(appVersion)){
            callback.onDone();
            return;
        }
        // The title is read before the opt-out check because the opt-out key is built from it; for
        // example, title "X" gives key "xiadantixiang_bztx_X".
        title = RemoteConfig.getHongbaoReminderTitle(appVersion);
        // 检查用户是否选择了“不再提醒”
        if(StorageUtil.getBoolean2("peizhi","xiadantixiang_bztx_"+title , false)){
            // 用户已选择不再提醒，直接回调继续
            callback.onDone();
            return;
        }        this.key = appVersion;
        // 读取提醒内容
        message = RemoteConfig.getHongbaoReminderContent(appVersion);
        // Each call to show builds a new Dialog and fresh views.
        show();
    }

    public void show() {
     dialog = new Dialog(context, R.style.ok_ios_custom_dialog_bk70);
     layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xiadan_tixing, null);
     dialog.setContentView(layout, new ViewGroup.LayoutParams(系统相关类.取绝对像素(300) , ViewGroup.LayoutParams.WRAP_CONTENT));

     titleView = (TextView) layout.findViewById(R.id.text);
     messageView = (TextView) layout.findViewById(R.id.neirong);


     titleView.setText(  title   );
     messageView.setText(  message   );

     confirmButton = (TextView) layout.findViewById(R.id.queding);
     skipButton = (TextView) layout.findViewById(R.id.tiaoguo);

     confirmButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground( 系统相关类.取绝对像素(20) ,   ContextCompat.getColor( context, R.color.app_queren) ,   ContextCompat.getColor( context, R.color.app_queren) , -2));
     AppUtils.setUnderline(skipButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onDone();
            }
        });

        // Skip stores the opt-out for this title before continuing, so later constructions with
        // the same title call onDone without showing anything.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存用户选择
                StorageUtil.putBoolean("peizhi","xiadantixiang_bztx_"+title, true);
                dialog.dismiss();
                callback.onDone();
            }
        });

     // Made non-cancelable after showing, so back presses and outside taps cannot close it; the
     // two buttons are the only way to reach onDone.
     dialog.show();
     dialog.setCanceledOnTouchOutside(false);
     dialog.setCancelable(false);
    }
    public interface Callback2{

        void onDone();
    }
}
