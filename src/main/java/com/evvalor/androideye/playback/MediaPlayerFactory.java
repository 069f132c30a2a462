/*
 * Builds the player for a recording based on its runtime type, using the activity's playback
 * surface to draw on. Footage plays its video and audio files through a CompositedVideoPlayer. A
 * critique with a composite plays its eye file and audio file the same way, and any other critique
 * uses the JitCritiquePlayer. Each branch logs its own analytics event.
 */
package com.evvalor.androideye.playback;

import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.R;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.widget.ScaledSurfaceView;

class MediaPlayerFactory {

    final FullScreenPlaybackActivity activity;
    
    MediaPlayerFactory(FullScreenPlaybackActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Audio preparation failures go to audioListener, and only video setup failures are thrown.
     */
    public SizedMediaPlayer createPlayer(Recording recording, AudioRecorderListener audioListener) throws VideoFailedException {
        ScaledSurfaceView playbackSurface = (ScaledSurfaceView) activity.findViewById(R.id.playbackSurface);
        SizedMediaPlayer player = null;
        if (recording instanceof Footage) {
            Analytics.logEvent(Analytics.viewFootagePlayback);
            player = new CompositedVideoPlayer(playbackSurface, (Footage) recording, audioListener);
        } 
        else if (recording instanceof Critique) {
            Analytics.logEvent(Analytics.viewCritiquePlayback);
            Critique critique = (Critique) recording;
            if (critique.hasComposite()) {
                CrashLogger.logDebug(this, "MediaFactory - using composited cyclops file");
                // Plays the composite eye file with the critique's audio file.
                player = new CompositedVideoPlayer(playbackSurface, critique.eyePath(), critique.getAudioPath(), audioListener);
            }
            else {
                CrashLogger.logDebug(this, "MediaFactory - using JIT renderer");
                player = new JitCritiquePlayer(AndroidEyeApplication.getContext(), (Critique)critique, playbackSurface, audioListener);
            }
        }
        else {
            // This unchecked exception is not caught by PlayerLoadTask, which handles only
            // VideoFailedException.
            throw new RuntimeException("Unknown Recording Type");
        }
        
        return player;
    }
}
