package com.evvalor.androideye.critique;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.playback.CyclopsOverlayRenderer;
import com.evvalor.androideye.playback.ZoomEventIndex;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.drawingobject.DrawingObjectLoader;
import com.evvalor.widget.zoom.ZoomEvent;

import java.util.Collection;

public class CritiquePlayer
{
   private CyclopsOverlayRenderer playback;
   private ZoomEventIndex zoomTimeline;
   private int videoWidth;
   private int videoHeight;
   private DrawingObjectList drawings;

   public CritiquePlayer()
   {
   }

   /**
    * The zoom and drawing rectangles are scaled by the stored video size, so VideoWidth and
    * VideoHeight must be present.
    */
   public CritiquePlayer(Context context, String critiqueDatabase) throws VideoFailedException
   {
      CritiqueDatabase loader = new CritiqueDatabase(context, critiqueDatabase);
      CritiqueInfo info = loader.readInfo();
      Collection<PlaybackEvent> events = loader.readPlaybackEvents();
      Collection<ZoomEntry> zoomEvents = loader.readZoomEvents();

      playback = new CyclopsOverlayRenderer(events, info.getProperty("OriginalFootagePath"));
      zoomTimeline = new ZoomEventIndex(zoomEvents);
      videoWidth = info.getIntegerOrNull("VideoWidth");
      videoHeight = info.getIntegerOrNull("VideoHeight");

      // This handle is used only to load drawings and is closed straight away.
      SQLiteDatabase db = loader.getReadableDatabase();
      drawings = DrawingObjectLoader.loadDrawingObjects(db, new DrawingObjectFactory(context, videoWidth, videoHeight));
      db.close();
   }

   /**
    * Draws a piece of footage onto a given <code>Canvas</code>.
    *
    * @return The number of milliseconds to wait before another frame needs to
    *         be drawn: the smallest wait reported by the footage, the drawings
    *         and the zoom timeline. A negative value is passed through as is.
    */
   public long draw(Canvas canvas, long playbackIndex)
   {
      // black out the entire canvas each time we draw
      canvas.drawColor(0xff000000);

      // the zoom entry in effect at the current playback position
      ZoomEntry current = zoomTimeline.getEventAt(playbackIndex);

      // The same zoom is applied twice: once to the video size for the footage and once to the
      // canvas size for the drawings.
      ZoomEvent zoom = current.zoom;

      // the footage is zoomed relative to the video size
      Rect scale = zoom.getRect(videoWidth, videoHeight);

      long nextCyclops = playback.draw(canvas, scale, playbackIndex);

      // the drawings are zoomed relative to the canvas bounds
      long nextDrawUpdate = drawings.drawFrame(canvas, playbackIndex,
         zoom.getRect(canvas.getClipBounds().width(), canvas.getClipBounds().height()));

      // Sleep only as long as necessary
      long nextZoom = zoomTimeline.nextEventTime(playbackIndex);

      // For example, 40, 16 and 100 give 16, while 40, -1 and 16 give -1.
      long waitTime = minTime(nextCyclops, nextDrawUpdate, nextZoom);

      return waitTime;
   }

   /**
    * Returns the first negative value unchanged, otherwise the smallest value. At least one
    * argument is required.
    */
   protected long minTime(Long ... times)
   {
      long waitTime = times[0];
      for (long time : times)
      {
         if (time < 0)
            return time;
         else if (time < waitTime)
            waitTime = time;
      }
      return waitTime;
   }

   public void stop()
   {
      playback.release();
   }

}
