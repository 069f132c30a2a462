/*
 * Base for timestamped events on a numbered track, ordered by timestamp and filterable by track.
 */
package com.evvalor.androideye.critique;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CritiqueEvent implements Comparable
{
   public long timestamp;
   public int track;

   @Override
   public int compareTo(Object another)
   {
      return compareTimestamps((CritiqueEvent) another);
   }

   public int compareTimestamps(CritiqueEvent another)
   {
      long difference = timestamp - another.timestamp;
      // Positive when this event is later; for example 5000 against 2000 gives 3000.
      return (int) difference;
   }

   public static <E extends CritiqueEvent> Collection<E> filterByTrack(Collection<E> events, int track)
   {
      // Returns a new list in input order, leaving the source collection unchanged.
      Collection<E> entries = new ArrayList<>();
      for (E event : events)
      {
         if (event.track == track)
            entries.add(event);
      }
      return entries;
   }
}
