/*
 * Click handler that asks the owner fragment's current recording to show its tag editor, using the
 * fragment's activity.
 */
package com.evvalor.androideye.details;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final RecordingDetailFragment owner;

    TagClickListener(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.recording.showTagEditor(owner.getActivity());
    }
}
