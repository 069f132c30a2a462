package com.evvalor.androideye.sidebyside;

import com.evvalor.android.video.PlaybackListener;
import com.evvalor.android.video.PlayerControls;
import com.evvalor.androideye.critique.TimeConverter;
import com.evvalor.widget.ScrubWheel;

/**
 * A special PlaybackListener that updates associated scrub wheel with the current position.
 *
 */
class ScrubWheelListener implements PlaybackListener {
   
   /** The Activity to which this listener is attached. */
   final SideBySideActivity activity;
   
   /** The scrub wheel associated with this listener. */
   ScrubWheel scrubWheel;

   /**
    * Constructs a ScrubWheelListener for the given Activity and ScrubWheel.
    * 
    * @param activity the Side By Side Activity.
    * @param scrubWheel the ScrubWheel to associate with this listener.
    */
   ScrubWheelListener(SideBySideActivity activity, ScrubWheel scrubWheel) {
      this.activity = activity;

      this.scrubWheel = scrubWheel;
   }
   
   /**
    * Updates the position of the associated scrub wheel to the current playback position.
    */
   @Override
   public void onPosition(PlayerControls controls, final long position) {
      activity.runOnUiThread(new Runnable() {
         public void run() {
            // While the user drags the wheel, playback is paused instead of moving the wheel, so
            // position updates don't pull it away from the finger.
            if( scrubWheel.isInteractive() ) {
               // videoPlayer may be null here, so it is checked before isPlaying.
               if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                 activity.pausePlayback();
               }
            } else {
               // Playback time in ms is converted to wheel steps.
               scrubWheel.setPosition(TimeConverter.millisToSteps(position));
            }
         }
      });
   }
   
   @Override
   public void onSeek(PlayerControls controls, long position, int seekMode) {
     // Every seek triggers the activity's refresh on the UI thread.
     activity.runOnUiThread(activity.refreshRunnable);
   }
}
