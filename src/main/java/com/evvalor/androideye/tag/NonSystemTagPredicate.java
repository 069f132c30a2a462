/*
 * Guava predicate that returns true for any tag not in the system tag list. TagActivity gives it
 * to the tag bubbles as their enabled filter.
 */
package com.evvalor.androideye.tag;

import com.google.common.base.Predicate;
import com.evvalor.androideye.data.RecordingTagStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter out tags that are required by the system.
 */
public class NonSystemTagPredicate implements Predicate<String>
{

    /**
     * The system tag list is copied once, when the predicate is created.
     */
    List<String> systemTags = new ArrayList<String>(RecordingTagStore.getSystemTags());

    @Override
    public boolean apply(final String tag)
    {
        return isNotSystemTag(tag);
    }

    public boolean isNotSystemTag(final String tag)
    {
        return !systemTags.contains(tag);
    }

}
