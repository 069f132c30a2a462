package com.evvalor.androideye.sidebyside;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.evvalor.androideye.ViewIds;

/**
 * An OnTouchListener which makes it easier to quickly push undo/redo buttons.
 *
 */
class RepeatTouchListener implements View.OnTouchListener {
   
   /** The Activity to which this listener is attached. */
   final SideBySideActivity activity;

   /**
    * Constructs an OnTouchListener for the given Activity.
    * 
    * @param activity the Side By Side Activity.
    */
   RepeatTouchListener(SideBySideActivity activity) {
      // The listener holds this activity and reads and writes its animationDuration.
      this.activity = activity;
   }
   
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // DOWN and every MOVE both step once, so holding a finger on the button and moving it
      // repeats undo or redo.
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
         if (v == (ImageButton) activity.findViewById(ViewIds.redoToolButton)) {
            activity.redo();
         } else {
            activity.undo();
         }
         // Each step halves the duration with a floor of 100, e.g. 500, 250, 125, 100, 100, so
         // repeated steps speed up.
         activity.animationDuration = Math.max(100, activity.animationDuration / 2);
         break;
      case MotionEvent.ACTION_UP:
         // Lifting the finger restores the starting duration for the next press.
         activity.animationDuration = 500;
         break;
      }
      
      // Returning true consumes the DOWN, which Android requires for the later MOVE and UP events
      // to reach this listener.
      return true;
   }
}
