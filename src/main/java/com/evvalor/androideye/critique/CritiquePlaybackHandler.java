package com.evvalor.androideye.critique;

import android.app.Activity;

import com.evvalor.androideye.b.AudioRecorder;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.TimeSource;

/**
 * Audio track of a critique; started when the critique clock is set and
 * stopped on reset.
 */
public class CritiquePlaybackHandler extends AudioRecorder implements CritiqueListener {
    public CritiquePlaybackHandler(Activity activity, String fileName) {
       super(activity, fileName, false);
    }

    @Override
    public void attachTo(CritiqueDatabase database) {
        // Records this audio file's path in the critique database.
        database.insertAudioFilePath(this);
    }

    @Override
    public void setClock(TimeSource timeSource) {
        // The time source is ignored; setting the clock only starts recording.
        start();
    }

    @Override
    public void reset() {
        // Reset stops the audio recording.
        stop();
    }
}
