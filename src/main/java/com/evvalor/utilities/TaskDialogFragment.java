package com.evvalor.utilities;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * A retained dialog fragment that is tied to an AsyncTask and cancels it when the dialog is cancelled.
 */
@SuppressLint("NewApi")
public class TaskDialogFragment extends DialogFragment
{
	AsyncTask<?,?,?> task;
	boolean started = false;
	
	public TaskDialogFragment()
	{
		// Retained so the fragment and its task reference survive activity recreation.
		setRetainInstance(true);
	}
	
	public void setTask( AsyncTask<?,?,?> task )
	{
		this.task = task;
	}
	
	protected boolean cancelTask(boolean interrupt)
	{
		boolean ret = false;
		if( task != null )
		{
			// Detaching first stops the task from updating or dismissing this fragment after
			// cancellation.
			if (task instanceof ProgressNotificationTask<?,?>)
			{
				((ProgressNotificationTask<?, ?>) task).detachDialog();
			}

			ret = task.cancel(interrupt);
			
		}
		return ret;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelTask(true);
		super.onCancel(dialog);
	}
	
	@Override
	public void onDestroyView()
	{
		if(getDialog() != null && getRetainInstance())
		{
		    // Clearing the dismiss message keeps the retained dialog from being dismissed when its
		    // view is destroyed during a configuration change.
		    getDialog().setDismissMessage(null);
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onStart()
	{
		DebugLog.log(this, "onStart()");
		super.onStart();
		// The task updates the dialog only while started is true, between onStart and onStop.
		started = true;
		
		// Dismiss right away if the task already finished before this fragment started
		if(task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
			DebugLog.log(this, "Task finished. Dismissing.");
			dismiss();
		}
	}
	
	@Override
	public void onStop()
	{
		DebugLog.log(this, "onStop()");
		super.onStop();
		started = false;
	}
	
	public boolean isStarted()
	{
		return this.started;
	}
}
