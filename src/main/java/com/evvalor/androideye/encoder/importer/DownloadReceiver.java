/*
 * Handles DownloadManager completion broadcasts for downloads recorded in DownloadQueue, checking
 * each finished file and then either handing it to ImporterActivity or requesting it again.
 * onReceive passes on only successful downloads that are queued, not yet completed and still under
 * the retry limit. importDownloadedVideo then copies the file into the app's external Downloads
 * folder and checks that the copy holds video. On success the queue row is marked complete and the
 * import activity starts with the row's recording ID. On failure the attempt count rises and the
 * row moves to the ID of a fresh request for the same source URL.
 */
package com.evvalor.androideye.encoder.importer;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.google.common.io.Files;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.VideoMetadataUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadReceiver
   extends BroadcastReceiver
{

   /**
    * Saved in onReceive for importDownloadedVideo, which needs it for file locations, the download
    * service and starting the activity.
    */
   private Context context;
   /**
    * Formats the timestamp part of both the copy's name and a retry's file name.
    */
   private static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

   @Override
   public void onReceive(Context context, Intent intent)
   {
      this.context = context;
      String action = intent.getAction();
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
      {
         DownloadManager manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);

         // A broadcast without the extra gives 0, which goes into the query unchanged; an empty
         // cursor ends handling with nothing done.
         long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

         DownloadManager.Query query = new DownloadManager.Query();
         query.setFilterById(downloadId);

         Cursor cursor = manager.query(query);
         if (cursor.moveToFirst())
         {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int status = cursor.getInt(statusColumn);
            int reason = cursor.getInt(reasonColumn);

            if (DownloadManager.STATUS_SUCCESSFUL == status)
            {
               DebugLog.debug(this, "Got successful download broadcast (%d)", downloadId);

               // Only a zero reason counts as a clean success; any other value is logged and
               // ignored.
               if (0 == reason)
               {
                  int localColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                  int remoteColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                  String path = cursor.getString(localColumn);
                  String source = cursor.getString(remoteColumn);

                  // Downloads with no queue row, including ones removed after too many retries,
                  // are ignored without a log.
                  if (DownloadQueue.getInstance().isQueued(downloadId))
                  {
                     int maxAttempts = 3;
                     // Attempts start at 0 and rise by one on each failed import. Imports
                     // therefore run at counts 0 through 3, and the completion seen at count 4
                     // drops the row: four failed imports, then no fifth.
                     if (DownloadQueue.getInstance().getAttempts(downloadId) > maxAttempts)
                     {
                        DownloadQueue.getInstance().deleteTask(downloadId);
                        DebugLog.warn(this, "Download (%d) of video from %s has failed after %d retries", downloadId, source,
                              maxAttempts);
                     }
                     else
                     {
                        long completed = DownloadQueue.getInstance().getCompleted(downloadId);
                        // A row already marked 1 was imported before, so a repeated broadcast is
                        // only logged.
                        if (1 == completed)
                        {
                           DebugLog.warn(this, "Ignoring duplicate notification for download (%d) of video %s",
                                 downloadId, source, maxAttempts);
                        }
                        else
                        {
                           importDownloadedVideo(downloadId, path, source);
                        }
                     }
                  }
               }
               else
               {
                  DebugLog.warn(this, "Ignoring successful download broadcast (%d) because it had a non-zero reason (%d)",
                        downloadId, reason);
               }
            }
            else
            {
               DebugLog.warn(this, "Got failed download broadcast (%d) with status = %d and reason = %d", downloadId,
                     status, reason);
            }
         }

         cursor.close();
      }
   }

   private void importDownloadedVideo(long downloadId, String path, String source)
   {
      // The local column holds a URI string, and its path part names the downloaded file.
      File downloadedFile = new File(Uri.parse(path).getPath());

      String epochName = timestampFormat.format(new Date(System.currentTimeMillis()));
      // For example, download 42 gets the timestamp followed by _42.mp4, which keeps copies of
      // different downloads apart even within one second.
      String filename = epochName + "_" + downloadId + ".mp4";

      File filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      File destinationFile = new File(filePath, filename);
      Uri destinationUri;
      boolean success = copyFile(downloadedFile, destinationFile);
      destinationUri = Uri.fromFile(destinationFile);
      path = destinationUri.getPath();

      // The check runs on the destination even after a failed copy; a file without video also
      // counts as a failed import.
      if (!VideoMetadataUtils.hasVideo(path))
      {
         DebugLog.warn(this, "Failed to copy");
         success = false;
      }

      if (!success)
      {
         DebugLog.warn(this, "Attempting to import invalid file (%s), retrying download", path);

         // The count is raised before the retry is requested, so the completion for the new ID
         // sees it.
         DownloadQueue.getInstance().incrementAttempts(downloadId);

         DownloadManager.Request request = new DownloadManager.Request(Uri.parse(source));

         String epochName2 = timestampFormat.format(new Date(System.currentTimeMillis()));
         String filename2 = epochName2 + ".mp4";
         // The retry's file name holds only the timestamp, not a download ID.
         request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename2);

         DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

         // The new request gets a new ID, and the queue row is moved onto it so that ID's
         // broadcast finds the row with its attempts kept.
         long id = manager.enqueue(request);

         // switch out
         DownloadQueue.getInstance().replaceDownloadId(downloadId, id);
         DebugLog.debug(this, "Retrying request for download ( old id = %d, new id = %d) for url %s", downloadId, id,
               source);
      }
      else
      {
         // missionaccomplished
         downloadedFile.delete();
         // Marking the row complete sends later broadcasts for this ID to the duplicate check.
         DownloadQueue.getInstance().setCompleted(downloadId, 1);

         if (null != destinationUri)
         {
            // The Downloader tag makes ImporterActivity skip its analytics event; a receiver's
            // context is not an Activity, so createImportIntent adds the new-task flag.
            Intent intent = ImporterActivity.createImportIntentWithSource(context, destinationUri, "Downloader");
            // Passes the row's RecordingId, or -1 when there is none, so importRecording can reuse
            // the recording made when the download was requested.
            intent.putExtra("com.evvalor.androideye.intents.recordingId",
                  DownloadQueue.getInstance().getLongValue(downloadId, "RecordingId", -1));
            context.startActivity(intent);
         }
      }
   }

   private boolean copyFile(File origination, File destination)
   {
      boolean result = true;
      try
      {
         // An existing file makes createNewFile return false, which is ignored, because Files.copy
         // overwrites the destination's contents anyway.
         destination.createNewFile();
      }
      catch (IOException e)
      {
         DebugLog.warn(this, "Failed to create file %s - got error %s",
               destination.getAbsolutePath(), e.toString());
         e.printStackTrace();
         return false;
      }

      DebugLog.debug(this, "Copying from %s to %s", origination.getPath(), destination.getPath());

      try
      {
         Files.copy(origination, destination);
      }
      catch (IOException e)
      {
         DebugLog.warn(this, "Failed to copy from %s to %s - got error %s",
               origination.getAbsolutePath(), destination.getAbsolutePath(), e.toString());
         e.printStackTrace();
         result = false;
      }

      return result;
   }

}
