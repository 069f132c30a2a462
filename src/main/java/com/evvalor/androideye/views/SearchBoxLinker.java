package com.evvalor.androideye.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps two search boxes showing the same text: what is typed in one is copied into the other.
 */
public class SearchBoxLinker
{
	private boolean copying;

	public SearchBoxLinker(EditText first, EditText second)
	{
		link(first, second);
		link(second, first);
	}

	private void link(EditText from, final EditText to)
	{
		from.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The copy fires the other box's watcher, which must not copy back.
				if (!copying && !s.toString().equals(to.getText().toString()))
				{
					copying = true;
					to.setText(s);
					copying = false;
				}
			}
		});
	}
}
