/*
 * Full-screen activity that plays one recording, with a media controller and a replay button. The
 * recording, start position and play flag come from the launch intent, and saved state overrides
 * them. onStart launches a PlayerLoadTask, which builds the player off the UI thread and assigns
 * the package-visible player field. onPause records the position and whether playback was running,
 * onStop releases the player, and the next onStart loads a fresh player from the recorded values.
 * An ActivityHelper with KEEP_SCREEN_ON and audio focus are held from onResume until onPause.
 */
package com.evvalor.androideye.playback;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvalor.androideye.R;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.data.Recording;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.DialogUtils;
import com.evvalor.utilities.Toaster;
import com.evvalor.widget.MediaController;
import com.evvalor.widget.MediaController.VideoEvent;
import com.evvalor.widget.VideoEventListener;

public class FullScreenPlaybackActivity extends Activity implements AudioRecorderListener {

    /**
     * Launches the activity from any context; createIntent builds the extras.
     */
    public static void start(Context ctx, Recording recording, int startingPosition, boolean playImmediately) {
        ctx.startActivity(createIntent(ctx, recording, startingPosition, playImmediately));
    }

    /**
     * These extra keys must match the ones read in onCreate, where a missing PLAY_IMMEDIATELY
     * reads as true.
     */
    public static Intent createIntent(Context ctx, Recording recording, int startingPosition, boolean playImmediately) {
        Intent start_intent = new Intent(ctx, FullScreenPlaybackActivity.class);
        start_intent.putExtra("RECORDING", recording);
        start_intent.putExtra("START_POSITION", startingPosition);
        start_intent.putExtra("PLAY_IMMEDIATELY", playImmediately);
        return start_intent;
    }

    /**
     * Set by PlayerLoadTask during its background work, and null when loading failed or has not
     * finished.
     */
    SizedMediaPlayer player;

    private MediaController controller;

    boolean replayButtonShown;
    private int startPosition;
    private boolean playImmediately;
    private Recording recording;
    /**
     * Cleared after the first audio error, so the toast appears once, and saved across recreation.
     */
    private boolean warnOnAudioErrors = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_playback);
        controller = (MediaController) findViewById(R.id.playbackController);
        replayButton = (ImageView) findViewById(R.id.replay_button);
        
        Intent playActivityIntent = getIntent();
        if (playActivityIntent != null) {
            recording = playActivityIntent.getParcelableExtra("RECORDING");
            startPosition = playActivityIntent.getIntExtra("START_POSITION", 0);
            playImmediately = playActivityIntent.getBooleanExtra("PLAY_IMMEDIATELY", true);
        }
        if (savedInstanceState != null) {
            // Missing keys keep the intent values for the position and play flag, and fall back
            // to false for the other flags.
            warnOnAudioErrors = savedInstanceState.getBoolean("com.evvalor.androideye.playback.WARN_ON_AUDIO_ERRORS");
            startPosition = savedInstanceState.getInt("com.evvalor.androideye.playback.RESTORE_POSITION", startPosition);
            playImmediately = savedInstanceState.getBoolean("PLAY_IMMEDIATELY", playImmediately);
            replayButtonShown = savedInstanceState.getBoolean("REPLAY_BUTTON_SHOWN");
        }
    }

    /**
     * Created in onResume and released in onPause, so it exists only while the activity is
     * resumed.
     */
    private ActivityHelper recordingSource;

    @Override
    protected void onPause() {
        super.onPause();
        
        // Example: pausing at 12000 ms during playback gives startPosition 12000 and
        // playImmediately true, so the next load resumes playing from there. If playback was
        // already paused, it stays paused.
        if (player != null) {
            playImmediately = false;
            startPosition = player.getCurrentPosition();
            if (player.isPlaying()) {
                player.pause();
                playImmediately = true;
            }
            
        }
        
        recordingSource.release();
        abandonAudioFocus3();
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordingSource = new ActivityHelper(this, ActivityHelper.KEEP_SCREEN_ON);
        requestAudioFocus3();
    }

    private void requestAudioFocus3() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With a null listener, focus changes caused by other apps are not reported to this
        // activity.
        manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus3() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        manager.abandonAudioFocus(null);

    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.setOnVideoStateChangedListener(new VideoEventListener() {
            @Override
            public void onVideoEvent(VideoEvent event) {
                // Playing or seeking hides the replay button, and reaching the end shows it.
                switch (event) {
                    
                case VIDEO_PLAYED:
                case VIDEO_SEEKED:
                    
                    hideReplayButton();
                    
                    break;
                case VIDEO_ENDED:
                    showReplayButton();
                }
            }
        });

        // Each onStart runs a new task with the values captured in onPause or restored in
        // onCreate.
        new PlayerLoadTask(this, recording, startPosition, playImmediately).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next onStart builds a new player, so this one is released. It stays set, so that
        // onSaveInstanceState still saves the position captured in onPause.
        if (player != null) {
            player.release();
        }
    }
    
    
    private ImageView replayButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position, play flag and replay state are saved only once a player exists. Otherwise the
        // position and play flag keep their launch values.
        if (player != null) {
            outState.putInt("com.evvalor.androideye.playback.RESTORE_POSITION", startPosition);
            outState.putBoolean("PLAY_IMMEDIATELY", playImmediately);
            outState.putBoolean("REPLAY_BUTTON_SHOWN", replayButtonShown);
        }
        outState.putBoolean("com.evvalor.androideye.playback.WARN_ON_AUDIO_ERRORS", warnOnAudioErrors);
    }

    /**
     * Called by the players when the audio file fails to prepare, and playback goes on without
     * sound.
     */
    @Override
    public void onError(Exception ex) {
        if (warnOnAudioErrors) {
            Toaster.show(this, R.string.audio_playback_file_missing);
            warnOnAudioErrors = false;
        }
    }

    public void showCritiqueLoadError(Exception ex) {
        DialogFragment dialog = DialogUtils.createAlertFragment(this, getString(R.string.playback_error_loading_critique_title),
                getString(R.string.playback_error_loading_critique));
        dialog.show(getFragmentManager(), "videoFailedOKAlert");
    }

    final void showReplayButton() {
        // Shows the controller with a 5000 timeout, together with the replay button.
        controller.showWithTimeout(5000);
        replayButton.setVisibility(View.VISIBLE);
        replayButtonShown = true;
    }

    final void hideReplayButton() {
        replayButton.setVisibility(View.GONE);
        replayButtonShown = false;
    }

    /**
     * Expects a loaded player. Seeking to 0 first makes the restart independent of the
     * end-of-media check in each player's start.
     */
    public void onClickReplay(View v) {
        player.seekTo(0);
        player.start();
        controller.showWithTimeout(5000);
        hideReplayButton();
    }

    /**
     * Tapping the video toggles the controller's visibility.
     */
    public void onClickVideoCanvas(View v) {
       if (controller.isShown()) {
           controller.hide(); 
       }
       else {
           controller.showWithTimeout(5000);
       }
    }

}
