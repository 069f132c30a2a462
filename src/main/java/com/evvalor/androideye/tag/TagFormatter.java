package com.evvalor.androideye.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Writes tags the way captions show them, as "#tag" words separated by white space.
 */
public class TagFormatter
{
    /** Matches one "#tag" word of a caption. */
    public static final Pattern PATTERN = Pattern.compile("#[^\\s#]+");

    public static String formatTag(String tag)
    {
        return "#" + tag;
    }

    public static List<String> format(Collection<String> tags)
    {
        List<String> formatted = new ArrayList<String>(tags.size());
        for (String tag : tags)
        {
            formatted.add(formatTag(tag));
        }
        return formatted;
    }
}
