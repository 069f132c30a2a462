/*
 * Implemented by a host activity or target fragment to receive a picked tag and its recordings.
 */
package com.evvalor.androideye.pickers;

import com.evvalor.androideye.data.Recording;

import java.util.Collection;

public interface TagSelectionListener {

    void onTagPicked(int position, String tagName, Collection<Recording> recordings);

}
