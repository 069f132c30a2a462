/*
 * Lays out the most-viewed list as three single-item rows followed by rows of fragment.columns
 * items. A single-item page becomes an ExploreGalleryMajorRow that opens remote playback on click;
 * at the first three positions it shows a gold, silver or bronze medallion. Larger pages become
 * ExploreGalleryMinorRow views bound through the fragment's activity. LeaderboardFragment sets the
 * list after each load or restore and saves it back through getParcelableItems.
 */
package com.evvalor.androideye.explore.handset;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.explore.ExploreGalleryMajorRow;
import com.evvalor.androideye.explore.ExploreGalleryMinorRow;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

class LeaderboardAdapter extends BaseAdapter {
	final LeaderboardFragment fragment;
	private List<VideoItem> items = new ArrayList<VideoItem>();

	public LeaderboardAdapter(LeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	public void setItems(List<VideoItem> updatedItems) {
		items = updatedItems;
		notifyDataSetChanged();
	}

	public ArrayList<ParcelableVideoItem> getParcelableItems() {
		ArrayList<ParcelableVideoItem> parcelableItems = new ArrayList<ParcelableVideoItem>();
		for (VideoItem item : items) {
			parcelableItems.add(new ParcelableVideoItem(item));
		}
		return parcelableItems;
	}

	@Override
	public int getCount() {
		// With up to three items, each is its own row; past that, the remainder is grouped, so 10
		// items in 3 columns give 3 + ceil(7/3) = 6 rows.
		if (items.size() <= 3) {
			return items.size();
		}
		return 3
				+ (int) Math.ceil((items.size() - 3) / (float) fragment.columns);
	}

	// The first three rows hold a single item each; the rest are grouped by column count
	public List<VideoItem> getPage(int index) {
		List<VideoItem> page;
		if (index < 3) {
			page = items.subList(index, index + 1);
		} else {
			// Rows from index 3 start after the three single items: with 2 columns, row 4 begins
			// at 3 + 1*2 = 5 and, in a list of 6, ends at 6.
			int begin = 3 + (index - 3) * fragment.columns;

			int end = (begin + fragment.columns) >= items.size() ? items.size()
					: begin + fragment.columns;
			page = new ArrayList<VideoItem>(items.subList(begin, end));
		}
		return page;
	}

	@Override
	public Object getItem(int index) {
		return getPage(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	public void clear() {
		items.clear();

	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		List<VideoItem> pageItems = getPage(index);
		View view = null;
		// Any page with one item takes the major-row path, including a trailing grouped row that
		// holds just one item; such a row gets no medallion, since bindMajorRow hides it past
		// index 2.
		if (pageItems.size() == 1) {
			ExploreGalleryMajorRow majorRowView;
			VideoItem referenceItem = pageItems.get(0);
			if ((convertView == null)
					|| !(convertView instanceof ExploreGalleryMajorRow)) {
				majorRowView = createMajorRow(referenceItem);
			} else {
				majorRowView = (ExploreGalleryMajorRow) convertView;
				majorRowView.setVideoItem(referenceItem);
			}
			view = majorRowView;
			// The listener is set again on every bind, so a recycled row opens its current item
			// rather than the one it showed before.
			view.setOnClickListener(createClickListener(referenceItem));
			bindMajorRow(index, majorRowView);
		} else {
			if ((convertView == null)
					|| !(convertView instanceof ExploreGalleryMinorRow)) {
				view = createMinorRow(pageItems);
			} else {
				view = convertView;
				((ExploreGalleryMinorRow) view).bindVideoItems(fragment.getActivity(),
						pageItems);
			}
		}
		return view;
	}

	private void bindMajorRow(int index, ExploreGalleryMajorRow majorRowView) {

		switch (index) {
		case 0:
			majorRowView.showMedallion(ExploreGalleryMajorRow.goldLabel);
			break;
		case 1:
			majorRowView.showMedallion(ExploreGalleryMajorRow.silverLabel);
			break;
		case 2:
			majorRowView.showMedallion(ExploreGalleryMajorRow.bronzeLabel);
			break;
		default:
			majorRowView.hideMedallion();
		}
	}

	private ExploreGalleryMajorRow createMajorRow(final VideoItem item) {
		ExploreGalleryMajorRow view = new ExploreGalleryMajorRow(fragment
				.getActivity().getApplicationContext());
		view.setVideoItem(item);
		return view;
	}

	private OnClickListener createClickListener(final VideoItem item) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				RemotePlaybackActivity.launch(fragment.getActivity(), GalleryTabActivity.class,
						new ParcelableVideoItem(item),
						"Leaderboard");
			}
		};
	}

	private ExploreGalleryMinorRow createMinorRow(List<VideoItem> items) {
		final ExploreGalleryMinorRow view = new ExploreGalleryMinorRow(
				fragment.getActivity().getApplicationContext(), "Leaderboard");
		view.bindVideoItems(fragment.getActivity(), items);
		return view;
	}
}
