/*
 * Background task that copies each footage recording's tags onto every critique made from it.
 * runBackfill walks the completed recordings returned for type 1, casts each to Footage, and
 * publishes percent progress after each one. onPostExecute then clears the backfill flag, opens
 * the gallery and finishes the startup activity.
 */
package com.evvalor.androideye.startup;

import android.app.Activity;

import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.ProgressNotificationTask;
import com.evvalor.utilities.TaskDialogFragment;

import java.util.List;

public class TagBackfillTask extends ProgressNotificationTask {
    // The supertype is used raw, so these forward to the typed implementations.
    @Override
    protected Object doInBackground(Object[] params) {
        return runBackfill((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        onPostExecute((Void) result);
    }

    public TagBackfillTask(Activity context, TaskDialogFragment dialogFragment, String tag) {
        super(context, dialogFragment, tag);
        showDialogImmediately = true;
    }

    protected Void runBackfill(Void... params) {
        // Every returned recording is cast to Footage, so this call must return only Footage
        // instances, or the cast throws ClassCastException.
        List<Recording> footages = RecordingManager.getInstance().getCompletedRecordingsOfType(1);
        int max = footages.size();
        int index = 0;
        for (Recording recording : footages) {
            Footage footage = (Footage) recording;
            backfillCritiqueTags(footage);
            // Progress uses the index before it is incremented, so 4 footages report 0, 25, 50 and
            // 75. The loop never runs when max is zero, so there is no division by zero.
            publishBackfillProgress(index, max);
            index++;
        }
        return null;
    }

    private void backfillCritiqueTags(Footage footage) {
        List<Critique> critiques = RecordingManager.getInstance().getCritiquesOf(footage.getId());
        for (Critique critique : critiques) {
            critique.copyTagsFrom(footage);
            DebugLog.debug(this, "Backfilled tags for critique \"%s\"", critique.getFormattedDate());
        }
    }

    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The flag is cleared after every run, with no success check, so the backfill is not
        // retried on the next startup.
        RecordingManager.getInstance().setNeedsTagBackfill(false);
        cancelNotification();
    }

    private void cancelNotification() {
        // Launches the gallery and finishes the startup activity, which ends the startup flow.
        GalleryTabActivity.launch(getActivity());
        getActivity().finish();
    }

    private void publishBackfillProgress(int currentFile, int totalFiles) {
        publishProgress(new Integer[]{(100 * currentFile) / totalFiles});
    }
}
