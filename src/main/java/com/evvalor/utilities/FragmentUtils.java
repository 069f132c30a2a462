package com.evvalor.utilities;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Fragment transactions by tag.
 */
public class FragmentUtils {
	/**
	 * Adds the fragment under tag without a container, unless one with that tag is already there.
	 * A DialogFragment added this way shows its dialog.
	 */
	public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
		if (manager.findFragmentByTag(tag) == null) {
			manager.beginTransaction().add(fragment, tag).commit();
		}
	}
}
