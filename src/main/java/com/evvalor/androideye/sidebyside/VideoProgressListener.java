package com.evvalor.androideye.sidebyside;

import com.evvalor.android.video.PlaybackListener;
import com.evvalor.android.video.PlayerControls;
import com.evvalor.widget.VideoProgressBar;

/**
 * A special PlaybackListener that updates the associated progress bar with the current video
 * position.
 *
 */
class VideoProgressListener implements PlaybackListener {
   /** The Activity to which this listener is attached. */
   final SideBySideActivity activity;
   
   /** The VideoProgressBar associated with this VideoProgressListener. */
   VideoProgressBar progressBar;

   /**
    * Constructs a VideoProgressListener for the given Activity and VideoProgressBar.
    * 
    * @param activity the Side By Side Activity.
    * @param progressBar the VideoProgressBar to associate with this listener.
    */
   VideoProgressListener(SideBySideActivity activity,
                             VideoProgressBar progressBar) {
      this.activity = activity;
      this.progressBar = progressBar;
   }
   
   /**
    * Updates the position of the associated VideoProgressBar to the current playback position.
    * 
    * @param controls the PlayerControls that fired this event.
    * @param position the current video position.
    */
   @Override
   public void onPosition(PlayerControls controls, final long position) {

      // The progress bar is updated only on the UI thread, whichever thread delivers onPosition.
      // position is final so the Runnable can capture it.
      activity.runOnUiThread(new Runnable() {
         public void run() {
            // The bar jumps to each reported position; there is no smoothing between calls.
            progressBar.setProgress(position);
         }
      });
   }
   
   /**
    * {@inheritDoc}<br/><br/>
    *
    * <p>Not used.</p>
    */
   @Override
   public void onSeek(PlayerControls controls, long position, int seekMode) {
   }
}
