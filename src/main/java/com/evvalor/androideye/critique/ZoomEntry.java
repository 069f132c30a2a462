/*
 * One recorded zoom state for a track, stamped with the time it took effect.
 */
package com.evvalor.androideye.critique;

import com.evvalor.widget.zoom.ZoomEvent;

public class ZoomEntry extends CritiqueEvent
{
   public final ZoomEvent zoom;

   public ZoomEntry(long timestamp, int track, ZoomEvent zoom)
   {
      this.timestamp = timestamp;
      this.track = track;
      this.zoom = zoom;
   }
}
