/*
 * Base activity that, while resumed, polls through a handler until the clipboard reports content
 * and then calls application.checkClipboard. Whether it calls depends on autoPaste and
 * MainActivity.getSaveMode. onResume starts the loop, onPause stops it, and finish and onDestroy
 * drop the handler.
 */
package com.lormemex.zsq;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.app.keshi.ActivityHandler;

public class OkAppCompatActivity extends AppCompatActivity {
public boolean autoPaste = false;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
loopHandler = new ActivityHandler(this) {
@Override
public void dispatchMessage( Message x) {
super.dispatchMessage(x);
if (activity == null) {
return;
}
if (polling) {
if (hasClipboard()) {
// With autoPaste on, the check runs for every save mode except 2. With it off, the check runs only
// for mode 0.
if (autoPaste) {
if (MainActivity.getSaveMode() != 2) {
application.checkClipboard();
}
} else {
//不自动粘贴
if (MainActivity.getSaveMode() == 0) {
application.checkClipboard();
}
}
} else {
//剪贴板尚不可读时，100毫秒后再查
loopHandler.sendEmptyMessageDelayed(0, 100);
}

}
}
};
}

ActivityHandler loopHandler;
boolean polling = false;

@Override
public void finish() {
super.finish();
if(loopHandler!=null){
loopHandler.removeMessages(0);
loopHandler = null;

}
}

@Override
protected void onDestroy() {
super.onDestroy();
if(loopHandler!=null) {
loopHandler.removeMessages(0);
loopHandler = null;
}
}

public boolean hasClipboard() {
// Below API 29 it reports true without querying the clipboard manager.
if (android.os.Build.VERSION.SDK_INT < 29) {
return true;
}
ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
if (cm != null && cm.hasPrimaryClip()) {
return true;
}
return false;
}


public boolean resumed = false;
@Override
protected void onResume() {
super.onResume();
resumed = true;
if(loopHandler ==null){
return;
}
polling = true;
loopHandler.sendEmptyMessage(0);
}
@Override
protected void onPause() {
super.onPause();
resumed = false;
if(loopHandler ==null){
return;
}
polling = false;
loopHandler.removeMessages(0);
}

}
