package com.evvalor.utilities;

import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.List;

/**
 * Picks from lists of shared videos by share date.
 */
public class VideoItemUtils {
	/** The item shared last; the first of equals. */
	public static VideoItem getNewest(List<VideoItem> items) {
		VideoItem newest = null;
		for (VideoItem item : items) {
			if (newest == null || item.getShareDateAsUnixTimestamp() > newest.getShareDateAsUnixTimestamp())
				newest = item;
		}
		return newest;
	}

	/** The item shared first; the first of equals. */
	public static VideoItem getOldest(List<VideoItem> items) {
		VideoItem oldest = null;
		for (VideoItem item : items) {
			if (oldest == null || item.getShareDateAsUnixTimestamp() < oldest.getShareDateAsUnixTimestamp())
				oldest = item;
		}
		return oldest;
	}
}
