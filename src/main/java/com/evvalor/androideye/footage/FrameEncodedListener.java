/*
 * Notified with a frame's index and timestamp after that frame is encoded.
 */
package com.evvalor.androideye.footage;

public interface FrameEncodedListener {
    void onFrameEncoded(int frameNumber, long milliseconds);
}
