/*
 * Turns broadcasts from the cloud upload service into notifications, saved upload state and
 * analytics events. onReceive deserializes the Upload carried in the intent and then dispatches on
 * the action to one handler per event. The start, success, failure and cancel handlers set
 * upload.status to 0, 3, 1 and 2. When a recording with the upload's id exists, they store the
 * serialized upload as its upload_state metadata. Failures are retried three times with growing
 * delays through AlarmManager; after that a final failure notification is shown and the result is
 * logged.
 */
package com.evvalor.androideye.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat.Builder;

import com.evvalor.android.cloudsdk.common.Notifications;
import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.utilities.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadBroadcastReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      // This is null when the INITIALIZED_UPLOAD extra is absent or cannot be read. Every handler
      // except onUploadFailedPermanently reads upload._id.
      Upload upload = getUploadFromIntent(intent);

      if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED"))
      {
         onUploadSucceeded(context, upload);
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED_TAPPED"))
      {
         onUploadSucceededTapped(context, intent, upload);
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_FAILED"))
      {
         onUploadFailed(context, upload, intent);
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_FAILED_PERMANENTLY"))
      {
         onUploadFailedPermanently(context, (Uri) intent.getParcelableExtra("FILE_PATH"));
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_PROGRESS"))
      {
         // Progress arrives as a fraction; for example 0.425 becomes (int) 42.5 = 42 percent,
         // truncated toward zero.
         onUploadProgress(context, (int) (intent.getExtras().getFloat("CURRENT_PROGRESS") * 100.0), upload);
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED"))
      {
         onUploadCanceled(context, upload);
      }
      else if(intent.getAction().equals("com.evvalor.android.cloudsdk.action.UPLOAD_STARTED"))
      {
         onUploadStarted(upload);
      }
   }
   
   private void onUploadStarted(Upload upload)
   {
      RecordingManager manager = RecordingManager.getInstance();
      Recording recording = manager.getRecording(upload._id);
      // The status changes only on this object; it reaches storage through the serialize call
      // below, and only when the recording exists.
      upload.status = 0;
      if(recording != null)
      {
         recording.setMetadata("upload_state", upload.serialize());
      }
   }

   private Upload getUploadFromIntent(Intent intent)
   {
      Upload upload = null;
      if(intent.hasExtra("INITIALIZED_UPLOAD"))
      {
         String data = intent.getStringExtra("INITIALIZED_UPLOAD");

         try
         {
            // An IOException is printed and the upload is returned as null.
            upload = Upload.deserialize(data);
         }
         catch(IOException e)
         {
            e.printStackTrace();
         }
      }
      return upload;
   }

   private void onUploadSucceeded(Context context, Upload upload)
   {
      // The earlier notification for this upload id is removed before the done notification reuses
      // the same id.
      Notifications.cancel(context, upload._id);

      Builder builder = Notifications.newDoneNotification(context, upload, null);
      builder.setContentTitle(context.getString(ResourceIds.app_name));
      Notifications.notify(context, upload._id, builder.build());

      logUploadResult(context, "Succeeded");
      
      RecordingManager manager = RecordingManager.getInstance();
      Recording recording = manager.getRecording(upload._id);
      upload.status = 3;
      if(recording != null)
      {
         recording.setMetadata("upload_state", upload.serialize());
      }
   }

   private void onUploadSucceededTapped(Context context, Intent intent, Upload upload)
   {
      Notifications.cancel(context, upload._id);

      // TAP_HANDLER is an optional PendingIntent carried by the broadcast; if it was canceled, the
      // exception is printed and ignored.
      PendingIntent handler = (PendingIntent) intent.getParcelableExtra("TAP_HANDLER");
      if(handler != null)
      {
         try
         {
            handler.send();
         }
         catch(CanceledException e)
         {
            e.printStackTrace();
         }
      }
   }

   private void onUploadFailed(Context context, Upload upload, Intent intent)
   {
      RecordingManager manager = RecordingManager.getInstance();
      Recording recording = manager.getRecording(upload._id);

      // With no matching recording, nothing is retried, notified, logged or saved.
      if(recording == null)
      {
         return;
      }

      upload.status = 1;
      Notifications.cancel(context, upload._id);

      // The delay depends on the count before it is incremented: counts 0, 1 and 2 give 30, 60 and
      // 300 seconds, and 3 or more gives -1, which ends retrying.
      int delay = getRetryDelaySeconds(upload);
      if(delay > 0)
      {
         // The count is raised before the state is saved below, so the stored upload maps to the
         // next delay step.
         upload.retryCount++;

         Builder builder = Notifications.newFailureNotification(context, upload, RetryUploadActivity.class, delay);
         builder.setContentTitle(context.getString(ResourceIds.app_name));
         Notifications.notify(context, upload._id, builder.build());

         // Start retry
         CloudCredentials credentials = new CloudCredentials(context);
         Intent retryUpload = CloudUploadIntents.getRetryUploadIntent(context, credentials, upload);
         // Passing the upload id as the request code keeps the alarms of different uploads apart.
         registerAlarm(context, retryUpload, delay, upload._id);
      }
      else
      {
         String exceptionText = intent.getStringExtra("FAILURE_REASON");
         String stackTraceText = intent.getStringExtra("FAILURE_TRACE");

         // Failure details are logged only when both the reason and the trace are present;
         // otherwise only the outcome is logged.
         if(exceptionText != null && stackTraceText != null)
         {
            logUploadResult(context, "Failed", "Exception causing failure", exceptionText, "Failure stack trace", stackTraceText);
         }
         else
         {
            logUploadResult(context, "Failed");
         }

         // The count is reset before saving, so the stored upload maps back to the 30-second delay
         // in getRetryDelaySeconds.
         upload.retryCount = 0;
         Builder builder = Notifications.newFailureNotification(context, upload, RetryUploadActivity.class, -1);
         builder.setContentTitle(context.getString(ResourceIds.app_name));
         Notifications.notify(context, upload._id, builder.build());
      }
      // The upload is saved in both branches, with status 1 and the current retry count.
      recording.setMetadata("upload_state", upload.serialize());
   }
   
   private void onUploadFailedPermanently(Context context, Uri movie)
   {
      // The message names the missing file by the last path segment of the URI, since this path
      // reads no Upload.
      Builder builder = Notifications.newPermanentFailureNotification(context,
            String.format(context.getString(ResourceIds.uploading_service_file_missing), movie.getLastPathSegment()),
            context.getString(ResourceIds.uploading_service_file_missing_description));
      builder.setContentTitle(context.getString(ResourceIds.app_name));
      // The fixed id -1 means each new permanent-failure notification replaces the previous one.
      Notifications.notify(context, -1, builder.build());
   }
   
   private void onUploadCanceled(Context context, Upload upload)
   {
      logUploadResult(context, "Canceled");
      Notifications.cancel(context, upload._id);
      Builder builder = Notifications.newCancelNotification(context, upload, RetryUploadActivity.class);
      builder.setContentTitle(context.getString(ResourceIds.app_name));
      Notifications.notify(context, upload._id, builder.build());

      RecordingManager manager = RecordingManager.getInstance();
      Recording recording = manager.getRecording(upload._id);
      if(recording != null)
      {
         upload.status = 2;
         recording.setMetadata("upload_state", upload.serialize());
      }
   }

   private void onUploadProgress(Context context, int progress, Upload upload)
   {
      // The notification is posted again under the upload id on every progress broadcast,
      // replacing the previous one, with CancelUploadActivity as the activity passed to it.
      Builder builder = Notifications.newProgressNotification(context, upload, CancelUploadActivity.class);
      builder.setProgress(100, progress, false);
      builder.setContentTitle(context.getString(ResourceIds.app_name));
      Notifications.notify(context, upload._id, builder.build());
   }

   private void registerAlarm(Context context, Intent intent, int delay, int id)
   {
      DebugLog.log(this, "Alarm registered for upload id %d", id);
      // This is int arithmetic: for example 300 * 1000 = 300000 ms, well within range for the
      // delays used here.
      long delayMillis = delay * 1000;
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
      PendingIntent pendingUpload = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
      long timeInFuture = SystemClock.elapsedRealtime() + delayMillis;
      // ELAPSED_REALTIME_WAKEUP measures time since boot, including sleep, and wakes the device
      // when the alarm is due.
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeInFuture, pendingUpload);
   }

   private int getRetryDelaySeconds(Upload upload)
   {
      int delay;
      switch(upload.retryCount)
      {
         case 0:
            delay = 30;
            DebugLog.log(this, "30 seconds");
            break;
         case 1:
            delay = 60;
            DebugLog.log(this, "One minute");
            break;
         case 2:
            delay = 300;
            DebugLog.log(this, "Five minutes");
            break;
         default:
            delay = -1;
            break;
      }

      return delay;
   }
   
   private void logUploadResult(Context context, String outcome, String... params)
   {
      // Each result opens and closes its own analytics session around a single event.
      Analytics.startSession(context);

      List<String> args = new ArrayList<String>();
      args.add("Result");
      args.add(outcome);
      // Extra params follow Result and the outcome; the failure call site passes them as label and
      // value pairs.
      args.addAll(Arrays.asList(params));
      Analytics.logEvent(Analytics.distributeVideoResult, args);
      Analytics.endSession(context);
   }
}
