/*
 * Builds and shows a bottom-anchored share sheet for a list of image files. It wraps the files as
 * share URIs in a multi-send intent and asks the package manager which activities accept it. It
 * then splits those activities into preferred targets, whose class names appear in a
 * newline-separated string, and the rest. The first ViewPager page shows the preferred targets
 * plus a "more" entry; choosing "more" merges in the rest and spreads everything over pages of
 * eight, with indicator dots. Picking a target launches the intent at that component, switching to
 * a single-image send for two specific activity classes and recording state in shared preferences.
 * A background text-recognition task on the first image can reveal a copy button.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.recognize.TextRecognizeCallback;
import com.recognize.TextRecognizeTask;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsq.net.api.WxShareSender;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okdfg.Wxpzt.CacheCleaner;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogHelper
{


	/**
	 * Created anew on each showShareDialog call; the item, copy, save and cancel handlers all
	 * dismiss this instance.
	 */
	private Dialog dialog;
	LinearLayout copyLayout;
	TextView cancelButton, saveButton, copyButton;

    /**
     * Set together with extraCount only in shareListener when more than one image goes down the
     * single-image path; both are reset at the start of showShareDialog.
     */
    boolean hasExtraImages;
    int extraCount = 0;
	/**
	 * Starts as ACTION_SEND_MULTIPLE carrying every URI; shareListener sets its component and may
	 * replace it with a single-image ACTION_SEND.
	 */
	Intent shareIntent;
	LinearLayout pagerContainer, dotContainer;
    RelativeLayout rootView;
	ViewPager viewPager;
	PageAdapter adapter;
	/**
	 * Filled by the recognition callback; the copy button becomes visible only when this is
	 * non-empty.
	 */
	String shareText = "";
	/** 当前选中的序号 */
	int selectedIndex;
	/** 数据列表 */
	List<DialogItem> shareTargets;
	/**
	 * Resolved activities whose class name is not in the preferred list; showOtherTargets appends
	 * them to shareTargets.
	 */
	List<DialogItem> otherTargets;
	/** 页面布局列表 */
	List<LinearLayout> pageViews = new ArrayList<LinearLayout>();
	/**
	 * One adapter per page, in the same order as pageViews, so gridAdapters.get(i) feeds page i.
	 */
	List<ShareOptionAdapter> gridAdapters = new ArrayList<ShareOptionAdapter>();
    Context context = null;

	/**
	 * Both paths end with "/" so generated file names can be appended directly.
	 */
	String cachePath="",cameraPath="";
	/**
	 * Resolves the cache, temp and camera directories once; showShareDialog depends on appCacheDir
	 * and tempDir being set here.
	 */
	public ShareDialogHelper(Context con)
	{
		context=con;

        appCacheDir = StorageUtils.getOwnCacheDirectory(context, application.rootDir + "/azsqfz");
        tempDir =StorageUtils.getOwnCacheDirectory(context,"/wsxc/tempFile");
        cachePath= appCacheDir.toString()+"/";
		cameraPath= StorageUtils.getOwnCacheDirectory(context,"/DCIM/Camera").toString()+"/";	}
	/**
	 * filePaths must be non-empty, since the recognition task reads imagePaths.get(0)
	 * unconditionally. strShareUIList is a newline-separated list of activity class names shown on
	 * the first page.
	 */
	public void showShareDialog(List<String> filePaths,final String blurb,String strShareUIList) {
		imagePaths =filePaths;

		//首个路径不含本应用包名时，扫描并清理缓存目录与 wsxc/tempFile 目录
        if(filePaths.size() > 0 && !filePaths.get(0).contains(context.getPackageName())){
            // Each existing file gets a media-scan broadcast before the directory is emptied.
            scanFiles(appCacheDir);
			CacheCleaner.clearDirectory(appCacheDir);
            CacheCleaner.clearDirectory(tempDir);
        }
        // Per-showing state is reset so a previous dialog's counts and paths do not leak into this
        // one.
        extraCount=0;
        hasExtraImages=false;
		counter=0;
		imagePathList = new ArrayList<String>();
		// 创建Dialog
		dialog = new Dialog(context,R.style.ok_ios_custom_dialog);
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.okfengxiangfakai,
				null);
		dialog.setContentView(rootView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// Bottom gravity and full width make the dialog a bottom sheet.
		if (lp != null) {
			lp.gravity = Gravity.BOTTOM;
			lp.width = LayoutParams.MATCH_PARENT;
		}

		// 各控件
		cancelButton = (TextView) rootView.findViewById(R.id.fenxiangquxiao);
		copyLayout = (LinearLayout) rootView.findViewById(R.id.fx_fuzhi);
		pagerContainer = (LinearLayout) rootView.findViewById(R.id.hengxiang);
		dotContainer = (LinearLayout) rootView.findViewById(R.id.zhishiqi);

		// 初始化页面
		pagerContainer.addView(createPagerView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

        saveButton = (TextView) rootView.findViewById(R.id.fenxiangquxiao2);
        copyButton = (TextView) rootView.findViewById(R.id.fenxiangquxiao3);
        // showSaveToAlbum has to be set before this call; otherwise the save button keeps its
        // visibility from the layout.
        if(showSaveToAlbum){
        	saveButton.setText("保存到相册");
            saveButton.setVisibility(View.VISIBLE);
        }
		// Recognition runs off the UI thread and uses the first image only; on failure the copy
		// button stays as it was.
		new Thread(new TextRecognizeTask(imagePaths.get(0),context, new TextRecognizeCallback() {
			@Override
			public void onResult(String result) {
				shareText = result;
				if(shareText.length() > 0){
					copyButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
			}
		})).start();
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When openInBrowser returns false, the recognized text goes to the clipboard with
                // a toast; in both cases the dialog closes.
                if(!JumpHelper.openInBrowser(context,shareText)){
                    系统相关类.弹出提示("已复制");
                    系统相关类.置剪贴板文本(shareText);
                }
                dialog.dismiss();
            }
        });
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imagePathList is filled further down in this method, before any click can
				// happen, so every passed image is copied into the camera directory.
				for(int i=0;i<imagePathList.size();i++) {
                    saveToCameraDir(imagePathList.get(i));
                }
                系统相关类.弹出提示("保存成功");
				dialog.dismiss();
			}
		});
		// 初始化数据
		imageUris = new ArrayList<Uri>();

		// Each path becomes a share URI through FileUriHelper.getShareUri, so imageUris stays
		// index-aligned with imagePathList.
		for(int i=0;i<filePaths.size();i++)
		{
			imagePathList.add(filePaths.get(i));
			File wxFile = new File(filePaths.get(i));
			Uri wxFileUri = FileUriHelper.getShareUri(context, wxFile);
			imageUris.add(wxFileUri);
		}
		int size1=imageUris.size();

		shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("image/*");
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		// The blurb travels as the custom "Kdescription" extra alongside the streams.
		shareIntent.putExtra("Kdescription", blurb);
		// 获取分享列表
		PackageManager pManager = context.getPackageManager();
		List<ResolveInfo> appList = pManager
				.queryIntentActivities(shareIntent, 0);
		shareTargets = new ArrayList<DialogItem>();
		otherTargets = new ArrayList<DialogItem>();
		// label holds the package name, detail the activity class and hint the display label;
		// shareListener receives label and detail as package and class.
		for (int i = 0; i < appList.size(); i++) {
			DialogItem dialogItem = new DialogItem();
			dialogItem.label = appList.get(i).activityInfo.packageName;
			dialogItem.detail = appList.get(i).activityInfo.name;
			dialogItem.hint = appList.get(i).loadLabel(pManager).toString();
			dialogItem.icon = appList.get(i).loadIcon(pManager);
			// Only an exact whole-line match counts: with the list "a.B\nc.D", class "c.D" goes to
			// shareTargets while "c.DE" goes to otherTargets.
			if (isTargetListed(dialogItem.detail, strShareUIList)) {
				shareTargets.add(dialogItem);
			}else{
				otherTargets.add(dialogItem);
			}
		}
		// The first page receives every listed target here, with no limit of eight.
		if(shareTargets.size() > 0){
			for (int i = 0; i < shareTargets.size(); i++) {
				gridAdapters.get(0).items.add(shareTargets.get(i));
			}
			//***增加朋友圈**///
			boolean exist_pyq = false;
			boolean exist_wx = false;
			for (int i = 0; i < gridAdapters.get(0).items.size(); i++) {
				if(gridAdapters.get(0).items.get(i).detail.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
					exist_pyq = true;
				}
				if(gridAdapters.get(0).items.get(i).label.equals("com.tencent.mm")){
					exist_wx = true;
				}
			}
			// A synthetic timeline entry with a bundled icon is added only when some listed target
			// has the package label but none has the timeline class.
			if(exist_wx){
				if(!exist_pyq){
					DialogItem pyq = new DialogItem();
					pyq.label = "com.tencent.mm";
					pyq.detail = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
					pyq.hint = "发送到朋友圈";
					pyq.icon = ContextCompat.getDrawable(context,R.drawable.lk_circle_friend);
					gridAdapters.get(0).items.add(pyq);
				}
			}
			//***增加朋友圈**///
            DialogItem more = new DialogItem();
            more.label = "gengduo";
            more.detail = "gengduo";
            more.hint = "更多";
            more.icon = context.getResources().getDrawable(R.drawable.fenxiangcd_genguo);
            gridAdapters.get(0).items.add(more);
			gridAdapters.get(0).notifyDataSetChanged();
		}else{
			// With no listed targets, all others are paged at once; with none at all, a toast is
			// shown and the dialog still opens.
			if(otherTargets.size() == 0) Toast.makeText(context, "未发现有效打开方式", Toast.LENGTH_SHORT).show();//提示用户未找到可用的接收器
			else showOtherTargets();
		}
		gridAdapters.get(0).notifyDataSetChanged();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                系统相关类.弹出提示("已复制");
				dialog.dismiss();
			}
		});

		dialog.show();
		Window window = dialog.getWindow();
		// Window animations are applied after show().
		window.setWindowAnimations(R.style.AnimBottoms);
	}

	/**
	 * Returns true when shareUI equals any line of blackList; the loop keeps running after a
	 * match, but the result is the same.
	 */
	public boolean isTargetListed(String shareUI, String blackList) {
		boolean isListed = false;
		String[] targetList = 文本操作.分割文本(blackList, "\n");
		for (int i = 0; i < targetList.length; i++) {
			if (shareUI.equals(targetList[i])) {
				isListed = true;
			}
		}
		return isListed;
	}
	/** 创建页面布局 */
	protected View createPagerView() {
		viewPager = new ViewPager(context);
		pageViews = new ArrayList<LinearLayout>();
		gridAdapters = new ArrayList<ShareOptionAdapter>();
		LinearLayout page = createPageGrid();
		pageViews.add(page);
		adapter = new PageAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		return viewPager;
	}

	/** 条目点击处理 */
	OnItemClickListener shareListener = new OnItemClickListener() {
		@Override
		public void onItemClick(final String label, final String detail) {
			if (label.equals("gengduo") && detail.equals("gengduo")) {
					showOtherTargets();
			}
			else {
				ComponentName cn = new ComponentName(label, detail);
				dialog.dismiss();

				shareIntent.setComponent(cn);

				// For these two classes the intent is rebuilt as ACTION_SEND carrying only
				// imageUris.get(0), and the remaining images are copied into the cache directory.
				if (detail.equals("com.tencent.mm.ui.tools.ShareImgUI") || detail.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {

                    if (imagePathList.size() > 1) {


						final String[] urisC = new String[imagePathList.size() - 1];
						final String[] uriTypes = new String[imagePathList.size() - 1];

						// Copies run from the last path down to index 1: with 4 paths, urisC[0] is
						// a copy of path 3, urisC[1] of path 2 and urisC[2] of path 1, so
						// extraCount becomes 3.
						for(int i=1;i<imagePathList.size();i++)
						{

							urisC[i-1]= saveToCache(imagePathList.get(imagePathList.size()-i));
							uriTypes[i-1] = "image/png";

						}
						extraCount = urisC.length;
						hasExtraImages = true;

                    }

					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.setComponent(cn);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
					// Stores "zhixingzhong"=true and "zhangshu"=images beyond the first in the
					// "zsqfzgn" preferences; a single image stores 0.
					saveFlag(context, "zhixingzhong", true);
					saveInt(context, "zhangshu", imagePathList.size()-1 );


				}

				// copyShareText runs only when autoClose is true and startActivity did not throw;
				// any exception is printed and swallowed.
				try {
					context.startActivity(shareIntent);
					if (autoClose) {
						copyShareText();
					}
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	public boolean autoClose = true;




	/** 显示其它图标 */
	public void showOtherTargets() {
		for (int i = 0; i < otherTargets.size(); i++) {
			shareTargets.add(otherTargets.get(i));
		}
		int pCount = shareTargets.size() / 8;
		int bCount = shareTargets.size() % 8;
		int pageCount = pCount;
		if (bCount > 0) {
			pageCount++;
		}
		// Starts at 1 because page 0 already exists from createPagerView.
		for (int i = 1; i < pageCount; i++) {
			LinearLayout page = createPageGrid();
			pageViews.add(page);
		}
		// Page 0's list is replaced so the preferred items and the "more" entry are not shown
		// twice; page i then receives targets i*8 through i*8+7.
		gridAdapters.get(0).items = new ArrayList<DialogItem>();
		for (int i = 0; i < adapter.getCount(); i++) {
			for (int k = 0; k < 8; k++) {
				int j = i * 8 + k;
				if (j < shareTargets.size()) {
					gridAdapters.get(i).items.add(shareTargets.get(j));
				}
			}
			gridAdapters.get(i).notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
		buildDots();
		updateDots(0);
	}

	/** 创建网格布局 */
	public LinearLayout createPageGrid() {
		LinearLayout page = new LinearLayout(context);
		GridView grid = new GridView(context);
		grid.setPadding(系统相关类.取绝对像素(10), 0, 系统相关类.取绝对像素(10), 0);
		page.addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		grid.setNumColumns(4);
		grid.setVerticalSpacing(系统相关类.取绝对像素(10));
		grid.setHorizontalSpacing(0);
		grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		grid.setFadingEdgeLength(0);
		ShareOptionAdapter adapter = new ShareOptionAdapter(context,
				shareListener);
		gridAdapters.add(adapter);
		grid.setAdapter(adapter);
		return page;
	}

	/** 更新序号显示 */
	public void updateDots(int index) {
		if (dotContainer.getChildCount() > 0) {
			try {
				dotContainer.getChildAt(selectedIndex).setBackgroundDrawable(
						DrawableUtil.createRoundRect(系统相关类.取绝度像素(1),inactiveColor, inactiveColor,-2));
				dotContainer.getChildAt(index).setBackgroundDrawable(
						DrawableUtil.createRoundRect(系统相关类.取绝度像素(1),activeColor, activeColor, -2));
				selectedIndex = index;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Defaults only; buildDots replaces the active color with R.color.appzhuse.
	 */
	int activeColor = Color.parseColor("#0BB306");
	int inactiveColor = Color.parseColor("#999999");
	public void setDotColors(int activeColor, int inactiveColor) {
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
	}


	/**
	 * Rebuilds one 8-by-2 dot per page, all inactive; showOtherTargets then calls updateDots(0) to
	 * highlight the first.
	 */
	private void buildDots() {
        //设为默认主题色
		setDotColors(context.getResources().getColor(R.color.appzhuse),Color.parseColor("#999999"));
		float radius = 系统相关类.取绝度像素(1);
		LinearLayout.LayoutParams params;
		dotContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View dot = new View(context);
			params = new LinearLayout.LayoutParams(系统相关类.取绝度像素(8), 系统相关类.取绝度像素(2));
			params.rightMargin = 系统相关类.取绝度像素(4);
			dot.setLayoutParams(params);
			dotContainer.addView(dot);
			dot.setBackgroundDrawable(DrawableUtil.createRoundRect(radius, inactiveColor,
			inactiveColor,-2));
		}
	}

	/**
	 * Pages are fixed views kept in pageViews: instantiateItem attaches the stored view and
	 * returns it as its own key, which isViewFromObject compares by identity.
	 */
	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}



	/**
	 * Reads "lswenanfuzhi2" from the "wzpeizhi" store, puts it on the clipboard and returns it;
	 * the local shareText shadows the field, so the recognized text is untouched.
	 */
	public String copyShareText() {
		String shareText = "";
        shareText = StorageUtil.getStringOrDefault("wzpeizhi", "lswenanfuzhi2", "");
        系统相关类.置剪贴板文本(StorageUtil.getStringOrDefault("wzpeizhi", "lswenanfuzhi2", ""));
        Toast.makeText(context, "文案已复制", Toast.LENGTH_LONG).show();
		return shareText;
	}
	/**
	 * commit writes the value synchronously before returning.
	 */
	public static void saveFlag(Context context,String flag, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("zsqfzgn",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(flag, isFirst);
		editor.commit();
	}



	List<String> imagePaths;
	/**分享标记-张数*/
	public static void saveInt(Context context,String strKey, int iCounts) {
		SharedPreferences sp = context.getSharedPreferences("zsqfzgn",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(strKey, iCounts);
		editor.commit();
	}

	public static void shareToComponent(Context context, String imagePath, String packageName ,String clsName) {
		//直接分享
		if (packageName.equals("com.tencent.mm") && clsName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
			WxShareSender sender = new WxShareSender();
			sender.register(context);
			sender.shareImage(imagePath, 0);
		}
		else
		{
			try {

				ComponentName cn = new ComponentName(packageName, clsName);
				Uri u = FileUriHelper.getUri(context, new File(imagePath));
				if(u.toString().startsWith("file://"))
				{
					u=FileUriHelper.getContentUri(context, new File(imagePath));
				}
				Intent in = new Intent(Intent.ACTION_SEND);
				in.setType("image/*");
				in.setComponent(cn);
				in.putExtra(Intent.EXTRA_STREAM, u);
				context.startActivity(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


    /**
     * Not recursive: each direct entry, including subdirectories, gets one scan broadcast.
     */
    public void scanFiles(File parentDirectory) {
        if (parentDirectory != null) {
            if (parentDirectory.exists() && parentDirectory.isDirectory()) {
                File[] files = parentDirectory.listFiles();
                for (File file : files) {
                    scanFile(file);
                }
            }
        }
    }
    File appCacheDir;
    File tempDir;
    /**
     * Shared by saveToCache and saveToCameraDir and never reset; together with the timestamp it
     * keeps generated names distinct.
     */
    int imageCounter = 0;

    /** 保存到缓存目录 */
    public String saveToCache(String localfileNames) {
	    imageCounter++;
        String fileName = "img"+imageCounter + DateUtil.getTimestamp(1) + ".png";
        String newPath = cachePath+fileName;
        FileUtil.copyFile(localfileNames, newPath);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, cachePath, newPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
        return newPath;
    }
	/**
	 * Same steps as saveToCache but targets cameraPath; the save button calls it once per image.
	 */
	public String saveToCameraDir(String localfileNames) {
		imageCounter++;
		String fileName = "img"+imageCounter + DateUtil.getTimestamp(1) + ".png";
		String newPath = cameraPath+fileName;
		FileUtil.copyFile(localfileNames, newPath);
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, cameraPath, newPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
		return newPath;
	}

    public void scanFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Holds the same paths as filePaths in the same order, indexed by shareListener and the save
     * button.
     */
    List<String> imagePathList;
	ArrayList<Uri> imageUris;
	int counter=0;

    public boolean showSaveToAlbum = false;




}
