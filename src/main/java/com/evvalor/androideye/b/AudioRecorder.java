/*
 * Records microphone audio to a file with one MediaRecorder per instance: the constructor
 * configures it, start() prepares and starts it, and stop() stops, resets and releases it, so each
 * recording needs a new instance. The sampling rate lives in private shared preferences, 44100 by
 * default, and is lowered to 22050 for later recorders when stopping fails at 44100. Prepare
 * failures go to the optional listener, and an error dialog may be shown when stopping fails.
 */
package com.evvalor.androideye.b;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;

import com.evvalor.utilities.DebugLog;

import java.io.IOException;

public class AudioRecorder {
    protected Activity activity;
    protected SharedPreferences preferences;
    protected MediaRecorder recorder;
    protected AudioRecorderListener listener;
    protected String outputPath;
    protected boolean showErrorDialog;
    protected boolean recording = false;

    public AudioRecorder(Activity activity, String outputPath, boolean showErrorDialog) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences("com.evvalor.androideye.audio.preferences", Activity.MODE_PRIVATE);
        recorder = new MediaRecorder();
        this.outputPath = outputPath;
        this.showErrorDialog = showErrorDialog;

        configure(recorder);
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Called from the constructor, after the output path has been assigned; the emulator branch is
     * chosen by comparing Build.PRODUCT with a fixed product name.
     */
    protected void configure(MediaRecorder recorder) {
        String product = Build.PRODUCT;
        // Use a different pack of settings for the emulator.
        if ("google_sdk".equals(product)) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(163840);
        } else {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(163840);
        }

        // Applied after either branch, so the stored rate replaces the 8000 set for the emulator.
        recorder.setAudioSamplingRate(getSamplingRate());
        recorder.setOutputFile(this.outputPath);
    }

    public void setListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * prepare() must come before start(). recording is set only once both succeed, and stop()
     * calls recorder.stop() only when it is set. An IllegalStateException is rethrown unchecked,
     * while an IOException is logged and passed to the listener if one is set.
     */
    public void start() {
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IllegalStateException e1) {
            throw new RuntimeException(e1);
        } catch (IOException e) {
            DebugLog.warn(this, "Failed to prepare the audio recorder: %s", e.getMessage());

            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public void stop() {
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                DebugLog.warn("Failed to stop the audio recorder: %s", e.getMessage());

                if (showErrorDialog) {
                    activity.showDialog(1);
                }

                // Cut the sampling rate in half.
                if (getSamplingRate() == 44100) {
                    setSamplingRate(22050);
                }
            }
        }

        // Runs whether or not recording started or stopping failed, so the recorder is released in
        // every case and cannot be started again.
        recorder.reset();
        recorder.release();
        recording = false;
    }

    public int getSamplingRate() {
        return preferences.getInt("AudioSamplingRate", 44100);
    }

    public void setSamplingRate(int rate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AudioSamplingRate", rate);
        editor.commit();
    }
}
