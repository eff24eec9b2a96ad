/*
 * Settings page where the user picks one of four schemes and two delays, all kept as int
 * preferences under "fzfangan", "zhixingyanchi1" and "zhixingyanchi2" through ShareDialog. Tapping
 * the background opens a popup menu, and onOptionSelected writes the chosen scheme plus its
 * default delays before refreshUi copies the stored values back into the sliders and texts. While
 * a slider moves, its label follows the progress and updateScheme rebuilds the scheme text. The
 * delay itself is saved only when the touch ends. The page registers itself in ActivityCache under
 * pageKey and removes that entry on finish and on destroy.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.widget.popup.menu.CopyPopupWindow;
import com.lormemex.zsq.duihua.ShareDialog;
import com.sdf.zhuapp.系统相关类;

public class Nianzhanpeizhi extends okActivity implements CopyPopupWindow.OnDetailListener  {
    View bgView;
    /**
     * bgView1 and bgView2 wrap the two sliders; scheme 4 hides both and refreshUi shows them
     * again.
     */
    View bgView1;
    View bgView2;
    TextView textSummary;
    TextView textDelay1;
    TextView textDelay2;
    TextView textScheme;
    SeekBar seekDelay1;
    SeekBar seekDelay2;
    CopyPopupWindow optionMenu;
    /**
     * Stays empty until onCreate builds the real key, and removal must use that same key.
     */
    String pageKey = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageKey);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal happens both here and in onDestroy, so the cache entry is dropped whether the
        // page closes through finish or is destroyed directly.
        ActivityCache.getInstance().remove(pageKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key joins the class name with the cache's lastTimestamp value.
        pageKey = "Nianzhanpeizhi" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageKey, this);
        //设置视图内容
        setContentView(R.layout.activity_fuzhi);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin) });
        //返回键
        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(Color.BLACK);
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        bgView = findViewById(R.id.bj);
        textSummary = (TextView) findViewById(R.id.xinxi);
        textDelay1 = (TextView) findViewById(R.id.xinxi2);
        textDelay2 = (TextView) findViewById(R.id.xinxi3);
        textScheme = (TextView) findViewById(R.id.fangan);
        seekDelay1 = (SeekBar) findViewById(R.id.jindu1);
        seekDelay2 = (SeekBar) findViewById(R.id.jindu2);

        // Caps both sliders at 4000, so a delay set by dragging lies between 0 and 4000
        // milliseconds.
        seekDelay1.setMax(4000);
		seekDelay2.setMax(4000);
        bgView1 = findViewById(R.id.jindu1bj);
        bgView2 = findViewById(R.id.jindu2bj);

        // Runs before the slider listeners are attached, so the setProgress calls inside it do not
        // reach onProgressChanged on this first pass.
        refreshUi();
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                弹出设置检查菜单(Nianzhanpeizhi.this.textSummary);
            }
        });
        seekDelay1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textDelay1.setText(progress+"毫秒");
                // updateScheme reads the delays from preferences, not from this progress value.
                updateScheme();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Persists only when the drag ends, not on every progress step.
                ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi1", seekBar.getProgress());
            }
        });
		seekDelay2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textDelay2.setText(progress+"毫秒");
                updateScheme();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi2", seekBar.getProgress());
            }
        });
    }

    /**
     * Both containers are made visible first, so that leaving scheme 4 shows the sliders again.
     * Mode 0 stores scheme 1 with delays 500 and 0, then calls itself once more: the second pass
     * reads mode 1 and fills the texts, so the recursion stops after one level. A mode outside 0
     * to 4 leaves the summary and scheme texts unchanged.
     */
    private void refreshUi() {
int mode = ShareDialog.getIntPref(this, "fzfangan");
bgView1.setVisibility(View.VISIBLE);
bgView2.setVisibility(View.VISIBLE);

// When this runs later, from onOptionSelected, the listeners are attached, so a changed progress
// also refreshes the labels through onProgressChanged.
seekDelay1.setProgress(ShareDialog.getIntPref(this, "zhixingyanchi1"));
seekDelay2.setProgress(ShareDialog.getIntPref(this, "zhixingyanchi2"));

textDelay1.setText(ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒");
textDelay2.setText(ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒");
switch (mode) {
case 0:
ShareDialog.saveIntPref(this, "fzfangan", 1);
ShareDialog.saveIntPref(this, "zhixingyanchi1", 500);
ShareDialog.saveIntPref(this, "zhixingyanchi2", 0);
refreshUi();
break;
case 1:
textSummary.setText("方案1");
textScheme.setText("方案1\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n显示等待框\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n关闭登录框\n并继续选择图片");
break;
case 2:
textSummary.setText("方案2");
textScheme.setText("方案2\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n显示状态栏信息\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n关闭状态栏信息\n并继续选择图片");
break;
case 3:
textSummary.setText("方案3");
textScheme.setText("方案3\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n返回到桌面\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n返回到图片选择\n并继续选择图片");
break;
case 4:
textSummary.setText("方案4");
textScheme.setText("方案4\n仅粘粘复制文案");
bgView1.setVisibility(View.GONE);
bgView2.setVisibility(View.GONE);
break;
default:
break;
}
    }

    /**
     * Uses the same switch as refreshUi but does not reset visibility or slider positions. Only
     * scheme 4 changes visibility here.
     */
    private void updateScheme(){
int mode = ShareDialog.getIntPref(this, "fzfangan");
switch (mode) {
case 0:
ShareDialog.saveIntPref(this, "fzfangan", 1);
ShareDialog.saveIntPref(this, "zhixingyanchi1", 500);
ShareDialog.saveIntPref(this, "zhixingyanchi2", 0);
refreshUi();
break;
case 1:
textSummary.setText("方案1");
textScheme.setText("方案1\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n显示等待框\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n关闭登录框\n并继续选择图片");
break;
case 2:
textSummary.setText("方案2");
textScheme.setText("方案2\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n显示状态栏信息\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n关闭状态栏信息\n并继续选择图片");
break;
case 3:
textSummary.setText("方案3");
textScheme.setText("方案3\n从相册选择\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi1")+"毫秒\n返回到桌面\n延迟"+ShareDialog.getIntPref(this, "zhixingyanchi2")+"毫秒\n返回到图片选择\n并继续选择图片");
break;
case 4:
textSummary.setText("方案4");
textScheme.setText("方案4\n仅粘粘复制文案");
bgView1.setVisibility(View.GONE);
bgView2.setVisibility(View.GONE);
break;
default:
break;
}
    }
    /**
     * Builds a new popup on every call, with four items in order, so menu position p stands for
     * scheme p+1.
     */
    public void 弹出设置检查菜单(View target){
optionMenu = new CopyPopupWindow(this,0, this);
optionMenu.addItem("","方案1","");
optionMenu.addItem("","方案2","");
optionMenu.addItem("","方案3","");
optionMenu.addItem("","方案4","");

int width = 系统相关类.取绝对像素(120);
// The height grows with the item count: four items give 4 × 48 = 192 before 系统相关类.取绝对像素 converts
// the value.
int height = 系统相关类.取绝对像素(optionMenu.items.size() * 48);
int offsetY = 系统相关类.取绝对像素(40);

optionMenu.configure(target, 3, 0.2F, -1, Color.BLACK, 1, width, height,offsetY);
optionMenu.show();

    }

@Override
public void onOptionSelected(int optionId, int position) {
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "fzfangan", position+1);
switch (position){
case 0:
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi1", 500);
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi2", 0);
break;
case 1:
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi1", 500);
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi2", 1000);
break;
case 2:
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi1", 500);
ShareDialog.saveIntPref(Nianzhanpeizhi.this, "zhixingyanchi2", 1000);
break;
}
// Pushes the newly saved values into the sliders and texts.
refreshUi();

}
}
