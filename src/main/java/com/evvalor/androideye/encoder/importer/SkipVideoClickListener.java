/*
 * Negative button of ImporterActivity's dialogs: leaves the current video unimported and steps the
 * import loop on to the next.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.DialogInterface;

class SkipVideoClickListener implements DialogInterface.OnClickListener {
    final ImporterActivity activity;
    SkipVideoClickListener(ImporterActivity importerActivity) { activity = importerActivity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.importJob.importNextVideo();
    }
}
