/*
 * Records zoom changes on one track as timestamped entries once a clock is set, starting from the
 * initial zoom at time 0, and writes them to the critique database when attached.
 */
package com.evvalor.androideye.critique;

import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.TimeSource;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class ZoomRecorder implements CritiqueListener, ZoomListener
{
   private TimeSource clock;
   private int trackId;
   private ArrayList<ZoomEntry> entries;

   public ZoomRecorder(ZoomEvent initial, int track)
   {
      trackId = track;
      entries = new ArrayList<>();
      // Seeds the initial zoom at time 0; reset clears it along with all later entries.
      entries.add(new ZoomEntry(0, trackId, initial));
   }

   public ZoomRecorder(ZoomEvent initial)
   {
      this(initial, 0);
   }

   public List<ZoomEntry> getEntries()
   {
      return entries;
   }

   @Override public void attachTo(CritiqueDatabase dataBase)
   {
      dataBase.insertZoomEvents(this);
   }

   @Override public void setClock(TimeSource time)
   {
      this.clock = time;
   }

   @Override public void reset()
   {
      entries.clear();
   }

   @Override public boolean onZoomChanged(ZoomEvent zoom, int track)
   {
      // Changes on other tracks, or any that arrive before setClock, are ignored.
      if (track == trackId && clock != null)
         entries.add(new ZoomEntry(clock.getElapsedTime(), trackId, zoom));
      return false;
   }

   @Override public void onInteractionModeChanged(int mode)
   {
   }
}
