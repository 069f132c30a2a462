/*
 * Queues camera preview frames from the camera callback and encodes them on a maximum-priority
 * worker thread. start builds the encoder, clock and queue and launches the worker. While
 * recording, onFrame enqueues frames; the worker takes them in order, encodes each one by its
 * color format and only then hands the buffer back to the camera. stop clears the recording flag,
 * enqueues a frame with null data to end the worker, waits for it, stops the encoder and returns
 * the average frame rate. When the queue backs up, onFrame drops the next one or two frames.
 */
package com.evvalor.androideye.footage;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.android.video.PlaybackClock;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Tracer;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Encodes camera preview frames on a worker thread
 */
public class FrameRecorder implements PreviewFrameListener, Runnable {
    CyclopsEncoder encoder;
    boolean recording;
    PlaybackClock timer;
    int frameCount, width, height, frameRate;
    BlockingQueue<RecordedFrame> frameQueue;
    FrameEncodedListener encodedListener;
    Thread worker;
    /**
     * Number of upcoming frames to drop; the buffer of each dropped frame is returned to the
     * camera at once.
     */
    int skipFrames= 0, colorFormat;
    String outputPath;

    public void start(int width, int height, int frameRate, int colorFormat, String outputPath) {
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.colorFormat = colorFormat;

        encoder = CyclopsEncoder.create(width, height, frameRate, outputPath);
        timer = new PlaybackClock();
        frameQueue = new LinkedBlockingQueue<RecordedFrame>();

        worker = new Thread(this);
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();

        frameCount = 0;
        recording = true;
    }

    public void run() {
        try
        {
            while (true)
            {
                RecordedFrame frame = frameQueue.take(); // block until frame is available
                if (frame.data == null) // null buffer is stop request
                    break;

                // Encode the frame
                if (colorFormat == ImageFormat.NV21)
                    encoder.pushFrameNV21(frame.data, frame.timestamp);
                else if (colorFormat == ImageFormat.YV12)
                    encoder.pushFrameYV12(frame.data, frame.timestamp);
                else
                    throw new RuntimeException("Invalid color format!");

                // Dispatch onEncoded event
                if (encodedListener != null)
                    encodedListener.onFrameEncoded(frameCount, frame.timestamp);

                // Release the frame back to the camera
                frame.camera.addCallbackBuffer(frame.data);
                // Only the worker writes frameCount; stop reads it after the join.
                ++frameCount;

                // Uses the frame's clock time as milliseconds, e.g. 60 frames with timestamp 2000
                // logs 30.00.
                if (frameCount % 30 == 0)
                    DebugLog.debug(this, "Average FPS: %.2f", (1000d * frameCount) / frame.timestamp);
            }
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
    }

    public double stop() {
        recording = false;
        timer.pause();
        // A frame with null data is the stop signal for run; frames queued earlier are still
        // encoded first because the queue is FIFO.
        frameQueue.add(new RecordedFrame(this, null, null, 0));
        Tracer.join(worker, 5000); // wait for encoder to finish
        worker = null;
        encoder.stop();
        // E.g. 300 frames over an elapsed time of 10000 gives 30.0.
        return (1000d * frameCount) / timer.getElapsedTime();
    }

    public boolean isRecording() {
        return recording;
    }

    // Sets a listener to get notified when a frame finishes being encoded
    // The listening is set to whatever is last set
    // The listener is called on the encoding thread.
    public void setEncodedListener(FrameEncodedListener l) {
        encodedListener = l;
    }

    @Override
    public void onFrame(byte[] data, Camera camera, CameraPreview cameraPreview) {
        if (isRecording()) {
            // The timestamp is read before the clock is first started.
            long timestamp = timer.getElapsedTime();
            if (!timer.isRunning()) {
                timer.start();
            }
            if (skipFrames > 0) {
                --skipFrames;
                camera.addCallbackBuffer(data);
            } else {
                // With 17 buffers, more than 11 queued frames sets two frames to skip and more
                // than 5 sets one; the current frame is still queued.
                if (isQueueOverloaded(frameQueue, cameraPreview.getBufferCount())) {
                    skipFrames = 2;
                } else if (isQueueFilling(frameQueue, cameraPreview.getBufferCount())) {
                    skipFrames = 1;
                }
                frameQueue.add(new RecordedFrame(this, camera, data, timestamp));
            }
        } else {
            camera.addCallbackBuffer(data);
        }
    }

    public boolean isQueueFilling(Collection<RecordedFrame> frameQueue, int bufferCount) {
        return frameQueue.size() > (bufferCount / 3);
    }

    public boolean isQueueOverloaded(Collection<RecordedFrame> frameQueue, int bufferCount) {
        return frameQueue.size() > (bufferCount * 2 / 3);
    }
}
