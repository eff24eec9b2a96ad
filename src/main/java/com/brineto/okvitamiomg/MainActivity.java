/*
 * Plays the video at dizhi, with biaoti set on the biaotis view and img shown in thumb until the
 * first frame renders. dizhi is required, while the other extras default to empty. The download
 * button appears only for an address starting with "http", and the shangpin button only when
 * laiyuan is set; that button passes laiyuan to JumpHelper.routeUrl. The player pauses and resumes
 * with the activity and stops when the activity is destroyed.
 */
package com.brineto.okvitamiomg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetor.DownloadService;
import com.evrilix.EvriLix.ImageHelper;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;

// 在线播放视频: 标题、封面, 可下载, 可回到来源商品
public class MainActivity extends Activity {
	VideoPlayerLayout playerView;
	String biaoti;
	String dizhi;
	String img;
	String laiyuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipin);
		biaoti = getIntent().getStringExtra("biaoti");
		dizhi = getIntent().getStringExtra("dizhi");
		img = getIntent().getStringExtra("img");
		laiyuan = getIntent().getStringExtra("laiyuan");
		// Returning here leaves playerView null, which is why the lifecycle methods check it.
		if (dizhi == null) {
			finish();
			return;
		}
		// Empty defaults keep the later length checks and the download task free of null.
		if (biaoti == null) {
			biaoti = "";
		}
		if (img == null) {
			img = "";
		}
		if (laiyuan == null) {
			laiyuan = "";
		}
		((TextView) findViewById(R.id.biaotis)).setText(biaoti);
		ImageView houtui = (ImageView) findViewById(R.id.houtui);
		houtui.setColorFilter(Color.WHITE);
		houtui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty img skips loading and leaves the thumb view as laid out.
		if (img.length() > 0) {
			ImageHelper.displayImage3(img, (ImageView) findViewById(R.id.thumb), null);
		}

		// 本地文件无需再下载
		View xiazai = findViewById(R.id.xiazai);
		// The "http" prefix also matches "https".
		xiazai.setVisibility(dizhi.startsWith("http") ? View.VISIBLE : View.GONE);
		xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadService.addDownloadTask(dizhi, biaoti, img, laiyuan);
			}
		});
		View shangpin = findViewById(R.id.shangpin);
		shangpin.setVisibility(laiyuan.length() > 0 ? View.VISIBLE : View.GONE);
		shangpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpHelper.routeUrl(laiyuan, MainActivity.this);
			}
		});

		playerView = new VideoPlayerLayout(this, new VideoPlayerLayout.PlayerListener() {
			@Override
			public void onRenderingStart() {
				// The thumb and the spinner stay until the player reports that rendering has
				// started.
				findViewById(R.id.thumb).setVisibility(View.GONE);
				findViewById(R.id.progress).setVisibility(View.GONE);
			}

			@Override
			public void onCoverClick() {
			}
		});
		((LinearLayout) findViewById(R.id.video_view)).addView(playerView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playerView.setVideoPath(dizhi);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerView != null) {
			playerView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playerView != null) {
			playerView.play();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerView != null) {
			playerView.stop();
		}
	}
}
