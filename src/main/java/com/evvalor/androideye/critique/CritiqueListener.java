/*
 * Contract for critique data collectors: each gets a clock, writes to a database, and resets.
 */
package com.evvalor.androideye.critique;

import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.TimeSource;

public interface CritiqueListener
{
   void attachTo(CritiqueDatabase database);

   void setClock(TimeSource time);

   void reset();
}
