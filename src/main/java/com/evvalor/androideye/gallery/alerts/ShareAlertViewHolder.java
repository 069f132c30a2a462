/*
 * Shows a share alert row with the video title, the app name and relative delivery time, and a
 * thumbnail of the recording. The positive button's label and action follow the recording's export
 * and upload state. bind starts two background tasks keyed on shareRecordingId: one loads the
 * Recording for the thumbnail, and statusListener loads an UploadStateResult whose onPostExecute
 * sets the status text and the button. showStatus also stores the loaded Upload in the upload
 * field. onClick reads that field to choose between resuming a failed or canceled upload and
 * opening the shared video URL.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.share.LoadUploadStateTask;
import com.evvalor.androideye.share.UploadRetryHelper;
import com.evvalor.androideye.share.UploadStateResult;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.utilities.DateTimeUtils;
import com.evvalor.utilities.StringArrays;
import com.evvalor.utilities.TaskRunner;

public class ShareAlertViewHolder extends AlertViewHolder
{
  /**
   * Set only by showStatus, and only when the result has an upload and the alert has a URL; it
   * stays null before the status task finishes, and onClick then takes the view-video path.
   */
  Upload upload;

  /**
   * An AsyncTask instance can run only once, so each holder can start this status task from a
   * single bind.
   */
  private LoadUploadStateTask statusListener = new LoadUploadStateTask()
  {
    @Override
    protected void onPostExecute(Object result)
    {
      showStatus((UploadStateResult) result);
    }

    protected void showStatus(UploadStateResult result)
    {
      // A null convertStatus counts like COMPLETE, so the upload state is checked; any other
      // export state goes to the switch below.
      if (result.convertStatus == null || result.convertStatus == RecordingManager.ConvertStatus.COMPLETE)
      {
        // isShareComplete needs upload status 3 and a non-null COMPLETE export, so a null
        // convertStatus never shows the view-video label and falls to the upload branch.
        if (alert.shareVideoUrl != null && isShareComplete(result))
        {
          setTextOrHide(ViewIds.positiveButton, getContext().getString(ResourceIds.alert_share_view_video));
        }
        else if (result.upload != null && alert.shareVideoUrl != null)
        {
          upload = result.upload;
          // Status 3 with a null convertStatus, like any code other than 0 to 2, leaves the status
          // text and button as bind set them.
          switch (result.upload.status)
          {
            // in progress
            case 0:
              showStatusText(getContext().getString(ResourceIds.alert_in_progress_share), ColorResources.text_dark_grey);
              setTextOrHide(ViewIds.positiveButton, null);
              break;
            // failed
            case 1:
              showStatusText(getContext().getString(ResourceIds.alert_failed_share), ColorResources.CERed);
              setTextOrHide(ViewIds.positiveButton, getContext().getString(ResourceIds.try_again));
              break;
            // canceled
            case 2:
              showStatusText(getContext().getString(ResourceIds.alert_canceled_share), ColorResources.text_dark_grey);
              setTextOrHide(ViewIds.positiveButton, getContext().getString(ResourceIds.try_again));
              break;
            default:
              break;
          }
        }
        else
        {
          // Without an upload or a video URL there is nothing to view or retry.
          setTextOrHide(ViewIds.positiveButton, null);
        }
      }
      else
      {
        // COMPLETE cannot reach this switch, and any other unlisted value leaves the row
        // unchanged.
        switch (result.convertStatus)
        {
          case IN_PROGRESS:
            showStatusText(getContext().getString(ResourceIds.alert_exporting), ColorResources.text_dark_grey);
            setTextOrHide(ViewIds.positiveButton, null);
            break;
          case CANCELED:
            showStatusText(getContext().getString(ResourceIds.alert_export_canceled), ColorResources.text_dark_grey);
            setTextOrHide(ViewIds.positiveButton, null);
            break;
          case FAILED:
            showStatusText(getContext().getString(ResourceIds.alert_export_failed), ColorResources.CERed);
            setTextOrHide(ViewIds.positiveButton, null);
            break;
          default:
            break;
        }
      }
    }

    /**
     * Displays the provided status to the user.
     *
     * @param statusText Text to be shown
     * @param alertId Color resource to display the status in.
     */
    private void showStatusText(String statusText, int alertId)
    {
      TextView time = (TextView) getView().findViewById(ViewIds.timeText);
      // The format receives the status text first and the app name second. The color span covers
      // characters 0 to statusText.length(), so it lines up with the status only if the format
      // places it at the start.
      SpannableString formatted = new SpannableString(String.format(getContext().getString(ResourceIds.alert_upload_status_format), statusText, alert.shareAppName));
      formatted.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(alertId)), 0, statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      time.setText(formatted);
    }

    /**
     * Tells whether the share has been completed or not.
     *
     * @param result Result of the LoadUploadStateTask
     * @return True if both the upload and the export are complete
     */
    private boolean isShareComplete(UploadStateResult result)
    {
      boolean hasCompletedUpload = result.upload != null && result.upload.status == 3;
      boolean hasCompletedExport = result.convertStatus != null && result.convertStatus == RecordingManager.ConvertStatus.COMPLETE;

      return hasCompletedUpload && hasCompletedExport;
    }
  };
  /**
   * Declared after statusListener but read only inside its callbacks, which run after the
   * constructor has assigned it.
   */
  ShareAlert alert;

  public ShareAlertViewHolder(View view, ShareAlert alert)
  {
    super(view, alert);
    this.alert = alert;
  }

  @Override
  public void bind()
  {
    super.bind();

    // Share rows show no detail title or text, so both message views are passed null.
    setTextOrHide(ViewIds.captionText, alert.shareVideoTitle);
    setTextOrHide(ViewIds.timeText, StringArrays.format(getContext(), ResourceIds.share_history_item_time_format, 
            alert.shareAppName,
            DateTimeUtils.formatRelativeTime(getContext(), alert.deliveryTime)
            ));
    setTextOrHide(ViewIds.messageTitle, null);
    setTextOrHide(ViewIds.messageText, null);

    // shareRecordingId is unboxed to long here, so a null id would throw NullPointerException;
    // cursor-built alerts always have a value.
    loadThumbnail(alert.shareRecordingId);
    TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, statusListener, alert.shareRecordingId);

    Button pos = (Button) getView().findViewById(ViewIds.positiveButton);
    pos.setOnClickListener(this);
    Button neg = (Button) getView().findViewById(ViewIds.negativeButton);
    neg.setOnClickListener(this);
  }

  private void loadThumbnail(long recordingId)
  {
    final FetchableImageView thumbnail = (FetchableImageView) getView().findViewById(ViewIds.alertThumbnail);
    // The tag holds the recording id last requested, so rebinding to the same recording keeps the
    // current image; the Long tag is unboxed and compared by value.
    if (thumbnail.getTag() == null || (Long)thumbnail.getTag() != recordingId)
    {
      thumbnail.setTag(recordingId);
      TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, new AsyncTask<Long, Void, Recording>() 
      {
        private FetchableImageView imageView;
        private String expectedTag;

        @Override
        protected void onPreExecute()
        {
          imageView = thumbnail;
          // A gray placeholder shows until the recording loads.
          imageView.setImageResource(android.R.color.darker_gray);

          // The tag is captured as a string when the task starts. If the view is rebound to
          // another recording before the task finishes (tag "5" becomes "8"), showRecording sees
          // the mismatch and discards the stale result.
          expectedTag = thumbnail.getTag().toString();
        }

        @Override
        protected Recording doInBackground(Long[] params)
        {
          return loadRecording(params);
        }

        protected Recording loadRecording(Long[] params)
        {
          // params[0] is the recordingId passed to TaskRunner.execute.
          return RecordingManager.getInstance().getRecording(params[0]);
        }

        @Override
        protected void onPostExecute(Recording result)
        {
          showRecording(result);
        }

        protected void showRecording(Recording result)
        {
          if (imageView.getTag().toString().equals(expectedTag))
          {
            // A recording that is not found shows the broken-video drawable; otherwise its image
            // path is passed on with the same drawable as fallback.
            if (result != null && imageView != null)
            {
              imageView.a(result.getImagePath(), true, DrawableIds.broken_video_questionmark);
            }
            else
            {
              imageView.setImageResource(DrawableIds.broken_video_questionmark);
            }
          }
        }
      }, recordingId);
    }
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);

    if (v.getId() == ViewIds.positiveButton)
    { 
      // A retry happens only when the last loaded upload status was 1 or 2, the two states that
      // label the button "try again".
      boolean isDoRetry = upload != null && (upload.status == 1 || upload.status == 2);
      if (isDoRetry)
      {
        UploadRetryHelper.resumeUpload(getContext(), upload);
      }
      else
      {
        // This branch also runs while upload is null or its status is 0 or 3.
        Uri uri = Uri.parse(alert.shareVideoUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
        Analytics.logEvent(Analytics.followedAlertAction, "Alert Identifier", alert.alertText);
      }
    }
  }
}
