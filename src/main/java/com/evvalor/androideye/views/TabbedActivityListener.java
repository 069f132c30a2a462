package com.evvalor.androideye.views;

/**
 * An activity with tabs that its fragments can ask to hide the tabs or show loading progress.
 */
public interface TabbedActivityListener
{
	void setTabsVisible(boolean visible);

	void setProgressVisible(boolean visible);

	void onLibrarySelected(boolean librarySelected);
}
