/*
 * Rebuilds the recording database at startup by scanning the footage and critique directories in a
 * background task. Footage is registered first, and each .eye file is opened once to check it; any
 * path that fails is collected in failedPaths. Critiques are then resolved against the registered
 * recordings: a composited file without a .crt gets a critique with no tracks, and .crt files are
 * retried in passes until no new critique can be resolved. Progress goes to one 0–100 scale split
 * across the three phases. When the task finishes, it clears the populate flag if storage was
 * available, reports damaged videos if there are any, and returns to the gallery.
 */
package com.evvalor.androideye.startup;

import android.app.Activity;
import android.app.AlertDialog;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.critique.CritiqueImage;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogUtils;
import com.evvalor.utilities.ProgressNotificationTask;
import com.evvalor.utilities.TaskDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class DatabasePopulator extends ProgressNotificationTask {

  /**
   * Phases of the scan, which publishStateProgress maps onto the ranges 0–45, 45–55 and 55–100 of
   * the progress bar.
   */
  enum ProgressState {
    FOOTAGE, CRITIQUES_COMPOSITED, CRITIQUES_CRT
  }

  /**
   * Footage paths whose open or registration threw. If the list is not empty, onPostExecute shows
   * the damaged video dialog before the gallery opens.
   */
  ArrayList<String> failedPaths = new ArrayList<>();

  // The supertype is used raw, so these forward to the typed implementations.
  @Override
  protected Object doInBackground(Object[] params) {
    return populateDatabase((Void[]) params);
  }

  @Override
  public void onPostExecute(Object result) {
    onPostExecute((Boolean) result);
  }

  public DatabasePopulator(Activity context, TaskDialogFragment dialogFragment, String tag) {
    super(context, dialogFragment, tag);
    showDialogImmediately = true;
  }

  /**
   * Sorted so each directory's files come back in name order; only findCritiques keeps that order,
   * through its LinkedHashSets.
   */
  private static List<String> listEyeFiles(String path) {
    List<String> files = FileUtilities.getFilesWithExtension(path, ".eye");
    Collections.sort(files);
    return files;
  }

  private static List<String> listCritiqueFiles(String path) {
    List<String> files = FileUtilities.getFilesWithExtension(path, ".crt");
    Collections.sort(files);
    return files;
  }

  private static List<String> listCompositedCritiqueFiles(String path) {
    List<String> files = FileUtilities.getFilesWithExtension(path, ".crt.eye");
    Collections.sort(files);
    return files;
  }

  /**
   * Footage is scanned first because critiques are resolved against the footage recordings it
   * registers. If either step throws StorageUnavailableException, the result is false, and if
   * footage threw, critiques are never scanned.
   */
  protected Boolean populateDatabase(Void... params) {
    boolean success = true;
    try {
      findFootage2();
      findCritiques();
    } catch (StorageUnavailableException e) {
      CrashLogger.logRemote(this, "Storage Unavailable");
      success = false;
    }
    return success;
  }

  public void onPostExecute(Boolean success) {
    super.onPostExecute(success);
    // The populate flag is cleared only after a run with storage available, so a failed run is
    // repeated the next time StartupActivity checks getNeedsPopulate.
    if (success) {
      RecordingManager.getInstance().setNeedsPopulate(false);
    }

    // When files are damaged, the gallery opens only after the user confirms the dialog; otherwise
    // it opens at once.
    if (failedPaths.size() > 0) {
      AlertDialog dialog = createDamagedVideoDialog();
      dialog.show();
    } else {
      returnToGallery();
    }
  }

  private AlertDialog createDamagedVideoDialog() {
    AlertDialog dialog = DialogUtils.buildOkDialog(getActivity(),
      getActivity().getString(ResourceIds.startup_damaged_video_title),
      getActivity().getString(ResourceIds.startup_damaged_video_message), new Runnable() {
        @Override
        public void run() {
          returnToGallery();
        }
      });
    return dialog;
  }

  /**
   * Opens the gallery and finishes the activity that started this task, so the startup screen is
   * removed from the back stack.
   */
  final void returnToGallery() {
    GalleryTabActivity.launch(getActivity());
    getActivity().finish();
  }

  /**
   * Maps a file index within a phase onto the overall 0–100 bar as offset + size * current /
   * total, using integer division. For example, critique 3 of 4 in the CRT phase gives 55 + 45 * 3
   * / 4 = 55 + 33 = 88. Every caller invokes this inside a loop over a non-empty collection, so
   * total is never zero.
   */
  private void publishStateProgress(ProgressState state, int currentFile, int totalFiles) {
    switch (state) {
      case FOOTAGE: {
        int offset = 0;
        int progressSize = 45;
        // Footage is reported with the index before it is incremented, so this phase stops short
        // of 45; for example, 10 files end at 45 * 9 / 10 = 40.
        publishProgress(new Integer[]{(progressSize * currentFile) / totalFiles + offset});
        break;
      }
      case CRITIQUES_COMPOSITED: {
        int offset = 45;
        int progressSize = 10;
        publishProgress(new Integer[]{(progressSize * currentFile) / totalFiles + offset});
        break;
      }
      case CRITIQUES_CRT: {
        int offset = 55;
        int progressSize = 45;
        publishProgress(new Integer[]{(progressSize * currentFile) / totalFiles + offset});
        break;
      }
      default:
        break;
    }
  }

  private boolean findFootage2() throws StorageUnavailableException {
    CrashLogger.logDebug(this, "findFootage()");
    // A set, so the primary and secondary directories are scanned only once if they are the same
    // path; directories that do not exist are skipped below.
    Set<String> paths = new HashSet<>();
    paths.add(FileUtilities.getFootageDirectory());
    paths.add(FileUtilities.getSecondaryFootageDirectory());

    List<String> pathsToSkip = new ArrayList<>();
    pathsToSkip.add(FileUtilities.getTempDirectory());

    // A HashSet also merges duplicate file paths across directories, but it visits them in no
    // particular order.
    Set<String> filesToCheck = new HashSet<>();
    for (String path : paths) {
      if (new File(path).isDirectory()) {
        filesToCheck.addAll(listEyeFiles(path));
      }
    }

    int max = filesToCheck.size();
    int index = 0;

    for (String file : filesToCheck) {
      if (!pathsToSkip.contains(file)) {
        try {
          // A file the renderer cannot open throws VideoFailedException and is reported as damaged.
          new CyclopsRenderer(file).shutdown();
          Recording recording = RecordingManager.getInstance().addFootage(file);
          DebugLog.debug(DatabasePopulator.class, "Found Footage: %03d - %s", recording.getId(), file);
        } catch (Exception e) {
          failedPaths.add(file);
          CrashLogger.logHandledException(this, e, null);
        }
        publishStateProgress(ProgressState.FOOTAGE, index, max);
        index++;
      }
    }
    return true;
  }

  /**
   * Finds the Recording stored under the given path, falling back to the default
   * Footage or Critique directory.
   * @param name source name value
   * @return recording or null.
   */
  Recording resolveRecording(String name) {
    DebugLog.debug(this, "Source: %s", name);

    Recording footage = RecordingManager.getInstance().getRecordingByPath(name);

    // The fallback keeps only the file name and looks it up under the current default directory,
    // joined without adding a separator; for example, /old/Footage/clip.eye becomes
    // getFootageDirectory() + clip.eye. A name that contains both words is tried only under
    // Footage.
    if (footage == null) {
      try {
        File file = new File(name);
        if (name.contains("Footage")) {
          String newName = FileUtilities.getFootageDirectory() + file.getName();
          CrashLogger.logRemote(this, "Looking in default Footage directory: %s", newName);
          footage = RecordingManager.getInstance().getRecordingByPath(newName);
        } else if (name.contains("Critique")) {
          String newName = FileUtilities.getCritiqueDirectory() + file.getName();
          CrashLogger.logRemote(this, "Looking in default Critique directory: %s", newName);
          footage = RecordingManager.getInstance().getRecordingByPath(newName);
        }
      } catch (StorageUnavailableException e) {
        // Ignored; the recording stays null.
      }
    }
    return footage;
  }

  /**
   * Resolves every track listed in the critique's metadata to a registered recording, all or
   * nothing. It returns null when the info cannot be read, when the track count is missing, or
   * when any track has no image or no matching recording. A count of zero gives an empty array,
   * not null.
   */
  private Recording[] loadCritiqueRecordings(String metadataPath) {
    CritiqueDatabase db = new CritiqueDatabase(getActivity(), metadataPath);
    CritiqueInfo info = db.readInfo();
    if (info != null) {
      Integer count = info.getIntegerOrNull("CritiqueNumberOfTracks");
      if (count == null) {
        return null;
      }
      ArrayList<Recording> recordings = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
        CritiqueImage image = info.getFootage(i);
        // The image does not point at a valid file - critique has no footage.
        if (image == null) {
          return null;
        }

        Recording footage = resolveRecording(image.name);
        // The image does not point at a valid database entry - critique has no footage.
        if (footage == null) {
          return null;
        }
        recordings.add(footage);
      }

      return recordings.toArray(new Recording[recordings.size()]);
    }
    return null;
  }

  /**
   * Registers each .crt critique whose tracks all resolve and returns the ones that never do.
   * Passes over the queue repeat as long as the previous pass created at least one critique,
   * because a newly created critique may be what another critique's track points at. Every
   * repeated pass removes at least one entry, so at most n + 1 passes run for n critiques.
   */
  private Collection<String> handleUnpairedCritiques(
    Collection<String> critiques,
    Set<String> compositedCritiques) {
    Queue<String> queue = new LinkedList<>(critiques);
    boolean changed;
    int index = 0;
    int max = critiques.size();
    do {
      changed = false;
      Iterator<String> iter = queue.iterator();
      while (iter.hasNext()) {
        String critique = iter.next();
        DebugLog.debug(this, "Examining: %s", critique);

        // String.replace swaps every occurrence of .crt, so a.crt becomes a.crt.eye, which is the
        // composite name findCritiques listed.
        String composited = critique.replace(".crt", ".crt.eye");
        Recording[] recordings = loadCritiqueRecordings(critique);
        if (recordings != null) {
          DebugLog.debug(this, "Adding Critique: %s", critique);
          iter.remove();
          Recording recording = RecordingManager.getInstance().createCritique(critique, 0,
            recordings);

          // Removing the composite from the set pairs it with this critique. The set belongs to
          // findCritiques and was already iterated there, so it is changed in place.
          if (compositedCritiques.remove(composited)) {
            recording.setMetadata("cyclopsComposite", composited);
          }
          // The index is incremented before it is reported, so the last resolved critique reports
          // 100 when all critiques resolve; unresolved ones leave the bar short of 100.
          publishStateProgress(ProgressState.CRITIQUES_CRT, ++index, max);
          changed = true;
        }
      }
    } while (changed);
    return queue;
  }

  private boolean findCritiques() throws StorageUnavailableException {
    CrashLogger.logDebug(this, "findCritiques()");

    Set<String> paths = new HashSet<>();
    paths.add(FileUtilities.getCritiqueDirectory());
    paths.add(FileUtilities.getSecondaryCritiqueDirectory());

    // Insertion-ordered sets keep each directory's sorted order. critiques1 holds the .crt files
    // and critiques2 holds the composited .crt.eye files.
    Set<String> critiques1 = new LinkedHashSet<>();
    Set<String> critiques2 = new LinkedHashSet<>();
    for (String path : paths) {
      if (new File(path).isDirectory()) {
        critiques1.addAll(listCritiqueFiles(path));
        critiques2.addAll(listCompositedCritiqueFiles(path));
      }
    }

    int index = 0;

    CrashLogger.logDebug(this, "findCritiques() - Composited Files");
    for (String critique : critiques2) {
      DebugLog.debug(this, "Found Composited Critique: %s", critique);

      String phantomName = critique.replace(".crt.eye", ".crt");
      // A composite whose .crt is missing gets a critique registered under the .crt name it would
      // have, with no subject recordings and the composite path stored as metadata. A composite
      // whose .crt exists is paired later, in handleUnpairedCritiques.
      if (!critiques1.contains(phantomName)) {
        Recording[] critiqueSubjects = new Recording[0];
        DebugLog.debug(this, "Adding Composited Critique: %s", critique);
        Recording recording = RecordingManager.getInstance()
          .createCritique(phantomName, 0, critiqueSubjects);
        recording.setMetadata("cyclopsComposite", critique);
      }
      publishStateProgress(ProgressState.CRITIQUES_COMPOSITED, ++index, critiques2.size());
    }

    CrashLogger.logDebug(this, "findCritiques() - CRT files");
    // Critiques left in the returned collection never resolved all their tracks; they are only
    // logged, not registered.
    Collection<String> mysteryCritiques = handleUnpairedCritiques(critiques1, critiques2);
    if (mysteryCritiques.size() > 0) {
      CrashLogger.logRemote(this, "Found %d unhandled critiques: %s", mysteryCritiques.size(),
        mysteryCritiques.toString());
    }

    return true;
  }
}
