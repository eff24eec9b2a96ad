/*
 * Poster panel: construction inflates R.layout.layout_panel, puts the invite code in the title,
 * loads the product image into logoView and the QR image into qrView, and places the QR and text
 * box by scaling design coordinates. A click shows the loading dialog and, once the product image
 * has finished loading, takes a snapshot of the layout. It then either reuses a cached PNG named
 * from the hash codes of the two URLs or has PosterGenerator write one, and opens a share dialog
 * with that file. The imageLoaded flag, set by the image listener, gates the click path, and
 * snapshot is kept so later clicks reuse it.
 */
package com.lormemex.zsq.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.duihua.ShareDialogHelper;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.PosterGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okkeshi.Yinying.ScaleImageView;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayoutPanel extends BasePanel {

	/**
	 * Read by initView for the product image and by the click handler for the cache file name.
	 */
	public String productImageUrl = "";

	public String qrContent = "";

	// 设计宽度、文字颜色，以及二维码和文字框的坐标与大小
	public int designWidth, textColor, qrX, qrY, qrSize, textBoxX, textBoxY, textBoxWidth,
			textBoxHeight;

	View rootView;

	// 布局视图
	TextView titleView, subtitleView;
	ImageView qrView;
	ScaleImageView logoView;
	/**
	 * Its showLoading and hideLoading bracket the click handler: every exit of onClick calls
	 * hideLoading, either directly or from onPosterReady.
	 */
	LoadingDialog callback;

	// 图片加载选项
	DisplayImageOptions displayOptions;

	// 快照
	Bitmap snapshot;

	// 商品图片是否已加载完成
	boolean imageLoaded = false;
	LinearLayout textBox;

	public LayoutPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LayoutPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 画个布局
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so it can be added to contentView later and used on its own
		// as the snapshot source.
		rootView = layoutInflater.inflate(R.layout.layout_panel, null);

		// 初始化控件
		logoView = (ScaleImageView) rootView.findViewById(R.id.shangpin_logo);
		qrView = (ImageView) rootView.findViewById(R.id.erwei);
		titleView = (TextView) rootView.findViewById(R.id.text);
		textBox = (LinearLayout) rootView.findViewById(R.id.textbj);
		subtitleView = (TextView) rootView.findViewById(R.id.textlinag);

		titleView.setTextColor(textColor);
		subtitleView.setTextColor(textColor);
		titleView.setText(AppConfig.getInviteCode());

		// 商品图片
		ImageLoader.getInstance().displayImage(productImageUrl, logoView,
				displayOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Only a completed load enables sharing; after a failure or cancellation
						// the flag stays false and clicks just close the loading dialog.
						imageLoaded = true;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// 坐标转换
		double dom =(double)系统相关类.取绝对像素(240) / (double)this.designWidth;

		// 设置二维码坐标和大小
		double m = qrX * dom;
		double m2 = qrY * dom;
		double m3 = qrSize * dom;

		// The casts need the QR and text box to sit in an AbsoluteLayout; any exception is printed
		// and that view keeps its layout values from the XML.
		try {

				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) qrView
						.getLayoutParams();
				layoutParams.x = (int) (m);
				layoutParams.y = (int) (m2);
				layoutParams.height = layoutParams.width = (int) (m3);


		} catch (Exception e) {
			e.printStackTrace();
		}

		// 文字框坐标和大小
		m = textBoxX * dom;
		// The box moves up by 取绝对像素(5) and grows by 取绝对像素(10), which adds the same margin above
		// and below the scaled area.
		m2 = textBoxY * dom-系统相关类.取绝对像素(5);
		m3 = textBoxWidth  *dom;
		double m4 =textBoxHeight * dom+系统相关类.取绝对像素(10);

		try {
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) textBox
					.getLayoutParams();
			layoutParams.x = (int) (m);
			layoutParams.y = (int) (m2);
			layoutParams.width = (int) (m3);
			layoutParams.height = (int) (m4);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 二维码图片显示
		// 转成标准格式
		qrContent = qrContent.startsWith("file://") ? qrContent : ("file://" + qrContent);
		ImageLoader.getInstance().displayImage(qrContent, qrView);

		// 布局加入容器
		contentView.addView(rootView);

		// 布局视图加入点击事件处理
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 立即展示遮罩层
				callback.showLoading();

				// 如果图片已加载
				if (imageLoaded) {

					// 检查快照是否存在
					if (snapshot == null) {

						// Captured once and reused; if the drawing cache cannot be built it stays
						// null and the next click tries again.
						snapshot = captureView(rootView);
					}
					// 检查快照是否创建成功
					if (snapshot == null) {
						// 关闭遮罩层
						callback.hideLoading();

						return;
					}

					// 拼接缓存路径
					String path = StorageUtils
							.getOwnCacheDirectory(getContext(),
									application.rootDir + "/Cache")
							.toString()

							+ "/ew_"
							+ productImageUrl.hashCode()
							+ "_"
							+ qrContent.hashCode() + ".png";

					// 检查目标文件是否已生成，避免重复工作
					if (new File(path).exists()) {
						// 关闭遮罩层
						callback.hideLoading();

						// 分享图片
						List<String> pathList = new ArrayList<>();
						// A file left by an earlier click with the same productImageUrl and
						// qrContent hash codes is shared directly, with no regeneration.
						pathList.add(path);
						shareImages(pathList);

					} else {
						// 开始生成图片
						new PosterGenerator(path, snapshot, 0,
								new PosterGenerator.PosterCallback() {
									// Shares the path the generator reports; a later click with
									// the same two URLs finds this file and skips generation.
									@Override
									public void onPosterReady(String path,
											int posterHeight) {
										// 关闭遮罩层
										callback.hideLoading();

										// 分享图片
										List<String> pathList = new ArrayList<>();
										pathList.add(path);
										shareImages(pathList);
									}
								});
					}
				} else {
					// 关闭遮罩层
					callback.hideLoading();
				}
			}
		});
	}

	/**
	 * Opens the share dialog for the given files with save-to-album shown and autoClose off,
	 * passing a newline-separated list of activity class names as the last argument.
	 */
	private void shareImages(List<String> pathList) {
		ShareDialogHelper helper = new ShareDialogHelper(getContext());
		helper.autoClose = false;
		helper.showSaveToAlbum = true;
		helper.showShareDialog(pathList, "",
				"com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity");
	}

	// 获取控件快照
	public Bitmap captureView(View view) {
		// UNSPECIFIED specs let the view report its natural size before the drawing cache is
		// built; getDrawingCache may return null, and the click handler checks for that.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.buildDrawingCache();
		Bitmap bit = view.getDrawingCache();
		if (bit == null) 
		{
			System.out.println("这nullnulllnulnlul");
		}
		else
		{
			System.out.println("这不是nullde1");
		}

		return bit;
	}

}
