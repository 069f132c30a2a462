package com.evvalor.androideye.tag;

import android.content.Context;

import com.evvalor.androideye.data.RecordingManager;

import java.util.List;

/**
 * The user tags of the recording library, offered when a caption is typed.
 */
public class TagStore
{
    private final List<String> tags;

    public TagStore(Context context)
    {
        tags = RecordingManager.getInstance().getAllTags();
    }

    public List<String> getTags()
    {
        return tags;
    }

    /**
     * Returns the stored tag that the typed word names, ignoring case and a leading '#', or null
     * when there is none. For example "#Soccer" finds "soccer".
     */
    public String findSuggestion(String typed)
    {
        String word = typed.startsWith("#") ? typed.substring(1) : typed;
        for (String tag : tags)
        {
            if (tag.equalsIgnoreCase(word))
            {
                return tag;
            }
        }
        return null;
    }
}
