/*
 * Checks on an extra-large landscape configuration that explore search lists only videos carrying
 * the searched tag. The first search comes from a deep link's search parameter and the second from
 * text typed in the search field.
 */
package com.evvalor.androideye.explore;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ExploreGridFragmentTest {

	/** The deep link's search, then one typed in the action bar, list only the tag's videos. */
	@Test
	public void searchListsOnlyTheTagsVideos() throws Exception {
		CloudServer cloud = Host.cloud();
		// Two videos are tagged golf and one tennis, so the golf search shows 2 + 1 placeholder =
		// 3 items and the tennis search 1 + 1 = 2.
		cloud.addVideo("drive", Arrays.asList("golf"), null, null, false, true, new byte[] { 1 });
		cloud.addVideo("putt", Arrays.asList("golf", "green"), null, null, false, true, new byte[] { 1 });
		cloud.addVideo("serve", Arrays.asList("tennis"), null, null, false, true, new byte[] { 1 });
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("androideye://explore?search=golf"));
		// The deep link is resolved through the package manager to the activity that handles it
		// before Host.route opens it.
		link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		FragmentActivity tabs = (FragmentActivity) Host.route(link);
		ExploreGridFragment explore = (ExploreGridFragment) tabs.getSupportFragmentManager()
				.findFragmentByTag("com.evvalor.androideye.gallery.tabs.tab.explore");
		GridView results = (GridView) explore.searchFragment.getView().findViewById(ViewIds.videoGrid);
		assertEquals(View.VISIBLE, explore.getView().findViewById(ViewIds.searchFrame).getVisibility());
		// The videos, then the loading placeholder.
		assertEquals(3, results.getAdapter().getCount());

		explore.searchTextView.setText("tennis");
		// The search action on the field runs the new search. Settling lets its results replace
		// the golf list.
		explore.searchTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		assertEquals(2, results.getAdapter().getCount());
	}
}
