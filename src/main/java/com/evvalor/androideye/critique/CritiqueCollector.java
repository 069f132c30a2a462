package com.evvalor.androideye.critique;

import com.evvalor.android.video.PlaybackListener;
import com.evvalor.android.video.PlayerControls;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.TimeSource;

import java.util.Collection;
import java.util.Stack;

/**
 * A playback listener that collects playback interaction events.
 *
 */
public class CritiqueCollector implements PlaybackListener, CritiqueListener
{
   private TimeSource clock;
   private Stack<PlaybackEvent> events = new Stack<PlaybackEvent>();
   /**
    * Stamped on each event, and stays 1 unless the constructor is given another track.
    */
   private int track = 1;

   public CritiqueCollector()
   {
   }

   public CritiqueCollector(int track)
   {
      this.track = track;
   }

   public Collection<PlaybackEvent> getEvents()
   {
      return events;
   }

   @Override public void onPosition(PlayerControls controls, long pos)
   {
      // position updates are not recorded
   }

   /**
    * Only the top event is compared, so the new time is moved past that one alone. For example,
    * 100 on top makes a new 100 become 101.
    */
   private void pushEvent(PlaybackEvent event)
   {
      // keep the timestamps on the stack distinct by moving the new event past
      // the one on top
      while (!events.isEmpty() && events.peek().timestamp == event.timestamp)
         event.timestamp++;
      events.push(event);
   }

   @Override public void onSeek(PlayerControls controls, long pos, int type)
   {
      // The clock stays null until setClock; reset does not clear it.
      if (clock == null)
         // not currently recording; only respond during a critique
         return;
      switch (type)
      {
      case 1:
      case 2:
      case 4:
         pushEvent(new PlaybackEvent(clock.getElapsedTime(), track, type, pos, controls.getSpeed()));
         break;

      // Stored as type 1, only when the top event is also type 1.
      case 8:
         // only recorded when the last event on the stack is of type 1
         if (isTopStart())
            pushEvent(new PlaybackEvent(clock.getElapsedTime(), track, 1, pos, controls.getSpeed()));
         break;

      default:
         // some unknown seek type, just ignore it
      }
   }

   private boolean isTopStart()
   {
      return events.size() > 0 && events.peek().eventType == 1;
   }

   @Override public void attachTo(CritiqueDatabase database)
   {
      database.insertPlaybackEvents(this);
   }

   @Override public void setClock(TimeSource time)
   {
      this.clock = time;
   }

   @Override public void reset()
   {
      events.clear();
   }
}
