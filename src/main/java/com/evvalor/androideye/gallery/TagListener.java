/*
 * Operations for changing and reading the tags used to filter recordings, including one that also
 * supplies the matching recordings.
 */
package com.evvalor.androideye.gallery;

import com.evvalor.androideye.data.Recording;

import java.util.Collection;

public interface TagListener
{
    public void addTagAndRefresh(String tag, Collection<Recording> recordings);
    public void addTag(String tag);
    public void removeTag(String tag);
    public void clearTags();
    public Collection<String> getTags();
}
