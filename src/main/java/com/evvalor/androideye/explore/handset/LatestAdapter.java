/*
 * Groups a flat list of video items into rows of fragment.columns items each, one row per adapter
 * position. The owning fragment sets the list after each load or restore and reads it back as
 * parcelable items for saving. It also supplies the activity used to build and bind each
 * ExploreGalleryMinorRow.
 */
package com.evvalor.androideye.explore.handset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.explore.ExploreGalleryMinorRow;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

class LatestAdapter extends BaseAdapter {
	final LatestFragment fragment;
	private List<VideoItem> items = new ArrayList<VideoItem>();

	public LatestAdapter(LatestFragment fragment) {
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
		// Rounds up so that every item gets a row: 7 items in 2 columns give ceil(3.5) = 4 rows,
		// the last holding one item, and an empty list gives 0.
		return (int) Math.ceil(items.size() / (float) fragment.columns);
	}

	public List<VideoItem> getPage(int index) {
		int begin = index * fragment.columns;
		// The last row is cut at the list's end: with 7 items and 2 columns, index 3 gives begin
		// 6, and since 6 + 2 >= 7, end is 7.
		int end = (begin + fragment.columns) >= items.size() ? items.size()
				: begin + fragment.columns;
		return new ArrayList<VideoItem>(items.subList(begin, end));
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
		// A recycled view of any other type is not reused, and a fresh row is built instead.
		if ((convertView == null)
				|| !(convertView instanceof ExploreGalleryMinorRow)) {
			view = createMinorRow(pageItems);
		} else {
			view = convertView;
			((ExploreGalleryMinorRow) view).bindVideoItems(fragment.getActivity(),
					pageItems);
		}
		return view;
	}

	private ExploreGalleryMinorRow createMinorRow(List<VideoItem> items) {
		final ExploreGalleryMinorRow view = new ExploreGalleryMinorRow(
				fragment.getActivity().getApplicationContext(), "Latest");
		view.bindVideoItems(fragment.getActivity(), items);
		return view;
	}
}
