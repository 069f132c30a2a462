/*
 * A list adapter over a TagGroup that maps each position to a tag name in the group's key order.
 * Each row shows the image of the tag's newest recording and a label with the tag and its
 * recording count. Items are tag name strings, and ids are the positions themselves.
 */
package com.evvalor.androideye.pickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager.TagGroup;

import java.util.Collection;
import java.util.Set;

public class TagGroupAdapter extends BaseAdapter {

    TagGroup tagGroup;

    public TagGroupAdapter(Context context, TagGroup tagGroup) {
        this.tagGroup = tagGroup;
    }

    public Object getItem(int i) {
        return getTagName(i);
    }

    public String getTagAt(int i) {
        // The key set is copied to an array on each call, so each lookup costs time linear in the
        // tag count. Position order is the key set's iteration order, which TagPickerDialog sorts
        // before building this adapter.
        return (String) this.tagGroup.keySet().toArray()[i];
    }
    
    public Set<Recording> getRecordingsForTag(String tag) {
      return tagGroup.get(tag);
    }

    public int getCount() {
        return tagGroup.size();
    }

    public String getTagName(int i) {
        return getTagAt(i);
    }

    public long getItemId(int i) {
        return i;
    }

    private String getThumbnailFor(Collection<Recording> recordings) {
        return RecordingList.newest(recordings).getImagePath();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, and only its image and label are reset below.
        View item = view != null
                ? view
                : View.inflate(viewGroup.getContext(), LayoutRes.recording_group_item, null);

        String tagName = getTagAt(i);
        Set<Recording> recordings = getRecordingsForTag(tagName);
        
        FetchableImageView thumb = (FetchableImageView) item.findViewById(ViewIds.image);
        thumb.setImage(getThumbnailFor(recordings));

        TextView label = (TextView) item.findViewById(ViewIds.label);
        // For example, a tag "beach" with three recordings shows "beach (3)".
        label.setText(String.format("%s (%d)", tagName, recordings.size()));

        return item;

    }

}
