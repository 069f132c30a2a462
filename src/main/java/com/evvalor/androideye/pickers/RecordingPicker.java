package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryPage;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.androideye.views.TagBubblesListener;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.StringArrays;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Picks one recording.
 */
public class RecordingPicker extends DialogFragment implements TagBubblesListener {

    GalleryPage galleryPage;
    TagBubbles tagBubbles;
    /**
     * Replaced from the arguments in onCreateDialog, where a missing key yields false.
     */
    boolean requireConfirmation = true;
    
    /**
     * Stays -1 until the user taps a recording.
     */
    long selectedRecordingId = -1;
    Object selectionTag = null;
    RecordingSelectedListener selectionListener;

    /**
     * Creates a new instance of the recording picker dialog.
     * @param requireConfirmation - If true, then the user must click a button
     * in order to confirm their selection.
     * @return new {@link RecordingPicker} instance
     */
    public static RecordingPicker newInstance(boolean requireConfirmation) {
    	RecordingPicker picker = new RecordingPicker();
        Bundle args = new Bundle();
        args.putBoolean("requireConfirmation", requireConfirmation);
        picker.setArguments(args);
        return picker;
    }

    /**
     * Sets the listener that'll be called when recording is selected.
     * @param listener The thing that wants to know when a recording is chosen.
     */
    public void setSelectionListener(RecordingSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * Sets an object tag for determining object in case of multiple pickers.
     * @param tag If you use a {@link RecordingSelectedListener} and you have multiple
     * {@link RecordingPicker}s, you can set a tag into the picker to determine
     * which call back belongs to which object.
     */
    public void setSelectionTag(Object tag) {
        selectionTag = tag;
    }

    /**
     * Adds a tag filtering for this picker.
     * 
     * @param tag - The tag to add as a filter.
     */
    public void addTagFilter(String tag) {
        // tagBubbles and galleryPage exist only after onCreateDialog, so this must not be called
        // before it. The bubbles and the gallery filter are kept in step.
        DebugLog.log(this, "Adding tag filter: %s", tag);
        
        tagBubbles.addTag(tag);
        galleryPage.getTagFilter().addTag(tag);
    }

    /**
     * A tag picked in the tag picker opened from the title becomes a filter.
     */
    @Override
    public void onTagPicked(int position, String tag, Collection<Recording> recordings) {
        addTagFilter(tag);
    }

    /**
     * Removes a tag filtering for this picker; a tapped tag bubble removes its tag.
     *
     * @param tag - The tag to remove as a filter.
     */
    @Override
    public void onTagClicked(String tag) {
        DebugLog.log(this, "Removing tag filter: %s", tag);
        
        tagBubbles.removeTag(tag);
        galleryPage.getTagFilter().removeTag(tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is read again on every creation, so it survives recreation through the arguments.
        requireConfirmation = getArguments().getBoolean("requireConfirmation", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Setup buttons.
        if (requireConfirmation) {
            builder.setPositiveButton(ResourceIds.footage_picker_positive,
                    confirmClickListener);
        }
        
        builder.setNegativeButton(ResourceIds.button_cancel, null);

        // Setup title and entries view.
        View titleView = View.inflate(getActivity(), LayoutRes.recording_picker_title, null);
        titleView.findViewById(ViewIds.filterTagButton).setOnClickListener(filterClickListener);
        builder.setCustomTitle(titleView);

        // Setup the Gallery
        View pickerView = View.inflate(getActivity(), LayoutRes.recording_picker, null);
        galleryPage = (GalleryPage) pickerView.findViewById(ViewIds.galleryPage);
        // Three columns on large screens, two otherwise.
        int cols = DeviceUtils.isLargeScreen(getActivity()) ? 3 : 2;
        galleryPage.getGridView().setNumColumns(cols);
        galleryPage.getGridView().setOnItemClickListener(itemClickListener);
        galleryPage.getGridView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        tagBubbles = (TagBubbles) titleView.findViewById(ViewIds.tagBubbles);
        tagBubbles.setListener(this);

        // If restarted, re-populate tag filters.
        if (savedInstanceState != null) {
            // This relies on onSaveInstanceState having stored "tags". A missing key would give
            // null here.
            String[] tags = savedInstanceState.getStringArray("tags");
            for (String tag : tags) {
                DebugLog.log(this, "Restoring tag: %s", tag);
                
                galleryPage.getTagFilter().addTag(tag);
                tagBubbles.addTag(tag);
            }
        }

        builder.setView(pickerView);
        return builder.create();
    }

    //override onStart so that we disable confirm button as appropriate (can't do this in onCreateDialog)
    @Override
    public void onStart() {
        super.onStart();
        // The positive button exists only once the dialog is shown. It stays disabled until an
        // item is picked.
        setConfirmEnabled(false);
    }

    private void setConfirmEnabled(boolean enabled) {
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.debug(this, "Saving Current Tab");
        // Restored in onCreateDialog into both the gallery filter and the bubbles.
        outState.putStringArray("tags", StringArrays.toArray(tagBubbles.getTags()));
    }

    final void notifySelection() {
        DebugLog.debug(this, "Recording selected: %d", selectedRecordingId);
        if (selectionListener != null) {
            selectionListener.onRecordingSelected(
                    RecordingManager.getInstance().getRecording(selectedRecordingId), selectionTag);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's row id is used as the recording id in notifySelection.
            selectedRecordingId = id;
            // In confirmation mode the selection waits for the positive button. Otherwise the
            // selection is reported and the dialog closed immediately.
            if (requireConfirmation) {
                setConfirmEnabled(true);
            } else {
                notifySelection();
                dismiss();
            }
        }
    };
    
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag picker opens with no tags preselected, whatever filters are already active
            // here.
            RecordingGroupPicker picker = RecordingGroupPicker.newInstance(galleryPage.getRecordings(),
                    new ArrayList<String>());
            // The picked tag comes back through onTagPicked.
            picker.setTargetFragment(RecordingPicker.this, 0);
            picker.show(getFragmentManager(), "tagPicker");
        }
    };
    
    private DialogInterface.OnClickListener confirmClickListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The AlertDialog dismisses itself after this button click.
            notifySelection();
        }
    };

}
