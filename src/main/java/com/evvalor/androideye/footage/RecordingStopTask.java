/*
 * Stops a recording and files the result, with three UI-thread steps around one background step.
 * onPreExecute freezes the record controls. finishRecording then stops video before audio,
 * registers the footage with RecordingManager, and either deletes its files or logs frame-rate and
 * possibly location stats; the UI is restored through onProgressUpdate and onPostExecute. mode
 * selects the outcome: 1 discards the footage, 0 keeps it, shows the thumbnail progress bar and
 * may add location, and any other value keeps it without either.
 */
package com.evvalor.androideye.footage;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.b.AudioRecorder;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.utilities.DebugLog;

import java.util.Arrays;

class RecordingStopTask extends AsyncTask<Void, Void, Footage> {
    final FootageRecorderActivity activity;
    private FrameRecorder frameRecorder;
    private AudioRecorder recorder;
    private int mode;

    public RecordingStopTask(FootageRecorderActivity owner, FrameRecorder frameRecorder, AudioRecorder recorder, int mode) {
        activity = owner;
        this.frameRecorder = frameRecorder;
        this.recorder = recorder;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        activity.recordAnimation.stop();
        activity.recordButton.setBackgroundResource(DrawableIds.recorder_paused);
        activity.recordButton.setEnabled(false);
        ImageButton prevButton = (ImageButton)activity.findViewById(ViewIds.previewLastButton);
        prevButton.setVisibility(View.VISIBLE);

        if (mode == 0) {
            ProgressBar thumbProgress = (ProgressBar) activity.findViewById(ViewIds.thumbProgressBar);
            thumbProgress.setVisibility(View.VISIBLE);
        }
    }

    protected Footage finishRecording(Void... args) {
        double fps = frameRecorder.stop();
        recorder.stop();
        // Published after both recorders stop, so the UI re-enables the record button while the
        // footage is still being registered.
        publishProgress();

        Footage footage = RecordingManager.getInstance().addFootage(activity.outputPath);

        if (mode == 1) {
            footage.deleteFiles(activity);
        }
        else {
            String[] stats = new String[] { "Video FPS", String.format("%.1f", fps) };
            DebugLog.debug(this, "footage average fps: %.2f", fps);
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // The last known network location is used as is; a null result leaves only the fps
            // pair.
            Location loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null && mode == 0) {
                // Grows stats from one name/value pair to three, e.g. fps 29.97 gives Video FPS
                // 30.0 followed by latitude and longitude to four decimals.
                stats = Arrays.copyOf(stats, stats.length + 4);
                String lat = loc.getLatitude() + "";
                String lon = loc.getLongitude() + "";
                footage.setMetadata("latitude", lat);
                footage.setMetadata("longitude", lon);
                stats[2] = "latitude";
                stats[3] = String.format("%.4f", loc.getLatitude());
                stats[4] = "longitude";
                stats[5] = String.format("%.4f", loc.getLongitude());
            }
            Analytics.logEvent(Analytics.footageRecordStats, stats);
        }

        return footage;
    }

    /**
     * Runs on the UI thread through onProgressUpdate; the switch button shows only when
     * hasFrontCamera reports two distinct camera ids.
     */
    protected void updateSwitchButton(Void... args) {
        activity.recordButton.setEnabled(true);
        View switchButton = activity.findViewById(ViewIds.switchCameraButton);
        if (switchButton != null && activity.camera != null)
            switchButton.setVisibility(activity.camera.hasFrontCamera() ? View.VISIBLE : View.GONE);
    }

    /**
     * Restarts the camera preview and re-enables the orientation listener that RecordingStartTask
     * disabled.
     */
    protected void onRecordingFinished(Footage footage) {
        activity.startCameraPreview();
        activity.orientationListener.enable();

        View view = activity.findViewById(ViewIds.previewLastButton);
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    protected Footage doInBackground(Void... noth) {
        return finishRecording(noth);
    }

    @Override
    protected void onProgressUpdate(Void... unused) {
        updateSwitchButton(unused);
    }

    @Override
    protected void onPostExecute(Footage result) {
        onRecordingFinished(result);
    }
}
