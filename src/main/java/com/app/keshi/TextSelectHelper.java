/*
 * Adds free text selection to a TextView. The constructor takes its settings from a Builder,
 * builds two drag handles, one reusable highlight span and a "复制" popup, and sets the TextView's
 * long-click and click listeners. A long press selects the character under the last touch reported
 * by the TouchProvider and shows the handles and the popup; dragging a handle moves that end of
 * the selection. A plain click while selecting, or pressing the popup, removes all of it. Each
 * change is reported through the SelectionCallback, which has to be set before the first
 * selection.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.sdf.zhuapp.系统相关类;

// 长按文字自由选择：选中处高亮，两端各一个可拖动的游标，上方浮出"复制"（复制后回调 onTextAction）
public class TextSelectHelper {

    /**
     * The long-click listener gets no coordinates, so the position comes from here, using the
     * event's raw screen coordinates.
     */
    public interface TouchProvider {
        MotionEvent getLastTouchEvent();
    }

    public static class Builder {
        TextView textView;
        Context context;
        TouchProvider touchProvider;
        int selectedColor = Color.parseColor("#AFE1F4");
        /**
         * This is converted to pixels when each CursorHandle is built, so changing it after build
         * has no effect.
         */
        float handleSizeDp = 24;
        int handleColor = Color.parseColor("#1379D6");

        public Builder(TextView textView) {
            this.textView = textView;
            context = textView.getContext();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTouchProvider(TouchProvider touchProvider) {
            this.touchProvider = touchProvider;
            return this;
        }

        public Builder setSelectedColor(int color) {
            selectedColor = color;
            return this;
        }

        public Builder setCursorHandleSize(float dp) {
            handleSizeDp = dp;
            return this;
        }

        public Builder setCursorHandleColor(int color) {
            handleColor = color;
            return this;
        }

        public TextSelectHelper build() {
            return new TextSelectHelper(this);
        }
    }

    /**
     * The Builder is kept so CursorHandle can read the context, size and color from it.
     */
    Builder options;
    TextView textView;
    SelectionCallback callback;
    /**
     * One span object serves for the helper's whole life; setSpan on an already attached span
     * moves it, so there is at most one highlight.
     */
    BackgroundColorSpan span;
    /**
     * A half-open range with start ≤ end, set only by select.
     */
    int start, end;
    boolean selecting = false;
    CursorHandle startHandle, endHandle;
    PopupWindow actionPopup;

    TextSelectHelper(Builder builder) {
        options = builder;
        textView = builder.textView;
        // This must follow the options assignment, because the CursorHandle constructor reads
        // options.
        startHandle = new CursorHandle(true);
        endHandle = new CursorHandle(false);
        span = new BackgroundColorSpan(builder.selectedColor);
        TextView copy = new TextView(builder.context);
        copy.setText("复制");
        copy.setTextColor(Color.WHITE);
        copy.setGravity(Gravity.CENTER);
        int padding = dp(10);
        copy.setPadding(padding * 2, padding, padding * 2, padding);
        copy.setBackgroundDrawable(DrawableUtil.createRoundRect(dp(4), 0xDD333333, 0xFF333333, -2));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = selectedText();
                系统相关类.置剪贴板文本(text.toString());
                // onTextAction runs first; dismiss then reports the same text to onTextDismissed,
                // since start and end are left unchanged.
                callback.onTextAction(text);
                dismiss();
            }
        });
        // -2 is WRAP_CONTENT, so the popup takes the measured size of the label.
        actionPopup = new PopupWindow(copy, -2, -2);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MotionEvent event = options.touchProvider == null ? null : options.touchProvider.getLastTouchEvent();
                // Without a provider or an event the offset is 0, the first character.
                int offset = event == null ? 0 : offsetAt(event.getRawX(), event.getRawY());
                if (textView.getText().length() > 0) {
                    // Clamping keeps one character selected even past the end: length 5 and offset
                    // 5 give select(4, 5).
                    select(Math.min(offset, textView.getText().length() - 1), Math.min(offset, textView.getText().length() - 1) + 1);
                    showControls();
                }
                return true;
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecting) {
                    dismiss();
                }
            }
        });
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setSelectionListener(SelectionCallback callback) { setSelectionCallback(callback); }

    int dp(float dp) {
        return (int) (dp * textView.getResources().getDisplayMetrics().density);
    }

    CharSequence selectedText() {
        return textView.getText().subSequence(start, end);
    }

    /**
     * getOffsetForPosition takes view-relative coordinates, so the view's screen location is
     * subtracted from the raw point.
     */
    int offsetAt(float rawX, float rawY) {
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        return textView.getOffsetForPosition(rawX - location[0], rawY - location[1]);
    }

    void select(int from, int to) {
        // setSpan needs a Spannable. Re-setting the text as SPANNABLE makes later getText calls
        // return one, and dismiss relies on that too.
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        // Sorting the ends lets a dragged end cross the other: with start 3 and end 6, dragging
        // the start handle to 8 gives start 6, end 8.
        start = Math.min(from, to);
        end = Math.max(from, to);
        ((Spannable) textView.getText()).setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selecting = true;
        callback.onTextSelected(selectedText());
    }

    void showControls() {
        startHandle.show(start);
        endHandle.show(end);
        Layout layout = textView.getLayout();
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        // measure(0, 0) is an unspecified measure, which gives the label's height before the popup
        // is shown.
        actionPopup.getContentView().measure(0, 0);
        int x = location[0] + textView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(start);
        // Places the popup 4 dp above the top of the line that holds start, left-aligned with that
        // character and no higher than screen y 0.
        int y = location[1] + textView.getPaddingTop() + layout.getLineTop(layout.getLineForOffset(start)) - actionPopup.getContentView().getMeasuredHeight() - dp(4);
        actionPopup.showAtLocation(textView, Gravity.NO_GRAVITY, x, Math.max(y, 0));
    }

    public void dismiss() {
        ((Spannable) textView.getText()).removeSpan(span);
        startHandle.popup.dismiss();
        endHandle.popup.dismiss();
        actionPopup.dismiss();
        selecting = false;
        callback.onTextDismissed(selectedText());
    }

    // 选区一端的游标：圆形，尖角指向文字
    class CursorHandle extends View {
        boolean isStart;
        int size;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The popup's content is the handle itself, sized size×size; clipping is off so it can
         * reach past the screen edge.
         */
        PopupWindow popup;

        CursorHandle(boolean isStart) {
            super(options.context);
            this.isStart = isStart;
            size = dp(options.handleSizeDp);
            paint.setColor(options.handleColor);
            popup = new PopupWindow(this, size, size);
            popup.setClippingEnabled(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // The circle plus one filled quarter square makes a point: top-right for the start
            // handle, top-left for the end handle.
            canvas.drawRect(isStart ? r : 0, 0, isStart ? size : r, r, paint);
        }

        void show(int offset) {
            Layout layout = textView.getLayout();
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            // Shifting the start handle left by its size puts its pointed top-right corner on the
            // character edge, where the end handle's top-left corner already sits; both hang from
            // the bottom of the line.
            int x = location[0] + textView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(offset) - (isStart ? size : 0);
            int y = location[1] + textView.getPaddingTop() + layout.getLineBottom(layout.getLineForOffset(offset));
            if (popup.isShowing()) {
                // -1 keeps the popup's current width and height.
                popup.update(x, y, -1, -1);
            } else {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The copy popup is hidden while a handle is held and comes back on release.
                    actionPopup.dismiss();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指在游标中心，对应的文字在游标尖角处
                    int offset = offsetAt(event.getRawX() + (isStart ? size / 2 : -size / 2), event.getRawY() - size);
                    int other = isStart ? end : start;
                    // Skipping an offset equal to the other end keeps the selection from becoming
                    // empty.
                    if (offset != other) {
                        select(isStart ? offset : start, isStart ? end : offset);
                        // Both handles are repositioned because select may have swapped the ends.
                        startHandle.show(start);
                        endHandle.show(end);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    showControls();
                    break;
            }
            return true;
        }
    }
}
