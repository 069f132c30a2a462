/*
 * Applies tag changes to a gallery page and its tag bubbles together, for either a GalleryActivity
 * or a GalleryFragment. Each constructor sets one of the two fields and leaves the other null, and
 * the page, bubbles and visibility helpers choose by whether gallery is null. Every change updates
 * the page's filter first, then the bubbles, then the tag visibility. getTags reads from the page
 * filter only.
 */
package com.evvalor.androideye.gallery;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.views.TagBubbles;

import java.util.Collection;
import java.util.Collections;

public class TagFilter implements TagListener {

    final GalleryActivity gallery;
    final GalleryFragment fragment;

    public TagFilter(GalleryActivity gp)
    {
        this.gallery = gp;
        this.fragment = null;
    }

    /**
     * The fragment form of the gallery holds the same page, bubbles and visibility update.
     */
    public TagFilter(GalleryFragment fragment)
    {
        this.gallery = null;
        this.fragment = fragment;
    }

    private GalleryPage page()
    {
        // Reads the field directly, so it returns whatever page the activity or fragment holds at
        // the time of the call.
        return (gallery != null) ? gallery.galleryPage : fragment.galleryPage;
    }

    private TagBubbles bubbles()
    {
        return (gallery != null) ? gallery.tagBubbles : fragment.tagBubbles;
    }

    private void updateTagsVisibility()
    {
        if (gallery != null)
        {
            gallery.updateTagsVisibility();
        }
        else
        {
            fragment.updateTagsVisibility();
        }
    }

    @Override
    public void addTag(String tag)
    {
        page().getTagFilter().addTag(tag);
        bubbles().addTag(tag);
        updateTagsVisibility();
    }

    @Override
    public void addTagAndRefresh(String tag, Collection<Recording> recordings)
    {
        // The recordings are put into a new RecordingList and sorted newest first before the page
        // filter receives them.
        RecordingList set = new RecordingList(recordings);
        Collections.sort(set, Recording.NEWEST_FIRST);
        page().getTagFilter().addTagAndRefresh(tag, set);
        bubbles().addTag(tag);
        updateTagsVisibility();
    }

    @Override
    public void removeTag(String tag)
    {
        page().getTagFilter().removeTag(tag);
        bubbles().removeTag(tag);
        updateTagsVisibility();
    }

    @Override
    public void clearTags()
    {
        page().getTagFilter().clearTags();
        bubbles().clearTags();
        updateTagsVisibility();
    }

    @Override
    public Collection<String> getTags()
    {
        return page().getTagFilter().getTags();
    }

}
