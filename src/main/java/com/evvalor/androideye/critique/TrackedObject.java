package com.evvalor.androideye.critique;

import com.evvalor.android.video.FrameBounds;

/**
 * A drawing object that follows one track of the footage and is told, as that footage plays, the
 * current time and the frame it is shown in.
 */
public interface TrackedObject
{
   /**
    * The footage track the object belongs to.
    */
   int getTrackIndex();

   /**
    * The footage of the object's track is now at currentTimeMs, shown in frameBounds.
    */
   void onTimeUpdate(FrameBounds frameBounds, long currentTimeMs);

   /**
    * The footage reached the object's path point currentPathPointIndex at currentTimeMs.
    */
   void onPathPointUpdate(FrameBounds frameBounds, long currentTimeMs, int currentPathPointIndex);
}
