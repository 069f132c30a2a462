/*
 * Starts a recording in two phases. prepareRecording runs off the UI thread and starts audio
 * capture and the activity's frame recorder, using the camera's current preview size and format.
 * onRecordingReady then runs on the UI thread and switches the activity's controls into recording
 * mode.
 */
package com.evvalor.androideye.footage;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.view.View;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.b.AudioRecorder;
import com.evvalor.utilities.ActivityHelper;

class RecordingStartTask extends AsyncTask<Void, Void, Void> {
    final FootageRecorderActivity activity;

    RecordingStartTask(FootageRecorderActivity owner) {
        activity = owner;
    }

    protected Void prepareRecording(Void... unused) {
        Camera.Parameters params = activity.camera.getCameraParameters();
        Size previewSize = params.getPreviewSize();

        // Audio starts before the frame recorder, writing to the audio path derived from the same
        // outputPath, with the activity as its listener.
        activity.audioCapture = new AudioRecorder(activity, FileUtilities.getAudioPath(activity.outputPath), true);
        activity.audioCapture.setListener(activity);
        activity.audioCapture.start();

        // Front cameras subtract displayRotation from the sensor orientation and back cameras add
        // it, e.g. front at 270 with rotation 90 gives 180, and back at 90 with rotation 90 also
        // gives 180.
        int newRotation;
        if (activity.camera.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT)
            newRotation = (activity.camera.getCameraOrientation() - activity.displayRotation + 360) % 360;
        else
            newRotation = (activity.camera.getCameraOrientation() + activity.displayRotation) % 360;

        // The preview format becomes the recorder's color format, so it must be one that
        // FrameRecorder's worker accepts, NV21 or YV12.
        activity.recorder.start(previewSize.width, previewSize.height, newRotation,
                params.getPreviewFormat(), activity.outputPath);
        return null;
    }

    protected void onRecordingReady(Void nothing) {
        activity.screenLock.acquire(ActivityHelper.KEEP_SCREEN_ON);
        activity.elapsedTimeText.setVisibility(View.VISIBLE);
        if (AndroidEyeApplication.isDebuggable(activity))
            activity.debugFpsText.setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.deleteButton).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.previewLastButton).setVisibility(View.INVISIBLE);
        activity.findViewById(ViewIds.switchCameraButton).setVisibility(View.GONE);
        Analytics.startTimedEvent(Analytics.recordFootage, "Camera", activity.camera.getCameraFacingName(), "Uses Grid", Boolean.toString(activity.isGridShown()));
        // The orientation listener stays off until RecordingStopTask enables it again.
        activity.orientationListener.disable();
        activity.refreshUi();
    }

    @Override
    protected Void doInBackground(Void... unused) {
        return prepareRecording(unused);
    }

    @Override
    protected void onPostExecute(Void unused) {
        onRecordingReady(unused);
    }
}
