/*
 * Turns pasted or clipboard text into converted text on one screen. A RecyclerView on a six-span
 * grid holds a header item, an input panel placed inside the adapter's 容器卡片 container, and one
 * guide image item per remotely configured URL. While the screen is resumed, a handler copies the
 * clipboard into the edit box. The convert button hands that text to OneKeyConverter, whose
 * callback writes the result back and switches the status line through showState. A LoadingDialog
 * covers each conversion, and dismissing it marks the running task idle.
 */
package com.lormemex.zsq;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.keshi.ActivityHandler;
import com.lormemex.zsq.net.api.OneKeyConverter;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class Activityyijian extends AppCompatActivity
{
    RecyclerView recyclerView;
    GoodsAdapter5 adapter;
    okGridLayoutManager layoutManager;
    
    View panelView;
    View succeedView;
    TextView stateText;
    TextView clearText;
    TextView changeText;
    TextView copyText;
    TextView shareText;
    View tipsView;
    EditText contentEdit;
    ActivityHandler messageHandler;
    LoadingDialog loadingDialog;
    com.lormemex.zsq.duihua.ShareDialog2 shareDialog;
    /**
     * The most recent conversion task. Cancelling only marks it idle, so it stays referenced until
     * the next startConvert replaces it.
     */
    OneKeyConverter convertTask;
    /**
     * Set false once onCreate has built the screen, and true again by finish or onDestroy; nothing
     * in this class reads it.
     */
    public boolean finished=true;
    public boolean enabled=false;
    /**
     * Gates the handler, so a message reads the clipboard only while this is true. onResume sets
     * it and onPause clears it, and both do so only while the handler still exists.
     */
    boolean polling=false;
    /**
     * Tracks onResume and onPause; unlike polling, it is set even after the handler has been
     * dropped.
     */
    public boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianzhuanhuan);
        TextView biaoti = (TextView) findViewById(R.id.text);
        Typeface 标题字体 = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
        biaoti.setTypeface(标题字体);
        biaoti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        StatusBarHelper.applyImmersive(this, new View[] { this.findViewById(R.id.chenjin) });
        biaoti.setText("一键转链");
        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        houtui.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View p1)
                {
                    finish();
                }
            });
        // Must run before the handler is built, because it creates the adapter, the edit box and
        // the status views that the handler and showState use.
        initList();
        finished=false;
        // Each message reads the clipboard at most once. When no clip is visible, the message
        // re-posts itself every 100 ms until one is. Once the clipboard has been read, the loop
        // ends until the next onResume posts a fresh message.
        messageHandler = new ActivityHandler(this){
            @Override
            public void dispatchMessage(Message msg)
            {
                super.dispatchMessage(msg);
                // Stops as soon as the handler's activity reference is null.
                if(this.activity==null)return;
                if(polling)
                {
                    if(hasClipboardText())
                    {
                        String text=系统相关类.取剪贴板文本();
                        // Text of 7 characters or fewer is ignored, and text equal to the box is
                        // not set again, so the status is not reset needlessly. For example, "abc"
                        // is skipped, while a 20-character link that differs from the box replaces
                        // it and puts the status back to pending.
                        if(text.length()>7)
                        {
                            String oldText=contentEdit.getText().toString();
                            if(!text.equals(oldText))
                            {
                                contentEdit.setText(text);
                                showState(0);
                            }
                        }
                    }
                    else
                    {
                        messageHandler.sendEmptyMessageDelayed(0,100);
                    }
                }
            }
        };
    }

    /**
     * Builds the list in a fixed order: the adapter and header item first, then initPanel, then
     * the guide items, and only then showState(0). That last call needs the views initPanel looks
     * up, so it cannot move earlier.
     */
    private void initList()
    {
        recyclerView =new RecyclerView(this);
        recyclerView.setBackgroundColor(application.backgroundColor);
        AppUtils.disableItemAnimations(recyclerView);
        // The grid has six spans. The negative view types listed below (including the -11 header
        // and the -14 guide items) fill a whole row. Any other type takes 3 spans, so two such
        // items sit side by side.
        layoutManager = new okGridLayoutManager(this,6);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int leixing=recyclerView.getAdapter().getItemViewType(position);
                    switch(leixing)
                    {
                        case -14:
                        case -13:
                        case -12:
                        case -11:
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                            return 6;
                        default:
                            return 3;
                    }
                }
            });

        // Only half-width items get insets. The left column (span index 0) gets 取绝度像素(4) on its
        // left, the right column gets 取绝度像素(2) on both sides, and full-width items get none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                if (spanSize == 3)
                {
                    if (spanIndex == 0)
                    {
                        outRect.left = 系统相关类.取绝度像素(4);
                    }
                    else
                    {
                        outRect.left = 系统相关类.取绝度像素(2);
                        outRect.right = 系统相关类.取绝度像素(2);
                    }
                }
            }
        });
        adapter=new GoodsAdapter5(this);
        adapter.标记=true;
        adapter.切换显示底部(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GoodsAdapter5.OnItemClickListener(){

                @Override
                public void onItemClick(int position)
                {

                }
            });
        
        
        // Header item; its hunhe value of -11 makes it full width through the span lookup.
        JSONObject jyijian = new JSONObject();
        try
        {
            jyijian.put("hunhe", -11);
            adapter.列表.add(jyijian);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        LinearLayout rizhi = (LinearLayout) findViewById(R.id.rizhi);
        rizhi.addView(recyclerView,-1,-1);
        
        // Must come after the adapter is created, since initPanel adds the panel to adapter.容器卡片.
        initPanel();
        
        
        // Adds one full-width item per guide image URL, with xvhao holding its index; an empty
        // array adds no items.
        String[] yindaoImgs = RemoteConfig.getYindaoImageUrls();
        for (int i = 0; i < yindaoImgs.length; i++) {
            JSONObject yindaoItem = new JSONObject();
            try {
                yindaoItem.put("hunhe", -14);
                yindaoItem.put("xvhao", i);
                yindaoItem.put("img", yindaoImgs[i]);
                adapter.列表.add(yindaoItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        
        showState(0);
    }
    
    /**
     * State 1 shows the success row and hides the convert button. State 2 marks failure and keeps
     * the button. Any other value, such as 0, resets to pending. It touches views found in
     * initPanel, so it must not run before that method.
     */
    protected void showState(int state)
    {
        switch (state)
        {
            case 1:
                stateText.setText("转换成功");
                stateText.setTextColor(Color.GREEN);
                succeedView.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.GONE);
               
                break;
            case 2:
                stateText.setText("转换失败");
                stateText.setTextColor(Color.BLUE);
                succeedView.setVisibility(View.GONE);
                changeText.setVisibility(View.VISIBLE);
                break;
            default:
                stateText.setText("待转换");
                stateText.setTextColor(Color.RED);
                succeedView.setVisibility(View.GONE);
                changeText.setVisibility(View.VISIBLE);
                break;
               
        }
    }

    /**
     * Inflates the panel without a parent, finds its views, and wires the buttons, the loading
     * dialog and the text watcher. Last, it adds the panel to the adapter's container at full
     * width and wrapped height.
     */
    private void initPanel()
    {
        panelView = LayoutInflater.from(this).inflate(R.layout.view_yijianzhuanhuan,null);
        stateText = panelView.findViewById(R.id.tv_state);
        succeedView = panelView.findViewById(R.id.ll_succeed);
        clearText = panelView.findViewById(R.id.tv_clear);
        tipsView = panelView.findViewById(R.id.ll_tips);
        contentEdit  = panelView.findViewById(R.id.edit_content);
        changeText  = panelView.findViewById(R.id.tv_change);
        
        loadingDialog = new LoadingDialog(this);
        // Any dismissal of the loading dialog marks the current task idle.
        loadingDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface p1)
                {
                    cancelConvert();
                }
            });
        
        copyText = panelView.findViewById(R.id.tv_copy);
        shareText = panelView.findViewById(R.id.tv_share);

        copyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    系统相关类.置剪贴板文本(contentEdit.getText().toString());
                    系统相关类.弹出提示("复制成功", contentEdit);

                }
            });
        shareText.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View p1)
                {
                    系统相关类.置剪贴板文本(contentEdit.getText().toString());
                    // Only one share dialog exists at a time: the old one is dismissed before a
                    // new one is created.
                    if(shareDialog != null){
                        shareDialog.dismiss();
                    }
                    shareDialog = new com.lormemex.zsq.duihua.ShareDialog2(Activityyijian.this);
                    try
                    {
                        // The text has already been copied to the clipboard. The second argument
                        // is a newline-separated string passed straight through to show4. If show4
                        // throws, the exception is printed and the confirm button keeps its old
                        // label.
                        shareDialog.show4(contentEdit.getText().toString()
                                          ,"com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity");
                        shareDialog.confirmButton.setText("复制");
                        shareDialog.confirmButton.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            
        changeText.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View p1)
                {
                    startConvert();
                }
            });
        
        // The watcher acts only on transitions, detected through tipsView's visibility. The first
        // character hides the tips and enables the convert button, and emptying the box shows the
        // tips and disables the button; further typing changes nothing.
        contentEdit.addTextChangedListener(new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
                {
                }

                @Override
                public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
                {
                    if(contentEdit.getText().toString().length()>0){
                        if(tipsView.getVisibility() == View.VISIBLE){
                            tipsView.setVisibility(View.GONE);
                            changeText.setEnabled(true);
                        }
                    }else{
                        if(tipsView.getVisibility() == View.GONE){
                            tipsView.setVisibility(View.VISIBLE);
                            changeText.setEnabled(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable p1)
                {
                }
            });
        
        
        
        adapter.容器卡片.rootView.addView(panelView,-1,-2);

        clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Clearing the box also fires the watcher, which brings the tips back and
                    // disables the convert button.
                    contentEdit.setText("");
                    showState(0);
                }
            });
        
        
    }



//———————————————————— 剪贴板是否可读 ———————————————————//

    public boolean hasClipboardText()
    {
        // From API 29 on, this returns false when there is no primary clip. On older versions it
        // always returns true, so the handler reads the clipboard at once without retrying.
        if (Build.VERSION.SDK_INT >= 29 )
        {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip())
            {
                return false;
            }
        }
        return true;
    }

    
    /**
     * Cancels the conversion and removes pending handler messages. Nulling the handler also stops
     * onResume from restarting polling. onDestroy repeats these steps, and the null check makes
     * that second pass skip the handler.
     */
    @Override
    public void finish()
    {
        super.finish();
        finished=true;
        cancelConvert();
        if (messageHandler != null)
        {
            messageHandler.removeMessages(0);
            messageHandler = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finished=true;
        cancelConvert();
        if (messageHandler != null)
        {
            messageHandler.removeMessages(0);
            messageHandler = null;
        }
    }

    /**
     * Starts polling with an immediate message, but only while the handler exists.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        resumed=true;
        if (messageHandler != null)
        {
            polling=true;
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops polling and drops any queued retry message.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        resumed=false;
        if (messageHandler != null)
        {
            polling=false;
            messageHandler.removeMessages(0);
        }
    }

    
    /**
     * Marks any earlier task idle, then converts the edit box text behind a loading dialog that
     * the user cannot cancel. The task updates the dialog's message through onMessage.
     */
    public void startConvert()
    {
        cancelConvert();
        convertTask = new OneKeyConverter(new OneKeyConverter.ConvertCallback(){
                @Override
                public void onResult(String content, int errCode, boolean succeed)
                {
                    loadingDialog.dismiss();
                    // Error code 122 opens TaobaoAuthorizer instead of showing a result, and the
                    // status line is left as it was.
                    if (errCode == 122)
                    {
                        new TaobaoAuthorizer(Activityyijian.this);
                    }
                    else if (succeed && content.length() > 0)
                    {
                        // Overwrites the clipboard with a full-width space and then empties it.
                        // Otherwise the original link would still be there, and the handler would
                        // paste it over the converted text on the next resume.
                        系统相关类.置剪贴板文本("　");//全角空格
                        系统相关类.置剪贴板文本("");
                        // \r\n is replaced before \n so that each CRLF becomes a single <br/>. For
                        // example, "a\r\nb\nc" becomes "a<br/>b<br/>c", which Html.fromHtml
                        // renders as three lines.
                        content = 文本操作.子文本替换(文本操作.子文本替换(content, "\r\n", "<br/>"), "\n", "<br/>");
                        contentEdit.setText(Html.fromHtml(content));
                        showState(1);
                    }
                    else
                    {
                        // Reached on a failed conversion or on empty content.
                        showState(2);
                    }
                }

                @Override
                public void onMessage(String message)
                {
                    loadingDialog.setMessage(message);
                }
            }
        );
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        loadingDialog.setText("");
        convertTask.convert(contentEdit.getText().toString());
    }
    /**
     * Only raises the task's idle flag and keeps the task referenced; before the first conversion
     * it does nothing.
     */
    public void cancelConvert()
    {
        if(convertTask != null){
            convertTask.idle = true;
        }
    }
}
