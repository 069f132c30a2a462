/*
 * Shows one share-history row. The sharing app's name, icon and delivery time are filled in as
 * soon as bind runs, while a task fetches the shared recording's upload state and, when its result
 * arrives, sets the trailing image, a status caption and the row's click action. The constructor
 * must run before bind because the task callback and the click listeners read the context and view
 * it stores. Depending on the fetched state, tapping the row either opens the share link or
 * resumes the upload through UploadRetryHelper.
 */
package com.evvalor.androideye.details;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.androideye.gallery.alerts.AlertExpandListener;
import com.evvalor.androideye.gallery.alerts.AlertItemView;
import com.evvalor.androideye.gallery.alerts.ShareAlert;
import com.evvalor.androideye.share.LoadUploadStateTask;
import com.evvalor.androideye.share.UploadRetryHelper;
import com.evvalor.androideye.share.UploadStateResult;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.utilities.DebugLog;

public class SharedViaAlertView implements AlertItemView
{

    @Override
    public void setListener(AlertExpandListener _listener)
    {

    }

    // ================================================
    // Fields
    // ================================================

    Context context;
    /**
     * Row layout whose child views are looked up by id on every bind and status update; the row
     * itself receives the click listeners.
     */
    View view;
    ShareAlert alert;

    public SharedViaAlertView(View v, ShareAlert a)
    {
        context = v.getContext();
        view = v;
        alert = a;
    }

    /** Creates a listener for the given uri which opens an activity to view it. **/
    private View.OnClickListener viewUriListener(final Uri uri)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_VIEW lets the system pick the app that handles the link, started from the
                // row's context.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        };
    }

    /** Creates a listener for the given upload which resumes it. **/
    private View.OnClickListener shareUploadListener(final Upload upload)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UploadRetryHelper.resumeUpload(context, upload);
            }
        };
    }

    @Override
    public void bind()
    {
        // The state lookup starts first, but its result arrives later in onPostExecute, so the
        // name, time and icon below appear before the status caption.
        loadTask.execute(alert.shareRecordingId);

        TextView sharedVia = (TextView)view.findViewById(ViewIds.sharedViaText);
        sharedVia.setText(alert.shareAppName);

        TextView dateTime = (TextView)view.findViewById(ViewIds.sharedDateTime);
        dateTime.setText(TimestampFormatter.formatTimestamp(alert.deliveryTime));

        ImageView appIcon = (ImageView)view.findViewById(ViewIds.sharedViaImage);
        // A null icon from loadAppIcon clears the image instead of leaving an earlier one.
        appIcon.setImageDrawable(loadAppIcon());
    }

    private Drawable loadAppIcon()
    {
        // Stays null when the package is missing and is not one of the three package names mapped
        // below.
        Drawable icon = null;

        try
        {
            PackageManager pm = context.getPackageManager();
            icon = pm.getApplicationIcon(alert.shareAppPackage);
        }
        // App package was not found, try some builtins.
        catch (PackageManager.NameNotFoundException e)
        {
            Resources res = context.getResources();

            // Only these exact package names fall back to bundled launcher drawables; any other
            // missing package is logged and yields no icon.
            if ("com.android.gallery3d".equals(alert.shareAppPackage))
                icon = res.getDrawable(DrawableIds.ic_launcher_gallery);
            else if ("com.google.android.email".equals(alert.shareAppPackage))
                icon = res.getDrawable(DrawableIds.ic_launcher_email);
            else if ("com.android.mms".equals(alert.shareAppPackage))
                icon = res.getDrawable(DrawableIds.ic_launcher_smsmms);
            else
                DebugLog.debug(this, "App for package not found: %s", alert.shareAppPackage);
        }

        return icon;
    }

    // Loads the upload state of the shared recording and updates the display from the result.
    private LoadUploadStateTask loadTask = new LoadUploadStateTask()
    {
        // The task reads view and context only when its result arrives, after the constructor has
        // stored them, even though this field is initialized before the constructor body runs.
        @Override
        protected void onPostExecute(Object result)
        {
            // The cast expects the task to deliver an UploadStateResult; any other type throws
            // ClassCastException.
            showStatus((UploadStateResult)result);
        }

        protected void showStatus(UploadStateResult status)
        {
            ImageView img = (ImageView)view.findViewById(ViewIds.viewVideoNav);
            TextView text = (TextView)view.findViewById(ViewIds.failureText);
            // Clearing the click action first means the row stays tappable only in the branches
            // below that set a listener.
            view.setOnClickListener(null);
            // Any conversion state other than COMPLETE takes the caption path with no trailing
            // image; a state not listed in the switch leaves the caption visible with its previous
            // text and color.
            if (status.convertStatus != ConvertStatus.COMPLETE)
            {
                img.setImageDrawable(null);
                text.setVisibility(View.VISIBLE);
                switch (status.convertStatus)
                {
                case CANCELED:
                    text.setTextColor(context.getResources().getColor(ColorResources.text_dark_grey));
                    text.setText(" - " + context.getString(ResourceIds.alert_export_canceled));
                    break;
                case FAILED:
                    text.setTextColor(context.getResources().getColor(ColorResources.CERed));
                    text.setText(" - " + context.getString(ResourceIds.alert_export_failed));
                    break;
                case IN_PROGRESS:
                    text.setTextColor(context.getResources().getColor(ColorResources.text_dark_grey));
                    text.setText(" - " + context.getString(ResourceIds.alert_exporting));
                }
            }
            else
            {
                // A finished conversion with no upload record or no share URL shows neither image
                // nor caption and stays untappable.
                if (status.upload == null || alert.shareVideoUrl == null)
                {
                    img.setImageDrawable(null);
                    text.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // Each upload status sets the image, caption and click action together: the
                    // cancelled and error cases make a tap resume the same upload, and the
                    // succeeded case opens its short link.
                    switch (status.upload.status)
                    {
                    // Cancelled
                    case 2:
                        img.setImageDrawable(null);
                        text.setVisibility(View.VISIBLE);
                        text.setText(context.getString(ResourceIds.playback_share_canceled_retry_caption));
                        text.setTextColor(context.getResources().getColor(ColorResources.text_dark_grey));
                        view.setOnClickListener(shareUploadListener(status.upload));
                        break;
                    // Running
                    case 0:
                        img.setImageDrawable(null);
                        text.setVisibility(View.VISIBLE);
                        text.setText(" - " + context.getString(ResourceIds.alert_in_progress_share));
                        text.setTextColor(context.getResources().getColor(ColorResources.text_dark_grey));
                        view.setOnClickListener(null);
                        break;
                    // Error
                    case 1:
                        img.setImageResource(DrawableIds.stat_notify_sync_error);
                        text.setVisibility(View.VISIBLE);
                        text.setTextColor(context.getResources().getColor(ColorResources.CERed));
                        // Unlike the other cases, this passes the string resource id straight to
                        // setText, with no leading dash.
                        text.setText(ResourceIds.playback_share_failed_retry_caption);
                        view.setOnClickListener(shareUploadListener(status.upload));
                        break;
                    // Succeeded
                    case 3:
                        // The short link stored on the upload becomes the URI the row's tap opens.
                        final Uri uri = Uri.parse(status.upload.tinyUrl);
                        view.setOnClickListener(viewUriListener(uri));
                        img.setImageResource(DrawableIds.chevron_right_dark);
                        text.setVisibility(View.INVISIBLE);
                        break;
                    // Unknown status values hide the caption and image and keep the row untappable
                    // from the earlier reset.
                    default:
                        img.setImageDrawable(null);
                        text.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void setExpanded(boolean expanded)
    {
    }
}
