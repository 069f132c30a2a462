/*
 * Opens a camera on a background thread, then configures it on the UI thread and reports through
 * the callback whether a camera is open.
 */
package com.evvalor.androideye.footage;

import android.hardware.Camera;
import android.os.AsyncTask;

class CameraOpenTask extends AsyncTask<Integer, Void, Void> {
    final CameraPreview owner;
    private final int previewWidth;
    private final int previewHeight;
    private final CameraOpenCallback callback;

    public CameraOpenTask(CameraPreview owner, int previewWidth, int previewHeight, CameraOpenCallback callback) {
        this.owner = owner;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Integer... cameraId) {
        try {
            if (cameraId.length > 0) {
                int id = cameraId[0];
                owner.cameraHolder.setCamera(Camera.open(id));
            } else {
                owner.cameraHolder.setCamera(Camera.open());
            }
        } catch (RuntimeException e) {
            // A failed open stores null, which also clears a release requested while the open was
            // running.
            owner.cameraHolder.setCamera(null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        onCameraOpened(nothing);
    }

    protected void onCameraOpened(Void nothing) {
        // If releaseCamera ran during the open, setCamera has already released the new camera, so
        // configuration is skipped and the callback gets false.
        if (owner.cameraHolder.isOpen()) {
            owner.configureCamera(owner.activity, previewWidth, previewHeight);
        }
        callback.onOpened(owner.cameraHolder.isOpen());
    }
}
