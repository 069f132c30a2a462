/*
 * Checks that the tag editor's suggestions and the store listing change from the data bundled with
 * the app to the cached cloud assets once queued work has run. Each check reads plain strings:
 * suggestion labels come from the tag field's autocomplete adapter, and product names come from
 * StoreListing.loadListing. The order of the steps matters: each bundled check comes before the
 * Host.settle() that lets the asset arrive.
 */
package com.evvalor.androideye.cloud.assets;

import android.app.Activity;
import android.app.Application;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.share.CloudSteps;
import com.evvalor.androideye.store.StoreItem;
import com.evvalor.androideye.store.StoreListing;
import com.evvalor.androideye.tag.TagActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud assets that the tag editor and the store read, fetched from the cloud stand-in and
 * cached.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAssetManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tagSuggestionsAndTheStoreListingComeFromTheCachedAssets() throws Exception {
		CloudSteps.freshProcess();
		CloudServer server = Host.cloud();
		// "quidditch" is a tag that, as the next assertion shows, does not appear among the
		// bundled suggestions.
		server.addVideo("Match", Arrays.asList("quidditch"), null, null, false, true, new byte[16]);
		Footage clip = footage("Clip");
		OnboardingPrefs.setTaggingEnterViewed();

		// The first tag editor asks for the asset and shows the bundled tags; the next one has
		// the cloud's tags.
		List<String> bundled = suggestions(tagEditor(clip));
		assertFalse(bundled.contains("quidditch"));
		assertTrue(bundled.contains("Soccer"));
		Host.settle();
		assertTrue(suggestions(tagEditor(clip)).contains("quidditch"));

		// The store shows its bundled listing until the cloud's is cached.
		assertFalse(products().contains("Spotlight tool"));
		Host.settle();
		// The cached listing is compared in full, including the order of its products.
		assertEquals("[Angle tool, Spotlight tool, Timer tool]", products().toString());
	}

	private List<String> products() {
		List<String> names = new ArrayList<String>();
		// Products and ItemName are public fields of the loaded listing.
		for (StoreItem item : StoreListing.loadListing(app).Products) {
			names.add(item.ItemName);
		}
		return names;
	}

	private TagActivity tagEditor(Footage clip) throws Exception {
		// A plain Activity serves as the caller, because showTagEditor starts the tag editor for a
		// result and the test builds it from that recorded intent.
		Activity gallery = Robolectric.setupActivity(Activity.class);
		clip.showTagEditor(gallery);
		TagActivity tags = Robolectric.buildActivity(TagActivity.class,
				shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
		return tags;
	}

	private static List<String> suggestions(TagActivity tags) {
		// The suggestions live in the adapter of the tag field's AutoCompleteTextView; each item's
		// toString() is its label.
		ListAdapter adapter = ((AutoCompleteTextView) tags.findViewById(ViewIds.tagEditText)).getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(adapter.getItem(i).toString());
		}
		return labels;
	}
}
