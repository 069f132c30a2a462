/*
 * Receives the recording picked in FootagePickerDialog and the caller's tag object.
 */
package com.evvalor.androideye.pickers;

import com.evvalor.androideye.data.Recording;

public interface RecordingSelectedListener {
    void onRecordingSelected(Recording recording, Object tag);
}
