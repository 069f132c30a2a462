package com.evvalor.androideye.footage;

import android.hardware.Camera;

/**
 * Keeps a release from getting lost when it is called before the background open has delivered a
 * camera.
 */
public class CameraHolder {
    private Camera camera;
    private boolean releasePending =false;

    public synchronized void setCamera(Camera newCamera) {
        // A release already asked for, so a camera opened afterwards is released at once. A null
        // camera (a failed open) has nothing to release and ends the request too.
        if (releasePending && newCamera != null) {
            newCamera.release();
            camera = null;
            releasePending =false;
        } else {
            camera = newCamera;
            releasePending =false;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
            releasePending =false;
        } else {
            // Nothing to release yet; the next camera handed to setCamera is released.
            releasePending =true;
        }
    }
}
