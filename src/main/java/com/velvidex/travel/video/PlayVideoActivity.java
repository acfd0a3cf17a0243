/*
 * Plays a video from a link passed in the launch extras, fullscreen and in landscape, with its own
 * overlay controls for pause, seek, volume, brightness and sharing. initView wires the views,
 * starts playback and registers this activity as the click and prepared listener. Playback
 * position reaches the seek bar and time label through a buffering listener set in onPrepared, and
 * through handler messages that run setProgress on the main thread. The click handler and the
 * completion listener share two flags: controlsShown drives overlay toggling in SwitchStatus, and
 * playbackFinished decides whether closing or opening the share panel resumes or pauses playback.
 */
package com.velvidex.travel.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.ui.FullScreenVideoView;
import com.velvidex.travel.ui.VerticalProgressBar;
import com.velvidex.travel.utils.Tools;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Serves as its own prepared and click listener; initView registers it on the video view and on
 * each control.
 */
public class PlayVideoActivity extends BaseActivity implements
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	@From(R.id.rl_loading)
	private RelativeLayout rlLoading;
	@From(R.id.rl_video_detail)
	private RelativeLayout rlDetail;
	@From(R.id.rl_video_share)
	private RelativeLayout rlShare;
	@From(R.id.vv_play)
	private FullScreenVideoView videoView;
	@From(R.id.tv_crrent_time)
	private TextView tvCurrentTime;
	@From(R.id.tv_duration)
	private TextView tvDuration;
	@From(R.id.tv_video_title)
	private TextView tvTitle;
	@From(R.id.tv_video_play_title)
	private TextView tvVideoTitle;
	@From(R.id.sb_progress)
	private SeekBar sbProgress;
	@From(R.id.rl_video)
	private RelativeLayout rlVideo;
	@From(R.id.btn_video_back)
	private Button btnBack;
	@From(R.id.btn_video_pause)
	private Button btnPause;
	@From(R.id.btn_video_share)
	private Button btnShare;
	@From(R.id.btn_video_close)
	private Button btnClose;
	@From(R.id.btn_video_wechat_frend)
	private Button btnFrend;
	@From(R.id.btn_video_wechat_circle)
	private Button btnCircle;
	@From(R.id.btn_video_weibo)
	private Button btnWeibo;
	@From(R.id.btn_video_qq)
	private Button btnQq;
	@From(R.id.pb_progressbar)
	private VerticalProgressBar vpBar;
	@From(R.id.pb_light_progressbar)
	private VerticalProgressBar vpLightBar;
	@From(R.id.btn_video_sound_bigger)
	private Button btnSoundBigger;
	@From(R.id.btn_video_sound_smaller)
	private Button btnSoundSmaller;
	@From(R.id.btn_video_light_high)
	private Button btnLightHigh;
	@From(R.id.btn_video_light_low)
	private Button btnLightLow;
	@From(R.id.iv_video_bg_top)
	private ImageView ivBgTop;
	@From(R.id.iv_video_bg_bottom)
	private ImageView ivBgBottom;
	@From(R.id.tv_video_cancel)
	private TextView tvCancel;
	@From(R.id.pb_play)
	private ProgressBar pbLoading;
	/**
	 * Defaults to empty so the title parsing is skipped with no extras; getString can also put
	 * null here, and the check in initView covers that too.
	 */
	String videoUrl = "";
	String title = "";
	/**
	 * 1 when the overlay is hidden after the next SwitchStatus call, 0 when it will be shown; it
	 * starts at 1 so the first toggle hides the overlay.
	 */
	public int controlsShown = 1;
	/**
	 * Set to 1 by the completion listener and cleared by the pause button.
	 */
	public int playbackFinished = 0;
	MediaController mediaController;
	public long sDefaultTimeout;
	/**
	 * Runs the runnable once, which posts a single position update.
	 */
	private Thread mThread = null;
	private AudioManager mAudioManager = null;
	/**
	 * Volume is kept in STREAM_MUSIC steps, read from the AudioManager in initView.
	 */
	private int maxVolume = 0;
	private int currentVolume = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_video);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			videoUrl = b.getString("bundle_key_video_url");
			title = b.getString("bundle_key_video_title");
		}
		if (videoUrl != null && !"".equals(videoUrl)) {
			int length = videoUrl.length();
			// Take the text after the last "/" and drop its final four characters, so
			// ".../clip.mp4" becomes "clip". This replaces any title from the extras. With no "/"
			// in the link, the extras title stays. A segment shorter than four characters also
			// leaves the extras title.
			for (int i = length; i > 0; i--) {
				if (videoUrl.substring(i - 1, i).equals("/")) {
					String fileName = videoUrl.substring(i, length).trim();
					if (fileName.length() >= 4) {
						title = fileName.substring(0, fileName.length() - 4);
					}
					break;
				}
			}
		}
		// Registered before any share button can be clicked, since the WeChat share paths follow
		// these clicks.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		tvVideoTitle.setText(title);
		rlLoading.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		mediaController.setMediaPlayer(videoView);
		Uri video = Uri.parse(videoUrl);
		tvTitle.setText(title);
		rlShare.setVisibility(View.GONE);
		videoView.setMediaController(mediaController);
		// start is called before the player is prepared; VideoView defers it until preparation
		// completes, after which onPrepared installs the buffering listener.
		videoView.setVideoURI(video);
		videoView.setOnPreparedListener(this);
		videoView.start();
		videoView.setOnCompletionListener(completeListner);
		rlVideo.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		btnFrend.setOnClickListener(this);
		btnCircle.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnQq.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnSoundBigger.setOnClickListener(this);
		btnSoundSmaller.setOnClickListener(this);
		btnLightHigh.setOnClickListener(this);
		btnLightLow.setOnClickListener(this);
		// controlsShown is still 1 here, so this hides the overlay and leaves the flag at 0.
		SwitchStatus();
		mThread = new Thread(runnable);
		mThread.start();
		// screenBrightness starts at -1 (no override), so adding 0 and clamping gives 0.1, and the
		// light bar shows 10.
		setBrightness(0f);
		sbProgress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int position = videoView.getCurrentPosition();
						tvCurrentTime.setText(Tools.format(position));
						// Maps the 0 to 100 seek bar onto milliseconds, so progress 25 on a 200000
						// ms clip seeks to 50000 ms.
						int videoViewPosition = ((int) (videoView.getDuration() * seekBar
								.getProgress() / 100));
						videoView.seekTo(videoViewPosition);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Shows the current playback time, not the dragged target, while the bar
						// moves.
						int position = videoView.getCurrentPosition();
						tvCurrentTime.setText(Tools.format(position));
					}
				});
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		setSoundProgressBar();
	}

	private void setSoundProgressBar() {
		// Percent of the maximum, with integer division: volume 7 of 15 gives 46.
		vpBar.setProgress((int) (currentVolume * 100 / maxVolume));
		// Writes the adjusted step back to the music stream; flags 0 means no system volume UI is
		// shown.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume,
				0);
	}

	public static final int LOOP_GET_POSITION = 0;
	/**
	 * Created in a field initializer, so it is bound to the main thread and its messages can touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOOP_GET_POSITION:
				setProgress();
				break;
			default:
				break;
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Waits 10 ms on the worker thread before posting the position update.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(LOOP_GET_POSITION);
		}
	};
	MediaPlayer.OnCompletionListener completeListner = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// playbackFinished = 1 marks finished playback. Closing the share panel then does not
			// restart the video, and opening it does not pause.
			playbackFinished = 1;
			controlsShown = 1;
			// controlsShown was just set to 1, so this hides the overlay before the share panel
			// appears.
			SwitchStatus();
			rlShare.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Toggles the control overlay. controlsShown 0 means hidden: show it and set 1. 1 means shown:
	 * hide it and set 0. Callers set controlsShown to 1 before calling to force the overlay hidden,
	 * or to 0 to force it shown.
	 */
	private void SwitchStatus() {
		if (controlsShown == 0) {
			controlsShown = 1;
			rlDetail.setVisibility(View.VISIBLE);
			ivBgTop.setVisibility(View.VISIBLE);
			ivBgBottom.setVisibility(View.VISIBLE);
		} else if (controlsShown == 1) {
			controlsShown = 0;
			rlDetail.setVisibility(View.INVISIBLE);
			ivBgTop.setVisibility(View.INVISIBLE);
			ivBgBottom.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Buffering callbacks keep arriving during playback and drive the seek bar and time
		// labels.
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			int currentPosition;

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				currentPosition = videoView.getCurrentPosition();
				// 当前播放长度
				tvCurrentTime.setText(Tools.format(currentPosition));
				// Converts milliseconds to a percent of the duration for the 0 to 100 seek bar.
				currentPosition = currentPosition * 100
						/ videoView.getDuration();
				sbProgress.setProgress(currentPosition);
				tvDuration.setText(Tools.format(videoView.getDuration()));
				// Position is never negative after the conversion, so the first buffering update
				// hides the loading overlay.
				if (currentPosition >= 0) {
					rlLoading.setVisibility(View.GONE);
					pbLoading.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both close controls hide the share panel, resume playback unless it has finished, and
		// set controlsShown to 0 so SwitchStatus shows the overlay.
		if (v.equals(btnClose)) {
			rlShare.setVisibility(View.GONE);
			if (playbackFinished != 1) {
				videoView.start();
			}
			controlsShown = 0;
			SwitchStatus();
		} else if (v.equals(tvCancel)) {
			rlShare.setVisibility(View.GONE);
			if (playbackFinished != 1) {
				videoView.start();
			}
			controlsShown = 0;
			SwitchStatus();
		} else if (v.equals(btnFrend)) {
			shareWx(title, title + "视频分享", videoUrl, null, null, 0);
		} else if (v.equals(btnCircle)) {
			shareWx(title, title + "视频分享", videoUrl, null, null, 1);
		} else if (v.equals(btnWeibo)) {
			shareWeiBo(title, title + "视频分享", videoUrl, null);
		} else if (v.equals(btnQq)) {
			onClickShare(title, title + "视频分享", videoUrl, videoUrl, "年假旅行");
		} else if (v.equals(btnPause)) {
			// Toggles playback and swaps the button image to match; resuming also posts a position
			// update.
			if (videoView.isPlaying()) {
				btnPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_video_pause_pressed));
				videoView.pause();
				handler.removeCallbacks(mThread);
			} else {
				btnPause.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_video_pause_unpressed));
				videoView.start();
				handler.sendEmptyMessage(LOOP_GET_POSITION);
			}
			// Clearing the flag means a later share and close pauses and resumes the video again.
			if (playbackFinished == 1) {
				playbackFinished = 0;
			}
		} else if (v.equals(rlVideo)) {
			// Taps on the video toggle the overlay only while the share panel is hidden.
			if (rlShare.getVisibility() != View.VISIBLE) {
				SwitchStatus();
			}
		} else if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(btnShare)) {
			// Forces the overlay hidden, shows the share panel, and pauses unless playback has
			// finished.
			controlsShown = 1;
			SwitchStatus();
			rlShare.setVisibility(View.VISIBLE);
			if (playbackFinished != 1) {
				videoView.pause();
			}
		} else if (v.equals(btnSoundBigger)) {
			// Steps stay within 0 to maxVolume, so repeated clicks at a limit change nothing.
			if (currentVolume < maxVolume) {
				currentVolume++;
				setSoundProgressBar();
			}
		} else if (v.equals(btnSoundSmaller)) {
			if (currentVolume > 0) {
				currentVolume--;
				setSoundProgressBar();
			}
		} else if (v.equals(btnLightHigh)) {
			// Each click moves brightness by 10/255, about 0.039 of full scale.
			setBrightness(10f);
		} else if (v.equals(btnLightLow)) {
			setBrightness(-10f);
		}
	}

	 /**
     * 调节屏幕亮度
     * 
     * @param brightness
     *            更改的屏幕亮度
     */
    public void setBrightness(float brightness) {
    	WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.screenBrightness += brightness / 255.0f;  
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;  
        } else if (lp.screenBrightness < 0.1) {
            lp.screenBrightness = (float) 0.1; 
        } 
        getWindow().setAttributes(lp);  
        // Shows brightness as a percent, for example 0.1 becomes 10.
        vpLightBar.setProgress((int) (lp.screenBrightness * 100));
    }

	 /**
     * 设置当前播放进度
     */
    private void setProgress() {
        // 当前播放长度
        int currentPosition = videoView.getCurrentPosition();
        tvCurrentTime.setText(Tools.format(currentPosition));
        // Same percent mapping as the buffering listener: 30000 ms of 120000 ms gives 25.
        currentPosition = currentPosition * 100 / videoView.getDuration();
        sbProgress.setProgress(currentPosition);
    }

}
