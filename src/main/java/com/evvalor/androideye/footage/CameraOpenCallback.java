/*
 * Receives whether an asynchronous camera open left a camera open.
 */
package com.evvalor.androideye.footage;

public interface CameraOpenCallback {
    void onOpened(boolean success);
}
