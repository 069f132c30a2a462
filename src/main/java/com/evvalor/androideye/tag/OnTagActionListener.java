/*
 * Callback that receives a menu item id and the tag names that item should apply to.
 */
package com.evvalor.androideye.tag;

import java.util.ArrayList;

public interface OnTagActionListener
{
	void onTagAction(int menuId, ArrayList<String> selectedTags);
}
