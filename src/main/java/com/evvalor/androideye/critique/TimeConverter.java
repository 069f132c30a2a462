package com.evvalor.androideye.critique;

/**
 * One filmstrip step is 50 ms.
 */
public class TimeConverter
{
   /**
    * Converts the time in milliseconds to the step number on the filmstrip.
    */
   public static int millisToSteps(long time)
   {
      // Rounds to the nearest step, for example 1025 ms gives 20.5, which becomes 21.
      return Math.round(time / 50.0f);
   }

   /**
    * Ceiling conversion.
    * @see #millisToSteps(long)
    */
   public static int millisToStepsCeil(long time)
   {
      // For example, 1001 ms gives 20.02, which becomes 21.
      return (int)Math.ceil(time / 50.0);
   }

   public static int stepsToMillis(int step)
   {
      return step * 50;
   }
}
