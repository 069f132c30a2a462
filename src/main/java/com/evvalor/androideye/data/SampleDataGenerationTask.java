/*
 * Background task that creates sample footage and sample critiques through
 * SampleCritiqueGenerator. Progress is published as a count of finished items, one step per
 * recording or critique attempted. Parameters arrive as four integers in doInBackground and are
 * unpacked by generateSampleData.
 */
package com.evvalor.androideye.data;

import android.app.Activity;

import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.utilities.ProgressNotificationTask;
import com.evvalor.utilities.TaskDialogFragment;

public class SampleDataGenerationTask extends ProgressNotificationTask implements ProgressUpdater {
  @Override
  public boolean updateProgress(int progress) {
    // The raw step count is published as is, not as a percentage.
    publishProgress(new Integer[] { progress });
    return !isCancelled(); 
  }
  
  @Override
  protected Object doInBackground(Object[] params) {
    return generateSampleData((Integer[]) params);
  }

  @Override
  public void onCancelled(Object result) {
    handleCancel((Boolean) result);
  }

  @Override
  public void onPostExecute(Object result) {
    handleResult((Boolean) result);
  }

  public SampleDataGenerationTask(Activity activity, TaskDialogFragment dialog, String progressTag) {
    super(activity, dialog, progressTag);
    // Publishes zero before any work starts.
    updateProgress(0);
  }

  protected Boolean generateSampleData(Integer... params) {
    // Order: recordings, critiques, max objects per critique, max strokes per object; fewer than
    // four values throws ArrayIndexOutOfBoundsException.
    int recordingCount = params[0];
    int critiqueCount = params[1];
    int maxObjects = params[2];
    int maxStrokes = params[3];

    SampleCritiqueGenerator crittyGenie = new SampleCritiqueGenerator(getActivity(), RecordingManager.getInstance());

    int progress = 0;
    for (int i = 0; i < recordingCount; i++) {
      try {
        crittyGenie.createSampleRecording();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress = progress + 1;
      // Progress runs from 1 to recordings + critiques; for example, with 3 recordings and 2
      // critiques it goes 1 to 5.
      updateProgress(progress);
    }

    for (int i = 0; i < critiqueCount; i++) {
      try {
        // Not in memory, so critiques are written to new files.
        crittyGenie.createSampleCritique(false, maxObjects, maxStrokes);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress = progress + 1;
      updateProgress(progress);
    }
    // Always true, even when some items failed.
    return true;
  }

  public void handleResult(Boolean result) {
    super.onPostExecute(result);
  }

  public void handleCancel(Boolean result) {
    super.onCancelled(result);
  }
  
  @Override
  public void onCrash() {
  }
}
