/*
 * An item click handler shared by TagPickerDialog and RecordingGroupPicker, where each constructor
 * sets exactly one of the two owners. A click looks up the tag name and its recordings. If the
 * owner's host implements TagSelectionListener, the handler reports the pick, then dismisses that
 * owner.
 */
package com.evvalor.androideye.pickers;

import android.view.View;
import android.widget.AdapterView;

import com.evvalor.androideye.data.Recording;
import com.evvalor.utilities.DebugLog;

import java.util.Set;

class TagItemClickListener implements AdapterView.OnItemClickListener {

    final TagPickerDialog dialog;
    final RecordingGroupPicker picker;
    TagGroupAdapter adapter;

    TagItemClickListener(TagPickerDialog dialog, TagGroupAdapter adapter) {
        this.dialog = dialog;
        this.picker = null;
        this.adapter = adapter;
    }

    /**
     * The support-library picker reports to its target fragment, the one that opened it.
     */
    TagItemClickListener(RecordingGroupPicker picker, TagGroupAdapter adapter) {
        this.dialog = null;
        this.picker = picker;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
        // Only an activity (or target fragment) implementing TagSelectionListener hears the pick.
        // The dialog closes either way.
        Object listener = (dialog != null) ? dialog.getActivity() : picker.getTargetFragment();
        // The item comes from the ListView's own adapter, which wraps this one when a header view
        // is present. A header row yields a null item, so tapping it reports nothing.
        if (listener instanceof TagSelectionListener && adapterView.getAdapter().getItem(which) != null) {
            String tagName = (String)adapterView.getAdapter().getItem(which);
            // Recordings are looked up by tag name rather than by position, so a header row's
            // shift in positions does not matter here.
            Set<Recording> recordings = adapter.getRecordingsForTag(tagName);
            DebugLog.debug(this, "Picked tag %s", tagName);
            ((TagSelectionListener) listener).onTagPicked(which, tagName, recordings);
        }
        if (dialog != null) {
            dialog.dismiss();
        } else {
            picker.dismiss();
        }
    }
}
