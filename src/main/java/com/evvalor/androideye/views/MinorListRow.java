/*
 * Base for rows that show a list of items. Subclasses add an item view with inflateRow, which
 * gives it the card border when its layout has no background of its own and a weight of 1, so the
 * added views share the row's free space equally.
 */
package com.evvalor.androideye.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.utilities.DisplayUtils;

import java.util.List;

public abstract class MinorListRow<T> extends LinearLayout {

	public MinorListRow(Context context) {
		this(context, null);
	}

	public MinorListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		final int padding = DisplayUtils.dpToPx(getContext(), 4);
		setPadding(padding, padding, padding, padding);
	}

	public abstract List<T> getItems();

	public abstract void setItems(List<T> items);

	protected View inflateRow(int layoutId) {
		// The view is inflated without a parent, so the params below replace any set in its
		// layout.
		final View v = inflate(getContext(), layoutId, null);
		if (v.getBackground() == null) {
			v.setBackgroundResource(DrawableIds.explore_card_border);
		}
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		addView(v, params);
		return v;
	}
}
