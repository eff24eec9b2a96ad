// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: QQ is not installed here, so every share
// tells its listener of an error.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
