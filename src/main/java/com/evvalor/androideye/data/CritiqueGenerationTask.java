/*
 * Runs critique rendering as a background task, compositing each given critique in turn and
 * turning per-step progress into one overall percentage for an ongoing notification. The work runs
 * in doInBackground, which hands the array to generateCritiques. Each critique's renderEye call
 * gets this task as its progress updater, so updateProgress is called while currentIndex and
 * critiqueCount describe the running job. When the task ends or is cancelled, the critique held in
 * currentCritique is reported to the optional listener before the base class is told.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.ProgressNotificationTask;
import com.evvalor.utilities.TaskDialogFragment;

/**
 * A task that composites critiques and reports its progress.
 */
public class CritiqueGenerationTask extends ProgressNotificationTask implements ProgressUpdater {

  /**
   * May be null; every listener call checks for it first.
   */
  CritiqueListener listener;
  /**
   * The critique being rendered, or the last one reached, which is what the listener is told
   * about.
   */
  Critique currentCritique;
  int currentIndex;
  int critiqueCount;

  public CritiqueGenerationTask(Activity activity, TaskDialogFragment dialog, String progressTag, CritiqueListener listener) {
    super(activity, dialog, progressTag);
    this.listener = listener;

    Notification.Builder compositingNotification = new Notification.Builder(getActivity().getApplicationContext());
    compositingNotification.setContentTitle(activity.getString(ResourceIds.compositing_critique));
    compositingNotification.setOngoing(true);

    compositingNotification.setSmallIcon(DrawableIds.app_icon);
    compositingNotification.setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(), DrawableIds.app_icon));

    // Add an intent handler for when people tap the notification
    Intent intent = this.activity.getIntent();
    // Tapping the notification re-sends the intent that started this activity.
    PendingIntent pIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, 0);
    compositingNotification.setContentIntent(pIntent);

    setNotification(100, compositingNotification);
  }

  @Override
  public boolean updateProgress(int stepProgress) {
    // Overall progress across all critiques, in percent
    publishProgress(new Integer[] { (currentIndex * 100 + stepProgress) / critiqueCount });
    // Returns false once the task is cancelled, so the renderer can see that work should stop.
    return !isCancelled();
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return generateCritiques((Critique[]) params);
  }

  @Override
  public void onCancelled(Object result) {
    handleCancel((Boolean) result);
  }

  @Override
  public void onPostExecute(Object result) {
    handleResult((Boolean) result);
  }

  /**
   * Stops at the first critique whose render returns no path or throws VideoFailedException and
   * returns false, leaving that critique in currentCritique. An empty array skips the loop and
   * returns true with currentCritique still null.
   */
  protected Boolean generateCritiques(Critique... params) {
    critiqueCount = params.length;
    try {
      for (currentIndex = 0; currentIndex < params.length; currentIndex++) {
        currentCritique = params[currentIndex];
        // Shows which critique is being composited in the notification text.
        notificationBuilder.setContentText(currentCritique.getDisplayName());
        String compositePath = currentCritique.renderEye(getActivity(), this);
        if (compositePath == null) {
          return false;
        }
        // The composite is stored only after rendering succeeds.
        params[currentIndex].storeComposite(compositePath);
      }
    } catch (VideoFailedException ex) {
      return false;
    }
    return true;
  }

  public void handleResult(Boolean result) {
    if (listener != null) {
      if (result) {
        listener.onCritiqueCreated(currentCritique);
      } else {
        listener.onCritiqueFailed(currentCritique);
      }
    }
    super.onPostExecute(result);
  }

  public void handleCancel(Boolean result) {
    if (listener != null) {
      listener.onCritiqueCancelled(currentCritique);
    }
    super.onCancelled(result);
  }

  @Override
  public void onCrash() {
  }
}
