/*
 * Carries one queued preview buffer, its camera and its clock time to FrameRecorder's worker; null
 * data marks the stop request.
 */
package com.evvalor.androideye.footage;

import android.hardware.Camera;

class RecordedFrame {
    final FrameRecorder owner;
    Camera camera;
    byte[] data;
    long timestamp;

    RecordedFrame(FrameRecorder owner, Camera camera, byte[] data, long timestamp) {
        this.owner = owner;
        this.camera = camera;
        this.data = data;
        this.timestamp = timestamp;
    }
}
