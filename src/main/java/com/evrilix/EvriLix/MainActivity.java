/*
 * Shows the image URLs from the "img" extra as swipeable pages, starting at the "weizhi" index,
 * with a 1-based "n/total" counter kept current by a page listener. Each page is a zoomable
 * PhotoView that shows a spinner while its image loads. A tap on the image closes the activity
 * with a fade.
 */
package com.evrilix.EvriLix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

// 全屏看大图: 左右滑动翻页, 双指缩放, 单击关闭
public class MainActivity extends Activity {
	ArrayList<String> imageUrls;
	TextView biaotis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tupian);
		imageUrls = getIntent().getStringArrayListExtra("img");
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		int weizhi = getIntent().getIntExtra("weizhi", 0);
		biaotis = (TextView) findViewById(R.id.biaotis);
		// The counter is set by hand because the listener is added after setCurrentItem and never
		// sees the first page; weizhi 2 with 5 images shows "3/5".
		biaotis.setText((weizhi + 1) + "/" + imageUrls.size());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(weizhi);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				biaotis.setText((index + 1) + "/" + imageUrls.size());
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Back and the image tap both go through finish, so every close fades.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(MainActivity.this).inflate(R.layout.ok_gm_layout_view_detail, container, false);
			PhotoView imageDetail = (PhotoView) imageLayout.findViewById(R.id.image_detail);
			final MaterialProgressBar progressBar = (MaterialProgressBar) imageLayout.findViewById(R.id.progress);
			// The thumbnail view of the page layout is hidden on these pages.
			imageLayout.findViewById(R.id.image_thumbnail).setVisibility(View.GONE);
			ImageHelper.displayImage3(imageUrls.get(position), imageDetail, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The spinner is hidden on failure too, so it never stays after loading ends.
					progressBar.setVisibility(View.GONE);
				}
			});
			// Without enable, the PhotoView would leave touches to ImageView's default handling
			// and not zoom.
			imageDetail.enable();
			imageDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// PagerAdapter expects instantiateItem to add the page to the container itself.
			container.addView(imageLayout);
			return imageLayout;
		}
	}
}
