package com.evvalor.androideye.critique;

/**
 * Receives the current playback time as the playback index advances.
 */
public interface IndexListener
{
   /**
    * Registers that the playback has reached a new index.
    *
    * @param time
    *           the current time of playback
    */
   void onIndex(int time);
}
