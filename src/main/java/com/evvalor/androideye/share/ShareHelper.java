/*
 * Starts sharing a recording's converted video to one chosen activity. A recording whose last
 * conversion was canceled or failed is first sent to export again. If conversion is complete, the
 * share intent launches at once and the activity closes. Otherwise the intent is queued as a
 * pending task keyed by package and recording id, and an ExportProgressDialogFragment is shown for
 * that recording.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvalor.androideye.data.MediaStoreHelper;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.encoder.PendingExportShareTask;
import com.evvalor.androideye.encoder.PendingShareTask;
import com.evvalor.androideye.encoder.PendingShareTaskRegistry;
import com.evvalor.utilities.DebugLog;

public class ShareHelper
{
   public static Intent shareRecording(Activity activity, String packageName, String className, Recording recording, Uri movieUri)
   {
      // If an earlier conversion was canceled or failed, try exporting
      // the file one last time.
      ConvertStatus convertStatus = recording.getConvertStatus();
      boolean tryOneLastConversion = convertStatus == ConvertStatus.CANCELED || convertStatus == ConvertStatus.FAILED;

      if(tryOneLastConversion)
      {
         RecordingShareHelper.exportRecording(activity, recording);
         movieUri = Uri.parse(recording.getConvertedPath());
      }

      // The stream URI comes from the MediaStore entry for the converted file path.
      movieUri = MediaStoreHelper.findVideoUri(activity, recording.getConvertedPath());
      
      Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
      // An explicit component sends the intent straight to the chosen activity, with no chooser.
      shareVideoIntent.setClassName(packageName, className);
      shareVideoIntent.putExtra(Intent.EXTRA_STREAM, movieUri);
      shareVideoIntent.setType("video/mp4");

      DebugLog.debug(ShareHelper.class, "Sharing: %s", shareVideoIntent.toString());
      if(recording.isConversionComplete())
      {
         activity.startActivity(shareVideoIntent);
         activity.finish(); // done here
      }
      else
      {
         // Add a listener for when conversion /is/ complete.
         String destinationId = PendingShareTask.formatTaskKey(packageName, recording.getId());
         PendingExportShareTask pendingTask = new PendingExportShareTask(shareVideoIntent, destinationId);
         PendingShareTaskRegistry.getInstance().runOrQueue(activity, recording.getId(), pendingTask);
         
         // Let's display a UI describing the situation.
         ExportProgressDialogFragment dialogFragment = ExportProgressDialogFragment
            .createForRecording(recording.getId(), packageName);
         // The dialog's buttons and the receiver's success broadcast each finish the activity. The
         // share intent is returned in both branches.
         dialogFragment.show(activity.getFragmentManager(), "prepare");
      }
      
      return shareVideoIntent;
   }
}
