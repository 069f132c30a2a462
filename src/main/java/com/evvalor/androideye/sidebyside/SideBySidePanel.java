/*
 * Binds one track's zoom view and drawing view to a DrawingObjectManager and a CritiqueCollector
 * for the side-by-side screen. Zoom events from the zoom view go both to a ZoomGestureListener and
 * to the drawing objects, and updateZoomRect turns an event into a pixel rectangle for the drawing
 * view plus relative bounds for the drawing objects. saveState writes the drawing stacks, zoom
 * state and panel size to a Bundle; restoreState reads them back, rescaling every saved drawing
 * from the old panel size to the current one before reapplying the zoom to the view and the
 * activity's video player.
 */
package com.evvalor.androideye.sidebyside;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.evvalor.androideye.critique.CritiqueCollector;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.RectUtils;
import com.evvalor.widget.DrawingView;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObject.FillMode;
import com.evvalor.widget.drawingobject.DrawingObjectManager;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomTouchView;
import com.evvalor.widget.zoom.ZoomTouchView.ZoomInteractionMode;

import java.util.Stack;

/**
 * Panel that holds a zoom view and a drawing view for one track.
 *
 */
class SideBySidePanel {
   ZoomTouchView zoomView;
   DrawingView drawingView;
   CritiqueCollector critiqueModel;
   ZoomEvent zoomEvent;
   DrawingObjectManager drawingObjects;
   int trackId;
   final SideBySideActivity activity;

   /**
    * Panel size given at construction; saved with the state and used as the target size when
    * restored drawings are rescaled.
    */
   int width;
   int height;
   
   SideBySidePanel(SideBySideActivity activity,
                   int zoomViewResourceId,
                   int drawingViewResourceId,
                   int trackId,
                   int width,
                   int height) {
      this.activity = activity;
      zoomEvent = ZoomEvent.DEFAULT;
      this.trackId = trackId;
      this.width = width;
      this.height = height;
      
      zoomView = (ZoomTouchView) activity.findViewById(zoomViewResourceId);
      // Zooming starts with no interaction; ZoomGestureListener switches both panels to panning
      // once a zoom scale other than 1.0 arrives.
      zoomView.setInteractionMode(ZoomInteractionMode.MODE_NONE);
      zoomView.addZoomListener(new ZoomGestureListener(activity));
      zoomView.setTrackId(trackId);

      drawingView = (DrawingView) activity.findViewById(drawingViewResourceId);
      // Every panel shares the activity's drawingTool, so a mode change on that tool affects both
      // tracks.
      drawingObjects = new DrawingObjectManager(activity.drawingTool);
      drawingObjects.addListener(drawingView);
      drawingObjects.setTimeSource(activity);

      // Variant depends on the track and on the device orientation
      if(trackId == 0) {
        if(DeviceUtils.isLandscape(activity)) {
          drawingObjects.setVariant(4);
        } else {
          drawingObjects.setVariant(8);
        }
      } else {
        if(DeviceUtils.isLandscape(activity)) {
          drawingObjects.setVariant(1);
        } else {
          drawingObjects.setVariant(2);
        }
      }

      drawingView.setDataSource(drawingObjects);
      // The zoom view notifies its listeners of each event: the ZoomGestureListener added above
      // and the drawing objects added here.
      zoomView.addZoomListener(drawingObjects);

      critiqueModel = new CritiqueCollector(trackId);
      // Applies the default zoom at construction; if the drawing view has not been measured yet,
      // the work is posted instead of run.
      updateZoomRect(ZoomEvent.DEFAULT);
   }

   ZoomTouchView getZoomView() { return zoomView; }
   DrawingView getDrawingView() { return drawingView; }
   CritiqueCollector getCritiqueModel() { return critiqueModel; }
   ZoomEvent getZoomEvent() { return zoomEvent; }
   DrawingObjectManager getDrawingObjects() { return drawingObjects; }

   /**
    * Updates the zoom rectangle.
    * @param e the zoom event to set as the new zoom rectangle
    */
   public void updateZoomRect(final ZoomEvent e) {
      // The event is stored at once, so getZoomEvent returns it even while the rectangle update is
      // still deferred.
      zoomEvent = e;

      final ZoomEvent event = e;
      // Check to see if the drawing view has been measured yet. If not, do this as a post
      Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
          // View sizes are read when the runnable runs, not when it is created, so a posted run
          // uses the measured size.
          Rect r = event.getRect(drawingView.getWidth(), drawingView.getHeight());
          RectF relativeRect = RectUtils.toRelative(r, drawingView.getWidth(), drawingView.getHeight());
          drawingObjects.setBounds(relativeRect);
          drawingView.setZoomRect(r);
        }
      };

      // A width of zero or less means the view has not been laid out; posting runs the update
      // after the view is attached and measured.
      if (getDrawingView().getWidth() <= 0) {
        getDrawingView().post(zoomRunnable);
      } else {
        zoomRunnable.run();
      }
   }

   /**
    * Saves panel state.
    * @param outState the state to save to
    */
   public void saveState(Bundle outState) {
      outState.putSerializable("annotationRedoStack", drawingObjects.getRedoStack());
      outState.putSerializable("annotationDrawStack", drawingObjects.getObjectList());
      outState.putParcelable("_zoom_state", zoomView.getZoomState());
      outState.putInt("width", width);
      outState.putInt("height", height);
   }

   /**
    * Restores panel objects from state.
    * @param savedInstanceState the state to restore
    * @param mode the fill mode
    */
   @SuppressWarnings("unchecked")
   public void restoreState(Bundle savedInstanceState, FillMode mode) {
      // Size of the panel when the state was saved; Bundle returns 0 for absent keys.
      int oldWidth = savedInstanceState.getInt("width");
      int oldHeight = savedInstanceState.getInt("height");

      Object redoObj = savedInstanceState.get("annotationRedoStack");
      Object drawObj = savedInstanceState.get("annotationDrawStack");

      // Drawings are restored only if both stacks are present as Stack instances; otherwise the
      // current drawings stay and only the zoom is restored.
      if(redoObj instanceof Stack<?> && drawObj instanceof Stack<?>) {
         int targetWidth = width;
         int targetHeight = height;

         Stack<DrawingObject> redoStack = (Stack<DrawingObject>)redoObj;
         Stack<DrawingObject> drawStack = (Stack<DrawingObject>)drawObj;

         // Redo and draw objects are both scaled from the saved size to the current one with the
         // given fill mode, so undo and redo keep matching positions after a size change.
         for(DrawingObject obj : redoStack) {
            obj.scale(targetWidth, targetHeight, oldWidth, oldHeight, mode);
         }
         for(DrawingObject obj : drawStack) {
            obj.scale(targetWidth, targetHeight, oldWidth, oldHeight, mode);
         }

         drawingObjects.setRedoStack(redoStack);
         drawingObjects.restoreObjects(drawStack);
      }

      // The zoom state is applied to the zoom view and to this track's video player, so the video
      // crop and the drawing view zoom stay in step.
      ZoomEvent evt = savedInstanceState.getParcelable("_zoom_state");
      if (evt != null) {
        zoomView.setZoomState(evt);
        activity.videoPlayer.setZoomEvent(trackId, evt);
      }
   }
}
