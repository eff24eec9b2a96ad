/*
 * Edits one share template. It reads a template id and a product's title, prices, description,
 * token and link from the launching intent, then shows the template's stored title and body. The
 * user can insert placeholders by tapping links in a help list. Preview fills each placeholder
 * with the product values and shows the result in a dialog. Both save paths write the raw edit-box
 * text through ShareTemplateStore and set result code 2. The styling helpers read the shared
 * dialog field, so it must be assigned before they run.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.database.ShareTemplateStore;
import com.lormemex.zsq.duihua.TemplateSelectDialog;
import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

public class Xiugaimuban extends okActivity {

    /**
     * Pencil icon next to the title; tapping it or the title opens the rename dialog.
     */
    View titleEditIcon;
    TextView moreView;

    TextView titleView, explainView;


    /**
     * Intent id of the template; it goes through TemplateSelectDialog.getId before any store
     * update.
     */
    int templateId;

    /**
     * Product values from the intent. Preview puts them in place of the placeholders; saving never
     * uses them.
     */
    String title = "";

    String price = "";

    String endPrice = "";

    String desc = "";

    String tkl = "";
    String url = "";

    EditText contentEdit;

    TextView previewSaveView, takeEffectSaveView;


    /**
     * Holds whichever FilterDialog was built last, either preview or rename. The button styling
     * helpers read this field.
     */
    FilterDialog dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal also happens in finish(), so the cache entry goes whether the page is closed by
        // code or destroyed by the system.
        ActivityCache.getInstance().remove(pageTag);//与activity生命周期保持同步
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(pageTag);//与activity生命周期保持同步
    }

    String pageTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suffixing the cache's lastTimestamp gives each open instance its own key.
        pageTag = "Xiugaimuban" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);//与activity生命周期保持同步
        setContentView(R.layout.bianjimuban);


        StatusBarHelper.fitStatusBar(this, new View[]{findViewById(R.id.chenjin)});

        final ImageView ht = (ImageView) findViewById(R.id.houtui);
        // 0xff000000 is opaque black, so the back arrow is tinted black.
        ht.setColorFilter(0xff000000);

        ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

//		当前模板ID
        try {
            // Missing keys give 0 or null instead of throwing. Only a missing extras bundle throws
            // here and reaches the catch, which closes the page before any view is wired.
            templateId = getIntent().getExtras().getInt("id");

            title = getIntent().getExtras().getString("title");
            price = getIntent().getExtras().getString("price");
            endPrice = getIntent().getExtras().getString("endPrice");
            desc = getIntent().getExtras().getString("desc");

            tkl = getIntent().getExtras().getString("tkl");
            url = getIntent().getExtras().getString("url");

        } catch (Exception exc) {
            exc.printStackTrace();
            finish();
            return;
        }
        titleEditIcon = findViewById(R.id.fragment_mine_login_nameTv_img);
        titleView = (TextView) findViewById(R.id.dbt);
        titleEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTitleDialog();
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTitleDialog();
            }
        });

        explainView = (TextView) findViewById(R.id.tv_explain);
        moreView = (TextView) findViewById(R.id.gengduo);

        moreView.setVisibility(View.VISIBLE);
        // -16777216 is 0xFF000000, opaque black.
        moreView.setTextColor(-16777216);
        moreView.setText("默认");

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default body. {descs} and {urls} supply their own labels and line
                // breaks, so the template only puts a bare newline before {urls}.
                contentEdit.setText("{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}");
            }
        });


        // Each line's href is the placeholder itself. The loop below turns these links into insert
        // actions instead of URL openers.
        String infoText = "<font color=\"#666666\">{title}表示商品标题</font><a href=\"{title}\">插入</a><br>";
        infoText += "<font color=\"#666666\">{price}表示在售价格</font><a href=\"{price}\">插入</a><br>";
        infoText += "<font color=\"#666666\">{endPrice}表示券后价格</font><a href=\"{endPrice}\">插入</a><br>";
        infoText += "<font color=\"#666666\">{desc}表示商品推荐语</font><a href=\"{desc}\">插入</a><br>";

        infoText += "<font color=\"#666666\">{descs}表示带标题的商品推荐语</font><a href=\"{descs}\">插入</a><br>";

        infoText += "<font color=\"#666666\">{url}表示下单地址</font><a href=\"{url}\">插入</a><br>";
        infoText += "<font color=\"#666666\">{urls}表示带标题的下单地址</font><a href=\"{urls}\">插入</a><br>";

        infoText += "<font color=\"#666666\">{tkl}表示淘口令</font><a href=\"{tkl}\">插入</a><br>";
        infoText += "<font color=\"#666666\">{tkls}表示带标题的淘口令</font><a href=\"{tkls}\">插入</a><br>";

        infoText += "<font color=\"#666666\">{emoji}表示随机表情</font><a href=\"{emoji}\">插入</a><br>";

        explainView.setText(Html.fromHtml(infoText));
        explainView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = explainView.getText();

        if (text instanceof Spannable) {

            int end = text.length();
            Spannable sp = (Spannable) explainView.getText();
            // Span offsets are read from the original text. SpannableStringBuilder copies the same
            // characters, so the offsets stay valid in style.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Without this, the copied URLSpans would stay beside the new spans, and a tap would
            // also try to open "{title}" and the like as a URL.
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                InsertLinkSpan myURLSpan = new InsertLinkSpan(url.getURL().toString());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            explainView.setText(style);
        }


        titleView.setText(TemplateSelectDialog.getTitle(templateId));
        contentEdit = (EditText) findViewById(R.id.edt_shape_content);
        // The editor shows the stored body with placeholders unexpanded. That is the form both
        // save paths persist.
        contentEdit.setText(TemplateSelectDialog.getContent(templateId));


        previewSaveView = (TextView) findViewById(R.id.tv_preview_and_save);
        takeEffectSaveView = (TextView) findViewById(R.id.tv_takeeffect_save);

        takeEffectSaveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTemplate();
            }
        });

        previewSaveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                if (!isValidContent(content)) {
                    return;
                }

                // Each placeholder ends in "}", so "{desc}" never matches inside "{descs}" (same
                // for url/urls and tkl/tkls). The plain and labelled forms can be replaced in
                // either order.
                content = 文本操作.子文本替换(content, "{title}", title);
                content = 文本操作.子文本替换(content, "{price}", price);
                content = 文本操作.子文本替换(content, "{endPrice}", endPrice);
                content = 文本操作.子文本替换(content, "{desc}",desc);
                content = 文本操作.子文本替换(content, "{url}", url);

                content = 文本操作.子文本替换(content, "{tkl}", tkl);
                //descs
                content = 文本操作.子文本替换(content, "{descs}", "\n【推荐理由】"+desc);
                ////urls
                content = 文本操作.子文本替换(content, "{urls}", "【优惠下单地址】:"+url+"\n");
                ////tkls
                content = 文本操作.子文本替换(content, "{tkls}", "【淘口令】:"+tkl);



                // Only the first "{emoji}" is replaced on each pass, so every occurrence gets its
                // own random emoji. The loop ends once randomEmoji output holds no "{emoji}".
                while(content.contains("{emoji}")){
                    int oi=文本操作.寻找文本(content,"{emoji}",0);
                    String aa=文本操作.取文本中间(content, 0, oi);
                    // The third argument works as a count. For "a{emoji}b", oi is 1, so aa is the
                    // 1 character from 0 ("a"). bb starts at 1+7=8 and takes 9-1-7=1 character
                    // ("b").
                    String bb=文本操作.取文本中间(content, 0+oi+"{emoji}".length(), content.length()-oi-"{emoji}".length());
                    content = aa+ Shengcheng.randomEmoji()+ bb;
                }

                dialog = new FilterDialog(Xiugaimuban.this, "", content, "取消", "保存模板", "", new StringCallback() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String s) {//保存模板

                        // Per the existing comment, this is the save button. saveTemplate rereads
                        // the edit box, so the stored text keeps its placeholders instead of the
                        // expanded preview.
                        saveTemplate();
                    }

                    @Override
                    public void onCancel(String s) {

                    }
                });
                dialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
                dialog.root.setBackgroundDrawable(DrawableUtil.roundedDrawable(系统相关类.取绝度像素(10), -1, -1, -2));
                dialog.messageView.setTextColor(-16777216);
                dialog.messageView.setTextSize(16);
                // Gravity.FILL stretches the text to fill the message view both ways.
                dialog.messageView.setGravity(Gravity.FILL);
                // Must run after dialog is assigned above, because both helpers read
                // dialog.buttonMode and its buttons.
                styleCancelButton(14, -16777216, -1, Color.parseColor("#DDDDDD"));
                styleConfirmButton(14, -1, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));
                dialog.show();

            }
        });
    }


    /**
     * Clickable help-text link that puts its placeholder text into the content editor instead of
     * opening a URL.
     */
    public class InsertLinkSpan extends ClickableSpan {
        String url;

        public InsertLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Link look: blue and underlined.
            ds.setColor(Color.parseColor("#0066ff"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            try {
                int index = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();
                // No cursor (negative index) or a cursor at or past the end appends. Otherwise the
                // text goes in at the cursor without replacing any selected text.
                if (index < 0 || index >= editable.length()) {
                    editable.append(url);
                } else {
                    editable.insert(index, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unicode code points stored as ints. Values above 0xFFFF need a surrogate pair, for example
     * via Character.toChars, to become a String.
     */
    public static final int[] EMOJI_CODES = new int[]{
            0x1F601
            , 0x1F603
            , 0x1F604
            , 0x1F606
            , 0x1F609
            , 0x1F60A
            , 0x1F60B
            , 0x1F60D
            , 0x1F618
            , 0x1F61A
            , 0x1F61C
            , 0x1F61D
            , 0x1F63B
            , 0x270A
            , 0x270B
            , 0x270C
            , 0x2764
            , 0x2665
            , 0x1F331
            , 0x1F337
            , 0x1F339
            , 0x1F339
            , 0x1F33A
            , 0x1F33B
            , 0x1F33C
            , 0x1F33E
            , 0x1F33F
            , 0x1F340
            , 0x1F341
            , 0x1F342
            , 0x1F343
            , 0x1F344
            , 0x1F345
            , 0x1F347
            , 0x1F348
            , 0x1F349
            , 0x1F34A
            , 0x1F34C
            , 0x1F34D
            , 0x1F34E
            , 0x1F34F
            , 0x1F351
            , 0x1F352
            , 0x1F353
    };


    /**
     * Saves the raw editor text for this template, sets result 2 for the caller, and closes the
     * page.
     */
    public void saveTemplate() {
        String content = contentEdit.getText().toString();
        if (!isValidContent(content)) {
            return;
        }
        ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().updateContent(TemplateSelectDialog.getId(templateId), content);
        setResult(2);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking; the page name must match the onPageStart name in onResume so the
        // pair is counted as one view.
        MobclickAgent.onPageEnd("Xiugaimuban");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Xiugaimuban"); // 统计页面
        MobclickAgent.onResume(this);
    }


    /**
     * Rename dialog with a text input prefilled with the current title. Confirming updates the
     * on-screen title and the store at once.
     */
    public void showEditTitleDialog() {
        dialog = new FilterDialog(Xiugaimuban.this, "", "修改标题", "取消", "确定", "", new StringCallback() {

            @Override
            public void onSuccess(String arg0) {

            }

            @Override
            public void onFailure(String arg0) {
                String input = dialog.pageInput.getText().toString();
                // Only an empty string is rejected with a toast. A whitespace-only title has a
                // length above 0 and is saved.
                if (input.length() <= 0) {
                    系统相关类.弹出提示("标题不能为空");
                } else {
                    titleView.setText(input);
                    ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().updateTitle(TemplateSelectDialog.getId(templateId), input);
                    // Sets result 2 without finishing, so the caller still sees a change when the
                    // user later leaves with the back arrow.
                    setResult(2);
                }

            }

            @Override
            public void onCancel(String arg0) {
            }
        });
        dialog.messageView.setPadding(系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20), 系统相关类.取绝度像素(20));
        dialog.root.setBackgroundDrawable(DrawableUtil.roundedDrawable(系统相关类.取绝度像素(10), -1, -1, -2));
        dialog.messageView.setTextColor(-16777216);
        dialog.messageView.setTextSize(16);
        dialog.messageView.setGravity(Gravity.FILL);
        styleCancelButton(14, -16777216, -1, Color.parseColor("#DDDDDD"));
        styleConfirmButton(14, -1, Color.parseColor("#ff3100"), Color.parseColor("#AAff3100"));

        dialog.addPageInput();
        dialog.pageInput.setText(titleView.getText());
        dialog.show();


    }

    /**
     * Styles the left button to suit the dialog's buttonMode. The 8-value arrays give two radii
     * per corner: mode 0 rounds the last four values, mode 1 only the final two, and mode 2 uses a
     * square rounded drawable. Other modes leave the button unstyled.
     */
    public void styleCancelButton(int textSize, int textColor, int theme, int strokeColor) {
        switch (dialog.buttonMode) {//左边按钮
            case 0: {
                dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornerDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, theme, strokeColor));
                dialog.leftButton.setTextColor(textColor);
                dialog.leftButton.setTextSize(textSize);
            }
            break;
            case 1: {
                dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornerDrawable(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, theme, strokeColor));
                dialog.leftButton.setTextColor(textColor);
                dialog.leftButton.setTextSize(textSize);
            }
            break;
            case 2: {
                dialog.leftButton.setBackgroundDrawable(DrawableUtil.roundedDrawable(0, theme, strokeColor, -2));
                dialog.leftButton.setTextColor(textColor);
                dialog.leftButton.setTextSize(textSize);
            }
            break;
        }
    }

    public void styleConfirmButton(int textSize, int textColor, int theme, int strokeColor) {
        // There is no case 0, so with buttonMode 0 the middle button keeps its default look.
        switch (dialog.buttonMode) {//中间按钮
            case 1: {
                // Mode 1 rounds values 5 and 6 of the eight, which complements the left button's
                // rounding of values 7 and 8.
                dialog.middleButton.setBackgroundDrawable(DrawableUtil.cornerDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, theme, strokeColor));
                dialog.middleButton.setTextColor(textColor);
                dialog.middleButton.setTextSize(textSize);
            }
            break;
            case 2: {
                dialog.middleButton.setBackgroundDrawable(DrawableUtil.roundedDrawable(0, theme, strokeColor, -2));
                dialog.middleButton.setTextColor(textColor);
                dialog.middleButton.setTextSize(textSize);
            }
            break;
        }
    }


    /**
     * Gate checked by saveTemplate and the preview button before they use the content; returns
     * true for every input.
     */
    public boolean isValidContent(String content) {
        return true;
    }

}
