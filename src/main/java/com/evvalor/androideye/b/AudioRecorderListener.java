package com.evvalor.androideye.b;

/**
 * Receives the IOException from AudioRecorder.start when the recorder cannot be prepared.
 */
public interface AudioRecorderListener {
    /**
     * Callback to notify a client that an exception occurred in the AudioRecorder.
     * 
     * @param e
     *            The Exception that occurred.
     */
    void onError(Exception e);
}
