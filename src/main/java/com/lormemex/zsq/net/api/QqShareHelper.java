package com.lormemex.zsq.net.api;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * init must be called before any share method, or activity and tencentApi are null. tencentApi is
 * static, so the last init replaces it for every helper.
 */
public class QqShareHelper {
	static Tencent tencentApi;
	public Activity activity;

	IUiListener shareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object arg0) {

		}

		@Override
		public void onError(UiError arg0) {

		}

		@Override
		public void onWarning(int arg0) {

		}
	};

	/**
	 * 初始化
	 * @param activity 用于分享的页面
	 */
	public void init(Activity activity){
		this.activity = activity;
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",activity);
	}

	/**
	 * 分享链接到qq
	 * @param title 标题
	 * @param summary 描述
	 * @param targetUrl 跳转链接
	 */
	public  void shareLinkToQQ(String title,String summary,String targetUrl){
		 Bundle params = new Bundle();
		 params.putInt("req_type", 1);
		 params.putString("title", title);
		 params.putString("summary", summary);
		 params.putString("targetUrl", targetUrl);
		 // QQ shares send appName as the package name; Qzone shares do not set it.
		 params.putString("appName", activity.getPackageName()); // 应用名称
		 tencentApi.shareToQQ(activity, params, shareListener);
	}
	
	/**
	 * 分享到qq空间
	 * @param title 标题
	 * @param summary 描述
	 * @param targetUrl 跳转链接
	 */
	public  void shareLinkToQzone(String title,String summary,String targetUrl){
		 Bundle params = new Bundle();
		 params.putInt("req_type", 1);
		 params.putString("title", title);
		 params.putString("summary", summary);
		 params.putString("targetUrl", targetUrl);
		 tencentApi.shareToQzone(activity, params, shareListener);
	}


	/**
	 * 分享图文到qq空间
	 * @param title  标题
	 * @param summary  描述
	 * @param targetUrl 跳转链接
	 * @param imageUrl 图片地址
	 */
	public  void shareImageToQzone(String title,String summary,String targetUrl,String imageUrl){
		 Bundle params = new Bundle();
		 params.putInt("req_type", 1);
		 params.putString("title", title);
		 params.putString("summary", summary);
		 params.putString("targetUrl", targetUrl);
         // Qzone takes imageUrl as a list, so the single URL is wrapped in a one-element list,
         // while QQ takes a plain string.
         ArrayList<String> imageList=new ArrayList<String>();
         imageList.add(imageUrl);
		 params.putStringArrayList("imageUrl", imageList);
		 tencentApi.shareToQzone(activity, params, shareListener);
	}
	
	/**
	 * 分享图文到qq
	 * @param title 标题
	 * @param summary 描述
	 * @param targetUrl 跳转链接
	 * @param imageUrl 图片地址
	 */
	public  void shareImageToQQ(String title,String summary,String targetUrl,String imageUrl){
		 Bundle params = new Bundle();
		 params.putInt("req_type", 1);
		 params.putString("title", title);
		 params.putString("summary", summary);
		 params.putString("targetUrl", targetUrl);
		 params.putString("imageUrl", imageUrl);
		 params.putString("appName", activity.getPackageName()); // 应用名称
		 tencentApi.shareToQQ(activity, params, shareListener);
	}
}
