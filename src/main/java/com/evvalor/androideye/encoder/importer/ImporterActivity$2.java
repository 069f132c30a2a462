package com.evvalor.androideye.encoder.importer;

import android.content.DialogInterface;

class ImporterActivity$2 implements DialogInterface.OnCancelListener {
    final ImporterActivity activity;
    ImporterActivity$2(ImporterActivity importerActivity) { activity = importerActivity; }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with Back, also skips to the next video.
        activity.importJob.importNextVideo();
    }
}
