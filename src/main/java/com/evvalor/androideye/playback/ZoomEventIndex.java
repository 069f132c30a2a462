package com.evvalor.androideye.playback;

import com.evvalor.androideye.critique.ZoomEntry;
import com.evvalor.widget.zoom.ZoomEvent;

import java.util.Collection;
import java.util.TreeSet;

public class ZoomEventIndex {
	
	private TreeSet<ZoomEntry> zoomEvents;
	private int zoomLevel = 0;
	
	public ZoomEventIndex(Collection<ZoomEntry> events) {
		this(events, 0);
	}
	
	public ZoomEventIndex(Collection<ZoomEntry> events, int zoomLevel) {
		zoomEvents = new TreeSet<ZoomEntry>(events);
		this.zoomLevel = zoomLevel;
	}
	
	/**
	 * With entries at 100 and 500, time 300 gives the entry at 100. Time 50 has no earlier entry,
	 * so it falls back to the last entry, at 500.
	 */
	private ZoomEntry findNearestEvent(long timestamp) {
		ZoomEntry searchKey = new ZoomEntry(timestamp, zoomLevel, ZoomEvent.DEFAULT);
		ZoomEntry currentEvent = zoomEvents.floor(searchKey);
		if (currentEvent == null) {
			if (zoomEvents.size() > 0) {
				currentEvent = zoomEvents.last();
			}
			else {
				// An empty index yields a default entry at the requested time and this index's
				// zoom level.
				currentEvent = searchKey;
			}
		}
		return currentEvent;
	}
	
	public long nextEventTime(long timestamp) {
		ZoomEntry searchKey = new ZoomEntry(timestamp, zoomLevel, ZoomEvent.DEFAULT);
		ZoomEntry currentEvent = zoomEvents.ceiling(searchKey);
		// Returns -1 when no entry is at or after the time.
		return currentEvent != null ? currentEvent.timestamp : -1L;
	}

	/**
	 * Finds the zoom entry nearest to the given time.
	 * 
	 * @param timestamp
	 *            Zoom Event time.
	 * @return the entry at or before the time, the last entry if there is
	 *         none before it, or a default entry if the index is empty.
	 */
	public ZoomEntry getEventAt(long timestamp) {
		return findNearestEvent(timestamp);
	}
}
