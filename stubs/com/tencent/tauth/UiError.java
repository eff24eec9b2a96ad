// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: QQ is not installed here, so every share
// tells its listener of an error (QQ 未安装; the callers read nothing from it).
package com.tencent.tauth;

public class UiError {
}
