package com.evvalor.androideye.pickers;

import com.evvalor.androideye.data.Recording;

import java.util.Collection;

/**
 * Receives the recordings chosen for a request. Hosts pass the call on to their content fragment
 * when that fragment is a RecordingPickerListener too.
 */
public interface RecordingPickerListener
{
    void onRecordingsPicked(int requestCode, String action, Collection<Recording> recordings);
}
