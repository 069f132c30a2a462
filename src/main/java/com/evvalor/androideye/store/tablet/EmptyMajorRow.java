/*
 * A focusable, transparent row with no item: setItem ignores its argument and getItem returns
 * null, and its height is 0.421875 of its width.
 */
package com.evvalor.androideye.store.tablet;

import android.content.Context;
import android.graphics.Color;

import com.evvalor.androideye.views.MajorListRow;

public class EmptyMajorRow extends MajorListRow<Void> {

	public EmptyMajorRow(Context context) {
		super(context);
		setFocusable(true);
		setBackgroundColor(Color.TRANSPARENT);
		setHeightFactor(0.421875f);
	}

	@Override
	public void setItem(Void item) {
	}

	@Override
	public Void getItem() {
		return null;
	}
}
