/*
 * Launch activity that proceeds only when Zhuye.isRunning is true and otherwise finishes at once.
 * On proceeding it deletes an oversized HTTP cache file and calls FileUtil.clearAppData the first
 * time a version key is seen. It then goes through the privacy dialogs before proceedToNext.
 * proceedToNext schedules jumpHandler so the jump happens no earlier than about 1000 ms after
 * creation. The jump opens Yindaotu or Zhuye, depending on a stored flag. The permission path ends
 * in proceedToNext whether access is granted or denied.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lormemex.zsq.duihua.PrivacyDialog;
import com.lormemex.zsq.duihua.PrivacyDialog2;
import com.lormemex.zsq.net.api.CacheCleaner;
import com.lormemex.zsq.net.api.ConfigClient;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okdfg.Wxpzt.FileUtil;

import java.io.File;

public class Qidong extends Activity {
	long startTime = 0;
	boolean needsAgreement = false;
	Handler jumpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jumpHandler.removeMessages(0);
			try {
				// Without extras, or without a "type" string, this throws NullPointerException,
				// which the catch absorbs, so navigation continues below.
				if(getIntent().getExtras().getString("type").equals("110")){
					finish();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Navigates when Liulanqi is not running or Zhuye is running; otherwise this activity
			// just closes.
			if(!Liulanqi.isRunning || Zhuye.isRunning){

			// A stored 0 under "shouciyindao" sends the user to Yindaotu, and any other value goes
			// straight to Zhuye.
			if(StorageUtil.getInt2("peizhi", "shouciyindao",0) == 0){
				Intent intent = new Intent(Qidong.this, Yindaotu.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(Qidong.this, Zhuye.class);
				startActivity(intent);
				finish();
			}
			}else{
				finish();
			}

		}
	};
	boolean started = false;
	boolean pendingInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
// Captured before super.onCreate, so the delay math in proceedToNext counts all startup work.
startTime = DateUtil.getTimestampMillis();
super.onCreate(savedInstanceState);
if(Zhuye.isRunning ){
        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
		application.rootDir + "/Cache");

		File file1 = new File(cacheDir.toString() + "/Httpcs.db");
		if(MainActivity.calculateFileSize(file1) >  20971520L){
		file1.delete();

		}
// The key includes the app version parts, so the clear-and-mark step runs once for each version.
if(StorageUtil.getInt2("pezhi","shouci"+AppUtils.getAppVersionParts(this, getPackageName()), 0) == 0){
FileUtil.clearAppData(getApplicationContext());
StorageUtil.putInt("pezhi","shouci"+AppUtils.getAppVersionParts(this, getPackageName()), 1);
}
if(!PrivacyDialog.isPrivacyAccepted()){

		proceedToNext();
		
		}else{
		needsAgreement = true;
		// In this branch nothing proceeds until the dialog calls back into this activity.
		new PrivacyDialog(this);
		}
		}else{

		finish();

		}

}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

public void proceedToNext() {
ConfigClient client = new ConfigClient(new ConfigClient.ConfigListener() {
@Override
public void onConfigLoaded() {

}
});
//刚刚同意
if(pendingInit){
pendingInit = false;
application.runInitCallback();
}

CacheCleaner cacheCleaner = new CacheCleaner();

// Reuses startTime as the remaining wait. For example, 300 ms elapsed gives 1000 − 300 = 700 ms,
// while 1500 ms elapsed gives −500, which is clamped to 0.
startTime = 1000 - (DateUtil.getTimestampMillis() - startTime);
if(startTime<0){
startTime = 0;
}
jumpHandler.sendEmptyMessageDelayed(0, startTime);


    }
    
    @Override
@TargetApi(23)
public void onRequestPermissionsResult(int requestCode,
				 String[] permissions,
				  int[] grantResults) {
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
if (permissions == null || grantResults == null) {
return;
}
try {
permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
} catch (Exception e) {
e.printStackTrace();
}
    }
    
    
    public void showPrivacyDialog() {
needsAgreement = false;
// Marks that proceedToNext must run application.runInitCallback once, and it clears the flag after
// doing so.
pendingInit = true;
new PrivacyDialog2(this);
}
public void startPermissionCheck() {
requestPermissions();
}


StoragePermissionHelper permissionHelper ;
	@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
// Only the request code 12345 is forwarded to the helper.
if (requestCode != 12345) return;

try {
permissionHelper.onActivityResult(requestCode, resultCode, data);
} catch (Exception e) {
e.printStackTrace();
}
}
    
    /**
* 请求权限
*/
    private void requestPermissions() {
    
// Both callbacks continue startup, so a denial does not block the jump.
permissionHelper = new StoragePermissionHelper(this);
permissionHelper.setCallback(new StoragePermissionHelper.PermissionCallback() {
@Override
public void onGranted() {

proceedToNext();
}

@Override
public void onDenied() {

proceedToNext();
}
});

// Below API 23 no runtime request is made, and startup proceeds at once.
if (Build.VERSION.SDK_INT < 23) {
proceedToNext();
return;
}
if (permissionHelper.hasAllPermissions()) {
proceedToNext();
}else{
permissionHelper.requestPermissions();
}
    }
    
    	}
