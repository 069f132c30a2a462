/*
 * Callback that receives the MenuAction chosen from a gallery item's menu.
 */
package com.evvalor.androideye.gallery;

import com.evvalor.androideye.data.MenuAction;

public interface ActionListener {
	void onMenuItemSelected(MenuAction action);
}
