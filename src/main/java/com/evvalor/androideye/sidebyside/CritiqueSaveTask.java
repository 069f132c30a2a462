package com.evvalor.androideye.sidebyside;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.SideBySideEvents;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.utilities.StringArrays;

/**
 * Saves the side by side critique in an asynchronous task.
 *
 */
class CritiqueSaveTask extends AsyncTask<Void, Void, Boolean> {
   
   /** The Activity to which this task is attached. */
   final SideBySideActivity activity;

   /** Task behaviors, set from constructor. */
   int flags;
   
   /** A wait dialog (such as a progress dialog) to show during the save operation, if applicable. */
   Dialog waitDialog;

   /**
    * Constructs a CritiqueSaveTask for the given Activity, with the given
    * behaviors.
    * 
    * @param activity the Side By Side Activity.
    * @param flags behavior flags, OR'd together: 1 stop, 2 show progress, 4 delete,
    *              8 launch detail, 16 finish critique.
    */
   public CritiqueSaveTask(SideBySideActivity activity, int flags) {
      this.activity = activity;
      this.flags = flags;
      waitDialog = null;
   }

   /**
    * Utility function to see if the given flag is among the flags passed in.
    * 
    * @param flag some behavior flag
    * @return true if the flag was set for this save task.
    */
   public boolean hasFlag(int flag) {
      // Every bit in flag must be set, so a combined mask checks all of its bits and 0 always
      // returns true.
      return (flags & flag) == flag;
   }
   
   @Override
   protected void onPreExecute() {
      // Playback is paused on the UI thread before the background save starts.
      activity.pausePlayback();
      // The recording timer ends for every flag combination, including delete.
      Analytics.endTimedEvent(Analytics.recordCritique);
      // 2: show a wait dialog
      if( hasFlag(2) )
      {
         // 4: delete
         if( hasFlag(4) )
         {
            // When 4 and 1 are both set, the delete dialog wins. With 2 alone, no dialog is shown
            // and waitDialog stays null. The final true makes the dialog indeterminate.
            waitDialog = ProgressDialog.show(activity,
                                             activity.getString(ResourceIds.critique_delete_wait_title),
                                             activity.getString(ResourceIds.critique_delete_wait_message),
                                             true);
         }
         // 1: stop and save
         else if( hasFlag(1) )
         {
            waitDialog = ProgressDialog.show(activity,
                                             activity.getString(ResourceIds.critique_save_wait_title),
                                             activity.getString(ResourceIds.critique_save_wait_message),
                                             true);
         }
      }
   }

   @Override
   protected Boolean doInBackground(Void... params) {
      return persistCritique(params);
   }
   
   @Override
   protected void onPostExecute(Boolean result) {
      onPersistFinished(result);      
   }

   /**
    * Saves the side-by-side critique.
    * 
    * @param params the task parameters.
    * @return always true.
    */
   protected Boolean persistCritique(Void... params) {
      // Drawing input on both panels is locked for the whole background step and unlocked before
      // returning.
      activity.videoPanels[0].getDrawingObjects().lockInput();
      activity.videoPanels[1].getDrawingObjects().lockInput();

      if( hasFlag(4) ) {
         // Flag 4 requires activity.critique to be set. It deletes the recorded file and the data
         // file derived from its path.
         activity.critique.stop();
         String videoPath = activity.critique.getDataFile().getDatabaseName();
         
         String dataPath = FileUtilities.getAudioPath(videoPath);
         FileUtilities.deleteFile(videoPath);
         FileUtilities.deleteFile(dataPath);
      }

      if( hasFlag(1) ) {
         
         // Flag 1 does nothing unless a recorder exists and is still active.
         if(activity.critique != null && activity.critique.isActive())
         {
            activity.critique.finish();

            // Temporary files for pendingTitle are removed only after finish has completed the
            // recording.
            activity.deleteTemporaryCritiqueFiles(RecordingManager.getTemporaryFiles(activity.pendingTitle));
            // The current frames with their drawings become the critique's image.
            activity.saveCompositeImage(RecordingManager.getThumbnailPath(activity.pendingTitle));
   
            Recording recording = RecordingManager.getInstance().createCritique(activity.pendingTitle,
                                                                    activity.critiqueLength, activity.recordings[0], activity.recordings[1]);
            // A name is set only when both sources have one. The same recording twice reuses its
            // name; otherwise the formatted title joins both display names. If either name is
            // empty, the name from createCritique stays.
            if(!activity.recordings[0].getName().isEmpty() && !activity.recordings[1].getName().isEmpty()) {
               if(activity.recordings[0].equals(activity.recordings[1])) {
                  recording.setName(activity.recordings[1].getName());
               } else {
                  recording.setName(StringArrays.format(activity,
                                             ResourceIds.critique_sbs_title_format,
                                             activity.recordings[0].getDisplayName(),
                                             activity.recordings[1].getDisplayName()));
               }           
            }
   
            LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

            // Uses only the cached network fix, which may be null; in that case no location
            // metadata is written.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(lastKnownLocation != null) {
               recording.setMetadata("latitude", Double.toString(lastKnownLocation.getLatitude()));
               recording.setMetadata("longitude", Double.toString(lastKnownLocation.getLongitude()));
            }
         }
      }

      activity.videoPanels[0].getDrawingObjects().unlockInput();
      activity.videoPanels[1].getDrawingObjects().unlockInput();

      // Always true, so onPersistFinished has no failure branch.
      return true;
   }
   
   /**
    * Prepares the UI for its post-persistence state and, if applicable, starts DetailActivity.
    * 
    * @param result the result of the save.
    */
   protected void onPersistFinished(Boolean result) {
	   // Both values are logged before they are reset below. "Used Zoom" reports deletePending,
	   // which ZoomGestureListener sets on any zoom.
	   Analytics.logEvent(SideBySideEvents.sideBySideSave, "Used Telestration", Boolean.toString(activity.critiqueDirty),
			              "Used Zoom", Boolean.toString(activity.deletePending));
	   
      activity.critiqueDirty = false;
      activity.deletePending = false;
      
      // Releases the keep-awake state taken in CritiqueLoadTask.onCritiquePrepared.
      activity.keepAwakeHelper.release();

      if (waitDialog != null) {
         waitDialog.dismiss();
         waitDialog = null;
      }

      // 16: finish the critique
      if( hasFlag(16)) {
         activity.stopPlayback();
      }

      // 8: launch the detail screen
      if(hasFlag(8)) {
         // Flag 8 requires activity.critique to be set, since its data file path opens the detail
         // screen.
         DetailActivity.startForFile(activity, activity.critique.getDataFile().getDatabaseName());         
      }
   }
}
