/*
 * Shows the featured videos one per row, each as a StaffPickRow that starts remote playback of its
 * item when tapped. StaffPicksFragment sets the list after each load or restore and reads it back
 * as parcelable items when saving state. Positions map one to one onto list indices.
 */
package com.evvalor.androideye.explore.handset;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.explore.StaffPickRow;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

class StaffPicksAdapter extends BaseAdapter {
	final StaffPicksFragment fragment;
	private List<VideoItem> items = new ArrayList<VideoItem>();

	public StaffPicksAdapter(StaffPicksFragment fragment) {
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
		return items.size();
	}

	public VideoItem getVideoItem(int index) {
		return items.get(index);
	}

	@Override
	public Object getItem(int index) {
		return getVideoItem(index);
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
		final VideoItem item = getVideoItem(index);
		StaffPickRow view = null;
		// Rows are built with the application context, while playback is launched from the
		// fragment's activity.
		Context appContext = fragment.getActivity().getApplicationContext();
		// Any non-null recycled view is used as a StaffPickRow, the only row type this adapter
		// makes.
		if (convertView == null) {
			view = new StaffPickRow(appContext);
		} else {
			view = (StaffPickRow) convertView;
		}
		view.setVideoItem(item);
		// A new listener replaces the old one on each bind, so a recycled row plays the item it
		// now shows.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RemotePlaybackActivity.launch(fragment.getActivity(),
						GalleryTabActivity.class,
						new ParcelableVideoItem(item),
						"Staff Picks");
			}
		});
		return view;
	}
}
