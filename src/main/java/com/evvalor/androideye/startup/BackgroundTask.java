package com.evvalor.androideye.startup;

import android.os.AsyncTask;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.PreferenceStore;

import java.io.File;

/**
 * Migrates the recordings to the free app: every file of the footage and critique directories is
 * copied into the same folders of the free app's external files directory, where its database
 * populator registers them on its first start. The result is Boolean.TRUE when every file was
 * copied; the migrated flag that MigrateRecordingsActivity reads is then set.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Object> {
  static final String FREE_APP_PACKAGE = "com.evvalor.apps.coachseye.free";

  @Override
  protected Object doInBackground(Void... params) {
    boolean copied;
    try {
      // ".../Android/data/<this package>/files/" -> ".../Android/data/<free package>/files/"
      File dataDirectory = new File(FileUtilities.getStorageRoot()).getParentFile().getParentFile();
      File target = new File(dataDirectory, FREE_APP_PACKAGE + "/files");
      copied = copyDirectory(FileUtilities.getFootageDirectory(), new File(target, "Footage"));
      copied &= copyDirectory(FileUtilities.getCritiqueDirectory(), new File(target, "Critiques"));
    } catch (StorageUnavailableException e) {
      copied = false;
    }
    if (copied) {
      PreferenceStore.putBoolean(AndroidEyeApplication.getContext(), "com.evvalor.androideye.startup.MigrateRecordingsActivity",
        "com.evvalor.androideye.startup.migrated_recordings", true);
    }
    return copied;
  }

  private boolean copyDirectory(String source, File target) {
    File[] files = new File(source).listFiles();
    boolean copied = target.isDirectory() || target.mkdirs();
    if (copied && files != null) {
      for (File file : files) {
        copied &= FileUtilities.copyFile(file, new File(target, file.getName()));
      }
    }
    DebugLog.debug(this, "Migrated %s to %s: %b", source, target, copied);
    return copied;
  }
}
