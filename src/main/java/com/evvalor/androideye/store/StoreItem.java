/*
 * Describes one purchasable product from the store listing: its Google Play id, images, price
 * display hints, optional bundle contents and description segments. Jackson fills the public
 * fields from JSON and ignores unknown keys. The Parcelable code carries an item between screens
 * and through saved state. Equality and hashing use only GooglePlayItemId, so two copies of one
 * product compare equal whatever their other fields hold.
 */
package com.evvalor.androideye.store;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.evvalor.utilities.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import proguard.annotation.KeepPublicClassMemberNames;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepPublicClassMemberNames
public class StoreItem implements Parcelable {
	@SuppressWarnings("serial")
	public static class StoreItemList extends ArrayList<StoreItem> {
		private static final long serialVersionUID = -6527788759583386019L;

		public StoreItemList() {}

		public StoreItemList(Collection<StoreItem> items) {
			super(items);
		}
		
		/**
		 * Scans the list in order and stops at the first item whose Play id matches; an empty list
		 * gives false.
		 */
		public boolean containsItem(String googlePlayItemId) {
			for (StoreItem item : this) {
				if (item.GooglePlayItemId.equals(googlePlayItemId)) {
					return true;
				}
			}
			
			return false;
		}
	}

	public String ItemName;
	public String DialogImageUri;
	public Float SuggestedPrice;
	public String GooglePlayItemId;
	/**
	 * Play ids of the items this bundle includes; isBundle treats null or empty as a single
	 * product.
	 */
	public List<String> BundleItems;
	public List<DescriptionSegment> Description;
	public String PosterImageUri;

	//Visual Rendering Hints.
	public String PriceFontColor;
	public int PriceFontSize;
	public int PriceLocation;

	public String RealPrice;

	public StoreItem() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, so changing one side alone
	 * shifts every later value.
	 */
	public StoreItem(Parcel p) {
		ItemName = p.readString();
		PosterImageUri = p.readString();
		DialogImageUri = p.readString();
		GooglePlayItemId = p.readString();
		SuggestedPrice = p.readFloat();
		PriceFontSize = p.readInt();
		PriceFontColor = p.readString();
		PriceLocation = p.readInt();
		RealPrice = p.readString();
		BundleItems = p.createStringArrayList();
		// The parcel hands back a plain Parcelable[], so copy it into a typed array
		Parcelable[] segments = p.readParcelableArray(getClass().getClassLoader());
		// Arrays.asList gives a fixed-size list, so adding to Description after unparcelling
		// throws UnsupportedOperationException.
		Description = Arrays.asList(Arrays.copyOf(segments, segments.length, DescriptionSegment[].class));
	}

	public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {
		public StoreItem parseItem(Parcel in) {
			return new StoreItem(in);
		}

		public StoreItem[] newItemArray(int size) {
			return new StoreItem[size];
		}

		@Override
		public StoreItem[] newArray(int size) {
			return newItemArray(size);
		}

		@Override
		public StoreItem createFromParcel(Parcel in) {
			return parseItem(in);
		}
	};

	public int getFontColor() {
		// -1 is 0xFFFFFFFF, opaque white. For example, "#FF0000" parses to 0xFFFF0000, while a
		// null or unparseable string keeps white.
		int color = -1;
		try {
			if (PriceFontColor != null) color = Color.parseColor(PriceFontColor);
		} catch (IllegalArgumentException e) {
			//Leave it white
		}
		return color;
	}

	public boolean isBundle() {
		return !CollectionUtils.isNullOrEmpty(BundleItems);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StoreItem)) return false;

		StoreItem other = (StoreItem)obj;
		return Objects.equal(GooglePlayItemId, other.GooglePlayItemId);
	}

	@Override
	public int hashCode() {
		// nullToEmpty lets a null id hash the same as an empty one, which stays consistent with
		// equals treating two null ids as equal.
		return Strings.nullToEmpty(GooglePlayItemId).hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ItemName);
		dest.writeString(PosterImageUri);
		dest.writeString(DialogImageUri);
		dest.writeString(GooglePlayItemId);
		dest.writeFloat(SuggestedPrice);
		dest.writeInt(PriceFontSize);
		dest.writeString(PriceFontColor);
		dest.writeInt(PriceLocation);
		dest.writeString(RealPrice);
		dest.writeStringList(BundleItems);
		dest.writeParcelableArray(Description.toArray(new DescriptionSegment[Description.size()]), flags);
	}
}
