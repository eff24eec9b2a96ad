/*
 * Builds shareable poster images for one good or a list of goods, lets the user pick images and
 * edit the copy text, then shares, saves, or copies the results. onCreate parses the "json" extra
 * and picks a flow from its "types" value. Type 2 walks goodsList through loadGoodsPoster and
 * ProductPosterTask, one good at a time. Type 0 uses loadProductImage with an optional
 * CodeOverlayTask. Other types use loadProductPoster with TextPosterTask. Each poster task
 * captures hidden template views, which initTextViews binds for AppConfig.getTemplateType(),
 * stacks them with the product image on a canvas, and records the file path in posterPath or the
 * adapter. Completion goes through postUiUpdate or notifyAdapterUi to uiHandler, so cacheDir,
 * progressDialog, adapter and the template views must exist before any loader runs.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.jingdong.huadong.ScreenUtil;
import com.lormemex.zsq.duihua.HintDialog;
import com.lormemex.zsq.duihua.NetTemplateSelectDialog;
import com.lormemex.zsq.duihua.ShareDialog;
import com.lormemex.zsq.duihua.TemplateSelectDialog;
import com.app.keshi.ActivityHandler;
import com.app.keshi.ZDGridView;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.CopyConfig;
import com.lormemex.zsq.net.api.RedirectUrlRequest;
import com.lormemex.zsq.shipei.SelectableImageAdapter;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.keshi.Biaoqingbianji;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.PosterGenerator;
import com.lormemex.zsqdlb.toos.QrCodeUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shengcheng extends Activity implements ShareDialog.ShareCallback, SelectableImageAdapter.SelectionListener{
	String sellerId;
	/**
	 * Static, so it is shared by every instance. onCreate sets it only when
	 * AppConfig.getNickname() equals "调试模式". When it is on, shareImages and shareToWechat append
	 * elapsed times to shareLog and show them in debugView.
	 */
	public static boolean debugMode=false;
	TextView debugView;
	public static String shareLog="";
	/**
	 * Baseline for the elapsed times in shareLog. shareImages sets it at the start of each share
	 * when debugMode is on.
	 */
	public static long startTimeMs;

	SelectableImageAdapter adapter;

	// UI控件
	ZDGridView gridView;
	View erweiBjView;

	View zongBjView;

	/**
	 * Hit-test insets, computed once at field initialisation. margin5 trims the edges of the grid
	 * and the drop area. margin40 is the size of the top-right square of each grid image that
	 * pressOnItem treats as its check mark.
	 */
	int margin5=系统相关类.取绝对像素(5);
	int margin40=系统相关类.取绝对像素(40);

	TextView titleView;
	TextView jianjieView;
	TextView huifuXzView;
	TextView huifuXz2View;

	// 状态数据
	String copyText = "";
	String copyText2 = "";

	/**
	 * Only one of the two lists is filled by onCreate: imageUrls for single-good types, goodsList
	 * when "types" is 2.
	 */
	ArrayList<String> imageUrls;
	ArrayList<JSONObject> goodsList;
	private String cacheDir;
	
	String imagesConcat="";
	JSONObject goodsJson;
	String goodsJsonText;
	LoadingDialog progressDialog;

	String title="";
	String price="";
	String endPrice="";
	String wenan="";
	String taokouling="";
	String url="";
	String couponPrice="";
	String sales;

	/**
	 * Read from "fxje"; onCreate replaces any value starting with "-" by "0.0" before it is shown
	 * as "¥ " plus the amount.
	 */
	String fxje="";
	/**
	 * Parsed as an int by emojiImgTag to choose the image tag placed before the title.
	 */
	String tm="0";

	Bitmap logoBitmap;
	/**
	 * True for single-good flows. pressOnItem refuses every press when it is false, so the type-2
	 * grid cannot be dragged.
	 */
	boolean isCouponMode=false;

	/**
	 * Makes the poster for goodsList[index] and then starts the next good, so the type-2 posters
	 * are produced one after another. The index field is advanced inside run, and loadGoodsPoster
	 * is called again from there.
	 */
	public class ProductPosterTask implements Runnable {
		int index;
		Bitmap bitmap;
		int imageWidth=0;
		int offsetX=0;

		public ProductPosterTask(int index, Bitmap bitmap) {
			this.index=index;
			this.bitmap=bitmap;

			// Each template puts the product image between equal side margins, and each case sums
			// to 324 before conversion: 22+280+22, 0+324+0 and the default 36+252+36.
			switch (AppConfig.getTemplateType()) {
				case 1:
					imageWidth=系统相关类.取绝对像素(280);
					offsetX=系统相关类.取绝对像素(22);
					break;
				case 2:
					offsetX=系统相关类.取绝对像素(22);
					imageWidth=系统相关类.取绝对像素(280);
					break;
				case 3:
				case 4:
					offsetX=系统相关类.取绝对像素(0);
					imageWidth=系统相关类.取绝对像素(324);
					break;
				default:
					offsetX=系统相关类.取绝对像素(36);
					imageWidth=系统相关类.取绝对像素(252);
			}
		}

		@Override
		public void run() {
			// The QR bitmap is made off the main thread. All view capture and canvas work happens
			// afterwards on the main thread, because it reads and changes live views.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... voids) {
					// 使用工具类生成二维码
					int colorInt=Color.parseColor("#ED244A");
					// The QR uses the #ED244A color unless the template is 0, or the template is 4
					// and the good has none of the pintuan, jingdong or pinduoduo flags; in those
					// cases it is black.
					if(AppConfig.getTemplateType()==0 || (AppConfig.getTemplateType()==4 && isNotPintuan())){
						colorInt=Color.BLACK;
					}
					// Encodes the good's own "url" at size 500. The QR is drawn scaled into
					// erweimaView, so this size only sets its resolution.
					final Bitmap bp= QrCodeUtil.buildColoredQrBitmap(goodsList.get(index).optString("url"), 500,colorInt);

					return bp;
				}

				@Override
				protected void onPostExecute(Bitmap bp) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(bp!=null){
								// The QR has to be inside erweimaView before erweiBjView is
								// captured, so that the captured footer contains it.
								erweimaView.setImageBitmap(bp);
								erweiBjView.invalidate();

								biaotiBjView.invalidate();
								// bitmap2 is the footer that holds the QR and bitmap3 is the title
								// header. Both come from captureView and can be null.
								Bitmap bitmap2=captureView(erweiBjView);
								Bitmap bitmap3=captureView(biaotiBjView);

								// The sizes start at 0. If a capture or the source bitmap is
								// missing, the caught exception leaves every size not yet assigned
								// at 0.
								int width2=0,height2=0,height3=0,realHeight=0,drawWidth=0;
								try{
									width2=bitmap2.getWidth();
									height2=bitmap2.getHeight();
									height3=bitmap3.getHeight();
									drawWidth=imageWidth;
									//计算高度
									realHeight=(int)((double) bitmap.getHeight()/(double) bitmap.getWidth()*(double)drawWidth);//内容高度
								}catch (Exception e) {
									e.printStackTrace();
								}

								//生成图片
								Bitmap finalBitmap1 = Bitmap.createBitmap(width2, height2+realHeight+height3, Bitmap.Config.ARGB_8888);
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint.setStrokeWidth(1f);//设置画笔粗细

								Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint2.setColor(Color.WHITE);
								paint2.setStrokeWidth(1);//设置画笔粗细
								paint2.setAntiAlias(true);
								Canvas canvas = new Canvas(finalBitmap1);
								// 主要是设置background
								Rect originRect = new Rect();
								// left位图左侧X轴的位置,top位图顶部Y轴的位置,right位图右侧在X轴的位置,bottom位图底部在Y轴的位置
								originRect.left = 0;
								originRect.top = 0;
								originRect.right = width2;
								originRect.bottom = height2+realHeight+height3;
								// Fills the whole canvas white first, so the side margins around
								// the product image and any transparent areas come out white.
								canvas.drawRect(originRect, paint2);


								Rect originRect2 = new Rect();

								originRect2.left=offsetX;
								originRect2.top=height3;
								originRect2.right=offsetX+drawWidth;
								originRect2.bottom=realHeight+height3;

								canvas.drawBitmap(bitmap, null, originRect2, paint);

								Rect originRect3 = new Rect();
								originRect3.left = 0;
								originRect3.top = realHeight+height3;
								originRect3.right = width2;
								originRect3.bottom = height2+realHeight+height3;

								canvas.drawBitmap(bitmap2, null, originRect3, paint);

								Rect originRect4 = new Rect();
								originRect4.left = 0;
								originRect4.top = 0;
								originRect4.right = width2;
								originRect4.bottom = height3;

								canvas.drawBitmap(bitmap3, null, originRect4, paint);

								// The coupon badge is overlaid only for templates 1 and 3, and for
								// template 4 when the good has one of the three flags. It sits
								// flush with the right edge of the product image, 5 units above
								// its bottom. Example: offsetX 66, drawWidth 840, a 200×80 badge,
								// height3 300, realHeight 1050 and 15 px for 5 units give left
								// 706, right 906, top 1255, bottom 1335.
								if((AppConfig.getTemplateType()==1 || AppConfig.getTemplateType()==3 || (AppConfig.getTemplateType()==4 && !isNotPintuan())) && youhuiquanBjBjView!=null){
									Bitmap bitmap4=captureView(youhuiquanBjBjView);

									Rect originRect5 = new Rect();
									originRect5.left = offsetX+drawWidth-bitmap4.getWidth();
									originRect5.top = realHeight+height3-bitmap4.getHeight()-系统相关类.取绝对像素(5);
									originRect5.right = drawWidth+offsetX;
									originRect5.bottom = realHeight+height3-系统相关类.取绝对像素(5);

									canvas.drawBitmap(bitmap4, null, originRect5, paint);
								}
								//存储新合成的图片
								if(realHeight>0){
									// Uses the same name pattern as the cache check in
									// loadGoodsPoster: template, app id, item_id, and then
									// activity_id, or DateUtil.getTimestamp(1) when activity_id is
									// empty. A matching file is reused on a later visit.
									posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsList.get(index).optString("item_id")+ (goodsList.get(index).optString("activity_id").length()>0 ?goodsList.get(index).optString("activity_id"):DateUtil.getTimestamp(1))+".png";
									new PosterGenerator(posterPath, finalBitmap1, 0, new PosterGenerator.PosterCallback(){
										@Override
										public void onPosterReady(String path, int result) {
											onSelectionChanged();
										}
									});

									// The grid item is added and selected right after the bitmap
									// is handed to PosterGenerator, without waiting for
									// onPosterReady.
									adapter.items.add(adapter.createItem("file://"+posterPath,goodsList.get(index).optString("fxje")));
									adapter.items.get(adapter.items.size()-1).put("xuanzhong", "1");
									//更新显示UI
									notifyAdapterUi();

									// The last good closes the dialog and signals uiHandler.
									// Otherwise the poster view is cleared so the next load starts
									// blank, and the chain continues with the next position.
									index++;
									if(index>=goodsList.size()){
										progressDialog.dismiss();
										postUiUpdate();
									}else{
										posterImageView.setImageBitmap(null);
										posterImageView.invalidate();
										loadGoodsPoster(index);
									}
								}
							}
						}
					});

				}
			}.execute();
		}
	};

	/**
	 * onCreate publishes this handler as Tuwenliulan.eventHandler. Messages: what 1 sets a
	 * selection from obj String[]{position, "0"/"1"}; what 2 shares through the main share button;
	 * what 3 shares the adapter image whose Integer index is in obj; what 4 makes a poster from
	 * that adapter image.
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				 // When there are fewer items than adapter URLs, position 0 is taken to mean the
				 // local poster, and every other position is shifted by one. For example, position
				 // 3 updates items[2], while position 0 toggles localChecked.
				 if(adapter.items.size()<adapter.imageUrls.size()){//有本地图
					 String[] object= (String[]) msg.obj;
					 int position=Integer.parseInt(object[0]);
					 if(position==0){
						 adapter.localChecked=!adapter.localChecked;
						 updateCheckbox();
					 }else{
						 adapter.items.get(position-1).put("xuanzhong", object[1]);
						 adapter.notifyDataSetChanged();
					 }
				 }else{
					 try {
						 String[] object= (String[]) (String[]) msg.obj;
						 adapter.items.get(Integer.parseInt(object[0])).put("xuanzhong", object[1]);
						 adapter.notifyDataSetChanged();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 onSelectionChanged();
				 break;
			case 2:
				fenxiang(findViewById(R.id.lk_share_fenxiang));
				break;
			 case 3:
					try{
					shareImageAt((Integer) msg.obj);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			 case 4:
					try{
				 loadProductPoster(adapter.imageUrls.get((Integer) msg.obj));
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	ImageView posterImageView;
	View biaotiBjView;
	TextView quanhouView;
	TextView youhuiquanView;
	TextView yuanjiaView;
	ImageView erweimaView;
	

	String posterPath="";
	/**
	 * Runs the final UI steps after the poster tasks and the cache hits. what 0, sent by
	 * postUiUpdate, opens sharing at once in overlay mode. what 1, sent by notifyAdapterUi, shows
	 * posterPath in the large preview and refreshes the checkbox and the grid.
	 */
	ActivityHandler uiHandler = new ActivityHandler(this) {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			if (activity == null) {
				return;
			}
			
			if(msg.what==0){
				if(shareMode==1){
					fenxiang(findViewById(R.id.lk_share_fenxiang));
				}
			}else if(msg.what==1){
				ImageLoader.getInstance().displayImage("file://"+posterPath, datuerweiView,application.defaultImageOptions);
				updateCheckbox();
				refreshImageList();
				onSelectionChanged();
			}
		}
	};
 
	 String saveDir="";
	TextView templateTitleView;
	Biaoqingbianji textEditor;
	ImageView backgroundImageView;
	 HintDialog rewardRulesDialog;
	 TemplateSelectDialog templateDialog;
	 NetTemplateSelectDialog templateDialog2;
	 TextView countMoneyView;

	 String lastUrl="";

	View datuBjView;
	ImageView datuerweiView;

	ImageView checkBoxView;

	Drawable selectedIcon;
	Drawable unselectedIcon;

	View clickedView;

	View dibuBjView;

	String shareText="";
	/**
	 * One listener serves the more, tkl, save and share buttons; fenxiang tells them apart by view
	 * id.
	 */
	public View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			fenxiang(view);
		}
	};
	/**
	 * The clicked view is stored because shareImages later switches on its id. The tkl button
	 * skips the storage-permission check because it only copies text.
	 */
	public void fenxiang(View view){
		this.clickedView=view;
		if(view.getId()!=R.id.lk_share_taokouling){
			checkPermissionAndShare();
		}else{
			shareImages();
		}
	}
	PermissionRequester permissionHelper;
	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // 必须添加，才能响应返回值
	    if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	/**
	 * A new helper is made on every call, and its callback runs shareImages once permission is
	 * granted. Below API 23 permissions are granted at install time, so sharing goes ahead at
	 * once.
	 */
	private void checkPermissionAndShare() {
		permissionHelper = new PermissionRequester(this);
		permissionHelper.setCallback(new CallbackHolder.Callback2() {
			@Override
			public void onSuccess() {
				shareImages();
			}

			@Override
			public void onFailure() {
				系统相关类.弹出提示("请授予存储权限");
			}
		});

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Android 6.0 以下直接执行
			shareImages();
			return;
		}

		if (permissionHelper.hasPermission()) {
			// 权限已授予，直接执行
			shareImages();
		} else {
			// 请求权限
			permissionHelper.requestPermission();
		}
	}
	 public void shareImages(){
		 if(debugMode){
			 startTimeMs=DateUtil.currentTimeMillis();
		 }
		 

		// 准备分享图片
		List<String> image_share_list = new ArrayList<>();
		if(adapter.localChecked){
			image_share_list.add(adapter.localPath);
		}
		
		for (int i = 0; i < adapter.items.size(); i++) {
			if(adapter.items.get(i).get("xuanzhong").equals("1")){
				if(adapter.items.get(i).get("img").contains("file://")){
					image_share_list.add(文本操作.子文本替换( adapter.items.get(i).get("img"), "file://", ""));
				}else{
					//使用以下代码可获取到目录下的图片文件 
					String pathString= ImageLoader.getInstance().getDiscCache().get(adapter.items.get(i).get("img")).toString();
					// A cached file is used only when it exists and its path has no ".png". Its
					// ".png" sibling is reused, or created by copying, for example ".../abc"
					// becoming ".../abc.png". A failed copy leaves the image out.
					if(FileUtil. fileExists(pathString) && ! pathString.contains(".png")){
						if(FileUtil. fileExists(pathString+".png")){
							image_share_list.add(pathString+".png");
						}else{
							if(FileUtil.copyFile(pathString, pathString+".png")){
								image_share_list.add(pathString+".png");
							}
						}
					}
				}
			}
		}

		// The tkl button copies the formatted tkl text and returns before the empty-list check, so
		// it works even with no image selected.
		int buttonId = clickedView.getId();
		if (buttonId == R.id.lk_share_taokouling) {
			// 淘口令复制
			系统相关类.置剪贴板文本(系统相关类.格式化淘口令(taokouling));
			Toast.makeText(this,"淘口令已复制",
					Toast.LENGTH_LONG).show();
			return;
		}

		if(image_share_list.size()==0){
			Toast.makeText(getApplicationContext(),"请选择分享图片",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The share and more buttons save the current copy text and then open the share dialog.
		// The save button copies every listed file to the gallery.
		switch (buttonId){
			case R.id.lk_share_fenxiang:
			case R.id.gengduo:
				if(debugMode){
					shareLog="准备工作-耗时"+(DateUtil.currentTimeMillis()-startTimeMs)+"毫秒";
				}
				// 保存文案
				saveCopyText();

				if(debugMode){
					shareLog=shareLog+"\n复制文案-耗时"+(DateUtil.currentTimeMillis()-startTimeMs)+"毫秒";
				}
				// 准备分享文案和图片
				shareToWechat(image_share_list);

				if(debugMode){
					shareLog=shareLog+"\n最终展示-耗时"+(DateUtil.currentTimeMillis()-startTimeMs)+"毫秒";
					debugView.setText(shareLog);
				}
				break;

			case R.id.lk_share_baocun:
				saveImages(image_share_list);
				break;
		}

    }

	/**
	 * Read from the "faxian" extra. With value 1 the page works as a share overlay: the root view
	 * is hidden, a touch on the background finishes it, uiHandler what 0 opens sharing at once,
	 * dragging is refused, and dismissing the dialog finishes the page.
	 */
	int shareMode=0;

	/**
	 * Draws a QR code onto the downloaded image at the position stored in goodsJson.hechengmx.
	 * Those coordinates are given for a reference width imgWidth and are rescaled to the real
	 * bitmap here.
	 */
	public class CodeOverlayTask implements Runnable {
		int bmpWidth;
		int bmpHeight;
		Bitmap bitmap;
		int codeW;
		int codeH;

		String url;
		String codeUrl;

		int left;
		int top;
		int scaledHeight;
		int imgWidth;

		public CodeOverlayTask(String url,Bitmap bitmap,String codeUrl) {
			bmpWidth=0;
			bmpHeight=0;
			this.url=url;
			// Clears posterPath, so a stale path from an earlier poster cannot stand for this one.
			posterPath="";
			this.bitmap=bitmap;
			this.codeUrl=codeUrl;
			try {
				bmpWidth=bitmap.getWidth();
				bmpHeight=bitmap.getHeight();

				JSONObject chengmx=goodsJson.getJSONObject("hechengmx");
				left=chengmx.getInt("left");
				top=chengmx.getInt("top");
				codeW=chengmx.getInt("codeW");
				codeH=chengmx.getInt("codeH");
				imgWidth=chengmx.getInt("imgWidth");
				//计算缩放高度
				scaledHeight = (int) (bmpHeight / ((double) bmpWidth / (double) imgWidth));
				//计算缩放宽度
				left = (int) (bmpWidth / ((double) imgWidth / (double) left));
				//计算缩放宽度
				codeW = (int) (bmpWidth / ((double) imgWidth / (double) codeW));

				top = (int) (bmpHeight / ((double) scaledHeight / (double) top));
				//计算缩放高度
				codeH = (int) (bmpHeight / ((double) scaledHeight / (double) codeH));
			}catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... voids) {
					// 使用工具类生成二维码
					final Bitmap bp = QrCodeUtil.buildDefaultQrBitmap(codeUrl, codeW);

					return bp;
				}

				@Override
				protected void onPostExecute(Bitmap bp) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(bp!=null){
								//生成图片
								Bitmap finalBitmap1 = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
								Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint.setStrokeWidth(1f);//设置画笔粗细
								paint.setAntiAlias(true);
								Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint2.setColor(Color.WHITE);
								paint2.setStrokeWidth(1);//设置画笔粗细
								paint2.setAntiAlias(true);
								Canvas canvas = new Canvas(finalBitmap1);

								Rect originRect4=new Rect();
								originRect4.left=0;
								originRect4.top=0;
								originRect4.right=bmpWidth;
								originRect4.bottom=bmpHeight;

								canvas.drawBitmap(bitmap, null, originRect4, paint);

								Rect originRect5=new Rect();
								//计算二维码位置
								originRect5.left=left;
								originRect5.top=top;
								originRect5.right=left+codeW;
								originRect5.bottom=top+codeH;
								canvas.drawBitmap(bp, null, originRect5, paint);

								// activity_id is used only when it is longer than 5 characters.
								// This matches the cache check in loadProductImage, and the image
								// URL's hashCode keeps a separate file for each source image.
								posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsJson.optString("item_id")+ (goodsJson.optString("activity_id").length()>5 ?goodsJson.optString("activity_id"):DateUtil.getTimestamp(1) )+url.hashCode()+".png";

								new PosterGenerator(posterPath, finalBitmap1, 0, new PosterGenerator.PosterCallback(){
									@Override
									public void onPosterReady(String path, int result) {
										lastUrl=url;
										// Replaces the first grid item with the composed file and
										// selects it. This relies on onCreate having added the
										// image items first.
										adapter.items.get(0).put("img","file://"+posterPath);
										adapter.items.get(0).put("xuanzhong", "1");
										//更新显示UI
										notifyAdapterUi();

										progressDialog.dismiss();
										postUiUpdate();
									}
								});
							}else{
								// Without a QR, the dialog still closes and the normal UI update
								// runs, so the page is not left waiting.
								progressDialog.dismiss();
								postUiUpdate();
							}
						}
					});
				}
			}.execute();
		}
	};

	/**
	 * Builds the single-good poster from the template views, like ProductPosterTask. The result
	 * becomes the large preview (adapter.localPath and localChecked) rather than a grid item. The
	 * url field is the image URL and is used only for the file name.
	 */
	public class TextPosterTask implements Runnable {
		String url;
		Bitmap bitmap;
		int imageWidth=0;
		int offsetX=0;

		public TextPosterTask(String url, Bitmap bitmap) {
			this.url=url;
			posterPath="";
			this.bitmap=bitmap;

			switch (AppConfig.getTemplateType()) {
				case 1:
					imageWidth=系统相关类.取绝对像素(280);
					offsetX=系统相关类.取绝对像素(22);
					break;
				case 2:
					offsetX=系统相关类.取绝对像素(22);
					imageWidth=系统相关类.取绝对像素(280);
					break;
				case 3:
				case 4:
					offsetX=系统相关类.取绝对像素(0);
					imageWidth=系统相关类.取绝对像素(324);
					break;
				default:
					offsetX=系统相关类.取绝对像素(36);
					imageWidth=系统相关类.取绝对像素(252);
			}
		}

		@Override
		public void run() {
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... voids) {
					// 使用工具类生成二维码
					int colorInt=Color.parseColor("#ED244A");
					if(AppConfig.getTemplateType()==0 ||(AppConfig.getTemplateType()==4 && isNotPintuan())){
						colorInt=Color.BLACK;
					}
					// Encodes the activity's own url field, the good's link, not the task's image
					// URL.
					final Bitmap bp= QrCodeUtil.buildColoredQrBitmap(Shengcheng.this.url, 500,colorInt);

					return bp;
				}

				@Override
				protected void onPostExecute(Bitmap bp) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Composes only while posterPath is still empty, as the constructor
							// left it. If posterPath has been set since, this result is dropped,
							// and the dialog is not dismissed from here.
							if(posterPath.length()==0){
								if(bp!=null){
									erweimaView.setImageBitmap(bp);
									erweiBjView.invalidate();
									biaotiBjView.invalidate();
									Bitmap bitmap2=captureView(erweiBjView);
									Bitmap bitmap3=captureView(biaotiBjView);

									int width2=0,height2=0,height3=0,realHeight=0,drawWidth=0;
									try{
										width2=bitmap2.getWidth();
										height2=bitmap2.getHeight();
										height3=bitmap3.getHeight();
										drawWidth=imageWidth;
										//计算高度
										realHeight=(int)((double) bitmap.getHeight()/(double) bitmap.getWidth()*(double)drawWidth);//内容高度
									}catch (Exception e) {
										e.printStackTrace();
									}

									//生成图片
									Bitmap finalBitmap1 = Bitmap.createBitmap(width2, height2+realHeight+height3, Bitmap.Config.ARGB_8888);
									Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
									paint.setStrokeWidth(1f);//设置画笔粗细
									paint.setAntiAlias(true);

									Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
									paint2.setColor(Color.WHITE);
									paint2.setStrokeWidth(1);//设置画笔粗细
									paint2.setAntiAlias(true);
									Canvas canvas = new Canvas(finalBitmap1);
									// 主要是设置background
									Rect originRect = new Rect();
									// left位图左侧X轴的位置,top位图顶部Y轴的位置,right位图右侧在X轴的位置,bottom位图底部在Y轴的位置
									originRect.left = 0;
									originRect.top = 0;
									originRect.right = width2;
									originRect.bottom = height2+realHeight+height3;
									canvas.drawRect(originRect, paint2);


									Rect originRect2 = new Rect();

									originRect2.left=offsetX;
									originRect2.top=height3;
									originRect2.right=offsetX+drawWidth;
									originRect2.bottom=realHeight+height3;

									canvas.drawBitmap(bitmap, null, originRect2, paint);

									Rect originRect3 = new Rect();
									originRect3.left = 0;
									originRect3.top = realHeight+height3;
									originRect3.right = width2;
									originRect3.bottom = height2+realHeight+height3;

									canvas.drawBitmap(bitmap2, null, originRect3, paint);

									Rect originRect4 = new Rect();
									originRect4.left = 0;
									originRect4.top = 0;
									originRect4.right = width2;
									originRect4.bottom = height3;

									canvas.drawBitmap(bitmap3, null, originRect4, paint);

									// Unlike the type-2 poster, the badge also requires
									// youhuiquanView to be visible, so goods whose coupon is 0 or
									// empty get no badge.
									if((AppConfig.getTemplateType()==1 || AppConfig.getTemplateType()==3 || (AppConfig.getTemplateType()==4 && !isNotPintuan()) ) && youhuiquanBjBjView!=null && youhuiquanView.getVisibility()==View.VISIBLE){
										Bitmap bitmap4=captureView(youhuiquanBjBjView);

										Rect originRect5 = new Rect();
										originRect5.left = offsetX+drawWidth-bitmap4.getWidth();
										originRect5.top = realHeight+height3-bitmap4.getHeight()-系统相关类.取绝对像素(5);
										originRect5.right = drawWidth+offsetX;
										originRect5.bottom = realHeight+height3-系统相关类.取绝对像素(5);

										canvas.drawBitmap(bitmap4, null, originRect5, paint);
									}
									//存储新合成的图片
									if(realHeight>0){
										// activity_id is used here when it is non-empty, the same
										// test as the cache check in loadProductPoster.
										posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsJson.optString("item_id")+ (goodsJson.optString("activity_id").length()>0 ?goodsJson.optString("activity_id"):DateUtil.getTimestamp(1) )+url.hashCode()+".png";
										new PosterGenerator(posterPath, finalBitmap1, 0, new PosterGenerator.PosterCallback(){
											@Override
											public void onPosterReady(String path, int result) {
												lastUrl=url;
												adapter.localPath=posterPath;
												adapter.localChecked=true;
												//更新显示UI
												notifyAdapterUi();

												progressDialog.dismiss();
												postUiUpdate();
											}
										});
									}
								}else{
									progressDialog.dismiss();
									postUiUpdate();
								}
							}
						}
					});
				}
			}.execute();
		}
	};

	/**
	 * Returns oldCouponText unless the coupon's threshold is above the price. In that case it
	 * returns the price of the smallest whole number of units reaching the threshold, minus the
	 * coupon, with one decimal. Example: price 30, coupon 20, threshold 50 gives 50/30 → 1, a
	 * remainder of 20 → 2, and 60-20 = "40.0". A threshold of 50 at price 25 divides evenly and
	 * gives 2 units, "30.0".
	 */
	public String calcCouponPrice(Double good_price, Double coupon_price, Double coupon_condition, Double end_Price, String oldCouponText) {
		// A missing threshold arrives as NaN from optDouble and is treated as equal to the coupon
		// amount.
		if(Double.isNaN(coupon_condition)){
			coupon_condition=coupon_price;
		}

		// A zero threshold, or any NaN input, keeps the original text.
		if(coupon_condition==0d){
			return oldCouponText;
		}

		if(Double.isNaN(good_price) || Double.isNaN(coupon_price)
				|| Double.isNaN(coupon_condition) || Double.isNaN(end_Price)){
			return oldCouponText;
		}

		if(good_price-coupon_condition>=0){
			return oldCouponText;
		}else{
			int xishu=2;
			if(coupon_condition>good_price){
				xishu=(int) (coupon_condition/good_price);
			}

			if(coupon_condition%good_price>0){
				xishu=xishu+1;
			}
			Double newEndPrice= good_price * xishu -coupon_price;
			DecimalFormat decimalFormat = new DecimalFormat("#0.0");
			return  decimalFormat.format(newEndPrice);
		}
	}

	String activityTag="";
	double couponCondition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity in ActivityCache under a tag that includes lastTimestamp; finish
		// and onDestroy both remove it under the same tag.
		activityTag="Shengcheng"+ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(activityTag, this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		loadCopyTexts();
		
		logoBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		setContentView(R.layout.fenxaingling2);
		StatusBarHelper.setTranslucent(Shengcheng.this,new View[]{findViewById(R.id.chenjin)});

		zongBjView=findViewById(R.id.zongbj);
		setupTouchDismiss();
		
		debugMode=false;
		if(AppConfig.getNickname().equals("调试模式")){
			debugMode=true;
			debugView=(TextView) findViewById(R.id.tiaoshim);
			debugView.setVisibility(View.VISIBLE);
		}
		
		// Publishes handler so the other screen can post selection, share and poster requests to
		// this page.
		Tuwenliulan.eventHandler=handler;

		((ImageView)findViewById(R.id.lk_money_img)).setColorFilter(Color.WHITE);
		((ImageView)findViewById(R.id.lk_go)).setColorFilter(Color.WHITE);

		try {
			shareMode=0;
			try{
				// A missing extra throws inside this inner try, and shareMode stays 0.
				shareMode=getIntent().getExtras().getInt("faxian");
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(shareMode==1){
				zongBjView.setVisibility(View.INVISIBLE);
			}else{
				zongBjView.setVisibility(View.VISIBLE);
			}


			// Any failure while parsing the JSON extra, through the checks below, finishes the
			// activity.
			goodsJsonText=getIntent().getExtras().getString("json");
			goodsJson=new JSONObject(goodsJsonText);

			DecimalFormat decimalFormat = new DecimalFormat("#0.0");

			imageUrls=new ArrayList<>();
			goodsList=new ArrayList<>();
			// Types other than 2 take their images from "images" and stamp create_time on the
			// root. Type 2 takes its goods from "goods", stamps create_time on the first good, and
			// keeps main_url as each good's image.
			if(goodsJson.optInt("types",0)!=2){
				JSONArray imageUrlsArrayArray=goodsJson.getJSONArray("images");
				for (int i = 0; i <  imageUrlsArrayArray.length(); i++) {
					imageUrls.add(imageUrlsArrayArray.optString(i));
					imagesConcat=imagesConcat+imageUrlsArrayArray.optString(i);
				}
				goodsJson.put("create_time", DateUtil.getTimestampSeconds());
			}else{
				JSONArray imageUrlsArrayArray=goodsJson.getJSONArray("goods");
				goodsJson.getJSONArray("goods").getJSONObject(0).put("create_time", DateUtil.getTimestampSeconds());
				for (int i = 0; i <  imageUrlsArrayArray.length(); i++) {
					goodsList.add(imageUrlsArrayArray.getJSONObject(i));
					imagesConcat=imagesConcat+imageUrlsArrayArray.getJSONObject(i).optString("main_url");
				}
			}


			
			title=goodsJson.optString("good_title");
			price=goodsJson.optString("good_price");
			endPrice=goodsJson.optString("end_Price");

			try{
				// optDouble returns NaN rather than throwing when the key is missing;
				// calcCouponPrice handles that NaN.
				couponCondition=goodsJson.optDouble("coupon_condition");
			}catch (Exception e) {
				e.printStackTrace();
				couponCondition=0d;
			}
			endPrice=calcCouponPrice(goodsJson.optDouble("good_price"),goodsJson.optDouble("coupon_price"),couponCondition,goodsJson.optDouble("end_Price"),endPrice);
			sales=goodsJson.optString("xiaoliang");

			try{
				// get throws when "good_qhj" is absent, which is caught and keeps endPrice. A
				// present, non-zero value replaces endPrice, formatted with two decimals.
				if( goodsJson.get("good_qhj")!=null){
					if(goodsJson.optDouble("good_qhj")!=0){
						endPrice=""+new DecimalFormat("#0.00").format(goodsJson.optDouble("good_qhj"));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			wenan=goodsJson.optString("wenan");
			taokouling=goodsJson.optString("tkl");
			url=goodsJson.optString("url");
			couponPrice=""+goodsJson.optDouble("coupon_price",0);
			sellerId=goodsJson.optString("seller_id");
			// The coupon amount is formatted with one decimal, for example 5 → "5.0", before
			// passing through 文本操作.子文本替换 with ".0".
			couponPrice=""+decimalFormat.format(Double.parseDouble(couponPrice));
			couponPrice=文本操作.子文本替换(couponPrice, ".0", "");
			
			fxje=goodsJson.optString("fxje");
			if(fxje.startsWith("-")){
				fxje="0.0";
			}
			tm=goodsJson.optString("tm");

			// Single-good types need at least one image and type 2 needs at least one good;
			// otherwise the page closes.
			if(imageUrls==null){
				finish();
				return;
			}else{
				if(imageUrls.size()==0 && goodsJson.optInt("types",0)!=2){
					finish();
					return;
				}
			}

			if(goodsList.size()==0 && goodsJson.optInt("types",0)==2){
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		// Created only after parsing succeeds; every loader and poster task shows or dismisses
		// this dialog.
		progressDialog=new LoadingDialog(this);

		//文案顶部
		templateTitleView = (TextView) findViewById(R.id.tv_edit_template);
		textEditor= (Biaoqingbianji) findViewById(R.id.lk_dialog_content);
		setupSelectButtons();
		StatusBarHelper.setDarkMode(Shengcheng.this,new View[]{findViewById(R.id.chenjin)});
		ImageView houtui=(ImageView) findViewById(R.id.houtui);
		houtui.setColorFilter(Color.BLACK);
		houtui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		//显示规则对话框
		rewardRulesDialog = new HintDialog(Shengcheng.this);
		findViewById(R.id.lk_rewardrules).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				rewardRulesDialog.show();
			}
		});


		//分享按钮
		findViewById(R.id.gengduo).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_taokouling).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_baocun).setOnClickListener(shareClickListener);
		findViewById(R.id.lk_share_fenxiang).setOnClickListener(shareClickListener);

		//文案复制
		findViewById(R.id.lk_cope).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				系统相关类.置剪贴板文本(textEditor.getTexts2());
				Toast.makeText(getApplicationContext(),"分享文案已复制",1).show();
			}
		});

		countMoneyView=((TextView)findViewById(R.id.lk_count_money));
		//文案选择
		templateDialog = new TemplateSelectDialog(this, new TemplateSelectDialog.SelectCallback() {
			@Override
			public void onSelected() {
				refreshTemplate();
			}
		});

		//文案选择2
		templateDialog2 = new NetTemplateSelectDialog(this,new NetTemplateSelectDialog.SelectCallback() {
			@Override
			public void onSelected() {
				refreshTemplate();
			}
		});

		templateTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The template picker does nothing for goods carrying the "jingdong" or
				// "pinduoduo" flag, since their copy comes from fillTemplate.
				if (goodsJson.optBoolean("jingdong", false)||goodsJson.optBoolean("pinduoduo", false)) {
					return;
				}

				// With no items from CopyConfig the local template dialog is used; otherwise the
				// network template dialog is used.
				if (CopyConfig.getType1Items().length()==0) {
					// 显示模板选择对话框
					templateDialog.showWithContent(title, price, endPrice, taokouling, wenan,url, sales,couponPrice);

				}else{
					templateDialog2.updateAndShow(title, price, endPrice, taokouling, wenan,url, sales,couponPrice);

				}
			}
		});




		// cacheDir has to be set before any loader runs, because every poster path and cache check
		// is built from it.
		initDragView();
		cacheDir=StorageUtils.getOwnCacheDirectory(Shengcheng.this, application.rootDir+"/DFGLMTW").toString();

		// 初始化UI组件
		// 展示图片
		gridView = (ZDGridView) findViewById(R.id.lk_recyclerview);
		gridView.expanded=true;
		adapter = new SelectableImageAdapter(Shengcheng.this, Shengcheng.this);
		gridView.setAdapter(adapter);
		initImageTop();

		// initTextViews must run before fillTemplate, which writes quanhouTouView and
		// youhuiquanBjView, and before any loader, which fills those views and captures them.
		initTextViews();
		fillTemplate();

		// The tkl button is shown only when there are single-good images; type 2 has none, so it
		// is hidden.
		if(imageUrls.size()>0){
			findViewById(R.id.lk_share_taokouling).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.lk_share_taokouling).setVisibility(View.GONE);
		}

		// 多商品模式
		if (goodsJson.optInt("types", 0) == 2) {
			isCouponMode=false;
			findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
			datuBjView.setVisibility(View.GONE);
			tuodongTipView.setVisibility(View.GONE);
			adapter.localChecked=false;
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing(系统相关类.取绝对像素(5));
			gridView.setHorizontalSpacing(系统相关类.取绝对像素(5));
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridView.setFadingEdgeLength(0);
			loadGoodsPoster(0);
		} else if (goodsJson.optInt("types", -1) == 0) {
			isCouponMode=true;
			tuodongTipView.setVisibility(View.VISIBLE);
			if(fxje.equals("-1")){
				findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
			}else{
				countMoneyView.setText("¥ "+fxje);
			}
			gridView.setNumColumns(2);
			gridView.setVerticalSpacing(系统相关类.取绝对像素(5));
			gridView.setHorizontalSpacing(系统相关类.取绝对像素(5));
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridView.setFadingEdgeLength(0);

			for (int i = 0; i < imageUrls.size(); i++) {
				adapter.items.add(adapter.createItem(imageUrls.get(i)));
			}

			// 加载默认图片
			if (imageUrls.size() > 0) {
				loadProductImage(imageUrls.get(0));
			}
		} else {
			isCouponMode=true;
			tuodongTipView.setVisibility(View.VISIBLE);
	    	if(fxje.equals("-1")){
				findViewById(R.id.lk_rewardrules).setVisibility(View.GONE);
			}else{
				countMoneyView.setText("¥ "+fxje);
			}
			gridView.setNumColumns(2);
			gridView.setVerticalSpacing(系统相关类.取绝对像素(5));
			gridView.setHorizontalSpacing(系统相关类.取绝对像素(5));
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridView.setFadingEdgeLength(0);

			for (int i = 0; i < imageUrls.size(); i++) {
				adapter.items.add(adapter.createItem(imageUrls.get(i)));
			}

			// 加载默认图片
			if (imageUrls.size() > 0) {
				// The first image is deselected because its poster version becomes the checked
				// local preview.
				adapter.items.get(0).put("xuanzhong","0");
				loadProductPoster(imageUrls.get(0));
			}
		}
	}


	TextView quanhouTouView;
	View youhuiquanBjView;
	View youhuiquanBjBjView;
	/**
	 * Binds the template views for the current template type. Templates 1 to 3 use the _2 to _4
	 * view sets, template 4 uses _5 for plain goods and _4 otherwise, and any other value uses the
	 * unsuffixed set. The default case leaves youhuiquanBjBjView null; the coupon code handles
	 * template 0 through youhuiquanBjView instead.
	 */
	private void initTextViews() {
		switch (AppConfig.getTemplateType()) {
		case 1:
			posterImageView = (ImageView) findViewById(R.id.img_2);
			titleView = (TextView) findViewById(R.id.wenan_biaoti_2);
			quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou_2);
			youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj_2);
			erweiBjView=findViewById(R.id.wenan_erwei_bj_2);
			erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					if(!layoutReady){
						layoutReady=true;
					}
				}
			});
			youhuiquanBjBjView=findViewById(R.id.wenan_youhuiquan_bj_bj_2);
			biaotiBjView=findViewById(R.id.wenan_biaoti_bj_2);
			quanhouView = (TextView) findViewById(R.id.wenan_quanhou_2);
			youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan_2);
			yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia_2);
			erweimaView = (ImageView) findViewById(R.id.wenan_erweima_2);
			jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie_2);
			break;

		case 2:
			posterImageView = (ImageView) findViewById(R.id.img_3);
			titleView = (TextView) findViewById(R.id.wenan_biaoti_3);
			quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou_3);
			youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj_3);
			erweiBjView=findViewById(R.id.wenan_erwei_bj_3);
			erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					if(!layoutReady){
						layoutReady=true;
					}
				}
			});
			youhuiquanBjBjView=findViewById(R.id.wenan_youhuiquan_bj_bj_3);
			biaotiBjView=findViewById(R.id.wenan_biaoti_bj_3);
			quanhouView = (TextView) findViewById(R.id.wenan_quanhou_3);
			youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan_3);
			yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia_3);
			erweimaView = (ImageView) findViewById(R.id.wenan_erweima_3);
			jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie_3);
			break;

		case 3:
			posterImageView = (ImageView) findViewById(R.id.img_4);
			titleView = (TextView) findViewById(R.id.wenan_biaoti_4);
			quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou_4);
			youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj_4);
			erweiBjView=findViewById(R.id.wenan_erwei_bj_4);
			erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					if(!layoutReady){
						layoutReady=true;
					}
				}
			});
			youhuiquanBjBjView=findViewById(R.id.wenan_youhuiquan_bj_bj_4);
			biaotiBjView=findViewById(R.id.wenan_biaoti_bj_4);
			quanhouView = (TextView) findViewById(R.id.wenan_quanhou_4);
			youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan_4);
			yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia_4);
			erweimaView = (ImageView) findViewById(R.id.wenan_erweima_4);
			jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie_4);
			break;

		case 4:
			// A good with none of the three flags gets the _5 views; a flagged good falls through
			// to the same _4 views as template 3.
			if(isNotPintuan()){
				posterImageView = (ImageView) findViewById(R.id.img_5);
				titleView = (TextView) findViewById(R.id.wenan_biaoti_5);
				quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou_5);
				youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj_5);
				erweiBjView=findViewById(R.id.wenan_erwei_bj_5);
				erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
						if(!layoutReady){
							layoutReady=true;
						}
					}
				});
				youhuiquanBjBjView=findViewById(R.id.wenan_youhuiquan_bj_bj_5);
				biaotiBjView=findViewById(R.id.wenan_biaoti_bj_5);
				quanhouView = (TextView) findViewById(R.id.wenan_quanhou_5);
				youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan_5);
				yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia_5);
				erweimaView = (ImageView) findViewById(R.id.wenan_erweima_5);
				jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie_5);
				break;
			}
			posterImageView = (ImageView) findViewById(R.id.img_4);
			titleView = (TextView) findViewById(R.id.wenan_biaoti_4);
			quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou_4);
			youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj_4);
			erweiBjView=findViewById(R.id.wenan_erwei_bj_4);
			erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					if(!layoutReady){
						layoutReady=true;
					}
				}
			});
			youhuiquanBjBjView=findViewById(R.id.wenan_youhuiquan_bj_bj_4);
			biaotiBjView=findViewById(R.id.wenan_biaoti_bj_4);
			quanhouView = (TextView) findViewById(R.id.wenan_quanhou_4);
			youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan_4);
			yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia_4);
			erweimaView = (ImageView) findViewById(R.id.wenan_erweima_4);
			jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie_4);
			break;
		default:
			posterImageView = (ImageView) findViewById(R.id.img);
			titleView = (TextView) findViewById(R.id.wenan_biaoti);
			quanhouTouView= (TextView) findViewById(R.id.wenan_quanhou_tou);
			youhuiquanBjView=findViewById(R.id.wenan_youhuiquan_bj);
			erweiBjView=findViewById(R.id.wenan_erwei_bj);
			erweiBjView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					if(!layoutReady){
						layoutReady=true;
					}
				}
			});
			biaotiBjView=findViewById(R.id.wenan_biaoti_bj);
			quanhouView = (TextView) findViewById(R.id.wenan_quanhou);
			youhuiquanView = (TextView) findViewById(R.id.wenan_youhuiquan);
			yuanjiaView = (TextView) findViewById(R.id.wenan_yuanjia);
			erweimaView = (ImageView) findViewById(R.id.wenan_erweima);
			jianjieView = (TextView) findViewById(R.id.wenan_erweima_jianjie);
			break;
		}
	}


	/**
	 * Set true by the first layout change of erweiBjView, and reset to false before each image
	 * load.
	 */
	boolean layoutReady=false;

	public int getScreenWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	private void initImageTop() {
		datuBjView=findViewById(R.id.datuerwei_bj);
		try {
			// The preview's height is three grid-cell quarters plus a gap. Taking 取绝对像素(10) as 30
			// and 取绝对像素(15) as 45 on a 1080 px screen gives qrSize ((1080-30)/2 - 45)/2 = 240, so
			// a height of 720+30 = 750.
			int qrSize=((((getScreenWidth() -系统相关类.取绝对像素(10))/2))-系统相关类.取绝对像素(15))/2;
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) datuBjView.getLayoutParams();
			layoutParams.height=(qrSize*3)+系统相关类.取绝对像素(10);
			datuBjView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		datuerweiView = (ImageView) findViewById(R.id.datuerwei);
		checkBoxView = (ImageView) findViewById(R.id.checkBox);
		datuerweiView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the large preview opens the local poster, not a grid image.
				adapter.openPreview(adapter.localPath);
			}
		});
		checkBoxView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.localChecked=!adapter.localChecked;
				updateCheckbox();
			}
		});
		updateCheckbox();
	}
	
	private void updateCheckbox() {
		if(!adapter.localChecked){
			checkBoxView.setImageResource(R.drawable.lk_unselect_shapeimg);
		}else{
			checkBoxView.setImageResource(R.drawable.lk_select_shapeimg);
		}
	}

	public void setKouling(boolean z) {
		// Both switches persist in the "wzpeizhi" store, so the choice lasts across launches.
		StorageUtil.putBoolean("wzpeizhi", "shezhikouling",z);
	}

	public void setXiadan(boolean z) {
		StorageUtil.putBoolean("wzpeizhi", "shezhixiadan",z);
	}

	//初始化右侧按钮
	public void setupSelectButtons() {
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here
		// once; without them the icons would have zero size.
		selectedIcon =getResources().getDrawable(R.drawable.post_right_selest);
		unselectedIcon =getResources().getDrawable(R.drawable.post_right_unselect);
		selectedIcon.setBounds(0, 0,selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
		unselectedIcon.setBounds(0, 0,unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

		huifuXzView= (TextView) findViewById(R.id.huifuwenan_xz);
		huifuXz2View= (TextView) findViewById(R.id.huifuwenan_xz_2);

		refreshCheckState();
		// 添加点击监听器
		huifuXzView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setXiadan(!isOrderChecked());
				refreshCheckState();
			}
		});
		
		huifuXz2View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setKouling(!isCouponChecked());
				refreshCheckState();
			}
		});
	}

	/**
	 * Picks the initial copy text. Type 0 fills the "good_hfwa" template or leaves the text empty,
	 * and type 2 uses "wenan" as is. Other types use "good_hfwa" with a label for the flag, then
	 * "good_hfwa_xc" as is, and finally the saved default template.
	 */
	private void fillTemplate() {
		String tempCopy="";
		if(goodsJson.optInt("types",0)==0){
			this.adapter.forbidden=true;

			if(goodsJson.optString("good_hfwa").length()>0){
				templateTitleView.setText("来自发现文案");
				tempCopy=goodsJson.optString("good_hfwa");

				String tuozhan="";
				String huanxing="";
				// When wenan starts with the late-night prefix, that prefix is moved in front of
				// the title with a line break if the template has a title placeholder. Otherwise
				// it stays inside the recommendation text, where the replacement adds a line break
				// after it.
				if(wenan.startsWith("深夜福利，先抢券，0点后下单,")){
					if(tempCopy.contains("#宝贝标题#")){
						tuozhan="深夜福利，先抢券，0点后下单\n";
					}else{
						huanxing="深夜福利，先抢券，0点后下单,\n";
					}
				}

				tempCopy = 文本操作.子文本替换(tempCopy, "#淘口令#", taokouling);
				tempCopy = 文本操作.子文本替换(tempCopy, "#推荐语#", 文本操作.子文本替换(wenan, "深夜福利，先抢券，0点后下单,", huanxing));
				tempCopy = 文本操作.子文本替换(tempCopy, "#下单链接#", url);
				tempCopy = 文本操作.子文本替换(tempCopy, "#推荐内容#", 文本操作.子文本替换(wenan, "深夜福利，先抢券，0点后下单,", huanxing));

				tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝标题#", tuozhan+title);
				tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝原价#", price);
				tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝券后价#", endPrice);
				tempCopy = 文本操作.子文本替换(tempCopy, "#优惠券面额#", couponPrice);
				tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝销量#", goodsJson.optString("xiaoliang"));


				// 替换随机表情
				while (tempCopy.contains("#随机表情#")) {
					int start=0;
					int foundEnd=文本操作.寻找文本(tempCopy, "#随机表情#",start);
					String tempCopy1=文本操作.取文本中间(tempCopy,0,foundEnd);
					String tempCopy2=文本操作.取文本中间(tempCopy,foundEnd+6,tempCopy.length()-foundEnd-6);
					tempCopy=tempCopy1+ Shengcheng.randomEmoji()+tempCopy2;
				}

				textEditor.setTexts2(tempCopy);
			}else{
				textEditor.setTexts2("");
			}
		}else if(goodsJson.optInt("types",0)==2){
			this.adapter.forbidden=true;
			huifuXzView.setVisibility(View.GONE);
			huifuXz2View.setVisibility(View.GONE);
			
			textEditor.setTexts2(goodsJson.optString("wenan"));
		   	 templateTitleView.setText("来自发现文案");

		}else if(goodsJson.optString("good_hfwa").length() > 0){
			tempCopy = goodsJson.optString("good_hfwa");

			String tuozhan="";
			String huanxing="";
			if(wenan.startsWith("深夜福利，先抢券，0点后下单,")){
				if(tempCopy.contains("#宝贝标题#")){
					tuozhan="深夜福利，先抢券，0点后下单\n";
				}else{
					huanxing="深夜福利，先抢券，0点后下单,\n";
				}
			}

			tempCopy = 文本操作.子文本替换(tempCopy, "#淘口令#", taokouling);
			tempCopy = 文本操作.子文本替换(tempCopy, "#推荐语#", 文本操作.子文本替换(wenan, "深夜福利，先抢券，0点后下单,", huanxing));
			tempCopy = 文本操作.子文本替换(tempCopy, "#下单链接#", url);
			tempCopy = 文本操作.子文本替换(tempCopy, "#推荐内容#", 文本操作.子文本替换(wenan, "深夜福利，先抢券，0点后下单,", huanxing));

			tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝标题#", tuozhan+title);
			tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝原价#", price);
			tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝券后价#", endPrice);
			tempCopy = 文本操作.子文本替换(tempCopy, "#优惠券面额#", couponPrice);
			tempCopy = 文本操作.子文本替换(tempCopy, "#宝贝销量#", goodsJson.optString("xiaoliang"));

			// 替换随机表情
			while (tempCopy.contains("#随机表情#")) {
				int start=0;
				int foundEnd=文本操作.寻找文本(tempCopy, "#随机表情#",start);
				String tempCopy1=文本操作.取文本中间(tempCopy,0,foundEnd);
				String tempCopy2=文本操作.取文本中间(tempCopy,foundEnd+6,tempCopy.length()-foundEnd-6);
				tempCopy=tempCopy1+ Shengcheng.randomEmoji()+tempCopy2;
			}

			textEditor.setTexts2(tempCopy);

			// The pintuan, jingdong and pinduoduo flags are checked in that order, so only the
			// first flag that is set chooses the label. Pintuan goods also hide the coupon
			// backgrounds, and the other two hide the tkl button.
			if(goodsJson.optBoolean("pintuan",false)){
				quanhouTouView.setText("拼团价");
				templateTitleView.setText("来自拼团文案");
				findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.INVISIBLE);
				youhuiquanBjView.setVisibility(View.INVISIBLE);
			}else if(goodsJson.optBoolean("jingdong",false)){
				quanhouTouView.setText("券后价");
				templateTitleView.setText("来自京东文案");
				findViewById(R.id.lk_share_taokouling).setVisibility(View.GONE);
			}else if(goodsJson.optBoolean("pinduoduo",false)){
				quanhouTouView.setText("券后价");
				templateTitleView.setText("来自拼多多文案");
				findViewById(R.id.lk_share_taokouling).setVisibility(View.GONE);
			}else{
				templateTitleView.setText("来自发现文案");
			}
		}else if(goodsJson.optString("good_hfwa_xc").length() > 0){
			textEditor.setTexts2(goodsJson.optString("good_hfwa_xc"));
		   	 templateTitleView.setText("来自验货精选评论");
		}else{//模板文案
			refreshTemplate();
		}
	}
	
	/**
	 * Returns true only when none of the pintuan, jingdong or pinduoduo flags is set. It chooses
	 * the QR color, the badge and the template-4 view set.
	 */
	public boolean isNotPintuan() {
		if(goodsJson.optBoolean("pintuan", false)){
			return false;
		}else if(goodsJson.optBoolean("jingdong", false)){
			return false;
		}else if(goodsJson.optBoolean("pinduoduo", false)){
			return false;

		}else{
			return true;
		}
	}
	
	/**
	 * Redraws both toggles and then regenerates the template copy. isOrderChecked and
	 * isCouponChecked both return true, so both always show selectedIcon.
	 */
	public void refreshCheckState(){
		huifuXzView.setCompoundDrawables(isOrderChecked()?selectedIcon:unselectedIcon, null, null, null);
		huifuXz2View.setCompoundDrawables(isCouponChecked()?selectedIcon:unselectedIcon, null, null, null);
		
		refreshTemplate();
	}
	
	/**
	 * Regenerates the copy only for types other than 0 and 2 that have no "good_hfwa". Other copy
	 * sources are left alone when templates change.
	 */
	private void refreshTemplate() {
		if(goodsJson.optInt("types",0)!=0  && goodsJson.optInt("types",0)!=2 &&goodsJson.optString("good_hfwa").length() == 0){
	        String title1=getDefaultTitle();
	        templateTitleView.setText(title1);
	        textEditor.setTexts2(TemplateSelectDialog.fillTemplate(getDefaultCopy(), title, price, endPrice, wenan, url, taokouling, sales, couponPrice));
		}
	}

	/**
	 * Without network templates, returns the title of the saved local template. With them, returns
	 * the name saved under "jpmumorenbiaoti" if it is still in the list, otherwise the first
	 * item's name. A JSON error falls back to the local title.
	 */
	public static String getDefaultTitle() {
		if(CopyConfig.getType1Items().length()==0){
			return TemplateSelectDialog.getTitle(TemplateSelectDialog.getSavedTemplateId());
		}else{
			try{
				String mubanName=StorageUtil.getStringOrDefault("peizhi", "jpmumorenbiaoti", "");
				JSONArray items=CopyConfig.getType1Items();
				for (int i = 0; i < items.length(); i++) {
					if(mubanName.equals(items.getJSONObject(i).getString("name"))){
						return mubanName;
					}
				}
				return CopyConfig.getType1Items().getJSONObject(0).getString("name");
			}catch (JSONException e) {
				e.printStackTrace();
				return TemplateSelectDialog.getTitle(TemplateSelectDialog.getSavedTemplateId());
			}

		}
	
	}
	
	/**
	 * Finds the copy_text of the template named by getDefaultTitle, or of the first item when none
	 * matches, with the same local fallback.
	 */
	public static String getDefaultCopy() {
		if(CopyConfig.getType1Items().length()==0){
			return TemplateSelectDialog.getContent(TemplateSelectDialog.getSavedTemplateId());
		}else{
			try{
				String mubanName=getDefaultTitle();
				JSONArray items=CopyConfig.getType1Items();
				for (int i = 0; i < items.length(); i++) {
					if(mubanName.equals(items.getJSONObject(i).getString("name"))){
						return items.getJSONObject(i).getString("copy_text");
					}
				}
				return CopyConfig.getType1Items().getJSONObject(0).getString("copy_text");
			}catch (JSONException e) {
				e.printStackTrace();
				return TemplateSelectDialog.getContent(TemplateSelectDialog.getSavedTemplateId());
			}
		}
		
	}
	
	
	
	/**
	 * Type-0 poster loader. A cached composed file, whose name follows the >5 activity_id rule of
	 * CodeOverlayTask, is used at once. Otherwise RedirectUrlRequest supplies a location. The
	 * image is loaded and overlaid with a QR for location plus "?code=" and the invite code only
	 * when "hecheng" is set; without that flag the plain image stays. An empty location just
	 * finishes the UI update.
	 */
	protected void loadProductImage(String url2) {
		progressDialog.setMessage("获取中...");
		progressDialog.show();

		//检查本地缓存
		String posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsJson.optString("item_id")+ (goodsJson.optString("activity_id").length()>5 ?goodsJson.optString("activity_id"):DateUtil.getTimestamp(1) )+url2.hashCode()+".png";
		if(FileUtil. fileExists(posterPath)){
			lastUrl=url2;
			// The local variable shadows the field, so the field is assigned explicitly before
			// uiHandler shows it.
			this.posterPath=posterPath;
			adapter.localPath=posterPath;
			adapter.localChecked=true;
			//更新显示UI
			notifyAdapterUi();

			progressDialog.dismiss();
			postUiUpdate();
			return;
		}

		new RedirectUrlRequest(new RedirectUrlRequest.RedirectUrlListener(){

			@Override
			public void onUrl(String location){
				if(location.length()>0){
					layoutReady=false;
					ImageLoader.getInstance().displayImage(ImageUrls.toWebpUrl(url2), posterImageView,application.defaultImageOptions,new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// On failure only the dialog is closed; no uiHandler message is sent.
							Toast.makeText(getApplicationContext(),"图片加载失败",1).show();
							progressDialog.dismiss();
						}
						@Override
						public void onLoadingComplete(String s, View arg1,
								Bitmap bp) {
							if(goodsJson.optBoolean("hecheng",false)){//合成图片
								new Thread(new CodeOverlayTask(s, bp, location + "?code=" + AppConfig.getInviteCode())).start();
							}else{
								progressDialog.dismiss();
								postUiUpdate();
							}
						}
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}
							
					});

				}else{
					progressDialog.dismiss();
					postUiUpdate();
				}
			}
		});
	}
	
	/**
	 * Single-good text poster: a cached file is used at once. Otherwise the hidden template views
	 * are filled with title, blurb, prices and coupon, the image is loaded into posterImageView,
	 * and TextPosterTask composes from the loaded bitmap. The url parameter is the image URL and
	 * shadows the good's link field.
	 */
	protected void loadProductPoster(String url) {
		progressDialog.setMessage("获取中...");
		progressDialog.show();

		//检查本地缓存
		String posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsJson.optString("item_id")+ (goodsJson.optString("activity_id").length()>0 ?goodsJson.optString("activity_id"):DateUtil.getTimestamp(1) )+url.hashCode()+".png";
		if(FileUtil. fileExists(posterPath)){
			lastUrl=url;
			this.posterPath=posterPath;
			adapter.localPath=posterPath;
			adapter.localChecked=true;
			//更新显示UI
			notifyAdapterUi();

			progressDialog.dismiss();
			postUiUpdate();
			return;
		}
		
		
		
		// 更新UI内容
		//标题
		String paste = emojiImgTag(tm) + title;
		titleView.setText(Html.fromHtml(paste,new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String arg0) {
				Drawable drawable = null;
				int id = Integer.parseInt(arg0);
				try {
					drawable = ContextCompat.getDrawable(Shengcheng.this, id);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				} catch (NotFoundException e) {
		             e.printStackTrace();
		         }
				return drawable;
			}
		}, null));
		
		paste = wenan;
		jianjieView.setText(Html.fromHtml(paste,new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String arg0) {
				Drawable drawable = null;
				int id = Integer.parseInt(arg0);
				try {
					drawable = ContextCompat.getDrawable(Shengcheng.this, id);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				} catch (NotFoundException e) {
		             e.printStackTrace();
		         }
				return drawable;
			}
		}, null));
		
		
		
		
		yuanjiaView.setText(price);
		// setFlags replaces the whole flag set of the paint with STRIKE_THRU_TEXT_FLAG.
		yuanjiaView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加横线
		//判断是否显示优惠券面额
		youhuiquanView.setText(couponPrice);
		// The coupon counts as absent when its text is "0", empty, "0.0" or "0.00". Template 0
		// hides its own background views and other templates hide youhuiquanBjBjView. INVISIBLE
		// keeps the layout space, so captured sizes stay the same.
		if(youhuiquanView.getText().toString().equals("0") || youhuiquanView.getText().toString().length()==0 || youhuiquanView.getText().toString().equals("0.0") || youhuiquanView.getText().toString().equals("0.00")){
			youhuiquanView.setVisibility(View.GONE);
			if(AppConfig.getTemplateType()==0){
				findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.INVISIBLE);
				youhuiquanBjView.setVisibility(View.INVISIBLE);
			}else{
				youhuiquanBjBjView.setVisibility(View.INVISIBLE);
			}
			
		}else{
			youhuiquanView.setVisibility(View.VISIBLE);
			if(AppConfig.getTemplateType()==0){
				findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.VISIBLE);
				youhuiquanBjView.setVisibility(View.VISIBLE);
			}else{
				youhuiquanBjBjView.setVisibility(View.VISIBLE);
			}
			
		}
		
		try{
			couponCondition=goodsJson.optDouble("coupon_condition");
		}catch (Exception e) {
			e.printStackTrace();
			couponCondition=0d;
		}

		// The after-coupon price goes inside an anchor tag, followed by the sold count HTML from
		// okxiangqing.formatSoldCountHtml.
		quanhouView.setText(Html.fromHtml("<a>"+endPrice+"</a>"+okxiangqing.formatSoldCountHtml(goodsJson.optString("buy_num"))));

		layoutReady=false;
		ImageLoader.getInstance().displayImage(ImageUrls.toWebpUrl(url), posterImageView,application.defaultImageOptions,new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
				Toast.makeText(getApplicationContext(),"图片加载失败",1).show();
				progressDialog.dismiss();
			}
			@Override
			public void onLoadingComplete(String s, View arg1,
					Bitmap bp) {
				//二维码叠加
				new Thread(new TextPosterTask(s, bp)).start();
			}
			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}
				
		});

	}

	/**
	 * Rebuilds the item list only when it is empty, leaving out any URL that contains lastUrl.
	 * While lastUrl is still "" every URL contains it, so nothing is added.
	 */
	public void refreshImageList() {
		if(adapter.items.size()==0){
			adapter.items=new ArrayList<>();
			for (int i = 0; i < imageUrls.size(); i++) {
				if(!imageUrls.get(i).contains(lastUrl)){
					adapter.items.add(adapter.createItem(imageUrls.get(i)));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void loadCopyTexts() {
		// Both texts come from ImageUrls.decryptText applied to fixed strings.
		copyText= ImageUrls.decryptText("Cy/NIAn5Wo88HXGLWiQqrWIheCEFFSjb54JCjEv2k72Vu+4/DbbyGddGHE3rKC5U8xeOohRWWgMydRxv4g7zlQ==");
		copyText2= ImageUrls.decryptText("Czv5HrOgP2J3YZQUQvBaG0tNeAYhdQlUVU4gnxbQTbW1iW9Q9Xi0qgEu5k5n0ZXD");
	}

	// 分享对话框模式下点击空白处关闭页面
	public void setupTouchDismiss() {
		((ViewGroup) zongBjView.getParent()).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(shareMode==1){
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Removing the tag both here and in onDestroy unregisters the page whichever path ends it.
		ActivityCache.getInstance().remove(activityTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(activityTag);
	}


	/**
	 * touchMode 0 means the press has not passed the slop, 1 means it just passed it, and 2 means
	 * the floating copy is shown and follows the finger. touchSlop is reset on every press.
	 */
	int touchMode=0;
	int touchSlop=50;//预设的移动距离
	View.OnTouchListener dragTouchListener=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			int ex = (int)motionEvent.getRawX();
			int ey = (int)motionEvent.getRawY();

			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The return value of onTouch is dragging. If the press is not on a grid
					// image, false is returned for the down event, and the listener gets no more
					// events of that gesture.
					dragging=pressOnItem(ex,ey);
					touchDownX=(int)motionEvent.getRawX();
					touchDownY=(int)motionEvent.getRawY();
					touchSlop=系统相关类.取绝对像素(40);
					touchMode=0;
					break;

				case MotionEvent.ACTION_UP://弹起
					dragging=false;
					// A press that never passed the slop is a tap: it previews the pressed image,
					// or toggles "xuanzhong" of adapter.items at selectedIndex when the press was
					// on its check corner.
					if(touchMode==0){//只是点按操作，非滑动预览操作
						try {
							if(selectedIndex==-1){//预览
								adapter.openPreview((String) draggedView.getTag());
							}else{
									adapter.items.get(selectedIndex).put("xuanzhong", adapter.items.get(selectedIndex).get("xuanzhong").equals("0")?"1":"0");
									adapter.notifyDataSetChanged();
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							// A drag released inside the large preview makes the dragged image's
							// URL, held in its view tag, the new text poster. The floating copy is
							// hidden on every drag release.
							if(isInsideDragArea(ex,ey)){
								loadProductPoster((String) draggedView.getTag());
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						yidongImageView.setVisibility(View.INVISIBLE);//弹起后恢复
					}
					break;

				case MotionEvent.ACTION_MOVE:
					//判断距离
					if(touchMode==0){
						// Example: a press at (100,200) with a slop of 120 px becomes a drag when
						// the finger reaches (250,210), because |150| > 120.
						if(Math.abs(touchDownX-ex)> touchSlop || Math.abs(touchDownY-ey) > touchSlop){
							touchMode=1;//自由拖动
						}
					}

					// Mode 1 places the floating copy and moves to 2 in the same event. Later
					// moves offset it by the finger's travel: start (40,600), press (100,700),
					// finger (160,650) give (100,550).
					if(touchMode==1){
						显示图片(draggedView);
						touchMode=2;
					} else if(touchMode==2){
						AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams) yidongImageView.getLayoutParams();
						int oldX=params.x;
						int oldY=params.y;
						//滑动

						params.x=imageStartX+(int)(ex-(touchDownX));
						params.y=imageStartY+(int)(ey-(touchDownY));

						yidongLayout.updateViewLayout(yidongImageView, params);
					}

					break;
				default:
					break;
			}
			return dragging;
		}
	};
	boolean dragging=false;
	int touchDownX;
	int touchDownY;

	TextView tuodongTipView;

	public int selectedIndex=-1;
	ImageView yidongImageView;
	AbsoluteLayout yidongLayout;
	/**
	 * The full-screen AbsoluteLayout overlay receives the drag gestures and holds the floating
	 * image.
	 */
	public void initDragView(){
		yidongLayout=(AbsoluteLayout) findViewById(R.id.yidong);
		yidongLayout.setVisibility(View.VISIBLE);
		dibuBjView=(View) findViewById(R.id.dibu_bj);
		tuodongTipView=(TextView) findViewById(R.id.tuodongtishi);

		yidongImageView= (ImageView) findViewById(R.id.yidong_img);

		yidongLayout.setOnTouchListener(dragTouchListener);
	}

	/**
	 * Checks whether a screen point lies strictly inside the large preview, leaving out its bottom
	 * margin5 strip; it always returns false in overlay mode.
	 */
	public boolean isInsideDragArea(int x,int y){
		if(shareMode==1){
			return false;
		}
		int bigLocationXY[]=new int[2];//x:bigLocationXY[0],y:bigLocationXY[1]

		datuBjView.getLocationOnScreen(bigLocationXY);

		int bigHeight=datuBjView.getMeasuredHeight();
		int bigWidth=datuBjView.getMeasuredWidth();
		if (x > bigLocationXY[0] && x < bigLocationXY[0] + bigWidth && y > bigLocationXY[1] && y < bigLocationXY[1] + bigHeight-margin5) {
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Decides whether a press starts a grid gesture and records the pressed image in draggedView.
	 * A press inside the top-right margin40 square sets selectedIndex to the child's position
	 * among the visible children; elsewhere it stays -1. The press must also lie above the top of
	 * dibuBjView.
	 */
	public boolean pressOnItem(int x,int y){
		selectedIndex=-1;
		if(!isCouponMode){
			return false;
		}
		if(shareMode==1){
			return false;
		}
		int locationXY[]=new int[2];//x:locationXY[0],y:locationXY[1]
		int bottomlocationXY[]=new int[2];
		gridView.getLocationOnScreen(locationXY);
		dibuBjView.getLocationOnScreen(bottomlocationXY);

		int gridViewHeight=gridView.getMeasuredHeight();
		int gridViewWidth=gridView.getMeasuredWidth();
		if (x > locationXY[0]+margin5 && x < locationXY[0] + gridViewWidth -margin5&& y > locationXY[1]+margin5 && y < locationXY[1] + gridViewHeight-margin5&& y < bottomlocationXY[1]) {
			// 点击在GridView范围内，查找是否在某个item上
			int childCount = gridView.getChildCount();

			for (int i = 0; i < childCount; i++) {
				View child = gridView.getChildAt(i);
				SelectableImageAdapter.CheckableItemHolder holder = (SelectableImageAdapter.CheckableItemHolder) child.getTag();

				if (holder != null) {
					// 检查是否在图片区域内
					int[] imageLocation = new int[2];
					holder.imageView.getLocationOnScreen(imageLocation);
					// The vertical limit uses the image's measured width as its height, so each
					// image is hit-tested as a square.
					if(x > imageLocation[0] && x <imageLocation[0]+ holder.imageView.getMeasuredWidth()&& y >imageLocation[1] && y < imageLocation[1] + holder.imageView.getMeasuredWidth()) {
						if (x > imageLocation[0] + holder.imageView.getMeasuredWidth() - margin40 && y <  imageLocation[1] + margin40) {
							// 点击在打勾标志区域
							selectedIndex = i;
							draggedView=holder.imageView;
							return true;
						}else{
							selectedIndex = -1;
							draggedView=holder.imageView;
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	int imageStartX;
	int imageStartY;
	View draggedView;
	int locationXY[];
	int screenHeight;
	int screenWidth;
	/**
	 * Places the floating image over the pressed view with the same screen position and size, and
	 * loads the same URL into it. It becomes visible only if the finger is still down when loading
	 * finishes.
	 */
	public void 显示图片(View view) {
		   locationXY=new int[2];//x:locationXY[0],y:locationXY[1]
		   view.getLocationOnScreen(locationXY);
		   screenHeight =ScreenUtil.getScreenSize(Shengcheng.this)[1];
		   screenWidth =ScreenUtil.getScreenSize(Shengcheng.this)[0];

		   AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams) yidongImageView.getLayoutParams();

		   params.x=locationXY[0];
		   params.y=locationXY[1];
		   imageStartX=locationXY[0];
		   imageStartY=locationXY[1];

		   params.width=view.getWidth();
	       params.height=view.getHeight();

		   yidongImageView.setLayoutParams(params);
		   yidongImageView.invalidate();
		   ImageLoader.getInstance().displayImage(ImageUrls.toWebpUrl((String) view.getTag()), yidongImageView,application.defaultImageOptions,new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				if(dragging){
					arg1.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
				
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
				
		});
	}




	/**
	 * Shares one image picked by index into adapter.imageUrls, resolving it to a file the same way
	 * as shareImages, then saves the copy and opens the share dialog.
	 */
	private void shareImageAt(int position) {
		// 准备分享图片
		List<String> image_share_list = new ArrayList<>();
			if(adapter.imageUrls.get(position).contains("file://")){
				image_share_list.add(文本操作.子文本替换(adapter.imageUrls.get(position), "file://", ""));
			}else{
				//使用以下代码可获取到目录下的图片文件 
				String pathString= ImageLoader.getInstance().getDiscCache().get(adapter.imageUrls.get(position)).toString();
				if(FileUtil. fileExists(pathString) && ! pathString.contains(".png")){
					if(FileUtil. fileExists(pathString+".png")){
						image_share_list.add(pathString+".png");
					}else{
						if(FileUtil.copyFile(pathString, pathString+".png")){
							image_share_list.add(pathString+".png");
						}
					}
				}
		}
		if(image_share_list.size()==0){
			Toast.makeText(getApplicationContext(),"请选择分享图片",Toast.LENGTH_LONG).show();
			return;
		}

		saveCopyText();

		shareToWechat(image_share_list);
	
	 }
	
	
	
	 /**
	  * Both helpers can be called from any thread; they only post an empty message to uiHandler on
	  * the main thread. postUiUpdate sends what 0 and notifyAdapterUi sends what 1.
	  */
	 public void postUiUpdate() {
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 uiHandler.sendEmptyMessage(0);
			 }
		 });
	 }
	public void notifyAdapterUi() {
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 uiHandler.sendEmptyMessage(1);
			 }
		 });
	 }

	ShareDialog shareDialog;
	
	/**
     * 保存图片到图库.
     */
    public String saveImageToGallery(String localPath) {
        // The file name comes from DateUtil.getTimestamp(1), and the copy is then registered with
        // MediaStore and announced to the media scanner.
        String fileName = "Img_zsq_" + DateUtil.getTimestamp(1) + ".png";
        String savePath = saveDir + "/" + fileName;

        // 保存图片到指定路径
        FileUtil.copyFile(localPath, savePath);

        try {
            // 插入MediaStore
            MediaStore.Images.Media.insertImage(getContentResolver(), fileName, saveDir, savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));

        return savePath;
    }
	/**
     * 保存所有图片
     */
    private void saveImages(List<String> list) {
    	// saveDir must be set before the loop, because saveImageToGallery builds each target path
    	// from it.
    	saveDir=StorageUtils.getOwnCacheDirectory(Shengcheng.this, "/掌上券").toString();
    	for (int i = 0; i < list.size(); i++) {
    		saveImageToGallery(list.get(i));
			
		}
		
		系统相关类.弹出提示("图片以保存到<掌上券>文件夹");
    }
	
	public void shareToWechat(List<String> imagePaths){
		//创建对话框
		shareDialog=new ShareDialog(Shengcheng.this,Shengcheng.this,shareMode);
		if(debugMode){
			shareLog=shareLog+"\n创建对话框-耗时"+(DateUtil.currentTimeMillis()-startTimeMs)+"毫秒";
		}
		
        //调用对话框
        String blackList="com.tencent.mm.ui.tools.ShareImgUI"
				+"\ncom.tencent.mm.ui.tools.ShareToTimeLineUI"
				+"\ncom.tencent.mobileqq.activity.JumpActivity"
				+"\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity";
        
        // The dialog gets the image paths, a newline-separated list of component class names, and
        // the editor's current text. It reports back through onShared, onSecondaryCancel and
        // onDismissed.
        shareDialog.showDialog(imagePaths,blackList,textEditor.getTexts());
	}

	@Override
	public void onSecondaryCancel() {
		shareMode=0;
		if(adapter.localPath.length()==0){
			datuBjView.setVisibility(View.GONE);
			tuodongTipView.setVisibility(View.GONE);
			adapter.localChecked=false;
			gridView.setNumColumns(3);
		}
		zongBjView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShared() {
		// Records the share under "fenxiangjilu", keyed by DateUtil.getDateWithSeparator("") and
		// the item_id. Goods without an item_id are not recorded.
		if(goodsJson.optString("item_id").length()>0){
			StorageUtil.putInt("fenxiangjilu", DateUtil.getDateWithSeparator("")+"_"+goodsJson.optString("item_id"),1);
		}
	}

	@Override
	public void onDismissed() {
		if(shareMode==1){
			finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * Saves the editor text under "wzpeizhi" before each share.
	 */
	public void saveCopyText() {
		StorageUtil.putString("wzpeizhi", "lswenanfuzhi",textEditor.getTexts());
	}

	/**
	 * Walks goodsList from position, one good per step. An item_id of "88888" adds its 300 px
	 * thumbnail as a selected item. A non-"0" status is skipped. A cached poster is added
	 * directly. Any other good fills the template views and loads its image, and ProductPosterTask
	 * continues the chain. Skips and cache hits recurse at once, so long runs of them deepen the
	 * call stack.
	 */
	protected void loadGoodsPoster(int position) {
		if(position>=goodsList.size()){
			progressDialog.dismiss();
			postUiUpdate();
			return;
		}

		if(goodsList.get(position).optString("item_id").equals("88888")){
			if(backgroundImageView!=null){
				ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(goodsList.get(position).optString("main_url")), backgroundImageView,application.defaultImageOptions);
			}

			adapter.items.add(adapter.createItem(ImageUrls.toThumbUrl300(goodsList.get(position).optString("main_url"))));
			adapter.items.get(adapter.items.size()-1).put("xuanzhong", "1");
			adapter.notifyDataSetChanged();
			onSelectionChanged();
			loadGoodsPoster(position+1);
			return;
		}


		if(!goodsList.get(position).optString("status","0").equals("0")){
			loadGoodsPoster(position+1);
			return;
		}

		progressDialog.setMessage("获取海报中...");
		progressDialog.show();

		
		// Shows one-based progress; position 2 of 5 goods reads "(3/5)".
		progressDialog.setMessage("获取海报中("+(position+1)+"/"+goodsList.size()+")...");


		//检查本地缓存
		String posterPath=cacheDir+"/Img_tw_"+AppConfig.getTemplateType()+"_"+application.getAppId()+"_"+goodsList.get(position).optString("item_id")+ (goodsList.get(position).optString("activity_id").length()>0 ?goodsList.get(position).optString("activity_id"):DateUtil.getTimestamp(1) )+".png";
		if(FileUtil. fileExists(posterPath)){
			adapter.items.add(adapter.createItem("file://"+posterPath,goodsList.get(position).optString("fxje")));
			adapter.items.get(adapter.items.size()-1).put("xuanzhong", "1");
			adapter.notifyDataSetChanged();
			onSelectionChanged();

			loadGoodsPoster(position+1);
			return;
		}
		
		
		String paste = emojiImgTag(goodsList.get(position).optString("tm","0"))+goodsList.get(position).optString("good_title");
		titleView.setText(Html.fromHtml(paste,new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String arg0) {
				Drawable drawable = null;
				int id = Integer.parseInt(arg0);
				try {
					drawable = ContextCompat.getDrawable(Shengcheng.this, id);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				} catch (NotFoundException e) {
		             e.printStackTrace();
		         }
				return drawable;
			}
		}, null));
		
		
		paste = goodsList.get(position).optString("wenan");
		jianjieView.setText(Html.fromHtml(paste,new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String arg0) {
				Drawable drawable = null;
				int id = Integer.parseInt(arg0);
				try {
					drawable = ContextCompat.getDrawable(Shengcheng.this, id);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				} catch (NotFoundException e) {
		             e.printStackTrace();
		         }
				return drawable;
			}
		}, null));
		
		
		yuanjiaView.setText(goodsList.get(position).optString("good_price"));
		youhuiquanView.setText(goodsList.get(position).optString("coupon_price"));
		if(youhuiquanView.getText().toString().equals("0") || youhuiquanView.getText().toString().length()==0 || youhuiquanView.getText().toString().equals("0.0") || youhuiquanView.getText().toString().equals("0.00")){
			youhuiquanView.setVisibility(View.GONE);
			if(AppConfig.getTemplateType()==0){
				findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.INVISIBLE);
				youhuiquanBjView.setVisibility(View.INVISIBLE);
			}else{
				youhuiquanBjBjView.setVisibility(View.INVISIBLE);
			}
		}else{
			youhuiquanView.setVisibility(View.VISIBLE);
			if(AppConfig.getTemplateType()==0){
				findViewById(R.id.wenan_youhuiquan_bjz).setVisibility(View.VISIBLE);
				youhuiquanBjView.setVisibility(View.VISIBLE);
			}else{
				youhuiquanBjBjView.setVisibility(View.VISIBLE);
			}
		}

		try{
			couponCondition=goodsList.get(position).optDouble("coupon_condition");
		}catch (Exception e) {
			e.printStackTrace();
			couponCondition=0d;
		}

		quanhouView.setText(Html.fromHtml("<a>"+goodsList.get(position).optString("end_Price")+"</a>"+okxiangqing.formatSoldCountHtml(goodsList.get(position).optString("buy_num"))));

		ImageLoader.getInstance().displayImage(ImageUrls.toWebpUrl(goodsList.get(position).optString("main_url")), posterImageView,application.defaultImageOptions,new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
				Toast.makeText(getApplicationContext(),"图片加载失败",1).show();
				// A failed image shows a toast and moves straight on to the next good.
				loadGoodsPoster(position+1);
			}
			@Override
			public void onLoadingComplete(String s, View arg1,
					Bitmap bp) {
				//二维码叠加
				new Thread(new ProductPosterTask(position, bp)).start();
			}
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
				
		});
	}

	/**
	 * invalidate marks any existing drawing cache stale so buildDrawingCache renders again.
	 * getDrawingCache can return null; the poster tasks read the sizes inside try blocks.
	 */
	public static Bitmap captureView(View v) {
        v.invalidate();
        v.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap != null) {
            System.out.println("这不是null"+"de1");
        } else {
            System.out.println("这nullnulllnulnlul");
        }
        return bitmap;
    }


	
	@Override
	protected void onPause() {
		super.onPause();
		// The page tracking calls are paired: onPageEnd with onPause here, and onPageStart with
		// onResume on resume.
		MobclickAgent.onPageEnd( "Shengcheng" );
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "Shengcheng" );
		MobclickAgent.onResume(this);
	}

	public static String randomEmoji() {  
		// Character.toChars turns each code point into one or two chars, so emoji outside the
		// basic plane become surrogate pairs.
		int emojiIndex = AppUtils.randomInt(0, Xiugaimuban.EMOJI_CODES.length - 1);  
		return new String(Character.toChars(Xiugaimuban.EMOJI_CODES[emojiIndex]));  
	}  


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 26 with result 2 reloads the template copy and the dialog's list. Request 12345
		// is forwarded to permissionHelper, which checkPermissionAndShare creates.
		if (requestCode == 26 && resultCode == 2) {
			refreshTemplate();
			templateDialog.refresh();
		}
		if(requestCode == 12345){
			permissionHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ActivitySwitcher sees every touch before normal dispatch.
		ActivitySwitcher.getInstance().processTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back does not call super; ActivitySwitcher finishes the page instead.
	 */
	@Override
	public void onBackPressed() {
		// 处理后退逻辑
		ActivitySwitcher.getInstance().finishSwitch(this);
	}
	/**
	 * Turns tm into an HTML img tag for the title. Empty, non-numeric or unknown values use the
	 * same tag as 0. Each src is an integer that the ImageGetters pass to
	 * ContextCompat.getDrawable as a resource id.
	 */
	public String emojiImgTag(String tm){
		int tmInt = 0;
		// HTML标签构建，使用Html.fromHtml()解释图片目标即可显示图片
		if(tm.length()>0){
			try {
				tmInt = Integer.parseInt(tm);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tmInt = 0;
			}
		}
		String picTag;
		switch (tmInt) {
		case 0:
			picTag = "<img src='2131231240'>";
			break;
		case 1:
			picTag = "<img src='2131231255'>";
			break;
		case 2:
			picTag = "<img src='2131231241'>";
			break;
		case 3:
			picTag = "<img src='2131231242'>";
			break;
		case 4:
			picTag = "<img src='2131231243'>";
			break;
		case 5:
			picTag = "<img src='2131231244'>";
			break;
		case 6:
			picTag = "<img src='2131230902'>";
			break;
		case 7:
			picTag = "<img src='2131230933'>";
			break;
		default:
			picTag = "<img src='2131231240'>";
			break;
		}
		return picTag;
	}
	
	
	public boolean isCouponChecked() {
		return true;
	}

	public boolean isOrderChecked() {
		return true;
	}
	
	@Override
	public void onSelectionChanged() {
	}
	
}
