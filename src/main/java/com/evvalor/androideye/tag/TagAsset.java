/*
 * One entry of the tag asset JSON: a display label and a video count. Jackson fills it through the
 * public fields and the no-argument constructor, skipping unknown fields. Equality and hash use
 * only the label, with null hashed as empty, so list checks find entries by name whatever their
 * count. toString returns the label for adapter display.
 */
package com.evvalor.androideye.tag;

import android.text.TextUtils;

import com.google.common.base.Strings;

import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import proguard.annotation.KeepPublicClassMemberNames;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepPublicClassMemberNames
public class TagAsset {

    public String DisplayLabel;
    public Integer NumVideos;

    public TagAsset () {}

    public TagAsset(String displayLabel, int numVideos) {
        DisplayLabel = displayLabel;
        NumVideos = numVideos;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagAsset && TextUtils.equals(((TagAsset) o).DisplayLabel, DisplayLabel);
    }

    @Override
    public int hashCode() {
        return Strings.nullToEmpty(DisplayLabel).hashCode();
    }

    @Override
    public String toString() {
        return DisplayLabel;
    }

    public static final Comparator<TagAsset> NUM_VIDEOS_DESC = new TagAssetNumVideosComparator();
}
