package com.evvalor.androideye.gallery.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.TagGroup;
import com.evvalor.androideye.gallery.RecordingsChangeListener;
import com.evvalor.androideye.gallery.TagListener;
import com.evvalor.androideye.tag.TagComparator;
import com.evvalor.utilities.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter for displaying,filtering, and selecting tags.
 */
public class TagAdapter extends ArrayAdapter<String> implements RecordingsChangeListener
{
	private RecordingList recordings;
	private TagGroup tagGroup;
	private boolean showAllEnabled = true;
	private TagListener tagFilter;

	public TagAdapter(Context context, TagListener listener)
	{
		// The backing list starts empty and refreshTags fills it.
		super(context, android.R.layout.simple_list_item_checked, new ArrayList<String>());

		// Validate the listener
		Preconditions.checkNotNull(listener, "Invalid TagFilter");
		this.tagFilter = listener;

		// Load the tags we already have.
		refreshTags();
	}

	/**
	 * Rebuilds the rows. Row 0 is "Show All Videos", then the tags sorted by TagComparator with
	 * duplicates dropped by the set. Passing null lists the tags of all recordings.
	 */
	public void loadTags(Collection<Recording> recordings)
	{
		// Instantiate a sorted set.
		Set<String> tagList = new TreeSet<String>(new TagComparator());

		// Don't allow the add() method to update the UI.
		setNotifyOnChange(false);

		// Remove old items, add the "show all" item at 0.
		clear();
		add("Show All Videos");

		// If there are no recordings, display everything. Otherwise just display the ones in the set.
		if(recordings == null)
		{
			// With no group, getRecordingCount asks RecordingManager for each count directly.
			this.recordings = null;
			this.tagGroup = null;

			CrashLogger.logDebug(this, "Refresing Tags for All Recordings");
			tagList.addAll(RecordingManager.getInstance().getTagNames());
		}
		else
		{
			this.recordings = new RecordingList(recordings);
			tagGroup = RecordingManager.getInstance().groupByTags(this.recordings);

			CrashLogger.logDebug(this, "Refresing Tags for %d Recordings", this.recordings.size());
			tagList.addAll(tagGroup.keySet());
			// Selected tags stay listed even when none of these recordings carry them, so the user
			// can still deselect them. Their count shows as 0.
			tagList.addAll(tagFilter.getTags());
		}

		// Add all the items at once. (And prep to notifydatasetChanged.)
		addAll(tagList);
		notifyDataSetChanged();
	}

	public void refreshTags()
	{
		loadTags(null);
	}

	/**
	 * Determine if the "SHOW ALL" option should automatically enable itself if you deselect
	 * all tags. See {@link #isChecked(int, String)} for more on this.
	 */
	public void setShowAllEnabled(boolean enabled)
	{
		showAllEnabled = enabled;
	}

	/**
	 * If "showAllEnabled" is true and there are no tags, 'check' the "show all" item.
	 */
	public boolean isChecked(int position, String item)
	{
		// "Show All" is checked only when no tag is selected and showAllEnabled is set. While a
		// search is active it stays unchecked.
		if(position == 0 && showAllEnabled && tagFilter.getTags().isEmpty())
		{
			return true;
		}
		return tagFilter.getTags().contains(item);
	}

	/**
	 * Row 0 counts every recording, whatever the current filter.
	 */
	private long getRecordingCount(int position)
	{
		String tag = getItem(position);

		if(position == 0)
		{
			// First item is the "show all" item.
			return RecordingManager.getInstance().countAllRecordings();
		}
		else if(tagGroup == null)
		{
			//Otherwise, if it's null, use special search functions for original and analyzed
			if(tag.equals("analysis"))
				return RecordingManager.getInstance().countCritiques();
			// Without a group, "analysis" and "original" use their own count queries instead of a
			// tag lookup.
			if(tag.equals("original"))
				return RecordingManager.getInstance().countFootage();
			return RecordingManager.getInstance().countRecordingsWithTag(tag);
		}
		else if(!tagGroup.containsKey(tag))
		{
			return 0;
		}
		else
		{
			return tagGroup.get(tag).size();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View listView = super.getView(position, convertView, parent);
		CheckedTextView tagView = (CheckedTextView)listView;

		String tag = getItem(position);
		long count = getRecordingCount(position);

		// TabletTaggingPanel.onItemClick reads the tag back from this key.
		tagView.setTag(ViewIds.tagging_panel_tag_tag, tag);
		// For example, tag "drills" with 3 recordings shows "drills (3)".
		tagView.setText(String.format("%s (%d)", tag, count));
		tagView.setTextColor(getContext().getResources().getColorStateList(ColorResources.tagging_panel_text_color_selector));
		tagView.setCheckMarkDrawable(DrawableIds.tagging_panel_checkmark);
		
		// Both branches set every property because convertView can be reused. A row that only set
		// the checked case would keep a stale check mark, weight or background.
		if(isChecked(position, tag))
		{
			tagView.setChecked(true);
			tagView.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			tagView.setChecked(false);
			tagView.setTypeface(null, Typeface.NORMAL);
		}

		if (position == 0)
		{
			tagView.setBackgroundColor(Color.WHITE);
		} else
		{
			tagView.setBackgroundColor(Color.TRANSPARENT);
		}

		return tagView;
	}

	@Override
	public void onRecordingsChanged(Collection<Recording> recordings)
	{
		loadTags(recordings);
	}
}
