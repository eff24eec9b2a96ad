/*
 * Callbacks that UpdateChecker2 uses to report update checks, marks and group links.
 */
package com.lormemex.zsq.update;

public interface UpdateListener {
    void onUpdateAvailable(boolean forceUpdate, String versionName, String updateInfo, String downloadUrl);
    void onNoUpdate();
    void onFailed(String error);
    void onMarkReceived(String mark);
    void onGroupLink(String mark, String url);
}
