package com.evvalor.androideye.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Opens the tag suggestions of a CaptionEditView as soon as a '#' is typed, before enough letters
 * of the tag are there to filter on.
 */
class CaptionTextWatcher implements TextWatcher
{
	private final CaptionEditView editView;

	CaptionTextWatcher(CaptionEditView editView)
	{
		this.editView = editView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Only a single typed '#' opens the list; pasted text and deletions do not.
		if (count == 1 && s.charAt(start) == '#' && editView.getWindowToken() != null)
		{
			editView.showDropDown();
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
