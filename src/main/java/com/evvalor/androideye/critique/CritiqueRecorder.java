/*
 * Drives one critique recording: it owns a playback clock, hands it to every registered listener
 * on start, and on finish has each listener write its data into the database before storing the
 * info properties, including the elapsed duration. The constructor fills the info with video size,
 * footage for track 0, a track count of one and the orientation; addSecondTrack adds track 1 and
 * raises the count to 2. stop discards collected data without writing anything, and delete does
 * the same and also removes the files.
 */
package com.evvalor.androideye.critique;

import com.evvalor.android.video.PlaybackClock;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.data.CritiqueDatabase;

import java.util.ArrayList;
import java.util.List;

public class CritiqueRecorder
{
   private PlaybackClock clock = new PlaybackClock();

   private List<CritiqueListener> listeners = new ArrayList<>();
   private CritiqueInfo info = new CritiqueInfo();
   private CritiqueDatabase dataFile;

   public CritiqueRecorder(
      CritiqueDatabase dataFile,
      String videoPath,
      int videoWidth,
      int videoHeight,
      int originalWidth,
      int originalHeight,
      int videoOrientation)
   {
      this.dataFile = dataFile;
      info.setProperty("VideoWidth", Integer.toString(videoWidth));
      info.setProperty("VideoHeight", Integer.toString(videoHeight));
      info.setFootage(videoPath, 0, originalWidth, originalHeight);
      info.setProperty("CritiqueNumberOfTracks", Integer.toString(1));
      info.setProperty("VideoOrientation", Integer.toString(videoOrientation));
   }

   public void addSecondTrack(String videoPath, int originalWidth, int originalHeight)
   {
      info.setFootage(videoPath, 1, originalWidth, originalHeight);
      info.setProperty("CritiqueNumberOfTracks", Integer.toString(2));
   }

   public void addListener(CritiqueListener listener)
   {
      listeners.add(listener);
   }

   public void start()
   {
      // Resetting before starting makes each recording's elapsed time begin at zero.
      clock.reset();
      clock.start();
      for (CritiqueListener listener : listeners)
         listener.setClock(clock);
   }

   public void stop()
   {
      clock.pause();
      for (CritiqueListener listener : listeners)
         listener.reset();
      clock.reset();
   }

   /**
    * Discards everything collected, like stop, and deletes the data file and the audio file
    * recorded beside it.
    */
   public void delete()
   {
      stop();
      String path = dataFile.getDatabaseName();
      FileUtilities.deleteFile(path);
      FileUtilities.deleteFile(FileUtilities.getAudioPath(path));
   }

   public void finish()
   {
      // Pausing first fixes the elapsed time that is saved as the duration below.
      clock.pause();
      for (CritiqueListener listener : listeners)
      {
         // Each listener writes before it is reset, since reset clears the data it would insert.
         listener.attachTo(dataFile);
         listener.reset();
      }
      info.setProperty("CritiqueDuration", Long.toString(clock.getElapsedTime()));
      dataFile.insertInfo(info);
      clock.reset();
   }

   /**
    * Replaces the clock; listeners only receive the new one at the next start.
    */
   public void setClock(PlaybackClock clock)
   {
      this.clock = clock;
   }

   public CritiqueDatabase getDataFile()
   {
      return dataFile;
   }

   public boolean isActive()
   {
      return clock.isRunning();
   }

   public long getDuration()
   {
      return clock.getElapsedTime();
   }
}
