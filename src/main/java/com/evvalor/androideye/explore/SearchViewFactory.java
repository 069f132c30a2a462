package com.evvalor.androideye.explore;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.DisplayUtils;

/**
 * Builds the search fields of the explore screens. A field tells its FilterTextListener the text
 * when the user submits it from the keyboard, and tells it "" when the field is cleared.
 */
public final class SearchViewFactory {
	private SearchViewFactory() {
	}

	/**
	 * A padded search field, for use as a list header. The field has the id
	 * ViewIds.searchEditText.
	 */
	public static View createSearchView(Context context, FilterTextListener listener) {
		FrameLayout frame = new FrameLayout(context);
		int padding = DisplayUtils.dpToPx(context, 8);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(createField(context, listener));
		return frame;
	}

	/**
	 * Makes a search field the collapsible action view of menuItem and returns the field.
	 */
	public static TextView create(Activity activity, MenuItem menuItem, FilterTextListener listener) {
		EditText field = createField(activity.getActionBar() != null
				? activity.getActionBar().getThemedContext() : activity, listener);
		menuItem.setActionView(field);
		return field;
	}

	private static EditText createField(Context context, final FilterTextListener listener) {
		final EditText field = new EditText(context);
		field.setId(ViewIds.searchEditText);
		field.setHint(ResourceIds.search_title);
		field.setSingleLine();
		field.setInputType(InputType.TYPE_CLASS_TEXT);
		field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		field.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// A hardware Enter key reports both its down and its up; only the down counts.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					listener.onFilterTextChanged(view.getText().toString().trim());
				}
				return true;
			}
		});
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					listener.onFilterTextChanged("");
				}
			}
		});
		return field;
	}
}
