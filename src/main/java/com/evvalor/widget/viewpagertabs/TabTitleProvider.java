/*
 * Supplies the title text shown for the tab at a given position.
 */
package com.evvalor.widget.viewpagertabs;

public interface TabTitleProvider {
	
	public String getTabTitle( int position );
}
