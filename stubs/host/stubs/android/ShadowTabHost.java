package stubs.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side only: lets the real TabHost run under Robolectric. Robolectric's own TabHost shadow
 * keeps tab specs in a list and never shows their indicators or contents, so the program's tabbed
 * home screen could not be built; with this one the framework's TabHost adds the tabs and starts
 * their activities through {@link ShadowLocalActivityManager}.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

	/**
	 * Host side only: the real TabSpec (see {@link ShadowTabHost}).
	 */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}
}
