/*
 * Version and about screen. It shows the installed version name, a red dot when UpdateChecker
 * reports a non-zero tip count, and five rows handled by this activity's onClick. The first row
 * runs an update check whose outcome returns through updateListener, which opens UpdateDialog or
 * shows a toast. The other rows open the remote FAQ, privacy policy and user agreement pages in
 * Liulanqi, or the Appyinsi screen.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.update.UpdateChecker;
import com.lormemex.zsq.update.UpdateDialog;
import com.lormemex.zsq.update.UpdateListener;
import com.sdf.zhuapp.系统相关类;

public class Banben extends okActivity implements View.OnClickListener
{

    UpdateChecker updateChecker;
    UpdateDialog updateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuye_app);

        StatusBarHelper.applyImmersive(this, new View[] { this.findViewById(R.id.chenjin) });
        StatusBarHelper sbh = new StatusBarHelper(this);
        TextView biaoti=(TextView) findViewById(R.id.text);
        biaoti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ImageView fanhui =(ImageView) findViewById(R.id.fanhui);
        fanhui.setColorFilter(Color.BLACK);
        fanhui.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View p1)
                {
                    finish();
                }
            });
        findViewById(R.id.view1).setOnClickListener(this);
        findViewById(R.id.view2).setOnClickListener(this);
        findViewById(R.id.view3).setOnClickListener(this);
        findViewById(R.id.view4).setOnClickListener(this);
        findViewById(R.id.view5).setOnClickListener(this);
        // Only the first element of the returned version parts is displayed.
        String[] versionParts = com.lormemex.zsq.update.AppUtils.getAppVersionParts(this, getPackageName());
        TextView banbentext=(TextView)findViewById(R.id.banben);
        banbentext.setText("当前版本："+versionParts[0]);
        updateChecker = new UpdateChecker(this, updateListener);
        updateDialog = new UpdateDialog(this);
        
        TextView textyuan=(TextView) findViewById(R.id.textyuan);
        // Any non-zero tip count shows the red dot; zero leaves the text view as laid out.
        if(UpdateChecker.getUpdateTipCount() != 0){
            textyuan.setText(Html.fromHtml("<small><font color=\"#ff0000\">●</font><small/>"));
        }
       
        
    }

    /**
     * Created as a field initialiser, which runs before onCreate. It reads updateDialog only when
     * a callback fires, and onCreate has set the dialog by then. Failures, marks and group links
     * are ignored.
     */
    UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateAvailable(boolean force, String version, String downloadUrl, String note) {
            updateDialog.showUpdate(version, downloadUrl, force, note);
        }
        @Override
        public void onNoUpdate() {
            系统相关类.弹出提示("当前已是最新版本");
        }
        @Override
        public void onFailed(String error) {
        }
        @Override
        public void onMarkReceived(String mark) {}
        @Override
        public void onGroupLink(String groupLink, String groupName) {}
    };

    @Override
    public void onClick(View p1)
    {
        switch (p1.getId()){
            case  R.id.view1:
                // The update check is keyed by the app_biaoshi string resource.
                updateChecker.checkUpdate(getResources().getString(R.string.app_biaoshi));
                break;
            case  R.id.view2:
                Intent intent2 = new Intent(this, Liulanqi.class);
                intent2.putExtra("biaoti", "常见问题");
                intent2.putExtra("url", RemoteConfig.getFaq());
                startActivity(intent2);
                break;
            case  R.id.view3:
                Intent intent = new Intent(this, Liulanqi.class);
                // The privacy policy and user agreement pages both pass zulian 1 and an empty
                // title, whereas the FAQ page passes its own title and no zulian.
                intent.putExtra("url", RemoteConfig.getPrivacyPolicyUrl());
                intent.putExtra("zulian", 1);
                intent.putExtra("biaoti", "");
                startActivity(intent);
                break;
            case  R.id.view4:
                Intent intenta = new Intent(this, Liulanqi.class);
                intenta.putExtra("url", RemoteConfig.getUserAgreementUrl());
                intenta.putExtra("zulian", 1);
                intenta.putExtra("biaoti", "");
                startActivity(intenta);
                break;
            case  R.id.view5:
                startActivity(new Intent(this, Appyinsi.class));
                break;
        }
    }

    }
