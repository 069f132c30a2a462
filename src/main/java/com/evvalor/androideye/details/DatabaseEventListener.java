/*
 * Reacts to recording database events for the owner fragment's own recording only. An export-state
 * change reruns the share-history loader, and a tag change redraws the tag bubbles.
 */
package com.evvalor.androideye.details;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;

class DatabaseEventListener implements OnRecordingDatabaseEventListener {
    final RecordingDetailFragment owner;

    DatabaseEventListener(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDatabaseEvent(Recording rec, OnRecordingDatabaseEventListener.EventType type) {
        // Events for other recordings are ignored.
        if (rec.equals(owner.recording)) {
            switch (type) {
            case MODIFY_EXPORT_STATE:
                // Uses the same int-cast recording id as initLoader, so this restarts that same
                // loader.
                owner.getLoaderManager().restartLoader((int) owner.recordingId, null, owner);

                break;
            case MODIFY_TAGS:
                owner.refreshTags();
                break;
            default:
                break;
            }
        }
    }
}
