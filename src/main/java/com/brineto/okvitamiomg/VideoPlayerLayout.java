/*
 * Wraps a VideoView in an inflated layout, starts and loops playback once the media is prepared,
 * and mirrors the playback position in a progress bar. After preparation a handler message (what =
 * 1) reschedules itself every second until stop() removes it; pause() leaves that loop running.
 * Taps on the cover view and the first rendered frame go to the PlayerListener passed to the
 * constructor.
 */
package com.brineto.okvitamiomg;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lormemex.zsq.R;

public class VideoPlayerLayout extends RelativeLayout {
    // Refreshes the playback progress bar once a second
    Handler progressHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// The bar's maximum and position are both reset from the VideoView on every tick, so
			// the bar follows the clip length and restarts as the clip loops.
			int currentPosition = videoView.getCurrentPosition();
			int totalDuration = videoView.getDuration();
			progressBar.setMax(totalDuration);
			progressBar.setProgress(currentPosition);
			progressHandler.sendEmptyMessageDelayed(1,1000);
		}
	};
    PlayerListener listener;
    VideoView videoView;
    ProgressBar progressBar;
	View mengbanview;

    public VideoPlayerLayout(Context context, PlayerListener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.ok_dybofangqi, this);

        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.kuaijinbubar);
        mengbanview = findViewById(R.id.mengban);
        mengbanview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoPlayerLayout.this.listener.onCoverClick();
			}
		});

        // The info listener is attached only after preparation and returns true for every info
        // event; only rendering start is forwarded.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            VideoPlayerLayout.this.listener.onRenderingStart();
                        }
                        return true;
                    }
                });
                progressHandler.sendEmptyMessage(1);
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
       
    }

    public void stop() {
        videoView.stopPlayback();
        // Removing what = 1 ends the refresh loop, since each tick only reschedules itself.
        progressHandler.removeMessages(1);
    }
    public void play() {
        videoView.start();
    }
    public void pause() {
        videoView.pause();
    }
    /**
     * onRenderingStart runs when the first video frame renders after each prepare; onCoverClick
     * runs on each tap of the cover view.
     */
    public interface PlayerListener {
        void onCoverClick();
        void onRenderingStart();
    }
}
