package com.evvalor.androideye.sidebyside;

import android.os.AsyncTask;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.critique.CritiquePlaybackHandler;
import com.evvalor.androideye.critique.CritiqueRecorder;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.ActivityHelper;

/**
 * Asynchronously prepares a new critique recording.
 *
 */
class CritiqueLoadTask extends AsyncTask<Void, Void, Boolean> {
   
   /** The Activity to which this task is attached. */
   final SideBySideActivity activity;

   /**
    * Constructs a critique load task for the given Activity.
    * 
    * @param activity the Side By Side Activity.
    */
   CritiqueLoadTask(SideBySideActivity activity) {
      this.activity = activity;
   }
   
   @Override
   protected Boolean doInBackground(Void... params) {
      // Runs on the background thread; the UI is updated only in onPostExecute.
      return prepareCritique(params);
   }
   
   @Override
   protected void onPostExecute(Boolean result) {
      // Runs on the UI thread with the result of prepareCritique.
      onCritiquePrepared(result);
   }

   /**
    * Prepares a critique for recording without updating the UI.
    * 
    * @param params the task parameters.
    * @return true if the critique was successfully prepared.
    */
   protected Boolean prepareCritique(Void... params) {

      // pendingTitle must be set before anything below, because the database and the data path are
      // both derived from it.
      try {
         activity.pendingTitle = FileUtilities.newCritiquePath();
      } catch (StorageUnavailableException e) {
         // False is returned before any recorder is created, so a storage failure leaves
         // activity.critique as it was.
         return false;
      }

      activity.updateAnnotationCount();

      CritiqueDatabase db = new CritiqueDatabase(activity, activity.pendingTitle);
      // Preconditions: videoPaths holds two entries and videoPlayer has both tracks loaded, since
      // their native sizes are read here and for the second track below.
      activity.critique = new CritiqueRecorder(db,
                                               activity.videoPaths[0],
                                               activity.videoSize.getWidth(),
                                               activity.videoSize.getHeight(),
                                               activity.videoPlayer.getLeftPlayer().getWidth(),
                                               activity.videoPlayer.getLeftPlayer().getHeight(),
                                               activity.getResources().getConfiguration().orientation);
      // The second track is added only after the recorder is built from the first track.
      activity.critique.addSecondTrack(activity.videoPaths[1],
                                       activity.videoPlayer.getRightPlayer().getWidth(),
                                       activity.videoPlayer.getRightPlayer().getHeight());
      
      CritiquePlaybackHandler critiquePlayback = new CritiquePlaybackHandler(activity,
                                                                             FileUtilities.getAudioPath(activity.pendingTitle));

      // The playback handler is registered before buildCritique so it receives what the recorder
      // emits from then on.
      activity.critique.addListener(critiquePlayback);
      // The activity serves as the clock.
      critiquePlayback.setClock(activity);
      
      activity.buildCritique();

      return true;
   }

   /**
    * Sets the UI to a known state when a critique is prepared successfully.
    * @param result true if the critique was prepared successfully.
    */
   protected void onCritiquePrepared(Boolean result) {
      // The options menu is rebuilt on success and on failure.
      activity.invalidateOptionsMenu();
      
      if( result )
      {
         // The screen stays on and orientation is locked while recording;
         // CritiqueSaveTask.onPersistFinished releases this.
         activity.keepAwakeHelper.acquire(ActivityHelper.KEEP_SCREEN_ON | ActivityHelper.LOCK_ORIENTATION);
         
         // Both progress bars switch to the red drawables while a critique is being recorded.
         activity.progressBars[0].setProgressDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_fill_red));
         activity.progressBars[0].setThumbDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_pill_red));
         activity.progressBars[1].setProgressDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_fill_red));
         activity.progressBars[1].setThumbDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_pill_red));         

         activity.setOverlayActive(true);
         activity.setOverlayEnabled(true);
      }
      else
      {
         // An error occurred preparing the critique, display the disk space message and return to
         // critique composition mode
         FileUtilities.showStorageUnavailableDialog(activity, new Runnable() {
            @Override
            public void run() {
               // Runs from the disk space message and returns to composition mode.
               activity.composeCritique();
            }
         }, null);
      }
   }
}
