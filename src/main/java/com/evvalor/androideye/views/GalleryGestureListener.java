package com.evvalor.androideye.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Gestures of a GalleryGridView. The grid swallows its own item clicks while a detector is set, so
 * a single tap is passed to the grid's item click listener from here.
 */
class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private final GalleryGridView gridView;

	GalleryGestureListener(GalleryGridView gridView)
	{
		this.gridView = gridView;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
		AdapterView.OnItemClickListener listener = gridView.getOnItemClickListener();
		if (position == AdapterView.INVALID_POSITION || listener == null)
		{
			return false;
		}
		View item = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
		listener.onItemClick(gridView, item, position, gridView.getItemIdAtPosition(position));
		return true;
	}
}
