/*
 * A small popup menu built from items added beforehand. configure creates one row per item, and
 * each row calls the listener with the menu id and its row index, then optionally dismisses. show
 * positions the popup from the anchor's screen position, flips it above when it would pass the
 * screen bottom, and dims the window behind. configure must run before show, because show reads
 * the anchor and popup that configure sets.
 */
package com.widget.popup.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 锚定在控件旁的小选项菜单（复制、设置项选择等），点中第几项回调 (菜单号, 下标)
public class CopyPopupWindow {

    public interface OnDetailListener {
        void onOptionSelected(int menuId, int index);
    }

    Context context;
    int menuId;
    OnDetailListener listener;
    PopupWindow popupWindow;
    View anchor;
    int gravityMode;
    float dimAmount;
    int offsetY;
    /**
     * Entries are icon URL, title and note. An empty string skips the icon or the note; a null
     * icon or note makes configure throw NullPointerException.
     */
    public List<String[]> items = new ArrayList<String[]>();   // {图标, 标题, 附注}
    public boolean autoDismiss = true;    // 点选后自动关闭
    public boolean markSelection = true;  // 按下的项显示选中底色

    public CopyPopupWindow(Context context, int menuId, OnDetailListener listener) {
        this.context = context;
        this.menuId = menuId;
        this.listener = listener;
    }

    public void addItem(String icon, String title, String extra) {
        items.add(new String[]{icon, title, extra});
    }

    public void setItems(String icon, String title, String extra) { addItem(icon, title, extra); }

    // gravityMode：2 与锚点左边对齐，3 与锚点右边对齐；style：0 文字靠左，1 文字靠右；offsetY：菜单顶边距锚点顶边
    public void configure(View anchor, int gravityMode, float dimAmount, int bgColor, int textColor, int style, int width, int height, int offsetY) {
        this.anchor = anchor;
        this.gravityMode = gravityMode;
        this.dimAmount = dimAmount;
        this.offsetY = offsetY;
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are built from items as they are now, so anything added later needs another
        // configure.
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundDrawable(DrawableUtil.createRoundRect(6 * density, bgColor, bgColor, -2));
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click handler keeps its own row index.
            final int index = i;
            LinearLayout row = new LinearLayout(context);
            // Style 0 aligns the row's content left; any other value aligns it right.
            row.setGravity(Gravity.CENTER_VERTICAL | (style == 0 ? Gravity.LEFT : Gravity.RIGHT));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            if (markSelection) {
                row.setBackgroundDrawable(DrawableUtil.createRoundRect(6 * density, Color.TRANSPARENT, 0x22000000, -2));
            }
            if (items.get(i)[0].length() > 0) {
                ImageView icon = new ImageView(context);
                ImageLoader.getInstance().displayImage(items.get(i)[0], icon);
                row.addView(icon, (int) (20 * density), (int) (20 * density));
            }
            TextView title = new TextView(context);
            title.setText(items.get(i)[1]);
            title.setTextColor(textColor);
            title.setTextSize(15);
            title.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
            row.addView(title);
            if (items.get(i)[2].length() > 0) {
                TextView extra = new TextView(context);
                extra.setText(items.get(i)[2]);
                extra.setTextColor(Color.GRAY);
                extra.setTextSize(12);
                row.addView(extra);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before any dismissal, so a handler that reads the
                    // popup still finds it showing.
                    listener.onOptionSelected(menuId, index);
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });
            // Height 0 with weight 1 splits a fixed popup height equally between rows: height 300
            // over 3 rows gives 100 each.
            list.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        // Focusable, with a non-null background and outside touches enabled, so a touch outside or
        // the back key dismisses the popup.
        popupWindow = new PopupWindow(list, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Rebuilds the popup with the given arguments, then shows it at once.
     */
    public void showAt(View anchor, int gravityMode, float dimAmount, int bgColor, int textColor, int style, int width, int height, int offsetY) {
        configure(anchor, gravityMode, dimAmount, bgColor, textColor, style, width, height, offsetY);
        show();
    }

    public void show() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Mode 3 right-aligns: anchor x 500, anchor width 200 and popup width 300 give 400. Every
        // other mode left-aligns at 500.
        int x = gravityMode == 3 ? location[0] + anchor.getWidth() - popupWindow.getWidth() : location[0];
        int y = location[1] + offsetY;
        // Checks against the full screen height. Anchor y 1800, offset 50 and popup 400 on a
        // 2000px screen give 2250 > 2000, so y becomes 1800 - 400 = 1400.
        if (y + popupWindow.getHeight() > context.getResources().getDisplayMetrics().heightPixels) {
            y = location[1] - popupWindow.getHeight();  // 下方放不下时显示在锚点上方
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // 菜单后面的窗口变暗
        View container = popupWindow.getContentView().getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = dimAmount;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(container, params);
    }

    /**
     * Does nothing until configure has created the popup.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
