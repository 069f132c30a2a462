/*
 * Runs a ListView's multi-choice action mode for tags. When the mode starts it inflates the tag
 * action menu, and while it runs the mode title shows how many rows are checked. On a menu click
 * it collects the strings of the checked rows and passes them, with the item id, to an
 * OnTagActionListener, then finishes the mode, which clears the list's choices.
 */
package com.evvalor.androideye.tag;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvalor.androideye.IdRes;
import com.evvalor.androideye.ResourceIds;

import java.util.ArrayList;

public class TagActionModeListener
	implements AbsListView.MultiChoiceModeListener
{

	private ListView listView;
	private OnTagActionListener listener;

	public TagActionModeListener(ListView listView, OnTagActionListener listener)
	{
		this.listView = listView;
		this.listener = listener;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		listView.clearChoices();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		mode.getMenuInflater().inflate(IdRes.tags_action_mode, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		// Walks every position below getCount and keeps the rows marked true, casting each row
		// item to String. With no listener the list stays empty and nothing is reported.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		ArrayList<String> tagsToUpdate = new ArrayList<String>();
		for(int i = 0; i < listView.getCount(); i++)
		{
			if(checked.get(i, false) && listener != null)
			{
				String tagName = (String) listView.getItemAtPosition(i);
				tagsToUpdate.add(tagName);
			}
		}
		if(listener != null)
		{
			listener.onTagAction(item.getItemId(), tagsToUpdate);
		}
		// Finishing the mode makes the framework call onDestroyActionMode, which unchecks the
		// rows.
		mode.finish();
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		// The format resource gets the checked count as its only argument; for example, three
		// checked rows put 3 into the title.
		mode.setTitle(String.format(getStringResource(ResourceIds.number_selected_format),
									listView.getCheckedItemCount()));

	}

	private String getStringResource(int string)
	{
		return listView.getContext().getString(string);
	}

}
