/*
 * Receives camera preview frame buffers from CameraPreview, together with the camera and the
 * preview.
 */
package com.evvalor.androideye.footage;

import android.hardware.Camera;

public interface PreviewFrameListener {
    void onFrame(byte[] data, Camera camera, CameraPreview cameraPreview);
}
