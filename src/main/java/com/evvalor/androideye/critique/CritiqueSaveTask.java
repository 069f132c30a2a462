/*
 * Ends a critique session according to a bit mask of flags. The flags can show a blocking progress
 * dialog, delete the recorded files, finalize the recording into a saved critique, and open its
 * detail screen. onPreExecute stops playback and shows any dialog on the UI thread. doInBackground
 * does the file work while drawing input is locked, and onSaveFinished releases the activity's
 * locks, dismisses the dialog and navigates. The annotation bitmap is recycled and cleared on
 * every run, so the activity has none afterwards.
 */
package com.evvalor.androideye.critique;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.utilities.BitmapUtils;

/**
 * Finalizes or deletes the critique recording, saves the thumbnail image and
 * performs cleanup.
 */
class CritiqueSaveTask extends AsyncTask<Void, Void, Boolean> {
    final CritiqueActivity activity;
    /**
     * Bits in use: 1 finalizes, 2 shows a progress dialog, 4 deletes the files, and 8 opens the
     * detail screen.
     */
    int flags;
    Dialog progressDialog;

    public CritiqueSaveTask(CritiqueActivity activity, int flags) {
        super();
        this.activity = activity;
        this.flags = flags;
        this.progressDialog = null;
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set; for flags 5, hasFlag(4) and hasFlag(1) are true
        // and hasFlag(2) is false.
        return ((flags & flag) == flag);
    }

    @Override
    protected void onPreExecute() {
        activity.videoPlayer.pause();
        activity.scrubWheel.stopFling();
        Analytics.endTimedEvent(Analytics.recordCritique);

        // A dialog appears only when bit 2 is set, and the delete wording wins when both 4 and 1
        // are set. With bit 2 alone, no dialog is shown and progressDialog stays null.
        if (hasFlag(2)) {
            if (hasFlag(4)) {
                progressDialog = ProgressDialog.show(activity,
                        activity.getString(ResourceIds.critique_delete_wait_title),
                        activity.getString(ResourceIds.critique_delete_wait_message), true);
            } else if (hasFlag(1)) {
                progressDialog = ProgressDialog.show(activity,
                        activity.getString(ResourceIds.critique_save_wait_title),
                        activity.getString(ResourceIds.critique_save_wait_message), true);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Input stays locked for the whole background step and is unlocked just before returning.
        activity.drawingManager.lockInput();

        if (hasFlag(4)) {
            activity.audioPlayer.pause();
            activity.recorder.stop();
            String databaseFile = activity.recorder.getDataFile().getDatabaseName();
            // The audio path is derived from the database file name, so both files of the critique
            // are removed together.
            String audioFile = FileUtilities.getAudioPath(databaseFile);
            FileUtilities.deleteFile(databaseFile);
            FileUtilities.deleteFile(audioFile);
        }

        if (hasFlag(1)) {
            // Finalizing is skipped when there is no recorder or it is no longer active.
            if (activity.recorder != null && activity.recorder.isActive()) {
                activity.audioPlayer.pause();
                activity.recorder.finish();
                String thumbnailPath = RecordingManager
                        .getThumbnailPath(activity.critiquePath);
                // The thumbnail is written from the annotation bitmap before that bitmap is
                // recycled further down.
                BitmapUtils.saveAsJpeg(activity.annotationBitmap, thumbnailPath);
                RecordingManager manager = RecordingManager.getInstance();
                // The new critique gets the critique path, annotationEndTime and the source
                // recording as its single entry.
                Recording critiqueRec = manager.createCritique(activity.critiquePath,
                        activity.annotationEndTime, new Recording[] {activity.recording});

                // The source name is copied only when it is non-empty; otherwise the critique
                // keeps whatever name createCritique gave it.
                if (activity.recording != null && !activity.recording.getName().isEmpty()) {
                    critiqueRec.setName(activity.recording.getName());
                }

                LocationManager locationManager =
                        (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
                // Only the last cached network location is read, and no new fix is requested; with
                // none cached, no coordinates are stored.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    critiqueRec.setMetadata("latitude", Double.toString(location.getLatitude()));
                    critiqueRec.setMetadata("longitude", Double.toString(location.getLongitude()));
                }
            }

        }

        // Runs for every flag combination, after any thumbnail save that used the bitmap.
        BitmapUtils.recycleAll(activity.annotationBitmap);
        activity.annotationBitmap = null;

        activity.drawingManager.unlockInput();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean updateUI) {
        onSaveFinished(updateUI);
    }

    /** once we're saved, trigger an update (if necessary) */
    protected void onSaveFinished(Boolean updateUI) {
        activity.invalidateOptionsMenu();
        // Releases the screen-on and orientation locks that CritiqueLoadTask acquired.
        activity.activityHelper.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second call does not dismiss the dialog again.
            progressDialog = null;
        }

        // open the detail screen for the saved critique if requested
        if (hasFlag(8)) {
            // The detail screen is opened for the recorder's database file, the same file the
            // critique was written to.
            DetailActivity.startForFile(activity, activity.recorder.getDataFile().getDatabaseName());
        }
    }
}
