package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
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
        Recording[] recordingsArray = TypedArrays.cast(Recording.class,
                getArguments().getParcelableArray("_current_recordings"));
        // Arrays.asList gives a fixed-size list backed by the array.
        List<Recording> recordings = Arrays.asList(recordingsArray);

        TagGroup tags = RecordingManager.getInstance().groupByTags(recordings);
        // Tags already in the filter are dropped, so only new ones are offered, and the rest are
        // then sorted.
        tags.removeTags(getArguments().getStringArray("_current_tags"));
        tags.sortKeys(new TagComparator());

        // Prepare list view.
        TagGroupAdapter adapter = new TagGroupAdapter(getActivity(), tags);
        
        // Show dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(ResourceIds.tagging_picker_title);

        View rootView = View.inflate(getActivity(), LayoutRes.recording_group_picker_layout, null);
        ListView listView = (ListView) rootView.findViewById(ViewIds.list);
        
        // Add onboarding header if not done.
        if(!OnboardingPrefs.isTaggingHaveTagged() && !OnboardingPrefs.isTaggingTutorialViewed()) {
            // Added only while the user has neither tagged nor viewed the tutorial. With the
            // header present, ListView counts it as position 0, shifting item positions by one.
            listView.addHeaderView(View.inflate(getActivity(), LayoutRes.tagging_onboarding_layout, null));
        }
        
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new TagItemClickListener(this, adapter));
        listView.setEmptyView(rootView.findViewById(ViewIds.noTags));
        
        // Cancel only closes the dialog. Picking is handled by TagItemClickListener.
        builder.setNegativeButton(ResourceIds.button_cancel, null);
        builder.setView(rootView);
        return builder.create();
    }
}
