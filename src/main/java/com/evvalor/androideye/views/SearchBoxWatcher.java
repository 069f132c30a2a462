package com.evvalor.androideye.views;

import android.widget.AbsListView;
import android.widget.EditText;

/**
 * Moves the focus between a search box that scrolls with a list and its copy in a floating
 * header, so the focus stays on the box that is on screen while the list scrolls.
 */
public class SearchBoxWatcher implements AbsListView.OnScrollListener
{
	private final EditText listBox;
	private final EditText headerBox;

	public SearchBoxWatcher(EditText listBox, EditText headerBox)
	{
		this.listBox = listBox;
		this.headerBox = headerBox;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The box leaving the screen hands its focus, and the cursor position, to the other one.
		EditText leaving = listBox.isShown() ? headerBox : listBox;
		EditText staying = leaving == listBox ? headerBox : listBox;
		if (leaving.hasFocus() && staying.isShown())
		{
			int cursor = Math.min(leaving.getSelectionEnd(), staying.length());
			staying.requestFocus();
			staying.setSelection(Math.max(cursor, 0));
		}
	}
}
