/*
 * Runs a background task that reports percent progress to an optional status-bar notification and
 * to a progress dialog fragment, and keeps the screen on with orientation locked while it runs.
 * The constructor links the fragment back to the task, so cancelling the dialog cancels the task.
 * Progress flows from publishProgress through onProgressUpdate into updateProgress2. onPostExecute
 * and onCancelled both cancel the notification, dismiss the dialog and release the screen helper
 * created in onPreExecute.
 */
package com.evvalor.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

@SuppressLint("NewApi")
public abstract class ProgressNotificationTask<Params,Result>  extends AsyncTask<Params, Integer, Result>
{
	/**
	 * When true, onPreExecute does not show the dialog; it appears on the first progress update
	 * instead, because updateProgress2 shows it whenever dialogShown is still false.
	 */
	protected boolean showDialogImmediately = true;
	/**
	 * Set by showDialog even when the fragment is already detached, and checked by dismissDialog
	 * so that only a fragment that was shown gets dismissed.
	 */
	protected boolean dialogShown = false;
	protected TaskDialogFragment dialogFragment;
	protected Activity activity;
	
	protected String dialogTag;
	
	protected Notification.Builder notificationBuilder;
	protected int notificationId;
	
	protected ActivityHelper taskHelper;
	/**
	 * Forwards progress updates to updateProgress2.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress2(values);
	}
	
	public ProgressNotificationTask(Activity activity, TaskDialogFragment dialogFragment, String dialogTag)
	{
		this.dialogFragment = dialogFragment;
		this.activity = activity;
		this.dialogTag = dialogTag;
		
		// Lets TaskDialogFragment cancel this task and detach itself when the user cancels the
		// dialog; a null fragment fails here.
		this.dialogFragment.setTask(this);
	}
	
	public int getNotificationId() {
		return notificationId;
	}

	/**
	 * Without a builder, updateProgress2 skips the notification and only drives the dialog.
	 */
	public void setNotification(int notificationId, Notification.Builder builder) {
		this.notificationId = notificationId;
		this.notificationBuilder = builder;
	}

	public void detachDialog()
	{
		dialogFragment = null;
	}
	
	protected Activity getActivity() {
		return this.activity;
	}
	
	protected void showDialog()
	{
		if(dialogFragment != null)
			dialogFragment.show(activity.getFragmentManager(), dialogTag);

		dialogShown = true;
	}
	@Override
	public void onPreExecute()
	{
		// Released in onPostExecute or onCancelled, so one of those must run after this for the
		// flags to be undone.
		taskHelper = new ActivityHelper(activity, ActivityHelper.KEEP_SCREEN_ON | ActivityHelper.LOCK_ORIENTATION);

		
		// The dialog is shown here only when showDialogImmediately is false
		if(!showDialogImmediately)
			showDialog();
	}

	private void cancelNotification() {
		NotificationHelper.cancel(getActivity().getApplicationContext(), getNotificationId());
	}
	
	protected void updateProgress2(Integer... progress)
	{
		if(notificationBuilder != null)
    	{
    		// Only the first value is read, as a percentage out of 100; publishProgress(45) shows
    		// the bar at 45 of 100.
    		notificationBuilder.setProgress(100, progress[0], false);
    		
    		Notification notification = null;
    		// Notification.Builder.build() exists from API 16; older platforms use
    		// getNotification().
    		if(Build.VERSION.SDK_INT >= 16)
    		{
    			notification = notificationBuilder.build();	
    		}
    		else
    		{
    			notification = notificationBuilder.getNotification();
    		}
    		
    		NotificationHelper.notify(getActivity().getApplicationContext(), getNotificationId(), notification);
    	}
		
		if(!dialogShown)
			showDialog();

		// The dialog is updated only while the fragment is started and has a ProgressDialog; in
		// that case the notification just posted is cancelled. Otherwise the notification stays
		// and the value is only logged.
		if(dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.isStarted())
		{
			if(dialogFragment.getDialog() instanceof ProgressDialog) {
				// We have a visible dialog fragment, and it is attached, and it is a progress dialog, so update the dialog.
				cancelNotification();
				ProgressDialog progressDialog = ((ProgressDialog)dialogFragment.getDialog());
				progressDialog.setProgress(progress[0]);
				return;
			}
		}

		// If we have not returned yet, log the progress
		DebugLog.log(this,"Progress: %d", progress[0]);
	}
	
    @Override
    public void onPostExecute(Result result)
    {
    	// If by the time we post here and we still have a dialog fragment, be sure to dismiss it.
    	cancelNotification();
    	
    	dismissDialog();
    	
    	taskHelper.release();
    }
    
    @Override
    public void onCancelled(Result result)
    {
		cancelNotification();

    	dismissDialog();
    	
    	taskHelper.release();
    }
	protected void dismissDialog()
	{
		// dismissAllowingStateLoss avoids the exception a plain dismiss raises after the activity
		// has saved its state. detachDialog then makes repeat calls do nothing.
		if(dialogFragment != null && dialogShown)
			dialogFragment.dismissAllowingStateLoss();
		
		detachDialog();
	}
}
