/*
 * Shows a detail alert in a list row and acts on its buttons. bind fills in the caption, the
 * relative delivery time and the detail title and text, and uses the app icon as the thumbnail. A
 * positive click depends on alertType. For openURL it starts an activity from the stored intent
 * action and data. For open, openTarget routes intentAction to the gallery, the resources tab or
 * the recorder, and logs an analytics event.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.DateTimeUtils;
import com.evvalor.utilities.DebugLog;

public class DetailAlertViewHolder extends AlertViewHolder
{
  private DetailAlert alert;

  public DetailAlertViewHolder(View view, DetailAlert alert)
  {
    super(view, alert);
    this.alert = alert;
  }

  @Override
  public void bind()
  {
    super.bind();
  
    setTextOrHide(ViewIds.captionText, alert.alertText);

    setTextOrHide(ViewIds.timeText, DateTimeUtils.formatRelativeTime(getContext(), alert.deliveryTime));
    setTextOrHide(ViewIds.messageTitle, alert.detailTitle);
    setTextOrHide(ViewIds.messageText, alert.detailText);

    Button pos = (Button) getView().findViewById(ViewIds.positiveButton);
    // push_no_action alerts hide the positive button and give it no click listener, so only the
    // negative button remains.
    if (alert.alertType == Alert.Type.push_no_action)
    {
      pos.setVisibility(View.GONE);
    }
    else
    {
      // The string resource is passed as the fallback label for an alert with no positive button
      // text of its own.
      setTextWithFallback(ViewIds.positiveButton, alert.positiveButtonText, getContext().getString(ResourceIds.alerts_positive_button_text));
      pos.setOnClickListener(this);
      pos.setVisibility(View.VISIBLE);
    }

    // The negative button is set up for every alert type; this class handles no negative click
    // itself, leaving it to super.onClick.
    setTextWithFallback(ViewIds.negativeButton, alert.negativeButtonText, getContext().getString(ResourceIds.alerts_negative_button_text));
    Button neg = (Button) getView().findViewById(ViewIds.negativeButton);
    neg.setOnClickListener(this);
  
    ImageView thumbnail = (ImageView) getView().findViewById(ViewIds.alertThumbnail);
    thumbnail.setImageResource(DrawableIds.app_icon);
  }

  @Override
  public void onClick(View v)
  {
    // The base class handles the click first; only the positive button gets extra handling here.
    super.onClick(v);
    
    if (v.getId() == ViewIds.positiveButton)
    {
      Intent intent;
      switch (alert.alertType)
      {
        case openURL:
          // startActivity throws ActivityNotFoundException if no installed activity handles this
          // action and data.
          intent = new Intent(alert.intentAction);
          intent.setData(Uri.parse(alert.intentData));
          getContext().startActivity(intent);
          break;
        case open:
          openTarget();
          break;
        default:
          // do nothing
          break;
      }
    }
  }

  public void openTarget()
  {
    // Putting the literal first makes a null intentAction fall through to the warning instead of
    // throwing.
    if ("gallery".equals(alert.intentAction))
    {
      // Tab index 0 is the gallery tab; resources uses the activity's named index.
      GalleryTabActivity.launch(getContext(), 0);
      Analytics.logEvent(Analytics.followedAlertAction, "Alert Identifier", alert.alertText);
    }
    else if ("resources".equals(alert.intentAction))
    {
      GalleryTabActivity.launch(getContext(), GalleryTabActivity.resourcesTabIndex);
      Analytics.logEvent(Analytics.followedAlertAction, "Alert Identifier", alert.alertText);
    }
    else if ("recorder".equals(alert.intentAction))
    {
      FootageRecorderActivity.start(getContext());
      Analytics.logEvent(Analytics.followedAlertAction, "Alert Identifier", alert.alertText);
    }
    else
    {
      // An unknown action only logs: nothing is launched and no analytics event is recorded.
      DebugLog.warn(this, "Received 'open' alert with unknown intent action: %s", alert.intentAction);
    }
  }
}
