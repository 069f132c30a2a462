package com.evvalor.androideye.views;

import com.evvalor.androideye.pickers.TagSelectionListener;

/**
 * Listener of a tag filter shown as bubbles: a tapped bubble removes its tag (onTagClicked), and a
 * tag picked in a tag picker adds one (onTagPicked).
 */
public interface TagBubblesListener extends OnTagClickListener, TagSelectionListener
{
}
