package com.evvalor.androideye.pickers;

import android.view.View;
import android.widget.AdapterView;

import com.evvalor.androideye.data.Recording;
import com.evvalor.utilities.DebugLog;

import java.util.Set;

class TagItemClickListener implements AdapterView.OnItemClickListener {

    final TagPickerDialog dialog;
    TagGroupAdapter adapter;

    TagItemClickListener(TagPickerDialog dialog, TagGroupAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
        // Only an activity implementing TagSelectionListener hears the pick. The dialog closes
        // either way.
        if (this.dialog.getActivity() instanceof TagSelectionListener) {
            // Reading through the AdapterView's own adapter accounts for a header row. which is
            // passed on unchanged and still counts that row.
            String tagName = (String)adapterView.getAdapter().getItem(which);
            Set<Recording> recordings = adapter.getRecordingsForTag(tagName);
            DebugLog.d(this, "Picked tag %s", tagName);
            ((TagSelectionListener) this.dialog.getActivity()).onTagPicked(which, tagName, recordings);
        }
        dialog.dismiss();
    }
}
