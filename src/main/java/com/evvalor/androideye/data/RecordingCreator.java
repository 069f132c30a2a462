/*
 * Rebuilds a recording from a parcel by reading the leading type string and passing the rest of
 * the parcel to the Footage or Critique constructor.
 */
package com.evvalor.androideye.data;

import android.os.Parcel;

final class RecordingCreator implements android.os.Parcelable.Creator<Recording> {

	@Override
	public Recording createFromParcel(Parcel source) {
		Recording recording;
		String type = source.readString();

		if (type.equals("Footage")) {
			recording = new Footage(source);
		}
		else if (type.equals("Critique")) {
			recording = new Critique(source);
		}
		else {
			// Any other type string fails with an exception rather than returning null.
			throw new IllegalArgumentException("Unsupported recording type");
		}

		return recording;
	}

	@Override
	public Recording[] newArray(int size) {
		return new Recording[size];
	}
}
