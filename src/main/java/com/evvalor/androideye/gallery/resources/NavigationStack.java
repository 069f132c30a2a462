/*
 * Stack of navigation items that is written to and rebuilt from a Parcel, so the navigation
 * history can go into saved state. writeToParcel writes the count, then each item's id and label.
 * The Parcel constructor reads the count and pushes the items back in the same int-then-string
 * order.
 */
package com.evvalor.androideye.gallery.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Stack;

class NavigationStack extends Stack<NavigationItem> implements Parcelable
{
	private static final long serialVersionUID = 1936635786296465556L;
	
	public static final Parcelable.Creator<NavigationStack> CREATOR = new Parcelable.Creator<NavigationStack>()
	{
		public NavigationStack createFromParcel(Parcel source)
		{
			return createStack(source);
		}

		public NavigationStack[] newArray(int size)
		{
			return createStackArray(size);
		}
		
		public NavigationStack createStack(Parcel source)
		{
			return new NavigationStack(source);
		}
		
		public NavigationStack[] createStackArray(int size)
		{
			return new NavigationStack[size];
		}
	};

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.size());
		this.writeEntries(dest);
	}
	
	private void writeEntries(Parcel dest)
	{
		// toArray lists the items from bottom to top, so a stack [A, B] writes A then B, and
		// pushing them back on read leaves B on top again.
		NavigationItem[] entries = this.toArray(new NavigationItem[0]);
		
		for(NavigationItem item : entries)
		{
			dest.writeInt(item.id);
			dest.writeString(item.label);
		}
	}
	
	public NavigationStack()
	{
		super();
	}
	
	NavigationStack(Parcel in)
	{
		super();
		
		int size = in.readInt();
	
		for (int i = 0; i < size; i++)
		{
			this.push(new NavigationItem(in.readInt(), in.readString()));
		}
	}
}
