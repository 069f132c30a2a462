/*
 * A dialog fragment listing the tags found in a set of recordings, each row showing a thumbnail
 * and a count, minus tags already selected. Recordings and excluded tags travel in the arguments
 * as parcelable and string arrays. onCreateDialog groups the recordings by tag through
 * RecordingManager, removes the excluded tags and sorts the rest with TagComparator. Taps go
 * through TagItemClickListener to the hosting activity.
 */
package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.TagGroup;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.tag.TagComparator;
import com.evvalor.utilities.TypedArrays;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TagPickerDialog extends DialogFragment {

    public static TagPickerDialog newInstance(Collection<Recording> recordings, Collection<String> selectedTags) {
        TagPickerDialog dialog = new TagPickerDialog();
        Bundle args = new Bundle();
        // Copying into a Parcelable array requires every recording to be Parcelable; otherwise
        // toArray throws ArrayStoreException.
        args.putParcelableArray("_current_recordings", recordings.toArray(new Parcelable[]{}));
        args.putStringArray("_current_tags", selectedTags.toArray(new String[]{}));
        dialog.setArguments(args);
        return dialog;
    }

    public Dialog onCreateDialog(Bundle bundle) {
        List<Recording> recordings = Arrays.asList(TypedArrays.cast(Recording.class,
                getArguments().getParcelableArray("_current_recordings")));

        TagGroup tagGroup = RecordingManager.getInstance().groupByTags(recordings);
        tagGroup.removeTags(getArguments().getStringArray("_current_tags"));
        // Sorting the keys fixes the row order, because the adapter indexes rows by key order.
        tagGroup.sortKeys(new TagComparator());

        TagGroupAdapter adapter = new TagGroupAdapter(getActivity(), tagGroup);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(ResourceIds.tagging_picker_title);

        View pickerLayout = View.inflate(getActivity(), LayoutRes.recording_group_picker_layout, null);
        ListView view = (ListView) pickerLayout.findViewById(ViewIds.list);
        // The onboarding header shows only while the user has neither tagged nor viewed the
        // tutorial. It adds one row ahead of the tags.
        if (!OnboardingPrefs.isTaggingHaveTagged() && !OnboardingPrefs.isTaggingTutorialViewed()) {
          View headerView = View.inflate(getActivity(), LayoutRes.tagging_onboarding_layout, null);
          // The header is added before setAdapter, which older Android versions require.
          view.addHeaderView(headerView);
        }
        view.setAdapter(adapter);
        view.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        view.setOnItemClickListener(new TagItemClickListener(this, adapter));
        // Shown when no tags remain, for example when every tag was already selected.
        view.setEmptyView(pickerLayout.findViewById(ViewIds.noTags));

        dialog.setNegativeButton(ResourceIds.button_cancel, null);
        dialog.setView(pickerLayout);
        return dialog.create();
    }

}
