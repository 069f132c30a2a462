/*
 * Loads a recording's player off the UI thread, then wires it into the activity's views.
 * doInBackground creates the player through MediaPlayerFactory, stores it in the activity's player
 * field and seeks it to the start position, and the result then reaches onPostExecute on the UI
 * thread. There the surface is shown and sized to the video's aspect ratio, the player is given to
 * the controller, and a posted runnable shows the controller and starts playback if requested.
 */
package com.evvalor.androideye.playback;

import android.os.AsyncTask;
import android.view.View;

import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.R;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.Recording;
import com.evvalor.widget.MediaController;
import com.evvalor.widget.ScaledSurfaceView;

class PlayerLoadTask extends AsyncTask {

    private final Recording recording;
    private final int startPosition;
    final boolean playImmediately;

    final FullScreenPlaybackActivity activity;
    MediaController controller;

    public PlayerLoadTask(FullScreenPlaybackActivity activity, Recording recording, int startPosition, boolean playImmediately) {
        this.activity = activity;
        this.recording = recording;
        this.startPosition = startPosition;
        this.playImmediately = playImmediately;
    }

    @Override
    protected SizedMediaPlayer doInBackground(Object... params) {
        return loadPlayer(params);
    }

    @Override
    protected void onPostExecute(Object player) {
        onPlayerLoaded((SizedMediaPlayer) player);
    }

    protected SizedMediaPlayer loadPlayer(Object... args) {
        try {
            // The activity acts as the audio error listener, so a missing audio file shows its
            // toast.
            activity.player = new MediaPlayerFactory(activity).createPlayer(recording, activity);
            activity.player.seekTo(startPosition);
        } catch (VideoFailedException ex) {
            CrashLogger.logHandledException(this, ex, null);
            // On failure the field is cleared and null is returned, so onPlayerLoaded skips all
            // view setup.
            activity.player = null;
            activity.showCritiqueLoadError(ex);
        }
        return activity.player;
    }

    protected void onPlayerLoaded(final SizedMediaPlayer player) {
        
        if (player != null) {
            // Brings back a replay button that was showing before the activity was stopped or
            // recreated.
            if (activity.replayButtonShown) {
                activity.showReplayButton();
            }
            
            ScaledSurfaceView playbackSurface = (ScaledSurfaceView) activity.findViewById(R.id.playbackSurface);
            playbackSurface.setVisibility(View.VISIBLE);
            playbackSurface.setAspectRatio(player.getVideoWidth(), player.getVideoHeight());

            controller = (MediaController) activity.findViewById(R.id.playbackController);
            controller.setMediaPlayer(player);
            controller.post(new Runnable() {
                @Override
                public void run() {
                    // When the replay button is up, showReplayButton has already shown the
                    // controller.
                    if(!activity.replayButtonShown) controller.showWithTimeout(5000);
                    if (playImmediately) {
                        player.start();
                    }
                }
            });
        }
    }
}
