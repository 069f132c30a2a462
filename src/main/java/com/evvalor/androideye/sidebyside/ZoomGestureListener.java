/*
 * Reacts to a zoom change on either side-by-side track: it crops that track's video, updates that
 * panel's zoom rectangle, and switches drawing and touch modes for both panels depending on
 * whether the view is zoomed. Zooming in sets deletePending, which CritiqueSaveTask logs as zoom
 * use and clears after saving.
 */
package com.evvalor.androideye.sidebyside;

import com.evvalor.android.video.LetterboxVideoPlayer;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomListener;
import com.evvalor.widget.zoom.ZoomTouchView.ZoomInteractionMode;

/**
 * Responds to ZoomEvents.
 *
 */
public class ZoomGestureListener implements ZoomListener {

   /** Reference to the activity. */
   final SideBySideActivity activity;

   /**
    * Constructor.
    * @param activity the activity
    */
   public ZoomGestureListener(SideBySideActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onZoomChanged(ZoomEvent e, int trackId) {
      LetterboxVideoPlayer videoPlayer = activity.getVideoPlayer(trackId);
      // The destination rectangle is computed from the shared player's slot size for this track
      // and from the per-track player's renderer size.
      videoPlayer.setDestBounds(e.computeRect(activity.videoPlayer.getSlotWidth(trackId),
                                              activity.videoPlayer.getSlotHeight(trackId),
                                              videoPlayer.getRendererWidth(),
                                              videoPlayer.getRendererHeight()));
      activity.videoPanels[trackId].updateZoomRect(e);

      // Any scale other than exactly 1.0 counts as zoomed in, including values that differ from
      // 1.0 only by rounding.
      if(e.scale != 1.0f) {
        activity.deletePending = true;

        // drawing mode 6 while zoomed in
        activity.toolPicker.setDrawingMode(6);
        activity.drawingTool.setMode(6);

        // Both panels switch to panning even though only one track zoomed, so either side can be
        // panned while zoomed.
        activity.videoPanels[0].getZoomView().setInteractionMode(ZoomInteractionMode.MODE_PANNING);
        activity.videoPanels[1].getZoomView().setInteractionMode(ZoomInteractionMode.MODE_PANNING);
      } else {
        // Zooming back to a scale of 1.0 restores the tool the user had selected and turns off
        // zoom interaction on both panels.
        activity.toolPicker.setDrawingMode(activity.selectedTool);
        activity.drawingTool.setMode(activity.selectedTool);

        activity.videoPanels[0].getZoomView().setInteractionMode(ZoomInteractionMode.MODE_NONE);
        activity.videoPanels[1].getZoomView().setInteractionMode(ZoomInteractionMode.MODE_NONE);
      }

      return true;
   }

   @Override
   public void onInteractionModeChanged(int interactionMode) {
   }
}
