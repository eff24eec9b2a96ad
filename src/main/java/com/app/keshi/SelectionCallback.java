/*
 * Every hook has an empty body, so a subclass overrides only the events it handles.
 */
package com.app.keshi;

// TextSelectHelper 的回调：选中文字变了、点了"复制"、选择收起
public abstract class SelectionCallback {
    public void onTextSelected(CharSequence text) {
    }

    public void onTextAction(CharSequence text) {
    }

    public void onTextDismissed(CharSequence text) {
    }
}
