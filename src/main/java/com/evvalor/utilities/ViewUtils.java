package com.evvalor.utilities;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers. The setters ignore a null view, for views that may not be inflated (yet).
 */
public class ViewUtils {
	/** The view's left edge in its window's coordinates. */
	public static int getAbsoluteLeft(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[0];
	}

	/** The view's top edge in its window's coordinates. */
	public static int getAbsoluteTop(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	/** The direct children, in order; nested groups are not entered. */
	public static Iterable<View> getChildren(ViewGroup group) {
		return new ViewGroupIterator(group);
	}

	/**
	 * Gives the view a software layer, for drawing (such as clipping with Region.Op.DIFFERENCE)
	 * that hardware acceleration does not support on older releases.
	 */
	public static void prepareView(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** Lays the view out and draws it again. */
	public static void refresh(View view) {
		if (view == null)
			return;
		view.requestLayout();
		view.invalidate();
	}

	/** Sets the visibility of the descendant with the id, when the root and the descendant exist. */
	public static void setChildVisibility(View root, int id, int visibility) {
		if (root == null)
			return;
		setVisibility(root.findViewById(id), visibility);
	}

	/** Enables or disables the view and, for a group, every view inside it. */
	public static void setEnabled(View view, boolean enabled) {
		if (view == null)
			return;
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabled(group.getChildAt(i), enabled);
			}
		}
	}

	public static void setPaddingLeft(View view, int left) {
		view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setPaddingRight(View view, int right) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}
}
