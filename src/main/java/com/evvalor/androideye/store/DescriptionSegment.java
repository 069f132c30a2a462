/*
 * Holds one piece of an item description: its text, plus an optional image given either as a URI
 * or as a drawable resource id. Jackson fills instances from JSON and skips unknown keys, and the
 * Parcelable code passes them between components.
 */
package com.evvalor.androideye.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import proguard.annotation.KeepPublicClassMemberNames;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepPublicClassMemberNames
public class DescriptionSegment implements Parcelable {
	/**
	 * Rebuilds segments through the Parcel constructor; parseSegment and newSegmentArray only back
	 * the two required overrides.
	 */
	public static final Parcelable.Creator<DescriptionSegment> CREATOR = new Parcelable.Creator<DescriptionSegment>() {
		public DescriptionSegment parseSegment(Parcel in) {
			return new DescriptionSegment(in);
		}

		public DescriptionSegment[] newSegmentArray(int size) {
			return new DescriptionSegment[size];
		}

		@Override
		public DescriptionSegment[] newArray(int size) {
			return newSegmentArray(size);
		}

		@Override
		public DescriptionSegment createFromParcel(Parcel in) {
			return parseSegment(in);
		}
	};
	public String SegmentText;
	public String SegmentImageUri;
	/**
	 * 0 means there is no bundled image, and DescriptionRow then falls back to SegmentImageUri.
	 */
	public int SegmentImageRes;

	public DescriptionSegment() {
		SegmentImageRes = 0;
	}

	public DescriptionSegment(Parcel parcel) {
		// Reads must follow the write order in writeToParcel: text, then URI, then resource id.
		SegmentText = parcel.readString();
		SegmentImageUri = parcel.readString();
		SegmentImageRes = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SegmentText);
		dest.writeString(SegmentImageUri);
		dest.writeInt(SegmentImageRes);
	}
}
