/*
 * An EditText that shows the labels in application.receiverList as inline images and turns those
 * images back into label text. setTexts writes each label it finds as an <img> tag whose source is
 * that label's list index. It then builds a Spanned with an ImageGetter that parses the index and
 * looks up the icon. getTexts runs the reverse through Html.toHtml, so both directions need
 * receiverList to keep the same order between the two calls.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.lormemex.zsq.application;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.系统相关类;

// 支持表情图片的 EditText，表情文字与 <img> 标签互相转换
public class Biaoqingbianji extends EditText {


    /**
     * Side length in pixels of each emoji drawable; init replaces the default 28 with the result
     * of 系统相关类.取绝对像素(16).
     */
    int emojiSize = 28;

    public Biaoqingbianji(Context context) {
        super(context);
        init();
    }

    public Biaoqingbianji(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Biaoqingbianji(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTexts2(String s){
        setText(s);
    }
    public void setTexts(String serverText) {

        serverText= 文本操作.子文本替换(serverText,"\n","<br>");

        // Labels are searched for only when the text contains '['; a label at index 3 is written
        // as <img src='3'>, which the ImageGetter later parses back to 3.
        if (serverText.contains("[")){
            for (int i = 0; i < application.receiverList.size(); i++) {
                if(serverText.contains(application.receiverList.get(i).label)){
                    serverText = 文本操作.子文本替换(serverText,application.receiverList.get(i).label,"<img src='" + i + "'>");
                }
            }
        }


        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // A source that is not a number is caught here and produces a null drawable.
                    int fillall = Integer.parseInt(source);

                    drawable = application.receiverList.get(fillall).icon;
                    drawable.setBounds(0, 0, emojiSize, emojiSize);

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return drawable;
            }
        };
        CharSequence charSequence = Html.fromHtml(serverText, getter, null);
        this.setText(charSequence);

    }

    public String getTexts(){

        String s = Html.toHtml(this.getText());
        // Html.toHtml writes image sources in double quotes, so each index is matched in that form
        // and swapped for its label before fromHtml drops the remaining markup.
        for (int i = 0; i < application.receiverList.size(); i++) {
            s = 文本操作.子文本替换(s,"<img src=\"" + i + "\">",application.receiverList.get(i).label);
        }
        s = Html.fromHtml(s).toString();
        s = 文本操作.删尾换行(s);

        return s;
    }

    public String getTexts2(){
        return getText().toString();
    }

    public void init(){


        emojiSize = 系统相关类.取绝对像素(16);

        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

    }
}
