package com.evvalor.androideye.gallery;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;

import java.util.Collection;
import java.util.Collections;

/**
 * Each change goes to the gallery page's filter and to the tag bubbles, then visibility is
 * refreshed, so both stay in step.
 */
public class TagFilter implements TagListener {

    final GalleryActivity gallery;

    public TagFilter(GalleryActivity gp)
    {
        this.gallery = gp;
    }

    @Override
    public void addTag(String tag)
    {
        gallery.galleryPage.getTagFilter().addTag(tag);
        gallery.tagBubbles.addTag(tag);
        gallery.updateTagsVisibility();
    }

    @Override
    public void addTag(String tag, Collection<Recording> recordings)
    {
        // Recordings are copied into a list sorted newest first before the filter receives them.
        RecordingList set = new RecordingList(recordings);
        Collections.sort(set, Recording.NEWEST_FIRST);
        gallery.galleryPage.getTagFilter().addTag(tag, set);
        gallery.tagBubbles.addTag(tag);
        gallery.updateTagsVisibility();
    }

    @Override
    public void removeTag(String tag)
    {
        gallery.galleryPage.getTagFilter().removeTag(tag);
        gallery.tagBubbles.removeTag(tag);
        gallery.updateTagsVisibility();
    }

    @Override
    public void clearTags()
    {
        gallery.galleryPage.getTagFilter().clearTags();
        gallery.tagBubbles.clearTags();
        gallery.updateTagsVisibility();
    }

    @Override
    public Collection<String> getTags()
    {
        // The page's filter alone is the source of the current tags.
        return gallery.galleryPage.getTagFilter().getTags();
    }

}
