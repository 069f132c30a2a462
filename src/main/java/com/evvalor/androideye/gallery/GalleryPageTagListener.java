/*
 * Applies tag filter changes to a gallery page: each change clears the selection, edits the page's
 * tag collection and asks the page to reload its recordings, either from a given collection or
 * with null. Adding a tag also logs an analytics event with the tag, its type and the new tag
 * count.
 */
package com.evvalor.androideye.gallery;

import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.TagEvents;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingTagStore;

import java.util.Collection;

public class GalleryPageTagListener implements TagListener
{
    final GalleryPage page;
    
    public GalleryPageTagListener(GalleryPage page)
    {
        this.page = page;
    }
    
    @Override
    public void addTagAndRefresh(String tag, Collection<Recording> recordings)
    {
        page.clearSelection();
        page.tags.add(tag);
        // Passes the caller's recordings directly, where addTag passes null.
        page.setRecordings(recordings);
        
        Analytics.logEvent(
                TagEvents.tagUsedForFilter,
                "name",                       tag,
                "type",                       RecordingTagStore.getTagType(tag),
                "incremental tag count",      Integer.toString(page.tags.size()));
    }

    @Override
    public void addTag(final String tag)
    {
        page.clearSelection();
        page.tags.add(tag);
        // The cast selects the Collection overload of setRecordings for the null argument.
        page.setRecordings((Collection<Recording>) null);
        
        Analytics.logEvent(
                TagEvents.tagUsedForFilter,
                "name",                       tag,
                "type",                       RecordingTagStore.getTagType(tag),
                "incremental tag count",      Integer.toString(page.tags.size()));
    }

    @Override
    public void removeTag(final String tag)
    {
        page.clearSelection();
        // The page reloads only when the tag was present, so removing an absent tag changes
        // nothing but the selection.
        boolean removed = page.tags.remove(tag);
        
        if (removed)
        {
            page.setRecordings((Collection<Recording>) null);
        }
    }

    @Override
    public void clearTags()
    {
        page.clearSelection();
        // Clearing an already empty tag set skips the reload.
        if (!page.tags.isEmpty())
        {
            page.tags.clear();
            page.setRecordings((Collection<Recording>) null);
        }
    }

    @Override
    public Collection<String> getTags()
    {
        return page.tags;
    }

}
