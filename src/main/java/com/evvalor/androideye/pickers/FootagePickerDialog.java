/*
 * A dialog fragment that picks one recording from a GalleryPage grid, optionally narrowed by tag
 * filters shown as removable bubbles in the custom title. When confirmation is required, a tap
 * only stores the row id and enables the positive button, which then reports the pick. Otherwise a
 * tap reports the pick and dismisses at once. The recording is looked up by id in RecordingManager
 * and passed to the listener along with the caller's tag object. Active filter tags are saved into
 * the instance state and re-applied to both the gallery filter and the bubbles when the dialog is
 * recreated.
 */
package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryPage;
import com.evvalor.androideye.views.OnTagClickListener;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.StringArrays;

import java.util.ArrayList;

public class FootagePickerDialog extends DialogFragment implements OnTagClickListener {

    /**
     * Replaced in onCreateDialog by the argument, which defaults to false. An instance created
     * without newInstance therefore reports picks without confirmation.
     */
    boolean requireConfirmation = true;
    /**
     * Stays -1 until a row is tapped.
     */
    long selectedId = -1;
    GalleryPage galleryPage;
    TagBubbles tagBubbles;
    RecordingSelectedListener recordingSelectedListener;
    Object tag = null;

    /**
     * Reached from a direct tap or from the positive button. With no listener set, the pick is
     * only logged.
     */
    final void notifyRecordingSelected() {
        DebugLog.debug(this, "Recording selected: %d", selectedId);
        if (recordingSelectedListener != null) {
            recordingSelectedListener.onRecordingSelected(
              RecordingManager.getInstance().getRecording(selectedId),
              tag);
        }

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
            // The adapter's row id is kept and later passed to RecordingManager.getRecording.
            FootagePickerDialog.this.selectedId = id;
            if (requireConfirmation) {
                setPositiveEnabled(true);
            } else {
                notifyRecordingSelected();
                dismiss();
            }
        }
    };

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens a tag picker over the recordings now shown, excluding no tags.
            // TagItemClickListener delivers the pick to the hosting activity, not to this
            // fragment.
            TagPickerDialog dialog = TagPickerDialog.newInstance(galleryPage.getRecordings(),
                    new ArrayList<String>());
            dialog.show(getFragmentManager(), "tagPicker");
        }
    };

    private DialogInterface.OnClickListener positiveClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    notifyRecordingSelected();
                }
            };

    public static FootagePickerDialog newInstance(boolean requireConfirmation) {
        FootagePickerDialog dialog = new FootagePickerDialog();
        Bundle args = new Bundle();
        args.putBoolean("requireConfirmation", requireConfirmation);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read here rather than in newInstance so the setting survives fragment recreation.
        requireConfirmation = getArguments().getBoolean("requireConfirmation", false);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (requireConfirmation) {
            // The positive button exists only in confirmation mode.
            dialog.setPositiveButton(ResourceIds.footage_picker_positive, positiveClickListener);
        }
        // A null listener lets the cancel button simply close the dialog.
        dialog.setNegativeButton(ResourceIds.button_cancel, null);

        View title = View.inflate(this.getActivity(), LayoutRes.recording_picker_title, null);
        title.findViewById(ViewIds.filterTagButton).setOnClickListener(filterClickListener);
        dialog.setCustomTitle(title);

        View view = View.inflate(getActivity(), LayoutRes.recording_picker, null);
        galleryPage = (GalleryPage) view.findViewById(ViewIds.galleryPage);
        // Three columns on tablet-sized screens, two otherwise.
        galleryPage.getGridView().setNumColumns(DeviceUtils.isTabletSized(getActivity()) ? 3 : 2);
        galleryPage.getGridView().setOnItemClickListener(itemClickListener);
        galleryPage.getGridView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        tagBubbles = (TagBubbles) title.findViewById(ViewIds.tagBubbles);
        tagBubbles.setListener(this);

        // Tags saved by onSaveInstanceState are restored into both the filter and the bubbles,
        // keeping the two in step.
        if (savedInstanceState != null) {
            String[] tags = savedInstanceState.getStringArray("tags");
            for (String tag : tags) {
                CrashLogger.logDebug(this, "Restoring tag: %s", tag);
                galleryPage.getTagFilter().addTag(tag);
                tagBubbles.addTag(tag);
            }
        }

        dialog.setView(view);
        return dialog.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, and only then can the AlertDialog's buttons be found, so
        // this must follow it. Confirmation stays disabled until a row is tapped.
        setPositiveEnabled(false);
    }

    private void setPositiveEnabled(boolean enabled) {
        AlertDialog alert = (AlertDialog) getDialog();
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setEnabled(enabled);
    }

    public void setListener(RecordingSelectedListener listener) {
        this.recordingSelectedListener = listener;
    }

    public void setTag(Object tag) {
      this.tag = tag;
    }

    /**
     * Uses views created in onCreateDialog, so it must be called after the dialog exists. It
     * updates the bubbles and the filter together.
     */
    public void addTagFilter(String tag) {
        CrashLogger.logDebug(this, "Adding tag filter: %s", tag);
        tagBubbles.addTag(tag);
        galleryPage.getTagFilter().addTag(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        DebugLog.debug(this, "Saving Current Tab");
        // The bubbles are the saved source of truth, since every add and remove updates them
        // together with the filter.
        bundle.putStringArray("tags", StringArrays.toArray(tagBubbles.getTags()));
    }

    @Override
    public void onTagClicked(String tag) {
        CrashLogger.logDebug(this, "Removing tag filter: %s", tag);
        tagBubbles.removeTag(tag);
        galleryPage.getTagFilter().removeTag(tag);
    }
}
