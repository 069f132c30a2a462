package com.evvalor.androideye.critique;

/**
 * One playback-control event recorded during a critique: at <code>timestamp</code> (critique time)
 * the footage of <code>track</code> was at <code>footageTimestamp</code> and changed to
 * <code>eventType</code> (1 = playing, 2 and 4 = still) at speed <code>rate</code>.
 * Events order by timestamp.
 */
public class PlaybackEvent extends CritiqueEvent
{
   public int eventType;
   public long footageTimestamp;
   public double rate;

   public PlaybackEvent()
   {
   }

   public PlaybackEvent(long timestamp, int track, int eventType, long footageTimestamp, double rate)
   {
      this.timestamp = timestamp;
      this.track = track;
      this.eventType = eventType;
      this.footageTimestamp = footageTimestamp;
      this.rate = rate;
   }
}
