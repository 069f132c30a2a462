/*
 * Shows a list of tag rows for filtering gallery recordings and turns taps on them into changes to
 * the listener's tag set. The constructor inflates the layout and hides the tagging onboarding
 * view once that tutorial was viewed or the user has tagged. setListener must run before any click
 * or search change, because it builds the adapter from that listener and wires up the list. Row 0
 * clears all tags, and the gallery search too when hosted in GalleryActivity; any other row
 * toggles its own tag, and each click then redraws the rows so the checks follow the new set.
 */
package com.evvalor.androideye.gallery.filter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.GalleryActivity;
import com.evvalor.androideye.gallery.TagListener;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.utilities.Preconditions;

/**
 * A panel that is shown in the {@link GalleryActivity}. It provides a view of
 * the tags for filtering recordings.
 */
public class TabletTaggingPanel extends FrameLayout implements OnItemClickListener
{
	private ListView tagList;
	private TagListener tagFilter;
	private TagAdapter adapter;
	
	public TabletTaggingPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		inflate(context, LayoutRes.tablet_tagging_panel, this);
		tagList = (ListView)findViewById(ViewIds.tabletTagList);
		
		if(OnboardingPrefs.isTaggingTutorialViewed() ||
		   OnboardingPrefs.isTaggingHaveTagged())
		   findViewById(ViewIds.tagging_onboarding_layout).setVisibility(View.GONE);
		
	}
	
	public void setListener(TagListener listener)
	{
		this.tagFilter = listener;
		
		adapter = new TagAdapter(getContext(), listener);
		
		tagList.setAdapter(adapter);
		tagList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tagList.setOnItemClickListener(this);
		tagList.setLayoutTransition(new LayoutTransition());
	}
	
	public TagAdapter getTagAdapter()
	{
		return adapter;
	}
	
	/**
	 * Passing true while a search is active stops the "show all" row from showing as checked when
	 * no tag is selected.
	 */
	public void setSearchIsActive(boolean isSearchActive)
	{
		adapter.setShowAllEnabled(!isSearchActive);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Preconditions.checkNotNull(tagFilter, "No TagFilter is set!");
		if(position == 0)
		{	
			// "SHOW ALL VIDEOS" clicked
			tagFilter.clearTags();
			if (getContext() instanceof GalleryActivity) {
			    ((GalleryActivity)getContext()).clearSearch();
			}
		}
		else
		{
			// The adapter stores the tag text on each row view under this key when drawing it. For
			// example, tapping the row for "drill" removes "drill" if the set already holds it,
			// and adds it otherwise.
			String tag = (String)view.getTag(ViewIds.tagging_panel_tag_tag);
			if (tagFilter.getTags().contains(tag))
			{
				tagFilter.removeTag(tag);
			}
			else
			{
				tagFilter.addTag(tag);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
