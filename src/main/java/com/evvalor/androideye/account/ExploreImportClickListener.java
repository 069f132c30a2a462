/*
 * Starts an explore video import on click: it creates a progress dialog fragment and an
 * ExploreVideoImportTask, then runs the task on AsyncTask's shared thread pool with two strings,
 * the selected list name and the typed count.
 */
package com.evvalor.androideye.account;

import android.os.AsyncTask;
import android.view.View;

import com.evvalor.utilities.ProgressDialogFragment;

import java.util.concurrent.Executor;

class ExploreImportClickListener
    implements android.view.View.OnClickListener
{
	final DiagnosticsFragment fragment;

	ExploreImportClickListener(DiagnosticsFragment diagnosticsFragment)
	{
		super();
		fragment = diagnosticsFragment;
	}

	@Override
	public void onClick(View v)
	{
		ProgressDialogFragment dialog = new DiagnosticsFragment$1$1(this);
		ExploreVideoImportTask explore = new ExploreVideoImportTask(fragment.getActivity(), dialog, "exploreVideoImport");
		// The thread pool executor lets this task run in parallel with other AsyncTasks instead of
		// queuing on the serial default.
		Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
		String requests[] = { (String)fragment.exploreSpinner.getSelectedItem(), fragment.exploreCountInput.getText().toString() };
		explore.executeOnExecutor(executor, requests);
	}
}
