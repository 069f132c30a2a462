/*
 * Prepares a new critique session off the UI thread and then puts the activity into annotation
 * mode, or shows a storage dialog. doInBackground fills the activity's critiquePath and recorder
 * fields and starts audio capture. onPostExecute then runs onSessionLoaded on the UI thread, which
 * depends on those fields having been set.
 */
package com.evvalor.androideye.critique;

import android.os.AsyncTask;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.ActivityHelper;

/**
 * Load critique session data asynchronously
 */
class CritiqueLoadTask extends AsyncTask<Void, Void, Boolean> 
{
    final CritiqueActivity activity;

    CritiqueLoadTask(CritiqueActivity activity) 
    {
        super();
        this.activity = activity;
    }

    protected Boolean doInBackground(Void... params) 
    {
        try
        {
            // A storage failure returns false before any database, recorder or audio file is
            // created.
            activity.critiquePath = FileUtilities.newCritiquePath();
        }
        catch (StorageUnavailableException e) 
        {
            return false;
        }
        CritiqueDatabase database = new CritiqueDatabase(activity, activity.critiquePath);
        // The player's width and height are passed twice, together with the current screen
        // orientation.
        activity.recorder = new CritiqueRecorder(database, activity.compositePath, activity.videoPlayer.getWidth(), activity.videoPlayer.getHeight()
                                                 , activity.videoPlayer.getWidth(), activity.videoPlayer.getHeight()
                                                 , activity.getResources().getConfiguration().orientation);
        // The audio file path is derived from the critique path, the same way CritiqueSaveTask
        // derives it when deleting.
        CritiquePlaybackHandler audioRecorder = new CritiquePlaybackHandler(activity, FileUtilities.getAudioPath(activity.critiquePath));
        activity.recorder.addListener(audioRecorder);
        // CritiquePlaybackHandler.setClock calls start, so audio capture begins here, before the
        // UI changes.
        audioRecorder.setClock(activity);
        activity.rebindPlayback();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean sessionLoaded)
    {
        onSessionLoaded(sessionLoaded);
    }

    protected void onSessionLoaded(Boolean sessionLoaded)
    {
        // The menu is rebuilt whatever the outcome.
        activity.invalidateOptionsMenu();
        
        if(sessionLoaded)
        {
        	// The screen-on and orientation locks stay held until CritiqueSaveTask releases the
        	// helper.
        	activity.activityHelper.acquire(ActivityHelper.KEEP_SCREEN_ON | ActivityHelper.LOCK_ORIENTATION);
        	
        	activity.progressBar.setProgressDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_fill_red));
        	activity.progressBar.setThumbDrawable(activity.getResources().getDrawable(DrawableIds.critique_progress_pill_red));
        	
        	activity.setOverlayEnabled(true);
        	activity.setOverlayVisible(true);
        	
        }
        else 
        {
            // The Runnable given to the dialog calls the activity's startRecording.
            FileUtilities.showStorageUnavailableDialog(activity, new Runnable()
            {
                @Override
                public void run()
                {
                	activity.startRecording();
                }
            }, null);
        }
    }
}
