package com.evvalor.androideye;

import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.utilities.Toaster;

/**
 * Compares free space on the storage volume against two thresholds in megabytes. It then shows,
 * fades in or hides the warning view, and stops a recording when space is critical.
 */
public class StorageWarningController
{
    private static final String logTag = StorageWarningController.class
            .getSimpleName();
    View                        storageWarningView;
    FootageRecorderActivity     activity;
    long                        warningThresholdMb;
    long                        criticalThresholdMb;

    public StorageWarningController(FootageRecorderActivity activity,
            View storageWarningView, long warningThresholdMb,
            long criticalThresholdMb)
    {
        this.storageWarningView = storageWarningView;
        this.activity = activity;
        this.warningThresholdMb = warningThresholdMb;
        this.criticalThresholdMb = criticalThresholdMb;
    }
    
    /*
     * Get the number of available bytes on a volume specified by a full path
     */
    static long getAvailableBytes(String path) {
      StatFs stat = new StatFs(path);
      // Both factors are widened before multiplying. In int, one million 4096-byte blocks
      // (4,096,000,000 bytes) would overflow.
      return ((long)stat.getAvailableBlocks()) * ((long)stat.getBlockSize());
    }
    
    /*
     * Get the available space on a volume as an approximate whole number
     * of megabytes.
     */
    static long getAvailableMegabytes(String path) {
      long remaining = getAvailableBytes(path);
      // Integer division rounds down, so 1.9 MB free reports as 1.
      return remaining / (1024*1024);
    }
    
    public int getStorageStatus() throws FileUtilities.StorageUnavailableException {
      String path = FileUtilities.getStorageRoot();
      // Returns 2 below the critical threshold, 1 below the warning threshold, else 0; a value
      // equal to a threshold is not below it. Critical is checked first, so with critical 50 and
      // warning 200, 30 MB gives 2 and 120 MB gives 1.
      long availableMegabytes = getAvailableMegabytes(path);
      
      Log.d(logTag, "Available storage: " + availableMegabytes);
      
      // Stop recording.
      if(availableMegabytes < criticalThresholdMb) return 2;
      // Inform the user.
      if(availableMegabytes < warningThresholdMb) return 1;
      
      return 0;
    }
    
    public void applyStorageStatus() throws FileUtilities.StorageUnavailableException {
      // While recording, the warning fades in; otherwise it appears at once.
      switch(getStorageStatus()) {
      case 1:
        if(activity.isRecording()) fadeInWarningView();
        else showWarningView();
        break;
      case 2:
        if(activity.isRecording()) {
          // Recording stops before the preview restarts, and the toast tells the user why.
          activity.stopRecording(0);
          activity.startCameraPreview();
          Toaster.show(activity, activity.getString(ResourceIds.video_stopped_low_disk_space));
        }
        // We could get here if we had just started the activity,
        // and didn't have enough space. In that case simply
        // show the warning view.
        else showWarningView();
        break;
      case 0:
        hideWarningView();
        break;
      default:
        break;
      }
    }
    
    void showWarningView() {
      // Cancels any running fade so the view is shown without it.
      storageWarningView.clearAnimation();
      storageWarningView.setVisibility(View.VISIBLE);
    }
    
    void hideWarningView() {
      // Clearing the animation also lets a later fadeInWarningView start a new fade.
      storageWarningView.clearAnimation();
      storageWarningView.setVisibility(View.GONE);
    }
    
    /**
     * Does nothing while an animation is attached, so repeated calls during a recording don't
     * restart the fade.
     */
    void fadeInWarningView() {
      // If we're already animating, don't do anything
      if(storageWarningView.getAnimation() == null) {
        storageWarningView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, AnimResources.alpha);
        animation.reset();
        storageWarningView.clearAnimation();
        storageWarningView.startAnimation(animation);
      }
    }
}
