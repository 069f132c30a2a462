/*
 * Entry point for video imports. On its first start it sorts the launching intent into a web
 * download, a single viewed URI or shared streams, and logs the source to analytics. A web link,
 * optionally unwrapped from a wrapper that also carries title, location and date, gets a recording
 * and a DownloadManager request tracked in DownloadQueue, and the activity then finishes.
 * DownloadReceiver later relaunches it with the copied file. Local and shared URIs go to an
 * ImportTaskLoop, and the dialogs built here report problems with a video; their buttons and
 * cancellation advance that loop, while importRecording turns an accepted path into a recording
 * and an import job.
 */
package com.evvalor.androideye.encoder.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;

import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.analytics.ImportEvents;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.InvalidTagException;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DateTimeUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.MediaInfo;
import com.evvalor.utilities.ObjectUtils;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.Toaster;
import com.evvalor.utilities.VideoMetadataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Imports videos from local files, shares and web links.
 */
public class ImporterActivity
   extends Activity
{
   /**
    * handleIntent creates this for every action except the web download. The dialog listeners step
    * it, so it must be set before any dialog built here is shown.
    */
   ImportTaskLoop importJob;

   /**
    * Set once the launching intent has been handled, so a later start does not handle it again.
    */
   private boolean intentHandled;

   /**
    * We are allowed to show a warning dialog when importing a high
    * resolution video file if we haven't yet disabled it yet
    */
   static boolean shouldWarnHiRes(Context context)
   {
      // Defaults to true, so the warning shows until disableHiResWarning stores false under the
      // same preference file and key.
      return PreferenceStore.getBoolean(context, "com.evvalor.androideye.encoder.importer", "WARN_HIRES", true);
   }

   /**
    * Disables the "is your video too high resolution" dialog in the future.
    */
   static void disableHiResWarning(Context context)
   {
      PreferenceStore.putBoolean(context, "com.evvalor.androideye.encoder.importer", "WARN_HIRES", false);
   }

   public static Intent createImportIntentWithSource(Context context, Uri uri, String sourceTag)
   {
      Intent result = ImporterActivity.createImportIntent(context, uri);
      // getSourceTag prefers this extra over its action-based names.
      result.putExtra("com.evvalor.androideye.intents.sourceTag", sourceTag);
      return result;
   }

   /**
    * create an intent to specifically import the given uri.
    * 
    * @param uri
    * @return the intent, ready to go.
    */
   public static Intent createImportIntent(Context context, Uri uri)
   {
      // Combines an explicit component with the import action, and puts the URI in the data that
      // handleIntent reads back.
      Intent importIntent = new Intent("com.evvalor.androideye.actions.ACTION_IMPORT", uri, context,
            ImporterActivity.class);
      // Starting an activity from a context that is not an Activity, such as DownloadReceiver's,
      // requires FLAG_ACTIVITY_NEW_TASK.
      if (context instanceof Activity == false)
      {
         importIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      return importIntent;
   }

   public static void startImport(Context context, Uri uri, String source)
   {
      Intent importIntent = ImporterActivity.createImportIntentWithSource(context, uri, source);
      context.startActivity(importIntent);
   }

   /**
    * Shared by every dialog below: the negative button and cancelling both skip the current video
    * by stepping importJob.
    */
   final DialogInterface.OnClickListener dismissListener = new SkipVideoClickListener(this);

   final DialogInterface.OnCancelListener cancelListener = new SkipVideoCancelListener(this);

   AlertDialog createHardLimitDialog(Context context)
   {
      // The limit of 10 appears only in the message; the format string takes the app name first
      // and then this number.
      long hardLimit = 10;
      String universalAppName = context.getString(ResourceIds.app_name);
      String text = String.format(context.getString(ResourceIds.import_hard_limit_text),
            universalAppName,
            hardLimit);

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_hard_limit_title);
      builder.setMessage(text);
      builder.setNegativeButton(ResourceIds.import_hard_limit_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   AlertDialog createSoftLimitDialog(Context context, int durationMsec, final String videoPath)
   {
      final String universalAppName = context.getString(ResourceIds.app_name);
      long softLimit = 5;
      // Integer division truncates twice: 359999 ms gives 359 s and then 5 minutes.
      int durationSeconds = durationMsec / 1000;
      int durationMinutes = durationSeconds / 60;
      String text = String.format(context.getString(ResourceIds.import_soft_limit_text),
            universalAppName,
            softLimit, durationMinutes);

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_soft_limit_title);
      builder.setMessage(text);
      builder.setNegativeButton(ResourceIds.import_soft_limit_negative, dismissListener);
      // Only this button imports the video anyway; its listener also steps the loop after
      // importing.
      builder.setPositiveButton(ResourceIds.import_soft_limit_positive, new ImportAnywayClickListener(this, videoPath));
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   AlertDialog createResolutionLimitDialog(Context context, MediaInfo info, final String videoPath)
   {
      // Takes the larger side and then the smaller, so the text is the same in either orientation:
      // 1080 by 1920 shows 1920 and 1080.
      int maxDimension = Math.max(info.width, info.height);
      int minDimension = Math.min(info.width, info.height);
      String text = String.format(context.getString(ResourceIds.import_res_limit_text),
            maxDimension, minDimension);

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_res_limit_title);
      builder.setMessage(text);
      builder.setNegativeButton(ResourceIds.import_res_limit_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);

      // The layout holds a checkbox for turning off this warning.
      final View view = View.inflate(context, LayoutRes.import_checkbox, null);
      builder.setView(view);

      // The listener gets the inflated view so it can reach the checkbox, and the path to import.
      builder.setPositiveButton(ResourceIds.import_res_limit_positive,
            new HiResImportClickListener(this, view, context, videoPath));
      return builder.create();
   }

   /**
    * This dialog and the three after it offer only a negative button and cancellation, so every
    * way out skips to the next video.
    */
   AlertDialog createCannotFindDialog(Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_cannot_find_title);
      builder.setMessage(ResourceIds.import_cannot_find_text);
      builder.setNegativeButton(ResourceIds.import_cannot_find_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   AlertDialog createInvalidDialog(Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_invalid_title);
      builder.setMessage(ResourceIds.import_invalid_text);
      builder.setNegativeButton(ResourceIds.import_invalid_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   AlertDialog createMissingDialog(Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_missing_title);
      builder.setMessage(ResourceIds.import_missing_text);
      builder.setNegativeButton(ResourceIds.import_missing_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   AlertDialog createUnsupportedDialog(Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(ResourceIds.import_unsupported_title);
      builder.setMessage(ResourceIds.import_unsupported_text);
      builder.setNegativeButton(ResourceIds.import_unsupported_negative, dismissListener);
      builder.setOnCancelListener(cancelListener);
      return builder.create();
   }

   void importRecording(String videoPath)
   {
      // DownloadReceiver sets the recordingId extra from the queue row, which ties the copied file
      // to the recording made in downloadVideo; launches without it pass -1.
      Recording recording = RecordingManager.getInstance().getRecording(
            getIntent().getLongExtra("com.evvalor.androideye.intents.recordingId", -1));
      if (recording == null)
      {
         try
         {
            String title = FileUtilities.newFootagePath();
            // Type 1 is the value downloadVideo also uses for ordinary footage, against 2 for
            // critiques.
            recording = RecordingManager.getInstance().insertImportedRecording(1, title);
            DebugLog.info(this, "Generating recording %d for %s", recording.getId(), title);
         }
         catch (StorageUnavailableException e)
         {
            CrashLogger.logHandledException(this,
                  e,
                  "Couldn't create recording for import. Storage is unmounted.");
            // With storage unavailable the recording stays null, so the user is told and nothing
            // is enqueued; the loop is not advanced here.
            Toaster.show((Context) this, ResourceIds.storage_import_alert);
         }
      }

      if (recording != null)
      {
         String source = getIntent().getStringExtra("com.evvalor.androideye.intents.sourceTag");
         // The source tag is null for launches that did not set one.
         ImportJobLauncher.enqueueImport(this, videoPath, source, recording);
      }
   }

   /**
    * Attempts to retrieve an absolute file path for the given video. If it
    * cannot figure one out it stops processing and notifies the user.
    * 
    * @return the absolute file path for the video, or null if it cannot be
    *         determined.
    */
   String getFilePath(Uri videoUri)
   {
      String filePath = VideoMetadataUtils.resolveFilePath(this, videoUri);
      // On null the cannot-find dialog is shown and its buttons move the loop on, so callers must
      // stop using this video.
      if (filePath == null)
      {
         DebugLog.info(this, "Could not find valid file path");
         final AlertDialog dialog = createCannotFindDialog(this);
         dialog.show();
      }

      return filePath;
   }

   void downloadVideo(Uri downloadUri)
   {
      DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

      // The Request constructor throws IllegalArgumentException for a URI it cannot download,
      // before any recording is made; handleIntent catches it.
      DownloadManager.Request request = new DownloadManager.Request(downloadUri);

      String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(
            System.currentTimeMillis()));
      String filename = timestamp + ".mp4";
      // Saved in the app's external Downloads folder under a timestamp name; DownloadReceiver
      // later copies it to a name that includes the download ID.
      request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, filename);

      try
      {
         Recording recording;
         String videoName = FileUtilities.newFootagePath();
         // Present for links unwrapped by getMagicLinkUrl or when the launcher supplied an item;
         // without it a plain recording is made.
         ParcelableVideoItem video = (ParcelableVideoItem) getIntent()
               .getParcelableExtra("com.evvalor.androideye.extra.VIDEO_ITEM");
         if (video != null)
         {
            // A review becomes a Critique, recording type 2, under a critique path, and its
            // composite is stored at its eye path before the download starts.
            if (video.getIsReview())
            {
               String critiqueName = FileUtilities.newCritiquePath();
               Critique critique = (Critique) RecordingManager.getInstance().insertImportedRecording(2, critiqueName);
               critique.storeComposite(critique.eyePath());
               recording = critique;
            }
            else
            {
               recording = RecordingManager.getInstance().insertImportedRecording(1, videoName);
            }
            for (String tag : video.getVideoItem().Tags)
            {
               // Invalid tags are logged and skipped, so one bad tag does not stop the rest.
               try
               {
                  recording.addTag(tag);
               }
               catch (InvalidTagException e)
               {
                  DebugLog.info(this, "Invalid tag added to recording %s", tag);
               }
            }

            DebugLog.info(this, "Generating recording %d for %s", recording.getId(), video.getTitle());

            String title = video.getTitle();
            // With no title, the featured title and description are joined with " - " only when
            // both are non-empty; for example Dunk and Finals give "Dunk - Finals". Otherwise the
            // empty or null title is kept.
            if (Strings.isNullOrEmpty(title))
            {
               HashMap<String, String> featured = video.getVideoItem().getAdditionalInformationMap();
               if (!Strings.isNullOrEmpty(featured.get("featured_title")) &&
                     !Strings.isNullOrEmpty(featured.get("featured_description")))
               {
                  title = featured.get("featured_title") + " - " + featured.get("featured_description");
               }
            }

            recording.setName(title);
            // The download notification shows the recording's display name rather than the raw
            // title.
            request.setTitle(recording.getDisplayName());
            // Falls back to the site URL resource when the item has no URL.
            String description = video.getUrl() != null ? video.getUrl() : getString(ResourceIds.site_url);
            request.setDescription(description);
            recording.setMetadata("latitude", String.valueOf(video.getLatitude()));
            recording.setMetadata("longitude", String.valueOf(video.getLongitude()));
         }
         else
         {
            recording = RecordingManager.getInstance().insertImportedRecording(1, videoName);
         }

         // The download starts only after the recording exists, so the recording's ID can be
         // stored with the queue row.
         long downloadId = manager.enqueue(request);
         DebugLog.debug(this, "Requested download (id = %d) for url %s", downloadId, downloadUri.toString());

         // The returned row ID equals downloadId because DownloadId aliases the rowid, so the
         // update targets the row just inserted.
         long metadataRow = DownloadQueue.getInstance().enqueue(downloadId, downloadUri.toString());
         DownloadQueue.getInstance().setLongValue(metadataRow, "RecordingId", recording.getId());
      }
      catch (StorageUnavailableException e)
      {
         CrashLogger.logHandledException(this, e, "Failed to create recording. Storage is unavailable.");
         Toaster.show((Context) this, ResourceIds.storage_import_alert);
      }

      // Finishes whichever way the try ends; the import resumes when DownloadReceiver relaunches
      // the activity.
      finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // requestFeature has to run before any content view is set.
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);

   }

   /**
    * @return 0 = nothing to import, 1 = web download, 2 = local view, 3 = share
    */
   private int handleIntent()
   {
      Intent intent = getIntent();
      int action = 0;
      ArrayList<Uri> uris = new ArrayList<Uri>();

      // Runs before anything generates paths, since downloadVideo and later imports call
      // FileUtilities.
      FileUtilities.initialize(this.getApplicationContext());

      // With no data URI, the intent can only be a share of one or more streams, or hold nothing
      // to import.
      if (intent == null || intent.getData() == null)
      {
         uris.addAll(getSharedUris(intent));
         if (uris.size() > 0)
         {
            action = 3;
         }
         else
         {
            action = 0;
         }
      }
      else
      {
         Uri customScheme = intent.getData();
         String scheme = customScheme.getScheme();
         // Only http and https become downloads; any other scheme, such as content or file, is
         // treated as a local video to view.
         if (scheme.equals("http") || scheme.equals("https"))
         {
            // A wrapper link is replaced by the video URL it carries; otherwise the link itself is
            // downloaded.
            String magicUrl = getMagicLinkUrl(customScheme);
            if (magicUrl != null)
            {
               customScheme = Uri.parse(magicUrl);
            }
            try
            {
               downloadVideo(customScheme);
               // Set only when downloadVideo returns normally; after the exception the action
               // stays 0 and the missing dialog appears.
               action = 1;
            }
            catch (IllegalArgumentException e)
            {
               DebugLog.warn(this, "Received link with an unusable video url");
            }
         }
         else
         {
            uris.add(customScheme);
            action = 2;
         }
      }

      switch (action)
      {
          case 0:
          {
             // The missing dialog's buttons step importJob, which finds no video and finishes.
             this.importJob = new ImportTaskLoop(this, uris);
             break;
          }
          case 3:
          case 2:
          {
             this.importJob = new ImportTaskLoop(this, uris);
             // Shares and viewed URIs start processing at once with the first video.
             this.importJob.importNextVideo();
             break;
          }
          case 1:
          {
             // in this case, the recording has already been set up. Don't want
             // to create
             // a new one.
             break;
          }
      }
      return action;
   }

   private ArrayList<Uri> getSharedUris(Intent intent)
   {
      // Read up front but used only for ACTION_SEND_MULTIPLE; a null list or any other action
      // gives an empty result.
      ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
      ArrayList<Uri> result = new ArrayList<Uri>();
      if (Intent.ACTION_SEND.equals(intent.getAction()))
      {
         Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
         if (extra != null && extra instanceof Uri)
         {
            Uri uri = (Uri) extra;
            result.add(uri);
         }
      }
      else if (uris != null && Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))
      {
         for (int index = 0; index < uris.size(); index++)
         {
            // Non-Uri entries are skipped with a warning, so one bad item does not drop the rest;
            // the logged index counts from 0 in the original list.
            Uri uri = ObjectUtils.castOrNull(Uri.class, uris.get(index));
            if (uri != null)
            {
               result.add(uri);
            }
            else
            {
               DebugLog.warn(this,
                     "Got a bad video URI for multishare item %d of %d", index, uris.size());
            }
         }
      }
      return result;
   }

   private String getSourceTag(int action)
   {

      // An explicit tag, such as Downloader from DownloadReceiver, wins over the action-based
      // names; the repeated read returns the same value.
      String source = getIntent().getStringExtra("com.evvalor.androideye.intents.sourceTag");
      if (source != null)
      {
         source = getIntent().getStringExtra("com.evvalor.androideye.intents.sourceTag");
      }
      else if (action == 1)
      {
         source = "Web";
      }
      else if (action == 3)
      {
         source = "Local Share";
      }
      else if (action == 2)
      {
         source = "Local View";
      }
      else
      {
         // onStart never asks for a tag with action 0, because it shows the missing dialog
         // instead.
         source = "???";
      }
      return source;
   }

   @Override
   public void onStart()
   {
      super.onStart();

      DebugLog.debug(this, "onStart(): Intent: %s", getIntent());
      // Runs on the first start only.
      if (intentHandled)
      {
         return;
      }
      intentHandled = true;
      int action = handleIntent();
      if (action == 0)
      {
         final AlertDialog dialog = createMissingDialog(this);
         dialog.show();
      }
      else
      {
         String source = getSourceTag(action);
         DebugLog.debug(this, "Importing from %s", source);

         // DownloadReceiver's relaunch carries the Downloader tag, so a web import logged as Web
         // when it was requested is not counted again when the file arrives.
         if (!source.equals("Downloader"))
         {
            Analytics.logEvent(ImportEvents.importVideo, "Source", source);
         }
      }
   }

   private String getMagicLinkUrl(Uri uri)
   {
      String result = null;
      // The link parameter holds a second, inner URI whose url parameter is the video address and
      // whose other parameters describe the video.
      String link = uri.getQueryParameter("link");
      if (link != null)
      {
         Uri parsed = Uri.parse(link);
         // if the thing doesn't have a video item already.. decorate it.
         if (!getIntent().hasExtra("com.evvalor.androideye.extra.VIDEO_ITEM"))
         {
            // An existing VIDEO_ITEM extra takes priority; otherwise the parsed item is stored on
            // this activity's own intent, where downloadVideo reads it.
            ParcelableVideoItem parcelable = this.parseMagicLink(parsed);
            getIntent().putExtra("com.evvalor.androideye.extra.VIDEO_ITEM", parcelable);
         }
         link = parsed.getQueryParameter("url");
         if (link != null)
         {
            // getQueryParameter returns a decoded value, so spaces can appear and are re-encoded
            // for the download request.
            link = link.replace(" ", "%20"); // Encode spaces left in the url.
         }
         // Null when the inner URI has no url, in which case handleIntent downloads the outer link
         // unchanged even though the video item was still added.
         result = link;
      }
      return result;
   }

   private ParcelableVideoItem parseMagicLink(Uri uri)
   {
      VideoItem video = new VideoItem();
      String returned = uri.getQueryParameter("is_review");
      // Only the text true, in any letter case, marks a review; a missing parameter gives false.
      video.IsReview = Boolean.TRUE.toString().equalsIgnoreCase(returned);
      try
      {
         returned = uri.getQueryParameter("latitude");
         // Double.parseDouble throws NullPointerException for a missing parameter and
         // NumberFormatException for bad text; if latitude parses but longitude fails, latitude is
         // kept.
         video.Latitude = Double.parseDouble(returned);
         returned = uri.getQueryParameter("longitude");
         video.Longitude = Double.parseDouble(returned);
      }
      catch (NumberFormatException e)
      {
         DebugLog.warn(this, "Received magic link with bad location data");
      }
      catch (NullPointerException e)
      {
         DebugLog.warn(this, "Received magic link with no location data");
      }

      try
      {
         returned = uri.getQueryParameter("date_recorded");
         Date date = DateTimeUtils.parseIsoDate(returned);
         // ShareDate holds milliseconds since the epoch as a decimal string.
         video.ShareDate = Long.toString(date.getTime());
      }
      catch (ParseException e)
      {
         DebugLog.warn(this, "Received magic link with bad recorded time format");
      }
      catch (NullPointerException e)
      {
         DebugLog.warn(this, "Received magic link with no share date information");
      }

      // Null when the parameter is absent.
      video.Title = uri.getQueryParameter("title");
      return new ParcelableVideoItem(video);
   }

}
