/*
 * Sorts TagAssets by NumVideos, largest first, by subtracting the counts; for example, first 5 and
 * second 12 give 7, so 12 sorts ahead.
 */
package com.evvalor.androideye.tag;

import java.util.Comparator;

final class TagAssetNumVideosComparator implements Comparator
{
    TagAssetNumVideosComparator()
    {
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareNumVideosDesc((TagAsset) first, (TagAsset) second);
    }

    public int compareNumVideosDesc(TagAsset first, TagAsset second)
    {
        return second.NumVideos - first.NumVideos;
    }
}
