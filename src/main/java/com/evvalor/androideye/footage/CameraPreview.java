/*
 * Opens a camera on a background task, points its preview at a SurfaceView and hands preview
 * frames to a PreviewFrameListener. openCamera runs CameraOpenTask, which stores the camera in
 * cameraHolder and then calls configureCamera on the UI thread to set orientation, NV21 format,
 * size and frame rate and start the preview. startPreview2 then allocates reusable callback
 * buffers and sets the listener; a buffer goes back to the camera through addCallbackBuffer before
 * the camera can fill it again. releaseCamera and switchCamera cancel any pending open and release
 * through cameraHolder, which defers the release if no camera is stored yet.
 */
package com.evvalor.androideye.footage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;

import com.evvalor.utilities.CameraUtils;
import com.evvalor.utilities.DebugLog;

import java.io.IOException;

/**
 * Manages the camera and all camera user interaction
 */
public class CameraPreview implements Camera.PreviewCallback, Callback {
    private PreviewFrameListener previewListener;
    /**
     * Kept so releaseCamera can cancel an open that is still in progress.
     */
    private CameraOpenTask openTask;
    private int cameraId = 0;
    private int frontCameraId=0, backCameraId=0;
    /**
     * Shared with CameraOpenTask, which fills it from a background thread.
     */
    CameraHolder cameraHolder = new CameraHolder();
    Activity activity;
    private int displayOrientation;
    private SurfaceView surfaceView;
    /**
     * Set by allocatePreviewBuffers; FrameRecorder reads it to size its queue thresholds.
     */
    private int bufferCount;

    public CameraPreview(Activity activity, SurfaceView surfaceView, int requestedCameraId) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.surfaceView.getHolder().addCallback(this);

        frontCameraId = CameraUtils.findCameraIdFacing(CameraInfo.CAMERA_FACING_FRONT);
        backCameraId = CameraUtils.findCameraIdFacing(CameraInfo.CAMERA_FACING_BACK);
        // -1 selects the back camera.
        if(requestedCameraId == -1)
            this.cameraId = backCameraId;
        else
            this.cameraId = requestedCameraId;
    }

    /**
     * Turns the display rotation into degrees and combines it with the sensor orientation; the
     * returned value is the orientation of the shown frames, which configureCamera keeps in
     * displayOrientation.
     */
    public static int applyDisplayOrientation(Activity activity, int cameraId, Camera camera) {

        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0, previewOrientation;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            previewOrientation = (degrees + cameraInfo.orientation) % 360;
            // E.g. a front sensor at 270 with the display at 0 gives previewOrientation 270 and an
            // applied result of 90.
            result = (360 - previewOrientation) % 360; // compensate the mirror
        } else { // back-facing
            // E.g. a back sensor at 90 with the display at 90 gives 0; the +360 keeps the value
            // non-negative.
            result = (cameraInfo.orientation - degrees + 360) % 360;
            previewOrientation = result;
        }
        DebugLog.debug(CameraPreview.class, "setting Display Orientation: " + result);
        camera.setDisplayOrientation(result);
        return previewOrientation;
    }

    public int getCameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing;
    }

    public int getCameraOrientation() {
        CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * Gets the orientation that the display has been set, where "display" is the frames displayed on the surface
     */
    int getDisplayOrientation() { return displayOrientation;
    }

    private int getPreviewFormat2(Camera.Parameters p) {
        // Always uses NV21
        return ImageFormat.NV21;
    }

    public void openCamera(final int previewWidth, final int previewHeight, final CameraOpenCallback callback) {
        openTask = new CameraOpenTask(CameraPreview.this, previewWidth, previewHeight, callback);
        openTask.execute(cameraId);
    }

    /**
     * If the front and back ids are equal, a matching cameraId reads Front Facing.
     */
    public String getCameraFacingName() {
        String name = "No Camera";
        if (cameraId == frontCameraId) {
            name = "Front Facing";
        } else if (cameraId == backCameraId) {
            name = "Back Facing";
        }
        return name;
    }

    /**
     * Called only after a successful open, so cameraHolder must already hold a camera.
     */
    void configureCamera(Activity activity, int previewWidth, int previewHeight) {
        displayOrientation = applyDisplayOrientation(activity, cameraId, cameraHolder.getCamera());
        Camera.Parameters parameters = cameraHolder.getCamera().getParameters();
        int format = getPreviewFormat2(parameters);
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPreviewFormat(format);

        try
        {
            cameraHolder.getCamera().setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            DebugLog.error(this, "Failed to set camera parameters");
        }

        // The frame rate goes in a second setParameters call so that a rejected rate does not also
        // drop the size and format applied above.
        parameters.setPreviewFrameRate(30);
        try
        {
            cameraHolder.getCamera().setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            DebugLog.error(this, "Failed to set camera frame rate");
        }

        startPreviewDisplay();
    }

    public boolean hasFrontCamera() {
        return frontCameraId != backCameraId;
    }

    /**
     * E.g. a 640x480 NV21 preview at 12 bits per pixel gives 460800 bytes per buffer.
     */
    private void allocatePreviewBuffers(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass();
        Size s = getCameraParameters().getPreviewSize();
        int rawFrameSize = (s.width * s.height *
                ImageFormat.getBitsPerPixel(getCameraParameters().getPreviewFormat())) / 8;

        bufferCount = computeBufferCount(memoryClass, rawFrameSize);
        DebugLog.debug(this, "Using %d preview buffers", bufferCount);
        for (int i = 0; i < bufferCount; ++i) {
            byte[] callbackBuffer = new byte[rawFrameSize];
            cameraHolder.getCamera().addCallbackBuffer(callbackBuffer);
        }
        cameraHolder.getCamera().setPreviewCallbackWithBuffer(this);
    }

    // Number of frames that fit in a quarter of the memory class
    public int computeBufferCount(int memoryClass, int rawFrameSize) {
        // E.g. memory class 32 with 460800-byte frames: 32000000 / 460800 = 69 frames, divided by
        // 4 gives 17 buffers.
        return ((1000 * 1000 * memoryClass) / rawFrameSize) / 4;
    }

    public Camera.Parameters getCameraParameters() {
        return cameraHolder.getCamera().getParameters();
    }

    /**
     * Buffers are allocated before the listener is set; frames delivered in between are handed
     * back by onPreviewFrame.
     */
    public void startPreview2(PreviewFrameListener frameListener) {
        allocatePreviewBuffers(surfaceView.getContext());
        previewListener = frameListener;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    /**
     * Returns the new id at once; the open finishes later through the callback.
     */
    public int switchCamera(int viewWidth, int viewHeight, final CameraOpenCallback callback) {
        releaseCamera();

        if (cameraId == frontCameraId)
            cameraId = backCameraId;
        else
            cameraId = frontCameraId;

        openCamera(viewWidth, viewHeight, callback);
        return cameraId;
    }

    public void releaseCamera() {
        // If no camera is stored yet, cameraHolder.release only marks a pending release, and the
        // camera the open task stores next is released at once.
        if (openTask != null)
            openTask.cancel(true);
        disableTouchFocus();
        cameraHolder.release();
    }

    /**
     * Reached from configureCamera and from surfaceCreated, in either order; it does nothing until
     * a camera is open.
     */
    private void startPreviewDisplay() {
        try {
            if (cameraHolder.isOpen()) {
                cameraHolder.getCamera().setPreviewDisplay(surfaceView.getHolder());
                CameraUtils.enableContinuousAutofocus(activity, cameraHolder.getCamera());
                CameraUtils.enableVideoStabilization(activity, cameraHolder.getCamera());
                enableTouchFocus();
                cameraHolder.getCamera().startPreview();
            }
        }
        catch (IOException e) {
            DebugLog.error(this, "Surface was invalid. Wait for it to be recreated and try again.");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreviewDisplay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, surface events on this holder no longer reach this object.
        holder.removeCallback(this);
    }

    private void enableTouchFocus() {
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch calls enableTapToFocus and consumes the event.
                CameraUtils.enableTapToFocus(v.getContext(), cameraHolder.getCamera());
                return true;
            }
        });
    }

    private void disableTouchFocus() {
        surfaceView.setOnTouchListener(null);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewListener != null) {
            // The listener now holds the buffer and is responsible for returning it to the camera.
            previewListener.onFrame(data, camera, this);
        } else {
            // The preview listener could have been released while we were waiting for the camera preview to callback
            // In this case, we didn't re-add the buffer to the camera, and this frame goes nowhere. So let's re-add
            // it now.
            camera.addCallbackBuffer(data);
        }
    }
}
