/*
 * EditText that rewrites its own text as the user types. A leading dot becomes "0.", and once the
 * part after the dot is longer than two characters it is cut with 文本操作.取文本左边. All three
 * constructors install the same watcher, so every instance behaves this way.
 */
package com.app.keshi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lormemex.zsqdlb.toos.文本操作;

public class OkEditTextje extends EditText {
    public OkEditTextje(Context context) {
        super(context);
        initWatcher();
    }

    public OkEditTextje(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public OkEditTextje(Context context, AttributeSet attrs,       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    /**
     * Copy of the text as it stood when the last change callback finished.
     */
    String lastText = "";

    private void initWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText calls below run this callback again. The nested pass sees text that
                // is already corrected and changes nothing, which ends the recursion.
                String editText = OkEditTextje.this.getText().toString();

                // The whole text is replaced, so pasting ".5" leaves "0." with the cursor at index
                // 2.
                if (editText.startsWith(".")) {
                    OkEditTextje.this.setText("0.");
                    OkEditTextje.this.setSelection(2);
                }
                if(editText.contains(".")){
                    String[] tempdd = 文本操作.分割文本(editText, ".");
                    // Only the piece at index 1 is checked. After trimming, the cursor moves to
                    // the end of the new text.
                    if(tempdd.length>1){
                        if(tempdd[1].length()>2)
                        {
                            String TTTTTTTTTT = tempdd[0] + "."  + 文本操作.取文本左边(tempdd[1], 2);

                            OkEditTextje.this.setText(TTTTTTTTTT);
                            OkEditTextje.this.setSelection(TTTTTTTTTT.length());
                        }
                    }
                }

                if (lastText.equals(OkEditTextje.this.getText().toString()) == false) {
                    lastText = OkEditTextje.this.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


}
