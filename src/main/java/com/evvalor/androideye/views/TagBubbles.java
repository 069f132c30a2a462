/*
 * Shows tag names as clickable button bubbles in a GridLayout and wraps them into rows by hand. A
 * map from name to bubble holds the tags, and its iteration order, either insertion order or a
 * comparator's order, decides the layout order. After the map changes, layoutTagBubbles drops
 * child views whose tag is gone, attaches new bubbles and places each one in a grid whose column
 * count equals the view's pixel width. Clicks reach an OnTagClickListener as tag text, and the tag
 * names survive instance state saves.
 */
package com.evvalor.androideye.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.google.common.base.Predicate;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.gallery.TagListener;
import com.evvalor.utilities.CollectionUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.ViewGroupIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TagBubbles
		extends GridLayout
		implements View.OnClickListener, TagListener
{
	private OnTagClickListener listener;
	/**
	 * Iteration order here is the layout order, so setComparator reorders the bubbles by swapping
	 * in a differently ordered map.
	 */
	private Map<String, TagBubble> tagBubbles
			= new LinkedHashMap<String, TagBubble>();
	/**
	 * An UNSPECIFIED spec of size 0 lets a bubble measure at its natural size, whatever the row
	 * width.
	 */
	private int measureSpec = View.MeasureSpec.makeMeasureSpec(
			0, MeasureSpec.UNSPECIFIED);
	private int horizontalSpacing;
	private int verticalSpacing;
	private LayoutTransition layoutTransition;
	/**
	 * When set, it decides for each tag whether its bubble is enabled; when null, new bubbles copy
	 * this view's enabled state.
	 */
	private Predicate<String> tagEnabledFilter = null;
	/**
	 * Stops a nested layout, for example a size change reported while layoutTags is adding views.
	 */
	private boolean layoutInProgress = false;

	public TagBubbles(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		// Pixel margins for each bubble: 3dp on the left and right, 1dp on the top and bottom.
		horizontalSpacing = DisplayUtils.dpToPx(context, 3);
		verticalSpacing = DisplayUtils.dpToPx(context, 1);
		layoutTransition = new LayoutTransition();
		this.setLayoutTransition(layoutTransition);
		// Lets GridLayout put row and column boundaries in whatever order best fits the hand-set
		// specs.
		this.setRowOrderPreserved(false);
		this.setColumnOrderPreserved(false);
	}

	public void setTagEnabledFilter(Predicate<String> tagEnabledFilter)
	{
		this.tagEnabledFilter = tagEnabledFilter;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		DebugLog.debug(this, "onSizeChanged: %d x %d", w, h);
		super.onSizeChanged(w, h, oldw, oldh);
		// Relays out only when the width changes to a positive value, and posts the work so it
		// runs after the current layout pass rather than inside it.
		if(!layoutInProgress && w > 0 && w != oldw)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					layoutTagBubbles();
				}
			});
		}
	}

	private Map<String, TagBubble> createTagMap(Comparator<String> comparator)
	{
		// A null comparator keeps insertion order; with a TreeMap, tags that compare as equal
		// count as one key.
		return (comparator == null) ? new LinkedHashMap<String, TagBubble>()
				: new TreeMap<String, TagBubble>(comparator);
	}

	public void setComparator(Comparator<String> comparator)
	{
		Map<String, TagBubble> rearrangedBubbles = createTagMap(comparator);
		// The existing bubble objects are kept; only their order changes.
		rearrangedBubbles.putAll(tagBubbles);
		tagBubbles = rearrangedBubbles;
		layoutTagBubbles();
	}

	public void setListener(OnTagClickListener listener)
	{
		this.listener = listener;
	}

	public int getCount()
	{
		return tagBubbles.size();
	}

	@Override
	public Set<String> getTags()
	{
		return tagBubbles.keySet();
	}

	/**
	 * Uses the first child's measured height, or, when there are no children, measures a throwaway
	 * placeholder bubble so callers get a height before any tag exists.
	 */
	public int getLineHeight()
	{
		int height;
		if(this.getChildCount() > 0)
		{
			height = getChildAt(0).getMeasuredHeight();
		}
		else
		{
			TagBubble bubble = new TagBubble(getContext(), "<Blank>");
			bubble.measure(measureSpec, measureSpec);
			height = bubble.getMeasuredHeight();
		}
		return height;
	}

	public int getLineCount()
	{
		return this.getRowCount();
	}

	private int measureBubbleWidth(TagBubble bubble)
	{
		bubble.measure(measureSpec, measureSpec);
		// The width includes both side margins; at density 2, a 60px bubble with 3dp spacing
		// counts as 72px.
		return bubble.getMeasuredWidth() + (horizontalSpacing
										   * 2);
	}

	public void setTags(Collection<String> tags)
	{
		CrashLogger.logDebug(this, "SetTags() start");
		// Adds missing tags and removes stale ones without laying out each time, then lays out
		// once if anything changed, so tags that stay keep their bubbles.
		boolean anythingChanged = false;
		// A copy of the keys, so the map can change while the differences are walked.
		List<String> existingTags = new ArrayList<String>(tagBubbles.keySet());
		for(String tag : CollectionUtils.difference(tags, existingTags))
		{
			addTag(tag, false);
			anythingChanged = true;
		}
		for(String tag : CollectionUtils.difference(existingTags, tags))
		{
			removeTag(tag, false);
			anythingChanged = true;
		}
		if(anythingChanged)
		{
			layoutTagBubbles();
		}
		CrashLogger.logDebug(this, "SetTags() finish");
	}

	@Override
	public void addTag(String tag)
	{
		addTag(tag, true);
	}

	public TagBubble addTag(String tag, boolean layout)
	{
		TagBubble bubble = new TagBubble(getContext(), tag);
		// The filter takes precedence over this view's enabled state, and a disabled bubble also
		// hides its close icon.
		if(tagEnabledFilter != null)
		{
			bubble.setEnabled(tagEnabledFilter.apply(tag));
		}
		else
		{
			bubble.setEnabled(isEnabled());
		}
		bubble.setOnClickListener(this);

		tagBubbles.put(tag, bubble);

		if(layout)
		{
			layoutTagBubbles();
		}

		return bubble;
	}

	/**
	 * The flag turns any call made during layout into a no-op, so the layout work runs once at a
	 * time.
	 */
	final void layoutTagBubbles()
	{
		CrashLogger.logDebug(this, "layoutTagBubbleViews()");
		if(layoutInProgress)
		{
			return;
		}
		layoutInProgress = true;
		layoutTags();
		layoutInProgress = false;
	}

	private void layoutTags()
	{
		// At zero width, before the first size pass, nothing is placed; onSizeChanged starts a
		// layout once a width is known.
		int targetWidth = getWidth();
		if(getWidth() > 0)
		{
			CrashLogger.logDebug(this, "Laying out for width: %d", getWidth());
			// One column per pixel, so the column specs below are pixel offsets and their spans
			// are pixel widths.
			setColumnCount(getWidth());
			CrashLogger.logDebug(this, "Removing Dead Entries");
			List<String> knownChildrenTags = new ArrayList<String>(tagBubbles.keySet());
			// Removes children whose view tag is no longer a key; bubbles carry their name as the
			// view tag, so deleted tags disappear here.
			ViewGroupIterator it = new ViewGroupIterator(this);
			while(it.hasNext())
			{
				View child = it.nextChild();
				if(!knownChildrenTags.contains(child.getTag()))
				{
					it.remove();
				}
			}
			CrashLogger.logDebug(this, "Laying out live tags");
			int widthSoFar = 0;
			int currentLine = 0;
			for(Map.Entry<String, TagBubble> bubbleEntry : tagBubbles.entrySet())
			{
				int bubbleWidth = 0;
				String key = bubbleEntry.getKey();
				TagBubble bubble = bubbleEntry.getValue();
				// Attaches bubbles created since the last layout and reapplies the filter so its
				// answers stay current.
				if(bubble.getParent() != this)
				{
					this.addView(bubble);
				}
				if(tagEnabledFilter != null)
				{
					bubble.setEnabled(tagEnabledFilter.apply(key));
				}
				bubbleWidth = measureBubbleWidth(bubble);
				// Wraps when the bubble would overflow the row, but never for a row's first
				// bubble; a bubble wider than the view sits alone with its span capped at the
				// width. Example: width 300, 250 used, bubble 72 goes to column 0 of the next row.
				if(widthSoFar > 0 && (bubbleWidth + widthSoFar) > targetWidth)
				{
					DebugLog.debug(this, "Adding: %s [%d, %d]", key,
								   currentLine + 1, 0);
					currentLine++;
					LayoutParams params = new LayoutParams(
							spec(currentLine, 1),
							spec(0, Math.min(targetWidth, bubbleWidth))
					);
					params.setMargins(horizontalSpacing, verticalSpacing,
									  horizontalSpacing, verticalSpacing);
					widthSoFar = bubbleWidth;
					// Grows the row count before the params are set so the row spec lies inside
					// the grid.
					if(currentLine >= getRowCount())
					{
						setRowCount(currentLine + 1);
					}
					bubble.setLayoutParams(params);
				}
				else
				{
					DebugLog.debug(this, "Adding: %s [%d, %d]", key,
								   currentLine, widthSoFar);
					LayoutParams params = new LayoutParams(
							spec(currentLine, 1),
							spec(widthSoFar, Math.min(targetWidth - widthSoFar, bubbleWidth))
					);
					params.setMargins(horizontalSpacing, verticalSpacing,
									  horizontalSpacing, verticalSpacing);
					bubble.setLayoutParams(params);
					widthSoFar += bubbleWidth;
				}
			}
			// Sets the final row count, which also shrinks the grid when fewer rows are needed.
			setRowCount(currentLine + 1);
			CrashLogger.logDebug(this, "Done with Layout");
		}
	}

	@Override
	public void removeTag(String tag)
	{
		removeTag(tag, true);
	}

	public void removeTag(String tag, boolean layout)
	{
		// Removes only the map entry; the view leaves the grid at the next layout sweep, so with
		// layout false it stays visible until then.
		TagBubble bubble = tagBubbles.remove(tag);
		if(bubble != null && layout)
		{
			layoutTagBubbles();
		}
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Bundle bundle = new Bundle();
		// Only the tag names are saved; the comparator, filter and listener are not.
		bundle.putStringArrayList("tags", new ArrayList<String>(tagBubbles.keySet()));
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// A bundle from onSaveInstanceState restores the superclass state first and then the tags;
		// any other state goes straight to the superclass.
		if(state != null && state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;
			super.onRestoreInstanceState(bundle.getParcelable("super"));
			if(bundle.containsKey("tags"))
			{
				setTags(bundle.getStringArrayList("tags"));
			}
		}
		else
		{
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view instanceof TagBubble && listener != null)
		{
			TagBubble bubble = (TagBubble) view;
			// The constructor sets the button text to the tag name, so the name is read back from
			// the text.
			String tagName = bubble.getText().toString();
			listener.onTagClicked(tagName);
		}
	}

	@Override
	public void addTagAndRefresh(String tagName, Collection<Recording> addedTo)
	{
		addTag(tagName);
	}

	@Override
	public void clearTags()
	{
		// Empties the map, and the layout sweep then removes every bubble view.
		if(!tagBubbles.isEmpty())
		{
			tagBubbles.clear();
			layoutTagBubbles();
		}
	}

	/**
	 * Button for one tag, with the name as both its text and its view tag, a close icon on the
	 * right while enabled, and 5dp by 2dp of extra padding.
	 */
	public static class TagBubble extends Button
	{
		private void setCloseIconVisible(boolean visible)
		{
			if(visible)
			{
				Drawable tagClose = getContext().getResources()
						.getDrawable(DrawableIds.tag_close);
				// Bounds have to be set by hand, because setCompoundDrawables uses each drawable's
				// own bounds.
				tagClose.setBounds(0, 0, tagClose.getIntrinsicWidth(),
								   tagClose.getIntrinsicHeight());
				this.setCompoundDrawables(null, null, tagClose, null);
				this.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 5));
			}
			else
			{
				this.setCompoundDrawables(null, null, null, null);
			}
		}

		public TagBubble(Context context, String name)
		{
			super(context);
			this.setText(name);
			this.setTag(name);
			setCloseIconVisible(true);
			this.setBackgroundResource(DrawableIds.tag_button);

			int horizontalPadding = DisplayUtils.dpToPx(context, 5);
			int verticalPadding = DisplayUtils.dpToPx(context, 2);
			this.setPadding(getPaddingLeft() + horizontalPadding, verticalPadding,
							getPaddingRight() + horizontalPadding, verticalPadding);
			this.setTextColor(getResources().getColor(ColorResources.text_dark_blue));
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			setCloseIconVisible(enabled);
		}
	}
}
