/*
 * Orders tag names so that every tag in the system tag collection comes before all other tags, and
 * sorts each of the two groups case-insensitively.
 */
package com.evvalor.androideye.tag;

import com.evvalor.androideye.data.RecordingTagStore;

import java.util.Collection;
import java.util.Comparator;

public class TagComparator implements Comparator
{

	/**
	 * Read once for each comparator instance; compare only reads it.
	 */
	Collection<String> preferredTags = RecordingTagStore.getSystemTags();

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareTags((String) o1, (String) o2);
	}

	public int compareTags(String a, String b)
	{
		boolean aIsPreferred = preferredTags.contains(a);
		boolean bIsPreferred = preferredTags.contains(b);

		// Example: with system tag x and plain tags a and B, the order is x, a, B, because a and B
		// compare as a and b.
		return aIsPreferred && bIsPreferred ? a.compareToIgnoreCase(b)
										   : aIsPreferred ? -1
														  : bIsPreferred ? 1
																		 : a.compareToIgnoreCase(b);
	}
}
