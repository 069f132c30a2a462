/*
 * Pairs a critique with mutable timestamp, event type, footage time and track fields.
 */
package com.evvalor.androideye.data;

class CritiqueEventBuilder
{
   final Critique critique;
   long timeStamp;
   int eventType;
   long footageTime;
   int track;
   
   CritiqueEventBuilder(Critique critique)
   {
      this.critique = critique;
   }
}
