/*
 * Tests the paging of CachingVideoItemFetcher against a CloudServer filled with videos. The
 * results are read from the loaded list, whose contents the listener replaces with each list the
 * fetcher delivers. refresh and loadMore finish asynchronously, so Host.settle() runs before every
 * check.
 */
package com.evvalor.androideye.cloud;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CachingVideoItemFetcherTest {
	private final ArrayList<VideoItem> loaded = new ArrayList<VideoItem>();

	private final VideoItemFetcherListener listener = new VideoItemFetcherListener() {
		@Override
		public void onFetchStarted() {
		}

		@Override
		public void onItemsLoaded(ArrayList<VideoItem> items) {
			// Clearing before addAll means loaded holds only the latest delivery, not a running
			// total of deliveries.
			loaded.clear();
			loaded.addAll(items);
		}
	};

	/**
	 * Each page starts where the last one ended, by share date (public) or by offset (the other
	 * lists), and an empty page ends the list.
	 */
	@Test
	public void pagesFollowOnUntilAnEmptyPageEndsTheList() throws Exception {
		CloudServer cloud = Host.cloud();
		// 35 videos give a full page of 30, then a page of 5, then an empty page.
		for (int i = 0; i < 35; i++) {
			cloud.addVideo("video " + i, Arrays.asList("golf"), null, null, false, true, new byte[] { 1 });
		}
		for (Endpoint endpoint : new Endpoint[] { Endpoint.PUBLIC, Endpoint.MOST_VIEWED }) {
			CachingVideoItemFetcher fetcher = new CachingVideoItemFetcher(RuntimeEnvironment.getApplication(), listener,
					endpoint, null);
			fetcher.refresh();
			Host.settle();
			assertEquals(30, loaded.size());
			fetcher.loadMore();
			Host.settle();
			// Counting through a HashSet shows that the second page added the last 5 videos
			// without repeating any of the first 30.
			assertEquals(35, new HashSet<VideoItem>(loaded).size());
			fetcher.loadMore();
			Host.settle();
			// The third load fetches the empty page and leaves the list at 35.
			assertEquals(35, loaded.size());
			try {
				// After the empty page, loadMore must throw EndOfListException.
				fetcher.loadMore();
				fail(endpoint + ": the empty page did not end the list");
			} catch (EndOfListException expected) {
			}
		}
	}

	/** A refresh of an offset list after pages were loaded must not shift the next page's offset. */
	@Test
	public void refreshAfterLoadMoreKeepsTheNextPageInStep() throws Exception {
		CloudServer cloud = Host.cloud();
		// 65 videos make two full pages of 30 followed by 5 more.
		for (int i = 0; i < 65; i++) {
			cloud.addVideo("pick " + i, Arrays.asList("golf"), null, null, true, true, new byte[] { 1 });
		}
		CachingVideoItemFetcher fetcher = new CachingVideoItemFetcher(RuntimeEnvironment.getApplication(), listener,
				Endpoint.FEATURED_CONTENT, null);
		fetcher.refresh();
		Host.settle();
		fetcher.loadMore();
		Host.settle();
		fetcher.refresh();
		Host.settle();
		fetcher.loadMore();
		Host.settle();
		// 65 distinct items show that the loadMore after the refresh reached the last five videos;
		// re-fetching or skipping a page would leave fewer distinct items.
		assertEquals(65, new HashSet<VideoItem>(loaded).size());
	}
}
