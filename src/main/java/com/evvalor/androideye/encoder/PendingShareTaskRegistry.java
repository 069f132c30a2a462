package com.evvalor.androideye.encoder;

import android.content.Context;

import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;

import java.util.Collection;
import java.util.HashSet;

/**
 * In-memory singleton created on first use. Queued tasks do not outlive the process.
 */
public class PendingShareTaskRegistry
{
	// Maps recordingId to the set of PendingShareTasks for that video
	private android.support.v4.util.LongSparseArray<HashSet<PendingShareTask>> pendingByRecording;

	private static PendingShareTaskRegistry instance;

	private PendingShareTaskRegistry()
	{
		pendingByRecording = new android.support.v4.util.LongSparseArray<HashSet<PendingShareTask>>();
	}
	
	public static PendingShareTaskRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new PendingShareTaskRegistry();
		}
		return instance;
	}

	/**
	 * Runs the task at once when the recording's export status is COMPLETE; otherwise it is
	 * queued. Queued tasks are not run here.
	 */
	public void runOrQueue(Context c, long recordingId, PendingShareTask task)
	{
		RecordingManager recordingManager = RecordingManager.getInstance();
		
		if (recordingManager.getExportStatus(recordingId) == RecordingManager.ConvertStatus.COMPLETE)
		{
			task.perform(c);
		}
		else
		{
			addPending(recordingId, task);
		}
	}
	
	// Adds a task to this registry
	private void addPending(long recordingId, PendingShareTask task)
	{
		// look up the set of tasks related to this recording
		if (pendingByRecording.get(recordingId) == null)
		{
			// no tasks for this recording so we create a new set
			HashSet<PendingShareTask> pending = new HashSet<PendingShareTask>();
			// HashSet uses PendingShareTask.equals, so a later task with the same localPath is
			// dropped and the first one kept.
			pending.add(task);
			pendingByRecording.put(recordingId, pending);
		}
		else
		{
			// add this task to the set of tasks associated with this recording
			pendingByRecording.get(recordingId).add(task);
		}
	}

	// Removes and returns all of the PendingShareTask objects related to the specified recording
	public Collection<PendingShareTask> removePendingTasks(long recordingId)
	{
		// This is null when nothing is queued for the recording, and then nothing is removed.
		Collection<PendingShareTask> pending = getPendingTasks(recordingId);
		if(pending != null)
		{
			pendingByRecording.remove(recordingId);
		}
		return pending;
	}

	// Gets all PendingShareTask objects related to this recording
	public Collection<PendingShareTask> getPendingTasks(long recordingId)
	{
		return pendingByRecording.get(recordingId);
	}

	public PendingShareTask findTaskByLocalPath(long recordingId, String localPath)
	{
		HashSet<PendingShareTask> pending = pendingByRecording.get(recordingId);
		if (pending != null)
		{
			// Linear scan by path. Returns null when no task matches.
			for (PendingShareTask t : pending)
			{
				if (t.getLocalPath().equals(localPath))
				{
					return t;
				}
			}
		}
		return null;
	}
}
