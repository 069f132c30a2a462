package com.evvalor.androideye.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import proguard.annotation.KeepPublicClassMemberNames;

/**
 * Represents an item in the "other apps" portion of the store.
 * 
 * The data model can be represented in JSON with the following schema:
 * 
 * <pre>
 * {
 *   "ItemName": "Item name",
 *   "PosterImageUri": "http://example.com/img",
 *   "DialogImageUri": "http://example.com/adimg",
 *   "LearnMoreUri": "http://example.com/info",
 *   "Description": [
 *     { // Same schema as a DescriptionSegment
 *     }
 *   ]
 * }
 * </pre>
 */
@KeepPublicClassMemberNames
@JsonIgnoreProperties(ignoreUnknown=true)
public class TechSmithAppItem implements Parcelable
{
    /**
     * Jackson needs this no-arg constructor to build items from the listing's Ads array.
     */
    public TechSmithAppItem() {}
    
    /**
     * The name of the app.
     */
    public String ItemName;
    
    /**
     * The poster image for the app.
     */
    public String PosterImageUri;
    
    /**
     * The dialog image for the app. 
     */
    public String DialogImageUri;
    
    public String LearnMoreUri;
    
    /**
     * A list of description segments for the app.
     */
    public List<DescriptionSegment> Description = new ArrayList<DescriptionSegment>();
    
    public static final Parcelable.Creator<TechSmithAppItem> CREATOR = new Creator<TechSmithAppItem>() {
        public TechSmithAppItem createFromParcel(Parcel source) {
            return new TechSmithAppItem(source);
        }

        public TechSmithAppItem[] newArray(int size) {
            return new TechSmithAppItem[size];
        }
    };
    
    /**
     * Fields are read in the same order writeToParcel writes them. Both methods must change
     * together.
     */
    public TechSmithAppItem(Parcel in)
    {
        ItemName = in.readString();
        PosterImageUri = in.readString();
        DialogImageUri = in.readString();
        LearnMoreUri = in.readString();
        // readParcelableArray returns a Parcelable[], so copy into a typed array
        Parcelable[] segments = in.readParcelableArray(getClass().getClassLoader());
        // Arrays.asList returns a fixed-size list, so an unparcelled item's Description cannot be
        // added to or removed from.
        Description = Arrays.asList(Arrays.copyOf(segments, segments.length, DescriptionSegment[].class));
    }
    
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(ItemName);
        dest.writeString(PosterImageUri);
        dest.writeString(DialogImageUri);
        dest.writeString(LearnMoreUri);
        // The Description segments are written last. The parcel constructor reads them last as
        // well.
        dest.writeParcelableArray(Description.toArray(new DescriptionSegment[Description.size()]), flags);
    }
}
