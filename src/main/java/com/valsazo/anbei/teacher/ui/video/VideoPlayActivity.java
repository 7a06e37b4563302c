/*
 * Plays the video at the "url" intent extra in a VideoView with a MediaController, with the
 * "title" extra shown above it. onPause saves the position and stops playback; onResume restarts
 * it and seeks back to that position. The progress bar shows on prepare and at buffering start. It
 * hides when buffering ends during playback, or when a check 2 seconds after resume finds the
 * video playing. Finishing the video or tapping the title closes the screen.
 */
package com.valsazo.anbei.teacher.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseFragmentActivity;

/**
 * 
 * @ClassName VideoPlayActivity
 * @PackageName com.valsazo.anbei.teacher.ui.video 视频播放界面
 */
public class VideoPlayActivity extends BaseFragmentActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener {

	private ProgressBar progBar;

	private TextView tvTitle;

	private VideoView video;

	private MediaController controller;

	private String title;

	private Uri uri;

	/**
	 * -1 means no position to restore; onResume sets it back to -1 after seeking.
	 */
	private int mPositionWhenPaused = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);

		init();
	}

	public void init() {
		title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		// The starter must supply "url"; Uri.parse rejects null.
		uri = Uri.parse(url);

		progBar = (ProgressBar) getView(R.id.progressBar1);
		tvTitle = (TextView) getView(R.id.tvVideoTitle);
		video = (VideoView) getView(R.id.video);
		controller = new MediaController(this);

		video.setMediaController(controller);
		tvTitle.setText(title);
		tvTitle.setOnClickListener(this);
		video.setOnInfoListener(this);
		video.setOnPreparedListener(this);
		video.setOnCompletionListener(this);
		video.setOnErrorListener(this);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled here, leaving the player's own error
		// handling to run.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	protected void onPause() {
		// Read before stopPlayback(), since stopping releases the player and the position would be
		// lost.
		mPositionWhenPaused = video.getCurrentPosition();
		video.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// onPause stopped playback, so every resume sets the URI and starts again before any
		// saved position is sought. Only a positive position is restored; a pause at 0 simply
		// starts from the beginning.
		video.setVideoURI(uri);
		video.start();
		if (mPositionWhenPaused > 0) {
			video.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();

		// If the video is not playing after 2 seconds, the bar stays until a buffering-end info
		// arrives while playing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (video.isPlaying())
					progBar.setVisibility(View.GONE);
			}
		}, 2000);
	}

	@Override
	protected void onStart() {
		// Playback starts in onResume, which also follows a pause without a stop.
		super.onStart();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 显示圆圈
		progBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			progBar.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {// 表示视频已经缓冲好，可以播放
			if (mp.isPlaying()) {
				progBar.setVisibility(View.GONE);
			}
		}
		// Every info event is reported as handled, including ones not checked above.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvVideoTitle:
			finish();
			break;

		default:
			break;
		}
	}
}
