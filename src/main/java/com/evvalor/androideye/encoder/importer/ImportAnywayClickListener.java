/*
 * Positive button of the soft-limit dialog: imports the stored path despite the video's length,
 * then steps the activity's import loop on to the next video.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.DialogInterface;

class ImportAnywayClickListener implements DialogInterface.OnClickListener {
    final ImporterActivity activity;
    final String videoPath;

    ImportAnywayClickListener(ImporterActivity importerActivity, String path) {
        activity = importerActivity;
        videoPath = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.importRecording(this.videoPath);
        activity.importJob.importNextVideo();
    }
}
