/*
 * Runs an in-app WebView browser. onCreate gets the target URL either from intent extras or from a
 * custom-scheme data URI that it rewrites to http or https, adds a login token for pages under
 * hostKeyword, builds the error view and the WebView, and then loads the page. The WebViewClient
 * and WebChromeClient send navigation, errors, titles, fullscreen video and file choosing back
 * into this activity. A JavaScript bridge named zsq lets host pages share images, view images,
 * close the page, log out and open item details. File choosing runs through showFileChooser, the
 * picker dialog and onActivityResult, which share the pending upload callbacks until one is
 * answered and cleared.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.duihua.OpenDialog;
import com.lormemex.zsq.duihua.PhotoPickerDialog;
import com.lormemex.zsq.duihua.ShareDialogHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Liulanqi2 extends okActivity {
	
	/**
	 * Static, so every instance shares it: onCreate sets it true, and finish or onDestroy of any
	 * instance sets it false.
	 */
	public static boolean isForeground;
	
	/**
	 * Current page address after the scheme rewrite and token append in onCreate; onNewIntent
	 * replaces it.
	 */
	String url;
	/**
	 * Title passed in the extras; while it is empty, onReceivedTitle shows the page's own title
	 * instead.
	 */
	String title;
	
	/**
	 * Shown right after the first loadUrl and dismissed in onPageFinished.
	 */
	LoadingDialog loadingHelper;
	WebView webView;
	/**
	 * Shown while iteminfo loads item data, and dismissed in the loader's onResult.
	 */
	LoadingDialog dataLoadingDialog;
	View errorView;
	TextView titleView;
	TextView reloadButton;
	TextView networkSettingsButton;
	
	/**
	 * Not null only while a fullscreen video view is attached; enterFullscreen, exitFullscreen and
	 * the back key all check it.
	 */
	private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending file-chooser callbacks; each one is answered once and then set to null, so the page
     * is never answered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Output file for a camera capture, read back in onActivityResult for request 129.
     */
    private String cameraImagePath; 
    	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// webView stays null when onCreate finishes early because of a missing URL, since
		// setupWebView never ran.
		if (webView != null) webView.destroy();
		isForeground=false;
		ActivityCache.getInstance().remove(pageTag);
	}
	@Override
	public void finish() {
		super.finish();
		isForeground=false;
		// Both finish and onDestroy remove the cache entry, so it goes whichever way the page
		// ends.
		ActivityCache.getInstance().remove(pageTag);
	}
	
	String pageTag = "";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = "Liulanqi" + ActivityCache.getInstance().lastTimestamp;
        // Registers this instance under pageTag; finish and onDestroy remove it by the same key.
        ActivityCache.getInstance().add(pageTag,this);
        setContentView(R.layout.liulanqi);
        StatusBarHelper.applyTo(this, new View[]{ findViewById(R.id.chenjin)});
        
        // Must run before appendToken and setupWebView, because both compare URLs against
        // hostKeyword.
        loadHostKeyword();
        
        isForeground=true;
		loadingHelper=new LoadingDialog(Liulanqi2.this);	
		
		titleView=(TextView) findViewById(R.id.biaoti);
		titleView.setTextColor(Color.BLACK);
		
		ImageView guanbi=(ImageView) findViewById(R.id.houtui);		
		guanbi.setColorFilter(Color.BLACK);
		guanbi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Liulanqi2.this.finish();
			}
		});
		
		ImageView guanbi2=(ImageView) findViewById(R.id.guanbi);		
		guanbi2.setColorFilter(Color.BLACK);
		guanbi2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Liulanqi2.this.finish();
			}
		});
		
		ImageView gengxin=(ImageView) findViewById(R.id.shauxin);		
		gengxin.setColorFilter(Color.BLACK);
		gengxin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});	
		
		try{
		// Missing extras throw here and leave linkMode at 0, so non-http links are then blocked
		// instead of handed to other apps.
		linkMode=getIntent().getExtras().getInt("zulian");
		}
		catch(Exception e1){
			e1.printStackTrace();
			linkMode=0;
		}
		
            // No data URI means an in-app start with extras; a data URI means the page was opened
            // from a custom-scheme link.
            if(getIntent().getData()==null){
			
		    try{
			title=getIntent().getExtras().getString("biaoti");
			if(title==null){
			    title="";
			}
		    }
		    catch(Exception e1){
			e1.printStackTrace();
			title="";
		    }
			titleView.setText(title);
		    try{
			
			url=getIntent().getExtras().getString("url");
			// A null or empty url finishes the page before any WebView is built.
			if(url==null){
				finish();
				return;
			}
			if(url.length()==0){
				finish();
				return;
			}
		    }
		    catch(Exception e1){
			e1.printStackTrace();
			finish();
			return;
		    }
		}
		else{
			title="";
			titleView.setText(title);
			try{
			url=getIntent().getData().toString();
			
			url=文本操作.子文本替换(url,"zsqllq://","http://");
			url=文本操作.子文本替换(url,"zsqllqs://","https://");
			
			}
			catch(Exception e1){
				e1.printStackTrace();
				finish();
				return;
			    }
		}
		
		// The token is added before loadUrl so the very first request already carries it.
		url=appendToken(url);
		// Both must come before loadUrl, because the page callbacks switch the visibility of
		// errorView and webView.
		initErrorView();
		setupWebView();
		
		dataLoadingDialog = new LoadingDialog(Liulanqi2.this);
		dataLoadingDialog.setMessage((CharSequence) "获取资料中...");
		
		webView.loadUrl(url); 
		loadingHelper.show();
		
	}
	
	/**
	 * Configures settings, long-press image viewing, the user agent, both clients, downloads and
	 * the zsq bridge on the layout's WebView.
	 */
	public void setupWebView(){
	    webView = (WebView) findViewById(R.id.web); 
	    webView.getSettings().setJavaScriptEnabled(true); 
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
	        //是否自动加载图片（默认true）
	        webView.getSettings().setLoadsImagesAutomatically(true);
	        //允许使用应用缓存（默认值false）
	        webView.getSettings().setAppCacheEnabled(true);  
	        //允许使用localStorage/sessionStorage
	        webView.getSettings().setDomStorageEnabled(true);  
	         //缓存模式
        	webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	        // 10 × 1024 × 1024 = 10485760 bytes.
	        webView.getSettings().setAppCacheMaxSize(1024*1024*10);//设置缓冲大小，我们设定最大10M
	        //设置WebView是否允许访问文件    
	        webView.getSettings().setAllowFileAccess(true);
            //启用或禁止WebView中的插件    
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //让JavaScript自动打开窗口，默认为false。    
	        webView.setLayerType (View.LAYER_TYPE_SOFTWARE, null); 
	        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);    
            if (Build.VERSION.SDK_INT>= 21) {
	            WebSettings webSettings = webView.getSettings();
	            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	        }
	        if (Build.VERSION.SDK_INT>= 17) {
	            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
	        }
	        
	        webView.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	                final WebView.HitTestResult htr = ((WebView) v).getHitTestResult(); // 获取所点击的内容
	                if (htr != null) {
	                	int type = htr.getType();
	                    switch (type) {
	                    // HitTestResult types 5 and 8 are IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE, so
	                    // a long press on an image, or on a linked image, opens the viewer;
	                    // returning false still lets default handling run.
	                    case 5:
	                    case 8: {
	                        // 长按图片时打开图片浏览
	                        String picUrl = htr.getExtra();
	                        openImageViewer(picUrl);
	                        break;
	                    }
	                    default:
	                        break;
	                }
	            }
	        return false;
	}
    });
		
		WebSettings webSettings = webView.getSettings();
		
		// getDefaultUserAgent needs API 17; below that the current settings string is used. If the
		// result is empty the built-in string is used. Either way "zsqbrowser" is appended with no
		// separator.
		String defaultUserAgent = Build.VERSION.SDK_INT >= 17 ? WebSettings.getDefaultUserAgent(
		        this) : webSettings.getUserAgentString();
		// 取不到默认UA时使用内置的UA
		webSettings.setUserAgentString(
		    (defaultUserAgent.length() == 0 ? ImageUrls.decryptText("KyWSrz0i88JhGcof8IiM8Ws/gVjW+24VfjZYYLfctRD06j0LQMp+7HZdabiGPlw1Q7Cszib3r6AcAx/2Y3UC+fFbGi5rjC0FxDwDrmLN5WpB2A/lo7Cy9VW1hfRS3tsfm0WW7CFI4MHBozLZDAwz58g3OFPFN+lk/k2OjnP3mC3eT2/o7O4tDH7+2kLIOkeIx+ks3vX5+U1JVrRtNK7I8j7c2btK6hhk7TwZdgtzBI0fZw6nTlvzuNtezI9Ph25B7X1t5EAcZw/4R4aPZYf1hQ==")
		        : defaultUserAgent) + "zsqbrowser"
		);
        
        WebViewClient webViewClient = new WebViewClient() { // WebViewClient主要用于辅助WebView请求处理、通知等事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hitTestResult = webView.getHitTestResult();

				// 如果hitTestResult为null则是重定向
				if (!TextUtils.isEmpty(url) && hitTestResult == null) {
					return true;
				}
				// The check is contains, not startsWith. The bridge is attached only when the new
				// URL starts with hostKeyword and removed otherwise, so it follows navigation onto
				// and off the host. Returning false lets the WebView load the page.
				if (url.contains("http://") || url.contains("https://") ) {
					if (url.startsWith(hostKeyword)) view.addJavascriptInterface(new JavaScriptObject(), "zsq"); else view.removeJavascriptInterface("zsq");
					return false;
				}
				// Any other scheme is never loaded in the WebView; only linkMode 1 also hands it
				// to an outside app.
				if (linkMode==1){
					openExternalUrl(url);
				}
                return true;
            }
            @Override
            public void onPageFinished(WebView webView2, String url) {
				super.onPageFinished(webView2, url);
				loadingHelper.dismiss();
			}
			@Override
			public void onReceivedSslError(WebView webView2, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Cancelling stops the load rather than continuing past the certificate error.
				sslErrorHandler.cancel();
			}
            @Override
            public void onPageStarted(WebView view, final String url777, Bitmap favicon) {
                super.onPageStarted(view, url777, favicon);
				// Hides the error view at each new load, so a reload after a failure shows content
				// again.
				showWebPage();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 6.0以上版本由onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)处理
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}
				showErrorPage();
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame failures show the error page; a failed image or script leaves
				// the page visible.
				if (request.isForMainFrame()) {
					showErrorPage();
				}
			}
        };
        
        //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
        WebChromeClient webChromeClient = new WebChromeClient(){
			// 视频加载时显示的视图
			public View getVideoLoadingProgressView() {
				FrameLayout frameLayout = new FrameLayout(Liulanqi2.this);
				frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}
						   			
				//视频播放相关
			@Override
						 //播放网络视频时全屏会被调用的方法
						   public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
  				
							   enterFullscreen(view, callback);
						   }
 
                            @Override
                            public void onHideCustomView() {                    
							exitFullscreen();
                               // 更改当前模式为非全屏模式
                            }
								
				//标题相关
				@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						if("".equals(Liulanqi2.this.title)){
							titleView.setText(title);
						}
					}
				
					//进度相关
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						
					}
					@Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // Returning true means this callback must be answered once; onCancel or
                    // onActivityResult does that.
                    uploadMessageArray = filePathCallback;
                    showFileChooser();
                    return true; // return true to indicate that we handle the file chooser result
                }

			
	};
	
    webView.setWebChromeClient(webChromeClient);  
    webView.setWebViewClient(webViewClient);
	
	webView.setDownloadListener(new DownloadListener() {  
		 @Override  
		 public void onDownloadStart(String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {  
		     //调用下载工具，实现下载。 
			 downloadFile(url);
			 
		 } 
    });  
	
    //增加js接口: 外部链接打开的页面只在本站时才有
	if (getIntent().getData() == null || url.startsWith(hostKeyword)) webView.addJavascriptInterface(new JavaScriptObject(), "zsq");

	}
	
	// 全屏容器类
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so nothing passes to the views beneath the fullscreen video.
            return true;
        }

    }

    protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(
    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // 播放网络视频时全屏会被调用的方法
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        // 已有全屏视图时直接结束新的请求
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // 添加decorView 设置背景色 并初始化 customViewCallback
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(Liulanqi2.this);
        fullscreenContainer.addView(view, matchParentParams);
        decor.addView(fullscreenContainer, matchParentParams);
        customView = view;
        setFullscreenFlag(false);
        customViewCallback = callback;
    }

    // 退出全屏时被调用的方法
   private void exitFullscreen() {
        if (customView == null) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
       
		webView.setVisibility(View.VISIBLE);
    }

	 // 切换窗口的全屏标志
	private void setFullscreenFlag(boolean isFullscreen) {
			// With the mask FLAG_FULLSCREEN, true writes 0 and clears the flag, and false writes
			// the flag and sets it.
			int flag = isFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
	}

	private void showFileChooser() {

		// The picker's onCamera starts the gallery pick (128) and onAlbum starts the camera (129).
		// onCancel answers null, which lets the page open a chooser again.
		new PhotoPickerDialog(Liulanqi2.this, new PhotoPickerDialog.PickerListener() {
			@Override
			public void onCamera() {
				// 从相册选择
				openGallery();
			}

			@Override
			public void onAlbum() {
				// 拍照
				openCamera();
			}

			@Override
			public void onCancel() {
				if (uploadMessageArray != null) {
					uploadMessageArray.onReceiveValue(null);
					uploadMessageArray = null;
				}
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		});
	}
	
	private void openGallery() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                
		startActivityForResult(i, 128);
	}
	private void openCamera() {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the file from the current date and time inside the app's own cache directory, and
		// passes it as EXTRA_OUTPUT so the camera writes there.
		cameraImagePath = StorageUtils.getOwnCacheDirectory(Liulanqi2.this, "/DCIM/Camera")+"/IMG_"+DateUtil.getDateWithSeparator("")+"_"+DateUtil.getTimeWithSeparator("")+".jpg";
		capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
		startActivityForResult(capture, 129);
	}

	
	public void scanMediaFile(String filePath) {
	   // Asks the media scanner to index the new photo so it appears in galleries.
	   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
	}
	
	//js的接口 实现分享
	public class JavaScriptObject {
		@JavascriptInterface
		public void share(String shareData){
			Message msg=new Message();
			msg.obj=shareData;
			// Calling dispatchMessage directly runs the handler at once on this JavaScript thread
			// instead of queuing it, so decoding and file writing happen here.
			shareHandler.dispatchMessage(msg);
		}
		@JavascriptInterface
		public void openImage(String picUrl){
			openImageViewer(picUrl);
		}
		
		 //js 关闭页面
		@JavascriptInterface
		public void close() {
			runOnUiThread(new Runnable() {
				public void run() {
					finish(); // 关闭页面
				}
			});
		}
		
			//js 登录页面
		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Clears the stored user info JSON and then closes the page.
					AppConfig.setUserInfoJson("");
					finish(); // 关闭页面
				}
			});
		}
		
		
		//js 商品详情页面
		@JavascriptInterface
		public void iteminfo(final String itemid,final String couponcode) {
			runOnUiThread(new Runnable() {
				public void run() {
					
						
					new GoodsDataLoader(new GoodsDataLoader.ResultListener(){
					public void onImages(List<String> images){
						
					}
					public void onResult(JSONObject s2,int code){
						
						dataLoadingDialog.dismiss();
						// Code 122 starts the authorizer instead of opening the details page.
						if (code==122){
							new TaobaoAuthorizer(Liulanqi2.this);
						}
						else{
						
						Intent intent = new Intent(Liulanqi2.this, okxiangqing.class);	
						intent.putExtra("json2", s2.toString());
						startActivity(intent);
						}
					}
					public void onItems(JSONArray s){
						
					}
				}).loadCoupon(itemid,couponcode.length()==32?couponcode:"");
						 
						dataLoadingDialog.show();		
					
				}
				});
		}
	}
	

	// js 分享处理类
	Handler shareHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			String base64Data = (String) msg.obj;

			base64Data = 文本操作.取文本右边(base64Data, "base64,");
			if (base64Data == null) {
				return;
			}
			// 获取字节数组数据
			byte[] dst = Md5Util.stringToBytes(base64Data);
			if (dst == null) {
				return;
			}else{
				// 存到磁盘缓存
				final String path = StorageUtils.getOwnCacheDirectory(Liulanqi2.this, application.rootDir + "/Cache").toString() + "/Fenxiang_" + base64Data.hashCode()+".png";

				FileUtil.writeBytes(path, dst);
				// 分享图片
				runOnUiThread(new Runnable() {
					public void run() {
						shareImage(path);
					}
				});
			}
		}
	};	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// With no pending web callback the result does not belong to this page's chooser.
		if (uploadMessage == null && uploadMessageArray == null) return;
		if (resultCode != RESULT_OK) {
			if (uploadMessageArray != null) {
				uploadMessageArray.onReceiveValue(null);
				uploadMessageArray = null;
			}
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			return;
		}
		if (requestCode == 129) { // 拍照返回
			Uri uri = null;
			// The camera usually returns no data because EXTRA_OUTPUT was given, so the saved file
			// is used and scanned when it exists.
			if (intent != null && intent.getData() != null) uri = intent.getData();
			if (uri == null && fileExists(cameraImagePath)) {
				File f = new File(cameraImagePath);
				uri = Uri.fromFile(f);
				scanMediaFile(cameraImagePath);
			}
			if (uploadMessageArray != null) {
				uploadMessageArray.onReceiveValue(new Uri[]{uri});
				uploadMessageArray = null;
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(uri);
				uploadMessage = null;
			}
		} else if (requestCode == 128) { // 相册返回
			// Single-URI callers take the intent data directly; array callers go through
			// handleFileChooserResult, which also reads multi-selection ClipData.
			Uri uri = (intent != null) ? intent.getData() : null;
			if (uploadMessageArray != null) {
				handleFileChooserResult(intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(uri);
				uploadMessage = null;
			}
		}
    }
	
	/**
	 * Any exception, such as a null path rejected by the File constructor, gives false.
	 */
	public static boolean fileExists(String filePath) {
		boolean flag = false;
		try {
			File f=new File(filePath);
			flag = f.exists();
		} catch (Exception e) {
			return flag;
		}
		return flag;
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent data) {
                Uri[] uris = null;
                
		if (data != null) {
			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				uris = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					uris[i] = clipData.getItemAt(i).getUri();
				}
			}
			if (dataString != null) uris = new Uri[]{Uri.parse(dataString)};
		}
		uploadMessageArray.onReceiveValue(uris);
		uploadMessageArray = null;
	}
	
	/**
     * 调用web没有处理的下载事件
     **/
    public void downloadFile(final String url) {
    	// The download is handed to OpenDialog.show3 instead of being saved by the WebView.
    	new OpenDialog(Liulanqi2.this).show3(url);
    }

	//调用 网页 没处理 打开链接事件
	public boolean openExternalUrl(String url) {
		
		Uri uri = Uri.parse(url);
		Intent intent =  new Intent(Intent.ACTION_VIEW, uri);   
		// NEW_TASK lets the outside app start in its own task; with no app to handle the URI, the
		// exception is caught and false is returned.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
		   startActivity(intent);  
		   return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then goes back in page history, and only then closes
        // the page; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {//全屏
                exitFullscreen();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

	/**
	 * 1 sends non-http links to outside apps; any other value blocks them silently.
	 */
	int linkMode=0;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	try{
	linkMode=intent.getExtras().getInt("zulian");
	}
	catch(Exception e1){
		e1.printStackTrace();
		linkMode=0;
	}
	
	
	    try{
		
		String newUrl=intent.getExtras().get("url").toString();
		String newTitle=intent.getExtras().get("biaoti").toString();
		if(newUrl.length()==0){
			finish();
			return;
		}else{
			this.title=newTitle;
			this.url=newUrl;
			titleView.setText(newTitle);
			webView.loadUrl(newUrl);
		}
		    }
		    catch(Exception e1){
			e1.printStackTrace();
			finish();
			return;
		    }
        
        
    }

	public void shareImage(String path) {
		List<String> images = new ArrayList<String>();
		images.add(path);

		shareToApps(images);
	}

	/**
	 * autoClose is off, and the targets are passed as one newline-separated string of activity
	 * class names.
	 */
	private void shareToApps(List<String> images) {
		// 初始化分享组件
		ShareDialogHelper sdh = new ShareDialogHelper(Liulanqi2.this);
		// 关闭分享自动关闭
		sdh.autoClose = false;
		// 显示分享对话框
		sdh.showShareDialog(
			images,
			"",
			"com.tencent.mm.ui.tools.ShareImgUI"// 微信分享图片   
			+ "\n" + "com.tencent.mm.ui.tools.ShareToTimeLineUI"// 微信分享朋友圈  
			+ "\n" + "com.tencent.mobileqq.activity.JumpActivity"// QQ分享   
			+ "\n" + "com.qzonex.module.operation.ui.QZonePublishMoodActivity"// QQ空间分享  
		);
	}

 @Override
protected void onPause() {
	super.onPause();
	// Analytics page end and pause, paired with the start and resume calls in onResume.
	MobclickAgent.onPageEnd("Liulanqi"); 
	MobclickAgent.onPause(this);
}

@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("Liulanqi");
	MobclickAgent.onResume(this);
}

	/**
	 * URL prefix of the app's own site; it decides the token append and whether the zsq bridge is
	 * exposed.
	 */
	String hostKeyword = "";

	boolean isEnabled = true;

	
	//加载关键词
	public void loadHostKeyword() {
		hostKeyword = ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=");
	}

	//拼接TOKEN
	public String appendToken(String url) {
		if (!url.startsWith(hostKeyword)) {
			return url;
		}
		if (!AppConfig.checkLoginState()) {
			return url;
		}
		if (url.contains("token=")) {
			return url;
		}
		String[] t = 文本操作.分割文本(url,"?");
		if (t.length == 1) {
			// 未包含参数
			url = url + "?token=" + AppConfig.getToken();
		} else if (t.length == 2) {
			if (t[1].length() == 0) {
				url = url + "token=" + AppConfig.getToken();
			} else {
				url = url + "&token=" + AppConfig.getToken();
			}
		}
		return url;
	}

	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void openImageViewer(String picUrl) {
		 // Normalizes the address with an http prefix, then opens the viewer at position 0 of a
		 // one-item list with a fade transition.
		 picUrl=ImageUrls.withHttpPrefix(picUrl);
		 ArrayList<String> imgUrlList = new ArrayList<String>();
		 imgUrlList.add(picUrl);
		 Intent intent2 = new Intent(Liulanqi2.this, com.evrilix.EvriLix.MainActivity.class);	
		 intent2.putExtra("weizhi", 0);
		 intent2.putStringArrayListExtra("img", imgUrlList);
		 startActivity(intent2);
		 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

//初始化错误页面
	public void initErrorView(){
		errorView = findViewById(R.id.cuowu_bj);
		networkSettingsButton = (TextView) errorView.findViewById(R.id.wangluo);
		reloadButton = (TextView)  errorView.findViewById(R.id.chongzai);
		reloadButton.setBackgroundDrawable(DrawableUtil.createRoundedBackground(系统相关类.取绝对像素(5),
						Color.parseColor("#56A6F8"), Color.parseColor("#56A6F8"), -2));
		networkSettingsButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
			networkSettingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});

	}
	
	
	
	public void showWebPage() {
		errorView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	public void showErrorPage() {
		 errorView.setVisibility(View.VISIBLE);
		 // INVISIBLE keeps the WebView's layout space, so the page does not shift when showWebPage
		 // brings it back.
		 webView.setVisibility(View.INVISIBLE);
	}
	
}
