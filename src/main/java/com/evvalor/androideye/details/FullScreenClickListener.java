/*
 * Click handler on the detail thumbnail that starts full-screen playback of the owner's recording.
 * The 0 and true are passed unchanged to FullScreenPlaybackActivity.start.
 */
package com.evvalor.androideye.details;

import android.view.View;

import com.evvalor.androideye.playback.FullScreenPlaybackActivity;

class FullScreenClickListener implements View.OnClickListener {
    final RecordingDetailFragment owner;

    FullScreenClickListener(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FullScreenPlaybackActivity.start(owner.getActivity(), owner.recording, 0, true);
    }
}
