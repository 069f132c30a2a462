/*
 * Receives the new recording collection each time an adapter's recordings are replaced.
 */
package com.evvalor.androideye.gallery;

import com.evvalor.androideye.data.Recording;

import java.util.Collection;

public interface RecordingsChangeListener
{
    public void onRecordingsChanged(Collection<Recording> recordings);
}
