/*
 * Cancelling any of ImporterActivity's dialogs skips the current video by stepping the activity's
 * import loop on to the next.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.DialogInterface;

class SkipVideoCancelListener implements DialogInterface.OnCancelListener {
    final ImporterActivity activity;
    SkipVideoCancelListener(ImporterActivity importerActivity) { activity = importerActivity; }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.importJob.importNextVideo();
    }
}
