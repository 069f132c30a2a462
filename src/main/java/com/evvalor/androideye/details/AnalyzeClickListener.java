/*
 * Click handler that asks the owner fragment's current recording to show its critique, using the
 * fragment's activity.
 */
package com.evvalor.androideye.details;

import android.view.View;

class AnalyzeClickListener implements View.OnClickListener {
    final RecordingDetailFragment owner;

    AnalyzeClickListener(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.recording.showCritique(owner.getActivity());
    }
}
