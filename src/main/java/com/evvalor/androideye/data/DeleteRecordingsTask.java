/*
 * Deletes the files of a set of recordings on a background thread while a dialog shows the
 * percentage done. onPreExecute keeps the screen on and starts a bulk delete on RecordingManager;
 * onDeleteFinished finishes that bulk delete and releases the screen before the base class
 * completes.
 */
package com.evvalor.androideye.data;

import android.app.Activity;

import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.ProgressNotificationTask;
import com.evvalor.utilities.TaskDialogFragment;

class DeleteRecordingsTask extends ProgressNotificationTask
{
   private ActivityHelper progress;
   
   @Override()
   protected Object doInBackground(Object[] params)
   {
      // execute is called with a Recording[], so the varargs params array casts straight back.
      return this.deleteRecordings((Recording[])params);
   }
   
   @Override
   public void onPostExecute(Object result)
   {
      onDeleteFinished((Void)result);
   }
   
   DeleteRecordingsTask(Activity activity, TaskDialogFragment dialog, String tag)
   {
      super(activity, dialog, tag);
   }
   
   @Override
   public void onPreExecute()
   {
      super.onPreExecute();
      progress = new ActivityHelper(getActivity(), ActivityHelper.KEEP_SCREEN_ON);
      RecordingManager.getInstance().startBulkDelete();
   }
   
   protected Void deleteRecordings(Recording... recordings)
   {
      int count = 0;
      // With three recordings the loop reports 33, 66 and 100 (integer division); an empty array
      // skips the loop, so zero is never a divisor.
      int totalCount = recordings.length;
      for (Recording recording : recordings)
      {
         recording.deleteFiles(getActivity());
         ++count;
         // Progress is reported as a percentage of the recordings deleted so far, in the Integer[]
         // that onProgressUpdate(Integer...) takes (this task's raw type would pass an Object[])
         publishProgress(new Integer[] { count * 100 / totalCount });
      }
      return null;
   }
   
   public void onDeleteFinished(Void result)
   {
      RecordingManager.getInstance().finishBulkDelete();
      progress.release();
      super.onPostExecute(result);
   }
}
