/*
 * Receiver the fragment registers for upload broadcasts while resumed. Whatever the action, each
 * intent reruns the share-history loader keyed by the int-cast recording id.
 */
package com.evvalor.androideye.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UploadReceiver extends BroadcastReceiver {
    final RecordingDetailFragment owner;

    UploadReceiver(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        owner.getLoaderManager().restartLoader((int) owner.recordingId, null, owner);
    }
}
