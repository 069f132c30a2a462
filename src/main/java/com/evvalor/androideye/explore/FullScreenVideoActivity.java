/*
 * Plays one video full screen from the intent's data URI, keeping the screen on and holding audio
 * focus while resumed. onPause records the playback position and whether the video was playing.
 * onSaveInstanceState and onCreate carry that state, plus the replay button state, across
 * recreation. onStart loads the URI; once it is prepared, the video seeks to the saved position
 * and starts only after the seek finishes, if play was requested. The replay button appears when
 * playback completes and hides when the user seeks, plays or replays.
 */
package com.evvalor.androideye.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogUtils;
import com.evvalor.utilities.Toaster;
import com.evvalor.widget.MediaController;
import com.evvalor.widget.MediaController.VideoEvent;
import com.evvalor.widget.VideoEventListener;

public class FullScreenVideoActivity extends Activity implements AudioRecorderListener {
	private ActivityHelper m_helper;

	private Uri m_videoUri;
	/**
	 * Playback position in milliseconds, taken in onPause and passed to seekTo in onPrepared; it
	 * starts at 0, so a fresh launch plays from the beginning.
	 */
	int m_restorePosition;
	/**
	 * Comes from the intent extra, is then replaced by saved state, and is reset in onPause to
	 * whether the video was playing; the seek-complete listener reads it and clears it.
	 */
	boolean m_playImmediately;
	VideoView m_videoView;
	MediaController m_controller;

	private ImageView m_replayButton;

	/**
	 * Copies the replay button's visibility so onSaveInstanceState can store it and onPrepared can
	 * restore it.
	 */
	boolean m_replayButtonShown;

	/**
	 * Limits the audio-error toast to one per activity, and survives recreation through saved
	 * state.
	 */
	private boolean m_warnOnAudioErrors = true;

	/**
	 * Starts playback of the specified video.
	 * @param context 
	 * 		The activity that invoked this method.
	 * @param videoUri
	 * 		A video file URI.
	 * @param playImmediately
	 * 		Set to true to begin playback immediately.
	 */
	public static void start(Context context, Uri videoUri, boolean playImmediately) {
		context.startActivity(createIntent(context, videoUri, playImmediately));
	}
	
	/**
	 * onCreate reads the URI back as the intent data and the flag under "PLAY_IMMEDIATELY".
	 */
	public static Intent createIntent(Context context, Uri videoUri, boolean playImmediately){
		Intent intent = new Intent(context, FullScreenVideoActivity.class);
		intent.setData(videoUri);
		intent.putExtra("PLAY_IMMEDIATELY", playImmediately);
		return intent;

	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(LayoutRes.explore_full_screen_playback);
		m_videoView = (VideoView)findViewById(ViewIds.videoView);
		m_controller = (MediaController)findViewById(ViewIds.playbackController);
		m_replayButton = (ImageView)findViewById(ViewIds.replay_button_explore);

		Intent intent = getIntent();
		if (intent != null) {
			m_videoUri = intent.getData();
		}
		Bundle extras = intent.getExtras();
		m_playImmediately = extras.getBoolean("PLAY_IMMEDIATELY");

		// Saved values override the intent extra, so after rotation playback resumes in its
		// pause-time state, not the launch flag's.
		if (savedState != null) {
			m_warnOnAudioErrors = savedState.getBoolean("com.evvalor.androideye.playback.WARN_ON_AUDIO_ERRORS");
			m_restorePosition = savedState.getInt("com.evvalor.androideye.playback.RESTORE_POSITION");
			m_playImmediately = savedState.getBoolean("PLAY_IMMEDIATELY");
			m_replayButtonShown = savedState.getBoolean("REPLAY_BUTTON_SHOWN");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_videoView != null) {
			// For example, pausing while playing at 42000 ms stores 42000 and true, so the next
			// onPrepared seeks to 42000 and resumes playback.
			m_restorePosition = m_videoView.getCurrentPosition();
			if (m_videoView.isPlaying()) {
				m_videoView.pause();
				m_playImmediately = true;
			} else {
				m_playImmediately = false;
			}
		}
		// Releases the helper that onResume created; a new one is made on each resume.
		m_helper.release();
		abandonAudioFocus2();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_helper = new ActivityHelper(this, ActivityHelper.KEEP_SCREEN_ON);
		requestAudioFocus2();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The spinner stays visible until onPrepared hides it.
		findViewById(ViewIds.progressBar).setVisibility(View.VISIBLE);

		// The URI is set on every onStart, so the video is reloaded each time the activity becomes
		// visible; this is why the position is restored by seeking.
		m_videoView.setVideoURI(m_videoUri);

		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				showControls();
			}
		});

		m_controller.setOnVideoStateChangedListener(new VideoEventListener(){

			@Override
			public void onVideoEvent(VideoEvent event) {
				switch(event){
				// Seeking or playing through the controller hides the replay button.
				case VIDEO_SEEKED:
				case VIDEO_PLAYED:
					hideReplayButton();
					break;
				default:
					break;
				}

			}});

		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				m_controller = (MediaController)findViewById(ViewIds.playbackController);
				// Binds the controller to the video view only once the media is prepared.
				m_controller.setMediaPlayer(m_videoView);
				mp.setLooping(false);
				// Playback starts only after the seek completes, so it resumes at the restored
				// position. The flag is cleared once playback starts, so later seeks leave the
				// play/pause state to the user.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (m_playImmediately) {
							m_playImmediately = false;
							m_videoView.start();
						}
					}
				});
				// The seek runs even when the position is 0, so the seek-complete listener always
				// gets a chance to start playback.
				m_videoView.seekTo(m_restorePosition);
				m_controller.showWithTimeout(5000);
				findViewById(ViewIds.progressBar).setVisibility(View.GONE);
				// Restores the replay button to the state it had before recreation.
				if (m_replayButtonShown) showControls();
				else hideReplayButton();
			}
		});
		m_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				DebugLog.debug(this, "OnErrorListener: %d %d", what, extra);

				DialogUtils.createAlertFragment(FullScreenVideoActivity.this,
						getString(ResourceIds.remote_player_video_error_title), 
						getString(ResourceIds.remote_player_video_error_message))
					.show(getFragmentManager(), "remotePlayback");

				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				return true;
			}
		});
	}

	/**
	 * Shows the controller for 5000 ms and the replay button, and records that the button is
	 * shown.
	 */
	final void showControls(){
		m_controller.showWithTimeout(5000);
		m_replayButton.setVisibility(View.VISIBLE);
		m_replayButtonShown = true;
	}

	final void hideReplayButton(){
		m_replayButton.setVisibility(View.GONE);
		m_replayButtonShown = false;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.evvalor.androideye.playback.RESTORE_POSITION", m_restorePosition);
		outState.putBoolean("PLAY_IMMEDIATELY", m_playImmediately);
		outState.putBoolean("com.evvalor.androideye.playback.WARN_ON_AUDIO_ERRORS", m_warnOnAudioErrors);
		outState.putBoolean("REPLAY_BUTTON_SHOWN", m_replayButtonShown);
	}

	private void requestAudioFocus2() {
		AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// With a null listener, later focus changes are not reported to this activity.
		aManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus2() {
		AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		aManager.abandonAudioFocus(null);
	}

	@Override
	public void onError(Exception ex) {
		if (m_warnOnAudioErrors) {
			Toaster.show(this, ResourceIds.audio_playback_file_missing);
			m_warnOnAudioErrors = false;
		}
	}

	/**
	 * When tapped, replay button replays video and hides itself.
	 * @param v
	 * 		The button clicked.
	 */
	public void onClickReplay(View v) {
		// Rewinds to the start before playing.
		m_videoView.seekTo(0);
		m_videoView.start();
		m_controller.showWithTimeout(5000);
		hideReplayButton();
	}

	/**
	 * Called when video canvas tapped.
	 * @param v
	 * 		The video canvas view clicked.
	 */
	public void onClickVideoCanvas(View v) {
		// Tapping the canvas toggles the controller; when shown, it hides again after 5000 ms.
		if (m_controller.isShown()) {
			m_controller.hide();
		} else {
			m_controller.showWithTimeout(5000);
		}
	}
}
