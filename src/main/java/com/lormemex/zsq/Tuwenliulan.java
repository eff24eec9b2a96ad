/*
 * Full-screen image pager that lets the user mark images and pick an action, reporting each choice
 * to whoever set the static eventHandler. The caller passes image URLs, a start index, a matching
 * list of "0"/"1" selection flags and a flag that blocks the 海报 action. ImagePagerAdapter builds
 * one page per URL, showing a cached full image directly or else a thumbnail with a progress bar
 * until the full image arrives. A selection change sends message 1 at once, while the send,
 * send-current and 海报 buttons post messages 2, 3 and 4 after 200 ms and then close the screen.
 */
package com.lormemex.zsq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrilix.EvriLix.ImageHelper;
import com.evrilix.EvriLix.MaterialProgressBar;
import com.evrilix.EvriLix.PhotoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Tuwenliulan extends Activity {

	/**
	 * URLs shown one per page; selectedFlags holds "0" or "1" at the same positions, so the caller
	 * must pass lists of equal length.
	 */
	ArrayList<String> imageUrls;
    int startIndex;
    /**
     * Static, so it is shared by every instance; a null handler means the events are dropped.
     */
    public static Handler eventHandler;
    public int currentIndex = 0;
    /**
     * From the "jinzhi" extra; when true, the 海报 button is grey and ignores taps.
     */
    public boolean saveForbidden = false;
    ImagePagerAdapter adapter;
    ArrayList<String> selectedFlags;
ViewPager pager;
    RelativeLayout toolbar;
TextView biaotiw;
	TextView fasong;
	TextView xuanze;
	TextView haibao;
	TextView candan_fasongdangqian;
	Drawable checkedIcon;
	Drawable uncheckedIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activitu_tuwen);

		StatusBarHelper.apply(this, new View[]{findViewById(R.id.chenjin)});

		// Built in code and inserted at child index 0 of the toos layout, so that layout's other
		// children are drawn over it.
		pager=new ViewPager(this);

pager.setBackgroundColor(Color.BLACK);
		toolbar = (RelativeLayout) findViewById(R.id.toos);
		biaotiw = (TextView) findViewById(R.id.biaotis);
		fasong = (TextView) findViewById(R.id.fasong);
		xuanze = (TextView) findViewById(R.id.xuanze);
		haibao = (TextView) findViewById(R.id.haibao);
		candan_fasongdangqian = (TextView) findViewById(R.id.fasongdangqian);
		checkedIcon= getResources().getDrawable(R.drawable.post_right_selest);
		uncheckedIcon= getResources().getDrawable(R.drawable.post_right_unselect);
		// Bounds must be set because setCompoundDrawables draws each drawable at its own bounds,
		// unlike the WithIntrinsicBounds variant.
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
		uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());

		// A missing extras bundle throws here and is only logged; the null check below then
		// supplies empty lists and index 0.
		try {
			imageUrls =getIntent().getExtras().getStringArrayList("img");
			startIndex = getIntent().getExtras().getInt("weizhi");
			selectedFlags = getIntent().getExtras().getStringArrayList("xuanzhong");
			saveForbidden = getIntent().getExtras().getBoolean("jinzhi");
		}catch(Exception es){
			es.printStackTrace();
		}
		if (imageUrls == null) {
			startIndex = 0;
			selectedFlags = new ArrayList<String>();
			imageUrls = new ArrayList<String>();
		}
		selectionBar = (LinearLayout) findViewById(R.id.candan_toos);

		ImageView backBtn = (ImageView) findViewById(R.id.houtui);
        backBtn.setColorFilter(Color.BLACK);//设置滤镜
		backBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
      finish();
		}
		});

        // The title shows a 1-based position; for example, startIndex 2 of 5 images gives "3/5".
        biaotiw.setText((startIndex + 1) + "/" + imageUrls.size());
		toolbar.addView(pager,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,  RelativeLayout.LayoutParams.FILL_PARENT));
		adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps currentIndex, the 海报 colour, the title and the 选择 icon in step with the
				// visible page.
				currentIndex = index;
				updateShareButton();
				biaotiw.setText((index + 1) + "/" + imageUrls.size());
                
				if (selectedFlags.get(index).equals("0"))
					xuanze.setCompoundDrawables(uncheckedIcon, null, null, null);
				else
					xuanze.setCompoundDrawables(checkedIcon, null, null, null);
			}

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

		adapter.notifyDataSetChanged();
		// The pager is positioned only after its adapter is set, so the start page exists when
		// selected.
		currentIndex = startIndex;
		pager.setCurrentItem(currentIndex);
		xuanze.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the visible image's flag between "0" and "1" and updates the icon and send
				// label. It then sends message 1 with obj {index as a string, new flag}, for
				// example {"2","1"}.
				if (selectedFlags.get(currentIndex).equals("0"))

				{
					selectedFlags.set(currentIndex, "1");
					xuanze.setCompoundDrawables(checkedIcon, null, null, null);

				}
				else
				{
					selectedFlags.set(currentIndex, "0");
					xuanze.setCompoundDrawables(uncheckedIcon, null, null, null);
				}
				updateSendButton();
				if (eventHandler!= null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = new String[] {currentIndex + "",
							selectedFlags.get(currentIndex) };
					eventHandler.sendMessageDelayed(msg, 0);
				}
			}
		});
		updateSendButton();
		updateShareButton();
		fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when no image is marked; otherwise it posts message 2 after 200 ms
				// and closes.
				if (getSelectedCount() <= 0) {
					return;
				}

				if (eventHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					eventHandler.sendMessageDelayed(msg, 200);
				}
				finish();
			}
		});
		candan_fasongdangqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the visible index as message 3 whether or not any image is marked.
				if (eventHandler != null) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = currentIndex;
					eventHandler.sendMessageDelayed(msg, 200);
				}
				finish();
			}
		});
		haibao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (saveForbidden
						|| imageUrls.get(currentIndex).contains("file://")) {
					return;
				}
				if (eventHandler != null) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = currentIndex;
					eventHandler.sendMessageDelayed(msg, 200);
				}
				finish();
			}
		});

	}


	@Override
	public void finish() {
		super.finish();
		// A fade in/out replaces the default close animation; it is set right after
		// super.finish().
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
    /**
     * One page per URL; pages are created on demand and removed from the container in destroyItem.
     */
    class ImagePagerAdapter extends PagerAdapter {
   	 
        @Override
        public int getCount() {
            return imageUrls.size();
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page layout itself as the page key.
            return view == object;
        }
 
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
 
        @SuppressWarnings("deprecation")
		@Override
        public Object instantiateItem(ViewGroup container,final int position) {
            View imageLayout = LayoutInflater.from(Tuwenliulan.this).inflate(R.layout.ok_gm_layout_view_detail, null, false);
            
            final PhotoView image_detail = (PhotoView)imageLayout.findViewById(R.id.image_detail);
            final PhotoView image_thumbnail = (PhotoView) imageLayout.findViewById(R.id.image_thumbnail);
            final MaterialProgressBar progressBar = (MaterialProgressBar)imageLayout.findViewById(R.id.progress);
            
            //显示图片
            
            String image1=imageUrls.get(position);
            // A second URL, derived by ImageHelper.formatContent from the same image, is loaded
            // into the thumbnail view.
            String smallImgUrls2 = ImageHelper.formatContent(Tuwenliulan.this, imageUrls.get(position),0,0);
            // If the full image is cached, the progress bar and thumbnail are skipped. Otherwise
            // the thumbnail loads (shown at once if already cached) while the full image loads. On
            // completion the progress bar and thumbnail are hidden and the thumbnail's getInfo()
            // result is passed to the detail view.
            if(ImageHelper.isCached(image1)){
            	progressBar.setVisibility(View.GONE);
                image_thumbnail.setVisibility(View.GONE);
            	 ImageHelper.displayImage3(image1, image_detail, null);
             }else{
                if (ImageHelper.isCached(smallImgUrls2)) {
                	image_thumbnail.setVisibility(View.VISIBLE);
                }
                ImageHelper.displayImage3(smallImgUrls2, image_thumbnail, null);
                

	               ImageHelper.displayImage3(image1, image_detail, new SimpleImageLoadingListener() {
	                   @Override
	                   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                       progressBar.setVisibility(View.GONE);
	                       image_thumbnail.setVisibility(View.GONE);
	                       image_detail.a(image_thumbnail.getInfo());
	                   }
               });
           }
            // The detail view takes focus so myListenerh receives the Back key; a tap toggles the
            // selection bar, and the tag records the page position.
            image_detail.setFocusableInTouchMode(true);
			image_detail.requestFocus();
			image_detail.setOnKeyListener(myListenerh);
			image_detail.setOnClickListener(myListener);
			image_detail.setTag(position);
			image_detail.a();
            container.addView(imageLayout);
            return imageLayout;
        }
    }
	private OnKeyListener myListenerh = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int code, KeyEvent event) {
			// Back is consumed on both down and up, but the screen closes only on ACTION_UP, so
			// one press finishes it once.
			if(code== KeyEvent.KEYCODE_BACK){
				if(event.getAction()!= KeyEvent.ACTION_UP) return true;
				Tuwenliulan.this.finish();
				return true;
			}
			return false;
		}
	};
       /**
        * A tap on an image shows or hides the bottom selection bar.
        */
       private View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (selectionBar.getVisibility() == View.VISIBLE) {
				selectionBar.setVisibility(View.GONE);
			} else {
				selectionBar.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Grey with a plain label when nothing is marked; otherwise orange with a count, for example 2
	 * of 5 marked gives "发送(2/5)".
	 */
	public void updateSendButton() {
		if (getSelectedCount() == 0) {
			fasong.setBackgroundColor(Color.parseColor("#666666"));
			fasong.setText("发送");
		}
		else {
			fasong.setBackgroundColor(Color.parseColor("#FF9900"));
			fasong.setText("发送" + "(" + getSelectedCount() + "/"
					+ selectedFlags.size() + ")");
		}
	}

	/**
	 * Counts entries equal to "1"; any other string counts as unmarked.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < selectedFlags.size(); i++) {
			if (selectedFlags.get(i).equals("1"))
				count++;
		}
		return count;
	}

	public void updateShareButton() {
		if (saveForbidden)
			haibao.setBackgroundColor(Color.parseColor("#666666"));

		else if (currentIndex >= imageUrls.size()
				|| imageUrls.get(currentIndex).contains("file://"))
			haibao.setBackgroundColor(Color.parseColor("#666666"));
		else
			haibao.setBackgroundColor(Color.parseColor("#FF9900"));
	}
	LinearLayout selectionBar;
    /**
     * Umeng page timing: onPageEnd and onPause here pair with onPageStart and onResume below under
     * the same page name.
     */
    @Override  
	protected void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPageEnd("Tuwenliulan");
	    MobclickAgent.onPause(this);  
	}  
	    
	@Override    
	protected void onResume() {    
	    super.onResume();    
	    MobclickAgent.onPageStart("Tuwenliulan");    //统计页面
	    MobclickAgent.onResume(this);  
	}   
}
