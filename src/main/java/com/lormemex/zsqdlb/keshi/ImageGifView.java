/*
 * Shows a resource or remote image through two stacked children: a ScaleImageView for still images
 * and a plain ImageView for GIFs loaded by Glide. loadImage first sizes the still image from a
 * static cache of bitmap sizes keyed by URL. It then asks Universal Image Loader to display the
 * URL unless it matches this instance's previous call. Finally it chooses which child is visible
 * by looking for ".gif" in the URL. A size enters the cache only after a load completes, so fixed
 * sizing applies only from the second time a URL is shown, counted across all instances.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.shipei.IntPair;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;

import java.util.HashMap;
import java.util.Map;

// 普通图片用 ScaleImageView 显示，gif 用 Glide 加载到另一个 ImageView
public class ImageGifView extends RelativeLayout {

    ScaleImageView imageView;
    ImageView gifView;


    public String canshu="";//自己读取

    public String getCanshu() {
        return canshu;
    }

    public void setCanshu(String canshu) {
        this.canshu = canshu;
    }

    /**
     * -1 means no resource image; any other value is shown in the ScaleImageView and hides the GIF
     * view.
     */
    int imageResId=-1;//图片ID,如果需要在外面设置


    public ImageGifView(Context context) {
        this(context, null);
    }

    public ImageGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs!=null){
            // Reads the first attribute of the ImageGifView_src styleable as a resource id,
            // keeping -1 when it is absent; the array is recycled right after.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageGifView_src);
            imageResId = arr.getResourceId(0, -1);
            arr.recycle();
        }

        initView();
    }

    public ImageGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.img_gif, this);
        imageView = (ScaleImageView) findViewById(R.id.img);
        gifView = (ImageView) findViewById(R.id.img2);
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            gifView.setVisibility(GONE);
        }
    }


    public void setsetImageResource(int setImageResource) {
        imageResId=setImageResource;
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            gifView.setVisibility(GONE);
        }


    }

    // 已加载图片的宽高缓存,按地址存放
    static Map<String, IntPair> sizeCache;

    /**
     * URL from this instance's previous loadImage call; it is reset to empty when that load fails,
     * so the same URL is requested again next time.
     */
    String lastUrl="";
    /**
     * moren is the placeholder image for both loaders, failr is the Glide error image, and kuansuo
     * is the target width in pixels used when a cached size is known.
     */
    public void loadImage(String imgurl, int moren,int failr,int kuansuo) {
        if(sizeCache==null){
            sizeCache=new HashMap<>();
        }

        IntPair sizess = sizeCache.get(imgurl);
        if (sizess != null) {//这里是已经有图片高度的
            // Fixed sizing needs both cached sides above 5 and a URL longer than 20 characters;
            // otherwise the view falls back to MATCH_PARENT with autoScale on.
            if (sizess.first > 5 && sizess.second > 5 && imgurl.length()>20){//这里说明已经加载过了.等于固定高度吧,如果不需要固定宽度,就不用这么做
                try {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams4.width = kuansuo;
                    // The height keeps the bitmap's aspect ratio at the given width: a 400x300
                    // bitmap at kuansuo 1080 gives 300 / 400 * 1080 = 810.
                    int i1 = (int) ((double) sizess.second / (double) sizess.first * (double) kuansuo);
                    layoutParams4.height = i1;
                    imageView.autoScale=false;
                    updateViewLayout(imageView, layoutParams4);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }else{
                try {
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams4.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    imageView.autoScale=true;
                    updateViewLayout(imageView, layoutParams4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else{
            try {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams4.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                imageView.autoScale=true;
                updateViewLayout(imageView, layoutParams4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageView.setTag(imgurl);
        // When the URL repeats the previous one, the Universal Image Loader request is skipped,
        // but the GIF check below still runs.
        if(!lastUrl.equals(imgurl)){//跟上一个不一致,才显示图片
            ImageLoader.getInstance().displayImage(imgurl,imageView, application.buildDisplayOptions(moren), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override  //加载失败的时候触发
                public void onLoadingFailed(String imgurl, View view, FailReason failReason) {
// Clearing lastUrl lets the next call with this URL request it again.
lastUrl="";

                }
                @Override//加载完成的时候触发,这里为接口回调
                public void onLoadingComplete(String imgurl, View view, Bitmap bitmap) {
                    int i1=0,i2=0;
                    try {
                        // Views narrower than 20 pixels return before any size is cached, so that
                        // load leaves no entry.
                        if(view.getWidth()<20){//表示view创建失败.则返回

                            return;
                        }
                        i1 = bitmap.getWidth();
                        i2 = bitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // If reading the bitmap throws, a 0x0 size is cached; it later fails the
                    // greater-than-5 test and keeps MATCH_PARENT sizing.
                    IntPair sizes=new IntPair();
                    sizes.first=i1;
                    sizes.second=i2;
                    sizeCache.put(imgurl,sizes);


                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });}
        lastUrl=imgurl;
        // Only a ".gif" or ".GIF" anywhere in the URL selects the Glide path; the still image is
        // hidden as INVISIBLE, so it keeps its place in the layout.
        if (imgurl.contains(".gif") || imgurl.contains(".GIF")) {
            imageView.setVisibility(INVISIBLE);
            gifView.setVisibility(VISIBLE);


            DrawableCrossFadeFactory factory =
                    new DrawableCrossFadeFactory.Builder(300)
                            .setCrossFadeEnabled(true)
                            .build();
            // Glide loads the GIF with a 300 ms cross-fade, caches all variants on disk and skips
            // the memory cache; it shows moren while loading and failr on error.
            Glide.with(getContext())
                    .load(imgurl)
                    .apply(new RequestOptions()
                            .placeholder(moren)
                            .error(failr)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                    )
                    .transition(DrawableTransitionOptions.with(factory))
                    .into(gifView);



        } else {
            gifView.setImageDrawable(null);//如果不加这个.当动态列表刷新情况下，视图可能在刷新瞬间出现异常
            imageView.setVisibility(VISIBLE);
            gifView.setVisibility(INVISIBLE);

        }
    }



}
