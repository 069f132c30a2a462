package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.evvalor.androideye.LayoutIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.TagGroup;
import com.evvalor.androideye.onboarding.Onboarding;
import com.evvalor.androideye.tag.TagComparator;
import com.evvalor.utilities.ArrayUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Picks a set of tags that can be filtered out of a set of recording objects.
 */
public class RecordingGroupPicker extends DialogFragment {

	/**
	 * Both collections go into the arguments so they survive recreation. Every recording must be
	 * Parcelable, or toArray throws ArrayStoreException.
	 */
	public static RecordingGroupPicker newInstance(Collection<Recording> recordings,
	        Collection<String> tagFilter) {
	    RecordingGroupPicker picker = new RecordingGroupPicker();
	    Bundle args = new Bundle();
	    args.putParcelableArray("_current_recordings", recordings.toArray(new Parcelable[0]));
	    args.putStringArray("_current_tags", tagFilter.toArray(new String[0]));
	    picker.setArguments(args);
	    return picker;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Prepare tags.
        Recording[] recordingsArray = ArrayUtils.castArray(Recording.class,
                getArguments().getParcelableArray("_current_recordings"));
        // Arrays.asList gives a fixed-size list backed by the array.
        List<Recording> recordings = Arrays.asList(recordingsArray);

        TagGroup tags = RecordingManager.getInstance().getTagGroup(recordings);
        // The current selection is applied before sorting, so the sort sees the selected state.
        tags.setSelectedTags(getArguments().getStringArray("_current_tags"));
        tags.sort(new TagComparator());

        // Prepare list view.
        TagAdapter adapter = new TagAdapter(getActivity(), tags);
        
        // Show dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(StringIds.tagging_picker_title);

        View rootView = View.inflate(getActivity(), LayoutIds.recording_group_picker_layout, null);
        ListView listView = (ListView) rootView.findViewById(ViewIds.list);
        
        // Add onboarding header if not done.
        if(!Onboarding.isTaggingComplete() && !Onboarding.isTaggingSkipped()) {
            // Added only while tagging onboarding is neither completed nor skipped. With the
            // header present, ListView counts it as position 0, shifting item positions by one.
            listView.addHeaderView(View.inflate(getActivity(), LayoutIds.tagging_onboarding_layout, null));
        }
        
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new TagItemClickListener(this, adapter));
        listView.setEmptyView(rootView.findViewById(ViewIds.noTags));
        
        // Cancel only closes the dialog. Picking is handled by TagItemClickListener.
        builder.setNegativeButton(StringIds.button_cancel, null);
        builder.setView(rootView);
        return builder.create();
    }
}
