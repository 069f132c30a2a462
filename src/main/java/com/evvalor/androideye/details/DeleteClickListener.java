/*
 * Click handler that asks the owner fragment's current recording to confirm its deletion, using
 * the fragment's activity.
 */
package com.evvalor.androideye.details;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final RecordingDetailFragment owner;

    DeleteClickListener(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.recording.confirmDelete(owner.getActivity());
    }
}
