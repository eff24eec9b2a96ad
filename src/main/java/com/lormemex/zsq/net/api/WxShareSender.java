package com.lormemex.zsq.net.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lormemex.zsq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShareSender{

	/**
	 * Static, so every instance shares it. It is null until register runs on some instance, and
	 * share calls before that fail.
	 */
	public static IWXAPI api;
	public Context context;

	int  thumbSize =150 ;

	/**
	 * Ignores every message. Installing it still replaces any handler another helper left in
	 * WXEntryActivity.fanhuiHandler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

				default:
			}
		}
	};
	public void register(Context context) {
		this.context = context;


		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);


		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * 分享网页（title + description + link）
	 * @param scene SendMessageToWX.Req.WXSceneSession / WXSceneTimeline / WXSceneFavorite
	 */
	public void shareWebpage(String link, String title, String description, int scene) {
		WXEntryActivity.fanhuiHandler =handler;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message     = msg;
		req.scene       = scene;

		api.sendReq(req);
	}

	/**
	 * 将图片字节解码为 Bitmap，长度为 0 时返回 null
	 */
	public Bitmap decodeBitmap(byte[] byteArray) {
		// 1. 检查字节数组长度是否为0
		if (byteArray.length == 0) {
			return null;
		}
		// 3. 将字节数组解码为Bitmap（核心步骤）
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		// 4. 验证解码结果，确保返回的Bitmap有效
		if (bitmap == null) {
			// 解码失败（如数据损坏、不是有效的图片格式等）
			return null;
		}

		return bitmap;
	}

	/**
	 * 分享网页（带缩略图）
	 * @param imgBytes 图片字节，缩放后压缩到 30000 字节内作为缩略图
	 */
	public void shareWebpageWithThumb(String link, String title, String description,
									  byte[] imgBytes, int scene) {

		WXEntryActivity.fanhuiHandler =handler;
		// 图片本身
		Bitmap bmp = decodeBitmap(imgBytes);
		WXImageObject imageObject = bmp != null ? new WXImageObject(bmp) : new WXImageObject();




		/* 网页对象 */
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;


		WXMediaMessage msg2 = new WXMediaMessage();
		msg2.mediaObject = imageObject;

		// 缩略图缩放后压缩到 30000 字节以内
		if (bmp != null) {
			// Scaled to a 150×150 square, ignoring the aspect ratio. The source is recycled only
			// when a new bitmap came back, since createScaledBitmap may return the same instance.
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, thumbSize,  thumbSize, true);
			if (scaled != bmp) {
				bmp.recycle();
			}
			// Thumbnail capped at 30000 bytes. When decoding fails, thumbData stays unset and the
			// page is shared without a thumbnail.
			msg.thumbData = BitmapCompressor.compressToLimit(scaled, 30000);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message     = msg;
		req.scene       = scene;

		api.sendReq(req);
	}

	public String buildTransaction(final String type) {
		// Type followed by the current milliseconds. Two calls of the same type within one
		// millisecond produce the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void shareImage(String filePath, int sceneOrFinal) {
		// 初始化 WXImageObject
		WXImageObject imgObj = new WXImageObject();
		imgObj.imagePath = toShareUri(filePath);

		// 初始化 WXMediaMessage
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 发送请求到微信
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message     = msg;
		req.scene       = sceneOrFinal;
		api.sendReq(req);

	}

	/**
	 * Uses a content Uri only when WeChat supports it and Android is 7.0 or later. Otherwise, or
	 * if building the Uri fails, the raw path is returned.
	 */
	public String toShareUri(String filePath) {
		// 判断微信版本与系统版本
		if (isWxApiSupported(context) && isNougatOrLater()) {
			try {
				// Android N 及以上版本通过 FileUriHelper 获取 Uri
				Uri uri = FileUriHelper.getUriForFile(context, new File(filePath));

				// 授予微信读取权限
				context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

				return uri.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 否则返回文件原始路径
		return filePath;
	}

	public boolean isWxApiSupported(Context context) {
		// 假设 api 已经在应用上下文中被正确初始化
		return api.getWXAppSupportAPI() >= 654314752;
	}

	public boolean isNougatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
