/*
 * Picks camera ids by facing, chooses a capture size and turns optional camera features on.
 * getPreviewSize picks its method by API level: below 11 it opens the cameras and keeps the
 * largest preview size, otherwise it maps the best camcorder profile on either camera to a fixed
 * resolution. Each enable method reads the camera parameters, changes one setting, writes them
 * back and logs through DebugLog, catching RuntimeException so an unsupported feature is only
 * logged.
 */
package com.evvalor.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.os.Build;

import java.util.List;

public class CameraUtils {
    /**
     * Returns the first matching id, or 0 when none matches, so on a single-camera device the
     * front and back lookups can both give 0.
     */
    public static int findCameraIdFacing(int facing) {
        int cameraId = 0;
        int cameraCount = Camera.getNumberOfCameras();
        CameraInfo info = new CameraInfo();
        for (cameraId = 0; cameraId < cameraCount; cameraId++) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == facing) {
                return cameraId;
            }
        }
        return 0;
    }

    public static CameraSize getPreviewSize() {
        if (Build.VERSION.SDK_INT < 11) {
            return findLargestPreviewSize();
        } else {
            return chooseVideoProfileSize();
        }
    }

    private static CameraSize findLargestPreviewSize() {
        CameraSize size = new CameraSize(0, 0);

        int frontFacingCameraId = findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        int backFacingCameraId = findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

        // Each camera is released before the next open; when both ids are 0 the same camera is
        // opened twice, which needs the first handle closed.
        Camera camera = Camera.open(frontFacingCameraId);
        if (camera != null) {
            List<Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();

            for (Size supportedSize : supportedPreviewSizes) {
                // Compares pixel areas, so 1280x720 (921,600) beats 1024x768 (786,432); on a tie
                // the size seen first stays.
                if (supportedSize.height * supportedSize.width > size.getWidth() * size.getHeight()) {
                    size.setWidth(supportedSize.width);
                    size.setHeight(supportedSize.height);
                }
            }

            camera.release();
        }

        camera = Camera.open(backFacingCameraId);
        if (camera != null) {
            List<Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();

            for (Size supportedSize : supportedPreviewSizes) {
                if (supportedSize.height * supportedSize.width > size.getWidth() * size.getHeight()) {
                    size.setWidth(supportedSize.width);
                    size.setHeight(supportedSize.height);
                }
            }

            camera.release();
        }

        return size;
    }

    /**
     * The camera-id overload of CamcorderProfile.hasProfile exists from API 11, and this method is
     * reached only after getPreviewSize has checked for that level.
     */
    @SuppressLint("NewApi")
    private static CameraSize chooseVideoProfileSize() {
        int frontFacingCameraId = findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        int backFacingCameraId  = findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

        // Tries 1080p, then 720p, then 480p, each on either camera, and returns the matching fixed
        // size; with none of the three it returns null, which getPreviewSize passes on.
        if (CamcorderProfile.hasProfile(frontFacingCameraId, CamcorderProfile.QUALITY_1080P) ||
            CamcorderProfile.hasProfile(backFacingCameraId,  CamcorderProfile.QUALITY_1080P)) {
            return new CameraSize(1920, 1080);
        }

        if (CamcorderProfile.hasProfile(frontFacingCameraId, CamcorderProfile.QUALITY_720P) ||
            CamcorderProfile.hasProfile(backFacingCameraId,  CamcorderProfile.QUALITY_720P)) {
            return new CameraSize(1280, 720);
        }

        if (CamcorderProfile.hasProfile(frontFacingCameraId, CamcorderProfile.QUALITY_480P) ||
            CamcorderProfile.hasProfile(backFacingCameraId,  CamcorderProfile.QUALITY_480P)) {
            return new CameraSize(720, 480);
        }

        return null;
    }

    public static boolean hasCamera(Context context) {
        boolean hasCamera = false;
        PackageManager packageManager = context.getPackageManager();
        // True when either a back camera (FEATURE_CAMERA) or a front camera is declared.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            hasCamera = true;
        }
        return hasCamera;
    }

    public static void enableContinuousAutofocus(Context context, Camera camera) {
        PackageManager packageManager = context.getPackageManager();
        // Skipped entirely on devices without declared autofocus; a mode rejected by setParameters
        // lands in the catch.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
                DebugLog.debug(CameraUtils.class, "Camera feature enabled: %s", "continuous autofocus");
            } catch (RuntimeException re) {
                DebugLog.debug(CameraUtils.class, "Camera feature disabled: %s", "continuous autofocus");
            }
        }
    }

    public static void enableTapToFocus(Context context, Camera camera) {
        try {
            Camera.Parameters cameraParameters = camera.getParameters();
            // The mode is written only when it differs, so repeated calls skip setParameters,
            // while autoFocus runs on every call to focus once.
            if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParameters.getFocusMode())) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(cameraParameters);
                DebugLog.debug(CameraUtils.class, "Camera feature enabled: %s", "tap to focus");
            }
            camera.autoFocus(new NoOpAutoFocusCallback());
        } catch (RuntimeException re) {
            DebugLog.debug(CameraUtils.class, "Camera feature disabled: %s", "tap to focus");
        }
    }

    /**
     * The stabilization calls exist from API 15, so callers must reach this only on such devices.
     */
    @TargetApi(15)
    public static void enableVideoStabilization(Context context, Camera camera) {
        try {
            Camera.Parameters cameraParameters = camera.getParameters();
            // Without support, nothing is changed or logged.
            if (cameraParameters.isVideoStabilizationSupported()) {
                cameraParameters.setVideoStabilization(true);
                camera.setParameters(cameraParameters);
                DebugLog.debug(CameraUtils.class, "Camera feature enabled: %s", "video stabilization");
            }
        } catch (RuntimeException re) {
            DebugLog.debug(CameraUtils.class, "Camera feature disabled: %s", "video stabilization");
        }
    }
}
